/*
 * Shows one finder method as a labeled row inside an enterprise bean box, and keeps the row's
 * text, icon and the box width current when the finder reports a change.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;

public class SelectMethodUI extends EjbModelTextComponent {
    private EmtFinderMethod finderMethod;

    public void emtEntityFinderChanged(EmtEvent ev) {
        label.setText(finderMethod.getMethodName());
        label.setIcon(EjbModelerIcons.getInterfaceIcon(finderMethod));

        // Widens the parent but never narrows it: a 120-wide box with a 150-wide row becomes 150,
        // while a 200-wide box stays 200; position and height are kept.
        int maxWidth = Math.max(parentEjbUI.getWidth(), (int)SelectMethodUI.this.getPreferredSize().getWidth());
        parentEjbUI.setBounds(parentEjbUI.getX(),
                          parentEjbUI.getY(),
                          maxWidth,
                          parentEjbUI.getHeight());
    }

    public EmtFinderMethod getEmtFinderMethod() {
        return finderMethod;
    }

    public SelectMethodUI(EmtFinderMethod newFinder, EnterpriseJavaBeanUI parentEjbUI) {
      super(newFinder, parentEjbUI);
      finderMethod = newFinder;

      //listen for finder changes:
      finderMethod.addListener(this);

      label.setIcon(EjbModelerIcons.getInterfaceIcon(finderMethod));
    }
}
