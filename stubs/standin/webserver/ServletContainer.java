/*
 * The servlet container behind the plain stand-ins for the start programs of Tomcat 3.1/3.2
 * (org.apache.tomcat.startup.Tomcat) and 4.0 (org.apache.catalina.startup.Bootstrap): it hands on
 * to Tomcat 6's Catalina (org.apache.tomcat:catalina 6.0.53), which the install folders of
 * make-webserver-home.sh carry in server/lib. The web applications' own classes, the IDE's glue
 * and the JSP compiler of the install folder (Jasper 4.0.4) come from the class path and the
 * server's library folders, above Catalina's own class loader, so that they run on its Servlet API.
 * This class runs in the start program's class loader, Catalina in a loader of its own.
 */
package standin.webserver;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ServletContainer
{
  /**
   * Starts Catalina from home/server/lib on the port with the contexts, each {path, docBase,
   * workDir}; the web applications' classes come from the class path and the jars in the folders
   * libDirs of home. Returns what stops it.
   */
  public static Runnable launch(File home, String[] libDirs, int port, String[][] contexts) throws Exception
  {
    ClassLoader catalina = new URLClassLoader(jars(new File(home, "server/lib"), new ArrayList()),
                                              ClassLoader.getPlatformClassLoader());
    List urls = new ArrayList();
    for (StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator); st.hasMoreTokens(); )
      urls.add(new File(st.nextToken()).toURI().toURL());
    for (int i = 0; i < libDirs.length; i++)
      jars(new File(home, libDirs[i]), urls);
    ClassLoader webapps = new URLClassLoader((URL[])urls.toArray(new URL[urls.size()]), catalina);
    Thread.currentThread().setContextClassLoader(catalina);
    return (Runnable)catalina.loadClass(Catalina.class.getName()).getMethod("start",
        new Class[] {int.class, ClassLoader.class, String[][].class}).invoke(null, new Object[] {new Integer(port), webapps, contexts});
  }

  /** Adds the jars of dir to urls; returns them. */
  static URL[] jars(File dir, List urls) throws Exception
  {
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++)
      if (files[i].getName().endsWith(".jar"))
        urls.add(files[i].toURI().toURL());
    return (URL[])urls.toArray(new URL[urls.size()]);
  }
}
