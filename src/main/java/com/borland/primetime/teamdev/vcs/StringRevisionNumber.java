/*
 * Holds a non-numeric revision as text, with the lowest precedence (1), ordered lexically against
 * others of its kind.
 */
package com.borland.primetime.teamdev.vcs;

public class StringRevisionNumber extends AbstractRevisionNumber {

  String revision;

  /**
   * Uses String.compareTo, so "b" sorts after "a".
   */
  public int doComparison(AbstractRevisionNumber arn) {
    StringRevisionNumber number = (StringRevisionNumber) arn;
    return this.revision.compareTo(number.revision);
  };

  public int getPrecedence() { return 1; };

  public String getRevisionString() {
    return this.revision;
  }

  public StringRevisionNumber( String purl ) { revision = purl; };

  public StringRevisionNumber() { };

}
