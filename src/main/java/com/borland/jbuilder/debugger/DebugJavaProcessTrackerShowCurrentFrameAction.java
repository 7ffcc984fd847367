/*
 * An action that returns the debugger to the current execution point. It clears the status line,
 * switches the tracker to view 0, shows the execution point, and selects the top frame of the
 * suspended thread. It is enabled only while the process is suspended.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DebugJavaProcessTrackerShowCurrentFrameAction
extends JBuilderUpdateAction {
    private final DebugJavaProcessTracker tracker;

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.tracker.setStatus("");
        ThreadSplitter threadSplitter = this.tracker.getThreadSplitter();
        // With no thread splitter, only the status is cleared. The suspended thread is fetched
        // only when a splitter exists to show it in.
        if (threadSplitter != null) {
            DebugJavaProcessTracker.showView(this.tracker, 0);
            this.tracker.showExecutionPoint();
            threadSplitter.showTopFrameInThread(this.tracker.getDebugJavaProcess().getSuspendedThread());
        }
    }

    @Override
    public void update(Object object) {
        super.update(object);
        if (this.isEnabled()) {
            this.setEnabled(this.tracker.debugJavaProcessIsSuspended());
        }
    }

    DebugJavaProcessTrackerShowCurrentFrameAction(DebugJavaProcessTracker tracker, int n, String shortText, char mnemonic, String longText, Icon icon) {
        super(n, shortText, mnemonic, longText, icon);
        this.tracker = tracker;
    }
}
