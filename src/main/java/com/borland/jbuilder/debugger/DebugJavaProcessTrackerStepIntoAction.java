/*
 * An action that steps into code by calling the tracker's shared runOrStep with false; the
 * step-over action passes true instead. The action is enabled by isStepAllowed, the same test used
 * for step over, and it makes no further check when clicked.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DebugJavaProcessTrackerStepIntoAction
extends JBuilderUpdateAction {
    private final DebugJavaProcessTracker tracker;

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        DebugJavaProcessTracker.runOrStep(this.tracker, false);
    }

    @Override
    public void update(Object object) {
        super.update(object);
        if (this.isEnabled()) {
            this.setEnabled(DebugJavaProcessTracker.isStepAllowed(this.tracker));
        }
    }

    DebugJavaProcessTrackerStepIntoAction(DebugJavaProcessTracker tracker, int n, String shortText, char mnemonic, String longText, Icon icon) {
        super(n, shortText, mnemonic, longText, icon);
        this.tracker = tracker;
    }
}
