/*
 * Walks expression statements and yields only method calls whose name equals methodName exactly;
 * the tag test short-circuits, so other expressions are never cast to SrcMethodInvocation.
 */
package com.borland.jbuilder.jot.src;

import java.util.Iterator;

class MethodNameIterator extends SrcFilterIterator {
  MethodNameIterator(Iterator iter, final String methodName) {
    super(new ExpressionIterator(iter), new SrcFilter() {

      public boolean execute(Object obj) {
        SrcExpression exp = (SrcExpression) obj;
        return exp.tag == SrcTokenTags.J_MethodCall &&
            methodName.equals((
                (SrcMethodInvocation) exp).getMethodName());
      }
    });
  }
}
