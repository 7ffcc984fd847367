/*
 * Collects a label name and a description, then applies that label to the active project
 * recursively. performTask validates the name and writes the description to a temporary file. It
 * then creates the label type with "mklbtype" and deletes the file. Only if that step exited with
 * 0 does it run "mklabel -recurse" from the project directory. The overridden getters supply the
 * panel, the help topic and the message texts to the AbstractProgressWizard base.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.vfs.Url;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WizardAddTag extends AbstractProgressWizard {
    private JTextField descriptionField;
    private JTextField tagField;
    private JLabel descriptionLabel;
    private JLabel tagLabel;
    private JPanel panel = new JPanel();
    private Url[] urls = null;

    protected String getWaitText() {
        return ClearCaseMessages.getMessage(68);
    }

    protected String getDoneSuccessText() {
        return ClearCaseMessages.getMessage(67);
    }

    protected String getIntroText() {
        return ClearCaseMessages.getMessage(66);
    }

    protected String getDoneErrorText() {
        return ClearCaseMessages.getMessage(135);
    }

    /**
     * Label and field pairs stack in rows 0 to 3, with the fields spanning two columns and
     * stretching horizontally. The empty panel in row 4 takes all extra height (weighty 1), so the
     * fields stay at the top.
     */
    protected JPanel getCustomPanel() {
        panel.setLayout(new GridBagLayout());
        Insets insets = new Insets(2, 2, 2, 2); // top, left, bottom, right
        panel.add(tagLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   insets, 0, 0));
        panel.add(tagField, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets, 0, 0));
        panel.add(descriptionLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   insets, 0, 0));
        panel.add(descriptionField, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets, 0, 0));
        panel.add(new JPanel(), new GridBagConstraints(0, 4, 2, 2, 1, 1, GridBagConstraints.WEST,
                                                       GridBagConstraints.BOTH,
                                                       insets, 0, 0));
        Dimension d = new Dimension(100, 90);
        panel.setPreferredSize(d);
        return panel;
    }

    /**
     * Returns false without running anything when the name fails isLabelName or the temporary file
     * cannot be written.
     */
    protected boolean performTask() {
        File curDir = Browser.getActiveBrowser().getProjectView().
                      getActiveProject().getProjectPath().getFileObject();
        String tag = tagField.getText();
        if (!isLabelName(tag))
            return false;
        // use a file to pass the description to "ct mklbtype"
        File commentFile;
        try {
            commentFile = writeCommentFile(descriptionField.getText());
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        CCRunner.setDirectory(curDir);
        // The temporary file is deleted before the exit code is checked, so it is removed whether
        // or not the label type was created.
        CCRunner.runAndWait("mklbtype",
                    "-ordinary -cfile \"" + commentFile.getPath() + "\" " +
                    tag, this);
        commentFile.delete();
        if (CCRunner.getExitCode() != 0)
            return false;
        CCRunner.setDirectory(curDir);
        // The directory is set again before the second command; "." with "-recurse" labels the
        // project directory tree. The wizard succeeds only if both commands exit with 0.
        CCRunner.runAndWait("mklabel",
                            "-recurse -nc " + tag + " .", this);
        return CCRunner.getExitCode() == 0;
    }

    /**
     * The name is placed unquoted in both command lines. It must therefore be non-empty, must not
     * start with '-', and may contain no whitespace or double quote: "REL_1" passes, while "REL 1"
     * and "-x" are rejected.
     */
    private static boolean isLabelName(String tag) {
        if (tag.length() == 0 || tag.charAt(0) == '-')
            return false;
        for (int i = 0; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (Character.isWhitespace(c) || c == '"')
                return false;
        }
        return true;
    }

    /**
     * Writes the text to a new temporary file in the default temporary directory, closing the
     * writer even if writing fails; the caller deletes the file.
     */
    private static File writeCommentFile(String text) throws IOException {
        File f = File.createTempFile("cccomment", ".txt");
        FileWriter writer = new FileWriter(f);
        try {
            writer.write(text);
        }
        finally {
            writer.close();
        }
        return f;
    }

    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DCC_ApplyVersionLabel;
    }

    /**
     * Components are created here, before getCustomPanel places them.
     */
    public WizardAddTag() {
        super(ClearCaseMessages.getMessage(98));
        tagLabel = new JLabel(ClearCaseMessages.getMessage(64));
        descriptionLabel = new JLabel(ClearCaseMessages.getMessage(65));
        tagField = new JTextField();
        descriptionField = new JTextField();
        urls   = urls;
    }
}
