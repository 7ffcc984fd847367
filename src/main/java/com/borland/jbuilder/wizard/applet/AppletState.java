/*
 * Holds the settings of an applet wizard and turns them into a generated applet class and,
 * optionally, an HTML page that embeds it. assertApplet is the entry point: it finds or creates
 * the Java node, removes any class of the same name, and calls buildClass. buildClass then calls
 * the assert* helpers to add the fields, methods and an optional main to the class. Once the
 * source is committed, assertApplet writes the HTML page through assertHTML and points the
 * project's first run configuration at the new class. The getters and setters fill the shared
 * fields that both outputs read, so they must be set before assertApplet runs.
 */
package com.borland.jbuilder.wizard.applet;

import com.borland.jbuilder.jot.JotAssignment;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotCommentable;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.runtime.AppletRunner;
import com.borland.jbuilder.wizard.common.CharsetUtil;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.JotClassAsserter;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.common.WizardStringFormatter;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Modifier;

/**
 * Builds the class through the inherited asserter helpers and exposes the HTML attributes through
 * the HtmlProperties contract, keeping all wizard input in plain mutable fields.
 */
public class AppletState extends JotClassAsserter implements HtmlProperties {

  /**
   * Reads the global property on every call, so the Swing choice is shared by every AppletState
   * and persists between wizard runs instead of being held per instance.
   */
  public boolean getUsesSwing() {
    return USE_SWING.getBoolean();
  }

  public void setUsesSwing(boolean value) {
    USE_SWING.setBoolean(value);
  }

  /**
   * Chooses between Applet/Frame/AWT imports and JApplet/JFrame/javax.swing output throughout
   * buildClass, assertInit and assertStandalone; defaults to AWT.
   */
  public static final GlobalBooleanProperty USE_SWING =
      new GlobalBooleanProperty("wizards.applet", "useSwing", false);

  /**
   * Persisted by setUseOutputDir, though getUseOutputDir below does not read it.
   */
  public static final GlobalBooleanProperty USE_OUTPUT_DIR =
      new GlobalBooleanProperty("wizards.applet", "useOutputDir", true);

  // Environment-level
  private WizardHost host;
  /**
   * jbProject is set only when project is a JBProject; buildClass skips all class generation when
   * it is null, and the path and source lookups dereference it directly.
   */
  private Project project;
  private JBProject jbProject;
  // Assertion results
  private Url classUrl;
  /**
   * Set by assertApplet before lookup; classUrl receives the same value only after a successful
   * build and commit.
   */
  private Url javaFileUrl;

  // Project properties
  private String packageName;
  private String basePath;

  // Class state
  private boolean hasHeader;
  private String className;
  private boolean hasStdMethods;
  /**
   * Each row is expected to have at least five columns (see the index comments in buildClass);
   * rows whose name, type or variable name is blank are skipped everywhere.
   */
  private String parameters[][];
  private boolean hasMain;

  // HTML file state
  private boolean hasHtmlPage = true;
  private int hSpace;
  private int vSpace;
  private int width;
  private int height;
  private String align;
  private String codebase;
  private String appletName;
  private String pageTitle;
  /**
   * Raised by setClassName whenever the class name changes, since the HTML file name is derived
   * from it.
   */
  private boolean needsHtmlOverwriteCheck;

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getPageTitle() {
    return pageTitle;
  }

  public void setPageTitle(String pageTitle) {
    this.pageTitle = pageTitle;
  }

  public String getAppletName() {
    return appletName;
  }

  public void setAppletName(String appletName) {
    this.appletName = appletName;
  }

  public String getCodebase() {
    return codebase;
  }

  public void setCodebase(String codebase) {
    this.codebase = codebase;
  }

  public String getAlign() {
    return align;
  }

  public void setAlign(String align) {
    this.align = align;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getHSpace() {
    return hSpace;
  }

  public void setHSpace(int hSpace) {
    this.hSpace = hSpace;
  }

  public int getVSpace() {
    return vSpace;
  }

  public void setVSpace(int vSpace) {
    this.vSpace = vSpace;
  }

  public boolean getNeedsHtmlOverwriteCheck() {
    return this.needsHtmlOverwriteCheck;
  }

  public void setNeedsHtmlOverwriteCheck(boolean value) {
      this.needsHtmlOverwriteCheck = value;
  }

  /**
   * Returns true without reading USE_OUTPUT_DIR, so getHtmlFilePath always writes the page into
   * the project's output path.
   */
  public boolean getUseOutputDir() {

    return true;
  }

  /**
   * Only stores the global value; the getter above does not use it.
   */
  public void setUseOutputDir(boolean value) {
    USE_OUTPUT_DIR.setBoolean(value);
  }

  public boolean getHasHtmlPage() {
    return hasHtmlPage;
  }

  public void setHasHtmlPage(boolean hasHtmlPage) {
    this.hasHtmlPage = hasHtmlPage;
  }

  public boolean getHasStdMethods() {
    return hasStdMethods;
  }

  public void setHasStdMethods(boolean hasStdMethods) {
    this.hasStdMethods = hasStdMethods;
  }

  public String[][] getParameters() {
    return parameters;
  }

  public void setParameters(String parameters[][]) {
    this.parameters = parameters;
  }

  public boolean getHasMain() {
    return hasMain;
  }

  public void setHasMain(boolean hasMain) {
    this.hasMain = hasMain;
  }

  public boolean getHasHeader() {
    return hasHeader;
  }

  public void setHasHeader(boolean hasHeader) {
    this.hasHeader = hasHeader;
  }

  public String getBasePath() {
    return basePath;
  }

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public String getClassName() {
    return className;
  }

  /**
   * Changing the name changes the HTML file name as well, so callers are told to recheck for an
   * existing page.
   */
  public void setClassName(String name) {
    this.className = name;
    this.needsHtmlOverwriteCheck = true;
    
  }

  /**
   * Writes the HTML page when add is true and reports failures in an error dialog; with add false
   * it does nothing and returns true, so a disabled page never counts as a failure.
   */
  public boolean assertHTML(boolean add)  throws Exception {

    if (add) {

      //
      // Write template HTML applet page.
      //

      String fileName = this.getHtmlFilePath();
      File htmlFile = new File(fileName);

      // Reuses an existing project node for this URL so its buffer is overwritten; otherwise a
      // fresh html node is created and its buffer loaded before writing.
      Url url = new Url(htmlFile);
      HTMLFileNode hfn = (HTMLFileNode)project.findNode(url);
      if (hfn == null) {
        hfn = (HTMLFileNode)project.createFileNode("html");
        hfn.getBuffer();
      }
      hfn.setParent(project);

      if (hfn != null) {
        if (this.verifyFilePath(htmlFile)) {
          // Writes in the project's configured charset, which is the same charset the meta tag
          // below declares when it is a custom one.
          PrintWriter out =
            new PrintWriter(new OutputStreamWriter( 
              hfn.getOutputStream(), CharsetUtil.getEncoding(project)));

          out.println("<html>");

          out.println("<head>");

          // write out the content-type
          if (CharsetUtil.isCustomEncoding(project))
            out.println("<meta http-equiv=\"Content-Type\" content=" + CharsetUtil.quotedContentType("text/html", project) + ">");

          out.println("<title>");
          out.println(pageTitle);
          out.println("</title>");
          out.println("</head>");
          out.println("<body>");

          // Visible text names the fully qualified class; an empty package gives just the class
          // name, e.g. "MyApplet", while package "a.b" gives "a.b.MyApplet".
          out.println(
            (packageName.length() == 0 ? "" : packageName + ".") + className + " " + AppletStrings.getString(73) + "<br>");
          out.println("<applet");

          out.println("  codebase"
                      + " = "
                      + WizardStringFormatter.encode(codebase));

          // The code attribute needs the package-qualified class file name, e.g. package "a.b" and
          // class "MyApplet" give "a.b.MyApplet.class".
          String runtimeClassName;
          if (packageName == null || packageName.length() <= 0) {
            runtimeClassName = className;
          }
          else {
            runtimeClassName = packageName + '.' + className;
          }

          out.println("  code"
                      + "     = "
                      + WizardStringFormatter.encode(runtimeClassName + ".class"));
          out.println("  name"
                      + "     = "
                      + WizardStringFormatter.encode(appletName));
          out.println("  width" + "    = \"" + width + '"');
          out.println("  height" + "   = \"" + height + '"');
          // The hspace attribute is written from hSpace and vspace from vSpace.
          out.println("  hspace" + "   = \"" + hSpace + '"');
          out.println("  vspace" + "   = \"" + vSpace + '"');
          out.println("  align" + "    = \"" + align + '"');
          out.println(">");

          // Only rows with a non-blank name, type and variable name become param tags, which keeps
          // the page consistent with the fields and getParameterInfo entries generated in
          // buildClass; the value written is the row's default column.
          if (parameters != null && parameters.length > 0) {
            for (int i = 0; i < parameters.length; i++) {

              if (parameters[i][0] != null && parameters[i][0].trim().length() > 0
                  && parameters[i][1] != null && parameters[i][1].trim().length() > 0
                  && parameters[i][3] != null && parameters[i][3].trim().length() > 0) {
                out.println("<param name = "
                            + WizardStringFormatter.encode(parameters[i][0])
                            + " value = "
                            + WizardStringFormatter.encode(parameters[i][4])
                            + ">");
              }
            }
          }

          out.println("</applet>");
          out.println("</body>");
          out.println("</html>");
          // The writer must be closed, flushing the text into the node's buffer, before saveAs
          // stores that buffer to the URL.
          out.close();
          hfn.saveAs(url);
          return true;
        } else
          javax.swing.JOptionPane.showMessageDialog(
            this.host.getDialogParent(),
            AppletStrings.getString(41)+htmlFile.getName(),
            AppletStrings.getString(30),
            javax.swing.JOptionPane.ERROR_MESSAGE, null);
      } else
        javax.swing.JOptionPane.showMessageDialog(this.host.getDialogParent(),
          url.toString()+AppletStrings.getString(42),
          AppletStrings.getString(30),
          javax.swing.JOptionPane.ERROR_MESSAGE, null);
      // Reached after either error dialog; the page is not written.
      return false;
    } else
      return true;
  }

  /**
   * Derives the page path from the simple class name; the non-output-dir branch is unreachable
   * while getUseOutputDir returns true.
   */
  String getHtmlFilePath() {
    String name = ClassNameUtil.getClassName(className);
    String path;
    boolean useDir = getUseOutputDir();
    if (useDir) {
      path = jbProject.getPaths().getOutPath().getFileObject().getAbsolutePath();
    }
    else {
      // Appends the package as directories, e.g. basePath "/src" and package "a.b" give "/src/a/b"
      // on a slash-separated system.
      String aPath = basePath;
      if(packageName.length() > 0)
        aPath = basePath + File.separatorChar + packageName.replace('.', File.separatorChar);
      path = aPath;
    }
    return ClassNameUtil.getFile(path, name, ".html");
  }

  /**
   * Adds a main method that lets the applet run in its own window, with isStandalone set so
   * getParameter falls back to system properties; nothing is added when add is false.
   */
  public void assertStandalone(boolean add, JotSourceFile file, String comment) throws Exception {
    if (!add)
      return;

    String classname = ClassNameUtil.getClassName(className);

    // main is null when assertMethodMain does not produce a new method, and then no body is
    // generated.
    JotMethodSource main = assertMethodMain(add, comment);
    if (main != null) {
      JotCodeBlock codeBlock = main.getCodeBlock();
      codeBlock.addStatement(null, false, classname + " applet = new " + classname + "()");
      // Must be set before init runs, since the generated init reads parameters through
      // getParameter, which checks isStandalone.
      codeBlock.addStatement(null, false, "applet.isStandalone = true");
      if (getUsesSwing()) {
        codeBlock.addStatement(null, false, "JFrame frame = new JFrame()");
        codeBlock.addComment(null, false, 1, "EXIT_ON_CLOSE == 3");
        codeBlock.addStatement(null, false, "frame.setDefaultCloseOperation(3);");
      } else {
        // AWT branch: declares the frame, then assigns it separately so that the anonymous-class
        // form below can attach overrides to the new expression.
        String WINDOW_DECLARATION;
  
        WINDOW_DECLARATION = "Frame";
    
          codeBlock.addVariableDeclaration(null, false, WINDOW_DECLARATION, "frame");
  
        String intro = "new " + WINDOW_DECLARATION + "()";
  
        // with anonymous event adapters, the new Frame gets a class body
        if (JotCodeGen.getEventAdapterType() == 1)
          intro += JotCodeGen.getContinuedBraces(codeBlock.getIndentLevel());
  
        JotAssignment frameExpr = codeBlock.addAssignment(null, false, "frame", intro);
  
        // With anonymous event adapters, window closing is handled by overriding
        // processWindowEvent in the anonymous Frame subclass, which calls System.exit on
        // WINDOW_CLOSING.
        if (JotCodeGen.getEventAdapterType() == 1) {
          JotNew _new = frameExpr.getRHS().getNew();
          if (_new != null) {
            JotClass jc = _new.getAnonymousClass();
            if (jc instanceof JotClassSource) {
              JotClassSource anonymousClass = (JotClassSource) jc;
              JotMethodSource mcs = anonymousClass.addMethod(null, false, "void", "processWindowEvent");
              mcs.addParameter(null, false, "WindowEvent", "e");
              mcs.setModifiers(Modifier.PROTECTED);
              JotCodeBlock cb = mcs.getCodeBlock();
              cb.addStatement(null, false, "super.processWindowEvent(e)");
              cb.addIfStatement(null, false, "e.getID() == WindowEvent.WINDOW_CLOSING")
                .getCodeBlock().addStatement(null, false, "System.exit(0)");
  
              // setTitle override
              JotMethodSource stsv = anonymousClass.addMethod(null, false, "void", "setTitle");
              // The setTitle override enables window events; processWindowEvent only receives them
              // once they are enabled, and main calls frame.setTitle below, which turns them on.
              stsv.addParameter(null, false, "String", "title");
              stsv.setModifiers(Modifier.PUBLIC | Modifier.SYNCHRONIZED);
              cb = stsv.getCodeBlock();
              cb.addStatement(null, false, "super.setTitle(title)");
              cb.addStatement(null, false, "enableEvents(AWTEvent.WINDOW_EVENT_MASK)");
            }
          }
        }
      }
  
      // The title text comes from the wizard's string table, so a title changed there changes
      // every generated main.
      codeBlock.addStatement(null, false, "frame.setTitle(\"" + AppletStrings.getString(72) + "\")");
  
      // A JFrame takes children through its content pane, while an AWT Frame accepts them
      // directly.
      if (getUsesSwing()) {
        codeBlock.addStatement(null, false, "frame.getContentPane().add(applet, BorderLayout.CENTER)");
      } else {
        codeBlock.addStatement(null, false, "frame.add(applet, BorderLayout.CENTER)");
  
      }
      codeBlock.addStatement(null, false, "applet.init()");
      codeBlock.addStatement(null, false, "applet.start()");
      // The height gets 20 extra pixels, presumably to allow for the window title bar; with the
      // defaults 400 x 300 this emits frame.setSize(400,320).
      codeBlock.addMethodCall(null, false, "frame.setSize", width + "," + (height + 20));
      // Centres the frame on the screen; on a 1280 x 1024 screen a 400 x 320 frame is placed at
      // (440, 352).
      codeBlock.addStatement(null, false, "Dimension d = Toolkit.getDefaultToolkit().getScreenSize()");
      codeBlock.addStatement(null, false, "frame.setLocation((d.width - frame.getSize().width) / 2, (d.height - frame.getSize().height) / 2)");
      codeBlock.addStatement(null, false, "frame.setVisible(true)");
      
    }
  }

  /**
   * Ensures getAppletInfo returns info: a newly asserted method gets a single return, while an
   * existing declaration has every statement starting with "return" removed and a new return
   * appended.
   */
  public JotMethodSource assertGetInfoMethod(boolean add, int lsType, String info, String comment) {

    JotMethodSource m = assertMethod(add, "String", "getAppletInfo", "", lsType, comment);
    if (m != null)
      m.getCodeBlock().addStatement(null, false, "return " + WizardStringFormatter.encode(info));
    else {
      m = getDeclaredMethod("getAppletInfo", "");
      if (m != null) {
        JotCodeBlock cb = m.getCodeBlock();
        JotStatement smts[] = cb.getStatements();
        // The statements are read into an array before any removal, so deleting from the block
        // while looping does not skip entries.
        for (int i = 0; i < smts.length; i++) {
          JotStatement st = smts[i];
          if (st.getText().startsWith("return"))
            cb.removeStatement(st);
        }
        cb.addStatement(null, false, "return " + WizardStringFormatter.encode(info));
      }
    }
    return m;
  }

  /**
   * The generated method returns the system property when standalone and the applet parameter
   * otherwise, falling back to def in both cases; the second line is indented one continuation
   * level.
   */
  public void assertGetParameter(boolean add, int lsType, String comment) {
    JotMethodSource m = assertMethod(add, "String", "getParameter", "String key,String def", Modifier.PUBLIC, comment);
    if (m != null) {
      JotCodeBlock cb = m.getCodeBlock();
      cb.addStatement(
        null, false,
        "return isStandalone ? System.getProperty(key, def) :\n" +
        JotCodeGen.getIndent(JotCodeGen.addContinuedOffset(cb.getIndentLevel())) +
        "(getParameter(key) != null ? getParameter(key) : def)");
    }
  }

  /**
   * Generates getParameterInfo, which returns a String[][] of name, type and description for each
   * usable parameter row, or null when there is none.
   */
  public void assertGetParameterInfo(boolean add, int lsType, String comment) {
    JotMethodSource m = assertMethod(add, "String[][]", "getParameterInfo", "", Modifier.PUBLIC, comment);
    if (m != null) {
      JotCodeBlock cb = m.getCodeBlock();
      // Rows sit one continuation plus one brace level deeper than the statement, so they indent
      // inside the braces that enclose them.
      int baseIndentLevel =
        JotCodeGen.addContinuedOffset(
          JotCodeGen.addContinuedBraceOffset(cb.getIndentLevel()));
      String baseindent = JotCodeGen.getIndent(baseIndentLevel);

      if (parameters != null && parameters.length > 0) {
        // a[1][0] - name
        // a[1][1] - type
        // a[1][2] - comment
        // a[1][3] - variable name
        // a[1][4] - default value
        String parraylist = "";
        // The same validity test as assertHTML and buildClass, so each row appears in the page,
        // the fields and this table together or not at all.
        for (int i = 0; i < parameters.length; i++) {

          if (parameters[i][0] != null && parameters[i][0].trim().length() > 0
              && parameters[i][1] != null && parameters[i][1].trim().length() > 0
              && parameters[i][3] != null && parameters[i][3].trim().length() > 0) {
            String desc = "";
            if (parameters[i][2] != null && parameters[i][2].trim().length() > 0)
              desc = parameters[i][2];
            // Each row becomes one line of three encoded strings; an empty description is written
            // as an encoded empty string, and the trailing comma after the last row is legal in a
            // Java array initializer.
            parraylist += baseindent
                          + "{" + WizardStringFormatter.encode(parameters[i][0]) + ", "
                                + WizardStringFormatter.encode(parameters[i][1]) + ", "
                                + WizardStringFormatter.encode(desc) + "},"
                                + "\n";
          }
        }
        // Parameters may exist yet all be blank, which leaves parraylist empty and produces the
        // same return null as having no rows.
        if (parraylist.length() > 0) {
          // Recomputed without the brace offset so the enclosing braces line up one continuation
          // level under the declaration.
          baseIndentLevel =
            JotCodeGen.addContinuedOffset(cb.getIndentLevel());
          baseindent = JotCodeGen.getIndent(baseIndentLevel);
          cb.addStatement(
            null, false, true,
            "String[][] pinfo = \n" +
            baseindent + "{\n" +
            parraylist +
            baseindent + "}");

          cb.addStatement(null, false, "return pinfo");
        } else
          cb.addStatement(null, false, "return null");
      } else
        cb.addStatement(null, false, "return null");
    }
  }

  /**
   * Creates the private jbInit method declared to throw Exception, which the generated init calls
   * inside a try block.
   */
  public void assertInit(boolean add, String comment) {

    JotMethodSource m = assertMethod(add, "void", "jbInit", "", Modifier.PRIVATE, comment);
    if (m != null) {
      m.addThrowSpecifier(null, false, "Exception");
      JotCodeBlock cb = m.getCodeBlock();
      if (getUsesSwing()) {
        // Only the Swing variant sizes itself in jbInit, e.g. emitting this.setSize(new
        // Dimension(400,300)) with the defaults.
        cb.addMethodCall(null, false, "this.setSize", "new Dimension(" + String.valueOf(width) + "," + String.valueOf(height) + ")");
      }
    }
  }

  /**
   * Generates the applet source, commits it, and on success writes the HTML page, sets the default
   * package and run configuration, and shows the new node; each failure shows an error dialog and
   * returns false.
   */
  public boolean assertApplet() throws Exception {
    boolean add = false;
    JotClass jc = null;
    JotSourceFile file = null;
    String fileName = getJavaFilePath();
    Object previous = null;
    File classFile = new File(fileName);
    // Stored in the field because it later becomes classUrl on success.
    javaFileUrl = new Url(classFile);

    JavaFileNode jfn = (JavaFileNode)project.getNode(javaFileUrl);
    jfn.setParent(ProjectUtil.getSuggestedParent(
      project,
      packageName));
    if (jfn == null) {
      javax.swing.JOptionPane.showMessageDialog(this.host.getDialogParent(),
        AppletStrings.getString(19),
        AppletStrings.getString(30),
        javax.swing.JOptionPane.ERROR_MESSAGE, null);
      return false;
    }

    // An existing class with the same name is located in the already-parsed source file, if the
    // project holds one.
    if (jfn != null) { // Look for an existing source file.
      file = jbProject.getJotPackages().getSourceFile(jfn.getUrl());
      if (file != null) {
        jc = file.getClass(className);
      }
    }
    // When the file already exists or already declares the class, add becomes true and the old
    // class is removed, so buildClass regenerates it in place and skips adding imports.
    if (classFile.exists() || jc != null) { // Class already exists
      add = true;
      if (jc != null) {
        file.removeClass(jc);
      }
    }
    if (jfn == null)
      jfn = (JavaFileNode)project.createFileNode("java");

    if (jfn != null) {
      // Looked up again because the class may have just been removed from this source file.
      JotSourceFile f = jbProject.getJotPackages().getSourceFile(jfn.getUrl());
      if (f != null) {
        // The class is built when it is absent, or when add is true and its old declaration was
        // just removed above.
        if ((f.getClass(className) == null) || (add)) {
          if (buildClass(f, add)) {
            if (this.verifyFilePath(classFile)) {
              // The generated source is committed before the HTML page is written, and
              // assertHTML's result is ignored, so a failed page still returns true.
              this.commitAndRelease();
              this.assertHTML(hasHtmlPage);
              ProjectUtil.setDefaultPackageName(project, packageName);
              // Makes the first run configuration launch the new class with the applet runner,
              // using its package-qualified name.
              project.setProperty(
                "runtime.0",
                RunConfiguration.RUNNABLE_TYPE.getPropertyName(),
                "com.borland.jbuilder.runtime.AppletRunner");
              project.setProperty(
                "runtime.0", AppletRunner.CLASS.getPropertyName(),
                ClassNameUtil.buildName(packageName, className));
              classUrl = javaFileUrl;
              host.getBrowser().setActiveNode(jfn, true);
              host.getBrowser().getProjectView().refreshTree();
              return true;
            } else
              javax.swing.JOptionPane.showMessageDialog(this.host.getDialogParent(),
                AppletStrings.getString(41)+classFile.getName(),
                AppletStrings.getString(30),
                javax.swing.JOptionPane.ERROR_MESSAGE, null);
          } else
            javax.swing.JOptionPane.showMessageDialog(this.host.getDialogParent(),
              f.getClass(className).getName()+AppletStrings.getString(40),
              AppletStrings.getString(30),
              javax.swing.JOptionPane.ERROR_MESSAGE, null);
        } else
          javax.swing.JOptionPane.showMessageDialog(this.host.getDialogParent(),
            f.getClass(className).getName()+AppletStrings.getString(45),
            AppletStrings.getString(30),
            javax.swing.JOptionPane.ERROR_MESSAGE, null);
      } else
        javax.swing.JOptionPane.showMessageDialog(this.host.getDialogParent(),
          f.getName()+AppletStrings.getString(43),
          AppletStrings.getString(30),
          javax.swing.JOptionPane.ERROR_MESSAGE, null);
    } else
      javax.swing.JOptionPane.showMessageDialog(this.host.getDialogParent(),
        file.getName()+AppletStrings.getString(44),
        AppletStrings.getString(30),
        javax.swing.JOptionPane.ERROR_MESSAGE, null);
    // Reached after any error dialog.
    return false;
  }

  /**
   * Builds the source file path from basePath plus the package directories and the simple class
   * name with ".java".
   */
  String getJavaFilePath() {

    String name = ClassNameUtil.getClassName(className);

    String path = basePath;
    if(packageName.length() > 0)
        path = basePath+ File.separatorChar + packageName.replace('.', File.separatorChar);

    return ClassNameUtil.getFile(path, name, ".java");
  }

  public WizardHost getHost() {
    return host;
  }

  /**
   * Returns false only when the parent directory is missing and mkdirs cannot create it; an
   * existing directory needs no work.
   */
  public boolean verifyFilePath(File f) {
    File dir = new File(f.getParent());
    if (dir == null || dir.exists() || dir.mkdirs())
      ;
    else
      return false;
    return true;
  }

  /**
   * Fills the source file with the applet class; nested is true when regenerating into an existing
   * file, and then imports are not added again. Returns false when no class was added or there is
   * no JBProject.
   */
  private boolean buildClass(JotSourceFile file, boolean nested) throws Exception {

    String name = ClassNameUtil.getClassName(className);

    if (packageName != null && packageName.length() > 0) {
      file.setPackage(packageName);
    }

    // Imports are added only to a new file, since an existing one keeps the imports it already
    // has.
    if (nested == false) {
      file.addImport("java.awt.*");
      file.addImport("java.awt.event.*");
      file.addImport("java.applet.*");
      if (getUsesSwing())
        file.addImport("javax.swing.*");
    }

    JotClassSource jcs = file.addClass(null, false, name, false);
    if (jcs != null && jbProject != null) {
      // The following assert* calls run after the asserter is pointed at the new class and the
      // project's packages.
      setSource(jbProject.getJotPackages(), jcs);

      assertModifiers(Modifier.PUBLIC);
      // The superclass follows the Swing choice: JApplet for Swing, Applet for AWT.
      String sname = "Applet";
      if (getUsesSwing())
        sname = "JApplet";
      assertSuperclass(sname);
      if (!getUsesSwing()) {
      }

      // isStandalone starts false and only the generated main sets it true, which switches
      // getParameter to system properties.
      assertField(true, "boolean", "isStandalone", 0).setInitializer("false");

      if (parameters != null && parameters.length > 0) {
        // a[1][0] - name
        // a[1][1] - type
        // a[1][2] - comment
        // a[1][3] - variable name
        // a[1][4] - default value
        for (int i = 0; i < parameters.length; i++) {
          if (parameters[i][0] != null && parameters[i][0].trim().length() > 0
              && parameters[i][1] != null && parameters[i][1].trim().length() > 0
              && parameters[i][3] != null && parameters[i][3].trim().length() > 0) {

            // "hex int" is not a Java type, so it is declared as int; its init code parses with
            // radix 16 instead.
            assertField(true,
                        parameters[i][1].equals("hex int") ? "int" : parameters[i][1],
                        parameters[i][3],
                        0);
          }
        }
      }

      // getParameter is generated before init because init's body calls it for every parameter.
      assertGetParameter(true, Modifier.PUBLIC, AppletStrings.getString(11));

      assertConstructor(true, "", Modifier.PUBLIC, AppletStrings.getString(8));

      JotMethodSource m = assertMethod(true, "void", "init", "", Modifier.PUBLIC, AppletStrings.getString(13));

      if (m != null) {
        JotCodeBlock cb = m.getCodeBlock();

        if (parameters != null && parameters.length > 0) {
          // a[1][0] - name
          // a[1][1] - type
          // a[1][2] - comment
          // a[1][3] - variable name
          // a[1][4] - default value
          for (int i = 0; i < parameters.length; i++) {
            if (parameters[i][0] != null && parameters[i][0].trim().length() > 0
                && parameters[i][1] != null && parameters[i][1].trim().length() > 0
                && parameters[i][3] != null && parameters[i][3].trim().length() > 0) {
              // Each supported type gets its own try block so a bad value for one parameter only
              // prints a stack trace and does not stop the others; a type outside this list gets a
              // field but no init code.
              String ptype = parameters[i][1];
              if (ptype.equals("String")) {
                // Surrounding quotes are stripped before encoding, e.g. a default of "\"red\""
                // becomes red, so it is not quoted twice.
                if (parameters[i][4].startsWith("\"") &&
                    parameters[i][4].endsWith("\"")) {
                  parameters[i][4] = parameters[i][4].substring(1, parameters[i][4].length() - 1);
                }
                JotTry jt = cb.addTryStatement(null, false, "Exception", "e");
                jt.getCodeBlock().addStatement(
                  null, false,
                  parameters[i][3] + " = " +
                  "this.getParameter(" +
                  WizardStringFormatter.encode(parameters[i][0]) + ", " +
                  WizardStringFormatter.encode(parameters[i][4]) +
                  ");");
                jt.getCatches()[0].getCodeBlock().addStatement(null, false, "e.printStackTrace();");
              } else if (ptype.equals("int") || ptype.equals("hex int")) {
                // Empty numeric defaults become "0" so the parse has a valid fallback; the default
                // is written back into the row, which assertHTML later writes as the param value.
                if (parameters[i][4].length() == 0)
                  parameters[i][4] = "0";

                JotTry jt = cb.addTryStatement(null, false, "Exception", "e");
                jt.getCodeBlock().addStatement(
                  null, false,
                  parameters[i][3] + " = " +
                  "Integer.parseInt(" +
                  "this.getParameter(" +
                  WizardStringFormatter.encode(parameters[i][0]) + ", " +
                  WizardStringFormatter.encode(parameters[i][4]) +
                  (ptype.equals("hex int") ? "),16);" : "));"));
                jt.getCatches()[0].getCodeBlock().addStatement(null, false, "e.printStackTrace();");
              } else if (ptype.equals("boolean")) {
                // An empty boolean default becomes "false"; Boolean.valueOf treats any string
                // other than "true" (ignoring case) as false.
                if (parameters[i][4].length() == 0)
                  parameters[i][4] = "false";
                JotTry jt = cb.addTryStatement(null, false, "Exception", "e");
                jt.getCodeBlock().addStatement(
                  null, false,
                  parameters[i][3] + " = " +
                  "Boolean.valueOf(" +
                  "this.getParameter(" +
                  WizardStringFormatter.encode(parameters[i][0]) + ", " +
                  WizardStringFormatter.encode(parameters[i][4]) +
                  ")).booleanValue();");
                jt.getCatches()[0].getCodeBlock().addStatement(null, false, "e.printStackTrace();");
              } else if (ptype.equals("short")) {
                if (parameters[i][4].length() == 0)
                  parameters[i][4] = "0";

                JotTry jt = cb.addTryStatement(null, false, "Exception", "e");
                // short values are parsed as int and then cast, so out-of-range input wraps
                // instead of throwing.
                jt.getCodeBlock().addStatement(
                  null, false,
                  parameters[i][3] + " = " +
                  "(short) Integer.parseInt(" +
                  "this.getParameter(" +
                  WizardStringFormatter.encode(parameters[i][0]) + ", " +
                  WizardStringFormatter.encode(parameters[i][4]) +
                  "));");
                jt.getCatches()[0].getCodeBlock().addStatement(null, false, "e.printStackTrace();");
              } else if (ptype.equals("long")) {
                if (parameters[i][4].length() == 0)
                  parameters[i][4] = "0";

                JotTry jt = cb.addTryStatement(null, false, "Exception", "e");
                jt.getCodeBlock().addStatement(
                  null, false,
                  parameters[i][3] + " = " +
                  "Long.parseLong(" +
                  "this.getParameter(" +
                  WizardStringFormatter.encode(parameters[i][0]) + ", " +
                  WizardStringFormatter.encode(parameters[i][4]) +
                  "));");
                jt.getCatches()[0].getCodeBlock().addStatement(null, false, "e.printStackTrace();");
              } else if (ptype.equals("float")) {
                if (parameters[i][4].length() == 0)
                  parameters[i][4] = "0";

                JotTry jt = cb.addTryStatement(null, false, "Exception", "e");
                jt.getCodeBlock().addStatement(
                  null, false,
                  parameters[i][3] + " = " +
                  "Float.valueOf(" +
                  "this.getParameter(" +
                  WizardStringFormatter.encode(parameters[i][0]) + ", " +
                  WizardStringFormatter.encode(parameters[i][4]) +
                  ")).floatValue();");
                jt.getCatches()[0].getCodeBlock().addStatement(null, false, "e.printStackTrace();");
              } else if (ptype.equals("double")) {
                if (parameters[i][4].length() == 0)
                  parameters[i][4] = "0";

                JotTry jt = cb.addTryStatement(null, false, "Exception", "e");
                jt.getCodeBlock().addStatement(
                  null, false,
                  parameters[i][3] + " = " +
                  "Double.valueOf(" +
                  "this.getParameter(" +
                  WizardStringFormatter.encode(parameters[i][0]) + ", " +
                  WizardStringFormatter.encode(parameters[i][4]) +
                  ")).doubleValue();");
                jt.getCatches()[0].getCodeBlock().addStatement(null, false, "e.printStackTrace();");
              }
            }
          }
        }
        // jbInit is called last in init, after all parameter fields have been read.
        JotTry jt = cb.addTryStatement(null, false, "Exception", "e");
        jt.getCodeBlock().addMethodCall(null, false, "jbInit", "");
        jt.getCatches()[0].getCodeBlock().addMethodCall(null, false, "e.printStackTrace", "");
      }

      assertInit(true, AppletStrings.getString(14));

      // start, stop and destroy are only generated when the standard-methods option is on.
      m = assertMethod(hasStdMethods, "void", "start", "", Modifier.PUBLIC, AppletStrings.getString(16));

      m = assertMethod(hasStdMethods, "void", "stop", "", Modifier.PUBLIC, AppletStrings.getString(17));

      m = assertMethod(hasStdMethods, "void", "destroy", "", Modifier.PUBLIC, AppletStrings.getString(9));

      // Always asserted, since assertGetInfoMethod both adds a new method and rewrites an existing
      // one's return.
      m = assertGetInfoMethod(true, Modifier.PUBLIC, AppletStrings.getString(69), AppletStrings.getString(10));

      assertGetParameterInfo(true, Modifier.PUBLIC, AppletStrings.getString(12));

      // Runs with the hasMain flag, so no main is added unless the option is set.
      assertStandalone(hasMain, file, AppletStrings.getString(15));
      if (getUsesSwing()) {
        // static initializer with commented-out look-and-feel choices
        JotCodeBlock cb = jcs.addInitBlock(null, false, Modifier.STATIC);
        // The look-and-feel calls are emitted as comments inside a try block, so the static block
        // has no effect until a user uncomments one.
        JotTry t = cb.addTryStatement(null, false, "Exception", "e");
        JotCommentable c = t.getCodeBlock();
        c.addComment(null, false, 1, "UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());");
        c.addComment(null, false, 1, "UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());");
        // Adds a comment to the class that is positioned relative to the new static block.
        jcs.addComment(cb, true, 1, AppletStrings.getString(18));
      }

      // Header comments are generated only when the option is on, and the choice is then saved to
      // the shared class-wizard property for later wizards.
      if(hasHeader)
        ProjectUtil.generateHeaderComments(project,file);
      BasicClassWizard.CLASSWIZARD_HEADERS.setBoolean(hasHeader);
      return true;
    }
    return false;
  }

  /**
   * Seeds wizard defaults from the project: package, base path, a unique class name, and fixed
   * HTML attributes.
   */
  public AppletState(Project project, WizardHost wh) {
    super(null, null);
    this.host = wh;
    this.project = project;
    if(project instanceof JBProject)
    this.jbProject = (JBProject)project;

    // The base path depends on the package, so the package is read first.
    this.packageName = ProjectUtil.getPackageName(project);
    this.basePath = ProjectUtil.getBasePath(project, packageName);
    // The class name is a string-table prefix followed by an id that is unique among ".java" files
    // with that prefix in the package directory.
    this.className = AppletStrings.getString(71)+
                     ProjectUtil.getUniqueFileNameID(project, basePath+File.separator+packageName.replace('.', File.separatorChar),
      AppletStrings.getString(71),".java");

    this.hasHeader = BasicClassWizard.CLASSWIZARD_HEADERS.getBoolean();
    this.hasStdMethods = false;
    // Zero rows, so a wizard that adds no parameters generates no parameter fields, init code or
    // param tags.
    this.parameters = new String[0][5];
    this.hasMain = false;
    this.hasHtmlPage = true;
    this.hSpace = 0;
    this.vSpace = 0;
    // These defaults feed the page's width and height, the Swing jbInit size and the standalone
    // frame size.
    this.width = 400;
    this.height = 300;
    this.align = AppletStrings.getString(68);
    this.codebase = ".";
    this.appletName = AppletStrings.getString(70);
    this.pageTitle = AppletStrings.getString(74);

  }
}
