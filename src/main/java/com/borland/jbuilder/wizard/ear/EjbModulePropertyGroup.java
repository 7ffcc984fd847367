/*
 * Stores and reads the EJB modules attached to an EAR group node. External EJB JAR files and
 * project archive group nodes are kept as two node array properties under the "ear" category, and
 * EjbModulePropertyPage reads and writes them through these static helpers. The page is offered
 * only for EarGrpFileNode objects, and the group is registered only when enterprise features are
 * enabled. Other code can also ask whether any stored module targets J2EE 1.3 and which selected
 * groups are EJBGRPFileNodes.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;

public class EjbModulePropertyGroup implements PropertyGroup {
  private static final NodeArrayProperty ejbJarFilesProperty =
      new NodeArrayProperty ("ear", "ejbJarFiles");
  private static final NodeArrayProperty ejbGrpNodesProperty =
      new NodeArrayProperty ("ear", "ejbGrpNodes");

  public
  PropertyPageFactory getPageFactory(Object object) {
    // Any other object gets null, so this page appears only in an EAR group's properties.
    if (object instanceof EarGrpFileNode) {
      final EarGrpFileNode node = (EarGrpFileNode) object;
      return new PropertyPageFactory(EarWizardStrings.getString(52),
                                     EarWizardStrings.getString(47)) {
        public
        PropertyPage createPropertyPage() {
          return new EjbModulePropertyPage(node);
        }
      };
    }
    return null;
  }

  public
  void initializeProperties() {}

  static
  boolean hasJ2ee13Module(Node node) {
    // A group node counts only when it is selected, while every stored JAR entry counts whether
    // selected or not. The first 1.3 match returns true, and with no groups and no JARs the result
    // is false.
    EjbGroupNode[] grpNodes = getEjbGroups(node);
    for (int i = 0; i < grpNodes.length; i++)
      if (grpNodes[i].isSelected() && isJ2eeVersion13(grpNodes[i]))
        return true;

    EjbJarModule[] ejbJarEntries = getEjbJarEntries(node);
    for (int i = 0; i < ejbJarEntries.length; i++)
      if (isJ2eeVersion13(ejbJarEntries[i]))
        return true;
    return false;
  }

  static
  String[] getModuleNames(J2eeModule[] j2eeModules) {
    // Keeps only modules whose version is exactly "1.3", in input order. For example, versions
    // {"1.2", "1.3"} give just the second module's name, and an empty input gives an empty array.
    ArrayList result = new ArrayList(j2eeModules.length);
    for (int i = 0; i < j2eeModules.length; i++)
      if (isJ2eeVersion13(j2eeModules[i]))
        result.add(j2eeModules[i].getModuleName());
    return (String[]) result.toArray(new String[result.size()]);
  }

  static
  boolean isJ2eeVersion13(J2eeModule module) {
    // Calling equals on the literal makes a null version give false instead of throwing.
    return "1.3".equals(module.getJ2eeVersion());
  }

  static
  void setEjbJarFiles(Node node, ModuleFileNode[] ejbJarFiles) {
    ModuleFileNode.setFiles(node, ejbJarFiles, ejbJarFilesProperty);
  }

  static
  EjbJarModule[] getEjbJarEntries(Node node) {
    // Each stored file is wrapped as a fresh EjbJarModule built from its URL, so the result has the
    // same length and order as the stored list.
    ModuleFileNode[] nodes = ModuleFileNode.getFiles(node, ejbJarFilesProperty);
    EjbJarModule[] result = new EjbJarModule[nodes.length];
    for (int i = 0; i < nodes.length; i++)
      result[i] = new EjbJarModule(nodes[i].getUrl());
    return result;
  }

  //----- Node Handling -----

  static
  void setEjbGrpNodes(Node node, ArchivingProjectNode[] ejbGrpNodes) {
    ArchivingProjectNode.setNodes(node, ejbGrpNodes, ejbGrpNodesProperty);
  }

  static
  EjbGroupNode[] getEjbGroups(Node earNode) {
    return EjbGroupNode.getEjbGrps(earNode, ejbGrpNodesProperty);
  }

  static
  EjbGroupNode[] getEjbGroups(Project project) {
    return EjbGroupNode.getEjbGrps(project);
  }

  /**
    Return a list of EJBGRPFileNodes for the EarNode.
    @param earNode
    @return the list of nodes.
  */
  public static
  EJBGRPFileNode[] getEjbGrpNodes(Node earNode) {
    // Keeps only selected groups whose node is an EJBGRPFileNode. A null or empty group array
    // gives an empty, non-null array.
    ArrayList jars = new ArrayList();
    EjbGroupNode[] ejbGroups = EjbGroupNode.getEjbGrps(earNode, ejbGrpNodesProperty);
    if (ejbGroups != null && ejbGroups.length > 0) {
      for (int i = 0; i < ejbGroups.length; i++) {
        if (ejbGroups[i].isSelected()) {
          Node node = ejbGroups[i].getNode();
          if (node instanceof EJBGRPFileNode)
            jars.add(node);
        }
      }
    }
    return (EJBGRPFileNode[]) jars.toArray(new EJBGRPFileNode[jars.size()]);
  }

  private EjbModulePropertyGroup() {}

  public static
  void initOpenTool(byte majorVersion, byte minorVersion) {
    // With enterprise features off, no group is registered, so no EJB page is offered.
    if (JBuilderInfo.isEnterpriseEnabled())
      PropertyManager.registerPropertyGroup(new EjbModulePropertyGroup());
  }
}
