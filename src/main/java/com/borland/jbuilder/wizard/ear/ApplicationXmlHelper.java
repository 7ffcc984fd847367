/*
 * Builds the application.xml descriptor for an EAR group node as a JDOM document and writes it to
 * a stream. Each createApplicationXml call makes a new root and document, picks the DOCTYPE, and
 * adds the display name. It then adds module entries in the order ejb, web, connector, java and
 * prints the result. Each module kind's list comes from its property group, which combines archive
 * nodes in the project with external module files.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Writes the application.xml deployment descriptor for an EAR group node.
 */
public class ApplicationXmlHelper {

    /**
     * document and rootElement are replaced on each createApplicationXml call; the add methods
     * append to rootElement, so they only work after that call has set it.
     */
    Document document;
    Element rootElement;
    Node projectNode;


    private void addJavaModules() {
        addArchiveModules("java", JavaModulePropertyGroup.getAcJarNodes(projectNode),
                JavaModulePropertyGroup.getAcJarFiles(projectNode));
    }

    private void addConnectorModules() {
        addArchiveModules("connector", ConnectorModulePropertyGroup.getArchiveNodes(projectNode),
                ConnectorModulePropertyGroup.getExternalFiles(projectNode));
    }

    private void addWebModule(String targetPath, String contextRoot) {
        // Keeps the text after the last slash: "build/shop.war" gives "shop.war"; with no slash,
        // lastIndexOf returns -1 and the whole path is kept.
        String fileName = targetPath.substring(targetPath.lastIndexOf('/') + 1);
        // Each web module becomes a module element holding web, with web-uri and context-root
        // children.
        rootElement.addContent(
                new Element("module").addContent(
                        new Element("web").addContent(
                                new Element("web-uri").setText(fileName)
                        ).addContent(
                                new Element("context-root").setText(contextRoot)
                        )
                )
        );
    }

    private void addWebModules() {
        // Project web apps are listed only when selected and given a target path; that path
        // supplies the web-uri file name.
        WebAppNode[] webAppNodes = WebModulePropertyGroup.loadWebApps(projectNode);
        for (int i = 0; i < webAppNodes.length; ++i) {
            if (webAppNodes[i].isSelected()) {
                String targetPath = ArchivePropertyGroup.TARGET_PATH.getValue(webAppNodes[i].getNode());
                if (targetPath != null) {
                    addWebModule(targetPath, webAppNodes[i].getContextName());
                }
            }
        }

        // External WAR modules are all listed, with their module name used as the path.
        WarModule[] warModules = WebModulePropertyGroup.loadWarFiles(projectNode);
        for (int i = 0; i < warModules.length; ++i) {
            addWebModule(warModules[i].getModuleName(), warModules[i].getContextName());
        }
    }

    private void addEjbModules() {
        addArchiveModules("ejb", EjbModulePropertyGroup.getEjbGroups(projectNode), EjbModulePropertyGroup.getEjbJarEntries(projectNode));
    }

    /**
     * Only the last name of the URL goes into the descriptor, as the text of a module child named
     * by type.
     */
    private void addModule(String type, Url url) {
        String fileName = url.getName();
        rootElement.addContent(
                new Element("module").addContent(
                        new Element(type).setText(fileName)
                )
        );
    }

    /**
     * Selected project archives come first, then every external module file; unselected archives
     * and archives with no URL are left out.
     */
    private void addArchiveModules(String type, ArchivingProjectNode[] archiveModules,
                                   ModuleFileNode[] moduleFileNodes) {
        for (int i = 0; i < archiveModules.length; ++i) {
            if (archiveModules[i].isSelected()) {
                Url archiveUrl = archiveModules[i].getArchiveUrl();
                // archives without a target path have no URL
                if (archiveUrl != null) {
                    addModule(type, archiveUrl);
                }
            }
        }

        for (int i = 0; i < moduleFileNodes.length; ++i) {
            addModule(type, moduleFileNodes[i].getUrl());
        }
    }

    private void addAllModules() {
        addEjbModules();
        addWebModules();
        addConnectorModules();
        addJavaModules();
    }

    private void addDisplayName() {
        String earName = projectNode.getDisplayName();
        // Strips the ".eargrp" suffix: "shop.eargrp" gives "shop"; the display name must contain
        // that suffix, or lastIndexOf returns -1 and substring throws.
        String name = earName.substring(0, earName.lastIndexOf(".eargrp"));
        rootElement.addContent(
                new Element("display-name").setText(name)
        );
    }

    private void buildApplicationXml() {
        addDisplayName();
        addAllModules();
    }

    private void setDocType() {
        // Uses the 1.3 DOCTYPE when the EJB property group reports a J2EE 1.3 module, and the 1.2
        // one otherwise.
        if (EjbModulePropertyGroup.hasJ2ee13Module(projectNode)) {
            document.setDocType(new DocType("application",
                    "-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN",
                    "http://java.sun.com/dtd/application_1_3.dtd"));
        } else {
            document.setDocType(new DocType("application",
                    "-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN",
                    "http://java.sun.com/j2ee/dtds/application_1_2.dtd"));
        }
    }

    /**
     * The DOCTYPE is set before any content is added. The output is indented by two spaces, with
     * newlines turned on.
     */
    public void createApplicationXml(OutputStream outstream) throws IOException {
        rootElement = new Element("application");
        document = new Document(rootElement);
        setDocType();
        buildApplicationXml();
        new XMLOutputter("  ", true).output(document, outstream);
    }

    /** Creates a new helper for the given project (*.eargrp).
	 * @param projectNode project (*.eargrp)
	 */
    public ApplicationXmlHelper(Node projectNode) {
        super();
        this.projectNode = projectNode;
    }

}
