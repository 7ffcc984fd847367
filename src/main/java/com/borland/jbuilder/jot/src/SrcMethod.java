package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotMethodSource;

class SrcMethod
    extends SrcMethodBase
    implements JotMethodSource {

  // create a new method from its return type and name...
  SrcMethod(SrcSimpleElement parent,
            String returnType, String methodName, boolean isAbstract) {

    // Tag 131103 marks an ordinary method, as opposed to a constructor.
    super(J_Method, parent, returnType, methodName, isAbstract);
  }

  // create method from AST...
  SrcMethod(SrcSimpleElement parent, AST ast) {
    super(J_Method, parent, ast);
  }
}
