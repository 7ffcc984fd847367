/*
 * Static helpers for reading and updating the named properties of an IPropertyParent; a null
 * property list is treated as empty.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;

import java.util.Iterator;

public class IPropertyUtil {

    /**
     * Removes each property in the parent's list.
     */
    public static void  flushProperties(IPropertyParent inParent){
        for (Iterator it = EbuUtil.unNull(inParent.getPropertyList()).iterator(); it.hasNext(); )
            inParent.removeProperty((IProperty)it.next());
    }

    /**
     * Returns the first property whose name matches exactly, case included, or null when none
     * does.
     */
    public static IProperty getIPropertyByName(IPropertyParent inParent, String inPropName){
        for (Iterator it = EbuUtil.unNull(inParent.getPropertyList()).iterator(); it.hasNext(); ){
            IProperty iprop = (IProperty)it.next();
            if (iprop.getPropName().equals(inPropName))
                return iprop;
        }
        return null;
    }

    /**
     * Updates the first property with the given name, or adds one when none exists, then sets its
     * name, type and value.
     */
    public static void updateOrCreateIProperty(IPropertyParent inParent, String inPropNameLong,
                                   String inPropTypeShort, String inPropValue){
        IProperty iprop = getIPropertyByName(inParent, inPropNameLong);
        if (iprop == null){
            iprop = inParent.addProperty();
        }
        iprop.setPropName(inPropNameLong);
        iprop.setPropType(inPropTypeShort);
        // A null value is stored as an empty string, so calling with ("timeout", "int", null)
        // leaves a "timeout" property of type "int" with value "".
        if (inPropValue == null){
            iprop.setPropValue("");
        }
        else{
            iprop.setPropValue(inPropValue);
        }
    }

    private IPropertyUtil() {
    }

}
