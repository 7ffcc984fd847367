/*
 * Describes a Tomcat 3.1 installation and saves its settings across sessions. The settings are the
 * install directory, class, source and doc paths, and required library names, kept in global
 * properties of the "tomcat" group. loadPathProperties reads those properties into pathSet and
 * tomcatRootUrl, and storePathProperties writes them back. Paths are stored relative to
 * jbuilderRootUrl. The base class is handed the jar list, the required class names, the version
 * and the server name. newStarter creates a Tomcat31Starter bound to this setup.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.paths.GenericInstallPropertyGroup;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.util.Classes;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

/**
 * ServerSetup for Tomcat 3.1
 */
public class Tomcat31Setup extends Tomcat3xSetup {

  /**
   * Filled on first use in initOpenTool, then reused.
   */
  static Class classRef;

  static final GlobalArrayProperty requiredProperty;
  static final GlobalProperty docPathProperty;
  static final GlobalProperty sourcePathProperty;
  static final GlobalProperty classPathProperty;
  static final GlobalProperty installDirProperty;

  private static final String propertyGroupName = "tomcat";

  static {
    installDirProperty = new GlobalProperty(propertyGroupName, "install.dir", "");
    classPathProperty = new GlobalProperty(propertyGroupName, "classpath", "");
    sourcePathProperty = new GlobalProperty(propertyGroupName, "sourcepath", "");
    docPathProperty = new GlobalProperty(propertyGroupName, "docpath", "");
    requiredProperty = new GlobalArrayProperty(propertyGroupName, "required");
  }

  /**
   * Returned unchanged by getLibJars.
   */
  private static final String[] libJarPaths = new String[] {
      "lib/webserver.jar"
      , "lib/jasper.jar"
      , "lib/xml.jar"
  };

  /**
   * Returned unchanged by getRequiredClasses.
   */
  private static final String[] requiredClassNames = {
      "org.apache.tomcat.startup.Tomcat",
      "org.apache.jasper.runtime.HttpJspBase",
      "org.w3c.dom.Document",
      "javax.servlet.Servlet",
  };

  public static final String SERVER_NAME = "Tomcat 3.1";

  public ServerStarter newStarter() {
    return new Tomcat31Starter(this);
  }

  protected void storePathProperties() {
    try {
      // If any conversion throws, the stack trace is printed and the properties after that point
      // are not written, so the stored set can be left partly updated.
      installDirProperty.setValue(jbuilderRootUrl.getRelativePath(tomcatRootUrl));
      classPathProperty.setValue(jbuilderRootUrl.getRelativePath(pathSet.getClassPath()));
      sourcePathProperty.setValue(jbuilderRootUrl.getRelativePath(pathSet.getSourcePath()));
      docPathProperty.setValue(jbuilderRootUrl.getRelativePath(pathSet.getDocPath()));
      requiredProperty.setValues(pathSet.getRequiredNames());
    } catch (InvalidUrlException ex) {
      ex.printStackTrace();
    }
  }

  protected void loadPathProperties() {
    try {
      pathSet.setClassPath(Url.parseRelativePath(jbuilderRootUrl, classPathProperty.getValue()));
      pathSet.setSourcePath(Url.parseRelativePath(jbuilderRootUrl, sourcePathProperty.getValue()));
      pathSet.setDocPath(Url.parseRelativePath(jbuilderRootUrl, docPathProperty.getValue()));

      // With no stored names, the Servlet library is required only when the full class path cannot
      // already supply javax.servlet.Servlet. Stored names always win.
      if (requiredProperty.getValues().length == 0) {
        if (!Classes.pathContainsClass(pathSet.getFullClassPath(), "javax.servlet.Servlet")) {
          pathSet.setRequired("Servlet");
        }
      } else
        pathSet.setRequired(requiredProperty.getValues());

      tomcatRootUrl = jbuilderRootUrl.getRelativeUrl(installDirProperty.getValue());

      // With no stored install dir, the root is derived from the class path. For a matching entry
      // whose parent ends in "/lib", the root becomes that parent's parent. A later match
      // overrides an earlier one.
      if (installDirProperty.getValue().length() == 0) {
        // Derive the install dir from the lib directory holding webserver.jar
        Url [] classPathUrls = pathSet.getClassPath();
        for (int ix = 0; ix < classPathUrls.length; ix++) {
          if (classPathUrls[ix].getFile().endsWith("webserver.jar]")) {
            Url libUrl = classPathUrls[ix].getParent();
            if (libUrl.getFile().endsWith("/lib"))
              tomcatRootUrl = libUrl.getParent();
          }
        }
      }
    } catch (InvalidUrlException ex) {
      ex.printStackTrace();
    }
  }
  protected String[] getLibJars() {
    return libJarPaths;
  }

  protected String[] getRequiredClasses() {
    return requiredClassNames;
  }

  protected String getPropertyPathSetName() {
    return propertyGroupName;
  }

  protected String getReleaseVersion() { return "3.1"; }

  protected String getDefaultInstallSubdirName() {
    return "tomcat";
  }

  protected String getServerName() {
    return SERVER_NAME;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
   * message.
   */
  static Class loadClassByName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Registers one shared instance under SERVER_NAME, then adds a settings topic keyed by this
   * class. Both byte arguments are ignored.
   */
  public static void initOpenTool(byte b, byte b1) {
    ServerManager.registerServer(SERVER_NAME, new Tomcat31Setup());
    GenericInstallPropertyGroup.addTopic(
        classRef == null ? (classRef = loadClassByName("com.borland.jbuilder.web.tomcat.Tomcat31Setup")) : classRef,
          new Callback());
  }

  /**
   * Offers the "Tomcat 3.1 Servlet" library as the single library entry of the install model.
   */
  public Tomcat31Setup() {
    super();

    installModel.setLibraryEntries(new String [] {
      "Tomcat 3.1 Servlet",
    });
  }
}
