/*
 * Runs a progress wizard that checks one file in, using the comment typed in a text area.
 * performTask first saves open files through VSSOperation, then maps the checkin result code to a
 * plain success, a success with a message about the file, or a failure. The class also defines
 * NO_COMMENT, the placeholder that this wizard, the add wizard, the multi-file checkin wizard and
 * the label wizard load into their comment areas. The constructor sets default success and error
 * texts, which performTask may overwrite, and then builds the panel.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CheckinFileWizard extends AbstractProgressWizard {
    private String doneErrorText,
            doneSuccessText;
    private Browser browser;
    private JPanel customPanel;
    private Url file;
    private JTextArea commentArea = new JTextArea(4, 20);
    private JScrollPane scrollPane = new JScrollPane();
    /**
     * Loaded once when the class is initialised. The other wizards compare the trimmed comment
     * against it to spot a placeholder the user has not touched.
     */
    final public static String NO_COMMENT = WizardMessages.getMessage(22);

    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DVSS_CheckinFiles;
    }

    // Result codes 2 to 5 still finish the task, with a message naming the file
    protected boolean performTask() {
        VSSOperation vssOperation = new VSSOperation(browser);
        vssOperation.saveOpenFile();
        int operationResult = vssOperation.checkin(file, commentArea.getText(), true);
        // Code 0 keeps the default success text set in the constructor. Any code outside 0 and 2
        // to 5, such as 1, returns false and leaves the constructor's error text. Example: code 4
        // sets message 21, filled with the file name, and returns true.
        if (operationResult == 0) {
            return true;
        } else if (operationResult == 3) {
            doneSuccessText = Strings.format(WizardMessages.getMessage(20), file.getFileObject().getName());
            return true;
        } else if (operationResult == 4) {
            doneSuccessText = Strings.format(WizardMessages.getMessage(21), file.getFileObject().getName());
            return true;
        } else if (operationResult == 2) {
            doneSuccessText = Strings.format(WizardMessages.getMessage(23), file.getFileObject().getName());
            return true;
        } else if (operationResult == 5) {
            doneSuccessText = Strings.format(WizardMessages.getMessage(17), file.getFileObject().getName());
            return true;
        }
        return false;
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
        return WizardMessages.getMessage(72);
    }

    protected String getIntroText() {
        // The two messages are joined before formatting, so the file-name slot may sit in either
        // part.
        return Strings.format(WizardMessages.getMessage(43) + WizardMessages.getMessage(8),
                              file.getFileObject().getName());
    }

    void onCaretUpdate(CaretEvent e) {
        if (commentArea.getText().trim().length() == 0)
            setContinueBtnEnabled(false);
        else
            setContinueBtnEnabled(true);
    }

    void buildUi() {
        commentArea.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onCaretUpdate(e);
            }
        });
        commentArea.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Unlike the add wizard, a click on the untouched placeholder selects it again
                // rather than clearing it, so the next keystroke replaces it.
                if (commentArea.getText().trim().equals(NO_COMMENT))
                    commentArea.selectAll();
            }
        });
        commentArea.setText(NO_COMMENT);

        // The placeholder starts selected so that typing overwrites it.
        commentArea.selectAll();

        scrollPane.getViewport().add(commentArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        customPanel.setLayout(new BorderLayout());
        customPanel.add(scrollPane, BorderLayout.CENTER);

        // Continue starts enabled because the placeholder counts as non-blank text, so the file
        // can be checked in with the placeholder unchanged.
        setContinueBtnEnabled(true);
    }

    public CheckinFileWizard(Browser browser, Url file) {
        super(WizardMessages.getMessage(40));
        customPanel = new JPanel();
        doneErrorText = WizardMessages.getMessage(41);
        doneSuccessText = WizardMessages.getMessage(2);
        this.browser = browser;
        this.file = file;
        // buildUi must run after customPanel is created, because it lays out into that panel.
        buildUi();
    }
}
