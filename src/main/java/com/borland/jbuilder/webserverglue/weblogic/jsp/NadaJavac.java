package com.borland.jbuilder.webserverglue.weblogic.jsp;

import java.io.OutputStream;

/**
 * The Java compiler class given to weblogic.jspc by -compilerclass: it compiles nothing, so jspc
 * leaves only the generated Java source, which the IDE compiles itself.
 */
public class NadaJavac {
  public NadaJavac(OutputStream out, String program) {
  }

  /**
   * Ignores its arguments and always returns true, and writes no class files.
   */
  public boolean compile(String[] args) {
    return true;
  }
}
