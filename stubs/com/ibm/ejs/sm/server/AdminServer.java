/*
 * Plain stand-in for the IBM WebSphere Advanced Edition administrative server
 * (com.ibm.ejs.sm.server.AdminServer), part of a commercial server that can't be had. It reads the
 * -bootFile given (a properties file, when present), then runs the stand-in server "default" of
 * the stand-in registry (see standin.appserver.StandInServer) that XMLConfig deploys to, until the
 * process is killed. It serves no EJB calls.
 */
package com.ibm.ejs.sm.server;

import java.io.File;
import java.util.ArrayList;

import standin.appserver.StandInServer;

public class AdminServer {

  public static void main(String[] args) {
    String bootFile = StandInServer.option(args, "-bootFile");
    if (bootFile != null) {
      System.out.println("Boot file: " + bootFile + (new File(bootFile).isFile() ? "" : " (not found)"));
    }
    System.exit(StandInServer.run("websphere", "default", "WebSphere Admin Server", new ArrayList(), System.out));
  }
}
