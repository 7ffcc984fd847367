/*
 * Passes every caret movement in the comment area straight to the browser's onCommentCaretMoved
 * handler, along with the event.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class VCSCommitBrowserCommentCaretListener implements CaretListener {

    /**
     * Browser whose comment area this listener watches.
     */
    private final VCSCommitBrowser browser;

    public void caretUpdate(CaretEvent e) 
    {
        VCSCommitBrowser.onCommentCaretMoved(browser, e);
    }

    VCSCommitBrowserCommentCaretListener(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}
