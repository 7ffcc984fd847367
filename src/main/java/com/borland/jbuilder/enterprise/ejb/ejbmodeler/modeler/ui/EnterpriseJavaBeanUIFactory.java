/*
 * Builds the diagram box for a bean, choosing the box class from the bean's type code. It wraps
 * the box in a SickEjbWrapper when the bean has parsing errors. An unknown type code raises
 * EjbModelerException with a message from UiStrings instead of returning null.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;

public class EnterpriseJavaBeanUIFactory {

    private static EnterpriseJavaBeanUI wrapSickEjb(EnterpriseJavaBeanUI peer) {
        return new SickEjbWrapper(peer);
    }

    public static EnterpriseJavaBeanUI createEnterpriseJavaBeanUI(EmtEnterpriseJavaBean emtEjb) throws EjbModelerException {
        EnterpriseJavaBeanUI peer = null;

        // Each case casts the bean to the model subtype its box expects, so the model object's
        // class must match its type code. Four codes share the entity box.
        switch (emtEjb.getBeanType()) {
            case 4385:
                peer = new EntityBeanUI((EmtEntityBean) emtEjb);
                break;
            case 4386:
                peer = new EntityBeanUI((EmtEntityBean) emtEjb);
                break;
            case 4417:
                peer = new EntityBeanUI((EmtEntityBean) emtEjb);
                break;
            case 4418:
                peer = new EntityBeanUI((EmtEntityBean) emtEjb);
                break;
            case 4608:
                peer = new SessionBeanUI((EmtSessionBean) emtEjb);
                break;
            case 5120:
                peer = new MessageDrivenBeanUI((EmtMessageDrivenBean) emtEjb);
                break;
            default:
                throw new EjbModelerException(UiStrings.getString(0));
        }
        // The wrapping happens after construction, so the wrapper always receives a fully built
        // box.
        if (emtEjb.getParsingErrors() != null) {
            peer = wrapSickEjb(peer);
        }
        return peer;
    }

}
