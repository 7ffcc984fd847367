/*
 * JBuilder browser action bound to a runtime index that runs one test class from a Java file node
 * through TestRunner with the debug flag true.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            TestRunner, RuntimeActionPool

class DebugTestAction extends JBuilderBrowserAction
{

    public void actionPerformed(Browser browser)
    {
        TestRunner.runTest(browser, file, testClass, true);
    }

    public void update(Browser browser)
    {
        // The superclass decides enabling first; this only narrows it, disabling when
        // RuntimeActionPool.debugBootstrapClass is null, and never re-enables an action the
        // superclass turned off.
        super.update(browser);
        if(isEnabled())
            setEnabled(RuntimeActionPool.debugBootstrapClass != null);
    }

    DebugTestAction(JavaFileNode file, String testClass, int runtimeIndex, String name, char mnem, String shorthelp, Icon icon)
    {
        super(runtimeIndex, name, mnem, shorthelp, icon);
        this.file = file;
        this.testClass = testClass;
    }

    private final JavaFileNode file;
    private final String testClass;
}
