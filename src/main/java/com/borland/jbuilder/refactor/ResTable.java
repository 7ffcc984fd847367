/*
 * Supplies the refactoring feature's user-facing texts as one positional string array: messages,
 * titles, menu labels, errors and one snippet of source text. Each entry's trailing comment gives
 * its array position.
 */
package com.borland.jbuilder.refactor;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Entries with {0}, {1} and {2} slots are templates. Whoever formats them must supply one value
 * for each slot; entry 67, for example, takes three values.
 */
public class ResTable extends StringArrayResourceBundle {
  public ResTable() {
	// Order is the only key here: inserting or deleting an entry shifts every later string to a
	// new position. Entry 8 is source text with newlines and a doc comment rather than a UI
	// message, entry 10 is a lone double quote, and "Errors" appears at both 45 and 49.
	strings = new String [] {
		"Add import for new package", /* 0 */
		"Add import for old package",  /* 1 */
		"Class file doesn't exist. Please compile and try again.", /* 2 */
		"Class name already exists", /* 3 */
		"Inherited/Extended classes in other packages have that name", /* 4 */
		"Can't Redo", /* 5 */
		"Files have changed - can't redo", /* 6 */
		"Can't Undo", /* 7 */
		"\n\n /** Forwarding method*/\n", /* 8 */
		"Forwarding method to be inserted", /* 9 */
		"\"", /* 10 */
		"\"{0}\" is already defined", /* 11 */
		"Refactor Error: ", /* 12 */
		"Move Class {0}{1}{2}",  /* 13 */
		"Rename Class {0}{1}{2}",/* 14 */
		"Rename Field {0}{1}{2}",/* 15 */
		"Rename Method {0}{1}{2}",/* 16 */
		"Rename Package {0}{1}{2}",/* 17 */
		"Rename Property {0}{1}{2}",/* 18 */
		"Rename Variable {0}{1}{2}",/* 19 */
		"Files have changed - can't refactor", /* 20 */
		"Files have changed - can't undo", /* 21 */
		"Internal error, make sure project is up to date", /* 22 */
		"Not a valid class name", /* 23 */
		"Not a Java name", /* 24 */
		"Invalid package name", /* 25 */
		"IO Error during write", /* 26 */
		"Move Unavailable", /* 27 */
		"new name may conflict with local variable", /* 28 */
		"Method name already exists", /* 29 */
		"Must be main top level class", /* 30 */
		"Move...", /* 31 */
		"Move: \"{0}\" to package \"{1}\" ", /* 32 */
		"Invoke move refactoring on symbol at cursor", /* 33 */
		"{0} Unavailable", /* 34 */
		"m", /* 35 */
		"Package already exists", /* 36 */
		"Package level access, will not compile after move", /* 37 */
		"View references (select icon to refactor)", /* 38 */
		"File is read only", /* 39 */
		"Change vetoed by subsystem", /* 40 */
		"Project requires compilation", /* 41 */
		"Do Refactoring now", /* 42 */
		"Refactor", /* 43 */
		"Refactoring completed", /* 44 */
		"Errors", /* 45 */
		"Refactoring...", /* 46 */
		"Refactoring",  /* 47 */
		"Setting up....", /* 48 */
		"Errors", /* 49 */
		"Unexpected Error", /* 50 */
		"Warnings for ", /* 51 */
		"{0} is read only", /* 52 */
		"{0} is not in projects source path", /* 53 */
		"Rename...", /* 54 */
		"Rename: {0} to {1} in package {2}", /* 55 */
		"Invoke rename refactoring on symbol at cursor", /* 56 */
		"Rename Unavailable", /* 57 */
		"field is already defined", /* 58 */
		"Compiler could not find field \"{0}\" in class \"{1}\"", /* 59 */
		"Rename: {0} field: {1} to {2}", /* 60 */
		"Rename: {0} variable: {1} to {2}", /* 61 */
		" method already defined", /* 62 */
		"Rename: {0} to {1} in class {2}",/* 63 */
		"r", /* 64 */
		"Rename Package: {0} to {1}", /* 65 */
		"Can not rename to a sub package of the original package", /* 66 */
		"Rename: {0} property: {1} to {2}", /* 67 */
		"Class already exists in package", /* 68 */
		"Souce has changed, cannot refactor", /* 69 */
		"Can't refactor this class, source is not in source path", /* 70 */
		"Find References", /* 71 */
		"Move", /* 72 */
		"Rename", /* 73 */
		 "This release does not support moving a class to or from the unnamed package" , /* 74 */
		 "Undo Refactoring", /* 75 */
		 "Undo", /* 76 */
		 "Refactoring reverted", /* 77 */
		 "Reverting...", /* 78 */
	};
  }
}
