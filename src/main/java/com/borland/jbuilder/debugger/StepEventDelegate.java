/*
 * Decides, after a step completes, whether to stop there or issue another step. With smart
 * stepping on, the stop is compared with the process's smart-step location and with the method
 * kinds the properties say to skip: a matching line steps into again and a skippable method steps
 * out. If neither applies and the tracker reports the same location as before, the original step
 * depth is reissued, so one user step can become several JDI steps.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.event.Event;
import com.sun.jdi.request.StepRequest;

import java.util.Map;

/**
 * Handles step events, implementing smart stepping.
 *
 * Smart stepping skips synthetic, constructor and static initializer methods
 * in a class, as selected by the debug properties.
 *
 * By reissuing the step request one or more times, we achieve the desired
 * stepping behavior.
 */
public class StepEventDelegate implements DebugEventDelegate {
  private Map properties;
  private int stepDepth;
  private boolean smartStepEnabled;

  /**
   * Each skip option is on only when its property value is "1"; any exception while inspecting the
   * method counts as "do not skip".
   */
  public boolean smartStepThrough(Location l) {
    boolean result = false;

    try {
      Method m = l.method();
      if ("1".equals(DebugPropertyGroup.SMART_STEP_SKIP_SYNTHETICS.getValue(properties))) { //NOTDATABASE
        if (m.isSynthetic()) {
          return true;
        }
      }

      if ("1".equals(DebugPropertyGroup.SMART_STEP_SKIP_CONSTRUCTORS.getValue(properties))) { //NOTDATABASE
        if (m.isConstructor()) {
          return true;
        }
      }

      if ("1".equals(DebugPropertyGroup.SMART_STEP_SKIP_STATIC_INITIALIZERS.getValue(properties))) { //NOTDATABASE
        if (m.isStaticInitializer()) {
          return true;
        }
      }
    }
    catch (Exception ex) {
      //do nothing, something went wrong
    }
    return false;

  }

  public StepEventDelegate(boolean smartStep, Map properties, int stepType) {
    this.smartStepEnabled = smartStep;
    this.properties = properties;
    this.stepDepth = stepType;
  }

  public void handleDebugEvent(DebugJavaProcess jp, Event event) {
    // JDI allows one pending step request per thread, so the used request is removed before any
    // new step is created.
    jp.getEventRequestManager().deleteEventRequest(event.request());
    Location currentLocation = jp.getSuspendedLocation();

    if (smartStepEnabled) {
      Location smartStepLocation = jp.getSmartStepLocation();
      if(smartStepLocation != null && currentLocation != null)  {
        boolean matches = false;
        try {
          // Only line number and source name are compared, so any location on the smart-step line
          // matches; failing to read either, such as when debug information is absent, counts as
          // no match.
          matches = ((currentLocation.lineNumber() == smartStepLocation.lineNumber()) &&
                     (currentLocation.sourceName().equals(smartStepLocation.sourceName())));
        }
        catch(Exception ex) {
          //DO Nothing
          matches = false;
        }
        if (matches) {
          jp.step(StepRequest.STEP_INTO, true);
          return;
        }
        if (smartStepThrough(currentLocation)) {
          jp.step(StepRequest.STEP_OUT, true);
          return;
        }
      }
    }

    if(currentLocation != null) {
      DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(jp.virtualMachine());
      if(tracker.sameLocation(currentLocation)) {
        jp.step(stepDepth,true);
      }
    }
  }
}
