/*
 * Starts and drives a debuggee Java VM through JDI and keeps the debugger's view of it: whether it
 * is paused, in which thread and at which location. startJavaProcess either builds a java command
 * line with a JDWP agent and accepts the connection on a listening connector, or hands the launch
 * to the default launching connector. Both paths then set vm, the event queue and the request
 * manager, which every later call relies on. After that, each timer tick in actionPerformed drains
 * one event set. processDebugEvent updates the suspended state, counts pending suspensions and
 * passes each event to the DebugEventDelegate stored on its request. Delegates call pendingResume
 * when execution should go on; if none keeps a suspension, the VM is resumed without notifying
 * listeners.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.debugger.evaluator.Evaluator;
import com.borland.jbuilder.debugger.evaluator.IEvalModifyEvaluator;
import com.borland.jbuilder.debugger.evaluator.JavaEvaluator;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.RunDebugEnvironmentPropertyGroup;
import com.borland.primetime.audio.AudioClipPlayer;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.CheckShowAgainDialog;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VirtualMachineManager;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.connect.ListeningConnector;
import com.sun.jdi.connect.VMStartException;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.request.DuplicateRequestException;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.ThreadDeathRequest;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class DebugJavaProcess extends JavaProcess {
   /**
    * Stays null unless the thread-death notification property was on at start;
    * removeThreadDeathRequest checks for null.
    */
   private ThreadDeathRequest threadDeathRequest;

   /**
    * Set once by the constructor; when true, withClassicOption adds -classic in both launch paths.
    */
   private boolean useClassicVm;
   /**
    * Computed by fixInnerClassName after each start; when true, class exclusion filter names have
    * '$' replaced by '.' before they reach JDI.
    */
   private boolean innerClassNameFix;
   /**
    * At most one temporary breakpoint is held; creating another deletes the previous one from the
    * VM first.
    */
   private TemporaryLineBreakpointTreeNode temporaryBreakpoint;
   /**
    * Null until createJavaEvaluator is called; doResume and handleBreakpointOccurred use it
    * without a null check.
    */
   private Evaluator evaluator;
   /**
    * Threads the user suspended one at a time with toggleUserSuspendedThread. They are skipped
    * when looking for a thread at a breakpoint, and resumed before an attached VM is disposed.
    */
   private ArrayList userSuspendedThreads;
   /**
    * Shared sentinel value for the HashMaps below, which are used as sets, so only the presence of
    * a key matters.
    */
   private static final Object marker = new Object();
   /**
    * File names, as given by Url.getFile, that were flagged by addModifiedFile; the next
    * getExecutableLines for that file rereads its lines.
    */
   private HashMap modifiedFiles;
   /**
    * Maps each Url to the class names whose lines were returned for it, so clearLines(url) can
    * forget exactly those classes.
    */
   private HashMap linesByUrl;
   /**
    * Class names whose line locations were already handed out; getExecutableLines returns null for
    * them until they are cleared.
    */
   private HashMap classesWithLines;
   /**
    * Reset to 0 for each event set, raised by each SUSPEND_ALL event and lowered by delegates that
    * let execution continue. A zero after the set means the VM is resumed.
    */
   private int pendingSuspendCount;
   /**
    * Last known thread, first taken from the VMStartEvent; findCurrentThread checks it and
    * replaces it when its top frame can't be read.
    */
   private ThreadReference currentThread;

   /**
    * <p> The location of the current line when performing a smart step.
    * @see #getSmartStepLocation
    */
   private Location smartStepLocation;

   /**
    * <p> The location of the current line. This may be null even if
    * {@link #suspended} is true.
    */
   private Location suspendedLocation;

   /**
    * <p> The thread of the current suspended thread. This may be null even if
    * {@link #suspended} is true.
    */
   protected ThreadReference suspendedThread;

   /** Is the entire VM suspended? */
   protected boolean suspended;

   /**
    * The three fields below are null until a launch succeeds and are then bound to that VM.
    */
   protected EventQueue eventQueue;
   protected EventRequestManager eventRequestManager;
   protected VirtualMachine vm;
   /**
    * -1 when not running, Integer.MIN_VALUE while running (the value actionPerformed checks before
    * polling events), 0 after a VM death event.
    */
   protected int exitCode = -1;
   public static final int PROCESS_UPDATE_INTERVAL = 150;

   public int getProcessExitCode() {
      return exitCode;
   }

   /**
    * An attached VM is detached with dispose, after its user-suspended threads are resumed and the
    * debugger's requests and breakpoints are removed; a launched VM is killed with exit(-1). All
    * failures are ignored, and exitCode ends at -1 either way, which stops event polling.
    */
   public void stopJavaProcess() {
      if (vm != null) {
         removeTemporaryBreakpoint();
         try {
            if (attachedProcess()) {
               resumeUserSuspendedThreads();
               removeThreadDeathRequest();
               try {
                  // Breakpoint disconnection failures are swallowed here so that dispose still
                  // runs.
                  DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(vm);
                  if (tracker != null) {
                     tracker.getDebugInfoManager().disconnectAllBreakpoints(vm);
                  }
               }
               catch (Exception e) {}
               vm.dispose();
            }
            else {
               vm.exit(-1);
            }
         } catch (Exception e) {}
      }
      exitCode = -1;
   }

   /**
    * Returns the debuggee Process, or null after sending two error lines (a resource message and
    * the exception text) to listeners. LOCAL_ALTERNATE_METHOD chooses between the hand-built
    * command line with a listening connector and the default launching connector.
    */
   public Process startJavaProcess(File javaHome, String mainClass,
                                   String classpath, String vmParameters,
                                   String programArguments, String[] environment,
                                   File workingDirectory) {
      try {
         VirtualMachineManager mgr = Bootstrap.virtualMachineManager();
         Process process = null;
         String dir = javaHome.getAbsolutePath();
         // A trailing separator plus "jre" is cut off, matched case-insensitively, so
         // "/opt/jdk/jre" becomes "/opt/jdk" and the launcher is looked up under the JDK's bin.
         // Lowercasing keeps the string length, so the index found in the lowercased copy is valid
         // in the original.
         String strSunJre = File.separatorChar + "jre";
         if (dir.toLowerCase().endsWith(strSunJre)) {
            dir = dir.substring(0, dir.toLowerCase().lastIndexOf(strSunJre));
         }

         if (!DebugPropertyGroup.LOCAL_ALTERNATE_METHOD.getBoolean()) {
            StringBuffer sb = new StringBuffer();
            sb.append(new File(dir, "bin" + File.separatorChar + getJavaLauncher()).getAbsolutePath());
            sb.append(' ');
            // The formatted classpath goes after any VM parameters that must come first on the
            // command line.
            String options = insertAfterMustBeFirstVMParameters(vmParameters, formatClasspath(classpath));
            if (useClassicVm) {
               options = withClassicOption(options);
            }
            if (options != null) {
               sb.append(options);
               sb.append(' ');
            }

            // The debuggee connects back to this listener using the transport and address it
            // reports.
            ListeningConnector connector = mgr.listeningConnectors().get(0);
            Map args = connector.defaultArguments();
            String transport = connector.transport().name();
            String address = connector.startListening(args);
            // suspend=y makes the debuggee wait before running main, which is why suspended is set
            // to true after the launch.
            sb.append("-Xdebug -Xnoagent -Djava.compiler=NONE ");
            sb.append("-Xrunjdwp:transport="+transport);
            sb.append(",address="+address);
            sb.append(",suspend=y ");
            sb.append(mainClass);
            if (programArguments != null) {
               sb.append(' ');
               sb.append(programArguments);
            }

            String sDebugCommand = sb.toString();
            // The command line is recorded with a trailing newline before the process is started.
            setCommandLine(sDebugCommand + '\n');
            LauncherHelper helper = new LauncherHelper(sDebugCommand, environment, workingDirectory);
            try {
               // Waits for both the process start and the debuggee's connection, for at most the
               // LOCAL_TIMEOUT setting.
               vm = helper.launchAndAccept(
                  connector, args,
                  DebugPropertyGroup.LOCAL_TIMEOUT.getInteger());
               process = helper.getProcess();
            }
            finally {
               // In finally, so the listener is closed whether the connection was accepted, timed
               // out or failed.
               connector.stopListening(args);
            }
         }
         else {
            // The launching connector takes the main class and program arguments together in its
            // single "main" argument.
            String prog = mainClass;
            if (programArguments != null) {
               prog += ' ' + programArguments;
            }

            String options = "";
            String cparam = insertAfterMustBeFirstVMParameters(vmParameters, formatClasspath(classpath));
            if (useClassicVm) {
               cparam = withClassicOption(cparam);
            }
            // The working directory goes in as a quoted -Duser.dir system property, so a path with
            // spaces stays one option.
            if (workingDirectory != null) {
               String absolutePath = workingDirectory.getAbsolutePath();
               cparam = insertAfterMustBeFirstVMParameters(
                  cparam,
                  "-Duser.dir=\"" + absolutePath + "\""
               );
            }
            // When cparam is not null, options begin with a space, e.g. " -classic -classpath
            // ...".
            if (cparam != null) {
               options += ' ' + cparam;
            }
   
            // Get a connector, and set the default arguments
            LaunchingConnector connector =  mgr.defaultConnector();
            Map arguments = connector.defaultArguments();
            // Unknown argument names are reported by setArgument rather than failing, and the
            // launch still goes ahead.
            setArgument(arguments, "home", dir);
            setArgument(arguments, "main", prog);
            setArgument(arguments, "options", options);
            setArgument(arguments, "vmexec", getJavaLauncher());
            vm = connector.launch(arguments);
   
            process = vm.process();
         }
         // Common to both paths: cache the request manager and queue, record the VM as paused at
         // start with no known thread, and set exitCode to Integer.MIN_VALUE so the timer starts
         // polling events.
         eventRequestManager = vm.eventRequestManager();
         eventQueue = vm.eventQueue();
         suspended = true;
         suspendedThread = null;
         exitCode = Integer.MIN_VALUE;
         postStartJavaProcess();
         return process;
      }
      catch (IllegalConnectorArgumentsException e) {
         fireJavaProcessSent(DebugResources.getResourceString(90), true);
         fireJavaProcessSent(e.toString() + '\n', true);
      }
      catch (VMStartException e) {
         fireJavaProcessSent(DebugResources.getResourceString(94), true);
         fireJavaProcessSent(e.toString() + '\n', true);
      }
      catch (IOException e) {
         fireJavaProcessSent(DebugResources.getResourceString(194), true);
         fireJavaProcessSent(e.toString() + '\n', true);
      }
      catch (Exception e) {
         fireJavaProcessSent(DebugResources.getResourceString(94), true);
         fireJavaProcessSent(e.toString() + '\n', true);
      }
      return null;
   }

   /**
    * A null options string becomes "-classic". If skipOverMustBeFirstVMParameters returns -1,
    * "-classic " is put in front of the options; for any other result the options are returned
    * unchanged.
    */
   private String withClassicOption(String options) {
      return (options == null) ? "-classic" :
         (JavaProcess.skipOverMustBeFirstVMParameters(options) == -1) ? ("-classic " + options) : options;
   }

   /**
    * Uses the configurable debugger interval instead of the constant above.
    */
   protected int getProcessUpdateInterval() {
      return RunDebugEnvironmentPropertyGroup.DEBUGGER_PROCESS_UPDATE_INTERVAL.getInteger();
   }

   /**
    * One event set is drained per tick, and only while the process is running.
    */
   public void actionPerformed(ActionEvent e) {
      if (exitCode == Integer.MIN_VALUE) {
         processNextEventSet();
      }
      super.actionPerformed(e);
   }

   /**
    * Failures while deleting the request are ignored.
    */
   private void removeThreadDeathRequest() {
      if (threadDeathRequest != null) {
         try {
            eventRequestManager.deleteEventRequest(threadDeathRequest);
         }
         catch (Exception e) {}
      }
   }

   /**
    * The delegate deletes any step request that belongs to the dying thread. The list is copied
    * before the loop so deleting requests does not disturb the list being walked. It then calls
    * pendingResume, so a thread death by itself does not leave the VM paused, since new JDI
    * requests default to SUSPEND_ALL.
    */
   private void installThreadDeathRequest() {
      threadDeathRequest = eventRequestManager.createThreadDeathRequest();
      threadDeathRequest.putProperty(DebugEventDelegate.KEY,
         new DebugEventDelegate() {
            public void handleDebugEvent(DebugJavaProcess jp, Event evt) {
               try {
                  List stepRequests = DebugJavaProcess.this.eventRequestManager.stepRequests();
                  if (stepRequests.size() > 0) {
                     stepRequests = new ArrayList(stepRequests);
                     ThreadReference thread =
                        ((ThreadDeathEvent)evt).thread();
                     for (Iterator iter = stepRequests.iterator();
                        iter.hasNext();
                        ) {
                        StepRequest request = (StepRequest)iter.next();
                        if (thread.equals(request.thread())) {
                           DebugJavaProcess.this.getEventRequestManager().deleteEventRequest(request);
                        }
                     }
                  }
               }
               catch (Exception e) {
                  e.printStackTrace(System.err);
               }
               jp.pendingResume();
            }
         });
      threadDeathRequest.enable();
   }


   /**
    * For example "a.B$C" becomes "a.B.C", but only when innerClassNameFix is set.
    */
   private String toDottedClassName(String className) {
      if (innerClassNameFix && className.indexOf('$') != -1) {
         className=className.replace('$','.');
      }
      return className;
   }

   /**
    * True when the VM's version string sorts before "1.3" in a plain string comparison (so "1.2.2"
    * gives true and "1.4" false) and the VM name doesn't contain "KVM" in any letter case.
    */
   public static boolean fixInnerClassName(VirtualMachine vm) {
      return (vm.version().compareTo("1.3") < 0) && (vm.name().toUpperCase().indexOf("KVM") == -1);
   }

   /**
    * The current thread is kept if its top frame location can be read. Any failure, including a
    * null thread, starts a scan from the last thread to the first. The first thread with frames
    * that is in a "main" group wins; otherwise the highest-index thread with frames is used. If
    * nothing qualifies, the previous value is returned, which may be null.
    */
   private ThreadReference findCurrentThread() {
      try {
         currentThread.frame(0).location();
      }
      catch (Exception e) {
         try {
            boolean runningThreadFound = false;
            List threadList = vm.allThreads();
            for (int i = threadList.size() - 1; i >= 0; --i) {
               ThreadReference t = (ThreadReference)threadList.get(i);
               if (t.frameCount() > 0) {
                  if (isUserThread(t)) {
                     currentThread = t;
                     break;
                  }
                  else if (!runningThreadFound) {
                     runningThreadFound = true;
                     currentThread = t;
                  }
               }
            }
         }
         catch (Exception e2) {}
      }
      return currentThread;
   }

   private void setCurrentThread(ThreadReference currentThread) {
      this.currentThread = currentThread;
   }

   /**
    * Deletes the breakpoint's requests from the VM and forgets it.
    */
   public void removeTemporaryBreakpoint() {
      if (temporaryBreakpoint != null) {
         temporaryBreakpoint.delete(vm);
         temporaryBreakpoint = null;
      }
   }

   /**
    * Replaces any earlier temporary breakpoint and returns whether the new one ended up connected
    * in the current VM.
    */
   public boolean createTemporaryBreakpoint(String file, int lineNumber, FileNode fileNode, BreakpointTreeModel model) {
      removeTemporaryBreakpoint();

      temporaryBreakpoint = new TemporaryLineBreakpointTreeNode(file, lineNumber, fileNode,model);
      if (temporaryBreakpoint != null) {
         temporaryBreakpoint.connect(vm);
         if (temporaryBreakpoint.isConnected(vm)) {
            return true;
         }
      }
      return false;
   }

   public EventRequestManager getEventRequestManager() {
      return eventRequestManager;
   }

   /**
    * Returns null before createJavaEvaluator has been called.
    */
   public IEvalModifyEvaluator getEvalModifyEvaluator() {
      return (IEvalModifyEvaluator)evaluator;
   }

   public Evaluator getJavaEvaluator() {
      return evaluator;
   }

   /**
    * The evaluator is bound to the current vm, so this must be called after a successful start.
    */
   public void createJavaEvaluator(JBProject project) {
      evaluator = new JavaEvaluator(project, vm);
   }

   /**
    * The classes recorded for this Url become eligible again, so the next getExecutableLines for
    * one of them returns its lines.
    */
   public void clearLines(Url url) {
      ArrayList classes;
      classes = (ArrayList)linesByUrl.remove(url);
      if (classes != null) {
         int size = classes.size();
         for (int i = 0; i < size; i++) {
            classesWithLines.remove(classes.get(i));
         }
      }
   }

   public void clearLines() {
      classesWithLines.clear();
      linesByUrl.clear();
   }

   /**
    * Flagging the same name again has no further effect.
    */
   public void addModifiedFile(String name) {
      if (modifiedFiles.get(name) == null) {
         modifiedFiles.put(name, marker);
      }
   }

   /**
    * The class is taken from the suspended location's declaring type, not from url. Its line
    * locations are returned only the first time that class is seen, or when the file was flagged
    * as modified. Otherwise the result is null, and it is also null when no location is suspended.
    * For example, the first call while stopped in Foo returns Foo's lines, and a second call
    * returns null until clearLines or addModifiedFile.
    */
   public List getExecutableLines(Url url, DebugJavaProcessTracker tracker) {
      List lines = null;
      if (suspendedLocation != null) {
         ReferenceType rt = suspendedLocation.declaringType();

         boolean fileModified = modifiedFiles.get(url.getFile()) != null;

         if (classesWithLines.get(rt.name()) == null || fileModified) {
            if (fileModified) {
               // A modified file's flag is used up here, and the tracker drops the lines it showed
               // for that file before new ones are returned.
               modifiedFiles.remove(url.getFile());
               tracker.clearExecutableLines(url);
            }

            // The class is marked before its lines are read, so a class without line information
            // is not queried again and keeps returning null.
            classesWithLines.put(rt.name(), marker);

            ArrayList classes;
            classes = (ArrayList)linesByUrl.get(url);
            if (classes == null) {
               classes = new ArrayList();
               linesByUrl.put(url, classes);
            }
            classes.add(rt.name());
            try {
               lines = rt.allLineLocations();
            }
            catch (AbsentInformationException e) {}
         }
      }
      return lines;
   }

   /**
    * Walks from the thread's group up through its parents and returns true if any group is named
    * "main". Any JDI failure gives false.
    */
   public boolean isUserThread(ThreadReference t) {
      try {
         ThreadGroupReference grp = t.threadGroup();
         while (true) {
            if (grp.name().equals("main")) {
               return true;
            }
            grp = grp.parent();
            if (grp == null) {
               break;
            }
         }
      }
      catch (Exception e) {}
      return false;
   }

   /**
    * A failure for one thread does not stop the others; the list is emptied afterwards in every
    * case.
    */
   private void resumeUserSuspendedThreads() {
      int size = userSuspendedThreads.size();
      if (size > 0) {
         for (int i = 0; i < size; i++) {
            try {
               ThreadReference t = (ThreadReference)userSuspendedThreads.get(i);
               t.resume();
            }
            catch (Exception e) {}
         }
         userSuspendedThreads.clear();
      }
   }

   public boolean inUserSuspendedThreadList(ThreadReference t) {
      return userSuspendedThreads.indexOf(t) != -1;
   }


   /**
    * Suspends and records a thread not in the list, or resumes and removes one that is. JDI
    * failures are ignored, which can leave the list unchanged.
    */
   public void toggleUserSuspendedThread(ThreadReference t) {
      int threadIndex = userSuspendedThreads.indexOf(t);
      try {
         if (threadIndex == -1) {
            t.suspend();
            userSuspendedThreads.add(t);
         }
         else {
            t.resume();
            userSuspendedThreads.remove(threadIndex);
         }
      }
      catch (Exception e) {}
   }

   /**
    * @return the location of the current line when performing a smart step.
    */
   public Location getSmartStepLocation() {
      return smartStepLocation;
   }

   /**
    * @return the location of the current line or null if there is none
    */
   public Location getSuspendedLocation() {
      return suspendedLocation;
   }

   /**
    * @return the currently suspended thread or null if there is none
    */
   public ThreadReference getSuspendedThread() {
      return suspendedThread;
   }

   /**
    * The detail part is left out when the message is null, empty or the literal text "null".
    */
   private void showErrorDialog(String name, String message) {
      JOptionPane.showMessageDialog(
         Browser.getActiveBrowser(),
         Strings.format(
            DebugResources.getResourceString(95),
            name,
            (message == null || message.equals("") || message.equals("null")) ? "" : (":\n" + message)
         ),
         DebugResources.getResourceString(402),
         JOptionPane.INFORMATION_MESSAGE
      );
   }

   /**
    * <p> This method sets the current thread, {@link #suspendedThread}, and the
    * current location, {@link #suspendedLocation}, for the process.
    *
    * @param thread This thread becomes the current thread.
    * @return true if the thread's location could be read; false otherwise
    */
   public boolean setSuspendedThread(ThreadReference thread) {
      // On failure the previous suspendedThread and suspendedLocation are kept, the thread name
      // (or "") is shown in an error dialog, and false is returned.
      boolean threadFound = true;
      try {
         Location loc = thread.frame(0).location();
         suspendedThread = thread;
         suspendedLocation = loc;
         fireJavaProcessPaused();
      }
      catch (Exception e) {
         String threadName = "";
         try {
            threadName = thread.name();
         }
         catch (Exception exc) {}
         showErrorDialog(threadName, e.getMessage());
         threadFound = false;
      }
      return threadFound;
   }

   /**
    * Called by event delegates that let execution continue; processNextEventSet resumes when the
    * count returns to zero.
    */
   public synchronized void pendingResume() {
      pendingSuspendCount--;
   }

   public synchronized void pendingSuspend() {
      pendingSuspendCount++;
   }

   /**
    * Takes the first thread, in allThreads order, that sits at a breakpoint and was not suspended
    * by the user, and makes it the suspended thread and location. A JDI failure ends the search
    * with whatever was found so far.
    */
   private boolean findThreadAtBreakpoint() {
      boolean result = false;
      try {
         List threadList = vm.allThreads();
         int threadListLength = threadList.size();
         for (int i = 0; i < threadListLength; i++) {
            ThreadReference thread = (ThreadReference)threadList.get(i);
            if (thread.isAtBreakpoint()) {
               if (!inUserSuspendedThreadList(thread)) {
                  suspendedThread = thread;
                  suspendedLocation = thread.frame(0).location();
                  result = true;
                  break;
               }
            }
         }
      }
      catch (Exception e) {}
      return result;
   }

   /**
    * When checkMessageBox is true, the tracker is asked first whether resuming is allowed, and
    * listeners get a resumed event afterwards. The event loop passes false, skipping both.
    * vm.resume lowers each thread's suspend count by one. A count above 1 means the thread is held
    * by more than the VM-wide suspension, so the method resumes once and checks whether another
    * thread is now stopped at a breakpoint.
    */
   private void doResume(boolean checkMessageBox) {
      if (suspended) {
         DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(vm);
         if (!checkMessageBox || tracker.okToResume()) {
            try {
               boolean realResume = true;
               if (suspendedThread != null && suspendedThread.suspendCount() > 1) {
                  vm.resume();
                  if (findThreadAtBreakpoint()) {
                     // Another thread hit a breakpoint, so the process stays paused and the
                     // tracker is told about the new stop.
                     realResume = false;
                     tracker.javaProcessPaused(this);
                  }
                  else {
                     if (inUserSuspendedThreadList(suspendedThread)) {
                        realResume = true;
                     }
                     else {
                        // Resumes as many more times as the thread is still suspended: with a
                        // count of 3, the first resume leaves 2, and this loop runs twice more.
                        int i = suspendedThread.suspendCount();
                        do {
                           vm.resume();
                        } while (--i > 0);
                     }
                  }
               }
               else {
                  vm.resume();
               }

               if (realResume) {
                  suspended = false;
                  suspendedThread = null;
                  suspendedLocation = null;
                  // Evaluator state tied to the stopped frames is reset once execution really
                  // continues.
                  evaluator.reset();
                  if (checkMessageBox) {
                     fireJavaProcessResumed();
                  }
               }
            }
            catch (Exception e) {}
         }
      }
   }

   public synchronized void resume() {
      doResume(true);
   }

   /**
    * Suspends the whole VM and chooses a current thread. If no thread location can be read, resume
    * undoes the suspension right away.
    */
   public synchronized void suspend() {
      if (!suspended) {
         try {
            vm.suspend();
            suspended = true;
            if (!setSuspendedThread(findCurrentThread())) {
               resume();
            }
         }
         catch (Exception e) {}
      }
   }

   /**
    * Only the first thread's state is used to decide whether the attached VM is already paused.
    */
   public void pauseAfterAttach() {
      try {
         List threads = vm.allThreads();
         if (threads.size() > 0) {
            ThreadReference t = (ThreadReference)threads.get(0);
            if (!t.isSuspended()) {
               suspend();
            }
         }
      }
      catch (Exception e) {}
   }

   /**
    * Stepping needs a paused VM, a current thread and a non-native method; a null location raises
    * an exception, which also gives false.
    */
   public boolean canStep() {
      try {
         return suspended &&
            suspendedThread != null &&
            !suspendedLocation.method().isNative();
      }
      catch (Exception e) {
         return false;
      }
   }

   public boolean isSuspended() {
      return suspended;
   }

   /**
    * The list is copied before deletion so the manager gets a list it is not changing itself.
    */
   public void removePendingStepRequests() {
      try {
         List stepRequests = eventRequestManager.stepRequests();
         if (stepRequests.size() > 0) {
            eventRequestManager.deleteEventRequests(new ArrayList(stepRequests));
         }
      }
      catch (Exception e) {}
   }

   /**
    * Adds class exclusion filters to a step request. This method assumes that
    * the list is non-null.
    *
    * @param request the step request
    * @param list the list of NoTracingClassTreeNode objects
    */
   private void addClassExclusionFilters(StepRequest request, List list) {
      int size = list.size();
      for (int i = 0; i < size; i++) {
         NoTracingClassTreeNode nctn = (NoTracingClassTreeNode)list.get(i);
         if (nctn.isNoTracingClassEnabled()) {
            request.addClassExclusionFilter(toDottedClassName(nctn.getClassName()));
         }
      }
   }

   /**
    * Creates a line-granularity step request on the suspended thread, with a StepEventDelegate
    * that decides later whether to stop. eventLoop is true when called while an event set is being
    * handled. Then pendingResume lets processNextEventSet resume the VM; otherwise resume is
    * called directly. DuplicateRequestException, raised when the thread already has a step
    * request, is ignored like every other failure.
    */
   public void step(int depth, boolean eventLoop) {
      if (suspended && suspendedThread != null) {
         try {
            StepRequest request = eventRequestManager.createStepRequest(
               suspendedThread,
               StepRequest.STEP_LINE,
               depth
            );

            DebugJavaProcessTracker tracker =
               DebugJavaProcessTracker.findTracker(virtualMachine());
            boolean isSmartStep = tracker.useSmartStep();
            request.putProperty(
               DebugEventDelegate.KEY,
               new StepEventDelegate(
                  isSmartStep,
                  tracker.getPropertyMap(),
                  depth
               )
            );
            // A smart step records the starting line only when called from outside the event loop,
            // so repeated steps issued by the delegate keep the original location. It also
            // excludes the enabled no-tracing classes.
            if (isSmartStep) {
               if (!eventLoop) {
                  smartStepLocation = suspendedLocation;
               }
               List list = tracker.getNoTracingClassesList();
               if (list != null) {
                  addClassExclusionFilters(request, list);
               }
            }
            request.enable();
            if (eventLoop) {
               pendingResume();
            }
            else {
               resume();
            }
         }
         catch (DuplicateRequestException e) {}
         catch (Exception e) {}
      }
   }

   public void stepOut() {
      step(StepRequest.STEP_OUT, false);
   }

   public void stepOver() {
      step(StepRequest.STEP_OVER, false);
   }

   public void stepInto() {
      step(StepRequest.STEP_INTO, false);
   }

   public void processDebugEvent(Event event) {
      if (event instanceof VMStartEvent) {
         setCurrentThread(((VMStartEvent)event).thread());
         // Attached processes stay paused at start, in the start event's thread, and count as a
         // pending suspend; launched processes are resumed right away.
         if (!suspended && attachedProcess()) {
            suspended = true;
            suspendedThread = ((VMStartEvent)event).thread();
            pendingSuspend();
         }
         else {
            resume();
         }
      }
      else if (event instanceof VMDeathEvent) {
         handleVMDeathEvent();
      }
      else if (event instanceof VMDisconnectEvent) {
         handleVMDisconnectEvent();
      }
      else {
         // A SUSPEND_ALL request counts as a pending suspension, and events with a location make
         // their thread and location current. Other suspend policies clear the current thread and
         // location but leave suspended as it was. The delegate on the request then decides
         // whether to call pendingResume.
         EventRequest request = event.request();
         if (request != null) {
            if (request.suspendPolicy() == EventRequest.SUSPEND_ALL) {
               suspended = true;
               pendingSuspend();
               if (event instanceof LocatableEvent) {
                  LocatableEvent loc = (LocatableEvent)event;
                  suspendedThread = loc.thread();
                  suspendedLocation = loc.location();
               }
            }
            else {
               suspendedThread = null;
               suspendedLocation = null;
            }
            DebugEventDelegate delegate = (DebugEventDelegate)request.getProperty(DebugEventDelegate.KEY);
            if (delegate != null) {
               delegate.handleDebugEvent(this, event);
            }
         }
      }
   }

   /**
    * Waits at most one millisecond for an event set and does nothing if none is ready. After the
    * set is handled, a paused VM with a pending count of zero is resumed silently; otherwise
    * listeners get a paused event. For example, a SUSPEND_ALL breakpoint raises the count to 1: if
    * its handler calls pendingResume, the count is 0 and the VM resumes; if not, it stays paused.
    */
   private void processNextEventSet() {
      try {
         EventSet eventSet = eventQueue.remove(1L);
         if (eventSet == null) {
            return;
         }
         pendingSuspendCount = 0;
         for (Iterator iter = eventSet.eventIterator(); iter.hasNext(); ) {
            Event event = (Event)iter.next();
            processDebugEvent(event);
         }
      }
      catch (InterruptedException e) {}
      catch (Exception e) {
         e.printStackTrace();
      }
      if (suspended) {
         if (pendingSuspendCount == 0) {
            doResume(false);
         }
         else {
            fireJavaProcessPaused();
         }
      }
   }

   /**
    * When the dialog returns false, the caller turns off further trace-disabled warnings.
    */
   private boolean confirmDisableTraceWarning(String className) {
      return CheckShowAgainDialog.showDialog(
         Browser.getActiveBrowser(),
         DebugResources.getResourceString(45),
         Strings.format(DebugResources.getResourceString(230), className),
            JBuilderHelp.TOPIC_DBreakInDisabled
      );
   }

   /**
    * An OptionlessBreakpoint always stops. For other breakpoints a non-empty condition is
    * evaluated first. A positive pass count means continue. Otherwise the action bits decide: bit
    * 2 logs the breakpoint message and bit 1 stops, so an action of 3 does both and 2 only logs.
    * If execution continues, pendingResume releases the suspension. If it stops, pending step
    * requests and the temporary breakpoint are removed.
    */
   public void handleBreakpointOccurred(BreakpointTreeNode breakpoint, String symbol) {

      boolean stopJavaProcess = true;
      String message = null;

      if (!(breakpoint instanceof OptionlessBreakpoint)) {
         String condition = breakpoint.getCondition();
         if (! condition.equals("")) {
            stopJavaProcess = evaluator.evalCondition(condition, suspendedThread);
         }
         if (stopJavaProcess) {
            if (breakpoint.getPassCount(virtualMachine()) > 0) {
               stopJavaProcess = false;
            }
            else {
               int act = breakpoint.getAction();
               if ((act & 2) > 0) {
                  String msg = breakpoint.getLogMessage(symbol);
                  if (msg != null) {
                     fireJavaProcessSent(msg + '\n', false);
                  }
               }
               stopJavaProcess = ((act & 1) > 0);
            }
         }
      }
      if (stopJavaProcess) {
         AudioClipPlayer.playClipNamed("stopped_at_breakpoint");
         DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(virtualMachine());
         tracker.setStatus(breakpoint.getStopMessage(symbol));

         // With smart step on, a stop inside a class the user excluded from tracing prompts a
         // warning. A trailing "*" makes an entry a prefix match, so "java.*" matches
         // "java.util.List"; only the first matching entry is considered.
         if (tracker.showTraceDisabledWarning() && tracker.useSmartStep()) {
            List noTracingClassesList = tracker.getNoTracingClassesList();
            int noTracingClassesSize = noTracingClassesList.size();
            if (noTracingClassesSize > 0) {
               String breakpointClassName = breakpoint.getClassName();
               // When the breakpoint can't use its internal class name, the name of the type it is
               // suspended in is used instead.
               if (!breakpoint.canUseInternalClassName()) {
                  try {
                     breakpointClassName = suspendedLocation.declaringType().name();
                  }
                  catch (Exception e) {}
               }
               for (int i = 0; i < noTracingClassesSize; i++) {
                  NoTracingClassTreeNode nctn = (NoTracingClassTreeNode)noTracingClassesList.get(i);
                  if (nctn.isNoTracingClassEnabled()) {
                     String rejectClassName = nctn.getClassName();
                     boolean stopTrace = false;
                     if (rejectClassName.endsWith("*")) {
                        String prefix = rejectClassName.substring(0, rejectClassName.length() - 1);
                        stopTrace = breakpointClassName.startsWith(prefix);
                     }
                     else {
                        stopTrace = breakpointClassName.equals(rejectClassName);
                     }
                     if (stopTrace) {
                        if (!confirmDisableTraceWarning(breakpointClassName)) {
                           tracker.turnOffShowTraceDisabledWarning();
                        }
                        break;
                     }
                  }
               }
            }
         }
      }
      if (!stopJavaProcess) {
         pendingResume();
      }
      else {
         removePendingStepRequests();
         removeTemporaryBreakpoint();
      }
   }


   /**
    * Returns false in this class, so stopJavaProcess kills the VM and VMStartEvent resumes it.
    */
   public boolean attachedProcess() {
      return false;
   }

   public void disconnectNotified(String message) {
   }

   /**
    * Only a running process is marked -1, so a 0 set earlier by a VM death event is kept.
    */
   public void handleVMDisconnectEvent() {
      if (exitCode == Integer.MIN_VALUE) {
        exitCode = -1;
      }
   }

   /**
    * Ends event polling in actionPerformed and records a normal exit.
    */
   public void handleVMDeathEvent() {
      exitCode = 0;
   }

   public VirtualMachine virtualMachine() {
      return vm;
   }

   /**
    * Runs after every successful start, once vm and eventRequestManager are set; the thread-death
    * request depends on them.
    */
   protected void postStartJavaProcess() {
      innerClassNameFix = fixInnerClassName(vm);
      if (DebugPropertyGroup.LOCAL_THREADDEATH_NOTIFICATION.getBoolean()) {
         installThreadDeathRequest();
      }
   }

   // Set a named connector argument, reporting unknown argument names
   protected void setArgument(Map args, String argument, String value) {
      Connector.Argument arg = (Connector.Argument)args.get(argument);
      if (arg != null) {
         arg.setValue(value);
      }
      else {
         // The argument keeps the connector's default value and the launch continues.
         System.err.println(Strings.format(DebugResources.getResourceString(268), argument));
      }
   }

   /**
    * vm stays null until startJavaProcess succeeds; the caches and the user-suspended list start
    * empty.
    */
   public DebugJavaProcess(boolean useClassicVM) {
      super();
      vm = null;
      suspended = false;
      suspendedThread = null;
      currentThread = null;
      classesWithLines = new HashMap();
      linesByUrl = new HashMap();
      modifiedFiles = new HashMap();
      userSuspendedThreads = new ArrayList();
      temporaryBreakpoint = null;
      innerClassNameFix = false;
      threadDeathRequest = null;

      useClassicVm = useClassicVM;
   }

   /**
    * Uses the normal VM, without -classic.
    */
   public DebugJavaProcess() {
     this(false);
   }
}
