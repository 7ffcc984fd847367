package com.borland.jbuilder.web;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;

import java.util.Map;

/**
 * Various routines to remove unneeded deployment descriptor settings.
 */
public class PruneWebXml {
  /** Removes the *.jsp servlet mapping that uses the JasperSunJavaCompiler plugin. */
  public static void pruneDebugJsp(ContextDescriptor cd) {
    ServletDescriptor sd = cd.findServletMapping("*.jsp");
    if (sd != null) {
      Map envMap = sd.getInitParameters();
      // Constant-first equals keeps a missing plugin entry from failing, but envMap itself must
      // not be null.
      if ("com.borland.jbuilder.webserverglue.tomcat.jsp.JasperSunJavaCompiler".equals(envMap.get("jspCompilerPlugin")))
        cd.deleteServlet(sd);
    }
  }

  /** Removes the *.shtml servlet mapping that uses the ShtmlLoader servlet. */
  public static void pruneShtmlLoader(ContextDescriptor cd) {
    ServletDescriptor sd = cd.findServletMapping("*.shtml");
    if (sd != null) {
      String sc = sd.getServletClass();
      // startsWith also matches servlet classes whose names only begin with the ShtmlLoader name.
      if (sc != null && sc.startsWith("com.borland.jbuilder.webserverglue.shtml.ShtmlLoader"))
        cd.deleteServlet(sd);
    }
  }

  private PruneWebXml() {
  }
}
