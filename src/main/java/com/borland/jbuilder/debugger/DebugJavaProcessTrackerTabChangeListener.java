/*
 * A Swing change listener that calls the tracker's updateViews on every state change of the
 * component it is registered with.
 */
package com.borland.jbuilder.debugger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DebugJavaProcessTrackerTabChangeListener
implements ChangeListener {
    private final DebugJavaProcessTracker tracker;

    public void stateChanged(ChangeEvent changeEvent) {
        this.tracker.updateViews();
    }

    DebugJavaProcessTrackerTabChangeListener(DebugJavaProcessTracker tracker) {
        this.tracker = tracker;
    }
}
