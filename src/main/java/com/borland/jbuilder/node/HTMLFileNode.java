/*
 * Represents an HTML-family file in a project: it maps file extensions to node classes, supplies
 * editor kit and structure classes, works out the file's character encoding and extracts applet
 * data from the page. The encoding comes from a charset in a meta tag within the buffer's first
 * 1024 bytes, with the inherited encoding as fallback. For applets, parseApplet runs the shared
 * HTML parser with this node as callback. startHTMLTag flattens APPLET and PARAM tags into one
 * list, which parseApplet then splits into the caller's lists.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.jbuilder.editor.HTMLScanner;
import com.borland.jbuilder.node.html.HTMLParser;
import com.borland.jbuilder.node.html.HTMLParserCallBack;
import com.borland.jbuilder.node.html.JspCompiledPage;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

import javax.swing.Icon;

public class HTMLFileNode extends TextFileNode implements WebViewable,
    HTMLParserCallBack {
  /**
   * Static caches for classes looked up by name; each is filled on first use and reused after
   * that.
   */
  static Class textFileNodeClass;
  static Class htmlFileNodeClass;
  static Class binaryResourceFileNodeClass;
  static Class textStructureClass;
  static Class editorKitClass2;
  private JspCompiledPage jspCompiledPage;
  /**
   * Flat list built by startHTMLTag: "APPLET" and its attribute name/value pairs, then for each
   * PARAM tag "PARAM" and its attribute values, padded to at least two values.
   */
  private ArrayList appletTags;

  /**
   * Raw meta tag content, not yet the charset itself; while no meta tag is found it stays null and
   * the scan repeats on every getEncoding call.
   */
  private String encoding = null;
  private static final int metaScanLimit = 1024;

  private boolean webViewable;

  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so lookups can sit
   * inside expressions with no throws clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public JspCompiledPage getJspCompiledPage() {
    return jspCompiledPage;
  }

  public void setJspCompiledPage(JspCompiledPage page) {
    jspCompiledPage = page;
  }

  public void reportError(String s, int i, int j) {
  }

  public void endText(String s) { /* no op */
  }

  public void startText(String s, int i, int j) {
  }

  public void endHTMLTag(String s, boolean b, int i, int j) {
  }

  /**
   * The attribute list holds three entries per attribute, and the first two are read as name and
   * value. APPLET keeps both. PARAM keeps only the values, and the tail loop pads with empty
   * strings until two are present: one attribute (size 3, k ends at 3) gets one "", two attributes
   * (size 6) get none, and none gets two.
   */
  public void startHTMLTag(String s, ArrayList l1, int i, int j) {
    if (s.equals("APPLET")) {
      getAppletTags().add(s);

      for (int k = 0; k < l1.size(); k += 3) {
        getAppletTags().add(l1.get(k));
        getAppletTags().add(l1.get(k + 1));
      }
    }
    else if (s.equals("PARAM")) {
      getAppletTags().add(s);
      int k = 0;

      for (k = 0; k < l1.size(); k += 3) {
        getAppletTags().add(l1.get(k + 1));
      }

      for (; k < 6; k += 3) {
        getAppletTags().add("");
      }
    }
  }

  /**
   * For APPLET code=A.class width=100 followed by PARAM with values n and v, the list is [APPLET,
   * code, A.class, width, 100, PARAM, n, v]. That gives aList [code, A.class, width, 100], pnList
   * [n] and pcList [v].
   */
  public void parseApplet(ArrayList aList, ArrayList pnList, ArrayList pcList) {
    setAppletTags(new ArrayList());

    HTMLParser p = HTMLParser.getParser();
    p.setCallBack(this);

    try {
      // The flag tells the parser whether this is a JspFileNode. Exceptions are ignored, so
      // entries gathered before a failure are still split below.
      p.parse(getBuffer().getContent(), this instanceof JspFileNode);
    }
    catch (Exception ex) {
    }

    if (getAppletTags().size() > 0) {
      // Index 1 skips the leading APPLET entry.
      int i = 1;

      // while the next tag is not a PARAM tag, add it as an APPLET
      // attribute
      while ( (i < getAppletTags().size()) &&
          !getAppletTags().get(i).toString().equals("PARAM")) {
        aList.add(getAppletTags().get(i));
        ++i;
      }

      // the remaining entries come as PARAM, name, value triples
      while (i < getAppletTags().size() - 2) {
        pnList.add(getAppletTags().get(i + 1));
        pcList.add(getAppletTags().get(i + 2));
        i += 3;
      }
    }
  }

  private void setAppletTags(ArrayList a) {
    appletTags = a;
  }

  private ArrayList getAppletTags() {
    return appletTags;
  }

  // Return true if HTML tag for an applet is found.
  // Return false otherwise
  public boolean searchForApplet() {
    HTMLParser p;
    boolean bResult = false;

    try {
      p = HTMLParser.getParser();
      // With no callback this check leaves appletTags alone, and any exception leaves the result
      // false.
      p.setCallBack(null);
      bResult = p.hasAppletTag(getBuffer().getContent());
    }
    catch (Exception e) {
    }

    return bResult;
  }

  /**
   * On success the class is cached statically. If the lookup throws anything, including the error
   * from classForName, the inherited class is returned and the next call tries again.
   */
  public Class getTextStructureClass() {
    Class result = null;
    try {
      if (textStructureClass != null)
        result = textStructureClass;
      else {
        textStructureClass =
            classForName("com.borland.jbuilder.node.html.HTMLStructure");
        result = textStructureClass;
      }
    }
    catch (Throwable e) {
      result = super.getTextStructureClass();
    }
    return result;

  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  public static final Icon ICON = BrowserIcons.ICON_FILEHTML;
  public static final String EXTENSION = "html";
  public static final String WEB_BINARY_DESCRIPTION =
      ResourceTable.lookupString(55);
  public static final String WEB_SUPPORT_DESCRIPTION =
      ResourceTable.lookupString(56);
  private static final String htmlDescription =
      ResourceTable.lookupString(16);

  /**
   * For meta content "text/html; charset=UTF-8", extractCharset gives UTF-8, which is then
   * canonicalized. With no meta tag or no charset parameter, the inherited encoding property is
   * converted to a converter name instead.
   */
  public String getEncoding() {
    String props;

    if (encoding == null) {
      encoding = findMetaCharset();
    }
    if (encoding == null) {
      return CompilerEncodings.propertyToConverterName(super.getEncoding());
    }

    props = extractCharset(encoding);
    if (props == null) {
      return CompilerEncodings.propertyToConverterName(super.getEncoding());
    }

    return CharsetName.getCanonicalEncoding(props);
  }

  /**
   * Checks each ';'-separated parameter after trimming, then the text after the last ';' (or the
   * whole string if there is none). It returns what follows the first '=' of a parameter starting
   * with "charset=" in any case, keeping the value's own case, or null if no parameter matches.
   */
  private String extractCharset(String content) {
    int end, start_loc;
    String values;
    for (start_loc = 0, end = 0; (end = content.indexOf(';', start_loc)) != -1;
         start_loc = end + 1) {
      values = content.substring(start_loc, end).trim();
      if (values.toLowerCase().startsWith("charset=")) {
        return values.substring(values.indexOf('=') + 1);
      }
    }
    values = content.substring(start_loc).trim();
    if (values.toLowerCase().startsWith("charset=")) {
      return values.substring(values.indexOf('=') + 1);
    }
    return null;
  }

  /**
   * Returns null when the node has no buffer. The bytes are decoded with the platform default
   * charset because the real one is not yet known.
   */
  private String findMetaCharset() {
    String encoding = null;
    Buffer buffer = findBuffer();

    if (buffer != null) {
      HTMLScanner scanner = new HTMLScanner(this instanceof JspFileNode);
      byte[] completeData = buffer.getContent();
      int len = completeData.length;
      if (len > metaScanLimit) {
        len = metaScanLimit;
      }

      String content = new String(completeData, 0, len);
      encoding = scanner.getMetaContent(content.toCharArray());
    }
    return encoding;
  }

  public Class getEditorKitClass() {
    return editorKitClass2 != null ?
        editorKitClass2
        : (editorKitClass2 =
           classForName("com.borland.jbuilder.editor.HTMLEditorKit"));
  }

  public boolean isWebViewable() {
    return webViewable;
  }

  public void setWebViewable(boolean b) {
    webViewable = b;
  }

  public HTMLFileNode(Project project, Node parent, Url url) throws
      DuplicateNodeException {
    super(project, parent, url);
  }

  /**
   * Registers html, htm, asp and chtml to this class, css to TextFileNode, and ram, asx and asf to
   * BinaryResourceFileNode; each class is looked up once and then taken from its static field.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    FileNode.registerFileNodeClass("html", htmlDescription,
                                   htmlFileNodeClass != null ?
                                   htmlFileNodeClass
                                   :
                                   (htmlFileNodeClass =
                                    classForName(
        "com.borland.jbuilder.node.HTMLFileNode")),
                                   ICON);
    FileNode.registerFileNodeClass("htm", htmlDescription,
                                   htmlFileNodeClass != null ?
                                   htmlFileNodeClass
                                   :
                                   (htmlFileNodeClass =
                                    classForName(
        "com.borland.jbuilder.node.HTMLFileNode")),
                                   ICON);
    FileNode.registerFileNodeClass("asp", htmlDescription,
                                   htmlFileNodeClass != null ?
                                   htmlFileNodeClass
                                   :
                                   (htmlFileNodeClass =
                                    classForName(
        "com.borland.jbuilder.node.HTMLFileNode")),
                                   ICON);
    FileNode.registerFileNodeClass("chtml", htmlDescription,
                                   htmlFileNodeClass != null ?
                                   htmlFileNodeClass
                                   :
                                   (htmlFileNodeClass =
                                    classForName(
        "com.borland.jbuilder.node.HTMLFileNode")),
                                   ICON);
    FileNode.registerFileNodeClass("css", WEB_SUPPORT_DESCRIPTION,
                                   textFileNodeClass != null ?
                                   textFileNodeClass
                                   :
                                   (textFileNodeClass =
                                    classForName(
        "com.borland.primetime.node.TextFileNode")),
                                   BrowserIcons.ICON_FILETEXT);
    FileNode.registerFileNodeClass("ram", WEB_BINARY_DESCRIPTION,
                                   binaryResourceFileNodeClass != null ?
                                   binaryResourceFileNodeClass
                                   :
                                   (binaryResourceFileNodeClass =
                                    classForName(
        "com.borland.jbuilder.node.BinaryResourceFileNode")),
                                   BinaryResourceFileNode.ICON);
    FileNode.registerFileNodeClass("asx", WEB_BINARY_DESCRIPTION,
                                   binaryResourceFileNodeClass != null ?
                                   binaryResourceFileNodeClass
                                   :
                                   (binaryResourceFileNodeClass =
                                    classForName(
        "com.borland.jbuilder.node.BinaryResourceFileNode")),
                                   BinaryResourceFileNode.ICON);
    FileNode.registerFileNodeClass("asf", WEB_BINARY_DESCRIPTION,
                                   binaryResourceFileNodeClass != null ?
                                   binaryResourceFileNodeClass
                                   :
                                   (binaryResourceFileNodeClass =
                                    classForName(
        "com.borland.jbuilder.node.BinaryResourceFileNode")),
                                   BinaryResourceFileNode.ICON);
  }
}
