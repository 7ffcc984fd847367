/*
 * A dialog that takes a class name and adds it to the bean model's custom editors. It does so only
 * once the name is non-empty, well-formed, existing, recognized as a property editor and not yet
 * registered.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotNames;

import java.awt.Component;

class ImportPropertyEditorDialog
    extends ItemEditDialog {

  protected void doHelp() {
    JBuilderHelp.TOPIC_DImportPropertyEditor.show(this);
  }

  protected void commitChanges() {
    // The raw text is passed as typed. verifyChanges has already run in the base dialog's OK and
    // Apply handling, so no further checks happen here.
    jbxInfo.addCustomEditor(itemEdit.getText());
  }

  protected boolean verifyChanges() {

    String className = itemEdit.getText();
    // The first failing check shows its message and returns focus to the field. It also selects
    // the text, except when the text is empty.
    if (className == null || className.length() == 0) {
      BeanInfoModel.notifyUser(StringTable.getString(131));
      itemEdit.requestFocus();
      return false;
    }

    if (!JotNames.isValidClassName(className)) {
      BeanInfoModel.notifyUser(StringTable.getString(97));
      itemEdit.selectAll();
      itemEdit.requestFocus();
      return false;
    }

    if (!jbxInfo.classExists(className)) {
      BeanInfoModel.notifyUser(StringTable.getString(31));
      itemEdit.selectAll();
      itemEdit.requestFocus();
      return false;
    }

    if (!jbxInfo.isPropertyEditor(className)) {
      BeanInfoModel.notifyUser(StringTable.getString(140));
      itemEdit.selectAll();
      itemEdit.requestFocus();
      return false;
    }

    if (jbxInfo.getPropertyEditor(className) != null) {
      BeanInfoModel.notifyUser(StringTable.getString(53));
      itemEdit.selectAll();
      itemEdit.requestFocus();
      return false;
    }

    return true;
  }

  protected void build() {
    super.build();

    itemLabel.setText(StringTable.getString(91));

  }

  public ImportPropertyEditorDialog(Component parent, BeanInfoModel jbxInfo) {

    super(parent, StringTable.getString(90), jbxInfo);
  }
}
