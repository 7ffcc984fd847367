/*
 * Follows the same scheme as the EJB group, but for application client JARs. External files and
 * project archive nodes are kept in the acJarFiles and acJarNodes properties of an EAR group node,
 * and JavaModulePropertyPage reads and writes them through the static helpers. Reading archive
 * nodes needs the AcJarArchiver class, which is looked up by name on first use and then cached in
 * a static field.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class JavaModulePropertyGroup implements PropertyGroup {
  private static final NodeArrayProperty acJarFilesProperty =
      new NodeArrayProperty("ear", "acJarFiles");
  private static final NodeArrayProperty acJarNodesProperty =
      new NodeArrayProperty("ear", "acJarNodes");

  public
  PropertyPageFactory getPageFactory(Object object) {
    // Only EAR group nodes get a page; any other object gives null.
    if (object instanceof EarGrpFileNode) {
      final EarGrpFileNode node = (EarGrpFileNode) object;
      return new PropertyPageFactory(EarWizardStrings.getString(70),
                                     EarWizardStrings.getString(69)) {
        public
        PropertyPage createPropertyPage() {
          return new JavaModulePropertyPage(node);
        }
      };
    }
    return null;
  }

  public
  void initializeProperties() {}

  static
  void setAcJarFiles(Node node, ModuleFileNode[] rarFiles) {
    ModuleFileNode.setFiles(node, rarFiles, acJarFilesProperty);
  }

  static
  ModuleFileNode[] getAcJarFiles(Node node) {
    return ModuleFileNode.getFiles(node, acJarFilesProperty);
  }

  static
  void setAcJarNodes(Node node, ArchivingProjectNode[] acJarNodes) {
    ArchivingProjectNode.setNodes(node, acJarNodes, acJarNodesProperty);
  }

  static
  ArchivingProjectNode[] getAcJarNodes(Node node) {
    // The archiver class is loaded only while the cache is null. The assignment inside the
    // conditional fills the cache, so later calls of either overload reuse it.
    return ArchivingProjectNode.getNodes(node, acJarNodesProperty, acJarArchiverClass != null
                                         ? acJarArchiverClass
                                         : (acJarArchiverClass = loadClass(
        "com.borland.jbuilder.enterprise.appclient.AcJarArchiver")));
  }

  static
  ArchivingProjectNode[] getAcJarNodes(Project project) {
    return ArchivingProjectNode.getNodes(project, acJarArchiverClass != null
                                         ? acJarArchiverClass
                                         : (acJarArchiverClass = loadClass(
        "com.borland.jbuilder.enterprise.appclient.AcJarArchiver")));
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so callers of
   * getAcJarNodes need no checked-exception handling.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  private JavaModulePropertyGroup() {}

  static Class acJarArchiverClass;

  public static
  void initOpenTool(byte majorVersion, byte minorVersion) {
    // With enterprise features off, no group is registered, so no application client page is
    // offered.
    if (JBuilderInfo.isEnterpriseEnabled())
      PropertyManager.registerPropertyGroup(new JavaModulePropertyGroup());
  }
}
