package com.borland.primetime.ide;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Base for actions that need a Browser; the event or update source is mapped to its Browser before
 * dispatch.
 */
public abstract class BrowserAction extends UpdateAction {
  /**
   * Performs this action for the given Browser.
   */
  public abstract void actionPerformed(Browser browser);

  /**
   * Dispatches to {@link #actionPerformed(Browser)} with the Browser
   * found for the event source, if there is one.
   */
  public final void actionPerformed(ActionEvent e) {
    Browser browser = Browser.findBrowser(e.getSource());
    if (browser != null) {
      actionPerformed(browser);
    }
  }

  /**
   * Updates this action with a given Browser as the source.
   */
  public void update(Browser browser) {
    super.update(browser);
  }

  /**
   * Dispatches to {@link #update(Browser)} with the Browser
   * found for the given source, if there is one.
   */
  public final void update(Object source) {
    Browser browser = Browser.findBrowser(source);
    if (browser != null) {
      update(browser);
    }
  }

  /**
   * Every constructor passes its arguments straight to UpdateAction.
   */
  public BrowserAction(String key, char mnemonic, String tip, Icon smallIcon, Icon largeIcon) {
    super(key, mnemonic, tip, smallIcon, largeIcon);
  }

  public BrowserAction(String key, char mnemonic, String tip, Icon smallIcon, String description) {
    super(key, mnemonic, tip, smallIcon, description);
  }

  public BrowserAction(String key, char mnemonic, String tip, Icon smallIcon) {
    super(key, mnemonic, tip, smallIcon);
  }

  public BrowserAction(String key, char mnemonic, String tip) {
    super(key, mnemonic, tip);
  }

  public BrowserAction(String key, char mnemonic) {
    super(key, mnemonic);
  }

  public BrowserAction(String key) {
    super(key);
  }

  public BrowserAction() {
    super();
  }
}
