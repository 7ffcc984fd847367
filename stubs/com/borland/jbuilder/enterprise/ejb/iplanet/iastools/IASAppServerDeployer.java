/*
 * Plain stand-in for JBuilder's iPlanet deploy tool (IASAppServerDeployer, run in a child JVM on
 * the iPlanet Application Server 6.0 classpath to drive that commercial server, which can't be
 * had). "[-host h -port p -user u -password pw] (deploy <archive>... | undeploy <name>... | list)":
 * it changes and lists the stand-in registry of the server (see standin.appserver.StandInServer),
 * which the running stand-in server (IASAppServerLauncher run) reports.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet.iastools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.appserver.StandInServer;

public class IASAppServerDeployer {

  private static final String[] VALUED = {"-host", "-port", "-user", "-password"};

  public static void main(String[] args) {
    List words = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      boolean valued = false;
      for (int j = 0; j < VALUED.length; j++) {
        valued |= args[i].equals(VALUED[j]);
      }
      if (valued) {
        i++;
      }
      else {
        words.add(args[i]);
      }
    }
    String server = IASAppServerLauncher.server(args);
    String verb = words.isEmpty() ? "" : (String)words.get(0);
    int rc = 0;
    if (verb.equals("list")) {
      rc = StandInServer.list(IASAppServerLauncher.VENDOR, server, null, System.out);
    }
    else if (verb.equals("deploy") || verb.equals("undeploy")) {
      for (int i = 1; i < words.size(); i++) {
        String word = (String)words.get(i);
        rc |= verb.equals("deploy")
            ? StandInServer.deploy(IASAppServerLauncher.VENDOR, server, new File(word), null, System.out)
            : StandInServer.undeploy(IASAppServerLauncher.VENDOR, server, word, System.out);
      }
    }
    else {
      System.err.println("usage: IASAppServerDeployer [-host h -port p -user u -password pw] (deploy <archive>... | undeploy <name>... | list)");
      rc = 1;
    }
    System.exit(rc);
  }
}
