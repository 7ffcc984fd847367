package com.borland.jbuilder.enterprise;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.node.JBProject;

/**
 * An interface that allows attaching listeners to enterprise property page
 *
 */
public interface EnterprisePropertyPageListener
{
    /**
     * called when application server selected from property page
     *
     * @param newAppServer
     */
    public void appServerSelectionChangedAndSaved(
        AppServer newAppServer, AppServer oldAppServer, JBProject project);

    /**
     * called when application server selected from property page
     *
     * @param newAppServer
     */
    public void appServerSelectionChanged(AppServer newAppServer,
                                          AppServer oldAppServer,
                                          JBProject project);

    /**
     * called when application server modified from property page
     *
     * @param modifiedAppServer
     */

    public void appServerModified(AppServer modifiedAppServer);


}
