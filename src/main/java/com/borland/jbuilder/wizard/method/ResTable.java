/*
 * Supplies the method wizard's texts as a fixed String array in the inherited strings field;
 * MethodStrings reads entries by integer index, so reordering them changes what the wizard shows.
 */
package com.borland.jbuilder.wizard.method;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
   private static final String[] messages = new String[]{"A", "All abstract methods", "Available methods:", "M", "Could not find class ", "All unimplemented abstract methods will be included when the checkbox is selected.", "Override Methods...", "M", "Select methods to override", "Inherited Classes", "Select class:", "S", "{0} this {1}{2} method", " abstract", "implement", "Override", "Overrides base class methods in the current class", "Override Method Wizard"};

   public ResTable() {
      this.strings = messages;
   }
}
