/*
 * Supplies the tree designer's user-interface strings as a StringArrayResourceBundle looked up by
 * index; the constructor points the inherited strings array at the static messages table, so index
 * n returns entry n.
 */
package com.borland.jbuilder.designer.tree;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable
    extends StringArrayResourceBundle {
  public ResTable() {
    strings = messages;
  }

  /**
   * Array positions are the lookup indices, so inserting or removing an entry shifts every later
   * index; new strings belong at the end.
   */
  private static final String[] messages = {
       /**  0 */
       "Activate Designer",
       /**  1 */
       "z",
       /**  2 */
       "Activate Designer",
       /**  3 */
       "Failed to add {0} to {1}",
       /**  4 */
       "Closing designer...",
       /**  5 */
       "Invoke Customizer",
       /**  6 */
       "Customizer...",
       /**  7 */
       "z",
       /**  8 */
       "Parse error in source",
       /**  9 */
       "Opening {0}...",
       /** 10 */
       "Parsing component...",
       /** 11 */
       "{0} is a read-only file",
       /** 12 */
       "Rename error",
       /** 13 */
       "Rename",
       /** 14 */
       "e",
       /** 15 */
       "Rename Subcomponent",
       /** 16 */
       "Serialize component",
       /** 17 */
       "Serialize...",
       /** 18 */
       "S",
       /** 19 */
       "Starting designers...",
  };
}
