/*
 * Runs as a worker thread that shows a wait dialog, asks the active VCS for all revisions of one
 * file, takes the newest by date and fetches its source bytes. After closing the dialog it checks
 * that the project node for the URL is a text file; only then does it decode the bytes with the
 * node's encoding and queue an update of the browser's read-only revision editor onto the Swing
 * event thread. Non-text nodes get no editor update.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.Url;

import java.awt.FlowLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class VCSCommitBrowserLatestRevisionThread extends Thread {

    private final VCSCommitBrowser browser;
    /**
     * File whose revisions are read; its name and full name are also shown in the revision editor.
     */
    private final Url url;

    // Loads the newest revision of the file and shows it in the revision editor
    public void run() 
    {
        // The dialog is non-modal (false), so show() returns and this thread keeps fetching while
        // the message stays up.
        DefaultDialog waitDialog = new DefaultDialog(browser, ResTableStrings.lookup(98), false);
        waitDialog.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        waitDialog.getContentPane().add(new JLabel(ResTableStrings.lookup(118)));
        waitDialog.pack();
        waitDialog.show();
        Vector revisions = VCSUtils.getActiveVCS().getRevisions(url);
        RevisionInfo latest = null;
        // Starting at 0 with a >= test means that on equal dates the later vector entry wins:
        // dates 5, 9, 9 pick the third revision. An empty vector leaves latest null and latestDate
        // 0.
        long latestDate = 0L;
        for(int i = 0; i < revisions.size(); i++)
        {
            RevisionInfo candidate = (RevisionInfo)revisions.elementAt(i);
            if(candidate.getDate() >= latestDate)
            {
                latest = candidate;
                latestDate = candidate.getDate();
            }
        }

        // Final copies let the anonymous Runnable below capture the date and the fetched bytes.
        final long l1 = latestDate;
        final byte sourceBytes[] = VCSUtils.getActiveVCS().getSource(url, latest);
        // The dialog closes before the node type is checked, so it goes away even when nothing is
        // shown.
        waitDialog.dispose();
        if(VCSCommitBrowser.getProject(browser).getNode(url) instanceof TextFileNode)
        {
            final TextFileNode textNode = (TextFileNode)VCSCommitBrowser.getProject(browser).getNode(url);
            // The node's encoding property is turned into a converter name that the String
            // constructor below can use.
            final String encoding = CompilerEncodings.propertyToConverterName(textNode.getEncoding());
            try
            {
                // Editor changes are queued to the event thread because this code runs on a worker
                // thread.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run()
                    {
                        VCSCommitBrowser.getRevisionEditor(browser).setEditorKitClass(textNode.getEditorKitClass());
                        VCSCommitBrowser.getRevisionEditor(browser).setEditable(false);
                        VCSCommitBrowser.getRevisionEditor(browser).setFileInfo(url.getName(), url.getFullName(), new Date(l1));
                        try
                        {
                            // A decoding failure is printed, and the caret and undo reset below
                            // still run on whatever text the editor holds.
                            VCSCommitBrowser.getRevisionEditor(browser).getEditorPane().setText(new String(sourceBytes, encoding));
                        }
                        catch(Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        // Scrolls to the top and discards undo so the loaded revision can't be
                        // undone back to the previous text.
                        VCSCommitBrowser.getRevisionEditor(browser).getEditorPane().setTopLine(1);
                        VCSCommitBrowser.getRevisionEditor(browser).getEditorDocument().getUndoManager().discardAllEdits();
                        VCSCommitBrowser.getRevisionEditor(browser).getEditorPane().setCaretPosition(1);
                    }
                });
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
    }

    VCSCommitBrowserLatestRevisionThread(VCSCommitBrowser browser, Url url)
    {
        this.browser = browser;
        this.url = url;
    }
}
