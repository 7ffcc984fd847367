/*
 * Selects all the text in the browser's summary area on a click, but only while the area holds
 * just the no-summary placeholder.
 */
package com.borland.primetime.teamdev.frontend;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class VCSCommitBrowserSummaryMouseListener extends MouseAdapter {

    private final VCSCommitBrowser browser;

    public void mouseClicked(MouseEvent e) 
    {
        // Trimming lets the placeholder match even with surrounding whitespace; selecting it all
        // lets the next keystroke replace it.
        if(VCSCommitBrowser.getSummaryArea(browser).getText().trim().equals(VCSCommitBrowser.NO_SUMMARY_COMMENT))
            VCSCommitBrowser.getSummaryArea(browser).selectAll();
    }

    VCSCommitBrowserSummaryMouseListener(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}
