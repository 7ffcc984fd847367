package com.borland.jbuilder.xml;

import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeCellEditor;
import com.borland.primetime.ui.CheckTreeCellRenderer;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.util.ClipPath;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *
 *  This composite wraps a <code>CheckTree</code> in a scroll pane and shows
 *  a tooltip for each checkable item, clipped to the width of the tree.
 *
 *  <br>-----<br>
 *  Note:<br>
 *
 *  <br>
 *  1. based on <code>com.borland.primetime.ui.CheckTree </code> class
 */
public class PropertiesCheckTreePanel extends JPanel {
  /**
   *  User label objects for all checkable item nodes
   */
  private String[] labels;

  /**
   *  Root node for the tree <code> CheckTree </code>
   */
  private CheckTreeNode rootNode = new CheckTreeNode(null);

  /**
   *  Scroll pane holding the tree
   */
  private JScrollPane scrollPane = new JScrollPane();

  /**
   *  <code> CheckTree </code> wrapped by this composite component
   */
  private CheckTree tree = new CheckTree() {
    {
      // The root node has no label, so hiding its handle leaves only the item rows as visible
      // structure.
      setShowsRootHandles(false);
    }

    /**
     *  Overriding the tooltip handler to show the tooltip of the item under
     *  the mouse, clipped to the width of the tree.
     *
     *  @param  e  mouse event triggered by hovering over the tree
     *
     *  @return  tooltip fit to the tree width, or null if no item is under the mouse
     */
    public String getToolTipText(MouseEvent e) {
      // Returning null here suppresses the tooltip when the mouse is not over a row.
      String label = null;

      int width = 0;
      TreePath path = getPathForLocation(e.getX(), e.getY());

      if (path != null) {
        label = (String)((CheckTreeNode)path.getLastPathComponent()).getUserObject();
        int index = indexOf(label);
        // The tooltip is clipped to the current pixel width of the tree, so it changes as the
        // panel is resized.
        width = (int)getSize().getWidth();

        // A node whose label is not in labels, such as the root, has no tooltip.
        if (index < 0) {
          return null;
        }
        return ClipPath.clipMenuItemPath(tooltips[index], width);
      }
      else {
        return null;
      }
    }
  };

  /**
   *  Tooltip text for each checkable item, by index
   */
  private String[] tooltips;

  /**
   *  selection state for all checkable items
   */
  private boolean[] selections = null;

  // length of the longest label or tooltip
  private int maxLength;

  /**
   *  Toggle the selection flag of the currently selected item and repaint the tree.
   */
  private void toggleCurrent() {
    int index = -1;
    TreePath currentPath = tree.getSelectionPath();

    if (currentPath != null) {
      String label = (String)((CheckTreeNode)currentPath.getLastPathComponent()).getUserObject();
      index = indexOf(label);

      // Nodes whose label is not in labels, such as the root, are ignored.
      if (index > -1) {
        // The selections array is the caller's own array, so toggling here is visible to whoever
        // passed it in and to getSelections.
        selections[index] = !selections[index];
        // Editing is stopped so the editor component is discarded and the renderer redraws the
        // node from the updated flag.
        tree.stopEditing();
        tree.repaint();
      }
    }
  }

  /**
   *  Construct the tree model. Checkable nodes will represent individual check boxes
   *  in the tree.
   */
  private void buildModel() {
    // Labels and selections are paired by index, so selections must be at least as long as labels.
    for (int i = 0; i < labels.length; i++) {
      CheckTreeNode node = new CheckTreeNode(labels[i], true);
      node.setText(labels[i]);
      node.setChecked(selections[i]);
      rootNode.add(node);
    }

    tree.setModel(new DefaultTreeModel(rootNode));
  }

  /**
   *  Identify the index of a checkable item in the check list model given
   *  the string label.
   *
   *  @param  label  checkable item label
   *
   *  @return  index into the selection flags representing the checkbox item, or -1
   */
  private int indexOf(String label) {
    // Lookup is linear and returns the first match, so duplicate labels all map to the lowest
    // index and toggle the same flag.
    for (int i = 0; i < labels.length; i++) {
      if (labels[i].equals(label)) {
        return i;
      }
    }

    return -1;
  }

  /**
   *  Set up the user interface.
   *
   *  @exception  Exception  standard error condition declaration
   */
  private void initUi() throws Exception {
    TreePath rootPath;
    DefaultMutableTreeNode node;

    // One visible row per label; the root row is not counted.
    tree.setVisibleRowCount(labels.length);
    tree.setCellRenderer(new SaveCheckTreeCellRenderer());
    tree.setCellEditor(new SaveCheckTreeCellEditor());

    buildModel();
    // A non-null tooltip text registers the tree with the tooltip manager; the actual text comes
    // from getToolTipText(MouseEvent).
    tree.setToolTipText("x");
    rootPath = new TreePath(rootNode.getPath());
    // The root must be expanded before its children can be shown.
    tree.expandPath(rootPath);

    for (int i = 0; i < rootNode.getChildCount(); i++) {
      node = (CheckTreeNode)rootNode.getChildAt(i);
      TreePath path = new TreePath(node.getPath());
      tree.expandPath(path);
    }

    tree.addKeyListener(new KeyAdapter() {
      // toggle item selection on space bar press

      public void keyTyped(KeyEvent e) {
        // Character 32 is the space bar.
        if (e.getKeyChar() == 32) {
          TreePath path = tree.getLeadSelectionPath();

          if (path != null) {
            // sync selection highlights and the flag
            tree.setSelectionPath(path);
          }

          toggleCurrent();
        }
      }
    });

    // The tree is added to the viewport so the scroll pane scrolls it.
    scrollPane.getViewport().add(tree);

    setLayout(new GridBagLayout());
    add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   *  Standard JavaBean type accessor to get the selection state for all
   *  labeled check boxes in this tree.
   *
   *  @return  array where each element tells if the corresponding checkable item is selected
   */
  public boolean[] getSelections() {
    // The same array given to the constructor is returned, reflecting every toggle made since.
    return selections;
  }

  /**
   *  Record the length of the longest label or tooltip,
   *  construct the instance and populate the UI components.
   *
   *  @param  _labels  all checkable item labels
   *  @param  _selections  selection state for all checkable items
   *  @param  _tooltips   tooltip text for each checkable item
   */
  public PropertiesCheckTreePanel(String[] _labels, boolean[] _selections, String[] _tooltips) {
    super();

    this.labels = _labels;
    this.selections = _selections;
    this.tooltips = _tooltips;

    // The loop runs over the tooltips length and indexes labels with it, so labels must be at
    // least as long as tooltips.
    for (int i = 0; i < _tooltips.length; i++) {
      maxLength = Math.max(maxLength, _tooltips[i].length());
      maxLength = Math.max(maxLength, _labels[i].length());
    }

    try {
      initUi();
    }
    catch (Exception e) {
      // A failure in initUi is only printed; the panel is still constructed, possibly empty.
      e.printStackTrace();
    }
  }

  /**
   *  Override renderer to display check marks in nodes
   */
  private class SaveCheckTreeCellRenderer extends CheckTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // Node checked state is refreshed from selections on every paint, so selections is the
      // single source of truth.
      if (value instanceof CheckTreeNode) {
        CheckTreeNode node = (CheckTreeNode)value;
        if (node.isCheckable()) {
          String label = (String)node.getUserObject();
          int index = indexOf(label);
          if (index > -1) {
            // sync the node selection flag with the internal selection
            node.setChecked(selections[index]);
          }
        }
      }
      return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
  }

  /**
   *  Override editor to implement the check marks in nodes
   */
  private class SaveCheckTreeCellEditor extends CheckTreeCellEditor {
    protected void processMouseEvent(MouseEvent e) {

      // If the parent editor consumed the event, it handled the click itself and no toggle happens
      // here.
      super.processMouseEvent(e);

      if (e.isConsumed()) {
        return;
      }

      // Consuming the event keeps it from reaching later handlers, so each click toggles once.
      e.consume();

      if (e.isPopupTrigger()) {
        return;
      }

      // The toggle happens only on release, so a press and release pair flips the flag exactly
      // once.
      if (e.getID() == MouseEvent.MOUSE_RELEASED) {
        toggleCurrent();
      }
    }

    /**
     * The editor value is the label of the selected node, or null when nothing is selected.
     */
    public Object getCellEditorValue() {
      TreePath currentPath = tree.getSelectionPath();

      if (currentPath != null) {
        Object userObject = ((CheckTreeNode)currentPath.getLastPathComponent()).getUserObject();

        return userObject;
      }
      else {
        return null;
      }
    }
  }
}
