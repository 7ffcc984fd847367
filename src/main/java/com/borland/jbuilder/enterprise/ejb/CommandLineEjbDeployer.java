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

/**
 * Base for deployers that run a separate Java process to deploy archives; subclasses supply the
 * main class, classpath, options and the settings dialog.
 */
public abstract class CommandLineEjbDeployer
    implements EjbDeployer
{
    /**
     * Cached result of loading the deploy runner class, filled lazily by buildRunConfiguration.
     */
    static Class runnerClass;
    /**
     * Looks a class up by name; a missing class is rethrown as NoClassDefFoundError, so callers
     * need not catch a checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }


    public ZipHelpTopic getHelpTopic()
    {
        return null;
    }

    /**
     * A ".jar" path is added as one zip Url in bracket form; an ".ear" adds each selected archive
     * whose extension is "jar". Any other extension, or a null selection, adds nothing.
     */
    public static void addArchiveToList(String s, ArrayList arraylist, JBProject jbproject)
    {
        if(s.endsWith(".jar"))
            arraylist.add(new Url("zip", "[" + s + ']'));
        else
        if(s.endsWith(".ear"))
        {
            Url aurl[] = EarGrpUtils.getSelectedArchives(s, jbproject);
            if(aurl != null)
            {
                for(int i = 0; i < aurl.length; i++)
                {
                    Url url = aurl[i];
                    if(url != null && "jar".equals(url.getFileExtension()))
                        arraylist.add(new Url("zip", "[" + url.getFile() + ']'));
                }

            }
        }
    }

    protected abstract GlobalProperty getVmParametersGlobalProperty();

    protected abstract GlobalProperty getOptionsGlobalProperty();

    protected abstract MultipleNodeProperty getVmParametersNodeProperty();

    protected abstract MultipleNodeProperty getOptionsNodeProperty();

    protected abstract String getDeployMainClass();

    protected abstract CommandLineDeploySettings customizeSettingsForDeployCommand(CommandLineDeploySettings commandlinedeploysettings, JBProject jbproject, ArrayList arraylist);

    protected abstract void saveSettingsForSelectedNode(CommandLineDeploySettings commandlinedeploysettings, FileNode filenode);

    protected abstract Url[] getDeployLibraryFullClassPath(String s, AppServer appserver);

    protected abstract void restoreSettingsForSelectedNode(CommandLineDeploySettings commandlinedeploysettings, FileNode filenode);

    protected abstract String getDeployActionString(int i);

    protected abstract String getVersionString();

    public abstract CommandLineDeploySettings readSettings(Project project);

    public abstract void writeSettings(CommandLineDeploySettings commandlinedeploysettings, Project project);

    protected abstract CommandLineDeployDialog createDeployDialog(Browser browser, JBProject jbproject, String as[], CommandLineDeploySettings commandlinedeploysettings, CommandLineEjbDeployer commandlineejbdeployer);

    protected abstract CommandLineDeploySettings createDeploySettings();

    /**
     * Static and synchronized, so every deployer instance shares one last-chosen menu action.
     */
    public static synchronized int getLastSelectedMenuDeployAction()
    {
        return lastSelectedMenuDeployAction;
    }

    public static synchronized void setLastSelectedMenuDeployAction(int i)
    {
        lastSelectedMenuDeployAction = i;
    }

    protected CommandLineDeploySettings getDefaultDeploySettings(JBProject jbproject)
    {
        CommandLineDeploySettings commandlinedeploysettings = createDeploySettings();
        commandlinedeploysettings.setDeployVmParameters(commandlinedeploysettings.getDefaultDeployVmParameters(jbproject));
        commandlinedeploysettings.setDeployOptions(commandlinedeploysettings.getDefaultDeployOptions(jbproject));
        return commandlinedeploysettings;
    }

    /**
     * Builds " -classpath" plus the server library paths, quoted as a whole on Windows so paths
     * with spaces survive. The project classpath is appended when the node property is "1" for a
     * single node, otherwise when the global flag is set.
     */
    protected String getDeployClassPathVmParameter(JBProject jbproject, ArrayList arraylist)
    {
        AppServer appserver = AppServerManager.getAppServer(jbproject);
        String s = appserver.getHomeDirectory().getFile();
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(" -classpath ");
        if(Platform.WIN32)
            stringbuffer.append('"');
        EnterpriseUtils.addPathsToPathBuffer(getDeployLibraryFullClassPath(s, appserver), stringbuffer);
        boolean addProjectClassPath;
        // A non-null empty list passes this test and get(0) then throws, so callers must pass at
        // least one node or null.
        if(arraylist != null && arraylist.size() <= 1)
        {
            Node node = (Node)arraylist.get(0);
            addProjectClassPath = "1".equals(appserver.getAddProjectClassPathOnDeployNodeProperty().getValue(node));
        } else
        {
            addProjectClassPath = appserver.getAddProjectClassPathOnDeployGlobalProperty().getBoolean();
        }
        if(addProjectClassPath)
            EnterpriseUtils.addPathsToPathBuffer(jbproject.getPaths().getFullClassPath(), stringbuffer);
        if(Platform.WIN32)
            stringbuffer.append('"');
        return stringbuffer.toString();
    }

    /**
     * Falls back to the default when the setting is null or empty, e.g. ("", "-v") gives "-v".
     */
    protected String getSettingWithDefault(String setting, String defaultSetting)
    {
        StringBuffer stringbuffer = new StringBuffer(32);
        if(setting == null || setting.equals(""))
            stringbuffer.append(defaultSetting);
        else
            stringbuffer.append(setting);
        return stringbuffer.toString();
    }

    protected String getDeployOptions(CommandLineDeploySettings commandlinedeploysettings, JBProject jbproject)
    {
        return getSettingWithDefault(commandlinedeploysettings.getDeployOptions(), commandlinedeploysettings.getDefaultDeployOptions(jbproject));
    }

    protected String getDeployVmParameters(CommandLineDeploySettings commandlinedeploysettings, JBProject jbproject)
    {
        return getSettingWithDefault(commandlinedeploysettings.getDeployVmParameters(), commandlinedeploysettings.getDefaultDeployVmParameters(jbproject));
    }

    /**
     * On Windows javaw starts the deploy process without a console window.
     */
    protected String getJavaLauncher()
    {
        if(Platform.WIN32)
            return "javaw";
        else
            return "java";
    }

    protected String getJavaCommand(JBProject jbproject)
    {
        File file = jbproject.getPaths().getJDKPathSet().getHomePath().getFileObject();
        File file1 = new File(file, "bin" + File.separatorChar + getJavaLauncher());
        return file1.getAbsolutePath();
    }

    public void finishDeployAction(DeployJavaProcessTracker deployjavaprocesstracker, JBProject jbproject)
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
     * Reads the project settings, lets the first node override them, and opens the property dialog
     * when they are incomplete. Returns null if they are still incomplete afterwards.
     */
    public RunConfiguration createRunConfiguration(ArrayList arraylist, int i, JBProject jbproject)
    {
        RunConfiguration runconfiguration = null;
        CommandLineDeploySettings commandlinedeploysettings = readSettings(jbproject);
        FileNode node = (FileNode)arraylist.get(0);
        // The returned file name is not used.
        node.getUrl().getFile();
        Browser browser = Browser.getActiveBrowser();
        int j = arraylist.size();
        restoreSettingsForSelectedNode(commandlinedeploysettings, node);
        commandlinedeploysettings.setDeployAction(getDeployActionString(i));
        // All archive names are stored only when multiple archives are supported; otherwise just
        // the first node's settings apply.
        if(canDeployMultipleArchives())
        {
            String as[] = new String[j];
            for(int k = 0; k < j; k++)
            {
                Url url = ((FileNode)arraylist.get(k)).getUrl();
                String s2 = url.getFile();
                as[k] = s2;
            }

            commandlinedeploysettings.setDeployJarNames(as);
        }
        if(!commandlinedeploysettings.isComplete())
        {
            // The chosen action is published while the dialog is open and reset to 0 once it
            // closes.
            setLastSelectedMenuDeployAction(i);
            // The dialog title names the node only if every selected archive is deployed with it.
            String s = (canDeployMultipleArchives() || j == 1) ? node.getUrl().getName() : "";

            if (PropertyManager.showPropertyDialog(browser, s, node, DeployPropertyGroup.PAGE_NAME)) {
                 // The dialog was accepted, so the node's saved settings are reread and copied to
                 // each selected node.
                 restoreSettingsForSelectedNode(commandlinedeploysettings, node);
                 if(canDeployMultipleArchives())
           {
               for (int l = 0; l < j; l++) {
                   saveSettingsForSelectedNode(commandlinedeploysettings, (FileNode)arraylist.get(l));
            } }
            }
            setLastSelectedMenuDeployAction(0);
        }
        if(commandlinedeploysettings.isComplete())
            runconfiguration = buildRunConfiguration(commandlinedeploysettings, jbproject, arraylist);
        return runconfiguration;
    }

    /**
     * The run configuration uses DeployRunner, the subclass's main class, and the customized
     * options and VM parameters.
     */
    public RunConfiguration buildRunConfiguration(CommandLineDeploySettings commandlinedeploysettings, JBProject jbproject, ArrayList arraylist)
    {
        CommandLineDeploySettings commandlinedeploysettings1 = customizeSettingsForDeployCommand(commandlinedeploysettings, jbproject, arraylist);
        // A new configuration built from the project's defaults; -1 is passed as its id.
        RunConfiguration runconfiguration = new RunConfiguration(jbproject, -1);
        runconfiguration.readProperties();
        Map map = runconfiguration.getMap();
        RunConfiguration.RUNNABLE_TYPE.setValue(map, (runnerClass == null ? (runnerClass = loadClass("com.borland.jbuilder.runtime.DeployRunner")) : runnerClass).getName());
        ApplicationRunner.CLASS.setValue(map, getDeployMainClass());
        ApplicationRunner.PARAMETERS.setValue(map, commandlinedeploysettings1.getDeployOptions());
        ApplicationRunner.VM_PARAMETERS.setValue(map, commandlinedeploysettings1.getDeployVmParameters());
        return runconfiguration;
    }

    public RunConfiguration showDeployDialog(Browser browser, JBProject jbproject, String as[], CommandLineDeploySettings commandlinedeploysettings, CommandLineEjbDeployer commandlineejbdeployer)
    {
        Object obj = null;
        com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog commandlinedeploydialog = createDeployDialog(browser, jbproject, as, commandlinedeploysettings, commandlineejbdeployer);
        commandlinedeploydialog.show();
        RunConfiguration runconfiguration = commandlinedeploydialog.getRunConfiguration();
        commandlinedeploydialog.dispose();
        return runconfiguration;
    }

    /**
     * Deploys the named archives in the active project. Any exception, or an empty name list, ends
     * in a warning dialog. Nothing is deployed unless the dialog returns a configuration whose
     * runner is a DeployRunner.
     */
    public void deploy(Browser browser, String as[])
    {
        Project project = null;
        String s = null;
        try
        {
            project = browser.getProjectView().getActiveProject();
            if(project instanceof JBProject)
            {
                JBProject jbproject = (JBProject)project;
                if(as != null && as.length != 0)
                {
                    CommandLineDeploySettings commandlinedeploysettings = getDefaultDeploySettings(jbproject);
                    RunConfiguration runconfiguration = showDeployDialog(browser, jbproject, as, commandlinedeploysettings, this);
                    if(runconfiguration != null)
                    {
                        Map map = runconfiguration.getMap();
                        Runner runner = RuntimeManager.getRunner(RunConfiguration.RUNNABLE_TYPE.getValue(map));
                        if(runner instanceof DeployRunner)
                        {
                            DeployRunner deployrunner = (DeployRunner)runner;
                            deployrunner.deploy(browser, jbproject, map, Strings.format(ResourceMessages.getMessage(34), getVersionString()));
                        }
                    }
                } else
                {
                    s = ResourceMessages.getMessage(31);
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            s = Strings.format(ResourceMessages.getMessage(32), getVersionString());
        }
        if(null != s)
            JOptionPane.showMessageDialog(browser, s, Strings.format(ResourceMessages.getMessage(33), getVersionString()), JOptionPane.WARNING_MESSAGE);
    }

    public CommandLineEjbDeployer(boolean multipleArchives)
    {
        deployMultipleArchives = multipleArchives;
    }

    private boolean deployMultipleArchives;
    private static int lastSelectedMenuDeployAction = 0;

}
