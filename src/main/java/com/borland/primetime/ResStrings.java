/*
 * Looks up this package's user-facing messages by numeric code in the ResTable bundle.
 */
package com.borland.primetime;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResStrings
{

   static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.ResTable");

   static String getMessage(int msgCode)
   {
      return bundle.getString(msgCode);
   }
}
