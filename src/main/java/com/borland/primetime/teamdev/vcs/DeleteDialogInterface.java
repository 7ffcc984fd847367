/*
 * Declares a dialog that is shown for an array of Urls.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.vfs.Url;

public interface DeleteDialogInterface {
  public void show(Url[] urls);
}
