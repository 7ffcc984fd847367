/*
 * Runs a progress wizard that checks several files in with one shared comment, showing the comment
 * area above a read-only list of the file names. performTask checks in every file in turn and
 * counts results 2, 3 and 4, keeping the last file name for each code; any result of 1 marks the
 * task failed. After the loop it picks one success message, preferring code 3 over 4 over 2, and
 * names the file when exactly one file gave that code. The constructor sets default texts,
 * switches the title when more than one file is given, and creates the GridBagLayout before
 * buildUi installs it.
 */
package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CheckinMultiFilesWizard extends AbstractProgressWizard {
    private String doneErrorText,
            doneSuccessText;
    private Browser browser;
    private JPanel customPanel;
    private Url[] files;
    private GridBagLayout layout;
    private JTextArea commentArea = new JTextArea(4, 20);
    private JTextArea fileListArea = new JTextArea(4, 25);
    private JScrollPane commentScrollPane = new JScrollPane();
    private JScrollPane listScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DCVS_CheckinFiles;
    }

    @Override
    protected boolean performTask() {
        VSSOperation vssOperation = new VSSOperation(browser);
        // Each result code gets a counter and a last file name. Only the last name is kept because
        // a file is named in the message only when its count is one.
        int oosCount = 0,
                nisCount = 0,
                niaCount = 0;
        String lastFileOOS = null,
                lastFileNIS = null,
                lastFileNIA = null;
        boolean success = true;
        // Every file is tried whatever the earlier results were. With several code-1 results, the
        // error text names the last of those files.
        for (int i = 0; i < files.length; i++) {
            // The same comment text is read for every file.
            int operationResult = vssOperation.checkin(files[i], commentArea.getText(), true);
            if (operationResult == 1) {
                success = false;
                doneErrorText = Strings.format(WizardMessages.getMessage(1), files[i]);
            }
            if (operationResult == 2) {
                oosCount++;
                lastFileOOS = files[i].getFileObject().getName();
            }
            if (operationResult == 3) {
                nisCount++;
                lastFileNIS = files[i].getFileObject().getName();
            }
            if (operationResult == 4) {
                niaCount++;
                lastFileNIA = files[i].getFileObject().getName();
            }
        }
        // Any code 3 decides the message even if codes 4 or 2 also occurred. Example: files a, b
        // and c return 3, 2 and 2, so nisCount is 1 and message 20 names a, while the two code-2
        // results are not mentioned. With no codes 2 to 4, the constructor's default success text
        // remains.
        if (nisCount > 0) {
            if (nisCount == 1)
                doneSuccessText = Strings.format(WizardMessages.getMessage(20), lastFileNIS);
            else
                doneSuccessText = WizardMessages.getMessage(32);
        } else if (niaCount > 0) {
            if (niaCount == 1)
                doneSuccessText = Strings.format(WizardMessages.getMessage(21), lastFileNIA);
            else
                doneSuccessText = WizardMessages.getMessage(33);
        } else if (oosCount > 0) {
            if (oosCount == 1)
                doneSuccessText = Strings.format(WizardMessages.getMessage(24), lastFileOOS);
            else
                doneSuccessText = WizardMessages.getMessage(25);
        }
        // The success text may have been replaced even when a code-1 result makes this return
        // false.
        return success;
    }

    protected JPanel getCustomPanel() {
        return customPanel;
    }

    protected String getDoneErrorText() {
        return doneErrorText;
    }

    protected String getDoneSuccessText() {
        return doneSuccessText;
    }

    @Override
    protected String getWaitText() {
        return WizardMessages.getMessage(71);
    }

    @Override
    protected String getIntroText() {
        return WizardMessages.getMessage(55) + WizardMessages.getMessage(8);
    }

    void onCaretUpdate(CaretEvent e) {
        if (commentArea.getText().trim().length() == 0)
            setContinueBtnEnabled(false);
        else
            setContinueBtnEnabled(true);
    }

    void buildUi() {
        listScrollPane.getViewport().add(fileListArea);
        // The list pane takes the 4-by-25 size of its text area and never scrolls horizontally, so
        // a long list scrolls vertically.
        listScrollPane.setPreferredSize(fileListArea.getPreferredSize());

        commentArea.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onCaretUpdate(e);
            }
        });
        commentArea.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (commentArea.getText().trim().equals(CheckinFileWizard.NO_COMMENT))
                    commentArea.selectAll();
            }
        });
        commentArea.setText(CheckinFileWizard.NO_COMMENT);

        commentArea.selectAll();

        commentScrollPane.getViewport().add(commentArea);
        commentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < files.length; i++)
            sb.append(files[i].getFileObject().getName()).append('\n');

        fileListArea.setBackground(new Color(206, 206, 206));
        fileListArea.setText(sb.toString());
        fileListArea.setEditable(false);

        customPanel.setLayout(layout);
        // The comment pane sits in row 0 with a vertical weight of 0.5 and the list in row 1 with
        // a weight of 1. Extra height is therefore split about one third to the comment and two
        // thirds to the list.
        customPanel.add(commentScrollPane,
                        new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(5, 5, 5, 5), 0,
                                                     0));
        customPanel.add(listScrollPane,
                        new GridBagConstraints(0, 1, 1, 1, .5, 1, GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(5, 5, 5, 5), 0,
                                                     0));
        // Continue starts enabled because the placeholder is non-blank text.
        setContinueBtnEnabled(true);
    }

    public CheckinMultiFilesWizard(Browser browser, Url[] files) {
        super(WizardMessages.getMessage(40));
        // The layout is created here, before buildUi installs it on customPanel.
        layout = new GridBagLayout();
        customPanel = new JPanel();
        doneErrorText = WizardMessages.getMessage(41);
        doneSuccessText = WizardMessages.getMessage(42);
        this.browser = browser;
        // A single file keeps the title from the super call, while more than one file switches to
        // message 44. An empty array also keeps the first title and shows an empty list.
        if (files.length > 1)
            setTitle(WizardMessages.getMessage(44));
        this.files = files;
        buildUi();
    }
}
