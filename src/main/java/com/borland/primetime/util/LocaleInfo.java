package com.borland.primetime.util;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The language the IDE runs in.
 */
public class LocaleInfo
{
  /**
   * Read once when the class loads; later changes to the default locale are not seen.
   */
  private static final Locale LOCALE = Locale.getDefault();

  /** True when the default locale is English. */
  public static final boolean ENGLISH = "en".equals(LOCALE.getLanguage()) || LOCALE.getLanguage().length() == 0;

  /** True when the default locale is Japanese. */
  public static final boolean JAPANESE = "ja".equals(LOCALE.getLanguage());

  /**
   * The language as the three-letter upper-case code that ends localized file names ("DEU" in
   * "user_DEU.properties").
   */
  public static final String LANGUAGE = iso3(LOCALE);

  /**
   * True when the IDE carries no translation for the default language, so that it runs in English
   * whatever the locale.
   */
  public static final boolean ENGLISHVERSION = ENGLISH || !isTranslated(LOCALE);

  private static String iso3(Locale locale) {
    try {
      // Upper-cased in Locale.US so that the default locale's case rules cannot change the code.
      return locale.getISO3Language().toUpperCase(Locale.US);
    }
    catch (MissingResourceException ex) {
      // With no three-letter code, the two-letter code is used, upper-cased.
      return locale.getLanguage().toUpperCase(Locale.US);
    }
  }

  private static boolean isTranslated(Locale locale) {
    try {
      // Any failure to load the class, errors included, counts as not translated.
      Class.forName("com.borland.primetime.ResTable_" + locale.getLanguage());
      return true;
    }
    catch (Throwable ex) {
      return false;
    }
  }
}
