/*
 * Plain stand-in for the IBM WebSphere 4.0 Advanced Single Server (com.ibm.ws.runtime.StandardServer),
 * a commercial server that can't be had. "-configFile <server-cfg.xml> -nodeName <node>
 * -serverName <name>": it runs the stand-in server "default" of the stand-in registry (see
 * standin.appserver.StandInServer), where SEApplicationInstaller installs applications, until the
 * process is killed. It serves no EJB or servlet calls.
 */
package com.ibm.ws.runtime;

import java.util.ArrayList;

import standin.appserver.StandInServer;

public class StandardServer {

  public static void main(String[] args) {
    String config = StandInServer.option(args, "-configFile");
    String node = StandInServer.option(args, "-nodeName");
    String server = StandInServer.option(args, "-serverName");
    System.out.println("Configuration " + config + ", node " + node + ", server " + server);
    System.exit(StandInServer.run("websphere", "default", "WebSphere Application Server", new ArrayList(), System.out));
  }
}
