/*
 * Wraps each EJB group node of a project as a selectable module for the EAR wizard. getEjbGrps
 * walks the whole project tree, wraps every EJBGRPFileNode it finds, and then marks as selected
 * those that the EAR group's property lists. Each wrapper reports its J2EE version, taken from the
 * deployment descriptors inside the group. It also gives its project-relative storage path and the
 * location of the jar the group builds.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpPropertyPage;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class EjbGroupNode extends ArchivingProjectNode implements J2eeModule
{
    /**
     * Extracts the descriptors from the group file and asks EjbGrpUtils which descriptor type they
     * form; that type supplies the version string.
     */
    public String getJ2eeVersion()
    {
        try
        {
            Url url = getUrl();
            DeploymentDescriptor[] deps =
                EjbGrpUtils.extractDescriptors(url);
            return EjbGrpUtils.getTypeFromDescriptors(deps).getJ2eeVersion();
        }
        catch (IOException e)
        {
            // A read failure is only printed, so callers always get a version string back.
            e.printStackTrace();
        }
        // Fallback used when the descriptors cannot be read.
        return "1.2";
    }

    public String getModuleName()
    {
        // The display name is inserted into a localized template, so the text differs by locale.
        return Strings.format(EarWizardStrings.getString(48), getDisplayName());
    }

    public String getStorageName()
    {
        Url url = getUrl();
        Project p = getNode().getProject();
        // The result is relative to the project path, so it stays valid if the whole project is
        // moved.
        return p.getProjectPath().getRelativePath(url);
    }

    public Url getArchiveUrl()
    {
        // The jar path is the group's own build-output property, stored relative to the project
        // path.
        String archive = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(getNode());
        Url base = getNode().getProject().getProjectPath();
        // Returns null rather than guessing when either the group has no jar path set or the
        // project has no path.
        if (archive == null || base == null)
            return null;
        return base.getRelativeUrl(archive);
    }


    // Creates a set of EjbGroupNodes and selects those included in the
    // EARGRPFileNode node, as defined by m_Prop.
    public static EjbGroupNode[] getEjbGrps(Node groupNode,
                                            NodeArrayProperty m_Prop)
    {
        Project project = groupNode.getProject();
        EjbGroupNode[] allGrps = getEjbGrps(project);
        selectNodes(groupNode, m_Prop, allGrps);
        return allGrps;
    }

    // Collects a List of all the EJBGRPFileNodes.
    private static void collectEjbGroups(Node node, List groupList)
    {
        // Tests the node before recursing, so a group is added ahead of any groups nested under
        // it, in depth-first order.
        if (node instanceof EJBGRPFileNode)
            groupList.add( new EjbGroupNode(node) );
        Node[] children = node.getChildren();
        for (int n = 0; n < children.length; ++n)
            collectEjbGroups(children[n], groupList);
    }

    public static EjbGroupNode[] getEjbGrps(Project project)
    {
        ArrayList list = new ArrayList();
        collectEjbGroups(project, list);
        // The array keeps the order of the tree walk, and it is empty when the project has no EJB
        // groups.
        return (EjbGroupNode[])list.toArray( new EjbGroupNode[ list.size() ] );
    }

    EjbGroupNode(Node node)
    {
        super(node);
    }


    public Url getUrl()
    {
        // The cast requires the wrapped node to be a UrlNode.
        return ((UrlNode)getNode()).getUrl();
    }
}
