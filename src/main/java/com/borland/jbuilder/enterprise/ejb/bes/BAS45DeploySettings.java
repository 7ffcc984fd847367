/*
 * Adds nothing to BESDeploySettings; it only gives the 4.5 server its own settings type.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

public class BAS45DeploySettings extends BESDeploySettings
{
}
