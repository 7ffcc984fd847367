/*
 * Browser action bound to one project and argument list that hands launching to AppServerRunner,
 * and on each update lets that runner set the enabled state from the stored flag, server name and
 * arguments.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import java.util.ArrayList;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            AppServerRunner

class AppServerDebugAction extends BrowserAction
{

    AppServerDebugAction(JBProject project, ArrayList args, boolean debug, String serverName, String name, char mnem, String shorthelp, Icon icon)
    {
        super(name, mnem, shorthelp, icon);
        this.project = project;
        this.args = args;
        this.debug = debug;
        // The field called name holds the server name given to updateActionState; the display name
        // goes only to the superclass.
        this.name = serverName;
    }

    public void actionPerformed(Browser browser)
    {
        AppServerRunner.launchAppServer(browser, project, args, true);
    }

    public void update(Browser browser)
    {
        AppServerRunner.updateActionState(this, debug, name, args);
    }

    private final JBProject project;
    private final ArrayList args;
    private final boolean debug;
    private final String name;
}
