/*
 * Supplies the cot messages as a positional array; entries 0 and 1 are patterns with numbered
 * placeholders.
 */
package com.borland.jbuilder.cot;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  final private static String messages[] = {
      /* 0 */ "{0} in file {1}",
      /* 1 */ "{0} line {1} column {2} in file {3}",
      /* 2 */ "<unknown>",
  };

  public ResTable() {
    strings = messages;
  }

}
