/*
 * Reacts to clicks on the browser's no-comment checkbox, either clearing the comment area or
 * setting the browser's skip-comment-sync flag.
 */
package com.borland.primetime.teamdev.frontend;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VCSCommitBrowserNoCommentListener implements ActionListener {

    private final VCSCommitBrowser browser;

    public void actionPerformed(ActionEvent e) 
    {
        // Ticking the box empties the comment text. Unticking it leaves the text alone and only
        // sets the skip flag to true.
        if(VCSCommitBrowser.getNoCommentCheckBox(browser).isSelected())
            VCSCommitBrowser.getCommentArea(browser).setText("");
        else
            VCSCommitBrowser.setSkipCommentSync(browser, true);
    }

    VCSCommitBrowserNoCommentListener(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}
