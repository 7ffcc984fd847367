/*
 * Lays out the box for an entity bean as a title row, then its fields, business methods and finder
 * or select methods, with separators between the groups. Each rebuild saves the existing children
 * keyed by model node, clears the box and re-adds rows in model order. A saved row is reused when
 * its node is still present, so it keeps its listener registration; new nodes get new rows. It
 * then validates the tree and resizes the box to its preferred size.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class EntityBeanUI extends EnterpriseJavaBeanUI {
    /**
     * The same object as emtEjb in the base class, held with its entity type so the rebuild needs
     * no casts.
     */
    private EmtEntityBean entityBean;

    public EmtEntityBean getEmtEntityBean() {
        return entityBean;
    }

    protected void rebuild() {
        // Save any existing ui peers
        Component[] c = getComponents();
        // Keyed by model node, so a row whose node is gone from the model is not re-added and is
        // dropped by removeAll.
        HashMap peerCache = new HashMap();
        for (int i = 0; i < c.length; ++i) {
            if (c[i] instanceof EjbModelComponent) {
                peerCache.put(((EjbModelComponent) c[i]).getEmtPeer(),
                        c[i]);
            }
        }

        removeAll();
        index = 0;
        Color bck = Color.white;

        // The title is looked up under the bean node itself and is created only when no cached
        // title exists.
        EjbTitleUI titleLabel = (EjbTitleUI) peerCache.get(entityBean);
        if (titleLabel != null)
            addComponent(titleLabel);
        else
            addComponent(new EjbTitleUI(entityBean, this));
        addComponent(new EjbModelSeparator());

        Iterator it;
        Collection emtColl;

        emtColl = entityBean.getEntityFields();
        // A null collection just leaves the group empty; the separators around the groups are
        // added regardless.
        if (emtColl != null) {
            it = emtColl.iterator();
            while (it.hasNext()) {
                EjbModelComponent peer;
                EmtEntityField fieldPeer = (EmtEntityField) it.next();
                if ((peer = (EjbModelComponent) peerCache.get(fieldPeer)) != null) {
                    addComponent(peer);
                } else {
                    // CMR fields get a CmrFieldUI and other fields an EntityFieldUI. A reused row
                    // keeps the class it was built with, which is why EntityFieldUI removes itself
                    // and calls rebuild when its field becomes a CMR field.
                    if (fieldPeer.isCmrField()) {
                        addComponent(new CmrFieldUI(fieldPeer, this));
                    } else {
                        addComponent(new EntityFieldUI(fieldPeer, this));
                    }
                }

            }
        }

        addComponent(new EjbModelSeparator());
        emtColl = entityBean.getBusinessMethods();
        if ((emtColl) != null) {
            it = emtColl.iterator();
            while (it.hasNext()) {
                EjbModelComponent peer;
                EmtBusinessMethod methodPeer = (EmtBusinessMethod) it.next();
                if ((peer = (EjbModelComponent) peerCache.get(methodPeer)) != null) {
                    addComponent(peer);
                } else {
                    addComponent(new BusinessMethodUI(methodPeer, this));
                }
            }
        }

        addComponent(new EjbModelSeparator());
        emtColl = entityBean.getFinders();
        if (emtColl != null) {
            it = emtColl.iterator();
            while (it.hasNext()) {
                EjbModelComponent peer;
                EmtFinderMethod methodPeer = (EmtFinderMethod) it.next();
                if ((peer = (EjbModelComponent) peerCache.get(methodPeer)) != null) {
                    addComponent(peer);
                } else {
                    // Select methods come from the finders collection and are told apart only by
                    // isSelect.
                    if(methodPeer.isSelect()) {
                         addComponent(new SelectMethodUI(methodPeer, this));
                    } else {
                        addComponent(new FinderMethodUI(methodPeer, this));
                    }
                }

            }
        }

        // Invalidating and then validating lays out the new children before the resize. setBounds
        // keeps the box's position but sets its size to the preferred size, so it grows or shrinks
        // to fit the rows.
        invalidate();
        // the tree lock is held, as validateTree requires since JDK 1.5
        synchronized (getTreeLock()) { validateTree(); }
        getPreferredSize();
        setBounds(getX(), getY(), getPreferredSize().width, getPreferredSize().height);
    }

    /**
     * The listener is added and uiInit is called before the first rebuild, so the box receives
     * model events from construction on.
     */
    public EntityBeanUI(EmtEntityBean emtEjb) {
        super(emtEjb);

        entityBean = emtEjb;
        entityBean.addListener(this);
        uiInit();
        setBackground(EjbModelerPropertyGroup.BACKGROUND_COLOR_ENTITY.getColor());
        rebuild();
    }
}
