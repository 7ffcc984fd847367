/*
 * Supplies the runtime package's UI strings as an array resource bundle indexed by position, which
 * RuntimeStrings.lookup reads by number.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
  /**
   * One-letter entries are mnemonics for the label just before them; callers take charAt(0), so
   * each needs at least one character.
   */
  private static final String[] STRINGS = {
    /*  0 */ "Compile before debugging",
    /*  1 */ "g",
    /*  2 */ "Compile before running",
    /*  3 */ "b",
    /*  4 */ "Copy...",
    /*  5 */ "c",
    /*  6 */ "Copy of ",
    /*  7 */ "<Default>",
    /*  8 */ "Default runtime configuration",
    /*  9 */ "Edit...",
    /* 10 */ "New...",
    /* 11 */ "n",
    /* 12 */ "Untitled Runtime Configuration",
    /* 13 */ "Remove",
    /* 14 */ "Run",
    /* 15 */ "Runtime Properties",
    /* 16 */ "Configuration name:",
    /* 17 */ "C"
  };

  public ResTable()
  {
    strings = STRINGS;
  }
}
