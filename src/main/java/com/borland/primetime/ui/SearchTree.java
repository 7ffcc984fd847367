/*
 * A tree that can keep expanded nodes open across structure changes, and can save and restore its
 * selection as paths of node names. Typing a letter, digit or regular-expression special character
 * opens a small search window above the tree. After that, every key the tree receives is routed
 * into that window's field. Each edit re-searches the visible rows and selects the first match. A
 * '.' accepts a non-leaf match, expands it and narrows later searches to its descendants.
 * Backspace on an empty field steps back one level. A polling timer closes the window once focus
 * has left it.
 */
package com.borland.primetime.ui;

import com.borland.primetime.util.RegularExpression;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

public class SearchTree extends JTree {

  /**
   * Null when no search is active; assigned only through `setSearchWindow`, which disposes any
   * previous window.
   */
  private SearchWindow searchWindow;

  /**
   * True only while `updateUI` runs, so restoring the selection there fires no selection events.
   */
  private boolean updatingUI;

  /**
   * Values other than NONE and IDENTITY are handled as value mode by the model listener.
   */
  private int preserveMode = PRESERVE_MODE_NONE;

  /**
   * Restores the expansion states to the node at the same position in the tree,
   * as specified by the node names.
   * @see #getPreserveMode
   * @see #setPreserveMode
   */
  public static final int PRESERVE_MODE_VALUE = 2;

  /**
   * Restores the expansion states to the node with the same identity.
   * @see #getPreserveMode
   * @see #setPreserveMode
   */
  public static final int PRESERVE_MODE_IDENTITY = 1;

  /**
   * Does not support "remembering" of expansion state. Faster than
   * PRESERVE_MODE_IDENTITY.
   * @see #getPreserveMode
   * @see #setPreserveMode
   */
  public static final int PRESERVE_MODE_NONE = 0;

  protected TreeModelListener createTreeModelListener() {
    return new JTree.TreeModelHandler() {
      public void treeStructureChanged(TreeModelEvent e) {
        // Holds TreePaths in identity mode and String[] node names in value mode.
        ArrayList expandedList = null;
        // Expanded paths are captured before calling the base handler, because that handler drops
        // the expansion state below the changed path.
        if (preserveMode != PRESERVE_MODE_NONE) {
          expandedList = new ArrayList();
          Enumeration expandedDescendants = getExpandedDescendants(e.getTreePath());
          if (expandedDescendants != null) {
            while (expandedDescendants.hasMoreElements()) {
              TreePath tp = (TreePath)expandedDescendants.nextElement();
              // Nodes that now have no children are skipped, since there is nothing to reopen.
              if (getModel().getChildCount(tp.getLastPathComponent()) == 0) {
                continue;
              }
              if (preserveMode == PRESERVE_MODE_IDENTITY) {
                expandedList.add(tp);
              } else {
                // `toNames` gives null for a root-only path, so the root is never recorded by
                // name.
                String[] value = toNames(tp);
                if (value != null) {
                  expandedList.add(value);
                }
              }
            }
          }
        }
        super.treeStructureChanged(e);
        if (preserveMode != PRESERVE_MODE_NONE) {
          for (Iterator i = expandedList.iterator(); i.hasNext();) {
            if (preserveMode == PRESERVE_MODE_IDENTITY) {
              TreePath treePath = (TreePath)i.next();
              expandPath(treePath);
            } else {
              String[] value = (String[])i.next();
              // Value mode finds each path again by node names from the root; names no longer
              // present are silently dropped.
              TreePath treePath = findPath(getModel().getRoot(), value);
              if (treePath != null) {
                expandPath(treePath);
              }
            }
          }
        }
      }
    };
  }

  protected void processKeyEvent(KeyEvent e) {
    if (searchWindow != null && searchWindow.field != null) {
      try {
        // While a search window is open, every key event goes to its field, including ones the
        // field rejects; any failure there only beeps, and the event is consumed either way.
        searchWindow.field.processKeyEvent(e);
      } catch (Exception ex) {
        getToolkit().beep();
      }
      e.consume();
    } else if (e.getID() == KeyEvent.KEY_TYPED) {
      char key = e.getKeyChar();
      if (Character.isLetterOrDigit(key)
          || RegularExpression.isSpecialChar(key)) {
        // The typed character becomes the field's first text, so the first search runs at once in
        // the window's constructor.
        setSearchWindow(new SearchWindow((Frame)SwingUtilities.getAncestorOfClass(Frame.class, this), String.valueOf(key)));
        e.consume();
      } else {
        super.processKeyEvent(e);
      }
    } else {
      super.processKeyEvent(e);
    }
  }

  private void setSearchWindow(SearchWindow sw) {
    // Disposing the old window first means at most one exists; passing null simply closes the
    // search.
    if (searchWindow != null) {
      searchWindow.dispose();
    }
    searchWindow = sw;
  }

  /**
   * selects the specified nodes (if present)
   * @param expandedNodes a List of String[].  The components of the String array
   * represents a path in the tree starting just under the tree root.  The
   * components equal what the node returns on a call to toString().
   */
  public void setSelectionState(ArrayList expandedNodes) {
    ArrayList treePaths = new ArrayList();
    for (Iterator i = expandedNodes.iterator(); i.hasNext();) {
      String[] name = (String[])i.next();
      // Name paths with no matching node are skipped, and the selection is replaced as a whole, so
      // an empty list clears it.
      TreePath p = findPath(getModel().getRoot(), name);
      if (p != null) {
        treePaths.add(p);
      }
    }
    setSelectionPaths((TreePath[])treePaths.toArray(new TreePath[treePaths.size()]));
  }

  /**
   * returns an ArrayList of String[].  The components of each String array
   * represent a path in the tree starting just under the tree root.  The
   * components equal what the node returns on a call to toString().
   * @see #setSelectionState
   */
  public ArrayList getSelectionState() {
    ArrayList result = new ArrayList();
    // Returns an empty list when nothing is selected; a selected root is left out because it has
    // no name path.
    TreePath[] paths = getSelectionPaths();
    if (paths != null) {
      for (int i = 0; i < paths.length; i++) {
        String[] value = toNames(paths[i]);
        if (value != null) {
          result.add(value);
        }
      }
    }
    return result;
  }

  /**
   * Depth-first search for the first child chain whose `toString` values equal `value` from
   * `index` on. If a matching child's subtree fails, later siblings with the same name are still
   * tried. For `{"a","b"}`, it finds child a, recurses, finds b, and makes an array of length 3
   * with b at index 2; unwinding then sets a at index 1 and the root at index 0.
   */
  private Object[] findPathObjects(Object root, String[] value, int index) {
    int childCount = treeModel.getChildCount(root);
    Object result[];
    for (int i = 0; i < childCount; i++) {
      Object child = treeModel.getChild(root, i);
      if (value[index].equals(child.toString())) {
        if (value.length > (index + 1)) {
          // "recursion"
          result = findPathObjects(child, value, index + 1);
        } else {
          result = new Object[index + 2];
          result[index + 1] = child;
        }
        if (result != null) {
          result[index] = root;
          return result;
        }
      }
    }
    return null;
  }

  private String[] toNames(TreePath path) {
    String[] result;
    // For example, root/a/b gives `{"a","b"}`; a path holding only the root gives null.
    int pathCount = path.getPathCount();
    if (pathCount > 1) {
      result = new String[pathCount - 1];
      for (int i = 1; i < pathCount; i++) {
        result[i - 1] = path.getPathComponent(i).toString();
      }
    } else {
      result = null;
    }
    return result;
  }

  private TreePath findPath(Object root, String[] value) {
    Object[] result = findPathObjects(root, value, 0);
    // Null when any name along the path has no matching child.
    return result == null ? null : new TreePath(result);
  }

  /**
   * Returns an integer indicating what preserve mode is used for automatically
   * remembering the visible nodes after modification of the tree.
   * @see #PRESERVE_MODE_IDENTITY
   * @see #PRESERVE_MODE_VALUE
   * @see #PRESERVE_MODE_NONE
   */
  public int getPreserveMode() {
    return preserveMode;
  }

  /**
   * Sets what preserve mode is used for automatically remembering the visible
   * nodes after modification of the tree.
   * @see #PRESERVE_MODE_IDENTITY
   * @see #PRESERVE_MODE_VALUE
   * @see #PRESERVE_MODE_NONE
   */
  public void setPreserveMode(int preserveMode) {
    this.preserveMode = preserveMode;
  }

  protected void fireValueChanged(TreeSelectionEvent e) {
    // Selection events are swallowed while `updateUI` reapplies the saved selection.
    if (updatingUI == false) {
      super.fireValueChanged(e);
    }
  }

  public void updateUI() {
    updatingUI = true;
    // The selection is saved before the UI is replaced and put back afterwards; a null selection
    // is put back as null.
    TreePath[] selectionPaths = getSelectionPaths();
    super.updateUI();
    setSelectionPaths(selectionPaths);
    updatingUI = false;
  }

  public SearchTree() {
    // Key events are enabled so `processKeyEvent` receives them even when no key listener is
    // registered.
    enableEvents(AWTEvent.KEY_EVENT_MASK);
  }

  private class SearchWindow extends JWindow {

    private JLabel pathLabel = new JLabel();

    private JLabel titleLabel = new JLabel(UiMessages.getMessage(41));

    private SearchField field;

    private Timer focusTimer;

    /**
     * Alternates entries: at each even index, the field text typed before an acceptance; at the
     * next odd index, the accepted TreePath. The size therefore stays even.
     */
    private ArrayList history = new ArrayList();

    private TreePath findMatch(String value, int start, int dir) {
      // Both the pattern and each node's text are lower-cased, so matching ignores case; a row
      // matches when its text passes `prefixMatch`.
      RegularExpression re = new RegularExpression(value.toLowerCase());
      Object root = getModel().getRoot();
      int rowCount = getRowCount();
      TreePath result = null;
      // Scans visible rows from `start+dir` in steps of `dir`. For example, start -1 with dir 1
      // checks rows 0 upward, and start 5 with dir -1 checks rows 4 down to 0.
      for (int i = start + dir; (dir < 0 ? i >= 0 : i < rowCount); i += dir) {
        TreePath tp = getPathForRow(i);
        if (tp == null) {
          continue;
        }
        if (history.size() != 0) {
          TreePath last = (TreePath)history.get(history.size() - 1);
          // `isDescendant` is also true for the path itself, so the accepted node is excluded
          // first, leaving only rows strictly below it.
          if (last.equals(tp)) {
            continue;
          }
          if (!last.isDescendant(tp)) {
            continue;
          }
        }
        Object lastObj = tp.getLastPathComponent();
        if (lastObj.toString() != null
            && re.prefixMatch(lastObj.toString().toLowerCase())) {
          result = tp;
          break;
        }
      }
      return result;
    }

    private void updateSearch() {
      // The window is resized first so it fits the current field and path text.
      pack();
      String value = field.getText();
      // An empty field leaves the current selection alone.
      if (value.length() == 0) {
        return;
      }
      // Each edit searches from the top of the visible rows, not from the current selection.
      TreePath tp = findMatch(value, -1, 1);
      if (tp != null) {
        setSelectionPath(tp);
        scrollPathToVisible(tp);
      }
    }

    public void dispose() {
      if(focusTimer != null) {
        // The timer is stopped so it no longer polls focus once the window is gone.
        focusTimer.stop();
        focusTimer = null;
      }
      super.dispose();
    }

    public void update(Graphics g) {
      paint(g);
    }

    public SearchWindow(Frame frame, String firstChar) {
      super(frame);
      // Tooltip colors are used so the window looks like a tooltip.
      Color fore = UIManager.getColor("ToolTip.foreground");
      Color back = UIManager.getColor("ToolTip.background");
      titleLabel.setFont(new Font(titleLabel.getFont().getName(),
        Font.BOLD, titleLabel.getFont().getSize()));
      titleLabel.setForeground(fore);
      pathLabel.setFont(new Font(pathLabel.getFont().getName(),
        Font.ITALIC, pathLabel.getFont().getSize()));
      pathLabel.setForeground(fore);
      field = new SearchField(firstChar);
      field.setBackground(back);
      field.setForeground(fore);
      field.setBorder(null);
      field.getDocument().addDocumentListener(new DocumentListener() {
        public void changedUpdate(DocumentEvent e) {
        }

        public void removeUpdate(DocumentEvent e) {
          SearchWindow.this.updateSearch();
        }

        public void insertUpdate(DocumentEvent e) {
          SearchWindow.this.updateSearch();
        }
      });
      getRootPane().setBorder(
          BorderFactory.createCompoundBorder(
          BorderFactory.createLineBorder(Color.gray, 1),
              BorderFactory.createMatteBorder(2, 8, 3, 8, back)));
      getContentPane().setBackground(back);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(titleLabel, BorderLayout.WEST);
      getContentPane().add(pathLabel, BorderLayout.CENTER);
      getContentPane().add(field, BorderLayout.EAST);
      // The window is shown off-screen first so it has a real height before being placed.
      setLocation( -4000, -4000);
      setVisible(true);
      updateSearch();
      Rectangle visibleRect = new Rectangle();
      computeVisibleRect(visibleRect);
      Point loc = SearchTree.this.getLocationOnScreen();
      // The window sits 5 pixels right of the tree's visible left edge and overlaps its visible
      // top by 5 pixels. For example, a visible top at screen y 300 and a window height of 20 give
      // y 285.
      loc.translate(visibleRect.x + 5, visibleRect.y - getHeight() + 5);
      setLocation(loc);
      Window window = SwingUtilities.getWindowAncestor(SearchTree.this);
      // Inside a modal dialog the tree keeps focus; keys still reach the field through the tree's
      // `processKeyEvent`.
      if(!(window instanceof Dialog && ((Dialog)window).isModal())) {
        field.grabFocus();
      }
      focusTimer = new Timer(250, new ActionListener() {
        private boolean focusSeen = false;

        public void actionPerformed(ActionEvent e) {
          Component focus = Util.getApplicationFocus();
          // If we have no focus owner, we should still be on the screen, 
          // but another application may be in control.
          boolean isSearchWindowFocus = 
            (focus == null || focus == SearchWindow.this || SearchWindow.this.isAncestorOf(focus));
          boolean isTreeFocus = 
            (focus == SearchTree.this || SearchTree.this.isAncestorOf(focus));
          // Once the window has held focus, this flag stays true.
          focusSeen = focusSeen | isSearchWindowFocus;
          // The window closes when focus is outside it and either outside the tree or the window
          // held focus before. So while focus stays in the tree and the window never had it, the
          // window stays open.
          if (!isSearchWindowFocus && (!isTreeFocus || focusSeen)) {
            setSearchWindow(null);
          }
        }
      });
      focusTimer.setRepeats(true);
      focusTimer.start();
    }

    private class SearchField extends JTextField {

      private void acceptSelection() {
        TreePath tp = getLeadSelectionPath();
        // Only a non-leaf lead selection is accepted. Text and path are pushed in that order to
        // keep the pairs aligned, and clearing the field leaves the new selection in place.
        if (tp != null && !getModel().isLeaf(tp.getLastPathComponent())) {
          history.add(field.getText());
          history.add(tp);
          updatePathText();
          expandPath(tp);
          field.setText("");
        }
      }

      protected void processComponentKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == '.') {
          String t = getText();
          // Builds the text as it would read after '.' replaced the current selection; for
          // example, "fo" with no selection gives "fo.".
          String searchString = String.valueOf(new StringBuffer(String.valueOf(t.substring(0, getSelectionStart()))).append('.').append(t.substring(getSelectionEnd(), t.length())));
          TreePath tp = findMatch(searchString, -1, 1);
          // If that text matches no row, '.' is taken as an acceptance rather than inserted, so
          // names that contain dots can still be typed.
          if (tp == null) {
            acceptSelection();
            e.consume();
            return;
          }
        }
        if (e.getID() == KeyEvent.KEY_PRESSED) {
          int code = e.getKeyCode();
          // Ctrl with '.' always accepts, whatever the field holds.
          if (e.getKeyChar() == '.' && e.isControlDown()) {
            acceptSelection();
            e.consume();
            return;
          }
          if (code == KeyEvent.VK_BACK_SPACE && field.getDocument().getLength() == 0) {
            int historySize = history.size();
            if (historySize >= 2) {
              // Both removals use index size-2: the text is removed first, and the path then
              // slides into that slot. Restoring the text re-runs the search one level up.
              String text = (String)history.remove(historySize - 2);
              TreePath tp = (TreePath)history.remove(historySize - 2);
              setSelectionPath(tp);
              updatePathText();
              field.setText(text);
              e.consume();
              return;
            }
          }
          if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {
            // Searches from the lead row in the arrow's direction; with no selection the lead row
            // is -1.
            TreePath tp = findMatch(field.getText(),
                getLeadSelectionRow(), code == KeyEvent.VK_DOWN ? 1 : -1);
            if (tp != null) {
              setSelectionPath(tp);
              scrollPathToVisible(tp);
            }
            e.consume();
            return;
          }
          if (e.getKeyCode() == KeyEvent.VK_ESCAPE
              || e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Escape and Enter both just close the window, leaving the selection as it is.
            setSearchWindow((SearchWindow)null);
            e.consume();
            return;
          }
        }
        super.processComponentKeyEvent(e);
      }

      private void updatePathText() {
        String text = "";
        // Joins the last component of each accepted path, at the odd indexes, giving text like
        // "a.b.".
        for (int i = 1; i < history.size(); i += 2) {
          TreePath path = (TreePath)history.get(i);
          text += path.getLastPathComponent().toString() + '.';
        }
        pathLabel.setText(text);
      }

      public void processKeyEvent(KeyEvent e) {
        // Made public so the tree's `processKeyEvent` can forward key events here.
        super.processKeyEvent(e);
      }

      public SearchField(String text) {
        super(text);
        enableEvents(AWTEvent.KEY_EVENT_MASK);
      }

    }
  }

  public void removeNotify() {
    // The search window is closed when the tree leaves its component hierarchy.
    setSearchWindow((SearchWindow)null);
    super.removeNotify();
  }
}
