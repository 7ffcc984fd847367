package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.ide.SetupPropertyPage;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;

/**
 * The base of the setup pages of the application servers, nested in the Application Servers
 * setup.
 */
public abstract class AppServerSetupPropertyPage extends SetupPropertyPage {

  /**
   * Whether this page sets up the application server that enterprise functionality needs, so that
   * leaving it unset is warned about.
   */
  public boolean needsDefaultAppServerSetupCheck() {
    // A server page returns true here to be checked for; by default none is.
    return false;
  }

  /** Makes the server of this page the current project's application server. */
  public abstract void applySettingsToCurrentProject();

  /** The label text of the installation directory field. */
  public static String getInstallationDirectoryPrompt(String appServerName) {
    return Strings.format(ResourceMessages.getMessage(4), appServerName);
  }

  /** The message that an installation directory is invalid because a file it needs is missing. */
  public static String getErrorMessageInvalidInstallNoFile(String appServerName, String path) {
    // The two messages are joined first, so placeholders in either can take the server name and
    // path.
    return Strings.format(ResourceMessages.getMessage(120) + ResourceMessages.getMessage(121),
                          appServerName, path);
  }

  public AppServerSetupPropertyPage(Browser browser) {
    super(browser);
  }
}
