/*
 * Stand-in for sun.tools.javac.Main of JDK 1.3's lib/tools.jar, which later JDKs don't carry: the
 * Java compiler that Jasper's SunJavaCompiler calls in the server's JVM to compile the JSPs of a
 * Tomcat 3.2 run (the IDE puts the JDK's tools.jar on the run's class path). It hands the
 * arguments on to this JDK's own javac.
 */
package sun.tools.javac;

import java.io.OutputStream;

import javax.tools.ToolProvider;

/**
 * The program name is ignored here, whereas JDK 1.3's compiler printed it at the start of its
 * messages.
 */
public class Main
{
  private final OutputStream out;

  public Main(OutputStream out, String program)
  {
    this.out = out;
  }

  /** Compiles as javac does with the arguments; true when it succeeds. */
  public boolean compile(String[] args)
  {
    return ToolProvider.getSystemJavaCompiler().run(null, out, out, args) == 0;
  }
}
