/*
 * A callback through which a chooser page asks its host to close, passing the chosen URLs.
 */
package com.borland.primetime.vfs.ui;

import com.borland.primetime.vfs.Url;

public abstract interface UrlChooserHost
{
  /**
   * urls may be null, which UrlChooserPage passes when closing with no selection.
   */
  public abstract void closeChooser(Url[] urls);
}
