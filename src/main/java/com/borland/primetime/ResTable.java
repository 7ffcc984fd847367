/*
 * Supplies this package's messages as a string array in which each message code is an index.
 * ResStrings.getMessage reads messages through this bundle.
 */
package com.borland.primetime;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{

   public ResTable()
   {
      super();

      // Each entry's position is its message code, as the inline markers show, so inserting or
      // reordering entries would change the text behind every code callers pass. {0} and {1} are
      // MessageFormat placeholders that callers fill in, for example with a command name.
      String[] table =new String[]{
/*  0 */ "Available command line options:",
/*  1 */ "Blocking {0} initialization",
/*  2 */ "  -{0}: {1}",
/*  3 */ "-{0} <args>",
/*  4 */ "-{0}",
/*  5 */ "Display help on command line options",
/*  6 */ "  When invoked without arguments 'help' displays a list of recognized",
/*  7 */ "  command line options and a brief description of each.  Invoking help with",
/*  8 */ "  one or more arguments provides a more detailed description of the",
/*  9 */ "  specified commands and their arguments.",
/* 10 */ "    -help",
/* 11 */ "    -help option1 option2 option3",
/* 12 */ "  Note that arguments must be typed without a leading hyphen.",                     // Note
/* 13 */ "*** Ignoring duplicate OpenTool {0}",                                               // Problem with a specific OpenTool
/* 14 */ "*** OpenTool {0} does not define 'public static void initOpenTool(byte, byte)'",
/* 15 */ "*** OpenTool {0} failed to initialize",                                             // Failure trying to load
/* 16 */ "{0}: Unrecognized command line option",
/* 17 */ "Use -verbose for details on OpenTool failures",
/* 18 */ "Display OpenTools loading diagnostics"};

      // Stores the finished table in the inherited strings field.
      strings = table;
   }
}
