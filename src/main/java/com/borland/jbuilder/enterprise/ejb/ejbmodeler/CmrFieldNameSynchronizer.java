package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.EmtNameSynchronizer;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmrField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

/**
 * Keeps a CMR field's text equal to the name of the model node it was built for.
 */
class CmrFieldNameSynchronizer extends EmtNameSynchronizer {
   /**
    * The target must be a CmrField, or the cast in the handler fails.
    */
   CmrFieldNameSynchronizer(EmtNode node, Object target) {
      super(node, target);
   }
   
   /**
    * Copies the model node's current name into the CMR field text each time the entity field
    * changes.
    */
   public void emtEntityFieldChanged(EmtEvent event) {
      ((CmrField)this.obj).setText(this.emtNode.getName());
   }
}
