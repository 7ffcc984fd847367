/*
 * Tree cell editor for ComponentTree that edits a subcomponent's name instead of the node's
 * display value. isCellEditable admits only a selected CmtModelNode whose subcomponent belongs to
 * a writable source, is not named "this", and can still be looked up by name in that source.
 * getTreeCellEditorComponent records the node in the tree's editedNode and substitutes the
 * subcomponent's name. determineOffset places the editor after the node's own icon.
 */
package com.borland.jbuilder.designer.tree;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

class ComponentTreeCellEditor extends DefaultTreeCellEditor {
  private final ComponentTree componentTree;

  /**
   * The text offset is the icon width plus the renderer's gap, so a 16-pixel icon with a 4-pixel
   * gap gives 20. The icon comes from ComponentViewTreeCellRenderer.getIcon for this value, and
   * without an icon only the gap is used.
   */
  protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {

    if (renderer != null) {
      if (renderer instanceof ComponentViewTreeCellRenderer)
        editingIcon = ( (ComponentViewTreeCellRenderer) renderer).getIcon(value);
      if (editingIcon != null)
        offset = renderer.getIconTextGap() + editingIcon.getIconWidth();
      else
        offset = renderer.getIconTextGap();
    }
    else {
      editingIcon = null;
      offset = 0;
    }

  }

  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
    // Recorded before the cast, so the listener sees the node even when it is not a CmtModelNode.
    this.componentTree.editedNode = value;
    try {
      if (((CmtModelNode) value).getSubcomponent() != null) {
        value = ((CmtModelNode) value).getSubcomponent().getName();
        this.componentTree.viewPanel.nameEditor.getCaret().setVisible(true);
      }
    }

    catch (Exception e) {
    }

    return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
  }

  public boolean isCellEditable(EventObject event) {
    // The node is found from the tree's selection, not from the event.
    TreePath treePath = this.componentTree.getSelectionPath();
    if (treePath == null)
      return false;
    Object node = treePath.getLastPathComponent();

    if ( (!(node instanceof CmtModelNode)) || (((CmtModelNode) node).getSubcomponent() == null))
      return false;

    CmtSubcomponent subcomp = ( (CmtModelNode) node).getSubcomponent();
    CmtComponentSource source = subcomp.getOuterComponent();
    if (source.isReadOnly())
      return false;

    String name = subcomp.getName();
    if ("this".equals(name))
      return false;

    // Refuses a subcomponent its source can no longer find under its current name.
    if (source.getSubcomponent(name) == null)
      return false;

    // All name checks passed; the default editor's own rules about the triggering event decide the
    // rest.
    return super.isCellEditable(event);
  }

  ComponentTreeCellEditor(final ComponentTree componentTree, JTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
    super(tree, renderer, editor);
    this.componentTree = componentTree;
  }
}
