/*
 * Plain stand-in for the IBM WebSphere 3.5 Advanced Edition configuration tool
 * (com.ibm.websphere.xmlconfig.XMLConfig), a commercial program that can't be had.
 * "-adminNodeName <node> (-import <file.xml> | -export <file.xml> [-partial <file.xml>])": import
 * carries out the <ejb> elements of a websphere-sa-config document (create/update deploy the
 * <jar-file>, delete undeploys it, start/stop are reported) on the stand-in registry of the
 * running stand-in admin server (see com.ibm.ejs.sm.server.AdminServer); export writes the
 * deployed beans back as a websphere-sa-config document (node, application-server and container
 * named as in the -partial file).
 */
package com.ibm.websphere.xmlconfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.appserver.StandInServer;

public class XMLConfig {

  public static void main(String[] args) {
    String node = StandInServer.option(args, "-adminNodeName");
    String importFile = StandInServer.option(args, "-import");
    String exportFile = StandInServer.option(args, "-export");
    if (!StandInServer.isRunning("websphere", "default")) {
      System.err.println("error: cannot reach the admin server of node " + node + " (is it running?)");
      System.exit(1);
    }
    try {
      if (importFile != null) {
        System.exit(importConfig(StandInServer.parse(new File(importFile))));
      }
      else if (exportFile != null) {
        String partial = StandInServer.option(args, "-partial");
        exportConfig(new File(exportFile), node, partial == null ? null : StandInServer.parse(new File(partial)));
        System.out.println("Exported the configuration to " + exportFile);
        System.exit(0);
      }
      System.err.println("usage: XMLConfig -adminNodeName <node> (-import <file> | -export <file> [-partial <file>])");
      System.exit(1);
    }
    catch (Exception e) {
      System.err.println("error: " + e.getMessage());
      System.exit(1);
    }
  }

  private static int importConfig(Document doc) {
    int rc = 0;
    Set done = new HashSet();
    NodeList ejbs = doc.getElementsByTagName("ejb");
    for (int i = 0; i < ejbs.getLength(); i++) {
      Element ejb = (Element)ejbs.item(i);
      String action = ejb.getAttribute("action");
      String name = ejb.getAttribute("name");
      NodeList jars = ejb.getElementsByTagName("jar-file");
      String jar = jars.getLength() == 0 ? null : jars.item(0).getTextContent().trim();
      if (("create".equals(action) || "update".equals(action)) && jar != null) {
        if (done.add("deploy " + jar)) {
          rc |= StandInServer.deploy("websphere", "default", new File(jar), null, System.out);
        }
      }
      else if ("delete".equals(action) && jar != null) {
        if (done.add("delete " + jar)) {
          rc |= StandInServer.undeploy("websphere", "default", new File(jar).getName(), System.out);
        }
      }
      else {
        System.out.println("ejb " + name + ": " + action);
      }
    }
    String[] levels = {"application-server", "container"};
    for (int k = 0; k < levels.length; k++) {
      NodeList list = doc.getElementsByTagName(levels[k]);
      for (int i = 0; i < list.getLength(); i++) {
        String action = ((Element)list.item(i)).getAttribute("action");
        if ("start".equals(action) || "stop".equals(action)) {
          System.out.println(levels[k] + " " + ((Element)list.item(i)).getAttribute("name") + ": " + action);
        }
      }
    }
    return rc;
  }

  private static void exportConfig(File file, String node, Document partial) throws Exception {
    String appServer = attribute(partial, "application-server", "Default Server");
    String container = attribute(partial, "container", "Default Container");
    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
    try {
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<websphere-sa-config>");
      out.println("  <node name=\"" + escape(node) + "\" action=\"locate\">");
      out.println("    <application-server name=\"" + escape(appServer) + "\" action=\"locate\">");
      out.println("      <container name=\"" + escape(container) + "\" action=\"locate\">");
      File[] files = StandInServer.deployed("websphere", "default");
      for (int i = 0; i < files.length; i++) {
        List beans = StandInServer.beanNames(files[i]);
        for (int j = 0; j < beans.size(); j++) {
          out.println("        <ejb name=\"" + escape((String)beans.get(j)) + "\" action=\"locate\">");
          out.println("          <jar-file>" + escape(files[i].getPath()) + "</jar-file>");
          out.println("        </ejb>");
        }
      }
      out.println("      </container>");
      out.println("    </application-server>");
      out.println("  </node>");
      out.println("</websphere-sa-config>");
    }
    finally {
      out.close();
    }
  }

  private static String attribute(Document doc, String tag, String otherwise) {
    NodeList list = doc == null ? null : doc.getElementsByTagName(tag);
    if (list == null || list.getLength() == 0) {
      return otherwise;
    }
    String name = ((Element)list.item(0)).getAttribute("name");
    return name.length() == 0 ? otherwise : name;
  }

  private static String escape(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
