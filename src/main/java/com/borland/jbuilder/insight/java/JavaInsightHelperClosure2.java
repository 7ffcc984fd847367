package com.borland.jbuilder.insight.java;

import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.symtab.ClassObj;

/**
 * Same shape as JavaInsightHelperClosure: completeClass only delegates to the superclass.
 */
class JavaInsightHelperClosure2 extends StdClassFile {
  
  int index;
  
  public void completeClass(ClassObj classObj, int flags) {
    super.completeClass(classObj,flags);
  }
  
}
