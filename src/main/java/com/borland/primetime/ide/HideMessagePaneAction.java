/*
 * Hides the browser's message pane when run, by asking the browser rather than the view.
 */
package com.borland.primetime.ide;

class HideMessagePaneAction extends BrowserAction
{
    public void actionPerformed(Browser browser)
    {
        browser.setMessagePaneVisible(false);
    }


    HideMessagePaneAction(MessageView messageView,String actionname,char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
    }
}
