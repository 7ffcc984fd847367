/*
 * Refreshes a wizard page's remote state on a background thread. It then posts a task to the Swing
 * event thread that selects the first pserver module history entry in the page's module combo box.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.teamdev.cvsimp.CVSUtils;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

class NewCVSProjectWizardPage3RefreshThread extends Thread {
    private final NewCVSProjectWizardPage3 page;

    /**
     * Static accessor that lets the posted Runnable reach the page this thread holds.
     */
    static NewCVSProjectWizardPage3 getPage(NewCVSProjectWizardPage3RefreshThread thread) {
        return thread.page;
    }

    public void run() {
        // Runs on this background thread; only the combo-box change goes through invokeLater,
        // which keeps Swing component access on the event thread.
        NewCVSProjectWizardPage3.accessUpdateRemoteState(page);
        SwingUtilities.invokeLater(new Runnable() {
            private final NewCVSProjectWizardPage3RefreshThread thread;

            {
                this.thread = NewCVSProjectWizardPage3RefreshThread.this;
            }

            public void run() {
                ListModel model = CVSUtils.getPServerModuleHistory();
                // With an empty history the combo box keeps its current selection.
                if (model.getSize() > 0) {
                    NewCVSProjectWizardPage3.getModuleCombo(NewCVSProjectWizardPage3RefreshThread.getPage(this.thread)).setSelectedItem(model.getElementAt(0));
                }

            }
        });
    }

    NewCVSProjectWizardPage3RefreshThread(NewCVSProjectWizardPage3 page) {
        this.page = page;
    }
}
