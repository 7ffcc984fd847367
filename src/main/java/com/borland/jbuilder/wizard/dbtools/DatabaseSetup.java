package com.borland.jbuilder.wizard.dbtools;

import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;

/**
 * Registers the Database Drivers page with the IDE setup manager.
 */
public class DatabaseSetup extends Setup {
  public PropertyPage getSetupPropertyPage(Browser browser) {
    return new DatabaseSetupPage(browser);
  }

  /**
   * The page is offered only when the Pro feature set is enabled.
   */
  public boolean isEnabled() {
    return JBuilderInfo.isProEnabled();
  }

  public String getName() {
    // Index 8 is "Database Drivers" in this package's ResTable.
    return DbResources.getString(8);
  }

  /**
   * Open Tools entry point; registers the database setup with the setup manager.
   * @param majorVersion byte
   * @param minorVersion byte
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    SetupManager.registerSetup(new DatabaseSetup());
  }
}
