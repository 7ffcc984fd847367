/*
 * Shows a wait message in the active browser while help loads and clears it afterwards;
 * displayLoadingHelp remembers that browser so clearLoadingHelp and getFrame act on the same one.
 */
package com.borland.primetime.ui;

import com.borland.primetime.help.viewer.LoadingHelp;
import com.borland.primetime.ide.Browser;

import java.awt.Frame;

public class WaitLoadingHelp implements LoadingHelp {
    
    private Browser browser=null;
    /**
     * Read once at class load; setTitle affects only later displayLoadingHelp calls.
     */
    private static String title = UiMessages.getMessage(UiMessages.WaitLoadingHelp_WaitTitle);
    
    public Frame getFrame() {
        return browser;
    }
    
    public void clearLoadingHelp() {
        if ( browser != null )
            browser.clearWaitMessages();
        browser=null;
    }
    
    public void displayLoadingHelp() {
        browser=Browser.getActiveBrowser();
        if ( browser != null )
            browser.waitMessage(title,UiMessages.getMessage(UiMessages.HelpWaitSystem));
    }
    
    public static void setTitle(String newTitle) {
        title = newTitle;
    }
}
