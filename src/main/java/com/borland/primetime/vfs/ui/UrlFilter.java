package com.borland.primetime.vfs.ui;

import com.borland.primetime.vfs.Url;

/**
 * Decides which files a URL chooser shows, under a description shown in its file type list.
 */
public interface UrlFilter
{
  String getDescription();

  /**
   * True to list the url in the chooser under this filter.
   */
  boolean accept(Url url);
}
