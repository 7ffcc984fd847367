package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class EjbModelerPropertyGroup$1
    extends PropertyPageFactory {
    /**
     * A new EjbModelerGlobalPropertyPage is created on every call.
     */
    public PropertyPage createPropertyPage() {
        return new EjbModelerGlobalPropertyPage();
    }

    EjbModelerPropertyGroup$1(String x0, String x1) {
        super(x0, x1);
    }
}
