/*
 * Supplies the EJB modeler's global settings page: each createPropertyPage call returns a new
 * EjbModelerGlobalPropertyPage, and both constructor strings go straight to PropertyPageFactory.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class EjbModelerGlobalPropertyPageFactory
    extends PropertyPageFactory {
    public PropertyPage createPropertyPage() {
        return new EjbModelerGlobalPropertyPage();
    }

    EjbModelerGlobalPropertyPageFactory(String x0, String x1) {
        super(x0, x1);
    }
}
