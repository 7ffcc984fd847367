package com.borland.jbuilder.runtime;

import com.borland.jbuilder.debugger.DebugPropertyGroup;
import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.applet.AppletPropertyPage;
import com.borland.jbuilder.runtime.applet.AppletTestbed;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContentManager;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.MapArrayProperty;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.util.Strings;
import com.fourthpass.runtimejb.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;

/**
 * Runs an applet of the project in a child VM: either the applet viewer of the project's JDK
 * shows an HTML file with the applet, or the IDE's own applet frame (AppletTestbed) runs the
 * applet class with its size and parameters. HTML files holding an applet get the actions that
 * run or debug it.
 */
public class AppletRunner extends JavaRunner
{
    public static final String CATEGORY = "runtime";

    public static final MapProperty CLASS = new MapProperty(CATEGORY, "applet.class", "");
    /**
     * The HTML file, relative to the directory holding the project file.
     */
    public static final MapProperty HTML = new MapProperty(CATEGORY, "applet.html", "");
    /**
     * "1" to show the HTML file in the applet viewer, "0" to run the class in the applet frame.
     */
    public static final MapProperty APPLETVIEWER = new MapProperty(CATEGORY, "applet.appletviewer", "0");
    public static final MapProperty VM_PARAMETERS = new MapProperty(CATEGORY, "applet.vmparameters", "");
    public static final MapProperty WIDTH = new MapProperty(CATEGORY, "applet.width", "400");
    public static final MapProperty HEIGHT = new MapProperty(CATEGORY, "applet.height", "300");
    /**
     * Names and values of the applet's parameters, by index.
     */
    public static final MapArrayProperty PARAMETERS = new MapArrayProperty(CATEGORY, "applet.parameters");
    public static final MapArrayProperty PARAMETER_VALUES = new MapArrayProperty(CATEGORY, "applet.parametervalues");

    private static final String APPLETVIEWER_CLASS = "sun.applet.AppletViewer";

    private static final Pattern APPLET_TAG = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM_TAG = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    /**
     * Whether the project's JDK has the applet viewer.
     */
    public static boolean foundAppletViewerClass(JBProject project)
    {
        return project.findClassPathUrl(APPLETVIEWER_CLASS.replace('.', '/') + ".class") != null;
    }

    private static String getAttribute(String attributes, String name)
    {
        Matcher m = ATTRIBUTE.matcher(attributes);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(name)) {
                return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            }
        }
        return null;
    }

    /**
     * The first applet tag of an HTML file, or null.
     */
    private static Matcher findApplet(HTMLFileNode file)
    {
        try {
            Matcher m = APPLET_TAG.matcher(new String(file.getBuffer().getContent()));
            return m.find() ? m : null;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Runs (or debugs) the applet of an HTML file with the project's default run configuration:
     * in the applet viewer when the JDK has one, else in the applet frame with the class, size
     * and parameters of the file's applet tag.
     */
    static void launchApplet(Browser browser, HTMLFileNode file, boolean debug)
    {
        JBProject project = (JBProject)file.getProject();
        RunConfiguration config = new RunConfiguration(project, RunPropertyGroup.getDefaultConfiguration(project));
        config.readProperties();
        Map map = config.getMap();
        RunConfiguration.RUNNABLE_TYPE.setValue(map, "com.borland.jbuilder.runtime.AppletRunner");
        HTML.setValue(map, project.getUrl().getParent().getRelativePath(file.getUrl()));
        APPLETVIEWER.setValue(map, foundAppletViewerClass(project) ? "1" : "0");
        Matcher applet = findApplet(file);
        if (applet != null) {
            String code = getAttribute(applet.group(1), "code");
            if (code != null) {
                CLASS.setValue(map, code.endsWith(".class") ? code.substring(0, code.length() - 6) : code);
            }
            String width = getAttribute(applet.group(1), "width");
            String height = getAttribute(applet.group(1), "height");
            if (width != null) {
                WIDTH.setValue(map, width);
            }
            if (height != null) {
                HEIGHT.setValue(map, height);
            }
            ArrayList names = new ArrayList();
            ArrayList values = new ArrayList();
            Matcher param = PARAM_TAG.matcher(applet.group(2));
            while (param.find()) {
                String name = getAttribute(param.group(1), "name");
                if (name != null) {
                    names.add(name);
                    String value = getAttribute(param.group(1), "value");
                    values.add(value == null ? "" : value);
                }
            }
            PARAMETERS.setValues(map, (String[])names.toArray(new String[names.size()]));
            PARAMETER_VALUES.setValues(map, (String[])values.toArray(new String[values.size()]));
        }
        RuntimeActionPool.compileAndRun(project, browser, config, null, debug, false);
    }

    private static ContextActionProvider contextActionProvider = new ContextActionProvider() {
        public Action getContextAction(Browser browser, Node nodes[])
        {
            if (nodes == null || nodes.length != 1 || !(nodes[0] instanceof HTMLFileNode) ||
                !(nodes[0].getProject() instanceof JBProject) || findApplet((HTMLFileNode)nodes[0]) == null) {
                return null;
            }
            HTMLFileNode file = (HTMLFileNode)nodes[0];
            ActionGroup actions = new ActionGroup();
            actions.add(new AppletRunAction(file, Messages.lookup(80), Messages.lookup(81).charAt(0),
                                            Messages.lookup(79), BrowserIcons.ICON_RUN));
            actions.add(new AppletDebugAction(file, Messages.lookup(18), Messages.lookup(19).charAt(0),
                                              Messages.lookup(17), BrowserIcons.ICON_DEBUG));
            return actions;
        }
    };

    public static void initOpenTool(byte major, byte minor)
    {
        RuntimeManager.registerRunner(new AppletRunner());
        ProjectView.registerContextActionProvider(contextActionProvider);
        ContentManager.registerContextActionProvider(contextActionProvider);
    }

    public String getName()
    {
        return Messages.lookup(2);
    }

    public PropertyPageFactory getPageFactory(final Project project, final Map map)
    {
        if (!(project instanceof JBProject)) {
            return null;
        }
        return new PropertyPageFactory(Messages.lookup(2)) {
            public PropertyPage createPropertyPage()
            {
                return new AppletPropertyPage((JBProject)project, map);
            }
        };
    }

    private static boolean useAppletViewer(JBProject project, Map map)
    {
        return "1".equals(APPLETVIEWER.getValue(map)) && HTML.getValue(map).length() > 0 && foundAppletViewerClass(project);
    }

    public boolean isValid(Browser browser, Project project, Map map, boolean debug)
    {
        if (debug && DebugPropertyGroup.isRemoteAttach(map)) {
            return true;
        }
        return project instanceof JBProject &&
            (useAppletViewer((JBProject)project, map) || CLASS.getValue(map).length() > 0);
    }

    public String getMainClassName(JBProject project, Map map)
    {
        return useAppletViewer(project, map) ? APPLETVIEWER_CLASS : AppletTestbed.class.getName();
    }

    public String getDebugClassName(JBProject project, Map map)
    {
        String className = CLASS.getValue(map);
        return className.length() == 0 ? HTML.getValue(map) : className;
    }

    public String getVMParameters(JBProject project, Map map)
    {
        return VM_PARAMETERS.getValue(map);
    }

    /**
     * A quoted argument that the applet frame decodes; quotes inside are encoded too.
     */
    private static String quote(String text)
    {
        String encoded = Strings.encode(text == null ? "" : text);
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);
            sb.append(c == '"' ? "\\u0022" : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    /**
     * The HTML file for the applet viewer; for the applet frame the width, height, class and the
     * parameter names and values.
     */
    public String getParameters(JBProject project, Map map)
    {
        if (useAppletViewer(project, map)) {
            return '"' + project.getUrl().getParent().getRelativeUrl(HTML.getValue(map)).getFile() + '"';
        }
        StringBuffer sb = new StringBuffer();
        sb.append(WIDTH.getValue(map).trim()).append(' ').append(HEIGHT.getValue(map).trim()).append(' ');
        sb.append(CLASS.getValue(map).trim());
        String[] names = PARAMETERS.getValues(map);
        String[] values = PARAMETER_VALUES.getValues(map);
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].length() > 0) {
                sb.append(' ').append(quote(names[i])).append(' ').append(quote(i < values.length ? values[i] : ""));
            }
        }
        return sb.toString();
    }

    private static String getCodeSourcePath(Class c)
    {
        try {
            return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * The applet frame runs from the IDE's own classes, after the project's class path.
     */
    public String getClassPath(JBProject project, Map map)
    {
        String classPath = super.getClassPath(project, map);
        if (!useAppletViewer(project, map)) {
            Class[] classes = { AppletTestbed.class, Strings.class, Utils.class };
            for (int i = 0; i < classes.length; i++) {
                String path = getCodeSourcePath(classes[i]);
                if (path != null && (File.pathSeparator + classPath + File.pathSeparator).indexOf(File.pathSeparator + path + File.pathSeparator) == -1) {
                    classPath = classPath.length() == 0 ? path : classPath + File.pathSeparatorChar + path;
                }
            }
        }
        return classPath;
    }
}
