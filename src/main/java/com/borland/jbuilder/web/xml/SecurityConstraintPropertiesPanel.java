/*
 * Edits one security constraint descriptor held in element: its transport guarantee, user-data
 * description, all-roles flag, permitted roles and auth-constraint description. load copies the
 * descriptor into the widgets and rebuilds the role tree from the context's role names, checking
 * those the constraint already lists. store copies the widget values back. Toggling a role's check
 * reaches dirty through treeNodesChanged, because populateRoles registers this panel on each new
 * tree model.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.runtime.servlet.SecurityConstraintDescriptor;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeNode;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class SecurityConstraintPropertiesPanel extends EditorPanel implements TreeModelListener {
	JCheckBox allRolesCheckBox;
  JTextArea authConstraintArea;
  JTextArea userDataArea;
  JLabel authConstraintLabel;
  JLabel userDataHintLabel;
  JLabel authConstraintHintLabel;
  JLabel userDataLabel;
  JScrollPane authConstraintScroll;
  JScrollPane userDataScroll;
  CheckTree roleTree;
  JScrollPane roleScroll;
  JLabel rolesLabel;
  JComboBox transportGuaranteeCombo;
  JLabel transportGuaranteeLabel;

/**
 * Structure, insert and remove events are ignored; populateRoles replaces the whole model instead
 * of editing its nodes.
 */
public void treeStructureChanged(TreeModelEvent e) {}

public void treeNodesRemoved(TreeModelEvent e) {}

public void treeNodesInserted(TreeModelEvent e) {}

  public void treeNodesChanged(TreeModelEvent e) {
    dirty();
  }

  GridBagLayout layout = new GridBagLayout();

  /**
   * Labels sit in grid column 0 and editors in column 1. Each text area spans two rows, so its
   * hint label sits under its caption label. The roles label spans the checkbox row and the tree
   * row. The role scroll pane gets extra horizontal padding and a minimum width so the tree stays
   * usable.
   */
  void initIcon() throws Exception {
    // With the root hidden, the role nodes appear as a flat list.
    roleTree.setRootVisible(false);
    roleTree.setShowsRootHandles(false);
    transportGuaranteeLabel.setText(XmlResources.getString(164));
    this.setLayout(layout);
    rolesLabel.setText(XmlResources.getString(24));
    roleScroll.setMinimumSize(new Dimension(200, 24));
    userDataLabel.setText(XmlResources.getString(172));
    authConstraintHintLabel.setText(XmlResources.getString(39));
    userDataHintLabel.setText(XmlResources.getString(39));
    authConstraintLabel.setText(XmlResources.getString(23));
    userDataArea.setFont(new Font("Dialog", 0, 12));
    authConstraintArea.setFont(new Font("Dialog", 0, 12));
    allRolesCheckBox.setText(XmlResources.getString(20));
    this.add(transportGuaranteeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 4), 0, 0));
    this.add(transportGuaranteeCombo, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 4, 8, 8), 0, 0));
    this.add(userDataLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 4), 0, 0));
    this.add(userDataScroll, new GridBagConstraints(1, 1, 1, 2, 2.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 4, 8, 8), 0, 0));
    userDataScroll.getViewport().add(userDataArea, null);
    this.add(userDataHintLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 4), 0, 0));
    this.add(rolesLabel, new GridBagConstraints(0, 3, 1, 2, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0, 0));
    this.add(allRolesCheckBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 0), 0, 0));
    this.add(roleScroll, new GridBagConstraints(1, 4, 1, 1, 0.0, 2.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(6, 4, 8, 8), 100, 0));
    roleScroll.getViewport().add(roleTree, null);
    this.add(authConstraintLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 4), 0, 0));
    this.add(authConstraintScroll, new GridBagConstraints(1, 5, 1, 2, 2.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 4, 8, 8), 0, 0));
    authConstraintScroll.getViewport().add(authConstraintArea, null);
    this.add(authConstraintHintLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 4), 0, 0));
  }

  /**
   * Looks only at the direct children of the root; the loop direction does not matter because the
   * result is a set.
   */
  private Set getCheckedRoleNames() {
    Set roleNames = new HashSet();
    TreeModel model = roleTree.getModel();
    for (int i = model.getChildCount(model.getRoot()) - 1; i >= 0; i--) {
      CheckTreeNode roleNode = (CheckTreeNode)model.getChild(model.getRoot(), i);
      if (roleNode.isChecked()) {
        roleNames.add(roleNode.getText());
      }
    }
    return roleNames;
  }

  /**
   * Both descriptions are trimmed before storage. The role set comes only from nodes present in
   * the tree.
   */
  public void store() {
    SecurityConstraintDescriptor scd = (SecurityConstraintDescriptor)element;
    scd.setTransportGuarantee((String) transportGuaranteeCombo.getSelectedItem());
    scd.setUserDataConstraintDescription(userDataArea.getText().trim());
    scd.setAllRolesAuth(allRolesCheckBox.isSelected());
    scd.setAuthRoleNames(getCheckedRoleNames());
    scd.setAuthConstraintDescription(authConstraintArea.getText().trim());
  }

  /**
   * Adds one node per context role, checked if the constraint names it. A role the constraint
   * names but the context lacks gets no node, so the next store drops it. The listener is attached
   * before the model is installed.
   */
  private void populateRoles(Set roleNames, Set checkedRoleNames) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    Iterator it = roleNames.iterator();
    while (it.hasNext()) {
      String roleName = (String)it.next();
      root.add(new CheckTreeNode(roleName, true, checkedRoleNames.contains(roleName)));
    }
    TreeModel model = new DefaultTreeModel(root);
    model.addTreeModelListener(this);
    roleTree.setModel(model);
  }


  /**
   * Requires element and context to be set. The all-roles checkbox is hidden outside servlet 2.3,
   * but store still writes its value.
   */
  public void load() {
    SecurityConstraintDescriptor scd = (SecurityConstraintDescriptor)element;
    transportGuaranteeCombo.setSelectedItem(scd.getTransportGuarantee());
    userDataArea.setText(scd.getUserDataConstraintDescription());
    allRolesCheckBox.setSelected(scd.getAllRolesAuth());
    allRolesCheckBox.setVisible(isServlet23());
    populateRoles(context.getSecurityRoles().keySet(), scd.getAuthRoleNames());
		authConstraintArea.setText(scd.getAuthConstraintDescription());
  }

  public String getElementName() {
    return ((SecurityConstraintDescriptor)element).getDisplayName();
  }

  public String getTitleFormat() {
    return isServlet23() ? XmlResources.getString(141)
      : XmlResources.getString(140);
  }

  public String getName() {
    return "SecurityConstraintDescriptor";
  }

  /**
   * All widgets must exist before initIcon lays them out; the combo model is set afterwards from
   * the descriptor's transport guarantee options.
   */
  public SecurityConstraintPropertiesPanel() {
    super();
    transportGuaranteeLabel = new JLabel();
    transportGuaranteeCombo = new JComboBox();
    rolesLabel = new JLabel();
    roleScroll = new JScrollPane();
    roleTree = new CheckTree();
    userDataScroll = new JScrollPane();
    authConstraintScroll = new JScrollPane();
    userDataLabel = new JLabel();
    authConstraintHintLabel = new JLabel();
    userDataHintLabel = new JLabel();
    authConstraintLabel = new JLabel();
    userDataArea = new JTextArea();
    authConstraintArea = new JTextArea();
    allRolesCheckBox = new JCheckBox();
    try {
      initIcon();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    transportGuaranteeCombo.setModel(SecurityConstraintDescriptor.getTransportGuaranteeOptions());
  }
}
