package com.borland.primetime.help;

import com.borland.primetime.help.viewer.HelpSystem;

import java.awt.Component;

/**
 * A help page in a ZipHelpBook, given by its path in the archive (with an optional "#anchor").
 * A path the archive doesn't hold is looked up by its file name.
 */
public class ZipHelpTopic implements HelpTopic {
  private ZipHelpBook book;
  private String path;

  /**
   * The URL of the page, for the help viewer.
   */
  public String getUrlString() {
    String page = path;
    if (!book.containsPage(page)) {
      // On a miss the page is looked up by its last segment (findPage drops the anchor), and the
      // anchor is put back: "old/p.html#s" found as "new/p.html" gives "new/p.html#s".
      String found = book.findPage(page.substring(page.lastIndexOf('/') + 1));
      if (found != null) {
        int hash = page.indexOf('#');
        page = hash >= 0 ? found + page.substring(hash) : found;
      }
    }
    // When no page is found, the path is used as given.
    return book.getPageUrlString(page);
  }

  public void show(Component owner, String title) {
    HelpSystem.showHelp(getUrlString(), owner, title);
  }

  public void show(Component owner) {
    // A null title lets the viewer choose the title.
    show(owner, null);
  }

  public void show() {
    show(null, null);
  }

  public String toString() {
    return book + "/" + path;
  }

  public ZipHelpTopic(ZipHelpBook book, String path) {
    this.book = book;
    this.path = path;
  }
}
