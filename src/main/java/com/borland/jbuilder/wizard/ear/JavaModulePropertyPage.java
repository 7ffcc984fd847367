/*
 * Fills in the application client JAR variant of SimpleModulePropertyPage: help topics, title,
 * three-part instructions, .jar file selection and the descriptor path
 * META-INF/application-client.xml. Its reads and writes go to JavaModulePropertyGroup's acJarFiles
 * and acJarNodes properties.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

public class JavaModulePropertyPage extends SimpleModulePropertyPage {

  public
  HelpTopic getHelpTopic() {
    // Wizard use and dialog use select different help topics.
    return isWizardPage() ? JBuilderHelp.TOPIC_WEarWizardAcjar : JBuilderHelp.TOPIC_DEarGroupAcjar;
  }

  public
  String getInstructions() {
    // The three instruction strings are joined in order with nothing between them.
    return new StringBuffer()
        .append(EarWizardStrings.getString(71))
        .append(EarWizardStrings.getString(72)).
        append(EarWizardStrings.getString(73)).
        toString();
  }

  public
  String getTitle() {
    return EarWizardStrings.getString(4);
  }

  protected
  ModuleFileNode newExternalFile(Url url) {
    return new ModuleFileNode(url);
  }

  protected
  String getRequiredDDPath() {
    return "META-INF/application-client.xml";
  }

  protected
  String getFileDialogTitle() {
    return EarWizardStrings.getString(13);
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
    return EarWizardStrings.getString(67);
  }

  protected
  void setExternalFiles(EarGrpFileNode node, ModuleFileNode[] externalFiles) {
    JavaModulePropertyGroup.setAcJarFiles(node, externalFiles);
  }

  protected
  void setArchiveNodes(EarGrpFileNode node, ArchivingProjectNode[] archiveNodes) {
    JavaModulePropertyGroup.setAcJarNodes(node, archiveNodes);
  }

  protected
  ModuleFileNode[] getExternalFiles(EarGrpFileNode node) {
    // Unlike the EJB page, the stored ModuleFileNode array is returned without wrapping.
    return JavaModulePropertyGroup.getAcJarFiles(node);
  }

  protected
  ArchivingProjectNode[] getArchiveNodes(EarGrpFileNode node) {
    return JavaModulePropertyGroup.getAcJarNodes(node);
  }

  protected
  ArchivingProjectNode[] getArchiveNodes(Project project) {
    // The Project overload lists candidate archive nodes across the project rather than the nodes
    // stored on the EAR node.
    return JavaModulePropertyGroup.getAcJarNodes(project);
  }

  public JavaModulePropertyPage(EarGrpFileNode node) {
    super(node);
  }
}
