/*
 * Constants for reading compiled classes: modifier flags, each a distinct power of two so several
 * combine in one int and are tested with (mods & FLAG) != 0, and constant-pool tag numbers, which
 * are small distinct integers matched by equality rather than as bits.
 */
package com.borland.jbuilder.jot.cls;

interface ClassBytesSource
{

  public static final int ABSTRACT = 1024;
  public static final int INTERFACE = 512;
  public static final int NATIVE = 256;
  public static final int TRANSIENT = 128;
  public static final int VOLATILE = 64;
  public static final int SYNCHRONIZED = 32;
  public static final int FINAL = 16;
  public static final int STATIC = 8;
  public static final int PROTECTED = 4;
  public static final int PRIVATE = 2;
  public static final int PUBLIC = 1;
  /**
   * Tags are compared as whole values; a tag read from the pool selects which constant kind
   * follows.
   */
  public static final int CONSTANT_NameAndType = 12;
  public static final int CONSTANT_InterfaceMethodref = 11;
  public static final int CONSTANT_Methodref = 10;
  public static final int CONSTANT_Fieldref = 9;
  public static final int CONSTANT_String = 8;
  public static final int CONSTANT_Class = 7;
  public static final int CONSTANT_Double = 6;
  public static final int CONSTANT_Long = 5;
  public static final int CONSTANT_Float = 4;
  public static final int CONSTANT_Integer = 3;
  public static final int CONSTANT_Unicode = 2;
  public static final int CONSTANT_Utf8 = 1;
}
