/*
 * A toggle action for the tracker's smart-step setting. A click flips the setting and then calls
 * update(null) at once, so the icon and tooltip match the new value without waiting for the next
 * refresh cycle.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DebugJavaProcessTrackerSmartStepAction
extends JBuilderUpdateAction {
    private final DebugJavaProcessTracker tracker;

    private Icon getSmartStepIcon() {
        return this.tracker.useSmartStep() ? BrowserIcons.ICON_SMARTSTEP_ON : BrowserIcons.ICON_SMARTSTEP_OFF;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.tracker.toggleSmartStep();
        this.update(null);
    }

    @Override
    public void update(Object object) {
        super.update(object);
        if (this.isEnabled()) {
            // Toggling is allowed before any process exists, or while the process is suspended,
            // but not while it runs.
            this.setEnabled(this.tracker.getDebugJavaProcess() == null || this.tracker.debugJavaProcessIsSuspended());
        }
        // The icon and tooltip are refreshed even when the action is disabled, so they always
        // reflect the setting. The tooltip is resource 378 followed by 377 when smart step is on,
        // or 376 when it is off.
        this.setSmallIcon(this.getSmartStepIcon());
        this.putValue("ShortDescription", DebugResources.getResourceString(378) + (this.tracker.useSmartStep() ? DebugResources.getResourceString(377) : DebugResources.getResourceString(376)));
    }

    DebugJavaProcessTrackerSmartStepAction(DebugJavaProcessTracker tracker, int n, String shortText, char mnemonic, String longText, Icon icon) {
        super(n, shortText, mnemonic, longText, icon);
        this.tracker = tracker;
    }
}
