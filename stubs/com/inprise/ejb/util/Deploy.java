/*
 * Plain stand-in for the Borland Enterprise Server deploy tool (com.inprise.ejb.util.Deploy), a
 * commercial program that can't be had. Command line: "[host/]<container> [-load|-reload|-unload]
 * [<jndi-definitions.xml>] <archive>... [-list]". It loads, reloads and unloads archives in the
 * stand-in registry of that container (see standin.appserver.StandInServer), which the running
 * stand-in container (com.inprise.ejb.Container) reports; like the real tool it needs the
 * container to be running.
 */
package com.inprise.ejb.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.inprise.ejb.Container;
import standin.appserver.StandInServer;

public class Deploy {

  public static void main(String[] args) {
    String container = null;
    String verb = "load";
    boolean list = false;
    List archives = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      String lower = arg.toLowerCase();
      if (arg.equals("-load") || arg.equals("-reload") || arg.equals("-unload")) {
        verb = arg.substring(1);
      }
      else if (arg.equals("-list")) {
        list = true;
      }
      else if (lower.endsWith(".jar") || lower.endsWith(".ear") || lower.endsWith(".war") || lower.endsWith(".rar")) {
        archives.add(arg);
      }
      else if (container == null && !arg.startsWith("-") && !lower.endsWith(".xml")) {
        container = Container.containerName(arg);
      }
    }
    if (container == null) {
      container = "standard";
    }
    if (!StandInServer.isRunning("bes", container)) {
      System.err.println("error: container \"" + container + "\" not found (is it running?)");
      System.exit(1);
    }
    int rc = 0;
    for (int i = 0; i < archives.size(); i++) {
      File archive = new File((String)archives.get(i));
      if (verb.equals("unload")) {
        rc |= StandInServer.undeploy("bes", container, archive.getName(), System.out);
      }
      else {
        rc |= StandInServer.deploy("bes", container, archive, null, System.out);
      }
    }
    if (list) {
      StandInServer.list("bes", container, null, System.out);
    }
    System.exit(rc);
  }
}
