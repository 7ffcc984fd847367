/*
 * Plain stand-in for JBuilder's iPlanet launcher tool (IASAppServerLauncher, shipped beside the
 * iPlanet support and run in a child JVM on the iPlanet Application Server 6.0 classpath to drive
 * that commercial server, which can't be had). "[-host h -port p -user u -password pw]
 * (run|start|stop)": run keeps the stand-in iPlanet server (see standin.appserver.StandInServer)
 * in the foreground until it is killed; start launches it in the background and returns once it
 * runs; stop stops it (nothing to do when it is not running).
 */
package com.borland.jbuilder.enterprise.ejb.iplanet.iastools;

import java.io.File;
import java.util.ArrayList;

import standin.appserver.StandInServer;

public class IASAppServerLauncher {

  static final String VENDOR = "iplanet";

  static String server(String[] args) {
    String host = StandInServer.option(args, "-host");
    return host == null || host.length() == 0 ? "default" : host;
  }

  public static void main(String[] args) throws Exception {
    String verb = args.length == 0 ? "run" : args[args.length - 1];
    String server = server(args);
    int rc;
    if (verb.equals("run")) {
      rc = StandInServer.run(VENDOR, server, "iPlanet Application Server", new ArrayList(), System.out);
    }
    else if (verb.equals("stop")) {
      rc = StandInServer.isRunning(VENDOR, server) ? StandInServer.stop(VENDOR, server, "iPlanet Application Server", System.out) : 0;
    }
    else if (verb.equals("start")) {
      rc = 0;
      if (!StandInServer.isRunning(VENDOR, server)) {
        ArrayList command = new ArrayList();
        command.add(new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        String root = System.getProperty("standin.appserver.root");
        if (root != null) {
          command.add("-Dstandin.appserver.root=" + root);
        }
        command.add(IASAppServerLauncher.class.getName());
        for (int i = 0; i < args.length - 1; i++) {
          command.add(args[i]);
        }
        command.add("run");
        File log = new File(StandInServer.serverDir(VENDOR, server), "server.log");
        log.getParentFile().mkdirs();
        new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 60 && !StandInServer.isRunning(VENDOR, server); i++) {
          Thread.sleep(500);
        }
        rc = StandInServer.isRunning(VENDOR, server) ? 0 : 1;
        System.out.println(rc == 0 ? "iPlanet Application Server started (log: " + log + ")" : "error: the server did not start, see " + log);
      }
    }
    else {
      System.err.println("usage: IASAppServerLauncher [-host h -port p -user u -password pw] (run|start|stop)");
      rc = 1;
    }
    System.exit(rc);
  }
}
