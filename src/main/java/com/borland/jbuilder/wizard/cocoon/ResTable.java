/*
 * Holds the wizard's visible strings as an array bundle indexed by position, so
 * StringResources.getString(n) returns ENTRIES[n]. For example, entry 18, "cocoon unavailable", is
 * finish's veto message. Reordering the entries shifts every caller's text.
 */
package com.borland.jbuilder.wizard.cocoon;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
  private static final String[] ENTRIES = {
    "Class", 
    "Cocoon Web Application", 
    "Cocoon base:", 
    "c", 
    "Choose the Cocoon base path and configure libraries.", 
    "c", 
    "cocoon opentool not initialized", 
    "Cocoon Web Application", 
    "Creates a Cocoon Web Application", 
    "Documentation", 
    "Enter cocoon settings", 
    "Generate WAR", 
    "W", 
    "Required Libraries", 
    "Select a different library", 
    "Select a new library", 
    "Source", 
    "XML", 
    "cocoon unavailable" };

  public ResTable() {
    this.strings = ENTRIES;
  }
}
