/*
 * Edits one field group of an entity bean. The constructor collects the names already in the
 * group, then builds a check tree with one node per entity field, checked when its name is among
 * them, and lays it out below a group name text field. saveChanges rebuilds the group from the
 * checked nodes, sorting each field into the CMR or CMP list. It also attaches to each entry a
 * listener that keeps the stored name in step when the entity field is later renamed.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.EditorAdderPanel;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.EmtNameSynchronizer;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmpField;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmrField;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.FieldGroup;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Weblogic-Specific Editors.
 *
 * This panel allow the user to pick the Fields that are in a group, by
 * checking the members in a list of all fields.
 *
 */
public class WlFieldGroupPanel extends EditorAdderPanel {
  DefaultTreeModel treeModel;
  CheckTree fieldTree;
  JLabel treeLabel;
  JTextField groupNameField;
  JLabel groupNameLabel;

  /**
   * Names of the CMP and CMR fields already in the group, filled by the constructor before the
   * tree is built. It is read only to set each node's initial check state, and a name found in
   * both lists is kept once.
   */
  private HashSet selectedNames = new HashSet(17);
  private FieldGroup fieldGroup;
  private EmtEntityBean entityBean;

  /**
   * Replaces the group name and both field lists with what the panel shows. Clearing first means
   * unchecked fields drop out and repeated saves do not duplicate entries.
   */
  public void saveChanges() {
    fieldGroup.setGroupNameText( groupNameField.getText() );
    fieldGroup.clearCmpFieldList();
    fieldGroup.clearCmrFieldList();

    // Walk the model, adding any checked elements to the cmp or cmrfield list
    Enumeration children = ((CheckTreeNode)treeModel.getRoot()).children();
    while(children.hasMoreElements()) {
      CheckTreeNode nextnode = (CheckTreeNode)children.nextElement();
      if( nextnode.isChecked() ) {
        // Node text is the field name, so it is used to look the field up again. If no field with
        // that name exists any more, the node is skipped.
        EmtEntityField emtf = entityBean.getEntityField(nextnode.getText());
        if( emtf != null ) {
          // A CMR field goes to the CMR list even if it is also persisted; a field that is neither
          // is left out of the group.
          if( emtf.isCmrField() ) {
            final CmrField cmrfld = new CmrField(nextnode.getText());
            fieldGroup.addCmrField(cmrfld);
            // Renaming the entity field later makes this listener rewrite the saved entry's text
            // to the new name.
            emtf.addListener(new EmtNameSynchronizer(emtf, cmrfld) {
              public void emtEntityFieldChanged(final EmtEvent event) {
                 ((CmrField)obj).setText(emtNode.getName());
              }
            });
          }
          else if( emtf.isPersisted() ) {
            final CmpField cmpfld = new CmpField(nextnode.getText());
            fieldGroup.addCmpField(cmpfld);
            emtf.addListener(new EmtNameSynchronizer(emtf, cmpfld) {
              public void emtEntityFieldChanged(final EmtEvent event) {
                 ((CmpField)obj).setText(emtNode.getName());
              }
            });
          }
        }
      }
    }
  }

  /**
   * Both arguments are dereferenced straight away, so neither may be null.
   */
  public WlFieldGroupPanel(final EmtEntityBean _entityBean, final FieldGroup _fieldGroup) {
    groupNameLabel = new JLabel();
    groupNameField = new JTextField();
    treeLabel = new JLabel();
    fieldTree = new CheckTree();
    treeModel = null;

    entityBean = _entityBean;
    fieldGroup = _fieldGroup;

    Iterator it1 = fieldGroup.getCmpFieldList().iterator();
    while(it1.hasNext()) {
      CmpField nextone = (CmpField)it1.next();
      selectedNames.add(nextone.getText());
    }

    Iterator it2 = fieldGroup.getCmrFieldList().iterator();
    while(it2.hasNext()) {
      CmrField nextone = (CmrField)it2.next();
      selectedNames.add(nextone.getText());
    }

    super.setLayout(new GridBagLayout());
    super.setBorder(BorderFactory.createEmptyBorder(5,3,5,3));

    groupNameLabel.setText(WlResources.getResourceString(5));
    groupNameField.setText( fieldGroup.getGroupNameText() );

    // addEditorPair places the name row in the inherited grid; the tree row below uses rowCount as
    // it stands after that call.
    addEditorPair(groupNameLabel, groupNameField);
    treeLabel.setText(WlResources.getResourceString(6));

    // The root has no text and only acts as a parent. saveChanges walks its direct children only,
    // so the tree is one level deep.
    DefaultMutableTreeNode top = new CheckTreeNode(null);
    Iterator it = entityBean.getEntityFields().iterator();

    while(it.hasNext()) {
       EmtField emtf = (EmtEntityField)it.next();
       // Each field's node is checked exactly when its name was found in the group's existing CMP
       // or CMR lists.
       top.add( new CheckTreeNode(emtf.getName(), true, selectedNames.contains( emtf.getName() ) ) );
    }

    treeModel = new DefaultTreeModel(top);
    fieldTree.setModel(treeModel);
    // Root handles are hidden and the root path is expanded, so the field list shows open at once.
    fieldTree.setShowsRootHandles(false);
    TreePath tp = new TreePath(top.getPath());
    fieldTree.expandPath(tp);

    // The label sits in column 0 anchored top-left. The scroll pane spans columns 1 and 2 with
    // weights 1.0, so it takes all extra space as the panel grows.
    super.add( treeLabel, new GridBagConstraints(
        0, rowCount, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE,
        new Insets(VGAP,HGAP,VGAP,HGAP), 0, 0));
    super.add( new JScrollPane( fieldTree ), new GridBagConstraints(1, rowCount, 2, 1, 1.0, 1.0,
        GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        new Insets(VGAP,HGAP,VGAP,HGAP), 0, 0 ));

    // Advances the shared row counter so anything added later goes below the tree.
    rowCount++;
  }
}
