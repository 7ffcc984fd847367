/*
 * Child of DeployActionGroup that, when fired, forwards the group's project, nodes and items to
 * DeployRunner.buildAndDeploy with operation code 2, the same bit that makes the group create this
 * action.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            DeployActionGroup, DeployRunner

class RedeployEjbAction extends BrowserAction
{

    public void actionPerformed(Browser browser)
    {
        DeployRunner.buildAndDeploy(browser, DeployActionGroup.getProject(group), DeployActionGroup.getNodes(group), DeployActionGroup.getItems(group), 2);
    }

    RedeployEjbAction(DeployActionGroup group, String name, char mnem, String shorthelp, Icon icon)
    {
        super(name, mnem, shorthelp, icon);
        this.group = group;
    }

    private final DeployActionGroup group;
}
