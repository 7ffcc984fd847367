package com.borland.primetime.ide;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import junit.framework.AssertionFailedError;

/**
 * What the platform window tests share: text files opened in the main window, keys typed into
 * their editors, the main window's menus and IDE Options, the messages of a message pane tab, and
 * modal dialogs driven from outside the event thread.
 */
public class IdeFiles
{
  /** Writes a file below the test home folder. */
  public static File write(String name, String text) throws Exception
  {
    // All test files live under user.home/pt-ide. closeAll closes only files below that folder.
    File f = new File(new File(System.getProperty("user.home"), "pt-ide"), name);
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  /**
   * Runs the class's main in a child JVM whose home is the folder, so its IDE starts on that
   * settings folder as a new user's does; returns the child's output.
   */
  public static String child(File home, Class main, String arg) throws Exception
  {
    File out = new File(home, arg + ".out");
    // The child runs with this JVM's java and class path. Only user.home differs, so it starts on
    // that settings folder.
    Process p = new ProcessBuilder(new String[] {new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), main.getName(), arg})
        .redirectErrorStream(true).redirectOutput(out).start();
    // After 120 seconds the child is killed. Whatever it wrote up to then is returned.
    if (!p.waitFor(120, TimeUnit.SECONDS))
      p.destroyForcibly().waitFor();
    return ProjectTestSupport.read(out);
  }

  /** Writes the file and opens it in the main window, as File | Open does; returns its node. */
  public static Node open(String name, String text) throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final Url url = new Url(write(name, text));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // doOpen makes the file the active node, which is returned below.
        browser.doOpen(url, null, false);
      }
    });
    return browser.getActiveNode();
  }

  /** Closes, without saving, the files of these tests that are open in the main window. */
  public static void closeAll() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final String dir = new Url(new File(System.getProperty("user.home"), "pt-ide")).getFile();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        Node[] nodes = browser.getOpenNodes();
        for (int i = 0; i < nodes.length; i++) {
          // Files opened outside the test folder are left open.
          if (nodes[i] instanceof UrlNode && ((UrlNode)nodes[i]).getUrl().getFile().startsWith(dir)) {
            try {
              // Reverting first leaves closeNode nothing unsaved to deal with.
              if (nodes[i].isModified())
                ((UrlNode)nodes[i]).revert();
              browser.closeNode(nodes[i]);
            }
            catch (Exception ex) {
              throw new RuntimeException(ex);
            }
          }
        }
      }
    });
  }

  /** The editor of the node's text viewer. */
  public static EditorPane editor(Node node)
  {
    return EditorManager.getEditor(node);
  }

  /** Sends a key event to the editor, as the keyboard does. */
  public static void key(final EditorPane editor, final int id, final int code, final char c, final int modifiers)
    throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // The event is dispatched straight to the editor, so it reaches the editor's key bindings
        // without needing focus.
        editor.dispatchEvent(new KeyEvent(editor, id, System.currentTimeMillis(), modifiers, code, c));
      }
    });
  }

  public static void press(EditorPane editor, int code, int modifiers) throws Exception
  {
    key(editor, KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED, modifiers);
  }

  public static void type(EditorPane editor, String text) throws Exception
  {
    for (int i = 0; i < text.length(); i++)
      key(editor, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, text.charAt(i), 0);
  }

  /** Sets the editor's text (null keeps it) and caret. */
  public static void text(final EditorPane editor, final String text, final int caret) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        if (text != null)
          editor.setText(text);
        editor.setCaretPosition(caret);
      }
    });
  }

  /** Lets the event thread run what was queued on it. */
  public static void flush() throws Exception
  {
    // invokeAndWait returns only after everything queued before it has run. It must not be called
    // on the event thread.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  /** Clicks the action's item in a menu of the main window's menu bar, as a user does. */
  public static void clickMenu(String menu, UpdateAction action) throws Exception
  {
    menuItems(menu);
    menu(menu, action.getShortText());
  }

  /** The texts of a menu's items, after the menu has updated them. */
  public static String[] menuItems(String menu) throws Exception
  {
    return menu(menu, null);
  }

  /** Opens the menu of the menu bar, clicks the item with that text (if any) and returns the items. */
  static String[] menu(final String menu, final String item) throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final ArrayList texts = new ArrayList();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        JMenuBar bar = browser.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
          JMenu m = bar.getMenu(i);
          if (!menu.equals(m.getText()))
            continue;
          // The popup is shown so the menu updates its items, then hidden again before any item is
          // clicked.
          m.setSelected(true);
          m.setPopupMenuVisible(true);
          Component[] items = m.getPopupMenu().getComponents();
          m.setPopupMenuVisible(false);
          m.setSelected(false);
          for (int j = 0; j < items.length; j++) {
            if (!(items[j] instanceof AbstractButton))
              continue;
            texts.add(((AbstractButton)items[j]).getText());
            // doClick(0) clicks with no pressed delay. Items are still listed after a click.
            if (((AbstractButton)items[j]).getText().equals(item))
              ((AbstractButton)items[j]).doClick(0);
          }
        }
      }
    });
    // Fails when no item of that menu had the text, including when no menu matched.
    if (item != null && !texts.contains(item))
      throw new AssertionFailedError("no item " + item + " in menu " + menu + ": " + texts);
    return (String[])texts.toArray(new String[texts.size()]);
  }

  /** The combo boxes of the Browser page of the IDE Options, in the order the page shows them. */
  public static final int KEYMAP = 1, TAB_LABELS = 3;

  /** Chooses an item of a combo box of the Browser page of the IDE Options and applies the page. */
  public static void browserOption(final int combo, final Object item) throws Exception
  {
    IdeTestSupport.browser();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // A fresh page on each call. readProperties loads the current values, so writing changes
        // only the chosen combo.
        PropertyPage page = new BrowserPropertyGroup().getPageFactory(null).createPropertyPage();
        page.readProperties();
        JComboBox box = (JComboBox)find(page, JComboBox.class, combo);
        // An Integer selects by index, and anything else selects the matching item.
        if (item instanceof Integer)
          box.setSelectedIndex(((Integer)item).intValue());
        else
          box.setSelectedItem(item);
        page.writeProperties();
      }
    });
  }

  /** The text of the main window's status bar. */
  public static String statusText(Browser browser)
  {
    return browser.getStatusView().textLabel.getText();
  }

  /** The texts of the messages of a category, depth first, each indented by its level. */
  public static String[] messages(MessageView view, MessageCategory category) throws Exception
  {
    flush();
    ArrayList texts = new ArrayList();
    MessageView.CategoryTree tree = MessageView.treeOf(view, category);
    // A category with no tree gives an empty array.
    if (tree != null)
      add(tree.getModel(), tree.getModel().getRoot(), "", texts);
    return (String[])texts.toArray(new String[texts.size()]);
  }

  /** The message of the category's tree with that text, or null. */
  public static Message message(MessageView view, MessageCategory category, String text) throws Exception
  {
    flush();
    MessageView.CategoryTree tree = MessageView.treeOf(view, category);
    // Unlike messages, this requires the category to have a tree.
    java.util.Enumeration e = ((DefaultMutableTreeNode)tree.getModel().getRoot()).depthFirstEnumeration();
    while (e.hasMoreElements()) {
      Object node = e.nextElement();
      if (node instanceof MessageView.MessageNode && text.equals(((MessageView.MessageNode)node).message.getText()))
        return ((MessageView.MessageNode)node).message;
    }
    return null;
  }

  /** The texts of a tree's rows once all of them are expanded, one a line. */
  public static String treeText(final JTree tree) throws Exception
  {
    final ArrayList texts = new ArrayList();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // getRowCount grows as rows expand, so rows uncovered by an expansion are expanded too.
        for (int i = 0; i < tree.getRowCount(); i++)
          tree.expandRow(i);
        add(tree.getModel(), tree.getModel().getRoot(), "", texts);
      }
    });
    return texts.toString();
  }

  static void add(TreeModel model, Object parent, String indent, ArrayList texts)
  {
    for (int i = 0; i < model.getChildCount(parent); i++) {
      Object child = model.getChild(parent, i);
      // The root is not listed. Each level adds one space: for a parent with one child, "parent",
      // " child".
      texts.add(indent + child);
      add(model, child, indent + " ", texts);
    }
  }

  /** Runs r later on the event thread, where it may open a modal dialog. */
  public static void later(Runnable r)
  {
    // Returns at once, so the test thread stays free to answer a modal dialog the runnable opens.
    EventQueue.invokeLater(r);
  }

  /** Clicks, later on the event thread, the button with that text in the container. */
  public static void clickLater(final Container c, final String text)
  {
    later(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(c, text).doClick(0);
      }
    });
  }

  /** Clicks the button with that text in the container, on the event thread. */
  public static void click(Container c, String text) throws Exception
  {
    // flush waits until the click has run. If the click opens a modal dialog, use clickLater,
    // since flush would wait for the dialog to close.
    clickLater(c, text);
    flush();
  }

  /** The n-th component of the type in the container, depth first, or null. */
  public static Component find(Container c, Class type, int n)
  {
    ArrayList all = new ArrayList();
    collect(c, type, all);
    // Null when there are fewer than n + 1 matches.
    return n < all.size() ? (Component)all.get(n) : null;
  }

  static void collect(Container c, Class type, ArrayList all)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        all.add(children[i]);
      if (children[i] instanceof Container)
        collect((Container)children[i], type, all);
    }
  }

  /** The radio button with that text in the container. */
  public static JRadioButton findRadio(Container c, String text)
  {
    // The components are collected again for each index. The loop ends at the first null, and then
    // the method fails.
    for (int i = 0; find(c, JRadioButton.class, i) != null; i++) {
      JRadioButton b = (JRadioButton)find(c, JRadioButton.class, i);
      if (text.equals(b.getText()))
        return b;
    }
    throw new AssertionFailedError("no radio button " + text);
  }

  /** True while a window of the class is showing. */
  public static boolean isShowing(Class type)
  {
    Window[] windows = Window.getWindows();
    for (int j = 0; j < windows.length; j++) {
      if (type.isInstance(windows[j]) && windows[j].isShowing())
        return true;
    }
    return false;
  }

  /** Waits up to 10 seconds for a showing window of the class, or fails. */
  public static Window waitForWindow(Class type) throws Exception
  {
    // 200 tries at 50 ms each, about 10 seconds.
    for (int i = 0; i < 200; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (type.isInstance(windows[j]) && windows[j].isShowing())
          return windows[j];
      }
      Thread.sleep(50);
    }
    throw new AssertionFailedError("no " + type.getName() + " shown");
  }
}
