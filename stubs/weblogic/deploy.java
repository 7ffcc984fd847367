/*
 * Plain stand-in for the WebLogic deploy tool (weblogic.deploy), part of a commercial server that
 * can't be had. "deploy [-port p] [-host h] [-url u] [-username u] [-component unit:server]...
 * (list|deploy|update|undeploy) <password> [<unit> [<archive>]]": it changes the stand-in
 * registry of the server (see standin.appserver.StandInServer; the server is the one named in
 * -component, else "myserver"), which the running stand-in weblogic.Server reports. The password
 * is required but there is no account to check it against.
 */
package weblogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.appserver.StandInServer;

public class deploy {

  /**
   * Host, port, URL and user are skipped with their values and ignored, whereas the WebLogic tool
   * contacts the server they name.
   */
  private static final String[] VALUED = {"-port", "-host", "-url", "-username", "-component"};

  public static void main(String[] args) {
    List words = new ArrayList();
    String server = "myserver";
    for (int i = 0; i < args.length; i++) {
      boolean valued = false;
      for (int j = 0; j < VALUED.length; j++) {
        if (args[i].equals(VALUED[j]) && i + 1 < args.length) {
          if (VALUED[j].equals("-component") && args[i + 1].indexOf(':') > 0) {
            server = args[i + 1].substring(args[i + 1].indexOf(':') + 1);
          }
          i++;
          valued = true;
          break;
        }
      }
      if (!valued && !args[i].startsWith("-")) {
        words.add(args[i]);
      }
    }
    if (words.size() < 2) {
      System.err.println("usage: java weblogic.deploy [options] (list|deploy|update|undeploy) password [application [source]]");
      System.exit(1);
    }
    String action = (String)words.get(0);
    String unit = words.size() > 2 ? (String)words.get(2) : null;
    int rc;
    if (action.equals("list")) {
      rc = StandInServer.list("weblogic", server, null, System.out);
    }
    else if (unit == null) {
      System.err.println("error: " + action + " needs an application name");
      rc = 1;
    }
    else if (action.equals("undeploy")) {
      rc = StandInServer.undeploy("weblogic", server, unit, System.out);
    }
    else if (action.equals("deploy") || action.equals("update")) {
      File archive = words.size() > 3 ? new File((String)words.get(3)) : findDeployed(server, unit);
      rc = archive == null ? 1 : StandInServer.deploy("weblogic", server, archive, unit, System.out);
      if (archive == null) {
        System.err.println("error: " + unit + " is not deployed and no source was given");
      }
    }
    else {
      System.err.println("error: unknown action " + action);
      rc = 1;
    }
    System.exit(rc);
  }

  /** update without a source redeploys the registry's own copy. */
  private static File findDeployed(String server, String unit) {
    File[] files = new File(StandInServer.serverDir("weblogic", server), "deploy").listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      if (files[i].getName().startsWith(unit + ".")) {
        try {
          String name = files[i].getName();
          File copy = File.createTempFile("update", name.substring(name.lastIndexOf('.')));
          StandInServer.copy(files[i], copy);
          copy.deleteOnExit();
          return copy;
        }
        catch (java.io.IOException e) {
          return null;
        }
      }
    }
    return null;
  }
}
