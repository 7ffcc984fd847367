/*
 * Names the IDE's bindable actions and builds five keystroke-to-action tables, which it then
 * registers as selectable keymaps. A static initializer runs once, when the class is initialized.
 * For each action it sets Action.NAME to a hyphenated identifier, passes the action to
 * EditorActions.addBindableIdeAction, and stores a group label from Messages.getString under the
 * "ActionGroup" key. Java runs static blocks and static field initializers in source order, so
 * every action here is named before the binding arrays that refer to it are built. Calling
 * initOpenTool forces that initialization first; it then turns each array into a Keymap, nests the
 * Control-X table under emacsKeymap, and pairs the help delegate with a context-sensitive help
 * action.
 */
package com.borland.jbuilder;

import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.debugger.DebuggerActions;
import com.borland.jbuilder.insight.java.MemberInsight;
import com.borland.jbuilder.insight.java.ParameterInsight;
import com.borland.jbuilder.insight.java.SymbolInsight;
import com.borland.jbuilder.refactor.imports.ClassInsight;
import com.borland.jbuilder.refactor.imports.OptimizeImportsEditorAction;
import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.help.HelpManagerActions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserNavigate;
import com.borland.primetime.ide.BrowserView;
import com.borland.primetime.ide.BrowserWindow;
import com.borland.primetime.ide.GalleryDialog;
import com.borland.primetime.ide.KeymapManager;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.viewer.TextView;

import java.awt.Event;
import java.awt.event.KeyEvent;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * Has no instance state. All its work happens in static initialization and in initOpenTool. The
 * binding arrays are package-visible, non-final static fields, so whatever they hold when
 * initOpenTool runs is what gets turned into keymaps.
 */
public class JBuilderKeymap {

  static {
    // Browser Related Keys
    BrowserWindow.ACTION_BrowserExit.putValue(Action.NAME, "browser-exit");
    // Each action below gets the same three steps. Its NAME is set on the line above so that it is
    // already present when addBindableIdeAction receives the action. Exit has a key only in
    // emacsControlXBindings, where Ctrl+C is mapped to it.
    EditorActions.addBindableIdeAction(BrowserWindow.ACTION_BrowserExit);
    // "ActionGroup" is a plain string key, not a Swing constant, so any code that reads the group
    // back must use the same literal. Index 10 is shared by the window, pane-toggle, navigation,
    // message and gallery actions below, so they all carry one label.
    BrowserWindow.ACTION_BrowserExit.putValue("ActionGroup", Messages.getString(10));

    // None of the five binding tables gives a key to cascade, minimize-all, new, restore-all or
    // tile-all. They are named and grouped here so they are available for binding, but they start
    // out with no key.
    BrowserWindow.ACTION_BrowserCascadeAll.putValue(Action.NAME, "browser-cascade-all");
    EditorActions.addBindableIdeAction(BrowserWindow.ACTION_BrowserCascadeAll);
    BrowserWindow.ACTION_BrowserCascadeAll.putValue("ActionGroup", Messages.getString(10));

    BrowserWindow.ACTION_BrowserMinimizeAll.putValue(Action.NAME, "browser-minimize-all");
    EditorActions.addBindableIdeAction(BrowserWindow.ACTION_BrowserMinimizeAll);
    BrowserWindow.ACTION_BrowserMinimizeAll.putValue("ActionGroup", Messages.getString(10));

    BrowserWindow.ACTION_BrowserNew.putValue(Action.NAME, "browser-new");
    EditorActions.addBindableIdeAction(BrowserWindow.ACTION_BrowserNew);
    BrowserWindow.ACTION_BrowserNew.putValue("ActionGroup", Messages.getString(10));

    BrowserWindow.ACTION_BrowserRestoreAll.putValue(Action.NAME, "browser-restore-all");
    EditorActions.addBindableIdeAction(BrowserWindow.ACTION_BrowserRestoreAll);
    BrowserWindow.ACTION_BrowserRestoreAll.putValue("ActionGroup", Messages.getString(10));

    BrowserWindow.ACTION_BrowserTileAll.putValue(Action.NAME, "browser-tile-all");
    EditorActions.addBindableIdeAction(BrowserWindow.ACTION_BrowserTileAll);
    BrowserWindow.ACTION_BrowserTileAll.putValue("ActionGroup", Messages.getString(10));

    // Index 35 labels the single-file actions. File open is Alt+E in briefBindings, Ctrl+O in
    // cuaBindings and visualStudioBindings, and Ctrl+F in emacsControlXBindings.
    BrowserFile.ACTION_FileOpen.putValue(Action.NAME, "file-open");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_FileOpen);
    BrowserFile.ACTION_FileOpen.putValue("ActionGroup", Messages.getString(35));
    // Close is Ctrl+MINUS in briefBindings, Ctrl+F4 in cuaBindings, and the typed character 'k' in
    // emacsControlXBindings; visualStudioBindings has no close key. In cuaBindings and
    // visualStudioBindings Ctrl+MINUS goes to class browsing instead.
    BrowserFile.ACTION_NodeClose.putValue(Action.NAME, "file-close");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_NodeClose);
    BrowserFile.ACTION_NodeClose.putValue("ActionGroup", Messages.getString(35));
    // Save is Alt+W in briefBindings and Ctrl+S in cuaBindings, visualStudioBindings and
    // emacsControlXBindings. In emacsBindings Ctrl+S goes to incremental search, so the parent
    // keymap and its Control-X sub keymap give the same stroke different actions.
    BrowserFile.ACTION_NodeSave.putValue(Action.NAME, "file-save");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_NodeSave);
    BrowserFile.ACTION_NodeSave.putValue("ActionGroup", Messages.getString(35));
    // Save-as has a key only in emacsControlXBindings, where it is Ctrl+W.
    BrowserFile.ACTION_NodeSaveAs.putValue(Action.NAME, "file-save-as");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_NodeSaveAs);
    BrowserFile.ACTION_NodeSaveAs.putValue("ActionGroup", Messages.getString(35));

    // Index 123 labels the project-level actions: close-projects, both property editors, and
    // project open, save and save-as. Of these, only edit-project-properties gets a key in any
    // table (Alt+F7 in visualStudioBindings).
    BrowserFile.ACTION_CloseProjects.putValue(Action.NAME, "close-projects");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_CloseProjects);
    BrowserFile.ACTION_CloseProjects.putValue("ActionGroup", Messages.getString(123));

    // No table binds the default-project-properties action; it is only registered and grouped.
    BrowserFile.ACTION_EditDefaultProjectProperties.putValue(Action.NAME, "edit-default-project-properties");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_EditDefaultProjectProperties);
    BrowserFile.ACTION_EditDefaultProjectProperties.putValue("ActionGroup", Messages.getString(123));

    // The NAME string "edit-project-properties" is the identifier the action is registered under,
    // and it is the only project-group action with a default key.
    BrowserFile.ACTION_EditProjectProperties.putValue(Action.NAME, "edit-project-properties");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_EditProjectProperties);
    BrowserFile.ACTION_EditProjectProperties.putValue("ActionGroup", Messages.getString(123));

    // The group comes from the index passed in, not from where the entry sits, so close-all joins
    // the index-35 file group even though it appears among project entries. Its only key is
    // Ctrl+Shift+F4 in cuaBindings.
    BrowserFile.ACTION_NodeCloseAll.putValue(Action.NAME, "file-close-all");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_NodeCloseAll);
    BrowserFile.ACTION_NodeCloseAll.putValue("ActionGroup", Messages.getString(35));

    // Rename is grouped with the file actions but has no key in any table.
    BrowserFile.ACTION_NodeRename.putValue(Action.NAME, "file-rename");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_NodeRename);
    BrowserFile.ACTION_NodeRename.putValue("ActionGroup", Messages.getString(35));

    // Save-all is bound only in cuaBindings, to Ctrl+Shift+A; plain Ctrl+A there selects all.
    BrowserFile.ACTION_NodeSaveAll.putValue(Action.NAME, "file-save-all");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_NodeSaveAll);
    BrowserFile.ACTION_NodeSaveAll.putValue("ActionGroup", Messages.getString(35));

    // Project open, save and save-as have no key in any table.
    BrowserFile.ACTION_ProjectFileOpen.putValue(Action.NAME, "project-open");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_ProjectFileOpen);
    BrowserFile.ACTION_ProjectFileOpen.putValue("ActionGroup", Messages.getString(123));

    BrowserFile.ACTION_ProjectSave.putValue(Action.NAME, "project-save");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_ProjectSave);
    BrowserFile.ACTION_ProjectSave.putValue("ActionGroup", Messages.getString(123));

    BrowserFile.ACTION_ProjectSaveAs.putValue(Action.NAME, "project-save-as");
    EditorActions.addBindableIdeAction(BrowserFile.ACTION_ProjectSaveAs);
    BrowserFile.ACTION_ProjectSaveAs.putValue("ActionGroup", Messages.getString(123));

    // Index 29 labels the DELEGATE_ actions, and the help delegate further down uses it too.
    // Context-menu, delete and incremental-search delegates get no key in any table. Incremental
    // search is bound through ACTION_IncrementalSearch instead, which this block does not name.
    Browser.DELEGATE_ContextMenu.putValue(Action.NAME, "delegate-context-menu");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_ContextMenu);
    Browser.DELEGATE_ContextMenu.putValue("ActionGroup", Messages.getString(29));
    // Copy, cut and paste are Ctrl+C, Ctrl+X and Ctrl+V only in cuaBindings and
    // visualStudioBindings. briefBindings and emacsBindings bind none of the three; emacsBindings
    // uses Ctrl+X to reach its Control-X table.
    Browser.DELEGATE_Copy.putValue(Action.NAME, "delegate-copy");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_Copy);
    Browser.DELEGATE_Copy.putValue("ActionGroup", Messages.getString(29));
    Browser.DELEGATE_Cut.putValue(Action.NAME, "delegate-cut");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_Cut);
    Browser.DELEGATE_Cut.putValue("ActionGroup", Messages.getString(29));
    // Delete is grouped with the other delegates but has no default key.
    Browser.DELEGATE_Delete.putValue(Action.NAME, "delegate-delete");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_Delete);
    Browser.DELEGATE_Delete.putValue("ActionGroup", Messages.getString(29));
    Browser.DELEGATE_Paste.putValue(Action.NAME, "delegate-paste");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_Paste);
    Browser.DELEGATE_Paste.putValue("ActionGroup", Messages.getString(29));
    // Redo is Alt+Y in briefBindings, Ctrl+Shift+Z in cuaBindings and Ctrl+Y in
    // visualStudioBindings.
    Browser.DELEGATE_Redo.putValue(Action.NAME, "delegate-redo");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_Redo);
    Browser.DELEGATE_Redo.putValue("ActionGroup", Messages.getString(29));
    // Search-again is Shift+F5 in briefBindings and F3 in cuaBindings; the other tables have no
    // key for it.
    Browser.DELEGATE_SearchAgain.putValue(Action.NAME, "delegate-search-again");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_SearchAgain);
    Browser.DELEGATE_SearchAgain.putValue("ActionGroup", Messages.getString(29));
    // The NAME is "delegate-search", without "find". Find is bound most widely: F5 and Alt+S in
    // briefBindings, Ctrl+F in cuaBindings and visualStudioBindings, and the dedicated VK_FIND key
    // in emacsBindings, cuaBindings and visualStudioBindings.
    Browser.DELEGATE_SearchFind.putValue(Action.NAME, "delegate-search");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_SearchFind);
    Browser.DELEGATE_SearchFind.putValue("ActionGroup", Messages.getString(29));
    Browser.DELEGATE_SearchIncremental.putValue(Action.NAME, "delegate-incremental-search");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_SearchIncremental);
    Browser.DELEGATE_SearchIncremental.putValue("ActionGroup", Messages.getString(29));
    // Replace is F6 or Alt+T in briefBindings and Ctrl+R in cuaBindings. visualStudioBindings has
    // no replace key.
    Browser.DELEGATE_SearchReplace.putValue(Action.NAME, "delegate-search-replace");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_SearchReplace);
    Browser.DELEGATE_SearchReplace.putValue("ActionGroup", Messages.getString(29));
    // Select-all is Ctrl+A in briefBindings, cuaBindings and visualStudioBindings.
    Browser.DELEGATE_SelectAll.putValue(Action.NAME, "delegate-select-all");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_SelectAll);
    Browser.DELEGATE_SelectAll.putValue("ActionGroup", Messages.getString(29));
    // Undo is Alt+U in briefBindings and Ctrl+Z in cuaBindings and visualStudioBindings.
    // emacsBindings uses Ctrl+Z to iconify the browser window instead.
    Browser.DELEGATE_Undo.putValue(Action.NAME, "delegate-undo");
    EditorActions.addBindableIdeAction(Browser.DELEGATE_Undo);
    Browser.DELEGATE_Undo.putValue("ActionGroup", Messages.getString(29));

    // The STATE_ pane toggles go back into group 10. briefBindings, cuaBindings and
    // visualStudioBindings bind the same strokes: Ctrl+Alt+C content, Ctrl+Alt+P project,
    // Ctrl+Alt+S structure, Ctrl+Alt+M message, and Ctrl+Alt+Z curtain. emacsBindings binds none
    // of them.
    Browser.STATE_ContentPaneVisible.putValue(Action.NAME, "toggle-content-pane");
    EditorActions.addBindableIdeAction(Browser.STATE_ContentPaneVisible);
    Browser.STATE_ContentPaneVisible.putValue("ActionGroup", Messages.getString(10));
    Browser.STATE_ProjectPaneVisible.putValue(Action.NAME, "toggle-project-pane");
    EditorActions.addBindableIdeAction(Browser.STATE_ProjectPaneVisible);
    Browser.STATE_ProjectPaneVisible.putValue("ActionGroup", Messages.getString(10));
    // The status and toolbar pane toggles have no key in any table.
    Browser.STATE_StatusPaneVisible.putValue(Action.NAME, "toggle-status-pane");
    EditorActions.addBindableIdeAction(Browser.STATE_StatusPaneVisible);
    Browser.STATE_StatusPaneVisible.putValue("ActionGroup", Messages.getString(10));
    Browser.STATE_StructurePaneVisible.putValue(Action.NAME, "toggle-structure-pane");
    EditorActions.addBindableIdeAction(Browser.STATE_StructurePaneVisible);
    Browser.STATE_StructurePaneVisible.putValue("ActionGroup", Messages.getString(10));
    Browser.STATE_ToolBarPaneVisible.putValue(Action.NAME, "toggle-toolbar-pane");
    EditorActions.addBindableIdeAction(Browser.STATE_ToolBarPaneVisible);
    Browser.STATE_ToolBarPaneVisible.putValue("ActionGroup", Messages.getString(10));

    // Back is Ctrl+Alt+Left in briefBindings and cuaBindings, and Ctrl plus the keypad VK_SUBTRACT
    // key in visualStudioBindings.
    BrowserNavigate.ACTION_NavigateBack.putValue(Action.NAME, "previous-browse-location");
    EditorActions.addBindableIdeAction(BrowserNavigate.ACTION_NavigateBack);
    BrowserNavigate.ACTION_NavigateBack.putValue("ActionGroup", Messages.getString(10));

    // Index 24 labels the insight actions. All four of the main tables bind the same eight
    // strokes: Ctrl+Alt+Space or Ctrl+Alt+H for class insight, Ctrl+Space or Ctrl+H for member,
    // Ctrl+Shift+Space or Ctrl+Shift+H for parameter, and Ctrl+Enter or Alt+Shift+H for symbol
    // insight.
    ClassInsight.ACTION_ClassInsight.putValue(Action.NAME, "class-insight");
    EditorActions.addBindableIdeAction(ClassInsight.ACTION_ClassInsight);
    ClassInsight.ACTION_ClassInsight.putValue("ActionGroup", Messages.getString(24));

    MemberInsight.ACTION_MemberInsight.putValue(Action.NAME, "member-insight");
    EditorActions.addBindableIdeAction(MemberInsight.ACTION_MemberInsight);
    MemberInsight.ACTION_MemberInsight.putValue("ActionGroup", Messages.getString(24));

    ParameterInsight.ACTION_ParameterInsight.putValue(Action.NAME, "parameter-insight");
    EditorActions.addBindableIdeAction(ParameterInsight.ACTION_ParameterInsight);
    ParameterInsight.ACTION_ParameterInsight.putValue("ActionGroup", Messages.getString(24));

    // The NAME here does not follow the field name, so anything that finds this action by its
    // registered name must use "find-definition", not a symbol-insight string.
    SymbolInsight.ACTION_SymbolInsight.putValue(Action.NAME, "find-definition");
    EditorActions.addBindableIdeAction(SymbolInsight.ACTION_SymbolInsight);
    SymbolInsight.ACTION_SymbolInsight.putValue("ActionGroup", Messages.getString(24));

    // Forward mirrors back: Ctrl+Alt+Right in briefBindings and cuaBindings, and Ctrl plus keypad
    // VK_ADD in visualStudioBindings.
    BrowserNavigate.ACTION_NavigateForward.putValue(Action.NAME, "next-browse-location");
    EditorActions.addBindableIdeAction(BrowserNavigate.ACTION_NavigateForward);
    BrowserNavigate.ACTION_NavigateForward.putValue("ActionGroup", Messages.getString(10));

    // Next-file is Alt+N in briefBindings, F12 in emacsBindings, Ctrl+F6 in cuaBindings and plain
    // F6 in visualStudioBindings.
    BrowserNavigate.ACTION_NextOpenNode.putValue(Action.NAME, "next-file");
    EditorActions.addBindableIdeAction(BrowserNavigate.ACTION_NextOpenNode);
    BrowserNavigate.ACTION_NextOpenNode.putValue("ActionGroup", Messages.getString(10));

    // Previous-file pairs with next-file: Alt+MINUS in briefBindings, F11 in emacsBindings,
    // Ctrl+Shift+F6 in cuaBindings and Shift+F6 in visualStudioBindings.
    BrowserNavigate.ACTION_PreviousOpenNode.putValue(Action.NAME, "previous-file");
    EditorActions.addBindableIdeAction(BrowserNavigate.ACTION_PreviousOpenNode);
    BrowserNavigate.ACTION_PreviousOpenNode.putValue("ActionGroup", Messages.getString(10));

    // The message-pane toggle comes from BrowserView instead of Browser, but it shares group 10
    // and the Ctrl+Alt+M stroke with the other pane toggles.
    BrowserView.STATE_MessagePaneVisible.putValue(Action.NAME, "toggle-message-pane");
    EditorActions.addBindableIdeAction(BrowserView.STATE_MessagePaneVisible);
    BrowserView.STATE_MessagePaneVisible.putValue("ActionGroup", Messages.getString(10));

    // The curtain toggle is Ctrl+Alt+Z wherever the pane toggles are bound. That differs from
    // Ctrl+Z, which is undo in cuaBindings and visualStudioBindings.
    BrowserView.ACTION_ToggleCurtain.putValue(Action.NAME, "toggle-curtain");
    EditorActions.addBindableIdeAction(BrowserView.ACTION_ToggleCurtain);
    BrowserView.ACTION_ToggleCurtain.putValue("ActionGroup", Messages.getString(10));

    // Hiding and showing all toolbars get no key in any table.
    BrowserView.ACTION_ToolBarHideAll.putValue(Action.NAME, "toolbar-hide-all");
    EditorActions.addBindableIdeAction(BrowserView.ACTION_ToolBarHideAll);
    BrowserView.ACTION_ToolBarHideAll.putValue("ActionGroup", Messages.getString(10));

    BrowserView.ACTION_ToolBarShowAll.putValue(Action.NAME, "toolbar-show-all");
    EditorActions.addBindableIdeAction(BrowserView.ACTION_ToolBarShowAll);
    BrowserView.ACTION_ToolBarShowAll.putValue("ActionGroup", Messages.getString(10));

    // Next-message is Ctrl+Shift+N in briefBindings and cuaBindings, F4 in visualStudioBindings
    // and Ctrl+N in emacsControlXBindings.
    MessageView.ACTION_NextMessage.putValue(Action.NAME, "next-message");
    EditorActions.addBindableIdeAction(MessageView.ACTION_NextMessage);
    MessageView.ACTION_NextMessage.putValue("ActionGroup", Messages.getString(10));

    // Previous-message is Ctrl+Shift+P in briefBindings and cuaBindings, Shift+F4 in
    // visualStudioBindings and Ctrl+P in emacsControlXBindings.
    MessageView.ACTION_PriorMessage.putValue(Action.NAME, "previous-message");
    EditorActions.addBindableIdeAction(MessageView.ACTION_PriorMessage);
    MessageView.ACTION_PriorMessage.putValue("ActionGroup", Messages.getString(10));

    // Expand-message has no default key.
    MessageView.ACTION_ExpandMessage.putValue(Action.NAME, "expand-message");
    EditorActions.addBindableIdeAction(MessageView.ACTION_ExpandMessage);
    MessageView.ACTION_ExpandMessage.putValue("ActionGroup", Messages.getString(10));

    // Index 142 labels the text-view window actions: the two splits, close, close-others and
    // next-window. None of the five tables binds them.
    TextView.ACTION_SplitVertical.putValue(Action.NAME, "split-window-vertically");
    EditorActions.addBindableIdeAction(TextView.ACTION_SplitVertical);
    TextView.ACTION_SplitVertical.putValue("ActionGroup", Messages.getString(142));

    TextView.ACTION_SplitHorizontal.putValue(Action.NAME, "split-window-horizontally");
    EditorActions.addBindableIdeAction(TextView.ACTION_SplitHorizontal);
    TextView.ACTION_SplitHorizontal.putValue("ActionGroup", Messages.getString(142));

    TextView.ACTION_CloseView.putValue(Action.NAME, "close-window");
    EditorActions.addBindableIdeAction(TextView.ACTION_CloseView);
    TextView.ACTION_CloseView.putValue("ActionGroup", Messages.getString(142));

    TextView.ACTION_CloseOtherViews.putValue(Action.NAME, "close-other-windows");
    EditorActions.addBindableIdeAction(TextView.ACTION_CloseOtherViews);
    TextView.ACTION_CloseOtherViews.putValue("ActionGroup", Messages.getString(142));

    TextView.ACTION_NextView.putValue(Action.NAME, "next-window");
    EditorActions.addBindableIdeAction(TextView.ACTION_NextView);
    TextView.ACTION_NextView.putValue("ActionGroup", Messages.getString(142));

    // Index 109 covers editor properties and print. Print has a key only in visualStudioBindings
    // (Ctrl+P), which can do this because that table moves source-path search to Ctrl+D.
    TextView.ACTION_EditProperties.putValue(Action.NAME, "editor-properties");
    EditorActions.addBindableIdeAction(TextView.ACTION_EditProperties);
    TextView.ACTION_EditProperties.putValue("ActionGroup", Messages.getString(109));

    TextView.ACTION_Print.putValue(Action.NAME, "print");
    EditorActions.addBindableIdeAction(TextView.ACTION_Print);
    TextView.ACTION_Print.putValue("ActionGroup", Messages.getString(109));

    // Index 131 labels the two search actions named here. Source-path search is Ctrl+P in
    // briefBindings and cuaBindings and Ctrl+D in visualStudioBindings.
    JBuilderActions.ACTION_SearchSourcePath.putValue(Action.NAME, "search-source-path");
    EditorActions.addBindableIdeAction(JBuilderActions.ACTION_SearchSourcePath);
    JBuilderActions.ACTION_SearchSourcePath.putValue("ActionGroup", Messages.getString(131));

    // Class browsing is Ctrl+MINUS in cuaBindings and visualStudioBindings. In briefBindings the
    // same stroke closes the file.
    JBuilderActions.ACTION_SearchBrowseClasses.putValue(Action.NAME, "search-browse-classes");
    EditorActions.addBindableIdeAction(JBuilderActions.ACTION_SearchBrowseClasses);
    JBuilderActions.ACTION_SearchBrowseClasses.putValue("ActionGroup", Messages.getString(131));

    // Debugger Related Keys
    DebuggerActions.ACTION_AddWatch.putValue(Action.NAME, "debug-add-watch");
    // Index 27 labels the debugger actions, and the run and debug actions further down use it as
    // well. Add-watch, evaluate/modify, breakpoint properties, pause, resume, run-to-end-of-method
    // and tracing get no key in any table.
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_AddWatch);
    DebuggerActions.ACTION_AddWatch.putValue("ActionGroup", Messages.getString(27));

    // Enable-breakpoint has a key only in visualStudioBindings, where it is Ctrl+F9 next to F9 for
    // toggling.
    DebuggerActions.ACTION_EditorEnableBreakpoint.putValue(Action.NAME, "debug-enable-breakpoint");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_EditorEnableBreakpoint);
    DebuggerActions.ACTION_EditorEnableBreakpoint.putValue("ActionGroup", Messages.getString(27));

    DebuggerActions.ACTION_EvaluateModify.putValue(Action.NAME, "debug-evaluate-modify");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_EvaluateModify);
    DebuggerActions.ACTION_EvaluateModify.putValue("ActionGroup", Messages.getString(27));

    DebuggerActions.ACTION_EditorShowBreakpointProperties.putValue(Action.NAME, "debug-show-breakpoint-properties");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_EditorShowBreakpointProperties);
    DebuggerActions.ACTION_EditorShowBreakpointProperties.putValue("ActionGroup", Messages.getString(27));

    // Toggle-breakpoint is F5 in emacsBindings and cuaBindings and F9 in visualStudioBindings.
    DebuggerActions.ACTION_EditorToggleLineBreakpoint.putValue(Action.NAME, "debug-toggle-breakpoint");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_EditorToggleLineBreakpoint);
    DebuggerActions.ACTION_EditorToggleLineBreakpoint.putValue("ActionGroup", Messages.getString(27));

    DebuggerActions.ACTION_Pause.putValue(Action.NAME, "debug-pause");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_Pause);
    DebuggerActions.ACTION_Pause.putValue("ActionGroup", Messages.getString(27));

    // Reset is Ctrl+F2 in emacsBindings and cuaBindings and Shift+F5 in visualStudioBindings.
    DebuggerActions.ACTION_Reset.putValue(Action.NAME, "debug-reset");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_Reset);
    DebuggerActions.ACTION_Reset.putValue("ActionGroup", Messages.getString(27));

    DebuggerActions.ACTION_Resume.putValue(Action.NAME, "debug-resume");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_Resume);
    DebuggerActions.ACTION_Resume.putValue("ActionGroup", Messages.getString(27));

    // Run-to-cursor is F4 in briefBindings, emacsBindings and cuaBindings and Ctrl+F10 in
    // visualStudioBindings. visualStudioBindings uses F4 for the next message.
    DebuggerActions.ACTION_RunToCursor.putValue(Action.NAME, "debug-run-to-cursor");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_RunToCursor);
    DebuggerActions.ACTION_RunToCursor.putValue("ActionGroup", Messages.getString(27));

    DebuggerActions.ACTION_RunToEndOfMethod.putValue(Action.NAME, "debug-run-to-end-of-method");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_RunToEndOfMethod);
    DebuggerActions.ACTION_RunToEndOfMethod.putValue("ActionGroup", Messages.getString(27));

    // Show-execution-point has a key only in visualStudioBindings, where it is Alt plus the keypad
    // VK_MULTIPLY key.
    DebuggerActions.ACTION_ShowExecutionPoint.putValue(Action.NAME, "debug-show-execution-point");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_ShowExecutionPoint);
    DebuggerActions.ACTION_ShowExecutionPoint.putValue("ActionGroup", Messages.getString(27));

    // Step-into is F7 in briefBindings, emacsBindings and cuaBindings, and F11 in
    // visualStudioBindings, whose F7 builds the project instead.
    DebuggerActions.ACTION_StepInto.putValue(Action.NAME, "debug-step-into");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_StepInto);
    DebuggerActions.ACTION_StepInto.putValue("ActionGroup", Messages.getString(27));

    // Step-out is bound only in visualStudioBindings, as Shift+F11.
    DebuggerActions.ACTION_StepOut.putValue(Action.NAME, "debug-step-out");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_StepOut);
    DebuggerActions.ACTION_StepOut.putValue("ActionGroup", Messages.getString(27));

    // Step-over is F8 in briefBindings, emacsBindings and cuaBindings, and F10 in
    // visualStudioBindings.
    DebuggerActions.ACTION_StepOver.putValue(Action.NAME, "debug-step-over");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_StepOver);
    DebuggerActions.ACTION_StepOver.putValue("ActionGroup", Messages.getString(27));

    // View-breakpoints is Alt+F9 in visualStudioBindings only.
    DebuggerActions.ACTION_ViewBreakpoints.putValue(Action.NAME, "debug-view-breakpoints");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_ViewBreakpoints);
    DebuggerActions.ACTION_ViewBreakpoints.putValue("ActionGroup", Messages.getString(27));

    DebuggerActions.ACTION_ViewTracingDisabled.putValue(Action.NAME, "debug-view-tracing-disabled");
    EditorActions.addBindableIdeAction(DebuggerActions.ACTION_ViewTracingDisabled);
    DebuggerActions.ACTION_ViewTracingDisabled.putValue("ActionGroup", Messages.getString(27));

    // Build Related Keys

    BuildActionPool.ACTION_ProjectMake.putValue(Action.NAME, "project-make");
    // Index 14 labels the build actions. Project make is Ctrl+F9 in briefBindings and cuaBindings
    // and F7 in visualStudioBindings.
    EditorActions.addBindableIdeAction(BuildActionPool.ACTION_ProjectMake);
    BuildActionPool.ACTION_ProjectMake.putValue("ActionGroup", Messages.getString(14));

    // Neither rebuild action gets a key in any table.
    BuildActionPool.ACTION_ProjectRebuild.putValue(Action.NAME, "project-rebuild");
    EditorActions.addBindableIdeAction(BuildActionPool.ACTION_ProjectRebuild);
    BuildActionPool.ACTION_ProjectRebuild.putValue("ActionGroup", Messages.getString(14));

    // The NAME is "file-make", matching the single-node make. Its keys are Ctrl+Shift+F9 in
    // briefBindings and cuaBindings, Ctrl+F7 in visualStudioBindings and the typed 'm' in
    // emacsControlXBindings.
    BuildActionPool.ACTION_ProjectNodeMake.putValue(Action.NAME, "file-make");
    EditorActions.addBindableIdeAction(BuildActionPool.ACTION_ProjectNodeMake);
    BuildActionPool.ACTION_ProjectNodeMake.putValue("ActionGroup", Messages.getString(14));

    BuildActionPool.ACTION_ProjectNodeRebuild.putValue(Action.NAME, "file-rebuild");
    EditorActions.addBindableIdeAction(BuildActionPool.ACTION_ProjectNodeRebuild);
    BuildActionPool.ACTION_ProjectNodeRebuild.putValue("ActionGroup", Messages.getString(14));

    // Runtime Related Keys

    RuntimeActionPool.ACTION_DummyRunOrResumeProject.putValue(Action.NAME, "program-run");
    // Run and debug take the debugger's index 27 instead of a group of their own. Run is plain F9
    // in briefBindings and cuaBindings and Ctrl+F5 in visualStudioBindings.
    EditorActions.addBindableIdeAction(RuntimeActionPool.ACTION_DummyRunOrResumeProject);
    RuntimeActionPool.ACTION_DummyRunOrResumeProject.putValue("ActionGroup", Messages.getString(27));

    // Debug is Shift+F9 in briefBindings and plain F5 in visualStudioBindings, next to Ctrl+F5 for
    // run.
    RuntimeActionPool.ACTION_ProjectDebug.putValue(Action.NAME, "program-debug");
    EditorActions.addBindableIdeAction(RuntimeActionPool.ACTION_ProjectDebug);
    RuntimeActionPool.ACTION_ProjectDebug.putValue("ActionGroup", Messages.getString(27));

    // Help Manager Related Keys

    HelpManagerActions.DELEGATE_Help.putValue(Action.NAME, "delegate-help");
    // The help delegate takes the delegate group 29 and is bound to F1 and VK_HELP in
    // briefBindings, cuaBindings and visualStudioBindings. emacsBindings gives it no key.
    EditorActions.addBindableIdeAction(HelpManagerActions.DELEGATE_Help);
    HelpManagerActions.DELEGATE_Help.putValue("ActionGroup", Messages.getString(29));
    // This is the only action that gets a LONG_DESCRIPTION here, taken from index 28. Every other
    // action carries just a NAME and a group.
    HelpManagerActions.DELEGATE_Help.putValue(Action.LONG_DESCRIPTION, Messages.getString(28));

    // Gallery Related Keys

    GalleryDialog.ACTION_Gallery.putValue(Action.NAME, "new-gallery");
    // The gallery is Ctrl+N in cuaBindings and visualStudioBindings, and it is the last action
    // named before the tables are built.
    EditorActions.addBindableIdeAction(GalleryDialog.ACTION_Gallery);
    GalleryDialog.ACTION_Gallery.putValue("ActionGroup", Messages.getString(10));
  }


  /**
   * Each entry pairs a KeyStroke from getKeyStroke(keyCode, modifiers) with an action. The
   * java.awt.Event masks are OR-ed together, so CTRL_MASK|ALT_MASK with VK_SPACE is one
   * Ctrl+Alt+Space stroke, and 0 means the bare key. Several actions get two strokes here, for
   * example find on F5 and Alt+S, and help on F1 and VK_HELP. The table is turned into a keymap
   * only when initOpenTool passes it to createKeymap.
   */
  static KeymapManager.KeyActionBinding[] briefBindings = new KeymapManager.KeyActionBinding[] {
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK|Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK|Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK|Event.SHIFT_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK|Event.SHIFT_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Event.CTRL_MASK), SymbolInsight.ACTION_SymbolInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.ALT_MASK|Event.SHIFT_MASK), SymbolInsight.ACTION_SymbolInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK), OptimizeImportsEditorAction.EDITOR_ACTION_optimizeImports),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.ALT_MASK), BrowserFile.ACTION_FileOpen),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.CTRL_MASK), BrowserFile.ACTION_NodeClose),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.ALT_MASK), BrowserFile.ACTION_NodeSave),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_U, Event.ALT_MASK), Browser.DELEGATE_Undo),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Event.ALT_MASK), Browser.DELEGATE_Redo),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK), Browser.DELEGATE_SelectAll),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), Browser.DELEGATE_SearchFind),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.ALT_MASK), Browser.DELEGATE_SearchFind),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), Browser.DELEGATE_SearchReplace),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.ALT_MASK), Browser.DELEGATE_SearchReplace),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, Event.SHIFT_MASK), Browser.DELEGATE_SearchAgain),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK), JBuilderActions.ACTION_IncrementalSearch),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.ALT_MASK), JBuilderActions.ACTION_SearchGoToLine),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK), JBuilderActions.ACTION_SearchSourcePath),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, Event.CTRL_MASK), BuildActionPool.ACTION_ProjectMake),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, Event.CTRL_MASK|Event.SHIFT_MASK), BuildActionPool.ACTION_ProjectNodeMake),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), RuntimeActionPool.ACTION_DummyRunOrResumeProject),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, Event.SHIFT_MASK), RuntimeActionPool.ACTION_ProjectDebug),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Event.CTRL_MASK|Event.ALT_MASK), BrowserNavigate.ACTION_NavigateBack),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Event.CTRL_MASK|Event.ALT_MASK), BrowserNavigate.ACTION_NavigateForward),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.ALT_MASK), BrowserNavigate.ACTION_NextOpenNode),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.ALT_MASK), BrowserNavigate.ACTION_PreviousOpenNode),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK|Event.ALT_MASK), Browser.STATE_ProjectPaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK|Event.ALT_MASK), Browser.STATE_StructurePaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK|Event.ALT_MASK), BrowserView.ACTION_ToggleCurtain),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK|Event.ALT_MASK), Browser.STATE_ContentPaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK|Event.ALT_MASK), BrowserView.STATE_MessagePaneVisible),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), DebuggerActions.ACTION_StepInto),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), DebuggerActions.ACTION_StepOver),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), DebuggerActions.ACTION_RunToCursor),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0), HelpManagerActions.DELEGATE_Help),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HelpManagerActions.DELEGATE_Help),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK|Event.SHIFT_MASK), MessageView.ACTION_NextMessage),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK|Event.SHIFT_MASK), MessageView.ACTION_PriorMessage),
  };

  /**
   * This table is never registered alone. initOpenTool passes it to createSubKeymap with
   * emacsKeymap as the parent. Two entries use getKeyStroke(char), which creates key-typed strokes
   * that match the typed lowercase 'k' or 'm'. Every other entry in this file uses the key-code
   * form, which creates key-pressed strokes.
   */
  static KeymapManager.KeyActionBinding[] emacsControlXBindings = new KeymapManager.KeyActionBinding[] {
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK), BrowserWindow.ACTION_BrowserExit),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK), BrowserFile.ACTION_FileOpen),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke('k'), BrowserFile.ACTION_NodeClose),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK), BrowserFile.ACTION_NodeSave),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.CTRL_MASK), BrowserFile.ACTION_NodeSaveAs),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke('m'), BuildActionPool.ACTION_ProjectNodeMake),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK), MessageView.ACTION_NextMessage),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK), MessageView.ACTION_PriorMessage),
  };

  static KeymapManager.KeyActionBinding[] emacsBindings = new KeymapManager.KeyActionBinding[] {
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK), OptimizeImportsEditorAction.EDITOR_ACTION_optimizeImports),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK|Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK|Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK|Event.SHIFT_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK|Event.SHIFT_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Event.CTRL_MASK), SymbolInsight.ACTION_SymbolInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.ALT_MASK|Event.SHIFT_MASK), SymbolInsight.ACTION_SymbolInsight),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK), JBuilderActions.ACTION_SetEmacsC_XKeymap),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK), BrowserWindow.ACTION_BrowserIconify),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), DebuggerActions.ACTION_StepInto),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), DebuggerActions.ACTION_StepOver),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F2, Event.CTRL_MASK), DebuggerActions.ACTION_Reset),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), DebuggerActions.ACTION_EditorToggleLineBreakpoint),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), DebuggerActions.ACTION_RunToCursor),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), BrowserNavigate.ACTION_PreviousOpenNode),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), BrowserNavigate.ACTION_NextOpenNode),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_FIND, 0), Browser.DELEGATE_SearchFind),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK), JBuilderActions.ACTION_IncrementalSearch),
  };

  /**
   * Follows common Ctrl-letter editing keys: Ctrl+O open, Ctrl+S save, Ctrl+X/C/V clipboard,
   * Ctrl+Z undo, Ctrl+F find. Function keys go to debugging and building, for example F7 step
   * into, F8 step over and Ctrl+F9 make. This is the first table initOpenTool registers.
   */
  static KeymapManager.KeyActionBinding[] cuaBindings = new KeymapManager.KeyActionBinding[] {
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK),      OptimizeImportsEditorAction.EDITOR_ACTION_optimizeImports),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK),      BrowserFile.ACTION_FileOpen),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK|Event.SHIFT_MASK),      BrowserFile.ACTION_NodeSaveAll),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK),      GalleryDialog.ACTION_Gallery),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F4, Event.CTRL_MASK),      BrowserFile.ACTION_NodeClose),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F4, Event.CTRL_MASK|Event.SHIFT_MASK),      BrowserFile.ACTION_NodeCloseAll),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK),      BrowserFile.ACTION_NodeSave),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK),      Browser.DELEGATE_Cut),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK),      Browser.DELEGATE_Copy),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK),      Browser.DELEGATE_Paste),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK),      Browser.DELEGATE_Undo),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK|Event.SHIFT_MASK), Browser.DELEGATE_Redo),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK),      Browser.DELEGATE_SelectAll),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK),      Browser.DELEGATE_SearchFind),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK),      JBuilderActions.ACTION_SearchSourcePath),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK),      Browser.DELEGATE_SearchReplace),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),                   Browser.DELEGATE_SearchAgain),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK),      JBuilderActions.ACTION_SearchGoToLine),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.CTRL_MASK), JBuilderActions.ACTION_SearchBrowseClasses),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_FIND, 0),                 Browser.DELEGATE_SearchFind),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK),      JBuilderActions.ACTION_IncrementalSearch),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, Event.CTRL_MASK),                                BuildActionPool.ACTION_ProjectMake),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, Event.CTRL_MASK|Event.SHIFT_MASK),               BuildActionPool.ACTION_ProjectNodeMake),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),                                               RuntimeActionPool.ACTION_DummyRunOrResumeProject),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 1),                                               RuntimeActionPool.ACTION_ProjectDebug),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Event.CTRL_MASK|Event.ALT_MASK), BrowserNavigate.ACTION_NavigateBack),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Event.CTRL_MASK|Event.ALT_MASK), BrowserNavigate.ACTION_NavigateForward),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F6, Event.CTRL_MASK), BrowserNavigate.ACTION_NextOpenNode),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F6, Event.CTRL_MASK|Event.SHIFT_MASK), BrowserNavigate.ACTION_PreviousOpenNode),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), Browser.DELEGATE_Refresh),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK|Event.ALT_MASK), Browser.STATE_ProjectPaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK|Event.ALT_MASK), Browser.STATE_StructurePaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK|Event.ALT_MASK), BrowserView.ACTION_ToggleCurtain),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK|Event.ALT_MASK), Browser.STATE_ContentPaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK|Event.ALT_MASK), BrowserView.STATE_MessagePaneVisible),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK|Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK|Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK|Event.SHIFT_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK|Event.SHIFT_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Event.CTRL_MASK), SymbolInsight.ACTION_SymbolInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.ALT_MASK|Event.SHIFT_MASK), SymbolInsight.ACTION_SymbolInsight),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), DebuggerActions.ACTION_StepInto),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), DebuggerActions.ACTION_StepOver),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F2, Event.CTRL_MASK), DebuggerActions.ACTION_Reset),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), DebuggerActions.ACTION_EditorToggleLineBreakpoint),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), DebuggerActions.ACTION_RunToCursor),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0), HelpManagerActions.DELEGATE_Help),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HelpManagerActions.DELEGATE_Help),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK|Event.SHIFT_MASK), MessageView.ACTION_NextMessage),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK|Event.SHIFT_MASK), MessageView.ACTION_PriorMessage),
  };

  static KeymapManager.KeyActionBinding[] visualStudioBindings = new KeymapManager.KeyActionBinding[] {
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK), OptimizeImportsEditorAction.EDITOR_ACTION_optimizeImports),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK|Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK|Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK|Event.SHIFT_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK|Event.SHIFT_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Event.CTRL_MASK), SymbolInsight.ACTION_SymbolInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.ALT_MASK|Event.SHIFT_MASK), SymbolInsight.ACTION_SymbolInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK), BrowserFile.ACTION_FileOpen),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK), GalleryDialog.ACTION_Gallery),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK), BrowserFile.ACTION_NodeSave),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK),      Browser.DELEGATE_Cut),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK),      Browser.DELEGATE_Copy),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK),      Browser.DELEGATE_Paste),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK),      Browser.DELEGATE_Undo),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Event.CTRL_MASK),      Browser.DELEGATE_Redo),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK),      Browser.DELEGATE_SelectAll),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK),      Browser.DELEGATE_SearchFind),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK),      JBuilderActions.ACTION_SearchSourcePath),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK),      JBuilderActions.ACTION_SearchGoToLine),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.CTRL_MASK), JBuilderActions.ACTION_SearchBrowseClasses),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK),      JBuilderActions.ACTION_IncrementalSearch),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_FIND, 0),                 Browser.DELEGATE_SearchFind),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), BuildActionPool.ACTION_ProjectMake),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F7, Event.CTRL_MASK), BuildActionPool.ACTION_ProjectNodeMake),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, Event.CTRL_MASK), RuntimeActionPool.ACTION_DummyRunOrResumeProject),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), RuntimeActionPool.ACTION_ProjectDebug),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), BrowserNavigate.ACTION_NextOpenNode),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F6, Event.SHIFT_MASK), BrowserNavigate.ACTION_PreviousOpenNode),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, Event.CTRL_MASK), BrowserNavigate.ACTION_NavigateForward),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, Event.CTRL_MASK), BrowserNavigate.ACTION_NavigateBack),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK|Event.ALT_MASK), Browser.STATE_ProjectPaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK|Event.ALT_MASK), Browser.STATE_StructurePaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK|Event.ALT_MASK), BrowserView.ACTION_ToggleCurtain),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK|Event.ALT_MASK), Browser.STATE_ContentPaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK|Event.ALT_MASK), BrowserView.STATE_MessagePaneVisible),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), DebuggerActions.ACTION_StepInto),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F11, Event.SHIFT_MASK), DebuggerActions.ACTION_StepOut),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), DebuggerActions.ACTION_StepOver),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, Event.SHIFT_MASK), DebuggerActions.ACTION_Reset),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), DebuggerActions.ACTION_EditorToggleLineBreakpoint),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, Event.CTRL_MASK), DebuggerActions.ACTION_EditorEnableBreakpoint),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F10, Event.CTRL_MASK), DebuggerActions.ACTION_RunToCursor),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, Event.ALT_MASK), DebuggerActions.ACTION_ShowExecutionPoint),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, Event.ALT_MASK), DebuggerActions.ACTION_ViewBreakpoints),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0), HelpManagerActions.DELEGATE_Help),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HelpManagerActions.DELEGATE_Help),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), MessageView.ACTION_NextMessage),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F4, Event.SHIFT_MASK), MessageView.ACTION_PriorMessage),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK),           TextView.ACTION_Print),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F7, Event.ALT_MASK),           BrowserFile.ACTION_EditProjectProperties),
  };

  /**
   * Builds and registers every keymap from the static tables and then links context help. It is
   * static, so calling it runs the class initializer first, and all actions are already named when
   * the tables are read. Each call creates new Keymap objects from the current contents of the
   * arrays.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    KeymapManager.registerKeymap(KeymapManager.createKeymap("CUA", cuaBindings));
    // The keymap is kept in a local variable, not registered inline like the others, because
    // createSubKeymap needs this same instance as the parent of the Control-X table.
    Keymap emacsKeymap = KeymapManager.createKeymap("Emacs", emacsBindings);
    KeymapManager.registerKeymap(emacsKeymap);
    // The sub keymap can only be created after its parent exists, so this call must stay after
    // emacsKeymap is built. It is the only registration here that uses the two-argument
    // registerKeymap, passing false.
    KeymapManager.registerKeymap(
        KeymapManager.createSubKeymap("Control-X", emacsKeymap, emacsControlXBindings),
        false
    );
    // Both remaining tables are registered on their own with the single-argument registerKeymap,
    // after the sub keymap.
    KeymapManager.registerKeymap(KeymapManager.createKeymap("Brief", briefBindings));
    KeymapManager.registerKeymap(KeymapManager.createKeymap("Visual Studio", visualStudioBindings));
    // Pairs the help delegate, which F1 and VK_HELP invoke in three tables, with
    // ACTION_ContextSensitiveHelp on TextView. That action is not named or grouped in the static
    // block.
    TextView.addDelegatedAction(
        HelpManagerActions.DELEGATE_Help,
        JBuilderActions.ACTION_ContextSensitiveHelp
    );
  }
}
