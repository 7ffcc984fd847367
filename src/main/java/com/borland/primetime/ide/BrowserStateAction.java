package com.borland.primetime.ide;

import com.borland.primetime.actions.StateAction;

import javax.swing.Icon;

/**
 * Base for toggle actions whose state belongs to a Browser; the context object
 * is mapped to its Browser before dispatch.
 */
public abstract class BrowserStateAction extends StateAction
{
  /**
   * Sets the state for the given Browser.
   */
  public abstract void setState(Browser browser, boolean state);

  /**
   * Returns the state for the given Browser.
   */
  public abstract boolean getState(Browser browser);

  /**
   * Updates this action with a given Browser as the source.
   */
  public void update(Browser browser)
  {
  }

  /**
   * Final, so subclasses implement the Browser overloads. A source with no Browser does nothing
   * here, and getState returns false for it.
   */
  public final void setState(Object source, boolean state)
  {
    Browser browser = Browser.findBrowser(source);
    if (browser != null)
      setState(browser, state);
  }

  public final boolean getState(Object source)
  {
    Browser browser = Browser.findBrowser(source);
    return browser != null ? getState(browser) : false;
  }

  public final void update(Object source)
  {
    Browser browser = Browser.findBrowser(source);
    if (browser != null)
      update(browser);
  }

  public BrowserStateAction(String shortText, char mnemonic, String longText, Icon smallIcon)
  {
    super(shortText, mnemonic, longText, smallIcon);
  }

  public BrowserStateAction(String shortText, char mnemonic, String longText)
  {
    super(shortText, mnemonic, longText);
  }

  public BrowserStateAction(String shortText, char mnemonic)
  {
    super(shortText, mnemonic);
  }

  public BrowserStateAction(String shortText)
  {
    super(shortText);
  }

  public BrowserStateAction()
  {
    super();
  }
}
