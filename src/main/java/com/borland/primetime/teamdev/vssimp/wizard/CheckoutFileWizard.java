/*
 * Runs a progress wizard that checks out one file, with no custom panel, after saving open files
 * through VSSOperation. The boolean from checkout chooses between the fixed success text, set when
 * the field is initialised, and the error text set in the constructor.
 */
package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import javax.swing.JPanel;

public class CheckoutFileWizard extends AbstractProgressWizard {

    private Browser browser;
    private Url file;
    private String doneErrorText,
            doneSuccessText = WizardMessages.getMessage(48);

    @Override
    protected String getWaitText() {
        return WizardMessages.getMessage(4);
    }

    protected String getDoneSuccessText() {
        return doneSuccessText;
    }

    protected String getIntroText() {
        // The file must already be set when the intro text is requested; the constructor sets it.
        return Strings.format(WizardMessages.getMessage(51), file.getFileObject().getName());
    }

    protected String getDoneErrorText() {
        return doneErrorText;
    }

    protected JPanel getCustomPanel() {
        // No input is gathered for a single checkout, so no panel is built.
        return null;
    }

    protected boolean performTask() {
        VSSOperation vssOperation = new VSSOperation(browser);
        // Open files are saved before checkout, in the same order the single-file checkin uses.
        vssOperation.saveOpenFile();
        return vssOperation.checkout(file);
    }

    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DVSS_CheckoutFiles;
    }

    public CheckoutFileWizard(Browser browser, Url file) {
        super(WizardMessages.getMessage(45));
        doneErrorText = WizardMessages.getMessage(46);
        this.browser = browser;
        this.file = file;
    }
}
