/*
 * Rebuilds a SortDescriptor from the hints of its subproperties: sort keys, case sensitivity,
 * direction and locale name.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.dx.dataset.SortDescriptor;

import java.util.HashMap;

class SortDescriptorAccessor
    extends ComplexPropertyAccessor {
  static final String LOCALE_NAME_KEY = "localeName"; //java.util.Locale
  static final String DESCENDING_KEY = "descending"; //boolean
  static final String CASE_INSENSITIVE_KEY = "caseInsensitive"; //boolean
  static final String SORT_KEYS_KEY = "sortKeys"; //String[]

  SortDescriptorAccessor(PropertyAccessorManager apm) {
    super(apm);
  }

  public Object getHintValue() {
    if (accessors == null)
      return null;

    HashMap map = new HashMap();
    int length = accessors.length;
    for (int i = 0; i < length; ++i) {
      if (accessors[i] == null)
        continue;
      Object temp = accessors[i].getHintValue();
      if (temp != null)
        map.put(subproperties[i].getName(), temp);
    }

    // With no child hints, no descriptor is built.
    if (map.size() <= 0)
      return null;
    else {
      String[] sortKeys = (String[]) map.get(SORT_KEYS_KEY);

      Boolean bool = (Boolean) map.get(CASE_INSENSITIVE_KEY);
      // A missing flag hint defaults to false. For example, hints holding only sortKeys {"a","b"}
      // give an ascending, case-sensitive descriptor with a null locale name.
      boolean caseInsensitive = bool != null ? bool.booleanValue() : false;

      bool = (Boolean) map.get(DESCENDING_KEY);
      boolean descending = bool != null ? bool.booleanValue() : false;

      String locName = (String) map.get(LOCALE_NAME_KEY);

      return new SortDescriptor(sortKeys, caseInsensitive, descending, locName);
    }
  }

}
