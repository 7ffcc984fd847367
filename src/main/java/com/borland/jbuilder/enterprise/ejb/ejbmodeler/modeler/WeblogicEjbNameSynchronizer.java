/*
 * On each EJB change event, copies the current name of the synchronized node into the WebLogic
 * RDBMS bean's ejb-name text. The synchronized object must be a WeblogicRdbmsBean, or the cast
 * throws on every event.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.EmtNameSynchronizer;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

class WeblogicEjbNameSynchronizer extends EmtNameSynchronizer {

    public void emtEjbChanged(EmtEvent e) {
        WeblogicRdbmsBean bean = (WeblogicRdbmsBean) obj;
        bean.setEjbNameText(emtNode.getName());
        return;
    }

    WeblogicEjbNameSynchronizer(EmtNode newNode, Object newObj) {
        super(newNode, newObj);
    }

}
