package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.vfs.Url;

/**
 * Manager that creates, caches and releases components for a project.
 */
public interface CmtComponents {
  /**
   * Shutdown or clean-up any references this manager (and the components it is
   * responsible for) has.
   */
  public void shutdown ();

  /**
   * Release the component and its backing jot storage.
   */
  public void release (CmtComponent component);

  /**
   * Return the project associated with this components instance.
   */
  public JBProject getProject ();

  /**
   * Jot package set that resolves files and classes for this manager's components.
   */
  public JotPackages getPackages ();

  /**
   * Return a component based on a jotfile.
   */
  public CmtComponent getComponent (JotFile jotFile, boolean over);

  /**
   * Same as getComponent(jotFile, true).
   */
  public CmtComponent getComponent (JotFile jotFile);

  /**
   * Get the jbuilder component based on its url.
   */
  public CmtComponent getComponent (Url url);

  /**
   * Return a component based on a class.
   */
  public CmtComponent getComponent (JotClass jotClass, boolean rereadIfDirty);

  /**
   * Same as getComponent(jotClass, true), which rereads when the file is dirty.
   */
  public CmtComponent getComponent (JotClass jotClass);
}
