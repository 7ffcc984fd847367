/*
 * Supplies the editor context-menu actions that find where a symbol is defined and where it is
 * referenced. Each action reads the symbol at the popup position and stops with an error if the
 * file needs compiling or has errors. Otherwise it builds a worker, and the worker's constructor
 * picks a reference collector from the symbol and its owner chain. The definition lookup runs on
 * the calling thread and moves the browser to the first match. The reference search runs on a new
 * low-priority thread and reports into the message view. Both hold the lock on Proj.class while
 * they read source and symbol data.
 */
package com.borland.jbuilder.refactor.references;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.storage.Position;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.VarObj;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.insight.java.JavaInsightActions;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.DefinitionFilter;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.refactor.RefactoringIcons;
import com.borland.jbuilder.refactor.Util;
import com.borland.jbuilder.refactor.editor.EditorPosition;
import com.borland.jbuilder.refactor.view.PositionMessage;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class FindReferences {

	static {
		// the debug property is read but has no effect
		if (System.getProperty("debug.references") != null) {
		}
	}

	/**
	 * The update methods compare symbol names by reference against this instance to reject a
	 * symbol named "<error>".
	 */
	private static final Name errorName = Name.fromString("<error>");

	static Name getErrorName() {
		return errorName;
	}


	private static class FindDefinitionWorker extends FindWorker {
		/**
		 * Static entry point that lets the update action call the private lookup.
		 */
		static boolean performLookup(FindDefinitionWorker worker) {
			return worker.findDefinition();
		}

		private Obj targetObj;


		/**
		 * Returns false only when the collector finds no source for the declaring class; otherwise
		 * it returns true, whether or not a match was shown. For members and classes, the
		 * declaring source is attributed and searched with the collector's definition filter. For
		 * a local variable, the editor's own SourceInfo is searched for the variable object. The
		 * jump always uses the file from getTargetSourceEntry.
		 */
		private boolean findDefinition() {
			synchronized (Proj.class) {
				if (referenceCollector != null)
				{
					SourceEntry targetSourceEntry = this.referenceCollector.getTargetSourceEntry();
					if (targetSourceEntry == null) return false;

					SourceInfo info;
					AstFilter filter;

					if (!localVar) {
						info = targetSourceEntry.getSourceInfo();
						info.attribute();
						filter = this.referenceCollector.getDefinitionFilter();
					}
					else {
						info = this.getSourceInfo();
						filter = new DefinitionFilter(targetObj);
					}

					AST[] results = info.applyFilter(filter);

					if (results.length > 0) { // the first match is taken as the definition
						int pos = info.getPosition(results[0].pos);
						int line = Position.line(pos);
						int col = Position.column(pos) + 1;
						// The length of 0 and the empty texts mean this message is built only to
						// move the browser to the line and column, not to be listed.
						PositionMessage positionMessage = new PositionMessage(project, targetSourceEntry.getFile(), line, col, 0, "", "");
						positionMessage.displayResult(Browser.getActiveBrowser(), true);
					}
				}
			}

			return true;
		}

		FindDefinitionWorker(Obj obj, MessageView aMessageView, JBProject aProject, SourceInfo sourceInfo) {
			super(obj, aMessageView, aProject, sourceInfo);
			targetObj = obj;
		}

	} // end class FindDefinitionWorker

	private static class FindReferencesWorker extends FindWorker implements Runnable {
		public void run() {
			// searchStarted is paired with searchStopped in the finally block, so the category is
			// marked stopped even if doSearch throws. The collector polls this same category's
			// cancel flag, which is how the Stop action ends a search.
			SearchManager.CATEGORY_SEARCH.searchStarted();
			try {
				synchronized (Proj.class) {
					if (referenceCollector != null)
					{
						referenceCollector.doSearch();
					}
				} // end synchronized
			}
			finally {
				SearchManager.CATEGORY_SEARCH.searchStopped();
			}

		}

		FindReferencesWorker(Obj obj, MessageView aMessageView, JBProject aProject, SourceInfo sourceInfo) {
			super(obj, aMessageView, aProject, sourceInfo);
		}

	} // end class FindReferencesWorker

	private static class FindWorker {
		protected boolean localVar = false;
		protected ReferenceCollector referenceCollector;

		protected JBProject project;

		private SourceInfo sourceInfo;

		/**
		 * A ClassObj gets a class collector. A method or variable owned by a class gets a method
		 * or field collector. A variable with any other owner is treated as local: its collector
		 * receives the editor's SourceInfo, and localVar is set for the definition lookup. Any
		 * other symbol is retried with its owner. A class member that is neither a method nor a
		 * variable leaves referenceCollector null, and both workers then do nothing.
		 */
		void createCollector(Obj obj) {
			if (obj instanceof ClassObj) {
				referenceCollector = new ClassReferenceCollector(project, messageView, (ClassObj) obj);
			}
			else if (obj.owner instanceof ClassObj) {
				if (obj instanceof FunObj) {
					referenceCollector = new MethodReferenceCollector(project, messageView, (FunObj) obj);
					return;
				}
				else if (obj instanceof VarObj) {
					referenceCollector = new FieldReferenceCollector(project, messageView, (VarObj) obj, false, null);
				}
			}
			else if (obj instanceof VarObj) {
				referenceCollector = new FieldReferenceCollector(project, messageView, (VarObj) obj, true, sourceInfo);
				localVar = true;
			}
			else {
				createCollector(obj.owner);
			}
		}
		protected SourceInfo getSourceInfo() {
			return sourceInfo;
		}
		private MessageView messageView;


		FindWorker(Obj obj, MessageView aMessageView, JBProject aProject, SourceInfo aSourceInfo) {
			messageView = aMessageView;
			project = aProject;
			sourceInfo = aSourceInfo;
			// createCollector must run after the three fields are set, because it reads project,
			// messageView and sourceInfo.
			createCollector(obj);
		}

	} // end class FindWorker


	private static class FindDefinitionUpdateAction extends UpdateAction {
		/**
		 * Set by update and read by actionPerformed, so it reflects the file seen at the last
		 * update.
		 */
		private boolean jspMode = false;

		public void actionPerformed(ActionEvent actionEvent) {
			if (jspMode) {
				// JSP files are handed to the insight symbol action instead of the worker lookup.
				JavaInsightActions.ACTION_InsightInvokeSymbol.actionPerformed(actionEvent);
			}
			else {
				EditorPosition ep = EditorPosition.POPUP_EditorPosition;
				ep.actionPerformed(actionEvent);
				// The symbol data is unusable until the file compiles cleanly, so the user is told
				// and nothing is searched.
				if (ep.requiresCompiling() || ep.hasErrors()) {
					Util.showError(ep.getEditorPane(actionEvent), ReferenceStrings.getString(22), Util.CLASS_DOESNT_EXIST_COMPILE_MSG);
					return;
				}

				EditorPane editor = ep.getEditorPane(actionEvent);
				FileNode node = NodeViewMap.getNode(editor);
				JBProject project = (JBProject)node.getProject();
				MessageView messageView = NodeViewMap.getBrowser(editor).getMessageView();
				// Runs on the calling thread, unlike the reference search below.
				FindDefinitionWorker.performLookup(new FindDefinitionWorker(ep.getObj(), messageView, project, ep.getSourceInfo()));
			}
		}
		public void update(Object context) {
			if (context instanceof TextView) {
				EditorPane editor = ((TextView)context).getEditor();
				FileNode node = NodeViewMap.getNode(editor);
				jspMode = false;
				if (node instanceof JspFileNode && JBuilderInfo.isEnterpriseEnabled()) {
					setEnabled(true);
					jspMode = true;
					return;
				}
				else if (Util.isInProjectPath(node)) {

					Obj obj = EditorPosition.POPUP_EditorPosition.findSelectedObj(editor);
					// Enabled only for a resolved symbol: one that is non-null, has a name, and is
					// not named by the error placeholder.
					setEnabled((obj != null && obj.name != null && obj.name != FindReferences.getErrorName()));


				}
				else {
					setEnabled(false);
				}
			}
		}

		FindDefinitionUpdateAction(String name, char c, String tip) {
			super(name, c, tip);
		}

	} // end class FindDefinitionUpdateAction

	private static class FindReferencesUpdateAction extends UpdateAction {
		public void actionPerformed(ActionEvent actionEvent) {
			// The edition check is repeated here, so invoking the action without the professional
			// edition does nothing.
			if (!JBuilderInfo.isProEnabled()) {
				return;
			}

			EditorPosition ep = EditorPosition.POPUP_EditorPosition;
			ep.actionPerformed(actionEvent);
			if (ep.requiresCompiling() || ep.hasErrors()) {
				Util.showError(ep.getEditorPane(actionEvent), ReferenceStrings.getString(22), Util.CLASS_DOESNT_EXIST_COMPILE_MSG);
				return;
			}
			EditorPane editor = ep.getEditorPane(actionEvent);
			FileNode node = NodeViewMap.getNode(editor);
			JBProject project = (JBProject)node.getProject();
			MessageView messageView = NodeViewMap.getBrowser(editor).getMessageView();
			Runnable findWorker = new FindReferencesWorker(ep.getObj(), messageView, project, ep.getSourceInfo());
			Thread search = new Thread(findWorker);
			// The thread runs the worker's run method, which takes the Proj.class lock; the event
			// thread returns right away.
			search.setPriority(Thread.MIN_PRIORITY); // the search runs in the background at low priority
			search.start();
		}

		public void update(Object context) {
			if (context instanceof TextView) {
				EditorPane editor = ((TextView)context).getEditor();
				FileNode node = NodeViewMap.getNode(editor);
				if (!Util.isInProjectPath(node)) {
					setEnabled(false);
				}
				else {
					Obj obj = EditorPosition.POPUP_EditorPosition.findSelectedObj(editor);
					// Same rule as Find Definition, plus the professional-edition check.
					setEnabled((obj != null && obj.name != null && obj.name != FindReferences.getErrorName() && JBuilderInfo.isProEnabled()));
				}
			}
		}

		FindReferencesUpdateAction(String name, char c, String tip, Icon icon) {
			super(name, c, tip, icon);
		}

	} // end class FindReferencesUpdateAction


	//
	//    Actions
	public static AbstractAction ACTION_FindDefinition = new FindDefinitionUpdateAction(ReferenceStrings.getString(10), ReferenceStrings.getString(12).charAt(0), ReferenceStrings.getString(11));
	public static AbstractAction ACTION_FindReferences = new FindReferencesUpdateAction(ReferenceStrings.getString(13), ReferenceStrings.getString(15).charAt(0), ReferenceStrings.getString(14), RefactoringIcons.ICON_REFERENCE);

	public static void initOpenTool(byte major, byte minor) {
		TextView.GROUP_ExtraContext.add(ACTION_FindDefinition);
		// Find Definition is always added; Find References is added only in the professional or
		// enterprise edition.
		if (JBuilderInfo.isEnterpriseEnabled() || JBuilderInfo.isProEnabled()) {
			TextView.GROUP_ExtraContext.add(ACTION_FindReferences);
		}
	}

	static String traceFileName = "references.trace";


}
