/*
 * Callback that ExpressionPopup.closePopup notifies when its popup closes.
 */
package com.borland.jbuilder.debugger;

public interface ExpressionPopupHost
{
  public abstract void popupClosed();
}
