package com.borland.jbuilder.jot.src;

/**
 * A <code>ChildIterator</code> which filters out all elements before a given index
 * and the owner's nested call.
 */
class SrcIndexFilterList extends ChildIterator {

  /**
   * Cached after first use; used as the child type the iterator accepts.
   */
  static Class cachedClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException burp) {
      throw new NoClassDefFoundError(burp.getMessage());
    }
  }


  int index;

  protected boolean filterCheck(Object child) {
    // Keeps children whose position is past index and which are not the owner's nested call. The
    // owner must be a SrcMethodInvocation.
    return iterator.nextIndex() > index &&
      child != ((SrcMethodInvocation)owner).nestedCall;
  }

  /**
   * Constructs an <code>SrcIndexFilterList</code> that filters out the given number of elements
   * at the begining of the <code>ChildIterator</code>.
   */
  SrcIndexFilterList(SourceNode owner, int index) {
    super(owner, (cachedClass == null) ? (cachedClass = loadClass("com.borland.jbuilder.jot.src.SrcExpression")) : cachedClass);
    this.index = index;
  }
}
