/*
 * Runs a progress wizard that checks out several files in turn and lists their names in a
 * read-only area. Every file is tried even after a failure. Any failure makes the task fail and
 * replaces the error text with a message naming the failing file, the last one when several fail.
 * Unlike the single-file checkout, this wizard does not save open files first. The constructor
 * stores the files, changes the title when there is more than one file, and then builds the list.
 */
package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CheckoutMultiFilesWizard extends AbstractProgressWizard {
    private Browser browser;
    private String doneErrorText,
            doneSuccessText;
    private JPanel customPanel;
    private Url[] files;
    private JTextArea fileListArea = new JTextArea(4, 25);
    private JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DVSS_CheckoutFiles;
    }

    @Override
    protected boolean performTask() {
        VSSOperation vssOperation = new VSSOperation(browser);
        int successCount = 1;
        boolean success = true;
        // Example: with files a and b where only a fails, b is still checked out, the task returns
        // false and the error text names a.
        for (int i = 0; i < files.length; i++) {
            if (!vssOperation.checkout(files[i])) {
                success = false;
                doneErrorText = Strings.format(WizardMessages.getMessage(3), files[i]);
            }
        }
        return success;
    }

    @Override
    protected String getWaitText() {
        return WizardMessages.getMessage(14);
    }

    @Override
    protected JPanel getCustomPanel() {
        return customPanel;
    }

    @Override
    protected String getDoneErrorText() {
        return doneErrorText;
    }

    @Override
    protected String getDoneSuccessText() {
        return doneSuccessText;
    }

    @Override
    protected String getIntroText() {
        return WizardMessages.getMessage(47);
    }

    private void buildUi() {
        scrollPane.getViewport().add(fileListArea);
        // The pane takes the 4-by-25 size of the text area and scrolls only vertically, however
        // many names are listed.
        scrollPane.setPreferredSize(fileListArea.getPreferredSize());

        customPanel.setLayout(new BorderLayout());
        customPanel.add(scrollPane, BorderLayout.CENTER);

        StringBuffer sb = new StringBuffer();
        // Each file name goes on its own line, with a newline after the last one. An empty array
        // leaves the list blank.
        for (int i = 0; i < files.length; i++)
            sb.append(files[i].getFileObject().getName()).append('\n');
        fileListArea.setBackground(new Color(206, 206, 206));
        fileListArea.setText(sb.toString());
        fileListArea.setEditable(false);
    }

    public CheckoutMultiFilesWizard(Browser browser, Url[] files) {
        super(WizardMessages.getMessage(45));
        customPanel = new JPanel();
        doneSuccessText = WizardMessages.getMessage(48);
        doneErrorText = WizardMessages.getMessage(46);
        this.browser = browser;
        // A single file keeps the title from the super call, while more than one file switches to
        // message 52.
        if (files.length > 1)
            setTitle(WizardMessages.getMessage(52));
        // files must be stored before buildUi reads it to fill the list.
        this.files = files;
        buildUi();
    }
}
