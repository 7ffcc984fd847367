package com.borland.jbuilder.jot;

import java.util.EventListener;

/**
 * An interface for Listeners that get notifications when a JotSourceFile is changed.
 *
 */
public interface JotFileListener extends EventListener {

  /**
   * A callback that is invoked when fixed objects like the package name or class alias cache
   * are modified
   * @param event a JotFileEvent object that describes the file change.
   */
  public void fileMiscChanged(JotFileEvent event);

  /**
   * A callback that is fired when a class is added, removed, or modified in a JotSourceFile
   * @param event A JotFileEvent object that describes the file changeed.
   */
  public void fileClassChanged(JotFileEvent event);

  /**
   * Called when an import is ajusted.
   * @param event A JotFileEvent object that describes the file changed.
   */
  public void fileImportChanged(JotFileEvent event);

  /**
   * Called when the package name in a JotSourceFile is changed
   * @param event A JotFileEvent instance containing information about the JotSourceFile that
   * has changed its package name.
   */
  public void filePackageChanged(JotFileEvent event);
}
