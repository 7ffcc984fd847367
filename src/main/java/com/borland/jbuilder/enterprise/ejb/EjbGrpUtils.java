/*
 * Reads, edits and writes EJB group files, each holding several deployment descriptors, and links
 * the beans they declare to Java source nodes of the project. Descriptor bytes come out of a group
 * through EJBGRPFileNode.readDescriptors and are loaded into an IModule (createModule, loadModule)
 * to get an IEjbJar tree. Each bean in that tree is wrapped as an EjbReference, and its class
 * names are resolved to source nodes along the project's source path. Edits go back through
 * saveEjbJar: the module is saved, descriptors are rebuilt from its storages, merged by name with
 * what the group already holds, and written to the group's buffer. The module class is loaded
 * reflectively once and cached in a static field shared by all calls.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.module.IModule;
import com.borland.enterprise.module.lifecycle.ModuleFactory;
import com.borland.enterprise.module.storage.descriptor.IDescriptorStorage;
import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IRootXmlObject;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.enterprise.xml.util.DescriptorData;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.entitymodeler.EntityBeanGenerator;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utility methods for dealing with ejb-group files.
 */

public class EjbGrpUtils {
  public static final String META_INF = "META-INF";
  public static final String BEST_DESCRIPTOR = "ejb-borland.xml";
  public static final String IAS_DESCRIPTOR = "ejb-inprise.xml";
  /**
   * GENERIC_DESCRIPTOR is also the name given to the descriptor built by createEmptyDescriptor.
   */
  public static final String GENERIC_DESCRIPTOR = "ejb-jar.xml";

  /**
   * Returns the path to the ejb-jar for the given group node
   */
  public static String getEjbJarPath(EJBGRPFileNode groupNode) {
    // Stays null when the group has no jar path property, because getEjbJarUrl then returns null.
    String path = null;
    Url url = getEjbJarUrl(groupNode);
    if (url != null) path = url.getFile();
    return path;
  }

  /**
   * Returns the url of the ejb-jar for the given group node
   */
  public static Url getEjbJarUrl(EJBGRPFileNode groupNode) {
    Url url = null;
    String ejbJarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(groupNode);
    if (ejbJarPath != null) {
      // The stored jar path is resolved against the parent of the project's URL, so a project at
      // /w/app/app.jpx with the property "out/beans.jar" gives /w/app/out/beans.jar.
      url = groupNode.getProject().getUrl().getParent().getRelativeUrl(ejbJarPath);
    }
    return url;
  }

  /**
   * Removes a CMP field by name from the container-managed entity bean that uses this source node,
   * then writes the whole descriptor set back into the bean's group file. Only the first field
   * with a matching name is removed because of the break, and the jar is saved even when no field
   * matched. Beans that are not container-managed entities leave the file untouched, and any
   * exception is printed and swallowed.
   */
  public static void removeFieldColumnMap(JavaFileNode node, String fieldName) {
    try {
      EjbReference ref = getEjbDescriptor(node);
      EJBGRPFileNode groupNode = findEjbGroupFor(node);
      if (groupNode == null) return;
      IEjbJar ejbjar = ref.getDescriptorInterface();
      Collection beanlist = ejbjar.getEjbList();
      if (beanlist == null) return;
      Iterator beans = beanlist.iterator();
      while (beans.hasNext()) {
        IEnterpriseBean bean = (IEnterpriseBean) beans.next();
        // The loop only confirms that the referenced bean's name is in the jar's bean list; the
        // edit itself goes through ref.getEntityBean(), not through the loop variable.
        if (bean.getEjbName().equals(ref.getBean().getEjbName())) {
          if (ref.getEntityBean() != null) {
             IEntityBean entitybean = ref.getEntityBean();
            if (entitybean.getPersistenceTypeEnum() == EnumPersistenceType.CONTAINER) {
              Collection fields = entitybean.getCmpFieldList();
              Iterator it = fields.iterator();
              while (it.hasNext()) {
                ICmpField field = (ICmpField)it.next();
                if (field.getFieldName().equals(fieldName)) {
                  entitybean.removeCmpField(field);
                  break;
                }
              }
              // Saving and returning sit inside the CMP branch, so the file is written at most
              // once and only for a container-managed entity.
              saveEjbJar(ejbjar,groupNode);
              return;
            }
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Appends a new CMP field with the map's field and column names to the container-managed entity
   * that uses this node and saves the group. No duplicate check is made, so adding an existing
   * field name gives a second entry with that name.
   */
  public static void addFieldColumnMap(JavaFileNode node, FieldColumnMap map) {
    try {
      EjbReference ref = getEjbDescriptor(node);
      EJBGRPFileNode groupNode = findEjbGroupFor(node);
      if (groupNode == null) return;
      IEjbJar ejbjar = ref.getDescriptorInterface();
      Collection beanlist = ejbjar.getEjbList();
      if (beanlist == null) return;
      Iterator beans = beanlist.iterator();
      while (beans.hasNext()) {
        IEnterpriseBean bean = (IEnterpriseBean) beans.next();
        if (bean.getEjbName().equals(ref.getBean().getEjbName())) {
          if (ref.getEntityBean() != null) {
            IEntityBean entitybean = ref.getEntityBean();
            if (entitybean.getPersistenceTypeEnum() == EnumPersistenceType.CONTAINER) {
              ICmpField newField = entitybean.addCmpField();
              newField.setFieldName(map.getFieldName());
              newField.setColumnName(map.getColumnName());
              saveEjbJar(ejbjar,groupNode);
              return;
            }
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static EJBGRPFileNode findEjbGroup(String ejbJarPath, Project project) {
    Node[] groups = findGroupFiles(project);
    // Backslashes become forward slashes so that a path written as "C:\a\b.jar" compares equal to
    // the Url file "C:/a/b.jar"; the comparison itself is exact and case-sensitive.
    ejbJarPath = ejbJarPath.replace('\\', '/');
    for (int i = 0; i < groups.length; i++) {
      EJBGRPFileNode gnode = (EJBGRPFileNode) groups[i];
      String jarpath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(gnode);
      if (jarpath != null) {
        Url url = gnode.getProject().getUrl().getParent().getRelativeUrl(jarpath);
        // The first group whose resolved jar file equals the path wins; groups without a jar path
        // property are skipped.
        if (url.getFile().equals(ejbJarPath)) return gnode;
      }
    }
    return null;
  }
  /**
   * Returns the first group node containing a bean whose bean, remote or home class is the given node.
   */
  private static EJBGRPFileNode findEjbGroupFor(JavaFileNode javaNode) {
    // Only the bean, remote and home classes are compared here; local and local-home interfaces
    // are checked by getEjbDescriptor(EJBGRPFileNode, JavaFileNode) but not by this search.
    Node[] groups = findGroupFiles(javaNode.getProject());
    for (int i = 0; i < groups.length; i++) {
      EJBGRPFileNode fnode = (EJBGRPFileNode) groups[i];
      // Every group is parsed again on each call, and a null result from an unreadable group just
      // moves on to the next group.
      EjbReference[] refs = findEnterpriseBeans(fnode);
      if (refs == null) continue;
      for (int j = 0; j < refs.length; j++) {
        EjbReference ref = refs[j];
        if (ref == null) continue;

        JavaFileNode bnode = getBeanNode(ref);
        if (bnode != null && javaNode.equals(bnode)) {
          return fnode;
        }
        JavaFileNode rnode = getRemoteNode(ref);
        if (rnode != null && javaNode.equals(rnode)) {
          return fnode;
        }
        JavaFileNode hnode = getHomeNode(ref);
        if (hnode != null && javaNode.equals(hnode)) {
          return fnode;
        }

      }
    }
    return null;
  }

  /**
   * Get abstract base (bean-impementation) class of given ejb.
   */
  public static JavaFileNode getAbstractBaseNode(EjbReference ejbRef) {
    // The CMP base class name is a property stored on the bean class node; it is then resolved to
    // a source node, giving null when the bean class is not found or the property is unset, since
    // getEjbNode returns null for a null class name.
    JavaFileNode node = getBeanNode(ejbRef);
    if (node != null) {
      node = getEjbClassNode(ejbRef, EntityBeanGenerator.PROPKEY_CMP_BASECLASS.getValue(node));
    }
    return node;
  }

  public static JavaFileNode getPrimaryKeyNode(EjbReference ejbRef) {
    JavaFileNode node = null;
    if (ejbRef != null) {
      ejbRef.getBean();
      try {
        // Only entity beans carry a primary key class, so session and other beans give null.
        if (ejbRef.getEntityBean() != null) {
          node = getEjbClassNode(ejbRef,ejbRef.getEntityBean().getPrimKeyClass());
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return node;
  }


  /**
   * Returns null if ejb did not implement local-interfaces.
   */
  public static JavaFileNode getLocalNode(EjbReference ejbRef) {
    // Only beans that are IAccessibleBean expose interface names; any other bean, an unset name or
    // an exception during lookup leaves the result null.
    JavaFileNode node = null;
    if (ejbRef != null) {
      try {
        IEnterpriseBean bean = ejbRef.getBean();
        if (bean instanceof IAccessibleBean) {
          node = getEjbClassNode(ejbRef, ((IAccessibleBean) bean).getLocal());
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return node;
  }
  /**
   * Returns null if ejb did not implement local-interfaces.
   */
  public static JavaFileNode getLocalHomeNode(EjbReference ejbRef) {
    JavaFileNode node = null;
    if (ejbRef != null) {
      try {
        IEnterpriseBean bean = ejbRef.getBean();
        if (bean instanceof IAccessibleBean) {
          node = getEjbClassNode(ejbRef, ((IAccessibleBean) bean).getLocalHome());
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return node;
  }

  /**
   * Same lookup as getLocalNode, but for the remote home interface name.
   */
  public static JavaFileNode getHomeNode(EjbReference ejbRef) {
    JavaFileNode node = null;
    if (ejbRef != null) {
      try {
        IEnterpriseBean bean = ejbRef.getBean();
        if (bean instanceof IAccessibleBean) {
          node = getEjbClassNode(ejbRef, ((IAccessibleBean) bean).getHome());
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return node;
  }

  /**
   * Same lookup as getLocalNode, but for the remote interface name.
   */
  public static JavaFileNode getRemoteNode(EjbReference ejbRef) {
    JavaFileNode node = null;
    if (ejbRef != null) {
      try {
        IEnterpriseBean bean = ejbRef.getBean();
        if (bean instanceof IAccessibleBean) {
          node = getEjbClassNode(ejbRef, ((IAccessibleBean) bean).getRemote());
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return node;
  }

  public static JavaFileNode getBeanNode(EjbReference ejbRef) {
    JavaFileNode node = null;
    if (ejbRef != null) {
      try {
        // Any exception, including one raised while resolving the class, is printed and null is
        // returned.
        node = getEjbClassNode(ejbRef,ejbRef.getBean().getEjbClass());
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return node;
  }

  private static JavaFileNode getEjbClassNode(EjbReference ejbRef, String classname) {
    // Class names are resolved in the project that owns the reference's group node, cast to
    // JBProject for access to its source path.
    return getEjbNode((JBProject)ejbRef.getNode().getProject(), classname);
  }

  public static JavaFileNode getEjbNode(JBProject project, String classname) {
    JavaFileNode node = null;
    // A null class name, for example an interface the bean does not declare, gives null without
    // touching the file system.
    if (classname == null || project == null) return node;
    Url[] sourceUrls = project.getPaths().getSourcePath();
    Url url;
    for (int i = 0; i < sourceUrls.length; i++) {
      String baseUrlString = sourceUrls[i].getFile();
      // For a source root /p/src and class pkg.FooBean the candidate is /p/src/pkg/FooBean.java.
      String javaPath = baseUrlString+'/'+classname.replace('.','/')+ ".java";
      if ((url = project.findSourcePathUrl(javaPath)) != null) {
        if (VFS.exists(url)) {
          node = (JavaFileNode) project.getNode(url);
        }
        // The loop stops at the first root for which findSourcePathUrl gives a URL, even when that
        // file does not exist, so later roots are not tried in that case and the result stays
        // null.
        break;
      }
    }
    return node;
  }


  /**
   * Returns references to all beans of the given group file.
   */
  public static EjbReference[] getEjbDescriptors(EJBGRPFileNode fileNode) {
    // Never returns null: an unreadable group gives an empty array, because
    // getEjbJarDescriptor(Url) returns null on failure, and an exception while wrapping beans
    // returns those collected so far.
    ArrayList refList = new ArrayList();
    IEjbJar jar;
    try {
      jar = getEjbJarDescriptor(((FileNode)fileNode).getUrl());
      if (jar != null) {
        Collection beanlist = jar.getEjbList();
        if (beanlist != null) {
          Iterator beans = beanlist.iterator();
          while (beans.hasNext()) {
            IEnterpriseBean bean = (IEnterpriseBean) beans.next();
            refList.add(new EjbReference(fileNode, jar, bean));
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return (EjbReference[]) refList.toArray(new EjbReference[refList.size()]);
  }

  /**
   * Returns references to all beans of all group files in the project.
   */
  public static EjbReference[] getEjbDescriptors(Project project) {
    ArrayList refList = new ArrayList();
    Node[] groups = findGroupFiles(project);
    for (int i = 0; i < groups.length; i++) {
      EJBGRPFileNode fnode = (EJBGRPFileNode) groups[i];
      IEjbJar jar;
      // Each group has its own try block, so a failing group is reported and the remaining groups
      // are still read.
      try {
        jar = getEjbJarDescriptor(((FileNode)fnode).getUrl());
        if (jar == null) continue;
        Collection beanlist = jar.getEjbList();
        if (beanlist == null) continue;
        Iterator beans = beanlist.iterator();
        while (beans.hasNext()) {
          IEnterpriseBean bean = (IEnterpriseBean) beans.next();
          refList.add(new EjbReference(fnode, jar, bean));
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return (EjbReference[]) refList.toArray(new EjbReference[refList.size()]);
   }

  /**
   * Searches the beans of the given group file for one using the given source node.
   */
  public static EjbReference getEjbDescriptor(EJBGRPFileNode node, JavaFileNode jfnode) {
    // A null result here means the group could not be read or has no bean list, so this method
    // also returns null.
    EjbReference[] refs = findEnterpriseBeans(node);
    if (refs == null) return null;
    for (int j = 0; j < refs.length; j++) {
      EjbReference bref = refs[j];
      if (bref == null) continue;

      // Checks run in the order bean, remote, home, local, local home, and the first reference
      // with any matching class is returned.
      JavaFileNode bnode = getBeanNode(bref);
      if (bnode != null && jfnode.equals(bnode)) {
        return bref;
      }
      JavaFileNode rnode = getRemoteNode(bref);
      if (rnode != null && jfnode.equals(rnode)) {
        return bref;
      }
      JavaFileNode hnode = getHomeNode(bref);
      if (hnode != null && jfnode.equals(hnode)) {
        return bref;
      }
      JavaFileNode local = getLocalNode(bref);
      if (local != null && jfnode.equals(local)) {
        return bref;
      }
      JavaFileNode localHome = getLocalHomeNode(bref);
      if (localHome != null && jfnode.equals(localHome)) {
        return bref;
      }
    }
    return null;
  }

  /**
   * Searches all group files of the project for a bean using the given source node.
   */
  public static EjbReference getEjbDescriptor(JavaFileNode node) {
    // Groups are searched in display order, and the first group holding a bean that uses the node
    // wins.
    Node[] groups = findGroupFiles(node.getProject());
    for (int i = 0; i < groups.length; i++) {
      EJBGRPFileNode fnode = (EJBGRPFileNode) groups[i];
      EjbReference bref = getEjbDescriptor(fnode, node);
      if (bref != null) return bref;
    }
    return null;
  }

  public static EjbReference getEjbDescriptor(IEnterpriseBean bean) {
    // The reference is built with no group node and no jar, carrying only the bean.
    return new EjbReference(null,null, bean);
  }

  public static EjbReference getEjbDescriptorFromJndiName(EJBGRPFileNode fileNode, String jndiName) {
    try {
      // Any exception while reading the group's references is swallowed, and the method then
      // returns null.
      EjbReference[] refs = EjbReference.getEjbReferences(fileNode);
      for (int i = 0; i < refs.length;  i++) {
        // The first bean with a non-null JNDI name equal to the given one wins; a null jndiName
        // never matches.
        if (refs[i].getJndiName() != null && refs[i].getJndiName().equals(jndiName))
          return refs[i];
      }
    }
    catch (Exception ex) {
    }
    return null;
  }

  public static EjbReference getEjbDescriptor(EJBGRPFileNode fileNode, String beanName) {
    IEjbJar jar;
    jar = getEjbJarDescriptor(((FileNode)fileNode).getUrl());
    if (jar == null) return null;
    Collection beanlist = jar.getEjbList();
    if (beanlist == null) return null;
    Iterator beans = beanlist.iterator();
    while (beans.hasNext()) {
      IEnterpriseBean bean = (IEnterpriseBean) beans.next();
      // Bean names match exactly and case-sensitively; if building the reference throws, the
      // search goes on with the next bean.
      if (bean.getEjbName().equals(beanName)) {
        try {
          return new EjbReference(fileNode, jar, bean);
        }
        catch (Exception ex) {
        }
      }
    }
    return null;
  }

  /**
   * Unlike getEjbDescriptors, this returns null rather than an empty array when the group cannot
   * be read or has no bean list, so callers must check for null.
   */
  public static EjbReference[] findEnterpriseBeans(EJBGRPFileNode fileNode) {
    IEjbJar jar = getEjbJarDescriptor(((FileNode)fileNode).getUrl());
    if (jar == null) return null;
    Collection beanlist = jar.getEjbList();
    if (beanlist == null) return null;
    ArrayList refs = new ArrayList();
    Iterator beans = beanlist.iterator();
    while (beans.hasNext()) {
      IEnterpriseBean bean = (IEnterpriseBean) beans.next();
      refs.add(new EjbReference(fileNode, jar, bean));
    }
    return (EjbReference[]) refs.toArray(new EjbReference[refs.size()]);

  }

  /**
   * Only nodes returned by the project's getDisplayChildren are examined, not their children.
   */
  public static Node[] findGroupFiles(Project project) {
    ArrayList groups = new ArrayList();
    Node[] nodes = project.getDisplayChildren();
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] instanceof EJBGRPFileNode) groups.add(nodes[i]);
    }
    return (Node[]) groups.toArray(Node.EMPTY_ARRAY);
  }

  /**
   * Each group is parsed to detect its descriptor type, and the pair is compared by identity (==),
   * so a match depends on getTypeFromDescriptors returning the same DescriptorPair instance. An
   * exception ends the scan, and the groups found before it are returned.
   */
  public static Node[] findGroupFiles(Project project, DescriptorPair descPair) {
    ArrayList groups = new ArrayList();
    try {
      Node[] nodes = project.getDisplayChildren();
      for (int i = 0; i < nodes.length; i++) {
        if (nodes[i] instanceof EJBGRPFileNode) {
          FileNode fnode = (EJBGRPFileNode) nodes[i];
          DeploymentDescriptor[] dds = extractDescriptors(fnode.getUrl());
          DescriptorPair dpair = getTypeFromDescriptors(dds);
          if (dpair == descPair) groups.add(fnode);
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return (Node[]) groups.toArray(Node.EMPTY_ARRAY);
  }

  public static void saveEjbJar(IEjbJar jar, FileNode toNode) {
    try {
      new ArrayList();
      byte[] content;
      IModule module = ((IRootXmlObject) jar).getIModule();
      // The module must hold the edited jar and be saved first, so that its storages contain the
      // serialized XML that descriptorsFromModule reads.
      EjbGrpUtils.setXmlRootAndSave(module, jar);
      DeploymentDescriptor[] dds = descriptorsFromModule(module);
      // Descriptors are given the target group's file accessor before merging.
      AbstractDeploymentDescriptor.setFileAccessor(dds, EJBGRPFileNode.getFileAccessor(toNode));
      Url url = toNode.getUrl();
      // Merging keeps every descriptor already in the group that the module does not produce,
      // replacing only those with the same name.
      content = mergeWithGroupFile(url, dds);
      // The merged bytes replace the content of the group file's VFS buffer.
      EjbGrpUtils.replaceGroupFile(url, content);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns the message of the exception thrown while loading the descriptors, or null when they
   * load or when the array is null.
   */
  private static String checkDescriptors(DeploymentDescriptor[] dds) {
    if (dds != null) {
      try {
        ddsToEjbJarDescriptor(dds);
      }
      catch (Exception ex) {
        return ex.getMessage();
      }
    }
    return null;
  }

  /**
   * Any loading failure is printed, and the method returns null.
   */
  public static IEjbJar getEjbJarDescriptor(DeploymentDescriptor[] dds) {
    try {
      IModule module = loadModule(dds);
      return (IEjbJar) module.getXmlRoot(false);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Any failure, including an unreadable group file, gives null without a trace.
   */
  public static IEjbJar getEjbJarDescriptor(Url url) {
    try {
      DeploymentDescriptor[] dds = extractDescriptors(url);
      return ddsToEjbJarDescriptor(dds);
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * Unlike the two getEjbJarDescriptor variants, failures propagate to the caller.
   */
  public static IEjbJar ddsToEjbJarDescriptor(DeploymentDescriptor[] dds) throws Exception {
    IModule module = loadModule(dds);
    return (IEjbJar) module.getXmlRoot(false);
  }

  /**
   * Reads one descriptor fully into memory, either from a plain file or from one entry of a zip
   * archive, and names it after the last segment of the URL's file path.
   */
  public static DeploymentDescriptor createDescriptor(Url url) throws IOException {
      InputStream inStream = null;
      InputStream initial = null;
      ZipEntry zipEntry = null;
      initial = new FileInputStream(url.getFileObject());
      String filePath = url.getFile();
      if ("zip".equals(url.getProtocol())) {
        CheckedInputStream check = new CheckedInputStream(initial, new CRC32());
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(check));
        // the entry name follows the closing bracket of the archive part
        int z = filePath.lastIndexOf(']');
        if (z > -1 && filePath.length() > z + 1) {
            // For a file path "/x/beans.jar]/META-INF/ejb-jar.xml" this gives
            // "/META-INF/ejb-jar.xml", and the next step drops the leading slash so it compares
            // with zip entry names such as "META-INF/ejb-jar.xml".
            filePath = filePath.substring(z + 1);
            if (filePath.startsWith("/") && filePath.length() > 1) {
                filePath = filePath.substring(1);
            }
        }
        while ((zipEntry = zis.getNextEntry()) != null) {
          String name = zipEntry.getName();
          if (name.equals(filePath)) {
            break;
          }
        }
        if (zipEntry == null) {
          // Returns null when the archive has no entry with that exact name.
          return null;
        }
        else {
          // Reading from the zip stream after getNextEntry yields only the matched entry's bytes.
          inStream = zis;
        }
      }
      else {
        inStream = initial;
      }
      try {
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          int readByte = -1;
          // Bytes are copied one at a time until end of stream.
          while ((readByte = inStream.read()) != -1) {
              buffer.write(readByte);
          }
          buffer.close();
          String descName = url.getFile();
          int z = descName.lastIndexOf('/');
          if (z > 0 && descName.length() > z + 1) {
            // ".../META-INF/ejb-jar.xml" becomes "ejb-jar.xml"; because of z > 0, a path like
            // "/ejb-jar.xml" keeps its slash, and a path ending in '/' is left whole.
            descName = descName.substring(z + 1);
          }
          DeploymentDescriptor dd = new DeploymentDescriptor(descName);
          dd.setBytes(buffer.toByteArray());
          return dd;
      }
      finally {
          if (inStream != null) {
              inStream.close();
          }
      }
  }

  /**
   * @param pair Descriptor-Pair that will get scanned for default-name-settings
   */
  public static DeploymentDescriptor createEmptyDescriptor(DescriptorPair pair) {
    try {
      // A null descriptor array makes createModule use placeholder descriptors named after the
      // pair, so the module yields a default standard descriptor.
      IModule module = EjbGrpUtils.createModule(null, pair);
      byte[] content = module.getStandardDescriptorStorage().getBytes();
      // Only the standard descriptor's bytes are used, stored under GENERIC_DESCRIPTOR with
      // timestamp -1.
      return new DeploymentDescriptor(GENERIC_DESCRIPTOR, -1L, content);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public static void replaceGroupFile(Url url, byte[] content) throws IOException {
    VFS.getBuffer(url).setContent(content);
  }


  /**
   * Writes only the given descriptors, without reading any existing group content.
   */
  public static byte[] createGroupFileContent(DeploymentDescriptor[] ddArray) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    writeDescriptors(buffer, ddArray);
    return buffer.toByteArray();
  }

  public static byte[] mergeWithGroupFile(Url groupFileUrl, DeploymentDescriptor[] dds) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    InputStream in = VFS.getInputStream(groupFileUrl);
    writeMergedDescriptors(in, buffer, dds);
    return buffer.toByteArray();
  }

  private static void mergeIntoStream(Url groupFileUrl, OutputStream buffer, DeploymentDescriptor[] dds) throws IOException {
    InputStream in = VFS.getInputStream(groupFileUrl);
    writeMergedDescriptors(in, buffer, dds);
  }

  /**
   * Descriptors from the existing stream keep their order, and a given descriptor with the same
   * name replaces its entry in place. Others are appended, so existing [ejb-jar.xml,
   * ejb-borland.xml] merged with [ejb-borland.xml', x.xml] gives [ejb-jar.xml, ejb-borland.xml',
   * x.xml]. A null stream means only the given descriptors are written.
   */
  private static void writeMergedDescriptors(InputStream in, OutputStream out, DeploymentDescriptor[] dds) throws IOException {
    ArrayList ddList = new ArrayList();
    if (in != null) {
      DeploymentDescriptor[] ddArray = extractDescriptors(in);
      if (ddArray != null)  {
        for (int i=0; i<ddArray.length; i++) {
          ddList.add(ddArray[i]);
        }
      }
    }
    boolean find = false;
    // The size is taken once, so appended descriptors are never searched, and two given
    // descriptors with the same new name are both appended.
    int listSize = ddList.size();
    for (int i=0; i<dds.length; i++) {
      find = false;
      for (int j=0; j<listSize; j++) {
        if (((DeploymentDescriptor)ddList.get(j)).getName().equals(dds[i].getName())) {
          ddList.set(j, dds[i]);
          find = true;
          break;
        }
      }
      if (!find) ddList.add(dds[i]);
    }
    DeploymentDescriptor[] newDds = (DeploymentDescriptor[]) ddList.toArray(new DeploymentDescriptor[ddList.size()]);
    // The writer is chosen from the merged array, then writes every descriptor to the output.
    EJBGRPFileNode.getFileAccessor(newDds).writeDescriptors(out, newDds);
  }

  /**
   * Keeps the order of allDescs and swaps in any updated descriptor with the same name, then
   * appends updated descriptors whose names are not in allDescs. Neither input array is changed.
   */
  public static DeploymentDescriptor[] mergeUpdatedDescriptors(DeploymentDescriptor[] allDescs, DeploymentDescriptor[] updatedDescs) {
      ArrayList retVal = new ArrayList();
      boolean found = false;
      for (int i = 0; i < allDescs.length; i++) {
          found = false;
          for (int j = 0; j < updatedDescs.length; j++) {
              if (allDescs[i].getName().equals(updatedDescs[j].getName())) {
                  found = true;
                  retVal.add(updatedDescs[j]);
                  break;
              }
          }
          if (!found) {
              retVal.add(allDescs[i]);
          }
      }
      for (int i = 0; i < updatedDescs.length; i++) {
          found = false;
          for (int j = 0; j < allDescs.length; j++) {
              if (updatedDescs[i].getName().equals(allDescs[j].getName())) {
                  found = true;
                  break;
              }
          }
          if (!found) {
              retVal.add(updatedDescs[i]);
          }
      }

      return (DeploymentDescriptor[])retVal.toArray(new DeploymentDescriptor[retVal.size()]);
  }

  /**
   * Serializes the jar through its module (which saves the module) and replaces descriptors in
   * allDescs by name. Unlike the array overload, descriptors produced by the jar whose names are
   * not in allDescs are dropped. If serializing fails, a copy of allDescs is returned.
   */
  public static DeploymentDescriptor[] mergeUpdatedDescriptors(IEjbJar jar, DeploymentDescriptor[] allDescs) {
    ArrayList ddList = new ArrayList();
    for (int i = 0; i < allDescs.length; i++) {
      ddList.add(allDescs[i]);
    }
    DeploymentDescriptor[] newDescs = extractDescriptor(jar);
    if (newDescs != null)  {
      for (int i=0; i<ddList.size(); i++) {
        DeploymentDescriptor dfound = (DeploymentDescriptor)ddList.get(i);
        for (int j=0; j<newDescs.length; j++) {
          if (dfound.getName().equals(newDescs[j].getName())) {
            ddList.set(i,newDescs[j]);
            break;
          }
        }
      }
    }
    return (DeploymentDescriptor[]) ddList.toArray(new DeploymentDescriptor[ddList.size()]);
  }

  public static DeploymentDescriptor[] extractDescriptors(Url groupUrl) throws IOException {
      InputStream in = VFS.getInputStream(groupUrl);
      return extractDescriptors(in);
  }

  /**
   * Saves the jar's module as a side effect, then returns its descriptors, or null after printing
   * any exception.
   */
  public static DeploymentDescriptor[] extractDescriptor(IEjbJar jar) {
    try {
      IModule module = ((IRootXmlObject) jar).getIModule();
      EjbGrpUtils.setXmlRootAndSave(module, jar);
      return descriptorsFromModule(module);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public static DeploymentDescriptor[] extractDescriptors(InputStream in) throws IOException {
    return EJBGRPFileNode.readDescriptors(in);
  }

  private static void setXmlRootAndSave(IModule module, IEjbJar jar) {
    // The root is set before saving so that the save writes this jar into the module's storages.
    module.setXmlRoot(jar);
    module.save();
  }

  // Without descriptors, empty ones named after the given type are used.
  private static IModule createModule(DeploymentDescriptor[] dds, DescriptorPair type) {
    // Placeholders carry null bytes and timestamp -1, and the flag tells the blueprint that they
    // are placeholders.
    boolean needDummies = (dds == null);
    if (needDummies) {
      Collection dump = getDescriptorNames(type);
      dds = new DeploymentDescriptor[dump.size()];
      Iterator it = dump.iterator();
      int x = 0;
      while (it.hasNext()) {
        String dumpName = (String) it.next();
        DeploymentDescriptor dd = new DeploymentDescriptor(dumpName, -1L, null);
        dds[x++] = dd;
      }
    }
    // The module class is loaded by name on first use and kept in ejbModuleClass for later calls.
    IModule result = ModuleFactory.create(null, null, ejbModuleClass == null ? (ejbModuleClass = EjbGrpUtils.loadClass("com.borland.enterprise.module.EjbModule")) : ejbModuleClass, type, null, new JBuilderBlueprint(dds, needDummies));
    // Saving right after creation fills the module's storages, which createEmptyDescriptor reads
    // next.
    result.save();
    return result;
  }
  /**
   * Null until the first createModule call sets it.
   */
  static Class ejbModuleClass;

  static Class loadClass(String className){
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      // A missing class becomes a NoClassDefFoundError, an Error, so it passes through callers
      // that catch only Exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * When the buffer cannot be opened because the file is missing, the parent directories are
   * created and the buffer is opened again; a second failure propagates. The descriptors are
   * written alone and the buffer is then saved.
   */
  public static void createGroupFile(Url groupUrl, DeploymentDescriptor[] dds) throws IOException {
    OutputStream buffer = null;
    Buffer buff;
    try {
      buff = VFS.getBuffer(groupUrl);
      buffer = buff.getOutputStream();
    }
    catch (FileNotFoundException ex) {
      groupUrl.getFileObject().getParentFile().mkdirs();
      buff = VFS.getBuffer(groupUrl);
      buffer = buff.getOutputStream();
    }
    writeDescriptors(buffer, dds);
    buff.save(true);
  }

  private static void writeDescriptors(OutputStream buffer, DeploymentDescriptor[] dds) throws IOException {
    // The null stream makes the merge write exactly the given descriptors.
    writeMergedDescriptors((InputStream)null, buffer, dds);
  }

  /**
   * Returns the first descriptor with that exact name, or null.
   */
  public static DeploymentDescriptor getDescriptorByName(DeploymentDescriptor[] dds, String name) {
    for (int i = 0; i < dds.length; i++) {
      if (name.equals(dds[i].getName())) return dds[i];
    }
    return null;
  }

  /**
   * Keeps the input order and every descriptor whose name is in the collection, duplicates
   * included.
   */
  public static DeploymentDescriptor[] getDescriptorsByName(DeploymentDescriptor[] dds, Collection toSearch) {
    ArrayList ddList = new ArrayList();
    for (int i = 0; i < dds.length; i++) {
      if (toSearch.contains(dds[i].getName())) {
        ddList.add(dds[i]);
      }
    }
    return (DeploymentDescriptor[]) ddList.toArray(new DeploymentDescriptor[ddList.size()]);
  }

  public static Collection getDescriptorNames(DescriptorPair type) {
    ArrayList names = new ArrayList();
    String fullStandardPath = type.getStandard().getXmlPath();
    // Only the last path segment is kept, so "META-INF/ejb-jar.xml" gives "ejb-jar.xml"; a path
    // without '/' gives index 0 and stays whole.
    names.add( fullStandardPath.substring(fullStandardPath.lastIndexOf("/") + 1)  );
    String fullVendorPath = type.getVendor().getXmlPath();
    names.add( fullVendorPath.substring(fullVendorPath.lastIndexOf("/") + 1)  );
    DescriptorData[] extraDescriptors = type.getExtraDescriptors();
    if (extraDescriptors != null) {
      for (int i = 0; i < extraDescriptors.length; i++) {
        String fullExtraPath = extraDescriptors[i].getXmlPath();
        names.add( fullExtraPath.substring(fullExtraPath.lastIndexOf("/") + 1)  );
      }
    }
    // Names come in the order standard, vendor, then extra descriptors.
    return names;
  }

  public static Collection getDescriptorNamesForType(DeploymentDescriptor[] dds) {
      DescriptorPair type = getTypeFromDescriptors(dds);
      return getDescriptorNames(type);
  }

  /**
   * All descriptors built here share one timestamp, taken once at the start.
   */
  private static DeploymentDescriptor[] descriptorsFromModule(IModule module) throws Exception {
    ArrayList ddList = new ArrayList();
    long timestamp = System.currentTimeMillis();
    DescriptorPair type = module.getDescriptorPair();
    // Standard
    String fullStandardPath = type.getStandard().getXmlPath();
    byte[] content = module.getStandardDescriptorStorage().getBytes();
    DeploymentDescriptor dd = new DeploymentDescriptor(fullStandardPath.substring(fullStandardPath.lastIndexOf("/") + 1), timestamp, content);
    // The standard descriptor is always included, even when its storage bytes are empty.
    ddList.add(dd);
    // Vendor (if not empty)
    String fullVendorPath = type.getVendor().getXmlPath();
    content = module.getVendorDescriptorStorage().getBytes();

    if (content != null && content.length > 0) {
      dd = new DeploymentDescriptor(fullVendorPath.substring(fullVendorPath.lastIndexOf("/") + 1), timestamp, content);

      ddList.add(dd);
    }
    IDescriptorStorage[] others = module.getExtraDescriptorStorage();
    // add others if present
    if (others != null ) {
      DescriptorData[] otherData = type.getExtraDescriptors(); // paths...
      // Extra storages are paired with their paths by index, so they are used only when the two
      // counts match; empty ones are skipped.
      if (otherData != null && others.length == otherData.length) {
        for (int i = 0; i < otherData.length; i++) {
          byte[] bb = others[i].getBytes();
          if (bb != null && bb.length > 0) {
            String fullPath = otherData[i].getXmlPath();
            dd = new DeploymentDescriptor(fullPath.substring(fullPath.lastIndexOf("/") + 1), timestamp, bb);
            ddList.add(dd);
          }
        }
      }
    }
    return (DeploymentDescriptor[])ddList.toArray(new DeploymentDescriptor[ddList.size()]);
  }

  private static DeploymentDescriptor[] getDescriptorsOfType(DeploymentDescriptor[] dds, DescriptorPair type) {
    Collection names = getDescriptorNames(type);
    return getDescriptorsByName(dds, names);
  }

  /**
   * Drops every descriptor whose name does not belong to the type detected from the array itself.
   */
  public static DeploymentDescriptor[] filterDescriptors(DeploymentDescriptor[] dds) {
    DescriptorPair pair = getTypeFromDescriptors(dds);
    return getDescriptorsOfType(dds, pair);
  }

  public static DescriptorPair getTypeFromDescriptors(DeploymentDescriptor[] dds) {
    // The module is built with no type, and getXmlRoot forces loading so the descriptor pair is
    // known when it is read back.
    IModule module = createModule(dds, null);
    module.getXmlRoot(false);
    return module.getDescriptorPair();
  }

  private static IModule loadModule(DeploymentDescriptor[] dds) {
    // The getXmlRoot call forces parsing here, so errors in the descriptors surface inside
    // loadModule and propagate to its caller.
    IModule module = createModule(dds, null);
    module.getXmlRoot(false);
    return module;
  }
}
