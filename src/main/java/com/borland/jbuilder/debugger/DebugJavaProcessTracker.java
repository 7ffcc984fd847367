/*
 * Runs one debugging session inside the IDE: it creates a local or remote debug process from the
 * run configuration's property map, reacts to that process's lifecycle callbacks, and builds the
 * panel with the console tab and the debug view tabs. When the process starts, the tracker
 * registers its virtual machine in a static map, fills the view slots, adds one tab per view,
 * connects breakpoints and can arrange a pause at the main class. Pauses open the suspended source
 * location in an editor with marks. Resumes and stops clear those marks, and a stop also tears the
 * views down. Static fields hold the current tracker and the one open expression popup, which all
 * instances share. Edits to open source files during the session are recorded so that resuming can
 * warn about them.
 */
package com.borland.jbuilder.debugger;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ClassDef;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.insight.java.JavaInsight;
import com.borland.jbuilder.insight.java.SymbolContext;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.PositionFilter;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.JavaProcessTracker;
import com.borland.jbuilder.runtime.RunDebugEnvironmentPropertyGroup;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBarPane;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.ui.CheckShowAgainDialog;
import com.borland.primetime.ui.EdgeBorder;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextNodeViewer;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Field;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.MethodEntryRequest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Debug Java Process Tracker
 *
 * @see RunJavaProcessTracker
 */
public class DebugJavaProcessTracker extends RunJavaProcessTracker implements ExpressionPopupHost, DocumentListener
{
  /**
   * Cached Class objects filled lazily through classForName, with the idiom `x == null ? (x =
   * classForName(...)) : x`, so each class is looked up by name at most once per field.
   */
  static Class abstractTextNodeViewerClass;
  static Class textNodeViewerClass;

  /**
   * Shared by every tracker; showExpressionPopup closes the previous popup before it stores a new
   * one, so at most one popup is tracked at a time; popupClosed sets it back to null.
   */
  private static ExpressionPopup currentExpressionPopup = null;
  /**
   * Set by the constructor and by trackerActivated; clearCurrent nulls it only when it still
   * points at the instance being cleared, so another tracker's claim is kept.
   */
  private static DebugJavaProcessTracker currentTracker = null;
  /**
   * Maps each VirtualMachine to the tracker that debugs it; every access synchronizes on the map
   * itself. Entries are put in javaProcessStarted and removed in javaProcessStopped.
   */
  private static HashMap trackersByMachine = new HashMap();

  /**
   * Codes for the last command issued, stored by setAction and reported by getAction; ACTION_NONE
   * is the starting value.
   */
  public static final byte ACTION_STEPOUT = 5;
  public static final byte ACTION_STEPINTO = 4;
  public static final byte ACTION_STEPOVER = 3;
  public static final byte ACTION_PAUSE = 2;
  public static final byte ACTION_RUN = 1;
  public static final byte ACTION_NONE = 0;

  /**
   * Slot numbers into views and viewTabIndexes; each view is also built with its own slot number
   * as its id. Slot order differs from the order in which javaProcessStarted adds the tabs
   * (classes before breakpoints).
   */
  private static final int NO_TRACING_CLASSES_TREE_INDEX = 5;
  private static final int CLASSES_TREE_INDEX = 4;
  private static final int BREAKPOINT_TREE_INDEX = 3;
  private static final int WATCH_TREE_INDEX = 2;
  private static final int MONITOR_TREE_INDEX = 1;
  private static final int THREAD_SPLITTER_INDEX = 0;

  /**
   * Run configuration properties; every DebugPropertyGroup lookup in this class reads or writes
   * this map.
   */
  private Map propertyMap;
  private ChangeListener tabChangeListener;

  private UpdateAction showCurrentFrameAction;
  private UpdateAction addWatchAction;
  private UpdateAction stepOutAction;
  private UpdateAction stepIntoAction;
  private UpdateAction stepOverAction;
  private UpdateAction smartStepAction;
  private UpdateAction pauseAction;
  private UpdateAction resumeAction;
  private UpdateAction stopAction2;

  private ActionToolBarPane toolBarPane;

  /**
   * Starts true and afterwards holds the second result of the files-modified dialog; once it is
   * false, okToResume stops showing that dialog.
   */
  private boolean showAgainChecked;
  /**
   * Per view slot, the index of that view's tab in tabbedPane, or -1 once moveViewTab has removed
   * the tab; initViewSlots sizes it to views.size().
   */
  private int[] viewTabIndexes;

  /**
   * Initialized from PAUSE_AFTER_LAUNCH, forced to true when a step starts a new session, and read
   * by javaProcessStarted to decide whether to stop early.
   */
  private boolean pauseAfterLaunch;
  /**
   * Fixed-size slot list indexed by the *_INDEX constants; every entry is null until
   * javaProcessStarted creates the views, and null again after javaProcessStopped.
   */
  private ArrayList views;
  /**
   * Open floating view dialogs in creation order; the last entry is the anchor for the cascade
   * position of the next one.
   */
  private ArrayList floatingFrames;
  /**
   * Set by okToResume when the user chooses to restart; javaProcessStopped consumes it and
   * relaunches through resumeAction.
   */
  private boolean restartDebugSession;
  private EditorPane tooltipPane;
  private ExecutionPointMark executionPointMark;
  private ExecutableLineMark executableLineMark;
  /**
   * Set true by any insert or remove in a listened document; okToResume and both listener setup
   * methods reset it.
   */
  private boolean filesModified;

  /**
   * Tabs run down the left edge; tab 0 is always the console added by createTrackerComponent, and
   * view tabs follow it.
   */
  private JTabbedPane tabbedPane;
  private byte currentAction = ACTION_NONE;
  /**
   * Highest slot constant in use; initViewSlots creates maxViewIndex + 2 slots from it.
   */
  private int maxViewIndex = 5;

  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so it can be
   * called inside the caching expressions without a try block.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Returns null here; no translated URL is offered for any location.
   */
  public Url getTranslatedUrl(Location location)
  {
    return null;
  }

  /**
   * Reads the list from the project's DebugInfoManager, so trackers for the same project see the
   * same list.
   */
  public List getNoTracingClassesList()
  {
    return getDebugInfoManager().getNoTracingClassesList();
  }

  /**
   * Returns false for every location.
   */
  public boolean sameLocation(Location loc)
  {
    return false;
  }

  public int[] getSourceLines(List locs)
  {
    int n = locs.size();
    int[] lines = new int[n];

    try
    {
      for (int i = 0; i < n; i++)
      {
        lines[i] = ((Location)locs.get(i)).lineNumber();
      }
    }
    catch (Exception e)
    {
      lines = new int [0];
    }

    return lines;
  }

  /**
   * Returns -1 instead of throwing when the line number cannot be read.
   */
  public int getSourceLine(Location loc)
  {
    try
    {
      return loc.lineNumber();
    }
    catch (Exception e)
    {
      return -1;
    }
  }

  /**
   * Returns null here, so openLocationEditor moves on to its class-path lookup.
   */
  public Url getSourcePathUrl(Location loc)
  {
    return null;
  }

  /**
   * Callback from the popup when it closes; clears the shared reference so the next
   * showExpressionPopup does not close it again.
   */
  public void popupClosed()
  {
    currentExpressionPopup = null;
  }

  /**
   * Records the browser's active node, not the document that raised the event, and only when it is
   * a UrlNode and a debug process exists.
   */
  private void recordModifiedFile()
  {
    DebugJavaProcess vmproc = this.getDebugJavaProcess();
    if (vmproc != null)
    {
      Node currentNode = this.getBrowser().getActiveNode();

      if (currentNode instanceof UrlNode)
      {
        vmproc.addModifiedFile(((UrlNode)currentNode).getUrl().getFile());
      }
    }
  }

  /**
   * Attribute changes do not count as edits; only inserts and removals mark files modified.
   */
  public void changedUpdate(DocumentEvent e) {}

  /**
   * Any deletion in a listened document marks the session modified, which okToResume later acts
   * on.
   */
  public void removeUpdate(DocumentEvent e)
  {
    this.setFilesModified(true);
    this.recordModifiedFile();
  }

  public void insertUpdate(DocumentEvent e)
  {
    this.setFilesModified(true);
    this.recordModifiedFile();
  }

  /**
   * When a debuggable text file closes, both its gutter marks and the process's cached executable
   * lines for that URL are dropped.
   */
  public void browserNodeClosed(Browser browser, Node node)
  {
    if (DebugInfoManager.isDebuggableTextFileNode(node))
    {
      this.clearExecutableLines(((TextFileNode)node).getUrl());
    }
  }

  /**
   * Without a running debug process nothing happens; otherwise the tracker starts listening to the
   * document of the node's TextNodeViewer, so edits during the session are caught.
   */
  public void browserNodeActivated(Browser browser, Node node)
  {
    if (this.getDebugJavaProcess() == null)
    {
      return;
    }

    if (DebugInfoManager.isDebuggableTextFileNode(node))
    {
      TextNodeViewer viewer = (TextNodeViewer)this.getBrowser().getViewerOfType(node, textNodeViewerClass == null ? (textNodeViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass);
      EditorPane editor = viewer.getEditor();
      editor.getDocument().addDocumentListener(this);
    }

    return;
  }

  /**
   * Each view getter casts its slot and returns null before the session starts or after it stops.
   */
  public NoTracingClassesTree getNoTracingClassesTree()
  {
    return (NoTracingClassesTree)views.get(NO_TRACING_CLASSES_TREE_INDEX);
  }

  public ClassesTree getClassesTree()
  {
    return (ClassesTree)views.get(CLASSES_TREE_INDEX);
  }

  public BreakpointTree getBreakpointTree()
  {
    return (BreakpointTree)views.get(BREAKPOINT_TREE_INDEX);
  }

  public WatchTree getWatchTree()
  {
    return (WatchTree)views.get(WATCH_TREE_INDEX);
  }

  public MonitorTree getMonitorTree()
  {
    return (MonitorTree)views.get(MONITOR_TREE_INDEX);
  }

  public ThreadSplitter getThreadSplitter()
  {
    return (ThreadSplitter)views.get(THREAD_SPLITTER_INDEX);
  }

  public Map getPropertyMap()
  {
    return propertyMap;
  }

  /**
   * Reads the configuration name from the run properties.
   */
  public String getConfigurationName()
  {
    return RunConfiguration.CONFIGURATION_NAME.getValue(propertyMap);
  }

  public void setRestartDebugSession(boolean b)
  {
    restartDebugSession = b;
  }

  private boolean isRestartDebugSession()
  {
    return restartDebugSession;
  }

  private void setFilesModified(boolean b)
  {
    filesModified = b;
  }

  private boolean isFilesModified()
  {
    return filesModified;
  }

  /**
   * The debug info manager belongs to the project, so watches, breakpoints and class lists are
   * shared by every tracker of that project.
   */
  public DebugInfoManager getDebugInfoManager()
  {
    return this.getProject().getDebugInfoManager();
  }

  public Icon getIcon()
  {
    return BrowserIcons.ICON_DEBUG;
  }

  /**
   * When no thread is suspended or the expression is null or empty, the current popup, possibly
   * null, is returned unchanged. Otherwise the existing popup is closed and a new one, hosted by
   * this tracker, replaces it in the shared static.
   */
  public ExpressionPopup showExpressionPopup(EditorPane dialogParent, String expression,
      Point location, SymbolContext context,
      Variable initialValue, boolean canReinvoke)
  {
    if (!this.debugJavaProcessIsSuspended() || expression == null || expression.equals(""))
    {
      return currentExpressionPopup;
    }
    else
    {
      if (currentExpressionPopup != null)
      {
        currentExpressionPopup.closePopup();
      }

      currentExpressionPopup = new ExpressionPopup(dialogParent, expression,
                                                   location, context, initialValue,
                                                   this, canReinvoke);
    }

    return currentExpressionPopup;
  }

  public ExpressionPopup getExpressionPopup()
  {
    return currentExpressionPopup;
  }

  /**
   * Setting a null tooltip text unregisters the old pane from Swing's ToolTipManager, and setting
   * an empty string registers the new one so it is asked for tooltips while the process is
   * suspended.
   */
  private void setTooltipPane(boolean enable, EditorPane epane)
  {
    if (tooltipPane != null)
    {
      tooltipPane.setToolTipText(null);
      tooltipPane = null;
    }

    if (enable == true)
    {
      tooltipPane = epane;
      tooltipPane.setToolTipText("");
    }
  }

  /**
   * After a resume the execution point is no longer valid, watch values are marked stale, and
   * editor tooltips are turned off.
   */
  public void javaProcessResumed(JavaProcess javaProcess)
  {
    super.javaProcessResumed(javaProcess);
    clearExecutionPoint();
    WatchTree wt = (WatchTree)views.get(WATCH_TREE_INDEX);
    if (wt != null)
    {
      wt.getWatchTreeModel().markDirty();
    }
    setTooltipPane(false, null);
  }

  /**
   * Tears down the session: unregisters the virtual machine, clears marks and tooltips, saves the
   * selected tab, disposes floating dialogs, cleans up and recreates empty view slots, removes
   * every tab but the console, and stops listening to documents. A pending restart request is then
   * turned into a new launch.
   */
  public void javaProcessStopped(JavaProcess javaProcess, int exitCode)
  {
    VirtualMachine vm = this.virtualMachine();
    synchronized (trackersByMachine)
    {
      trackersByMachine.remove(vm);
    }

    super.javaProcessStopped(javaProcess, exitCode);
    clearExecutionPoint();
    clearExecutableLineMarks(javaProcess);
    setTooltipPane(false, null);
    updateResume();
    this.getProject().getDebugInfoManager().cleanUpAfterDebug(vm);
    // The selected index is saved before the view tabs are removed, because removing tabs changes
    // the selection.
    this.getProject().getDebugInfoManager().setLastDebugTabShown(tabbedPane.getSelectedIndex());

    // close all floating view dialogs
    int fsize = floatingFrames.size();
    // Dialogs are hidden and disposed here; the list is cleared afterwards so that
    // closeFloatingFrame is not needed per view.
    for (int i = 0; i < fsize; i++)
    {
      ((DebugViewDialog)floatingFrames.get(i)).setVisible(false);
      ((DebugViewDialog)floatingFrames.get(i)).dispose();
    }
    floatingFrames.clear();

    int nviews = views.size();
    for (int i = 0; i < nviews; i++)
    {
      DebugView view = (DebugView)views.get(i);
      if (view != null)
      {
        view.cleanUp();
      }
    }
    views.clear();
    // views was just cleared, so initViewSlots refills it with empty slots and reallocates
    // viewTabIndexes.
    initViewSlots();

    // Only the current tracker detaches the shared tree models, so a stopped background tracker
    // does not take them from the active one.
    if (currentTracker == this)
    {
      this.getProject().getDebugInfoManager().setAllTreeModelTracker(null);
    }

    // Always removes index 1 until only the console tab (index 0) is left.
    while (tabbedPane.getTabCount() > 1)
    {
      tabbedPane.removeTabAt(1);
    }
    tabbedPane.revalidate();
    this.removeDocumentListeners();

    // The flag is cleared first so that the relaunched session does not restart again when it
    // stops.
    if (this.isRestartDebugSession())
    {
      setRestartDebugSession(false);
      resumeAction.actionPerformed(null);
    }

    if (currentExpressionPopup != null)
    {
      currentExpressionPopup.closePopup();
    }
  }

  /**
   * Shows this tracker's message tab, refreshes all views, brings the browser forward and opens
   * the suspended location with scrolling, if the process reports one.
   */
  public void javaProcessPaused(JavaProcess javaProcess)
  {
    super.javaProcessPaused(javaProcess);

    if (this.getBrowser().getMessageView().getActiveTab() != this.getMessageCategory())
    {
      this.getBrowser().getMessageView().showTab(this.getMessageCategory());
    }

    this.forceUpdateViews();
    this.getBrowser().toFront();
    this.getBrowser().requestFocus();

    Location loc = this.getDebugJavaProcess().getSuspendedLocation();

    if (loc != null)
    {
      showLocation(loc, true);
    }
  }

  /**
   * Removes the tab change listener and gives up the current-tracker role, if held.
   */
  public void trackerClosing()
  {
    super.trackerClosing();

    this.tabbedPane.removeChangeListener(tabChangeListener);
    tabChangeListener = null;
    this.clearCurrent();
  }

  public void trackerDeactivated()
  {
    this.clearCurrent();
    this.clearExecutionPoint();
  }

  /**
   * forceUpdate is computed before setAsCurrent, so it is true exactly when some other tracker, or
   * none, was current; views then refresh their settings fully on the switch.
   */
  public void trackerActivated()
  {
    boolean forceUpdate = (this.getCurrent() != this);

    this.getProject().getDebugInfoManager().setAllTreeModelTracker(this);

    this.setAsCurrent();

    int nviews = views.size();
    for (int i = 0; i < nviews; i++)
    {
      DebugView view = (DebugView)views.get(i);
      if (view != null)
      {
        view.updateSettings(forceUpdate);
      }
    }
  }

  /**
   * Mirrors addDocumentListeners over the open nodes and also resets the modified flag, so later
   * edits are not counted.
   */
  private void removeDocumentListeners()
  {
    setFilesModified(false);
    Node[] openNodes = this.getBrowser().getAllOpenNodes();
    if (openNodes != null)
    {
      for (int i = 0; i < openNodes.length; i++)
      {
        if (DebugInfoManager.isDebuggableTextFileNode(openNodes[i]))
        {
          Class clazz = textNodeViewerClass == null ? (textNodeViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass;
          AbstractTextNodeViewer viewer = (TextNodeViewer)this.getBrowser().getViewerOfType(openNodes[i], clazz);
          if (viewer != null)
          {
            viewer.getEditor().getDocument().removeDocumentListener(this);
          }
        }
      }
    }
  }

  private void addDocumentListeners()
  {
    setFilesModified(false);
    Node[] openNodes = this.getBrowser().getAllOpenNodes();
    if (openNodes != null)
    {
      for (int i = 0; i < openNodes.length; i++)
      {
        if (DebugInfoManager.isDebuggableTextFileNode(openNodes[i]))
        {
          Class clazz = textNodeViewerClass == null ? (textNodeViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass;
          AbstractTextNodeViewer viewer = (TextNodeViewer)this.getBrowser().getViewerOfType(openNodes[i], clazz);
          if (viewer != null)
          {
            viewer.getEditor().getDocument().addDocumentListener(this);
          }
        }
      }
    }
  }

  /**
   * Removes the tab of slot view_id and shifts every recorded index above it down by one, e.g.
   * with console 0, threads 1, watches 2, classes 3, removing watches moves classes to 2. The
   * console tab is then selected and slot new_view_id is marked as having no tab.
   */
  private void moveViewTab(int view_id, int new_view_id)
  {
    int index = getTabIndex(view_id);
    if (index != -1)
    {
      for (int i = 0; i < viewTabIndexes.length; i++)
      {
        if (viewTabIndexes[i] > index)
        {
          viewTabIndexes[i] = viewTabIndexes[i] - 1;
        }
      }
      tabbedPane.removeTabAt(index);
      tabbedPane.setSelectedIndex(0);
      viewTabIndexes[new_view_id] = -1;
    }
  }

  /**
   * Appends the view as the last tab with an empty title; the icon and tooltip identify it.
   * Scrollable views are wrapped in a JScrollPane, others in a BorderLayout panel with a 300x300
   * preferred size; the new last index is recorded for the slot.
   */
  private void addViewTab(int view_id)
  {
    DebugView view = (DebugView)views.get(view_id);
    if (view.isScrollable())
    {
      tabbedPane.addTab("", view.getIcon(), new JScrollPane((Component)view), view.getTitle());
    }
    else
    {
      JPanel panel = new JPanel(new BorderLayout());
      ((JComponent)view).setPreferredSize(new Dimension(300, 300));
      panel.add((Component)view, BorderLayout.CENTER);
      tabbedPane.addTab("", view.getIcon(), panel, view.getTitle());
    }
    viewTabIndexes[view_id] = tabbedPane.getTabCount() - 1;
  }

  /**
   * Registers the virtual machine, creates the expression evaluator and fills the view slots, then
   * connects all breakpoints, initializes expand state and adds the tabs. With a monitor tab they
   * land at 1 threads, 2 monitors, 3 watches, 4 classes, 5 breakpoints, 6 no-tracing classes;
   * without it each later tab is one lower.
   */
  public void javaProcessStarted(JavaProcess javaProcess)
  {
    super.javaProcessStarted(javaProcess);

    VirtualMachine vm = this.virtualMachine();
    synchronized (trackersByMachine)
    {
      trackersByMachine.put(vm, this);
    }

    ((DebugJavaProcess)javaProcess).createJavaEvaluator(this.getProject());
    views.set(THREAD_SPLITTER_INDEX, new ThreadSplitter(this, THREAD_SPLITTER_INDEX));
    // The monitor view is created only when the VM supports all three monitor queries.
    boolean addMonitorTab = (vm.canGetCurrentContendedMonitor()
                             && vm.canGetOwnedMonitorInfo()
                             && vm.canGetMonitorInfo());

    if (addMonitorTab == true)
    {
      views.set(MONITOR_TREE_INDEX, new MonitorTree(this, MONITOR_TREE_INDEX));
    }

    DebugInfoManager dim = this.getProject().getDebugInfoManager();

    // The shared watch and breakpoint models are pointed at this tracker before their trees are
    // built.
    dim.getWatchTreeModel().setTracker(this);
    DebugTree wt = new WatchTree(dim.getWatchTreeModel(), WATCH_TREE_INDEX);
    wt.setTracker(this);
    views.set(WATCH_TREE_INDEX, wt);

    dim.getBreakpointTreeModel().setTracker(this);
    DebugTree bt = new BreakpointTree(dim.getBreakpointTreeModel(), BREAKPOINT_TREE_INDEX);
    bt.setTracker(this);
    views.set(BREAKPOINT_TREE_INDEX, bt);

    views.set(CLASSES_TREE_INDEX, new ClassesTree(this, CLASSES_TREE_INDEX));

    DebugTree nt = new NoTracingClassesTree(dim.getNoTracingClassesTreeModel(),
        NO_TRACING_CLASSES_TREE_INDEX);
    nt.setTracker(this);
    views.set(NO_TRACING_CLASSES_TREE_INDEX, nt);

    dim.connectAllBreakpoints(vm);

    int nviews = views.size();
    for (int i = 0; i < nviews; i++)
    {
      DebugView view = (DebugView)views.get(i);
      if (view != null)
      {
        view.initializeCurrentExpandState();
      }
    }

    addViewTab(THREAD_SPLITTER_INDEX);

    if (addMonitorTab == true)
    {
      addViewTab(MONITOR_TREE_INDEX);
    }

    addViewTab(WATCH_TREE_INDEX);
    addViewTab(CLASSES_TREE_INDEX);
    addViewTab(BREAKPOINT_TREE_INDEX);
    addViewTab(NO_TRACING_CLASSES_TREE_INDEX);

    tabbedPane.revalidate();
    // Reselects the tab index saved when the previous session stopped.
    tabbedPane.setSelectedIndex(this.getProject().getDebugInfoManager().getLastDebugTabShown());

    if (pauseAfterLaunch)
    {
      // For a remote attach the process handles the pause itself. Otherwise a JDI method entry
      // request, filtered to the main class, carries a handler under DebugEventDelegate.KEY and is
      // enabled so the first entry into that class can be caught.
      if (DebugPropertyGroup.isRemoteAttach(this.getPropertyMap()))
      {
        this.getDebugJavaProcess().pauseAfterAttach();
      }
      else
      {
        MethodEntryRequest mereq = vm.eventRequestManager().createMethodEntryRequest();
        mereq.addClassFilter(this.getMainClassName());
        mereq.putProperty(DebugEventDelegate.KEY, new DebugJavaProcessTrackerMainEntryHandler(this));

        mereq.enable();
      }
    }

    // Listening starts only now, so edits made before the launch are not counted as modified
    // files.
    this.addDocumentListeners();
    return;
  }

  /**
   * When another tab is selected, the console tab's icon is switched to the output or error
   * variant to signal new text; updateViews restores the plain icon once the console is selected.
   */
  public void javaProcessSent(JavaProcess javaProcess, String message, boolean onErr)
  {
    super.javaProcessSent(javaProcess, message, onErr);

    if (tabbedPane.getSelectedIndex() != 0)
    {
      tabbedPane.setIconAt(0, onErr ? BrowserIcons.ICON_CONSOLEERR : BrowserIcons.ICON_CONSOLEOUT);
    }
    return;
  }

  /**
   * Picks one of three processes: a remote attach built from host, transport address and
   * transport; a remote launch built from host, port, transport, class path and working directory;
   * or a local process that uses the JDK setting for the classic VM.
   */
  public JavaProcess createJavaProcess()
  {
    DebugJavaProcess process = null;

    if (DebugPropertyGroup.isRemote(this.getPropertyMap()))
    {
      if (DebugPropertyGroup.isAttach(this.getPropertyMap()))
      {
        // attaching to a remote debug process...
        String host_name = DebugPropertyGroup.REMOTE_HOST.getValue(this.getPropertyMap());
        String shmemName = DebugPropertyGroup.REMOTE_TRANSPORT_ADDRESS.getValue(this.getPropertyMap());
        String transport = DebugPropertyGroup.REMOTE_TRANSPORT.getValue(this.getPropertyMap());
        process = new RemoteDebugJavaProcess(host_name, shmemName, transport);
      }
      else
      {
        // launching a remote debug process...
        String host_name = DebugPropertyGroup.REMOTE_HOST.getValue(this.getPropertyMap());

        // A port value that is missing or not a number, e.g. "abc", leaves the port at -1.
        int port_number = -1;
        try
        {
          port_number = Integer.valueOf(DebugPropertyGroup.REMOTE_PORT_NUMBER.getValue(this.getPropertyMap())).intValue();
        }
        catch (Exception ex)
        {
          port_number = -1;
        }

        String transport = DebugPropertyGroup.REMOTE_TRANSPORT.getValue(this.getPropertyMap());
        String classpath = DebugPropertyGroup.REMOTE_CLASSPATH.getValue(this.getPropertyMap());
        String workingDir = DebugPropertyGroup.REMOTE_WORKING_DIRECTORY.getValue(this.getPropertyMap());
        process = new RemoteDebugJavaProcess(host_name, port_number, transport, classpath, workingDir);
      }
    }
    else
    {
      // local debug is the default...
      boolean with19 = this.getProject().getPaths().getJDKPathSet().getDebugWithClassicVM();
      process = new DebugJavaProcess(with19);
    }
    return process;
  }

  public void addTab(String name, Icon icon, Component comp, String tip)
  {
    tabbedPane.addTab(name, icon, comp, tip);
  }

  /**
   * Builds three toolbar groups (process control, stepping, breakpoint/watch/frame) and the
   * console as tab 0, which the rest of the class treats as the console; the status label sits
   * beside the toolbar under the tabs.
   */
  public JComponent createTrackerComponent()
  {
    ActionGroup FileGroup    = new ActionGroup();
    ActionGroup BuildGroup   = new ActionGroup();
    ActionGroup RunGroup     = new ActionGroup();

    FileGroup.add(stopAction2);
    FileGroup.add(resumeAction);
    FileGroup.add(pauseAction);

    BuildGroup.add(smartStepAction);
    BuildGroup.add(stepOverAction);
    BuildGroup.add(stepIntoAction);
    BuildGroup.add(stepOutAction);

    RunGroup.add(DebuggerActions.GROUP_AddBreakpoint);
    RunGroup.add(addWatchAction);
    RunGroup.add(showCurrentFrameAction);

    toolBarPane = new ActionToolBarPane(this.getBrowser());
    toolBarPane.addGroup(FileGroup);
    toolBarPane.addGroup(BuildGroup);
    toolBarPane.addGroup(RunGroup);

    JPanel panel = new JPanel(new BorderLayout(8, 8));
    JPanel fullPanel = new JPanel(new BorderLayout());

    tabbedPane.addTab("", BrowserIcons.ICON_CONSOLE, new JScrollPane(this.getTextArea()), DebugResources.getResourceString(134));

    tabChangeListener = new DebugJavaProcessTrackerTabChangeListener(this);

    tabbedPane.addChangeListener(tabChangeListener);
    panel.setBorder(new EdgeBorder(15));
    panel.add(toolBarPane, BorderLayout.WEST);
    panel.add(this.getStatusLabel());
    fullPanel.add(panel, BorderLayout.SOUTH);
    fullPanel.add(tabbedPane);

    return fullPanel;
  }

  /**
   * Uses the debugger-specific output interval from the environment properties.
   */
  public int getOutputUpdateInterval()
  {
    return RunDebugEnvironmentPropertyGroup.DEBUGGER_OUTPUT_UPDATE_INTERVAL.getInteger();
  }

  /**
   * Refreshes both the tracker's and the process's update intervals, and only when a process
   * exists.
   */
  public void stateChanged(ChangeEvent e)
  {
    JavaProcess process = getJavaProcess();
    if (process != null)
    {
      refreshOutputUpdateInterval();
      process.refreshProcessUpdateInterval();
    }
  }

  /**
   * The dialog returns two flags: the first is the user's answer and is returned, the second is
   * stored as the new show-again state.
   */
  private boolean confirmFilesModified(String message, boolean allowRestart)
  {
    boolean[] rc = CheckShowAgainDialog.showDialog
    (
      Browser.getActiveBrowser(),
      DebugResources.getResourceString(141),
      DebugResources.getResourceString(140) + message,
      com.borland.jbuilder.JBuilderHelp.TOPIC_DFilesModified,
      allowRestart
    );

    this.showAgainChecked = rc[1];

    return rc[0];
  }

  /**
   * Acts once per batch of edits because the flag is cleared first. With compile-on-debug set to
   * "1" the dialog offers a restart; accepting it makes the answer false, flags a restart and
   * terminates the process, so javaProcessStopped relaunches. Without it the dialog only informs
   * and resuming goes ahead.
   */
  public boolean okToResume()
  {
    boolean okToResume = true;

    if (this.isFilesModified())
    {
      this.setFilesModified(false);
      if (showAgainChecked)
      {
        if ("1".equals(RunPropertyGroup.COMPILE_ON_DEBUG.getValue(this.getProject())))
        {
          okToResume = !confirmFilesModified(DebugResources.getResourceString(334), true);
          if (okToResume == false)
          {
            this.setRestartDebugSession(true);
            this.reset();
          }
        }
        else
        {
          confirmFilesModified(DebugResources.getResourceString(139), false);
        }
      }
    }

    return okToResume;
  }

  /**
  * turn off the message about breakpoint being ignored when it's
  * not tracable.
  */
  public void turnOffShowTraceDisabledWarning()
  {
    // Writes "0", which makes showTraceDisabledWarning return false from then on.
    DebugPropertyGroup.SHOW_BREAKPOINT_WARNING_IN_NO_TRACING_CLASS.setValue(this.getPropertyMap(), "0");
  }

  public boolean showTraceDisabledWarning()
  {
    return "1".equals(DebugPropertyGroup.SHOW_BREAKPOINT_WARNING_IN_NO_TRACING_CLASS.getValue(this.getPropertyMap()));
  }

  /**
  * toggle the smart step state
  */
  public void toggleSmartStep()
  {
    // Only a stored "0" turns into "1"; any other value, including "1" or an absent value, becomes
    // "0".
    boolean smartStepOn = "0".equals((DebugPropertyGroup.SMART_STEP.getValue(this.getPropertyMap())));
    DebugPropertyGroup.SMART_STEP.setValue(this.getPropertyMap(), smartStepOn ? "1" : "0");
  }

  /**
  * Returns the smart step property value
  */
  public boolean useSmartStep()
  {
    // Only the exact value "1" counts as on.
    return "1".equals((DebugPropertyGroup.SMART_STEP.getValue(this.getPropertyMap())));
  }

   //***************************************************************************
   //*******************SOURCE DISPLAY & EDITOR FUNCTIONS***********************
   //***************************************************************************

  /**
  * Removes the execution point.
  */
  private void clearExecutionPoint()
  {
    executionPointMark.clearExecutionPoint();
  }

  /**
   * Passes the gutter and line to the shared ExecutionPointMark.
   */
  public void checkUpdateExecutionPoint(Gutter gutter, int line)
  {
    executionPointMark.checkUpdateExecutionPoint(gutter, line);
  }

  /**
  * Sets the execution point at the given line of the editor.
  */
  private void setExecutionPointAt(EditorPane edPane, int lineNum, boolean scroll)
  {
    executionPointMark.setExecutionPoint(edPane, lineNum, scroll);
  }

  /**
  * Removes all executable line marks and the process's cached lines.
  */
  private void clearExecutableLineMarks(JavaProcess process)
  {
    // Casts the process to DebugJavaProcess, so it must be the debug process this tracker created.
    executableLineMark.clearExecutableLines();
    ((DebugJavaProcess)process).clearLines();
  }

  public void clearExecutableLines(Url urlClosing)
  {
    executableLineMark.removeExecutableLines(urlClosing);
    this.getDebugJavaProcess().clearLines(urlClosing);
  }

  /**
  * Marks which lines of the given url are executable.
  */
  private void showExecutableLines(EditorPane ed, Url url)
  {
    // A null list means there are no lines to mark; otherwise the locations become line numbers,
    // which is an empty array if any lookup fails.
    List lineLocationsList = this.getDebugJavaProcess().getExecutableLines(url, this);

    if (lineLocationsList != null)
    {
      int[] sourceLineArray = getSourceLines(lineLocationsList);
      executableLineMark.showExecutableLines(ed, url, sourceLineArray);
    }
  }

  /**
   * Makes the node active, finds its AbstractTextNodeViewer and makes that the active viewer, then
   * returns its editor. Any failure is printed and yields null.
   */
  private EditorPane openFileNodeEditor(FileNode fileNode, boolean focus)
  {
    EditorPane epane = null;
    try
    {
      Browser browser = this.getBrowser();
      browser.setActiveNode(fileNode, focus);
      Class clazz = abstractTextNodeViewerClass == null ? (abstractTextNodeViewerClass = classForName("com.borland.primetime.viewer.AbstractTextNodeViewer")) : abstractTextNodeViewerClass;
      AbstractTextNodeViewer textViewer = (AbstractTextNodeViewer)browser.getViewerOfType(fileNode, clazz);
      browser.setActiveViewer(fileNode, textViewer, focus);
      epane = textViewer.getEditor();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return epane;
  }

  /**
   * Resolves a JDI location to a file and opens it. When the source name is blank it is built from
   * the simple class name cut at '$', e.g. a.b.Outer$Inner gives Outer.java and the path
   * a/b/Outer.java. The source path is searched first, then getSourcePathUrl, then the class path
   * for a/b/Outer.class. Every exception is swallowed and yields null.
   */
  private EditorPane openLocationEditor(Location locationLine, boolean scroll)
  {
    EditorPane epane = null;
    if (locationLine != null)
    {
      // Clears any earlier message so a failed lookup below is the only one shown.
      this.getBrowser().getStatusView().setText("");
      try
      {
        String locationSource = locationLine.sourceName();
        String className = locationLine.declaringType().name();
        // -1 means the class is in the default package, so the source name is used as the path
        // unchanged.
        int packageIndex = className.lastIndexOf('.');
        boolean isUnknownSourceFile = locationSource.trim().equals("");

        if (isUnknownSourceFile)
        {
          String sourceName = (packageIndex == -1 ? className : className.substring(packageIndex + 1));
          int innerIndex = sourceName.indexOf('$');
          if (innerIndex != -1)
          {
            sourceName = sourceName.substring(0, innerIndex);
          }
          locationSource = sourceName + ".java";
        }

        String relativeFilePath = packageIndex == -1 ? locationSource
            : className.substring(0, packageIndex + 1).replace('.', '/') + locationSource;
        Url url = this.getProject().findSourcePathUrl(relativeFilePath);

        if (url == null)
        {
          url = this.getSourcePathUrl(locationLine);
          // Names built above always end in .java, so only a source name from the VM without an
          // extension skips the class-file lookup.
          if ((url == null) && (relativeFilePath.lastIndexOf('.') != -1))
          {
             //don't try to look for 'foo.java' unless it has a filename extension.
            int innerIndex = className.lastIndexOf('$');
            if (innerIndex != -1)
            {
              className = className.substring(0, innerIndex);
            }
            String classFilePath = className.replace('.', '/') + ".class";
            url = this.getProject().findClassPathUrl(classFilePath);
          }
        }

        if ((url != null))
        {
          FileNode fileNode = this.getProject().getNode(url);
          // Only debuggable text files and class files are opened; any other node leaves the
          // result null.
          if (DebugInfoManager.isDebuggableTextFileNode(fileNode)
              || fileNode instanceof ClassFileNode)
          {
            epane = openFileNodeEditor(fileNode, scroll);
          }
        }
        else
        {
          // The status message is formatted with the line number, method name and declaring type
          // of the location.
          String missingFileMsg = Strings.format(
              DebugResources.getResourceString(400),
              locationLine.lineNumber() + "",
              locationLine.method().name(),
              locationLine.declaringType().name());
          setStatus(missingFileMsg);
          // The status view shows one message when the VM gave no source name and another, naming
          // the file, when a named file was not found.
          missingFileMsg = isUnknownSourceFile ? DebugResources.getResourceString(269)
              : Strings.format(DebugResources.getResourceString(88), locationSource);
          this.getBrowser().getStatusView().setText(missingFileMsg,
              BrowserPropertyGroup.getErrorTextForegroundColor());
        }
      }
      catch (Exception e3)
      {
      }
    }
    return epane;
  }

  public void showLocation(Location locationLine, boolean scroll)
  {
    try
    {
      EditorPane ed = openLocationEditor(locationLine, true);
      if (ed != null)
      {
        if ((EditorDocument)ed.getDocument() != null)
        {
          //show the remaining debug stuff.
          Node activeNode = this.getBrowser().getActiveNode();
          if (DebugInfoManager.isDebuggableTextFileNode(activeNode))
          {
            showExecutableLines(ed, ((TextFileNode)activeNode).getUrl());
            setExecutionPointAt(ed, getSourceLine(locationLine), scroll);
          }
          else
          {
            int lineNumber = 1;
            if (JBuilderInfo.isProEnabled())
            {
              lineNumber = this.getLineFromMethodName(ed, locationLine.declaringType().name(),
                  locationLine.method().name(), locationLine.method().argumentTypeNames());
            }

            setExecutionPointAt(ed, lineNumber, scroll);
          }
        }
        setTooltipPane(true, ed);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    return;
  }

  /**
   * Each of these predicates is false when there is no process; pause needs a running process and
   * resume a suspended one.
   */
  public boolean debugJavaProcessCanStep()
  {
    DebugJavaProcess process = (DebugJavaProcess)this.getJavaProcess();
    return (process != null && process.canStep());
  }

  public boolean debugJavaProcessCanPause()
  {
    DebugJavaProcess process = (DebugJavaProcess)this.getJavaProcess();
    return (process != null && !process.isSuspended());
  }

  public boolean debugJavaProcessCanResume()
  {
    DebugJavaProcess process = (DebugJavaProcess)this.getJavaProcess();
    return (process != null && process.isSuspended());
  }

  /**
   * Stricter than being suspended: a suspended thread is also required, which showExpressionPopup
   * relies on for evaluation.
   */
  public boolean debugJavaProcessIsSuspended()
  {
    DebugJavaProcess process = (DebugJavaProcess)this.getJavaProcess();
    return (process != null && process.isSuspended() && process.getSuspendedThread() != null);
  }

  public DebugJavaProcess getDebugJavaProcess()
  {
    return (DebugJavaProcess)this.getJavaProcess();
  }

  /**
   * A null tree means nothing to do. Trees that update through themselves first reset the children
   * of non-leaf nodes; otherwise the view on the selected tab is tried, and the tree itself is
   * updated only when no view owns that tab, e.g. when the console is selected.
   */
  public void updateTreeNode(DebugTreeNode node, DebugTree tree)
  {
    if (tree == null)
    {
      return;
    }

    if (tree.needToUpdateNodesThroughTree())
    {
      if (node.isLeaf() == false)
      {
        node.resetNodes();
      }

      tree.updateTreeNode(node);
    }
    else if (this.updateTreeNode(node) == false)
    {
      tree.updateTreeNode(node);
    }
  }

  /**
   * Sends the update to the view on the selected tab and returns false when that tab has no view,
   * such as the console.
   */
  public boolean updateTreeNode(DebugTreeNode node)
  {
    int activeIndex = tabbedPane.getSelectedIndex();
    DebugView activeView = getViewAtTab(activeIndex);
    boolean update = false;
    if (activeView != null)
    {
      update = true;
      activeView.updateTreeNode(node);
    }
    return update;
  }

  /**
   * Null when no debug process exists, so callers that use the result directly need a running
   * session.
   */
  public VirtualMachine virtualMachine()
  {
    VirtualMachine vm = null;
    DebugJavaProcess process = this.getDebugJavaProcess();

    if (process != null)
    {
      vm = process.virtualMachine();
    }

    return vm;
  }

  /**
   * For Java files the parsed source finds the syntax nodes covering line lineNum + 1, column 1,
   * and scans them from last to first for a class definition, taking its flat name. Other files
   * ask the Java insight at the first non-blank column for its enclosing class. Exceptions are
   * printed and give null.
   */
  public static String getClassNameFromLine(EditorPane epane, int lineNum)
  {
    AbstractTextNodeViewer viewer = NodeViewMap.getNodeViewer(epane);
    FileNode fn = NodeViewMap.getNode(epane);
    String envClass = null;

    if (viewer != null)
    {
      try
      {
        if (fn instanceof JavaFileNode)
        {
          SourceInfo sourceInfo = UmlManager.getSourceInfo(fn, viewer);
          if (sourceInfo != null)
          {
            sourceInfo.getClasses();
            int pos = sourceInfo.getBufferPos(lineNum + 1, 1);
            AST[] ast = sourceInfo.applyFilter(new PositionFilter(pos));
            ClassDef classDef = null;

            for (int i = ast.length - 1; (i >= 0) && (envClass == null); i--)
            {
              if (ast[i] instanceof ClassDef)
              {
                classDef = (ClassDef)ast[i];
                envClass = classDef.flatname.toString();
              }
            }
          }
        }
        else
        {
          String line = epane.getTextLine(lineNum);
          String trimmed = line.trim();
          if (trimmed.length() > 0)
          {
            Insight insight = null;
            insight = viewer.getInsight(NodeViewMap.getNode(epane));
            int lineLen = line.length();
            // One-based column of the first non-blank character, e.g. "    foo();" gives
            // indexOf('f') = 4, so 5; trim removed only whitespace, so that character's first
            // occurrence is at that column.
            int cur_index = line.indexOf(trimmed.charAt(0)) + 1;

            if (insight instanceof JavaInsight)
            {
              JavaInsight ji = (JavaInsight)insight;
              SymbolContext insightContext = ji.invokeSymbolInsight(epane, lineNum, cur_index, 1, null);
              envClass = insightContext.envClass;
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return envClass;
  }

  /**
   * Returns a new list of the trackers whose project is the very same instance, built under the
   * map's lock; it is empty when no sessions are running.
   */
  public static ArrayList getTrackers(JBProject project)
  {
    synchronized (trackersByMachine)
    {
      int size = trackersByMachine.size();
      ArrayList trackers = new ArrayList(size);

      if (size == 0)
      {
        return trackers;
      }

      Iterator i = trackersByMachine.keySet().iterator();
      while (i.hasNext())
      {
        VirtualMachine vm = (VirtualMachine)i.next();
        JavaProcessTracker tracker = (DebugJavaProcessTracker)trackersByMachine.get(vm);
        if (tracker.getProject() == project)
        {
          trackers.add(tracker);
        }
      }
      return trackers;
    }
  }

  public static DebugJavaProcessTracker findTracker(VirtualMachine vm)
  {
    synchronized (trackersByMachine)
    {
      return (DebugJavaProcessTracker)trackersByMachine.get(vm);
    }
  }

  /**
   * Takes the final entry of Method.allLineLocations, which JDI orders by code index, sets a
   * temporary breakpoint on that line of the declaring type and resumes only if the breakpoint was
   * created. A missing line table or a collected object quietly does nothing.
   */
  public void runToEndOfMethod()
  {
    DebugJavaProcess process = this.getDebugJavaProcess();
    Location loc = null;
    if (process != null)
    {
      loc = process.getSuspendedLocation();
      if (loc != null)
      {
        try
        {
          java.util.List allLines = loc.method().allLineLocations();
          int size = allLines.size();
          if (size > 0)
          {
            Location lastLoc = (Location)allLines.get(size - 1);
            int lineNum = lastLoc.lineNumber();
            // JDI reports -1 for an unknown line, so only a real line number gets a breakpoint.
            if (lineNum > 0)
            {
              BreakpointTree bt = this.getBreakpointTree();
              if ((bt != null)
                   && (process.createTemporaryBreakpoint(lastLoc.declaringType().name(), lineNum, null, bt.getBreakpointTreeModel())))
              {
                this.resume();
              }
            }
          }
        }
        catch (AbsentInformationException e) {}
        catch (ObjectCollectedException oce) {}
      }
    }
  }

  /**
   * Runs to the caret line of the active debuggable file: the caret's line element index plus one,
   * e.g. a caret in the third line gives 2 + 1 = 3. Blank lines are skipped. Java files need a
   * non-empty class name for the line; other files get a breakpoint with an empty class name plus
   * the file node. Resumes only when the breakpoint is created.
   */
  public void runToCursor()
  {
    DebugJavaProcess process = this.getDebugJavaProcess();
    BreakpointTree bt = this.getBreakpointTree();
    if (process != null && bt != null)
    {
      Browser browser = this.getBrowser();
      Node activeNode = browser.getActiveNode();

      if (DebugInfoManager.isDebuggableTextFileNode(activeNode))
      {
        TextFileNode fileNode = (TextFileNode)activeNode;
        Class clazz = textNodeViewerClass == null ? (textNodeViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass;
        AbstractTextNodeViewer viewer = (TextNodeViewer)browser.getViewerOfType(fileNode, clazz);
        EditorPane edPane = viewer.getEditor();
        Document document = edPane.getDocument();
        Element root = document.getDefaultRootElement();
        int pos = edPane.getCaretPosition();
        int lineNum = root.getElementIndex(pos) + 1;

        if (lineNum > 0)
        {
          String line = edPane.getTextLine(lineNum);
          String trimmed = line.trim();

          if (trimmed.length() > 0)
          {
            int index = line.indexOf(trimmed.charAt(0)) + 1;
            int lineLen = line.length();
            if (viewer.getInsight(fileNode) instanceof JavaInsight)
            {
              String className = getClassNameFromLine(edPane, lineNum);
              if (className != null && !className.equals(""))
              {
                if (process.createTemporaryBreakpoint(className, lineNum, fileNode, bt.getBreakpointTreeModel()))
                {
                  this.resume();
                }
              }
            }
            else
            {
              if (process.createTemporaryBreakpoint("", lineNum, fileNode, bt.getBreakpointTreeModel()))
              {
                this.resume();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Clears the old mark first so that only the current suspended location is marked.
   */
  public void showExecutionPoint()
  {
    DebugJavaProcess process = this.getDebugJavaProcess();

    if (process != null)
    {
      this.clearExecutionPoint();

      Location loc = process.getSuspendedLocation();
      if (loc != null)
      {
        this.showLocation(loc, true);
      }
    }
  }

  /**
   * Each step and resume command records its action code, clears the status text and then hands
   * over to the process; with no process nothing happens.
   */
  public void stepOut()
  {
    DebugJavaProcess process = this.getDebugJavaProcess();

    if (process != null)
    {
      this.setAction(ACTION_STEPOUT);
      this.setStatus("");
      process.stepOut();
    }
    return;
  }

  public void stepInto()
  {
    DebugJavaProcess process = this.getDebugJavaProcess();

    if (process != null)
    {
      this.setAction(ACTION_STEPINTO);
      this.setStatus("");
      process.stepInto();
    }
    return;
  }

  public void stepOver()
  {
    DebugJavaProcess process = this.getDebugJavaProcess();

    if (process != null)
    {
      this.setAction(ACTION_STEPOVER);
      this.setStatus("");
      process.stepOver();
    }
    return;
  }

  public void resume()
  {
    DebugJavaProcess process = this.getDebugJavaProcess();

    if (process != null)
    {
      this.setAction(ACTION_RUN);
      this.setStatus("");
      process.resume();
    }
    return;
  }

  /**
   * After the suspend, step requests still pending from an earlier step are dropped and a paused
   * status is shown, but only if the process actually reports itself suspended.
   */
  public void pause()
  {
    DebugJavaProcess process = this.getDebugJavaProcess();

    if (process != null)
    {
      this.setAction(ACTION_PAUSE);
      process.suspend();

      if (process.isSuspended())
      {
        process.removePendingStepRequests();
        this.setStatus(DebugResources.getResourceString(277));
      }
    }
    return;
  }

  /**
   * Terminates only when a process exists; the stop callback then does the cleanup.
   */
  public void reset()
  {
    if (this.getJavaProcess() != null)
    {
      this.terminate();
    }
    return;
  }

  /**
   * A docked view is shown by selecting its tab; a floating one by showing its dialog, if it has
   * one.
   */
  private void showViewTab(int view_id)
  {
    if (this.getTabIndex(view_id) != -1)
    {
      this.showTab(this.getTabIndex(view_id));
    }
    else
    {
      DebugView view = (DebugView)views.get(view_id);
      Dialog dialog = view.getParentFrame();
      if (dialog != null)
      {
        dialog.show();
      }
    }
    return;
  }

  public Action getShowCurrentFrameAction()
  {
    return showCurrentFrameAction;
  }

  /**
   * Without a process, stepping launches a new session with pauseAfterLaunch forced on, so
   * javaProcessStarted arranges the stop at the start; with a process it steps over or into only
   * when the process allows stepping.
   */
  private void runOrStepFromTracker(boolean isStepOver)
  {
    DebugJavaProcess process = this.getDebugJavaProcess();

    if (process == null)
    {
      pauseAfterLaunch = true;    //force pause at first executable line.
      RuntimeActionPool.compileAndRun(this.getProject(), this.getBrowser(), null, this, true, true);
    }
    else if (process.canStep() == true)
    {
      if (isStepOver)
      {
        stepOver();
      }
      else
      {
        stepInto();
      }
    }

    return;
  }

  /**
   * True when there is no process, since a step then starts a session.
   */
  private boolean canStep()
  {
    DebugJavaProcess process = this.getDebugJavaProcess();
    return (process == null) ? true : process.canStep();
  }

  /**
   * Updates the resume action against the toolbar and, when the toolbar is on screen, repaints it
   * at once through its own Graphics.
   */
  public void updateResume()
  {
    resumeAction.update(toolBarPane);
    if ((toolBarPane != null) && (toolBarPane.isShowing() == true))
    {
      toolBarPane.update(toolBarPane.getGraphics());
    }
  }

  /**
   * Views are refreshed only when removing the watch changed the watch tree's expand state.
   */
  public void deleteWatch(WatchDescriptor wd)
  {
    WatchTree wt = this.getWatchTree();
    if (wt != null)
    {
      wt.getWatchTreeModel().removeWatch(wd);
      if (wt.updateCurrentExpandState())
      {
        updateViews();
      }
    }
  }

  /**
   * The input dialog is prefilled with the current description; cancelling returns null and
   * changes nothing. The refresh goes to the view on the selected tab.
   */
  public void renameWatch(Component parent, WatchTreeNode wtn)
  {
    Object description = JOptionPane.showInputDialog(parent,
        DebugResources.getResourceString(190),
        DebugResources.getResourceString(105),
        JOptionPane.QUESTION_MESSAGE,
        null, null,
        wtn.getDescriptor().getDescription());

    if (description != null)
    {
      WatchTree wt = this.getWatchTree();
      if (wt != null)
      {
        wt.getWatchTreeModel().renameWatch(wtn, description.toString());
        updateTreeNode(wtn);
      }
    }
  }

  /**
   * Same flow as renameWatch, but prefilled with the watch expression and changing the expression.
   */
  public void editWatch(Component parent, WatchTreeNode wtn)
  {
    Object description = JOptionPane.showInputDialog(parent,
        DebugResources.getResourceString(191),
        DebugResources.getResourceString(108),
        JOptionPane.QUESTION_MESSAGE,
        null, null,
        wtn.getDescriptor().getExpr());

    if (description != null)
    {
      WatchTree wt = this.getWatchTree();
      if (wt != null)
      {
        wt.getWatchTreeModel().editWatch(wtn, description.toString());
        updateTreeNode(wtn);
      }
    }
  }

  /**
   * Does nothing until the watch view exists; the optional variable is handed to the model
   * together with the descriptor.
   */
  private void addWatchToTree(WatchDescriptor wd, Variable addMeToo)
  {
    WatchTree wt = this.getWatchTree();
    if (wt != null)
    {
      wt.getWatchTreeModel().addWatch(wd, addMeToo);
      if (wt.updateCurrentExpandState())
      {
        updateViews();
      }
    }
  }

  public void createWatch(WatchDescriptor wd)
  {
    this.addWatchToTree(wd, null);
  }

  /**
   * Asks for a description first; cancelling discards the watch entirely.
   */
  public void createWatch(Component parent, WatchDescriptor wd, Variable addMeToo)
  {
    Object description = JOptionPane.showInputDialog(parent,
                                                     DebugResources.getResourceString(190),
                                                     DebugResources.getResourceString(32),
                                                     JOptionPane.QUESTION_MESSAGE);

    if (description != null)
    {
      wd.setDescription(description.toString());
      this.addWatchToTree(wd, addMeToo);
    }
  }

  public void showTab(int tabId)
  {
    tabbedPane.setSelectedIndex(tabId);
  }

  /**
   * Does nothing until the breakpoint view exists.
   */
  public void createFieldBreakpoint(Field field)
  {
    BreakpointTree bt = this.getBreakpointTree();
    if (bt != null)
    {
      bt.getBreakpointTreeModel().createFieldBreakpoint(field);
    }
  }

  /**
   * Either field access or field modification support is enough to allow field breakpoints.
   */
  public boolean canCreateFieldBreakpoints()
  {
    VirtualMachine vm = this.virtualMachine();
    return (vm.canWatchFieldAccess() || vm.canWatchFieldModification());
  }

  /**
   * Removes every docked view tab and re-adds them in slot order, so tabs then follow slot order
   * (threads, monitors, watches, breakpoints, classes, no-tracing) rather than launch order. The
   * previously selected view is then reselected at its new index, or the console when no view was
   * selected.
   */
  public void restoreViewOrder()
  {
    DebugView selectedView = getViewAtTab(tabbedPane.getSelectedIndex());

    int nviews = views.size();
    for (int i = 0; i < nviews; i++)
    {
      DebugView view = (DebugView)views.get(i);
      if (view != null && !view.isFloating())
      {
        moveViewTab(i, view.getId());
      }
    }

    for (int i = 0; i < nviews; i++)
    {
      DebugView view = (DebugView)views.get(i);
      if (view != null && !view.isFloating())
      {
        addViewTab(view.getId());
      }
    }

    showTab(selectedView == null ? 0 : getTabIndex(indexOfView(selectedView)) );
  }

  /**
   * Ids past the end of the table give -1, the same value as a view without a tab.
   */
  private int getTabIndex(int view_id)
  {
    int index = -1;
    if (view_id < viewTabIndexes.length)
    {
      index = viewTabIndexes[ view_id ];
    }

    return index;
  }

  /**
   * Reverse lookup by linear scan; the first slot whose recorded tab index matches wins, and no
   * match gives null.
   */
  private DebugView getViewAtTab(int tabIndex)
  {
    DebugView view = null;

    for (int i = 0; i < viewTabIndexes.length && view == null; i++)
    {
      if (viewTabIndexes[i] == tabIndex)
      {
        view = (DebugView)views.get(i);
      }
    }

    return view;
  }

  /**
   * The first dialog goes to (0, 0); each next one is 50 px right and down from the last dialog.
   * An axis resets to 0 when the last dialog's screen position plus 50 plus 350 reaches the screen
   * size, e.g. x 700 on a 1024-wide screen gives 1100, so x becomes 0. getLocationOnScreen throws
   * unless the last dialog is showing.
   */
  private Point nextFloatingLocation()
  {
    int nfloats = floatingFrames.size();
    int offset = 50;
    double x = 0;
    double y = 0;
    Point newLoc = new Point(0, 0);
    if (nfloats > 0)
    {
      Component lastFrame = (DebugViewDialog)floatingFrames.get(nfloats - 1);
      Point lastLoc = lastFrame.getLocation();
      x = lastLoc.getX() + offset;
      y = lastLoc.getY() + offset;
      Point realLoc = lastFrame.getLocationOnScreen();
      Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

      if (realLoc.getX() + offset + 350 >= screenDimension.getWidth())
      {
        x = 0;
      }

      if (realLoc.getY() + offset + 350 >= screenDimension.getHeight())
      {
        y = 0;
      }

      newLoc.setLocation(x, y);
    }

    return newLoc;
  }

  /**
   * Compares with equals and returns the first matching slot, or -1 when the view is not in any
   * slot.
   */
  private int indexOfView(DebugView view)
  {
    int nviews = views.size();
    int i = -1;
    for (int j = 0; j < nviews && i == -1; j++)
    {
      if (view.equals((DebugView)views.get(j)))
      {
        i = j;
      }
    }
    return i;
  }

  /**
   * The cascade position is computed before the dialog joins the list, so it is based on the
   * previous dialog. Scrollable views go in a scroll pane inside a 350x200 content pane; others
   * become the content pane at 350x200. A given location overrides the cascade after packing.
   */
  private DebugViewDialog createFloatingFrame(DebugView view, Point loc)
  {
    DebugViewDialog dialog = new DebugViewDialog(this, view);
    dialog.setLocation(nextFloatingLocation());
    floatingFrames.add(dialog);

    if (view.isScrollable())
    {
      ((JPanel)dialog.getContentPane()).setPreferredSize(new Dimension(350, 200));
      dialog.getContentPane().add(new JScrollPane((Component)view));
    }
    else
    {
      ((JComponent)view).setPreferredSize(new Dimension(350, 200));
      dialog.setContentPane((Container)view);
    }

    view.setParentFrame(dialog);
    view.setFloating(true);
    dialog.pack();
    if ( loc != null)
    {
      dialog.setLocation( loc );
    }
    dialog.setVisible(true);
    return dialog;
  }

  /**
   * Hides and disposes the dialog, drops it from the list and unlinks it from the view; the view
   * is marked docked, but adding a tab is up to the caller.
   */
  private void closeFloatingFrame(DebugView view)
  {
    ((Component)view.getParentFrame()).setVisible(false);
    Dialog dialog = view.getParentFrame();
    view.setParentFrame(null);
    floatingFrames.remove(dialog);
    dialog.dispose();
    view.setFloating(false);
  }

  /**
   * A view in a slot toggles: floating views are docked again as the last tab, docked ones lose
   * their tab and get a dialog. A view in no slot can only be closed if it is floating.
   */
  public void changeViewFloatingStatus(DebugView view)
  {
    int index = indexOfView(view);

    if (index != -1)
    {
      if (view.isFloating())
      {
        this.closeFloatingFrame(view);
        addViewTab(view.getId());
      }
      else
      {
        moveViewTab(index, view.getId());
        createFloatingFrame(view, null);
      }
    }
    else if (view.isFloating())
    {
      this.closeFloatingFrame(view);
    }
  }

  /**
   * Selecting the console resets its icon, undoing the output signal from javaProcessSent. Without
   * a process nothing else happens; otherwise only the view on the selected tab and every floating
   * view are refreshed, not hidden docked tabs.
   */
  public void updateViews()
  {
    int activeIndex = tabbedPane.getSelectedIndex();

    if (activeIndex == 0)
    {
      tabbedPane.setIconAt(activeIndex, BrowserIcons.ICON_CONSOLE);
    }

    if (this.getJavaProcess() == null)
    {
      return;
    }

    DebugView activeView = getViewAtTab(activeIndex);
    if (activeView != null)
    {
      activeView.updateView();
    }

    int fsize = floatingFrames.size();
    for (int i = 0; i < fsize; i++)
    {
      ((DebugViewDialog)floatingFrames.get(i)).getDebugView().updateView();
    }
  }

  /**
   * Refreshes expand state for every view slot and for floating views whose id is -1, then does
   * the normal update.
   */
  public void forceUpdateViews()
  {
    int i;
    int nviews = views.size();

    for (i = 0; i < nviews; i++)
    {
      DebugView view = (DebugView)views.get(i);
      if (view != null)
      {
        view.updateCurrentExpandState();
      }
    }

    int nfloats = floatingFrames.size();
    for (i = 0; i < nfloats; i++)
    {
      DebugView floatingView = ((DebugViewDialog)floatingFrames.get(i)).getDebugView();

      if (floatingView != null && floatingView.getId() == -1)
      {
        floatingView.updateCurrentExpandState();
      }
    }

    this.updateViews();
    return;
  }

  //**************************************************************************
  //***********************  ACCESSOR FUNCTIONS   ****************************
  //**************************************************************************

  public boolean getPauseAfterLaunch()
  {
    return pauseAfterLaunch;
  }


  /**
   * Static helpers give package classes access to private state and methods; this one returns the
   * value it assigns.
   */
  static boolean setPauseAfterLaunch(DebugJavaProcessTracker dt, boolean value)
  {
    return (dt.pauseAfterLaunch = value);
  }

  static boolean isStepAllowed(DebugJavaProcessTracker dt)
  {
    return dt.canStep();
  }

  static void runOrStep(DebugJavaProcessTracker dt, boolean isStepOver)
  {
    dt.runOrStepFromTracker(isStepOver);
    return;
  }

  static void showView(DebugJavaProcessTracker dt, int view_id)
  {
    dt.showViewTab(view_id);
    return;
  }

  public byte getAction()
  {
    return currentAction;
  }

    /*
    * Private methods
    */

  private void setAction(byte b)
  {
    this.currentAction = b;
  }

  public static void setCurrent(DebugJavaProcessTracker tracker)
  {
    currentTracker = tracker;
  }

  public static DebugJavaProcessTracker getCurrent()
  {
    return currentTracker;
  }

  /**
   * Clears the shared reference only if this instance still holds it.
   */
  private void clearCurrent()
  {
    if (currentTracker == this)
    {
      currentTracker = null;
    }
  }

  private void setAsCurrent()
  {
    setCurrent(this);
  }

  /**
   * Appends maxViewIndex + 2 null slots, i.e. 7 with maxViewIndex at 5, and sizes viewTabIndexes
   * to match. It appends, so views must be empty when it is called, as in the constructor and
   * after javaProcessStopped clears it.
   */
  private void initViewSlots()
  {
    for (int i = 0; i <= maxViewIndex + 1; i++)
    {
      views.add(null);
    }
    viewTabIndexes = new int[views.size()];
  }

  /*
  * Constructor
  */

  public DebugJavaProcessTracker(final Map propertyMap)
  {
    // Creates the tab pane, the marks and all toolbar actions, each bound to this tracker, before
    // any UI is built; createTrackerComponent later places the actions.
    tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
    currentAction = ACTION_NONE;

    floatingFrames = new ArrayList();
    views = new ArrayList();
    tooltipPane = null;
    executionPointMark = new ExecutionPointMark();
    executableLineMark = new ExecutableLineMark();
    filesModified = false;
    restartDebugSession = false;
    pauseAfterLaunch = false;
    showAgainChecked = true;
    stopAction2 = new DebugJavaProcessTrackerStopAction(this, 0,
                                                       DebugResources.getResourceString(279),
                                                       '\0',
                                                       DebugResources.getResourceString(280),
                                                       BrowserIcons.ICON_PROGRAMSTOP);

    resumeAction = new DebugJavaProcessTrackerResumeAction(this, 0,
                                                       DebugResources.getResourceString(340),
                                                       '\0',
                                                       "",
                                                       BrowserIcons.ICON_PROGRAMRESUME);

    pauseAction = new DebugJavaProcessTrackerPauseAction(this, 0,
                                                      DebugResources.getResourceString(274),
                                                      '\0',
                                                      DebugResources.getResourceString(275),
                                                      BrowserIcons.ICON_PROGRAMPAUSE);

    smartStepAction = new DebugJavaProcessTrackerSmartStepAction(this, 1,
                                                          DebugResources.getResourceString(371),
                                                          '\0',
                                                          DebugResources.getResourceString(374),
                                                          BrowserIcons.ICON_SMARTSTEP_ON);

    stepOverAction = new DebugJavaProcessTrackerStepOverAction(this, 0,
                                                         DebugResources.getResourceString(396),
                                                         '\0',
                                                         DebugResources.getResourceString(397),
                                                         BrowserIcons.ICON_STEPOVER);

    stepIntoAction = new DebugJavaProcessTrackerStepIntoAction(this, 0,
                                                         DebugResources.getResourceString(383),
                                                         '\0',
                                                         DebugResources.getResourceString(384),
                                                         BrowserIcons.ICON_STEPINTO);

    stepOutAction = new DebugJavaProcessTrackerStepOutAction(this, 0,
                                                        DebugResources.getResourceString(391),
                                                        '\0',
                                                        DebugResources.getResourceString(392),
                                                        BrowserIcons.ICON_STEPOUT);

    addWatchAction = new DebugJavaProcessTrackerAddWatchAction(this, 0,
                                                         DebugResources.getResourceString(29),
                                                         '\0',
                                                         DebugResources.getResourceString(30),
                                                         BrowserIcons.ICON_ADDWATCH);

    showCurrentFrameAction = new DebugJavaProcessTrackerShowCurrentFrameAction(this, 0,
                                                                DebugResources.getResourceString(353),
                                                                '\0',
                                                                DebugResources.getResourceString(157),
                                                                BrowserIcons.ICON_SHOWFRAME);

    this.propertyMap = propertyMap;
    // The new tracker takes the current-tracker role right away, and pauseAfterLaunch is on only
    // when the stored value is exactly "1".
    initViewSlots();
    setAsCurrent();
    boolean setPause = "1".equals(DebugInfoManager.PAUSE_AFTER_LAUNCH.getValue(propertyMap));
    this.pauseAfterLaunch = setPause;
    return;
  }
}
