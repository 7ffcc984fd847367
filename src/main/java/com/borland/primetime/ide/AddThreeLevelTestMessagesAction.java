/*
 * Builds a three-level tree of test messages: five parents, each with five children, each with
 * five grandchildren, 155 messages in all. They are numbered in depth-first order from the shared
 * counter. The status bar is updated after every addition with the number just used.
 */
package com.borland.primetime.ide;

class AddThreeLevelTestMessagesAction extends BrowserAction
{
    public void actionPerformed(Browser browser)
    {
        MessageView mv = browser.getMessageView();

        StatusView sv = browser.getStatusView();

        for (int parent = 0; parent < 5; parent++)
        {
          Message pmsg = mv.addMessage(MessageView.CATEGORY_TEST,
                                       new MessageView.SampleMessage("#" + MessageView.testMessageCount++ + " Test message first level")
                                       );
          // Post-increment already moved the counter, so minus one is this message's number.
          sv.setText("#" + (MessageView.testMessageCount - 1));

          for (int child = 0; child < 5; child++)
          {
            // For a parent numbered n, its first child is n+1 and that child's grandchildren are
            // n+2 to n+6; the next child is n+7.
            Message cmsg = mv.addMessage(MessageView.CATEGORY_TEST,
                                         pmsg,
                                         new MessageView.SampleMessage("#" + MessageView.testMessageCount++ + " Test message second level")
                                         );
            sv.setText("#" + (MessageView.testMessageCount - 1));

            for (int subchild = 0; subchild < 5; subchild++)
            {
              mv.addMessage(MessageView.CATEGORY_TEST,
                            cmsg,
                            new MessageView.SampleMessage("#" + MessageView.testMessageCount++ + " Test message third level")
                            );
              sv.setText("#" + (MessageView.testMessageCount - 1));
            }
          }
        }
    }


    AddThreeLevelTestMessagesAction(String actionname, char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
    }
}
