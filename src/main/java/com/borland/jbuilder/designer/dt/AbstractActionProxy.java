/*
 * Concrete AbstractAction whose actionPerformed does nothing, so an action can be built with a
 * name and optional icon but never reacts.
 */
package com.borland.jbuilder.designer.dt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class AbstractActionProxy extends AbstractAction {
    public void actionPerformed(ActionEvent ae) {
    }

    public AbstractActionProxy(String name, Icon icon) {
        super(name,icon);
    }

    public AbstractActionProxy(String name) {
        super(name);
    }

    public AbstractActionProxy() {
    }
}
