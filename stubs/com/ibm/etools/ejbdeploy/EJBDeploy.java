/*
 * Plain stand-in for the IBM WebSphere 4.0 EJB deploy tool (com.ibm.etools.ejbdeploy.EJBDeploy), a
 * commercial program that can't be had. "EJBDeploy <input jar> <working folder> <output jar>
 * [options]": it checks the input EJB jar (readable, META-INF/ejb-jar.xml naming beans whose
 * classes it holds) and writes it to the output jar. It generates no deployed code.
 */
package com.ibm.etools.ejbdeploy;

import java.io.File;

import standin.appserver.StandInServer;

public class EJBDeploy {

  public static void main(String[] args) {
    if (args.length < 3) {
      System.err.println("usage: EJBDeploy <input jar> <working directory> <output jar> [options]");
      System.exit(1);
    }
    new File(args[1]).mkdirs();
    System.exit(StandInServer.checkAndCopy(new File(args[0]), new File(args[2]), "EJBDeploy", System.out));
  }
}
