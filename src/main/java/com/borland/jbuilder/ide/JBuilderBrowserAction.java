/*
 * Base for browser actions that carry an integer action id. Each update first runs BrowserAction's
 * own update and then passes the action and its id to JBuilderInfo.actionVerify, so that check
 * always follows the base update. Every constructor forwards its other arguments to the matching
 * BrowserAction constructor and stores the id.
 */
package com.borland.jbuilder.ide;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

public abstract class JBuilderBrowserAction extends BrowserAction
{
  private int actionId = 0;

  public void update(Browser browser)
  {
    super.update(browser);
    JBuilderInfo.actionVerify(this, actionId);
  }

  public JBuilderBrowserAction(int i, String s, char c, String s1, Icon icon, Icon icon1)
  {
    super(s, c, s1, icon, icon1);
    actionId = i;
  }

  public JBuilderBrowserAction(int i, String s, char c, String s1, Icon icon, String s2)
  {
    super(s, c, s1, icon, s2);
    actionId = i;
  }

  public JBuilderBrowserAction(int i, String s, char c, String s1, Icon icon)
  {
    super(s, c, s1, icon);
    actionId = i;
  }

  public JBuilderBrowserAction(int i, String s, char c, String s1)
  {
    super(s, c, s1);
    actionId = i;
  }

  public JBuilderBrowserAction(int i, String s, char c)
  {
    super(s, c);
    actionId = i;
  }

  public JBuilderBrowserAction(int i, String s)
  {
    super(s);
    actionId = i;
  }

  /**
   * Uses BrowserAction's no-argument constructor, so only the id is set.
   */
  public JBuilderBrowserAction(int i)
  {
    actionId = i;
  }
}
