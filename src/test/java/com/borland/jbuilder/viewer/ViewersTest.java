package com.borland.jbuilder.viewer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JEditorPane;
import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * The viewers of class files, Javadoc, HTML pages and XSLT transforms.
 */
public class ViewersTest extends TestCase
{
  private Browser browser;
  private File dir;
  private JBProject project;

  public ViewersTest(String name)
  {
    super(name);
  }

  /**
   * Each test gets its own "viewers" folder and project, opened in the browser and closed again in
   * tearDown.
   */
  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    dir = ProjectTestSupport.newDir("viewers");
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
  }

  protected void tearDown() throws Exception
  {
    ProjectTestSupport.close(browser, project);
  }

  /**
   * Depth-first search for the first JEditorPane, or null if there is none. A subtree that holds
   * one is searched twice: once to test it and once to return the pane.
   */
  private static JEditorPane pane(Container c)
  {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component child = c.getComponent(i);
      if (child instanceof JEditorPane)
        return (JEditorPane)child;
      if (child instanceof Container && pane((Container)child) != null)
        return pane((Container)child);
    }
    return null;
  }

  /** Opens the file in the viewer with that title; gives the text its editor pane shows. */
  private String show(String path, final String title) throws Exception
  {
    // If no viewer has the given title, the active viewer stays the one the browser chose.
    final FileNode node = project.getNode(new Url(new File(dir, path)));
    final String[] text = new String[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
          NodeViewer[] viewers = browser.getViewers(node);
          for (int i = 0; i < viewers.length; i++)
            if (viewers[i].getViewerTitle().equals(title))
              browser.setActiveViewer(node, viewers[i], true);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // the HTML viewers load their page on the event thread
    for (int tries = 0; tries < 50; tries++) {
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          JEditorPane pane = pane((Container)browser.getActiveViewer(node).getViewerComponent());
          text[0] = pane == null ? null : pane.getText();
        }
      });
      // An HTML pane whose body is still empty counts as not yet loaded.
      if (text[0] != null && text[0].indexOf("<body>\n  </body>") < 0 && text[0].length() > 0)
        break;
      Thread.sleep(100);
    }
    return text[0];
  }

  public void testClassFileShowsAsItsStubSource() throws Exception
  {
    File src = ProjectTestSupport.write(dir, "gen/p/Hello.java", "package p;\n"
        + "public class Hello extends Thread implements Cloneable {\n"
        + "  public static final int COUNT = 3;\n  protected String name;\n"
        + "  public Hello(int start) {}\n"
        + "  public String greet(String who, int times) throws java.io.IOException { return who; }\n}\n");
    // javac returns 0 on success. Without -parameters the class file keeps no parameter names, so
    // the stub calls them p0, p1 and so on.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        new String[] {"--release", "8", "-d", new File(dir, "classes").getPath(), src.getPath()}));
    String stub = show("classes/p/Hello.class", "Source");
    // "> 0" requires some text before the package line, not just a match at the start.
    assertTrue(stub, stub.indexOf("\npackage p;\n") > 0);
    assertTrue(stub, stub.indexOf("public class Hello extends Thread implements Cloneable") > 0);
    assertTrue(stub, stub.indexOf("public static final int COUNT = 3;") > 0);
    assertTrue(stub, stub.indexOf("protected String name;") > 0);
    assertTrue(stub, stub.indexOf("public Hello(int p0)") > 0);
    // The stub gives the exception's simple name, although the source wrote java.io.IOException.
    assertTrue(stub, stub.indexOf("public String greet(String p0, int p1) throws IOException") > 0);
  }

  public void testHtmlAndJavadocViewersShowTheirPages() throws Exception
  {
    ProjectTestSupport.write(dir, "a.html", "<html><body><h1>Hello page</h1></body></html>\n");
    String page = show("a.html", "View");
    assertTrue(page, page.indexOf("Hello page") > 0);

    // a Java file's Doc tab shows its class's page from the project's doc path
    ProjectTestSupport.write(dir, "src/com/acme/Main.java", "package com.acme;\npublic class Main {}\n");
    // The page is found under doc/ by the class's package path and name.
    ProjectTestSupport.write(dir, "doc/com/acme/Main.html", "<html><body><p>Main docs</p></body></html>\n");
    page = show("src/com/acme/Main.java", "Doc");
    assertTrue(page, page.indexOf("Main docs") > 0);
  }

  public void testXmlTransformView() throws Exception
  {
    ProjectTestSupport.write(dir, "data.xml", "<?xml version=\"1.0\"?>\n"
        + "<?xml-stylesheet type=\"text/xsl\" href=\"names.xsl\"?>\n<people><p>Ann</p><p>Bob</p></people>\n");
    ProjectTestSupport.write(dir, "names.xsl", "<?xml version=\"1.0\"?>\n"
        + "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
        + "<xsl:template match=\"/\"><html><body><xsl:for-each select=\"people/p\"><p><xsl:value-of select=\".\"/></p>"
        + "</xsl:for-each></body></html></xsl:template>\n</xsl:stylesheet>\n");
    // the file's Transform View applies the stylesheet it names
    String page = show("data.xml", ViewerStrings.lookupString(111));
    // (?s) lets ".*" cross line breaks. Ann must come before Bob, and no element name of the
    // source may be left.
    assertTrue(page, page.matches("(?s).*Ann.*Bob.*") && page.indexOf("people") < 0);
  }
}
