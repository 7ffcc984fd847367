package com.borland.primetime.vfs.ui;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import junit.framework.TestCase;

/**
 * The file chooser of File|Open and of the IDE's prompts, with its explorer page: folders,
 * favorite places, file type filters, patterns and archives.
 */
public class UrlChooserTest extends TestCase
{
  private File dir;
  private Window chooser;
  private UrlExplorerPage page;

  public UrlChooserTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    // The folder is not cleared, and createNewFile leaves existing files as they are.
    dir = new File(System.getProperty("user.home"), "chooser-test");
    new File(dir, "src").mkdirs();
    new File(dir, "src/a.txt").createNewFile();
    new File(dir, "src/b.java").createNewFile();
    new File(dir, "src/c.zzz").createNewFile();
    // The jar's single entry makes it list as "pkg" when opened as a folder.
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "src/lib.jar")));
    zip.putNextEntry(new ZipEntry("pkg/In.java"));
    zip.close();
  }

  protected void tearDown() throws Exception
  {
    // A chooser left open by a failed test is cancelled so that it does not stay on screen.
    if (chooser != null && chooser.isShowing())
      UiTestSupport.click(chooser, "Cancel");
  }

  private void showChooser(Runnable r) throws Exception
  {
    // The runnable blocks until the chooser closes, so it runs later while this thread waits for
    // the window.
    UiTestSupport.later(r);
    chooser = UiTestSupport.waitForWindow(UrlChooser.class);
    page = (UrlExplorerPage)UiTestSupport.find(chooser, UrlExplorerPage.class);
  }

  /** Types the text in the name field and presses OK. */
  private void enter(final String text) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(page, JTextField.class)).setText(text);
      }
    });
    UiTestSupport.click(chooser, "OK");
  }

  private String listed() throws Exception
  {
    final StringBuffer names = new StringBuffer();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JList list = (JList)UiTestSupport.find(page, JList.class);
        for (int i = 0; i < list.getModel().getSize(); i++)
          names.append(i == 0 ? "" : " ").append(((Url)list.getModel().getElementAt(i)).getName());
      }
    });
    return names.toString();
  }

  public void testFileOpenChoosesFilesThroughTheExplorer() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    showChooser(new Runnable() {
      public void run() {
        browser.openFile(false);
      }
    });
    // The favorite places hold the home folder.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JToggleButton home = withTip(page, System.getProperty("user.home"));
        home.doClick();
        assertEquals(new Url(new File(System.getProperty("user.home"))), page.getDir());
        assertTrue(home.isSelected());
      }
    });

    // OK on a folder name moves into that folder instead of closing the chooser.
    enter(dir.getPath());
    enter("src");
    assertEquals(new Url(new File(dir, "src")), page.getDir());
    // Files of no known type are left out by the filter; archives are known in the Pro edition.
    assertEquals("a.txt b.java lib.jar", listed());
    // "?" matches one character, so c.zzz now shows and lib.jar drops out.
    enter("?.*");
    assertEquals("a.txt b.java c.zzz", listed());
    // Indices 0 and 1 select a.txt and b.java.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JList)UiTestSupport.find(page, JList.class)).setSelectedIndices(new int[] {0, 1});
      }
    });
    UiTestSupport.click(chooser, "OK");
    UiTestSupport.waitForClose(chooser);
    // Each chosen file is opened as a node of the active project.
    final Node[] chosen = {browser.getActiveProject().findNode(new Url(new File(dir, "src/a.txt"))),
        browser.getActiveProject().findNode(new Url(new File(dir, "src/b.java")))};
    assertTrue(Arrays.asList(browser.getOpenNodes(browser.getActiveProject())).containsAll(Arrays.asList(chosen)));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.closeNodes(chosen);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // The chooser remembers the folder of the last choice.
    assertEquals(new Url(new File(dir, "src")), UrlChooser.getLastDir());
  }

  /**
   * Depth-first search for the first toggle button with this tool tip. Returns null if there is
   * none.
   */
  private static JToggleButton withTip(Container c, String tip)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JToggleButton && tip.equals(((JToggleButton)children[i]).getToolTipText()))
        return (JToggleButton)children[i];
      JToggleButton found = children[i] instanceof Container ? withTip((Container)children[i], tip) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  public void testDirectoryPromptAcceptsANewDirectoryAndArchivesOpenAsFolders() throws Exception
  {
    final Url[] result = new Url[1];
    showChooser(new Runnable() {
      public void run() {
        result[0] = UrlChooser.promptForDir(null, new Url(new File(dir, "src")));
      }
    });
    // The directory prompt lists no plain files, and it opens as a dialog with its own title.
    assertEquals("Select Directory", ((java.awt.Dialog)chooser).getTitle());
    // archives stand among the folders
    assertEquals("lib.jar", listed());
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        page.setDir(new Url(new File(dir, "src/lib.jar")));
      }
    });
    assertEquals("pkg", listed());
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        page.setDir(new Url(new File(dir, "src")));
      }
    });
    // A directory that doesn't exist is accepted after the user agrees.
    UiTestSupport.later(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(page, JTextField.class)).setText("made");
        IdeTestSupport.findButton(chooser, "OK").doClick();
      }
    });
    // Answering Yes accepts "made" as a new folder under src.
    UiTestSupport.click(UiTestSupport.waitForWindowHolding(javax.swing.JOptionPane.class), "Yes");
    UiTestSupport.waitForClose(chooser);
    // The prompt's result is set only after it returns, so this polls for up to 5 s.
    for (int i = 0; i < 50 && result[0] == null; i++)
      Thread.sleep(100);
    assertEquals(new Url(new File(dir, "src/made")), result[0]);

    // Archives chosen together with a folder are chosen as their archive roots.
    new ZipOutputStream(new FileOutputStream(new File(dir, "a.jar"))).close();
    new ZipOutputStream(new FileOutputStream(new File(dir, "b.zip"))).close();
    final Url[][] results = new Url[1][];
    showChooser(new Runnable() {
      public void run() {
        results[0] = UrlChooser.promptForDirs(null, new Url(dir));
      }
    });
    // Indices 0 to 2 select src, a.jar and b.zip.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JList)UiTestSupport.find(page, JList.class)).setSelectionInterval(0, 2);
      }
    });
    UiTestSupport.click(chooser, "OK");
    UiTestSupport.waitForClose(chooser);
    for (int i = 0; i < 50 && results[0] == null; i++)
      Thread.sleep(100);
    String path = new Url(dir).getFile();
    // Archives come back as "zip" urls of their root: the archive path in brackets with nothing
    // after it.
    assertEquals(Arrays.asList(new Url[] {new Url(new File(dir, "src")), new Url("zip", "[" + path + "/a.jar]"),
        new Url("zip", "[" + path + "/b.zip]")}), Arrays.asList(results[0]));
  }
}
