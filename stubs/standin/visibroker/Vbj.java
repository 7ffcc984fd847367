/*
 * Plain stand-in for VisiBroker's "vbj" launcher (bin/vbj of a VisiBroker or Borland Enterprise
 * Server install, a commercial program that can't be had). "vbj [-Dname=value]... [-VBJclasspath
 * <path>] [-VBJprop name=value]... <class> [args]": like the real one it runs the class in a JVM
 * with those properties and classpath, but unlike it adds no ORB: the VisiBroker ORB stand-in
 * (com.inprise.vbroker.orb.ORB, glassfish's ORB) is the home's lib/vbjorb.jar, with the jars it
 * names beside it, and the classpath given must hold it. Run through the bin/vbj script that
 * standin/make-home.sh writes.
 */
package standin.visibroker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Vbj {

  public static void main(String[] args) throws Exception {
    List command = new ArrayList();
    command.add(new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath());
    String classpath = System.getenv("CLASSPATH");
    int i = 0;
    for (; i < args.length; i++) {
      String arg = args[i];
      if (arg.equals("-VBJclasspath") && i + 1 < args.length) {
        classpath = args[++i];
      }
      else if (arg.equals("-VBJprop") && i + 1 < args.length) {
        command.add("-D" + args[++i]);
      }
      else if (arg.startsWith("-D") || arg.startsWith("-X") || arg.startsWith("-J")) {
        command.add(arg.startsWith("-J") ? arg.substring(2) : arg);
      }
      else if (arg.startsWith("-VBJ")) {
        // other launcher options have no meaning here
      }
      else {
        break;
      }
    }
    if (i >= args.length) {
      System.err.println("usage: vbj [-Dname=value] [-VBJclasspath path] <class> [args]");
      System.exit(1);
    }
    if (classpath != null && classpath.length() > 0) {
      command.add("-cp");
      command.add(classpath);
    }
    for (; i < args.length; i++) {
      command.add(args[i]);
    }
    Process process = new ProcessBuilder(command).inheritIO().start();
    System.exit(process.waitFor());
  }
}
