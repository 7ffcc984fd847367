/*
 * String constants shared by the menu designer: two option flags, two property names and a default
 * template file name.
 */
package com.borland.jbuilder.designer.menu;

// constants shared by the menu designer classes

interface MenuDesignerOptions {

  final static String verboseOption = "-verbose";
  final static String templateOption = "-template";

  final static String enabledProperty = "enabled";
  final static String labelProperty = "label";
  final static String defaultTemplatePathname = "templates.rc";
}
