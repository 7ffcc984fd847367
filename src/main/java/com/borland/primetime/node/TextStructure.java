package com.borland.primetime.node;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class serves as the base class for structure views that accompany a
 * text editor. It renders, expands and handles mouse and key events for the
 * structure tree of a file node.
 */
public class TextStructure implements KeyListener, MouseListener, TreeCellRenderer {
  /**
   * Cached viewer class, filled lazily on first use through classForName.
   */
  static Class viewerClass;

  /**
   * A reference to the default tree cell renderer class used by swing
   */
  protected static DefaultTreeCellRenderer defaultTreeCellRenderer =
      new DefaultTreeCellRenderer();

  /**
   * Makes sure that the default tree cell renderer is recreated whenever a
   * UIManager property changes.
   */
  static {
    // Swaps in a new shared renderer after a look-and-feel or UI property change, so cells pick up
    // the current colors and fonts instead of the ones captured at class load.
    UIManager.addPropertyChangeListener(
      new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
          defaultTreeCellRenderer = new DefaultTreeCellRenderer();
        }
      }
    );
  }

  /**
   * Loads a class by a given name, turning a missing class into a
   * NoClassDefFoundError.
   *
   * @param className the name of the class to load
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Stores the current file node of this structure view.
   */
  protected FileNode fileNode;

  /**
   * This method restores the expand/collapse states of the tree. The User
   * Objects of the tree nodes in the tree path are converted to Strings
   * using toString().
   *
   * @param expandList a List of String[] objects containing selection paths
   * to nodes.
   */
  public void setExpandState(List expandList) {
    // Paths that no longer match the current tree, for example after the file changed, are skipped
    // without error.
    TreePath rootPath = new TreePath(treeModel.getRoot());
    for (Iterator iter=expandList.iterator(); iter.hasNext(); ) {
      String[] path = (String[])iter.next();
      Object[] arrayPath = findPath(rootPath.getLastPathComponent(), path, 0);
      if (arrayPath != null) tree.expandPath(new TreePath(arrayPath));
    }
  }

  /**
   * This method will perform a brute force search of a tree to honor an
   * expanded state path that has been persisted. The User Objects of the
   * tree nodes are converted to Strings using toString().
   */
  protected Object[] findPath(Object begin, String[] path, int idx) {
    // Depth-first search that matches path[idx] against each child's toString(). On a match, the
    // returned array has the root at index 0 and the found node at index path.length. For example,
    // with path {"a","b"} the result is {root, a, b}. When several siblings share a name, the
    // first one whose whole remaining path matches wins.
    int n = treeModel.getChildCount(begin);
    for (int i = 0; i < n; i++) {
      Object node = treeModel.getChild(begin, i);
      Object[] test = null;
      if (path[idx].equals(node.toString())) {
        if (path.length > idx + 1)
          test = findPath(node, path, idx + 1);
        else {
          // Deepest match: the array is sized for every level above, and the callers fill in their
          // slots while the recursion unwinds.
          test = new Object[idx + 2];
          test[idx + 1] = node;
        }
        // bubble up the path
        if (test != null) {
          test[idx] = begin;
          return test;
        }
      }
    }
    return null;
  }

  /**
   * This method collects the expand/collapse states of the tree. The User
   * Objects of the tree nodes in the tree path are converted to Strings
   * using toString().
   */
  public List getExpandState() {
    TreePath rootPath = new TreePath(treeModel.getRoot());
    List outList = new ArrayList();
    if (rootPath != null && tree != null) {
      try {
        Enumeration topExpanded = tree.getExpandedDescendants(rootPath);
        if (topExpanded != null) {
          while (topExpanded.hasMoreElements()) {
            TreePath expPath = (TreePath)topExpanded.nextElement();
            int count = expPath.getPathCount();
            // The root is left out of each saved path, because it is hidden and setExpandState
            // starts its search below it; the root alone gives no entry.
            if (count > 1) {
              String[] path = new String[count - 1];
              for (int i = 1; i < count; i++) {
                path[i - 1] = (expPath.getPathComponent(i)).toString();
              }
              outList.add(path);
            }
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return outList;
  }

  /**
   * Used for mouse clicks on the structure view. This method deals with the
   * main event delivered to the structure view.
   */
  public void mouseExited(MouseEvent evt) {
  }
  public void mouseEntered(MouseEvent evt) {
  }
  public void mouseReleased(MouseEvent evt) {
    maybeShowPopup(evt);
  }
  public void mousePressed(MouseEvent evt) {
    maybeShowPopup(evt);
  }
  public void mouseClicked(MouseEvent evt) {
    // A popup trigger consumes the event, so the click is then not treated as a selection or
    // activation.
    maybeShowPopup(evt);
    if (!evt.isConsumed()) {
      JTree tree = (JTree)evt.getSource();
      int x = evt.getX();
      int y = evt.getY();
      int row = tree.getRowForLocation(x, y);
      if (row != -1) {
        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)tree.getPathForLocation(x, y).getLastPathComponent();
        if (evt.getClickCount() == 1) {
          nodeSelected(node);
          evt.consume();
        }
        if (evt.getClickCount() == 2) {
          nodeActivated(node);
          evt.consume();
        }
      }
    }
  }
  /**
   * If the event is a popup trigger, shows the menu returned by getPopup()
   * (if any) and consumes the event.
   */
  private void maybeShowPopup(MouseEvent evt) {
    if (evt.isPopupTrigger()) {
      JPopupMenu popup = getPopup();
      if (popup != null) {
        popup.show((Component)evt.getSource(), evt.getX(), evt.getY());
      }
      evt.consume();
    }
  }

  /**
   * Used for keystrokes on the structure view. This method deals with the
   * main event delivered to the structure view.
   */
  public void keyTyped(KeyEvent evt) {
  }
  public void keyReleased(KeyEvent evt) {
  }
  public void keyPressed(KeyEvent evt) {
    // allow subclass to process first
    if (!evt.isConsumed()) {
      // Only a plain Enter activates; with Shift, Ctrl or Alt held the key is left for other
      // handlers.
      if (evt.getKeyCode() == KeyEvent.VK_ENTER &&
          (evt.getModifiers()
          &
          (KeyEvent.SHIFT_MASK
          | KeyEvent.CTRL_MASK
          | KeyEvent.ALT_MASK)) == 0) {
        JTree tree = (JTree)evt.getSource();
        if (tree.getLeadSelectionRow() != -1) {
          nodeActivated((DefaultMutableTreeNode)tree.getLeadSelectionPath().getLastPathComponent());
          evt.consume();
        }
      }
    }
  }

  /**
   * This method implements the TreeCellRenderer interface. Override
   * getStructureIcon to customize the object icon for the node based on the
   * node's user object.
   */
  public Component getTreeCellRendererComponent(
    JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
      int row, boolean hasFocus) {
    // One shared renderer is configured for every cell, so the returned component is only valid
    // until the next call.
    defaultTreeCellRenderer.getTreeCellRendererComponent(
        tree, value, sel, expanded, leaf, row, hasFocus);
    defaultTreeCellRenderer.setIcon(getStructureIcon(value));
    return defaultTreeCellRenderer;
  }

  /**
   * Used to set the selected text in the document. It is based on the
   * offsets in the document.
   */
  public void setCaretPosition(int position, boolean focus) {
    Browser browser = Browser.getActiveBrowser();
    // Calls on browser directly, so an active browser is required here.
    Component currentComp = browser.getFocusOwner();
    EditorPane editor = findEditorPane(focus);
    if (editor != null) {
      // The editor takes focus so the caret move takes effect; when focus was not requested, focus
      // goes back to the previous owner afterwards.
      editor.requestFocus();
      // The trailing 6 is passed through to the editor as given.
      editor.gotoOffset(position, !focus, 6);
      // Put focus back to the prior visual component for the node if
      // we did not request focus be moved there.
      if (!focus && currentComp != null) {
        currentComp.requestFocus();
      }
    }
  }

  /**
   * Used to set the selected text in the document. The first number is the
   * line and the second number is the offset on that line.
   */
  public void setCaretPosition(int lineNo, int offset, boolean focus) {
    Browser browser = Browser.getActiveBrowser();
    Component currentComp = browser.getFocusOwner();
    EditorPane editor = findEditorPane(focus);
    if (editor != null) {
      editor.requestFocus();
      editor.gotoPosition(lineNo, offset, !focus, 6);
      // Put focus back to the prior visual component for the node if
      // we did not request focus be moved there.
      if (!focus && currentComp != null) {
        currentComp.requestFocus();
      }
    }
  }

  /**
   * Returns the editor pane of the text viewer if the file node is the active
   * node and its text viewer is the active viewer; otherwise a null reference
   * is returned.
   */
  private EditorPane findEditorPane(boolean focus) {
    Browser browser = Browser.getActiveBrowser();
    if (browser != null && fileNode != null) {
      try {
        Node activeNode = browser.getActiveNode();
        if (fileNode == activeNode) {
          AbstractTextNodeViewer viewer =
              (AbstractTextNodeViewer)browser.getViewerOfType(fileNode,
              viewerClass == null
              ? (viewerClass = classForName("com.borland.primetime.viewer.AbstractTextNodeViewer"))
              : viewerClass);
          // Only acts when the text viewer is already the active viewer, so switching tabs is not
          // a side effect of this call.
          if (browser.getActiveViewer(fileNode) == viewer) {
            browser.setActiveViewer(fileNode, viewer, focus);
            return viewer.getEditor();
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    // if we got here then we didn't find an active viewer
    return null;
  }

  /**
   * Used to set the selected text in the document. It is based on the
   * offsets in the document.
   */
  public void setCaretOffset(int start, boolean focus) {
    Browser browser = Browser.getActiveBrowser();
    if (browser != null && fileNode != null) {
      try {
        Component currentComp = browser.getFocusOwner();
        // Unlike setCaretPosition, this makes the node and its text viewer active first.
        browser.setActiveNode(fileNode, focus);
        AbstractTextNodeViewer viewer =
            (AbstractTextNodeViewer)browser.getViewerOfType(fileNode,
            viewerClass == null
            ? (viewerClass = classForName("com.borland.primetime.viewer.AbstractTextNodeViewer"))
            : viewerClass);
        browser.setActiveViewer(fileNode, viewer, focus);
        EditorPane editor = viewer.getEditor();
        editor.requestFocus();
        editor.gotoOffset(start, !focus, 6);
        // Put focus back to the prior visual component for the node if
        // we did not request focus be moved there.
        if (!focus && currentComp != null) {
          currentComp.requestFocus();
        }

      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the editor pane of the text viewer for the file node in the
   * active browser, or null if there is no active browser.
   */
  public EditorPane getEditorPane() {
    Browser browser = Browser.getActiveBrowser();
    if (browser != null) {
      // The result of getViewerOfType is used without a null check.
      AbstractTextNodeViewer viewer =
          (AbstractTextNodeViewer)browser.getViewerOfType(fileNode,
          viewerClass == null
          ? (viewerClass = classForName("com.borland.primetime.viewer.AbstractTextNodeViewer"))
          : viewerClass);
      return viewer.getEditor();
    }
    else
      return null;
  }

  /**
   * Override getStructureIcon to customize the
   * object icon for the node based on the node's user object.
   */
  public Icon getStructureIcon(Object userObject) {
    return null;
  }

  /**
   * Performed when the user activates a node.
   */
  public void nodeActivated(DefaultMutableTreeNode node) {
  }

  /**
   * Performed when the user selects a node.
   */
  public void nodeSelected(DefaultMutableTreeNode node) {
  }

  /**
   * Override to return a popup menu for this structure view. The default
   * returns null, so no popup is shown.
   */
  public JPopupMenu getPopup() {
    return null;
  }

  /**
   * Called after the document has changed so that the structure can be
   * updated accordingly.
   */
  public void updateStructure(Document doc) {
  }

  /** The <code>JTree</code> used to present the structure view. */
  protected JTree tree;

  /**
   * The <code>JTree</code> model that the tree uses.
   */
  protected DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());

  /**
   * Returns the current <code>JTree</code> presented in the structure view.
   */
  public JTree getTree() {
    return tree;
  }

  /**
   * Sets the <code>JTree</code> for the subclass. This initializes the
   * cell renderer, key listener, mouse listener, tree model, and tree
   * selection listener. It also turns off the display of the root node.
   */
  public void setTree(JTree tree) {
    this.tree = tree;
    // set up the tree
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    // This object is the renderer, key listener and mouse listener all at once, so the overridable
    // hooks drive every one of them.
    tree.setCellRenderer(this);
    tree.addKeyListener(this);
    tree.addMouseListener(this);
    // Set the tree model
    tree.setModel(treeModel);
    // Expand immediately below root tree node
    tree.expandPath(new TreePath((TreeNode)treeModel.getRoot()));
    // Set the tree selection listener...
    tree.addTreeSelectionListener(new StructureSelectionListener(tree));
  }

  /**
   * This sets the stored file node for the structure client
   */
  public void setFileNode(FileNode fileNode) {
    this.fileNode = fileNode;
  }

  /**
   * Forwards tree selection changes to nodeSelected while the tree is
   * showing.
   */
  protected class StructureSelectionListener implements TreeSelectionListener {
    private JTree tree;
    private final TextStructure owner = TextStructure.this;

    public StructureSelectionListener(JTree tree) {
      super();
      this.tree = tree;
    }

    public void valueChanged(TreeSelectionEvent evt) {
      Object selected = tree.getLastSelectedPathComponent();
      // Selection changes made while the tree is not showing, such as rebuilding the model, do not
      // reach nodeSelected.
      if (tree.isShowing() && (selected instanceof DefaultMutableTreeNode)) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)selected;
        owner.nodeSelected(node);
      }
    }
  }

}
