/*
 * Shows one entity field as a text row with an interface icon and a primary-key marker, refreshing
 * both and the name when the field changes. If the field has become a CMR field, the row removes
 * itself from the bean box and asks the box to rebuild, so the box creates a CmrFieldUI in its
 * place.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;

import java.awt.Container;

public class EntityFieldUI extends EjbModelTextComponent {
    private EmtEntityField entityField;

    public void emtEntityFieldChanged(EmtEvent event) {

        if (entityField.isCmrField()) {
            Container p = getParent();
            // Removing this row first keeps it out of rebuild's cache, so a fresh row of the right
            // class is made. The return skips updating the detached row.
            if (p != null && p instanceof EnterpriseJavaBeanUI) {
                ((EnterpriseJavaBeanUI) p).remove(this);
                ((EnterpriseJavaBeanUI) p).rebuild();
                return;
            }
        }


        label.setText(entityField.getName());
        label.setIcon(EjbModelerIcons.getInterfaceIcon(entityField));
        pkFlagLabel.setIcon(EjbModelerIcons.getPkIcon(entityField));
        // This only ever widens the box: the width becomes the larger of the box's width and this
        // row's preferred width, and the height is unchanged. For example, a 120-wide box and a
        // 150-wide row give 150.
        if (isShowing())
            parentEjbUI.setBounds(parentEjbUI.getX(), parentEjbUI.getY(),
                    Math.max(parentEjbUI.getWidth(),
                            (int) getPreferredSize().getWidth()),
                    parentEjbUI.getHeight());
    }

    public EmtEntityField getEmtEntityField() {
        return entityField;
    }

    public EntityFieldUI(EmtEntityField field, EnterpriseJavaBeanUI peerParent) {
        super(field, peerParent);
        entityField = field;
        this.entityField.addListener(this);
        label.setIcon(EjbModelerIcons.getInterfaceIcon(field));
        pkFlagLabel.setIcon(EjbModelerIcons.getPkIcon(field));
    }
}
