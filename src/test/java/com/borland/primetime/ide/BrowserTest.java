package com.borland.primetime.ide;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.viewer.TextStructureView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.JTree;

import junit.framework.TestCase;

/**
 * The main window: its panes, menus and content tabs, and the File and Search menu jobs on the
 * files it shows.
 */
public class BrowserTest extends TestCase
{
  public BrowserTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    IdeFiles.closeAll();
  }

  static List tabTitles(Browser browser)
  {
    // This assumes the main window's content manager is a TabbedContentManager.
    JTabbedPane tabs = TabbedContentManager.getTabs((TabbedContentManager)browser.getContentManager());
    ArrayList titles = new ArrayList();
    for (int i = 0; i < tabs.getTabCount(); i++)
      titles.add(tabs.getTitleAt(i));
    return titles;
  }

  static void type(EditorPane editor, int offset, String text) throws Exception
  {
    // A null text keeps the editor's text, so only the caret moves before typing.
    IdeFiles.text(editor, null, offset);
    IdeFiles.type(editor, text);
  }

  public void testPanesMenusAndTabs() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    assertTrue(browser.getProjectView().isShowing());
    assertTrue(browser.getContentManager().isShowing());
    assertTrue(browser.getStatusView().isShowing());

    // The menus show the actions' texts, and updating them leaves the names the keymaps bind by.
    Node a = IdeFiles.open("tab-a.txt", "a\n");
    // menuItems opens the menu, which updates its actions' texts first.
    List file = Arrays.asList(IdeFiles.menuItems("File"));
    assertTrue(file.toString(), file.contains(BrowserFile.ACTION_FileOpen.getShortText()));
    assertTrue(file.contains(BrowserFile.ACTION_NodeClose.getShortText()));
    // The close item's text names the active file.
    assertTrue(BrowserFile.ACTION_NodeClose.getShortText().indexOf("tab-a.txt") >= 0);
    // Updating the text must leave the action's name alone, because keymaps bind actions by that
    // name.
    assertEquals("file-close", BrowserFile.ACTION_NodeClose.getValue(Action.NAME));

    // View | Messages shows and hides the message pane.
    boolean shown = browser.isMessagePaneVisible();
    IdeFiles.clickMenu("View", BrowserView.STATE_MessagePaneVisible);
    assertEquals(!shown, browser.isMessagePaneVisible());
    assertEquals(!shown, browser.getMessageView().isShowing());
    IdeFiles.clickMenu("View", BrowserView.STATE_MessagePaneVisible);
    assertEquals(shown, browser.isMessagePaneVisible());

    // Each open file has a content tab; the next-file action moves through them.
    Node b = IdeFiles.open("tab-b.txt", "b\n");
    assertTrue(browser.isOpenNode(a));
    assertEquals(b, browser.getActiveNode());
    // The default label is the short name without its extension.
    assertTrue(tabTitles(browser).containsAll(Arrays.asList(new String[] {"tab-a", "tab-b"})));
    // The IDE Options choose how tabs are labelled.
    IdeFiles.browserOption(IdeFiles.TAB_LABELS, new Integer(BrowserPropertyGroup.TABS_LABEL_FILENAME));
    try {
      assertTrue(tabTitles(browser).containsAll(Arrays.asList(new String[] {"tab-a.txt", "tab-b.txt"})));
    }
    finally {
      // Restored in finally, because the options outlast the test and the checks at the start of
      // this test rely on short-name labels.
      IdeFiles.browserOption(IdeFiles.TAB_LABELS, new Integer(BrowserPropertyGroup.TABS_LABEL_SHORTNAME_ICON));
    }
    String status = browser.getStatusView().textLabel.getText();
    assertTrue(status, status.indexOf("tab-b.txt") >= 0);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // a was opened before b, so "previous" from b is a.
        BrowserNavigate.ACTION_PreviousOpenNode.actionPerformed(browser);
      }
    });
    assertEquals(a, browser.getActiveNode());
    assertTrue(browser.getTitle().indexOf("tab-a.txt") >= 0);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        BrowserNavigate.ACTION_NextOpenNode.actionPerformed(browser);
      }
    });
    assertEquals(b, browser.getActiveNode());
  }

  public void testMessagePane() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final MessageView view = browser.getMessageView();
    final MessageCategory category = new MessageCategory("pane test");
    final List acted = new ArrayList();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        Message parent = view.addMessage(category, "parent");
        view.addMessage(category, parent, new Message("child", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            acted.add("child");
          }
        }));
      }
    });
    // Adding a message shows the message pane.
    assertTrue(browser.isMessagePaneVisible());
    assertTrue(Arrays.asList(view.getTabs()).contains(category));
    // Each nesting level adds one leading space.
    assertEquals(Arrays.asList(new String[] {"parent", " child"}), Arrays.asList(IdeFiles.messages(view, category)));
    // The next-message key walks the messages and runs their actions.
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        view.showTab(category);
        // The first step selects "parent", which has no action. The second selects "child" and
        // runs its listener, so acted holds only "child".
        view.selectNextMessage();
        view.selectNextMessage();
      }
    });
    assertEquals(Arrays.asList(new String[] {"child"}), acted);
    // The tab's context menu clears it, then removes it.
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // update is called first, as the context menu does before showing. This action empties the
        // tab, and the next one removes it.
        view.nextAction.update(view);
        view.nextAction.actionPerformed(new ActionEvent(view, 0, null));
      }
    });
    assertEquals(0, IdeFiles.messages(view, category).length);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        view.priorAction.actionPerformed(new ActionEvent(view, 0, null));
      }
    });
    assertTrue(!Arrays.asList(view.getTabs()).contains(category));

    // Clearing one tab keeps the messages of the others: a child still goes under its parent.
    final MessageCategory other = new MessageCategory("pane other");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        Message top = view.addMessage(other, "top");
        // Clearing category must not drop "top" from other. "under" still nests under it.
        view.addMessage(category, "cleared");
        view.clearMessages(category);
        view.addMessage(other, top, new Message("under"));
      }
    });
    assertEquals(Arrays.asList(new String[] {"top", " under"}), Arrays.asList(IdeFiles.messages(view, other)));
  }

  public void testProjectAndStructurePanes() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("pane");
    final JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    final Node node = project.getNode(new Url(ProjectTestSupport.write(dir, "src/Shape.java",
      "public class Shape {\n  int sides;\n  int area() {\n    return 0;\n  }\n}\n")));
    node.setParent(project);
    ProjectTestSupport.open(browser, project);
    try {
      assertEquals(project, browser.getActiveUserProject());
      // Opening a node of the project tree shows it in the content area and its structure.
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          browser.getProjectView().setSelectedNodes(project, new Node[] {node});
          ProjectView.ACTION_ActivateNode.actionPerformed(browser);
        }
      });
      // Lets the queued work that fills the structure pane run before it is read.
      IdeFiles.flush();
      assertEquals(node, browser.getActiveNode());
      assertTrue(browser.getStructureView().getStructureComponent() instanceof TextStructureView);
      JTree tree = ((TextStructureView)browser.getStructureView().getStructureComponent()).getTree();
      String structure = IdeFiles.treeText(tree);
      assertTrue(structure, structure.indexOf("Shape") >= 0);
      assertTrue(structure, structure.indexOf("area") >= 0);
    }
    finally {
      // Closed in finally so no later test starts with this project active.
      ProjectTestSupport.close(browser, project);
    }
    assertTrue(browser.getActiveUserProject() != project);
    assertTrue(!browser.isOpenNode(node));
  }

  public void testSaveRevertAndClose() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File f = IdeFiles.write("edit.txt", "one\n");
    UrlNode node = (UrlNode)IdeFiles.open("edit.txt", "one\n");
    EditorPane editor = IdeFiles.editor(node);
    // "two " is inserted at offset 0, giving "two one\n", which is what the save writes.
    type(editor, 0, "two ");
    assertTrue(node.isModified());
    IdeFiles.clickMenu("File", BrowserFile.ACTION_NodeSave);
    assertTrue(!node.isModified());
    assertEquals("two one\n", ProjectTestSupport.read(f));

    type(editor, 0, "three ");
    assertTrue(node.isModified());
    // Revert reloads the saved "two one\n" and drops "three ".
    IdeFiles.clickMenu("File", BrowserFile.ACTION_NodeRevert);
    assertTrue(!node.isModified());
    assertEquals("two one\n", editor.getText());

    IdeFiles.clickMenu("File", BrowserFile.ACTION_NodeClose);
    assertTrue(!browser.isOpenNode(node));
    assertEquals(new Url(f), browser.getLastClosedUrl());
    assertEquals("two one\n", ProjectTestSupport.read(f));
    // File | Reopen offers it first, and opens it again.
    assertEquals(new Url(f), HistoryPropertyGroup.reopenFiles.get(0));
    // The first reopen entry is the file closed last. Reopening it takes it off the list.
    final Action reopen = HistoryPropertyGroup.GROUP_ReopenFiles.getActions()[0];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        reopen.actionPerformed(new ActionEvent(browser, 0, null));
      }
    });
    assertEquals(new Url(f), ((UrlNode)browser.getActiveNode()).getUrl());
    assertTrue(!HistoryPropertyGroup.reopenFiles.contains(new Url(f)));
  }

  /** Answers the confirmation dialog shown next with the button of that text. */
  static void answer(String button) throws Exception
  {
    JDialog dialog = (JDialog)IdeFiles.waitForWindow(JDialog.class);
    assertNotNull(IdeFiles.find(dialog, JOptionPane.class, 0));
    IdeFiles.click(dialog, button);
  }

  public void testClosingAModifiedFileAsks() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File f = IdeFiles.write("asked.txt", "saved\n");
    final UrlNode node = (UrlNode)IdeFiles.open("asked.txt", "saved\n");
    type(IdeFiles.editor(node), 0, "unsaved ");
    Runnable close = new Runnable() {
      public void run() {
        BrowserFile.ACTION_NodeClose.actionPerformed(browser);
      }
    };
    // Cancel keeps the file open with its edits.
    IdeFiles.later(close);
    answer(UIManager.getString("OptionPane.cancelButtonText"));
    IdeFiles.flush();
    assertTrue(browser.isOpenNode(node));
    assertTrue(node.isModified());
    // No closes it without saving.
    IdeFiles.later(close);
    answer(UIManager.getString("OptionPane.noButtonText"));
    IdeFiles.flush();
    assertTrue(!browser.isOpenNode(node));
    assertTrue(!node.isModified());
    assertEquals("saved\n", ProjectTestSupport.read(f));
  }

  public void testRenameThroughTheChooser() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final File old = IdeFiles.write("old-name.txt", "kept\n");
    final File renamed = new File(old.getParentFile(), "new-name.txt");
    // A file left from an earlier run could block the rename.
    renamed.delete();
    // Another tab, which the new name sorts after: the renamed file's tab stays selected.
    IdeFiles.open("next.txt", "next\n");
    final UrlNode node = (UrlNode)IdeFiles.open("old-name.txt", "kept\n");
    // Opening the File menu updates its actions against the active node before the rename runs.
    IdeFiles.menuItems("File");
    IdeFiles.later(new Runnable() {
      public void run() {
        BrowserFile.ACTION_NodeRename.actionPerformed(browser);
      }
    });
    final UrlChooser chooser = (UrlChooser)IdeFiles.waitForWindow(UrlChooser.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        chooser.closeChooser(new Url[] {new Url(renamed)});
      }
    });
    // Flushed twice, so work queued while the first round ran also runs.
    IdeFiles.flush();
    IdeFiles.flush();
    assertEquals(new Url(renamed), node.getUrl());
    assertTrue(renamed.exists());
    assertTrue(!old.exists());
    assertEquals("kept\n", ProjectTestSupport.read(renamed));
    assertEquals(node, browser.getActiveNode());
    assertTrue(tabTitles(browser).toString(), tabTitles(browser).contains("new-name"));
    assertTrue(!tabTitles(browser).contains("old-name"));
  }

  public void testBackAndForward() throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    Node a = IdeFiles.open("nav-a.txt", "a\n");
    Node b = IdeFiles.open("nav-b.txt", "b\n");
    Node c = IdeFiles.open("nav-c.txt", "c\n");
    // History is a, b, c. Back goes to b, Back again to a, Forward to b.
    browser.navigateTo(a);
    browser.navigateTo(b);
    browser.navigateTo(c);
    IdeFiles.clickMenu("Search", BrowserNavigate.ACTION_NavigateBack);
    assertEquals(b, browser.getActiveNode());
    IdeFiles.clickMenu("Search", BrowserNavigate.ACTION_NavigateBack);
    assertEquals(a, browser.getActiveNode());
    IdeFiles.clickMenu("Search", BrowserNavigate.ACTION_NavigateForward);
    assertEquals(b, browser.getActiveNode());

    // Going somewhere new drops the forward history.
    browser.navigateTo(a);
    // The enabled state is refreshed only by update.
    BrowserNavigate.ACTION_NavigateForward.update(browser);
    assertTrue(!BrowserNavigate.ACTION_NavigateForward.isEnabled());
    IdeFiles.clickMenu("Search", BrowserNavigate.ACTION_NavigateBack);
    assertEquals(b, browser.getActiveNode());
  }
}
