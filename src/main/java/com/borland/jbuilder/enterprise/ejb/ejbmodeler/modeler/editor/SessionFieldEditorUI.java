/*
 * Edits one session-bean field. updateEmtPeer loads a field into the name and type inputs and into
 * the getter and setter combos, and commit writes the combo choices back as the field's
 * getterInBean and setterInBean flags. The holdCommits flag links the two paths. updateEmtPeer
 * raises it while the UI is being filled, so a commit triggered during loading writes nothing
 * here. commit raises it while it writes, which blocks re-entry. The choices offered in the combos
 * depend on which interfaces the owning bean has.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;

import javax.swing.DefaultComboBoxModel;

/**
 * Editor gui for a session field
 */
public class SessionFieldEditorUI extends AbstractFieldEditorUI {
  /*
   * Commits the changes to the peer
   */
  protected void commit() {
    // The inherited commit runs first, so base attributes are written even when the block below is
    // skipped.
    super.commit();
    if (!holdCommits && emtEntityField != null) {
      holdCommits = true;
      // Each combo needs a selected item. Any of the four selections (bean, local, remote,
      // local+remote) stores true, and any other choice stores false.
      emtEntityField.getterInBean(getterCombo.getSelectedItem().equals(EjbModelerEditorUI.BEAN_SELECTION)
                                  || getterCombo.getSelectedItem().equals(EjbModelerEditorUI.LOCAL_SELECTION)
                                  || getterCombo.getSelectedItem().equals(EjbModelerEditorUI.REMOTE_SELECTION)
                                  || getterCombo.getSelectedItem().equals(EjbModelerEditorUI.LOCAL_REMOTE_SELECTION)
                                 );
      emtEntityField.setterInBean(setterCombo.getSelectedItem().equals(EjbModelerEditorUI.BEAN_SELECTION)
                                  || setterCombo.getSelectedItem().equals(EjbModelerEditorUI.LOCAL_SELECTION)
                                  || setterCombo.getSelectedItem().equals(EjbModelerEditorUI.REMOTE_SELECTION)
                                  || setterCombo.getSelectedItem().equals(EjbModelerEditorUI.LOCAL_REMOTE_SELECTION)
                                 );
      holdCommits = false;
    }
  }

  /*
   * Updates the UI to make it match the state of the emt peer
   */
  public void updateEmtPeer(EmtEntityField emtEntityField) {
    // This stays raised until the end of the method, so model swaps and selections made while
    // loading cannot write back half-loaded values.
    holdCommits = true;

    this.emtEntityField = emtEntityField;

    // The field's parent must be an EmtEnterpriseJavaBean, or this cast fails.
    EmtEnterpriseJavaBean ejb = (EmtEnterpriseJavaBean)emtEntityField.getParent();
    // A bean with only a local interface gets localFieldStrings, and one with only a remote
    // interface gets remoteFieldStrings. A bean with both interfaces, or with neither, gets the
    // full fieldStrings.
    if (ejb.hasLocalInterface() && !ejb.hasRemoteInterface()) {
        getterCombo.setModel(new DefaultComboBoxModel<>(EjbModelerEditorUI.localFieldStrings));
        setterCombo.setModel(new DefaultComboBoxModel<>(EjbModelerEditorUI.localFieldStrings));
    }
    else if (!ejb.hasLocalInterface() && ejb.hasRemoteInterface()) {
        getterCombo.setModel(new DefaultComboBoxModel<>(EjbModelerEditorUI.remoteFieldStrings));
        setterCombo.setModel(new DefaultComboBoxModel<>(EjbModelerEditorUI.remoteFieldStrings));
    }
    else {
        getterCombo.setModel(new DefaultComboBoxModel<>(EjbModelerEditorUI.fieldStrings));
        setterCombo.setModel(new DefaultComboBoxModel<>(EjbModelerEditorUI.fieldStrings));
    }

    nameField.setInitialText(emtEntityField.getName());
    typeField.setInitialText(emtEntityField.getType());
    if (selectorsShown) {
      // Checks run in priority order: local and remote, then local only, then remote only, then
      // bean. For example, getterInLocal true with getterInRemote false selects LOCAL_SELECTION.
      // If no flag is set, the combo keeps the first item of its new model.
      if (emtEntityField.getterInLocal()) {
        if (emtEntityField.getterInRemote())
          getterCombo.setSelectedItem(EjbModelerEditorUI.LOCAL_REMOTE_SELECTION);
        else
          getterCombo.setSelectedItem(EjbModelerEditorUI.LOCAL_SELECTION);
      }
      else if (emtEntityField.getterInRemote()) {
        getterCombo.setSelectedItem(EjbModelerEditorUI.REMOTE_SELECTION);
      }
      else
        if (emtEntityField.getterInBean()) {
          getterCombo.setSelectedItem(EjbModelerEditorUI.BEAN_SELECTION);
        }

      if (emtEntityField.setterInLocal()) {
        if (emtEntityField.setterInRemote())
          setterCombo.setSelectedItem(EjbModelerEditorUI.LOCAL_REMOTE_SELECTION);
        else
          setterCombo.setSelectedItem(EjbModelerEditorUI.LOCAL_SELECTION);
      }
      else if (emtEntityField.setterInRemote()) {
        setterCombo.setSelectedItem(EjbModelerEditorUI.REMOTE_SELECTION);
      }
      else
        if (emtEntityField.setterInBean()) {
          setterCombo.setSelectedItem(EjbModelerEditorUI.BEAN_SELECTION);
        }
    }

    // Runs after every value is loaded, so enabling depends on the final selections.
    enableDisableEditors();
    requestFocus();
    holdCommits = false;
  }

  public SessionFieldEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);
    // The selectors are added after the base constructor has built the common editors.
    addGetterSetterSelectors();
  }
}
