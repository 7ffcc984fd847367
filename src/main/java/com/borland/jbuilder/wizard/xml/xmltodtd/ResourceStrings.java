package com.borland.jbuilder.wizard.xml.xmltodtd;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Starting point for all accessors used by components to fetch resources of a string type. Primarily a
 * convenience wrapper around the resource framework API.
 */

class ResourceStrings
{
  /**
   * Default access to the bundle of resource strings
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle
      .getBundle( "com.borland.jbuilder.wizard.xml.xmltodtd.ResTable" );

  /** The function used by property interface methods to fetch individual strings. */
  static String lookupString( int index )
  {
    // The index must fall inside the ResTable array. Entries are read by position, not by key.
    return bundle.getString( index );
  }
}
