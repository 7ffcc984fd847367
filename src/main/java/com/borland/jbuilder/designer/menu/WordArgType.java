/*
 * The first set call flips the stored default and later calls do nothing; idx comes back
 * unchanged, so no arguments are consumed.
 */
package com.borland.jbuilder.designer.menu;

public class WordArgType extends GenericArgType {
    public boolean value;

    public int set (String args[], int idx) {
        if(!wasSet_) {
            value=!value;
            wasSet_=true;
        }
        return idx;
    }

  public WordArgType(String key,boolean value) {
      super(key);
      this.value=value;
  }
}
