package com.borland.primetime.help;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.event.HyperlinkEvent;

import junit.framework.TestCase;

/**
 * Help topics of the user guide book (doc/jb_ui.jar of the installation), shown in the help
 * viewer from the Help buttons of the IDE's dialogs.
 */
public class HelpTest extends TestCase
{
  private JFrame viewer;
  private JEditorPane pane;

  public HelpTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    // viewer is set only once waitForPage has found the Help frame.
    if (viewer != null)
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          viewer.setVisible(false);
        }
      });
  }

  private static void writeBook(File file) throws Exception
  {
    // The doc folder may not exist yet.
    file.getParentFile().mkdirs();
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
    // The relative link "more/dlgextra.html" on this page resolves to the second entry,
    // ui/dialogs/more/dlgextra.html.
    out.putNextEntry(new ZipEntry("ui/dialogs/dlgfiletypeops.html"));
    out.write(("<html><head><title>File Types</title></head><body><p>Custom file types"
        + " <a href=\"more/dlgextra.html\">more</a></p></body></html>").getBytes());
    out.putNextEntry(new ZipEntry("ui/dialogs/more/dlgextra.html"));
    out.write("<html><body><p>Extra page</p></body></html>".getBytes());
    out.close();
  }

  /** Waits for the help viewer to show a page holding the text. */
  private void waitForPage(String text) throws Exception
  {
    Window[] windows = Window.getWindows();
    // If several showing frames are titled "Help", the last one found is used.
    for (int j = 0; j < windows.length; j++)
      if (windows[j] instanceof JFrame && windows[j].isShowing() && "Help".equals(((JFrame)windows[j]).getTitle()))
        viewer = (JFrame)windows[j];
    pane = (JEditorPane)UiTestSupport.find(viewer, JEditorPane.class);
    // Polls up to 100 times at 100 ms, about 10 seconds, while the viewer loads the page.
    for (int i = 0; i < 100 && pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf(text) < 0; i++)
      Thread.sleep(100);
    assertTrue(text, pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf(text) >= 0);
  }

  public void testHelpButtonOfTheOptionsShowsItsTopicInTheViewer() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File book = new File(PropertyManager.getInstallRootUrl().getFileObject(), "doc/jb_ui.jar");
    writeBook(book);
    try {
      final Window dialog = UiTestSupport.openOptions(browser, "File Types");
      UiTestSupport.click(dialog, "Help");
      waitForPage("Custom file types");
      // The first page shown has no history, so Back is off.
      assertTrue(!IdeTestSupport.findButton(viewer, "Back").isEnabled());
      UiTestSupport.click(dialog, "Cancel");
      UiTestSupport.waitForClose(dialog);

      // A link leads to another page of the book, and Back returns.
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          try {
            // The link is resolved against the topic's URL and fired as an activated hyperlink, as
            // clicking the "more" anchor does.
            URL link = new URL(new URL(PrimetimeHelp.TOPIC_OFileType.getUrlString()), "more/dlgextra.html");
            pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link));
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      });
      waitForPage("Extra page");
      UiTestSupport.click(viewer, "Back");
      waitForPage("Custom file types");
      // Going back leaves a page to go forward to.
      assertTrue(IdeTestSupport.findButton(viewer, "Forward").isEnabled());
    }
    finally {
      book.delete();
    }
  }

  public void testTopicsAreFoundByContextAndByFileName() throws Exception
  {
    HelpTopic topic = new ZipHelpTopic(PrimetimeHelp.BOOK_UserGuide, "x.html");
    // The lookup goes up the class hierarchy: ArrayList finds the topic registered for
    // AbstractList, and HashMap, which is not below it, finds none.
    HelpManager.registerHelpContext(java.util.AbstractList.class, topic);
    assertSame(topic, HelpManager.findHelpTopic(java.util.ArrayList.class));
    assertNull(HelpManager.findHelpTopic(java.util.HashMap.class));

    File book = new File(System.getProperty("user.home"), "help-test/doc/extra.jar");
    writeBook(book);
    // getFile is overridden so the book is read from the test folder and not from the
    // installation's doc folder.
    ZipHelpBook extra = new ZipHelpBook("extra.jar") {
      public File getFile() {
        return new File(System.getProperty("user.home"), "help-test/doc/extra.jar");
      }
    };
    // A page the book doesn't hold at that path is found by its file name; the anchor is kept.
    String url = new ZipHelpTopic(extra, "old/dlgextra.html#top").getUrlString();
    assertTrue(url, url.endsWith("extra.jar!/ui/dialogs/more/dlgextra.html#top"));
    assertTrue(url, url.startsWith("jar:file:"));
    assertTrue(new ZipHelpTopic(extra, "ui/dialogs/dlgfiletypeops.html").getUrlString()
        .endsWith("!/ui/dialogs/dlgfiletypeops.html"));
    assertTrue(com.borland.primetime.help.viewer.HelpSystem.doesHelpFileExist("dlgextra.html"));
    assertTrue(!com.borland.primetime.help.viewer.HelpSystem.doesHelpFileExist("none.html"));
    book.delete();
  }
}
