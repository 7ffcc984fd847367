package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * A verification exception, indicating that a name cannot be used
 * because it is either syntactically invalid for Java, or JBuilder,
 * or is otherwise not acceptable to the requester, because a target,
 * file, collection, or other conflict exists.
 *
 */
public class InvalidNameException extends EmtException {
  /**
   * Signals that a name is invalid for Java, or conflicts with an existing target, file or
   * collection entry.
   */
  public InvalidNameException(String msg) {
    super(msg);
  }
  public InvalidNameException() {
  }
}
