/*
 * Orders revision numbers of three kinds and picks the kind from a revision string. compareTo
 * ranks objects of different classes by precedence, falls back to their revision strings when
 * precedences tie, and hands same-class pairs to the subclass's doComparison.
 */
package com.borland.primetime.teamdev.vcs;

/**
 * Abstract revision number to provide compatibility with CVS and possibly other VCS.
 */
public abstract class AbstractRevisionNumber
    implements Comparable
    {
  public abstract int getPrecedence();

  public abstract String getRevisionString();

  public abstract int doComparison(AbstractRevisionNumber number);

  public int compareTo(Object o) {
    AbstractRevisionNumber rnObj = (AbstractRevisionNumber)o;
    int p1;
    int p2;
    int ret = 0;



    // Different classes compare by precedence, so StringRevisionNumber (1) sorts before
    // IntegerRevisionNumber (3).
    if ( o.getClass() != this.getClass() ) {
        p1 = this.getPrecedence();
        p2 = rnObj.getPrecedence();
        if ( p1 < p2 ) { ret = - 1; return ret; }
        else if ( p1 == p2 ) {
                ret = getRevisionString().compareTo(rnObj.getRevisionString());
                return ret;
        } else if ( p1 > p2 ) { ret = 1; return ret; }
    }


    ret = doComparison(rnObj);
    return ret;

  };

  public static AbstractRevisionNumber getRevisionNumberInstance(String purlString) {
    char firstChar = purlString.charAt(0);
    AbstractRevisionNumber arn = null;
    // A leading digit (codes 48-57 are '0'-'9') with no dot gives IntegerRevisionNumber, e.g. "7",
    // and "1.2" gives NumericRevisionNumber. Any other text gives StringRevisionNumber, and an
    // empty string throws at charAt.
    if ( ((int)firstChar >= 48) && ((int)firstChar <= 57) ) {
      if ( purlString.indexOf(".") == -1) {
        arn = new IntegerRevisionNumber(purlString);
      } else {
        arn = new NumericRevisionNumber(purlString);
      }

    } else {
      arn = new StringRevisionNumber(purlString);
    }

    return arn;
  }



}
