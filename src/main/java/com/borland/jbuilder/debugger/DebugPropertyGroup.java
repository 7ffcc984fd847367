/*
 * Defines the debugger's settings as static property objects and registers them with the property
 * manager. Remote-debug and smart-step options are map properties read from a given map. Local and
 * NJPL options are global properties. Breakpoints, watches, evaluated expressions and no-tracing
 * classes are project-stored arrays. As a property group, the class supplies a debug page for
 * either a run configuration or a project. Static helpers interpret the stored strings, for
 * example to build the remote attach id or to split the NJPL exclusion filter into patterns.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.ProjectAutoArrayProperty;
import com.borland.primetime.properties.ProjectAutoProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyGroupCategory;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.Platform;

import java.util.Map;
import java.util.StringTokenizer;

public class DebugPropertyGroup
implements PropertyGroupCategory,
PropertyGroup {
    /**
     * Holds the parsed NJPL exclusion filter. null means not yet parsed. Once
     * getNJPLExclusionFilter fills it, later calls return the same array rather than re-reading
     * the property.
     */
    private static String[] exclusionFilterCache;
    /**
     * Created without a default value, unlike the other global properties.
     */
    public static final GlobalProperty EVALUATE_MODIFY_DIALOG_POSITION;
    public static final ProjectAutoArrayProperty EVALUATE_EXPRESSIONS;
    public static final ProjectAutoArrayProperty WATCHES;
    public static final ProjectDefaultArrayProperty NO_TRACING_CLASSES;
    public static final ProjectAutoArrayProperty BREAKPOINTS;
    public static final MapProperty SHOW_BREAKPOINT_WARNING_IN_NO_TRACING_CLASS;
    public static final ProjectAutoProperty SPLIT_THREADS_AND_DATA_VIEW;
    public static final ProjectAutoProperty SHOW_CURRENT_THREAD_ONLY;
    public static final MapProperty SMART_STEP_SKIP_STATIC_INITIALIZERS;
    public static final MapProperty SMART_STEP_SKIP_SYNTHETICS;
    public static final MapProperty SMART_STEP_SKIP_CONSTRUCTORS;
    /**
     * Map properties hold "0" or "1" strings rather than booleans. The helpers below compare
     * against those exact strings.
     */
    public static final MapProperty SMART_STEP;
    public static final GlobalBooleanProperty LOCAL_THREADDEATH_NOTIFICATION;
    public static final GlobalBooleanProperty LOCAL_MULTIPLE_CLASSLOADER;
    public static final GlobalIntegerProperty LOCAL_TIMEOUT;
    public static final GlobalBooleanProperty LOCAL_ALTERNATE_METHOD;
    public static final GlobalProperty NJPL_EXCLUSION_FILTER;
    public static final GlobalBooleanProperty NJPL_TRANSLATE;
    public static final GlobalBooleanProperty REMOTE_ALTERNATE_METHOD;
    public static final MapProperty REMOTE_TRANSPORT_ADDRESS;
    public static final MapProperty REMOTE_TRANSPORT;
    public static final MapProperty REMOTE_WORKING_DIRECTORY;
    public static final MapProperty REMOTE_CLASSPATH;
    public static final MapProperty REMOTE_PORT_NUMBER;
    public static final MapProperty REMOTE_HOST;
    public static final MapProperty REMOTE_LAUNCH;
    public static final MapProperty REMOTE_DEBUG;
    /**
     * These are the category names under which the global properties are stored. The map and
     * project properties use CATEGORY, "debug", instead.
     */
    public static final String GLOBAL_CATEGORY_LOCAL = "debugger.local";
    public static final String GLOBAL_CATEGORY_NJPL = "debugger.njpl";
    public static final String GLOBAL_CATEGORY_REMOTE = "debugger.remote";
    public static final String CATEGORY = "debug";
    /**
     * This page title is passed to whichever page factory getPageFactory returns.
     */
    public static final String PAGE_NAME = DebugResources.getResourceString(135);

    @Override
    public String getCategory() {
        return "debug";
    }

    public static String[] getDefaultNoTracingClasses() {
        // There are 14 default package patterns, plus a fifteenth for com.apple on Mac. Each entry
        // is a save string built by DebugSaveTreeNode.buildSaveString from the pattern and the
        // field "1".
        String[] objectArray = new String[Platform.MAC ? 15 : 14];
        objectArray[0] = DebugSaveTreeNode.buildSaveString(new String[]{"com.borland.datastore.*", "1"});
        objectArray[1] = DebugSaveTreeNode.buildSaveString(new String[]{"com.borland.dbswing.*", "1"});
        objectArray[2] = DebugSaveTreeNode.buildSaveString(new String[]{"com.borland.dx.*", "1"});
        objectArray[3] = DebugSaveTreeNode.buildSaveString(new String[]{"com.borland.jb.*", "1"});
        objectArray[4] = DebugSaveTreeNode.buildSaveString(new String[]{"com.borland.jbcl.*", "1"});
        objectArray[5] = DebugSaveTreeNode.buildSaveString(new String[]{"com.borland.jbuilder.runtime.*", "1"});
        objectArray[6] = DebugSaveTreeNode.buildSaveString(new String[]{"com.borland.sql.*", "1"});
        objectArray[7] = DebugSaveTreeNode.buildSaveString(new String[]{"com.inprise.vbroker.*", "1"});
        objectArray[8] = DebugSaveTreeNode.buildSaveString(new String[]{"com.sun.*", "1"});
        objectArray[9] = DebugSaveTreeNode.buildSaveString(new String[]{"com.visigenic.*", "1"});
        objectArray[10] = DebugSaveTreeNode.buildSaveString(new String[]{"java.*", "1"});
        objectArray[11] = DebugSaveTreeNode.buildSaveString(new String[]{"javax.*", "1"});
        objectArray[12] = DebugSaveTreeNode.buildSaveString(new String[]{"org.omg.*", "1"});
        objectArray[13] = DebugSaveTreeNode.buildSaveString(new String[]{"sun.*", "1"});
        if (Platform.MAC) {
            objectArray[14] = DebugSaveTreeNode.buildSaveString(new String[]{"com.apple.*", "1"});
        }
        return objectArray;
    }

    @Override
    public PropertyPageFactory getPageFactory(Object object) {
        // A run configuration gets a factory bound to it. A project gets a factory that builds a
        // fresh configuration for each page. Any other object yields null.
        if (object instanceof RunConfiguration) {
            RunConfiguration runConfiguration = (RunConfiguration)object;
            return new RunConfigDebugPageFactory(runConfiguration, PAGE_NAME);
        }
        if (object instanceof JBProject) {
            JBProject jBProject = (JBProject)object;
            return new ProjectDebugPageFactory(jBProject, PAGE_NAME);
        }
        return null;
    }

    @Override
    public void initializeProperties() {
    }

    /**
     * Registers a new group instance with PropertyManager on each call.
     */
    public static void initOpenTool(byte by, byte by2) {
        PropertyManager.registerPropertyGroup(new DebugPropertyGroup());
    }

    public static String getRemoteAttachID(Map map) {
        // Joins the host and the transport address from the map with a colon. For example, a map
        // with host localhost and address 5000 gives "localhost:5000". A null host is rendered as
        // the text "null" by String.valueOf.
        return String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(REMOTE_HOST.getValue(map)))).append(':').append(REMOTE_TRANSPORT_ADDRESS.getValue(map))));
    }

    public static String[] getNJPLExclusionFilter() {
        // The comma separated filter is parsed once and cached
        if (exclusionFilterCache == null) {
            // The cache starts as a zero-length array, so an empty setting still caches a non-null
            // result and is not parsed again.
            exclusionFilterCache = new String[0];
            String string = NJPL_EXCLUSION_FILTER.getValue();
            if (!string.equals("")) {
                StringTokenizer stringTokenizer = new StringTokenizer(string, ",");
                // For example, "a.* , b.*" gives two tokens, stored trimmed as "a.*" and "b.*". A
                // value made only of commas gives zero tokens and keeps the empty array.
                int n = stringTokenizer.countTokens();
                if (n > 0) {
                    exclusionFilterCache = new String[n];
                    int n2 = 0;
                    while (stringTokenizer.hasMoreTokens()) {
                        DebugPropertyGroup.exclusionFilterCache[n2] = stringTokenizer.nextToken().trim();
                        ++n2;
                    }
                }
            }
        }
        return exclusionFilterCache;
    }

    public static boolean translateNJPL() {
        return NJPL_TRANSLATE.getBoolean();
    }

    public static boolean supportMultipleClassLoader() {
        return LOCAL_MULTIPLE_CLASSLOADER.getBoolean();
    }

    public static boolean isAttach(Map map) {
        // Attach means REMOTE_LAUNCH equals "0"; with the default "1" this returns false.
        // REMOTE_DEBUG is not checked here, unlike isRemoteAttach.
        return "0".equals(REMOTE_LAUNCH.getValue(map));
    }

    public static boolean isRemote(Map map) {
        // True only for the exact string "1". With the default "0", or any other value, it returns
        // false.
        return "1".equals(REMOTE_DEBUG.getValue(map));
    }

    public static boolean isRemoteAttach(Map map) {
        // Requires both remote debugging and launch mode "0". It matches isRemote(map) &&
        // isAttach(map).
        return DebugPropertyGroup.isRemote(map) && "0".equals(REMOTE_LAUNCH.getValue(map));
    }

    static {
        // The remote defaults are: debugging off, launch mode "1", host localhost, and the JDWP
        // dt_socket transport at address 5000.
        REMOTE_DEBUG = new MapProperty("debug", "RemoteDebug", "0");
        REMOTE_LAUNCH = new MapProperty("debug", "RemoteDebugLaunch", "1");
        REMOTE_HOST = new MapProperty("debug", "RemoteHost", "localhost");
        REMOTE_PORT_NUMBER = new MapProperty("debug", "RemotePortNumber", "18699");
        REMOTE_CLASSPATH = new MapProperty("debug", "RemoteClasspath", "");
        REMOTE_WORKING_DIRECTORY = new MapProperty("debug", "RemoteWorkingDirectory", "");
        REMOTE_TRANSPORT = new MapProperty("debug", "RemoteTransport", "dt_socket");
        REMOTE_TRANSPORT_ADDRESS = new MapProperty("debug", "RemoteTransportAddress", "5000");
        REMOTE_ALTERNATE_METHOD = new GlobalBooleanProperty("debugger.remote", "alternate_method", true);
        // The global boolean and integer properties carry their defaults directly: NJPL
        // translation on, an empty exclusion filter, a 40000 timeout, and multiple class loaders
        // on.
        NJPL_TRANSLATE = new GlobalBooleanProperty("debugger.njpl", "translate", true);
        NJPL_EXCLUSION_FILTER = new GlobalProperty("debugger.njpl", "class_exclusion_filter", "");
        LOCAL_ALTERNATE_METHOD = new GlobalBooleanProperty("debugger.local", "alternate_method", false);
        LOCAL_TIMEOUT = new GlobalIntegerProperty("debugger.local", "timeout", 40000);
        LOCAL_MULTIPLE_CLASSLOADER = new GlobalBooleanProperty("debugger.local", "multiple_classloader", true);
        LOCAL_THREADDEATH_NOTIFICATION = new GlobalBooleanProperty("debugger.local", "threaddeath_notification", false);
        // Smart step and the split threads-and-data view default to "1" only when
        // JBuilderInfo.isProEnabled() is true. Otherwise they default to "0".
        SMART_STEP = new MapProperty("debug", "SmartStep", JBuilderInfo.isProEnabled() ? "1" : "0");
        SMART_STEP_SKIP_CONSTRUCTORS = new MapProperty("debug", "SmartStepSkipConstructors", "0");
        SMART_STEP_SKIP_SYNTHETICS = new MapProperty("debug", "SmartStepSkipSynthetics", "1");
        SMART_STEP_SKIP_STATIC_INITIALIZERS = new MapProperty("debug", "SmartStepSkipStaticInitializers", "1");
        SHOW_CURRENT_THREAD_ONLY = new ProjectAutoProperty("debug", "ShowCurrentThreadOnly", "0");
        SPLIT_THREADS_AND_DATA_VIEW = new ProjectAutoProperty("debug", "SplitThreadsAndDataView", JBuilderInfo.isProEnabled() ? "1" : "0");
        SHOW_BREAKPOINT_WARNING_IN_NO_TRACING_CLASS = new MapProperty("debug", "ShowBreakpointInNoTracingClass", "1");
        BREAKPOINTS = new ProjectAutoArrayProperty("debug", "Breakpoints");
        // Unlike the other array properties, this one has a default list from
        // getDefaultNoTracingClasses. That method must therefore be callable while this class is
        // still initializing.
        NO_TRACING_CLASSES = new ProjectDefaultArrayProperty("debug", "NoTracingClasses", DebugPropertyGroup.getDefaultNoTracingClasses());
        WATCHES = new ProjectAutoArrayProperty("debug", "Watches");
        EVALUATE_EXPRESSIONS = new ProjectAutoArrayProperty("debug", "EvaluateExpressions");
        EVALUATE_MODIFY_DIALOG_POSITION = new GlobalProperty("debug", "EvaluateModifyDialogPosition");
        // Ensures that the first getNJPLExclusionFilter call parses the setting.
        exclusionFilterCache = null;
    }
}
