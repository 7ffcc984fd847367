/*
 * Supplies the EJB-specific parts of a SimpleModulePropertyPage: help topic, title and instruction
 * text, file chooser settings for .jar files, and the descriptor path META-INF/ejb-jar.xml. Its
 * reads and writes go to EjbModulePropertyGroup's ejbJarFiles and ejbGrpNodes properties.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

public class EjbModulePropertyPage extends SimpleModulePropertyPage {

  public
  HelpTopic getHelpTopic() {
    // The wizard and the node properties dialog get different help topics.
    return isWizardPage() ? JBuilderHelp.TOPIC_WEarWizardEjb : JBuilderHelp.TOPIC_DEarGroupEjb;
  }

  public
  String getInstructions() {
    // The two instruction strings are joined with nothing between them.
    return EarWizardStrings.getString(49) + EarWizardStrings.getString(50);
  }

  public
  String getTitle() {
    return EarWizardStrings.getString(3);
  }

  protected
  ModuleFileNode newExternalFile(Url url) {
    // A plain ModuleFileNode is created here, while getExternalFiles hands back EjbJarModule
    // wrappers.
    return new ModuleFileNode(url);
  }

  protected
  String getRequiredDDPath() {
    return "META-INF/ejb-jar.xml";
  }

  protected
  String getFileDialogTitle() {
    return EarWizardStrings.getString(14);
  }

  protected
  String getFileDescription() {
    return EarWizardStrings.getString(68);
  }

  protected
  String getFileExtension() {
    return "jar";
  }

  protected
  String getFileTabTitle() {
    return EarWizardStrings.getString(57);
  }

  protected
  String getNodeTabTitle() {
    return EarWizardStrings.getString(51);
  }

  protected
  void setExternalFiles(EarGrpFileNode node, ModuleFileNode[] externalFiles) {
    EjbModulePropertyGroup.setEjbJarFiles(node, externalFiles);
  }

  protected
  void setArchiveNodes(EarGrpFileNode node, ArchivingProjectNode[] archiveNodes) {
    EjbModulePropertyGroup.setEjbGrpNodes(node, archiveNodes);
  }

  protected
  ModuleFileNode[] getExternalFiles(EarGrpFileNode node) {
    // Returns EjbJarModule wrappers built from the stored URLs, so edits to these objects are not
    // written back until setExternalFiles is called.
    return EjbModulePropertyGroup.getEjbJarEntries(node);
  }

  protected
  ArchivingProjectNode[] getArchiveNodes(EarGrpFileNode node) {
    // Reads the group nodes stored on the EAR node; the Project overload below lists the groups of
    // the whole project instead.
    return EjbModulePropertyGroup.getEjbGroups(node);
  }

  protected
  ArchivingProjectNode[] getArchiveNodes(Project project) {
    return EjbModulePropertyGroup.getEjbGroups(project);
  }

  public
  EjbModulePropertyPage(EarGrpFileNode node) {
    super(node);
  }
}
