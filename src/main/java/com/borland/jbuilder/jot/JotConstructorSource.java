package com.borland.jbuilder.jot;

/**
 * A meta-class representation of a constructor.
 */
public interface JotConstructorSource extends JotConstructor, JotMethodSource {
  /**
   * The constructor name as written in the source, next to getName inherited from JotConstructor.
   */
  String getDeclaredName();
}
