/*
 * Builds and launches command-line deployment of EJB archives by running a deploy tool as a
 * separate Java process. Subclasses supply the property objects, the main class, the tool
 * classpath, the dialog and how settings are stored. There are two entry points. deploy() shows a
 * dialog whose run configuration is handed to a DeployRunner. createRunConfiguration() merges
 * project and node settings and opens the deploy property page while they are incomplete;
 * buildRunConfiguration then fills the map. Each instance keeps its own multiple-archive flag,
 * while the last menu action is one synchronized static value shared by every deployer.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ear.EarGrpUtils;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.jbuilder.runtime.DeployRunner;
import com.borland.jbuilder.runtime.ejb.DeployJavaProcessTracker;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.Runner;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

public abstract class CommandLineEjbDeployer
    implements EjbDeployer
{
    /**
     * Caches the Class that buildRunConfiguration resolves through loadClass, so the lookup by
     * name happens only on first use.
     */
    static Class runnerClass;
    /**
     * Resolves a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, an
     * unchecked Error, so callers need no try block.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Returns null, so no help topic is offered unless a subclass overrides this.
     */
    public ZipHelpTopic getHelpTopic()
    {
        return null;
    }

    /**
     * Appends zip Urls for archivePath to urls, for example "/a/b.jar" adds Url("zip",
     * "[/a/b.jar]"). An .ear adds one such Url for each selected archive with a jar extension. Any
     * other extension adds nothing.
     */
    public static void addArchiveToList(String archivePath, ArrayList urls, JBProject project)
    {
        if(archivePath.endsWith(".jar"))
            urls.add(new Url("zip", "[" + archivePath + ']'));
        else
        if(archivePath.endsWith(".ear"))
        {
            Url archives[] = EarGrpUtils.getSelectedArchives(archivePath, project);
            // A null archive array adds nothing, and null entries inside it are skipped.
            if(archives != null)
            {
                for(int i = 0; i < archives.length; i++)
                {
                    Url url = archives[i];
                    if(url != null && "jar".equals(url.getFileExtension()))
                        urls.add(new Url("zip", "[" + url.getFile() + ']'));
                }

            }
        }
    }

    protected abstract GlobalProperty getVmParametersGlobalProperty();

    protected abstract GlobalProperty getOptionsGlobalProperty();

    protected abstract MultipleNodeProperty getVmParametersNodeProperty();

    protected abstract MultipleNodeProperty getOptionsNodeProperty();

    protected abstract String getDeployMainClass();

    protected abstract CommandLineDeploySettings customizeSettingsForDeployCommand(CommandLineDeploySettings settings, JBProject project, ArrayList nodes);

    protected abstract void saveSettingsForSelectedNode(CommandLineDeploySettings settings, FileNode node);

    protected abstract Url[] getDeployLibraryFullClassPath(String homeDirectory, AppServer appServer);

    protected abstract void restoreSettingsForSelectedNode(CommandLineDeploySettings settings, FileNode node);

    protected abstract String getDeployActionString(int action);

    protected abstract String getVersionString();

    public abstract CommandLineDeploySettings readSettings(Project project);

    public abstract void writeSettings(CommandLineDeploySettings settings, Project project);

    protected abstract CommandLineDeployDialog createDeployDialog(Browser browser, JBProject project, String archiveNames[], CommandLineDeploySettings settings, CommandLineEjbDeployer deployer);

    protected abstract CommandLineDeploySettings createDeploySettings();

    /**
     * Synchronized static access, so every deployer instance reads and writes the same value.
     */
    public static synchronized int getLastSelectedMenuDeployAction()
    {
        return lastSelectedMenuDeployAction;
    }

    public static synchronized void setLastSelectedMenuDeployAction(int action)
    {
        lastSelectedMenuDeployAction = action;
    }

    /**
     * Creates new settings through the subclass, then fills the VM parameters and options with the
     * settings' own defaults for the project.
     */
    protected CommandLineDeploySettings getDefaultDeploySettings(JBProject project)
    {
        CommandLineDeploySettings settings = createDeploySettings();
        settings.setDeployVmParameters(settings.getDefaultDeployVmParameters(project));
        settings.setDeployOptions(settings.getDefaultDeployOptions(project));
        return settings;
    }

    /**
     * Returns a string beginning " -classpath ", followed by the subclass's deploy-library path
     * and, when enabled, the project's full classpath. On Windows the whole path list sits inside
     * double quotes, so it is passed as one quoted value.
     */
    protected String getDeployClassPathVmParameter(JBProject project, ArrayList nodes)
    {
        AppServer appServer = AppServerManager.getAppServer(project);
        String homeDirectory = appServer.getHomeDirectory().getFile();
        StringBuffer buffer = new StringBuffer();
        buffer.append(" -classpath ");
        if(Platform.WIN32)
            buffer.append('"');
        EnterpriseUtils.addPathsToPathBuffer(getDeployLibraryFullClassPath(homeDirectory, appServer), buffer);
        boolean addProjectClassPath;
        // With a non-null list of at most one node, the first node's property decides, and only
        // the string "1" turns it on. A null list or several nodes fall back to the global boolean
        // property.
        if(nodes != null && nodes.size() <= 1)
        {
            Node node = (Node)nodes.get(0);
            addProjectClassPath = "1".equals(appServer.getAddProjectClassPathOnDeployNodeProperty().getValue(node));
        } else
        {
            addProjectClassPath = appServer.getAddProjectClassPathOnDeployGlobalProperty().getBoolean();
        }
        if(addProjectClassPath)
            EnterpriseUtils.addPathsToPathBuffer(project.getPaths().getFullClassPath(), buffer);
        if(Platform.WIN32)
            buffer.append('"');
        return buffer.toString();
    }

    /**
     * Returns setting unless it is null or "", in which case it returns defaultSetting. For
     * example ("", "-Xmx256m") gives "-Xmx256m", while " " is kept as it is. If both are null,
     * StringBuffer appends the text "null".
     */
    protected String getSettingWithDefault(String setting, String defaultSetting)
    {
        StringBuffer buffer = new StringBuffer(32);
        if(setting == null || setting.equals(""))
            buffer.append(defaultSetting);
        else
            buffer.append(setting);
        return buffer.toString();
    }

    protected String getDeployOptions(CommandLineDeploySettings settings, JBProject project)
    {
        return getSettingWithDefault(settings.getDeployOptions(), settings.getDefaultDeployOptions(project));
    }

    protected String getDeployVmParameters(CommandLineDeploySettings settings, JBProject project)
    {
        return getSettingWithDefault(settings.getDeployVmParameters(), settings.getDefaultDeployVmParameters(project));
    }

    /**
     * Returns javaw on Windows, which runs without a console window, and java on other platforms.
     */
    protected String getJavaLauncher()
    {
        if(Platform.WIN32)
            return "javaw";
        else
            return "java";
    }

    /**
     * Returns the absolute path of <JDK home>/bin/<launcher> with no extension added; for example
     * a home of /opt/jdk on Linux gives /opt/jdk/bin/java.
     */
    protected String getJavaCommand(JBProject project)
    {
        File jdkHome = project.getPaths().getJDKPathSet().getHomePath().getFileObject();
        File javaExecutable = new File(jdkHome, "bin" + File.separatorChar + getJavaLauncher());
        return javaExecutable.getAbsolutePath();
    }

    /**
     * Empty hook that subclasses can override to act once the deploy process tracked by tracker
     * ends.
     */
    public void finishDeployAction(DeployJavaProcessTracker tracker, JBProject project)
    {
    }

    public void setCanDeployMultipleArchives(boolean multipleArchives)
    {
        deployMultipleArchives = multipleArchives;
    }

    public boolean canDeployMultipleArchives()
    {
        return deployMultipleArchives;
    }

    /**
     * Expects a non-empty list of FileNodes and treats the first one as the selected node. Project
     * settings are overlaid with that node's saved settings and with the action string. When
     * multiple archives are allowed, every selected node's file path is stored as a jar name.
     * Returns null if the settings are still incomplete after the optional property dialog.
     */
    public RunConfiguration createRunConfiguration(ArrayList nodes, int action, JBProject project)
    {
        RunConfiguration runConfiguration = null;
        CommandLineDeploySettings settings = readSettings(project);
        FileNode node = (FileNode)nodes.get(0);
        node.getUrl().getFile();
        Browser browser = Browser.getActiveBrowser();
        int nodeCount = nodes.size();
        restoreSettingsForSelectedNode(settings, node);
        settings.setDeployAction(getDeployActionString(action));
        if(canDeployMultipleArchives())
        {
            String jarNames[] = new String[nodeCount];
            for(int k = 0; k < nodeCount; k++)
            {
                Url url = ((FileNode)nodes.get(k)).getUrl();
                String jarName = url.getFile();
                jarNames[k] = jarName;
            }

            settings.setDeployJarNames(jarNames);
        }
        if(!settings.isComplete())
        {
            // The action is published for as long as the property dialog is open and reset to 0
            // afterwards, whether the dialog was accepted or not.
            setLastSelectedMenuDeployAction(action);
            // The title is the first node's file name, except when several nodes are selected and
            // multiple archives are not allowed, where it is empty.
            String title = (canDeployMultipleArchives() || nodeCount == 1) ? node.getUrl().getName() : "";

            if (PropertyManager.showPropertyDialog(browser, title, node, DeployPropertyGroup.PAGE_NAME)) {
                 // After the dialog is accepted, the first node's settings are read back and, when
                 // multiple archives are allowed, copied to every selected node.
                 restoreSettingsForSelectedNode(settings, node);
                 if(canDeployMultipleArchives())
           {
               for (int l = 0; l < nodeCount; l++) {
                   saveSettingsForSelectedNode(settings, (FileNode)nodes.get(l));
            } }
            }
            setLastSelectedMenuDeployAction(0);
        }
        // Checked a second time because the dialog may have completed the settings; if it did not,
        // the method returns null.
        if(settings.isComplete())
            runConfiguration = buildRunConfiguration(settings, project, nodes);
        return runConfiguration;
    }

    /**
     * The settings object returned by the subclass's customization is the one written into the
     * map, not the argument itself. The RunConfiguration is created with index -1 and loads its
     * properties before the runnable type, main class, options and VM parameters overwrite those
     * keys.
     */
    public RunConfiguration buildRunConfiguration(CommandLineDeploySettings settings, JBProject project, ArrayList nodes)
    {
        CommandLineDeploySettings deploySettings = customizeSettingsForDeployCommand(settings, project, nodes);
        RunConfiguration runConfiguration = new RunConfiguration(project, -1);
        runConfiguration.readProperties();
        Map map = runConfiguration.getMap();
        RunConfiguration.RUNNABLE_TYPE.setValue(map, (runnerClass == null ? (runnerClass = loadClass("com.borland.jbuilder.runtime.DeployRunner")) : runnerClass).getName());
        ApplicationRunner.CLASS.setValue(map, getDeployMainClass());
        ApplicationRunner.PARAMETERS.setValue(map, deploySettings.getDeployOptions());
        ApplicationRunner.VM_PARAMETERS.setValue(map, deploySettings.getDeployVmParameters());
        return runConfiguration;
    }

    /**
     * The dialog's run configuration is read after show() returns and before dispose(), and may be
     * null.
     */
    public RunConfiguration showDeployDialog(Browser browser, JBProject project, String archiveNames[], CommandLineDeploySettings settings, CommandLineEjbDeployer deployer)
    {
        Object obj = null;
        com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog dialog = createDeployDialog(browser, project, archiveNames, settings, deployer);
        dialog.show();
        RunConfiguration runConfiguration = dialog.getRunConfiguration();
        dialog.dispose();
        return runConfiguration;
    }

    /**
     * Acts only when the active project is a JBProject; for any other project it does nothing and
     * shows no warning. Empty or null archive names give a warning. A null run configuration or a
     * runner that is not a DeployRunner ends the call quietly.
     */
    public void deploy(Browser browser, String ejbGrpNodes[])
    {
        Project project = null;
        String warning = null;
        try
        {
            project = browser.getProjectView().getActiveProject();
            if(project instanceof JBProject)
            {
                JBProject jbproject = (JBProject)project;
                if(ejbGrpNodes != null && ejbGrpNodes.length != 0)
                {
                    CommandLineDeploySettings settings = getDefaultDeploySettings(jbproject);
                    RunConfiguration runConfiguration = showDeployDialog(browser, jbproject, ejbGrpNodes, settings, this);
                    if(runConfiguration != null)
                    {
                        Map map = runConfiguration.getMap();
                        Runner runner = RuntimeManager.getRunner(RunConfiguration.RUNNABLE_TYPE.getValue(map));
                        if(runner instanceof DeployRunner)
                        {
                            DeployRunner deployRunner = (DeployRunner)runner;
                            deployRunner.deploy(browser, jbproject, map, Strings.format(ResourceMessages.getMessage(34), getVersionString()));
                        }
                    }
                } else
                {
                    warning = ResourceMessages.getMessage(31);
                }
            }
        }
        catch(Exception exception)
        {
            // Any exception is printed and turned into a warning that includes the version string,
            // instead of being propagated.
            exception.printStackTrace();
            warning = Strings.format(ResourceMessages.getMessage(32), getVersionString());
        }
        // At most one warning dialog is shown, whichever path set the message.
        if(null != warning)
            JOptionPane.showMessageDialog(browser, warning, Strings.format(ResourceMessages.getMessage(33), getVersionString()), JOptionPane.WARNING_MESSAGE);
    }

    public CommandLineEjbDeployer(boolean multipleArchives)
    {
        deployMultipleArchives = multipleArchives;
    }

    /**
     * Set by the constructor or setCanDeployMultipleArchives; it decides whether every selected
     * archive or only the first node feeds the settings.
     */
    private boolean deployMultipleArchives;
    /**
     * Holds the action being configured while the property dialog is open, and 0 otherwise.
     */
    private static int lastSelectedMenuDeployAction = 0;

}
