/*
 * Deploys EJB jars to a version 3.5 application server by driving the server's command-line
 * XMLConfig tool. Deploy settings are read from global properties, or from per-node properties for
 * a selected node. An XML request document is generated in the project working directory, listing
 * node, application-server, container and ejb entries with their actions. The tool's arguments are
 * then assembled with -import or -export. buildRunConfiguration ties the steps together: it stores
 * the action, writes the request XML and adds the deployed archives to the server's client
 * library. For the list action, the tool writes deploy_export.xml, which finishDeployAction parses
 * afterwards to report each deployed ejb's name and jar.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IJdbc1Datasource;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AbstractDescriptorConversion;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.ejb.DeployJavaProcessTracker;
import com.borland.jbuilder.runtime.servlet.XmlConfigHelper;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.ProjectAutoArrayProperty;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.XmlDocumentImpl;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * WebSphereEjbDeployer35 is a concrete class that extends CommandLineEjbDeployer
 * to provide WebSphere 3.5 specific support for the deploy process.
 */
public class WebSphereEjbDeployer35
    extends CommandLineEjbDeployer {

  /**
   * Heading line sent to the process tracker before the deployed EJBs are listed; it is loaded
   * once from the resource table when the class initializes.
   */
  protected static String LIST_DEPLOYED_EJBS_TITLE =
      WebSphereResources.getString(60);

  /**
   * Returns a new version-specific options panel on each call.
   */
  protected WebSphereDeployOptionsControls35 createDeployOptionsControls() {
    return new WebSphereDeployOptionsControls35();
  }

  /**
   * Builds "<workingDir>/deploy_export.xml", the file named in the -export argument and read back
   * by finishListDeployAction. With a null project nothing is appended and the empty string is
   * returned.
   */
  public static String getDeployExportXmlName(JBProject project) {
    StringBuffer path = new StringBuffer();
    if (project != null)
    {
      path.append(project.getPaths().getWorkingDirectory().getFile());
      path.append('/');
      path.append("deploy_export.xml");
    }
    return path.toString();
  }

  /**
   * Derives the request file name from the jar list. Example: workingDir "/w" with the single jar
   * "C:/p/beans.jar" gives "/w/deploy_beans.xml". A null or empty array, more than one jar, or a
   * single empty name gives "/w/deploy.xml". customizeSettingsForDeployCommand and
   * generateDeployXml both call this with the same inputs, so the file written matches the -import
   * argument.
   */
  public static String getDeployXmlName(String[] deployJarNames,
                                        String workingDir) {
    StringBuffer path = new StringBuffer();
    path.append(workingDir);
    path.append('/');
    path.append("deploy");
    if (deployJarNames == null || deployJarNames.length != 1 ||
        "".equals(deployJarNames[0])) {
      // The empty statement leaves the shared "deploy" base name for the multi-jar and no-jar
      // cases.
      ;
    }
    else {
      path.append('_');
      Url jar = new Url("file", deployJarNames[0]);
      String jarName = jar.getName();
      // Only the text before the first dot is kept, so "my.beans.jar" yields "deploy_my.xml".
      path.append(jarName.substring(0, jarName.indexOf('.')));
    }
    path.append(".xml");
    return path.toString();
  }

  /**
   * Searches every descendant with the given tag, not just direct children, because
   * getElementsByTagName walks the whole subtree. It returns the first match in document order
   * whose name attribute equals name. Returns null when parent is null or nothing matches. name
   * must be non-null since equals is called on it. An element without the attribute reports "" and
   * so matches only an empty name.
   */
  protected Element getElementWithTagAndName(Element parent, String tagName,
                                             String name) {
    Element elem = null;

    if (parent != null) {
      NodeList nodes = parent.getElementsByTagName(tagName);
      if (nodes != null && nodes.getLength() > 0) {

        // The elem == null test ends the loop at the first match.
        for (int i = 0; i < nodes.getLength() && elem == null; i++) {
          Element nextElem = (Element) nodes.item(i);
          if (name.equals(nextElem.getAttribute("name"))) {
            elem = nextElem;
          }
        }
      }
    }
    return elem;
  }

  /**
   * Same subtree search as getElementWithTagAndName, but it returns the first element with the tag
   * whatever its name, or null.
   */
  private Element getFirstElementWithTag(Element parent, String tagName) {
    Element elem = null;
    if (parent != null) {
      NodeList nodes = parent.getElementsByTagName(tagName);
      if (nodes != null && nodes.getLength() > 0) {
        elem = (Element) nodes.item(0);
      }
    }
    return elem;
  }

  /**
   * Sends two tracker lines for each ejb element. The first is the name message, formatted with
   * the element's name attribute. The second, sent only when the element's jar-file has child
   * nodes, carries the value of its first child. Both lines use the flag false, unlike the true
   * used for the failure messages in finishListDeployAction.
   */
  private void reportDeployedEjbs(NodeList nodeList,
                                  DeployJavaProcessTracker processTracker) {
    for (int i = 0; i < nodeList.getLength(); i++) {
      Element ejbElementNode = (Element) nodeList.item(i);

      String ejbNameMsg = Strings.format(WebSphereResources.getString(25),
                                         ejbElementNode.getAttribute("name"));
      processTracker.javaProcessSent(null, ejbNameMsg, false);

      // The jar-file lookup is subtree-wide, so the first jar-file anywhere under this ejb element
      // is used.
      NodeList jarFileNodeList = getFirstElementWithTag(ejbElementNode,
          "jar-file").getChildNodes();
      if (jarFileNodeList != null && jarFileNodeList.getLength() > 0) {
        String jarFileMsg = Strings.format(WebSphereResources.getString(24),
                                           jarFileNodeList.item(0).
                                           getNodeValue());
        processTracker.javaProcessSent(null, jarFileMsg, false);
      }

    }
  }

  /**
   * Runs after a list action and reads the export file the tool produced. It walks node, then
   * application-server, then container, matching each level by the names from the saved settings,
   * and reports every ejb under the container. If the file does not exist, nothing at all is sent.
   * If a level is not found, only the title is sent. Any exception during parsing or lookup prints
   * a stack trace and sends resource message 56 with the flag true.
   */
  protected void finishListDeployAction(DeployJavaProcessTracker
                                        processTracker,
                                        JBProject project) {
    // Must resolve to the same path passed after -export in customizeSettingsForDeployCommand,
    // otherwise the exported file is never found.
    String xmlFilePath = getDeployExportXmlName(project);

    try {
      Url xmlFileUrl = new Url("file", xmlFilePath);
      if (VFS.exists(xmlFileUrl)) {
        processTracker.javaProcessSent(null, LIST_DEPLOYED_EJBS_TITLE,
                                       false);
        DocumentBuilderFactory factory = DocumentBuilderFactory
            .newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();

        // The file is read into memory through XmlConfigHelper.stripDtdFromXml and parsed from
        // those bytes rather than from the file URL.
        byte bytes[] = XmlConfigHelper.stripDtdFromXml(xmlFileUrl);
        InputSource is = new InputSource(new ByteArrayInputStream(bytes));
        // read file contents into a dom
        Document doc = builder.parse(is);

        // now we should have the export info in the document

        WebSphereDeploySettings35 settings = (WebSphereDeploySettings35) readSettings(
            project);
        Element root = null;
        Element ejbContainerNode = null;

        // The names matched below come from the global properties through readSettings, not from
        // the settings object that launched the tool.
        root = doc.getDocumentElement();
        if (root != null) {
          // walk the dom to find the container
          Element node = getElementWithTagAndName(root, "node",
                                                  settings.getDeployNodeName());
          if (node != null) {
            Element appServerNode = getElementWithTagAndName(node,
                "application-server", settings.getDeployAppServerName());
            if (appServerNode != null) {
              Element containerNode = getElementWithTagAndName(appServerNode,
                  "container", settings.getDeployContainerName());
              if (containerNode != null) {
                // have the ejb container node, now get a list of all of its
                // children
                ejbContainerNode = null;
                // Because this search is recursive, ejb elements nested at any depth under the
                // container are reported.
                NodeList nodeList = containerNode.getElementsByTagName("ejb");
                if (nodeList != null) {
                  reportDeployedEjbs(nodeList, processTracker);
                }
              }
            }
          }
        }
        else {
          // A document without a root element gets resource message 53 with the flag true.
          processTracker.javaProcessSent(null,
                                         WebSphereResources.getString(53), true);
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      processTracker.javaProcessSent(null,
                                     WebSphereResources.getString(56),
                                     true);
    }
  }

  /**
   * Creates the element only when at least one attribute pair is given. Each row is a {name,
   * value} pair, and the element is appended to parentElement. With null or empty attributes
   * nothing is appended and null is returned. Every caller in this class passes at least one pair,
   * so for them an element is always created.
   */
  protected Element addAttributesElement(String elementName,
                                         String[][] attributes,
                                         Element parentElement, Document doc) {
    Element element = null;
    if (attributes != null && attributes.length > 0) {
      element = doc.createElement(elementName);
      for (int i = 0; i < attributes.length; i++) {
        String attribute[] = attributes[i];
        element.setAttribute(attribute[0], attribute[1]);
      }

      parentElement.appendChild(element);
    }

    return element;
  }

  /**
   * Appends an element holding a single text child with elementValue. A null value adds nothing
   * and returns null. An empty string still produces the element, which is why callers replace
   * missing JNDI names with "".
   */
  protected Element addEjbTextElement(String elementName, String elementValue,
                                      Element parentElement,
                                      Document doc) {
    Element element = null;
    if (elementValue != null) {
      element = doc.createElement(elementName);
      // The text node is created with the element name, but the next line overwrites its value, so
      // the final text is elementValue.
      Node text = doc.createTextNode(elementName);
      text.setNodeValue(elementValue);
      element.appendChild(text);

      parentElement.appendChild(element);
    }
    return element;
  }

  /**
   * Scans the properties in order and returns the value of the first matching name whose value is
   * non-null. The loop only stops once propValue is set. Example: for [a=1, b=null, b=2], a search
   * for "b" skips the null and returns "2". A null list, or no match, returns null. Every property
   * name must be non-null.
   */
  private String findPropertyValue(String propertyName,
                                   Collection propertyList) {
    String propValue = null;
    if (propertyList != null) {
      Iterator it = propertyList.iterator();
      while (it.hasNext() && propValue == null) {
        IProperty prop = (IProperty) it.next();
        String propName = prop.getPropName();
        if (propName.equals(propertyName)) {
          propValue = prop.getPropValue();
        }
      }
    }
    return propValue;
  }

  /**
   * The bean must also implement IPropertyParent because of the cast. When the property is found,
   * an element named after the property is written, with the value as its text.
   */
  private void addPropertyElement(String propertyName, Element parentElement,
                                  Document doc, IAccessibleBean bean) {
    IPropertyParent propParent = (IPropertyParent) bean;
    String propValue = findPropertyValue(propertyName,
                                         propParent.getPropertyList());
    if (propValue != null) {
      addEjbTextElement(propertyName, propValue, parentElement, doc);
    }
  }

  /**
   * Resolves the bean's JDBC data source from the ejb-jar descriptor of the group at ejbgrpNode's
   * URL. It then writes a data-source element named by the JNDI name, then user-id and password
   * (each skipped if null), then three optional bean properties. If either the descriptor or the
   * data source cannot be found, nothing is added.
   */
  private void addDataSourceElements(String jdbcDsName,
                                     Element parentElement, Document doc,
                                     IAccessibleBean bean,
                                     EJBGRPFileNode ejbgrpNode) {
    IEjbJar ejbJarDescriptor = EjbGrpUtils.getEjbJarDescriptor(ejbgrpNode.
        getUrl());
    if (ejbJarDescriptor != null) {
      IJdbc1Datasource jdbc1DataSource = AbstractDescriptorConversion.
          getBeanDataSource(bean, ejbJarDescriptor);
      if (jdbc1DataSource != null) {

        addAttributesElement("data-source",
                             new String[][] {
                             {"name", jdbc1DataSource.getJndiName()}
        }
                             , parentElement, doc);

        addEjbTextElement("user-id", jdbc1DataSource.getUsername(),
                          parentElement, doc);
        addEjbTextElement("password", jdbc1DataSource.getPassword(),
                          parentElement, doc);

        addPropertyElement("create-db-table", parentElement, doc, bean);
        addPropertyElement("primary-key-check", parentElement, doc, bean);
        addPropertyElement("db-exclusive-access", parentElement, doc, bean);
      }
    }
  }

  /**
   * Data-source details are added only when the bean names a non-empty data source.
   * find-for-update and the pool-size properties are added in any case, each only if the bean
   * defines it. They follow jar-file and home-name, which fillEjbElementBasicInfo wrote earlier
   * into the same element.
   */
  private void addDatabaseElements(Element parentElement, Document doc,
                                   IAccessibleBean bean,
                                   EJBGRPFileNode fileNode) {
    String jdbcDSName = AbstractDescriptorConversion.getBeanDataSourceName(bean);
    if (jdbcDSName != null && !"".equals(jdbcDSName)) {
      addDataSourceElements(jdbcDSName, parentElement, doc, bean, fileNode);
    }

    addPropertyElement("find-for-update", parentElement, doc, bean);
    addPropertyElement("minimum-pool-size", parentElement, doc, bean);
    addPropertyElement("maximum-pool-size", parentElement, doc, bean);
  }

  /**
   * Writes jar-file and then home-name into the ejb element. A null JNDI home name becomes "" so
   * home-name is always emitted, since addEjbTextElement skips nulls. A null jarFile leaves out
   * jar-file.
   */
  protected void fillEjbElementBasicInfo(Element element, Document doc,
                                         IAccessibleBean bean,
                                         String jarFile) {

    String jndiHomeName = bean.getJndiHomeName();
    if (jndiHomeName == null) {
      jndiHomeName = "";
    }

    addEjbTextElement("jar-file", jarFile, element, doc);
    addEjbTextElement("home-name", jndiHomeName, element, doc);
  }

  /**
   * Builds the partial-export request used for the list action. It writes the same doctype and
   * root as fillXmlDocument, then node and application-server with action locate and container
   * with action export, and no ejb entries. A DOMException is rethrown as an IOException carrying
   * a formatted message, so generateDeployXml treats it as a failed generation.
   */
  protected void fillXmlDocumentExportPartial(XmlDocumentImpl doc,
                                              WebSphereDeploySettings35
                                              settings, JBProject project) throws
      IOException {
    try {
      // create a DocType 
      doc.setDoctype("websphere-sa-config SYSTEM",
                     "$server_root$$dsep$bin$dsep$xmlconfig.dtd");

      // create root element - no attributes
      Element rootElement = ( (CoreDocumentImpl) doc).createElement(
          "websphere-sa-config");
      // The createElement cast requires doc to be a CoreDocumentImpl at runtime. The root must be
      // appended before the children that addAttributesElement hangs under it.
      doc.appendChild(rootElement);

      // add the node element and its attributes
      Element nodeElement = addAttributesElement("node",
          new String[][] {
          {"name", settings.getDeployNodeName()}, {"action", "locate"}
      }, rootElement, doc);

      // add the application-server element and its attributes
      Element appServerElement = addAttributesElement("application-server",
          new String[][] {
          {"name", settings.getDeployAppServerName()}, {"action", "locate"}
      }, nodeElement, doc);

      // add the container element and its attributes
      Element containerElement = addAttributesElement("container",
          new String[][] {
          {"name", settings.getDeployContainerName()}, {"action", "export"}
      }, appServerElement, doc);

    }
    catch (DOMException ex) {
      ex.printStackTrace();
      String msg = Strings.format(WebSphereResources.getString(3),
                                  ex.getMessage());
      throw new IOException(msg);
    }

  }

  /**
   * Rewrites a local jar path to the remote directory when one is configured. Example: jarName
   * "C:/p/out/beans.jar" with remoteLocation "D:\ejbs" gives "D:/ejbs/beans.jar". Backslashes
   * become slashes and exactly one separator is ensured. A null or empty remoteLocation returns
   * jarName unchanged.
   */
  protected String checkRemoteJarName(String jarName, String remoteLocation) {

    if (remoteLocation == null || "".equals(remoteLocation)) {
      return jarName;
    }

    Url ejbJarFileUrl = new Url("file", jarName);
    Url remoteUrl = new Url("file", remoteLocation);

    String fileName = ejbJarFileUrl.getName();
    String fixedLocation = remoteLocation.replace('\\', '/');
    if (!fixedLocation.endsWith("/")) {
      fixedLocation += '/';
    }
    return fixedLocation + fileName;
  }

  /**
   * Builds the import request according to the action string. "start appserver" gives node locate
   * and application-server start. "stop container" and "start container" locate the node and
   * application server, then stop or start the container. Every other action marks all three
   * levels update and adds ejb entries for each deployed jar. The start and stop actions therefore
   * carry no ejb entries.
   */
  protected void fillXmlDocument(XmlDocumentImpl doc,
                                 WebSphereDeploySettings35 settings,
                                 JBProject project) throws IOException {
    try {
      // Only the final branch reads this array, and there it must be non-null because its length
      // is taken.
      String[] deployJarNames = settings.getDeployJarNames();

      // create a DocType
      doc.setDoctype("websphere-sa-config SYSTEM",
                     "$server_root$$dsep$bin$dsep$xmlconfig.dtd");

      // create root element - no attributes
      Element rootElement = ( (CoreDocumentImpl) doc).createElement(
          "websphere-sa-config");
      doc.appendChild(rootElement);

      // The deploy action must be non-null, since equals is called on it for each comparison.
      if (settings.getDeployAction().equals("start appserver")) { 
        Element nodeElement = addAttributesElement("node",
            new String[][] {
            {
            "name", settings.getDeployNodeName()}, {"action", "locate"}
        }, rootElement, doc);

        // add the application-server element and its attributes
        Element appServerElement = addAttributesElement("application-server",
            new String[][] {
            {
            "name", settings.getDeployAppServerName()}, {"action", "start"}
        }, nodeElement, doc);

      } else if (settings.getDeployAction().equals("stop container")) {        
        Element nodeElement = addAttributesElement("node",
            new String[][] {
            {
            "name", settings.getDeployNodeName()}, {"action", "locate"}
        }, rootElement, doc);

        // add the application-server element and its attributes
        Element appServerElement = addAttributesElement("application-server",
            new String[][] {
            {
            "name", settings.getDeployAppServerName()}, {"action", "locate"}
        }, nodeElement, doc);

        Element containerElement = addAttributesElement("container",
            new String[][] {
            {"name", settings.getDeployContainerName()}, {"action", "stop"}
        }, appServerElement, doc);
      } else if (settings.getDeployAction().equals("start container")) {
        // add the node element and its attributes
        Element nodeElement = addAttributesElement("node",
            new String[][] {
            {
            "name", settings.getDeployNodeName()}, {"action", "locate"}
        }, rootElement, doc);

        // add the application-server element and its attributes
        Element appServerElement = addAttributesElement("application-server",
            new String[][] {
            {
            "name", settings.getDeployAppServerName()}, {"action", "locate"}
        }, nodeElement, doc);

        // add the container element and its attributes

        Element containerElement = addAttributesElement("container",
            new String[][] {
            {"name", settings.getDeployContainerName()}, {"action", "start"}
        }, appServerElement, doc);        
      } else {

        // add the node element and its attributes
        Element nodeElement = addAttributesElement("node",
            new String[][] {
            {
            "name", settings.getDeployNodeName()}, {"action", "update"}
        }, rootElement, doc);

        // add the application-server element and its attributes
        Element appServerElement = addAttributesElement("application-server",
            new String[][] {
            {
            "name", settings.getDeployAppServerName()}, {"action", "update"}
        }, nodeElement, doc);

        // add the container element and its attributes

        Element containerElement = addAttributesElement("container",
            new String[][] {
            {"name", settings.getDeployContainerName()}, {"action", "update"}
        }, appServerElement, doc);

        // Each jar name is matched to an EJB group node in the project; jars without a group
        // contribute nothing.
        for (int i = 0; i < deployJarNames.length; ++i) {
          EJBGRPFileNode ejbGrpNode = EjbGrpUtils.findEjbGroup(deployJarNames[
              i],
              project);
          if (ejbGrpNode != null) {
            EjbReference refs[] = EjbGrpUtils.getEjbDescriptors(ejbGrpNode);
            if (refs != null) {
              for (int idx = 0; idx < refs.length; ++idx) {
                IEnterpriseBean bean = refs[idx].getBean();
                // Only beans implementing IAccessibleBean get entries; all other beans are
                // skipped.
                if (bean instanceof IAccessibleBean) {
                  IAccessibleBean accessibleBean = (IAccessibleBean) bean;

                  String action = settings.getDeployAction();
                  String ejbName = accessibleBean.getJndiHomeName();
                  // The jar path written into the XML is the remote path when a remote jar
                  // location is configured.
                  String ejbJar = checkRemoteJarName(deployJarNames[i],
                                                     settings.
                                                     getDeployRemoteJarLocation());

                  if (ejbName == null) {
                    ejbName = "";
                  }

                  // Brackets the main entry with stop and start entries. update yields stop,
                  // update and start. delete yields stop and delete. create yields create and
                  // start. Any other action gets only the main entry.
                  if ("delete".equals(action) || "update".equals(action)) {
                    Element ejbStopElement = addAttributesElement("ejb",
                        new String[][] {
                        {"name", ejbName}, {"action", "stop"}
                    }, containerElement, doc);

                    fillEjbElementBasicInfo(ejbStopElement, doc,
                                            accessibleBean, ejbJar);
                  }

                  // add the element
                  Element ejbElement = addAttributesElement("ejb",
                      new String[][] {
                      {"name", ejbName}, {"action", action}
                  }, containerElement, doc);

                  // Only the main action entry receives database and data-source children; the
                  // stop and start entries carry just jar-file and home-name.
                  fillEjbElementBasicInfo(ejbElement, doc, accessibleBean,
                                          ejbJar);
                  addDatabaseElements(ejbElement, doc, accessibleBean,
                                      ejbGrpNode);

                  if ("create".equals(action) || "update".equals(action)) {
                    Element ejbStartElement = addAttributesElement("ejb",
                        new String[][] {
                        {"name", ejbName}, {"action", "start"}
                    }, containerElement, doc);

                    fillEjbElementBasicInfo(ejbStartElement, doc, accessibleBean,
                                            ejbJar);
                  }
                }
              }
            }
          }
        }
      }
    }
    catch (DOMException ex) {
      // Converts DOM failures the same way fillXmlDocumentExportPartial does, so callers only
      // handle IOException.
      ex.printStackTrace();
      String msg = Strings.format(WebSphereResources.getString(3),
                                  ex.getMessage());
      throw new IOException(msg);
    }
  }

  /**
   * The property getters below select the version 3.5 property objects. readSettings,
   * writeSettings and the per-node save and restore all go through them, so overriding one changes
   * which stored property every step uses.
   */
  protected ProjectAutoArrayProperty getDeployJarNamesGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_JAR_NAMES_35;
  }

  /**
   * Returns the same property as getOptionsGlobalProperty. writeSettings stores options through
   * this getter, while readSettings reads them through the other one.
   */
  protected GlobalProperty getDeployOptionsGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_OPTIONS_35;
  }

  protected GlobalProperty getDeployActionGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_ACTION_35;
  }

  protected GlobalBooleanProperty getGenerateXmlGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_GENERATE_XML_35;
  }

  protected GlobalProperty getRemoteJarLocationGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_REMOTE_JAR_LOCATION_35;
  }

  protected GlobalProperty getContainerNameGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_CONTAINER_NAME_35;
  }

  protected GlobalProperty getAppServerNameGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_APP_SERVER_NAME_35;
  }

  protected GlobalProperty getNodeNameGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_NAME_35;
  }

  protected MultipleNodeProperty getGenerateXmlNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_GENERATE_XML_35;
  }

  protected MultipleNodeProperty getRemoteJarLocationNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_REMOTE_JAR_LOCATION_35;
  }

  protected MultipleNodeProperty getContainerNameNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_CONTAINER_NAME_35;
  }

  protected MultipleNodeProperty getAppServerNameNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_APP_SERVER_NAME_35;
  }

  protected MultipleNodeProperty getNodeNameNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_NODE_NAME_35;
  }

  /**
   * Builds the zip URL of the server's deployed copy of a jar. Example: homeDirectory "/opt/as/"
   * and ejbJar "C:/p/beans.jar" add a zip Url with the path
   * "[/opt/as/deployedEJBs/Deployedbeans.jar]". homeDirectory must end with "/", which
   * addClientLibraryClassPath ensures.
   */
  protected void addDeployedArchiveToList(String ejbJar,
	                                        ArrayList deployedArchiveList,
	                                        String homeDirectory, JBProject project) {
	 	
	  StringBuffer fullClassPathEntry = new StringBuffer();
	  fullClassPathEntry.append(homeDirectory);
	  fullClassPathEntry.append("deployedEJBs/Deployed");
	 	    	    	
    String jarName = (new Url("file", ejbJar)).getName();
    fullClassPathEntry.append(jarName);
    
    StringBuffer deployedWebSphereArchivePath = new StringBuffer();
    deployedWebSphereArchivePath.append('[' );
	  deployedWebSphereArchivePath.append(fullClassPathEntry.toString());
	  deployedWebSphereArchivePath.append(']');
        	  	 	    	    	 	
	  deployedArchiveList.add(new Url("zip", deployedWebSphereArchivePath.toString()));	  
	}
	
  /**
   * Adds the deployed archive of each jar to the app server's client library, then makes sure the
   * project includes that library. Archives already on the classpath, compared with Url.equals,
   * are not added twice. New ones go after the existing entries, and the path set is saved only
   * when something was added. Without an app server for the project, nothing happens.
   * deployJarNames must be non-null.
   */
  private void addClientLibraryClassPath(JBProject project, String []
		                                     deployJarNames)
  {
    AppServer appServer = AppServerManager.getAppServer(project);
    if (appServer != null)
    {
      ArrayList webSphereEjbArchiveList = new ArrayList();	    	
    	
    	String homeDirectory = appServer.getHomeDirectory().getFile();
    	// The slash-terminated copy is used only to build archive paths; createClientLibrary
    	// receives the original home directory.
    	String homeDirectoryPath = homeDirectory;
    	if (!homeDirectoryPath.endsWith("/")) {
    	  homeDirectoryPath += '/';
      }
      	    		  
      // for each ejb found, add its entry to the deployed WebSphere archive list
      for (int idx = 0; idx < deployJarNames.length; ++idx) 
      {
        addDeployedArchiveToList(deployJarNames[idx], 
                                 webSphereEjbArchiveList,
                                 homeDirectoryPath, project);
      }
        
      PathSet clientLibPathSet = appServer.createClientLibrary(homeDirectory);
	    ArrayList urlList = new ArrayList();
      Url[] classPathArray = clientLibPathSet.getClassPath();      
        
      // for each ejb deployed as found in the deploy action list, find out if it is
      // in the ClientLibrary path list; if it is not, add it to a local list
      for (int j = 0; j < webSphereEjbArchiveList.size(); j++)
      {
        Url ejbJarUrl = (Url) webSphereEjbArchiveList.get(j);
        boolean matchFound = false;
        // The matchFound test ends the scan at the first equal entry.
        for (int i = 0; i < classPathArray.length && matchFound == false; i++)
        {
          if (ejbJarUrl.equals(classPathArray[i]))
		        matchFound = true;
		    }
        
        if (matchFound == false)
  	      urlList.add(ejbJarUrl);
      }

      int newEntries = urlList.size();
      int classPathLength = classPathArray.length;
      // The classpath is rewritten only when there are new entries, with existing order kept and
      // new archives in list order after it. Example: three existing entries plus two new ones
      // give a five-element array.
      if (newEntries > 0) 
      {
      	// add the new entries to the ClientLibrary
        Url newClasspath[] = new Url[classPathLength + newEntries];
    	  for (int i = 0; i < classPathLength; i++)
    	  {
    	  	newClasspath[i] = classPathArray[i];
      	}
    	  for (int i = 0; i < newEntries; i++)
    	  {
    	  	newClasspath[classPathLength + i] = (Url)urlList.get(i);
        }
        clientLibPathSet.setClassPath(newClasspath);
        clientLibPathSet.save();
      }
    	// Runs even when nothing was added, so the library is attached to the project on every
    	// call with an app server.
    	appServer.ensureProjectContainsAppServerClientLibrary(project);
    }
  }

  /**
   * Maps a jar name to its EJB group node, which becomes the parent of that jar's generated XML;
   * null means the group was not found.
   */
  protected com.borland.primetime.node.Node getParentNode(String ejbName, JBProject project) {
    return EjbGrpUtils.findEjbGroup(ejbName, project);
  }

  /**
   * Returns true when no file is needed (XML generation turned off, or list without partial
   * export) and true after a successful write. It returns false, after showing a warning dialog,
   * when the file could not be produced. Steps run in this order: pick the file name and parent
   * node, delete any old file, open a buffer output stream, attach and record the file node, fill
   * the document, write it, close the stream and save the buffer.
   */
  protected boolean generateDeployXml(JBProject project,
                                      WebSphereDeploySettings35 curSettings) {

    boolean didGeneratedDeployXmlFile = false;

    // A null argument means the caller has no settings in hand, so they are read from the global
    // properties.
    if (curSettings == null) {
      curSettings = (WebSphereDeploySettings35) readSettings(project);
    }

    if (!curSettings.getGenerateXml()) {
      // do not generate this file. return that it is done.
      return true;
    }

    // This class returns true from usePartialExport, so here a list action always writes a
    // partial-export request.
    if ("list".equals( curSettings.getDeployAction())) {
      if (!usePartialExport()) {
        // don't create the deploy xml file for 'list' action 
        // when using the complete export action (since the import
        // xml is not used in the import step)
        return true;
      }
    }

    String[] deployJarNames = curSettings.getDeployJarNames();
    com.borland.primetime.node.Node parentNode = null;

    String fileName = getDeployXmlName(deployJarNames,
                                       project.getPaths().getWorkingDirectory().
                                       getFile());

    // get the parent node for the file for its node in the project tree
    // - if this is for the project itself, then the project is the parent
    // - if this is for a single EJB, then look for it on the project's tree
    parentNode = project;
    // The test mirrors getDeployXmlName. A single-jar file is placed under that jar's EJB group,
    // and the shared deploy.xml is placed under the project.
    if (deployJarNames == null ||
        deployJarNames.length != 1 || "".equals(deployJarNames[0])) {
      parentNode = project;
    }
    else {
      // If no group matches the jar, parentNode is null, no file is written and the warning dialog
      // is shown.
      parentNode = getParentNode(deployJarNames[0], project);
    }

    if (parentNode != null) {
      Buffer buffer = null;

      OutputStream fos = null;

      try {
        Url url = new Url("file", fileName);
        if (VFS.exists(url)) {
          VFS.delete(url);
        }

        buffer = VFS.getBuffer(url);

        fos = buffer.getOutputStream();

        FileNode fileNode = project.getNode(url);
        // The parent is set only on a node that has none, so an existing place in the project tree
        // is kept.
        if (fileNode.getParent() == null) {
          fileNode.setParent(parentNode);
        }

        com.borland.primetime.node.Node definedParent = fileNode.getParent();
        // The file is recorded as a generated build output only when its actual parent is the
        // intended one and is a UrlNode.
        if (definedParent.equals(parentNode) &&
            (definedParent instanceof UrlNode)) {
          UrlNode urlParentNode = (UrlNode) definedParent;

          ExternalBuildTask.recordGeneratedFile(
              "websphere.xmlconfig.deploy.xml",
              urlParentNode, url, 0);
        }

        fileNode.check();

      }
      catch (Exception exception) {
        // Failures here are only printed. If the stream was already obtained, writing still goes
        // ahead; otherwise fos stays null and the warning follows.
        exception.printStackTrace();
      }

      if (fos != null) {
        try {
          XmlDocumentImpl doc = new XmlDocumentImpl();
          if ("list".equals( curSettings.getDeployAction())) {
            fillXmlDocumentExportPartial(doc,
                                         curSettings, project);
          }
          else {
            fillXmlDocument(doc, curSettings,
                            project);
          }

          // A document without children is not written, but the buffer is still saved and the call
          // counts as successful.
          if (doc.hasChildNodes() == true) {
            doc.write(fos);
          }

          // The stream is closed before the buffer is saved.
          fos.close();
          buffer.save(true);
          didGeneratedDeployXmlFile = true;
        }
        catch (IOException ioException) {
          ioException.printStackTrace();
        }
      }
    }

    if (false == didGeneratedDeployXmlFile) {

      // show an error dialog
      String message = Strings.format(WebSphereResources.getString(46), fileName);
      // The warning names the intended file, and its title includes the version string.
      JOptionPane.showMessageDialog(
          Browser.getActiveBrowser(),
          message, Strings.format(WebSphereResources.getString(22),
                                  getVersionString()),
          JOptionPane.WARNING_MESSAGE);
    }

    return didGeneratedDeployXmlFile;
  }

  /**
   * Only the list action needs follow-up work. The action is read from the global property, which
   * customizeSettingsForDeployCommand and buildRunConfiguration set for the current run.
   */
  public void finishDeployAction(DeployJavaProcessTracker processTracker,
                                 JBProject project) {
    if ("list".equals( getDeployActionGlobalProperty().getValue())) {
      finishListDeployAction(processTracker, project);
    }
  }

  protected GlobalProperty getVmParametersGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_35;
  }

  protected GlobalProperty getOptionsGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_OPTIONS_35;
  }

  protected MultipleNodeProperty getVmParametersNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_VM_PARAMETERS_35;
  }

  protected MultipleNodeProperty getOptionsNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_OPTIONS_35;
  }

  /**
   * Copies the per-node settings onto the selected node and, if the app server reports one, its
   * companion node, so both carry the same values. Jar names and the action are not stored per
   * node. generateXml is stored as "1" or "0", which restoreSettingsForSelectedNode turns back
   * into a boolean. Settings of any other type are ignored.
   */
  protected void saveSettingsForSelectedNode(CommandLineDeploySettings
                                             deploySettings,
                                             FileNode selectedNode) {
    if (!(deploySettings instanceof WebSphereDeploySettings35)) {
      return;
    }
    WebSphereDeploySettings35 settings = (WebSphereDeploySettings35) deploySettings;

    com.borland.primetime.node.Node[] nodes;
    AppServer appServer = AppServerManager.getAppServer(selectedNode.
        getProject());
    com.borland.primetime.node.Node companionNode = appServer.getCompanionNode(selectedNode);
    if (companionNode == null) {
      nodes = new com.borland.primetime.node.Node[] {
          selectedNode};
    }
    else {
      nodes = new com.borland.primetime.node.Node[] {
          selectedNode, companionNode};
    }
    getNodeNameNodeProperty().setValue(nodes, settings.getDeployNodeName());
    getAppServerNameNodeProperty().setValue(nodes,
                                            settings.getDeployAppServerName());
    getContainerNameNodeProperty().setValue(nodes,
                                            settings.getDeployContainerName());
    getOptionsNodeProperty().setValue(nodes, settings.getDeployOptions());
    getRemoteJarLocationNodeProperty().setValue(nodes,
                                                settings.getDeployRemoteJarLocation());
    getVmParametersNodeProperty().setValue(nodes,
                                           settings.getDeployVmParameters());
    getGenerateXmlNodeProperty().setValue(nodes,
                                          settings.getGenerateXml() ? "1" :
                                          "0");
  }

  /**
   * Main class of the configuration tool the run configuration launches.
   */
  protected String getDeployMainClass() {
    return "com.ibm.websphere.xmlconfig.XMLConfig";
  }

  /**
   * Returning true makes a list action send -partial with the generated request file; with false,
   * generateDeployXml skips the file and only -export is passed.
   */
  protected boolean usePartialExport() {
    return true;
  }

  /**
   * Works on a copy, so the caller's settings stay unchanged. The copy's options become the tool
   * arguments and its VM parameters the JVM arguments. Example: node "n1", action "update", jar
   * "C:/p/beans.jar" and workDir "/w" give " -adminNodeName n1 -import " followed by the quoted
   * "/w/deploy_beans.xml", then any user options.
   */
  protected CommandLineDeploySettings customizeSettingsForDeployCommand(
      CommandLineDeploySettings settings, JBProject project,
      ArrayList deployedArchiveList) {
    WebSphereDeploySettings35 deploySettings = (WebSphereDeploySettings35)
        settings.copy();

    StringBuffer vmParameters = new StringBuffer();

    vmParameters.append(" -adminNodeName ");
    vmParameters.append(deploySettings.getDeployNodeName());

    String workDir = project.getPaths().getWorkingDirectory().getFile();
    String importXmlName = getDeployXmlName(deploySettings.getDeployJarNames(),
                                            workDir);

    String deployAct = deploySettings.getDeployAction();
    // Storing the action globally lets finishDeployAction decide after the run whether to parse
    // the export file.
    WebSpherePropertyGroup.DEPLOY_ACTION_35.setValue(deployAct);

    if ("list".equals(deployAct)) {
      vmParameters.append(" -export ");
      vmParameters.append(EnterpriseUtils.doQuote(getDeployExportXmlName(project)));
      if (usePartialExport()) {
        vmParameters.append(" -partial ");
        vmParameters.append(EnterpriseUtils.doQuote(importXmlName));
      }
    }
    else {
      vmParameters.append(" -import ");
      vmParameters.append(EnterpriseUtils.doQuote(importXmlName));
    }

    String options = deploySettings.getDeployOptions();
    if (options != null && !options.equals("")) {
      vmParameters.append(' ');
      vmParameters.append(options);
    }
    // The user options end up last, after the generated arguments, inside the copy's options
    // field.
    deploySettings.setDeployOptions(vmParameters.toString());

    vmParameters = new StringBuffer();

    // Base VM parameters come from the original settings, not the copy, and are followed by the
    // classpath parameter built from the deployed archives.
    vmParameters.append(getDeployVmParameters(settings, project));
    vmParameters.append(' ');
    vmParameters.append(getDeployClassPathVmParameter(project,
        deployedArchiveList));
    deploySettings.setDeployVmParameters(vmParameters.toString());

    return deploySettings;
  }

  /**
   * First sets the jar list to the selected node's file. Each other field is then replaced only
   * when the node holds a non-empty stored value; otherwise the incoming value stays. For
   * generateXml, "1" means true and any other non-empty value means false.
   */
  protected void restoreSettingsForSelectedNode(CommandLineDeploySettings
                                                deploySettings,
                                                FileNode selectedNode) {
    if (!(deploySettings instanceof WebSphereDeploySettings35)) {
      return;
    }
    WebSphereDeploySettings35 settings = (WebSphereDeploySettings35) deploySettings;

    settings.setDeployJarNames(new String[] {
                               selectedNode.getUrl().getFile()});
    String propertyValue = getNodeNameNodeProperty().getValue(selectedNode);
    if (propertyValue != null && !propertyValue.equals("")) {
      settings.setDeployNodeName(propertyValue);
    }
    propertyValue = getAppServerNameNodeProperty().getValue(selectedNode);
    if (propertyValue != null && !propertyValue.equals("")) {
      settings.setDeployAppServerName(propertyValue);
    }
    propertyValue = getContainerNameNodeProperty().getValue(selectedNode);
    if (propertyValue != null && !propertyValue.equals("")) {
      settings.setDeployContainerName(propertyValue);
    }
    propertyValue = getOptionsNodeProperty().getValue(selectedNode);
    if (propertyValue != null && !propertyValue.equals("")) {
      settings.setDeployOptions(propertyValue);
    }
    propertyValue = getRemoteJarLocationNodeProperty().getValue(selectedNode);
    if (propertyValue != null && !propertyValue.equals("")) {
      settings.setDeployRemoteJarLocation(propertyValue);
    }
    propertyValue = getVmParametersNodeProperty().getValue(selectedNode);
    if (propertyValue != null && !propertyValue.equals("")) {
      settings.setDeployVmParameters(propertyValue);
    }
    propertyValue = getGenerateXmlNodeProperty().getValue(selectedNode);
    if (propertyValue != null && !propertyValue.equals("")) {
      settings.setGenerateXml("1".equals(propertyValue));
    }
  }

  protected Url[] getDeployLibraryFullClassPath(String m_serverRoot,
                                              AppServer appServer) {
    Url lib[] = new Url[0];
    // Only a version 3.5 app server supplies a library classpath; any other server, or null,
    // yields an empty array.
    if (appServer instanceof WebSphereAppServer35) {
      WebSphereAppServer35 ws35AppServer = (WebSphereAppServer35) appServer;
      lib = ws35AppServer.getFullLibraryClassPath(ws35AppServer.
          getXmlConfigLibraryName(),
          ws35AppServer.getXmlConfigLibraryClassPath(m_serverRoot));
    }
    return lib;
  }

  /**
   * Maps an integer action code to the action string that fillXmlDocument, generateDeployXml,
   * customizeSettingsForDeployCommand and finishDeployAction compare against. The strings must
   * match those literals exactly. Example: 2 gives "update"; any code not listed gives "create".
   */
  protected String getDeployActionString(int action) {

    String actionString = "create";

    switch (action) {

      case 16:
        actionString = "start appserver";
        break;

      case 64:
        actionString = "start container";
        break;

      case 32:
        actionString = "stop container";
        break;

      case 8:
        actionString = "list";
        break;

      case 2:
        actionString = "update";
        break;

      case 4:
        actionString = "delete";
        break;

      default:
        break;
    }

    return actionString;
  }

  /**
   * Full server name and version, used in the title of the warning dialog in generateDeployXml.
   */
  protected String getVersionString() {
    return AppServer.makeFullName(WebSphereAppServer35.APP_SERVER_NAME,
                                  WebSphereAppServer35.APP_SERVER_VERSION);
  }

  /**
   * Jar names are read per project, and all other fields from global values. The cast relies on
   * createDeploySettings returning the version 3.5 type.
   */
  public CommandLineDeploySettings readSettings(Project project) {
    WebSphereDeploySettings35 settings = (WebSphereDeploySettings35)
        createDeploySettings();
    settings.setDeployJarNames(getDeployJarNamesGlobalProperty().getValues(project));

    settings.setDeployAction(getDeployActionGlobalProperty().getValue());

    settings.setDeployNodeName(getNodeNameGlobalProperty().getValue());
    settings.setDeployAppServerName(getAppServerNameGlobalProperty().getValue());
    settings.setDeployContainerName(getContainerNameGlobalProperty().getValue());
    settings.setDeployOptions(getOptionsGlobalProperty().getValue());
    settings.setDeployRemoteJarLocation(getRemoteJarLocationGlobalProperty().
                                        getValue());
    settings.setDeployVmParameters(getVmParametersGlobalProperty().getValue());
    settings.setGenerateXml(getGenerateXmlGlobalProperty().getBoolean());
    return settings;
  }

  public void writeSettings(CommandLineDeploySettings deploySettings,
                            Project project) {
    // Settings of any other type are ignored without error.
    if (!(deploySettings instanceof WebSphereDeploySettings35)) {
      return;
    }

    WebSphereDeploySettings35 settings = (WebSphereDeploySettings35)
        deploySettings;
    getDeployJarNamesGlobalProperty().setValues(project,
                                                settings.getDeployJarNames());
    getDeployActionGlobalProperty().setValue(settings.getDeployAction());
    getNodeNameGlobalProperty().setValue(settings.getDeployNodeName());
    getAppServerNameGlobalProperty().setValue(settings.getDeployAppServerName());
    getContainerNameGlobalProperty().setValue(settings.getDeployContainerName());
    getDeployOptionsGlobalProperty().setValue(settings.getDeployOptions());
    getRemoteJarLocationGlobalProperty().setValue(settings.
        getDeployRemoteJarLocation());
    getVmParametersGlobalProperty().setValue(settings.getDeployVmParameters());
    getGenerateXmlGlobalProperty().setBoolean(settings.getGenerateXml());
  }

  protected CommandLineDeployDialog createDeployDialog(Browser activeBrowser,
      JBProject project,
      String deployJarNames[],
      CommandLineDeploySettings
      deploySettings,
      CommandLineEjbDeployer ejbDeployer) {
    // Requires both the settings and the deployer to be the version 3.5 types, because of the
    // casts.
    return new WebSphereDeployDialog35(activeBrowser, project, deployJarNames,
                                     (WebSphereDeploySettings35) deploySettings,
                                     (WebSphereEjbDeployer35) ejbDeployer, true);
  }

  public ZipHelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DWebsphereDeploySettings35;
  }

  /**
   * If the superclass returns null, nothing else happens. Otherwise the action is stored, the
   * request XML is generated, and the client library is updated, in that order. generateDeployXml
   * reports its own failure through a dialog, and the run configuration is returned in either
   * case.
   */
  public RunConfiguration buildRunConfiguration(
      CommandLineDeploySettings settings, JBProject project,
      ArrayList deployedArchiveList) {
    RunConfiguration runConfig = super.buildRunConfiguration(settings, project,
        deployedArchiveList);

    if (runConfig != null) {
      WebSphereDeploySettings35 websphereSettings = (WebSphereDeploySettings35) settings;

      getDeployActionGlobalProperty().setValue(websphereSettings.getDeployAction());

      generateDeployXml(project, websphereSettings);

      addClientLibraryClassPath(project, settings.getDeployJarNames());
    }

    return runConfig;
  }

  /**
   * Factory that readSettings casts to WebSphereDeploySettings35, so it must return that type.
   */
  protected CommandLineDeploySettings createDeploySettings() {
    return new WebSphereDeploySettings35();
  }

  public WebSphereEjbDeployer35() {
    super(true);
  }

  /**
   * Registers one deployer under the version 3.5 server name and version, and only when enterprise
   * features are enabled; otherwise nothing is registered.
   */
  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isEnterpriseEnabled()) {
      AppServerManager.registerEjbDeployer(new WebSphereEjbDeployer35(),
                                           WebSphereAppServer35.
                                           APP_SERVER_NAME,
                                           WebSphereAppServer35.
                                           APP_SERVER_VERSION);
    }
  }
}
