package com.borland.jbuilder.debugger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Refreshes the tracker's views whenever the observed state changes.
 */
class DebugJavaProcessTrackerClosure10
implements ChangeListener {
    private final DebugJavaProcessTracker tracker;

    public void stateChanged(ChangeEvent changeEvent) {
        this.tracker.updateViews();
    }

    DebugJavaProcessTrackerClosure10(DebugJavaProcessTracker debugJavaProcessTracker) {
        this.tracker = debugJavaProcessTracker;
    }
}
