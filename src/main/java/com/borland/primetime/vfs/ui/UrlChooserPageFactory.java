/*
 * A named factory that creates chooser pages. By default it reports support for every mode.
 */
package com.borland.primetime.vfs.ui;

public abstract class UrlChooserPageFactory
{
  public abstract UrlChooserPage createUrlChooserPage(int i);

  /**
   * Subclasses override this to refuse modes their pages cannot handle.
   */
  public boolean supportsMode(int mode) {
    return true;
  }

  public String getName() {
    return name;
  }

  public UrlChooserPageFactory(String name) {
    this.name = name;
  }

  private String name;
}
