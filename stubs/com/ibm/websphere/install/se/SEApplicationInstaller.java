/*
 * Plain stand-in for the IBM WebSphere 4.0 Single Server application installer
 * (com.ibm.websphere.install.se.SEApplicationInstaller), a commercial program that can't be had.
 * "-install <archive> [options] | -uninstall <name> | -list (ejbjars|wars|apps|all)": it installs
 * into, uninstalls from and lists the stand-in registry of the server (see
 * standin.appserver.StandInServer), which the stand-in com.ibm.ws.runtime.StandardServer reports.
 * Like the real one it works whether or not the server runs.
 */
package com.ibm.websphere.install.se;

import java.io.File;

import standin.appserver.StandInServer;

public class SEApplicationInstaller {

  public static void main(String[] args) {
    String install = StandInServer.option(args, "-install");
    String uninstall = StandInServer.option(args, "-uninstall");
    int rc;
    if (install != null) {
      rc = StandInServer.deploy("websphere", "default", new File(install), null, System.out);
    }
    else if (uninstall != null) {
      rc = StandInServer.undeploy("websphere", "default", uninstall, System.out);
    }
    else if (indexOf(args, "-list") >= 0) {
      String what = StandInServer.option(args, "-list");
      String[] suffixes = null;
      if ("ejbjars".equals(what)) {
        suffixes = new String[] {".jar"};
      }
      else if ("wars".equals(what)) {
        suffixes = new String[] {".war"};
      }
      else if ("apps".equals(what)) {
        suffixes = new String[] {".ear"};
      }
      rc = StandInServer.list("websphere", "default", suffixes, System.out);
    }
    else {
      System.err.println("usage: SEApplicationInstaller -install <archive> | -uninstall <name> | -list <ejbjars|wars|apps|all>");
      rc = 1;
    }
    System.exit(rc);
  }

  private static int indexOf(String[] args, String name) {
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals(name)) {
        return i;
      }
    }
    return -1;
  }
}
