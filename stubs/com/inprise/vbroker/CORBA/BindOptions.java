/*
 * Stand-in for the bind options of the VisiBroker ORB (com.inprise.vbroker), a commercial program
 * which can't be had.
 */
package com.inprise.vbroker.CORBA;

public class BindOptions
{
  public boolean defer_bind;
  public boolean enable_rebind;

  public BindOptions()
  {
  }

  public BindOptions(boolean deferBind, boolean enableRebind)
  {
    defer_bind = deferBind;
    enable_rebind = enableRebind;
  }
}
