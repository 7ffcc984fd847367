package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * A verification exception, indicating that a name cannot be used
 * because a target file already exists. For instnace, EJB-specific.
 *
 */
public class FileExistsException extends EmtException {
  /**
   * Signals that a target file for a name already exists.
   */
  public FileExistsException(String msg) {
    super(msg);
  }
  public FileExistsException() {
  }
}
