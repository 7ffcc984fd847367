/*
 * Moves the message view's selection to the prior message when the browser runs it.
 */
package com.borland.primetime.ide;

class SelectPriorMessageAction extends BrowserAction
{
    public void actionPerformed(Browser browser)
    {
        browser.getMessageView().selectPriorMessage();
    }


    SelectPriorMessageAction(String actionname, char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
    }
}
