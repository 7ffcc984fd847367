/*
 * Provides the engine's message strings as a resource bundle; each entry's trailing comment gives
 * its index, and numbered placeholders such as {0} are filled in when the message is formatted.
 */
package com.borland.jbuilder.template.engine;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
   private static final String[] messages = {
      "{0} in file {1}", // 0
      "{0} line {1} column {2} in file {3}", // 1
      "Bad reference: {0}", // 2
      "Cannot resolve reference {0} in object {1}", // 3
      "Command error {0}", // 4
      "Command failed due to internal error {0}", // 5
      "Divide by zero error", // 6
      "{0}NAME: {1} TYPE: {2}  VALUE: {3}  PACKAGE: {4}", // 7
      "Apparent endless loop detected", // 8
      "line {0} of file {1}", // 9
      "File {0} not found", // 10
      "Cannot open file {0}", // 11
      "Cannot read file {0}", // 12
      "Cannot write file {0}", // 13
      "Generation failed for template {0}", // 14
      "Error", // 15
      "Macro {0} coding error {1}", // 16
      "Macro {0} failed due to internal error {1}", // 17
      "Macro {0} not found", // 18
      "Mismatched data types", // 19
      "Misplaced operator", // 20
      "Missing END or ENDIF", // 21
      "{0} is not contained within a module", // 22
      "Missing parameter", // 23
      "Processing failed for {0}", // 24
      "Remove Generated File", // 25
      "{0} was modified after being generated.  Should this file be removed?", // 26
      "Snippet {0} coding error {1}", // 27
      "Snippet {0} failed due to internal error {1}", // 28
      "Unexpected data type", // 29
      "unascribed" // 30
   };

   public ResTable() {
      super();
      // Entries are identified by position, as the index comments show, so inserting or removing
      // one shifts the index of every later message; entry 9, for example, expects a line number
      // and then a file name.
      strings = messages;
   }
}
