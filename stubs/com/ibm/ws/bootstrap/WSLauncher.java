/*
 * Plain stand-in for the IBM WebSphere 4.0 bootstrap launcher (com.ibm.ws.bootstrap.WSLauncher of
 * lib/bootstrap.jar), part of a commercial server that can't be had. Like the real one it runs the
 * main class named by its first argument with the remaining arguments (the stand-ins
 * com.ibm.ejs.sm.server.AdminServer and com.ibm.ws.runtime.StandardServer).
 */
package com.ibm.ws.bootstrap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WSLauncher {

  public static void main(String[] args) throws Throwable {
    if (args.length == 0) {
      System.err.println("usage: WSLauncher <main class> [arguments]");
      System.exit(1);
    }
    String[] rest = new String[args.length - 1];
    System.arraycopy(args, 1, rest, 0, rest.length);
    Method main = Class.forName(args[0]).getMethod("main", new Class[] {String[].class});
    try {
      main.invoke(null, new Object[] {rest});
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }
}
