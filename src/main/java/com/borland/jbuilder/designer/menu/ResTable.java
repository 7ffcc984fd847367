/*
 * Holds the menu designer's user-visible text as a string-array resource bundle looked up by
 * position; the constructor points the inherited strings field at the messages array. Entries
 * containing {0} are message formats, filled with a line number, file name or template name.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Callers address entries by index, so inserting or removing one shifts every later index; new
   * strings belong at the end. Repeated texts, such as 4 and 5 or 12 and 13, are still separate
   * indices.
   */
  private static final String[] messages = {
	/* 0 */	"Ctrl+",
	/* 1 */	"Ctrl+Shift+",
	/* 2 */	"You cannot move a placeholder",
	/* 3 */	"c",
	/* 4 */	"Checkable/Un-Checkable Item",
	/* 5 */	"Checkable/Un-Checkable Item",
	/* 6 */	"Delete Item",
	/* 7 */	"d",
	/* 8 */	"Delete Item",
	/* 9 */	"e",
	/* 10 */	"Enable/Disable Item",
	/* 11 */	"Enable/Disable Item",
	/* 12 */	"Insert Item",
	/* 13 */	"Insert Item",
	/* 14 */	"i",
	/* 15 */	"Insert Menu",
	/* 16 */	"Insert Menu Item",
	/* 17 */	"p",
	/* 18 */	"Insert Nested Menu",
	/* 19 */	"Insert Nested Menu",
	/* 20 */	"s",
	/* 21 */	"Insert Separator",
	/* 22 */	"Insert Separator",
	/* 23 */	"Insert Template",
	/* 24 */	"Command line param {0} must be followed by a string",
	/* 25 */	"Do you want to replace your menu bar?",
	/* 26 */	"Menu",
	/* 27 */	"Error",
	/* 28 */ "(none)",
	/* 29 */  "none",
	/* 30 */  "<no label>",
	/* 31 */  "<separator>",
	/* 32 */   "r",
	/* 33 */   "Toggle Radio Item",
	/* 34 */   "Convert to/from JRadioButtonMenuItem",
	/* 35 */   "Add",
	/* 36 */   "Make it checkable",
	/* 37 */   "isChecked",
	/* 38 */   "Menu Designer",
	/* 39 */   " Menu Item",
	/* 40 */   " Menu",
	/* 41 */   "Delete",
	/* 42 */   "Delete Template",
	/* 43 */   "Disable",
	/* 44 */   "isDisabled",
	/* 45 */   "Close",
	/* 46 */   "Enable",
	/* 47 */   "} expected at line {0}",
	/* 48 */   "menu or popup expected at line {0}",
	/* 49 */   "menuitem or separator expected at line {0}",
	/* 50 */   "menuitem or separator or popup expected at line {0}",
	/* 51 */   "name expected at line {0}",
	/* 52 */   "popup or menuitem expected at line {0}",
	/* 53 */   "template expected at line {0}",
	/* 54 */   "Insert Template",
	/* 55 */   "Load from Resource File",
	/* 56 */   "Loaded template: {0}",
	/* 57 */   "menuBar",
	/* 58 */   "menu",
	/* 59 */   "menuitem",
	/* 60 */   "popupMenu",
	/* 61 */   "Save to Resource File",
	/* 62 */   "Save",
	/* 63 */	"Save Template",
	/* 64 */	"Name:",
	/* 65 */	"Saved template:{0}",
	/* 66 */	"separator",
	/* 67 */	"template",
	/* 68 */	"Make it un-checkable",
	/* 69 */	"Cannot move parent to child popup menu",
	/* 70 */	"File does not exist: {0}",
  };

  /**
   * Every instance shares this one static array rather than a copy.
   */
  public ResTable() { strings = messages; }
}
