package com.borland.primetime.insight.template;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Retrieves the template strings from the resource bundle.
 */
class TemplateResources {
  /**
   * Loaded once when the class initialises. The cast requires the ResTable bundle to be a
   * StringArrayResourceBundle; any other bundle type fails with ClassCastException.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
                     ResourceBundle.getBundle(
            "com.borland.primetime.insight.template.ResTable");

  /**
   * Used to retrieve a template string.
   * @param key Index of the string in the ResTable bundle
   * @return The string stored under this index
   */
  static String getTemplateText(int key) {
    // Lookup is by integer key through StringArrayResourceBundle rather than the usual String key.
    return bundle.getString(key);
  }
}
