/*
 * Property group that stores an EAR group's connector modules in two node array properties: one
 * for chosen RAR archive nodes in the project and one for external RAR files. Its static accessors
 * are used by the connector property page and by the application.xml writer. It is registered at
 * OpenTool start only when the enterprise feature is enabled, and it gives a page factory only for
 * EAR group nodes.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

public class ConnectorModulePropertyGroup implements PropertyGroup {

  /**
   * The RAR archiver class, loaded by name on first use and then reused by both getArchiveNodes
   * methods.
   */
  static Class rarArchiverClass;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Both properties are in the "ear" category: rarNodes holds the storage names of the selected
   * archive nodes, and rarFiles holds the external files.
   */
  private static final NodeArrayProperty rarNodesProperty =
    new NodeArrayProperty("ear", "rarNodes");
  private static final NodeArrayProperty rarFilesProperty =
    new NodeArrayProperty("ear", "rarFiles");

  /** We don't use the initialization method, so just leave it empty.
  */
  public void initializeProperties() {}

  static void setExternalFiles(Node node, ModuleFileNode[] moduleFiles) {
    ModuleFileNode.setFiles(node, moduleFiles, rarFilesProperty);
  }

  static ModuleFileNode[] getExternalFiles(Node node) {
    return ModuleFileNode.getFiles(node, rarFilesProperty);
  }

  static void setArchiveNodes(Node node, ArchivingProjectNode[] nodes) {
    ArchivingProjectNode.setNodes(node, nodes, rarNodesProperty);
  }

  /**
   * Returns the project's RAR archives, with those named in rarNodes marked as selected.
   */
  static ArchivingProjectNode[] getArchiveNodes(Node node) {
    return ArchivingProjectNode.getNodes(node, rarNodesProperty, rarArchiverClass == null ?
                                        (rarArchiverClass = loadClass("com.borland.jbuilder.enterprise.rar.RarArchiver")) :
                                        rarArchiverClass);
  }

  /**
   * Same archives, but no selection is read from the property.
   */
  static ArchivingProjectNode[] getArchiveNodes(Project project) {
    return ArchivingProjectNode.getNodes(project, rarArchiverClass == null ?
                                        (rarArchiverClass = loadClass("com.borland.jbuilder.enterprise.rar.RarArchiver")) :
                                        rarArchiverClass);
  }

  /**
   * Private, so only initOpenTool makes an instance.
   */
  private ConnectorModulePropertyGroup() {}

  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isEnterpriseEnabled())
      PropertyManager.registerPropertyGroup(new ConnectorModulePropertyGroup());
  }

  /**
   * Returns null for any node that is not an EAR group node.
   */
  public PropertyPageFactory getPageFactory(final Object node) {
    if (node instanceof EarGrpFileNode) {
      return new ConnectorModulePageFactory((EarGrpFileNode) node,
        EarWizardStrings.getString(25),
        EarWizardStrings.getString(24));
    }
    return null;
  }
}
