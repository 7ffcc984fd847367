/*
 * Wraps a project node built by a given archiver as a selectable EAR module. It converts between
 * the modules a user selects and the storage names kept in a NodeArrayProperty of a project node.
 * Lookup first finds matching persistent archive nodes, then marks those whose storage names are
 * stored in the property. setNodes writes back the names of the selected ones. getArchiveUrl
 * resolves an archive's target path against the project path.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ArchivingProjectNode extends SelectableModuleNode {

    /**
     * The ArchiveNode class, loaded by name on the first getNodes call and reused after that.
     */
    static Class archiveNodeClass;

    /**
     * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, so callers need no
     * throws clause.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * The property is replaced with the storage names of the selected modules only, in array
     * order; with nothing selected it gets an empty array.
     */
    public static void setNodes(Node projectNode, ArchivingProjectNode[] archiveModules,
                                NodeArrayProperty property) {
        List values = new ArrayList();
        for (int i = 0; i < archiveModules.length; ++i) {
            if (archiveModules[i].isSelected()) {
                values.add(archiveModules[i].getStorageName());
            }
        }
        property.setValues(projectNode, (String[]) values.toArray(new String[values.size()]));
    }

    public static ArchivingProjectNode[] getNodes(Project project, Class archiverClass) {
        LightweightNode[] nodes = project.findNodes(archiveNodeClass == null ?
                (archiveNodeClass = loadClass("com.borland.jbuilder.wizard.archive.ArchiveNode")) :
                archiveNodeClass);
        List list = new ArrayList();
        for (int i = 0; i < nodes.length; ++i) {
            // Keeps persistent nodes whose ARCHIVER_CLASS value equals the archiver's class name;
            // a null value never matches, because equals(null) is false.
            if (nodes[i].isPersistent()) {
                String name = ArchivePropertyGroup.ARCHIVER_CLASS.getValue(nodes[i]);
                if (archiverClass.getName().equals(name)) {
                    list.add(new ArchivingProjectNode(nodes[i]));
                }
            }
        }

        return (ArchivingProjectNode[]) list.toArray(new ArchivingProjectNode[list.size()]);
    }

    protected static void selectNodes(Node projectNode,
                                      NodeArrayProperty property, ArchivingProjectNode[] archiveModules) {
        // Stored names go into a set for lookup. This method only sets selection to true and never
        // clears it.
        List values = Arrays.asList(property.getValues(projectNode));
        Set selectedNodes = new HashSet(values);

        for (int i = 0; i < archiveModules.length; ++i) {
            if (selectedNodes.contains(archiveModules[i].getStorageName())) {
                archiveModules[i].setSelected(true);
            }
        }
    }

    public static ArchivingProjectNode[] getNodes(Node projectNode, NodeArrayProperty property,
                                                  Class archiverClass) {
        // Finds the project's archives first, then marks the stored ones as selected.
        ArchivingProjectNode[] archiveModules = getNodes(projectNode.getProject(), archiverClass);
        selectNodes(projectNode, property, archiveModules);
        return (archiveModules);
    }

    /**
     * Returns null when the node has no target path or the project has no path; otherwise it
     * returns the target path relative to the project path.
     */
    public Url getArchiveUrl() {
        Node node = getNode();
        String targetPath = ArchivePropertyGroup.TARGET_PATH.getValue(node);
        Url url = node.getProject().getProjectPath();
        if (targetPath != null && url != null) {
            return url.getRelativeUrl(targetPath);
        }
        return (null);
    }

    ArchivingProjectNode(Node node) {
        super(node);
    }
}
