/*
 * Browser action bound to one Java file node that launches it through ApplicationRunner with the
 * debug flag false; it has no update override, so enabling is left to BrowserAction.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            ApplicationRunner

class RunApplicationAction extends BrowserAction
{

    public void actionPerformed(Browser browser)
    {
        ApplicationRunner.launch(browser, file, false);
    }

    RunApplicationAction(JavaFileNode file, String name, char mnem, String shorthelp, Icon icon)
    {
        super(name, mnem, shorthelp, icon);
        this.file = file;
    }

    private final JavaFileNode file;
}
