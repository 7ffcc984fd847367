/*
 * Compares two positions, each a list of Integer values read from the front. The first index where
 * they differ decides, and a shorter list that is a prefix of the other comes first.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotFilePosition;

import java.util.Iterator;
import java.util.List;

/** Definition of file position in a file **/

class SrcFilePosition implements CotFilePosition {

//....................................................................
//. Instance Members
//....................................................................

  List positions;

//....................................................................
//. Interface CotFilePosition
//....................................................................

  public int compare(CotFilePosition toLoc) {
    SrcFilePosition toFilePos = (SrcFilePosition)toLoc;
    Iterator myIter = positions.iterator();
    Iterator toIter = toFilePos.positions.iterator();
    int hereValue;
    int toHereValue;
    int diff;
    while (myIter.hasNext() && toIter.hasNext()) {
      hereValue = ((Integer)myIter.next()).intValue();
      toHereValue = ((Integer)toIter.next()).intValue();
      // The result is the other position's value minus this one, so it is positive when this
      // position comes first; for example, [1,2] against [1,5] gives 3.
      diff = toHereValue - hereValue;
      if (diff != 0)
        return diff;
    }
    // With equal common entries, [1] against [1,0] gives 1, so the shorter position comes first.
    return toFilePos.positions.size() - positions.size();
  }

//....................................................................
//. Constructors
//....................................................................

  SrcFilePosition(List positions) {
    this.positions = positions;
  }

}
