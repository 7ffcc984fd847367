/*
 * Holds one operation argument whose mode index, type identifier and name are fixed at
 * construction, and every setter throws IllegalAccessException with message 1. The parent element
 * is cast and returned as the declaring operation.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotTypeIdentifier;

public class DMArgument extends DMElement implements CotArgument {
  DMTypeIdentifier typeIdentifier;
  int mode;

  /**
   * Entries are in index order, with 0 for in, 1 for out and 2 for inout; the mode field stores
   * these indices.
   */
  final static String[] MODES = {"in", "out", "inout"};

  /**
   * Does a linear scan; an unknown spelling returns -1, and the constructor stores that as the
   * mode unchanged.
   */
  private static int indexOfMode(String mode) {
    int i, n;

    for (i = 0, n = MODES.length; i < n; i++) {
      if (mode.equals(MODES[i])) {
        return i;
      }
    }
    return -1;
  }

  public void setMode(int mode) throws IllegalAccessException {
    throw new IllegalAccessException(ErrorMessages.getMessage(1));
  }

  public int getMode() {
    return mode;
  }

  public void setType(String type) throws IllegalAccessException {
    throw new IllegalAccessException(ErrorMessages.getMessage(1));
  }

  public CotTypeIdentifier getType() {
    return typeIdentifier;
  }

  public void setName(String name) throws IllegalAccessException {
    throw new IllegalAccessException(ErrorMessages.getMessage(1));
  }

  public CotOperation getDeclaringOperation() {
    return (CotOperation) parent;
  }

  public DMArgument(DMElement parent, String mode, String type, String name) {
    super(parent, null);
    this.mode = indexOfMode(mode);
    this.typeIdentifier = new DMTypeIdentifier(this, type);
    this.name = name;
  }

  /**
   * Leaves the mode at 0 and the type null; DMColumnArgument uses this constructor and overrides
   * getMode and getType.
   */
  DMArgument(DMElement parent) {
    super(parent, null);
  }
}
