/*
 * Class-file reader that adds an index field; completeClass only delegates to StdClassFile.
 */
package com.borland.jbuilder.insight.java;

import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.symtab.ClassObj;

class JavaInsightHelperClassFile extends StdClassFile {
  
  int index;
  public void completeClass(ClassObj classObj, int flags) {
    super.completeClass(classObj,flags);
  }
  
}
