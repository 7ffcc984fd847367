/*
 * Turns a parsed class file into Java-like stub source text for display when no real source
 * exists. A constructor parses the class into cls, and init writes a header holding a localized
 * comment, the current date and the package. It then has addClassBody fill a separate body buffer
 * while addToImports collects each qualified type it meets into a Hashtable, so the import lines
 * can be placed above the finished body. addClassBody calls addMethods for constructors and
 * methods and, for the outer class only, addInnerClasses, which parses sibling .class files and
 * recurses into addClassBody. The indent field is shared across these calls and grows by two
 * spaces per nesting level.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.jot.JotConstructor;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotValue;
import com.borland.jbuilder.jot.cls.ClsClass;
import com.borland.jbuilder.jot.cls.ClsIdentifier;
import com.borland.jbuilder.jot.cls.ClsMethod;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class ClassStubSource {
  /**
   * Localized text from ResourceTable that becomes the whole output when the class bytes cannot be
   * read or parsed.
   */
  private static final String errorSource = ResourceTable.lookupString(52);
  /**
   * Location of the parsed class file. Only the Url constructor sets it, and addInnerClasses
   * returns at once while it is null, so inner classes appear only in stubs built from a Url.
   */
  private Url sourceUrl;
  /**
   * Current leading whitespace, two spaces per nesting level. addClassBody widens it for members
   * and restores it before writing the closing brace.
   */
  private String indent = "";
  /**
   * Generated text returned by toString; init builds it from scratch in a new buffer.
   */
  protected StringBuffer fakeSource;
  protected ClsClass cls;

  /**
   * Builds space-separated keywords in a fixed order and trims the one trailing space. For
   * example, PUBLIC|STATIC|FINAL gives "public static final". Zero flags give an empty string, so
   * callers test the length before adding a separator.
   */
  private static String modifierString(int paramInt) {
    StringBuffer sb = new StringBuffer();

    if ((paramInt & Modifier.PUBLIC) != 0) {
      sb.append("public ");
    }
    if ((paramInt & Modifier.PRIVATE) != 0) {
      sb.append("private ");
    }
    if ((paramInt & Modifier.PROTECTED) != 0) {
      sb.append("protected ");
    }
    if ((paramInt & Modifier.ABSTRACT) != 0) {
      sb.append("abstract ");
    }
    if ((paramInt & Modifier.STATIC) != 0) {
      sb.append("static ");
    }
    if ((paramInt & Modifier.FINAL) != 0) {
      sb.append("final ");
    }
    if ((paramInt & Modifier.TRANSIENT) != 0) {
      sb.append("transient ");
    }
    if ((paramInt & Modifier.VOLATILE) != 0) {
      sb.append("volatile ");
    }
    if ((paramInt & Modifier.NATIVE) != 0) {
      sb.append("native ");
    }
    if ((paramInt & Modifier.SYNCHRONIZED) != 0) {
      sb.append("synchronized ");
    }
    if ((paramInt & Modifier.INTERFACE) != 0) {
      sb.append("interface ");
    }
    if ((paramInt & Modifier.STRICT) != 0) {
      sb.append("strictfp ");
    }
    int i = sb.length();
    if (i > 0) {
      return sb.toString().substring(0, i - 1);
    }
    else {
      return "";
    }
  }

  /**
   * Writes one class or interface declaration with its members into the buffer and records
   * referenced types in the import table. The flag is true only for the outermost class, which
   * then gets its modifiers and its inner classes. Inner classes are written with false, so they
   * get no modifiers and no inner classes of their own.
   */
  protected void addClassBody(ClsClass paramClsClass, StringBuffer paramStringBuffer, Hashtable paramHashtable,
                              boolean paramBoolean) {

    paramStringBuffer.append(this.indent);

    if (paramBoolean) {
      // Class-file flags reuse the SYNCHRONIZED bit as ACC_SUPER, so it is masked off. INTERFACE
      // is masked because that keyword is written separately just below.
      String modifiers = Modifier.toString(paramClsClass.getModifiers() & ~Modifier.SYNCHRONIZED & ~Modifier.INTERFACE);
      if (!modifiers.equals("")) {
        paramStringBuffer.append(modifiers);
        if (!modifiers.endsWith(" ")) {
          paramStringBuffer.append(" ");
        }
      }
    }

    if (!paramClsClass.isInterface()) {
      paramStringBuffer.append("class ");
    }
    else {
      paramStringBuffer.append("interface ");
    }
    paramStringBuffer.append(paramClsClass.getShortName());

    // A null superclass is skipped, and so is java.lang.Object. When the superclass short name
    // equals the class's own, the qualified name is written to avoid a clash: class Foo extending
    // a.b.Foo gives "extends a.b.Foo".
    ClsIdentifier superclass = (ClsIdentifier) paramClsClass.getSuperclass();
    if (superclass != null) {
      String superName = superclass.getName();
      String superShortName = superclass.getShortName();
      if (!superclass.getName().equals("java.lang.Object")) {
        paramStringBuffer.append(" extends ");
        addToImports(paramHashtable, superclass);
        if (paramClsClass.getShortName().equals(superShortName)) {
          paramStringBuffer.append(superName);
        }
        else {
          paramStringBuffer.append(superShortName);
        }

      }
    }

    // Interfaces extend their super-interfaces while classes implement them, and the names are
    // joined with commas.
    ClsIdentifier[] arrayOfClsIdentifier = (ClsIdentifier[]) paramClsClass.getInterfaces();
    if (arrayOfClsIdentifier.length > 0) {
      if (paramClsClass.isInterface()) {
        paramStringBuffer.append(" extends ");
      }
      else {
        paramStringBuffer.append(" implements ");
      }
      for (int i = 0; i < arrayOfClsIdentifier.length; i++) {
        if (i > 0) {
          paramStringBuffer.append(", ");
        }
        addToImports(paramHashtable, arrayOfClsIdentifier[i]);
        paramStringBuffer.append(arrayOfClsIdentifier[i].getShortName());
      }
    }

    paramStringBuffer.append(" {\n");

    // Members are indented two more spaces. The old value is restored before the closing brace, so
    // recursion into inner classes nests and unwinds correctly.
    String oldIndent = this.indent;
    this.indent = String.valueOf(String.valueOf(this.indent)).concat("  ");

    JotField[] arrayOfJotField = paramClsClass.getDeclaredFields();
    // The localized field heading is written only when at least one field exists.
    if (arrayOfJotField != null && arrayOfJotField.length > 0) {
      paramStringBuffer.append("\n");
      paramStringBuffer.append(this.indent);
      paramStringBuffer.append(ResourceTable.lookupString(14));

      for (int j = 0; j < arrayOfJotField.length; j++) {
        ClsIdentifier fieldType = (ClsIdentifier) arrayOfJotField[j].getType();
        String fieldName = arrayOfJotField[j].getName();

        addToImports(paramHashtable, fieldType);

        paramStringBuffer.append(this.indent);

        int k = arrayOfJotField[j].getModifiers();
        // Fields use Modifier.toString rather than modifierString, so their keyword order follows
        // the library's.
        String fieldModifiers = Modifier.toString(k);
        if (!fieldModifiers.equals("")) {
          paramStringBuffer.append(fieldModifiers);
          if (!fieldModifiers.endsWith(" ")) {
            paramStringBuffer.append(' ');
          }
        }
        paramStringBuffer.append(fieldType.getShortName());
        paramStringBuffer.append(' ');
        paramStringBuffer.append(fieldName);

        // If the field is final and its value is primitive, we can output the
        // initialization value of the field.  This won't catch enums or String values,
        // because we don't have enough information to create them.
        if (java.lang.reflect.Modifier.isFinal(k)) {
          JotValue jv = arrayOfJotField[j].getValue(null);
          if (jv.isPrimitive()) {
            paramStringBuffer.append(" = ");
            paramStringBuffer.append(jv);
          }
        }

        paramStringBuffer.append(";\n");
      }

    }

    // Constructors come first, then methods, each under its own heading inside addMethods. The
    // class short name lets addMethods recognize constructors.
    JotConstructor[] arrayOfJotConstructor = paramClsClass.getDeclaredConstructors();
    addMethods(paramClsClass.getShortName(), paramStringBuffer, paramHashtable, (ClsMethod[]) arrayOfJotConstructor, true);

    JotMethod[] arrayOfJotMethod = paramClsClass.getDeclaredMethods();
    addMethods(paramClsClass.getShortName(), paramStringBuffer, paramHashtable, (ClsMethod[]) arrayOfJotMethod, false);

    // Inner classes are added only for the outermost class, so nesting stops at one level.
    if (paramBoolean) {
      String[] arrayOfString = paramClsClass.getDeclaredInnerClassNames();
      if (arrayOfString.length > 0) {
        addInnerClasses(paramClsClass, paramStringBuffer, paramHashtable, arrayOfString);
      }
    }

    this.indent = oldIndent;

    paramStringBuffer.append(this.indent);
    paramStringBuffer.append("}\n");
  }

  /**
   * Builds the complete stub into fakeSource. The body is generated before the import lines
   * because addClassBody fills the import table, yet the imports must appear first in the output,
   * so three buffers are joined at the end.
   */
  protected void init() {
    this.fakeSource = new StringBuffer();
    this.fakeSource.ensureCapacity(8192);

    Hashtable imports = new Hashtable();

    StringBuffer header = new StringBuffer();
    header.append(ResourceTable.lookupString(49));

    // Date of generation, in the default locale's date format.
    String date = DateFormat.getDateInstance().format(new Date());
    header.append("// ");
    header.append(date);
    header.append(ResourceTable.lookupString(35));

    // A null package name produces no package statement.
    String packageName = this.cls.getPackageName();
    if (packageName != null) {
      header.append("package ");
      header.append(packageName);
      header.append(";\n\n");
    }

    StringBuffer body = new StringBuffer();
    addClassBody(this.cls, body, imports, true);

    StringBuffer importLines = new StringBuffer();
    boolean firstImport = true;
    // Import order follows Hashtable enumeration and is not sorted. A localized heading precedes
    // the first import and a blank line follows the last; neither is written when no qualified
    // type was seen.
    Enumeration localEnumeration = imports.elements();
    while (localEnumeration.hasMoreElements()) {
      if (firstImport) {
        importLines.append(ResourceTable.lookupString(0));
        firstImport = false;
      }
      String importName = (String) localEnumeration.nextElement();
      importLines.append("import ");
      importLines.append(importName);
      importLines.append(";\n");
    }
    if (!firstImport) {
      importLines.append("\n");
    }

    this.fakeSource.append(header);
    this.fakeSource.append(importLines);
    this.fakeSource.append(body);
  }

  /**
   * Appends each named inner class by loading its .class file from the directory of sourceUrl and
   * writing it with addClassBody at the current indent.
   */
  protected void addInnerClasses(ClsClass paramClsClass, StringBuffer paramStringBuffer, Hashtable paramHashtable,
                                 String[] paramArrayOfString) {
    if (this.sourceUrl == null) {
      return;
    }

    paramStringBuffer.append("\n");
    paramStringBuffer.append(this.indent);
    paramStringBuffer.append(ResourceTable.lookupString(19));

    Url parentUrl = this.sourceUrl.getParent();

    for (int i = 0; i < paramArrayOfString.length; i++) {
      // Only the part after the last dot forms the file name. For a.b.Outer$In, the file
      // Outer$In.class is opened next to the outer class file.
      int j = paramArrayOfString[i].lastIndexOf('.');
      String shortName;

      if (j < 0) {
        shortName = String.valueOf(String.valueOf(paramArrayOfString[i]));
      }
      else {
        shortName = String.valueOf(String.valueOf(paramArrayOfString[i].substring(j + 1)));
      }
      Url classUrl = parentUrl.getRelativeUrl(String.valueOf(shortName).concat(".class"));

      InputStream inputStream = null;
      try {
        inputStream = VFS.getInputStream(classUrl);
        ClsClass innerClass = new ClsClass(null, inputStream);
        addClassBody(innerClass, paramStringBuffer, paramHashtable, false);
      }
      catch (Throwable localThrowable) {
        localThrowable.printStackTrace(System.err);
      }
      finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          }
          catch (IOException localIOException) {
          }
        }
      }
    }
  }

  /**
   * Writes each constructor or method as a one-line stub under a localized heading chosen by the
   * flag, which is true for constructors. A null or empty array writes nothing, not even the
   * heading.
   */
  protected void addMethods(String paramString, StringBuffer paramStringBuffer, Hashtable paramHashtable,
                            ClsMethod[] paramArrayOfClsMethod, boolean paramBoolean) {

    if ((paramArrayOfClsMethod == null) || (paramArrayOfClsMethod.length <= 0)) {
      return;
    }

    if (paramBoolean) {
      paramStringBuffer.append("\n");
      paramStringBuffer.append(this.indent);
      paramStringBuffer.append(ResourceTable.lookupString(6));
    }
    else {
      paramStringBuffer.append("\n");
      paramStringBuffer.append(this.indent);
      paramStringBuffer.append(ResourceTable.lookupString(34));
    }

    for (int i = 0; i < paramArrayOfClsMethod.length; i++) {
      /* figure out if this is a static init method or not */
      boolean staticInit = false;
      if (paramArrayOfClsMethod[i].getName().equals("<clinit>")) {
        staticInit = true;
      }

      // A member counts as a constructor when its name is <init> or equals the class short name.
      // It is then printed under the class short name.
      boolean constructor;
      if (paramArrayOfClsMethod[i].getName().equals(paramString)) {
        constructor = true;
      }
      else {
        constructor = paramArrayOfClsMethod[i].getName().equals("<init>");
      }

      paramStringBuffer.append(this.indent);

      // Modifiers are written unless the outer class cls is an interface. This test looks at cls,
      // not at the class being written.
      if (!this.cls.isInterface()) {
        String modifiers = modifierString(paramArrayOfClsMethod[i].getModifiers());
        if (modifiers.length() > 0) {
          paramStringBuffer.append(modifiers);
          paramStringBuffer.append(' ');
        }
      }

      // Constructors and static initializers get no return type, and a null return type is written
      // as void.
      if ((!constructor) && (staticInit == false)) {
        ClsIdentifier returnType = (ClsIdentifier) paramArrayOfClsMethod[i].getReturnType();
        if (returnType == null) {
          paramStringBuffer.append("void ");
        }
        else {
          addToImports(paramHashtable, returnType);
          paramStringBuffer.append(returnType.getShortName());
          paramStringBuffer.append(' ');
        }
      }

      // A static initializer gets no name and no parameter list, so it comes out as its modifiers
      // followed by the body, for example "static { }".
      if (staticInit == false) {
        if (!constructor) {
          paramStringBuffer.append(paramArrayOfClsMethod[i].getName());
          paramStringBuffer.append('(');
        }
        else {
          paramStringBuffer.append(paramString);
          paramStringBuffer.append('(');
        }

        // Class files carry no parameter names, so parameters are named by position, for example
        // "int p0, String p1".
        JotParameter[] arrayOfJotParameter = paramArrayOfClsMethod[i].getParameters();
        if ((arrayOfJotParameter != null) && (arrayOfJotParameter.length > 0)) {
          for (int k = 0; k < arrayOfJotParameter.length; k++) {
            if (k > 0) {
              paramStringBuffer.append(", ");
            }

            ClsIdentifier parameterType = (ClsIdentifier) arrayOfJotParameter[k].getType();
            addToImports(paramHashtable, parameterType);

            String typeName = String.valueOf(String.valueOf(parameterType.getShortName()));
            String space = String.valueOf(String.valueOf(' '));
            paramStringBuffer.append(String.valueOf(typeName).concat(String.valueOf(space)));
            paramStringBuffer.append('p');
            paramStringBuffer.append(k);
          }
        }

        paramStringBuffer.append(')');
      }

      // Each thrown type is imported and listed by short name after a single throws keyword.
      JotType[] arrayOfJotType = paramArrayOfClsMethod[i].getThrowSpecifiers();
      for (int k = 0; k < arrayOfJotType.length; k++) {
        ClsIdentifier exceptionType = (ClsIdentifier) arrayOfJotType[k];
        if (k == 0) {
          paramStringBuffer.append(" throws ");
        }
        else {
          paramStringBuffer.append(", ");
        }
        addToImports(paramHashtable, exceptionType);
        paramStringBuffer.append(exceptionType.getShortName());
      }

      // Native and abstract methods end with a semicolon, and every other member gets an empty
      // body.
      if ((Modifier.isNative(paramArrayOfClsMethod[i].getModifiers())) ||
          (Modifier.isAbstract(paramArrayOfClsMethod[i].getModifiers()))) {
        paramStringBuffer.append(";\n");
      }
      else {
        paramStringBuffer.append(" { }\n");
      }
    }
  }

  /**
   * Records the element type of a possibly-array type for import by stripping each [] pair, so
   * java.util.List[][] becomes java.util.List. Names without a dot, such as int, are skipped, and
   * the lookup keeps each name only once.
   */
  protected void addToImports(Hashtable paramHashtable, ClsIdentifier paramClsIdentifier) {
    String name = paramClsIdentifier.toString();
    while (name.endsWith("[]")) {
      name = name.substring(0, name.length() - 2);
    }
    if ((paramHashtable.get(name) == null) && (name.indexOf('.') > -1)) {
      paramHashtable.put(name, name);
    }
  }

  /**
   * Returns the generated stub, or the error text if parsing failed in a stream constructor.
   */
  public String toString() {
    return this.fakeSource.toString();
  }

  /**
   * Reads and parses the class file at the URL. On IOException the output is just the error text
   * and init is not run. The stream is closed in both cases.
   */
  public ClassStubSource(Url paramUrl) {
    this.sourceUrl = paramUrl;
    InputStream localInputStream = null;
    try {
      localInputStream = VFS.getInputStream(paramUrl);
      this.cls = new ClsClass(null, localInputStream);
    }
    catch (IOException localIOException) {
      this.fakeSource = new StringBuffer(errorSource);
      return;
    }
    finally {
      if (localInputStream != null) {
        try {
          localInputStream.close();
        }
        catch (IOException localIOException2) {
        }
      }
    }
    init();
  }

  /**
   * Parses the class from the given stream, leaving the closing of the stream to the caller. An
   * IOException leaves only the error text.
   */
  public ClassStubSource(InputStream paramInputStream) {
    try {
      this.cls = new ClsClass(null, paramInputStream);
    }
    catch (IOException localIOException) {
      this.fakeSource = new StringBuffer(errorSource);
      return;
    }
    init();
  }

  /**
   * Uses an already-parsed class. The error text set first is replaced when init creates a new
   * buffer.
   */
  public ClassStubSource(ClsClass paramClsClass) {
    this.cls = paramClsClass;
    this.fakeSource = new StringBuffer(errorSource);
    init();
  }

  public ClassStubSource() {
    this.cls = null;
  }
}
