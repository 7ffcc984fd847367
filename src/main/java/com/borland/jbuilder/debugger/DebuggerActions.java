/*
 * Builds every debugger command once, when the class is first initialized, and publishes them
 * through public static fields for menus, toolbars and editor context menus. The browser actions
 * decide whether they are enabled in update by querying the static session state in
 * DebugInfoManager, and check the same condition again in actionPerformed before forwarding to
 * DebugJavaProcessTracker.getCurrent() or to the active project's DebugInfoManager and its
 * breakpoint tree model. The editor actions are collected into two shared action groups, which two
 * context providers registered with EditorManager hand to each editor; the debug group is offered
 * only while a session runs. Static helpers find the line breakpoints under the caret, pick an
 * expression from the editor's selection or caret token, and choose between stepping and starting
 * a debug session.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorContextActionProvider;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextView;
import com.borland.primetime.viewer.TextViewerComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * All the useful state here is static and is set up in the static initializer below, so each
 * action exists once for the whole application and is shared by every browser and editor.
 */
public class DebuggerActions {

    // *************************************************************************
    // ********************************  ACTIONS  ******************************
    // *************************************************************************
    public static AbstractAction ACTION_EditorShowBreakpointProperties;

    /**
     * Editor actions take their context from the event source or update argument, usually a
     * TextView, rather than from a Browser; they are built on JBuilderUpdateAction, whose own
     * update runs first in each override.
     */
    public static AbstractAction ACTION_EditorEnableBreakpoint;
    public static AbstractAction ACTION_EditorAddWatch;
    public static AbstractAction ACTION_EditorEvaluateModify;
    public static AbstractAction ACTION_EditorRunToCursor;
    public static AbstractAction ACTION_EditorToggleLineBreakpoint;
    /**
     * Submenu group whose only entry is the Add Line Breakpoint action, which is also made its
     * default action.
     */
    public static ActionGroup GROUP_AddBreakpoint;

    /**
     * Built with JBuilderBrowserAction and a first argument of 2, while the class, exception and
     * method breakpoint actions pass 1.
     */
    public static BrowserAction ACTION_AddCrossProcessBreakpoint;

    public static BrowserAction ACTION_AddMethodBreakpoint;
    public static BrowserAction ACTION_AddClassBreakpoint;
    public static BrowserAction ACTION_AddExceptionBreakpoint;
    public static BrowserAction ACTION_AddLineBreakpoint;
    /**
     * Browser actions receive the Browser directly; most of them enable themselves from
     * DebugInfoManager's static session checks.
     */
    public static BrowserAction ACTION_AddWatch;
    public static BrowserAction ACTION_EvaluateModify;
    public static BrowserAction ACTION_ShowExecutionPoint;
    public static BrowserAction ACTION_Reset;
    public static BrowserAction ACTION_Resume;
    public static BrowserAction ACTION_Pause;
    public static BrowserAction ACTION_RunToEndOfMethod;
    public static BrowserAction ACTION_RunToCursor;
    public static BrowserAction ACTION_StepOut;
    public static BrowserAction ACTION_StepInto;
    public static BrowserAction ACTION_StepOver;
    public static BrowserAction ACTION_ViewTracingDisabled;
    public static BrowserAction ACTION_ViewBreakpoints;

    /**
     * Both providers are created first in the static block and registered with EditorManager only
     * at its very end, after the groups they return have been filled.
     */
    private static EditorContextActionProvider debugContextProvider;
    private static EditorContextActionProvider breakpointContextProvider;
    /**
     * The breakpoint provider reports this value and the debug provider reports one less, so the
     * two providers always have distinct priorities.
     */
    private static final int contextPriority = 20;

    /**
     * Filled at the end of the static initializer with the three run, evaluate and watch editor
     * actions; handed out only while debugging.
     */
    private static final ActionGroup debugActionGroup = new ActionGroup();
    /**
     * Filled with the toggle, enable/disable and breakpoint properties editor actions; handed out
     * for every editor.
     */
    private static final ActionGroup breakpointActionGroup = new ActionGroup();
    private EditorPane editorPane = null;

    /**
     * Package-level accessor used by the breakpoint context provider, which returns this same
     * group instance on every call.
     */
    static ActionGroup getBreakpointActionGroup() { return breakpointActionGroup; }

    static ActionGroup getDebugActionGroup() { return debugActionGroup; }

    //*****************************************************************************************************************
    // Static Initializers
    //*****************************************************************************************************************
    static {
        // Ignores the editor argument and the session state, so the breakpoint entries appear in
        // every editor's context menu; their own update methods then decide which are enabled.
        breakpointContextProvider = new EditorContextActionProvider() {
            public int getPriority() { return contextPriority; }
            public Action getContextAction(EditorPane editor) {
                return getBreakpointActionGroup();
            }
        };

        // Returning null while no session is running means the run, evaluate and watch entries are
        // not offered at all rather than shown disabled.
        debugContextProvider = new EditorContextActionProvider() {
            public int getPriority() { return contextPriority - 1; }
            public Action getContextAction(EditorPane editor) {
                return (DebugInfoManager.isDebugging() ? getDebugActionGroup() : null);
            }
        };

        // View Breakpoints
        ACTION_ViewBreakpoints = new BrowserAction(
            DebugResources.getResourceString(417),
            DebugResources.getResourceString(419).charAt(0),
            DebugResources.getResourceString(418),
            BrowserIcons.ICON_VIEWBREAKPOINTS) {
            // The cast to JBProject is unchecked here; update only enables the action when the
            // active user project is a JBProject.
            public void actionPerformed(Browser browser) {
                Project project = browser.getProjectView().getActiveUserProject();
                if (project != null) {
                    ((JBProject)project).getDebugInfoManager().viewBreakpoints(browser);
                }
            }

            // The instanceof test alone already excludes null, so the action is enabled exactly
            // when the active user project is a JBProject.
            public void update(Browser browser) {
                Project project = browser.getProjectView().getActiveUserProject();
                setEnabled(project != null && project instanceof JBProject);
            }
        };

        // View Tracing Disabled
        ACTION_ViewTracingDisabled = new BrowserAction(
            DebugResources.getResourceString(420),
            DebugResources.getResourceString(422).charAt(0),
            DebugResources.getResourceString(421),
            BrowserIcons.ICON_NOTRACING) {
            public void actionPerformed(Browser browser) {
                Project project = browser.getProjectView().getActiveUserProject();
                if (project != null) {
                    ((JBProject)project).getDebugInfoManager().viewTracingDisabled(browser);
                }
            }

            public void update(Browser browser) {
                Project project = browser.getProjectView().getActiveUserProject();
                setEnabled(project != null && project instanceof JBProject);
            }
        };

        // Step Over
        ACTION_StepOver = new BrowserAction(
            DebugResources.getResourceString(395),
            DebugResources.getResourceString(399).charAt(0),
            DebugResources.getResourceString(398),
            BrowserIcons.ICON_STEPOVER) {
            // Passes true to select Step Over; when no session is running the shared step helper
            // starts one instead of stepping.
            public void actionPerformed(Browser browser) { performStep(browser, true); }

            // Shares its enable rule with Step Into: with no session, stepping is offered only if
            // a debug bootstrap class is available.
            public void update(Browser browser) {  setEnabled(isStepActionEnabled(browser)); }
        };

        // Step Into
        ACTION_StepInto = new BrowserAction(
            DebugResources.getResourceString(382),
            DebugResources.getResourceString(387).charAt(0),
            DebugResources.getResourceString(386),
            BrowserIcons.ICON_STEPINTO) {
            // Passes false to select Step Into; otherwise identical to Step Over.
            public void actionPerformed(Browser browser) { performStep(browser, false); }

            public void update(Browser browser) { setEnabled(isStepActionEnabled(browser)); }
        };

        // Step Out
        ACTION_StepOut = new BrowserAction(
            DebugResources.getResourceString(390),
            DebugResources.getResourceString(394).charAt(0),
            DebugResources.getResourceString(393),
            BrowserIcons.ICON_STEPOUT) {
            // Unlike Step Over and Step Into, Step Out never starts a session; it acts only when a
            // session exists and can step.
            public void actionPerformed(Browser browser) {
                if (DebugInfoManager.isDebuggingAndCanStep()) {
                    DebugJavaProcessTracker.getCurrent().stepOut();
                }
            }

            public void update(Browser browser) {
                setEnabled(DebugInfoManager.isDebuggingAndCanStep());
            }
        };

        // Run To Cursor
        ACTION_RunToCursor = new BrowserAction(
            DebugResources.getResourceString(342),
            DebugResources.getResourceString(344).charAt(0),
            DebugResources.getResourceString(343)
        ) {
            // Delegates to the current process tracker, which resolves the cursor location itself;
            // this action passes no editor or position.
            public void actionPerformed(Browser browser) {
                if (DebugInfoManager.isDebuggingAndSuspended()) {
                    DebugJavaProcessTracker.getCurrent().runToCursor();
                }
            }

            public void update(Browser browser) {
                setEnabled(DebugInfoManager.isDebuggingAndSuspended());
            }
        };

        // Run To End of Method
        ACTION_RunToEndOfMethod = new BrowserAction(
            DebugResources.getResourceString(345),
            DebugResources.getResourceString(347).charAt(0),
            DebugResources.getResourceString(346)
        ) {
            // Requires a suspended session, like Run To Cursor, because the target is relative to
            // where execution stopped.
            public void actionPerformed(Browser browser) {
                if (DebugInfoManager.isDebuggingAndSuspended()) {
                    DebugJavaProcessTracker.getCurrent().runToEndOfMethod();
                }
            }

            public void update(Browser browser) {
                setEnabled(DebugInfoManager.isDebuggingAndSuspended());
            }
        };

        // Pause
        ACTION_Pause = new BrowserAction(
            DebugResources.getResourceString(136),
            DebugResources.getResourceString(138).charAt(0),
            DebugResources.getResourceString(137),
            BrowserIcons.ICON_PROGRAMPAUSE) {
            // Pause uses its own can-pause check, distinct from the suspended and can-step checks
            // used elsewhere.
            public void actionPerformed(Browser browser) {
                if (DebugInfoManager.isDebuggingAndCanPause()) {
                    DebugJavaProcessTracker.getCurrent().pause();
                }
            }

            public void update(Browser browser) {
                setEnabled(DebugInfoManager.isDebuggingAndCanPause());
            }
        };

        // Resume
        ACTION_Resume = new BrowserAction(
            DebugResources.getResourceString(285),
            DebugResources.getResourceString(286).charAt(0),
            DebugResources.getResourceString(284),
            BrowserIcons.ICON_PROGRAMRESUME) {
            // The guard repeats the update condition so a stale enabled state cannot resume a
            // process that is not resumable.
            public void actionPerformed(Browser browser) {
                if (DebugInfoManager.isDebuggingAndCanResume()) {
                    DebugJavaProcessTracker.getCurrent().resume();
                }
            }

            public void update(Browser browser) {
                // The accelerator key is looked up on every update; it is attached to this action
                // only while a session exists and removed otherwise, so outside debugging this
                // action holds no key binding even though the key is still fetched.
                KeyStroke resumeAcceleratorKey = DebugInfoManager.getRunOrResumeAcceleratorKey();
                if (!DebugInfoManager.isDebugging()) {
                    putValue("Accelerator", null); //$NON-NLS-1$
                } else {
                    putValue("Accelerator", resumeAcceleratorKey); //$NON-NLS-1$
                }
                // Enabled state is set independently of the accelerator: during a session the key
                // is attached even when the process cannot currently resume.
                setEnabled(DebugInfoManager.isDebuggingAndCanResume());
            }
        };
        // Reset
        ACTION_Reset = new BrowserAction(
            DebugResources.getResourceString(282),
            DebugResources.getResourceString(283).charAt(0),
            DebugResources.getResourceString(281),
            BrowserIcons.ICON_PROGRAMSTOP) {
            // Reset needs only a running session, not a suspended one, so it can stop a process
            // that is still running.
            public void actionPerformed(Browser browser) {
                if (DebugInfoManager.isDebugging()) {
                    DebugJavaProcessTracker.getCurrent().reset();
                }
            }

            public void update(Browser browser) {
                setEnabled(DebugInfoManager.isDebugging());
            }
        };
        // Show Execution Point
        ACTION_ShowExecutionPoint = new BrowserAction(
            DebugResources.getResourceString(358),
            DebugResources.getResourceString(360).charAt(0),
            DebugResources.getResourceString(359),
            BrowserIcons.ICON_SHOWEXECPOINT) {
            public void actionPerformed(Browser browser) {
                if (DebugInfoManager.isDebuggingAndSuspended()) {
                    DebugJavaProcessTracker.getCurrent().showExecutionPoint();
                }
            }

            public void update(Browser browser) {
                setEnabled(DebugInfoManager.isDebuggingAndSuspended());
            }
        };

        // Evaluate / Modify
        ACTION_EvaluateModify = new BrowserAction(
            DebugResources.getResourceString(198),
            DebugResources.getResourceString(199).charAt(0),
            DebugResources.getResourceString(197)
        ) {
            // Opens evaluation with an empty expression, whereas the editor variant passes the
            // text taken from the selection or caret.
            public void actionPerformed(Browser browser) {
                // Display the Evaluate / Modify dialog
                if (DebugInfoManager.isDebuggingAndSuspended()) {
                    // The active user project is cast to JBProject without an instanceof test and
                    // checked only for null afterwards.
                    JBProject project = (JBProject) browser.getProjectView().getActiveUserProject();
                    if (project != null) {
                        project.getDebugInfoManager().evaluateExpression(browser, ""); //$NON-NLS-1$
                    }
                }
            }

            public void update(Browser browser) {
                setEnabled(DebugInfoManager.isDebuggingAndSuspended());
            }
        };

        // Add Watch
        ACTION_AddWatch = new BrowserAction(
            DebugResources.getResourceString(33),
            DebugResources.getResourceString(34).charAt(0),
            DebugResources.getResourceString(31),
            BrowserIcons.ICON_ADDWATCH) {
            // Opens the watch dialog with an empty expression and the current process tracker; the
            // editor variant supplies the caret expression instead.
            public void actionPerformed(Browser browser) {
                // Display the Add / Edit Watch dialog
                if (DebugInfoManager.isDebuggingAndSuspended()) {
                    AddWatchDialog.showAddWatchDialog(browser, "", //$NON-NLS-1$
                        DebugJavaProcessTracker.getCurrent());
                }
            }

            public void update(Browser browser) {
                setEnabled(DebugInfoManager.isDebuggingAndSuspended());
            }
        };

        // Add Line Breakpoint
        ACTION_AddLineBreakpoint = new BrowserAction(
            DebugResources.getResourceString(21),
            DebugResources.getResourceString(22).charAt(0),
            DebugResources.getResourceString(19),
            BrowserIcons.ICON_ADDBREAKPOINT) {
            public void actionPerformed(Browser browser) {
                JBProject project = (JBProject) browser.getProjectView().getActiveUserProject();
                if (project != null) {
                    // Only the browser is supplied as the parent; the text, line, URL and gutter
                    // arguments are empty, -1 or null, whereas the editor toggle action supplies a
                    // real gutter and caret line.
                    project.getDebugInfoManager().getBreakpointTreeModel().createLineBreakpoint((Component)browser, "", -1, (Url)null, (Gutter)null); //$NON-NLS-1$
                }
            }

            public void update(Browser browser) {
                // The cast has no effect on the test; the action is enabled whenever any active
                // user project exists.
                setEnabled((JBProject) browser.getProjectView().getActiveUserProject() != null);
            }
        };

        // Add Exception Breakpoint
        ACTION_AddExceptionBreakpoint = new JBuilderBrowserAction(1,
            DebugResources.getResourceString(17),
            DebugResources.getResourceString(18).charAt(0),
            DebugResources.getResourceString(15),
            BrowserIcons.ICON_ADDBREAKPOINT) {
            // Same project lookup as the other add-breakpoint actions; the two boolean arguments
            // are passed as true and false unchanged.
            public void actionPerformed(Browser browser) {
            JBProject project = (JBProject) browser.getProjectView().getActiveUserProject();
                if (project != null) {
                    DebugInfoManager manager = project.getDebugInfoManager();
                    manager.getBreakpointTreeModel().createExceptionBreakpoint(browser, "", true, false); //$NON-NLS-1$
                }
            }

            // The inherited update runs first; this override can only further disable the action,
            // so it is enabled only when both the base check and the presence of an active project
            // agree.
            public void update(Browser browser) {
                super.update(browser);
                if (this.isEnabled()) {
                    setEnabled(browser.getProjectView().getActiveUserProject() != null);
                }
            }
        };

        // Add Class Breakpoint
        ACTION_AddClassBreakpoint = new JBuilderBrowserAction(1,
            DebugResources.getResourceString(8),
            DebugResources.getResourceString(9).charAt(0),
            DebugResources.getResourceString(6),
            BrowserIcons.ICON_ADDBREAKPOINT) {
            // Creates a class breakpoint with an empty initial class text, leaving the tree model
            // to collect the details.
            public void actionPerformed(Browser browser) {
                JBProject project = (JBProject) browser.getProjectView().getActiveUserProject();
                if (project != null) {
                    DebugInfoManager manager = project.getDebugInfoManager();
                    manager.getBreakpointTreeModel().createClassBreakpoint(browser, ""); //$NON-NLS-1$
                }
            }

            public void update(Browser browser) {
                super.update(browser);
                if (this.isEnabled()) {
                    setEnabled(browser.getProjectView().getActiveUserProject() != null);
                }
            }
        };

        // Add Method Breakpoint
        ACTION_AddMethodBreakpoint = new JBuilderBrowserAction(1,
            DebugResources.getResourceString(25),
            DebugResources.getResourceString(26).charAt(0),
            DebugResources.getResourceString(23),
            BrowserIcons.ICON_ADDBREAKPOINT) {
            // Passes three empty strings as the initial method breakpoint fields.
            public void actionPerformed(Browser browser) {
                JBProject project = (JBProject) browser.getProjectView().getActiveUserProject();
                if (project != null) {
                    DebugInfoManager manager = project.getDebugInfoManager();
                    manager.getBreakpointTreeModel().createMethodBreakpoint(browser, "", "", ""); //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
                }
            }

            public void update(Browser browser) {
                super.update(browser);
                if (this.isEnabled()) {
                    setEnabled(browser.getProjectView().getActiveUserProject() != null);
                }
            }
        };

        // Add Cross Process Breakpoint
        ACTION_AddCrossProcessBreakpoint = new JBuilderBrowserAction(2,
            DebugResources.getResourceString(12),
            DebugResources.getResourceString(13).charAt(0),
            DebugResources.getResourceString(10),
            BrowserIcons.ICON_ADDBREAKPOINT) {
            // Same pattern as the method breakpoint action, with three empty initial strings, but
            // sent to the cross process creation method.
            public void actionPerformed(Browser browser) {
                JBProject project = (JBProject) browser.getProjectView().getActiveUserProject();
                if (project != null) {
                    DebugInfoManager manager = project.getDebugInfoManager();
                    manager.getBreakpointTreeModel().createCrossProcessBreakpoint(browser, "", "", ""); //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
                }
            }

            public void update(Browser browser) {
                super.update(browser);
                if (this.isEnabled()) {
                    setEnabled(browser.getProjectView().getActiveUserProject() != null);
                }
            }
        };

        // Add Breakpoint submenu
        GROUP_AddBreakpoint = new ActionGroup(
            DebugResources.getResourceString(3),
            DebugResources.getResourceString(4).charAt(0),
            DebugResources.getResourceString(1),
            BrowserIcons.ICON_ADDBREAKPOINT, true) {
            { // initialization block
                // Instance initializer of the anonymous group: its one entry is added before
                // setDefaultAction(0), so index 0 refers to this line breakpoint action.
                add(ACTION_AddLineBreakpoint);
                setDefaultAction(0);
            }

            // The source may not belong to a browser; a null browser is treated like a missing
            // project and disables the submenu.
            public void update(Object source) {
                Browser browser = Browser.findBrowser(source);
                Project project = (browser == null) ? null : browser.getProjectView().getActiveUserProject();
                setEnabled(project != null);
            }
        };

        ACTION_EditorToggleLineBreakpoint = new JBuilderUpdateAction(0,
            DebugResources.getResourceString(180),
            DebugResources.getResourceString(181).charAt(0),
            DebugResources.getResourceString(179),
            BrowserIcons.ICON_BREAKPOINT) {
            // Works both from an editor context menu, where the source is the TextView, and from
            // other sources, where the focused view of the browser's active text viewer is used.
            public void actionPerformed(ActionEvent e) {
                // get the TextView
                TextView view = null;
                // Only a TextView source is used directly; any other source goes through the
                // browser to find the view.
                Object sourceComponent = e.getSource();
                if (sourceComponent instanceof TextView) {
                    view = (TextView)sourceComponent;
                } else {
                    // otherwise use the focused view of the browser's active text viewer
                    Browser browser = Browser.findBrowser(sourceComponent);
                    Node sourceNode = browser.getActiveNode();
                    if (sourceNode != null) {
                        NodeViewer activeViewer = browser.getActiveViewer(sourceNode);
                        // Viewers that are not text viewers leave view null, so the action then
                        // does nothing.
                        if (activeViewer instanceof AbstractTextNodeViewer) {
                            AbstractTextNodeViewer textViewer = (AbstractTextNodeViewer) activeViewer;
                            TextViewerComponent atvc = (TextViewerComponent)textViewer.getViewerComponent();
                            view = atvc.getFocusedView();
                        }
                    }
                }
                if (view != null) {
                    EditorPane editor = view.getEditor();
                    // The caret offset is converted to a line below; an offset of zero or less
                    // skips the toggle.
                    int cursorPosition = editor.getCaretPosition();

                    if (cursorPosition > 0) {
                        // The project comes from the node shown in this editor when there is one,
                        // so the toggle applies to the file's own project rather than whichever
                        // project is active.
                        Node node = NodeViewMap.getNode(editor);
                        JBProject project;
                        if (node != null) {
                            project = (JBProject)node.getProject();
                        } else {
                            // no node for this editor, use the browser's active project
                            Browser browser = NodeViewMap.getBrowser(editor);
                            project = (JBProject)browser.getProjectView().getActiveUserProject();
                        }
                        if (project != null) {
                            // The caret offset is turned into an editor line number, and that line
                            // together with the view's gutter is what the tree model toggles.
                            int cursorLine = editor.getLineNumber(cursorPosition);
                            Gutter gutter = view.getGutter();
                            DebugInfoManager manager = project.getDebugInfoManager();
                            manager.getBreakpointTreeModel().toggleBreakpoint(gutter, cursorLine);
                        }
                    }
                }
            }

            // Enabled only when the base update leaves it enabled and the browser's active node is
            // a debuggable text file; a source without a browser disables it.
            public void update(Object source) {
                super.update(source);
                if (this.isEnabled()) {
                    boolean debuggable = false;
                    Browser browser = Browser.findBrowser(source);
                    if (browser != null) {
                        Node node = browser.getActiveNode();
                        if (node != null && DebugInfoManager.isDebuggableTextFileNode(node)) {
                            debuggable = true;
                        }
                    }
                    setEnabled(debuggable);
                }
            }
        };

        ACTION_EditorRunToCursor = new JBuilderUpdateAction(0,
            DebugResources.getResourceString(173),
            DebugResources.getResourceString(175).charAt(0),
            DebugResources.getResourceString(174)) {
            {
               // Instance initializer that fixes F4 as the accelerator for the action's lifetime,
               // unlike Resume, which attaches and removes its key on every update.
               putValue("Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)); //$NON-NLS-1$
            }

            public void actionPerformed(ActionEvent e) {
                if (DebugInfoManager.isDebuggingAndSuspended()) {
                    DebugJavaProcessTracker.getCurrent().runToCursor();
                }
            }

            /* ACTION_EditorRunToCursor
             * Only enabled while debugging and suspended.
             */
            public void update(Object source) {
                // The if/else amounts to setting enabled to the suspended check, but only when the
                // base update left the action enabled.
                super.update(source);
                if (this.isEnabled()) {
                    if (DebugInfoManager.isDebuggingAndSuspended()) {
                        setEnabled(true);
                    } else {
                        setEnabled(false);
                    }
                }
            }
        };

        // Evaluate / Modify from editor context menu
        ACTION_EditorEvaluateModify = new JBuilderUpdateAction(0,
            DebugResources.getResourceString(171),
            DebugResources.getResourceString(172).charAt(0),
            DebugResources.getResourceString(170)
        ) {
            public void actionPerformed(ActionEvent e) {
                // Display the Evaluate / Modify dialog for the expression in the editor
                if (DebugInfoManager.isDebuggingAndSuspended() && e.getSource() instanceof TextView) {
                    EditorPane editor = ((TextView)e.getSource()).getEditor();
                    // May be an empty string when there is no selection and the caret token is
                    // filtered out; the evaluate dialog still opens with it.
                    String expression = getEditorExpression(editor);
                    JBProject project = null;
                    // Project resolution matches the toggle action: the editor's node first,
                    // otherwise the active user project of the editor's browser.
                    Node node = NodeViewMap.getNode(editor);
                    if (node != null) {
                        project = (JBProject)node.getProject();
                    } else {
                        Browser browser = NodeViewMap.getBrowser(editor);
                        project = (JBProject) browser.getProjectView().getActiveUserProject();
                    }
                    if (project != null) {
                        DebugInfoManager manager = project.getDebugInfoManager();
                        manager.evaluateExpression(editor, expression);
                    }
                }
            }

            public void update(Object source) {
                super.update(source);
                if (this.isEnabled()) {
                    setEnabled(DebugInfoManager.isDebuggingAndSuspended());
                }
            }
        };

        // Add watch from editor context menu
        ACTION_EditorAddWatch = new JBuilderUpdateAction(0,
            DebugResources.getResourceString(166),
            DebugResources.getResourceString(167).charAt(0),
            DebugResources.getResourceString(165),
            BrowserIcons.ICON_ADDWATCH) {
            public void actionPerformed(ActionEvent e) {
                // Display the Add / Edit Watch dialog
                if (DebugInfoManager.isDebuggingAndSuspended() && e.getSource() instanceof TextView) {
                    EditorPane editor = ((TextView)e.getSource()).getEditor();
                    // The editor pane is used as the dialog's parent, and the expression comes
                    // from the selection or caret token.
                    AddWatchDialog.showAddWatchDialog(editor, getEditorExpression(editor),
                        DebugJavaProcessTracker.getCurrent());
                }
            }

            public void update(Object source) {
                super.update(source);
                if (this.isEnabled()) {
                    setEnabled(DebugInfoManager.isDebuggingAndSuspended());
                }
            }
        };

        // Enable / Disable from editor context menu
        ACTION_EditorEnableBreakpoint = new JBuilderUpdateAction(0,
            DebugResources.getResourceString(60),
            DebugResources.getResourceString(169).charAt(0),
            DebugResources.getResourceString(168)
        ) {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() instanceof TextView) {
                    // Null means no line breakpoints were found on the caret line, so the action
                    // does nothing.
                    LineBreakpointTreeNode[] lines = getLineBreakpoints((TextView)e.getSource());
                    if (lines != null) {
                        // toggle the enable/disable of the group
                        int anyEnabled = 0;
                        // see if anything is enabled
                        for (int i=0; i<lines.length && anyEnabled == 0; i++) {
                            if (lines[i].isBreakpointEnabled()) {
                                anyEnabled = 1;
                            }
                        }
                        // Acts on the whole group: if any breakpoint is enabled, all are disabled;
                        // only when none is enabled are all enabled. For example, with three
                        // breakpoints of which one is enabled, all three become disabled, and the
                        // next invocation enables all three.
                        for (int i=0; i<lines.length; i++) {
                            // Each breakpoint is changed for all processes, not just the current
                            // one.
                            lines[i].enableBreakpointAllProcesses(anyEnabled == 0);
                        }
                    }
                }
            }

            public void update(Object source) {
                super.update(source);
                if (this.isEnabled()) {
                    LineBreakpointTreeNode[] lines = null;
                    if (source instanceof TextView) {
                        int anyEnabled = 0;
                        // The same scan as actionPerformed, so the checkmark reflects what an
                        // invocation would do: checked means the next click disables.
                        lines = getLineBreakpoints((TextView)source);
                        if (lines != null) {
                            // see if anything is enabled
                            for (int i=0; i<lines.length && anyEnabled == 0; i++) {
                                if (lines[i].isBreakpointEnabled()) {
                                    anyEnabled = 1;
                                }
                            }
                        }
                        // The checked icon is shown when at least one breakpoint on the line is
                        // enabled; a TextView with no breakpoints clears the icon.
                        putValue(Action.SMALL_ICON, anyEnabled != 0 ? BrowserIcons.ICON_CHECKED : null);
                    }
                    // Sources that are not a TextView leave the icon unchanged and disable the
                    // action, since lines stays null.
                    this.setEnabled(lines != null);
                }
            }
        };

        // Show Breakpoint Properties from editor context menu
        ACTION_EditorShowBreakpointProperties = new JBuilderUpdateAction(0,
            DebugResources.getResourceString(177),
            DebugResources.getResourceString(178).charAt(0),
            DebugResources.getResourceString(176)
        ) {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() instanceof TextView) {
                    LineBreakpointTreeNode[] lines = getLineBreakpoints((TextView)e.getSource());
                    if (lines != null) {
                        // show dialog for first one
                        EditorPane editor = ((TextView)e.getSource()).getEditor();
                        // Only the first breakpoint on the line is shown, and in read-only form,
                        // even when several share the line.
                        lines[0].showBreakpointPropertiesReadOnly(editor,
                            DebugResources.getResourceString(77));
                    }
                }
            }

            // Enabled only for a TextView whose caret line has at least one line breakpoint.
            public void update(Object target) {
                super.update(target);
                if (this.isEnabled()) {
                    LineBreakpointTreeNode[] nodes = null;
                    if (target instanceof TextView) {
                        nodes = getLineBreakpoints((TextView)target);
                    }
                    this.setEnabled(nodes != null);
                }
            }
        };

        // Adding order sets the menu order: toggle, then enable/disable, then properties.
        breakpointActionGroup.add(ACTION_EditorToggleLineBreakpoint);
        breakpointActionGroup.add(ACTION_EditorEnableBreakpoint);
        breakpointActionGroup.add(ACTION_EditorShowBreakpointProperties);

        debugActionGroup.add(ACTION_EditorRunToCursor);
        debugActionGroup.add(ACTION_EditorEvaluateModify);
        debugActionGroup.add(ACTION_EditorAddWatch);

        // Registration comes last so the providers never return a group that is still empty.
        EditorManager.registerContextActionProvider(breakpointContextProvider);
        EditorManager.registerContextActionProvider(debugContextProvider);
    }

    /**
     * Package-level entry point used by both step actions; it delegates to the private rule below.
     */
    static boolean isStepActionEnabled(Browser browser) {
        return isStepEnabled(browser);
    }

    /**
     * True selects Step Over, false selects Step Into.
     */
    static void performStep(Browser browser, boolean stepOver) {
        stepOverOrInto(browser, stepOver);  //stepOver = false? step-into
    }

    /**
     * Package-level wrapper used by the enable/disable and properties actions; returns null when
     * nothing is found.
     */
    static LineBreakpointTreeNode[] getLineBreakpoints(TextView view) {
        return findLineBreakpointsAt(view);
    }

    /**
     * Find the line breakpoints at the caret line of the view's editor.
     * The array is null if no breakpoints are found.
     *
     * @param view
     * @return LineBreakpointTreeNode[]
     */
    private static LineBreakpointTreeNode[] findLineBreakpointsAt(TextView view) {
        // Remains null unless every check passes and the tree model returns a result, so callers
        // can use null as "no breakpoints".
        LineBreakpointTreeNode[] lines = null;

        if (view != null) {
            EditorPane editor = view.getEditor();
            int cursorPosition = editor.getCaretPosition();
            // A caret offset of zero or less returns null without consulting the tree model.
            if (cursorPosition > 0) {
                Node node = NodeViewMap.getNode(editor);
                // Editors with no node, or whose node is not a debuggable text file, yield null;
                // the later cast to TextFileNode relies on this check.
                if (node != null && DebugInfoManager.isDebuggableTextFileNode(node)) {
                    JBProject project = (JBProject)node.getProject();
                    DebugInfoManager manager = project.getDebugInfoManager();
                    TextFileNode file = (TextFileNode)node;
                    // Breakpoints are matched by the file's URL and the line number derived from
                    // the caret offset.
                    lines = manager.getBreakpointTreeModel().findLineBreakpoints(file.getUrl(), editor.getLineNumber(cursorPosition));
                }
            }
        }
        return lines;
    }

    /**
     * Obtain the selection of the editor if one exists. If there's not an existing selection, then
     * attempt to rip the text at the caret position using token delimiters.
     *
     * @return String: the selection that was found if any. May be an empty string if not found.
     */
    public static String getEditorExpression(EditorPane editor) {
        // Starts as an empty string so a null editor, an empty selection or a failed text read all
        // fall through with "".
        String expr = ""; //$NON-NLS-1$
        if (editor != null) {
            int selectionStart = editor.getSelectionStart();
            int selectionEnd = editor.getSelectionEnd();
            // A selection is used only when it is non-empty, that is, when its start is strictly
            // before its end.
            if (selectionStart < selectionEnd) {
                try {
                    // Selected text is returned as-is; the comment, keyword, number and string
                    // filtering below applies only to the caret-token fallback.
                    expr = editor.getDocument().getText(selectionStart, selectionEnd - selectionStart);
                } catch (BadLocationException ex) {
                    // shouldn't occur
                }
            }
            // Reached when there is no selection, or when reading the selection failed and left
            // expr as "".
            if (expr == null || expr.equals("")) { //$NON-NLS-1$
                // no explicit selection, check also for text at cursor
                int position = editor.getCaretPosition();
                if (position >= 0) {
                    // The two delimiter sets are identical except that the second also contains
                    // the period character.
                    expr = TextUtilities.ripTextAt(editor, position, " ,;:?+-/*(){}[]<>=%&|!^@#\n\t~", //$NON-NLS-1$
                                                            " ,;:?+-/*(){}[]<>=%&|.!^@#\n\t~"); //$NON-NLS-1$
                    // filter out obvious cases to be ignored
                    if (expr != null && !expr.equals("")) { //$NON-NLS-1$
                        // get token type if any
                        Element root = editor.getDocument().getDefaultRootElement();
                        int index = root.getElementIndex(position);
                        Element line = root.getElement(index);
                        // within comment, not an expression
                        String name = ((EditorDocument.StyledLeafElement) line).getStyle(position).getName();
                        // Tokens inside comments, reserved words, number literals and string
                        // literals become "". For example, a caret on "return" yields "", while a
                        // caret on "this" keeps "this" because it is the one reserved word
                        // allowed.
                        if (name.equals("comment")) { //$NON-NLS-1$
                            expr = ""; //$NON-NLS-1$
                        // allow "this" as an expression
                        } else if (name.equals("reserved_word") && !expr.equals("this")) { //$NON-NLS-1$ //$NON-NLS-2$
                            expr = ""; //$NON-NLS-1$
                        } else if (name.equals("number")) { //$NON-NLS-1$
                            expr = ""; //$NON-NLS-1$
                        } else if (name.equals("string")) { //$NON-NLS-1$
                            expr = ""; //$NON-NLS-1$
                        }
                    }
                }
            }
        }
        return expr;
    }

    /**
     * Step Over or Step Into, or start a debug session when not debugging.
     */
    private static void stepOverOrInto(Browser browser, boolean stepOverFlag) {
        // Three outcomes: step when a session can step; start a debug run when there is no
        // session; do nothing when a session exists but cannot step right now.
        if (DebugInfoManager.isDebuggingAndCanStep()) {
            if (stepOverFlag) {
                // The flag chooses the step kind: true steps over, false steps into.
                DebugJavaProcessTracker.getCurrent().stepOver();
            } else {
                DebugJavaProcessTracker.getCurrent().stepInto();
            }
        } else if (!DebugInfoManager.isDebugging()) {
            // not currently debugging, but want to start a debug session
            RuntimeActionPool.compileAndRun(browser,
                RuntimeActionPool.getDefaultRuntimeIndex(browser),
                true,
                true);
        }
    }

    /**
     * Determine if the Step Over or Step Into action is currently active.
     *
     * While debugging, stepping must be possible. When not yet debugging,
     * a debug bootstrap class is needed so the action can start the debug process.
     *
     * @param browser
     * @return boolean
     */
    private static boolean isStepEnabled(Browser browser) {
        // A missing browser or active project disables stepping in every case, including starting
        // a new session.
        if (browser == null || browser.getProjectView().getActiveUserProject() == null) {
            return false;
        }
        // is not debugging now, but has a possible runtime configuration
        if (!DebugInfoManager.isDebugging()) {
            // With no session, the action is offered only when a debug bootstrap class is set,
            // since that is what allows the step to start a session.
            return (RuntimeActionPool.debugBootstrapClass != null);
        } else {
            // is debugging, should only allow Step if stepping is possible
            return DebugInfoManager.isDebuggingAndCanStep();
        }
    }
}
