/*
 * Plain stand-in for the Borland Enterprise Server / Borland AppServer EJB container
 * (com.inprise.ejb.Container of the server's lib/vbejb.jar), a commercial server that can't be had.
 * It takes the container's command line, "<container name> [<jndi-definitions.xml>] <archive>...
 * [-jts] [-jns] [-jss] [-jdb] ...", checks and deploys the archives into the stand-in registry
 * (see standin.appserver.StandInServer) and runs until com.inprise.ejb.util.Shutdown stops it or
 * the process is killed. It serves no EJB calls.
 */
package com.inprise.ejb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.appserver.StandInServer;

public class Container {

  public static void main(String[] args) {
    String name = "standard";
    List archives = new ArrayList();
    StringBuffer services = new StringBuffer();
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      String lower = arg.toLowerCase();
      if (arg.startsWith("-")) {
        services.append(' ').append(arg);
      }
      else if (lower.endsWith(".jar") || lower.endsWith(".ear") || lower.endsWith(".war") || lower.endsWith(".rar")) {
        archives.add(arg);
      }
      else if (lower.endsWith(".xml")) {
        try {
          StandInServer.parse(new File(arg));
          System.out.println("JNDI definitions read from " + arg);
        }
        catch (Exception e) {
          System.err.println("error: JNDI definitions " + arg + ": " + e.getMessage());
        }
      }
      else if (i == 0) {
        name = arg;
      }
    }
    if (services.length() > 0) {
      System.out.println("Container services:" + services);
    }
    System.exit(StandInServer.run("bes", containerName(name), "EJB Container", archives, System.out));
  }

  /** "host/container" names the container on a host; the registry is kept by container name. */
  public static String containerName(String name) {
    int slash = name.lastIndexOf('/');
    return slash < 0 ? name : name.substring(slash + 1);
  }
}
