/*
 * A single action with two roles. With no debug process, it compiles the project and starts a
 * debug run; with a process, it resumes that process. update switches the icon and both
 * descriptions between resource strings 332/333 and 340/341, so one button shows whichever role
 * applies.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DebugJavaProcessTrackerResumeAction
extends JBuilderUpdateAction {
    private final DebugJavaProcessTracker tracker;

    public void actionPerformed(ActionEvent actionEvent) {
        if (this.tracker.getDebugJavaProcess() == null) {
            // The tracker's pause-after-launch flag is cleared before the new run starts. The run
            // uses the tracker's project and browser, and the tracker itself is passed to it.
            DebugJavaProcessTracker.setPauseAfterLaunch(this.tracker, false);
            RuntimeActionPool.compileAndRun(this.tracker.getProject(), this.tracker.getBrowser(), null, this.tracker, true, false);
        } else {
            this.tracker.resume();
        }
    }

    @Override
    public void update(Object object) {
        super.update(object);
        if (this.isEnabled()) {
            // With no process, starting a run is offered whenever the base class enables the
            // action. With a live process, the action is enabled only if the process can resume.
            // The icon and texts are set on every update because the role can change between
            // calls.
            if (this.tracker.getDebugJavaProcess() == null) {
                this.setEnabled(true);
                this.putValue("SmallIcon", BrowserIcons.ICON_DEBUG);
                this.putValue("ShortDescription", DebugResources.getResourceString(332));
                this.putValue("LongDescription", DebugResources.getResourceString(333));
            } else {
                this.setEnabled(this.tracker.debugJavaProcessCanResume());
                this.putValue("SmallIcon", BrowserIcons.ICON_PROGRAMRESUME);
                this.putValue("ShortDescription", DebugResources.getResourceString(340));
                this.putValue("LongDescription", DebugResources.getResourceString(341));
            }
        }
    }

    DebugJavaProcessTrackerResumeAction(DebugJavaProcessTracker tracker, int n, String shortText, char mnemonic, String longText, Icon icon) {
        super(n, shortText, mnemonic, longText, icon);
        this.tracker = tracker;
    }
}
