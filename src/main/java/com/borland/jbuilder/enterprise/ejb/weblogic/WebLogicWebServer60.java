package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.web.weblogic.WebLogic60Setup;
import com.borland.primetime.vfs.Url;

/**
 * The web server of WebLogic 6.x as the application server runs it: the servlet setup of WebLogic
 * 6.0 working in the home directory of the application server once that is set up, with the
 * domain, server name and system password of the WebLogic 6.x setup.
 */
class WebLogicWebServer60 extends WebLogic60Setup {
  private final WebLogicAppServer60 appServer;

  WebLogicWebServer60(WebLogicAppServer60 appServer) {
    this.appServer = appServer;
  }

  protected String getInstallDirectory() {
    Url home = appServer.isSetup() ? appServer.getHomeDirectory() : null;
    // Unlike the 5.1 server, the home's file is returned with '/' separators just as the Url gives
    // it.
    return home != null ? home.getFile() : super.getInstallDirectory();
  }

  protected String getDomainName() {
    return WebLogicPropertyGroup.DOMAIN_NAME_60.getValue();
  }

  protected String getServerName() {
    return WebLogicPropertyGroup.SERVER_NAME_60.getValue();
  }

  protected String getSystemPassword() {
    String password = WebLogicPropertyGroup.SYSTEM_PASSWORD_60.getValue();
    // An unset or empty password falls back to the 6.0 setup's own password rather than being
    // passed on empty.
    return password != null && password.length() > 0 ? password : super.getSystemPassword();
  }
}
