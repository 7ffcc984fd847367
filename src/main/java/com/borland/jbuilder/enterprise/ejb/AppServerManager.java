/*
 * Holds the process-wide list of app servers behind synchronized static methods, loading custom
 * definitions from the appserver.properties settings file when the class is initialized and
 * writing them back on save. Each server's settings are stored under keys made of a prefix plus
 * its full name, and appserver.names holds the semicolon-joined full names that loading walks.
 * Name lookups try an exact match, then a case-insensitive one, then fall back to the first
 * server. save writes only when lastModified differs from lastSaved, so a save takes effect only
 * after updateLastModified has been called since the last load or save.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.enterprise.EnterprisePropertyGroup;
import com.borland.jbuilder.enterprise.EnterprisePropertyPage;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.ejb.AppServerPropertyPage;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

//
// Picks up registered appservers and makes them available through
// the AppServerManager
//
public final class  AppServerManager {
   /**
    * Replaced wholesale by setAppServers; getAppServers hands out shallow copies of it.
    */
   private static ArrayList appServers = new ArrayList();
   private static final Url settingsUrl = PropertyManager.getSettingsUrl("appserver.properties");
   private static final String docPathPrefix = "appserver.docpath.";
   private static final String classPathPrefix = "appserver.classpath.";
   private static final String sourcePathPrefix = "appserver.sourcepath.";
   private static final String requiredPrefix = "appserver.required.";
   private static final String workDirPrefix = "appserver.workdir.";
   private static final String homePrefix = "appserver.home.";
   private static final String vmParametersPrefix = "appserver.vmparameters.";
   private static final String parametersPrefix = "appserver.parameters.";
   private static final String classNamePrefix = "appserver.classname.";
   private static final String versionPrefix = "appserver.version.";
   private static final String serverNamesKey = "appserver.names";

   /**
    * Equal values mean nothing changed since the last load or save; loadAppServers and save both
    * set lastSaved to lastModified.
    */
   private static long lastSaved = 0;
   private static long lastModified = 0;

   /**
    * Exact names win over case-insensitive ones; returns null when neither pass matches.
    */
   private static PathSet findPathSet(String pathSetName,ArrayList pathSets) {
      for(int index=0;index<pathSets.size();index++) {
         PathSet pathSet = (PathSet)pathSets.get(index);
         if (pathSetName.equals(pathSet.getName())) return pathSet;
      }
      for(int index=0;index<pathSets.size();index++) {
         PathSet pathSet = (PathSet)pathSets.get(index);
         if (pathSetName.equalsIgnoreCase(pathSet.getName())) return pathSet;
      }
      return null;
   }

   /**
    * Does nothing unless the stored name differs or a save is forced. Listeners are told only when
    * the resolved server instance changes or a save is forced, so two names that resolve to the
    * same server through the fallback send no notice, though defaults are still refreshed.
    */
   public synchronized static void setAppServerForProject(Project project,String newName,boolean shouldForceSaveConfig){   
         if (!EnterprisePropertyGroup.APPSERVER_FULL_NAME.getValue(project).equals(newName) || shouldForceSaveConfig) {
            AppServer oldAppServer = getAppServer(project);
            EnterprisePropertyGroup.APPSERVER_FULL_NAME.setValue(project, newName);
         
            AppServer newAppServer = getAppServer(newName);
            if (newAppServer != oldAppServer || (newAppServer == oldAppServer && shouldForceSaveConfig)) {
               EnterprisePropertyPage.notifyListenersOfNewAppServer(newAppServer, oldAppServer, (JBProject)project);
            }
            AppServerPropertyPage.updateDefaultPropertiesFromAppServer(newAppServer, (JBProject)project);
         }
      }

   public synchronized static boolean isEnterpriseFunctionalityAvailable() {
            return EjbEnablement.isBorlandAppServerPresent();
      }

      public synchronized static String getEnterpriseFunctionalityNeccessaryAppServerName(){
         return AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION);
      }

   /**
    * Returns the applicable AppServer instance for the passed Project
    */
   public synchronized static AppServer getAppServer(Project project) {
      String appServerName = EnterprisePropertyGroup.APPSERVER_FULL_NAME.getValue(project);
      return getAppServer(appServerName);
   }

   public synchronized static AppServer getAppServer(String appServerName) {
      AppServer result = null;

      // A null or empty name returns null even when servers exist; any other name returns a server
      // whenever the list is non-empty.
      if (appServerName != null && !appServerName.equals("")) {
         int size = appServers.size();

         //first allow for an exact match
         for(int index=0;index<size && result == null;index++) {
            AppServer appServer = (AppServer)appServers.get(index);
            if (appServerName.equals(appServer.getFullName())) {
               result = appServer;
            }
         }

         //if no exact match is found, check for a case insensitive match
         if (result == null) {
            for(int index=0; index<size && result == null; index++) {
               AppServer appServer = (AppServer)appServers.get(index);
               if (appServerName.equalsIgnoreCase(appServer.getFullName())) {
                  result = appServer;
               }
            }
         }

         //as a last resort, if there were app servers installed, use the first one in the list
         if (result == null && appServers.size() > 0) {
            // For example, with servers A and B and a name matching neither, A is returned.
            result = (AppServer)appServers.get(0);
         }
      }
      return result;
   }

   /**
    * StringTokenizer skips empty tokens, so "a;;b" gives two entries and "" gives an empty array.
    */
   private static String[] splitList(String value) {
      ArrayList result = new ArrayList();
      StringTokenizer st = new StringTokenizer(value,";");
      while (st.hasMoreTokens()) {
         result.add(st.nextToken());
      }
      return (String[])result.toArray(new String[result.size()]);
   }

   private static String joinPathSets(PathSet[] pathSets) {
      if (pathSets == null) return "";
      StringBuffer result = new StringBuffer();
      for(int i=0;i<pathSets.length;i++) {
         if (i>0) result.append(';');
         // App servers are written by their name and version joined through makeFullName, other
         // path sets by name alone, matching the full names loading reads.
         if (pathSets[i] instanceof AppServer) {
            AppServer appServer = (AppServer)pathSets[i];
            result.append(AppServer.makeFullName(appServer.getName(), appServer.getVersion()));
         }
         else {
          result.append(pathSets[i].getName());
        }
      }
      return result.toString();
   }

   private static String joinPathSetList(ArrayList pathSets) {
      return joinPathSets((PathSet[])pathSets.toArray(new PathSet[pathSets.size()]));
   }

   /**
    * A missing or empty path writes no key, and loading reads a missing key as "" and leaves the
    * directory unset, so the round trip keeps it unset.
    */
   private static void putUrlProperty(Properties props, String key, Url directory) {
      if (directory != null) {
         String path = directory.getFile();
         if (!path.equals("")) {
           props.setProperty(key, path);
         }
      }
   }

   public synchronized static void save() {
      // Skips all work when nothing was marked modified since the last load or save.
      if (lastSaved == lastModified) return;
      if (settingsUrl == null) return;
      try {
         Properties props = new Properties();
         Url installUrl = PropertyManager.getInstallRootUrl();

         for(int i=0;i<appServers.size(); i++) {
            AppServer appServer = (AppServer)appServers.get(i);
            String fullName = appServer.getFullName();
            // Each key is the prefix followed by the server's full name, the same form
            // loadAppServers builds from the names list.
            props.setProperty(versionPrefix.concat(String.valueOf(String.valueOf(fullName))),appServer.getVersion());
            props.setProperty(classNamePrefix.concat(String.valueOf(String.valueOf(fullName))),appServer.getClassName());
            props.setProperty(parametersPrefix.concat(String.valueOf(String.valueOf(fullName))),appServer.getParameters());
            props.setProperty(vmParametersPrefix.concat(String.valueOf(String.valueOf(fullName))),appServer.getVmParameters());
            putUrlProperty(props, homePrefix.concat(String.valueOf(String.valueOf(fullName))), appServer.getHomeDirectory());
            putUrlProperty(props, workDirPrefix.concat(String.valueOf(String.valueOf(fullName))), appServer.getWorkingDirectory());

            // Relativize source, class and doc paths to the IDE install directory 
            props.setProperty(sourcePathPrefix.concat(String.valueOf(String.valueOf(fullName))),installUrl.getRelativePath(appServer.getSourcePath(), 2));
            props.setProperty(classPathPrefix.concat(String.valueOf(String.valueOf(fullName))),installUrl.getRelativePath(appServer.getClassPath(), 2));
            props.setProperty(docPathPrefix.concat(String.valueOf(String.valueOf(fullName))),installUrl.getRelativePath(appServer.getDocPath()));
            props.setProperty(requiredPrefix.concat(String.valueOf(String.valueOf(fullName))),joinPathSets(appServer.getRequired()));
         }

         // Written last: it lists the full names whose keyed entries loading will look up.
         props.setProperty(serverNamesKey,joinPathSetList(appServers));
         OutputStream out = VFS.getOutputStream(settingsUrl);
         try {
            props.store(out,"JBuilder appServer definitions");
         }
         finally {
            out.close();
         }
      }
      catch (Exception e) {
         e.printStackTrace(System.err);
      }
      
      // Runs even when writing failed, so a failed save is not retried until the next
      // updateLastModified.
      lastSaved = lastModified;
   }

   /**
    * Called once from the static initializer. Every listed name becomes a CustomAppServer;
    * registerAppServer later swaps in registered servers with the same full name.
    */
   private synchronized static void loadAppServers() {
      if (settingsUrl == null) return;
      //Load up all of the appServers from the properties file
      try {
         Properties props = new Properties();
         props.load(VFS.getInputStream(settingsUrl));
         Url installUrl = PropertyManager.getInstallRootUrl();
         // An absent names key yields no tokens, leaving the list empty.
         String names = props.getProperty(serverNamesKey,"");
         StringTokenizer st = new StringTokenizer(names,";");
         while (st.hasMoreTokens()) {
            String fullName = st.nextToken();
            CustomAppServer appServer = new CustomAppServer(AppServer.getNameFromFullName(fullName));
            appServer.setVersion(props.getProperty(versionPrefix.concat(String.valueOf(String.valueOf(fullName))),""));
            appServer.setClassName(props.getProperty(classNamePrefix.concat(String.valueOf(String.valueOf(fullName))),""));
            appServer.setParameters(props.getProperty(parametersPrefix.concat(String.valueOf(String.valueOf(fullName))),""));
            appServer.setVmParameters(props.getProperty(vmParametersPrefix.concat(String.valueOf(String.valueOf(fullName))),""));
            
            String dir = props.getProperty(homePrefix.concat(String.valueOf(String.valueOf(fullName))),"");
            if (!dir.equals("")) {
               // Home and working directories are resolved against the install root, the reverse
               // of the plain file paths save writes.
               appServer.setHomeDirectory(installUrl.getRelativeUrl(dir));
            }
            dir = props.getProperty(workDirPrefix.concat(String.valueOf(String.valueOf(fullName))),"");
            if (!dir.equals("")) {
               appServer.setWorkingDirectory(installUrl.getRelativeUrl(dir));
            }
            
            // source, class and doc paths are relativized to the IDE install directory
            appServer.setSourcePath(Url.parseRelativePath(installUrl, props.getProperty(sourcePathPrefix.concat(String.valueOf(String.valueOf(fullName))),"")));
            
            appServer.setClassPath(Url.parseRelativePath(installUrl, props.getProperty(classPathPrefix.concat(String.valueOf(String.valueOf(fullName))),"")));
            
            appServer.setDocPath(Url.parseRelativePath(installUrl, props.getProperty(docPathPrefix.concat(String.valueOf(String.valueOf(fullName))),"")));
            
            // Required path sets are kept as names here, split from the semicolon list
            // joinPathSets wrote.
            appServer.setRequired(splitList(props.getProperty(requiredPrefix.concat(String.valueOf(String.valueOf(fullName))),"")));
            appServers.add(appServer);
         }
      }
      catch(FileNotFoundException fnf) {
      }
      catch (Exception e) {
         e.printStackTrace(System.err);
      }
      // A missing settings file is ignored silently and leaves the list empty; either way loading
      // counts as a save point.
      lastSaved = lastModified;
   }

   public static void updateLastModified() {
      lastModified = System.currentTimeMillis();
   }
   
   public static long getLastModified(){
      return lastModified;
   }

   /**
    * Stores the given list itself, not a copy, and does not touch lastModified.
    */
   public synchronized static void setAppServers(ArrayList appServers) {
      AppServerManager.appServers = appServers;
   }

   /**
    * Shallow copy: callers can reorder or shrink it freely, but the AppServer objects are shared.
    */
   public synchronized static ArrayList getAppServers() {
      return (ArrayList)appServers.clone();
   }

   public synchronized static void registerEjbClientJarCreator(EjbClientJarCreator creator, String appServerName, String appServerVersion) {
      // Resolves through getAppServer, so an unmatched name attaches the creator to the first
      // listed server whenever the list is non-empty.
      AppServer appServer = getAppServer(AppServer.makeFullName(appServerName, appServerVersion));
      if (appServer != null) {
         appServer.setEjbClientJarCreator(creator);
      }
   }

   public synchronized static void registerEjbDeployer(EjbDeployer deployer, String appServerName, String appServerVersion) {
      AppServer appServer = getAppServer(AppServer.makeFullName(appServerName, appServerVersion));
      if (appServer != null) {
         appServer.setEjbDeployer(deployer);
      }
   }

   /**
    * A server whose full name matches an existing entry takes over that entry's settings through
    * restoreFrom; the old one is cleaned up and the new one is appended at the end, so list order
    * changes.
    */
   public synchronized static void registerAppServer(AppServer appServer) {
      int size = appServers.size();
      boolean appServerFound = false;
      int i;

      // Search for the appServer in the appServers list
      for (i=0; i<size && !appServerFound; i++) {
         AppServer existingAppServer = (AppServer)appServers.get(i);
         if (existingAppServer.getFullName().equals(appServer.getFullName())) {
            appServerFound = true;
            // Call restoreFrom to copy the value of old appServer to the new
            // one.
            appServer.restoreFrom(existingAppServer);

            // Replace old appServer with the new one
            existingAppServer.cleanup();
            // Safe to remove inside the loop because appServerFound stops it on the next check.
            appServers.remove(existingAppServer);
            appServers.add(appServer);
         }
      }

      if (!appServerFound)
         appServers.add(appServer);
   }

   private AppServerManager() {
      // Never instantiated
   }

   static {
      // Runs on first use of the class, so any static call sees the list loaded from settings.
      loadAppServers();
   }

   /**
    * Calling this static method first triggers class initialization, which loads the saved servers
    * before the Ejb open tools are initialized; both parameters are unused.
    */
   public static void initOpenTool(byte hint, byte majorVersion) {
   
      PrimeTime.initializeOpenTools("Ejb");
   }
}
