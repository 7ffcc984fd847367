/*
 * Shows the RunnerListenerDialog given to it when run; the commit dialog queues it through
 * SwingUtilities.invokeLater so progress is shown on the event thread.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.runner.RunnerListenerDialog;

class VCSCommitBrowserDialogShowProgressRunnable implements Runnable{

        public void run()
        {
          dialog.show();
        }

        VCSCommitBrowserDialogShowProgressRunnable(
                        RunnerListenerDialog runnerlistenerdialog)
        {
          dialog = runnerlistenerdialog;
        }
        private final RunnerListenerDialog dialog;
      }
