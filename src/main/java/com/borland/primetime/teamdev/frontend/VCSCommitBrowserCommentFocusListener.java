/*
 * When the comment area loses focus while it is empty, ticks the browser's no-comment checkbox.
 */
package com.borland.primetime.teamdev.frontend;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class VCSCommitBrowserCommentFocusListener extends FocusAdapter {

    private final VCSCommitBrowser browser;

    public void focusLost(FocusEvent e) 
    {
        // The text must be exactly empty, so whitespace-only text leaves the box as it is;
        // setSelected is called only when the box is not already ticked.
        if(VCSCommitBrowser.getCommentArea(browser).getText().equals("") && !VCSCommitBrowser.getNoCommentCheckBox(browser).isSelected())
            VCSCommitBrowser.getNoCommentCheckBox(browser).setSelected(true);
    }

    VCSCommitBrowserCommentFocusListener(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}
