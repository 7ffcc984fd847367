/*
 * An action that steps over code through runOrStep with true, the counterpart of the step-into
 * action's false. It is enabled by isStepAllowed, and a click makes no second check, so it relies
 * on update having disabled it when stepping is not allowed.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DebugJavaProcessTrackerStepOverAction
extends JBuilderUpdateAction {
    private final DebugJavaProcessTracker tracker;

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        DebugJavaProcessTracker.runOrStep(this.tracker, true);
    }

    @Override
    public void update(Object object) {
        super.update(object);
        if (this.isEnabled()) {
            this.setEnabled(DebugJavaProcessTracker.isStepAllowed(this.tracker));
        }
    }

    DebugJavaProcessTrackerStepOverAction(DebugJavaProcessTracker tracker, int n, String shortText, char mnemonic, String longText, Icon icon) {
        super(n, shortText, mnemonic, longText, icon);
        this.tracker = tracker;
    }
}
