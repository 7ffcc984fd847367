package com.borland.primetime.node;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.ui.NodeChooser;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlExplorerPage;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.SortedMap;

import junit.framework.TestCase;

/**
 * Projects and their nodes, with the node classes the Node OpenTools group registers for each
 * file type, and the chooser of the Add to Project action.
 */
public class NodeTest extends TestCase
{
  private File dir;

  public NodeTest(String name)
  {
    super(name);
  }

  /**
   * Each test gets a folder named after it under user.home. It is emptied first, so files from an
   * earlier run can't change the results.
   */
  protected void setUp() throws Exception
  {
    IdeTestSupport.start();
    dir = new File(System.getProperty("user.home"), "node-test-" + getName());
    delete(dir);
    dir.mkdirs();
  }

  /**
   * Deletes children before the folder, since a folder only goes once it is empty. listFiles gives
   * null for a plain or missing file, which ends the recursion. A failed delete is ignored.
   */
  static void delete(File f)
  {
    File[] children = f.listFiles();
    for (int i = 0; children != null && i < children.length; i++)
      delete(children[i]);
    f.delete();
  }

  /**
   * FileWriter writes in the platform's default encoding.
   */
  private Url file(String name, String text) throws Exception
  {
    File f = new File(dir, name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return new Url(f);
  }

  /**
   * The first child with that display name, or null when none matches.
   */
  private static Node child(Node parent, String name)
  {
    Node[] children = parent.getChildren();
    for (int i = 0; i < children.length; i++)
      if (children[i].getDisplayName().equals(name))
        return children[i];
    return null;
  }

  public void testProjectSavesItsNodesAndTheirPropertiesAndReadsThemBack() throws Exception
  {
    // An upper-case extension finds the same type, and so does a File's name.
    assertEquals(TextFileNode.class, FileType.getFileType("TXT").getNodeType());
    assertEquals(ImageFileNode.class, FileType.getFileType(new File("x.gif")).getNodeType());
    assertTrue(Project.isProjectExtension("jpx"));

    Url txt = file("a.txt", "text");
    Url purl = new Url(new File(dir, "p.jpx"));
    Project p = Project.getProject(purl);
    // Projects are cached by Url, so the same Url gives the same object.
    assertSame(p, Project.getProject(purl));
    FileNode node = p.getNode(txt);
    assertTrue(node instanceof TextFileNode);
    assertSame(node, p.getNode(txt));
    FolderNode folder = new FolderNode(p, p, "Docs");
    node.setParent(folder);
    node.setProperty("cat", "key", "v1");
    p.setProperty("cat", "pkey", "v2");
    assertTrue(p.isModified());
    p.save();
    assertTrue(!p.isModified());

    Url qurl = new Url(new File(dir, "q.jpx"));
    // A copy under a new Url is not in the cache, so q is read from the saved file and not taken
    // from p.
    VFS.copy(purl, qurl);
    Project q = Project.getProject(qurl);
    assertEquals("v2", q.getProperty("cat", "pkey", null));
    Node docs = child(q, "Docs");
    assertTrue(docs instanceof FolderNode);
    Node a = child(docs, "a.txt");
    assertEquals(txt, ((FileNode)a).getUrl());
    assertEquals("v1", a.getProperty("cat", "key", null));

    try {
      ((FileNode)a).rename(new Url(new File(dir, "a.gif")));
      fail("a text node can't become an image");
    }
    catch (InvalidUrlException ex) {
    }
    ((FileNode)a).rename(new Url(new File(dir, "b.txt")));
    assertTrue(new File(dir, "b.txt").exists());
    assertTrue(!new File(dir, "a.txt").exists());
    assertSame(a, q.findNode(new Url(new File(dir, "b.txt"))));

    // A new node is not yet backed by a file, so saving it throws.
    FileNode untitled = q.createFileNode("txt");
    assertTrue(untitled.isNew());
    assertTrue(untitled instanceof TextFileNode);
    try {
      untitled.save();
      fail();
    }
    catch (InvalidUrlException ex) {
    }
  }

  /** A Make reads one project's node properties while the tree reads another's. */
  public void testTwoProjectsReadTheirNodePropertiesOnTwoThreads() throws Exception
  {
    // Each thread reads only its own project. Failures on the other thread are kept in failure[0],
    // since JUnit only sees those on the test thread.
    final Project p = Project.getProject(new Url(new File(dir, "p.jpx")));
    p.setProperty("cat", "key", "p");
    final SortedMap pProperties = p.getProperties();
    Project q = Project.getProject(new Url(new File(dir, "q.jpx")));
    FileNode node = q.getNode(file("a.txt", "text"));
    node.setProperty("cat", "key", "q");
    SortedMap nodeProperties = node.getProperties();
    final Throwable[] failure = new Throwable[1];
    Thread other = new Thread() {
      public void run() {
        try {
          for (int i = 0; i < 20000; i++) {
            assertEquals(pProperties, p.getProperties());
            assertEquals("p", p.getProperty("cat", "key", null));
          }
        }
        catch (Throwable ex) {
          failure[0] = ex;
        }
      }
    };
    other.start();
    // Stops early once the other thread has died, so a failure there ends the loop.
    for (int i = 0; i < 20000 && other.isAlive(); i++) {
      assertEquals(nodeProperties, node.getProperties());
      assertEquals("q", node.getProperty("cat", "key", null));
    }
    other.join();
    // join comes first, so failure[0] is final when checked. The message shows the throwable.
    assertNull(String.valueOf(failure[0]), failure[0]);
  }

  public void testAddToProjectChooserAddsTheChosenFile() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final Url txt = file("c.txt", "text");
    final Url purl = new Url(new File(dir, "r.jpx"));
    Project.getProject(purl).save();
    final Project[] project = new Project[1];
    // The project is handed out through an array, because a Runnable can't assign a local.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(purl, null, false);
        project[0] = browser.getActiveUserProject();
      }
    });
    assertEquals(purl, project[0].getUrl());
    // Run later, so the test thread can go on to find and drive the chooser while it is open.
    UiTestSupport.later(new Runnable() {
      public void run() {
        ProjectView.ACTION_FileAdd.actionPerformed(browser);
      }
    });
    final Window chooser = UiTestSupport.waitForWindow(NodeChooser.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((UrlExplorerPage)UiTestSupport.find(chooser, UrlExplorerPage.class)).setUrl(txt);
        IdeTestSupport.findButton(chooser, "OK").doClick();
      }
    });
    UiTestSupport.waitForClose(chooser);
    Node node = project[0].findNode(txt);
    assertNotNull(node);
    // A file added this way hangs directly under the project, not in a folder.
    assertSame(project[0], node.getParent());
    UiTestSupport.closeProject(browser, project[0]);
  }
}
