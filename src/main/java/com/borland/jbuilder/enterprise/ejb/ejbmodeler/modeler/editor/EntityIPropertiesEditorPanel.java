/*
 * Modal-dialog panel that edits CMP property values for one entity bean: it reads each property's
 * current value from the bean by name and, on save, syncs the edited values back into that bean.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema.IPropertiesEditorPanel;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.properties.CmpProperties;
import com.borland.primetime.ide.Browser;

public class EntityIPropertiesEditorPanel extends IPropertiesEditorPanel {

    protected IEntityBean iEntityBean;

    /**
     * Hands the definitions, the editors built from them and the bean to IPropertyUtil, which
     * applies the edited values to the bean.
     */
    public void saveProperties() {
        IPropertyUtil.syncIProperties(propertyHashMap, editorHashMap,
                                      iEntityBean);
    }

    public String pollForConsensusValue(String propName) {
        IProperty iProperty = getIPropertyByName(iEntityBean,
                                                 propName);
        // null when the bean has no property of that name.
        if (iProperty == null) {
            return null; // <== early return
        }
        return iProperty.getPropValue();
    }

    public EntityIPropertiesEditorPanel(Browser browser, IEntityBean iEntityBean) {
        super(browser);
        // Both fields are set before buildIPropertyEditors, so anything it calls on this panel
        // sees the bean and the definitions.
        this.iEntityBean = iEntityBean;
        propertyHashMap = CmpProperties.getEntityProperties();
        buildIPropertyEditors();
    }

}
