/*
 * Converts debugger settings between the flat per-project NodeProperty keys under the
 * "jbuilder.debug" prefix and the DebugPropertyGroup keys kept in a Map. readOldProperties copies
 * project values into a Map, and writeOldProperties copies a Map back into the project. Both
 * methods choose between the remote-launch fields and the remote-attach fields by the
 * NewRemoteDebug value, where the string "1" means launch. The static NodeProperty fields are the
 * key definitions that both directions share.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeProperty;

import java.util.Map;

/**
 * Defines the old way the debugger settings were stored in the project
 * NodeProperties.  These constants are used when reading and writing the old properties.
 */

public class DebugPropertyGroupOld {
  /**
   * Every key defined below is built on this one prefix, so old projects store all these settings
   * under the same group.
   */
  private static final String debugPropertyPrefix = "jbuilder.debug";
  private static final NodeProperty remoteDebug = new NodeProperty(debugPropertyPrefix,
      "RemoteDebug", "0");
  private static final NodeProperty showBreakpointInNoTracingClass = new NodeProperty(
      debugPropertyPrefix, "ShowBreakpointInNoTracingClass", "1");
  /**
   * The third argument is "1" only when JBuilderInfo.isProEnabled() returns true while the class
   * is being initialized, so that choice is made once per run.
   */
  private static final NodeProperty smartStep = new NodeProperty(debugPropertyPrefix,
      "SmartStep", JBuilderInfo.isProEnabled() ? "1" : "0");
  private static final NodeProperty smartStepSkipConstructors = new NodeProperty(
      debugPropertyPrefix,
      "SmartStepSkipConstructors", "0");
  private static final NodeProperty smartStepSkipSynthetics = new NodeProperty(
      debugPropertyPrefix,
      "SmartStepSkipSynthetics", "1");
  private static final NodeProperty smartStepSkipStaticInitializers = new NodeProperty(
      debugPropertyPrefix,
      "SmartStepSkipStaticInitializers", "1");
  private static final NodeProperty remoteAttachAddress = new NodeProperty(debugPropertyPrefix,
      "RemoteAttachAddress", "5000");
  private static final NodeProperty remoteAttachHost = new NodeProperty(debugPropertyPrefix,
      "RemoteAttachHost", "localhost");
  private static final NodeProperty remoteAttachTransport = new NodeProperty(debugPropertyPrefix,
      "RemoteAttachTransport", "dt_socket");
  private static final NodeProperty remoteClasspath = new NodeProperty(debugPropertyPrefix,
      "RemoteClasspath", "");
  private static final NodeProperty remoteLaunchHost = new NodeProperty(
      debugPropertyPrefix, "RemoteLaunchHost", "localhost");
  private static final NodeProperty remoteLaunchPort = new NodeProperty(debugPropertyPrefix,
      "RemoteLaunchPort", "18699");
  private static final NodeProperty translateRemoteClasspath = new NodeProperty(
      debugPropertyPrefix, "TranslateRemoteClasspath",
      "0");

  /**
   * Acts as the mode selector for both methods: exactly "1" selects the RemoteLaunch* keys, and
   * any other value selects the RemoteAttach* keys.
   */
  private static final NodeProperty newRemoteDebug = new NodeProperty(debugPropertyPrefix,
      "NewRemoteDebug", "1");

  /**
   * Pulls all the old properties out and initializes the proper new properties from
   * their settings.
   * @param project Project node that will have its properties read
   * @param dest Map to prime with these values
   */
  public static void readOldProperties(Project project, Map dest) {
    DebugPropertyGroup.REMOTE_DEBUG.setValue(dest, remoteDebug.getValue(project));
    DebugPropertyGroup.REMOTE_LAUNCH.setValue(dest, newRemoteDebug.getValue(project));
    // Only the exact string "1" takes the launch branch. Even in that branch the transport address
    // is read from RemoteAttachAddress, and REMOTE_TRANSPORT is not set by this method.
    if ("1".equals(newRemoteDebug.getValue(project))) {
      DebugPropertyGroup.REMOTE_HOST.setValue(dest, remoteLaunchHost.getValue(project));
      DebugPropertyGroup.REMOTE_TRANSPORT_ADDRESS
          .setValue(dest, remoteAttachAddress.getValue(project));
      DebugPropertyGroup.REMOTE_CLASSPATH.setValue(dest, remoteClasspath.getValue(project));
    }
    else {
      // Attach branch: host, transport and address come from the RemoteAttach* keys, and
      // REMOTE_CLASSPATH is not set here.
      DebugPropertyGroup.REMOTE_HOST.setValue(dest, remoteAttachHost.getValue(project));
      DebugPropertyGroup.REMOTE_TRANSPORT.setValue(dest, remoteAttachTransport.getValue(project));
      DebugPropertyGroup.REMOTE_TRANSPORT_ADDRESS
          .setValue(dest, remoteAttachAddress.getValue(project));
    }
    // The smart-step and breakpoint-warning values are copied the same way in either remote mode.
    DebugPropertyGroup.SMART_STEP.setValue(dest, smartStep.getValue(project));
    DebugPropertyGroup.SMART_STEP_SKIP_CONSTRUCTORS
        .setValue(dest, smartStepSkipConstructors.getValue(project));
    DebugPropertyGroup.SMART_STEP_SKIP_SYNTHETICS
        .setValue(dest, smartStepSkipSynthetics.getValue(project));
    DebugPropertyGroup.SMART_STEP_SKIP_STATIC_INITIALIZERS
        .setValue(dest, smartStepSkipStaticInitializers.getValue(project));
    DebugPropertyGroup.SHOW_BREAKPOINT_WARNING_IN_NO_TRACING_CLASS
        .setValue(dest, showBreakpointInNoTracingClass.getValue(project));
  }

  /**
   * Writes the properties from a map into the old properties on a Project.
   * @param source Map that contains the new properties settings
   * @param dest Project to receive the values
   */
  public static void writeOldProperties(Map source, Project dest) {
    remoteDebug.setValue(dest, DebugPropertyGroup.REMOTE_DEBUG.getValue(source));
    newRemoteDebug.setValue(dest, DebugPropertyGroup.REMOTE_LAUNCH.getValue(source));
    // The branch reads back from the project the value written on the line above, so these two
    // statements must stay in this order. For example, REMOTE_LAUNCH "1" in the Map is written as
    // "1" and then selects the launch keys.
    if ("1".equals(newRemoteDebug.getValue(dest))) {
      remoteLaunchHost.setValue(dest, DebugPropertyGroup.REMOTE_HOST.getValue(source));
      remoteLaunchPort.setValue(dest, DebugPropertyGroup.REMOTE_PORT_NUMBER.getValue(source));
      remoteClasspath.setValue(dest, DebugPropertyGroup.REMOTE_CLASSPATH.getValue(source));
      // Every write in launch mode resets TranslateRemoteClasspath to "0", whatever it held
      // before.
      translateRemoteClasspath.setValue(dest, "0");
    }
    else {
      // Attach branch writes only the RemoteAttach* keys, so the launch keys keep whatever values
      // the project already had.
      remoteAttachHost.setValue(dest, DebugPropertyGroup.REMOTE_HOST.getValue(source));
      remoteAttachTransport.setValue(dest, DebugPropertyGroup.REMOTE_TRANSPORT.getValue(source));
      remoteAttachAddress.setValue(dest,
          DebugPropertyGroup.REMOTE_TRANSPORT_ADDRESS.getValue(source));
    }
    smartStep.setValue(dest, DebugPropertyGroup.SMART_STEP.getValue(source));
    smartStepSkipConstructors
        .setValue(dest, DebugPropertyGroup.SMART_STEP_SKIP_CONSTRUCTORS.getValue(source));
    smartStepSkipSynthetics
        .setValue(dest, DebugPropertyGroup.SMART_STEP_SKIP_SYNTHETICS.getValue(source));
    smartStepSkipStaticInitializers
        .setValue(dest, DebugPropertyGroup.SMART_STEP_SKIP_STATIC_INITIALIZERS.getValue(source));
    showBreakpointInNoTracingClass
        .setValue(dest, DebugPropertyGroup.SHOW_BREAKPOINT_WARNING_IN_NO_TRACING_CLASS.
        getValue(source));

  }

}
