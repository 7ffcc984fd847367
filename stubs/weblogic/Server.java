/*
 * Plain stand-in for weblogic.Server, the start program of WebLogic 5.1 and 6.0, which can't be
 * had. It is not an application server: it runs as a stand-in server of the registry of
 * standin.appserver.StandInServer (vendor "weblogic", server weblogic.Name, else "myserver"),
 * deploying the archives of weblogic.ejb.deploy first, serves the static files of the web
 * applications configured for it, answers JSPs and servlets with 501, and stops on the SHUTDOWN
 * command of the weblogic.Admin stand-in when the system password matches, or on a stop request
 * of the registry. WebLogic 5.1 is configured by the system properties (or weblogic.properties in
 * weblogic.system.home) weblogic.system.listenPort, weblogic.httpd.webApp.NAME (served at /NAME)
 * and weblogic.httpd.defaultWebApp (also served at /), the password being weblogic.password.system of
 * weblogic.properties; WebLogic 6.0 by config/DOMAIN/config.xml in the working directory (the
 * Server's ListenPort, the WebAppComponents of each Application, the WebServer's DefaultWebApp
 * served at /), the password given by weblogic.management.password. The port is 7001 when none
 * is configured.
 */
package weblogic;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.appserver.StandInServer;

public class Server
{
  public static void main(String[] args) throws Exception
  {
    final String name = System.getProperty("weblogic.Name", "myserver");
    Properties props = new Properties();
    File propsFile = new File(System.getProperty("weblogic.system.home", "."), "weblogic.properties");
    if (propsFile.isFile()) {
      InputStream in = new FileInputStream(propsFile);
      props.load(in);
      in.close();
    }
    props.putAll(System.getProperties());
    File config = new File("config/" + System.getProperty("weblogic.Domain", "mydomain"), "config.xml");
    Element domain = props.getProperty("weblogic.system.listenPort") == null && config.isFile() ?
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config).getDocumentElement() : null;
    // Only the first Server element is read, whatever weblogic.Name says, whereas a WebLogic 6.0
    // domain can list several servers and starts the one named.
    Element server = domain != null ? (Element) domain.getElementsByTagName("Server").item(0) : null;
    int port = Integer.parseInt(server != null ? server.getAttribute("ListenPort") :
                                props.getProperty("weblogic.system.listenPort", "7001"));
    HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
    String password;
    if (server == null) {
      password = props.getProperty("weblogic.password.system");
      String defaultWebApp = props.getProperty("weblogic.httpd.defaultWebApp");
      for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
        String property = (String) e.nextElement();
        if (property.startsWith("weblogic.httpd.webApp."))
          serve(http, "/" + property.substring("weblogic.httpd.webApp.".length()), props.getProperty(property));
      }
      if (defaultWebApp != null)
        serve(http, "", defaultWebApp);
    }
    else {
      password = System.getProperty("weblogic.management.password");
      NodeList webServers = server.getElementsByTagName("WebServer");
      String defaultWebApp = webServers.getLength() > 0 ? ((Element) webServers.item(0)).getAttribute("DefaultWebApp") : "";
      NodeList applications = domain.getElementsByTagName("Application");
      for (int i = 0; i < applications.getLength(); i++) {
        Element application = (Element) applications.item(i);
        File path = new File(application.getAttribute("Path"));
        NodeList webApps = application.getElementsByTagName("WebAppComponent");
        for (int j = 0; j < webApps.getLength(); j++) {
          Element webApp = (Element) webApps.item(j);
          String webAppName = webApp.getAttribute("Name");
          serve(http, webAppName.equals(defaultWebApp) ? "" : "/" + webAppName,
                new File(path, webApp.getAttribute("URI")).getPath());
        }
      }
    }
    final String systemPassword = password;
    http.createContext("/weblogic.Admin", new HttpHandler() {
      public void handle(HttpExchange exchange) throws java.io.IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String given = auth == null ? "" : new String(Base64.getDecoder().decode(auth.substring(auth.indexOf(' ') + 1)), "UTF-8");
        // Only the user name system is accepted, and with no password configured every request is,
        // whereas WebLogic authenticates the administrative user it is given.
        boolean ok = systemPassword == null || given.equals("system:" + systemPassword);
        byte[] body = (ok ? "SHUTDOWN" : "Wrong user or password").getBytes();
        exchange.sendResponseHeaders(ok ? 200 : 401, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
        if (ok)
          new Thread() {
            public void run() {
              StandInServer.stop("weblogic", name, "WebLogic", System.out);
            }
          }.start();
      }
    });
    http.start();
    System.out.println("Stand-in for WebLogic listening on port " + port);
    String deploy = props.getProperty("weblogic.ejb.deploy", "");
    int rc = StandInServer.run("weblogic", name, "WebLogic",
        deploy.trim().length() > 0 ? new ArrayList(Arrays.asList(deploy.split(","))) : new ArrayList(), System.out);
    http.stop(0);
    System.exit(rc);
  }

  /** Serves the files under docBase at the context path. */
  static void serve(HttpServer http, final String path, final String docBase)
  {
    http.createContext(path.length() == 0 ? "/" : path, new HttpHandler() {
      public void handle(HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring(path.length());
        File file = new File(docBase, name);
        if (file.isDirectory())
          file = new File(file, "index.html");
        int status = name.endsWith(".jsp") ? 501 : file.isFile() && !name.contains("..") ? 200 : 404;
        byte[] body = status == 501 ? "JSPs and servlets are not run by this stand-in".getBytes() :
            status == 404 ? "Not found".getBytes() : null;
        if (body == null) {
          String type = URLConnection.guessContentTypeFromName(file.getName());
          exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
          exchange.sendResponseHeaders(200, file.length());
          InputStream in = new FileInputStream(file);
          in.transferTo(exchange.getResponseBody());
          in.close();
        }
        else {
          exchange.sendResponseHeaders(status, body.length);
          exchange.getResponseBody().write(body);
        }
        exchange.close();
      }
    });
  }
}
