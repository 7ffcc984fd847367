/*
 * Runs a progress wizard that adds several files to version control one after another and shows
 * their names in a read-only list. performTask tries every file even after a failure, so one bad
 * file does not stop the rest. When any add fails, the error text is replaced by a message naming
 * the failing file; with several failures, the last one is named. The constructor stores the files
 * before buildUi, which reads them to fill the list.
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

public class AddMultiFilesWizard extends AbstractProgressWizard {
    private Browser browser;
    private String doneErrorText,
            doneSuccessText;
    private JPanel customPanel;
    private Url[] files;
    private JTextArea fileListArea = new JTextArea(4, 25);
    private JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DCVS_AddFiles;
    }

    @Override
    protected boolean performTask() {
        VSSOperation vssOperation = new VSSOperation(browser);
        int successCount = 1;
        boolean success = true;
        // Each file is tried whatever the earlier results were, and success stays false once any
        // add fails. Example: with three files where the first and third fail, the task returns
        // false and the error text names the third.
        for (int i = 0; i < files.length; i++) {
            if (!vssOperation.add(files[i])) {
                success = false;
                doneErrorText = Strings.format(WizardMessages.getMessage(0), files[i]);
            }
        }
        return success;
    }

    @Override
    protected String getWaitText() {
        return WizardMessages.getMessage(13);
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
        return WizardMessages.getMessage(37);
    }

    private void buildUi() {
        scrollPane.getViewport().add(fileListArea);
        // The scroll pane takes the preferred size of the 4-row by 25-column text area, so however
        // many files are listed, the pane asks for that fixed size and scrolls vertically.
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
        // The list is read-only with a grey background because it only shows which files will be
        // added.
        fileListArea.setEditable(false);
    }

    public AddMultiFilesWizard(Browser browser, Url[] files) {
        super(WizardMessages.getMessage(35));
        customPanel = new JPanel();
        doneSuccessText = WizardMessages.getMessage(38);
        doneErrorText = WizardMessages.getMessage(36);
        // files must be stored before buildUi, which builds the list from it.
        this.files = files;
        this.browser = browser;
        buildUi();
    }
}
