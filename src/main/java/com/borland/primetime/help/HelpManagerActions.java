package com.borland.primetime.help;

import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * The help actions of the IDE. DELEGATE_Help gives context help: the component with the focus (or
 * the nearest of its parents) may handle it as a DelegateHandler; otherwise the topic registered
 * for the component or its parents is shown. ACTION_HelpTopics shows the default topic.
 */
public class HelpManagerActions {

  public static final DelegateAction DELEGATE_Help = new DelegateAction(HelpStrings.getString(0),
      HelpStrings.getString(1).charAt(0), HelpStrings.getString(2)) {
    public void actionPerformed(ActionEvent e) {
      // When a handler takes the request, it handles help; only without one is a topic looked up.
      findAction(e.getSource());
      if (action != null) {
        super.actionPerformed(e);
        return;
      }
      Component focus = findFocusOwner(e.getSource());
      if (focus != null) {
        HelpManager.showHelp(focus);
      }
      else {
        // No focus owner: the default topic, owned by the source when it is a component.
        HelpManager.showHelp((HelpTopic)null, e.getSource() instanceof Component ? (Component)e.getSource() : null);
      }
    }

    // Help stays enabled even with no handler, since the registered or default topic can always be
    // shown.
    public void update(Object source) {
      super.update(source);
      setEnabled(true);
    }

    public boolean isEnabled() {
      return true;
    }
  };

  public static final BrowserAction ACTION_HelpTopics = new BrowserAction(HelpStrings.getString(3),
      HelpStrings.getString(4).charAt(0), HelpStrings.getString(5)) {
    public void actionPerformed(Browser browser) {
      HelpManager.showHelp((HelpTopic)null, browser);
    }
  };
}
