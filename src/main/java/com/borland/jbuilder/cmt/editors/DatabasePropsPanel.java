/*
 * Database extended-properties panel tied to a ConnectionDescriptorChooserPanel owner. Edits to
 * its table model and applied property sets drive the owner's prompt-password check box. The saved
 * URL and user name decide whether the owner's current URL and user require reloading the
 * properties through setDatabase.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jdbcx.dbviewers.ExtendedPropsPanel;

import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * An ExtendedPropsPanel that tracks the ownership chain and can push back data into the owner
 */
class DatabasePropsPanel extends ExtendedPropsPanel implements TableModelListener {
  ConnectionDescriptorChooserPanel owner;

  /**
   * Any table edit sets the check box to whether at least one row remains; for example, deleting
   * the last row clears it.
   */
  public void tableChanged(TableModelEvent event) {
    int rows = super.model.getRowCount();
    owner.connectionPanel.promptPasswordCheckBox.setSelected(rows > 0);
  }

  void applyProperties(Properties props) {
    owner.connectionPanel.promptPasswordCheckBox.setSelected((null != props) && (props.size() > 0));
    // Reloads only when the owner's URL or user differs from the saved pair; a non-empty property
    // set then forces the check box on.
    if (isChanged()) {
      setDatabase(props, owner.url, owner.userName, false);
      if ((props != null) && (props.size() > 0))
        selectDatabaseOption();
    }
  }

  /**
   * Null on one side and non-null on the other counts as changed; when both URLs are null, the
   * user names are not compared.
   */
  boolean isChanged() {
    if ((owner.url == null && savedUrl != null)
        || (owner.url != null && savedUrl == null)
        || (owner.userName == null && savedUser != null)
        || (owner.userName != null && savedUser == null))
      return true;
    if (owner.url == null && savedUrl == null)
      return false;
    if (owner.userName == null && savedUser == null)
      return false;
    return !(owner.url.equals(savedUrl) && owner.userName.equals(savedUser));
  }

  void markDirty() {
    owner.markChanged(true);
  }

  void refreshEnabled() {
    boolean enabled = (null != owner.userName && 0 != owner.userName.length());
    enableControls(enabled);
    setEnabled(enabled);
  }

  void selectDatabaseOption() {
    owner.connectionPanel.promptPasswordCheckBox.setSelected(true);
  }

  void forgetSavedState() {
    savedUser = null;
    savedUrl = null;
  }

  void forgetSavedValues() {
    savedUser = null;
    savedUrl = null;
  }

  String savedUrl;
  String savedUser;

  DatabasePropsPanel(ConnectionDescriptorChooserPanel owner) {
    this.owner = owner;
    ((AbstractTableModel) super.model).addTableModelListener(this);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
  }

}
