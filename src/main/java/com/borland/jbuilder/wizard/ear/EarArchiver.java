/*
 * Builds an EAR archive from an eargrp node. write() creates the archive target and a DependGroup,
 * fills the group with module archive URLs from the EJB, web, connector and Java module property
 * groups plus any other content, builds the manifest from that group, writes the target, and then
 * adds the deployment descriptors under META-INF. Both the group and the target are closed in
 * finally blocks, the group first, even when a step fails.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ear.EarGrpBuilder;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.wizard.archive.ArchiveTarget;
import com.borland.jbuilder.wizard.archive.Archiver;
import com.borland.jbuilder.wizard.archive.DependGroup;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclass of com.borland.jbuilder.wizard.archive.Archiver capable of creating
 * ear archives from applications in an .eargrp file.
 */
public class EarArchiver extends Archiver {

    public EarArchiver() {
        // No instance can be created unless enterprise features are enabled; otherwise the
        // constructor throws IllegalStateException.
        if (!JBuilderInfo.isEnterpriseEnabled())
            throw new IllegalStateException();
    }

    protected int getBuildOrder() {
        return EarGrpBuilder.DEFER_COUNT;
    }

    protected String getDefaultExtension() {
        return "ear";
    }

    protected void addFileToRoot(DependGroup depends, Url url) {
        // The entry is named by the Url's own name, so every module file sits at the archive root
        // rather than keeping its source path.
        depends.add(url.getName(), url, -1);
    }

    protected void addDependUrls(Node node, DependGroup depends,
                                 ArchiveTarget target) throws IOException {
        // Modules are added in a fixed order: EJB, web, connector, Java client, then other
        // content. The target argument is not used here.
        addModules(depends, EjbModulePropertyGroup.getEjbGroups(node),
                   EjbModulePropertyGroup.getEjbJarEntries(node));
        addModules(depends, WebModulePropertyGroup.loadWebApps(node),
                   WebModulePropertyGroup.loadWarFiles(node));
        addModules(depends, ConnectorModulePropertyGroup.getArchiveNodes(node),
                   ConnectorModulePropertyGroup.getExternalFiles(node));
        addModules(depends, JavaModulePropertyGroup.getAcJarNodes(node),
                   JavaModulePropertyGroup.getAcJarFiles(node));
        addOther(depends, OtherContentPropertyGroup.getOtherContent(node));
    }

    protected void addModules(DependGroup depends, ArchivingProjectNode[] projs,
                              ModuleFileNode[] urls) {
        // Project-built archives are included only when selected, while external module files in
        // urls are always included.
        for (int i = 0; i < projs.length; i++)
            if (projs[i].isSelected())
                addFileToRoot(depends, projs[i].getArchiveUrl());

        for (int i = 0; i < urls.length; i++)
            addFileToRoot(depends, urls[i].getUrl());
    }

    protected void addOther(DependGroup depends, Map cont) {
        Url url;

        // Keys must be Urls and values their entry names in the archive; any other types fail the
        // casts with ClassCastException.
        for (Iterator it = cont.keySet().iterator(); it.hasNext();) {
            url = (Url)it.next();
            depends.add((String)cont.get(url), url, -1);
        }
    }

    protected void writeDD(Node node, ArchiveTarget target) throws IOException {
        InputStream in;
        EarDeploymentDescriptor[] descs;
        EarGrpFileNode enode = (EarGrpFileNode)node;
        AbstractDeploymentDescriptor dd;
        int idx;

        in = enode.getInputStream();
        descs = EarGrpFileNode.readDescriptors(in);

        // When readDescriptors returns null, no META-INF entries are written and the archive keeps
        // only its modules and manifest.
        if (descs != null) {
            for (idx = 0; idx < descs.length; idx++) {
                dd = descs[idx];
                // A descriptor named, for example, application.xml is stored as
                // META-INF/application.xml.
                target.writeFile("META-INF/" + dd.getName(),
                                 dd.getBytes());
            }
        }
    }

    public static boolean containsEjb20(Node root) {
        return EjbModulePropertyGroup.hasJ2ee13Module(root);
    }

    public void write(Node node) throws IOException {
        ArchiveTarget target;
        DependGroup depends;

        target = createTarget(node);
        try {
            // Dependencies must be gathered before createManifest, which is built from the filled
            // group; descriptors are written only after the main content.
            depends = new DependGroup(getClassPrefix());
            try {
                addDependUrls(node, depends, target);

                target.setManifest(createManifest(node, depends));
                writeTarget(node, depends, target);
                writeDD(node, target);
            } finally {
                depends.close();
            }
        } finally {
            target.close();
        }
    }

}
