/*
 * Browser action bound to one HTML file node that, when fired, asks AppletRunner to launch that
 * applet with the debug flag false; the node is fixed at construction.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            AppletRunner

class AppletRunAction extends BrowserAction
{

    public void actionPerformed(Browser browser)
    {
        AppletRunner.launchApplet(browser, file, false);
    }

    AppletRunAction(HTMLFileNode file, String name, char mnem, String shorthelp, Icon icon)
    {
        super(name, mnem, shorthelp, icon);
        this.file = file;
    }

    private final HTMLFileNode file;
}
