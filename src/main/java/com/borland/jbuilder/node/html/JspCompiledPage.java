/*
 * Builds a Java source view of a JSP page so its Java structure and error positions can be shown
 * against the page. Callers first feed parsed JSP elements through the add methods, or merge an
 * included page into its enclosing page with processEmbeddedCompiledPage. getCompiledPage then
 * writes everything into a class JspJavaCode whose _jspService method holds the scriptlets,
 * recording one line mapping per generated line. checkCompiledPage parses that text and prunes the
 * generated members, while getJavaLine and the getOriginal methods translate positions through the
 * mappings, so they depend on getCompiledPage having run first.
 */
package com.borland.jbuilder.node.html;

import com.borland.compiler.storage.Position;
import com.borland.jbuilder.build.JavaBuildPropertyGroup;
import com.borland.jbuilder.node.java.JavaStructureBuilder;
import com.borland.jbuilder.node.java.JavaStructureElement;
import com.borland.jbuilder.node.java.JavaStructureHost;
import com.borland.jbuilder.node.java.JavaStructureNode;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.primetime.node.Project;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

public class JspCompiledPage {
  private static String lineSeparator = System.getProperty("line.separator");

  private ArrayList lineMarkers;
  /**
   * One Java2Jsp per generated Java line, in order, so index k describes Java line k+1; rebuilt
   * from scratch by each getCompiledPage call.
   */
  private ArrayList lineMappings;
  /**
   * Character offset in output where the next appended text starts, advanced by the text length
   * plus the separator length.
   */
  private int offset;
  private StringBuffer output;

  private ArrayList beanProperties;
  private ArrayList scripts;
  private ArrayList declarations;
  private ArrayList useBeans;
  /**
   * Set by getCompiledPage from the default servlet engine and read by checkCompiledPage to
   * recognise members to hide.
   */
  private String superClassName;
  private ArrayList pageDirectives = new ArrayList();
  /**
   * Set by addPageDirective; when true, _jspService also declares the exception variable.
   */
  private boolean hasErrorPage;
  private Integer headerLine;
  /**
   * Number of fixed import lines written ahead of the page's own imports; checkCompiledPage drops
   * that many Imports children.
   */
  private int importCount;

  public JavaStructureNode checkCompiledPage(Project project) {
    JavaStructureNode node;

    // Regenerating the source here also refreshes lineMappings, superClassName and importCount,
    // which the filtering below relies on.
    String jsp = getCompiledPage(project);

    // Compiled JSP
    int length = jsp.length();
    char chars[] = new char[length];
    jsp.getChars(0, length, chars, 0);

    // Structure tree:
    final JavaStructureNode node2 = node = new JavaStructureNode(null);
    String sourceVersion = JavaBuildPropertyGroup.SOURCE_VERSION.getValue(project);
    JavaStructureBuilder builder = new JavaStructureBuilder(sourceVersion);
    // Keeps a stack of parents: newElement attaches a node under current and descends into it, and
    // endElement pops back, so the tree's nesting follows the builder's paired calls.
    JavaStructureHost host = new JavaStructureHost() {
      private JavaStructureNode current = node2;
      private ArrayList parents = new ArrayList();

      public void endElement() {
        int end = parents.size() - 1;
        current = (JavaStructureNode)parents.remove(end);
      }

      public void newElement(JavaStructureElement element) {
        JavaStructureNode newNode;
        newNode = new JavaStructureNode(element);
        current.add(newNode);
        parents.add(current);
        current = newNode;
      }
    };

    builder.parse(host, chars, 0, length);

    // Filter out generated nodes:
    Enumeration e = node.children();
    ArrayList toRemove = new ArrayList();
    ArrayList toRemoveItems = new ArrayList();

    while (e.hasMoreElements()) {
      JavaStructureNode child = (JavaStructureNode)e.nextElement();
      JavaStructureElement el = (JavaStructureElement)child.getUserObject();

      if (el != null) {
        if (el.name.compareTo("JspJavaCode") == 0) {
          el.name = new String(ResourceStrings.getString(5));

          Enumeration enum4 = child.children();
          toRemoveItems.clear();
          while (enum4.hasMoreElements()) {
            JavaStructureNode e4 = (JavaStructureNode)enum4.nextElement();
            JavaStructureElement el4 = (JavaStructureElement)e4.getUserObject();
            // Hides _jspService and any member whose name is a tail of superClassName, such as the
            // simple name of the superclass.
            if (el4.name.startsWith("_jspService") || superClassName.endsWith(el4.name)) {
              toRemoveItems.add(e4);
            }
          }

        } else if (el.name.compareTo("Imports") == 0) {
          Enumeration enum5 = child.children();
          toRemoveItems.clear();
          int ii = 0;
          while (enum5.hasMoreElements()) {
            JavaStructureNode e5 = (JavaStructureNode)enum5.nextElement();
            JavaStructureElement el5 = (JavaStructureElement)e5.getUserObject();
            // The first importCount entries are the fixed imports, and the rest come from page
            // directives.
            if (ii < importCount)
              toRemoveItems.add(e5);
            ii++;
          }

        }

        // Removal waits until the enumeration is finished, so children are never removed while
        // they are being enumerated.
        Iterator rm = toRemoveItems.iterator();
        while (rm.hasNext()) {
          JavaStructureNode rmn = (JavaStructureNode)rm.next();
          child.remove(rmn);
        }

        if (child.getChildCount() == 0)
          toRemove.add(child);
      }
    }

    Iterator rm = toRemove.iterator();
    while (rm.hasNext()) {
      JavaStructureNode rmn = (JavaStructureNode)rm.next();
      node.remove(rmn);
    }

    return node;
  }

  public int getJavaLine(int javaPos) {
    int jspLine = Position.line(javaPos);
    int origColumn = Position.column(javaPos);

    for (int i = 0, count = lineMappings.size(); i < count; i++) {
      Java2Jsp info = (Java2Jsp)lineMappings.get(i);

      if (info.JspLine == jspLine)
        return Position.pos(i + 1, origColumn - info.JspColumn);
    }

    return 0;
  }

  /**
   * Reads the position's line as a 1-based generated Java line and returns that line's JSP column,
   * or 0 when the line lies outside lineMappings; continuation lines of multi-line text report
   * column 0.
   */
  public int getOriginalCol(int jspPos) {
    int jspLine = Position.line(jspPos);
    int jspColumn = Position.column(jspPos);
    int javaLine = jspLine - 1;

    if ((javaLine < lineMappings.size()) && (javaLine >= 0)) {
      Java2Jsp info = (Java2Jsp)lineMappings.get(javaLine);
      return info.JspColumn;
    }

    return 0;
  }

  /**
   * Same lookup as getOriginalCol but returns the JSP line; fixed generated lines map to 0, as
   * does an out-of-range line.
   */
  public int getOriginalLine(int jspPos) {
    int jspLine = Position.line(jspPos);
    int jspColumn = Position.column(jspPos);
    int javaLine = jspLine - 1;

    if ((javaLine < lineMappings.size()) && (javaLine >= 0)) {
      Java2Jsp info = (Java2Jsp)lineMappings.get(javaLine);
      return info.JspLine;
    }

    return 0;
  }

  /**
   * Prefers the element's character offset. Mapping offsets mark where each line ends, so the
   * first one past the offset belongs to the line holding it. Example: a first line "abc" at
   * offset 0 has JavaOffset 3, so offsets 0 to 2 give its JSP line. Without an offset it uses the
   * element's 1-based line, and it returns -1 when neither resolves.
   */
  public int getOriginalLine(JavaStructureElement element) {
    if (element.offset >= 0) {
      for (int i = 0; i < lineMappings.size(); i++) {
        Java2Jsp info = (Java2Jsp)lineMappings.get(i);
        if (element.offset < info.JavaOffset)
          return info.JspLine;
      }
    } else if (element.line > 0) {
      int line = element.line - 1;
      if (line >= lineMappings.size())
        return -1;
      Java2Jsp info = (Java2Jsp)lineMappings.get(line);
      return info.JspLine;
    }

    return -1;
  }

  /**
   * Hands every collected item to the enclosing page, category by category, first setting each
   * item's line to startLine so everything from the included page reports at the include position.
   * The same item objects are passed on. An exception stops the transfer silently, leaving the
   * earlier items already moved.
   */
  public void processEmbeddedCompiledPage(JspCompiledPage outerCompiledPage, int startLine) {
    try {
      int i, c;

      for (i = 0, c = pageDirectives.size(); i < c; i++) {
        JspItem item = (JspItem)pageDirectives.get(i);
        item.setLine(item, startLine);
        outerCompiledPage.addPageDirective(item);
      }

      for (i = 0, c = declarations.size(); i < c; i++) {
        JspItem item = (JspItem)declarations.get(i);
        item.setLine(item, startLine);
        outerCompiledPage.addDeclaration(item);
      }

      for (i = 0, c = useBeans.size(); i < c; i++) {
        JspItem item = (JspItem)useBeans.get(i);
        item.setLine(item, startLine);
        outerCompiledPage.addUseBean(item);
      }

      for (i = 0, c = beanProperties.size(); i < c; i++) {
        JspItem item = (JspItem)beanProperties.get(i);
        item.setLine(item, startLine);
        outerCompiledPage.addBeanProperty(item);
      }

      for (i = 0, c = scripts.size(); i < c; i++) {
        JspItem item = (JspItem)scripts.get(i);
        item.setLine(item, startLine);
        outerCompiledPage.addScript(item);
      }
    } catch (Exception ex) {
      // Ignore
    }
  }

  /**
   * Resets output, offset and lineMappings, so repeated calls start fresh; on any exception it
   * returns an empty string and the mappings stay partly built.
   */
  public String getCompiledPage(Project project) {

    try {
      output = new StringBuffer();
      offset = 0;
      lineMappings = new ArrayList();

      lineMarkers = new ArrayList();

      lineMarkers.add(headerLine);

      // Import javax.servlet.*, javax.servlet.http.*, and javax.servlet.jsp.* packages.
      appendText("import javax.servlet.*;");
      appendText("import javax.servlet.http.*;");
      appendText("import javax.servlet.jsp.*;");
      appendText("import java.io.PrintWriter;");
      appendText("import java.io.IOException;");
      appendText("import java.io.FileInputStream;");
      appendText("import java.io.ObjectInputStream;");
      appendText("import java.util.Vector;");
      appendText("import java.beans.*;");
      // Must equal the number of import lines written above, since checkCompiledPage hides exactly
      // that many.
      importCount = 9;

      appendText("");

      for (int i = 0, c = pageDirectives.size(); i < c; i++) {
        JspItem item = (JspItem)pageDirectives.get(i);
        appendText(item.getText(item),
                   item.getLine(item),
                   item.getColumn(item));
      }

      // Define a public class named "JspJavaCode" extending the servlet engine's JSP implementation class.
      appendText("");
      appendText("public class JspJavaCode extends ");
      superClassName = JspRunner.getDefaultServletEngine(project).getJspImplementationClass();
      appendText(superClassName);
      appendText(" {");

      appendText("");

      // Declarations are placed at class level, ahead of _jspService.
      for (int i = 0, c = declarations.size(); i < c; i++) {
        JspItem item = (JspItem)declarations.get(i);
        appendText(item.getText(item),
                   item.getLine(item),
                   item.getColumn(item));
      }

      // Define the "_jspService" method with "HttpServletRequest" and
      // "HttpServletResponse" parameters.
      appendText("  public void _jspService(HttpServletRequest request, HttpServletResponse  response)   throws IOException, ServletException {");

      // Declare "JspFactory" object called "_jspxFactory"  (which is set to null).
      appendText("    JspFactory _jspxFactory = null;");

      // Declare "PageContext" object called "pageContext" (which is set to null).
      appendText("    PageContext pageContext = null;");

      // Declare "HTTPSession" object called "session" (which is set to null).
      appendText("    HttpSession session = null;");

      // Declare "ServletContext" object called "application" (which is set to null).
      appendText("    ServletContext application = null;");

      // Declare "ServletConfig" object called "config" (which is set to null).
      appendText("    ServletConfig config = null;");

      // Declare "JspWriter" object called "out" (which is set to null).
      appendText("    JspWriter out = null;");

      // Declare "Object" object called "page" (which is set to this).
      appendText("    Object page = this;");

      // hasErrorPage reflects only the most recent addPageDirective call with parameters.
      if (hasErrorPage)
        appendText("     Throwable exception = null;");

      appendText("");

      // Bean declarations come before property assignments and scripts, because Java requires a
      // local variable to be declared before any statement uses it.
      for (int i = 0, c = useBeans.size(); i < c; i++)
      {
        JspItem item = (JspItem)useBeans.get(i);
        appendUseBeanLine(item.getText(item), item.getLine(item), item.getColumn(item));
      }
      for (int i = 0, c = beanProperties.size(); i < c; i++)
      {
        JspItem item = (JspItem)beanProperties.get(i);
        appendBeanPropertyLine(item.getText(item), item.getLine(item),
                               item.getColumn(item));
      }
      for (int i = 0, c = scripts.size(); i < c; i++)
      {
        JspItem item = (JspItem)scripts.get(i);
        // Expressions become out.print calls, while statements get a trailing comment naming their
        // JSP line.
        if (item.isExpression())
          appendExpression(item.getText(item), item.getLine(item), item.getColumn(item));
        else
          appendMapped(String.valueOf(item.getText(item)) + " /* Source line " + item.getLine(item)+"*/",
                          item.getLine(item), item.getColumn(item));
      }
      // Close the "_jspService" method and the "JspJavaCode" class
      appendText("  }");
      appendText("}");

      return output.toString();
    } catch (Exception ex) {
      return "";
    }
  }

  private void appendMapped(String text, int line, int column) {
    output.append(text);
    output.append(lineSeparator);

    int c = text.length();
    int i = 0;
    while (i < c) {
      char ch = text.charAt(i);
      if ((ch != '\r') && (ch != '\n')) {
        i++;
        continue;
      }
      lineMappings.add(new Java2Jsp(offset + i, line++, column));
      column = 0;
      // A CR LF or LF CR pair counts as a single line break.
      if (++i < c) {
        char ch2 = text.charAt(i);
        if ((ch == '\r') && (ch2 == '\n'))
          i++;
        else if ((ch == '\n') && (ch2 == '\r'))
          i++;
      }
    }

    lineMappings.add(new Java2Jsp(offset + text.length(), line, column));
    offset += text.length() + lineSeparator.length();
  }

  private void appendText(String text) {
    appendMapped(text, 0, 0);
  }

  private void appendBeanPropertyLine(String code, int line, int column) {
    appendMapped(String.valueOf(code) + " /* line " + line + " col " + column + " */", line, column);
  }

  private void appendUseBeanLine(String code, int line, int column) {
    appendMapped(String.valueOf(code) + " /* line " + line + " col " + column + " */", line, column);
  }

  private void appendExpression(String javaCode, int line, int column) {
    appendText("out.print( ");
    appendMapped(javaCode, line, column);
    appendText("); /* line " + line + " col " + column + " */");
  }

  private void appendText(String text, int line, int column) {
    appendMapped(text, line, column);
  }

  public void addBeanProperty(JspItem property) {
    beanProperties.add(property);
  }

  /**
   * params is read in triples whose first entry is an attribute name and whose second is its
   * value. Both name and property must be present, and the generated statement assigns null to the
   * bean given by name, e.g. name="cart" gives "cart = null;".
   */
  public void addBeanProperty(ArrayList params, int line, int column) {
    String propertyName = null, beanName = null;

    for (int i = 0, c = params.size(); i < c; i += 3) {
      if (params.get(i).toString().equals("name"))
        beanName = (String)params.get(i + 1);
      else if (params.get(i).toString().equals("property"))
        propertyName = (String)params.get(i + 1);
    }

    if (propertyName != null && beanName != null) {
      stripQuotes(propertyName);
      String strippedName = stripQuotes(beanName);

      String tmpStr = String.valueOf(strippedName) + " = null;";

      JspItem item = new JspItem(tmpStr, line, column);
      beanProperties.add(item);
    }
  }

  public void addUseBean(JspItem useBean) {
    useBeans.add(useBean);
  }

  /**
   * Uses the same triple layout: id and class produce a local declaration, e.g. id="cart" with
   * class="shop.Cart" gives "shop.Cart cart;". If either attribute is missing, nothing is added.
   */
  public void addUseBean(ArrayList params, int line, int column) {
    String beanId = null;
    String className = null;

    for (int i = 0, c = params.size(); i < c; i += 3) {
      if (params.get(i).toString().equals("id"))
        beanId = (String)params.get(i + 1);
      else if (params.get(i).toString().equals("class"))
        className = (String)params.get(i + 1);
    }

    if (beanId != null && className != null) {
      beanId = stripQuotes(beanId);
      className = stripQuotes(className);

      String tmpStr = String.valueOf(className) + " " + beanId + ";";

      JspItem item = new JspItem(tmpStr, line, column);
      useBeans.add(item);
    }
  }

  public void addPageDirective(JspItem item) {
    pageDirectives.add(item);
  }

  public void addPageDirective(ArrayList params, int line, int column) {
    // The flag is reset on each call, and the third entry of an import triple is a Dimension whose
    // height and width offset the directive's line and column.
    hasErrorPage = false;
    for (int i = 0, c = params.size(); i < c; i += 3) {
      if (params.get(i).toString().equals("import")) {
        String imports = (String)params.get(i + 1);
        Dimension d = (Dimension)params.get(i + 2);
        if (imports != null) {
          // A comma-separated list gives one import line per entry, e.g. "java.util.*,java.io.*"
          // yields two; the tokens are not trimmed.
          StringTokenizer st = new StringTokenizer(stripQuotes(imports), ",");
          while (st.hasMoreElements()) {
            String tmpStr = String.valueOf("import " + st.nextToken() + ";");
            JspItem item = new JspItem(tmpStr, line + d.height, column + d.width);
            pageDirectives.add(item);
          }
        }
      } else if (params.get(i).toString().equals("isErrorPage")) {
        hasErrorPage = true;
      }
    }
  }

  /**
   * Trims the text, then removes at most one double quote from each end; single quotes are kept.
   */
  private String stripQuotes(String text) {
    text = text.trim();

    if (text.startsWith("\""))
      text = text.substring(1);

    if (text.endsWith("\""))
      text = text.substring(0, text.length() - 1);

    return text;
  }

  /**
   * One collected JSP fragment with its source position; expression marks text that is printed
   * through out.print instead of run as a statement.
   */
  class JspItem {
    private String text;
    private int line;
    private int column;
    private boolean expression;

    static String getText(JspItem item) {
      return item.text;
    }

    static int getLine(JspItem item) {
      return item.line;
    }

    /**
     * Returns the new line; used to move the items of an included page to the include position.
     */
    static int setLine(JspItem item, int line) {
      item.line = line;
      return line;
    }

    static int getColumn(JspItem item) {
      return item.column;
    }

    public boolean isExpression() {
      return this.expression;
    }

    public JspItem(String text, int line, int column, boolean expression) {
      super();
      this.text = stripSuffix(text);
      this.line = line;
      this.column = column;
      this.expression = expression;
    }

    public JspItem(String text, int line, int column) {
      this(text, line, column, false);
    }

    /**
     * Drops one trailing '%' or '/', e.g. "x++;%" becomes "x++;".
     */
    private String stripSuffix(String text) {
      if (text.endsWith("%") || text.endsWith("/"))
        text = text.substring(0, text.length() - 1);

      return text;
    }
  }

  public void addExpression(JspItem expression) {
    scripts.add(expression);
  }

  public void addExpression(String expression, int line, int column) {
    // Marking the item as an expression makes getCompiledPage wrap it in out.print.
    scripts.add(new JspItem(expression, line, column, true));
  }

  public void addScript(JspItem script) {
    scripts.add(script);
  }

  public void addScript(String script, int line, int column) {
    scripts.add(new JspItem(script, line, column));
  }

  public void addDeclaration(JspItem decl) {
    declarations.add(decl);
  }

  public void addDeclaration(String decl, int line, int column) {
    declarations.add(new JspItem(decl, line, column));
  }

  public JspCompiledPage() {
    super();

    // Create Arraylists of embedded JSP elements in this file.
    this.beanProperties = new ArrayList();
    this.scripts = new ArrayList();
    this.declarations = new ArrayList();
    this.useBeans = new ArrayList();
    this.offset = 0;
    this.headerLine = new Integer(0);
  }

  /**
   * Mapping for one generated line: JavaOffset is the output offset where the line ends, before
   * its separator, and JspLine and JspColumn give the JSP position it came from.
   */
  class Java2Jsp {
    public int JavaOffset;
    public int JspLine;
    public int JspColumn;

    Java2Jsp(int javaOffset, int jspLine, int jspColumn) {
      this.JavaOffset = javaOffset;
      this.JspLine = jspLine;
      this.JspColumn = jspColumn;
    }
  }
}
