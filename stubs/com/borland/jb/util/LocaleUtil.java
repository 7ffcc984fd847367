// Stand-in for com.borland.jb.util.LocaleUtil of the maker's com.borland.jb.util library, which
// cannot be had: locale helpers.
package com.borland.jb.util;

import java.util.Locale;

public class LocaleUtil {
  /** The locale of a name such as "en", "en_US" or "de_DE_EURO". */
  public static Locale getLocale(String name) {
    if (name == null || name.length() == 0) return Locale.getDefault();
    String[] parts = name.split("_", 3);
    if (parts.length == 1) return new Locale(parts[0]);
    if (parts.length == 2) return new Locale(parts[0], parts[1]);
    return new Locale(parts[0], parts[1], parts[2]);
  }
}
