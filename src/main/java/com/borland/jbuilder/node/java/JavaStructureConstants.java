/*
 * Shared integer codes for the kind of each structure element (TYPE_*) and for its visibility and
 * static flags (SUBTYPE_*).
 */
package com.borland.jbuilder.node.java;

public abstract interface JavaStructureConstants
{
  public static final int TYPE_ERROR_FOLDER = 0;

  public static final int TYPE_ERROR = 1;

  public static final int TYPE_IMPORTS = 3;

  public static final int TYPE_PACKAGE = 4;

  public static final int TYPE_IMPORT = 5;

  public static final int TYPE_CLASS = 6;

  public static final int TYPE_INTERFACE = 7;

  public static final int TYPE_FIELD = 8;

  public static final int TYPE_METHOD = 9;

  public static final int TYPE_CONSTRUCTOR = 10;

  public static final int TYPE_INHERIT_CLASS = 11;

  public static final int TYPE_IMPLEMENT_INTERFACE = 12;

  public static final int TYPE_TODO_FOLDER = 13;

  public static final int TYPE_TODO = 14;

  public static final int TYPE_MERGE_FOLDER = 15;

  public static final int TYPE_MERGE = 16;

  public static final int TYPE_JAVADOC_FOLDER = 17;

  public static final int TYPE_JAVADOC = 18;

  /**
   * Visibility takes the low two bits, values 0 to 3, read through SUBTYPE_VISIBILITY_MASK;
   * SUBTYPE_STATIC is added on top, so 6 means protected and static.
   */
  public static final int SUBTYPE_PRIVATE = 0;

  public static final int SUBTYPE_DEFAULT = 1;

  public static final int SUBTYPE_PROTECTED = 2;

  public static final int SUBTYPE_PUBLIC = 3;

  public static final int SUBTYPE_VISIBILITY_MASK = 3;

  public static final int SUBTYPE_STATIC = 4;
}
