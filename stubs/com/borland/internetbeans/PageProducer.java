// Stand-in for com.borland.internetbeans.PageProducer of the maker's InternetBeans Express library, which cannot be had:
// the HTML page a servlet fills: it reads the page and names its elements with an id and its form controls.
package com.borland.internetbeans;

import java.io.*;
import java.util.Vector;
import java.util.regex.*;

public class PageProducer implements java.io.Serializable {
  private String htmlFile;

  public PageProducer() {
  }

  public String getHtmlFile() { return htmlFile; }
  public void setHtmlFile(String htmlFile) { this.htmlFile = htmlFile; }

  String read() {
    if (htmlFile == null) return "";
    StringBuffer sb = new StringBuffer();
    try {
      Reader r = new FileReader(htmlFile);
      try {
        char[] buf = new char[4096];
        for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
      }
      finally {
        r.close();
      }
    }
    catch (IOException ex) {
      return "";
    }
    return sb.toString();
  }

  static String[] attributes(String html, String tags, String attribute) {
    Vector v = new Vector();
    Matcher tag = Pattern.compile("(?is)<(" + tags + ")\\b[^>]*>").matcher(html);
    Pattern attr = Pattern.compile("(?is)\\b" + attribute + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
    while (tag.find()) {
      Matcher m = attr.matcher(tag.group());
      if (m.find()) {
        String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
        if (!v.contains(value)) v.addElement(value);
      }
    }
    String[] a = new String[v.size()];
    v.copyInto(a);
    return a;
  }

  /** The ids of the elements of the page. */
  public String[] getSourceObjects() {
    return attributes(read(), "\\w+", "id");
  }

  /** The names of the form controls of the page. */
  public String[] getControlNames() {
    return attributes(read(), "input|select|textarea|button", "name");
  }
}
