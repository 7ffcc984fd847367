package com.borland.jbuilder.java;

/**
 * HTML for a quick view of Javadoc: headings, the declarations of classes and members, and their
 * doc comments with the tag sections (parameters, return value, exceptions, see also, ...).
 * The text of a doc comment is HTML already and goes in as it is.
 */
public class JavaDocHtmlBuffer extends HtmlBuffer {

  public JavaDocHtmlBuffer(int maxWidth) {
    super(maxWidth);
  }

  /** The HTML, wrapped at the width given. */
  public String getBuffer() {
    return toString();
  }

  public void beginHtml() {
    append("<html><body>\n");
  }

  public void beginHtml(String title) {
    // The title is escaped; the body goes in as appended.
    append("<html><head><title>" + escape(title) + "</title></head><body>\n");
  }

  public void endHtml() {
    append("</body></html>\n");
  }

  public void appendHeading(String text) {
    append("<h2>" + escape(text) + "</h2>\n");
  }

  public void appendHeading(SourceInfo.Class c) {
    // The heading word is a resource message chosen by whether c is an interface, followed by the
    // full name.
    appendHeading(ResourceMessages.message(c.isInterface() ? 22 : 21) + " " + c.getName());
  }

  public void appendPackageHeading(String packageName) {
    append("<h1>" + escape(ResourceMessages.message(23) + " " + packageName) + "</h1>\n");
  }

  /** A line linking to the documentation of a class. */
  public void appendClassSummary(String className, String url) {
    append("<a href=\"" + url + "\">" + escape(className) + "</a><br>\n");
  }

  /** The declaration of a class, e.g. "public class Foo extends Bar implements Baz". */
  public void append(SourceInfo.Class c) {
    StringBuffer text = new StringBuffer();
    String modifiers = c.getModifiers();
    if (modifiers.length() > 0) {
      text.append(modifiers).append(' ');
    }
    text.append(c.isInterface() ? "interface " : "class ").append(c.getShortName());
    String[] interfaces = c.getInterfaces();
    // An interface shows no superclass; its super-interfaces follow "extends", as in "interface A
    // extends B, C".
    if (!c.isInterface() && c.getSuperName() != null) {
      text.append(" extends ").append(c.getSuperName());
    }
    if (interfaces.length > 0) {
      text.append(c.isInterface() ? " extends " : " implements ");
      for (int i = 0; i < interfaces.length; i++) {
        text.append(i > 0 ? ", " : "").append(interfaces[i]);
      }
    }
    appendDeclaration(text.toString());
  }

  public void append(SourceInfo.Field f) {
    String modifiers = f.getModifiers();
    appendDeclaration((modifiers.length() > 0 ? modifiers + " " : "") + f.getType() + " " + f.getName());
  }

  public void append(SourceInfo.Method m) {
    StringBuffer text = new StringBuffer();
    String modifiers = m.getModifiers();
    if (modifiers.length() > 0) {
      text.append(modifiers).append(' ');
    }
    if (!m.isConstructor()) {
      text.append(m.getReturnType()).append(' ');
    }
    text.append(m.getName()).append('(');
    String[] types = m.getParameterTypes();
    String[] names = m.getParameterNames();
    // names must have at least as many entries as types; each pair prints as "type name".
    for (int i = 0; i < types.length; i++) {
      text.append(i > 0 ? ", " : "").append(types[i]).append(' ').append(names[i]);
    }
    text.append(')');
    String[] exceptions = m.getExceptions();
    for (int i = 0; i < exceptions.length; i++) {
      // The first exception follows " throws ", later ones ", ": "void f() throws IOException,
      // Error".
      text.append(i > 0 ? ", " : " throws ").append(exceptions[i]);
    }
    appendDeclaration(text.toString());
  }

  private void appendDeclaration(String declaration) {
    append("<p><code>" + escape(declaration) + "</code></p>\n");
  }

  /**
   * The doc comment: only its first sentence when brief, else the whole description and the tag
   * sections.
   */
  public void append(JavaDoc doc, boolean brief) {
    if (brief) {
      String summary = doc.getSummary();
      // With no summary, the first sentence of the description stands in; both are HTML and are
      // not escaped.
      if (summary.length() == 0) {
        summary = JavaDoc.firstSentence(doc.getDescription());
      }
      append("<p>" + summary + "</p>\n");
      return;
    }
    append("<p>" + doc.getDescription() + "</p>\n");
    // Sections come in this fixed order; a section with no lines writes nothing.
    appendTags(ResourceMessages.message(13), doc.getTagLines("@param"), true);
    appendTags(ResourceMessages.message(14), doc.getTagLines("@return"), false);
    // Covers both @throws and @exception, shown with the exception name like a parameter name.
    appendTags(ResourceMessages.message(15), doc.getExceptionLines(), true);
    appendTags(ResourceMessages.message(16), doc.getTagLines("@see"), false);
    appendTags(ResourceMessages.message(17), doc.getTagLines("@since"), false);
    appendTags(ResourceMessages.message(18), doc.getTagLines("@version"), false);
    appendTags(ResourceMessages.message(19), doc.getTagLines("@author"), false);
    appendTags(ResourceMessages.message(20), doc.getTagLines("@deprecated"), false);
  }

  // A section of tags: for @param and @throws the name in code, then its description.
  private void appendTags(String title, String[] lines, boolean named) {
    if (lines.length == 0) {
      return;
    }
    append("<dl><dt><b>" + escape(title) + "</b></dt>\n");
    for (int i = 0; i < lines.length; i++) {
      if (named) {
        // The name is escaped as code; the description stays HTML.
        String name = JavaDoc.getFirstTagArgument(lines[i]);
        String description = JavaDoc.getTagDescription(lines[i]);
        append("<dd><code>" + escape(name != null ? name : "") + "</code>" +
               (description != null ? " - " + description : "") + "</dd>\n");
      }
      else {
        String text = JavaDoc.getTagArgument(lines[i]);
        append("<dd>" + (text != null ? text : "") + "</dd>\n");
      }
    }
    append("</dl>\n");
  }

  /**
   * A class and its members: the heading and declaration of the class with its comment, then each
   * field and method with its comment, briefly when brief is set.
   */
  public void appendQuickJavadoc(SourceInfo.Class c, boolean brief) {
    appendHeading(c);
    append(c);
    append(new JavaDoc(c.getDocComment()), brief);
    SourceInfo.Field[] fields = c.getFields();
    for (int i = 0; i < fields.length; i++) {
      append("<hr>\n");
      append(fields[i]);
      append(new JavaDoc(fields[i].getDocComment()), brief);
    }
    SourceInfo.Method[] methods = c.getMethods();
    for (int i = 0; i < methods.length; i++) {
      append("<hr>\n");
      append(methods[i]);
      append(new JavaDoc(methods[i].getDocComment()), brief);
    }
  }

  /**
   * Replaces only <, > and &, which is enough for element text. text must not be null.
   */
  private static String escape(String text) {
    StringBuffer result = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<':
          result.append("&lt;");
          break;
        case '>':
          result.append("&gt;");
          break;
        case '&':
          result.append("&amp;");
          break;
        default:
          result.append(c);
      }
    }
    return result.toString();
  }
}
