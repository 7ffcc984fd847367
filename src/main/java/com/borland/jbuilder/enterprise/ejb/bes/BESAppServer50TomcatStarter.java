/*
 * Runs a project's enterprise archives on a Borland Enterprise Server partition with Tomcat and
 * stops that partition again. After construction, configure must run first: it picks the server
 * and partition names from -D VM parameters or defaults, derives the partition and properties
 * URLs, and reads the management ORB port, class loader policy and Tomcat HTTP port from the
 * partition's property files. prepare then seeds non-standard partitions from the standard
 * template, copies the built archives and JNDI definitions into the partition, and records each
 * file it newly created. cleanup deletes those recorded files. shutdown starts a separate JVM that
 * asks the partition agent to stop.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.ejb.EjbGrpPropertyPage;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.AppServerRunner;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.NativeServerStarter;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.web.tomcat.Tomcat40JspSourceBridge;
import com.borland.jbuilder.wizard.ear.ArchivingProjectNode;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.CommandTokenizer;
import com.borland.primetime.util.GeneratedFile;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class BESAppServer50TomcatStarter implements NativeServerStarter {
  public static final String JNDI_DEFS = "jndi-definitions.xml";

  // constants to reference existing partition settings and templates
  public static final String JBUILDER_PARTITION = "jbuilder";
  public static final String STANDARD_PARTITION = "standard";

  /**
   * Set by readClassLoaderPolicy; true only when the policy value is exactly "container". It picks
   * per-module deployment (EJB jars, WARs, client jars, RARs) over EARs and the message prepare
   * throws when nothing was copied.
   */
  private boolean containerClassLoader;

  // Default management ORB port, overwritten by readManagementOrbPort().
  private int managementPort = 42424;

  // URL of directory where the project's archives are deployed,
  // effectively <BES_home>/var/servers/<server>/partitions/<partition>
  private Url partitionUrl;

  // URL of directory where server's partitions .properties files are stored,
  // effectively <BES_home>/var/servers/<server>/adm/properties
  private Url admPropertiesUrl;

  // effectively <BES_home>/var/servers/<server>
  private Url serverUrl;

  // partitionName and serverName are obtained from the -D VM parameters
  private String partitionName;
  private String serverName;
  
  /**
   * Built once in configure; vmParam appends " -Dname=value" here for each name it did not find.
   */
  private String vmParameters = "";
  /**
   * Tokenized once from vmParameters in configure, so entries vmParam appends later are not in
   * this array.
   */
  private String[] vmTokens;

  private JspSourceBridge jspSourceBridge;
  /**
   * Holds only deployment targets that did not exist before their copy, so cleanup removes new
   * files but leaves overwritten ones in place.
   */
  private Set createdFiles = new HashSet();

  private JBProject project;

  // points to setup class, used to get the application server's home directory
  protected BESAppServer50TomcatSetup setup;

  /**
   * Each class is loaded by name on first use through loadClass and kept here for later calls.
   */
  static Class stopperClass;
  static Class rarArchiverClass;
  static Class ejbGroupNodeClass;
  static Class earGroupNodeClass;
  static Class acJarArchiverClass; // for application client

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the inline
   * lazy-loading expressions need no try block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public void cleanup() {
    // A failed delete is skipped so the remaining files are still tried; clearing afterwards makes
    // a repeated cleanup do nothing.
    for (Iterator i=createdFiles.iterator(); i.hasNext(); ) {
      try {
        VFS.delete((Url) i.next());
      }
      catch (IOException e) {
        // ignored
      }
    }
    
    createdFiles.clear();
  }

  /*
   * Stops the partition by running BESAppServer50TomcatStopper in a separate VM.
   */
  public boolean shutdown() {
    // Stays -1 if exec or waitFor throws, so shutdown reports success only when the child process
    // exits with status 0.
    int ret = -1;

    // Java launcher of the project's JDK
    final StringBuffer javaExecutable = new StringBuffer();
    // Builds <JDK home>/bin/<launcher> from the project's JDK, not the JDK running this code.
    javaExecutable.append(project.getPaths().getJDKPathSet().getHomePath().getFile());
    javaExecutable.append(File.separatorChar);
    javaExecutable.append("bin");
    javaExecutable.append(File.separatorChar);
    javaExecutable.append(JavaProcess.getJavaLauncher());

    // Quote the class path on Windows if it contains spaces.

    String classpath = System.getProperty("java.class.path");

    // On Windows, a class path with spaces is wrapped in quotes before being passed as one exec argument.
    if (File.separatorChar == '\\' && classpath.indexOf(" ") >= 0) {
      classpath = "\"" + classpath + "\"";
    }

    try {
      // Blocks until the child exits; the null environment inherits this process's variables, and
      // the child runs in the server's bin directory.
      ret = Runtime.getRuntime().exec(
          new String[] {
          javaExecutable.toString(),
          "-classpath",
          classpath,
          stopperClass != null ? stopperClass.getName() :
          (stopperClass = loadClass("com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50TomcatStopper")).getName(),
          Integer.toString(managementPort), serverName, partitionName},
          null,
          getWorkingDir()
          ).waitFor();
    }
    catch (Exception ex) {
      // shutdown failed
    }

    return ret == 0;
  }

  /**
   * Depth-first, parent before children, and the starting node itself is included when it matches.
   */
  private void collectNodes(Node n, Class type, List result) {
    if (type.isInstance(n)) result.add(n);

    Node[] children = n.getChildren();
    for (int i = 0; i < children.length; i++) {
      collectNodes(children[i], type, result);
    }
  }

  protected List getFileNodes(Class type) {
    List result = new ArrayList();
    collectNodes(project, type, result);
    return result;
  }

  /**
   * Copies each existing archive of the given archiver type into partition/<kindSubdir>/ under its
   * own file name, e.g. app.rar becomes rars/app.rar. The count includes overwrites, but only
   * targets absent before the copy are added to artifacts.
   */
  protected int deployArchives(Set artifacts, Class nodeClass, String kindSubdir) {
    int ret = 0;
    ArchivingProjectNode nodes[] = ArchivingProjectNode.getNodes(project, nodeClass);
    for (int i = 0; i < nodes.length; i++) {
      Url sourceUrl = nodes[i].getArchiveUrl();
      if (VFS.exists(sourceUrl)) {
        Url targetUrl = partitionUrl.getRelativeUrl(kindSubdir + '/' + sourceUrl.getName());
        boolean present = VFS.exists(targetUrl);
        if (GeneratedFile.copyFile(sourceUrl, targetUrl)) {
          if (!present) artifacts.add(targetUrl);
          ret++;
        }
      }
    }
    return ret;
  }

  // Locates possible archives that are part of the current project and copies them over to the enterprise
  // partition, if exist, so appserver can read them.
  // Returns the number of copied files.

  protected int deployArchives() {
    int countFiles = 0;

    // Resets tracking so the set describes only this run; files created by an earlier run are no
    // longer recorded.
    createdFiles.clear();

//
//  EJB jars, WARs, client jars and RARs are deployed when the partition uses container class loading,
//  otherwise EARs.
//
    if (containerClassLoader) {
      List fileNodes = getFileNodes(ejbGroupNodeClass != null ? ejbGroupNodeClass :
                                    (ejbGroupNodeClass = loadClass("com.borland.jbuilder.node.EJBGRPFileNode")));
      EJBGRPFileNode nodes[] = (EJBGRPFileNode[]) fileNodes.toArray(new EJBGRPFileNode[fileNodes.size()]);

      for (int i = 0; i < nodes.length; i++) {
        // The stored jar path is resolved against the project directory before its existence is
        // checked.
        String absJarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(nodes[i]);
        Url sourceUrl = project.getProjectPath().getRelativeUrl(absJarPath);
        if (VFS.exists(sourceUrl)) {
          Url targetUrl = partitionUrl.getRelativeUrl("ejb_jars" + '/' + sourceUrl.getName());
          boolean present = VFS.exists(targetUrl);
          if (GeneratedFile.copyFile(sourceUrl, targetUrl)) {
            if (!present) createdFiles.add(targetUrl);
            countFiles++;
          }
        }
      }

      WebContextNode[] webNodes = WebContextNode.getNodes(project);
      for (int i = 0; i < webNodes.length; i++) {
        Url sourceUrl = webNodes[i].getWarUrl();
        if (VFS.exists(sourceUrl)) {
          ContextDescriptor desc = webNodes[i].getDescriptor();
          // The target name comes from the web context, not the source WAR: the default context
          // becomes wars/ROOT.war, and a context named "shop" becomes wars/shop.war.
          String warContext = desc.isDefaultContext() ? "ROOT" : desc.getContextName();
          String targetName = "wars/" + warContext + ".war";
          Url targetUrl = partitionUrl.getRelativeUrl(targetName);
          boolean present = VFS.exists(targetUrl);
          if (GeneratedFile.copyFile(sourceUrl, targetUrl)) {
            if (!present) createdFiles.add(targetUrl);
            countFiles++;
          }
        }
      }

      // Application client jars go into lib and resource adapters into rars; both counts add to
      // the total.
      countFiles += deployArchives(createdFiles,
                                   acJarArchiverClass != null ? acJarArchiverClass :
                                   (acJarArchiverClass = loadClass("com.borland.jbuilder.enterprise.appclient.AcJarArchiver")), "lib")
//
//  client jars and rars are copied into distinct directories.
//
      + deployArchives(createdFiles,
                       rarArchiverClass != null ? rarArchiverClass :
                       (rarArchiverClass = loadClass("com.borland.jbuilder.enterprise.rar.RarArchiver")), "rars");
    }
    else {
      // EARs are copied into ears/ under their own file names.
      List fileNodes = getFileNodes(earGroupNodeClass != null ? earGroupNodeClass :
                                    (earGroupNodeClass = loadClass("com.borland.jbuilder.node.EarGrpFileNode")));
      EarGrpFileNode[] earNodes = (EarGrpFileNode[]) fileNodes.toArray(new EarGrpFileNode[fileNodes.size()]);

      for (int i = 0; i < earNodes.length; i++) {
        Url sourceUrl = earNodes[i].getEarUrl();
        if (VFS.exists(sourceUrl)) {
          Url targetUrl = partitionUrl.getRelativeUrl("ears" + '/' + sourceUrl.getName());
          boolean present = VFS.exists(targetUrl);
          if (GeneratedFile.copyFile(sourceUrl, targetUrl)) {
            if (!present) createdFiles.add(targetUrl);
            countFiles++;
          }
        }
      }
    }

    return countFiles;
  }

  /**
   * Only acts when the project holds the file; otherwise any copy already in the partition stays.
   * The target is deleted first, then copied.
   */
  protected void updateJndiDefs() {
    Url sourceUrl = project.getProjectPath().getRelativeUrl(JNDI_DEFS);

    if (VFS.exists(sourceUrl)) {
      File targetFile = partitionUrl.getRelativeUrl(JNDI_DEFS).getFileObject();
      targetFile.delete();
      GeneratedFile.copyFile(sourceUrl, targetFile);
    }
  }

  /**
   * Seeds the partition directory and its adm properties from the server's standard defaults, so
   * the named partition has the layout and property files the read methods expect.
   */
  protected void validateJBuilderPartition() {
    Url fromUrl = setup.appServer.getHomeDirectory().getRelativeUrl("var/defaults/partitions/" + STANDARD_PARTITION);
    GeneratedFile.copyDir(fromUrl, partitionUrl);

    Url propFromUrl = setup.appServer.getHomeDirectory().getRelativeUrl("var/defaults/adm/properties/partitions/" + STANDARD_PARTITION);
    Url propToUrl = admPropertiesUrl.getRelativeUrl("partitions/" + partitionName);
    GeneratedFile.copyDir(propFromUrl, propToUrl);
  }

  public void prepare() {
    // Any partition name other than "standard", ignoring case, gets the template copied on each
    // prepare.
    if (!STANDARD_PARTITION.equalsIgnoreCase(partitionName)) {
      validateJBuilderPartition();
    }

    // With no archive copied, preparation stops with IllegalStateException before the JNDI
    // definitions are updated.
    if (deployArchives() == 0) {
      throw new IllegalStateException(containerClassLoader ? BESAppServer50TomcatSetup.displayName :
                                      BESAppServer50TomcatSetup.tomcatHomeSubdir);
    }

    updateJndiDefs();
  }

  public JspSourceBridge getJspSourceBridge() {
    return jspSourceBridge;
  }

  /**
   * Resolves to <server home>/bin; also used as the executable home and the stopper's working
   * directory.
   */
  public File getWorkingDir() {
    return setup.appServer.getHomeDirectory().getRelativeUrl("bin").getFileObject();
  }

  public String getArguments() {
    // For server "srv1" and partition "standard" this yields "-server srv1 -partition standard".
    return new StringBuffer("-server ").append(serverName).append(" -partition ").append(partitionName).toString();
  }

  public String getMainClass() {
    return "";
  }
  
  public String getVMParameters() {
    return "";
  }

  /**
   * Returns the first entry under var/servers, in the order VFS lists them, that contains an adm
   * directory, or "" when none does.
   */
  protected String getDefaultServerName() {
    Url servers = setup.appServer.getHomeDirectory().getRelativeUrl("var/servers");
    Url[] children = VFS.getChildren(servers, 1);
//
//  Find the first server that has an adm directory:
//
    for (int i = 0; i < children.length; i++) {
      if (VFS.exists(children[i].getRelativeUrl("adm"))) {
        return children[i].getName();
      }
    }
    return "";
  }

  /**
   * Wraps the value in double quotes only when a space occurs after its first character, e.g. "my
   * part" becomes "\"my part\"".
   */
  protected String escape(String value) {
    if (value.indexOf(' ') > 0) {
      StringBuffer sb = new StringBuffer().append('"').append(value).append('"');
      return sb.toString();
    }
    return value;
  }

  /**
   * Matches the first token starting with -Dname=, returns the text after its first '=' and strips
   * one pair of surrounding quotes, so -Dpartition.name="my part" gives my part. Without a match,
   * the given default is appended to vmParameters and returned unchanged.
   */
  protected String vmParam(String name, String value) {
    for (int i = 0; i < vmTokens.length; i++) {
      if (vmTokens[i].startsWith(new StringBuffer().append("-D").append(name).append('=').toString())) {
        value = vmTokens[i].substring(vmTokens[i].indexOf('=') + 1);
        if (value.startsWith("\"") && value.endsWith("\"")) {
          return value.substring(1, value.length() - 1);
        }
        return value;
      }
    }
//
//  Not set yet: append the property with the default value.
//
    vmParameters += new StringBuffer().append(" -D").append(name).append('=').append(escape(value)).toString();
    return value;
  }

  // Reads the HTTP connector port from the partition's Tomcat server.xml.

  protected int readTomcatPort() {
    // 8080 is kept when the file cannot be read or parsed, no matching connector exists, or its
    // port is not a number.
    int ret = 8080;
    InputStream stream = null;
    String contextName = "partitions/" + partitionName + "/tomcat/conf/server.xml";

    try {
      stream = VFS.getInputStream(admPropertiesUrl.getRelativeUrl(contextName));

      SAXBuilder builder = new SAXBuilder(false);
      // Parsed without validation; a DTD reference in server.xml does not make the build fail.
      Element root = builder.build(stream).getRootElement();
      // Only a Service named "HTTP" is searched, and within it the first Connector whose className
      // is the Catalina HttpConnector; the labeled break ends both loops at that first match.
      List children = root.getChildren("Service");
      services:
      for (Iterator it = children.iterator(); it.hasNext();) {
        Element el = (Element) it.next();
        if ("HTTP".equals(el.getAttributeValue("name"))) {
          children = el.getChildren("Connector");
          for (Iterator it2 = children.iterator(); it2.hasNext();) {
            el = (Element) it2.next();
            if ("org.apache.catalina.connector.http.HttpConnector".equals(el.getAttributeValue("className"))) {
              try {
                ret = Integer.parseInt(el.getAttributeValue("port"));
              }
              catch (Exception e) {
                ret = 8080;
              }
              break services;
            }
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      ret = 8080;
    }
    finally {
      if (stream != null) {
        try  {
          stream.close();
        }
        catch (Exception e2) {
          // noop
        }
      }
    }
    return ret;
  }
  
  protected void readClassLoaderPolicy() {
//
//  Reads the "container.classloader.policy" key from the partition's partition.properties.
//

    InputStream stream = null;
    // Read from adm/properties/partitions/<partition>/partition.properties.
    String contextName = "partitions/" + partitionName + "/partition.properties";

    try {
      stream = VFS.getInputStream(admPropertiesUrl.getRelativeUrl(contextName));
      Properties properties = new Properties();
      properties.load(stream);
      // A missing key or any other value gives false; if the file cannot be read, the flag keeps
      // its previous value.
      containerClassLoader = "container".equals(properties.getProperty("container.classloader.policy"));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (stream != null) {
        try  {
          stream.close();
        }
        catch (Exception e2) {
          // noop
        }
      }
    }
  }

//
// Reads the management ORB port from the partition's management_vbroker.properties.
//
  protected void readManagementOrbPort() {
    InputStream stream = null;
    // Read from adm/properties/partitions/<partition>/management_vbroker.properties.
    String contextName = "partitions/" + partitionName + "/" + "management_vbroker.properties";

    try {
      stream = VFS.getInputStream(admPropertiesUrl.getRelativeUrl(contextName));
      Properties properties = new Properties();
      properties.load(stream);
      // A missing key keeps the current port; a non-numeric value throws, is caught and also
      // leaves the port unchanged.
      String port = properties.getProperty("vbroker.agent.port", String.valueOf(managementPort));
      managementPort = Integer.parseInt(port);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (stream != null) {
        try  {
          stream.close();
        }
        catch (Exception e2) {
          // noop
        }
      }
    }
  }

  /**
   * The order matters: server and partition names must exist before the URLs are built, the reads
   * need admPropertiesUrl, and JspBridge is created last because its constructor reads
   * admPropertiesUrl and partitionName.
   */
  public void configure(JBProject jbProject, ServerDescriptor serverDescriptor) {
    project = jbProject;
    final Map descriptorConfigMap = serverDescriptor.getRuntimeConfigMap();
//
//  Collect the VM parameters from the project and the runtime configuration.
//
    vmParameters = JavaProcess.insertAfterMustBeFirstVMParameters(new AppServerRunner().getVMParameters(jbProject, descriptorConfigMap), JspRunner.VM_PARAMETERS.getValue(descriptorConfigMap));
    vmTokens = CommandTokenizer.tokenize(vmParameters, '"', true);

    // getDefaultServerName scans var/servers even when server.name is already set, since the
    // argument is evaluated before vmParam runs.
    serverName = vmParam("server.name", getDefaultServerName());
    partitionName = vmParam("partition.name", STANDARD_PARTITION);
    serverUrl = setup.appServer.getHomeDirectory().getRelativeUrl("var/servers/" + serverName);
    partitionUrl = serverUrl.getRelativeUrl("partitions/" + partitionName);
    admPropertiesUrl = serverUrl.getRelativeUrl("adm/properties");

    readManagementOrbPort();
    readClassLoaderPolicy();
    // The descriptor receives the HTTP connector port read from the partition's Tomcat server.xml.
    serverDescriptor.setPort(readTomcatPort());

    jspSourceBridge = new JspBridge(jbProject, serverDescriptor);
  }

  /**
   * Appends the jpda debug option for the given port to the command.
   * @return the command followed by -jpda:paused,address=<port>
   */
  public String addDebugOption(String command, String family, String option, String port) {
    // For command "partition" and port 5000 this returns "partition -jpda:paused,address=5000".
    return new StringBuffer().append(command).append(" -jpda:paused,address=").append(port).toString();
  }

  public boolean includeClassPath() {
    return false;
  }

  public String getExecutableName() {
    return "partition";
  }

  public File getExecutableHome() {
    return getWorkingDir();
  }

  /**
   * Tomcat JspSourceBridge implementation.
   */
  protected class JspBridge extends Tomcat40JspSourceBridge {
    public JspBridge(JBProject jbProject, ServerDescriptor serverDescriptor) {
      super(jbProject, serverDescriptor);
      // Points the inherited workDir at adm/properties/partitions/<partition>/tomcat/work with a
      // trailing '/'.
      workDir = getAdmPropertiesUrl(BESAppServer50TomcatStarter.this).getRelativeUrl("partitions/" + getPartitionName(BESAppServer50TomcatStarter.this) + "/tomcat/work").getFile() + '/';
    }
  }

  /**
   * Static accessor that the nested JspBridge uses to read the partition name of its enclosing
   * starter.
   */
  static String getPartitionName(BESAppServer50TomcatStarter thiz) {
    return thiz.partitionName;
  }

  /**
   * Static accessor that the nested JspBridge uses to read the enclosing starter's adm properties
   * URL.
   */
  static Url getAdmPropertiesUrl(BESAppServer50TomcatStarter thiz) {
    return thiz.admPropertiesUrl;
  }

  /**
   *
   * @param setup setup object for this BES 5.0 Tomcat connection
   */
  public BESAppServer50TomcatStarter(BESAppServer50TomcatSetup setup) {
    // setup must not be null: configure, getWorkingDir and the partition template copy all read
    // setup.appServer.
    this.setup = setup;
  }
}
