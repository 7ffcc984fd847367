/*
 * An action that asks the tracker to pause its debug process. It is enabled only when the base
 * class allows it and the tracker says the process can pause. actionPerformed makes no check of
 * its own, so it depends on update having disabled it otherwise.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DebugJavaProcessTrackerPauseAction
extends JBuilderUpdateAction {
    private final DebugJavaProcessTracker tracker;

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.tracker.pause();
    }

    @Override
    public void update(Object object) {
        super.update(object);
        if (this.isEnabled()) {
            this.setEnabled(this.tracker.debugJavaProcessCanPause());
        }
    }

    DebugJavaProcessTrackerPauseAction(DebugJavaProcessTracker tracker, int n, String shortText, char mnemonic, String longText, Icon icon) {
        super(n, shortText, mnemonic, longText, icon);
        this.tracker = tracker;
    }
}
