/*
 * Backs a setup page that links the IDE to a Borland Enterprise Server 5.0 install directory. It
 * reads and rewrites the bes.config class-path file under the IDE's lib/ext directory and builds
 * app-server libraries, a VisiBroker CORBA configuration and an optional SonicMQ broker
 * command-line tool. readProperties loads bes.config into configLines and seeds the controls, and
 * captureInitialSettings records that state. When isModified reports a change, writeProperties
 * packs the controls into a BESSetupSettings and hands it through saveSettings to
 * saveBES50Settings, whose static helpers do the file and IDE updates without needing a page
 * instance. Setup pages exchange integration events, so enabling setup on another page switches it
 * off here.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.CORBAPropertyGroup;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.corba.CORBAConfig;
import com.borland.jbuilder.enterprise.corba.CORBASetup;
import com.borland.jbuilder.enterprise.corba.CORBASetupSettings;
import com.borland.jbuilder.enterprise.corba.SmartAgent;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.enterprise.ejb.AppServerSetupPropertyPage;
import com.borland.jbuilder.ide.CommandLineTool;
import com.borland.jbuilder.ide.CommandLineToolManager;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.ide.SetupPage;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class BESSetupPropertyPage extends AppServerSetupPropertyPage
   implements ActionListener, BESSetupIntegrationListener {

   //- members

   //- app server short name
   protected String appServerShortNameNoVersion;

   //- true if the VisiBroker configuration should be made the default ORB configuration
   protected boolean makeVisiBrokerDefaultConfiguration;

   //- true is we should modify the VisiBroker configuration
   protected boolean modifyVisiBrokerConfiguration;

   //- stores the previous install path - doesn't change while the user makes changes within the page
   protected String existingInstallPath;
   
   //- last known page settings
   protected BESSetupSettings initialSettings;

   //- stores the current contents of the bes.config file
   protected Vector configLines;

   private Browser browser;
   /**
    * Set to this page in writeProperties before saving and returned by getOwner; null until then.
    */
   private Component owner;

   /**
    * Display name of the app server passed to the constructor; used in config titles, prompts,
    * validation messages and the description.
    */
   private String appServerName;
   /**
    * When selected, saving adds the SonicMQ broker command-line tool; its state is compared with
    * initialSettings by isModified.
    */
   private JCheckBox addSonicMQBrokerToolCheckBox;

   private javax.swing.JButton browseButton;
   /**
    * Made read-only in createSetupPanel, so the path changes only through the browse button,
    * readProperties or setupIntegrationChanged; getInstallPath returns its trimmed text.
    */
   private javax.swing.JTextField installPathField;
   private JLabel installPathLabel;

   /**
    * Toggling it fires an integration event; readProperties always selects it and enables it only
    * when a previous install path exists.
    */
   private JCheckBox enableSetupCheckBox = new JCheckBox(StringTable.getMessage(24));

   // this stores the suffix of the appserver resource jar
   protected static String APPSERVER_RESOURCE_JAR_SUFFIX = StringTable.getMessage(1);

   /**
    * Title used to find the SonicMQ tool among the IDE's command-line tools, so the tool is
    * recognised only by this exact title.
    */
   protected static String SONIC_MQ_BROKER_TOOL_NAME = StringTable.getMessage(63);

   //- this string stores the full path of the file bes_initial.config
   protected static String initialConfigFilename = PropertyManager.getInstallRootUrl().getFile() +
      "/lib/ext/" + "bes_initial.config";

   //- this string stores the file path and name of bes.config file where JBuilder stores its BES classpath
   protected static String configFilename = PropertyManager.getInstallRootUrl().getFile() +
      "/lib/ext/" + "bes.config";
      
   //- the file name of the BES config file without a path name
   protected static final String CONFIG_NAME = "bes.config";
   
   //- the file name of the BES initial config file without a path name
   protected static final String INITIAL_CONFIG_NAME = "bes_initial.config";

   /**
    * Appended to an install directory, it is both one of the class-path entries and the file whose
    * presence marks a directory as a valid install.
    */
   protected static final String ASRT_RELATIVE_PATH = "/lib/asrt.jar";

   /**
    * Wrapped by getAppServerConfigFileTitleString as the first line of bes_initial.config;
    * modifyConfig treats a bes.config starting with that title as needing a rewrite.
    */
   protected static String INITIAL_TITLE = "Initial Borland Enterprise Server archives";

   //- minimum page size
   private static final int MIN_HEIGHT = 300;
   /**
    * Reported by getMinimumSize together with MIN_HEIGHT.
    */
   private static final int MIN_WIDTH = 380;


   //- static methods

   protected static void updateCorbaSettings(BESSetupSettings settings,
                                             Browser browser,
                                             Component owner) {
      // Does nothing unless setup is enabled and the VisiBroker configuration has not been edited
      // elsewhere, which CORBAConfigurationModified records by clearing the flag.
      if (settings.getEnableSetup() && settings.getModifyVisiBrokerConfiguration()) {
         CORBAConfig visibrokerConfig = null;
         // An existing configuration named VisiBroker is reused so its other settings survive; a
         // new one is built only when none is found.
         if (CORBAPropertyGroup.getConfigurations() != null) {
            visibrokerConfig = CORBAPropertyGroup.getConfiguration("VisiBroker");
         }
         if (visibrokerConfig == null) {
            visibrokerConfig = new CORBAConfig("VisiBroker");
         }

         // Points the ORB tools at the install's bin directory, e.g. /opt/bes/bin for install path
         // /opt/bes.
         visibrokerConfig.setPath(settings.getInstallPath() + "/bin");
         visibrokerConfig.setLibrary(getBES50AppServer().getClientLibraryName());
         visibrokerConfig.setIDLCompiler("idl2java");
         visibrokerConfig.setOutDir("-root_dir");

         CORBAPropertyGroup.saveConfiguration(visibrokerConfig);

         // These settings always name the VisiBroker configuration and enable the Smart Agent at
         // its current port; only whether it becomes the default ORB comes from the page.
         CORBASetupSettings corbaSettings = new CORBASetupSettings();
         corbaSettings.setSmartAgentPort(SmartAgent.getPort());
         corbaSettings.setApplyToProject(AppServerSetup.APPSERVER_SETUP_APPLY_TO_PROJECT.getBoolean());
         corbaSettings.setOrbConfigurationName("VisiBroker");
         corbaSettings.setSmartAgentSettingEnabled(true);
         corbaSettings.setAddSmartAgentToTools(true);

         corbaSettings.setMakeOrbConfigurationDefault(settings.getMakeVisiBrokerDefaultConfiguration());

         CORBASetup.updateCorbaSettings(corbaSettings, browser, owner);
      }
   }

   /**
    * Decides whether bes.config belongs to the given app server by comparing its first line with
    * the title from getAppServerConfigFileTitleString; null configLines are read from disk first.
    */
   protected static boolean isValidConfigFile(boolean doAlternateCheck, Vector configLines,
                                              String appServerName) {
      boolean isValid = false;

      if (configLines == null) {
         configLines = readFileLines(configFilename, CONFIG_NAME, Browser.getActiveBrowser());
      }

      // The alternate check requires the title line, so an empty or missing file is invalid and
      // readProperties then shows no previous install path.
      if (doAlternateCheck) {
         if (configLines == null || configLines.size() == 0) {
            configLines = readFileLines(configFilename, CONFIG_NAME, Browser.getActiveBrowser());
         }

         if (configLines.size() > 0 && configLines.get(0).equals(getAppServerConfigFileTitleString(appServerName))) {
            isValid = true;
         }
      }
      else {
         // Without the alternate check a file that is absent also counts as valid, which lets
         // writeConfig replace it with the initial config when setup is disabled; an existing but
         // empty file fails both tests.
         File checkFile = new File(configFilename);

         if (configLines.size() == 0 && !checkFile.exists() ||
             configLines.size() > 0 && configLines.get(0).equals(getAppServerConfigFileTitleString(appServerName))) {
            isValid = true;
         }
      }

      return isValid;
   }

   /**
    * For appServerName BES 5.0 this yields "## BES 5.0 integration", the title line that marks a
    * config file and is matched exactly elsewhere.
    */
   protected static String getAppServerConfigFileTitleString(String appServerName) {
      return Strings.format("## {0} integration", appServerName);
   }

   /**
    * File.delete reports failure by returning false rather than throwing, so a missing or
    * undeletable file passes silently; the dialog appears only when delete throws, such as on a
    * security error.
    */
   protected static void deleteConfigFile(String filename, Component owner) {
      File configFile = new File(filename);
      try {
         configFile.delete();
      }
      catch (Exception e) {
         e.printStackTrace();
         JOptionPane.showMessageDialog(owner,
                                       Strings.format(StringTable.getMessage(32), filename),
                                       CONFIG_NAME, JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Both config files are deleted first, so afterwards only the file just written exists. With
    * useInitial it writes bes_initial.config holding the initial title and one "addjars ../bes"
    * line; otherwise bes.config holding this server's title and the full class path for
    * installDir.
    */
   protected static void createNewConfig(String installDir, String appServerName, boolean useInitial,
                                         Component owner) throws Exception {
      deleteConfigFile(initialConfigFilename, owner);
      deleteConfigFile(configFilename, owner);

      File outputFile = new File(useInitial ? initialConfigFilename : configFilename);
      File outputFilePath = outputFile.getParentFile();

      // Creates lib/ext under the install root when absent so the output stream can open.
      if (!outputFilePath.exists()) {
         outputFilePath.mkdirs();
      }

      FileOutputStream fos = new FileOutputStream(useInitial ? initialConfigFilename : configFilename);
      PrintStream ps = new PrintStream(fos);

      if (useInitial) {
         ps.println(getAppServerConfigFileTitleString(INITIAL_TITLE));
         outputNecessaryClassPath(ps, getInitialClassPath());
      }
      else {
         ps.println(getAppServerConfigFileTitleString(appServerName));
         outputNecessaryClassPath(ps, getNecessaryClassPath(installDir));
      }
      fos.close();
   }

   protected static void outputNecessaryClassPath(PrintStream ps, String[] classPath) {
      for (int i = 0; i < classPath.length; i++) {
         ps.println(classPath[i]);
      }
   }

   /**
    * Each entry must appear as an exact whole line; the scan stops at the first missing entry, and
    * an empty array counts as present.
    */
   protected static boolean necessaryClassPathExists(Vector configLines, String[] necClassPath) {
      int i = 0;
      boolean necClassPathExists = true;
      while ((i < necClassPath.length) && necClassPathExists) {
         if (!configLines.contains(necClassPath[i])) {
            necClassPathExists = false;
         }
         else {
            i++;
         }
      }
      return necClassPathExists;
   }

   protected static String[] getInitialClassPath() {
      ArrayList classPath = new ArrayList();

      classPath.add("addjars ../bes");

      return (String[]) classPath.toArray(new String[classPath.size()]);
   }

   /**
    * Builds the class-path lines written into bes.config; for installDir /opt/bes the list starts
    * "addjars /opt/bes/lib/patches", then "addpath /opt/bes/lib/vbjorb.jar" and so on in this
    * fixed order.
    */
   protected static String[] getNecessaryClassPath(String installDir) {
      ArrayList classPath = new ArrayList();

      // the patch jars are added first.
      classPath.add("addjars " + installDir + "/lib/patches");
      classPath.add("addpath " + installDir + "/lib/vbjorb.jar");
      classPath.add("addpath " + installDir + "/lib/vbjdev.jar");
      classPath.add("addpath " + installDir + "/lib/vbdev.jar");
      classPath.add("addpath " + installDir + "/lib/vbejb.jar");
      classPath.add("addpath " + installDir + "/lib/vbsec.jar");
      classPath.add("addpath " + installDir + "/lib/xmlrt.jar");
      classPath.add("addpath " + installDir + ASRT_RELATIVE_PATH);
      classPath.add("addpath " + installDir + "/lib/agentclient.jar");
      classPath.add("addpath " + installDir + "/lib/guicore.jar");
      classPath.add("addpath " + installDir + "/lib/lm.jar");
      classPath.add("addpath " + installDir + "/lib/navigator.jar");
      classPath.add("addpath " + installDir + "/lib/jsse.jar");
      classPath.add("addpath " + installDir + "/lib/jaas.jar");
      classPath.add("addpath " + installDir + "/lib/jcert.jar");
      classPath.add("addpath " + installDir + "/lib/jnet.jar");
      classPath.add("addpath " + installDir + "/" + BESAppServer50.SONICMQ_SUBDIRECTORY_NAME + "/lib/client.jar");

      // A resource jar is added only when the suffix from the string table is non-empty, e.g.
      // suffix xx gives "addpath /opt/bes/lib/guicore_xx.jar".
      if (APPSERVER_RESOURCE_JAR_SUFFIX.length() > 0) {
         String resourcePath = Strings.format("addpath {0}/lib/guicore_{1}.jar", installDir, APPSERVER_RESOURCE_JAR_SUFFIX);
         classPath.add(resourcePath);
      }

      return (String[]) classPath.toArray(new String[classPath.size()]);
   }

   /**
    * Rewrites bes.config only when an entry for installDir is missing or the first line is the BES
    * 5.0 or initial title; otherwise the file is left untouched. On rewrite the first line becomes
    * this server's title, missing class-path lines go right after it, and any line containing
    * oldInstallDir is dropped.
    */
   protected static void modifyConfig(Vector configLines, String installDir, String oldInstallDir,
                                      String appServerName, Component owner) throws Exception {
      String appServerConfigFileTitle = getAppServerConfigFileTitleString(appServerName);

      String[] necessaryClassPath = getNecessaryClassPath(installDir);

      boolean necClassPathExists = necessaryClassPathExists(configLines, necessaryClassPath);

      boolean legacyConfigFile = false;
      // A config titled for BES 5.0 starts with "## BES 5.0 integration" and is always rewritten
      // so its title names this server.
      boolean initialConfigFile = configLines.get(0).equals(getAppServerConfigFileTitleString("BES 5.0"));

      if (configLines.get(0).equals(getAppServerConfigFileTitleString(INITIAL_TITLE))) {
         initialConfigFile = true;
      }

      if (!necClassPathExists || initialConfigFile) {

         File outputFile = new File(configFilename);
         File outputFilePath = outputFile.getParentFile();

         if (!outputFilePath.exists()) {
            outputFilePath.mkdirs();
         }

         // A null old directory gives length 0, which turns off the filter below so every line is
         // copied.
         int length = oldInstallDir == null ? 0 : oldInstallDir.length();

         FileOutputStream fos = new FileOutputStream(configFilename);
         PrintStream ps = new PrintStream(fos);

         String previousLine = "";

         for (int i = 0; i < configLines.size(); i++) {
            String thisLine = (String) configLines.get(i);

            // The new title is always written first; an old first line shaped like "## ...
            // integration" is flagged so it is not copied after it.
            if (i == 0) {
               ps.println(appServerConfigFileTitle);

               if (thisLine.startsWith("##") && thisLine.endsWith(" integration")) {
                  legacyConfigFile = true;
               }
            }

            // Runs on the first pass only, placing the required entries directly under the title;
            // setting the flag keeps later passes from repeating them.
            if (!necClassPathExists) {
               outputNecessaryClassPath(ps, necessaryClassPath);
               necClassPathExists = true;
            }

            // the old title line is replaced, lines containing the old install directory are dropped
            if (!legacyConfigFile && (length == 0 || thisLine.lastIndexOf(oldInstallDir) == -1)) {
               ps.println(thisLine);
            }
            previousLine = thisLine;
            // Reset on each pass so only the first line can be treated as an old title.
            legacyConfigFile = false;
         }
         if (!necClassPathExists) {
            outputNecessaryClassPath(ps, necessaryClassPath);
         }

         fos.close();
      }
   }

   /**
    * writeConfig - the BES config only contains classpath information to the BES appserver.
    * Either a new config is created or the existing one is modified.
    *
    * @param newInstallDir     - the new installation directory
    * @param oldInstallDir     - the old installation directory
    * @param enableSetup       - if the user has enabled setup or not
    * @param appServerName     - the name of the app server
    * @param configLines       - the contents of the bes.config file as last read
    * @param owner             - the owner of the dialog to indicate dialogs
    */
   protected static void writeConfig(String newInstallDir, String oldInstallDir, boolean enableSetup,
                              String appServerName, Vector configLines, Component owner) throws Exception {
      // With setup enabled, an empty or absent bes.config is created fresh and an existing one is
      // patched; lines already read by readProperties are reused when passed in.
      if (enableSetup) {
         if (configLines == null) {
            configLines = readFileLines(configFilename, CONFIG_NAME, owner);
         }

         if (configLines.size() == 0) {
            createNewConfig(newInstallDir, appServerName, false, owner);
         }
         else {
            modifyConfig(configLines, newInstallDir, oldInstallDir, appServerName, owner);
         }
      }
      else {
         // With setup disabled, the file is reset to the initial config only when it is absent or
         // titled for this server, so a config titled for another app server is left alone.
         if (isValidConfigFile(false, null, appServerName)) {
            createNewConfig(newInstallDir, appServerName, true, owner);
         }
      }
   }

   /**
    * Returns an empty Vector rather than null when the file is missing; on a read failure an error
    * dialog is shown and the lines read so far are returned. Reading stops once more than 1000
    * lines are held, so at most 1001 are kept.
    */
   protected static Vector readFileLines(String fileName, String configName, Component owner) {
      File inputFile = new File(fileName);
      Vector configLines = new Vector(100);

      try {
         if (inputFile.exists()) {
            FileInputStream fis = new FileInputStream(fileName);
            InputStream is = new java.io.BufferedInputStream(fis);
            BufferedReader reader = new java.io.BufferedReader(new InputStreamReader(is));
            String oneLine = reader.readLine();

            while (oneLine != null) {
               configLines.add(oneLine);
               oneLine = reader.readLine();

               if (configLines.size() > 1000) {
                  break;
               }
            }

            if (is != null) {
               is.close();
            }
            fis.close();
         }
      }
      catch (Exception e) {
         JOptionPane.showMessageDialog(owner,
                                       Strings.format(StringTable.getMessage(33), fileName),
                                       configName, JOptionPane.ERROR_MESSAGE);
      }
      return configLines;
   }

   public static String getSonicMQBrokerToolName() {
      return SONIC_MQ_BROKER_TOOL_NAME;
   }

   /**
    * Returns the first registered tool whose title equals the SonicMQ tool name, or null when none
    * matches or no tools are registered.
    */
   public static CommandLineTool getSonicMQBrokerTool() {
      CommandLineTool retval = null;

      CommandLineTool[] manualEntries = CommandLineToolManager.getTools();
      if (manualEntries != null) {
         for (int i = 0; i < manualEntries.length; i++) {
            if (manualEntries[i].getTitle().equals(getSonicMQBrokerToolName())) {
               retval = manualEntries[i];
               break;
            }
         }
      }
      return retval;
   }

   public static void deleteSonicMQTool() {
      CommandLineTool tool = getSonicMQBrokerTool();
      if (tool != null) {
         CommandLineToolManager.deleteTool(tool);
      }
   }

   /**
    * Builds the arguments for the host java command: " -classpath <jars>
    * progress.message.broker.Broker <installDir><subdir>/broker.ini". installDir must end with a
    * slash because none is inserted before the SonicMQ subdirectory; updateSonicMQSettings ensures
    * this.
    */
   public static String getSonicMQBrokerParams(String installDir) {
      AppServer appServer = getBES50AppServer();

      BESAppServer50 besAppServer = (BESAppServer50) appServer;
      String libraryName = besAppServer.getSonicMQBrokerLibraryName();
      PathSet pathSet = PathSetManager.getLibrary(libraryName);
      Url[] classPath;
      // A library is used only when its name matches exactly; otherwise the app server supplies
      // the class path for installDir.
      if (pathSet != null && pathSet.getName().equals(libraryName)) {
         //- If the PathSet exists, we'll use it
         classPath = pathSet.getClassPath();
      }
      else {
         //- Otherwise ask the app server for the class path
         classPath = besAppServer.getSonicMQBrokerLibraryClassPath(installDir);
      }

      StringBuffer buf = new StringBuffer();
      buf.append(" ");
      buf.append("-classpath").append(" ");

      // Entries are joined with the platform path separator, e.g. a.jar:b.jar on Unix or
      // a.jar;b.jar on Windows, with none after the last entry.
      for (int i = 0; i < classPath.length; i++) {
         buf.append(classPath[i].getFileObject().getAbsolutePath());
         if (i < classPath.length - 1) {
            buf.append(File.pathSeparator);
         }
      }

      buf.append(" ");
      buf.append("progress.message.broker.Broker");
      buf.append(" ");
      buf.append(installDir);
      buf.append(BESAppServer50.SONICMQ_SUBDIRECTORY_NAME);
      buf.append("/broker.ini");

      return buf.toString();
   }

   public static void updateSonicMQSettings(BESSetupSettings settings,
                                            Browser browser,
                                            Component owner) {

      // The old tool is removed on every save, so turning the option off deletes it and turning it
      // on never leaves two copies.
      deleteSonicMQTool();

      if (settings.getAddSonicMQBrokerTool()) {
         String name = getSonicMQBrokerToolName();

         String installDir = settings.getInstallPath();
         // Trailing slashes are added so the joins below form paths such as /jdk/bin/java; the
         // later replace switches to the platform separator.
         if (!installDir.endsWith("/")) {
            installDir += "/";
         }
         String javaHome = JDKPathSet.getHostJDK().getHomePath().getFile();
         if (!javaHome.endsWith("/")) {
            javaHome += "/";
         }
         String url = javaHome + "bin/java";
         url = url.replace('/', File.separatorChar);
         String params = getSonicMQBrokerParams(installDir);
         CommandLineTool commandLineTool = new CommandLineTool(name, url, params, true);
         CommandLineToolManager.addTool(commandLineTool, true);
      }
   }

   /**
    * Applies a save in order: stores the install path (empty when setup is disabled) and SonicMQ
    * flag, rebuilds app-server libraries, writes bes.config, updates CORBA settings and the
    * SonicMQ tool, then records whether setup is completed. A failure writing bes.config shows a
    * dialog, but the remaining steps still run.
    */
   public static void saveBES50Settings(BESSetupSettings settings,
                                        String previousBesDirectory,
                                        Browser browser,
                                        Vector configLines,
                                        Component owner) {

      AppServer besAppserver = getBES50AppServer();

      BESPropertyGroup.INSTALL_PATH_50.setValue(settings.getEnableSetup() ? settings.getInstallPath() : "");
      BESPropertyGroup.ADD_SONIC_MQ_BROKER_TOOL_50.setBoolean(settings.getAddSonicMQBrokerTool());

      if (settings.getEnableSetup()) {
         SmartAgent.setPort(SmartAgent.getPort());

         if (besAppserver != null) {
            //- create the libraries from the install path.
            besAppserver.createLibrariesFromSetup(settings.getInstallPath());
         }
      }

      try {
         // previousBesDirectory is the old install path whose lines modifyConfig drops from
         // bes.config.
         writeConfig(settings.getInstallPath(), previousBesDirectory, settings.getEnableSetup(),
                     settings.getAppServerName(), configLines, owner);
      }
      catch (Exception e) {
         e.printStackTrace();
         JOptionPane.showMessageDialog(owner,
                                       Strings.format(StringTable.getMessage(34), configFilename),
                                       CONFIG_NAME, JOptionPane.ERROR_MESSAGE);
      }

      updateCorbaSettings(settings, browser, owner);
      updateSonicMQSettings(settings, browser, owner);

      besAppserver.setSetupCompleted(settings.getEnableSetup());
   }   
   
   protected static String getBES50AppServerFullName() {
      return AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION);
   }

   protected static AppServer getBES50AppServer() {
      return AppServerManager.getAppServer(getBES50AppServerFullName());
   }

   /**
    * Returns null for a valid directory, else an error message; /opt/bes passes only if
    * /opt/bes/lib/asrt.jar exists.
    */
   public static String validateBES50InstallDirectory(String directory, String appServerName) {
      String result = null;

      File file = new File(directory + ASRT_RELATIVE_PATH);

      if (!file.exists()) {
         result = getErrorMessageInvalidInstallNoFile(appServerName, file.getAbsolutePath());
      }
      return result;
   }


   //- private constructors and methods

   private void noop() {
   }
   
   /**
    * Records the control state as the baseline isModified compares against; called at the end of
    * readProperties.
    */
   private void captureInitialSettings() {
      initialSettings.setEnableSetup(getEnableSetup());
      initialSettings.setInstallPath(getInstallPath());
      initialSettings.setAddSonicMQBrokerTool(getAddSonicMQBrokerTool());
   }

   /**
    * Only the enable state and install path count toward a restart; a change to the SonicMQ option
    * alone does not.
    */
   protected boolean isModifiedForRestart() {
      return getEnableSetup() != initialSettings.getEnableSetup() ||
             !getInstallPath().equals(initialSettings.getInstallPath());
   }

   public boolean isModified() {
      return isModifiedForRestart() ||
             getAddSonicMQBrokerTool() != initialSettings.getAddSonicMQBrokerTool();
   }

   /**
    * Validation is skipped unless the page is showing with an empty install path.
    */
   private boolean shouldSkipValidation(String besDirStr) {
      boolean bSkip = true;
      if (isShowing()) {
         if (besDirStr.equals("")) {
            bSkip = false;
         }
      }
      return bSkip;
   }

   //- Implements of ActionListener
   public void actionPerformed(ActionEvent evt) {
      Object source = evt.getSource();
      // Checking or unchecking setup informs the other setup pages, which switch off their own
      // setup when this page integrates.
      if (source == enableSetupCheckBox) {
         BESSetupIntegration.fireBESSetupIntegrated(this, enableSetupCheckBox.isSelected());
      }
      else if(source == browseButton) {
         // A browse that sets a path while setup is enabled announces integration again so the
         // other pages release theirs.
         if(EnterpriseUtils.setTextFieldFromUrlSelection(this, installPathField, 
                                             Strings.format(StringTable.getMessage(61), getAppServerName())) 
                && enableSetupCheckBox.isSelected()) {   
               BESSetupIntegration.fireBESSetupIntegrated(this, true );
         }
      }
   }

   //- implements BESSetupIntegrationListener

   public void CORBASmartAgentPortChanged(int port, int previousPort) {
   }

   /**
    * Another ORB configuration was chosen, so saving will not make VisiBroker the default.
    */
   public void CORBAConfigurationSelectionChanged(String selectedName, String previousName) {
      makeVisiBrokerDefaultConfiguration = false;
   }

   /**
    * Once the VisiBroker configuration is edited elsewhere, updateCorbaSettings skips it on save,
    * keeping those edits.
    */
   public void CORBAConfigurationModified(CORBAConfig config) {
      if ("VisiBroker".equals(config.getName())) {
         modifyVisiBrokerConfiguration = false;
      }
   }

   /**
    * Events from this page are ignored. When another page integrates, this page clears its enabled
    * check box; if the box is disabled because no prior install exists, it clears the path field
    * instead.
    */
   public void setupIntegrationChanged(SetupPage page, boolean integrate) {
      if (page != this && integrate) {
         if (enableSetupCheckBox.isEnabled() && enableSetupCheckBox.isSelected()) {
            enableSetupCheckBox.setSelected(false);
         }
         else if (!enableSetupCheckBox.isEnabled() && !"".equals(getInstallPath())) {
            installPathField.setText("");
         }
      }
   }

   public Dimension getMinimumSize() {
      return new Dimension(MIN_WIDTH, MIN_HEIGHT);
   }

   /**
    * Unregisters the listener added in the constructor and drops child components when the page
    * leaves the display.
    */
   public void removeNotify() {
      super.removeNotify();

      BESSetupIntegration.removeBESSetupIntegrationListener(this);

      removeAll();
   }

   public HelpTopic getHelpTopic() {
      return JBuilderHelp.TOPIC_DAppServerSetup;
   }

   /**
    * Nothing is saved when isModified reports no change. Setup counts as enabled only with a
    * checked box and a non-empty path, and existingInstallPath goes along as the previous
    * directory so modifyConfig can drop its lines.
    */
   public void writeProperties() {
      if (!isModified()) {
         return;
      }

      BESSetupSettings settings = new BESSetupSettings();

      String installPath = getInstallPath();

      settings.setInstallPath(installPath);
      settings.setEnableSetup(enableSetupCheckBox.isSelected() && !"".equals(installPath));
      settings.setAddSonicMQBrokerTool(addSonicMQBrokerToolCheckBox.isSelected());
      settings.setMakeVisiBrokerDefaultConfiguration(makeVisiBrokerDefaultConfiguration);
      settings.setModifyVisiBrokerConfiguration(modifyVisiBrokerConfiguration);
      settings.setAppServerName(appServerName);

      // Stored so getOwner returns this page as the dialog parent after a save.
      owner = this;
      saveSettings(settings, existingInstallPath, owner);

      updateAppServer();
      
      // Compared against the baseline captured by readProperties, which is not recaptured after
      // saving.
      if (isModifiedForRestart()) {
         SetupManager.setShowRestartWarning(true);
      }
   }

   // initializes this page using the existing BES configuration
   public void readProperties() {
      // Kept in configLines so a later save patches the lines read here rather than rereading the
      // file.
      configLines = readFileLines(configFilename, CONFIG_NAME, this);

      boolean isValidConfigFile = isValidConfigFile(true, configLines, getAppServerName());

      // The box always starts checked; the enabled state set below decides whether the user can
      // clear it.
      enableSetupCheckBox.setSelected(true);

      if (isValidConfigFile) {
         setExistingInstallPath();
      }
      else {
         existingInstallPath = "";
      }

      installPathField.setText(existingInstallPath);

      // With no previous install the box is disabled, leaving it checked but unchangeable.
      enableSetupCheckBox.setEnabled(!"".equals(existingInstallPath));

      addSonicMQBrokerToolCheckBox.setSelected(BESPropertyGroup.ADD_SONIC_MQ_BROKER_TOOL_50.getBoolean());
      
      captureInitialSettings();
   }

   /**
    * An unmodified page passes without checks unless it is showing with an empty path. With setup
    * checked, an empty path reports an error and otherwise validateInstallDirectory must return
    * null; with setup unchecked the page is valid.
    */
   public boolean isPageValid() {
      String besDirStr = getInstallPath();
      if (!isModified() && shouldSkipValidation(besDirStr)) {
         return true;
      }

      boolean err = true;

      if (enableSetupCheckBox.isSelected()) {

         if (besDirStr.equals("")) {
            reportValidationError(browseButton, StringTable.getMessage(22));
            err = false;
         }

         if (err) {
            String message = validateInstallDirectory(besDirStr);
            if (message != null) {
               err = false;
               reportValidationError(browseButton, message);
            }
         }
      }
      return err;
   }

   /**
    * Places the enable box in row 0, the path label in row 1 and, in row 2, a nested panel with
    * the read-only path field and browse button above the SonicMQ box. The blank panel at row 8
    * takes all spare weight so the controls stay at the top.
    */
   public JPanel createSetupPanel() {

      JPanel setupPanel = new JPanel();
      setupPanel.setLayout(new GridBagLayout());

      enableSetupCheckBox.setMnemonic(StringTable.getMessage(25).charAt(0));
      installPathField.setEditable(false);
      installPathLabel.setText(getInstallPathLabelText());
      installPathLabel.setDisplayedMnemonic(getInstallPathLabelMnemonic());
      installPathLabel.setLabelFor(installPathField);
      addSonicMQBrokerToolCheckBox.setText(StringTable.getMessage(0));
      // add listener
      enableSetupCheckBox.addActionListener(this);

      setupPanel.add(enableSetupCheckBox,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE, new Insets(0, 0, 4, 8), 0, 0));

      setupPanel.add(installPathLabel,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE, new Insets(0, 0, 1, 8), 0, 0));

      Container panel2 = new JPanel(new GridBagLayout());
      browseButton.addActionListener(this);
      browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

      panel2.add(installPathField,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
      panel2.add(browseButton,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      panel2.add(addSonicMQBrokerToolCheckBox,
                 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
      setupPanel.add(panel2,
           new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));

      setupPanel.add(new JPanel(),
                     new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      return setupPanel;
   }

   /**
    * Concatenates string-table messages 26 to 31, filling in the full BES 5.0 name, this server's
    * name and its short name.
    */
   public String getDescription() {
      return Strings.format(StringTable.getMessage(26), getBES50AppServerFullName()) +
             Strings.format(StringTable.getMessage(27), appServerName) +
             Strings.format(StringTable.getMessage(28), appServerName) +
             Strings.format(StringTable.getMessage(29), appServerName) +
             Strings.format(StringTable.getMessage(30), appServerShortNameNoVersion) +
             StringTable.getMessage(31);
   }

   public boolean needsDefaultAppServerSetupCheck() {
      return true;
   }

   /**
    * Assigns the BES 5.0 app server to the active project, if there is one.
    */
   public void applySettingsToCurrentProject() {
      JBProject project = getProject();

      if (project != null) {
         AppServerManager.setAppServerForProject(project, getBES50AppServerFullName(),
                                                 true);
      }
   }

   /**
    * Skipped when the app server is not registered or the path is empty; otherwise the class path
    * is updated for the new home before the home directory is set, and the app-server registry is
    * saved.
    */
   protected void updateAppServer() {
      String newInstallDir = getInstallPath();
      AppServer besAppServer = getAppServer();

      if (besAppServer != null && !"".equals(newInstallDir)) {
         besAppServer.updateClassPathWithNewHomeDirectory(newInstallDir);
         besAppServer.setHomeDirectory(new com.borland.primetime.vfs.Url("file", newInstallDir));
         AppServerManager.save();
      }
   }

   //- override to allow derived class can handle this how they want.
   protected void saveSettings(BESSetupSettings settings, String previousInstall, Component owner) {
      // Passes the lines read by readProperties; if none were read, writeConfig rereads
      // bes.config.
      saveBES50Settings(settings, previousInstall, getBrowser(), configLines, owner);
   }

   protected Component getOwner() {
      return owner;
   }

   protected Vector getConfigLines() {
      return configLines;
   }

   protected String getExistingInstallPath() {
      return existingInstallPath;
   }

   protected String getAppServerName() {
      return appServerName;
   }

   protected boolean getAddSonicMQBrokerTool() {
      return addSonicMQBrokerToolCheckBox.isSelected();
   }

   protected boolean getEnableSetup() {
      return enableSetupCheckBox.isSelected();
   }

   protected String getInstallPath() {
      // Trimmed, so a path of only spaces counts as empty.
      return installPathField.getText().trim();
   }

   protected char getInstallPathLabelMnemonic() {
      return StringTable.getMessage(23).charAt(0);
   }

   protected String getInstallPathLabelText() {
      return getInstallationDirectoryPrompt(appServerName);
   }

   protected String validateInstallDirectory(String besDirStr) {
      return validateBES50InstallDirectory(besDirStr, appServerName);
   }

   protected AppServer getAppServer() {
      return getBES50AppServer();
   }

   /**
    * Reads the stored BES 5.0 install path, mapping null to an empty string so callers can compare
    * it without null checks.
    */
   protected void setExistingInstallPath() {
      existingInstallPath = BESPropertyGroup.INSTALL_PATH_50.getValue();

      if (existingInstallPath == null) {
         existingInstallPath = "";
      }
   }

   // Initialize properties used to configure automatic integration of BES 5.0 tools and libraries with the class path
   public BESSetupPropertyPage(Browser browser, String appServerName) {
      // Widgets are created first so readProperties and createSetupPanel can configure them. Both
      // VisiBroker flags start true until CORBA listener events clear them. getAppServer must find
      // a registered app server, since its short name is read at once; the listener added last is
      // removed in removeNotify.
      super(browser);

      installPathLabel = new JLabel();
      installPathField = new JTextField(30);
      browseButton = new JButton();
      addSonicMQBrokerToolCheckBox = new JCheckBox();

      configLines = null;
      initialSettings = new BESSetupSettings();
      existingInstallPath = "";
      modifyVisiBrokerConfiguration = true;
      makeVisiBrokerDefaultConfiguration = true;

      this.appServerName = appServerName;
      appServerShortNameNoVersion = getAppServer().getShortNameNoVersion();
      
      BESSetupIntegration.addBESSetupIntegrationListener(this);
   }
}
