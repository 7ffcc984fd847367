/*
 * An action that opens the add-watch dialog for the tracker's debug process. It can be enabled
 * only while that process is suspended. The base class's update decides first, and this class can
 * only narrow that decision, never widen it.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.ide.Browser;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DebugJavaProcessTrackerAddWatchAction
extends JBuilderUpdateAction {
    private final DebugJavaProcessTracker tracker;

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The suspended check is repeated at click time, so a click that arrives after the process
        // has resumed does nothing.
        if (this.tracker.debugJavaProcessIsSuspended()) {
            AddWatchDialog.showAddWatchDialog(Browser.getActiveBrowser(), "", this.tracker);
        }
    }

    @Override
    public void update(Object object) {
        super.update(object);
        if (this.isEnabled()) {
            this.setEnabled(this.tracker.debugJavaProcessIsSuspended());
        }
    }

    DebugJavaProcessTrackerAddWatchAction(DebugJavaProcessTracker tracker, int n, String shortText, char mnemonic, String longText, Icon icon) {
        super(n, shortText, mnemonic, longText, icon);
        this.tracker = tracker;
    }
}
