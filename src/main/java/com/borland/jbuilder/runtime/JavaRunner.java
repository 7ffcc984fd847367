/*
 * Base Runner that launches a project's Java program in the IDE. run chooses a debugging tracker
 * or a plain run tracker from the debug flag, gathers the launch settings through overridable
 * getters, and then configures and starts the tracker. Subclasses must supply the main class name,
 * validation and the property page factory, and may override the other getters, which default to
 * empty parameters and the project's working directory and full class path.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.debugger.DebugJavaProcessTracker;
import com.borland.jbuilder.debugger.DebugPropertyGroup;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.Runner;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.Map;

public abstract class JavaRunner implements Runner
{
    public abstract boolean isValid(Browser browser, Project project, Map map, boolean debug);

    public abstract PropertyPageFactory getPageFactory(Project project, Map map);

    public void run(Browser browser, Project project, Map map, boolean debug)
    {
        JBProject jbProject = (JBProject)project;
        JavaProcessTracker tracker;
        String debugClassName;
        if (debug)
        {
            tracker = new DebugJavaProcessTracker(map);
            // For a remote debug session the tab name comes from getRemoteDebugClassName, which
            // can be a host and address instead of a class name.
            if (DebugPropertyGroup.isRemote(map)) {
                debugClassName = getRemoteDebugClassName(jbProject, map);
            } else {
                debugClassName = getDebugClassName(jbProject, map);
            }
        }
        else
        {
            tracker = new RunJavaProcessTracker();
            debugClassName = getDebugClassName(jbProject, map);
        }
        // No environment is passed, so the tracker receives null for it.
        tracker.configureJavaProcess(browser, jbProject, getMainClassName(jbProject, map), debugClassName, getClassPath(jbProject, map), getVMParameters(jbProject, map), getParameters(jbProject, map), null, getWorkingDirectory(jbProject, map));

        tracker.startJavaProcess();
    }

    public File getWorkingDirectory(JBProject project, Map map)
    {
        Url workingDirectory = project.getPaths().getWorkingDirectory();
        return workingDirectory == null ? null : workingDirectory.getFileObject();
    }

    /**
     * Joins the absolute paths of the full class path with File.pathSeparatorChar, so entries "/a"
     * and "/b" give "/a:/b" on Unix; an empty class path gives "".
     */
    public String getClassPath(JBProject project, Map map)
    {
        Url[] fullClassPath = project.getPaths().getFullClassPath();
        String classPath = "";
        for (int i = 0; i < fullClassPath.length; i++)
        {
            if (i > 0) {
                classPath = new StringBuffer().append(classPath).append(File.pathSeparatorChar).toString();
            }
            classPath = new StringBuffer().append(classPath).append(fullClassPath[i].getFileObject().getAbsolutePath()).toString();
        }
        return classPath;
    }

    public String getParameters(JBProject project, Map map)
    {
        return "";
    }

    public String getVMParameters(JBProject project, Map map)
    {
        return "";
    }

    /**
     * When attaching, the name is "host:address", with "localhost" used when the host is empty;
     * other remote modes fall back to getDebugClassName.
     */
    public String getRemoteDebugClassName(JBProject project, Map map)
    {
        if (DebugPropertyGroup.isAttach(map))
        {
            String host = DebugPropertyGroup.REMOTE_HOST.getValue(map);
            String address = DebugPropertyGroup.REMOTE_TRANSPORT_ADDRESS.getValue(map);
            if (host.equals("")) {
                return new StringBuffer().append("localhost:").append(address).toString();
            }
            return new StringBuffer().append(host).append(':').append(address).toString();
        }
        return getDebugClassName(project, map);
    }

    public String getDebugClassName(JBProject project, Map map)
    {
        return getMainClassName(project, map);
    }

    /**
     * Returns the simple class name of the runner, the text after the last dot of the full name.
     */
    public String getName()
    {
        String name = getClass().getName();
        int i = name.lastIndexOf('.');
        return i == -1 ? name : name.substring(i + 1);
    }

    public abstract String getMainClassName(JBProject project, Map map);
}
