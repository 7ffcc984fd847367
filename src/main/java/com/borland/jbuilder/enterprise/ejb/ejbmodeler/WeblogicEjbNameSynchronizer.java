package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.EmtNameSynchronizer;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

/**
 * Ties an RDBMS bean entry to a model EJB. The target must be a WeblogicRdbmsBean, or the
 * handler's cast fails.
 */
class WeblogicEjbNameSynchronizer extends EmtNameSynchronizer {
   WeblogicEjbNameSynchronizer(EmtNode node, Object target) {
      super(node, target);
   }
   
   /**
    * Keeps the RDBMS bean's ejb-name text equal to the model EJB's name each time that EJB
    * changes.
    */
   public void emtEjbChanged(EmtEvent event) {
      ((WeblogicRdbmsBean)this.obj).setEjbNameText(this.emtNode.getName());
   }
}
