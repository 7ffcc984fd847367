/*
 * Expands the selected message in the browser's message view when run.
 */
package com.borland.primetime.ide;

class ExpandMessageAction extends BrowserAction
{
    public void actionPerformed(Browser browser)
    {
        browser.getMessageView().expandSelectedMessage();
    }


    ExpandMessageAction(String actionname, char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
    }
}
