/*
 * Loads the ResTable bundle once, when the class initialises, and serves its display strings by
 * integer index.
 */
package javax.swing;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class Res {

  final static StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("javax.swing.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }

}
