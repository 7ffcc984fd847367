/*
 * Tomcat 6's embedded Catalina (org.apache.tomcat:catalina 6.0.53) as the servlet container of
 * the stand-in Tomcat start programs: see ServletContainer, which loads this class in Catalina's
 * own class loader.
 */
package standin.webserver;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.Wrapper;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.loader.WebappClassLoader;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.Embedded;

public class Catalina
{
  /** See ServletContainer.launch. */
  public static Runnable start(int port, ClassLoader webapps, String[][] contexts) throws Exception
  {
    final Embedded embedded = new Embedded();
    Engine engine = embedded.createEngine();
    engine.setName("Standalone");
    engine.setDefaultHost("localhost");
    Host host = embedded.createHost("localhost", System.getProperty("java.io.tmpdir"));
    engine.addChild(host);
    for (int i = 0; i < contexts.length; i++) {
      Context context = embedded.createContext(contexts[i][0], contexts[i][1]);
      WebappLoader loader = new WebappLoader(webapps);
      loader.setLoaderClass(Loader.class.getName());
      context.setLoader(loader);
      ((StandardContext)context).setWorkDir(contexts[i][2]);
      // What the server's own web.xml declares: the files of the context for any other path.
      Wrapper files = context.createWrapper();
      files.setName("default");
      files.setServletClass("org.apache.catalina.servlets.DefaultServlet");
      context.addChild(files);
      context.addServletMapping("/", "default");
      host.addChild(context);
    }
    embedded.addEngine(engine);
    embedded.addConnector(embedded.createConnector((String)null, port, false));
    embedded.start();
    return new Runnable() {
      public void run() {
        try {
          embedded.stop();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    };
  }

  /**
   * The web applications' class loader: the Java classes come first from the platform's loader,
   * not from the class path of the server's JVM, which also holds the applications' classes and
   * an older Servlet API.
   */
  public static class Loader extends WebappClassLoader
  {
    public Loader(ClassLoader parent)
    {
      super(parent);
      system = ClassLoader.getPlatformClassLoader();
    }
  }
}
