/*
 * Returns the browser's file editor to a clean start: scrolls to the first line, drops all undo
 * history, then places the caret.
 */
package com.borland.primetime.teamdev.frontend;

class VCSCommitBrowserEditorResetRunnable implements Runnable {

    private final VCSCommitBrowser browser;

    public void run()
    {
        VCSCommitBrowser.getFileEditor(browser).getEditorPane().setTopLine(1);
        // Discarding edits after the text is in place keeps undo from stepping back past the
        // loaded content.
        VCSCommitBrowser.getFileEditor(browser).getEditorDocument().getUndoManager().discardAllEdits();
        try
        {
            // Any exception from placing the caret, such as a document shorter than this offset,
            // is ignored so the reset still counts as done.
            VCSCommitBrowser.getFileEditor(browser).getEditorPane().setCaretPosition(1);
        }
        catch(Exception exception) { }
    }

    VCSCommitBrowserEditorResetRunnable(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}
