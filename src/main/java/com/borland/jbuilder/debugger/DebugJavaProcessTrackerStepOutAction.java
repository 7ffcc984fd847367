/*
 * An action that steps out of the current method. Unlike step into and step over, it tests
 * debugJavaProcessCanStep both in update and again when clicked. A click that arrives after the
 * process stops being steppable is therefore ignored.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DebugJavaProcessTrackerStepOutAction
extends JBuilderUpdateAction {
    private final DebugJavaProcessTracker tracker;

    public void actionPerformed(ActionEvent actionEvent) {
        if (this.tracker.debugJavaProcessCanStep()) {
            this.tracker.stepOut();
        }
    }

    @Override
    public void update(Object object) {
        super.update(object);
        if (this.isEnabled()) {
            this.setEnabled(this.tracker.debugJavaProcessCanStep());
        }
    }

    DebugJavaProcessTrackerStepOutAction(DebugJavaProcessTracker tracker, int n, String shortText, char mnemonic, String longText, Icon icon) {
        super(n, shortText, mnemonic, longText, icon);
        this.tracker = tracker;
    }
}
