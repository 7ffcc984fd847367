/*
 * Stand-in for DataModel of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * the data model of a DTD (a class for each element the root reaches, with its attributes and
 * children) and the writer of its data-binding classes, built on the toolkit's XmlObject,
 * TextElement and EmptyElement.
 */
package com.borland.xml.toolkit.generator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataModel extends Generator
{
  /** A package of the model: the classes go into the Java package named by its text. */
  public static class PackageModel
  {
    private final String name;
    private String packageName;

    PackageModel(String name, String packageName)
    {
      this.name = name;
      this.packageName = packageName;
    }

    public void setPackageNameText(String packageName)
    {
      this.packageName = packageName;
    }
  }

  /** One class: the element it binds, its attributes {name, type, mode, value} and children. */
  static class ClassModel
  {
    static final int COMPLEX = 0, TEXT = 1, EMPTY = 2;
    String element, name;
    int kind;
    boolean mixed;
    List attributes = new ArrayList();
    /** Child element name to {many, required}, in content-model order. */
    Map children = new LinkedHashMap();
  }

  private final PackageModel defaultPackage;
  private final String root, source;
  private String publicId, systemId, outputDir = ".";
  /** Element name to ClassModel, the root first. */
  private final Map classes = new LinkedHashMap();

  DataModel(DTD2XML dtd, String root, String packageName, String source)
  {
    this.root = root;
    this.source = source;
    defaultPackage = new PackageModel("default", packageName);
    List todo = new ArrayList();
    todo.add(root);
    Set names = new HashSet();
    for (int i = 0; i < todo.size(); i++) {
      ClassModel c = new ClassModel();
      c.element = (String) todo.get(i);
      c.name = javaName(c.element);
      while (names.contains(c.name) || isJavaLang(c.name))
        c.name += "_";
      names.add(c.name);
      List atts = (List) dtd.attributes.get(c.element);
      if (atts != null)
        c.attributes.addAll(atts);
      DTDtoDOM.Particle model = dtd.getModel(c.element);
      if (model != null)
        collect(c, model, false, false, dtd);
      c.kind = "EMPTY".equals(dtd.elements.get(c.element)) ? ClassModel.EMPTY
        : c.mixed && c.children.isEmpty() ? ClassModel.TEXT : ClassModel.COMPLEX;
      classes.put(c.element, c);
      for (Iterator k = c.children.keySet().iterator(); k.hasNext(); ) {
        Object child = k.next();
        if (!todo.contains(child))
          todo.add(child);
      }
    }
  }

  private static void collect(ClassModel c, DTDtoDOM.Particle p, boolean optional, boolean many, DTD2XML dtd)
  {
    optional |= p.optional();
    many |= p.occurs == '*' || p.occurs == '+';
    if ("#PCDATA".equals(p.name))
      c.mixed = true;
    else if (p.name != null && dtd.elements.containsKey(p.name)) {
      boolean[] flags = (boolean[]) c.children.get(p.name);
      if (flags == null)
        c.children.put(p.name, new boolean[] {many, !optional});
      else {
        flags[0] = true;
        flags[1] |= !optional;
      }
    }
    for (Iterator i = p.children.iterator(); i.hasNext(); )
      collect(c, (DTDtoDOM.Particle) i.next(), optional || p.group == '|' && p.children.size() > 1, many, dtd);
  }

  public void setPublicId(String publicId)
  {
    this.publicId = publicId;
  }

  public void setSystemId(String systemId)
  {
    this.systemId = systemId;
  }

  public void setOutputDir(String outputDir)
  {
    this.outputDir = outputDir;
  }

  /** The package of that name ("default" holds every class), or null. */
  public PackageModel findPackage(String name)
  {
    return defaultPackage.name.equals(name) ? defaultPackage : null;
  }

  /** Writes a source file for each class into the package's folder under the output folder. */
  public void generateClasses() throws IOException
  {
    String pkg = defaultPackage.packageName.trim();
    File dir = pkg.length() == 0 ? new File(outputDir) : new File(outputDir, pkg.replace('.', File.separatorChar));
    dir.mkdirs();
    for (Iterator i = classes.values().iterator(); i.hasNext(); ) {
      ClassModel c = (ClassModel) i.next();
      String text = generate(c, pkg);
      StringBuffer ascii = new StringBuffer();
      for (int k = 0; k < text.length(); k++) {
        char ch = text.charAt(k);
        ascii.append(ch < 128 ? String.valueOf(ch) : "\\u" + Integer.toHexString(0x10000 | ch).substring(1));
      }
      Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, c.name + ".java")), "US-ASCII");
      try {
        w.write(ascii.toString());
      }
      finally {
        w.close();
      }
    }
  }

  private String generate(ClassModel c, String pkg)
  {
    String tk = "com.borland.xml.toolkit.";
    String base = c.kind == ClassModel.TEXT ? "TextElement" : c.kind == ClassModel.EMPTY ? "EmptyElement" : "XmlObject";
    boolean isRoot = c.element.equals(root);
    Set reserved = new HashSet();
    reserved.add("Class");
    if (c.kind == ClassModel.TEXT || c.mixed)
      reserved.add("Text");
    if (isRoot) {
      reserved.add("PublicId");
      reserved.add("SystemId");
    }
    StringBuffer fields = new StringBuffer(), unmarshal = new StringBuffer(), marshal = new StringBuffer();
    StringBuffer children = new StringBuffer(), validate = new StringBuffer(), methods = new StringBuffer();
    for (Iterator i = c.children.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry) i.next();
      ClassModel child = (ClassModel) classes.get(e.getKey());
      boolean[] flags = (boolean[]) e.getValue();
      String n = child.name, f = "_obj" + n;
      reserved.add(n);
      if (flags[0]) {
        fields.append("  protected java.util.ArrayList " + f + " = new java.util.ArrayList();\n");
        unmarshal.append("    for (java.util.Iterator _i = _element.getChildren(" + n + "._tagName).iterator(); _i.hasNext(); )\n"
          + "      _x.add" + n + "(" + n + ".unmarshal((" + tk + "Element) _i.next()));\n");
        marshal.append("    for (java.util.Iterator _i = " + f + ".iterator(); _i.hasNext(); ) {\n"
          + "      " + n + " _o = (" + n + ") _i.next();\n"
          + "      if (_o != null)\n        _element.addContent(_o.marshal());\n    }\n");
        children.append("    if (" + f + ".size() > 0)\n      _children.add(" + f + ");\n");
        validate.append("    for (java.util.Iterator _i = " + f + ".iterator(); _i.hasNext(); ) {\n"
          + "      " + n + " _o = (" + n + ") _i.next();\n"
          + "      if (_o != null)\n        _err.add(_o.validate(_check));\n"
          + "      if (_check && _err.size() > 0)\n        return _err;\n    }\n"
          + (flags[1] ? "    if (" + f + ".size() == 0)\n      _err.add(new " + tk + "ElementError(this, " + n + ".class));\n" : ""));
        methods.append("  public boolean add" + n + "(" + n + " _item)\n  {\n    if (_item == null)\n      return false;\n"
          + "    _item._setParent(this);\n    return " + f + ".add(_item);\n  }\n\n"
          + "  public " + n + " get" + n + "(int _index)\n  {\n    return (" + n + ") " + f + ".get(_index);\n  }\n\n"
          + "  public " + n + " remove" + n + "(int _index)\n  {\n    return (" + n + ") " + f + ".remove(_index);\n  }\n\n"
          + "  public java.util.List get" + n + "List()\n  {\n    return java.util.Collections.unmodifiableList(" + f + ");\n  }\n\n"
          + "  public int get" + n + "Count()\n  {\n    return " + f + ".size();\n  }\n\n"
          + "  public void clear" + n + "List()\n  {\n    " + f + ".clear();\n  }\n\n");
      }
      else {
        fields.append("  protected " + n + " " + f + ";\n");
        unmarshal.append("    _x.set" + n + "(" + n + ".unmarshal(_element.getChild(" + n + "._tagName)));\n");
        marshal.append("    if (" + f + " != null)\n      _element.addContent(" + f + ".marshal());\n");
        children.append("    if (" + f + " != null)\n      _children.add(" + f + ");\n");
        validate.append("    if (" + f + " != null)\n      _err.add(" + f + ".validate(_check));\n"
          + (flags[1] ? "    else\n      _err.add(new " + tk + "ElementError(this, " + n + ".class));\n" : "")
          + "    if (_check && _err.size() > 0)\n      return _err;\n");
        methods.append("  public void set" + n + "(" + n + " _item)\n  {\n    " + f + " = _item;\n"
          + "    if (_item != null)\n      _item._setParent(this);\n  }\n\n"
          + "  public " + n + " get" + n + "()\n  {\n    return " + f + ";\n  }\n\n");
        if (child.kind == ClassModel.TEXT)
          methods.append("  public void set" + n + "Text(String _text)\n  {\n    if (_text == null)\n      " + f + " = null;\n"
            + "    else {\n      if (" + f + " == null)\n        set" + n + "(new " + n + "());\n      " + f + ".setText(_text);\n    }\n  }\n\n"
            + "  public String get" + n + "Text()\n  {\n    return " + f + " == null ? null : " + f + ".getText();\n  }\n\n");
      }
    }
    StringBuffer attributes = new StringBuffer(), setAttributes = new StringBuffer(), addAttributes = new StringBuffer();
    for (Iterator i = c.attributes.iterator(); i.hasNext(); ) {
      String[] a = (String[]) i.next();
      String n = javaName(a[0]);
      if (reserved.contains(n))
        n += "Attr";
      String f = "_att" + n;
      attributes.append("  public " + tk + "Attribute " + f + " = new " + tk + "Attribute(" + literal(a[0]) + ", "
        + literal(a[1]) + ", " + literal(a[2] == null ? "" : a[2].substring(1)) + ", " + literal(a[3] == null ? "" : a[3]) + ");\n");
      setAttributes.append("    _x." + f + ".setValue(_element.getAttribute(" + literal(a[0]) + "));\n");
      addAttributes.append("    _element.addAttribute(" + f + ".marshal());\n");
      methods.append("  public void set" + n + "(String _value)\n  {\n    " + f + ".setValue(_value);\n  }\n\n"
        + "  public String get" + n + "()\n  {\n    return " + f + ".getValue();\n  }\n\n");
    }
    if (c.mixed && c.kind == ClassModel.COMPLEX) {
      fields.append("  protected String _text;\n");
      unmarshal.append("    _x._text = _element.getText();\n");
      marshal.insert(0, "    _element.addContent(_text);\n");
      methods.append("  public void setText(String _text)\n  {\n    this._text = _text;\n  }\n\n"
        + "  public String getText()\n  {\n    return _text;\n  }\n\n");
    }

    StringBuffer s = new StringBuffer();
    s.append("/*\n * Binds the element <" + c.element + "> of " + source + "; written by the XML data-binding generator.\n */\n");
    if (pkg.length() > 0)
      s.append("package " + pkg + ";\n\n");
    s.append("public class " + c.name + " extends " + tk + base + "\n{\n");
    s.append("  public static String _tagName = " + literal(c.element) + ";\n").append(attributes).append(fields);
    if (isRoot)
      s.append("  protected String publicId = " + literal(publicId) + ";\n  protected String systemId = " + literal(systemId) + ";\n");
    s.append("\n");
    if (c.kind == ClassModel.TEXT)
      s.append("  public " + c.name + "()\n  {\n  }\n\n  public " + c.name + "(String _text)\n  {\n    super(_text);\n  }\n\n");
    if (c.kind == ClassModel.EMPTY)
      s.append("  public " + c.name + "()\n  {\n  }\n\n  public " + c.name + "(boolean _on)\n  {\n    super(_on);\n  }\n\n");
    s.append("  public String get_TagName()\n  {\n    return _tagName;\n  }\n\n");
    if (c.kind == ClassModel.COMPLEX) {
      s.append("  public java.util.List _getChildren()\n  {\n    java.util.List _children = new java.util.ArrayList();\n")
        .append(children).append("    return _children;\n  }\n\n");
      s.append("  public " + tk + "ErrorList validate(boolean _check)\n  {\n    " + tk + "ErrorList _err = new " + tk + "ErrorList();\n")
        .append(validate).append("    return _err.size() == 0 ? null : _err;\n  }\n\n");
    }
    s.append("  public static " + c.name + " unmarshal(" + tk + "Element _element)\n  {\n");
    if (c.kind == ClassModel.COMPLEX)
      s.append("    if (_element == null)\n      return null;\n    " + c.name + " _x = new " + c.name + "();\n");
    else
      s.append("    " + c.name + " _x = (" + c.name + ") " + tk + base + ".unmarshal(_element, new " + c.name + "());\n"
        + "    if (_x == null)\n      return null;\n");
    s.append(setAttributes).append(unmarshal).append("    return _x;\n  }\n\n");
    if (c.kind == ClassModel.COMPLEX || c.attributes.size() > 0)
      s.append("  public " + tk + "Element marshal()\n  {\n    " + tk + "Element _element = "
        + (c.kind == ClassModel.COMPLEX ? "new " + tk + "Element(get_TagName());\n" : "super.marshal();\n")
        + addAttributes + marshal + "    return _element;\n  }\n\n");
    s.append(methods);
    if (isRoot) {
      s.append("  public void setPublicId(String publicId)\n  {\n    this.publicId = publicId;\n  }\n\n"
        + "  public String getPublicId()\n  {\n    return publicId;\n  }\n\n"
        + "  public void setSystemId(String systemId)\n  {\n    this.systemId = systemId;\n  }\n\n"
        + "  public String getSystemId()\n  {\n    return systemId;\n  }\n\n");
      String[] from = {"java.io.Reader", "java.io.File", "String", "java.io.InputStream"};
      String[] to = {"java.io.Writer", "java.io.File", "String", "java.io.OutputStream"};
      for (int i = 0; i < from.length; i++)
        s.append("  public static " + c.name + " unmarshal(" + from[i] + " _in)\n  {\n    return unmarshal("
          + tk + "XmlUtil.getDocRootElement(_in));\n  }\n\n");
      for (int i = 0; i < to.length; i++)
        s.append("  public void marshal(" + to[i] + " _out) throws java.io.IOException\n  {\n    "
          + tk + "XmlUtil.writeDocument(_out, marshal(), publicId, systemId);\n  }\n\n");
    }
    s.setLength(s.length() - 1);
    return s.append("}\n").toString();
  }

  /** An XML name as a Java class name: its parts capitalized, the marks between them left out. */
  static String javaName(String xml)
  {
    StringBuffer sb = new StringBuffer();
    boolean upper = true;
    for (int i = 0; i < xml.length(); i++) {
      char ch = xml.charAt(i);
      if (!Character.isLetterOrDigit(ch))
        upper = true;
      else {
        sb.append(upper ? Character.toUpperCase(ch) : ch);
        upper = false;
      }
    }
    if (sb.length() == 0 || !Character.isJavaIdentifierStart(sb.charAt(0)))
      sb.insert(0, '_');
    return sb.toString();
  }

  private static boolean isJavaLang(String name)
  {
    try {
      Class.forName("java.lang." + name);
      return true;
    }
    catch (ClassNotFoundException ex) {
      return false;
    }
  }

  private static String literal(String s)
  {
    if (s == null)
      return "null";
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\"";
  }
}
