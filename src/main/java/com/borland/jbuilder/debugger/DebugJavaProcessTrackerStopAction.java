/*
 * An action that ends the session by calling the tracker's reset. It is enabled whenever the
 * tracker holds a Java process, tested with getJavaProcess rather than getDebugJavaProcess. That
 * is a different test from the one the resume and smart-step actions use.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DebugJavaProcessTrackerStopAction
extends JBuilderUpdateAction {
    private final DebugJavaProcessTracker tracker;

    public void actionPerformed(ActionEvent actionEvent) {
        this.tracker.reset();
    }

    @Override
    public void update(Object object) {
        super.update(object);
        if (this.isEnabled()) {
            this.setEnabled(this.tracker.getJavaProcess() != null);
        }
    }

    DebugJavaProcessTrackerStopAction(DebugJavaProcessTracker tracker, int n, String shortText, char mnemonic, String longText, Icon icon) {
        super(n, shortText, mnemonic, longText, icon);
        this.tracker = tracker;
    }
}
