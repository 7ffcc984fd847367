package com.borland.jbuilder.jot;

/**
 * An interface that represents anonymous inner classes in OpenTools.  This corresponds
 * to the Java reflection Class object for anonymous inner classes.
 *
 */
public interface JotAnonymousClass extends JotInnerClass {

  /**
   * Interface and superclass edits take type names as strings and report them back as JotType
   * objects.
   */
  public void removeInterface(JotType theInterface);

  /**
   * Adds the specified interface.
   */
  public JotType addInterface(JotMarker reference, boolean after, String name);

  public JotType[] getInterfaces();

  public void setSuperclass(String name);

  public JotType getSuperclass();

  public void setModifiers(int modifiers);

  public void setName(String name);
}
