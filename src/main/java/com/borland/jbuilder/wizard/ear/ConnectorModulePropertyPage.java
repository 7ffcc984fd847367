/*
 * Connector (RAR) module page for an EAR group. It gives SimpleModulePropertyPage the connector
 * parts: help topics, instruction and tab text, the rar file extension and the ra.xml descriptor
 * path. It routes loading and saving of archive nodes and external files through
 * ConnectorModulePropertyGroup.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

public class ConnectorModulePropertyPage extends SimpleModulePropertyPage {

    public HelpTopic getHelpTopic() {
        // A wizard page and the EAR group's property page return different help topics.
        if (isWizardPage()) return JBuilderHelp.TOPIC_WEarWizardRar;
        return JBuilderHelp.TOPIC_DEarGroupRar;
    }

    public String getInstructions() {
        // The instructions are three localized strings joined with no separator added.
        StringBuffer sb = new StringBuffer();
        sb.append(EarWizardStrings.getString(21));
        sb.append(EarWizardStrings.getString(22));
        sb.append(EarWizardStrings.getString(23));
        return sb.toString();
    }

    public String getTitle() {
        return EarWizardStrings.getString(2);
    }

    public ConnectorModulePropertyPage(EarGrpFileNode node) {
        super(node);
    }

    /**
     * An external file is a plain ModuleFileNode for the chosen URL.
     */
    protected ModuleFileNode newExternalFile(Url url) {
        return new ModuleFileNode(url);
    }

    protected String getRequiredDDPath() {
        // A path inside the archive, with slashes as separators.
        return "META-INF/ra.xml";
    }

    protected String getFileDialogTitle() {
        return EarWizardStrings.getString(17);
    }

    protected String getFileDescription() {
        return EarWizardStrings.getString(89);
    }

    protected String getFileExtension() {
        return "rar";
    }

    protected String getFileTabTitle() {
        return EarWizardStrings.getString(58);
    }

    protected String getNodeTabTitle() {
        return EarWizardStrings.getString(88);
    }

    /**
     * Saving and loading go through the property group's static accessors, so the values end up in
     * its rarNodes and rarFiles properties.
     */
    protected void setExternalFiles(EarGrpFileNode node, ModuleFileNode[] files) {
        ConnectorModulePropertyGroup.setExternalFiles(node, files);
    }

    protected void setArchiveNodes(EarGrpFileNode node, ArchivingProjectNode[] nodes) {
        ConnectorModulePropertyGroup.setArchiveNodes(node, nodes);
    }

    protected ModuleFileNode[] getExternalFiles(EarGrpFileNode node) {
        return ConnectorModulePropertyGroup.getExternalFiles(node);
    }

    protected ArchivingProjectNode[] getArchiveNodes(EarGrpFileNode node) {
        return ConnectorModulePropertyGroup.getArchiveNodes(node);
    }

    /**
     * The project form lists the archives without reading their stored selection.
     */
    protected ArchivingProjectNode[] getArchiveNodes(Project project) {
        return ConnectorModulePropertyGroup.getArchiveNodes(project);
    }
}
