/*
 * Shows a two-level check tree: one node per parent name, each holding nodes for the child names
 * mapped to it, with descriptions used as tooltips. Each node carries a UserObject whose flag is
 * the checked state. The renderer copies that flag into the node when painting, and a mouse
 * release or the space key flips the flag of the selected node. saveState walks every UserObject
 * in build order and records the flags in a parent list and a per-parent child map. The preferred
 * width grows to fit the longest description, up to the screen width.
 */
package com.borland.jbuilder.wizard.xml.common;

import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeCellEditor;
import com.borland.primetime.ui.CheckTreeCellRenderer;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.util.ClipPath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class HashCheckTreePanel
    extends JPanel {

  /**
   * Parent names in display order; parentResultList follows the same order.
   */
  private ArrayList parentNames;
  /**
   * Maps each parent name to an ArrayList of child names. Every parent needs an entry, even an
   * empty list, because populateTree reads its size.
   */
  private HashMap childNames;
  /**
   * Descriptions parallel to parentNames, used for tooltips and for width measurement.
   */
  private ArrayList parentDescriptions;
  /**
   * Maps each parent name to a list of descriptions parallel to its child names; each list must be
   * at least as long as the matching names list.
   */
  private HashMap childDescriptions;

  /**
   * Filled by saveState with one Boolean per parent, in parent order.
   */
  private ArrayList parentResultList = new ArrayList();
  /**
   * Filled by saveState, mapping a parent name to a list of child Booleans in child order; parents
   * without children get no key.
   */
  private HashMap childResultMap = new HashMap();

  private CheckTree tree = new CheckTree() {
    {
      // Root handles start hidden; populateTree shows them only when some parent has children.
      setShowsRootHandles(false);
    }

    // Returns the hovered row's description clipped to the tree's current pixel width, or null
    // away from any row, so no tooltip shows.
    public String getToolTipText(MouseEvent e) {
      TreePath path = getPathForLocation(e.getX(), e.getY());
      if (path!=null) {
	      UserObject userObject = (UserObject)
    	      ((CheckTreeNode) path.getLastPathComponent()).getUserObject();
        int pixelWidth = (int)getSize().getWidth();
        return ClipPath.clipMenuItemPath(userObject.getDescription(),pixelWidth);
      }
      return null;
    }

    // Widens the preferred size to fit the longest description measured in the Tree.font, capped
    // at screen width minus 20, and leaves the height unchanged. Example: a base width of 150 with
    // a widest text of 420 px on a 1024-pixel screen gives 420; a widest text of 1200 px gives
    // 1004.
    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      Font treeFont = UIManager.getFont("Tree.font");
      FontRenderContext context = new FontRenderContext(null, false, false);
      for(int i=0; i<HashCheckTreePanel.getAllObjects(HashCheckTreePanel.this).size(); i++) {
        RectangularShape dim = treeFont.getStringBounds(
            ((UserObject)HashCheckTreePanel.getAllObjects(HashCheckTreePanel.this).get(i)).getDescription(),
            context);
        d.width = Math.max(d.width,(int)dim.getWidth());
      }
      Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
      d.width = Math.min(d.width,screenSize.width-20);
      return d;
    }

  };

  /**
   * Root whose children are the parent nodes; it has a null user object.
   */
  private CheckTreeNode rootNode = new CheckTreeNode(null);
  private JScrollPane scrollPane = new JScrollPane(tree);
  /**
   * Every UserObject in build order, each parent followed by its children; saveState relies on
   * this order.
   */
  private ArrayList allObjects = new ArrayList();
  private boolean[] expandedFlags = null;

  /**
   * Returns the checked states of the child entries, keyed by parent name.
   */
  public HashMap getChildResultMap() {
    return childResultMap;
  }

  public ArrayList getParentResultList() {
    return parentResultList;
  }

  /**
   * This method saves the state of the tree into #parentResultList
   * and #childResultMap.
   */
  public void saveState() {
    for (int i = 0; i < allObjects.size(); i++) {
      UserObject userObject = (UserObject) allObjects.get(i);
      Object parentKey = userObject.getParentKey();
      if (parentKey == null) {
        parentResultList.add(new Boolean(userObject.isChecked(userObject)));
      }
      else {
        // The first child seen for a parent creates that parent's list.
        if (childResultMap.get(userObject.getParentKey()) == null) {
          ArrayList entry = new ArrayList();
          childResultMap.put(userObject.getParentKey(), entry);
        }
        ( (ArrayList) childResultMap.get(userObject.getParentKey())).add(new
            Boolean(userObject.isChecked(userObject)));
      }
    }
  }

  private void initComponents() throws Exception {
    tree.setVisibleRowCount(10);
    // The renderer reads the check state from each UserObject, and the editor turns mouse releases
    // into toggles.
    tree.setCellRenderer(new SaveCheckTreeCellRenderer());
    tree.setCellEditor(new SaveCheckTreeCellEditor());

    populateTree();
    // Any non-null tooltip text registers the tree with Swing's tooltip manager; the text shown
    // comes from the overridden getToolTipText.
    tree.setToolTipText("x"); //Activate tooltips
    tree.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent key) {
        // Space toggles the lead-selection row, first making it the selection, because
        // toggleSelection acts on the selection path.
        if (key.getKeyChar() == ' ') {
          TreePath path = HashCheckTreePanel.getTree(HashCheckTreePanel.this).getLeadSelectionPath();
          if (path != null) {
            HashCheckTreePanel.getTree(HashCheckTreePanel.this).setSelectionPath(path);
          }
          toggleSelection();
        }
      }
    });
    this.setLayout(new BorderLayout());
    this.setBorder(new EmptyBorder(6, 6, 4, 6));
    this.add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Flips the flag in the selected node's UserObject, then ends any edit and repaints so the
   * renderer copies the new flag into the node. Without a selection it does nothing.
   */
  private void toggleSelection() {
    TreePath path = tree.getSelectionPath();
    if (path != null) {
      CheckTreeNode node = (CheckTreeNode) path.getLastPathComponent();
      UserObject userObject = (UserObject) node.getUserObject();
      UserObject.setChecked(userObject, !UserObject.isChecked(userObject));
      tree.stopEditing();
      tree.repaint();
    }
  }

  private void populateTree() {
    // Set once any child is added; it decides whether root handles are shown.
    boolean populated = false;
    for (int i = 0; i < parentNames.size(); i++) {
      UserObject object = new UserObject(null, (String) parentNames.get(i),
                                         (String) parentDescriptions.get(i));
      allObjects.add(object);
      CheckTreeNode node = new CheckTreeNode(object,true);
      node.setText(object.getName());
      // Parent nodes start unchecked when checkable; their children are always set unchecked and
      // disabled below.
      if (node.isCheckable()) {
        node.setChecked(false);
      }
      rootNode.add(node);
      // Child names and descriptions are looked up by parent name; a missing entry makes keys null
      // and fails on keys.size().
      ArrayList keys = (ArrayList) childNames.get(parentNames.get(i));
      ArrayList desc = (ArrayList) childDescriptions.get(parentNames.get(i));
      for (int j = 0; j < keys.size(); j++) {
        UserObject cobject = new UserObject(parentNames.get(i),
                                            (String) keys.get(j),
                                            (String) desc.get(j));
        allObjects.add(cobject);
        CheckTreeNode cnode = new CheckTreeNode(cobject,true);
        cnode.setText(cobject.getName());
        cnode.setChecked(false);
        cnode.setEnabled(false);
        node.add(cnode);
        populated = true;
      }
    }
    tree.setShowsRootHandles(populated);
    // The model is set once, after all nodes have been added.
    tree.setModel(new DefaultTreeModel(rootNode));
  }

  /**
   * Stores the four inputs before initComponents builds the tree from them; a failure there is
   * only printed.
   */
  public HashCheckTreePanel(ArrayList parentNames, ArrayList parentDescriptions,
                        HashMap childNames, HashMap childDescriptions) {
    this.parentNames = parentNames;
    this.childNames = childNames;
    this.parentDescriptions = parentDescriptions;
    this.childDescriptions = childDescriptions;
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies each checkable node's flag from its UserObject just before painting, so the UserObject
   * flag is what the tree shows.
   */
  private class SaveCheckTreeCellRenderer
      extends CheckTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf, int index,
                                                  boolean focused) {
      if (value instanceof CheckTreeNode) {
        CheckTreeNode node = (CheckTreeNode) value;
        if (node.isCheckable()) {
          node.setChecked(UserObject.isChecked( (UserObject) node.
                                               getUserObject()));
        }
      }
      return super.getTreeCellRendererComponent(tree, value, selected,
                                                expanded, leaf, index, focused);
    }
        
  }

  private class SaveCheckTreeCellEditor
      extends CheckTreeCellEditor {
    /**
     * Leaves events the base editor already consumed alone. It consumes the rest, ignores popup
     * triggers and toggles the selected node only on mouse release, so one click toggles once.
     */
    protected void processMouseEvent(MouseEvent e) {
      super.processMouseEvent(e);

      if (e.isConsumed()) {
        return;
      }

      e.consume();

      if (e.isPopupTrigger()) {
        return;
      }
      if (e.getID() == MouseEvent.MOUSE_RELEASED) {
        HashCheckTreePanel.toggleSelectionFor(HashCheckTreePanel.this);
      }
    }

    /**
     * Returns the selected node's UserObject, or null when nothing is selected.
     */
    public Object getCellEditorValue() {
      TreePath path = HashCheckTreePanel.getTree(HashCheckTreePanel.this).getSelectionPath();
      if (path != null) {
        CheckTreeNode node = (CheckTreeNode) path.getLastPathComponent();
        return node.getUserObject();
      }
      return null;
    }
  }
  
  /**
   * Static accessors give the anonymous and inner classes access to the panel's private members.
   */
  static CheckTree getTree(HashCheckTreePanel panel) {
    return panel.tree;
  }
  
  static ArrayList getAllObjects(HashCheckTreePanel panel) {
    return panel.allObjects;
  }
  
  static void toggleSelectionFor(HashCheckTreePanel panel) {
    panel.toggleSelection();
  }

  /**
   * Holds one row's data: parentKey is null for a parent and the parent's name for a child, which
   * is how saveState splits the results.
   */
  class UserObject {
    private Object parentKey;
    private String name;
    private String description;
    private boolean checked = false;

    /**
     * Static forwarders that reach the private flag accessors.
     */
    static boolean isChecked(UserObject userObject) {
      return userObject.isChecked();
    }
    
    static void setChecked(UserObject userObject, boolean checked) {
      userObject.setChecked(checked);
    }
    
    private void setChecked(boolean enable) {
      checked = enable;
    }
    
    private boolean isChecked() {
      return checked;
    }

    String getDescription() {
      return description;
    }

    Object getParentKey() {
      return parentKey;
    }

    String getName() {
      return name;
    }

    UserObject(Object parentKey, String name, String description) {
      this.parentKey = parentKey;
      this.name = name;
      this.description = description;
    }
  }

  private int selectedIndex = -1;
}
