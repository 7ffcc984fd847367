package com.borland.jbuilder.designer.menu;

/**
 * A command line flag known to ArgProcessor, such as "-verbose". Subclasses read the flag's value
 * tokens in set() and return the index of the next unread token.
 */
public abstract class GenericArgType {

  /** the flag text, matched ignoring case */
  public String argID;

  /** true once the flag has been seen */
  protected boolean wasSet_;

  /**
   * Called with the index of the token after the flag; returns the index of the first token not
   * consumed.
   */
  public abstract int set(String[] args, int index) throws Exception;

  /**
   * False until a subclass records that the flag was seen; this class never sets wasSet_ itself.
   */
  public boolean wasSet() {
    return wasSet_;
  }

  /**
   * The flag text is stored exactly as given. Any case-insensitive matching happens wherever the
   * flags are compared.
   */
  public GenericArgType(String id) {
    this.argID = id;
  }
}
