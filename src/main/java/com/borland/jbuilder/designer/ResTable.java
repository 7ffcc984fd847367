package com.borland.jbuilder.designer;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * The strings of the designer package, read through DesignerStrings.getString by position.
 */
public class ResTable extends StringArrayResourceBundle {
  private static final String entries[] = {
      /*  0 */ "Designer error: {0}",
      /*  1 */ "Could not add {0} to {1}",
      /*  2 */ "OK",
      /*  3 */ "Cancel",
      /*  4 */ "Apply",
      /*  5 */ "Help",
      /*  6 */ "Yes",
      /*  7 */ "No",
      /*  8 */ "Close",
      /*  9 */ "Details",
      /* 10 */ "Previous",
      /* 11 */ "Next",
      /* 12 */ "Copy the selected components",
      /* 13 */ "Copy",
      /* 14 */ "C",
      /* 15 */ "Cut the selected components",
      /* 16 */ "Cut",
      /* 17 */ "t",
      /* 18 */ "Designer",
      /* 19 */ "Visual designer for the components of the class",
      /* 20 */ "Design",
      /* 21 */ "Designing {0}",
      /* 22 */ "Error",
      /* 23 */ "Cannot open {0} in the designer",
      /* 24 */ "{0} (exception {1} of {2})",
      /* 25 */ "Component Palette",
      /* 26 */ "Configure the component palette",
      /* 27 */ "f",
      /* 28 */ "Design",
      /* 29 */ "Open the design of {0}",
      /* 30 */ "Other",
      /* 31 */ "Paste components from the designer's clipboard",
      /* 32 */ "Paste",
      /* 33 */ "P",
      /* 34 */ "Opening the designer...",
      /* 35 */ "{0} is read-only",
      /* 36 */ "Redo the last undone design change",
      /* 37 */ "Redo",
      /* 38 */ "R",
      /* 39 */ "Opening {0}...",
      /* 40 */ "Undo the last design change",
      /* 41 */ "Undo",
      /* 42 */ "U",
  };

  public ResTable() {
    strings = entries;
  }
}
