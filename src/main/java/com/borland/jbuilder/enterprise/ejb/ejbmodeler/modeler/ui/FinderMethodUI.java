/*
 * Shows one finder method as a text row, subscribing to the finder in its constructor. On each
 * finder change it reloads the method name and interface icon, and widens the bean box if the new
 * text needs more room.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;

public class FinderMethodUI extends EjbModelTextComponent {
    private EmtFinderMethod finderMethod;

    /**
     * The icon follows EjbModelerIcons' finder rules, where home placement is checked before the
     * bean.
     */
    public void emtEntityFinderChanged(EmtEvent event) {
        label.setText(finderMethod.getMethodName());
        label.setIcon(EjbModelerIcons.getInterfaceIcon(finderMethod));
        if (isShowing())
            parentEjbUI.setBounds(parentEjbUI.getX(), parentEjbUI.getY(),
                    Math.max(parentEjbUI.getWidth(),
                            (int) getPreferredSize().getWidth()),
                    parentEjbUI.getHeight());
    }

    public EmtFinderMethod getEmtFinderMethod() {
        return finderMethod;
    }

    public FinderMethodUI(EmtFinderMethod finderMethod, EnterpriseJavaBeanUI peerParent) {
        super(finderMethod, peerParent);
        this.finderMethod = finderMethod;
        this.finderMethod.addListener(this);
        label.setIcon(EjbModelerIcons.getInterfaceIcon(finderMethod));
    }
}
