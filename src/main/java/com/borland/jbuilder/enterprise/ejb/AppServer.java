package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.enterprise.EnterprisePropertyPage;
import com.borland.jbuilder.enterprise.EnterprisePropertyPageListener;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ear.EarGrpUtils;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.jbuilder.runtime.ejb.DeployJavaProcessTracker;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.wizard.ejbclient.EjbTestClientState;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.OSEnvironment;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public abstract class AppServer extends PathSet implements EnterprisePropertyPageListener {

  // If set up by user, this is true.  Otherwise, it is false.
  private boolean setupCompleted;

  // Time of the last modification; -1 until modified.
  private long lastModified;

  // app server targeting registered by name + version
  private static Hashtable targetingRegistry = new Hashtable();

  private EjbClientJarCreator ejbClientJarCreator;
  protected EjbDeployer ejbDeployer;

  private Url homeDirectory;
  private Url workingDirectory; // working (execution) directory

  private String parameters;
  private String necessaryParameters;

  private String vmParameters;
  private String necessaryVmParameters;

  private String className = "";

  private String version;

  /**
   * For the zip protocol, the file name must be wrapped in brackets. Existing brackets are kept,
   * so "a.jar" and "[a.jar]" both become "[a.jar]".
   */
  protected String getFileNameBasedOnProtocol(String protocol,
                                              String fileName) {
    String modifiedFileName = fileName;
    if (protocol.equals("zip")) {
      String prefix = "";
      if (!fileName.startsWith("[")) {
        prefix = "[";
      }
      modifiedFileName = prefix + fileName;
      if (!fileName.endsWith("]")) {
        modifiedFileName += "]";
      }
    }
    return modifiedFileName;
  }

  public void createClientJar(String[] args) {
    if (ejbClientJarCreator != null)
      ejbClientJarCreator.createClientJar(args);
    else
      JOptionPane.showMessageDialog(
          Browser.getActiveBrowser(),
          Strings.format(ResourceMessages.getMessage(103), getFullName()),
          ResourceMessages.getMessage(18),
          JOptionPane.WARNING_MESSAGE);
  }

  public boolean supportsCreateClientJar() {
    return false;

  }

  public void deploy(String[] args) {
    if (ejbDeployer != null)
      ejbDeployer.deploy(Browser.getActiveBrowser(), args);
    else
      JOptionPane.showMessageDialog(
          Browser.getActiveBrowser(),
          Strings.format(ResourceMessages.getMessage(104), getFullName()),
          ResourceMessages.getMessage(18),
          JOptionPane.WARNING_MESSAGE);
  }

  public boolean hasClientJarCreator() {
    return ejbClientJarCreator != null;
  }

  public boolean hasEjbDeployer() {
    return ejbDeployer != null;
  }

  public abstract MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty();

  public abstract GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty();

  // called when the user changes the setup of an app server or saves an app server
  // selection in the app server manager
  public abstract void updateSetup(Component owner);

  // Determines if this app server has the necessary setup (3rd party libs, jars/zips, etc.)
  // Note: Setup is *not* the same as version.
  public abstract boolean isSetup();

  public boolean hasSetup() {
    return true;
  }

  public boolean isWebServerSetupSeparate() {
    return false;
  }

  public ServerSetup getWebServer() {
    return null;
  }

  public abstract boolean supportsCmp1xRelations();

  public abstract int[] supportedEjbSpecifications();

  public abstract boolean supportsPrimitivePrimaryKeys();

  public static final int EJB_2_0 = 3;
  public static final int EJB_1_1 = 2;
  public static final int EJB_1_0 = 1;
  public abstract int getEjbCompliance();

  public boolean supportsMessageDrivenBeans() {
    return false;
  }

  public abstract boolean supportsPoolNames();

  public abstract boolean supportsMinimalJars();

  /**
   * This method returns true or false as to whether we should use the enumeration
   * or collection version of the multi-object finders.
   *
   * @return boolean
   */
  public boolean useEnumerationForMultiObjectFinders() {
    return false;
  }

  public String[] getDeployEnvp(Project project) {
    return null;
  }

  public String[] getRunDebugEnvp() {
    return null;
  }

  public String createClientGetInitialContext(EjbTestClientState state, JotClassSource source) {
    return null;
  }

  public int getSupportedDeployActions(ArrayList actions) {
    // This is a bitmask of deploy actions, and the default of 15 enables the lowest four bits.
    return 15;
  }

  public AppServerTargeting getTargeting() {
    return getRegisteredTargeting(this.getDefaultName(), this.getDefaultVersion());
  }

  public abstract String customizeParameters(String givenParameters,
                                             ArrayList beansToFix,
                                             Project project, Map settings);

  public abstract String customizeVmParameters(String givenParameters,
                                               ArrayList beansToFix, Project project, Map settings);

  public abstract String getShortName();

  public String getShortNameNoVersion() {
    return getName();
  }

  // name and version separated by a space
  public String getFullName() {
    return makeFullName(getName(), getVersion());
  }

  /**
   * The name is everything before the last space, so a multi-word name keeps its inner spaces. For
   * example, "My Server 5.0" gives "My Server". Null is returned as null.
   */
  public static String getNameFromFullName(String fullName) {
    String shortName = fullName;
    if (fullName != null) {
      fullName = fullName.trim();
      int index = fullName.lastIndexOf(' ');
      if (index != -1)
        shortName = fullName.substring(0, index);
    }
    return shortName;
  }

  /**
   * This is the inverse of getNameFromFullName. The version must not contain a space, or it cannot
   * be split off again.
   */
  public static String makeFullName(String shortName, String version) {
    return shortName + ' ' + version;
  }

  public abstract String getDefaultVersion();

  public abstract String getDefaultClassName();

  // jdk parameters for running the appserver
  public abstract String getDefaultVmParameters();

  public abstract String getDefaultParameters();

  public abstract String getDefaultName();

  public abstract Url[] getDefaultClassPath();

  public abstract String getDefaultNecessaryVmParameters();

  public abstract String getDefaultNecessaryParameters();

  public abstract Url getDefaultHomeDirectory();

  public Url getDefaultWorkingDirectory() {
    return null;
  }

  public abstract String isValidSetupDirectory(String sourceDirectory);

  public String isValidWorkingDirectory(String sourceDirectory, String homeDirectory) {
    return null;
  }

  public boolean supportsDeployEjbsAtAppServerStartup() {
    return true;
  }

  // returns true if entire server can be run in a single Java process
  public boolean supportsJavaRunnableEjbContainer() {
    return true;
  }

  public abstract String getDefaultServerName();

  public boolean startup(Project project, Map settings, RunJavaProcessTracker tracker) {
    return true;
  }

  /**
   * This returns the full process environment with aPath put before PATH. Slashes are changed to
   * the platform separator, and the old value follows the path separator when it is present.
   */
  protected String[] getEnvpWithPathVariablePrefix(String aPath) {
    String[] envp = null;
    String setVariable = null;
    OSEnvironment osEnvironment = new OSEnvironment();

    String pathVar = OSEnvironment.updateVariableCase("path");

    String key = pathVar;
    String oldPath = osEnvironment.getVariable(key);
    String newPath = aPath.replace('/', File.separatorChar);
    if (oldPath != null && !"".equals(oldPath)) {
      newPath = newPath + File.pathSeparatorChar + oldPath;
    }
    setVariable = key + '=' + newPath;

    String[] envStrings = osEnvironment.getVariables();
    if (envStrings != null) {
      // replace the first PATH environment variable with the new setting
      boolean foundPath = false;
      for (int i = 0; i < envStrings.length && !foundPath; i++) {
        if (envStrings[i] != null) {
          // The match ignores case, so "Path=" on Windows is also replaced. Only the first match
          // is changed.
          if (envStrings[i].toLowerCase().startsWith("path=")) {
            foundPath = true;
            envStrings[i] = setVariable;
          }
        }
      }
      // If the environment has no PATH entry, the array is grown by one and the new entry is added
      // at the end.
      if (!foundPath) {
        // We need to clone the array, since we're already at the
        // maximum array length.
        String[] newEnvStrings = new String[envStrings.length + 1];
        for (int i = 0; i < envStrings.length; i++)
          newEnvStrings[i] = envStrings[i];
        newEnvStrings[newEnvStrings.length - 1] = setVariable;
        envStrings = newEnvStrings;
      }
    }
    else
      envStrings = new String[] {setVariable};
    envp = envStrings;
    return envp;
  }

  public abstract boolean shutdown(Project project, Map settings, RunJavaProcessTracker tracker);

  public void postShutdown(Project project, Map settings, RunJavaProcessTracker tracker) {
  }

  /**
   * Identity is the full name, so two servers with the same name and version are equal.
   */
  public boolean equals(Object object) {
    if (object instanceof AppServer)
      return getFullName().equals(((AppServer)object).getFullName());
    return false;
  }

  /**
   * This throws ClassCastException if the argument is not an AppServer. Null sorts first.
   */
  public int compareTo(Object object) {
    if (object == null)
      return 1;
    return getFullName().compareTo(((AppServer)object).getFullName());
  }

  public String getClientLibraryName() {
    return Strings.format("{0} Client", getShortName());
  }

  public void createLibrariesFromSetup(String homeDirectory) {
    createClientLibrary(homeDirectory);
  }

  public PathSet createClientLibrary(String homeDirectory) {
    return createLibrary(getClientLibraryName(), getClientLibraryClassPath(homeDirectory));
  }

  public Url[] getFullLibraryClassPath(String libraryName, Url[] classPath) {
    Url[] fullClassPath = new Url[0];
    return (libraryExists(libraryName) ? PathSetManager.getLibrary(libraryName)
            : createLibrary(libraryName, classPath)).getFullClassPath();
  }

  public boolean libraryExists(String libraryName) {
    PathSet pathSet = PathSetManager.getLibrary(libraryName);
    return pathSet != null && pathSet.getClassPath().length > 0 && pathSet.getName().equals(libraryName);
  }

  public PathSet createLibrary(String libraryName, Url[] classPath) {
    PathSet library = PathSetManager.getLibrary(libraryName);
    if (library == null || !library.getName().equals(libraryName)) {
      library = new PathSet(libraryName);
      library.setCollection(PathSetManager.getFullLibPath()[0]);
    }

    boolean foundAll = false;
    Url[] newClassPath = library.getClassPath();

    // The library is rewritten and saved only when some requested entry is missing. Extra existing
    // entries do not force a save, and an empty existing class path always does.
    if (newClassPath.length > 0) {
      // see if the newClassPath matches what was passed in
      foundAll = true;
      for (int i = 0; i < classPath.length && foundAll; i++) {
        boolean foundOne = false;
        for (int j = 0; j < newClassPath.length && !foundOne; j++) {
          if (classPath[i].equals(newClassPath[j]))
            foundOne = true;
        }
        if (!foundOne)
          foundAll = false;
      }
    }

    if (!foundAll) {
      library.setClassPath(classPath);
      library.save();
    }

    return library;
  }

  public Url[] getClientLibraryClassPath(String homeDirectory) {
    return null;
  }

  public Url[] getProjectClassPathForRun(JBProject project) {
    if (project != null)
      return project.getPaths().getFullClassPath();
    return new Url[0];
  }

  public void modifyProjectLibraryList(String inClientLibraryName, JBProject projectNode, boolean add) {
    EnterpriseUtils.modifyProjectLibraryList(inClientLibraryName, projectNode, add);
  }

  public void ensureProjectContainsAppServerClientLibrary(JBProject projectNode) {

    String homeDirValue = getHomeDirectory() == null ? "" : getHomeDirectory().getFile();
    ensureProjectContainsAppServerLibrary(getClientLibraryName(),
                                          projectNode, getClientLibraryClassPath(homeDirValue));
  }

  public void ensureProjectContainsAppServerLibrary(String libraryName, JBProject projectNode, Url[] classPath) {
    // A library is only created when a class path is supplied, no non-empty library of that name
    // exists, and the server is set up. The library is added to the project either way.
    if (classPath != null && !libraryExists(libraryName) && isSetup()) createLibrary(libraryName, classPath);
    modifyProjectLibraryList(libraryName, projectNode, true);
  }

  public void appServerSelectionChangedAndSaved(AppServer oldAppServer, AppServer newAppServer, JBProject projectNode) {
    // The client library is ensured for the old server and removed for the new one.
    if (oldAppServer == this)
      ensureProjectContainsAppServerClientLibrary(projectNode);
    else if (newAppServer == this)
      modifyProjectLibraryList(getClientLibraryName(), projectNode, false);
  }

  public void appServerModified(AppServer appServer) {
  }

  public void appServerSelectionChanged(AppServer oldAppServer, AppServer newAppServer, JBProject projectNode) {
  }

  protected void applyEarOrWarDeployUrlFilters(final UrlChooser chooser) {
    chooser.addUrlFilter(new EarUrlFilter());
    chooser.addUrlFilter(new WarUrlFilter());
  }

  public void applyDeployUrlFilters(final UrlChooser chooser) {
    chooser.addUrlFilter(new JarUrlFilter());
  }

  // null by default
  public RunConfiguration getDeployRunConfiguration(
      ArrayList nodes, int actionType, JBProject projectNode) {
    return null;
  }

  public PropertyPageFactory getDeployPropertyPageFactory(FileNode node) {
    return null;
  }

  public void finishDeployAction(DeployJavaProcessTracker tracker, JBProject projectNode) {
  }

  /**
   * Run/debug entries are appended only if they are not already present, so the server's own class
   * path comes first.
   */
  public Url[] getUniqueRunDebugClassPath(Url[] runDebugClassPath) {
    Url[] classPath = getFullClassPath();
    if (runDebugClassPath != null)
      for (int i = 0; i < runDebugClassPath.length; i++)
        classPath = addUniquePath(classPath, runDebugClassPath[i]);
    return classPath;
  }

  public boolean isSetupCompleted() {
    return setupCompleted;
  }

  public void setSetupCompleted(boolean aSetupCompleted) {
    setupCompleted = aSetupCompleted;
  }

  public String ensureNonNullValue(String value) {
    return value == null ? "" : value;
  }

  private boolean equalsPlatformCase(String lhs, String rhs) {
    if (Platform.WIN32) {
      lhs = lhs.toLowerCase();
      rhs = rhs.toLowerCase();
    }
    return lhs.equals(rhs);
  }

  private int indexOfPlatformCase(String longString, String shortString, int start) {
    int index = -1;
    if (longString != null) {
      if (Platform.WIN32) {
        longString = longString.toLowerCase();
        shortString = shortString.toLowerCase();
      }
      if (start != -1)
        index = longString.indexOf(shortString, start);
      else
        index = longString.indexOf(shortString);
    }
    return index;
  }

  private int indexOfPlatformCase(String longString, String shortString) {
    return indexOfPlatformCase(longString, shortString, -1);
  }

  private String replaceDirectoryReferences(String modifiedString,
                                            String homeDirPath,
                                            String newHomeDirPath,
                                            boolean skipIfPrecededByColon) {

    // Paths that are equal under the platform's case rule return the input unchanged. This also
    // stops the loop from running when the new text still contains the old home.
    if (equalsPlatformCase(homeDirPath, newHomeDirPath))
      return modifiedString;

    StringBuffer buffer = new StringBuffer("");
    final int oldHomeDirPathLength = homeDirPath.length();
    final int newHomeDirPathLength = newHomeDirPath.length();
    int index = indexOfPlatformCase(modifiedString, homeDirPath);
    // compensate for directories that begin with C:\ where we really
    // don't want to replace the name of the drive whenever we encounter a string
    // that contains just the home directory.
    final boolean isWin32 = Platform.WIN32;
    final boolean directoryContainsDrive =
        isWin32 ? (newHomeDirPath.indexOf(':') > -1 ? true : false) : false;
    if (index != -1) {
      buffer.append(modifiedString.substring(0, index));
      while (index != -1) {
        // The home path is kept only when it is part of a longer name: preceded by a colon on
        // Windows in colon-skipping mode, or followed by a character other than space, slash,
        // quote, file separator or path separator. For example, with "/opt/srv" moving to "/new",
        // "/opt/srv/lib" and "/opt/srv" at the end of the string both change, but "/opt/srvx"
        // stays as it is.
        int oldIndex = index + oldHomeDirPathLength;
        // if the next character is not one that would occur at the end of a
        // string then we don't want to replace the text
        if (isWin32 && skipIfPrecededByColon && index > 0 &&
            modifiedString.charAt(index - 1) == ':' ||
            oldIndex != modifiedString.length() &&
            modifiedString.charAt(oldIndex) != ' ' &&
            modifiedString.charAt(oldIndex) != '/' &&
            modifiedString.charAt(oldIndex) != '"' &&
            modifiedString.charAt(oldIndex) != File.separatorChar &&
            modifiedString.charAt(oldIndex) != File.pathSeparatorChar) {
          buffer.append(homeDirPath);
        }
        else
          buffer.append(newHomeDirPath);
        int lastIndex = index;
        index = indexOfPlatformCase(modifiedString, homeDirPath, index + oldHomeDirPathLength);
        if (index != -1)
          buffer.append(modifiedString.substring(lastIndex + oldHomeDirPathLength, index));
        else
          buffer.append(modifiedString.substring(lastIndex + oldHomeDirPathLength));
      }
    }

    // An empty buffer means there was no match, so the input string is returned unchanged.
    return buffer.length() > 0 ? buffer.toString() : modifiedString;
  }

  public String changeDirectoryReferencesInString(String modifiedString, String oldHomeDir, String newHomeDir) {
    if (oldHomeDir != null && newHomeDir != null &&
        !"".equals(oldHomeDir) && !equalsPlatformCase(oldHomeDir, newHomeDir)) {
      modifiedString = replaceDirectoryReferences(modifiedString, oldHomeDir, newHomeDir, false);
      if (Platform.WIN32 && modifiedString != null) {
        // This second pass drops the drive from the old home, so that "C:\srv" also matches a bare
        // "\srv". Occurrences preceded by a colon are skipped, because pass one already handled
        // them and a drive-qualified path must not be rewritten again.
        int colonIndex = oldHomeDir.indexOf(':');
        if (colonIndex != -1) {
          modifiedString = replaceDirectoryReferences(modifiedString,
                                                      oldHomeDir.substring(colonIndex + 1),
                                                      newHomeDir, true);
        }
      }
    }
    return modifiedString;
  }

  public String getParameters() {
    return parameters;
  }

  public String getNecessaryParameters() {
    return necessaryParameters;
  }

  public String getVmParameters() {
    return vmParameters;
  }

  public String getNecessaryVmParameters() {
    return necessaryVmParameters;
  }

  public String getNewParametersBasedOnNewHomeDirectory(String newHomeDirectory) {
    Url homeDirectoryValue = getHomeDirectory();
    String homeDirValue =
        homeDirectoryValue == null ? "" : homeDirectoryValue.getFile();
    return changeDirectoryReferencesInString(
        getParameters(), homeDirValue, newHomeDirectory);
  }

  public String getNewVmParametersBasedOnNewHomeDirectory(String newHomeDirectory) {
    Url homeDirectoryValue = getHomeDirectory();
    String homeDirValue =
        homeDirectoryValue == null ? "" : homeDirectoryValue.getFile();
    return changeDirectoryReferencesInString(
        getVmParameters(), homeDirValue, newHomeDirectory);
  }

  public void updateClassPathWithNewHomeDirectory(String newHomeDirectory) {
    setClassPath(getNewPathsBasedOnNewHomeDirectory(newHomeDirectory, getClassPath()));
  }

  public Url[] getNewPathsBasedOnNewHomeDirectory(
      String newHomeDirectory, Url[] paths) {
    Url oldHomeDirectory = getHomeDirectory();
    if (oldHomeDirectory == null)
      return paths;

    int numPaths = paths.length;
    Url[] newPaths = new Url[numPaths];

    String oldHomeDirFile =
        oldHomeDirectory.getFileObject().getAbsoluteFile().getPath();

    int homeDirFilePathLength = oldHomeDirFile.length();
    // This is the case where we know that the new path has to
    // refer to the same mount point because the old path
    // contains the home directory
    if (homeDirFilePathLength > 0) {
      for (int i = 0; i < numPaths; i++) {
        Url path = paths[i];
        String pathValue = path.getFileObject().getAbsoluteFile().getPath();
        if (pathValue.startsWith(oldHomeDirFile)) {
          String newPathValue =
              (newHomeDirectory + pathValue.substring(homeDirFilePathLength)).replace('\\', '/');
          String protocol = path.getFilesystem().getProtocol();
          newPaths[i] = new Url(protocol, path.getHost(),
                                getFileNameBasedOnProtocol(protocol, newPathValue));
        }
        else
          newPaths[i] = paths[i];
      }
    }
    else { // the new home directory may not lie on the same filesystem
      for (int i = 0; i < numPaths; i++) {
        Url path = paths[i];
        String pathValue = path.getFile();
        int firstSlashIndex = pathValue.indexOf('/');
        // A path with no '/' at all gives index -1, and charAt(-2) then throws.
        if (firstSlashIndex == 0 || pathValue.charAt(firstSlashIndex - 1) == ':')
          firstSlashIndex = pathValue.indexOf('/', firstSlashIndex + 1);
        String newPathValue = newHomeDirectory +
            (firstSlashIndex == -1 ? "" : pathValue.substring(firstSlashIndex));
        String protocol = path.getFilesystem().getProtocol();
        newPaths[i] = new Url(protocol, path.getHost(),
                              getFileNameBasedOnProtocol(protocol, newPathValue));

      }
    }
    return newPaths;
  }

  public void updateVmParametersWithNewSetting(String subSettingName,
                                               String oldSettingValue, String newSettingValue) {
    String oldValue = getVmParameters();
    String newValue =
        getVmParameterSettingModifiedString(oldValue, subSettingName, oldSettingValue, newSettingValue);
    if (newValue != null && !newValue.equals(oldValue))
      setVmParameters(newValue);
  }

  public String getVmParameterSettingModifiedString(String vmParametersString,
                                                    String subSettingName,
                                                    String oldSettingValue, String newSettingValue) {

    // force non-null values
    if (vmParametersString == null)
      vmParametersString = "";
    if (newSettingValue == null)
      newSettingValue = "";
    if (oldSettingValue == null)
      oldSettingValue = "";

    // Equal old and new values return the input unchanged, so a no-op never appends a duplicate -D
    // entry.
    if (oldSettingValue.equals(newSettingValue))
      return vmParametersString;

    String settingString = "-D" + subSettingName + "=";
    String oldFullSetting = settingString + oldSettingValue;
    int oldFullSettingLength = oldFullSetting.length();
    int totalVmParameterStringLength = vmParametersString.length();

    StringBuffer modifiedSettingBuffer = new StringBuffer();
    int index = vmParametersString.indexOf(oldFullSetting);

    // First try a cheap swap: the old setting is found exactly and is followed either by
    // the end of the vm parameters string or by a space.
    if (index != -1 && (index + oldFullSettingLength == totalVmParameterStringLength ||
                        vmParametersString.charAt(index + oldFullSettingLength) == ' ')) {
      modifiedSettingBuffer.append(vmParametersString.substring(0, index));
      modifiedSettingBuffer.append(settingString);
      modifiedSettingBuffer.append(newSettingValue);
      modifiedSettingBuffer.append(vmParametersString.substring(index + oldFullSettingLength));
    }
    // otherwise we look for the setting string and replace the value that follows it
    else {
      index = vmParametersString.indexOf(settingString);
      if (index != -1) {
        int settingIndex = index + settingString.length();
        if (settingIndex < totalVmParameterStringLength) {
          char firstChar = vmParametersString.charAt(settingIndex);
          // If the value is empty ("-Dx=" at the end, or followed by a space), nothing is added to
          // the buffer, and the emptiness check below returns the string unchanged.
          if (firstChar != ' ') {
            // At this point, we either have a case like:
            //    -Dblah=hi    or
            //    -Dblah="hi"  or
            //    -Dblah="hi there" or
            //    -Dblah="hi there" and you are

            // Now let's add the new value...
            int firstQuoteIndex = vmParametersString.indexOf('"', settingIndex + 1);
            boolean newSettingMovedAndQuoted = newSettingValue.startsWith("\"") && newSettingValue.endsWith("\"");
            // value was previously quoted and newSettingValue is not already quoted
            if (firstChar == '"' && firstQuoteIndex != -1 && !newSettingMovedAndQuoted) {
              modifiedSettingBuffer.append(vmParametersString.substring(0, index));
              modifiedSettingBuffer.append(settingString);
              modifiedSettingBuffer.append('"');
              modifiedSettingBuffer.append(newSettingValue);
              modifiedSettingBuffer.append('"');
              if (firstQuoteIndex + 1 < totalVmParameterStringLength)
                modifiedSettingBuffer.append(vmParametersString.substring(firstQuoteIndex + 1));
            }
            // value was previously not quoted
            else { // first char of setting value was not a quote
              modifiedSettingBuffer.append(vmParametersString.substring(0, index));
              modifiedSettingBuffer.append(settingString);
              modifiedSettingBuffer.append(newSettingValue);
              // The old value ends at the first space after it. If there is no space, the old
              // value runs to the end of the string and nothing follows the new one.
              int beyondLastIndex = vmParametersString.indexOf(' ', settingIndex);
              if (beyondLastIndex != -1)
                modifiedSettingBuffer.append(vmParametersString.substring(beyondLastIndex));
            }
          }
        }
      }
      else { // the old setting string wasn't found
        modifiedSettingBuffer.append(vmParametersString);
        modifiedSettingBuffer.append(' ');
        modifiedSettingBuffer.append(settingString);
        modifiedSettingBuffer.append(newSettingValue);
      }
    }
    String returnValue = modifiedSettingBuffer.toString();
    // An empty result means no branch wrote anything, so the original string is kept.
    if ("".equals(returnValue))
      returnValue = vmParametersString;
    return returnValue;
  }

  public String getFullClassPathString() {
    StringBuffer buffer = new StringBuffer();
    return PathSet.pathToString(getFullClassPath());
  }

  public void restoreFrom(AppServer source) {
    version = source.getVersion();
    className = source.getClassName();
    parameters = source.getParameters();
    vmParameters = source.getVmParameters();
    homeDirectory = source.getHomeDirectory();
    workingDirectory = source.getWorkingDirectory();
    setClassPath(source.getClassPath());
    setSourcePath(source.getSourcePath());
    setDocPath(source.getDocPath());
    setRequired(source.getRequiredNames());
  }

  /**
   * This method returns the file names of the jars referenced by the EJB group
   * files of the project. If existsOnly is set, only jars that exist are listed.
   */
  public List getAllDeployableNodeNames(Project project, boolean existsOnly) {
    ArrayList list = new ArrayList();
    // Early exit for null project
    if (project == null)
      return list;

    // If this is not BES, then we can't really do this. return empty list.
    if (!JBuilderInfo.isEnterpriseEnabled()) {
      return list;
    }

    if (EjbEnablement.isBorlandAppServerPresent()) {

      // Find all EJBGRPFileNodes and collect the names of the jars they refer to.
      Node[] ejbGroups = EjbGrpUtils.findGroupFiles(project);
      for (int i = 0; i < ejbGroups.length; i++) {
        EJBGRPFileNode node = (EJBGRPFileNode)ejbGroups[i];
        String jarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(node);
        if (jarPath != null) {
          Project grpProject = node.getProject();
          Url fileUrl = grpProject.getUrl().getParent().getRelativeUrl(jarPath);
          //Check to see if url exists if existOnly is set.
          if (!existsOnly || (existsOnly && VFS.exists(fileUrl)))
            list.add(fileUrl.getFile());
        }
      }
    }

    return list;
  }

  /**
   * This method returns a list of all Node objects that should be considered
   * deployable nodes. Each entry is a pair of an EJBGRPFileNode and its
   * "companion" jar node, which may be null.
   *
   * @param project Project
   */
  public List getAllDeployableNodes(Project project) {
    if (project == null) {
      return null;
    }

    ArrayList list = new ArrayList();

    // If this is not BES, then we can't really do this. return empty list.
    if (!JBuilderInfo.isEnterpriseEnabled()) {
      return list;
    }

    if (EjbEnablement.isBorlandAppServerPresent()) {

      // Add each EJBGRPFileNode together with its companion node.
      Node[] ejbGroups = EjbGrpUtils.findGroupFiles(project);
      for (int i = 0; i < ejbGroups.length; i++) {
        EJBGRPFileNode node = (EJBGRPFileNode)ejbGroups[i];
        list.add(new Node[] {
                 node,
                 getCompanionNode(node)}
                 );
      }
    }
    return list;
  }

  /**
   * This method returns a list of all Node objects that should be considered
   * deployable nodes. For J2EE, this means Nodes that represent either an EAR or
   * WAR
   *
   * @param project Project
   */
  public List getEarOrWarAllDeployableNodes(Project project, List nodes) {
    if (nodes == null)
      nodes = new ArrayList();

    // If this is not BES, then we can't really do this. return empty list.
    if (!JBuilderInfo.isEnterpriseEnabled()) {
      return nodes;
    }

    if (EjbEnablement.isBorlandAppServerPresent()) {

      Node[] earGroups = EarGrpUtils.findGroupFiles(project);
      for (int i = 0; i < earGroups.length; i++) {
        EarGrpFileNode node = (EarGrpFileNode)earGroups[i];
        nodes.add(new Node[] {
                  node,
                  getCompanionNode(node)}
                  );
      }

      WebContextNode[] wcNodes = WebContextNode.getNodes(project);
      for (int i = 0; i < wcNodes.length; i++) {
        WebContextNode node = wcNodes[i];
        nodes.add(new Node[] {
                  node,
                  getCompanionNode(node)}
                  );
      }

    }

    return nodes;
  }

  /**
   * This method returns the file names of the EAR and WAR archives of the
   * project. If existsOnly is set, only archives that exist are listed.
   *
   * @param project Project
   */
  protected List getEarOrWarAllDeployableNodeNames(Project project, boolean existsOnly,
                                                   List nodes) {
    if (nodes == null)
      nodes = new ArrayList();

    // If this is not BES, then we can't really do this. return empty list.
    if (!JBuilderInfo.isEnterpriseEnabled()) {
      return nodes;
    }

    if (EjbEnablement.isBorlandAppServerPresent()) {

      Node[] earGroupNodes = EarGrpUtils.findGroupFiles(project);

      Url url = null;

      for (int i = 0; i < earGroupNodes.length; i++) {
        EarGrpFileNode node = (EarGrpFileNode)earGroupNodes[i];
        url = node.getEarUrl();
        //Check to see if url exists if existsOnly is set.
        if (url != null && (!existsOnly || (existsOnly && VFS.exists(url))))
          nodes.add(url.getFile());
      }

      WebContextNode[] wcNodes = WebContextNode.getNodes(project);

      for (int i = 0; i < wcNodes.length; i++) {
        WebContextNode node = wcNodes[i];
        url = node.getWarUrl();
        //Check to see if url exists if existsOnly is set.
        if (url != null && (!existsOnly || (existsOnly && VFS.exists(url))))
          nodes.add(url.getFile());
      }
    }

    return nodes;
  }

  protected boolean isEarOrWarNodeOrCompanionNodeDeployable(Node node) {
    // Because of operator precedence, the null check applies only to the EarGrpFileNode test. The
    // other instanceof tests are false for null anyway.
    return ( (node != null) && (node instanceof EarGrpFileNode) ||
            // the node here can just be a JarFileNode but not a child of the
            // EarGrpFileNode
            (node instanceof JarFileNode && (node.getParent() instanceof EarGrpFileNode)) ||
            node instanceof WebContextNode ||
            (node instanceof JarFileNode &&
             node.getDisplayName().toLowerCase().endsWith(".war"))
            );
  }

  /**
   * A jar counts only if some EJB group refers to it.
   */
  public boolean isNodeOrCompanionNodeDeployable(Node node) {
    // If this is not BES, then we can't really do this. return false.
    if (!JBuilderInfo.isEnterpriseEnabled() ||              !EjbEnablement.isBorlandAppServerPresent()) {
      return false;
    }

    // Early exit for the building node cases
    if (node == null) {
      return false;
    }

    return ( (node instanceof EJBGRPFileNode) ||
            ( (node instanceof JarFileNode) &&
             (findEjbGroupForJar( (JarFileNode)node) != null)));
  }

  protected FileNode getEarOrWarDeployableNode(Node node) {
    FileNode deployNode = null;

    // if it's an EARGRPFileNode...
    if (node instanceof EarGrpFileNode) {
      Node companionNode = getCompanionNode(node);
      if ( (companionNode != null) && (companionNode instanceof JarFileNode))
        deployNode = (FileNode)companionNode;
    }
    else if ( (node instanceof JarFileNode) &&
             // the node here can just be a JarFileNode but not a child of the
             // EarGrpFileNode
             (node.getParent() instanceof EarGrpFileNode)) {
      deployNode = (FileNode)node;
    }

    if (deployNode == null) {
      if (node instanceof WebContextNode)
      {
        Node companionNode = getCompanionNode(node);
        WebContextNode webContextNode = (WebContextNode)node;
        Url url = webContextNode.getWarUrl();
        if (url != null) {
          Node n = webContextNode.getProject().getNode(url);
          if (n instanceof FileNode)
            deployNode = (FileNode)n;
        }
      }
      else if (node instanceof JarFileNode && node.getDisplayName().toLowerCase().endsWith(".war"))
      {
        deployNode = (FileNode)node;
      }
    }

    return deployNode;
  }

  /**
   * This method returns the "deployable node" given the argument. A deployable
   * node, for the EJB case, is simply the FileNode that corresponds to the real
   * jar file for the EJBs. If this jarFileNode really isn't a deployable node, then
   * the method returns null. No "node groupings" are used here.
   *
   * @param node Node
   */
  public  FileNode getDeployableNode(Node node) {
    JarFileNode deployNode = null;

    // if it's an EJBGRPFileNode...
    if (node instanceof EJBGRPFileNode) {
      EJBGRPFileNode ejbNode = (EJBGRPFileNode)node;

      // find the jar path from the EJBGRPFileNode
      String jarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(ejbNode);
      if (jarPath != null) {
        // find the JarFileNode
        Project grpProject = ejbNode.getProject();
        Url fileUrl = grpProject.getUrl().getParent().getRelativeUrl(jarPath);
        FileNode fNode = ejbNode.getProject().getNode(fileUrl);

        if (fNode instanceof JarFileNode)
          deployNode = (JarFileNode)fNode;
      }
    }
    else {
      if (node instanceof JarFileNode) {
        JarFileNode jarNode = (JarFileNode)node;
        EJBGRPFileNode ejbGrp = findEjbGroupForJar(jarNode);
        if (ejbGrp != null)
          deployNode = jarNode;
      }
    }

    return deployNode;
  }

  protected Node getEarOrWarCompanionNode(Node node) {

    Node companionNode = null;

    // If we have an EAR JarFileNode, find the EARGRPFileNode parent
    if ( (node instanceof JarFileNode) &&
        // the node here can be just an EAR JarFileNode or a JarFileNode but not a child of the
        // EarGrpFileNode. If it's an ear JarFileNode, it's parent is an EarGrpFileNode.
        (node.getParent() instanceof EarGrpFileNode)  ) {
      companionNode = node.getParent();
    }
    else if (node instanceof EarGrpFileNode) {
      EarGrpFileNode eNode = (EarGrpFileNode)node;
      // Find the JarFileNode for the Companion from the EAR URL
      Url fileUrl = eNode.getEarUrl();
      if (fileUrl != null) {
        Node n = eNode.getProject().getNode(fileUrl);
        if (n instanceof JarFileNode)
          companionNode = (JarFileNode)n;
      }
    }

    if (companionNode == null) {
      if ((node instanceof JarFileNode) &&
          node.getDisplayName().toLowerCase().endsWith(".war"))
      {
          companionNode = node.getParent();
      }
      else if (node instanceof WebContextNode)      {
        WebContextNode webContextNode = (WebContextNode)node;
        Url url = webContextNode.getWarUrl();
        if (url != null) {
          Node n = webContextNode.getProject().getNode(url);
          if (n instanceof FileNode)
            companionNode = n;
        }
      }
    }

    return companionNode;
  }

  public Node getCompanionNode(Node node) {

    FileNode companionNode = null;

    // If we have a regular jarFileNode, we find the EJBGRPFileNode parent
    if (node instanceof JarFileNode) {
      EJBGRPFileNode eNode = findEjbGroupForJar( (JarFileNode)node);
      if (eNode != null) {
        // we know this is an EJB, so find the node
        companionNode = eNode;
      }
    }
    else {
      // Is the node an EJB group file.... OK
      if (node instanceof EJBGRPFileNode) {
        EJBGRPFileNode ejbNode = (EJBGRPFileNode)node;
        // Find the JarFileNode for the Companion from the jar path property
        String jarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(ejbNode);
        if (jarPath != null) {
          Project grpProject = ejbNode.getProject();
          Url fileUrl = grpProject.getUrl().getParent().getRelativeUrl(jarPath);
          FileNode n = ejbNode.getProject().getNode(fileUrl);
          if (n instanceof JarFileNode)
            companionNode = n;
        }
      }
    }

    return companionNode;
  }

  // finds the EJB group that refers to the given jar
  private EJBGRPFileNode findEjbGroupForJar(JarFileNode jar) {
    return EjbGrpUtils.findEjbGroup(jar.getUrl().getFile(), jar.getProject());

  }

  public void checkSetup(Component owner) {
    if (!isSetup() && hasSetup()) {
      JOptionPane.showMessageDialog(
          owner,
          Strings.format(ResourceMessages.getMessage(8),
                         getFullName()), ResourceMessages.getMessage(9),
                         JOptionPane.WARNING_MESSAGE);
    }
  }

  public void cleanup() {
    EnterprisePropertyPage.removeEnterprisePropertyPageListener(this);
  }

  public AppServer(String name) {
    super(name);
    parameters = "";
    necessaryParameters = "";
    vmParameters = "";
    necessaryVmParameters = "";

    ejbDeployer = null;
    ejbClientJarCreator = null;
    lastModified = -1;
    setupCompleted = false;

    // A missing name or the placeholder name takes the default name. The getDefault* methods are
    // called from this constructor, before any subclass fields are initialised.
    if (name == null || name.equals("") || name.equals("<no name>"))
      setName(ensureNonNullValue(getDefaultName()));

    version = ensureNonNullValue(getDefaultVersion());
    className = ensureNonNullValue(getDefaultClassName());
    parameters = ensureNonNullValue(getDefaultParameters());
    necessaryParameters = ensureNonNullValue(getDefaultNecessaryParameters());
    vmParameters = ensureNonNullValue(getDefaultVmParameters());
    necessaryVmParameters = ensureNonNullValue(getDefaultNecessaryVmParameters());
    homeDirectory = getDefaultHomeDirectory();
    workingDirectory = getDefaultWorkingDirectory();

    Url[] defaultClassPath = getDefaultClassPath();
    if (defaultClassPath != null && defaultClassPath.length > 0)
      setClassPath(defaultClassPath);

    // The listener stays registered until cleanup() is called.
    EnterprisePropertyPage.addEnterprisePropertyPageListener(this);
  }

  public AppServer() {
    this("<no name>");
  }

  /**
   * getEjbClientJarCreator
   *
   * @return EjbClientJarCreator
   */
  public EjbClientJarCreator getEjbClientJarCreator() {
    return ejbClientJarCreator;
  }

  /**
   * setEjbClientJarCreator
   *
   * @param ejbClientJarCreator EjbClientJarCreator
   */
  public void setEjbClientJarCreator(EjbClientJarCreator ejbClientJarCreator) {
    this.ejbClientJarCreator = ejbClientJarCreator;
  }

  /**
   * getEjbDeployer
   *
   * @return EjbDeployer
   */
  public EjbDeployer getEjbDeployer() {
    return ejbDeployer;
  }

  public void setEjbDeployer(EjbDeployer ejbDeployer) {
    this.ejbDeployer = ejbDeployer;
  }

  public static AppServerTargeting getRegisteredTargeting(String name, String version) {
    // The key is name and version joined with no separator, so ("a","1x") and ("a1","x") share an
    // entry. Unregistered servers get a fresh default targeting object.
    AppServerTargeting targeting = (AppServerTargeting)targetingRegistry.get(name + version);
    if (targeting == null)
      targeting = new AppServerTargeting();

    return targeting;
  }

  public static void registerTargeting(String name, String version, AppServerTargeting targeting) {
    targetingRegistry.put(name + version, targeting);
  }

  public void setWorkingDirectory(Url url) {
    workingDirectory = url;
    updateLastModified();
  }

  public Url getWorkingDirectory() {
    return workingDirectory;
  }

  public void setHomeDirectory(Url url) {
    homeDirectory = url;
    updateLastModified();
  }

  public Url getHomeDirectory() {
    return homeDirectory;
  }

  public void setNecessaryVmParameters(String aParameters) {
    necessaryVmParameters = aParameters;
    updateLastModified();

  }

  public void setVmParameters(String aParameters) {
    vmParameters = aParameters;
    updateLastModified();
  }

  public void setNecessaryParameters(String aParameters) {
    necessaryParameters = aParameters;
    updateLastModified();
  }

  public void setParameters(String aParameters) {
    parameters = aParameters;
    updateLastModified();
  }

  public void setClassName(String aClassName) {
    className = aClassName;
    updateLastModified();
  }

  public String getClassName() {
    return className;
  }

  public void setVersion(String aVersion) {
    version = aVersion;
    updateLastModified();
  }

  public String getVersion() {
    return version;
  }

  /**
   * Every setter records the time and also marks the manager as modified.
   */
  protected void updateLastModified() {
    lastModified = System.currentTimeMillis();
    AppServerManager.updateLastModified();
  }

  public void setName(String name) {
    super.setName(name);
    updateLastModified();
  }

  /**
   * EJB_1_0 and unknown values fall back to the 1.1 descriptor pair.
   */
  public static DescriptorPair mapVersionToDescriptorPair(int anEjbVersion) {
    switch (anEjbVersion) {
      case AppServer.EJB_1_1: {
        return DescriptorList.PAIR_EJB_1_1;
      }
      case AppServer.EJB_2_0: {
        return DescriptorList.PAIR_EJB_2_0;
      }
    }

    // default to 1.1
    return DescriptorList.PAIR_EJB_1_1;
  }

  /**
   * This returns the shared value when every node has the same non-null value, and "" when the
   * values differ, the first value is null, or the list is empty.
   */
  public static String getNodeValue(NodeProperty nodeProperty, ArrayList nodes) {
    String nodeValue = "";
    if (nodes == null || nodes.size() <= 0)
      return nodeValue;

    int numNodes = nodes.size();
    nodeValue = nodeProperty.getValue((Node)nodes.get(0));
    boolean allAreEqual = nodeValue != null;
    for (int i = 1; i < numNodes && allAreEqual; i++) {
      String value = nodeProperty.getValue((Node)nodes.get(i));
      if (!nodeValue.equals(value))
        allAreEqual = false;
    }

    if (!allAreEqual)
      nodeValue = "";
    return nodeValue;
  }

  /**
   * This method trims the String arg and quotes it if needed.
   *
   * @param jarPath String
   */
  public static String formatJarFileParameter(String jarPath) {
    // This throws NullPointerException on null.
    return EnterpriseUtils.doQuote(jarPath.trim());
  }
}
