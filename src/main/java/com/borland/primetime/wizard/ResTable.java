package com.borland.primetime.wizard;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * The strings of WizardDialog and WizardManager by position. Those that stand in the merged table
 * of the licence pages are read from there (StringTable); the others are held here.
 */
public class ResTable extends StringArrayResourceBundle {

  public ResTable() {
    strings = new String[] {
      StringTable.getString(6),    // 0  "< Back"
      StringTable.getString(7),    // 1  its mnemonic
      StringTable.getString(44),   // 2  "Finish"
      StringTable.getString(45),   // 3  its mnemonic
      StringTable.getString(109),  // 4  "Next >"
      StringTable.getString(110),  // 5  its mnemonic
      StringTable.getString(115),  // 6  "OK", finish button of a one-step wizard
      "Page {0} lies beyond the wizard's {1} steps",
      StringTable.getString(156),  // 8  dialog height
      StringTable.getString(189),  // 9  extra height on Linux
      StringTable.getString(188),  // 10 "{0} Wizard not implemented."
      "{0} - Step {1} of {2}",
      StringTable.getString(158),  // 12 dialog width
      StringTable.getString(187),  // 13 extra width on Linux
      StringTable.getString(190),  // 14 "Wizards"
      StringTable.getString(191),  // 15 its mnemonic
    };
  }
}
