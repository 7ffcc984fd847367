/*
 * Plain stand-in for the Borland Enterprise Server shutdown tool (com.inprise.ejb.util.Shutdown),
 * a commercial program that can't be had: "Shutdown [<container>]" stops the running stand-in
 * container of that name (see com.inprise.ejb.Container).
 */
package com.inprise.ejb.util;

import com.inprise.ejb.Container;
import standin.appserver.StandInServer;

public class Shutdown {

  public static void main(String[] args) {
    String name = args.length > 0 && args[0].length() > 0 ? Container.containerName(args[0]) : "standard";
    System.exit(StandInServer.stop("bes", name, "Shutdown", System.out));
  }
}
