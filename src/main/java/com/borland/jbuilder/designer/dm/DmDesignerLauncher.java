package com.borland.jbuilder.designer.dm;

import com.borland.jbuilder.designer.DesignerManager;

/**
 * Registers the DataExpress designer with the designer manager.
 */
public class DmDesignerLauncher {
  /**
   * The version arguments are ignored; each call registers a new designer.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    DesignerManager.registerDesigner(new DmDesigner());
  }
}
