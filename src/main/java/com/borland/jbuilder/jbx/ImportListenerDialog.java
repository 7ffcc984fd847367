/*
 * A dialog that takes a class name, typed or browsed by the user, and registers it as a custom
 * event set in the bean model. The name must be non-empty, well-formed, existing, a listener and
 * not already registered. The base dialog's OK and Apply handling calls verifyChanges before
 * commitChanges, so a commit only sees a name that passed every check.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotNames;

import java.awt.Component;

class ImportListenerDialog
    extends ItemEditDialog {
  
  protected void doHelp() {
    JBuilderHelp.TOPIC_DImportEventSet.show(this);
  }

  protected void commitChanges() {

    String className = itemEdit.getText();
    // The event name drops a trailing "Listener" from the short class name. For example,
    // "ActionListener" gives "Action", and a bare "Listener" gives an empty name.
    String eventName = JotNames.getShortClassName(className);

    if (eventName.endsWith("Listener")) {
      eventName = eventName.substring(0, eventName.lastIndexOf("Listener"));
    }

    EventInfo eventInfo = new EventInfo(
        eventName,
        JotNames.getPackageFromFullClassName(className),
        "",
        JotNames.getShortClassName(className)
        );
    jbxInfo.addCustomEvent(eventInfo);
  }

  protected boolean verifyChanges() {
    String className = itemEdit.getText();
    // The checks stop at the first failure, and each one shows a message and puts focus back in
    // the field. The empty case has nothing to select, so it skips selectAll.
    if (className == null || className.length() == 0) {
      BeanInfoModel.notifyUser(StringTable.getString(132));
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

    if (!jbxInfo.isEventListener(className)) {
      BeanInfoModel.notifyUser(StringTable.getString(139));
      itemEdit.selectAll();
      itemEdit.requestFocus();
      return false;
    }

    if (jbxInfo.getEventInfo(className) != null) {
      BeanInfoModel.notifyUser(StringTable.getString(68));
      itemEdit.selectAll();
      itemEdit.requestFocus();
      return false;
    }

    return true;
  }

  protected void build() {
    super.build();

    itemLabel.setText(StringTable.getString(94));

  }

  public ImportListenerDialog(Component parent, BeanInfoModel jbxInfo) {

    super(parent, StringTable.getString(93), jbxInfo);
  }

}
