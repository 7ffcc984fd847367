/*
 * Supplies the writer's error texts as a string-array resource bundle looked up by index.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * The trailing numbers are the lookup indices; reordering entries changes which message each
   * index returns.
   */
  private static final String [] messages = new String [] {
    "Could not create file node",                          //0
    "Could not get file node.",                            //1
    "File with that name already exists",                  //2
    "Invalid bean type"                                    //3
 };

  public ResTable() {
    strings = messages;
  }
}
