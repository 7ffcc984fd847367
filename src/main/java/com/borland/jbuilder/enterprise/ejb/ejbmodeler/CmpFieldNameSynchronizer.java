package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.EmtNameSynchronizer;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmpField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

/**
 * Keeps a CMP field's text equal to the name of the model node it was built for.
 */
class CmpFieldNameSynchronizer extends EmtNameSynchronizer {
   /**
    * The target must be a CmpField, or the cast in the handler fails.
    */
   CmpFieldNameSynchronizer(EmtNode node, Object target) {
      super(node, target);
   }
   
   /**
    * Copies the model node's current name into the CMP field text each time the entity field
    * changes.
    */
   public void emtEntityFieldChanged(EmtEvent event) {
      ((CmpField)this.obj).setText(this.emtNode.getName());
   }
}
