/*
 * Wraps a PullProjectWizard so its show() can run wherever a Runnable is accepted, such as an
 * event queue.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.teamdev.vssimp.wizard.PullProjectWizard;

class ShowPullWizardRunnable implements Runnable {
  private final PullProjectWizard wizard;

  public void run() {
    wizard.show();
  }

  ShowPullWizardRunnable(final PullProjectWizard wizard) {
    this.wizard = wizard;
  }
}
