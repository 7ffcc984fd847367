/*
 * Prints an XmlElement tree as indented XML to a PrintStream, after the constructor has written an
 * XML declaration. print recurses through children and raises indentLevel around them, and println
 * puts two spaces per level before each line.
 */
package com.borland.jbuilder.uml.ui;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

class XmiWriter {
  private int indentLevel;
  protected void decreaseIndent() {
    indentLevel--;
  }
  protected void increaseIndent() {
    indentLevel++;
  }

  public void println(String s) {
    for (int i = 0; i < indentLevel; i++)
      out.print("  ");
    out.println(s);
  }

  /**
   * Attribute strings are joined after the label, separated by single spaces. An element with both
   * text and children is rejected with an Error. Text that fits on one line is printed on one
   * line, attribute-only elements self-close, and an element with only a label becomes an XML
   * comment.
   */
  public void print(XmlElement element) throws Exception {
    String extra;
    ArrayList attributes = element.getAttributes();

    extra = "";

    if (attributes != null) {
      for (int i = 0; i < attributes.size(); i++) {
        extra += ' ' + (String)attributes.get(i);
      }
    }

    String text = element.getText();
    Vector objects = element.getChildren();
    if (text != null && objects != null) {
      throw new Error((ResourceStrings.resourceString(19)) + element);
    }

    if (text != null) {
      // On one-line text the attributes are printed inside the start tag, before the text.
      if (text.indexOf('\n') == -1)
        println('<' + element.getLabel() + extra + '>' + text + "</" + element.getLabel() + '>');
      else {
        println('<' + element.getLabel() + extra + '>');
        indentLevel++;
        // StringTokenizer drops empty tokens, so blank lines inside multi-line text are not
        // printed.
        StringTokenizer st = new StringTokenizer(text, "\n");
        while (st.hasMoreTokens()) {
          String token = st.nextToken();
          println(token);
        }
        indentLevel--;
        println("</" + element.getLabel() + '>');
      }
    }
    else {
      // A non-null attribute list, even an empty one, selects the self-closing form.
      if (attributes != null && objects == null) {
        println('<' + element.getLabel() + extra + "/>");
      }
      else
        if (element.getLabel() != null && text == null && objects == null)
          println("<!-- " + element.getLabel() + " -->");
    }
    if (objects != null) {
      println('<' + element.getLabel() + extra + '>');
      indentLevel++;
      for (int i = 0; i < objects.size(); i++)
        print((XmlElement)objects.elementAt(i));
      indentLevel--;
      println("</" + element.getLabel() + '>');
    }
  }

  private PrintStream out;

  /**
   * The declaration is written at once, so creating a writer already produces output on the
   * stream.
   */
  public XmiWriter(PrintStream out, String encoding) {
    this.out = out;
    out.println("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
  }

  public XmiWriter(PrintStream out) {
    this.out = out;
    out.println("<?xml version=\"1.0\"?>");
  }
}
