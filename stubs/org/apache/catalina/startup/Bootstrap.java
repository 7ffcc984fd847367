/*
 * Plain stand-in for org.apache.catalina.startup.Bootstrap, the start program of Tomcat 4.0, which
 * no registry serves. It is not a servlet container: it reads the server.xml named by -config,
 * serves the static files of each Context (path, docBase) on the Connector's port, answers JSPs
 * and servlets with 501, and stops when the shutdown string of the Server element arrives on the
 * Server's port. "stop" sends that string, as Tomcat does.
 */
package org.apache.catalina.startup;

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

public final class Bootstrap
{
  public static void main(String[] args) throws Exception
  {
    String config = "conf/server.xml";
    boolean stop = false;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-config") && i + 1 < args.length)
        config = args[++i].replace("\"", "");
      else if (args[i].equals("stop"))
        stop = true;
    }
    Element server = DocumentBuilderFactory.newInstance().newDocumentBuilder().
        parse(new File(config)).getDocumentElement();
    int shutdownPort = Integer.parseInt(server.getAttribute("port"));
    String shutdown = server.getAttribute("shutdown");
    if (stop) {
      Socket s = new Socket(InetAddress.getLoopbackAddress(), shutdownPort);
      s.getOutputStream().write(shutdown.getBytes("US-ASCII"));
      s.close();
      return;
    }
    Element connector = (Element) server.getElementsByTagName("Connector").item(0);
    HttpServer http = HttpServer.create(new InetSocketAddress(Integer.parseInt(connector.getAttribute("port"))), 0);
    NodeList contexts = server.getElementsByTagName("Context");
    for (int i = 0; i < contexts.getLength(); i++) {
      Element c = (Element) contexts.item(i);
      serve(http, c.getAttribute("path"), c.getAttribute("docBase"));
    }
    ServerSocket control = new ServerSocket(shutdownPort, 1, InetAddress.getLoopbackAddress());
    http.start();
    System.out.println("Stand-in for Tomcat 4.0 started on port " + connector.getAttribute("port"));
    while (true) {
      Socket s = control.accept();
      InputStream in = s.getInputStream();
      StringBuffer received = new StringBuffer();
      for (int ch; received.length() < shutdown.length() && (ch = in.read()) >= 0; )
        received.append((char) ch);
      s.close();
      if (received.toString().equals(shutdown))
        break;
    }
    http.stop(0);
    control.close();
    System.out.println("Stand-in for Tomcat 4.0 stopped");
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
