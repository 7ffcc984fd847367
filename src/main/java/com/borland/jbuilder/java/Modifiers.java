package com.borland.jbuilder.java;

import java.lang.reflect.Modifier;

/**
 * Tests and text for the modifier bits of classes and members. The compiler's symbol modifiers
 * and the class file's access flags use the same bits as java.lang.reflect.Modifier.
 */
public class Modifiers {
  /** The modifiers a class declaration may show. */
  public static final int ClassMask = Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE |
      Modifier.ABSTRACT | Modifier.STATIC | Modifier.FINAL | Modifier.STRICT;
  /** The modifiers a field declaration may show. */
  public static final int FieldMask = Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE |
      Modifier.STATIC | Modifier.FINAL | Modifier.TRANSIENT | Modifier.VOLATILE;
  /** The modifiers a method declaration may show. */
  public static final int MethodMask = Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE |
      Modifier.ABSTRACT | Modifier.STATIC | Modifier.FINAL | Modifier.SYNCHRONIZED |
      Modifier.NATIVE | Modifier.STRICT;

  /**
   * The three access bits. getVisibility and isPackage both test against this mask.
   */
  private static final int AccessMask = Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE;

  /**
   * The access bits alone: Modifier.PUBLIC, PROTECTED or PRIVATE, or 0 for package access.
   */
  public static int getVisibility(int flags) {
    return flags & AccessMask;
  }

  /** The modifiers as written in source, in the usual order, e.g. "public static final". */
  public static String asString(int flags) {
    // Modifier.toString ignores bits it has no keyword for, and gives "" for 0.
    return Modifier.toString(flags);
  }

  public static boolean isPublic(int flags) {
    return (flags & Modifier.PUBLIC) != 0;
  }

  public static boolean isProtected(int flags) {
    return (flags & Modifier.PROTECTED) != 0;
  }

  public static boolean isPrivate(int flags) {
    return (flags & Modifier.PRIVATE) != 0;
  }

  public static boolean isPackage(int flags) {
    // True only when none of the three access bits is set. For example, a flags value with only
    // STATIC set counts as package access.
    return (flags & AccessMask) == 0;
  }

  public static boolean isStatic(int flags) {
    return (flags & Modifier.STATIC) != 0;
  }

  public static boolean isFinal(int flags) {
    return (flags & Modifier.FINAL) != 0;
  }

  public static boolean isSynchronized(int flags) {
    return (flags & Modifier.SYNCHRONIZED) != 0;
  }

  public static boolean isVolatile(int flags) {
    return (flags & Modifier.VOLATILE) != 0;
  }

  public static boolean isTransient(int flags) {
    return (flags & Modifier.TRANSIENT) != 0;
  }

  public static boolean isNative(int flags) {
    return (flags & Modifier.NATIVE) != 0;
  }

  public static boolean isInterface(int flags) {
    // INTERFACE is in none of the three masks, so flags already masked with ClassMask never pass
    // this test.
    return (flags & Modifier.INTERFACE) != 0;
  }

  public static boolean isAbstract(int flags) {
    return (flags & Modifier.ABSTRACT) != 0;
  }

  public static boolean isStrictfp(int flags) {
    // STRICT is in ClassMask and MethodMask but not in FieldMask.
    return (flags & Modifier.STRICT) != 0;
  }

  /**
   * No instances. Every member is static.
   */
  private Modifiers() {
  }
}
