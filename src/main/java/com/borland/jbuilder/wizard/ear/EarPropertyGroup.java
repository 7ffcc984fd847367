/*
 * Gathers the archive URLs of an eargrp's modules from the EJB, web, connector and Java module
 * property groups, in the same order EarArchiver uses. For each group, project-built archive URLs
 * are added first, then external file URLs. The one-argument getArchives includes every project
 * archive, while the boolean form can limit them to selected ones.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides convenience methods for extracting information from
 * a standard set of properties that are created when archives
 * are created from an eargrp.
 */
public class EarPropertyGroup {

    /**
     * Name of the property category used by this property group.
     */
    public static final String CATEGORY = "ear";

    public static void setArchives(Node node, Url[] archives) {
    }

    private static void addArchiveUrls(ArchivingProjectNode[] projs,
                                       List urls, boolean selectedOnly) {
        // With selectedOnly false every project's archive is added; with it true only selected
        // projects are added.
        for (int i = 0; i < projs.length; i++)
            if (!selectedOnly || selectedOnly && projs[i].isSelected())
                urls.add(projs[i].getArchiveUrl());
    }

    private static void addUrls(ModuleFileNode[] nodes, List urls) {
        for (int i = 0; i < nodes.length; i++)
            urls.add(nodes[i].getUrl());
    }

    public static Url[] getArchives(Node rootNode, boolean onlyActive) {
        List list;

        list = new ArrayList();
        addArchiveUrls(EjbModulePropertyGroup.getEjbGroups(rootNode), list,
                       onlyActive);
        addUrls(EjbModulePropertyGroup.getEjbJarEntries(rootNode), list);
        addArchiveUrls(WebModulePropertyGroup.loadWebApps(rootNode), list,
                       onlyActive);
        addUrls(WebModulePropertyGroup.loadWarFiles(rootNode), list);
        addArchiveUrls(ConnectorModulePropertyGroup.getArchiveNodes(rootNode),
                       list, onlyActive);
        addUrls(ConnectorModulePropertyGroup.getExternalFiles(rootNode), list);
        addArchiveUrls(JavaModulePropertyGroup.getAcJarNodes(rootNode), list,
                       onlyActive);
        addUrls(JavaModulePropertyGroup.getAcJarFiles(rootNode), list);
        // Returns a typed Url array, which is empty when no group has entries.
        return (Url[])list.toArray(new Url[list.size()]);
    }

    public static Url[] getArchives(Node rootNode) {
        return getArchives(rootNode, false);
    }

}
