/*
 * Commits a set of file entries by handing the whole list to VSSActions in a fixed order: deletes,
 * check-ins, adds, removes and gets, then reports completion to the runner listener.
 * setRunnerListener must be called before performAction, because every step and the final report
 * go through that listener.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.runner.OutputRunnerListener;

import java.util.ArrayList;

class VSSCommitAction extends CommitAction {
    private final Browser browser;
    OutputRunnerListener listener;
    String errorMessage;
    boolean commitSuccessful;

    VSSCommitAction(Browser browser) {
        this.browser = browser;
        // Starts as success with an empty error message; wasCommitSuccessfull and getErrorMessage
        // return these fields.
        commitSuccessful = true;
        errorMessage = "";
    }

    public void performAction(VCSFileInfo[] vcsFilesInfo) {
        // The array is copied into a list so the same list can be handed to each step.
        ArrayList selectedFileAndTypeList = new ArrayList();
        int i = 0;

        // put the ones we need in an array list
        for (i = 0; i < vcsFilesInfo.length; i++) {
            selectedFileAndTypeList.add(vcsFilesInfo[i]);
        }

        JBProject project = (JBProject) com.borland.primetime.ide.Browser.getActiveBrowser().getActiveProject();

        // handle deleted files
        VSSActions.handleFileDeletes(browser, selectedFileAndTypeList, listener);

        // add all the checkins
        VSSActions.handleCheckins(browser, selectedFileAndTypeList, listener);
        VSSActions.handleAdds(browser, selectedFileAndTypeList, listener);

        // delete the removed ones
        VSSActions.handleRemoves(browser, selectedFileAndTypeList, listener);

        VSSActions.handleGets(browser, selectedFileAndTypeList, listener);

        // mark as finished
        String p_message = VSSMessages.getMessage(160);
        // Completion is reported as successful with message 160 once all five steps have returned.
        listener.processFinished( /*runSuccessfully*/
                                 true, p_message);
    }

    public void setRunnerListener(OutputRunnerListener outputRunnerListener) {
        this.listener = outputRunnerListener;
    }

    public boolean wasCommitSuccessfull() {
        return commitSuccessful;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
