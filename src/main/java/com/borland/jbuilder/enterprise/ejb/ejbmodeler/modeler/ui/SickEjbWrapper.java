package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import java.awt.Graphics;

public class SickEjbWrapper extends EnterpriseJavaBeanUI {
    EnterpriseJavaBeanUI wrappedUI;

    /**
     * Selection is forwarded so the wrapped box draws the selection border.
     */
    public void setSelected(boolean sel) {
      wrappedUI.setSelected(sel);
    }

    /**
     * The wrapped UI stays at 0,0 and this wrapper takes its size, so both occupy the same area.
     */
    public void doLayout() {
      super.doLayout();

      //Size this wrapper according to the wrapped ui element:
      wrappedUI.setBounds(0,0, wrappedUI.getWidth(), wrappedUI.getHeight());
      setBounds(getX(), getY(), wrappedUI.getWidth(), wrappedUI.getHeight());
    }

    /**
     * Left empty and non-opaque so only the wrapped component is drawn.
     */
    protected void paintComponent(Graphics controlledG) {
        //Nothing here
    }

    protected void rebuild() {
        wrappedUI.rebuild();


        //Size this wrapper according to the wrapped ui element:
        wrappedUI.setBounds(0,0, wrappedUI.getWidth(), wrappedUI.getHeight());
        setBounds(getX(), getY(), wrappedUI.getWidth(), wrappedUI.getHeight());
    }

    public SickEjbWrapper(EnterpriseJavaBeanUI sickEjb) {
        super(sickEjb.getEmtEnterpriseJavaBean());

        wrappedUI = sickEjb;

        setBorder(null);
        setOpaque(false);
        // Null layout: the wrapped component is positioned by the explicit setBounds calls.
        setLayout(null);

        add(sickEjb);
        //set the wrapped ui element at the top left:
        wrappedUI.setBounds(0,0, wrappedUI.getPreferredSize().width, wrappedUI.getPreferredSize().height);

        //Wrap the wrapped ui element:
        setBounds(getX(), getY(), wrappedUI.getWidth(), wrappedUI.getHeight());

    }
}
