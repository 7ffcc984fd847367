/*
 * Runs a progress wizard that applies a label to the project through VSSOperation, using a name
 * typed in a text field and a comment typed in a text area. Continue is enabled only when both the
 * name and the comment hold non-blank text, and this is checked again whenever the caret moves in
 * either control. The constructor creates the two labels and the name field before buildUi lays
 * them out in a GridBagLayout panel. The error text is set in the constructor, and the success
 * text is a fixed message.
 */
package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CreateProjectLabelWizard extends AbstractProgressWizard {
    private Browser browser;
    private JLabel commentLabel,
            nameLabel;
    private JTextField labelNameField;
    private String doneErrorText;
    private JPanel customPanel;
    private Url target;
    private JTextArea commentArea = new JTextArea(4, 20);
    private JScrollPane commentScrollPane = new JScrollPane();
    /**
     * Holds the same message as CheckinFileWizard.NO_COMMENT, but buildUi loads and compares the
     * CheckinFileWizard constant.
     */
    final public static String NO_COMMENT = WizardMessages.getMessage(22);

    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DVSS_ApplyVersionLabel;
    }

    @Override
    protected boolean performTask() {
        VSSOperation vssOperation = new VSSOperation(browser);
        // The name and comment are passed without trimming, and a comment left at the placeholder
        // is sent as it is.
        return vssOperation.addProjectLabel(labelNameField.getText(), commentArea.getText());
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
        return WizardMessages.getMessage(19);
    }

    @Override
    protected String getWaitText() {
        return WizardMessages.getMessage(73);
    }

    @Override
    protected String getIntroText() {
        return WizardMessages.getMessage(10);
    }

    /**
     * Both inputs must be non-blank after trimming. Example: a name of two spaces with any comment
     * disables Continue.
     */
    private void updateContinueButton() {
        if ((commentArea.getText().trim().length()) == 0 || (labelNameField.getText().trim().length()) == 0)
            setContinueBtnEnabled(false);
        else
            setContinueBtnEnabled(true);
    }

    void onCaretUpdate(CaretEvent e) {
        updateContinueButton();
    }

    void buildUi() {
        customPanel.setLayout(new GridBagLayout());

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
        // The name field has its own caret listener, so typing a name re-checks Continue without
        // the comment being touched.
        labelNameField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                updateContinueButton();
            }
        });
        commentArea.setText(CheckinFileWizard.NO_COMMENT);

        commentArea.selectAll();

        commentScrollPane.getViewport().add(commentArea);
        commentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        setContinueBtnEnabled(true);

        // Row 0 holds the name label and a field that stretches horizontally, and row 1 holds the
        // comment label. In row 2 the comment pane spans both columns and takes all extra space,
        // with a weight of 1 in both directions.
        customPanel.add(nameLabel,
                        new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(5, 5, 5, 5), 0, 0));
        customPanel.add(labelNameField,
                        new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(5, 0, 5, 5), 0, 0));
        customPanel.add(commentLabel,
                        new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0, 5, 0, 5), 0, 0));
        customPanel.add(commentScrollPane,
                        new GridBagConstraints(0, 2, 2, 1, 1, 1,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH, new Insets(0, 5, 5, 5),
                                                     0, 0));
        // This recomputes the state just enabled above. Because the name field starts empty,
        // Continue ends up disabled until a name is typed.
        updateContinueButton();

    }

    public CreateProjectLabelWizard(Browser browser) {
        super(WizardMessages.getMessage(7));
        customPanel = new JPanel();
        doneErrorText = WizardMessages.getMessage(54);
        nameLabel = new JLabel(WizardMessages.getMessage(18));
        // The labels and the field must exist before buildUi, which attaches listeners to them and
        // lays them out.
        labelNameField = new JTextField();
        commentLabel = new JLabel(WizardMessages.getMessage(6));
        this.browser = browser;
        buildUi();
    }
}
