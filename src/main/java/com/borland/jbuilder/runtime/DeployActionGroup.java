/*
 * Action group that builds its children from a bit mask and shares one project, node array and
 * item list with them; each child reads those three through the static getters and passes them,
 * with its own bit, to DeployRunner.buildAndDeploy. The label doubles as the enable switch: a null
 * label enables the group, and any other value disables it and goes into the reason text.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

import java.util.ArrayList;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            DeployEjbAction, RedeployEjbAction, UndeployEjbAction, ListEjbsAction, 
//            ContainerStartAction, ContainerStopAction, ServerStartAction, Messages

class DeployActionGroup extends ActionGroup
{

    public void update(Object node)
    {
        // Example: with label "x" and one item the group is disabled and message 49 is formatted
        // with "x"; with two or more items message 44 is used instead; an empty item list also
        // picks message 49.
        setEnabled(label == null);
        if(!isEnabled())
            setDisabledReason(Strings.format(items.size() <= 1 ? Messages.lookup(49) : Messages.lookup(44), label));
    }

    DeployActionGroup(int flags, JBProject project, Node nodes[], ArrayList items, String label, String name, char mnem, String shorthelp, Icon icon, boolean detachable)
    {
        super(name, mnem, shorthelp, icon, detachable);
        this.flags = flags;
        this.project = project;
        this.nodes = nodes;
        this.items = items;
        this.label = label;
        // Each set bit adds one child, in this order: 1 deploy, 2 redeploy, 4 undeploy, 8 list,
        // 0x10 container start, 0x20 container stop, 0x40 server start; flags 0x11 therefore
        // yields deploy followed by container start.
        if((this.flags & 1) > 0)
            add(new DeployEjbAction(this, Messages.lookup(42), Messages.lookup(43).charAt(0), Messages.lookup(41), BrowserIcons.ICON_DEPLOY_EJB));
        if((this.flags & 2) > 0)
            add(new RedeployEjbAction(this, Messages.lookup(76), Messages.lookup(77).charAt(0), Messages.lookup(75), BrowserIcons.ICON_REDEPLOY_EJB));
        if((this.flags & 4) > 0)
            add(new UndeployEjbAction(this, Messages.lookup(123), Messages.lookup(124).charAt(0), Messages.lookup(122), BrowserIcons.ICON_UNDEPLOY_EJB));
        if((this.flags & 8) > 0)
            add(new ListEjbsAction(this, Messages.lookup(60), Messages.lookup(61).charAt(0), Messages.lookup(62), BrowserIcons.ICON_LIST_EJBS));
        if((this.flags & 0x10) > 0)
            add(new ContainerStartAction(this, Messages.lookup(108), Messages.lookup(109).charAt(0), Messages.lookup(137), BrowserIcons.ICON_START_CONTAINER));
        if((this.flags & 0x20) > 0)
            add(new ContainerStopAction(this, Messages.lookup(117), Messages.lookup(118).charAt(0), Messages.lookup(119), BrowserIcons.ICON_STOP_CONTAINER));
        if((this.flags & 0x40) > 0)
            add(new ServerStartAction(this, Messages.lookup(110), Messages.lookup(111).charAt(0), Messages.lookup(112), BrowserIcons.ICON_START_CONTAINER));
        setDefaultAction(0);
    }

    static JBProject getProject(DeployActionGroup group)
    {
        return group.project;
    }

    static Node[] getNodes(DeployActionGroup group)
    {
        return group.nodes;
    }

    static ArrayList getItems(DeployActionGroup group)
    {
        return group.items;
    }

    private final int flags;
    private final JBProject project;
    private final Node nodes[];
    private final ArrayList items;
    private final String label;

}
