/*
 * Registers a setup entry for editing CORBA configuration in the IDE, enabled only when
 * JBuilderInfo reports the enterprise edition. initOpenTool creates one instance and hands it to
 * SetupManager. getSetupPropertyPage builds a new CORBASetupPage for the given browser on each
 * call, and the static updateCorbaSettings only delegates to CORBASetupPage.
 */
package com.borland.jbuilder.enterprise.corba;

import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;

import java.awt.Component;

/**
 * The CORBASetup provides an editor for configuring the CORBA details.
 */

public class CORBASetup
    extends Setup
{

    public static void updateCorbaSettings(
        CORBASetupSettings settings,
        Browser			  browser,
        Component			parent
    ) {
        CORBASetupPage.updateCorbaSettings(settings, browser, parent);
    }

    public CORBASetup()
    {
    }

    public PropertyPage getSetupPropertyPage(Browser browser)
    {

        return new CORBASetupPage(browser);
    }

    public boolean isEnabled()
    {
        return JBuilderInfo.isEnterpriseEnabled();
    }

    public String getName()
    {
        return CorbaStrings.getString(44);
    }
		
    /**
     * The major and minor arguments are not read; registration happens on every call.
     */
    public static void initOpenTool(byte major, byte minor)
    {
        SetupManager.registerSetup(new CORBASetup());
    }
}
