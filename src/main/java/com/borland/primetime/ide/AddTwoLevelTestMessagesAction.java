/*
 * Adds five top-level test messages, each with five children, so thirty messages per call,
 * numbered from the shared counter. Only the children are LazySampleMessage objects; the parents
 * are plain SampleMessage.
 */
package com.borland.primetime.ide;

class AddTwoLevelTestMessagesAction extends BrowserAction
{
    public void actionPerformed(Browser browser)
    {
        MessageView mv = browser.getMessageView();

        for (int parent = 0; parent < 5; parent++)
        {
          Message pmsg = mv.addMessage(MessageView.CATEGORY_TEST,
                                       new MessageView.SampleMessage("#" + MessageView.testMessageCount++ + " Test message first level")
                                       );

          // Each child is attached under the parent message returned by addMessage.
          for (int child = 0; child < 5; child++)
            mv.addMessage(MessageView.CATEGORY_TEST,
                          pmsg,
                          new MessageView.LazySampleMessage("#" + MessageView.testMessageCount++ + " Test message second level")
                          );
        }
    }


    AddTwoLevelTestMessagesAction(String actionname, char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
    }
}
