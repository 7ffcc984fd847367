/*
 * Builds the main menu bar as a tree of actions. Static ActionGroup fields define the top-level
 * menus, each with a localized title and a mnemonic, plus unnamed subgroups that keep related
 * actions together. initOpenTool nests each subgroup under its menu and fills it with actions
 * owned by the browser, file, debugger, runtime, help and wizard classes. It then registers the
 * top-level groups with Browser.addMenuGroup in a fixed sequence. Several groups override
 * getActionCount, getActions or update to change what they show at run time, and team entries are
 * added only when JBuilderInfo.isTeamEnabled() is true.
 */
package com.borland.jbuilder;

import com.borland.jbuilder.debugger.DebuggerActions;
import com.borland.jbuilder.ide.CommandLineToolManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.paths.PathSetListPanel;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.jbuilder.wizard.jbx.BeanInsight;
import com.borland.jbuilder.wizard.jbx.JbxWizards;
import com.borland.jbuilder.wizard.migration.MigrationTool;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.HelpManagerActions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserNavigate;
import com.borland.primetime.ide.BrowserWindow;
import com.borland.primetime.ide.GalleryDialog;
import com.borland.primetime.ide.MDIContentManager;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.properties.PropertyDialog;
import com.borland.primetime.teamdev.frontend.DiffDialog;
import com.borland.primetime.util.Platform;
import com.borland.primetime.viewer.TextView;
import com.borland.primetime.wizard.WizardManager;

import javax.swing.Action;

public class JBuilderMenu {

  /**
   * Relies on every static group field being set already, which class initialization guarantees
   * before this static method can run. Each section attaches a subgroup to its top-level menu and
   * then adds that subgroup's actions in the order written.
   */
  public static void initOpenTool(byte _majorVersion, byte _minorVersion) {
    // The application menu is configured only on the Mac platform, and before any other menu is
    // built.
    if (Platform.MAC) {
      Platform.Mac.configureApplicationMenu();
    }

    GROUP_File.add(GROUP_FileNew);
    GROUP_FileNew.add(GalleryDialog.ACTION_Gallery);
    GROUP_FileNew.add(ProjectWizard.ACTION_NewJBProject);
    GROUP_FileNew.add(JbxWizards.ACTION_NewClass);

    // The reopen list is nested as BrowserFile's own group rather than added as a single action.
    GROUP_File.add(GROUP_FileOpen);
    GROUP_FileOpen.add(BrowserFile.ACTION_ProjectFileOpen);
    GROUP_FileOpen.add(BrowserFile.ACTION_FileOpen);
    GROUP_FileOpen.add(BrowserFile.GROUP_Reopen);
    // The file-difference action is added only when team support is enabled, the same check that
    // later decides whether the Team menu is registered.
    if (JBuilderInfo.isTeamEnabled()) {
      GROUP_FileOpen.add(DiffDialog.ACTION_FileDiffs);
    }

    GROUP_File.add(GROUP_FileClose);
    GROUP_FileClose.add(BrowserFile.ACTION_CloseProjects);
    GROUP_FileClose.add(BrowserFile.ACTION_NodeClose);
    GROUP_FileClose.add(BrowserFile.ACTION_NodeCloseAllNotActive);
    GROUP_FileClose.add(BrowserFile.ACTION_NodeCloseAll);
    GROUP_FileClose.add(BrowserFile.ACTION_NodeRevert);

    GROUP_File.add(GROUP_FileSave);
    GROUP_FileSave.add(BrowserFile.ACTION_ProjectSave);
    GROUP_FileSave.add(BrowserFile.ACTION_ProjectSaveAs);
    GROUP_FileSave.add(BrowserFile.ACTION_NodeSave);
    GROUP_FileSave.add(BrowserFile.ACTION_NodeSaveAs);
    GROUP_FileSave.add(BrowserFile.ACTION_NodeSaveAll);
    GROUP_FileSave.add(BrowserFile.ACTION_NodeRename);

    GROUP_File.add(GROUP_FilePrint);
    GROUP_FilePrint.add(BrowserFile.ACTION_PageLayout);
    GROUP_FilePrint.add(BrowserFile.DELEGATE_Print);

    // The exit action is added on every platform; the group's getActionCount override hides it
    // under the Mac look and feel.
    GROUP_File.add(GROUP_FileExit);
    GROUP_FileExit.add(BrowserWindow.ACTION_BrowserExit);

    GROUP_Edit.add(GROUP_EditUndoStack);
    GROUP_EditUndoStack.add(Browser.DELEGATE_Undo);
    GROUP_EditUndoStack.add(Browser.DELEGATE_Redo);

    GROUP_Edit.add(GROUP_EditClipboard);
    GROUP_EditClipboard.add(Browser.DELEGATE_Cut);
    GROUP_EditClipboard.add(Browser.DELEGATE_Copy);
    GROUP_EditClipboard.add(Browser.DELEGATE_Paste);
    GROUP_EditClipboard.add(Browser.DELEGATE_Delete);

    GROUP_Edit.add(GROUP_EditSelect);
    GROUP_EditSelect.add(Browser.DELEGATE_SelectAll);

    GROUP_Search.add(GROUP_SearchFind);
    GROUP_SearchFind.add(Browser.DELEGATE_SearchFind);
    GROUP_SearchFind.add(JBuilderActions.ACTION_SearchSourcePath);
    GROUP_SearchFind.add(Browser.DELEGATE_SearchReplace);
    GROUP_SearchFind.add(Browser.DELEGATE_SearchAgain);
    GROUP_SearchFind.add(JBuilderActions.ACTION_IncrementalSearch);

    GROUP_Search.add(GROUP_SearchGoto);
    GROUP_SearchGoto.add(JBuilderActions.ACTION_SearchGoToLine);
    GROUP_SearchGoto.add(JBuilderActions.ACTION_SearchBrowseClasses);

    GROUP_Search.add(GROUP_SearchHistory);
    GROUP_SearchHistory.add(BrowserNavigate.GROUP_NavigateTo);
    GROUP_SearchHistory.add(BrowserNavigate.ACTION_NavigateBack);
    GROUP_SearchHistory.add(BrowserNavigate.ACTION_NavigateForward);

    // The panes subgroup mixes Browser's toolbar group with five pane-visibility state actions.
    GROUP_View.add(GROUP_ViewPanes);
    GROUP_ViewPanes.add(Browser.GROUP_ToolBars);
    GROUP_ViewPanes.add(Browser.STATE_ProjectPaneVisible);
    GROUP_ViewPanes.add(Browser.STATE_ContentPaneVisible);
    GROUP_ViewPanes.add(Browser.STATE_StructurePaneVisible);
    GROUP_ViewPanes.add(Browser.STATE_MessagePaneVisible);
    GROUP_ViewPanes.add(Browser.STATE_StatusPaneVisible);

    GROUP_View.add(GROUP_ToggleCurtain);
    GROUP_ToggleCurtain.add(Browser.ACTION_ToggleCurtain);

    // GROUP_ProjectBuild is nested here, but this method adds no actions to it.
    GROUP_Project.add(GROUP_ProjectBuild);

    GROUP_Project.add(GROUP_ProjectManage);
    GROUP_ProjectManage.add(ProjectView.ACTION_FileAdd);
    GROUP_ProjectManage.add(ProjectView.ACTION_NewFolder);
    GROUP_ProjectManage.add(ProjectView.ACTION_ProjectNodeRemove);
    GROUP_ProjectManage.add(ProjectView.ACTION_ProjectRefresh);
    GROUP_ProjectManage.add(ProjectView.ACTION_ProjectNodeRename);

    GROUP_Project.add(GROUP_ProjectProps);
    GROUP_ProjectProps.add(Browser.ACTION_EditProjectProperties);
    GROUP_ProjectProps.add(Browser.ACTION_EditDefaultProjectProperties);

    // Project-level run and debug actions from RuntimeActionPool sit alongside node-level ones
    // from ApplicationRunner in a single subgroup.
    GROUP_Run.add(GROUP_RunLaunch);
    GROUP_RunLaunch.add(RuntimeActionPool.ACTION_RunProject);
    GROUP_RunLaunch.add(RuntimeActionPool.ACTION_ProjectDebug);
    GROUP_RunLaunch.add(ApplicationRunner.ACTION_RunJavaNode);
    GROUP_RunLaunch.add(ApplicationRunner.ACTION_DebugJavaNode);
    GROUP_RunLaunch.add(RuntimeActionPool.ACTION_ProjectRunParams);

    GROUP_Run.add(GROUP_RunDebugStep);
    GROUP_RunDebugStep.add(DebuggerActions.ACTION_StepOver);
    GROUP_RunDebugStep.add(DebuggerActions.ACTION_StepInto);
    GROUP_RunDebugStep.add(DebuggerActions.ACTION_StepOut);
    GROUP_RunDebugStep.add(DebuggerActions.ACTION_RunToCursor);
    GROUP_RunDebugStep.add(DebuggerActions.ACTION_RunToEndOfMethod);
    GROUP_RunDebugStep.add(DebuggerActions.ACTION_Pause);
    GROUP_RunDebugStep.add(DebuggerActions.ACTION_Resume);
    GROUP_RunDebugStep.add(DebuggerActions.ACTION_Reset);

    GROUP_Run.add(GROUP_RunDebugOptions);
    GROUP_RunDebugOptions.add(DebuggerActions.ACTION_ShowExecutionPoint);
    GROUP_RunDebugOptions.add(DebuggerActions.ACTION_EvaluateModify);
    GROUP_RunDebugOptions.add(DebuggerActions.ACTION_AddWatch);
    // DebuggerActions.GROUP_AddBreakpoint is nested first and then receives its four
    // add-breakpoint actions, so this method also fills a group owned by another class.
    GROUP_RunDebugOptions.add(DebuggerActions.GROUP_AddBreakpoint);
    DebuggerActions.GROUP_AddBreakpoint.add(DebuggerActions.ACTION_AddExceptionBreakpoint);
    DebuggerActions.GROUP_AddBreakpoint.add(DebuggerActions.ACTION_AddClassBreakpoint);
    DebuggerActions.GROUP_AddBreakpoint.add(DebuggerActions.ACTION_AddMethodBreakpoint);
    DebuggerActions.GROUP_AddBreakpoint.add(DebuggerActions.ACTION_AddCrossProcessBreakpoint);

    // GROUP_ViewDebug is declared among the View groups, but it is nested here under the Run
    // menu's debug options.
    GROUP_RunDebugOptions.add(GROUP_ViewDebug);
    GROUP_ViewDebug.add(DebuggerActions.ACTION_ViewBreakpoints);
    GROUP_ViewDebug.add(DebuggerActions.ACTION_ViewTracingDisabled);

    GROUP_Tools.add(GROUP_ToolsOptions);
    GROUP_ToolsOptions.add(PropertyDialog.ACTION_EditProperties);
    GROUP_ToolsOptions.add(TextView.ACTION_EditProperties);
    GROUP_ToolsOptions.add(PathSetListPanel.ACTION_ConfigureLibrary);
    GROUP_ToolsOptions.add(PathSetListPanel.ACTION_ConfigureJDKs);

    // GROUP_ToolsConfigure and GROUP_ToolsStandard are nested without any actions from this
    // method.
    GROUP_Tools.add(GROUP_ToolsConfigure);
    GROUP_Tools.add(GROUP_ToolsStandard);
    GROUP_Tools.add(GROUP_ToolsCustom);
    // GROUP_ToolsCustom is the same object as CommandLineToolManager.GROUP_ToolsList, so this add
    // also changes that class's group.
    GROUP_ToolsCustom.add(CommandLineToolManager.ACTION_ToolOptions);

    // The Window menu holds the browser submenu, the MDI-only commands in GROUP_Window1, and
    // BrowserWindow's lists of open projects and open windows.
    GROUP_Window.add(GROUP_Browser);
    GROUP_Browser.add(BrowserWindow.ACTION_BrowserNew);
    GROUP_Browser.add(GROUP_Browser1);
    GROUP_Browser1.add(BrowserWindow.ACTION_BrowserMinimizeAll);
    GROUP_Browser1.add(BrowserWindow.ACTION_BrowserRestoreAll);
    GROUP_Browser1.add(BrowserWindow.ACTION_BrowserCascadeAll);
    GROUP_Browser1.add(BrowserWindow.ACTION_BrowserTileAll);
    GROUP_Browser.add(BrowserWindow.GROUP_OpenBrowsers);

    GROUP_Window.add(GROUP_Window1);
    GROUP_Window1.add(MDIContentManager.ACTION_WindowRestore);
    GROUP_Window1.add(MDIContentManager.ACTION_WindowMinimize);
    GROUP_Window1.add(MDIContentManager.ACTION_WindowMinimizeAll);
    GROUP_Window1.add(MDIContentManager.ACTION_WindowCascadeAll);
    GROUP_Window1.add(MDIContentManager.ACTION_WindowTileAll);

    GROUP_Window.add(BrowserWindow.GROUP_OpenProjects);
    GROUP_Window.add(BrowserWindow.GROUP_OpenWindows);

    // Help is split into six subgroups, Help1 to Help6, attached in numeric order.
    GROUP_Help.add(GROUP_Help1);
    GROUP_Help1.add(HelpManagerActions.ACTION_HelpTopics);
    GROUP_Help.add(GROUP_Help2);
    GROUP_Help2.add(JBuilderHelpAction.ACTION_HelpJBuilderEnvironment);
    GROUP_Help2.add(JBuilderHelpAction.ACTION_HelpJBuilderKeyboardMappings);
    GROUP_Help2.add(JBuilderHelpAction.ACTION_HelpJBuilderQuickTips);
    GROUP_Help2.add(JBuilderHelpAction.ACTION_HelpJBuilderTutorials);
    GROUP_Help.add(GROUP_Help3);
    GROUP_Help3.add(JBuilderHelpAction.ACTION_HelpJavaReference);
    GROUP_Help3.add(JBuilderHelpAction.ACTION_HelpSwingReference);
    GROUP_Help.add(GROUP_Help4);
    GROUP_Help4.add(JBuilderHelpAction.ACTION_HelpDataExpressReference);
    GROUP_Help4.add(JBuilderHelpAction.ACTION_HelpdbSwingReference);
    GROUP_Help4.add(JBuilderHelpAction.ACTION_HelpBeansExpress);
    GROUP_Help.add(GROUP_Help5);
    GROUP_Help5.add(JBuilderHelpAction.ACTION_HelpJBuilderHomePage);
    GROUP_Help5.add(JBuilderHelpAction.ACTION_HelpOpenToolsLinks);
    GROUP_Help5.add(JBuilderHelpAction.ACTION_HelpWelcomeProject);
    GROUP_Help.add(GROUP_Help6);
    GROUP_Help6.add(JBuilderHelpAction.ACTION_HelpJBuilderTipOfDay);
    GROUP_Help6.add(JBuilderHelpAction.ACTION_HelpJBuilderReleaseNotes);
    GROUP_Help6.add(JBuilder.ACTION_AboutJBuilder);

    // The top-level menus are registered only after every subgroup has been filled, in the
    // sequence written here. WizardManager's group goes between Run (or Team) and Tools.
    Browser.addMenuGroup(GROUP_File);
    Browser.addMenuGroup(GROUP_Edit);
    Browser.addMenuGroup(GROUP_Search);
    Browser.addMenuGroup(GROUP_View);
    Browser.addMenuGroup(GROUP_Project);
    Browser.addMenuGroup(GROUP_Run);
    // GROUP_Team is always constructed, but it is registered only when team support is enabled;
    // this method adds no actions to it.
    if (JBuilderInfo.isTeamEnabled())
      Browser.addMenuGroup(GROUP_Team);
    Browser.addMenuGroup(WizardManager.GROUP_Wizards);
    Browser.addMenuGroup(GROUP_Tools);
    Browser.addMenuGroup(GROUP_Window);
    Browser.addMenuGroup(GROUP_Help);

  }

  /**
   * Each top-level menu takes a localized title and uses the first character of a second localized
   * string as its mnemonic. charAt(0) throws on an empty string, and it would do so while this
   * class initializes.
   */
  public static final ActionGroup GROUP_File = new ActionGroup(Messages.getString(39), Messages.getString(40).charAt(0), true);
  public static final ActionGroup GROUP_FileNew = new ActionGroup();
  public static final ActionGroup GROUP_FileOpen = new ActionGroup();
  public static final ActionGroup GROUP_FileClose = new ActionGroup();
  public static final ActionGroup GROUP_FileSave = new ActionGroup();
  public static final ActionGroup GROUP_FilePrint = new ActionGroup();
  // Empty under the Mac look and feel
  public static final ActionGroup GROUP_FileExit = new ActionGroup() {
    // Returns zero only when both conditions hold: running on the Mac platform and using the Mac
    // look and feel. On a Mac with another look and feel, the inherited count is returned.
    public int getActionCount() {
      if (Platform.MAC && Platform.isMacLAF()) {
        return 0;
      }
      else {
        return super.getActionCount();
      }
    }
  };

  public static final ActionGroup GROUP_Edit = new ActionGroup(Messages.getString(30), Messages.getString(31).charAt(0), true);
  public static final ActionGroup GROUP_EditUndoStack = new ActionGroup();
  public static final ActionGroup GROUP_EditClipboard = new ActionGroup();
  public static final ActionGroup GROUP_EditSelect = new ActionGroup();

  public static final ActionGroup GROUP_Search = new ActionGroup(Messages.getString(135), Messages.getString(136).charAt(0), true);
  public static final ActionGroup GROUP_SearchFind = new ActionGroup();
  public static final ActionGroup GROUP_SearchGoto = new ActionGroup();
  public static final ActionGroup GROUP_SearchHistory = new ActionGroup();

  public static final ActionGroup GROUP_View = new ActionGroup(Messages.getString(156), Messages.getString(157).charAt(0), true);
  public static final ActionGroup GROUP_ViewPanes = new ActionGroup();
  public static final ActionGroup GROUP_ToggleCurtain = new ActionGroup();
  public static final ActionGroup GROUP_ViewDebug = new ActionGroup();

  public static final ActionGroup GROUP_Project = new ActionGroup(Messages.getString(124), Messages.getString(125).charAt(0), true);
  public static final ActionGroup GROUP_ProjectBuild = new ActionGroup();
  public static final ActionGroup GROUP_ProjectManage = new ActionGroup();
  public static final ActionGroup GROUP_ProjectProps = new ActionGroup();

  public static final ActionGroup GROUP_Run = new ActionGroup(Messages.getString(129), Messages.getString(130).charAt(0), true);
  public static final ActionGroup GROUP_RunLaunch = new ActionGroup();
  public static final ActionGroup GROUP_RunDebugStep = new ActionGroup();
  public static final ActionGroup GROUP_RunDebugOptions = new ActionGroup();

  public static final ActionGroup GROUP_Window = new ActionGroup(Messages.getString(159), Messages.getString(160).charAt(0), true);
  // Shows its actions only while the browser uses an MDI content manager
  public static final ActionGroup GROUP_Window1 = new ActionGroup() {
    // Starts false, so the group reports no actions until update has run at least once.
    boolean mdiActive = false;

    // getActions and getActionCount both test mdiActive, so the list and the count agree. When MDI
    // is inactive, the shared UpdateAction.EMPTY_ARRAY is returned rather than a new array.
    public Action[] getActions() {
      return mdiActive ? super.getActions() : UpdateAction.EMPTY_ARRAY;
    }

    public int getActionCount() {
      return mdiActive ? super.getActionCount() : 0;
    }

    // Recomputes mdiActive from the browser that Browser.findBrowser returns for the given value.
    // It is true only when that browser's content manager is an MDIContentManager. The flag is one
    // field on a shared static group, so the latest update sets what every later getActions call
    // sees.
    public void update(Object propertyValue) {
      Browser browser = Browser.findBrowser(propertyValue);

      mdiActive = (browser.getContentManager() instanceof MDIContentManager);
    }
  };
  /**
   * Unlike the top-level menus, this submenu is built with a third localized string and
   * BrowserIcons.ICON_CASCADE, and it passes false as its last argument.
   */
  public static final ActionGroup GROUP_Browser = new ActionGroup(Messages.getString(11), Messages.getString(13).charAt(0), Messages.getString(12), BrowserIcons.ICON_CASCADE, false);
  public static final ActionGroup GROUP_Browser1 = new ActionGroup();

  public static final ActionGroup GROUP_Tools = new ActionGroup(Messages.getString(145), Messages.getString(146).charAt(0), true) {
    // The inherited update runs first. BeanInsight.initOpenTool and MigrationTool.initOpenTool are
    // then called with the fixed byte arguments 4 and 3 on every update, not just the first one.
    public void update(Object selectedNode) {
      super.update(selectedNode);
      BeanInsight.initOpenTool((byte) 4, (byte) 3);
      MigrationTool.initOpenTool((byte) 4, (byte) 3);
    }
  };
  public static final ActionGroup GROUP_ToolsOptions = new ActionGroup();
  public static final ActionGroup GROUP_ToolsConfigure = new ActionGroup();
  public static final ActionGroup GROUP_ToolsStandard = new ActionGroup();
  /**
   * These fields are aliases, not new groups: GROUP_ToolsCustom and GROUP_ToolsList both refer to
   * CommandLineToolManager.GROUP_ToolsList. If that field were null when this class initializes,
   * the add in initOpenTool would throw NullPointerException.
   */
  public static final ActionGroup GROUP_ToolsCustom = CommandLineToolManager.GROUP_ToolsList;
  public static final ActionGroup GROUP_ToolsList = GROUP_ToolsCustom;

  public static final ActionGroup GROUP_Team = new ActionGroup(Messages.getString(143), Messages.getString(84).charAt(0), true);

  public static final ActionGroup GROUP_Help = new ActionGroup(Messages.getString(73), Messages.getString(74).charAt(0), true);
  public static final ActionGroup GROUP_Help1 = new ActionGroup();
  public static final ActionGroup GROUP_Help2 = new ActionGroup();
  public static final ActionGroup GROUP_Help3 = new ActionGroup();
  public static final ActionGroup GROUP_Help4 = new ActionGroup();
  public static final ActionGroup GROUP_Help5 = new ActionGroup();
  public static final ActionGroup GROUP_Help6 = new ActionGroup();
}
