package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.teamdev.cvsimp.CVSUtils;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Background thread that refreshes the page's remote state, then preselects the first entry of the
 * PServer module history.
 */
class NewCVSProjectWizardPage3$7 extends Thread {
    private final NewCVSProjectWizardPage3 page;

    static NewCVSProjectWizardPage3 getPage(NewCVSProjectWizardPage3$7 x) {
        return x.page;
    }

    public void run() {
        NewCVSProjectWizardPage3.accessUpdateRemoteState(page);
        // The combo is changed on the Swing event thread, and only after the refresh above has
        // finished.
        SwingUtilities.invokeLater(new Runnable() {
            private final NewCVSProjectWizardPage3$7 thread;

            {
                this.thread = (NewCVSProjectWizardPage3$7) NewCVSProjectWizardPage3$7.this;
            }

            public void run() {
                ListModel model = CVSUtils.getPServerModuleHistory();
                // An empty history leaves the current combo selection as it is.
                if (model.getSize() > 0) {
                    NewCVSProjectWizardPage3.getModuleCombo(NewCVSProjectWizardPage3$7.getPage(this.thread)).setSelectedItem(model.getElementAt(0));
                }

            }
        });
    }

    NewCVSProjectWizardPage3$7(NewCVSProjectWizardPage3 wizardPage3) {
        this.page = wizardPage3;
    }
}
