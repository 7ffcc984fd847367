/*
 * Handles the debug event raised for the main class entry. It deletes the event request that
 * produced the event, so the handler runs at most once per request. It then shows a status built
 * from resource string 142 and the tracker's main class name.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.util.Strings;
import com.sun.jdi.event.Event;

class DebugJavaProcessTrackerMainEntryHandler
implements DebugEventDelegate {
    private final DebugJavaProcessTracker tracker;

    @Override
    public void handleDebugEvent(DebugJavaProcess debugJavaProcess, Event event) {
        this.tracker.virtualMachine().eventRequestManager().deleteEventRequest(event.request());
        this.tracker.setStatus(Strings.format(DebugResources.getResourceString(142), this.tracker.getMainClassName()));
    }

    DebugJavaProcessTrackerMainEntryHandler(DebugJavaProcessTracker tracker) {
        this.tracker = tracker;
    }
}
