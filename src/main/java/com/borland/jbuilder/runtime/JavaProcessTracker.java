/*
 * Binds one JavaProcess to a tab in the browser's message view. configureJavaProcess stores the
 * launch settings and replaces a matching idle tab with a new TrackerMessageCategory.
 * startJavaProcess then creates the process through the subclass, registers this tracker with the
 * browser and the process, and starts the process with the project's JDK home. When the process
 * stops, the tab icon is cleared, both registrations are undone and the process reference becomes
 * null, which terminate and the tab's close handler treat as "not running". Closing the browser or
 * the tab while a process runs asks the user to confirm and vetoes the close on cancel.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public abstract class JavaProcessTracker extends BrowserAdapter implements JavaProcessListener
{
    private Browser browser;
    private MessageCategory messageCategory;
    private JavaProcess javaProcess;
    private String mainClassName;
    private String classPath;
    private String vmParameters;
    private String parameters;
    private String[] environment;
    private File workingDirectory;
    private String debugClassName;
    private JBProject project;
    private boolean forceCompile = false;

    /**
     * Accessor that lets the inner tab class test whether a process is still attached.
     */
    static JavaProcess javaProcessOf(JavaProcessTracker tracker)
    {
        return tracker.javaProcess;
    }

    /**
     * Removes every tracker tab bound to the closing project. A VetoException from removeTab,
     * raised when the user refuses to end a running process in categoryClosing, is rethrown so the
     * project stays open.
     */
    public void browserProjectClosing(Browser browser, Project project)
            throws VetoException
    {
        MessageView messageView = browser.getMessageView();
        for (MessageCategory category : messageView.getTabs()) {
            if ((category instanceof TrackerMessageCategory)) {
                if (((TrackerMessageCategory)category).usesProject(project)) {
                    try
                    {
                        messageView.removeTab(category);
                    }
                    catch (VetoException vetoException)
                    {
                        throw vetoException;
                    }
                }
            }
        }
    }

    /**
     * The tracker is registered as a browser listener only between startJavaProcess and the
     * stopped event, so this prompt appears only while a process is being tracked.
     */
    public void browserClosing(Browser browser)
            throws VetoException
    {
        if (confirmTerminate()) {
            terminate();
        } else {
            throw new VetoException();
        }
    }

    /**
     * Undoes the registrations made in startJavaProcess and drops the process, and clearing the
     * icon marks the tab as idle for isSameCategory. Removing itself here is possible because the
     * fire methods iterate over a copy of the listener list.
     */
    public void javaProcessStopped(JavaProcess process, int exitCode)
    {
        this.messageCategory.setIcon(null);
        this.browser.removeBrowserListener(this);
        this.javaProcess.removeJavaProcessListener(this);
        this.javaProcess = null;
    }

    public void javaProcessResumed(JavaProcess process) {}

    public void javaProcessPaused(JavaProcess process) {}

    public void javaProcessStarted(JavaProcess process) {}

    public abstract void javaProcessSent(JavaProcess process, String text, boolean isError);

    public abstract JavaProcess createJavaProcess();

    public abstract JComponent createTrackerComponent();

    public abstract Icon getIcon();

    public JavaProcess getJavaProcess()
    {
        return this.javaProcess;
    }

    public JBProject getProject()
    {
        return this.project;
    }

    public Browser getBrowser()
    {
        return this.browser;
    }

    /**
     * Returns the display name passed as debugClassName, not the class used for the launch.
     */
    public String getMainClassName()
    {
        return this.debugClassName;
    }

    protected String getCategoryTitle()
    {
        String title = this.debugClassName;
        if (!this.debugClassName.startsWith("http://"))
        {
            int i = this.debugClassName.lastIndexOf('.');
            if (i != -1) {
                title = this.debugClassName.substring(i + 1);
            }
        }
        return title;
    }

    /**
     * A tab is reused only when it has no icon, which means no process is running in it, and its
     * tooltip and program parameters match this tracker's.
     */
    protected boolean isSameCategory(MessageCategory category, String toolTip)
    {
        return (category.getToolTip() != null) && (category.getIcon() == null) && (category.getToolTip().equals(toolTip)) && (category.getParams().equals(this.parameters));
    }

    public boolean getForceCompile()
    {
        return this.forceCompile;
    }

    public void setForceCompile(boolean forceCompile)
    {
        this.forceCompile = forceCompile;
    }

    public MessageCategory getMessageCategory()
    {
        return this.messageCategory;
    }

    public void trackerClosing() {}

    public void trackerDeactivated() {}

    public void trackerActivated() {}

    public void terminate()
    {
        if (this.javaProcess != null) {
            try
            {
                this.javaProcess.stop();
            }
            catch (NullPointerException ignored) {}
        }
    }

    /**
     * Returns true only when the user chooses OK in the dialog.
     */
    public boolean confirmTerminate()
    {
        return JOptionPane.showConfirmDialog(this.browser, Strings.format(Messages.lookup(120), this.debugClassName), Messages.lookup(71), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }

    /**
     * Requires configureJavaProcess to have run first, because it uses the tab, project and launch
     * settings stored there.
     */
    public void startJavaProcess()
    {
        MessageView messageView = this.browser.getMessageView();
        if (messageView.getActiveTab() != this.messageCategory) {
            messageView.showTab(this.messageCategory);
        }
        this.messageCategory.setIcon(getIcon());
        this.javaProcess = createJavaProcess();
        // The listeners are registered before start, because start fires the started and output
        // events straight away and this tracker must receive them.
        this.browser.addBrowserListener(this);
        this.javaProcess.addJavaProcessListener(this);
        this.javaProcess.start(this.project.getPaths().getJDKPathSet().getHomePath().getFileObject(), this.mainClassName, this.classPath, this.vmParameters, this.parameters, this.environment, this.workingDirectory);
    }

    /**
     * Call between configureJavaProcess and startJavaProcess so the option reaches the launch; it
     * is placed after any options that must come first.
     */
    public void addDefaultVMOption(String option)
    {
        this.vmParameters = JavaProcess.insertAfterMustBeFirstVMParameters(this.vmParameters, option);
    }

    public void configureJavaProcess(Browser browser, JBProject project, String mainClassName, String debugClassName, String classPath, String vmParameters, String parameters, String[] environment, File workingDirectory)
    {
        this.browser = browser;
        this.project = project;
        this.mainClassName = mainClassName;
        this.debugClassName = debugClassName;
        this.classPath = classPath;
        this.vmParameters = vmParameters;
        this.parameters = parameters;
        this.environment = environment;
        this.workingDirectory = workingDirectory;
        // Looks for the first idle tab for the same class and parameters; it is removed so that a
        // new run replaces it rather than adding a duplicate.
        MessageCategory existing = null;
        String toolTip = Strings.format(Messages.lookup(74), debugClassName);
        MessageCategory[] tabs = browser.getMessageView().getTabs();
        int count = tabs.length;
        for (int j = 0; (j < count) && (existing == null); j++) {
            if (isSameCategory(tabs[j], toolTip)) {
                existing = tabs[j];
            }
        }
        if (existing != null) {
            try
            {
                browser.getMessageView().removeTab(existing);
            }
            catch (VetoException ignored) {}
            existing = null;
        }
        this.messageCategory = new TrackerMessageCategory(getCategoryTitle(), toolTip, getIcon(), this.parameters);
        MessageView messageView = browser.getMessageView();
        messageView.addCustomTab(this.messageCategory, createTrackerComponent());
        messageView.showTab(this.messageCategory);
    }

    /**
     * Message-view tab that passes its activation and closing events on to the tracker that
     * created it.
     */
    private class TrackerMessageCategory extends MessageCategory
    {
        private final JavaProcessTracker tracker;

        public boolean usesProject(Project project)
        {
            return this.tracker.getProject() == project;
        }

        public void categoryDeactivated()
        {
            this.tracker.trackerDeactivated();
        }

        public void categoryActivated()
        {
            this.tracker.trackerActivated();
        }

        /**
         * While a process is attached, closing the tab needs the user's confirmation; cancelling
         * throws VetoException, and trackerClosing is then not called.
         */
        public void categoryClosing()
                throws VetoException
        {
            if (JavaProcessTracker.javaProcessOf(this.tracker) != null) {
                if (this.tracker.confirmTerminate()) {
                    this.tracker.terminate();
                } else {
                    throw new VetoException();
                }
            }
            this.tracker.trackerClosing();
        }

        public TrackerMessageCategory(String title, String toolTip, Icon icon, String params)
        {
            super(title, toolTip, icon, params);
            this.tracker = JavaProcessTracker.this;
        }
    }
}
