/*
 * Supplies the modeler's user-interface strings as a StringArrayResourceBundle whose data is one
 * flat array, handed to the inherited strings field.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Most groups are a label, a longer description and a one-letter mnemonic, but some labels stand
   * alone or carry only a mnemonic. The order is fixed, so inserting or removing an entry shifts
   * the position of every entry after it.
   */
  private static final String[] resourceEntries = {"Add New Field", "Add new field to bean.", "F", "Add New Finder",
      "Add new finder to entity bean.", "N", "Add New Method", "Add new method to EJB.", "M", "Add New Select",
      "Add new select to entity bean.", "S", "Enterprise", "Borders", "Color:", "Create Relationship",
      "Create a relationship between two entity beans.", "R", "Select custom color...", "s", "(Default)",
      "Property editor background", "EJB Designer", "EJB Designer", "Entity bean background", "Font family:", "f",
      "Font size:", "z", "Message-driven bean background", "New Entity Bean", "Create new entity bean.", "C",
      "New Message-Driven Bean", "Create new message-driven bean.", "S", "New Session Bean", "Create new session bean.",
      "S", "Open DD Editor", "Open the DD Editor for this EJB.", "O", "Relationship line", "Remove Selected EJBs",
      "Remove the selected EJBs.", "R", "Remove Field", "Remove field from EJB.", "R", "Remove Finder",
      "Remove finder from entity bean.", "R", "Remove Method", "Remove method from EJB.", "R", "Remove Relationship",
      "Remove relationship from entity bean.", "R", "Remove Select", "Remove select method from entity bean.", "R",
      "Remove Selected EJB", "Are you sure you want to remove the selected EJB?", "Remove Selected EJBs",
      "Are you sure you want to remove the selected EJBs?", "Reset all to default", "a", "Reset to default", "r",
      "Screen element:", "e", "Select a color", "Selection", "Session bean background", "Text", "cmrField",
      "untitledField", "findMethod", "untitledMethod", "selectMethod", "View Bean Source",
      "View this EJB bean source file.", "V", "Viewer background"};

  public ResTable() {
    super();
    // Replaces whatever the superclass constructor left in strings with the shared static array,
    // by plain assignment.
    strings = resourceEntries;
  }
}
