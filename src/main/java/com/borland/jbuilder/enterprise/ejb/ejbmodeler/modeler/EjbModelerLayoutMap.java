package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EnterpriseJavaBeanUI;

import java.awt.Component;
import java.util.HashMap;

/**
 * Class allows saving all components' positions on the layout. We can reuse positioning memory
 * for example after screen has been closed
 */
public class EjbModelerLayoutMap
    extends HashMap {
    /**
     * Keys are the getEmtPeer().getName() values and values are component bounds. Only
     * EnterpriseJavaBeanUI children that have been laid out are stored, and a later duplicate
     * name overwrites an earlier one.
     */
    public static EjbModelerLayoutMap buildMap(EjbModelerRootPane rootPane) {
        EjbModelerLayoutMap map = new EjbModelerLayoutMap();

        // get bean panels with correct positions in the main window
        java.awt.Component[] components = rootPane.getContentPane().getComponents();
        for (int p = 0; p < components.length; p++) {
            if (components[p] instanceof EnterpriseJavaBeanUI && !((EnterpriseJavaBeanUI) components[p]).needsLayout) {
                map.put( ( (EnterpriseJavaBeanUI) components[p]).getEmtPeer().getName(),
                        components[p].getBounds());
            }
        }
        return map;
    }
}
