/*
 * Describes a component to the designer: its type and live class, its properties, methods and
 * events, and the manager and jot file behind it. CmtComponentSource extends it for source that
 * can be edited.
 */
package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;

import javax.swing.Icon;

public interface CmtComponent {
  public boolean isHiddenState ();

  public Class getCustomizerClass ();

  public boolean isReadOnly ();

  /**
   * CmtComponentManager.release calls this for JbComponent instances after dropping the file from
   * its caches.
   */
  public void release ();

  public boolean isContainer ();

  public String getContainerDelegate ();

  public int getDefaultEventIndex ();

  public CmtEvent getEvent (String name);

  public CmtEvent[] getEvents ();

  public CmtMethod getMethod (String name);

  public CmtMethod getMethod (String name, JotClass[] args);

  public CmtMethod[] getMethods ();

  public int getDefaultPropertyIndex ();

  public CmtFeature getPropertyFromSetter (String name);

  public CmtProperty getProperty (String name);

  public CmtProperty[] getProperties ();

  public RuntimeException getException ();

  public Icon getIcon ();

  public boolean isBean ();

  public CmtComponents getManager ();

  /**
   * The manager caches components by this file, and its release logs an error when it is null.
   */
  public JotFile getFile ();

  public Class getLiveClazz ();

  public JotClass getLiveType ();

  public JotClass getType ();
}
