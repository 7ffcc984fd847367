/*
 * Adds five top-level messages to the test category, numbered consecutively from the shared
 * counter, which advances by five per call.
 */
package com.borland.primetime.ide;

class AddTestMessagesAction extends BrowserAction
{
    public void actionPerformed(Browser browser)
    {
        MessageView mv = browser.getMessageView();

        for (int i = 0; i < 5; i++)
        {
          mv.addMessage(MessageView.CATEGORY_TEST,
                        new MessageView.SampleMessage("#" + MessageView.testMessageCount++ + " Test message first level")
                        );
        }
    }


    AddTestMessagesAction(String actionname, char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
    }
}
