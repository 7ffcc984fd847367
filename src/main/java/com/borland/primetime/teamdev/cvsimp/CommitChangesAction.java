/*
 * Commits the given files through CVSActions.commitChanges, passing whatever output listener was
 * set beforehand. setRunnerListener must be called before performAction, or the listener passed is
 * null.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.runner.OutputRunnerListener;

import java.util.ArrayList;

class CommitChangesAction extends CommitAction {
  OutputRunnerListener runnerListener;

  boolean commitSuccessful = true;
  String errorMessage = "";

  public void performAction(VCSFileInfo[] vcsInfoArray) {
    // Copies the array into a list in the same order, which is the form commitChanges takes. An
    // empty array gives an empty list.
    ArrayList fileList = new ArrayList();
    for (int i = 0; i < vcsInfoArray.length; i++) {
      fileList.add(vcsInfoArray[i]);
    } //for   

    //Make the actual call
    CVSActions.commitChanges(fileList, runnerListener);
  }

  public void setRunnerListener(OutputRunnerListener listener) {
    runnerListener = listener;
  }
  
  public boolean wasCommitSuccessfull() {
    return commitSuccessful;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
