/*
 * Stores a Locale as language, country and optional variant in the string-array hint. It rebuilds
 * the Locale from two or three parts.
 */
package com.borland.jbuilder.cot.dm.accessors;

import java.util.Locale;

class LocaleAccessor extends StringArrayAccessor {
  public Object getHintValue() {
    String[] strings = (String[]) super.getHintValue();
    if (strings != null) {
      if (strings.length == 2)
        return new Locale(strings[0], strings[1]);
      else if (strings.length == 3)
        return new Locale(strings[0], strings[1], strings[2]);
    }
    // Other part counts, such as 1, return null.
    return null;
  }

  public void addHintValue(Object value) {
    if (value != null) {
      Locale locale = (Locale) value;
      String[] strings;
      // A third slot is added only when the locale has a variant. For example, Locale("en","US")
      // gives {"en","US"}, stored as "en,US".
      if (!locale.getDisplayVariant().equals("")) {
        strings = new String[3];
        strings[2] = locale.getVariant();
      }
      else
        strings = new String[2];
      strings[0] = locale.getLanguage();
      strings[1] = locale.getCountry();
      super.addHintValue(strings);
    }
  }
}
