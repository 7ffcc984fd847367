/*
 * Removes one message from a message view's transform category. The constructor stores the view
 * and message, and update relabels the action with that message's text, then enables it.
 */
package com.borland.jbuilder.node.xml;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.Strings;

import java.awt.event.ActionEvent;

class RemoveMessageAction extends UpdateAction {
  MessageView messageView;
  Message message;

  public void actionPerformed(ActionEvent e) {
    messageView.removeMessage(Transformer.CATEGORY_TRANSFORM, message);
  }

  public void update(Object object) {
    
    // The resource string is a format pattern filled with the message text, so the label names the
    // exact message that will be removed.
    setShortText(Strings.format(ResourceStrings.getResource(24), 
                                message.getText()));
    setEnabled(true);
  }

  public RemoveMessageAction(Transformer.StylesheetTraceListener.TransformMessage traceMessage, MessageView messageView, Message message) {
    super(ResourceStrings.getResource(21), 
          ResourceStrings.getResource(23).charAt(0), 
          ResourceStrings.getResource(22));
    this.messageView = messageView;
    this.message = message;
  }
}
