package com.borland.primetime.vfs.ui;

/**
 * Adds root places and favorites to every new {@link UrlExplorerPage}. Customizers are registered
 * with {@link UrlExplorerPage#registerUrlExplorerCustomizer}.
 */
public interface UrlExplorerCustomizer
{
  /**
   * Called from the page constructor, before the page shows its first directory.
   */
  void customizeUrlExplorer(UrlExplorerPage page);
}
