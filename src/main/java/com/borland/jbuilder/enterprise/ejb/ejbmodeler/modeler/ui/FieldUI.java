/*
 * Shows a model field as a text row with its name and an interface icon, updating both when an
 * entity-field change arrives. The icon lookup casts the field to EmtEntityField, so the field
 * passed in must be one.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;

public class FieldUI extends EjbModelTextComponent {
    private EmtField field;

    public void emtEntityFieldChanged(EmtEvent event) {
        label.setText(field.getName());
        label.setIcon(EjbModelerIcons.getInterfaceIcon((EmtEntityField) field));
        // This is skipped while the row is not showing. Otherwise the box widens to fit this row
        // but never narrows.
        if (isShowing())
            parentEjbUI.setBounds(parentEjbUI.getX(), parentEjbUI.getY(),
                    Math.max(parentEjbUI.getWidth(),
                            (int) getPreferredSize().getWidth()),
                    parentEjbUI.getHeight());
    }

    public EmtField getEmtField() {
        return field;
    }

    public FieldUI(EmtField field, EnterpriseJavaBeanUI peerParent) {
        super(field, peerParent);
        this.field = field;
        this.field.addListener(this);
        label.setIcon(EjbModelerIcons.getInterfaceIcon((EmtEntityField) field));
    }
}
