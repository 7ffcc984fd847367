/*
 * Plain stand-in for org.apache.tomcat.startup.Tomcat, the start program of Tomcat 3.1 and 3.2,
 * which no registry serves. It is not a servlet container: it reads the server.xml named by
 * -config, serves the static files of each Context (path, docBase) on the port of the
 * HttpConnectionHandler connector, answers JSPs and servlets with 501, and stops when the AJP12
 * shutdown packet (254, 15) arrives on the port of the Ajp12ConnectionHandler connector.
 * -stop sends that packet, as Tomcat 3 does.
 */
package org.apache.tomcat.startup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Tomcat
{
  public static void main(String[] args) throws Exception
  {
    String config = "conf/server.xml";
    boolean stop = false;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-config") && i + 1 < args.length)
        config = args[++i].replace("\"", "");
      else if (args[i].equals("-stop"))
        stop = true;
    }
    Element server = DocumentBuilderFactory.newInstance().newDocumentBuilder().
        parse(new File(config)).getDocumentElement();
    int httpPort = -1, ajpPort = -1;
    NodeList connectors = server.getElementsByTagName("Connector");
    for (int i = 0; i < connectors.getLength(); i++) {
      String handler = null, port = null;
      NodeList parameters = ((Element) connectors.item(i)).getElementsByTagName("Parameter");
      for (int j = 0; j < parameters.getLength(); j++) {
        Element p = (Element) parameters.item(j);
        if (p.getAttribute("name").equals("handler"))
          handler = p.getAttribute("value");
        else if (p.getAttribute("name").equals("port"))
          port = p.getAttribute("value");
      }
      if (handler != null && port != null && handler.endsWith("HttpConnectionHandler"))
        httpPort = Integer.parseInt(port);
      else if (handler != null && port != null && handler.endsWith("Ajp12ConnectionHandler"))
        ajpPort = Integer.parseInt(port);
    }
    if (stop) {
      Socket s = new Socket(InetAddress.getLoopbackAddress(), ajpPort);
      s.getOutputStream().write(new byte[] {(byte) 254, 15});
      s.close();
      return;
    }
    HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
    NodeList contexts = server.getElementsByTagName("Context");
    for (int i = 0; i < contexts.getLength(); i++) {
      Element c = (Element) contexts.item(i);
      serve(http, c.getAttribute("path"), c.getAttribute("docBase"));
    }
    ServerSocket control = new ServerSocket(ajpPort, 1, InetAddress.getLoopbackAddress());
    http.start();
    System.out.println("Stand-in for Tomcat 3 started on port " + httpPort);
    while (true) {
      Socket s = control.accept();
      InputStream in = s.getInputStream();
      boolean shutdown = in.read() == 254 && in.read() == 15;
      s.close();
      if (shutdown)
        break;
    }
    http.stop(0);
    control.close();
    System.out.println("Stand-in for Tomcat 3 stopped");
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
