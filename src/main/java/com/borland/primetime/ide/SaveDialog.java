/*
 * Shows a modal dialog that lists nodes as a check tree and lets the user choose which of them to
 * keep selected. The checked array runs parallel to nodes and holds the real check state: the
 * space key, mouse releases and the select-all and deselect-all buttons change only that array,
 * and the cell renderer copies it into each tree row on every paint. buildTree shows a flat list,
 * or groups the rows under their projects when more than one project or a non-active project is
 * involved. When the dialog is confirmed, finish splits the nodes into selected and unselected
 * arrays. The caller reads isConfirmed, getSelectedNodes and getUnselectedNodes after the dialog
 * closes.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeCellEditor;
import com.borland.primetime.ui.CheckTreeCellRenderer;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.ClipPath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * <p>Description: A dialog for saving multiple nodes (usually files)</p>
 */
public class SaveDialog extends DefaultDialog {
  private Browser browser;

  JButton deselectAllButton;
  JButton okButton;
  JButton selectAllButton;
  JButton cancelButton;

  ButtonStrip buttonStrip;
  ButtonStrip selectionStrip;
  private int selectedIndex;

  /**
   * Check state for each node. checked[i] belongs to nodes[i], so the two arrays must keep the
   * same order and length.
   */
  private boolean[] checked;
  /**
   * The caller's array is kept as given. When sorting is requested, its elements are reordered in
   * place.
   */
  private Node[] nodes;
  private JScrollPane scrollPane;

  private CheckTreeNode rootNode = new CheckTreeNode(null);
  private CheckTree tree = new CheckTree() {
    {
      setShowsRootHandles(false);
    }

    // Shows the hovered node's long display name, clipped to the tree's current width. Over empty
    // space it returns null, so no tooltip appears.
    public String getToolTipText(MouseEvent me) {
      TreePath path = getPathForLocation(me.getX(), me.getY());
      if (path != null) {
        CheckTreeNode node = (CheckTreeNode) path.getLastPathComponent();
        Node userObject = (Node) node.getUserObject();
        int width = (int) getSize().getWidth();
        return ClipPath.clipMenuItemPath(userObject.getLongDisplayName(), width);
      }
      return null;
    }

    public Dimension getPreferredSize() {
      Dimension dim = super.getPreferredSize();
      Font font = UIManager.getFont("Tree.font");
      FontRenderContext context = new FontRenderContext(null, false, false);
      // Widens the preferred size to fit the longest long display name, measured in the Tree.font
      // of the look and feel.
      for (int i=0; i<nodes.length; i++) {
        RectangularShape rect = font.getStringBounds(nodes[i].getLongDisplayName(), context);
        dim.width = Math.max(dim.width, (int)rect.getWidth());
      }

      // Check against the desktop size
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The width is capped at the screen width minus 20 and then at maxTreeWidth plus 20. For
      // example, a 500-pixel name on a 1024-pixel screen gives min(500, 1004) = 500, which is then
      // capped to 320.
      dim.width = Math.min(dim.width, screenSize.width - 20);

      // Also limit to the maximum tree width
      dim.width = Math.min(dim.width, maxTreeWidth + 20);

      return dim;
    }
  };
  private static int maxTreeWidth = 300;

  /**
   * Flips the check state of the selected row. Rows whose node is not in nodes, such as a project
   * heading that was not itself passed in, give index -1 and are left alone. stopEditing ends the
   * active cell edit so the repaint shows the new state.
   */
  private void toggleSelectedNode() {
    TreePath path = tree.getSelectionPath();
    if (path != null) {
      CheckTreeNode node = (CheckTreeNode) path.getLastPathComponent();
      int index = indexOf((Node)node.getUserObject());
      if (index > -1) {
        checked[index] = !checked[index];
        tree.stopEditing();
        tree.repaint();
      }
    }
  }

  /**
   * Build a tree structure (only one level deep!) for the node list.
   * Don't create the Project level in the tree unless the nodes belong to
   * more than one project or to a project other than the active one.
   */
  private void buildTree() {
    // Maps each project to the list of its non-project nodes. The projects list keeps the order in
    // which projects are first seen, and a project passed in itself gets an entry even if none of
    // its files are present.
    Hashtable projectHash = new Hashtable();
    ArrayList projects = new ArrayList();
    Node node;
    for (int i = 0; i < nodes.length; i++) {
      node = nodes[i];
      if (node instanceof Project) {
        if (projectHash.get(node) == null) {
          projectHash.put(node, new ArrayList());
          projects.add(node);
        }
      } else {
        Project owner = node.getProject();
        ArrayList list = (ArrayList)projectHash.get(owner);
        if (list == null) {
          list = new ArrayList();
          projectHash.put(owner, list);
          projects.add(owner);
        }
        list.add(node);
      }
    }

    // A single group is shown flat only when it belongs to the active project. For example, two
    // files of the active project give two top-level rows, while one file of another project gets
    // a project heading.
    boolean multiProjects = (projects.size() > 1) || ((projects.size() == 1 && !projects.get(0).equals(browser.getActiveProject())));
    if (!multiProjects) {
      for (int i = 0; i < nodes.length; i++) {
        CheckTreeNode newNode = new CheckTreeNode(nodes[i], true);
        newNode.setText(nodes[i].getDisplayName());
        newNode.setChecked(checked[i]);
        rootNode.add(newNode);
      }
    }
    else {
      // Project headings are ordered by display name, ignoring case.
      Collections.sort(projects, new Comparator() {
        public int compare(Object o1, Object o2) {
          Project p1 = (Project) o1;
          Project p2 = (Project) o2;
          return p1.getDisplayName().compareToIgnoreCase(p2.getDisplayName());
        }
      });

      boolean containsDeletedNodes = false;
      for (int i = 0; i < projects.size(); i++) {
        Project project = (Project)projects.get(i);
        ArrayList list = (ArrayList)projectHash.get(project);

        // A heading row is checkable only when the project itself is one of the nodes being
        // offered. Only then is its check state taken from checked.
        CheckTreeNode newSubTree = new CheckTreeNode(project, indexOf(project)> -1);
        newSubTree.setText(project.getDisplayName());
        if (newSubTree.isCheckable()) {
          newSubTree.setChecked(checked[indexOf(project)]);
        }
        rootNode.add(newSubTree);

        for (int j=0; j<list.size(); j++) {
          Node destNode = (Node)list.get(j);
          CheckTreeNode childNode = new CheckTreeNode(destNode, true);
          childNode.setText(destNode.getDisplayName());
          childNode.setChecked(checked[indexOf(destNode)]);
          newSubTree.add(childNode);
          containsDeletedNodes = true;
        }
      }
      // Root handles are turned on when at least one project heading has children, so those
      // headings can be expanded and collapsed.
      tree.setShowsRootHandles(containsDeletedNodes);
    }

    tree.setModel(new DefaultTreeModel(rootNode));
  }

  /**
   * Linear search by equals that returns the position in nodes, or -1. The renderer calls it for
   * every painted row.
   */
  private int indexOf(Node destNode) {
    for(int count=0; count<nodes.length; count++) {
      if (nodes[count].equals(destNode)) {
        return count;
      }
    }

    return -1;
  }

  private void initLayout() throws Exception {
    setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

    // Shows between 8 and 20 rows: 3 nodes still give 8 rows, and 50 nodes give 20 rows with
    // scrolling.
    tree.setVisibleRowCount(Math.min(20, Math.max(8, nodes.length)));
    tree.setCellRenderer(new SaveCheckTreeCellRenderer());
    tree.setCellEditor(new SaveCheckTreeCellEditor());

    buildTree();
    // Setting any non-null tooltip text registers the tree for tooltips. The text actually shown
    // comes from the getToolTipText override.
    tree.setToolTipText("x");
    tree.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') {
          // Selects the lead row before toggling, because toggleSelectedNode acts on the selection
          // path.
          TreePath path = tree.getLeadSelectionPath();
          if (path != null) {
            tree.setSelectionPath(path);
          }
          toggleSelectedNode();
        }
      }

      public void keyPressed(KeyEvent e) {
        // Enter confirms the dialog unless another handler already consumed the key. Escape is
        // consumed and then cancels.
        if (!e.isConsumed() && (e.getKeyChar() == '\n')) {
          finish(true);
        }
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          e.consume();
          finish(false);
        }
      }
    });

    selectAllButton.setRequestFocusEnabled(false);
    selectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Changes only the checked array; the repaint makes the renderer show the new state.
        for (int index = 0; index < checked.length; index++) {
          checked[index] = true;
          tree.repaint();
        }
      }
    });

    deselectAllButton.setRequestFocusEnabled(false);
    deselectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        for (int index = 0; index < checked.length; index++) {
          checked[index] = false;
          tree.repaint();
        }
      }
    });

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        finish(true);
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        finish(false);
      }
    });

    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setBorder(new EmptyBorder(6, 6, 4, 6));
    centerPanel.add(scrollPane, BorderLayout.CENTER);

    getContentPane().add(centerPanel, BorderLayout.CENTER);

    JPanel bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.add(selectionStrip, BorderLayout.WEST);
    bottomPanel.add(buttonStrip, BorderLayout.EAST);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);

    setDefaultButton(okButton);
    setCancelButton(cancelButton);
  }

  private Node[] unselectedNodes;
  private Node[] selectedNodes;

  private boolean confirmed = false;

  Node[] getUnselectedNodes() {
    return unselectedNodes;
  }

  Node[] getSelectedNodes() {
    return selectedNodes;
  }

  /**
   * Records whether the user confirmed. Only on confirmation does it build the selected and
   * unselected arrays, each keeping the order of nodes. After dispose, the tree, root and scroll
   * pane references are dropped, so this dialog cannot be shown again.
   */
  void finish(boolean ok) {
    confirmed = ok;
    if (confirmed) {
      ArrayList checkedNodes = new ArrayList();
      ArrayList unCheckedNodes = new ArrayList();
      for (int index = 0; index < nodes.length; index++) {
        if (checked[index]) {
          checkedNodes.add(nodes[index]);
        } else {
          unCheckedNodes.add(nodes[index]);
        }
      }

      selectedNodes = new Node[checkedNodes.size()];
      selectedNodes = (Node[]) checkedNodes.toArray(selectedNodes);
      unselectedNodes = new Node[unCheckedNodes.size()];
      unselectedNodes = (Node[]) unCheckedNodes.toArray(unselectedNodes);
    }
    dispose();
    rootNode = null;
    tree = null;
    scrollPane = null;
  }

  boolean isConfirmed() {
    return confirmed;
  }

  /**
   * Expands the root and every top-level row before showing the dialog, so nodes grouped under
   * project headings are visible.
   */
  public void show() {
    tree.expandPath(new TreePath(rootNode.getPath()));
    for (int i=0; i<rootNode.getChildCount();i++) {
      CheckTreeNode node = (CheckTreeNode) rootNode.getChildAt(i);
      tree.expandPath(new TreePath(node.getPath()));
    }
    super.show();
  }

  /**
   * Constructs a SaveDialog to prompt the user with a list of nodes.
   *
   * @param browser the dialog's parent
   * @param title the title of the dialog
   * @param nodes the array of nodes to choose from
   * @param selectedIndex the index of the selected item in the nodes array
   * @param sort whether to sort the nodes
   */
  SaveDialog(Browser browser, String title, Node[] nodes, int selectedIndex, boolean sort) {
    super(browser, title, true);

    scrollPane = new JScrollPane(tree);
    selectionStrip = new ButtonStrip(true, false);
    buttonStrip = new ButtonStrip();
    selectAllButton = selectionStrip.createButton(MessageBundle.getString(356),
        MessageBundle.getString(357).charAt(0), true);
    deselectAllButton = selectionStrip.createButton(MessageBundle.getString(358),
        MessageBundle.getString(359).charAt(0), true);
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    this.selectedIndex = -1;

    this.browser = browser;
    this.nodes = nodes;
    Node selectNode = null;
    // Remembers the node at selectedIndex so its new position can be found after sorting.
    if (selectedIndex != -1 && selectedIndex < nodes.length) {
      selectNode = nodes[selectedIndex];
    }

    // sort the nodes by their natural order
    if (sort) {
      // An in-place bubble sort by Node.compareTo that moves the largest remaining node to the end
      // on each pass.
      for (int i = nodes.length - 1; i > 0; i--) {
        for (int j = 0; j < i; j++) {
          if (nodes[j].compareTo(nodes[j + 1]) > 0) {
            Node t = nodes[j];
            nodes[j] = nodes[j + 1];
            nodes[j + 1] = t;
          }
        }
      }
      if (selectNode != null) {
        for (int i = 0; i < nodes.length; i++) {
          if (selectNode.equals(nodes[i])) {
            selectedIndex = i;
            break;
          }
        }
      }
    }

    checked = new boolean[nodes.length];
    for (int index = 0; index < checked.length; index++) {
      // With selectedIndex -1 every node starts checked. Otherwise only that position is checked;
      // for example, 3 nodes with index 1 give [false, true, false].
      checked[index] = (index == selectedIndex) || (selectedIndex == -1);
    }

    try {
      initLayout();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    pack();
  }

  /******************************************************************************
   *
   * SaveCheckTreeCellRenderer - subclass of CheckTreeCellRenderer that forces
   * nodes to display checks matching their check state in checked[].
   *
   ******************************************************************************/
  private class SaveCheckTreeCellRenderer extends CheckTreeCellRenderer {
    /**
     * Before each row is painted, sets the row's icon to its node's display icon and its check
     * mark from checked. This keeps the display in step with the array even after select-all or
     * deselect-all.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                 boolean selected, boolean expanded,
                                                 boolean leaf, int row, boolean hasFocus) {
      if (value instanceof CheckTreeNode) {
        CheckTreeNode checkedNode = (CheckTreeNode) value;
        if (checkedNode.isCheckable()) {
          Node node = (Node) checkedNode.getUserObject();
          checkedNode.setIcon(node.getDisplayIcon());

          int index = indexOf(node);
          if (index > -1) {
            checkedNode.setChecked(checked[index]);
          }
        }
      }
      return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
  }

  /******************************************************************************
   *
   * SaveCheckTreeCellEditor - toggles the selected node when the mouse
   * button is released.
   *
   ******************************************************************************/
  private class SaveCheckTreeCellEditor extends CheckTreeCellEditor {
    /**
     * Lets the base editor handle the event first and does nothing if it consumed the event.
     * Otherwise the event is consumed, popup triggers are ignored, and a mouse release toggles the
     * selected row.
     */
    protected void processMouseEvent(MouseEvent e) {
      super.processMouseEvent(e);
      if (e.isConsumed()) {
        return;
      }
      e.consume();

      if (e.isPopupTrigger()) {
        return;
      } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
        toggleSelectedNode();
      }
    }

    // Returns the node of the selected tree row
    public Object getCellEditorValue() {
      // Returns the node behind the selected row, or null when no row is selected.
      TreePath path = tree.getSelectionPath();
      if (path != null) {
        CheckTreeNode node = (CheckTreeNode) path.getLastPathComponent();
        return node.getUserObject();
      }
      return null;
    }
  }
}
