/*
 * Exercises GlobalArrayProperty by hand. It sets arrays of several lengths and null, prints the
 * encoded values after each set, and then dumps all global properties to standard output.
 */
package com.borland.primetime.properties;

import com.borland.primetime.util.Strings;
import com.fourthpass.runtimejb.UiSupport;

import javax.swing.UIManager;

/**
 * Manual test of GlobalArrayProperty.
 */
public class UnitTest
{
  public static void main(String params[])
  {
    try
    {
      // Any exception from setting the look and feel is swallowed, and the test goes on.
      UiSupport.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception e)
    {
    }

    GlobalArrayProperty arrayProp = new GlobalArrayProperty("category", "name");
    String[] getValues = { "one", "two", "three" };
    String[] setValues = { "this", "that", "the", "other", "thing" };

    arrayProp.setValues(new String[] { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" });
    System.out.println(Strings.encodeArray(arrayProp.getValues()));
    // Setting three values after seven shows whether the extra old entries still appear.
    arrayProp.setValues(getValues);
    System.out.println(Strings.encodeArray(arrayProp.getValues()));
    arrayProp.setValues(null);
    System.out.println(Strings.encodeArray(arrayProp.getValues()));
    // Null is set a second time in a row to show the result of clearing a property that is already
    // cleared.
    arrayProp.setValues(null);
    System.out.println(Strings.encodeArray(arrayProp.getValues()));
    arrayProp.setValues(setValues);
    System.out.println(Strings.encodeArray(arrayProp.getValues()));

    GlobalProperty.writeProperties(System.out);

  }
}
