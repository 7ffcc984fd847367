package com.borland.jbuilder.jot;

import com.borland.jbuilder.java.JavaNames;
import com.borland.primetime.util.FastStringBuffer;
import com.fourthpass.runtimejb.ClassResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Conversions between Java type names, VM signatures, class names and file paths. TYPES,
 * PRIMITIVE_CLASSES and SIGS are parallel: index i in each describes the same type, and indexes 0
 * and 1 are the class and array roots.
 */
public class JotNames {
  /**
   * The array of class, basic type and signature roots
   **/
  public final static String[] TYPES = {
      "<class>", "<array>",
      "byte", "char", "double", "float", "int", "long", "short",
      "void", "boolean"
  };
  /**
   * The array of primitive Class objects in an order corresponding
   * with the array of TYPES.
   **/
  public final static Class[] PRIMITIVE_CLASSES = {
      null, null,
      byte.class, char.class, double.class, float.class, int.class, long.class, short.class,
      void.class, boolean.class
  };
  /**
   * The parallel signature character array
   **/
  public final static String SIGS = "L[BCDFIJSVZ";

  /**
   * Only one-character signatures are mapped. "L" or "[" yields null, because those slots in
   * PRIMITIVE_CLASSES are null, and any longer name yields null too.
   */
  public static final Class primitiveClassForName(String typeName) {
    if (typeName.length() == 1) {
      int typeIndex = SIGS.indexOf(typeName.charAt(0));
      if (typeIndex >= 0) {
        return PRIMITIVE_CLASSES[typeIndex];
      }
    }
    return null;
  }

  /**
   * A replacement for the classForName method defined in Class.
   * This one will return primitive classes, and classes for arrays.
   * THIS METHOD WILL LOAD THE CLASS INTO THE VM, ONLY USE WITH EXISTING!!!
   **/
  public final static Class classForName(String typeName) throws ClassNotFoundException {
    // After conversion a primitive such as "int" becomes "I", and a class name with no package or
    // brackets stays dotless. Only one-character names fall into the primitive lookup below.
    typeName = typeToDotSignature(typeName);
    if (typeName.indexOf('.') < 0 && typeName.indexOf('[') < 0) {
      if (typeName.length() == 1) {
        // Only a one-character signature maps to a primitive class; longer unqualified class
        // names are loaded normally. "L" maps to null rather than throwing.
        int typeIndex = SIGS.indexOf(typeName.charAt(0));
        if (typeIndex >= 0) {
          return PRIMITIVE_CLASSES[typeIndex];
        }
      }
      if (typeName.length() == 0) {
        throw new ClassNotFoundException();
      }
    }
    return ClassResolver.forName(typeName);
  }

  /**
   * Takes a signature and returns the array of types for all signatures represented
   **/
  public static String[] signatureToTypes(String signature) {
    // This walks a concatenated signature. For example, "[ILjava/lang/String;Z" gives {"int[]",
    // "java.lang.String", "boolean"}.
    List returnValue = new java.util.ArrayList();
    int arrayDepth = 0;
    int index = 0;
    for (; index < signature.length(); ) {
      // type is used to strip away extra array characters,
      // temp is used with the SIGS indexOf to return a type index
      String type;
      char temp;
      // iterate as long as it's an array.
      while ((temp = signature.charAt(index++)) == '[')
        ++arrayDepth;
      // A class type with no terminating ';' takes the rest of the string as its name.
      if (temp == 'L') {
        int end = signature.indexOf(';', index);
        if (end < 0) {
          end = signature.length();
        }
        // at this point index is the start of the name of the type.
        type = signature.substring(index, end).replace('/', '.');
        index = end + 1;
      } else {
        int typeIndex = SIGS.indexOf(temp);
        if (typeIndex < 0) {
          // Unknown characters, such as '(' or ')' in a method descriptor, are skipped. Any
          // pending array depth carries over to the next type.
          continue;
        }
        type = TYPES[typeIndex];
      }
      // Have the type,
      for (int newIndex = 0; newIndex < arrayDepth; newIndex++) {
        type += "[]";
      }
      returnValue.add(type);
      arrayDepth = 0;
    }
    return (String[]) returnValue.toArray(new String[returnValue.size()]);
  }

  /**
   * Converts '$' type class names to '.' types.
   *
   * @param typeName from the VM
   */
  public static String innerClassToType(String typeName) {
    return typeName.replace('$', '.');

  }

  /**
   * Takes a signature and returns the basic type it represents
   **/
  public static String signatureToType(String sig) {
    // This throws on an empty string. A class signature without ';' makes substring throw as well.
    int typeIndex = SIGS.indexOf(sig.charAt(0));
    if (typeIndex < 0) {
      return null;
    }
    if (typeIndex == 0) {
      return sig.substring(1, sig.indexOf(';')).replace('/', '.');
    }
    if (typeIndex == 1) {
      // This recurses once per array level. For example, "[[J" gives "long[][]".
      return signatureToType(sig.substring(1)) + "[]";
    }
    return TYPES[typeIndex];
  }

  /**
   * Falls back to the input when it does not start with a signature character.
   */
  public static String dotSignatureToType(String sig) {
    String typeName = signatureToType(sig);
    return (typeName != null) ? typeName : sig;
  }

  public static String classToType(Class clazz) {
    // Array class names from the VM are signatures, such as "[Ljava.lang.String;". That gives
    // "java.lang.String[]"; other classes keep their name as-is.
    return clazz.isArray() ? signatureToType(clazz.getName()) : clazz.getName();
  }

  /**
   * Converts the dot notation of a type to the signature representation.
   **/
  public final static String typeToDotSignature(String fullTypeName) {
    String typeName = fullTypeName;
    int markerIndex = typeName.indexOf('[');
    // A name that already starts with '[' is treated as a signature and returned unchanged.
    if (markerIndex == 0) {
      return typeName;
    }
    String arrayMarker;
    if (markerIndex > 0) {
      arrayMarker = typeName.substring(markerIndex);
      typeName = typeName.substring(0, markerIndex);
    } else
      arrayMarker = "";

    StringBuffer ret = new StringBuffer();
    // Add as many array markers as needed to the return string.
    for (int i = 0; i < arrayMarker.length(); i++) {
      if (arrayMarker.charAt(i) == '[') {
        ret.append('[');
      }
    }
    // The search starts at 2 to skip the "<class>" and "<array>" roots.
    for (int typeIndex = 2; typeIndex < TYPES.length; typeIndex++) {
      if (TYPES[typeIndex].equals(typeName)) {
        ret.append(SIGS.charAt(typeIndex));
        return ret.toString();
      }
    }
    // A non-array class name is returned in dot form without 'L' and ';', which differs from the
    // array element form.
    if (markerIndex < 0) {
      return typeName;
    } else {
      ret.append(new StringBuffer("L").append(typeName).append(";"));
      return ret.toString();
    }
  }

  /**
   * Checks if the type is a primitive type.
   **/
  public final static boolean isPrimitive(String type) {
    if (type == null)
      return false;
    for (int i = 2; i < TYPES.length; i++) {
      if (type.equals(TYPES[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Check for some possible mistakes in names.
   **/
  public static boolean isValidClassName(String name) {
    StringTokenizer period_sep;
    // These cheap structural checks come first. StringTokenizer would silently drop empty segments
    // such as those in "a..b".
    if (name.length() == 0 ||
        name.startsWith(".") ||
        name.endsWith(".") ||
        name.indexOf("..") != -1 ||
        name.indexOf('\\') != -1)
      return false;
    period_sep = new StringTokenizer(name, ".");
    while (period_sep.hasMoreTokens()) {
      if (!isValidIdentifier(period_sep.nextToken())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check if name is a valid Java identifier
   **/
  public static boolean isValidIdentifier(String name) {
    // Source escapes are converted to text first, so an identifier written with escapes is checked
    // as the characters it denotes.
    String tmp = FastStringBuffer.sourceToText(name).toString();
    if (tmp.length() == 0 || isKeyword(tmp))
      return false;
    if (!Character.isJavaIdentifierStart(tmp.charAt(0)))
      return false;
    for (int i = 1; i < tmp.length(); i++) {
      if (!Character.isJavaIdentifierPart(tmp.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check if a name is a keyword, isValidIdentifier will fail if this is true
   **/
  public static boolean isKeyword(String name) {
    return JavaNames.isKeyword(name);
  }

  /**
   * Given a full class/interface name,
   * return the package name part, or "" if there is none.
   */
  public static final String getPackageFromFullClassName(String fullClassName) {
    int lastpos = fullClassName.lastIndexOf(".");
    if (lastpos >= 0)
      return fullClassName.substring(0, lastpos);
    return "";
  }

  /**
   * Given a full class/interface name,
   * return everything before the first '$'.
   */
  public static final String getOuterClassName(String fullClassName) {
    int pos = fullClassName.indexOf('$');
    if (pos >= 0)
      return fullClassName.substring(0, pos);
    return fullClassName;
  }

  /**
   * Given a full class/interface name,
   * Return just the name of the class/interface.
   * e.g. javax.swing.JButton.ButtonModel=ButtonModel; java.lang.String=String
   *
   * <p><b>WARNING</b>: Watch out for chained inner class
   * and inner inside inner classes using $s.
   */
  public static final String getClassName(String fullClassName) {
    int lastpos = fullClassName.lastIndexOf(".");
    if (lastpos >= 0)
      return fullClassName.substring(lastpos + 1);
    return fullClassName;
  }

  /**
   * Given a full class/interface name,
   * Return the part after the last '$', or after the last '.' if there is no '$'.
   */
  public static final String getShortClassName(String fullClassName) {
    int lastpos = fullClassName.lastIndexOf('$');
    if (lastpos < 0)
      lastpos = fullClassName.lastIndexOf('.');
    if (lastpos >= 0)
      return fullClassName.substring(lastpos + 1);
    return fullClassName;
  }

  /**
   * Convert from a file path
   * ("C:\foo\bar\classes\java\lang\String.java") to        a
   * ("java.lang.String").
   */
  final static String getRelativeClassName(String baseDir, String sourceFilePath) {
    // sourceFilePath must start with baseDir followed by one separator character. Otherwise the
    // substring is wrong or throws.
    String res = sourceFilePath.substring(baseDir.length() + 1);
    //Removing the extension and then replacing the separator by a dot
    res = getFileBase(res);

    return res.replace(File.separatorChar, '.');
  }

  /**
   * Joins a package name and a simple class name, returning the simple
   * name alone if the package name is null or empty.
   **/
  public static final String getClassName(String packageName, String simpleName) {
    return (packageName == null || packageName.length() <= 0) ? simpleName : packageName + "." + simpleName;
  }

  /**
   * Constructs a path from the given directory and the given
   * package and class structure.
   */
  final static String classNameToPath(String root, String name) {
    // A name with an extension would have that '.' turned into a separator too.
    name = name.replace('.', File.separatorChar);
    return root + File.separatorChar + name;
  }

  /**
   * Get the the part after the last '.' of a name, or "" if there is no '.'.<br>
   * E.g.
   * java.lang.String -> String
   */
  final static String getSimpleName(String fullName) {
    int lastDotIndex = fullName.lastIndexOf('.');
    if (lastDotIndex >= 0) {
      return fullName.substring(lastDotIndex + 1);
    }
    return "";
  }

  /**
   * @param path a file path on the current system (OS).
   * @return the file name part of the path
   */
  public static final String getFileNameFromPath(String path) {
    int separatorIndex = path.lastIndexOf(File.separatorChar);
    if (separatorIndex == -1)
      return path;
    else
      return path.substring(separatorIndex + 1);
  }

  /**
   * Return the base name of a file, the name without the ending extension.
   * This will return everything before the last '.' in the path.
   */
  public static final String getFileBase(String source) {
    int res = source.lastIndexOf('.');
    if (res >= 0)
      return source.substring(0, res);
    return source;
  }
}
