/*
 * Runs a progress wizard that adds one file to version control through VSSOperation and then
 * attaches the comment typed in a text area. The constructor loads the title and error text,
 * builds the comment panel and packs the dialog. Any exception thrown while building is printed
 * rather than passed on. The overridden getters hand AbstractProgressWizard its texts, help topic
 * and panel. The comment area starts with the shared placeholder from CheckinFileWizard, and the
 * Continue button follows whether that area holds any non-blank text.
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

public class AddFileWizard extends AbstractProgressWizard {
    private Browser browser;
    private String statusText,
            doneErrorText;
    private JPanel customPanel;
    private Url fileUrl;
    private JScrollPane scrollPane = new JScrollPane();
    private JTextArea commentArea = new JTextArea(4, 20);

    /**
     * Continue stays enabled only while the comment has non-whitespace text, because the check is
     * made on the trimmed text. A comment of only spaces or newlines counts as empty.
     */
    void onCaretUpdate(CaretEvent e) {
        if (commentArea.getText().trim().length() == 0)
            setContinueBtnEnabled(false);
        else
            setContinueBtnEnabled(true);
    }

    protected String getIntroText() {
        // Fills the intro message with the file's bare name, so fileUrl must already be set; the
        // constructor sets it before anything else uses it.
        return Strings.format(WizardMessages.getMessage(39), fileUrl.getFileObject().getName());
    }

    @Override
    protected boolean performTask() {
        // A failed add ends the task unsuccessfully, so the error text is shown.
        VSSOperation vssOperation = new VSSOperation(browser);
        if (!vssOperation.add(fileUrl))
            return false;
        // The comment is attached only after a successful add, and the outcome of this call does
        // not change the return value, so success depends on add alone.
        vssOperation.comment(fileUrl, commentArea.getText());
        return true;
    }

    @Override
    protected JPanel getCustomPanel() {
        return customPanel;
    }

    @Override
    protected String getDoneSuccessText() {
        return WizardMessages.getMessage(11);
    }

    @Override
    protected String getWaitText() {
        return WizardMessages.getMessage(26);
    }

    @Override
    protected String getDoneErrorText() {
        return doneErrorText;
    }

    @Override
    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DCVS_AddFiles;
    }

    void buildUi() throws Exception {
        commentArea.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onCaretUpdate(e);
            }
        });
        commentArea.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A click while the area still holds the placeholder clears it, so the user can
                // start typing. Once any other text is present, a click leaves it alone.
                if (commentArea.getText().trim().equals(CheckinFileWizard.NO_COMMENT))
                    commentArea.setText("");
            }
        });
        // The placeholder is set and then selected, so the first keystroke replaces it.
        commentArea.setText(CheckinFileWizard.NO_COMMENT);

        commentArea.selectAll();

        scrollPane.getViewport().add(commentArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        customPanel.setLayout(new BorderLayout());
        customPanel.add(scrollPane, BorderLayout.CENTER);

        // Continue starts enabled because the placeholder is non-blank text.
        setContinueBtnEnabled(true);
    }

    public AddFileWizard(Browser browser, Url fileUrl) {
        super(WizardMessages.getMessage(35));
        customPanel = new JPanel();
        doneErrorText = WizardMessages.getMessage(36);
        statusText = WizardMessages.getMessage(53);
        this.browser = browser;
        this.fileUrl = fileUrl;
        try {
            // buildUi runs only after customPanel and the message fields exist, since it lays out
            // into customPanel. pack then sizes the dialog to that content.
            buildUi();
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
