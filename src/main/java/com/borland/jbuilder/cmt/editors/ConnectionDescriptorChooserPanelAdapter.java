/*
 * Adapts the connection descriptor chooser panel to a ConnectionDescriptorEditor, so each change
 * made in the panel reaches the editor and fires a property change. The syncing flag keeps the
 * panel's own reload in setPropertyState from echoing back into the editor.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyState;

class ConnectionDescriptorChooserPanelAdapter
    extends ConnectionDescriptorChooserPanel {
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
  ConnectionDescriptorEditor editor;

  boolean syncing;

  /**
   * Nothing is applied, not even in the superclass, until setPropertyState has run once, because
   * boolean fields start false.
   */
  protected void ConnectionDescriptorChanged(ConnectionDescriptor cd) {
    if (syncing) {
      super.ConnectionDescriptorChanged(cd);
      editor.ConnectionDescriptorChanged(cd);
      editor.firePropertyChanged();
    }
  }

  private CmtPropertyState propertyState;

  public void setPropertyState(CmtPropertyState state) {
    this.propertyState = state;
    syncing = false;
    super.setPropertyState(state);
    if (state != null) {
      // A null state skips the reload.
      setConnectionDescriptorValue(editor.getConnectionDescriptorValue());
    }
    syncing = true;
  }

  public void removeNotify() {
    super.removeNotify();
    this.editor = null;
  }

  // initializing constructor
  ConnectionDescriptorChooserPanelAdapter(ConnectionDescriptorEditor e) {
    editor = e;
  }
}
