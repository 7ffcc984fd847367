/*
 * Plain stand-in for JBuilder's iPlanet EJB compiler tool (IASAppServerEjbCompiler, run in a child
 * JVM on the iPlanet Application Server 6.0 classpath, where it drives that commercial server's
 * ejbc, which can't be had). "(-sf|-sl|-cmp|-bmp) <output folder> <home> <remote> <bean name>": it
 * checks on its classpath that home and remote are interfaces and that the home declares a
 * create or finder method, and creates the output folder. It generates no stubs or skeletons.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet.iastools;

import java.io.File;
import java.lang.reflect.Method;

public class IASAppServerEjbCompiler {

  public static void main(String[] args) {
    if (args.length < 5) {
      System.err.println("usage: IASAppServerEjbCompiler (-sf|-sl|-cmp|-bmp) <output dir> <home> <remote> <bean name>");
      System.exit(1);
    }
    int n = args.length;
    String kind = args[n - 5];
    String outDir = args[n - 4];
    String home = args[n - 3];
    String remote = args[n - 2];
    String bean = args[n - 1];
    int rc = 0;
    try {
      Class homeClass = Class.forName(home);
      Class remoteClass = Class.forName(remote);
      if (!homeClass.isInterface() || !remoteClass.isInterface()) {
        System.err.println(bean + ": home " + home + " and remote " + remote + " must be interfaces");
        rc = 1;
      }
      boolean creates = false;
      Method[] methods = homeClass.getMethods();
      for (int i = 0; i < methods.length; i++) {
        String name = methods[i].getName();
        creates |= name.startsWith("create") || name.startsWith("find");
      }
      if (!creates) {
        System.err.println(bean + ": home " + home + " declares no create or finder method");
        rc = 1;
      }
    }
    catch (ClassNotFoundException | LinkageError e) {
      System.err.println(bean + ": class not found: " + e.getMessage());
      rc = 1;
    }
    new File(outDir).mkdirs();
    if (rc == 0) {
      System.out.println("ejbc (stand-in) " + kind + " " + bean + ": " + home + ", " + remote + " checked");
    }
    System.exit(rc);
  }
}
