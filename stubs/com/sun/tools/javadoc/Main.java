/*
 * Stand-in for com.sun.tools.javadoc.Main of JDK 1.3's lib/tools.jar, which later JDKs don't
 * carry: the javadoc launcher that the IDE's Javadoc node runs in a child JVM. It hands the
 * arguments on to this JDK's own javadoc tool; JDK 1.3's standard doclet is this JDK's default
 * one, so naming it (and its doclet path) is left out.
 */
package com.sun.tools.javadoc;

import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

public class Main
{
  private static final String STANDARD = "com.sun.tools.doclets.standard.Standard";

  public static void main(String[] args)
  {
    List options = new ArrayList();
    boolean standard = false;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-doclet") && i + 1 < args.length && args[i + 1].equals(STANDARD)) {
        standard = true;
        i++;
      }
      else
        options.add(args[i]);
    }
    int at = options.indexOf("-docletpath");
    if (standard && at >= 0 && at + 1 < options.size()) {
      options.remove(at + 1);
      options.remove(at);
    }
    System.exit(ToolProvider.getSystemDocumentationTool().run(null, null, null, (String[])options.toArray(new String[options.size()])));
  }
}
