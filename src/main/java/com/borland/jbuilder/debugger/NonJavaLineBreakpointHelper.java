package com.borland.jbuilder.debugger;

import com.borland.jbuilder.runtime.jsp.JspDebugJavaProcessTracker;
import com.borland.primetime.vfs.Url;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NonJavaLineBreakpointHelper {
  private boolean includeLoaded;
  private Url     sourceUrl;
  private LineBreakpointTreeNode breakpointNode;
  private String innerClassSuffix;

 /**
  * Whether the java pattern of the JspDebugJavaProcessTracker (if any) associated
  * with a virtual machine can be optimized. Returns true if no
  * JspDebugJavaProcessTracker exists.
  * @param virtualMachine the vm to check for JspDebugJavaProcessTracker's optimization status.
  */
 private boolean canOptimize(VirtualMachine virtualMachine) {
     JspDebugJavaProcessTracker tracker = findJspTracker(virtualMachine);
     // With no JSP tracker the pattern always counts as optimizable.
     return tracker != null ? tracker.isJavaPatternOptimizable() : true;
 }


  /**
   * Check if the class has a location that matches the line.
   *
   * @param clazz the class to check for locations
   * @param line the line to check for locations
   */
  private boolean hasLineLocation(ReferenceType clazz, int line) {
    try {
      List list = locationsOfLine(clazz, line);
      // Any exception, including missing line information, counts as no location.
      return list.size() > 0;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   *  Get the line from the getJavaLine method if we have an jsp debug tracker. Otherwise
   *  return the line.
   *
   *  @param clazz the class associated with the breakpoint requests.
   */
  private int getJavaLine(ReferenceType clazz) {
    JspDebugJavaProcessTracker tracker = findJspTracker(clazz.virtualMachine());
    if (tracker != null) {
      // let the tracker register the JSP file of this class
      try {
        // A failure to register the JSP file is ignored; the line is still mapped below.
        tracker.foundJspFile(sourceUrl, clazz.name(), clazz.sourceName());
      } catch (Exception ex) {
      }

      return tracker.getJavaLine(sourceUrl, breakpointNode.getLine());
    } else
      return breakpointNode.getLine();
  }

  /**
   *  Get the Java Pattern for a jsp file. This is the servlet that it compiles to.
   *
   *  @param virtualMachine the vm associated with the breakpoint requests.
   *  @return the Java Pattern for the servlet.
   */
  private String getJavaPattern(VirtualMachine virtualMachine) {
    JspDebugJavaProcessTracker tracker = findJspTracker(virtualMachine);

    if (tracker != null) {
      try {
        return tracker.getJavaPattern(sourceUrl)+innerClassSuffix;
      } catch (Exception ex) {
        // Any tracker failure yields "", which callers treat as an invalid breakpoint.
        return "";
      }
    }
    else {
      // "*" is returned when there is no JSP tracker; nonJavaAddLoadedClassRequest then adds the
      // configured exclusion filters to it.
      return "*";
    }
  }

  /**
   *  Get the JspDebugJavaProcessTracker (if any) associated with a virtual machine.
   *
   *  @param virtualMachine the vm to check for JspDebugJavaProcessTracker associated with it.
   */
  private JspDebugJavaProcessTracker findJspTracker(VirtualMachine virtualMachine) {
    JspDebugJavaProcessTracker tracker;
    DebugJavaProcessTracker debugTracker = DebugJavaProcessTracker.findTracker(virtualMachine);

    if (debugTracker != null && debugTracker instanceof JspDebugJavaProcessTracker)
      tracker = (JspDebugJavaProcessTracker)debugTracker;
    else
      tracker = null;

    return tracker;
  }

  /**
   * Add breakpoint requests to the other prepared classes of the same name,
   * then register a class prepare request for classes of that name that
   * are loaded later.
   *
   * @param virtualMachine the VirtualMachine for completed generic request.
   * @param className the name of the class that registered the ClassPrepareRequest
   * @param line the line for the breakpoint that we need to add in case the
   *             breakpoint needs to be added to an unloaded inner class.
   */
  private void addInnerClassBreakpoints(VirtualMachine virtualMachine,
                                        String className, int line) {
    List refTypes = virtualMachine.classesByName(className);

    int last = refTypes.size();
    if (last > 1) {
      // Starts at index 1, so the first type returned by classesByName is never given a request
      // here; only prepared types with exactly this name get one.
      for(int looper=1; looper < last; ++looper) {
        ReferenceType refType = (ReferenceType)refTypes.get(looper);
        if (refType.name().equals(className) && refType.isPrepared())
          breakpointNode.addBreakpointRequest(refType, line);
      }
    }

    // Registered whether or not any loaded copies were found, so copies loaded later still get the
    // breakpoint.
    requestClassPrepare(virtualMachine, className, line);
  }

 /**
  * Register a ClassPrepareRequest to insure we get the inner classes as they are loaded.
  *
  * @param virtualMachine the VirtualMachine for completed generic request.
  * @param className the name of the class that registered the ClassPrepareRequest
  * @param line the line for the breakpoint that we need to add in case the
  *             breakpoint needs to be added to an unloaded inner class.
  *
  */
   private void requestClassPrepare(VirtualMachine virtualMachine,
       final String className, final int line) {

    EventRequestManager mgr = virtualMachine.eventRequestManager();

    ClassPrepareRequest request = mgr.createClassPrepareRequest();
    request.addClassFilter(breakpointNode.fixedInnerClassName(className, virtualMachine));

    DebugEventDelegate delegate = new DebugEventDelegate() {
        public void handleDebugEvent(DebugJavaProcess proc, Event event) {

            ReferenceType innerClass = ((ClassPrepareEvent)event).referenceType();
            // The event's class name is compared with className exactly before a breakpoint
            // request is added.
            if (innerClass.name().equals(className))
                breakpointNode.addBreakpointRequest(innerClass, line);

            proc.pendingResume();
        }
    };
    request.putProperty(DebugEventDelegate.KEY, delegate);

    request.enable();
    breakpointNode.addClassPrepareRequest(request);
  }


  /**
   * Get the locations for a given line. If some method has no line information
   * and no location is found, an AbsentInformationException is thrown.
   *
   * @param refType the class to get the locations from.
   * @param line the line to return locations from.
   * @return            list of locations, may be empty
   */
  public List locationsOfLine(ReferenceType refType, int line) throws AbsentInformationException {
    boolean noLineInformation = false;
    List locations = new ArrayList();
    List methods = refType.methods();
    Iterator methodsIter = methods.iterator();
    while (methodsIter.hasNext()) {
      Method method = (Method)methodsIter.next();
      try {
        locations.addAll(method.locationsOfLine(line));
      }
      catch (AbsentInformationException ex) {
            // Signal that there was no Line Information
            noLineInformation = true;
      }
    }
    // If there was at least one method without line information and
    // locations were not found, throw an AbsentInformationException.
    if (noLineInformation && (locations.size() == 0)) {
      throw new AbsentInformationException();
    }
    return locations;
  }


  /**
   * Request line breakpoints for non java line breakpoints.
   *
   * @param virtualMachine the VirtualMachine for completed generic request.
   */
  public void nonJavaConnect(VirtualMachine virtualMachine) {

    ReferenceType foundClass = null;
    int line;
    List allClasses = virtualMachine.allClasses();
    String javaPattern;

    int lastloop = allClasses.size();
    if (lastloop > 0) {
      // innerClassSuffix is read here, so setNonJavaInnerClassName must have run first; a
      // non-empty suffix means the breakpoint targets an inner class.
      boolean innerClass = !innerClassSuffix.equals("");

      JspDebugJavaProcessTracker jspTracker = findJspTracker(virtualMachine);
      if (jspTracker != null) {
        javaPattern = getJavaPattern(virtualMachine);

        // An empty pattern means the tracker failed to supply one, so the breakpoint is marked
        // invalid instead of matching every class.
        if (javaPattern.equals("")) {
          breakpointNode.indicateValidBreakpoint(false);
          return;
        }
        else {
          // Only the part before the first '*' is kept and used as a plain prefix; e.g. "a.b*"
          // matches every name that starts with "a.b".
          int percentPos = javaPattern.indexOf('*');
          if (percentPos != -1)
            javaPattern = javaPattern.substring(0, percentPos); // get rid of the star

          // The scan stops at the first class that fits, so only one loaded class is chosen here.
          for (int looper=0; looper < lastloop && foundClass == null; ++looper) {
            ReferenceType referenceType = (ReferenceType)allClasses.get(looper);
            String name = referenceType.name();
            if ( name.startsWith(javaPattern) ) {
              if (innerClass) {
                  if (!name.endsWith(innerClassSuffix))
                      continue;
              } else {
                  // Without an inner class suffix, names containing '$' are skipped so the outer
                  // class is chosen.
                  if (name.indexOf('$') != -1)
                      continue;
              }

              foundClass = referenceType;
            }
          }
        }
      }
      else {
        line = breakpointNode.getLine();

        String sourcePathName = sourceUrl.getName();
        for (int looper=0; looper < lastloop; ++looper) {
          ReferenceType referenceType = (ReferenceType)allClasses.get(looper);

          try {
            if (referenceType.sourceName().equals(sourcePathName)) {
              String name = referenceType.name();
              if (innerClass) {
                  if (!name.endsWith(innerClassSuffix))
                      continue;
              } else {
                  if (name.indexOf('$') != -1)
                      continue;
              }

              // A class from the right source file is chosen only if some method has code on the
              // breakpoint line.
              if (hasLineLocation(referenceType, line)) {
                foundClass = referenceType;
                break;
              }
            }
          } catch (Exception ex) { // classes whose source name cannot be read are skipped
          }
        }
      }
    }

    // A class that is missing or not yet prepared falls back to a class prepare request, so the
    // breakpoint is set once a matching class loads.
    if (foundClass != null && foundClass.isPrepared()) {
      line = getJavaLine(foundClass);

      breakpointNode.addBreakpointRequest(foundClass, line);
      if (includeLoaded) {
        if (canOptimize(virtualMachine))
          addInnerClassBreakpoints(virtualMachine, foundClass.name(), line);
        else {
          nonJavaAddLoadedClassRequest(virtualMachine);
        }
      }
    }
    else nonJavaAddLoadedClassRequest(virtualMachine);
  }

  /**
   * Request a class prepare request for non java line breakpoint.
   *
   * @param virtualMachine the VirtualMachine for completed generic request.
   */
  public void nonJavaAddLoadedClassRequest(VirtualMachine virtualMachine) {
    String pattern = getJavaPattern(virtualMachine);
    if (pattern.equals(""))
      breakpointNode.indicateValidBreakpoint(false);
    else {
      ClassPrepareRequest classPrepareRequest;
      EventRequestManager mgr = virtualMachine.eventRequestManager();
      classPrepareRequest = mgr.createClassPrepareRequest();
      classPrepareRequest.addClassFilter(breakpointNode.fixedInnerClassName(pattern, virtualMachine));
      if (pattern.equals("*")) {
        String filters[] = DebugPropertyGroup.getNJPLExclusionFilter();
        for (int i = 0; i < filters.length; i++)
          classPrepareRequest.addClassExclusionFilter(breakpointNode.fixedInnerClassName(filters[i], virtualMachine));
      }
      DebugEventDelegate delegate = new DebugEventDelegate() {
          public void handleDebugEvent(DebugJavaProcess proc, Event event) {
              ReferenceType innerClass = ((ClassPrepareEvent)event).referenceType();

              boolean match = true;

              // Only non JSP classes are checked against the source name and line here.
              if (findJspTracker(innerClass.virtualMachine()) == null) {
                  try {
                      match = innerClass.sourceName().equals(sourceUrl.getName()) && hasLineLocation(innerClass, breakpointNode.getLine());
                  }
                  catch (Exception ex) {
                      match = false;
                  }
              }

              if (match) {
                  boolean optimized = canOptimize(innerClass.virtualMachine());

                  // After the first match the broad prepare request is removed unless every loaded
                  // class is wanted and the pattern cannot be optimized.
                  if (!includeLoaded || optimized) {
                      try {
                          VirtualMachine vm = event.request().virtualMachine();
                          vm.eventRequestManager().deleteEventRequest(event.request());
                          breakpointNode.removeClassPrepareRequest(vm);
                      }
                      catch (Exception ex) {
                          // ignore, it is not worth trying to report
                      }
                  }

                  int line = getJavaLine(innerClass);
                  breakpointNode.addBreakpointRequest(innerClass, line);

                  // When optimized, the broad request is replaced by one for this exact class
                  // name, so later copies of the class still get the breakpoint.
                  if (includeLoaded && optimized) {
                      requestClassPrepare(innerClass.virtualMachine(), innerClass.name(), line);
                  }
              }

              // Called for every prepare event, whether or not it matched.
              proc.pendingResume();
          }
      };

      classPrepareRequest.putProperty(DebugEventDelegate.KEY, delegate);

      classPrepareRequest.enable();
      breakpointNode.addClassPrepareRequest(classPrepareRequest);
    }
  }

  public void setNonJavaInnerClassName(String filename) {
      // Keeps everything from the first '$' to the end; e.g. "A$B" gives "$B" and "A" gives "".
      int pos = filename.indexOf('$');
      if (pos != -1)
          innerClassSuffix = filename.substring(pos);
      else
          innerClassSuffix = "";
  }

  public NonJavaLineBreakpointHelper(LineBreakpointTreeNode breakpointNode, Url sourceUrl, boolean includeLoaded) {
    this.breakpointNode = breakpointNode;
    this.sourceUrl = sourceUrl;
    this.includeLoaded = includeLoaded;
  }
}
