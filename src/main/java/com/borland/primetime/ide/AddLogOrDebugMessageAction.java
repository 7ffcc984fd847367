/*
 * Creates one sample message per call, sending it to the Log or Debug category by the shared test
 * counter. Depending on which of 3, 5 and 7 divide its number, it also gets a tooltip and custom
 * renderer, a context action, or a warning icon. The status bar then echoes the message text.
 */
package com.borland.primetime.ide;

import com.fourthpass.runtimejb.ResourceStrings;

import javax.swing.ImageIcon;

class AddLogOrDebugMessageAction extends BrowserAction
{
    javax.swing.tree.TreeCellRenderer cellRenderer;

    public void actionPerformed(Browser browser)
    {
        // Odd counts go to Log and even counts to Debug.
        boolean isLog = ((MessageView.testMessageCount % 2) != 0);
        String text = (isLog
                       ? "This is a Log message, dude: "
                       : "Yo! Debug message: "
                       );
        text += MessageView.testMessageCount++;

        MessageView.SampleMessage tm = new MessageView.SampleMessage(text);


        // The counter has already advanced, so subtracting one tests the number shown in the text.
        // Message 0 passes all three checks; message 3 is a Log message and gets only the tooltip
        // and renderer.
        if (((MessageView.testMessageCount - 1) % 3) == 0)
        {
          tm.setToolTipText("Only messages evenly divisble by 3 have tooltips - and a custom CellRenderer");
          tm.setCellRenderer(this.cellRenderer);
        }

        if (((MessageView.testMessageCount - 1) % 5) == 0)
          tm.setContextAction(BrowserView.GROUP_ToolBars);

        if (((MessageView.testMessageCount - 1) % 7) == 0)
          tm.setIcon(new ImageIcon(ResourceStrings.getResource(this.getClass(), "image/warning.gif")));

        browser.getMessageView().addMessage((isLog ? MessageView.CATEGORY_LOG : MessageView.CATEGORY_DEBUG),
                                            tm);
        browser.getStatusView().setText("Added a message to the "
                                        + (isLog ? "Log" : "Debug")
                                        + " tab: \"" + text + "\"");
    }


    AddLogOrDebugMessageAction(String actionname, char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
        // One renderer is shared by every message this action decorates.
        this.cellRenderer = new MessageCellRenderer(this);
    }
}
