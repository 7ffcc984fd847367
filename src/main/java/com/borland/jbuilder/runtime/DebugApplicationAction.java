/*
 * Browser action bound to one Java file node that launches it through ApplicationRunner with the
 * debug flag true.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            ApplicationRunner, RuntimeActionPool

class DebugApplicationAction extends BrowserAction
{

    public void actionPerformed(Browser browser)
    {
        ApplicationRunner.launch(browser, file, true);
    }

    public void update(Browser browser)
    {
        // Enabled only while RuntimeActionPool.debugBootstrapClass is non-null, so the entry stays
        // disabled and no debug launch can start until that class is set.
        setEnabled(RuntimeActionPool.debugBootstrapClass != null);
    }

    DebugApplicationAction(JavaFileNode file, String name, char mnem, String shorthelp, Icon icon)
    {
        super(name, mnem, shorthelp, icon);
        this.file = file;
    }

    private final JavaFileNode file;
}
