/*
 * Deploys by launching the application server's console tool from the bin folder under the
 * server's home directory. It does this for the active project only when that project's server is
 * a BESAppServer50. initOpenTool registers it only when enterprise features are on and the global
 * use-console flag is true.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.EjbDeployer;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.CommandRunner;
import com.borland.primetime.util.Platform;
import com.borland.primetime.vfs.Url;

import java.io.File;

public class BESConsoleEjbDeployer50 implements EjbDeployer {

  public BESConsoleEjbDeployer50() {
    super();
  }

  public void deploy(Browser browser, String[] args) {

    Project project = browser.getActiveUserProject();
    // Nothing happens when there is no active project, the server is not a BESAppServer50, or it
    // has no home directory.
    if (project != null) {
      AppServer appServer = AppServerManager.getAppServer(project);
      if ( (appServer != null) && (appServer instanceof BESAppServer50)) {
        Url homeDir = appServer.getHomeDirectory();
        if (homeDir != null)  {
          // The URL path gets platform separators and a trailing separator. For example,
          // "/opt/srv" becomes "/opt/srv/" and then "/opt/srv/bin/console", or "consolew" on
          // Windows.
          String home = homeDir.getFile().replace('/', File.separatorChar);
          if (!home.endsWith(File.separator)) {
            home += File.separatorChar;
          }

          // launch the console tool
          StringBuffer buffer = new StringBuffer();
          buffer.append(home);
          buffer.append("bin");
          buffer.append(File.separator);
          buffer.append(Platform.WIN32 ? "consolew" : "console");
          try {
            // The tool runs with home plus "bin" as its working directory; any launch failure is
            // printed, not rethrown.
            CommandRunner.exec(
              buffer.toString(),
              null,
              new File(home + "bin"));
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Initialize the open tool if we are enterprise.
   */
  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isEnterpriseEnabled() &&
        BESPropertyGroup.USE_CONSOLE_FOR_WIZARD_DEPLOYMENT_50.getBoolean()) {
      AppServerManager.registerEjbDeployer(new BESConsoleEjbDeployer50(),
                                           BESAppServer50.APP_SERVER_NAME,
                                           BESAppServer50.APP_SERVER_VERSION);
    }
  }

}
