/*
 * JBuilder browser action bound to a runtime index that runs one test class from a Java file node
 * through TestRunner with the debug flag false; unlike DebugTestAction, its enabling comes wholly
 * from the superclass.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            TestRunner

class RunTestAction extends JBuilderBrowserAction
{

    public void actionPerformed(Browser browser)
    {
        TestRunner.runTest(browser, file, testClass, false);
    }

    RunTestAction(JavaFileNode file, String testClass, int runtimeIndex, String name, char mnem, String shorthelp, Icon icon)
    {
        super(runtimeIndex, name, mnem, shorthelp, icon);
        this.file = file;
        this.testClass = testClass;
    }

    private final JavaFileNode file;
    private final String testClass;
}
