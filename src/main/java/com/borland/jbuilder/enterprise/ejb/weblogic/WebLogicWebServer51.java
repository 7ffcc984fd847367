package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.web.weblogic.WebLogic51Setup;
import com.borland.primetime.vfs.Url;

import java.io.File;

/**
 * The web server of WebLogic 5.1 as the application server runs it: the servlet setup of WebLogic
 * 5.1 working in the home directory of the application server once that is set up.
 */
class WebLogicWebServer51 extends WebLogic51Setup {
  private final WebLogicAppServer51 appServer;

  WebLogicWebServer51(WebLogicAppServer51 appServer) {
    this.appServer = appServer;
  }

  /** The application server's home, or null when it has none. */
  private Url getAppServerHome() {
    // Until the application server is set up its home is not used, so the three getters below fall
    // back to the WebLogic 5.1 setup's own values.
    return appServer.isSetup() ? appServer.getHomeDirectory() : null;
  }

  protected Url getWebLogicRootUrl() {
    Url home = getAppServerHome();
    return home != null ? home : super.getWebLogicRootUrl();
  }

  protected String getServerFile(String serverRelativePath) {
    Url home = getAppServerHome();
    return home != null ? home.getRelativeUrl(serverRelativePath).getFile() : super.getServerFile(serverRelativePath);
  }

  protected String getInstallDirectory() {
    Url home = getAppServerHome();
    // Url files use '/', while the install directory uses the platform separator; on Windows
    // "C:/weblogic" becomes "C:\weblogic".
    return home != null ? home.getFile().replace('/', File.separatorChar) : super.getInstallDirectory();
  }
}
