package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.FinderMethodEditorUI;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;

/**
 * The BesFinderMethodEditorUI is the UI for editing the attributes of a finder method,
 * including its query.
 */
public class BesFinderMethodEditorUI extends FinderMethodEditorUI {

  protected void commit() {
    super.commit();
  }

  /**
   * Updates the UI with the state of the emtFinderMethod
   */
  public void updateEmtPeer(EmtFinderMethod emtFinderMethod) {
    super.updateEmtPeer(emtFinderMethod);
  }

  public BesFinderMethodEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);
    // The query label and scroll pane are appended after the superclass editors, with the label
    // above the query area.
    addSingleElement(queryLabel);
    addSingleElement(queryScrollPane);
  }
}
