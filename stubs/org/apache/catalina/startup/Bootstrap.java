/*
 * Plain stand-in for org.apache.catalina.startup.Bootstrap, the start program of Tomcat 4.0, which
 * no registry serves. It reads the server.xml named by -config and hands its Contexts (path,
 * docBase, workDir) and the Connector's port on to Tomcat 6's Catalina (standin.webserver.
 * ServletContainer), with the jars of the install folder's common/lib and lib, and stops it when
 * the shutdown string of the Server element arrives on the Server's port. "stop" sends that
 * string, as Tomcat does.
 */
package org.apache.catalina.startup;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.webserver.ServletContainer;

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
    // A relative -config path is resolved against the working folder here, while Tomcat resolves
    // it against catalina.base.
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
    NodeList contexts = server.getElementsByTagName("Context");
    String[][] apps = new String[contexts.getLength()][];
    for (int i = 0; i < apps.length; i++) {
      Element c = (Element) contexts.item(i);
      apps[i] = new String[] {c.getAttribute("path"), c.getAttribute("docBase"), c.getAttribute("workDir")};
    }
    ServerSocket control = new ServerSocket(shutdownPort, 1, InetAddress.getLoopbackAddress());
    // The install folder holds bin/bootstrap.jar.
    File home = new File(Bootstrap.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile().getParentFile();
    Runnable container = ServletContainer.launch(home, new String[] {"common/lib", "lib"},
                                                 Integer.parseInt(connector.getAttribute("port")), apps);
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
    container.run();
    control.close();
    System.out.println("Stand-in for Tomcat 4.0 stopped");
  }
}
