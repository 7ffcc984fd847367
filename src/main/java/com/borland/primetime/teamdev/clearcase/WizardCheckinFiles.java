/*
 * Checks in the given files with one shared comment and can immediately check them out again.
 * getCustomPanel shows the file names, a comment area and a keep-checked-out box that starts
 * selected. performTask writes the comment to a file, runs "checkin" for each URL in turn, and
 * collects the files whose failures CCRunner reports as handled. Those files are appended to
 * doneMessage, which getDoneSuccessText returns, so the success text is complete only after
 * performTask has run.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.jbuilder.JBuilder;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

public class WizardCheckinFiles extends AbstractProgressWizard {
    private Url[] urls;
    private JCheckBox keepCheckedOutBox;
    private JTextArea commentArea;
    private JScrollPane commentScrollPane;
    private JLabel headerLabel;
    private JLabel filesLabel;
    private JScrollPane fileScrollPane;
    private JList fileList;
    private JPanel contentPanel;
    private DefaultListModel fileListModel;
    /**
     * erroredFiles holds URLs whose checkin failed with an error that CCRunner reported as
     * handled; unmodifiedFiles is appended to the done text the same way when it is non-empty.
     */
    private ArrayList erroredFiles;
    private ArrayList unmodifiedFiles;
    /**
     * Starts as the plain completion text and is extended in performTask.
     */
    private String doneMessage = ClearCaseMessages.getMessage(92);

    protected String getWaitText() {
        return ClearCaseMessages.getMessage(147);
    }

    protected String getDoneSuccessText() {
        return doneMessage;
    }

    protected String getDoneErrorText() {
        return ClearCaseMessages.getMessage(108);
    }

    /**
     * Picks the plural noun only for more than one URL, so an empty array gets the singular one,
     * then fills the noun into the intro text's placeholder.
     */
    protected String getIntroText() {
        String noun = urls.length > 1 ? ClearCaseMessages.getMessage(119) :
                   ClearCaseMessages.getMessage(123);
        return Strings.format(ClearCaseMessages.getMessage(103), noun);
    }

    /**
     * Fills the list model with each URL's name, not its full path. The header takes row 0; the
     * file list (rows 1 to 3) and the comment area (rows 5 to 7) both stretch in both directions;
     * the checkbox takes row 9. The panel keeps the file pane's preferred width but a fixed height
     * of 350 pixels.
     */
    protected JPanel getCustomPanel() {
        contentPanel.setLayout(new GridBagLayout());
        headerLabel.setText(urls.length > 1 ?
            ClearCaseMessages.getMessage(117) :
            ClearCaseMessages.getMessage(118));
        JViewport v = fileScrollPane.getViewport();
        v.add(fileList);
        Dimension d = fileList.getPreferredSize();
        v.setPreferredSize(d);
        int len = urls.length;
        for (int i = 0; i < len; i++) {
            fileListModel.addElement(urls[i].getName());
        }
        fileList.setModel(fileListModel);
        v = commentScrollPane.getViewport();
        v.add(commentArea);
        d = commentArea.getPreferredSize();
        v.setPreferredSize(d);
        keepCheckedOutBox.setText(ClearCaseMessages.getMessage(93));
        keepCheckedOutBox.setToolTipText(ClearCaseMessages.getMessage(116));
        // Selected by default, so files are checked out again after checkin unless the user clears
        // the box.
        keepCheckedOutBox.setSelected(true);
        Insets insets = new Insets(2, 2, 2, 2);
        contentPanel.add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     insets, 0, 0));
        contentPanel.add(fileScrollPane,
                     new GridBagConstraints(0, 1, 3, 3, 1, 1, GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH, insets, 0, 0));
        contentPanel.add(filesLabel,
                     new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE, insets, 0, 0));
        contentPanel.add(commentScrollPane,
                     new GridBagConstraints(0, 5, 3, 3, 1, 1, GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH, insets, 0, 0));
        contentPanel.add(keepCheckedOutBox,
                     new GridBagConstraints(0, 9, 2, 1, 1, 0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            insets, 0, 0));
        d = fileScrollPane.getPreferredSize();
        d.height = 350;
        contentPanel.setPreferredSize(d);
        return contentPanel;
    }

    protected boolean performTask() {
        // The comment file is written once and reused for every checkin.
        String commentFile = writeCommentFile();
        boolean keepFiles = keepCheckedOutBox.isSelected();
        boolean failed = false;
        int len = urls.length;
        for (int i=0; i<len; i++) {
            // Each file is checked in separately. After a successful checkin with the box
            // selected, the file is checked out again as unreserved, and that checkout's exit code
            // does not affect the result.
            CCRunner.runAndWait("checkin",
                        "-cfile \"" + commentFile + "\" \"" + urls[i].getFullName() + "\"", true, this);
            // A failure whose error CCRunner reports as handled only records the file. Any other
            // failure marks the whole task failed, but the loop goes on with the remaining files.
            if (CCRunner.getExitCode() != 0) {
                if (CCRunner.wasErrorHandled())
                    erroredFiles.add(urls[i]);
                else {
                    failed = true;
                    String[] stderr = CCRunner.getStderr();
                    if (stderr[0].endsWith("is not the predecessor of this version.")) {
                    }
                }
            } else
            if (keepFiles)
                CCRunner.runAndWait("checkout", "-unreserved -nc \""+urls[i].getFullName()+"\"", this);
        }
        // Handled failures are listed under their heading after a blank line. For example, if
        // three files are checked in and only the second fails this way, the task still succeeds.
        // doneMessage is then the completion text + "\n\n" + the heading + the second file's full
        // name + "\n".
        if (erroredFiles.size() > 0) {
            StringBuffer sb = new StringBuffer(doneMessage).append("\n\n");
            sb.append(ClearCaseMessages.getMessage(138));
            Iterator i = erroredFiles.iterator();
            while (i.hasNext())
                sb.append(((Url)i.next()).getFullName()).append("\n");
            doneMessage = sb.toString();
        }
        if (unmodifiedFiles.size() > 0) {
            StringBuffer sb = new StringBuffer(doneMessage).append("\n\n");
            sb.append(ClearCaseMessages.getMessage(137));
            Iterator i = unmodifiedFiles.iterator();
            while (i.hasNext())
                sb.append(((Url)i.next()).getFullName()).append("\n");
            doneMessage = sb.toString();
        }
        return !failed; // false when a checkin fails with an unhandled error
    }

    /**
     * Writes the comment to cccomment.txt in the directory from JBuilder.getRootDir(), overwriting
     * any earlier one. A write error is only printed and the path is still returned, so checkin
     * then reads whatever that file holds.
     */
    private String writeCommentFile() {
        // use a file to pass the comments to "ct ci"
        File repFile = new File(JBuilder.getRootDir() + File.separator + "cccomment.txt");
        String sComments = commentArea.getText();
        try {
            PrintWriter writer = new PrintWriter(
                new FileWriter(repFile));
            writer.write(sComments);
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return repFile.getPath();
    }

    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DVSS_CheckinFiles;
    }

    /**
     * Stores the array as given; it must be non-null because getIntroText, getCustomPanel and
     * performTask read its length. An empty array makes performTask do nothing and return true.
     */
    public WizardCheckinFiles(Url[] v) {
        super(ClearCaseMessages.getMessage(97));
        contentPanel      = new JPanel();
        fileScrollPane    = new JScrollPane();
        commentScrollPane = new JScrollPane();
        fileList          = new JList();
        commentArea       = new JTextArea();
        headerLabel       = new JLabel();
        filesLabel        = new JLabel(ClearCaseMessages.getMessage(89));
        keepCheckedOutBox = new JCheckBox();
        fileListModel     = new DefaultListModel();
        erroredFiles      = new ArrayList();
        unmodifiedFiles   = new ArrayList();

        urls = v;
    }
}
