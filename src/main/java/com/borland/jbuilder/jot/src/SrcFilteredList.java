package com.borland.jbuilder.jot.src;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An <code>ArrayList</code> containing only objects that match the given filter.
 */
class SrcFilteredList extends ArrayList {

  /**
   * Constructs a new <code>SrcFilteredList</code> and adds all elements that match the
   * given filter from the source list.
   */
  SrcFilteredList(List source, SrcFilter filter) {
    // Copies the elements at once: later changes to the source are not seen here.
    Iterator i = new SrcFilterIterator(source.iterator(), filter);
    while(i.hasNext()) {
      add(i.next());
    }
  }
}
