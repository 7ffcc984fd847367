package com.borland.jbuilder.cot;

import com.borland.jbuilder.jot.JotNames;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * <p>Title: <code>CotNames</code></p>
 * <p>Description: Static helpers for converting between IDL and Java names.</p>
 */

public class CotNames {

  // array of IDL types -> corresponding Java class/primitive type
  static final String[][] idlToJavaTypes = new String[][] {
    { "boolean",                "boolean" },
    { "char",                   "char" },
    { "wchar",                  "char" },
    { "octet",                  "byte" },
    { "short",                  "short" },
    { "unsigned short",         "short" },
    { "long",                   "int" },
    { "unsigned long",          "int" },
    { "long long",              "long" },
    { "unsigned long long",     "long" },
    { "float",                  "float" },
    { "double",                 "double" },
    { "long double",            "double" },
    { "any",                    "org.omg.CORBA.Any" },
    { "void",                   "void" },
    { "string",                 "java.lang.String" },
    { "wstring",                "java.lang.String" },
    { "Object",                 "org.omg.CORBA.Object" },
    { "CORBA::Object",           "org.omg.CORBA.Object" },
    { "::CORBA::Object",         "org.omg.CORBA.Object" },
    { "TypeCode",               "org.omg.CORBA.TypeCode" },
    { "CORBA::TypeCode",        "org.omg.CORBA.TypeCode" },
    { "::CORBA::TypeCode",      "org.omg.CORBA.TypeCode" },
    { "Principal",              "org.omg.CORBA.Principal" },
    { "CORBA::Principal",       "org.omg.CORBA.Principal" },
    { "::CORBA::Principal",     "org.omg.CORBA.Principal" },
  };

  // map of IDL names onto Java names
  // Key: IDL name. Value: Java name.
  static final Map javaNameByIdlName = new HashMap();

  // array of Java class/primitive type names -> corresponding IDL type names
  static final String[][] javaToIdlTypes = new String[][] {
    { "boolean",                "boolean" },
    { "char",                   "wchar" },
    { "byte",                   "octet" },
    { "short",                  "short" },
    { "int",                    "long" },
    { "long",                   "long long" },
    { "float",                  "float" },
    { "double",                 "double" },
    { "org.omg.CORBA.Any",      "any" },
    { "void",                   "void" },
    { "java.lang.String",       "wstring" },
    { "org.omg.CORBA.Object",   "Object" },
    { "org.omg.CORBA.TypeCode", "TypeCode" },
    { "org.omg.CORBA.Principal","Principal" },
  };

  // map of Java names onto IDL names
  // Key: Java name. Value: IDL name.
  static final Map idlNameByJavaName = new HashMap();

  // array of the OMG's keywords
  static final String[] idlKeywords = new String[] {
    "abstract", "attribute", "case",  "const", "context", "custom", "default",
    "enum", "exception", "extensible", "factory", "FALSE", "fixed", "in",
    "inout", "interface", "module", "native", "oneway", "out", "private",
    "public", "raises", "readonly", "sequence", "struct", "switch", "TRUE",
    "truncatable", "typedef", "union", "ValueBase", "valuetype",

    // primitive types
    "boolean",

    "short",
    "unsigned short",

    "long",
    "unsigned long",
    "long long",
    "unsigned long long",

    "float",
    "double",
    "long double",

    "char",
    "wchar",

    "string",
    "wstring",

    "octet",
    "any",

    "Object",

    // misc
    "void", /* almost a primitive */
  };

  // set of the IDL keywords
  static final Set keywords;

  static {
    // initialize keywords
    keywords = new HashSet();
    // The keyword set holds the entries as written, mixed case included, while isKeyword looks up
    // the lower-cased name, so "FALSE", "TRUE", "ValueBase" and "Object" can never match.
    for (int i=0, nLen = idlKeywords.length; i < nLen; i++)
      keywords.add(idlKeywords[i]);

    // initialize javaNameByIdlName
    for (int i=0, n=idlToJavaTypes.length; i < n; i++)
      javaNameByIdlName.put(idlToJavaTypes[i][0], idlToJavaTypes[i][1]);

    // initialize idlNameByJavaName
    for (int i=0, n=javaToIdlTypes.length; i < n; i++)
      idlNameByJavaName.put(javaToIdlTypes[i][0], javaToIdlTypes[i][1]);

  };

  // suffixes used in generated Java names
  static final String holderSuffix = "Holder";
  /**
   * Suffixes are appended to and stripped from names verbatim; getIDLName and getJavaName both
   * test endsWith on them, so changing one value changes both directions.
   */
  static final String helperSuffix = "Helper";
  static final String packageSuffix = "Package";

  // separator between IDL scope elements
  public static final String scopeSeparator = "::";
  // separator between Java package elements
  static final String packageSeparator = ".";

  /**
   * IDL identifiers are letters, digits, and underscores. Underscore is
   * the escape character. The first character in an identifier must be
   * an ascii alphabet; the rest of the characters may be ascii
   * alphabets, digits and underscores.
   *
   * Note that identifiers are case sensitive, and two identifiers that
   * differ only in case are illegal.
   *
   * @param chValue the character
   * @return true if the given char can be part of an IDL identifier
   */
  public static boolean isIDLIdentifierPart(char chValue) {
    // The 0x80 bound keeps identifiers to ASCII, since Character.isLetterOrDigit alone would also
    // accept Unicode letters and digits.
    return chValue < 0x80 && (Character.isLetterOrDigit(chValue) || chValue == '_');
  }

  /**
   * IDL identifiers are letters, digits, and underscores. Underscore is
   * the escape character. The first character in an identifier must be
   * an ascii alphabet; the rest of the characters may be ascii
   * alphabets, digits and underscores.
   *
   * Note that identifiers are case sensitive, and two identifiers that
   * differ only in case are illegal.
   *
   * @param chValue the character
   * @return true if the given char can start an IDL identifier
   */
  public static boolean isIDLIdentifierStart(char chValue) {
    // Digits may not start an identifier; a leading '_' is accepted because underscore marks an
    // escaped name.
    return chValue < 0x80 && (Character.isLetter(chValue) || chValue == '_');
  }

  /**
   * given a file path below topdir, get the dotted name of the class in that file
   */
  static String getRelativeClassName(String topdir, String filename) {
    // Assumes filename starts with topdir followed by one separator; for topdir "/src" and
    // "/src/a/B.java" this gives "a.B".
    return getFileBase(filename.substring(topdir.length() + 1)).replace(File.separatorChar, '.');
  }

  /**
   * join a directory and a dotted name (turned into a path) with separatorChar
   */
  static String joinPath(String topdir, String pkgName) {
    return topdir + File.separatorChar + pkgName.replace('.', File.separatorChar);
  }

  /**
   * get the part after the last '.' of the given name, or "" if there is none
   */
  static String getSimpleName(String name) {
    int dot = name.lastIndexOf('.');
    // Returns "" rather than the whole name when there is no '.', unlike getClassName, which
    // returns the input unchanged.
    return dot >= 0 ? name.substring(dot + 1) : "";
  }

  /**
   * get just the file name portion of a path (i.e. strip the preceding directories).
   */
  static String getFileName(String filename) {
    int dot = filename.lastIndexOf(File.separatorChar);
    // With no separator the whole string is already the file name, so it is returned as is.
    return dot != -1 ? filename.substring(dot + 1) : filename;
  }

  /**
   * Converts an IDL scope into a Java package name, using the longest prefix
   * found in the given name mappings.
   *
   * @param src IDL scope to convert
   * @param scopeName current Java package, or null
   * @param nameMappings pairs of IDL scope and Java package names
   * @param nameFound set to true if a mapping was used
   *
   * @return Java package name, or null
   */
  static String resolveScopedName(String src, String scopeName, String[][] nameMappings, boolean[] nameFound) {
    StringBuffer name = new StringBuffer();
    String tempSrc = src;

    // tempIndex marks where the matched prefix ends in src; it starts at the full length so an
    // exact whole-name match consumes everything.
    int tempIndex = tempSrc.length();

    // Reset first because callers reuse the array and read it after the call.
    nameFound[0] = false;

    // match the scopedName on the longest prefix
    do {
      for (int i = 0; i < nameMappings.length; i++) {
        // Only exact equality counts, so "::A::B" matches a mapping for "::A" only after the loop
        // shortens tempSrc to that prefix.
        if (nameMappings[i][0].equals(tempSrc)) {
          // we found a mapping for a list of scope elements, so strip that off to leave the rest
          src = src.substring(tempIndex);
          name.append(nameMappings[i][1]);
          nameFound[0] = true; // found name for elements in this scope
          break;
        }
      }
      if (nameFound[0])
        break;

      // if we haven't found it, strip off the final piece of scope
      tempIndex = tempSrc.lastIndexOf(scopeSeparator);
      // Trims one "::" element at a time from the right, so the longest mapped prefix wins; for
      // "::A::B::C" the tries are "::A::B::C", "::A::B", "::A", "".
      if (tempIndex >= 0)
        tempSrc = src.substring(0, tempIndex);
      else
        break;

    } while (true);

    // strip leading separator if it exists
    if (src.startsWith(scopeSeparator))
      src = src.substring(2, src.length());

    // StringTokenizer treats each ':' as a delimiter and drops empty tokens, so "A::B" yields "A"
    // and "B".
    for (StringTokenizer st = new StringTokenizer(src, scopeSeparator); st.hasMoreTokens(); ) {
      if (name.length() > 0)
        name.append(packageSeparator);
      name.append(st.nextToken());
    }

    // if this is in the Java world
    if (scopeName != null) {
      // and we have a leaf name,
      if (name.length() == 0)
        // just return the scope name by itself
        return scopeName;
      // and we've matched the name, and this name maps to a package name
      else if (nameFound[0])
        // then just return it
        return name.toString();
      // but if there's more in the name but no package mapping found
      else if (!nameFound[0])
        // append it onto the current scope
        return scopeName + packageSeparator + name.toString();
    }
    else {
      // With no current package and nothing left to join, the result is null, not "".
      if (name.length() > 0)
        return name.toString();
    }

    return null;
  }

  /**
   * search the mapping table for a name that's equal the start of the given scope
   * name, and return the scoped IDL name if found.
   */
  static String toIdlScopedName(String scopedName, String lastScopedName, String[][] scopedNameMappings, boolean absolute) {
    // Reverse of resolveScopedName: mappings are matched on their Java side (index 1) and replaced
    // by their IDL side (index 0).
    StringBuffer idlScopedName = new StringBuffer();
    String idlScope = scopedName;

    int tempIndex = idlScope.length();
    boolean nameFound = false;

    // Names that fail the Java class-name check skip all mapping and yield "".
    if (JotNames.isValidClassName(scopedName)) {
      // match the scopedName on the longest prefix
      do {
        for (int i = 0; i < scopedNameMappings.length; i++) {
          if (scopedNameMappings[i][1].equals(idlScope)) {
            // we found a mapping for a list of scope elements, so strip that off to leave the rest
            scopedName = scopedName.substring(tempIndex);
            idlScopedName.append(scopedNameMappings[i][0]);
            nameFound = true; // found name for elements in this scope
            break;
          }
        }
        if (nameFound)
          break;

        // if we haven't found it, strip off the final piece of scope
        tempIndex = idlScope.lastIndexOf(packageSeparator);
        // Shortens by one package element per pass; for "a.b.C" the tries are "a.b.C", "a.b", "a".
        if (tempIndex >= 0)
          idlScope = scopedName.substring(0, tempIndex);
        else
          break;

      } while (true);

      // if not found, strip the current package name
      if (!nameFound && lastScopedName != null) {
        // if the whole class name is the package name
        if (scopedName.equals(lastScopedName))
          // then there is no scoped name
          scopedName = "";
        // or the class name starts with package + "."
        else if (scopedName.startsWith(lastScopedName + packageSeparator))
          // then strip off the package name
          scopedName = scopedName.substring(lastScopedName.length() + packageSeparator.length());
      }

      // put the scoped name together joining with IDL's scope separator
      for (StringTokenizer st = new StringTokenizer(scopedName, packageSeparator); st.hasMoreTokens(); ) {
        // The mapped prefix and each later element are joined with "::", so "a.b" mapped to "::M"
        // plus leaf "X" gives "::M::X".
        if (idlScopedName.length() != 0)
          idlScopedName.append(scopeSeparator);
        idlScopedName.append(st.nextToken());
      }
    }

    // An empty result stays empty even when absolute is requested, so callers never get a bare
    // "::".
    if (idlScopedName.length() == 0)
      return "";
    String name = idlScopedName.toString();

    // should this be fully qualified, and is it already?
    if (absolute && !name.startsWith(scopeSeparator))
      name =  scopeSeparator + name;

    return name;
  }

  /**
   * Append the specified <code>scopedName</code> to the end of an IDL <code>scope</code>,
   * ensuring scope separators between the names.
   *
   * @param scope Scope to which append the new type
   * @param scopedName New type to be appended to the specified <code>currentScope</code>
   *
   * @return New scope
   */
  public static String appendScope(String scope, String scopedName) {
    // No separator check is made: an empty scope gives a leading "::", which reads as a fully
    // scoped name.
    return scope + scopeSeparator + scopedName;
  }

  /**
   * Append the specified <code>type</code> to the end of an IDL <code>scope</code>,
   * ensuring scope separators between the names.
   *
   * @param scope Scope to which append the new type
   * @param name New type to be appended to the specified <code>currentScope</code>
   *
   * @return New type
   */
  public static String appendType(String scope, String name) {
    return scope + scopeSeparator + name;
  }

  /**
   * Appends the <CODE>classname</CODE> to the package name. A '.' is used to
   * join the two parts.
   *
   * @param packageName Package name used in the join
   * @param classname Class name used in the join
   *
   * @return Joined String representing the fully qualified class name
   */
  public static String appendPackage(String packageName, String classname) {
    // Always inserts '.', so an empty packageName gives ".classname"; appendClass avoids that.
    return packageName + packageSeparator + classname;
  }

  /**
   * Appends the <CODE>classname</CODE> to the package name. If the
   * <CODE>packageName</CODE> is of length zero then returns the
   * <CODE>classname</CODE> otherwise returns the combination of
   * <CODE>packageName</CODE> and the <CODE>classname</CODE>.
   *
   * @param packageName Package name used in the join
   * @param classname Class name used in the join
   *
   * @return Joined String representing the fully qualified class name
   */
  public static String appendClass(String packageName, String classname) {
    // A null or empty package yields the bare class name, so default-package classes get no
    // leading '.'.
    return (packageName != null && !packageName.equals("")) ?
        appendPackage(packageName, classname) : classname;
  }

  // ------------------------------------------------------------------
  // Methods that deal with strings that represent CORBA IDL types.
  // ------------------------------------------------------------------

  /**
   * Checks for the validity of a CORBA scoped name (which is not hte same as a java one). A scoped name is
   * valid if it is not empty, and if each element is a valid identifier, and if none of the elements is
   * empty. The scopeSeparator pair is the only allowed separator.
   */
  public static boolean isValidScopedName(String name) {
    // Rejects a trailing "::" and empty elements from "::::", both of which the tokenizer would
    // otherwise silently skip; a single leading "::" is allowed.
    if (name.length() == 0 ||
        name.endsWith(scopeSeparator) || name.indexOf("::::") != -1)
          return false;

    // check to see if each identifier in the name is valid
    for (StringTokenizer st = new StringTokenizer(name, scopeSeparator); st.hasMoreTokens(); )
      if (!isValidIdentifier(st.nextToken()))
        return false;

    return true;
  }

  /**
   * Checks for the validity of a CORBA identifier. IDL identifiers are letters, digits, and underscores.
   * Underscore is the escape character. The first character in an identifier must be an ascii alphabet;
   * the rest of the characters may be ascii alphabets, digits and underscores. Note that identifiers are
   * case sensitive, and two identifiers that differ only in case are illegal.
   */
  public static boolean isValidIdentifier(String name) {
    // empty string is not a valid identifier
    if (name.length() == 0 || isKeyword(name))
      return false;

    // Keywords are rejected before character checks, so escaped forms like "_module" are the only
    // way to use a reserved word.
    if (!isIDLIdentifierStart(name.charAt(0)))
      return false;

    for (int i = 1, n = name.length(); i < n; i++)
      // if a character in the name is not a valid character, bail
      if (!isIDLIdentifierPart(name.charAt(i)))
        return false;

    // valid for all characters
    return true;
  }

  /**
   * <p>Returns <CODE>true</CODE> if the lower-cased <CODE>name</CODE> is
   * one of the IDL keywords.</p>
   *
   * @param name Name to be searched.
   *
   * @return <CODE>true</CODE> if the <CODE>name</CODE> is an IDL keyword.
   */
  public static boolean isKeyword(String name) {
    // Lookup is case-insensitive, so "Module" and "MODULE" count as keywords, matching the rule
    // that case-only differences are illegal.
    return keywords.contains(name.toLowerCase());
  }

  /**
   * Returns true if the given name is fully scoped.
   *
   */
  public static boolean isFullyScoped(String name) {
    // Both a leading "::" and well-formed elements are required; "::" alone fails because it ends
    // with a separator.
    return name.startsWith(scopeSeparator) && isValidScopedName(name);
  }

  /**
   * Returns true if any element of the given name starts with an underscore.
   */
  public static boolean isEscaped(String identifier) {
    // Without stripping, a leading "::" is dropped by the tokenizer anyway; this keeps the intent
    // explicit.
    if (identifier.startsWith(scopeSeparator))
      identifier = identifier.substring(2);

    for (StringTokenizer st = new StringTokenizer(identifier, scopeSeparator); st.hasMoreTokens(); ) {
      if (st.nextToken().startsWith("_"))
        return true;
    }

    return false;
  }

  /**
   * Get a filename without its extension.
   */
  public static String getFileBase(String filename) {
    int dot = filename.lastIndexOf('.');
    // Only the last '.' counts, so "a.b.java" gives "a.b"; a dot in a directory name is also
    // treated as an extension.
    return dot >= 0 ? filename.substring(0, dot) : filename;
  }

  // ------------------------------------------------------------------
  // Methods returning special Java names representing CORBA generated
  // files.
  // ------------------------------------------------------------------

  /**
   * Returns the Java class name for the Local or POA TIE implementations
   * for the corresponding Java CORBA interface.
   *
   * @param className Java CORBA interface whose tie implements we search
   *
   * @return Java class name for the Local or POA TIE implementations for
   * the corresponding Java CORBA interface
   */
  public static String getTieClassName(String className) {
    // For "p.Foo" this gives "p._tie_Foo"; an unqualified "Foo" gives "_tie_Foo".
    return appendClass(getPackage(className), "_tie_" + getClassName(className));
  }

  public static String getTieFileName(String filepath, String className) {
    return joinPath(filepath, getTieClassName(className));
  }

  public static String getHolderClassName(String className) {
    // Suffix goes on the full name, so "p.Foo" gives "p.FooHolder".
    return className + holderSuffix;
  }

  public static String getHolderFileName(String filepath, String className) {
    return joinPath(filepath, getHolderClassName(className));
  }

  /**
   * Returns the Java class name for the Helper implementations for the
   * corresponding Java CORBA interface/class/structure/array.
   *
   * @param className Java CORBA interface/class/structure/array whose Helper class is searched for
   *
   * @return Java class name for the Helper implementations for the
   * corresponding Java CORBA interface/class/structure/array
   */
  public static String getHelperClassName(String className) {
    return className + helperSuffix;
  }

  public static String getHelperFileName(String filepath, String className) {
    return joinPath(filepath, getHelperClassName(className));
  }

  /**
   * Returns the the Java class name for the CORBA POA skeleton
   * implementation (ie. _sk_CLASSNAME) for the corresponding Java
   * CORBA interface.
   *
   * @param className Java CORBA interface whose POA skeleton implementation
   *        is searched for.
   *
   * @return Java class name for the CORBA POA skeleton implementation for
   * the corresponding Java CORBA interface.
   */
  public static String getSkeletonClassName(String className) {
    return appendClass(getPackage(className), "_sk_" + getClassName(className));
  }

  public static String getSkeletonFileName(String filepath, String className) {
    return joinPath(filepath, getSkeletonClassName(className));
  }

  /**
   * Returns the the Java class name for the CORBA stub implementation (ie.
   * _st_CLASSNAME) for the corresponding Java CORBA interface.
   *
   * @param className Java CORBA interface whose stub is searched.
   *
   * @return Java class name for the CORBA stub implementation for the
   * corresponding Java CORBA interface.
   */
  public static String getStubClassName(String className) {
    return appendClass(getPackage(className), "_st_" + getClassName(className));
  }

  public static String getStubFileName(String filepath, String className) {
    return joinPath(filepath, getStubClassName(className));
  }

  /**
   * Returns the Java class name for the CORBA ImplBase for the
   * corresponding Java CORBA interface.
   *
   * @param className Java CORBA interface whose ImplBase is searched.
   *
   * @return Java class name for the CORBA ImplBase for the
   * corresponding Java CORBA interface
   */
  public static String getImplBaseClassName(String className) {
    String packageName = getPackage(className);
    String simpleClassName = getClassName(className);

    // For "p.Foo" this gives "p._FooImplBase".
    return appendClass(packageName, "_" + simpleClassName + "ImplBase");
  }

  public static String getImplBaseFileName(String filepath, String className) {
    return joinPath(filepath, getImplBaseClassName(className));
  }

  /**
   * Builds "IDL:<prefix>/<a>/<b>:<version>"; only names starting with "::" contribute path
   * elements, others leave the path empty.
   */
  public static String getDefaultRepositoryId(String idlName, String topmodule, String version) {
    // default version is 1.0
    if (version == null)
      version = "1.0";

    // put the repid together joining with IDL's scope separator
    StringBuffer repid = new StringBuffer();
    if (idlName.startsWith(scopeSeparator)) {
      int ix = 0;
      for (StringTokenizer st = new StringTokenizer(idlName.substring(2), scopeSeparator); st.hasMoreTokens(); ) {
        // "::A::B" becomes "A/B"; the first element has no leading '/'.
        if (ix++ > 0) repid.append("/");
        repid.append(st.nextToken());
      }
    }
    // create the prefixed repository id
    if (topmodule == null || topmodule.length() == 0)
      repid = new StringBuffer("IDL:").append(repid.toString()).append(":").append(version);
    else
      repid = new StringBuffer("IDL:").append(topmodule).append("/").append(repid.toString()).append(":").append(version);

    return repid.toString();
  }

  // ------------------------------------------------------------------
  // Methods which escape and unescape IDL names.
  // ------------------------------------------------------------------

  public static String getUnescapedName(String name) {
    // leading :: in name lead to leading :: in unescaped name...
    boolean startsWithScopeSeparator = name.startsWith(scopeSeparator);
    String iterationName = startsWithScopeSeparator ? name.substring(2) : name;

    // join it, keeping :: when we see it . . .
    StringBuffer unescapedIDLName = new StringBuffer();
    for (StringTokenizer st = new StringTokenizer(iterationName, scopeSeparator); st.hasMoreTokens(); ) {
      if (unescapedIDLName.length() > 0)
        unescapedIDLName.append(scopeSeparator);
      String nextToken = st.nextToken();
      // Only one leading '_' per element is removed, so "__x" becomes "_x".
      unescapedIDLName.append(nextToken.startsWith("_") ? nextToken.substring(1) : nextToken);
    }

    String unescapedName = unescapedIDLName.toString();
    return startsWithScopeSeparator ? scopeSeparator + unescapedName : unescapedName;
  }

  /**
   * Escapes an IDL name (according to the OMG's specifications) by prepending
   * a '_' to any of the OMG's reserved words.
   */
  public static String getEscapedName(String name) {
    // leading :: in name lead to leading :: in escaped name...
    boolean startsWithScopeSeparator = name.startsWith(scopeSeparator);
    String iterationName = startsWithScopeSeparator ? name.substring(2) : name;

    // join it, keeping :: when we see it . . .
    StringBuffer escapedIDLName = new StringBuffer();
    for (StringTokenizer st = new StringTokenizer(iterationName, scopeSeparator); st.hasMoreTokens(); ) {
      if (escapedIDLName.length() > 0)
        escapedIDLName.append(scopeSeparator);
      String nextToken = st.nextToken();
      // Only keyword elements get '_'; isKeyword is case-insensitive, so "Module" also becomes
      // "_Module".
      escapedIDLName.append(isKeyword(nextToken) ? '_' + nextToken : nextToken);
    }

    String escapedName = escapedIDLName.toString();
    return startsWithScopeSeparator ? scopeSeparator + escapedName : escapedName;
  }

  public static String getIDLName(String javaName, String lastTypeIdName, String[][] typeIds, boolean needsAbsoluteName) {
    // Fixed Java-to-IDL mappings win over scope mapping, e.g. "int" gives "long" at once.
    String fullIDLName = (String) idlNameByJavaName.get(javaName);

    if (fullIDLName != null)
      return fullIDLName;

    // Unqualified Java names give an empty package and so map to the bare leaf.
    String idlName = getPackage(javaName);
    String leaf = getClassName(javaName);

    // if this is a package for an interface, just strip off the "Package" on the end
    if (idlName.endsWith(CotNames.packageSuffix))
      idlName = idlName.substring(0, idlName.length() - CotNames.packageSuffix.length());

    // _<bean>Helper, _<bean>Holder: drop the leading _
    if (leaf.charAt(0) == '_' && (leaf.endsWith(CotNames.helperSuffix) || leaf.endsWith(CotNames.holderSuffix)))
      leaf = leaf.substring(1, leaf.length());

    // any other leading "_" is only accepted if the rest is a Java keyword
    if (leaf.charAt(0) == '_') {
      // A leading '_' survives only as the escape of a Java keyword; "_foo" returns null, "_class"
      // gives "class".
      leaf = leaf.substring(1, leaf.length());
      if (!JotNames.isKeyword(leaf))
        return null;
    }

    // append the joined package and leaf to make the idl name
    return CotNames.appendType(toIdlScopedName(idlName, lastTypeIdName, typeIds, needsAbsoluteName), leaf);
  }

  /**
   * Get the short name of the given container's pragma name for use as a pragma id.
   */
  public static String getShortPragmaName(CotHintContainer pbits) {
    // Assumes getPragmaName never returns null.
    String fullname = pbits.getPragmaName();
    int ix = fullname.lastIndexOf('.');
    // arguments and names without a '.' use the part after the last scope separator,
    // everything else the part from the last '.' on
    return (pbits instanceof CotArgument || ix < 0) ? getTypeName(fullname) : fullname.substring(ix);
  }

  /**
   * Map the given IDL type onto its Java class name, using the IDL-to-Java name
   * translation table and the given scope mappings.
   */
  public static String getJavaName(CotType type, String lastTypeIdName, String[][] typeIds) {
    String idlName = type.getScopedName();

    // Sequences and arrays both map to a Java array of the component's mapping; null from the
    // component propagates.
    if (type.isSequence() || type.isArray()) {
      String javaName = getJavaName(type.getComponentType(), lastTypeIdName, typeIds);
      return javaName != null ? javaName + "[]" : null;
    }

    // string and wstring both map to java.lang.String, so they share one lookup key.
    if (type.isString() || type.isWString())
      idlName = "string";
    String mappedName = (String) javaNameByIdlName.get(idlName);
    if (mappedName != null)
      return mappedName;

    boolean[] isNameFound = new boolean[1];
    // A module is resolved as a scope in its own right; any other type resolves its enclosing
    // scope.
    String typeScope = type.isModule() ? idlName : getScope(idlName);
    String containerName = resolveScopedName(typeScope, lastTypeIdName, typeIds, isNameFound);
    if (type.isModule() && isNameFound[0])
      return containerName != null ? containerName : "";
    // When no mapping matched, the module's own name is appended by resolveScopedName, so its
    // parent package is taken here.
    if (type.isModule())
      containerName = getPackage(containerName);
    String typeName = type.getName();
    // Java keywords get a '_' so the generated class name compiles.
    if (JotNames.isKeyword(typeName))
      typeName = "_" + typeName;
    // A recognizable Java idiom that goes away when we skelgen/ implbasegen --
    // <bean>Helper.java, <bean>Holder.java
    // just stick the ugly "_" in front of the name
    if (typeName.endsWith(CotNames.helperSuffix) || typeName.endsWith(CotNames.holderSuffix))
      typeName = "_" + typeName;
    // types declared inside an interface live in the interface's "Package"
    CotType declaringType = type.getDeclaringType();
    // A null containerName here would give "nullPackage", since string concatenation renders null
    // as "null".
    if (declaringType != null && declaringType.isInterface())
      containerName = containerName + CotNames.packageSuffix;
    return containerName != null ? CotNames.appendClass(containerName, typeName) : typeName;
  }

  /**
   * get the leaf portion of an IDL scoped name
   */
  public static String getTypeName(String javaName) {
    int ix = javaName.lastIndexOf(scopeSeparator);
    // For "::A::B" this gives "B"; a name without "::" is returned unchanged.
    return ix >= 0 ? javaName.substring(ix + scopeSeparator.length()) : javaName;
  }

  /**
   * get the leaf portion of a Java class name
   */
  public static String getClassName(String fqClassName) {
    int dot = fqClassName.lastIndexOf(packageSeparator);
    return dot >= 0 ? fqClassName.substring(dot + packageSeparator.length()) : fqClassName;
  }

  /**
   * get the initial sequence of '::'-separated elements of the given IDL scoped name
   */
  public static String getScope(String typeName) {
    int ix = typeName.lastIndexOf(scopeSeparator);
    // Returns "" for an unscoped name, and "" for "::A" as well, since the separator is at index
    // 0.
    return ix >= 0 ? typeName.substring(0, ix) : "";
  }

  /**
   * get the initial sequence of '.'-separated elements of the high-level package name of
   * the given Java class name.
   */
  public static String getPackage(String javaName) {
    int dot = javaName.lastIndexOf(packageSeparator);
    // For "a.b.C" this gives "a.b"; an unqualified name gives "".
    return dot >= 0 ? javaName.substring(0, dot) : "";
  }
}
