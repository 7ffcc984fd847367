/*
 * Base for update actions that carry an integer action id. update runs UpdateAction's update with
 * its argument first and then calls JBuilderInfo.actionVerify with this action and its id. Each
 * constructor passes everything except the id to the matching UpdateAction constructor.
 */
package com.borland.jbuilder.ide;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.actions.UpdateAction;

import javax.swing.Icon;

public abstract class JBuilderUpdateAction extends UpdateAction
{
  private int actionId = 0;

  public void update(Object obj)
  {
    super.update(obj);
    JBuilderInfo.actionVerify(this, actionId);
  }

  public JBuilderUpdateAction(int i, String s, char c, String s1, Icon icon, Icon icon1)
  {
    super(s, c, s1, icon, icon1);
    actionId = i;
  }

  public JBuilderUpdateAction(int i, String s, char c, String s1, Icon icon, String s2)
  {
    super(s, c, s1, icon, s2);
    actionId = i;
  }

  public JBuilderUpdateAction(int i, String s, char c, String s1, Icon icon)
  {
    super(s, c, s1, icon);
    actionId = i;
  }

  public JBuilderUpdateAction(int i, String s, char c, String s1)
  {
    super(s, c, s1);
    actionId = i;
  }

  public JBuilderUpdateAction(int i, String s, char c)
  {
    super(s, c);
    actionId = i;
  }
}
