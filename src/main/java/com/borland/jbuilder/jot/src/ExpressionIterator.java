/*
 * Filters an iterator down to expression-statement elements and yields the expression each wraps
 * instead of the statement.
 */
package com.borland.jbuilder.jot.src;

import java.util.Iterator;

class ExpressionIterator extends SrcFilterIterator {

  public Object next() {
    return ((SrcExpressionStatement) super.next()).getExpression();
  }

  ExpressionIterator(Iterator iter) {
    super(iter, new TagMatcher(SrcTokenTags.J_ExpressionStatement));
  }

}
