package com.borland.compiler.interfaces;

/**
 * A compiler name with two forms: toSource for source text, and toUTF/copyUTF for the class-file
 * UTF8 form. copyUTF writes into the caller's array, so buf needs room for toUTF().length bytes
 * from pos.
 */
public interface JavaName {

/* ---------------- Operations on names ---------------------*/

  /** A fingerprint of this name.
   */
    int fingerprint();

  /** Compares this name with another object for equality.
   */
  public boolean equals(Object other);

  /** Hash function on names.
   */
  public int hashCode();

  /** Return the string representation of this name.
   */
  public String toString();

  /** Return the source representation of this name.
   */
  public byte[] toSource();

  /** Return an array representing the UTF8 (Java class file format) representation of this name.
   */
  public byte[] toUTF();


  /**
   * Copies the UTF8 (Java class file format) representation of this name
   * to an array at a given position.
   * @param buf the array to write the UTF8 representation to
   * @param pos position to start writing from
   */
  public void copyUTF(byte[] buf, int pos);
}
