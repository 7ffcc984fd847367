/*
 * Holds a single integer revision, with the highest precedence (3) of the revision kinds.
 */
package com.borland.primetime.teamdev.vcs;

public class IntegerRevisionNumber extends AbstractRevisionNumber {

  private int revision;

  public int getPrecedence() { return 3; };

  /**
   * Returns the difference of the two revisions, e.g. 5 against 3 gives 2; arguments of any other
   * kind compare as equal (0).
   */
  public int doComparison(AbstractRevisionNumber arn) {
    if( arn instanceof IntegerRevisionNumber) {
      IntegerRevisionNumber number = (IntegerRevisionNumber) arn;
      return this.getRevision() - number.getRevision();
    }
    return 0;
  };

  public int getRevision() {
    return revision;
  }

  public String getRevisionString() {
    return Integer.toString(revision);
  }

  public IntegerRevisionNumber(int i) {
    revision = i;
  }

  public IntegerRevisionNumber(String revisionString) {
    revision = Integer.parseInt(revisionString);
  }
}
