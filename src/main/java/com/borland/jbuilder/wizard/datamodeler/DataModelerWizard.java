/*
 * Plugs the data modeler into the IDE by adding one shared browser action to the standard tools
 * menu group. Running that action constructs a new DataModelerDialog for the current browser. Any
 * exception thrown while building the dialog is swallowed, so the action returns quietly.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import java.awt.Image;

public class DataModelerWizard
{
    public static class DataModelerAction extends BrowserAction
    {

        public void actionPerformed(Browser browser)
        {
            try
            {
                new DataModelerDialog(browser, null, false, false, null);
            }
            catch(Exception exception)
            {
                return;
            }
        }

        public DataModelerAction()
        {
            super(Messages.getString(25), Messages.getString(26).charAt(0), Messages.getString(27));
        }
    }


    public DataModelerWizard()
    {
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion)
    {
        JBuilderMenu.GROUP_ToolsStandard.add(action);
    }

    /**
     * Created once when the class loads, so every call to initOpenTool adds this same action
     * instance.
     */
    private static BrowserAction action = new DataModelerAction();
    Image image;

}
