/*
 * Registers a Tomcat 3.2 server setup and supplies the facts the base setup class asks for:
 * release version, default install folder name, library jars, required classes and property-group
 * name. initOpenTool adds one shared instance to ServerManager under SERVER_NAME and registers a
 * topic with GenericInstallPropertyGroup. loadPathProperties and storePathProperties move the
 * install directory, class, source and doc paths and required names between pathSet/tomcatRootUrl
 * and five global properties. Those properties store paths relative to jbuilderRootUrl. newStarter
 * hands this setup to a Tomcat32Starter.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.paths.GenericInstallPropertyGroup;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

public class Tomcat32Setup extends Tomcat3xSetup {
  /**
   * All five properties are created in the static block under the "tomcat32" group; the four
   * single-value ones default to "".
   */
  static final GlobalArrayProperty requiredNamesProperty;
  static final GlobalProperty docPathProperty;
  static final GlobalProperty sourcePathProperty;
  static final GlobalProperty classPathProperty;
  static final GlobalProperty installDirProperty;
  static final String propertyPathSetName = "tomcat32";
  public static final String SERVER_NAME = "Tomcat 3.2";
  /**
   * Returned as-is by getLibJars; the same array instance is shared by every caller.
   */
  private static final String libJars[] = new String[] {
      "lib/webserver.jar", "lib/jasper.jar"
      , "lib/parser.jar", "lib/jaxp.jar"};
  /**
   * Returned as-is by getRequiredClasses.
   */
  private static final String requiredClasses[] =  new String[] {
      "org.apache.tomcat.startup.Tomcat",
          "org.apache.jasper.runtime.HttpJspBase",
              "org.w3c.dom.Document",
              "javax.xml.parsers.SAXParserFactory", "javax.servlet.Servlet"};

  /**
   * $CLS is filled on the first call through forName and reused afterwards.
   */
  public static void initOpenTool(byte major, byte minor) {
    ServerManager.registerServer(SERVER_NAME, new Tomcat32Setup());
    GenericInstallPropertyGroup.addTopic($CLS != null ? $CLS : ($CLS = forName("com.borland.jbuilder.web.tomcat.Tomcat32Setup")),
                                         new Callback());
  }

  protected String getReleaseVersion() {
    return "3.2.3";
  }

  protected String getDefaultInstallSubdirName() {
    // With getReleaseVersion() returning "3.2.3", this yields "jakarta-tomcat-3.2.3".
    return "jakarta-tomcat-".concat(String.valueOf(getReleaseVersion()));
  }

  /**
   * Each stored relative string is resolved against jbuilderRootUrl. An InvalidUrlException is
   * printed and skips every setter after the failing step, so pathSet may be only partly updated.
   */
  protected void loadPathProperties() {
    try {
      tomcatRootUrl = jbuilderRootUrl.getRelativeUrl(installDirProperty.getValue());
      pathSet.setClassPath(Url.parseRelativePath(jbuilderRootUrl,
                                                 classPathProperty.getValue()));
      pathSet.setSourcePath(Url.parseRelativePath(jbuilderRootUrl,
                                                  sourcePathProperty.getValue()));
      pathSet.setDocPath(Url.parseRelativePath(jbuilderRootUrl,
                                               docPathProperty.getValue()));
      pathSet.setRequired(requiredNamesProperty.getValues());
    }
    catch (InvalidUrlException e) {
      e.printStackTrace();
    }
  }

  /**
   * Mirror of loadPathProperties: each URL is turned back into a path relative to jbuilderRootUrl
   * before it is stored.
   */
  protected void storePathProperties() {
    try {
      installDirProperty.setValue(jbuilderRootUrl.getRelativePath(tomcatRootUrl));
      classPathProperty.setValue(jbuilderRootUrl.getRelativePath(pathSet.getClassPath()));
      sourcePathProperty.setValue(jbuilderRootUrl.getRelativePath(pathSet.getSourcePath()));
      docPathProperty.setValue(jbuilderRootUrl.getRelativePath(pathSet.getDocPath()));
      requiredNamesProperty.setValues(pathSet.getRequiredNames());
    }
    catch (InvalidUrlException e) {
      e.printStackTrace();
    }
  }


  protected String getServerName() {
    return SERVER_NAME;
  }

  protected String getPropertyPathSetName() {
    // Same literal as propertyPathSetName, the group the global properties are stored under.
    return "tomcat32";
  }

  protected String[] getRequiredClasses() {
    return requiredClasses;
  }

  protected String[] getLibJars() {
    return libJars;
  }

  public ServerStarter newStarter() {
    return new Tomcat32Starter(this);
  }

  /**
   * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError carrying the
   * same message, so initOpenTool needs no try block.
   */
  static Class forName(String className) {
    Class clas;
    try {
      clas = Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      NoClassDefFoundError err = new NoClassDefFoundError(e.getMessage());
      throw err;
    }
    return clas;
  }

  static {
    installDirProperty = new GlobalProperty(propertyPathSetName, "install.dir", "");
    classPathProperty  = new GlobalProperty(propertyPathSetName, "classpath", "");
    sourcePathProperty = new GlobalProperty(propertyPathSetName, "sourcepath", "");
    docPathProperty = new GlobalProperty(propertyPathSetName, "docpath", "");
    requiredNamesProperty = new GlobalArrayProperty(propertyPathSetName,
                                                    "required");

  }

  /**
   * Stays null until initOpenTool first resolves it.
   */
  static Class $CLS;
}
