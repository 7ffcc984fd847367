/*
 * Null store whose getName and getPath each return a new empty string.
 */
package com.borland.jbuilder.insight.java;

import com.borland.compiler.storage.NullStore;

class JavaInsightHelperEmptyStore extends NullStore {
  
  public String getName() {
    return new String("");
  }
  
  public String getPath() {
    return new String("");
  }
}
