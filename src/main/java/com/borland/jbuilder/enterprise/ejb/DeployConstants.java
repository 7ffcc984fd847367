/*
 * Defines the deploy action codes as distinct powers of two, with 0 meaning no action.
 */
package com.borland.jbuilder.enterprise.ejb;

public abstract interface DeployConstants
{
    public static final int START_CONTAINER_ACTION  = 64;
    public static final int STOP_CONTAINER_ACTION   = 32;
    public static final int START_APPSERVER_ACTION  = 16;
    public static final int LIST_ACTION             = 8;
    public static final int UNDEPLOY_ACTION         = 4;
    public static final int REDEPLOY_ACTION         = 2;
    public static final int DEPLOY_ACTION           = 1;
    public static final int NO_DEPLOY_ACTIONS       = 0;    
}
