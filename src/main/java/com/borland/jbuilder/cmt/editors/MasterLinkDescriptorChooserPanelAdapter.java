/*
 * Connects the master link chooser panel to its MasterLinkDescriptorEditor, forwarding each panel
 * change and firing a property change. setPropertyState reloads the panel from the editor only for
 * a new state object, with forwarding off during the reload.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyState;

class MasterLinkDescriptorChooserPanelAdapter
    extends MasterLinkDescriptorChooserPanel {
  static Class adapterClass;
  static Class classForName(final String fName) {
    try {
      return Class.forName(fName);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  //
  MasterLinkDescriptorEditor editor;

  boolean syncing;

  //
  protected void MasterLinkDescriptorChanged(MasterLinkDescriptor newMd) {
    if (syncing) {
      super.MasterLinkDescriptorChanged(newMd);
      editor.MasterLinkDescriptorChanged(newMd);
      editor.firePropertyChange();
    }
  }

  private CmtPropertyState lastPropertyState;

  public void setPropertyState(CmtPropertyState state) {
    // The check is by identity, so a repeated state is ignored; a first call with null also
    // returns here, because lastPropertyState starts null.
    if (state == this.lastPropertyState) {
      return;
    }
    this.lastPropertyState = state;
    syncing = false;
    super.setPropertyState(state);
    setMasterLinkDescriptorValue(editor.getMasterLinkDescriptorValue());
    syncing = true;
  }

  // initializing constructor
  MasterLinkDescriptorChooserPanelAdapter(MasterLinkDescriptorEditor e) {
    editor = e;
  }
}
