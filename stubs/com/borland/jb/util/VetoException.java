// Stand-in for com.borland.jb.util.VetoException of the maker's com.borland.jb.util library, which
// cannot be had: thrown by a listener to refuse a change it is told of beforehand.
package com.borland.jb.util;

public class VetoException extends Exception {
  public VetoException() {
  }

  public VetoException(String message) {
    super(message);
  }
}
