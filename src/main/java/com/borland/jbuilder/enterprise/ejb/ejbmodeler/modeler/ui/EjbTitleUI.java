/*
 * Shows a bean's name in bold, with an icon chosen from the bean's type code, as the title row
 * that the bean box places first. The row registers as a listener on the bean when constructed. It
 * reacts only to a bean change, by reloading the name; every other model event is accepted and
 * ignored. The icon is set once in the constructor and is not refreshed later.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.Font;

import javax.swing.Icon;

public class EjbTitleUI extends EjbModelTextComponent {

    protected EmtEnterpriseJavaBean emtEjb;

    /**
     * Four entity type codes share the entity icon, one code maps to the session icon and one to
     * the message-driven icon. Any other code leaves the result null, so the label shows no icon.
     */
    protected static Icon getIcon(EmtEnterpriseJavaBean emteb) {
        Icon i = null;

        switch (emteb.getBeanType()) {
            case 4385:
                i = BrowserIcons.ICON_ENTITY_BEAN;
                break;
            case 4386:
                i = BrowserIcons.ICON_ENTITY_BEAN;
                break;
            case 4417:
                i = BrowserIcons.ICON_ENTITY_BEAN;
                break;
            case 4418:
                i = BrowserIcons.ICON_ENTITY_BEAN;
                break;
            case 4608:
                i = BrowserIcons.ICON_SESSION_BEAN;
                break;
            case 5120:
                i = BrowserIcons.ICON_MESSAGE_DRIVEN_BEAN;
                break;
        }

        return i;
    }

    public void emtMiscEvent(EmtEvent event) {
    }

    public void emtRelationshipChanged(EmtEvent event) {
    }

    public void emtRelationshipRemoved(EmtEvent event) {
    }

    public void emtRelationshipAdded(EmtEvent event) {
    }

    public void emtEjbBusinessMethodChanged(EmtEvent event) {
    }

    public void emtEjbBusinessMethodRemoved(EmtEvent event) {
    }

    public void emtEjbBusinessMethodAdded(EmtEvent event) {
    }

    public void emtEntityFinderChanged(EmtEvent event) {
    }

    public void emtEntityFinderRemoved(EmtEvent event) {
    }

    public void emtEntityFinderAdded(EmtEvent event) {
    }

    public void emtEntityFieldChanged(EmtEvent event) {
    }

    public void emtEntityFieldRemoved(EmtEvent event) {
    }

    public void emtEntityFieldAdded(EmtEvent event) {
    }

    public void emtEjbMethodChanged(EmtEvent event) {
    }

    public void emtEjbMethodRemoved(EmtEvent event) {
    }

    public void emtEjbMethodAdded(EmtEvent event) {
    }

    /**
     * Only bean-level changes update this row. The text is re-read from the model, so a rename
     * appears without a rebuild.
     */
    public void emtEjbChanged(EmtEvent event) {
        label.setText(emtEjb.getName());
    }

    public void emtEjbRemoved(EmtEvent event) {
    }

    public void emtEjbAdded(EmtEvent event) {
    }

    public void emtSourceFileChanged(EmtEvent event) {
    }

    public EmtEnterpriseJavaBean getEmtEnterpriseJavaBean() {
        return emtEjb;
    }

    /**
     * The font is derived from the label's current font, keeping its face and size while making it
     * bold. The listener is added last, once the label is fully set up.
     */
    public EjbTitleUI(EmtEnterpriseJavaBean ejb, EnterpriseJavaBeanUI peer) {
        super(ejb, peer);
        emtEjb = ejb;
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setIcon(getIcon(ejb));
        emtEjb.addListener(this);
    }
}
