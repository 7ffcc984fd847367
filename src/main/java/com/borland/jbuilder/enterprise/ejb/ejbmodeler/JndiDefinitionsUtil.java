/*
 * Creates, refreshes and looks up entries in a project's JNDI module: driver and VT datasources
 * keyed by a prefix plus a schema connection name, and JMS objects keyed by class name. The two
 * refresh methods copy a SchemaConnectionNode's details into existing datasource entries, and the
 * two lookup methods find those entries by the same naming rule. getJndiObjects loads the module
 * through BufferBackedJndiDefinitions, keeps objects of the requested class, and when none match
 * asks createDefaultJndiObject to add and save a sample object. getJndiObjectNames maps that
 * result to JNDI names. Connection factories get a brokerURL whose port readBrokerPort takes from
 * the app server's broker.ini.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.module.JndiModule;
import com.borland.enterprise.xml.api.IDriverDatasource;
import com.borland.enterprise.xml.api.IJndiObject;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.IVTDatasource;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JndiDefinitionsUtil {
  /**
   * These six class names are the only ones createDefaultJndiObject recognises; any other class
   * name gets no default object.
   */
  public static final String TOPIC_DESTINATION_CLASS = "progress.message.jclient.Topic";
  public static final String QUEUE_DESTINATION_CLASS = "progress.message.jclient.Queue";
  public static final String CONTAINER_MANAGED_TOPIC_CONNECTION_FACTORY_CLASS = "progress.message.jclient.xa.XATopicConnectionFactory";
  public static final String BEAN_MANAGED_TOPIC_CONNECTION_FACTORY_CLASS = "progress.message.jclient.TopicConnectionFactory";
  public static final String CONTAINER_MANAGED_QUEUE_CONNECTION_FACTORY_CLASS = "progress.message.jclient.xa.XAQueueConnectionFactory";
  public static final String BEAN_MANAGED_QUEUE_CONNECTION_FACTORY_CLASS = "progress.message.jclient.QueueConnectionFactory";
  public static final String JMS_JNDI_OBJECT_PREFIX = "serial://jms/";
  public static final String DRIVER_DATASOURCE_PREFIX = "serial://datasources/driver";
  public static final String DATASOURCE_PREFIX = "serial://datasources/";

  /**
   * refreshes a supplied IDriverDatasource off a SchemaConnectionNode
   *
   * @param driver the driver datasource
   * @param node the node
   */
  public static void refreshIDriverDatasource(IDriverDatasource driver, SchemaConnectionNode node) {
    driver.setJndiName(DRIVER_DATASOURCE_PREFIX + node.getName());
    // The datasource class is fixed whatever the node uses; the node's own JDBC driver is recorded
    // only in the driverClassName property.
    driver.setDatasourceClassName("com.inprise.visitransact.jdbc1w2.InpriseConnectionPoolDataSource");
    // update properties
    IPropertyUtil.updateOrCreateIProperty(driver, "user", "String", node.getUsername());
    IPropertyUtil.updateOrCreateIProperty(driver, "password", "String", node.getPassword());
    IPropertyUtil.updateOrCreateIProperty(driver, "url", "String", node.getUrl());
    IPropertyUtil.updateOrCreateIProperty(driver, "driverClassName", "String", node.getDriver());
  }

  /**
   * refreshes information for an IVTDatasource off a SchemaConnectionNode
   *
   * @param vt the IVTDatasource
   * @param node the node
   */
  public static void refreshIVTDatasource(IVTDatasource vt, SchemaConnectionNode node) {
    vt.setJndiName(DATASOURCE_PREFIX + node.getName());
    // Points the VT entry at the driver entry by building the same JNDI name that
    // refreshIDriverDatasource assigns for this node.
    vt.setDriverDatasourceJndiname(DRIVER_DATASOURCE_PREFIX + node.getName());
    // connectionType and dialect get defaults only when absent, so values already set on the entry
    // survive a refresh.
    if (IPropertyUtil.getIPropertyByName(vt, "connectionType") == null)
      IPropertyUtil.updateOrCreateIProperty(vt, "connectionType", "Enumerated", "Direct");

    if (IPropertyUtil.getIPropertyByName(vt, "dialect") == null)
      IPropertyUtil.updateOrCreateIProperty(vt, "dialect", "Enumerated", "jdatastore");
  }

  /**
   * search for IDriverDatasource by name in the JndiModule module
   *
   * @param name the name
   * @param module JndiModule instance
   * @return IDriverDatasource whose jndiname is the driver prefix followed by name
   */
  public static IDriverDatasource getIDriverDatasourceByName(String name, JndiModule module) {
    // A null module returns null without searching; otherwise the first entry whose JNDI name
    // equals the driver prefix plus name is returned.
    if (module != null) {
      for (Iterator i = EbuUtil.unNull(module.getJndiDefinitions().getDriverDatasourceList()).iterator(); i.hasNext(); ) {
        IDriverDatasource ds = (IDriverDatasource)i.next();
        if (ds.getJndiName().equals(DRIVER_DATASOURCE_PREFIX + name))
          return ds;
      }
    }
    return null;
  }

  /**
   * searches for IVTDatasource by jndiname within the JndiModule module
   *
   * @param name the name
   * @param module JndiModule to search within
   * @return the IVTDatasource
   */
  public static IVTDatasource getIVTDatasourceByName(String name, JndiModule module) {
    if (module != null) {
      for (Iterator i = EbuUtil.unNull(module.getJndiDefinitions().getVTDatasourceList()).iterator(); i.hasNext(); ) {
        IVTDatasource ds = (IVTDatasource)i.next();
        // Null entries and entries without a JNDI name are skipped, not compared; the first match
        // wins.
        if (ds != null && ds.getJndiName() != null && ds.getJndiName().equals(DATASOURCE_PREFIX + name))
          return ds;
      }
    }
    return null;
  }

  /**
   * Starts from 2506 and reads broker.ini only when the project's server is a BESAppServer50 and
   * the file exists under its home directory; any other server returns 2506.
   */
  private static int readBrokerPort(Project project) {
    String port = "2506";
    AppServer appServer = AppServerManager.getAppServer(project);
    if (appServer instanceof BESAppServer50) {
      Url brokerIniUrl = appServer.getHomeDirectory().getRelativeUrl(BESAppServer50.SONICMQ_SUBDIRECTORY_NAME + "/broker.ini");
      if (VFS.exists(brokerIniUrl)) {
        try {
          Buffer brokerIniBuffer = VFS.getBuffer(brokerIniUrl);
          String brokerIni = new String(brokerIniBuffer.getContent());
          // The value starts five characters after the first "PORT=", e.g. "PORT=2507\r\n" gives
          // "2507" because the value ends at the \r.
          int loc = brokerIni.indexOf("PORT=");
          if (loc > -1) {
            int nl = brokerIni.indexOf("\n", loc + 5);
            int cr = brokerIni.indexOf("\r", loc + 5);
            // With no line break after PORT=, the value runs to the end of the file.
            int end = brokerIni.length();
            // The value ends at whichever of \n and \r comes first, so \r\n, bare \n and bare \r
            // endings all work.
            if (nl > -1) {
              end = nl;
              if (cr > -1 && cr < nl)
                end = cr;
            } else if (cr > -1)
              end = cr;
            port = brokerIni.substring(loc + 5, end);
          }
        } catch (Exception x) {
          x.printStackTrace();
        }
      }
    }
    // Parsing sits outside the try, so a value that is not a plain integer, such as one with
    // trailing spaces, throws NumberFormatException to the caller.
    return Integer.parseInt(port);
  }

  private static void addBrokerUrlProperty(Project project, IJndiObject iObj) {
    // Each call appends a new property rather than replacing one; iObj must also be an
    // IPropertyParent or the cast fails. With the default port the value is "localhost:2506".
    IProperty prop = ((IPropertyParent)iObj).addProperty();
    prop.setPropName("brokerURL");
    prop.setPropType("String");
    prop.setPropValue("localhost:" + Integer.toString(readBrokerPort(project)));
  }

  private static void addTopicNameProperty(Project project, IJndiObject iObj) {
    IProperty prop = ((IPropertyParent)iObj).addProperty();
    prop.setPropName("topicName");
    prop.setPropType("String");
    // The destination name is a fixed sample value that does not depend on the project.
    prop.setPropValue("SampleT1");
  }

  private static void addQueueNameProperty(Project project, IJndiObject iObj) {
    IProperty prop = ((IPropertyParent)iObj).addProperty();
    prop.setPropName("queueName");
    prop.setPropType("String");
    prop.setPropValue("SampleQ1");
  }

  /**
   * Chooses by exact class name: the four connection factories get a brokerURL property and the
   * two destinations a queueName or topicName property; an unrecognised name adds nothing and
   * returns null.
   */
  private static IJndiObject createDefaultJndiObject(Project project, BufferBackedJndiDefinitions abbj, String className) {
    JndiModule jndiMod = abbj.getJndiModule();
    IJndiObject iObj = null;

    if (BEAN_MANAGED_QUEUE_CONNECTION_FACTORY_CLASS.equals(className)) {
      iObj = jndiMod.getJndiDefinitions().addJndiObject();
      iObj.setClassName(BEAN_MANAGED_QUEUE_CONNECTION_FACTORY_CLASS);
      iObj.setJndiName(JMS_JNDI_OBJECT_PREFIX + "qcf");
      addBrokerUrlProperty(project, iObj);

    } else if (BEAN_MANAGED_TOPIC_CONNECTION_FACTORY_CLASS.equals(className)) {
      iObj = jndiMod.getJndiDefinitions().addJndiObject();
      iObj.setClassName(BEAN_MANAGED_TOPIC_CONNECTION_FACTORY_CLASS);
      iObj.setJndiName(JMS_JNDI_OBJECT_PREFIX + "tcf");
      addBrokerUrlProperty(project, iObj);

    } else if (CONTAINER_MANAGED_QUEUE_CONNECTION_FACTORY_CLASS.equals(className)) {
      iObj = jndiMod.getJndiDefinitions().addJndiObject();
      iObj.setClassName(CONTAINER_MANAGED_QUEUE_CONNECTION_FACTORY_CLASS);
      iObj.setJndiName(JMS_JNDI_OBJECT_PREFIX + "xaqcf");
      addBrokerUrlProperty(project, iObj);

    } else if (CONTAINER_MANAGED_TOPIC_CONNECTION_FACTORY_CLASS.equals(className)) {
      iObj = jndiMod.getJndiDefinitions().addJndiObject();
      iObj.setClassName(CONTAINER_MANAGED_TOPIC_CONNECTION_FACTORY_CLASS);
      iObj.setJndiName(JMS_JNDI_OBJECT_PREFIX + "xatcf");
      addBrokerUrlProperty(project, iObj);

    } else if (QUEUE_DESTINATION_CLASS.equals(className)) {
      iObj = jndiMod.getJndiDefinitions().addJndiObject();
      iObj.setClassName(QUEUE_DESTINATION_CLASS);
      iObj.setJndiName(JMS_JNDI_OBJECT_PREFIX + "q");
      addQueueNameProperty(project, iObj);

    } else if (TOPIC_DESTINATION_CLASS.equals(className)) {
      iObj = jndiMod.getJndiDefinitions().addJndiObject();
      iObj.setClassName(TOPIC_DESTINATION_CLASS);
      iObj.setJndiName(JMS_JNDI_OBJECT_PREFIX + "t");
      addTopicNameProperty(project, iObj);
    }

    // The buffer is saved only when an object was added, so an unrecognised class name leaves the
    // definitions untouched.
    if (iObj != null) {
      abbj.save();
    }

    return iObj;
  }

  /**
   * collects the jndi names of all objects matching className within the application level
   *
   * @param project the project
   * @param className the className
   * @return available names
   */
  public static String[] getJndiObjectNames(Project project, String className) {
    // Through getJndiObjects this can add and save a default object as a side effect.
    List l = getJndiObjects(project, className);
    ArrayList array = new ArrayList();
    for (Iterator i = l.iterator(); i.hasNext(); ) {
      IJndiObject iObj = (IJndiObject)i.next();
      array.add(iObj.getJndiName());
    }

    return (String[])array.toArray(new String[0]);
  }

  /**
   * gets all matching JNDI objects with class className, creating a default one if none exist
   *
   * @param project the project
   * @param className the classname
   * @return ArrayList
   */
  public static ArrayList getJndiObjects(Project project, String className) {
    BufferBackedJndiDefinitions bdd = new BufferBackedJndiDefinitions(project);
    JndiModule jndiMod = bdd.getJndiModule();
    ArrayList al = new ArrayList();
    // A null module skips the search and no default object is created.
    if (jndiMod != null) {
      for (Iterator i = EbuUtil.unNull(jndiMod.getJndiDefinitions().getJndiObjectList()).iterator(); i.hasNext(); ) {
        IJndiObject iObj = (IJndiObject)i.next();
        String classname = iObj.getClassName();
        // Matching is exact and case-sensitive; objects with no class name never match.
        if (classname != null && classname.equals(className))
          al.add(iObj);
      }
    }

    // A default is created only when the scan found nothing, never alongside existing matches.
    if (al.size() == 0 && jndiMod != null) {
      IJndiObject iObj = createDefaultJndiObject(project, bdd, className);
      if (iObj != null)
        al.add(iObj);
    }

    return al;
  }

  /**
   * finds all data sources at the application level.
   *
   * @param project the project
   * @return ArrayList
   */
  public static ArrayList getDataSourceNames(Project project) {
    BufferBackedJndiDefinitions bdd = new BufferBackedJndiDefinitions(project);
    JndiModule jndiMod = bdd.getJndiModule();
    ArrayList al = new ArrayList();
    if (jndiMod != null) {
      for (Iterator i = EbuUtil.unNull(jndiMod.getJndiDefinitions().getVTDatasourceList()).iterator(); i.hasNext(); ) {
        IVTDatasource ds = (IVTDatasource)i.next();
        if (ds != null && ds.getJndiName() != null)
          al.add(ds.getJndiName().substring(DATASOURCE_PREFIX.length()));
      }
    }

    return al;
  }

  private JndiDefinitionsUtil() {
  }
}
