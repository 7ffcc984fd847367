package com.borland.jbuilder.node;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.editor.HTMLEditorKit;
import com.borland.jbuilder.editor.JavaEditorKit;
import com.borland.jbuilder.editor.XMLEditorKit;
import com.borland.jbuilder.viewer.JarNodeViewer;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import junit.framework.TestCase;

/**
 * The node the IDE makes for each file type, its editor kit and its structure pane.
 */
public class FileNodesTest extends TestCase
{
  private Browser browser;
  private File dir;
  private JBProject project;

  public FileNodesTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    dir = ProjectTestSupport.newDir("nodes");
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
  }

  protected void tearDown() throws Exception
  {
    ProjectTestSupport.close(browser, project);
  }

  /** Tree items, one level deeper after each "{" and back at each "}". */
  private static void dump(TreeModel model, Object node, StringBuffer sb)
  {
    sb.append(node);
    if (model.getChildCount(node) > 0) {
      sb.append('{');
      for (int i = 0; i < model.getChildCount(node); i++) {
        dump(model, model.getChild(node, i), sb);
        sb.append(i + 1 < model.getChildCount(node) ? "," : "");
      }
      sb.append('}');
    }
  }

  private static Component find(Container c, Class type)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        return children[i];
      // A branch that holds a match is searched a second time to return it.
      if (children[i] instanceof Container && find((Container)children[i], type) != null)
        return find((Container)children[i], type);
    }
    return null;
  }

  /** Opens the file in the browser and gives its node's type and structure pane. */
  private String open(String path, String text) throws Exception
  {
    final FileNode node = project.getNode(new Url(ProjectTestSupport.write(dir, path, text)));
    // The regex strips the package, leaving the simple class name. The trailing space separates it
    // from the structure, so a file without a structure tree gives, for example,
    // "PropertiesFileNode ".
    final StringBuffer sb = new StringBuffer(node.getClass().getName().replaceAll(".*\\.", "") + " ");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
          Component structure = browser.getActiveViewer(node).getStructureComponent();
          // A viewer may have no structure component, or no tree in it; then only the node's name
          // is returned.
          JTree tree = structure == null ? null : (JTree)find((Container)structure, JTree.class);
          if (tree != null)
            dump(tree.getModel(), tree.getModel().getRoot(), sb);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    return sb.toString();
  }

  public void testEachTypeOpensAsItsNodeWithItsStructure() throws Exception
  {
    // The pane lists an Imports group, then the class with its interface, method, inner class and
    // field, in that order.
    assertEquals("JavaFileNode {Imports{com.acme,java.util.List},Main{Runnable,run(),Inner,count}}",
        open("src/com/acme/Main.java", "package com.acme;\nimport java.util.List;\n"
        + "public class Main implements Runnable {\n  private int count;\n  public void run() {}\n  class Inner {}\n}\n"));
    assertEquals("HTMLFileNode root{html,head,title{\"T\"},/head,body,a{href=\"b.html\",\"b\"},/body,/html}",
        open("a.html", "<html><head><title>T</title></head><body><a href=\"b.html\">b</a></body></html>\n"));
    // a table and a select in it both left open, as while typing
    assertEquals("HTMLFileNode root{HTML Errors{Unmatched <SELECT> tag},TABLE{SELECT}}", open("b.html", "<table><select>"));
    assertEquals("XMLFileNode root{root{a=\"1\",child{\"text\"},other}}",
        open("a.xml", "<?xml version=\"1.0\"?>\n<root a=\"1\"><child>text</child><other/></root>\n"));
    assertEquals("PropertiesFileNode ", open("a.properties", "a=1\n"));

    // Each text node type names the editor kit its editor uses.
    assertEquals(JavaEditorKit.class, ((TextFileNode)project.getNode(new Url(new File(dir, "src/com/acme/Main.java")))).getEditorKitClass());
    assertEquals(HTMLEditorKit.class, ((TextFileNode)project.getNode(new Url(new File(dir, "a.html")))).getEditorKitClass());
    assertEquals(XMLEditorKit.class, ((TextFileNode)project.getNode(new Url(new File(dir, "a.xml")))).getEditorKitClass());
    // The node class is found from the file name alone; none of these files is written.
    assertEquals(XSLFileNode.class, FileNode.findFileNodeClass(new Url(new File(dir, "a.xsl"))));
    assertEquals(DTDFileNode.class, FileNode.findFileNodeClass(new Url(new File(dir, "a.dtd"))));
    assertEquals(CPPFileNode.class, FileNode.findFileNodeClass(new Url(new File(dir, "a.cpp"))));
    assertEquals(JavaScriptFileNode.class, FileNode.findFileNodeClass(new Url(new File(dir, "a.js"))));
    assertEquals(ClassFileNode.class, FileNode.findFileNodeClass(new Url(new File(dir, "A.class"))));
    // archives, JSP and SQL files, nodes of the Pro edition
    assertEquals(JarFileNode.class, FileNode.findFileNodeClass(new Url(new File(dir, "a.jar"))));
    assertEquals(JspFileNode.class, FileNode.findFileNodeClass(new Url(new File(dir, "a.jsp"))));
    assertEquals(SQLFileNode.class, FileNode.findFileNodeClass(new Url(new File(dir, "a.sql"))));
  }

  public void testArchiveOpensListingItsEntries() throws Exception
  {
    File jar = new File(dir, "lib/a.jar");
    jar.getParentFile().mkdirs();
    // Three entries of one byte each. The stream is closed so the archive is complete before it is
    // opened.
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
    String[] entries = {"p/A.class", "p/q/r.txt", "top.txt"};
    for (int i = 0; i < entries.length; i++) {
      out.putNextEntry(new ZipEntry(entries[i]));
      out.write(1);
      out.closeEntry();
    }
    out.close();
    final FileNode node = project.getNode(new Url(jar));
    final String[] shown = new String[2];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        NodeViewer viewer;
        try {
          browser.setActiveNode(node, true);
          viewer = browser.getViewerOfType(node, JarNodeViewer.class);
          browser.setActiveViewer(node, viewer, true);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        // If the viewer could not be made, the exception above is rethrown, so viewer is always
        // assigned here.
        JList list = (JList)find(viewer.getViewerComponent(), JList.class);
        Object[] items = new Object[list.getModel().getSize()];
        for (int i = 0; i < items.length; i++)
          items[i] = ((Url)list.getModel().getElementAt(i)).getName();
        shown[0] = Arrays.asList(items).toString();
        JTree tree = (JTree)find((Container)viewer.getStructureComponent(), JTree.class);
        StringBuffer sb = new StringBuffer();
        dump(tree.getModel(), tree.getModel().getRoot(), sb);
        shown[1] = sb.toString();
      }
    });
    // The list shows only the top level: the folder p and top.txt, with p/q/r.txt kept under p.
    assertEquals("[p, top.txt]", shown[0]);
    // The structure tree nests the q folder under p.
    assertTrue(shown[1], shown[1].indexOf("p{q}") >= 0);
  }
}
