package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.runner.RunnerListenerDialog;

/**
 * Shows the progress dialog when run on the event thread through invokeLater.
 */
class VCSCommitBrowserDialog$9 implements Runnable{

        public void run()
        {
          dialog.show();
        }

        VCSCommitBrowserDialog$9(
                        RunnerListenerDialog runnerlistenerdialog)
        {
          dialog = runnerlistenerdialog;
        }
        private final RunnerListenerDialog dialog;
      }
