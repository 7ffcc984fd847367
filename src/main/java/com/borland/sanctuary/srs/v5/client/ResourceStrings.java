package com.borland.sanctuary.srs.v5.client;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * This is a utility class used to get the string constants stored in
 * ResTable.
 */

/*package*/ class ResourceStrings {

   /**
    * Loaded once with the default locale. Any bundle found must extend StringArrayResourceBundle
    * or class initialization fails.
    */
   static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.sanctuary.srs.v5.client.ResTable");

   static String lookupString(int inID) {
      return bundle.getString(inID);
   }
}
