package com.borland.jbuilder.enterprise.ejb.weblogic;

/**
 * Adds the domain, server, password and home path that the 6.0 save fills in.
 */
public class WebLogicSetup60Settings extends WebLogicSetup51Settings {
    String domainName;
    String serverName;
    String systemPassword;
    String beaHomePath = null;

 // Set and get the server domain name.
    public void setDomainName(String domain) {
        domainName = domain;
    }
    public String getDomainName() {
        return domainName;
    }

// Set and get server name.
    public void setServerName(String name) {
        serverName = name;
    }
    public String getServerName() {
        return serverName;
    }

// Set and get the system password.
    public void setSystemPassword(String password) {
        systemPassword = password;
    }
    public String getSystemPassword() {
        return systemPassword;
    }

// Set and get the Bea home path.
    public void setBeaHomePath(String path) {
        beaHomePath = path;
    }
    public String getBeaHomePath() {
        return beaHomePath;
    }


/************************************************************************
* Constructor.
*/
    public WebLogicSetup60Settings() {
        systemPassword = null;
        serverName = null;
        domainName = null;
    }
}
