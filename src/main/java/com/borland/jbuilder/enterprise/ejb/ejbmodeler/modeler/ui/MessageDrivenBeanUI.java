package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

public class MessageDrivenBeanUI extends EnterpriseJavaBeanUI {

    private EmtMessageDrivenBean messageDrivenBean;

    public EmtMessageDrivenBean getEmtMessageDrivenBean() {
        return messageDrivenBean;
    }

    /**
     * Reuses existing child components keyed by their model peer, so rebuilding after a model
     * change keeps the same UI objects (and their state) for fields and methods that still exist.
     * Peers no longer in the model are dropped with removeAll.
     */
    protected void rebuild() {
        Component components[] = getComponents();
        HashMap uiMap = new HashMap();
        for (int i=0;i<components.length;i++) {
            if (components[i] instanceof EjbModelComponent) {
                uiMap.put(((EjbModelComponent)components[i]).getEmtPeer(), components[i]);
            }
        }
        // Must run after the map is built: removeAll empties getComponents(), and index must
        // restart at 0 so addComponent stacks rows from the top again.
        removeAll();
        index = 0;
        Color contentBackground = Color.white;

        //add the title at the top:
        EjbTitleUI titleUI = (EjbTitleUI)uiMap.get(messageDrivenBean);
        if (titleUI != null)
            addComponent(titleUI);
        else
            addComponent(new EjbTitleUI(messageDrivenBean, this));

        //add the horizontal line separator under the title
        JComponent separator = new EjbModelSeparator();
        addComponent(separator);

        //add the fields under the title
        EmtEntityField field;
        Collection fields = messageDrivenBean.getFields();

        // A null field collection is skipped, leaving only the title and two separators.
        if (fields != null)
        for (Iterator it = fields.iterator(); it.hasNext();) {
            field = (EmtEntityField)it.next();

            // Check whether we already have a ui element for this field.
            // If we don't we'll have to create one
            EjbModelComponent entry = (EjbModelComponent)uiMap.get(field);
            if (entry != null)
                addComponent(entry);
            else {
                // we don't already have this field, so create a new ui element.
                entry = new FieldUI(field, this);
                addComponent(entry);
            }
        }

        // The second separator is added even when there are no fields, so the layout always has
        // title, separator, fields, separator, methods.
        separator = new EjbModelSeparator();
        addComponent(separator);

        //and add business methods ui elements
        EmtBusinessMethod business;
        Collection businessMethods = messageDrivenBean.getBusinessMethods();

        if (businessMethods != null)
        for (Iterator it = businessMethods.iterator(); it.hasNext();) {
            business = (EmtBusinessMethod)it.next();

            // Check whether we already have a ui element for this method.
            // If we don't we'll have to create one
            EjbModelComponent bus = (EjbModelComponent)uiMap.get(business);
            if (bus != null)
                addComponent(bus);
            else {
                // we don't already have this business ui element, so create a new one.
                bus = new BusinessMethodUI(business, this);
                addComponent(bus);
            }
        }

        //tidy up:
        invalidate();
        // Validating before the size is read makes getPreferredSize reflect the newly added rows;
        // the bounds then shrink or grow the box to fit them.
        // the tree lock is held, as validateTree requires since JDK 1.5
        synchronized (getTreeLock()) { validateTree(); }
        getPreferredSize();
        setBounds(getX(), getY(), getPreferredSize().width, getPreferredSize().height);
    }

    /**
     * Order matters: uiInit sets the GridBagLayout and index before rebuild calls addComponent,
     * and the bean field must be set before rebuild reads it.
     */
    public MessageDrivenBeanUI(EmtMessageDrivenBean emtMessageDrivenBean) {
        super(emtMessageDrivenBean);
        messageDrivenBean = emtMessageDrivenBean;
        messageDrivenBean.addListener(this);
        uiInit();

        setBackground(EjbModelerPropertyGroup.BACKGROUND_COLOR_MESSAGE_DRIVEN.getColor());

        rebuild();
    }

}
