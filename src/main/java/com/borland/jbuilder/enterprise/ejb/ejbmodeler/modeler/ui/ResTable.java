/*
 * Supplies the modeler UI's localized messages as a string array, whose only entry sits at index
 * 0.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
   private static final String[] messages = { "Invalid EJB type" };
   
   public ResTable() {
      strings = messages;
   }
}
