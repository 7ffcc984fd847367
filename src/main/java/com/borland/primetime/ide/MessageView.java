package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.HelpManagerActions;
import com.borland.primetime.ui.MergeTreeNode;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.WeakValueHashMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <h3> Type: MessageView </h3>
 *
 * A complex view showing categorized message trees.
 */
public class MessageView extends JPanel {

  /**
   * Maps each message to the tree node created for it.
   */
  WeakValueHashMap messageNodes = new WeakValueHashMap();

  /**
   * Map used internally to hold trees for the various categories.
   */
  HashMap categoryTrees = new HashMap();

  private static ClipboardOwner clipboardOwner;

  /**
   * Map used to hold all the scroll panes AND custom components in the various tabs.
   */
  HashMap categoryComponents = new HashMap();

  /**
   * Map used to hold listeners for each category.
   */
  HashMap categoryListeners = new HashMap();

  /**
   * Component used to hold the various trees. Instances of scrollpanes are added to this component.
   */
  JTabbedPane tabbedPane = new JTabbedPane();

  /**
   * Component used to represent the view when there are no messages.
   */
  JLabel emptyLabel = new ThemedLabel(this, MessageBundle.getString(201), SwingConstants.CENTER);

  // Minimum size for the message pane, since tabs and the label have no size without children.
  Dimension minimumSize = new Dimension(100, 100);

  ActionGroup actionGroup = new ActionGroup();
  ActionGroup contextActionGroup = new ActionGroup();
  ActionPopupMenu contextMenu;

  // Category/action pairs registered through addContextAction.
  private Vector contextActions = new Vector();

  public UpdateAction ACTION_CopyContent = new CopyTabContentAction(this, MessageBundle.getString(75),
      MessageBundle.getString(74).charAt(0), MessageBundle.getString(73));

  Browser browser;

  MessageView(Browser browser) {
    this.browser = browser;
    try {
      buildUi();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void addContextAction(final MessageCategory category, Action action) {
    contextActions.add(new Object[] {category, action});

  }

  public boolean hasMessages(MessageCategory category) {

    JTree messageTree = getExistingTree(category);
    if (messageTree != null) {
      // A category with no tree, or with a custom component instead of a tree, reports no
      // messages.
      return (messageTree.getModel().getChildCount(messageTree.getModel().getRoot()) > 0);
    }
    return false;
  }

  /**
   * @param category MessageCategory whose tree you want
   * @return the tree of the category, null if not present yet
   */

  private CategoryTree getExistingTree(MessageCategory category) {

    JComponent jc = (JComponent)categoryComponents.get(category);
    // Only a scroll pane whose view is a CategoryTree counts. Custom components registered through
    // addCustomTab give null.
    if ((jc != null) && (jc instanceof JScrollPane) &&
        (((JScrollPane)jc).getViewport().getView() instanceof CategoryTree)) {
      return (CategoryTree)((JScrollPane)jc).getViewport().getView();
    }
    return null;
  }
  /**
   * @return JTextComponent shown for the category,
   * null if the category does not contain a text component
   */

  private JTextComponent textComponentFor(MessageCategory category) {
    JComponent jc = (JComponent)categoryComponents.get(category);
    return (jc instanceof Container) ? findTextComponent((Container)jc) : null;
  }

  /**
   * Recursively descends the component tree until reaching a scroll pane
   * whose view is a JTextComponent.
   */
  private JTextComponent findTextComponent(Container container) {
    JTextComponent found = null;
    Component[] kids = container.getComponents();
    for (int i = 0; i < kids.length; i++) {
      if (kids[i] instanceof JScrollPane) {
        JScrollPane sp = (JScrollPane)kids[i];
        JViewport viewport = sp.getViewport();
        if (viewport.getComponentCount() > 0) {
          Component c = viewport.getComponent(0);
          // The search checks a scroll pane's view first and then recurses into that same pane. It
          // returns the first text component in depth-first order, or null.
          if (c instanceof JTextComponent) {
            found = (JTextComponent)c;
            break;
          }
        }
      }
      if (kids[i] instanceof Container) {
        found = findTextComponent((Container)kids[i]);
        if (found != null) {
          break;
        }
      }
    }
    return found;
  }

  /**
   * Builds the static UI
   */
  private void buildUi() throws Exception {
    // Initialize the category container
    tabbedPane.setTabPlacement(SwingConstants.BOTTOM);
    tabbedPane.setModel(new TabSelectionModel(this));

    tabbedPane.addChangeListener(new TabChangeListener(this));

    tabbedPane.addMouseListener(new MessagePopupListener(this));
    setLayout(new BorderLayout());
    add(emptyLabel, BorderLayout.CENTER);

    contextMenu = new ActionPopupMenu(browser, contextActionGroup);
    // The navigation group is nested in the context group, so the popup menu shows these actions
    // plus any per-message action added while it is open.
    contextActionGroup.add(actionGroup);
    actionGroup.add(priorAction);
    actionGroup.add(nextAction);
    actionGroup.add(expandAction);
    actionGroup.add(messageAction);
    actionGroup.add(ACTION_CopyContent);

  }

  int tabIndexOf(MessageCategory category) {
    return tabbedPane.indexOfTab(category);
  }

  /**
   * Lazy creation of the tree; does not create the tab.
   */
  CategoryTree getOrCreateTree(MessageCategory category) {
    CategoryTree tree;
    // Only the tree and scroll pane are created and registered here. The tab comes later, from
    // showTab or addTab.
    Object o = categoryTrees.get(category);
    if (o == null) {
      tree = new CategoryTree(category);
      categoryTrees.put(category, tree);
      JScrollPane jsb = new JScrollPane(tree);
      categoryComponents.put(category, jsb);
    }
    else {
      tree = (CategoryTree)o;
    }
    return tree;
  }

  /**
   * After dispose, any method that reads these maps will fail with NullPointerException.
   */
  void dispose() {
    categoryTrees = null;
    categoryComponents = null;

  }

  /**
   * Overriden to force some sanity for min size.
   *
   * @return Dimension
   */
  public Dimension getMinimumSize() {
    // A fixed minimum is returned because the tabbed pane and the empty label have no useful
    // minimum on their own.
    return minimumSize;
  }

  public void updateUI() {
    super.updateUI();
    // Both components are checked for null because JPanel's constructor calls updateUI before
    // these fields are initialised. Only the one currently added is in the tree, so the other is
    // updated here explicitly.
    if (tabbedPane != null) {
      SwingUtilities.updateComponentTreeUI(tabbedPane);
    }
    if (emptyLabel != null) {
      SwingUtilities.updateComponentTreeUI(emptyLabel);
    }


  }

  /**
   * Selects the prior message in the active JTree, runs its message action and expands it.
   */
  public void selectPriorMessage() {
    MessageCategory category = getActiveTab();
    if (category != null) {
      Object o = categoryTrees.get(category);
      if (o instanceof CategoryTree) {
        final CategoryTree tree = (CategoryTree)o;
        if (!browser.isMessagePaneVisible()) {
          browser.setMessagePaneVisible(true);
        }
        tree.selectPriorMessage();
        Object last = tree.getLastSelectedPathComponent();
        if (last instanceof MessageNode) {
          // The path is captured before messageAction runs and selected again after expansion, so
          // the selection survives whatever the action or expansion changes.
          TreePath path = tree.getSelectionPath();
          ((MessageNode)last).message.messageAction(browser);
          tree.expandMessage(((MessageNode)last).message);
          tree.setSelectionPath(path);
          tree.scrollPathToVisible(path);
        }
      }
    }
  }

  /**
   * Selects the next message in the active JTree, runs its message action and expands it.
   */
  public void selectNextMessage() {
    MessageCategory category = getActiveTab();
    if (category != null) {
      Object o = categoryTrees.get(category);
      if (o instanceof CategoryTree) {
        final CategoryTree tree = (CategoryTree)o;
        if (!browser.isMessagePaneVisible()) {
          browser.setMessagePaneVisible(true);
        }
        tree.selectNextMessage();
        Object last = tree.getLastSelectedPathComponent();
        if (last instanceof MessageNode) {
          TreePath path = tree.getSelectionPath();
          ((MessageNode)last).message.messageAction(browser);
          tree.expandMessage(((MessageNode)last).message);
          tree.setSelectionPath(path);
          tree.scrollPathToVisible(path);
        }
      }
    }
  }

  /**
   * Expands the selected message of the active JTree to show its children.
   */
  public void expandSelectedMessage() {
    MessageCategory category = getActiveTab();
    if (category != null) {
      Object o = categoryTrees.get(category);
      if (o instanceof CategoryTree) {
        final CategoryTree tree = (CategoryTree)o;
        if (!browser.isMessagePaneVisible()) {
          browser.setMessagePaneVisible(true);
        }
        Object last = tree.getLastSelectedPathComponent();
        if (last instanceof MessageNode) {
          TreePath path = tree.getSelectionPath();
          tree.expandMessage(((MessageNode)last).message);
          tree.setSelectionPath(path);
          tree.scrollPathToVisible(path);
        }
      }
    }
  }

  /**
   * Show the tab of the given category, adding it first if needed.
   */
  public void showTab(MessageCategory category) {
    synchronized (tabbedPane) {
      int index = tabIndexOf(category);
      if (index > -1) {
        Container c = (Container)tabbedPane.getComponentAt(index);
        JComponent treeComp = (JComponent)categoryComponents.get(category);
        // A category whose tab exists without a registered component gets a fresh tree here,
        // matching what getOrCreateTree would build.
        if (treeComp == null) {
          CategoryTree tree = new CategoryTree(category);
          categoryTrees.put(category, tree);
          treeComp = new JScrollPane(tree);
          categoryComponents.put(category, treeComp);
        }
        // Tab containers start out as empty BorderLayout panels. The scroll pane or custom
        // component is attached here, the first time the tab is shown.
        c.add(treeComp, BorderLayout.CENTER);
        if (tabbedPane.getSelectedIndex() != index) {
          tabbedPane.setSelectedIndex(index);
        }

        if (!browser.isMessagePaneVisible()) {
          browser.setMessagePaneVisible(true);
        }
        tabbedPane.validate();
        return;
      }
    }
    // Once addTab has run, the recursive call finds the tab and returns from inside the
    // synchronized block. If addTab leaves no tab for the category, this recursion would not end.
    addTab(category);
    showTab(category);
  }

  /**
   * Removes the tab with the given ID and the asscoiated tree with it and all nodes
   * @param category The category or ID of the tab to remove.
   * @param hide If true and the removed tab was selected, hides the message pane
   * @throws VetoException
   */
  public void removeTab(MessageCategory category, boolean hide) throws VetoException {
    synchronized (tabbedPane) {
      int index = tabIndexOf(category);
      int oldindex = tabbedPane.getSelectedIndex();
      if (index > -1) {
        // The property listener is detached before categoryClosing is called. If categoryClosing
        // throws VetoException, the listener is already gone while the tab is still present.
        PropertyChangeListener l = (PropertyChangeListener)categoryListeners.get(category);
        if (l != null) {
          category.removePropertyChangeListener(l);
          categoryListeners.remove(category);
        }

        category.categoryClosing();

        if (categoryTrees.get(category) != null) {
          categoryTrees.remove(category);
        }

        if (categoryComponents.get(category) != null) {
          categoryComponents.remove(category);
        }

        tabbedPane.removeTabAt(index);

        // make the new tab active if there are other tabs
        int newindex = tabbedPane.getSelectedIndex();
        if (newindex != -1) {
          // the MessageCategory is kept in the Icon field of the tab
          ((MessageCategory)tabbedPane.getIconAt(newindex)).categoryActivated();
          // showTab is called for the tab that is now selected, so its container gets its
          // component attached again.
          showTab((MessageCategory)tabbedPane.getIconAt(newindex));
        }

        // if no categories remain, show the empty label
        int count = tabbedPane.getTabCount();
        // When no tabs are left, the pane goes back to the empty label and the message pane is
        // hidden whatever hide says.
        if (count < 1) {
          remove(tabbedPane);
          add(emptyLabel, BorderLayout.CENTER);
          browser.setMessagePaneVisible(false);
        }
        else if (hide && oldindex == index) {
          browser.setMessagePaneVisible(false);
        }
        validate();
        repaint();
      }
    }
  }

  /**
   * Removes the tab with the given ID and the asscoiated tree with it
   * @param category The category or ID of the tab to remove.
   * @throws VetoException
   */
  public void removeTab(MessageCategory category) throws VetoException {
    removeTab(category, true);
  }

  /**
   * Returns the category of the tab in the foreground
   */
  public MessageCategory getActiveTab() {
    int index = tabbedPane.getSelectedIndex();
    // The index is range-checked, so an empty pane with selected index -1 gives null rather than
    // throwing.
    return (index > -1 && index < tabbedPane.getTabCount()) ? (MessageCategory)tabbedPane.getIconAt(index) : null;
  }

  /**
   * @return An array of Categories representing the tabs currently visible in the viewer.
   */
  public MessageCategory[] getTabs() {
    int count = tabbedPane.getTabCount();
    MessageCategory[] temp = new MessageCategory[count];
    for (int i = 0; i < count; i++) {
      temp[i] = (MessageCategory)tabbedPane.getIconAt(i);
    }
    return temp;
  }

   /**
    * @return The number of message category tabs currently visible in the viewer.
    */
  public int  getTabCount() {
    return tabbedPane.getTabCount();
  }

  /**
   * Adds a custom UI element such as a textarea or an edit component to the category.
   */
  public void addCustomTab(MessageCategory category, JComponent client) {
    // The custom component has to be registered before addTab. Otherwise showTab would find no
    // component and create a default tree in its place.
    categoryComponents.put(category, client);
    addTab(category);
  }

  /**
   * Adds the tab with the given ID
   * @param category The category of the tab to add
   */
  public void addTab(MessageCategory category) {
    synchronized (tabbedPane) {
      // The empty label and the tabbed pane are never shown together. The first tab swaps the
      // label out, and removeTab swaps it back in when the last tab goes.
      if (tabbedPane.getTabCount() == 0) {
        remove(emptyLabel);
        add(tabbedPane, BorderLayout.CENTER);
      }
      if (tabIndexOf(category) < 0) {
        tabbedPane.addTab(category.getTitle(), category, new JPanel(new BorderLayout()), category.getToolTip());
        PropertyChangeListener listener = new CategoryTabListener(this, category);
        categoryListeners.put(category, listener);
        category.addPropertyChangeListener(listener);
        tabbedPane.validate();
      }
    }
  }

  /**
   * Clears all the messages in the tree of the given category.
   */
  public void clearMessages(MessageCategory category) {
    Object o = categoryTrees.get(category);
    if (o instanceof CategoryTree) {
      ((CategoryTree)o).clearMessages();
    }
  }

  /**
   * Removes the children from the tree with the given ID
   */
  public void removeChildren(MessageCategory category, Message key) {
    Object o = categoryTrees.get(category);
    if (o instanceof CategoryTree) {
      ((CategoryTree)o).removeChildren(key);
    }
  }

  /**
   * Removes the given messages, and the messages that are below him from the category
   */
  public void removeMessage(MessageCategory category, Message key) {
    Object o = categoryTrees.get(category);
    if (o instanceof CategoryTree) {
      ((CategoryTree)o).removeMessage(key);
    }
  }

  /**
   * Collapse a component in the category with the given ID
   */
  public void collapseMessage(MessageCategory category, Message key) {
    Object o = categoryTrees.get(category);
    if (o instanceof CategoryTree) {
      ((CategoryTree)o).collapseMessage(key);
    }
  }

  /**
   * Expand the Message in the category with the given ID.
   * This simply expands the node, it does not load its children.
   */
  public void expandMessage(MessageCategory category, Message key) {
    Object o = categoryTrees.get(category);
    if (o instanceof CategoryTree) {
      ((CategoryTree)o).expandMessage(key);
    }

  }

  /**
   * Adds a new message with the given text, icon and action to the category.
   */
  public Message addMessage(MessageCategory category, String text, Icon icon,
                            ActionListener messageAction) {
    Message m = new Message(text, icon, messageAction);
    addMessage(category, m);
    return m;
  }

  /**
   * Adds a new message with the given text and action to the category.
   */
  public Message addMessage(MessageCategory category, String label,
                            ActionListener messageAction) {
    Message m = new Message(label, messageAction);
    addMessage(category, m);
    return m;
  }

  /**
   * Adds a new message with the given text and icon to the category.
   */
  public Message addMessage(MessageCategory category, String text, Icon icon) {
    Message m = new Message(text, icon);
    addMessage(category, m);
    return m;
  }

  /**
   * Adds a new message with the given text to the category.
   */
  public Message addMessage(MessageCategory category, String text) {
    Message m = new Message(text);
    addMessage(category, m);
    return m;
  }

  /**
   * Adds the given messages to the root of the category with the given ID
   */
  public void addMessages(MessageCategory category, Message[] keys, boolean showResults) {
    // Tree changes must happen on the event dispatch thread. Calls from other threads are queued
    // and return at once, so the message may not be in the tree yet when this returns.
    if (SwingUtilities.isEventDispatchThread()) {
      CategoryTree tree = getOrCreateTree(category);
      tree.addMessages(keys, showResults);
      showTab(category);
    } else {
      try {
        SwingUtilities.invokeLater(new AddMessageThread(category, keys, showResults));
      }
      catch (Exception ex) {
      }
    }
  }

  /**
   * Adds the given message to the category with the given ID
   */
  public Message addMessage(MessageCategory category, Message key, boolean showResults) {
    if (SwingUtilities.isEventDispatchThread()) {
      CategoryTree tree = getOrCreateTree(category);
      tree.addMessage(key, showResults);
      showTab(category);
    } else {
      try {
        SwingUtilities.invokeLater(new AddMessageThread(category, key, showResults));
      }
      catch (Exception ex) {
      }
    }
    // The key is returned at once, even when the actual insertion has only been queued.
    return key;
  }

  /**
   * Adds the given message to the tree root.
   */
  public Message addMessage(MessageCategory category, Message key) {
    if (SwingUtilities.isEventDispatchThread()) {
      CategoryTree tree = getOrCreateTree(category);
      tree.addMessage(key, true);
      showTab(category);
    } else {
      try {
        SwingUtilities.invokeLater(new AddMessageThread(category, key, true));
      }
      catch (Exception ex) {
      }
    }
    return key;
  }

  /**
   * Adds the message childKey to the parentKey
   */
  public Message addMessage(MessageCategory category, Message parentKey,
                            Message childKey, boolean showResults) {
    if (SwingUtilities.isEventDispatchThread()) {
      CategoryTree tree = getOrCreateTree(category);
      tree.addMessage(parentKey, childKey, showResults);
      showTab(category);
    } else {
      try {
        SwingUtilities.invokeLater(new AddMessageThread(category, parentKey, childKey, showResults));  
      }
      catch (Exception ex) {
      }
    }
    return childKey;
  }

  /**
   * add childKey to parentKey
   */
  public Message addMessage(MessageCategory category, Message parentKey,
                            Message childKey) {
    if (SwingUtilities.isEventDispatchThread()) {
      CategoryTree tree = getOrCreateTree(category);
      tree.addMessage(parentKey, childKey, true);
      showTab(category);
    } else {
      try {
        SwingUtilities.invokeLater(new AddMessageThread(category, parentKey, childKey, true));
      }
      catch (Exception ex) {
      }
    }
    return childKey;
  }

  /**
   * Scrolls the given top-level message of the category into view.
   */
  public void selectMessage(MessageCategory category, Message key) {
    if (SwingUtilities.isEventDispatchThread()) {
      CategoryTree tree = getOrCreateTree(category);
      tree.selectMessage(key);
    } else {
      try {
        SwingUtilities.invokeLater(new SelectMessageThread(category, key));
      }
      catch (Exception ex) {
      }
    }
  }

  /**
   * Runnable used to add messages to a category on the event dispatch thread
   */
  class AddMessageThread implements Runnable {
    MessageCategory category;
    boolean noParent;
    Message parent;
    Message[] messages;
    boolean select;

    public void run() {
      CategoryTree tree = getOrCreateTree(category);
      // noParent is set only by the two root-level constructors. The parent constructor leaves it
      // false, so messages are attached under parent.
      if (!noParent) {
        tree.addMessages(parent, messages, select);
      }
      else {
        tree.addMessages(messages, select);
      }
      showTab(category);

    }

    public AddMessageThread(MessageCategory category, Message[] messages, boolean select) {

      this.category = category;
      this.messages = messages;
      this.select = select;
      noParent = true;
    }

    public AddMessageThread(MessageCategory category, Message message, boolean select) {

      this.category = category;
      // A single message is wrapped in a one-element array so run() can use the array form of
      // addMessages in every case.
      this.messages = new Message[] {message};
      this.select = select;
      noParent = true;
    }

    public AddMessageThread(MessageCategory category, Message parent,
                            Message message, boolean select) {

      this.category = category;
      this.parent = parent;
      this.messages = new Message[] {message};
      this.select = select;
    }
  }

  /**
   * Runnable used to select a message of a category on the event dispatch thread
   */
  class SelectMessageThread implements Runnable {
    Message message;
    MessageCategory category;

    public void run() {
      CategoryTree tree = getOrCreateTree(category);
      tree.selectMessage(message);
    }

    public SelectMessageThread(MessageCategory category, Message message) {

      this.category = category;
      this.message = message;

    }

  }

  // -------------------- Test actions --------------------------//

  public static BrowserAction ACTION_TestMessageView3 = new AddThreeLevelTestMessagesAction("Message3", '3',
      "Tests the MessageView");

  public static BrowserAction ACTION_TestMessageView2 = new AddTwoLevelTestMessagesAction("Message2", '2',
      "Tests the MessageView");

  public static BrowserAction ACTION_TestMessageView1 = new AddTestMessagesAction("Message1", '1',
      "Tests the MessageView");

  public static BrowserAction ACTION_TestMessageView = new AddLogOrDebugMessageAction("Message", 'M',
      "Tests the MessageView");
  static int testMessageCount = 0;

  // -------------------- Category for custom component --------------------------//

  public MessageViewTree createMessageViewTree(MessageCategory category) {
    return new CategoryTree(category);
  }

  // -------------------- Utilities --------------------------//

  /**
   * Returns the text with characters the font cannot display replaced by Unicode escapes.
   *
   * @param text String the input string
   * @param f  font to use to determine displayability
   * @return String with valid input text
   */
  static String toDisplayableText(String text, Font f) {
    return escapeUndisplayable(text, f);
  }

  static Vector contextActionsOf(MessageView msgv) {
    return msgv.contextActions;
  }

  static CategoryTree treeOf(MessageView msgv, MessageCategory provider) {
    return msgv.getExistingTree(provider);
  }

  static JTextComponent textComponentOf(MessageView msgv,
                                        MessageCategory provider) {
    return msgv.textComponentFor(provider);
  }

  static ClipboardOwner getClipboardOwner() {
    return clipboardOwner;
  }

  private static String escapeUndisplayable(String dirty, Font f) {
    // A null text renders as an empty string. A null font leaves the text unescaped.
    if (dirty == null) {
      return "";
    }
    if (null == f) {
      return dirty;
    }
    StringBuffer clean = new StringBuffer(dirty.length());
    char[] cbuf = dirty.toCharArray();
    for (int i = 0; i < cbuf.length; i++) {
      char ch = cbuf[i];
      // Characters below 127 are appended without asking the font. Only higher characters are
      // checked with canDisplay, and those it cannot show become Unicode escapes. For example, a
      // character the font lacks is written as its escape sequence, not drawn as a box.
      if (ch < 127) {
        clean.append(ch);
      }
      else {
        if (f.canDisplay(ch)) {
          clean.append(ch);
        }
        else {
          clean.append(FastStringBuffer.charToUnicodeEscape(ch));
        }
      }
    }
    return clean.toString();
  }

  // -------------------- Actions --------------------------//

  /**
   * Context menu action for the next message.
   */
  UpdateAction nextAction = new ClearTabMessagesAction(this, MessageBundle.getString(28),
      MessageBundle.getString(30).charAt(0), MessageBundle.getString(29));

  /**
   * Context menu action for the prior message.
   */
  UpdateAction priorAction = new RemoveTabAction(this, MessageBundle.getString(273),
      MessageBundle.getString(275).charAt(0), MessageBundle.getString(274));
  /**
   * Context menu action for expanding the selected message.
   */
  UpdateAction expandAction = new RemoveAllTabsAction(this, MessageBundle.getString(276),
      MessageBundle.getString(278).charAt(0), MessageBundle.getString(277));

  /**
   * Context menu action for the selected message.
   */
  BrowserAction messageAction = new HideMessagePaneAction(this, MessageBundle.getString(150),
      MessageBundle.getString(152).charAt(0), MessageBundle.getString(151));

  // -------------------- Custom message --------------------------//

  /**
   *  Wrapper class for Swing TreeNode, to support exposure of Message in a tree
   */
  class MessageNode extends MergeTreeNode {

    public Message message;
    boolean fetched = false;

    /*
     * A node without children is not reported as a leaf while its message
     * fetches children lazily and they have not been fetched yet.
     */
    public boolean isLeaf() {
      boolean leaf = super.isLeaf();
      // A lazily fetched message that has not been fetched yet reports itself as a non-leaf. The
      // tree then draws an expand handle, and the expand listener gets a chance to load the
      // children.
      if (leaf && !fetched && message.isLazyFetchChildren()) {
        leaf = false;
      }
      return leaf;
    }

    public boolean getAllowsChildren() {
      return true;
    }

    public String toString() {
      return message.getText();
    }

    public MessageNode(Message message) {
      super(message.getText());

      this.message = message;
      // Registration happens in the constructor. Every MessageNode is therefore findable by its
      // message from the moment it is built, and a second node for the same message replaces the
      // first in the map.
      messageNodes.put(message, this);
    }
  }

  class CategoryTree extends SearchTree implements MessageViewTree, DelegateHandler {
    private MergeTreeNode rootNode = new MergeTreeNode(null);
    private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    private MessageNode pendingNode;

    private final MessageView owner = MessageView.this;

    static MessageNode getPendingNode(CategoryTree tree) {
      return tree.pendingNode;
    }

    static MessageNode setPendingNode(CategoryTree tree, MessageNode node) {
      tree.pendingNode = node;
      return node;
    }

    static MessageView getOwner(CategoryTree tree) {
      return tree.owner;
    }

    public Action getAction(DelegateAction delegateAction) {
      if (delegateAction == HelpManagerActions.DELEGATE_Help) {
        Object last = getLastSelectedPathComponent();
        if (last instanceof MessageNode) {
          return ((MessageNode)last).message.getHelpAction();
        }
      }
      else if (delegateAction == Browser.DELEGATE_Copy) {
        return owner.ACTION_CopyContent;
      }
      return null;
    }

    public void clearMessages() {
      // messageNodes is owned by the view and shared by every category tree, so only the lookup
      // entries of this tree's nodes are dropped.
      Enumeration e = rootNode.breadthFirstEnumeration();
      while (e.hasMoreElements()) {
        Object o = e.nextElement();
        if (o instanceof MessageNode && owner.messageNodes.get(((MessageNode)o).message) == o) {
          owner.messageNodes.remove(((MessageNode)o).message);
        }
      }
      rootNode.removeAllChildren();
      treeModel.nodeStructureChanged(rootNode);
    }

    public void removeChildren(Message message) {
      MessageNode nd = (MessageNode)owner.messageNodes.get(message);
      if (nd != null) {
        nd.removeAllChildren();
        treeModel.nodeStructureChanged(nd);
      }
    }

    public void removeMessage(Message message) {
      MessageNode nd = (MessageNode)owner.messageNodes.get(message);
      if (nd != null) {
        TreeNode parent = nd.getParent();
        // For a top-level message, parent is reassigned to the node itself so the MessageNode
        // check below still passes and the map entry is removed. Without this, root-level messages
        // would stay in messageNodes after removal.
        if (parent == rootNode) {
          rootNode.remove(nd);
          parent = nd;
        }
        if (parent instanceof MessageNode) {
          MessageNode cat = (MessageNode)parent;
          nd.removeFromParent();
          owner.messageNodes.remove(message);
          treeModel.nodeStructureChanged(rootNode);
        }
      }
    }

    public void selectPriorMessage() {
      Object lastSelected = getLastSelectedPathComponent();
      if(lastSelected == null) {
        // With nothing selected, navigation starts from the row nearest the top-left corner. A
        // tree with no rows gives no path, and nothing is selected.
        TreePath closest = getClosestPathForLocation(0, 0);
        lastSelected = (closest != null) ? closest.getLastPathComponent() : null;
      }
      if (lastSelected instanceof MessageNode) {
        MessageNode messageNode = (MessageNode)lastSelected;
        DefaultMutableTreeNode prior = messageNode.getPreviousNode();
        if (prior instanceof MessageNode) {
          TreePath path = new TreePath(prior.getPath());
          setSelectionPath(path);
          scrollPathToVisible(path);
        }
      }
    }

    public void selectNextMessage() {
      Object lastSelected = getLastSelectedPathComponent();
      // When nothing is selected, "next" selects that first visible node itself instead of moving
      // past it.
      if(lastSelected == null) {
        TreePath closest = getClosestPathForLocation(0, 0);
        lastSelected = (closest != null) ? closest.getLastPathComponent() : null;
        if (lastSelected instanceof MessageNode) {
          MessageNode messageNode = (MessageNode)lastSelected;
          TreePath path = new TreePath(messageNode.getPath());
          setSelectionPath(path);
          scrollPathToVisible(path);
        }
      }else if (lastSelected instanceof MessageNode) {
        MessageNode messageNode = (MessageNode)lastSelected;
        DefaultMutableTreeNode nextNode = messageNode.getNextNode();
        if (nextNode instanceof MessageNode) {
          TreePath path = new TreePath(nextNode.getPath());
          setSelectionPath(path);
          scrollPathToVisible(path);
        }
      }
    }

    public void collapseMessage(Message message) {
      MessageNode nd = (MessageNode)owner.messageNodes.get(message);
      if (nd != null) {
        TreePath path = new TreePath(nd.getPath());
        collapsePath(path);
      }
    }

    public void expandMessage(Message message) {
      MessageNode nd = (MessageNode)owner.messageNodes.get(message);
      if (nd != null) {
        TreePath path = new TreePath(nd.getPath());
        expandPath(path);
      }
    }

    public synchronized void addMessage(Message parent,
                                        Message message, boolean select) {
      MessageNode nd = (MessageNode)owner.messageNodes.get(parent);
      // Creating the node registers it in messageNodes under its message, so the node exists in
      // the map even when no parent node is found and it falls back to the root.
      MessageNode cur = owner.new MessageNode(message);
      if (nd != null) {
        // Root handles are turned on once any message has children, since nested levels now need
        // expand controls.
        setShowsRootHandles(true);
        nd.add(cur);
        treeModel.nodeStructureChanged(rootNode);
        expandPath(new TreePath(nd.getPath()));
        if (select) {
          scheduleReveal(cur);
        }
      }
      else {
        rootNode.add(cur);
        treeModel.nodeStructureChanged(rootNode);
        expandPath(new TreePath(rootNode));
        if (select) {
          scheduleReveal(cur);
        }
      }
    }

    public synchronized void addMessage(Message message, boolean select) {
      MessageNode cur = owner.new MessageNode(message);
      rootNode.add(cur);
      treeModel.nodeStructureChanged(rootNode);
      if (select) {
        scheduleReveal(cur);
      }
    }

    public synchronized void addMessages(Message parent, Message[] nds,
                                         boolean select) {
      MessageNode nd = (MessageNode)owner.messageNodes.get(parent);
      MessageNode last = null;
      // Every new node goes under the same target: the parent's node when it is registered,
      // otherwise the root. An empty array changes nothing, because last stays null.
      for (int i = 0; i < nds.length; i++) {
        last = owner.new MessageNode(nds[i]);
        if (nd != null) {
          nd.add(last);
        }
        else {
          rootNode.add(last);
        }
      }
      if (last != null) {
        if (nd != null) {
          setShowsRootHandles(true);
          treeModel.nodeStructureChanged(rootNode);

          TreePath parentPath = new TreePath(nd.getPath());

          expandPath(parentPath);
          if (select) {
            scheduleReveal(last);
          }
        }
        else {
          treeModel.nodeStructureChanged(rootNode);
          expandPath(new TreePath(rootNode));
          if (select) {
            scheduleReveal(last);
          }
        }
      }
    }

    public synchronized void addMessages(Message[] nds, boolean select) {
      MessageNode last = null;
      for (int i = 0; i < nds.length; i++) {
        last = owner.new MessageNode(nds[i]);
        rootNode.add(last);
      }
      if (last != null) {
        treeModel.nodeStructureChanged(rootNode);
        if (select) {
          scheduleReveal(last);
        }
      }
    }

    // Only one reveal is queued at a time; later calls just replace the pending node.
    private synchronized void scheduleReveal(MessageNode mn) {
      // Only the call that finds no pending node queues the reveal task. Later calls before that
      // task runs just replace the target, so a burst of additions scrolls to the last node once
      // instead of once per message.
      if (pendingNode == null) {
        SwingUtilities.invokeLater(new ScrollToPendingNodeTask(this));
      }
      pendingNode = mn;
    }

    public synchronized void selectMessage(Message message) {
      Enumeration e = rootNode.children();
      while (e.hasMoreElements()) {
        Object o = e.nextElement();
        if (o instanceof MessageNode) {
          MessageNode node = (MessageNode)o;
          // Only top-level messages are searched, and they are matched by identity. A nested
          // message is never scrolled to here.
          if (node.message == message) {
            TreePath path = new TreePath(node.getPath());
            scrollPathToVisible(path);
            return;
          }
        }
      }
    }

    public String getToolTipText(MouseEvent event) {
      TreePath path = getPathForLocation(event.getX(), event.getY());
      if (path != null) {
        Object node = path.getLastPathComponent();
        if (node instanceof MessageNode) {
          return ((MessageNode)node).message.getToolTipText();
        }
      }
      return null;
    }

    public void updateUI() {
      super.updateUI();
      // The renderer is set again because super.updateUI can install a look-and-feel default in
      // its place.
      setCellRenderer(new MessageRenderer());
      // The tree UI is rebuilt on a look-and-feel change, which registers the default Ctrl+A
      // binding again. It is therefore removed after every UI update, not only at construction.
      unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
    }

    public CategoryTree(MessageCategory category) {
      setToolTipText("MessageView");
      setModel(treeModel);
      setCellRenderer(new MessageRenderer());
      setRootVisible(false);
      setLargeModel(true);
      setShowsRootHandles(false);
      // setRootVisible(false) together with the expanded hidden root makes top-level messages
      // appear as the first visible rows.
      setPreserveMode(1);
      expandPath(new TreePath(rootNode));

      this.addMouseListener(new MessageTreeMouseListener(this));

      this.addTreeSelectionListener(new MessageTreeSelectionListener(this));

      this.addKeyListener(new MessageTreeKeyListener(this));

      addTreeWillExpandListener(new TreeWillExpandHandler(this));
    }

    /**
     * Shows the context menu, including the context action of the message at the point.
     */
    void showContextMenu(Point point) {
      Action messageAction = null;
      TreePath root = getPathForLocation(point.x, point.y);
      if (root != null) {
        Object last = root.getLastPathComponent();
        if (last instanceof MessageNode) {
          messageAction = ((MessageNode)last).message.getContextAction();
        }
      }
      if (messageAction != null) {
        // The message's own context action is added only for the duration of show and removed
        // afterwards. That way it never accumulates in the shared group across right-clicks on
        // different messages.
        owner.contextActionGroup.add(messageAction);
      }

      // The removal below runs right after show returns. The menu must therefore have taken what
      // it needs from the group by that point.
      owner.contextMenu.show(this, point.x, point.y);

      if (messageAction != null) {
        owner.contextActionGroup.remove(messageAction);
      }
    }

  }

  /*
   * Message Renderer
   */
  static class MessageRenderer extends DefaultTreeCellRenderer {

    private Font boldFont;
    private Font plainFont;
    private Color textBackground;
    private Color selectedBackground;

    private Icon blankIcon = Icons.getIcon(MessageView.class, "image/blank.gif");

    MessageRenderer() {
      Font tf = UIManager.getFont("Tree.font");
      boldFont = new Font(tf.getName(), Font.BOLD, tf.getSize());
      plainFont = new Font(tf.getName(), Font.PLAIN, tf.getSize());

      textBackground = UIManager.getColor("Tree.textBackground");
      selectedBackground = UIManager.getColor("Tree.selectedTextBackground");
    }

    /*
     * Get a customized or default tree cell renderer
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
      if (value instanceof MessageNode) {
        Message message = ((MessageNode)value).message;
        TreeCellRenderer renderer = message.getCellRenderer();
        // A message with its own renderer takes over completely. None of the icon, font, colour or
        // escaping handling below applies to it.
        if (renderer != null) {
          return renderer.getTreeCellRendererComponent(tree, value, sel,
              expanded, leaf, row, hasFocus);
        }
        else {
          super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                                             row, hasFocus);
          setIcon(message.getIcon());

          Font font = message.getFont();

          Color bg = message.getBackground();
          Color fg = message.getForeground();

          // Default to the tree's font, or use the specified message font
          Font f = tree.getFont();
          // A message font is used only when it is non-null. Otherwise the tree's font is used.
          if (font instanceof Font) {
            f = font;
          }

          if (f != this.getFont()) {
            setFont(f);
          }
          // If the renderer has no font yet, the nearest ancestor's font is used, and failing that
          // the Label.font default. toDisplayableText must always get the font that will actually
          // draw the text.
          if (f == null) {
            // Take the font from the nearest parent that has one
            Component c = this;
            while ((f == null) && (c != null)) {
              f = c.getFont();
              c = c.getParent();
            }
          }
          if (f == null) {
            f = UIManager.getFont("Label.font");
          }

          String displayableText = MessageView.toDisplayableText(message.getText(),
              f);

          setText(displayableText);

          // Custom colours are skipped on selected rows, so the selection highlight stays
          // readable.
          if (!sel) {
            if (bg != null) {
              setBackground(bg);
            }

            if (fg != null) {
              setForeground(fg);
            }
          }
        }
      }
      return this;
    }
  }

  // -------------------- Test Messages --------------------------//

  static class SampleMessage extends Message {
    public void helpAction(Browser browser) {
      browser.getStatusView().setText("MESSAGE HELP! " + getText());
    }

    public void messageAction(Browser browser) {
      browser.getStatusView().setText("MESSAGE CLICKED! " + getText());
    }

    public void selectAction(Browser browser) {
      browser.getStatusView().setText(getText());
    }

    public SampleMessage(String testName) {
      super(testName);
    }
  }

  static class LazySampleMessage extends SampleMessage {
    public void fetchChildren(Browser browser) {
      System.out.println("fetchChildren:" + this);
      MessageView mv = browser.getMessageView();
      for (int i = 0; i < 5; i++) {
        // Each fetch adds five sub-messages under this message in the test category, numbered from
        // a shared static counter.
        mv.addMessage(CATEGORY_TEST, this,
                      new SampleMessage("#" +
                                        MessageView.testMessageCount++ +
                                        " Test sub-message"));
      }
    }

    public LazySampleMessage(String testName) {
      super(testName);
      setLazyFetchChildren(true);
    }
  }

  // -------------------- Test category --------------------------//

  public static final MessageCategory CATEGORY_TEST = new TestCategory(MessageBundle.getString(
      396), MessageBundle.getString(395));

  // -------------------- Inner classes --------------------------//

  static protected class ClipboardObserver implements ClipboardOwner {
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
  }

  static {
    // A single shared clipboard owner is created once for all views and handed out through
    // getClipboardOwner.
    clipboardOwner = new ClipboardObserver();
  }

  // -------------------- Pre-defined Categories --------------------------//

  /**
   * Pre-defined message category for log messages.
   */
  public static final MessageCategory CATEGORY_LOG = new MessageCategory(MessageBundle.getString(
      171));

  /**
   * Pre-defined message category for gathering debug messages. Debug messages are those
   * whose category is set to this constant.
   */
  public static final MessageCategory CATEGORY_DEBUG = new MessageCategory(MessageBundle.getString(
      94));

  /**
   * Pre-defined message category for gathering error messages. Error messages are those
   * whose category is set to this constant.
   */
  public static final MessageCategory CATEGORY_ERROR = new MessageCategory(MessageBundle.getString(
      117));

  /**
   * Pre-defined message category for exception messages.
   */
  public static final MessageCategory CATEGORY_EXCEPTION = new MessageCategory(MessageBundle.getString(
      120));

  /**
   * Pre-defined message category for compiler messages.
   */
  public static final MessageCategory CATEGORY_COMPILER = new MessageCategory(MessageBundle.getString(
      61));

  /**
   * Browser actions for navigating the messages of the active tab.
   */
  public static BrowserAction ACTION_ExpandMessage = new ExpandMessageAction(MessageBundle.getString(
      124), MessageBundle.getString(126).charAt(0), MessageBundle.getString(
      125));

  public static BrowserAction ACTION_NextMessage = new SelectNextMessageAction(MessageBundle.getString(
      196), MessageBundle.getString(198).charAt(0), MessageBundle.getString(
      197));

  public static BrowserAction ACTION_PriorMessage = new SelectPriorMessageAction(MessageBundle.getString(
      243), MessageBundle.getString(245).charAt(0), MessageBundle.getString(
      244));

}
