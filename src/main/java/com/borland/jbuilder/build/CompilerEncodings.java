package com.borland.jbuilder.build;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**<p><b>Purpose: </b></p>
 *<br>
 * In theory, compilers can take a encoding mechanism for opening and reading the source code
 * files into memory for lex & yacc analysis and compiling.  Each compiler defines different
 * names for the different encodings supported and even has different modes for the encodings.<br>
 * This class is used by the Compiler Properties group "CompilerEndings" group of properties to<br>
 * provide the Property Editor ComboBox Model and will take care of converting the compiler encoding<br>
 * names to Java encodings for the update idio appearing in JBuilder.<br>
 *<br>
 */
public class CompilerEncodings {
  /**
   * Assigned in the static block to the "default" property value.
   */
  public static final String DEFAULT_ENCODING_PROPERTY;
  private static final String[] knownEncodings;

  /**
   * Built once on first use and cached. Later changes to the override or additional encoding
   * properties are not picked up.
   */
  private static Vector encodingModelItems = null;

  // menu item lables
  private static String nullEncodingProperty = "null";
  private static String nullEncodingDisplayName = BuildResources.getString(164);
  private static String defaultEncodingProperty = "default";
  private static String defaultEncodingDisplayName = BuildResources.getString(44);

  public static String compilerEncodingToString(String compilerEncoding) {
    if (compilerEncoding == null) {
      return "null-pointer";
    }
    return "\"" + compilerEncoding + "\"";
  }

  private static boolean isSupportedEncoding(String encodingStr) {
    try {
      "".getBytes(encodingStr);
      return true;
    }
    catch (UnsupportedEncodingException ex) {
      return false;
    }
  }

  /**
   * Returns an instance of a ComboBoxModel containing the available (in addtion to the default)
   * encodings for sources files.
   */
  public static ComboBoxModel createEncodingModel() {

    if (encodingModelItems == null) {
      // The capacity is only a sizing hint; overrides and additional encodings can change the real
      // count.
      encodingModelItems = new Vector(knownEncodings.length + 2);  // +1 for default and +1 for null encodings

      //Default encoding is always the first item (and selected by default)
      encodingModelItems.addElement(defaultEncodingDisplayName);

      //Use the overridden encodings if avaliable - otherwise use the default known encodings
      String[] prop = JavaBuildPropertyGroup.OVERRIDDEN_ENCODINGS.getValues();
      // A non-empty override list replaces the built-in list completely rather than adding to it.
      if (prop == null || prop.length == 0) {
        prop = knownEncodings;
      }
      for (int i = 0; i < prop.length; i++) {
        if (isSupportedEncoding(prop[i])) {
          encodingModelItems.addElement(prop[i]);
        }
      }

      //Add additional encodings
      String[] add = JavaBuildPropertyGroup.ADDITIONAL_ENCODINGS.getValues();
      if (add != null && add.length > 0) {
        for (int i = 0; i < add.length; i++) {
          if (isSupportedEncoding(add[i])) {
            encodingModelItems.addElement(add[i]);
          }
        }
      }

      // The null (do not use any sort of encoding) encoding is always the last item
      encodingModelItems.addElement(nullEncodingDisplayName);
    }
    // Each call returns a new model over the same cached Vector.
    return new DefaultComboBoxModel(encodingModelItems);
  }

  /**Used by the Property Editor idiom to return the encoding of a combo box selection when the idiom<br>
   * sets the property value.  This value is the encoding property value that the compilers are expecting<br>
   * in their ComboBoxModel.<br>
   * @param displayName The encoding name to be converted<br>
   * @return the converted encoding<br>
   * @see CompilerEncodings#propertyToDisplayName
   * @see CompilerEncodings#compilerEncodingToProperty
   */
  public static String displayNameToProperty(String displayName) {
    // Only the two sentinel display names are translated; every other name is already the property
    // value.
    if (displayName.equals(nullEncodingDisplayName)) {
      return nullEncodingProperty;
    }
    if (displayName.equals(defaultEncodingDisplayName)) {
      return defaultEncodingProperty;
    }
    return displayName;
  }

  /**Used by the Property Editor idiom to return the combo box selection "text" when the idiom loads.<br>
   * This is normally a string value in the users language.<br>
   * @param compilerEncoding The encoding name to be used as the "default"
   * @return the encoding name of the default value in the combo box.
   * @see CompilerEncodings#displayNameToProperty
   */
  public static String propertyToDisplayName(String compilerEncoding) {
    // No value shows as the default entry; "null" shows as the no-encoding entry.
    if (compilerEncoding == null || compilerEncoding.equals(defaultEncodingProperty)) {
      return defaultEncodingDisplayName;
    }
    else if (compilerEncoding.equals(nullEncodingProperty)) {
      return nullEncodingDisplayName;
    }
    return compilerEncoding;
  }

  /**
   * Allows comparision and validation of the "&lt;default&gt;" and "&lt;None/ASCII&gt;" sentential encoding types;
   * @param compilerEncoding encoding to convert
   * @return standard encoding sequence
   */
  public static String compilerEncodingToProperty(String compilerEncoding) {
    // Note that null maps to "null" here, while propertyToCompilerEncoding maps null to "default".
    // "DEFAULT" in any case is normalised to "default".
    if (compilerEncoding == null) {
      return nullEncodingProperty;
    }
    else if (compilerEncoding.equalsIgnoreCase(defaultEncodingProperty)) {
      return defaultEncodingProperty;
    }
    return compilerEncoding;
  }

  /**
   * For the encoding property. Called by the actual compilers to find out what character
   * encoding (JVM naming) the source files are to be opened as.  In reality, this property is passed
   * in as an "option" on the command line for a compiler command (i.e. -encoding=xxx)
   *
   * @return The encoding name in valid Java encoding form.
   */
  public static String propertyToConverterName(String compilerEncoding) {
    if (compilerEncoding == null || compilerEncoding.equals(defaultEncodingProperty)) {
      // "default" or no value uses the JVM's file.encoding, or "8859_1" if that property is unset.
      // The "null" sentinel always uses "8859_1".
      return System.getProperty("file.encoding", "8859_1");
    }
    else if (compilerEncoding.equals(nullEncodingProperty)) {
      return "8859_1";
    }
    return compilerEncoding;
  }

  /**Return the encoding that the compilers expect to see in their combo box, if/when the idiom displays<br>
   * the property.<br>
   * @param value the property value from the current selection in the combo box
   * @return the name of that property in the Java encoding form, if it can be found.
   * @see CompilerEncodings#compilerEncodingToProperty
   */
  public static String propertyToCompilerEncoding(String value) {
    // Inverse of compilerEncodingToProperty for the sentinels: no value gives "default", and
    // "null" gives null.
    if (value == null) {
      return defaultEncodingProperty;
    }
    else if (value.equals(nullEncodingProperty)) {
      return null;
    }
    return value;
  }

  static {
    DEFAULT_ENCODING_PROPERTY = defaultEncodingProperty;
    // The known encodings, in the form of the Java encoding names.
    knownEncodings = new String[]{
      "Big5",         // Chinese
      "CNS11643",     // Chinese
      "Cp1250",       // Windows (Central) Eastern Europe
      "Cp1251",       // Windows Cyrillic
      "Cp1252",       // Windows United States Codepage for English
      "Cp1253",       // Windows Greece
      "Cp1254",       // Windows Turkey
      "Cp1255",       // Windows Israel (New style Codepage)
      "Cp1256",       // Windows Saudi Arabia
      "Cp1257",       // Windows Baltic
      "EUC_CN",       // Chinese
      "EUC_JP",       // Japanese
      "EUC_KR",       // Korean
      "EUC_TW",       // Taiwan
      "GBK",          // Chinese extended
      "GB2312",       // Chinese
      "ISO8859_1",
      "ISO8859_2",
      "ISO8859_7",
      "ISO8859_15",
      "ISO8859_15_FDIS",
      "ISO2022JP",    // Japanese
      "KSC5601",
      "MS874",
      "MS932",    // Japanese
      "MS949",
      "MS950",    // Chinese
      "SJIS",     // Japanese
      "UTF8"
    };
  }
}
