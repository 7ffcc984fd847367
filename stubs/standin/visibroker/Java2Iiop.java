/*
 * Plain stand-in for VisiBroker's java2iiop (bin/java2iiop, a commercial program that can't be
 * had). "java2iiop [-VBJclasspath <path>] [options] <class>...": it checks that each named class
 * is a remote interface on that classpath and generates no IIOP stubs (a warning says so).
 */
package standin.visibroker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Java2Iiop {

  public static void main(String[] args) throws Exception {
    String classpath = "";
    List classes = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-VBJclasspath") && i + 1 < args.length) {
        classpath = args[++i];
      }
      else if (args[i].startsWith("-VBJclasspath ")) {
        classpath = args[i].substring("-VBJclasspath ".length()).trim();
      }
      else if (args[i].equals("-root_dir") || args[i].equals("-package")) {
        i++;
      }
      else if (!args[i].startsWith("-")) {
        classes.add(args[i]);
      }
    }
    if (classpath.length() > 1 && classpath.startsWith("\"") && classpath.endsWith("\"")) {
      classpath = classpath.substring(1, classpath.length() - 1);
    }
    List urls = new ArrayList();
    for (StringTokenizer t = new StringTokenizer(classpath, File.pathSeparator); t.hasMoreTokens(); ) {
      urls.add(new File(t.nextToken()).toURI().toURL());
    }
    ClassLoader loader = new URLClassLoader((URL[])urls.toArray(new URL[urls.size()]), Java2Iiop.class.getClassLoader());
    int rc = 0;
    for (int i = 0; i < classes.size(); i++) {
      String name = (String)classes.get(i);
      try {
        Class type = Class.forName(name, false, loader);
        if (!type.isInterface() || !java.rmi.Remote.class.isAssignableFrom(type)) {
          System.err.println(name + ": not a remote interface");
          rc = 1;
        }
      }
      catch (ClassNotFoundException | LinkageError e) {
        System.err.println(name + ": class not found");
        rc = 1;
      }
    }
    System.err.println("java2iiop (stand-in): no VisiBroker here, no IIOP stubs generated");
    System.exit(rc);
  }
}
