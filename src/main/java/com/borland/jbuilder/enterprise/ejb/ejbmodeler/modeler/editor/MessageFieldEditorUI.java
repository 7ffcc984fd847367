package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;

/**
 * Field editor for message-driven beans. It adds nothing to AbstractFieldEditorUI and delegates
 * every call to it.
 */
public class MessageFieldEditorUI extends AbstractFieldEditorUI {
  protected void commit() {

    super.commit();
  }

  /** Updates the UI to reflect the new field's attributes */
  public void updateEmtPeer(EmtEntityField field) {
    super.updateEmtPeer(field);
  }

  /** Editor component layout logic */
  public MessageFieldEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);
  }
}
