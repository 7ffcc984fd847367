/*
 * Stand-in for DdeUtil of the maker's management console (com.borland.console), which can't be had:
 * helpers of the deployment descriptor editor. The editor views of this stand-in write every
 * change to the descriptor model as it is made, so there is no cached edit to save.
 */
package com.borland.console.ddeditor;

public class DdeUtil
{
  public static void saveToCache()
  {
  }
}
