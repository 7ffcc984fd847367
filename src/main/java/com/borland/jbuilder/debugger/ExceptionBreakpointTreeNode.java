/*
 * Exception breakpoint that asks the debugged VM to report throws of one named exception class,
 * caught, uncaught or both. connect creates an ExceptionRequest for prepared classes of that name
 * already loaded, and installs a ClassPrepareRequest when none is found or when multiple class
 * loaders are supported, so classes loaded later get a request from the prepare handler. Each
 * ExceptionRequest carries a DebugEventDelegate that reports the hit to the process with a
 * description from describeException. The node is saved as a field list by createSaveString and
 * rebuilt by createFromString, and the verified flag set when a request is created drives its
 * label and icon.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Strings;
import com.sun.jdi.ClassType;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.ExceptionRequest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ExceptionBreakpointTreeNode extends BreakpointTreeNode {

  private String className;
  private boolean notifyUncaught;
  private boolean notifyCaught;
  private boolean active = true;
  private boolean verified = false;
  /**
   * Read once at construction; decides whether one exception request or one per loaded class of
   * that name is kept.
   */
  private boolean multipleClassLoaders = DebugPropertyGroup.supportMultipleClassLoader();

  /**
   * The prefix resource depends on the flags (both, caught only, uncaught only; none adds
   * nothing), followed by the class name, resource 413 while unverified, and the superclass text.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("");
    if (notifyCaught){
      if (notifyUncaught){
        sb.append(DebugResources.getResourceString(96));
      }
      else{
        sb.append(DebugResources.getResourceString(98));
      }
    }
    else if (notifyUncaught){
      sb.append(DebugResources.getResourceString(411));
    }
    sb.append(getClassName());
    if (!isVerified())
      sb.append(DebugResources.getResourceString(413));

    sb.append(super.toString());
    return sb.toString();
  }
  public Icon getIcon() {
    Icon ic;
    // A disabled breakpoint wins over one disabled for the current configuration, which wins over
    // verified or unverified.
    if (!isEnabled())
      ic = BrowserIcons.ICON_BREAKPOINTDISABLED;
    else if (isBreakpointDisabledForCurrentConfiguration())
      ic =  BrowserIcons.ICON_BREAKPOINT_DISABLED_FOR_PROCESS;
    else{
      if (isVerified())
        ic = BrowserIcons.ICON_BREAKPOINTVERIFIED;
      else
        ic= BrowserIcons.ICON_BREAKPOINT;
    }
    return ic;
  }

  private String describeException(ExceptionEvent event) {
    String exception;
    try {
      exception = event.exception().type().name();
    }
    catch (Exception e) {
      //  fall back to the breakpoint's class name
      exception = getClassName();
    }

    String description;
    // A null catch location means the exception is uncaught, so only the type is formatted;
    // otherwise the declaring type of the catch location is added as a second argument.
    if (event.catchLocation() == null) {
      description = Strings.format(DebugResources.getResourceString(410),
                                   exception);
    } else {
      String lastLocationBeforeCatch = event.catchLocation().declaringType().name();
      description = Strings.format (DebugResources.getResourceString(97),
                                    exception,
                                    lastLocationBeforeCatch);
    }
    return description;
  }

  public static void createFromString(String[] fields, BreakpointTreeModel model) {
    // Field 0 is the type tag written by createSaveString, field 1 the class name, and fields 2
    // and 3 the caught and uncaught flags as "1" or "0"; rows that are too short, have an empty
    // name or have both flags off are dropped.
    if (fields.length - 1 >= getMinItemCount()) {
      String stringRep = fields[1];
      boolean caught = "1".equals(fields[2]);
      boolean uncaught = "1".equals(fields[3]);
      if (!stringRep.equals("") && (caught || uncaught)) {
        ExceptionBreakpointTreeNode n = model.createExceptionBreakpoint(null, stringRep, caught, uncaught);
        n.setCommonProperties(fields, getMinItemCount());
      }
    }
  }

  /**
   * Three fields of its own (tag, class, two flags beyond the tag) precede the common ones.
   */
  private static int getMinItemCount() {
    return getCommonMinItemCount() + 3;
  }

  public String createSaveString() {
    // Field order here must match the indices that createFromString reads.
    ArrayList list = new ArrayList();
    list.add(Integer.toString(1));
    list.add(getClassName());
    list.add(isNotifyCaught() ? "1" : "0");
    list.add(isNotifyUncaught() ? "1" : "0");
    addCommonSaveString(list);
    return DebugSaveTreeNode.buildSaveString(list);
  }

  public boolean hasAllNecessaryInfo() {
    return !getClassName().equals("");
  }

  /**
   * Clears the verified flag and refreshes the marker; VM requests are left untouched.
   */
  public void reset() {
    setVerified(false);
    updateVisualBreakpoint();
  }

  public void cleanUp(VirtualMachine vm) {
    removePassCount(vm);
    removeClassPrepareRequest(vm);
    // with multiple class loaders there may be one exception request per loaded class
    if (multipleClassLoaders)
      removeAllEventRequests(vm);
    else
      removeEventRequest(vm);
  }

  public void disconnect(VirtualMachine vm){
    // With multiple loaders, the prepare request stays alive after classes load, so it and every
    // exception request are deleted.
    if (multipleClassLoaders){
      ClassPrepareRequest classRequest = getClassPrepareRequest(vm);
      if (classRequest != null)
        vm.eventRequestManager().deleteEventRequest(classRequest);
      if (isConnected(vm))
        vm.eventRequestManager().deleteEventRequests(getAllEventRequests(vm));
    }
    else{
      // Without multiple loaders, the exception request is deleted when connected, otherwise the
      // pending prepare request.
      if (isConnected(vm))
        vm.eventRequestManager().deleteEventRequest(getEventRequest(vm));
      else{
        ClassPrepareRequest classRequest = getClassPrepareRequest(vm);
        if (classRequest != null)
          vm.eventRequestManager().deleteEventRequest(classRequest);
      }
    }
    cleanUp(vm);
  }

  public void connect(VirtualMachine vm){
    if (vm == null || isBreakpointDisabledForCurrentConfiguration())
      return;

    resetPassCount(vm);
    // classesByName can return several types of one name when different class loaders loaded them.
    List types = vm.classesByName(className);

    boolean createClassPrepareRequest = true;
    if (types.size() > 0) {
      for (int i = 0; i < types.size(); i ++){
        ClassType classType = (ClassType)types.get(i);
        if (classType.name().equals(className) && classType.isPrepared()){
          addExceptionRequest(classType);
          // Once a prepared class is found, the prepare request is still needed only with multiple
          // loaders; for example, two loaded copies with that support give two requests plus a
          // prepare request, and without it one request and no prepare request.
          createClassPrepareRequest = multipleClassLoaders;
          //  Without multiple class loader support the first prepared class is enough;
          //  otherwise keep adding requests and still watch for classes loaded later.
          if (!multipleClassLoaders)
            break;
        }
      }
    }
    if (createClassPrepareRequest)
      installClassPrepareRequest(vm);
  }

  public boolean isConnected(VirtualMachine vm){
    // Connected means at least one exception request is recorded for this VM.
    return getEventRequest(vm) != null;
  }

  public boolean isBreakpointEnabled() {
    return isEnabled();
  }

  /**
   * Records the enabled state and, when connected, applies it to the VM-side request or requests
   * before refreshing the marker.
   */
  public void setBreakpointEnabled(VirtualMachine vm, boolean b) {
    setEnabled(b);

    if (isConnected(vm)) {
      if (multipleClassLoaders) {
        ArrayList exceptionRequests = getAllEventRequests(vm);
        for (int i = 0; i < exceptionRequests.size(); i++) {
          ExceptionRequest request = (ExceptionRequest)exceptionRequests.get(i);
          request.setEnabled(b);
        }
      }
      else
        ((ExceptionRequest)getEventRequest(vm)).setEnabled(b);
    }
    updateVisualBreakpoint();
  }

  public void delete(VirtualMachine vm) {
    disconnect(vm);
  }

  public boolean canUseInternalClassName() {
    return false;
  }

  public String getClassName() {
    return className;
  }

  public boolean isNotifyUncaught() { return notifyUncaught; }
  public void setNotifyUncaught(boolean b){ notifyUncaught = b; }
  public boolean isNotifyCaught() { return notifyCaught; }
  public void setNotifyCaught(boolean b) { notifyCaught = b; }
  public boolean isVerified() { return verified; }
  public void setVerified(boolean b) { verified = b; }
  public void setClassName(String s) { className = s; }

  /**
   * Marks this breakpoint as verified and creates an ExceptionRequest
   * for the given class.
   * @param classType ClassType
   */
  public void addExceptionRequest(ClassType classType) {
    indicateVerifiedBreakpoint();
    VirtualMachine vm = classType.virtualMachine();
    ExceptionRequest req =
        vm.eventRequestManager().createExceptionRequest(classType, notifyCaught, notifyUncaught);
    // The delegate runs when the VM reports this request, passing the node and describeException's
    // text to the process.
    req.putProperty(DebugEventDelegate.KEY,
                    new DebugEventDelegate() {
      public void handleDebugEvent(DebugJavaProcess process, Event event) {
        process.handleBreakpointOccurred(ExceptionBreakpointTreeNode.this, describeException((ExceptionEvent)event));
      }
    });
    // A new request starts in the node's enabled state, so a disabled breakpoint still verifies
    // but does not stop.
    req.setEnabled(isEnabled());
    addEventRequest(req);
 }

  /**
   * This method needs to be called to indicate that the class for this breakpoint
   * is loaded, thus the ExceptionRequest has been properly generated.
   */
  public void indicateVerifiedBreakpoint() {
    setVerified(true);
    updateVisualBreakpoint();
  }

  private void installClassPrepareRequest(VirtualMachine vm) {
    ClassPrepareRequest prepareRequest = vm.eventRequestManager().createClassPrepareRequest();
    // The class filter uses the form that fixedInnerClassName gives, while the handler compares
    // the exact class name before acting.
    prepareRequest.addClassFilter( fixedInnerClassName(className, vm));
    prepareRequest.putProperty(DebugEventDelegate.KEY,
                               new DebugEventDelegate() {
      public void handleDebugEvent(DebugJavaProcess process, Event event) {
        ClassPrepareEvent prepareEvent = (ClassPrepareEvent)event;
        if (prepareEvent.referenceType().name().equals(classNameOf(ExceptionBreakpointTreeNode.this))){
          try{
            ClassType classType = (ClassType)prepareEvent.referenceType();
            //  Without multiple class loader support the request is no longer
            //  needed once the class has been loaded.
            if (!usesMultipleClassLoaders(ExceptionBreakpointTreeNode.this)) {
              try {
                VirtualMachine vm = event.request().virtualMachine();
                vm.eventRequestManager().deleteEventRequest(event.request());
                removeClassPrepareRequest(vm);
              }
              catch (Exception exc) {
                //  ignored
              }
            }
            addExceptionRequest(classType);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Runs for every prepare event this request delivers, matching or not, and also after a
        // failure inside the try.
        process.pendingResume();
      }
    });
    prepareRequest.enable();
    addClassPrepareRequest(prepareRequest);
  }

  /**
   * Static accessors that let the anonymous delegates reach this node's private state through
   * ExceptionBreakpointTreeNode.this.
   */
  static String classNameOf(ExceptionBreakpointTreeNode node){return node.className;}
  static boolean usesMultipleClassLoaders(ExceptionBreakpointTreeNode node) {return node.multipleClassLoaders;}
  static String describeExceptionFor(ExceptionBreakpointTreeNode node, ExceptionEvent event) {return node.describeException(event);}

  /**
   * The class name is the given string, and the two notify flags end up equal to caught and
   * uncaught.
   */
  public ExceptionBreakpointTreeNode(String stringRep, boolean caught, boolean uncaught, BreakpointTreeModel model) {
    super(model);
    this.notifyCaught = true;
    this.notifyUncaught = false;
    className = stringRep;
    notifyCaught = caught;
    notifyUncaught = uncaught;
  }
}
