/*
 * Plain stand-in for org.apache.tomcat.startup.Tomcat, the start program of Tomcat 3.1 and 3.2,
 * which no registry serves. It reads the server.xml named by -config and hands its Contexts (path,
 * docBase, and a work folder under the ContextManager's workDir) and the port of the
 * HttpConnectionHandler connector on to Tomcat 6's Catalina (standin.webserver.ServletContainer),
 * with the jars of the install folder's lib, and stops it when the AJP12 shutdown packet (254, 15)
 * arrives on the port of the Ajp12ConnectionHandler connector. -stop sends that packet, as
 * Tomcat 3 does.
 */
package org.apache.tomcat.startup;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.webserver.ServletContainer;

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
    String workDir = ((Element) server.getElementsByTagName("ContextManager").item(0)).getAttribute("workDir");
    NodeList contexts = server.getElementsByTagName("Context");
    String[][] apps = new String[contexts.getLength()][];
    for (int i = 0; i < apps.length; i++) {
      Element c = (Element) contexts.item(i);
      apps[i] = new String[] {c.getAttribute("path"), c.getAttribute("docBase"), workDir + "/localhost_" + httpPort + c.getAttribute("path")};
    }
    ServerSocket control = new ServerSocket(ajpPort, 1, InetAddress.getLoopbackAddress());
    // The install folder holds lib/webserver.jar.
    File home = new File(Tomcat.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile().getParentFile();
    Runnable container = ServletContainer.launch(home, new String[] {"lib"}, httpPort, apps);
    System.out.println("Stand-in for Tomcat 3 started on port " + httpPort);
    while (true) {
      Socket s = control.accept();
      InputStream in = s.getInputStream();
      boolean shutdown = in.read() == 254 && in.read() == 15;
      s.close();
      if (shutdown)
        break;
    }
    container.run();
    control.close();
    System.out.println("Stand-in for Tomcat 3 stopped");
  }
}
