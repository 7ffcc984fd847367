/*
 * Adapts the Tomcat 3.2 setup to the Tomcat shipped inside a BES 4.5 installation. The jar lists
 * are paths relative to the server home, and the install subdirectory is the server's home
 * directory taken relative to the IDE install root. Path property storage is turned off. configure
 * only reports an error and returns false. The library entry and server name come from the owning
 * BorlandAppServer45, which the constructor stores.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.bas.WebInpriseXmlSupport;
import com.borland.jbuilder.web.tomcat.Tomcat32Setup;
import com.borland.jbuilder.web.xml.WebXmlSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;

import javax.swing.JOptionPane;

public class BorlandAppServer45TomcatSetup extends Tomcat32Setup {

  private static final String[] libJars2 = { 
    "lib/tomcat3/webserver.jar",
    "lib/tomcat3/jasper.jar", 
    "lib/tomcat3/parser.jar",
    "lib/tomcat3/jaxp.jar"
  };  
  
  private static final String[] servletApiJars2 = {
    "lib/tomcat3/servlet.jar"
  };
  private static final DeploymentDescriptorSupport[] deploymentDescriptors2 = {
    new WebXmlSupport(),
    new WebInpriseXmlSupport()
  };   
  
  private BorlandAppServer45 appServer;

  
  /**
   * Both overrides are empty, so path properties are neither stored nor loaded by this setup.
   */
  protected void storePathProperties() { }
  protected void loadPathProperties() { }
  
  protected void servletApiPathSetOverrides(PathSet pathSet) { 
    // The parent's install subdirectory is used here, not this class's override.
    Url servletApiDocURL = 
      PropertyManager.getInstallRootUrl().getRelativeUrl(super.getDefaultInstallSubdirName()+"/webapps/ROOT.war]/docs/api");
        
    pathSet.setDocPath(new Url[]{servletApiDocURL});
  }
  
  public DeploymentDescriptorSupport[] getDeploymentDescriptors() {
    return deploymentDescriptors2;
  }
  
  /**
   * Always shows an error dialog with the server name and returns false.
   */
  public boolean configure() {
    JOptionPane.showMessageDialog(Browser.getActiveBrowser(), 
                                  new String[] {appServer.getName(), StringTable.getString(71)},
                                  StringTable.getString(57), 
                                  JOptionPane.ERROR_MESSAGE);
    return false;
  }
  
  protected String[] getServletApiJars() { return servletApiJars2; }
  protected String[] getLibJars() { return libJars2; }
  protected String getDefaultInstallSubdirName() {
    // Home directory expressed relative to the IDE install root.
    return PropertyManager.getInstallRootUrl().getRelativePath(appServer.getHomeDirectory());
  }
  protected String getServerName() { return appServer.getShortName(); }
  
  
  public BorlandAppServer45TomcatSetup(BorlandAppServer45 parent) {
    super();
    // appServer is assigned before the next line because getServerName reads it.
    appServer = parent;
    
    // The single library entry is the server's short name followed by " Servlet".
    installModel.setLibraryEntries(new String[]{getServerName() + " Servlet"});
  }
}
