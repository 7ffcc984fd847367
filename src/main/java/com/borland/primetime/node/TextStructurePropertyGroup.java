package com.borland.primetime.node;

import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * This class creates a property group holding the structure view parse
 * delay.
 */
public class TextStructurePropertyGroup implements PropertyGroup {

  /**
   * Default constructor
   */
  public TextStructurePropertyGroup() {
  }

  /**
   * Reads the property values into memory.
   */
  public void initializeProperties() {
    readProperties();
  }

  /**
   * No property page is offered for this group, so null is returned.
   */
  public PropertyPageFactory getPageFactory(Object restoreInfo) {
    return null;
  }

  // maintains values for GlobalProperties while they are in memory
  private static int parseDelay;

  /**
   * Default of 750 when no global value is set; the unit is not stated here.
   */
  public static final GlobalIntegerProperty PARSE_DELAY =
      new GlobalIntegerProperty("java.structure", "ParseDelay", 750);

  /**
   * This static method is called to resync the in-memory values with the
   * global properties.
   */
  public static void readProperties() {
    // Caches the global value; getParseDelay returns a stale value until this runs again after the
    // property changes, and returns 0 if it has never run.
    parseDelay = PARSE_DELAY.getInteger();
  }

  public static int getParseDelay() {
    return parseDelay;
  }

  /**
   * This is the Open Tool Initialization routine; it registers this
   * property group.
   */
  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new TextStructurePropertyGroup());
  }

}
