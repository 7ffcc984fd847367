/*
 * Moves the message view's selection to the next message when the browser runs it.
 */
package com.borland.primetime.ide;

class SelectNextMessageAction extends BrowserAction
{
    public void actionPerformed(Browser browser)
    {
        browser.getMessageView().selectNextMessage();
    }


    SelectNextMessageAction(String actionname, char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
    }
}
