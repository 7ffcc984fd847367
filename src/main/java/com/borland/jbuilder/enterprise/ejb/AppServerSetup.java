package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.PropertyPage;

/**
 * The Application Servers setup: its page nests the setups that the application servers register
 * under APPSERVER_SETUP_NAME, and can apply a modified one to the current project.
 */
public class AppServerSetup extends Setup {
  /** The name of this setup, and the category the application server setups are registered in. */
  public static final String APPSERVER_SETUP_NAME = ResourceMessages.getMessage(14);

  /** Whether to warn that the application server needed for enterprise features is not set up. */
  public static final GlobalBooleanProperty APPSERVER_SETUP_SHOW_BAS_SETUP_WARNING =
      new GlobalBooleanProperty("appserver.setup", "showSetupWarning", true);

  /** Whether the modified application server setup is also made the current project's server. */
  public static final GlobalBooleanProperty APPSERVER_SETUP_APPLY_TO_PROJECT =
      new GlobalBooleanProperty("appserver.setup", "applyToProject", true);

  protected PropertyPage getSetupPropertyPage(Browser browser) {
    return new ApplyAppServerSetupPage(browser, this);
  }

  /**
   * The setup only appears when enterprise features are enabled.
   */
  public boolean isEnabled() {
    return JBuilderInfo.isEnterpriseEnabled();
  }

  /**
   * This name is also the category that server setups register under, so both uses must keep one
   * value.
   */
  public String getName() {
    return APPSERVER_SETUP_NAME;
  }

  /**
   * Registers a single instance; the version arguments are not consulted.
   */
  public static void initOpenTool(byte major, byte minor) {
    SetupManager.registerSetup(new AppServerSetup());
  }
}
