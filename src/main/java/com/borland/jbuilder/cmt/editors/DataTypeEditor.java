/*
 * An integer tag editor for Variant data type codes. It uses three parallel arrays: the type
 * codes, display names built from them through Variant.typeName, and source expressions for the
 * generated code. The superclass receives all three.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.Variant;

/**
 * Very simple property editor for Variant data types.
 */
public class DataTypeEditor extends IntegerTagEditor {
  /**
   * Entry i gives the source text for types[i].
   */
  static String[] sourceCodes = {
      "com.borland.dx.dataset.Variant.UNASSIGNED_NULL",
      "com.borland.dx.dataset.Variant.ASSIGNED_NULL",
      "com.borland.dx.dataset.Variant.BYTE",
      "com.borland.dx.dataset.Variant.SHORT",
      "com.borland.dx.dataset.Variant.INT",
      "com.borland.dx.dataset.Variant.LONG",
      "com.borland.dx.dataset.Variant.FLOAT",
      "com.borland.dx.dataset.Variant.DOUBLE",
      "com.borland.dx.dataset.Variant.BIGDECIMAL",
      "com.borland.dx.dataset.Variant.BOOLEAN",
      "com.borland.dx.dataset.Variant.INPUTSTREAM",
      "com.borland.dx.dataset.Variant.DATE",
      "com.borland.dx.dataset.Variant.TIME",
      "com.borland.dx.dataset.Variant.TIMESTAMP",
      "com.borland.dx.dataset.Variant.STRING",
      "com.borland.dx.dataset.Variant.OBJECT"};
  public static String getSourceCode(int i) {
    // Negative indexes are clamped to 0. Indexes past the last entry throw
    // ArrayIndexOutOfBoundsException.
    if(i < 0) i = 0;
    return sourceCodes[i];
  }

  // Variant type codes, in the same order as sourceCodes
  static int[] types = new int[]{
      0, 1,
      2, 3, 4, 5, 6,
      7, 10, 11, 12,
      13, 14, 15, 16,
      17};
  static String[] typeNames(){
    String[] names = new String[types.length];
    for(int i = 0; i < types.length; i++){
      names[i] = Variant.typeName(types[i]);
    }
    return names;
  }

  public DataTypeEditor() {
    super(types, typeNames(),sourceCodes);
  }
}
