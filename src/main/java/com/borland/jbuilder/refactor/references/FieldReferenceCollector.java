package com.borland.jbuilder.refactor.references;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.VarObj;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.AbstractVarFilter;
import com.borland.jbuilder.java.filter.DefinitionFilter;
import com.borland.jbuilder.java.filter.FieldFilter;
import com.borland.jbuilder.java.filter.FilterHelper;
import com.borland.jbuilder.java.filter.LocalVarFilter;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.RefactoringIcons;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.Strings;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Collects write and read references to one field or local variable and posts them as file
 * messages under a single root message in the search category of the message view.
 */
public class FieldReferenceCollector implements ReferenceCollector {

	private static final String titleFormat = ReferenceStrings.getString(4);

	//
	//  literal information about the symbols target by the search
	//
	private JBProject project;
	private String className;
	private String fieldName;
	private String fieldType;
	private boolean localOnly;

	//
	//  structures sent in from the Refactor Worker
	//
	private VarObj targetVar;
	private SourceInfo sourceInfo;
	private Set searchEntries;


	//
	//  view that receives the results
	//

	private MessageView messageView;

	private void clearState() {
		rootMessage = null;
		project = null;
		messageView = null;
		sourceInfo = null;
		targetVar = null;
		searchEntries = null;
	}

	//
	//  root message of the search results, created on demand
	//
	private Message rootMessage;

	/**
	 * The root message is made only when the first file with results arrives, so a search that
	 * finds nothing leaves no empty entry in the view.
	 */
	private Message getOrCreateMessage() {
		if (rootMessage == null) {
			rootMessage = messageView.addMessage(SearchManager.CATEGORY_SEARCH, title, RefactoringIcons.ICON_REFERENCE);

			ActionGroup actions = new ActionGroup();
			actions.add(new SearchManager.RemoveMessageAction(messageView, rootMessage));
			actions.add(new SearchManager.StopSearchAction());
			rootMessage.setContextAction(actions);
		}
		return rootMessage;
	}


	private String title;

	public void doSearch(SourceEntry sourceEntry, AstFilter readFilter, AstFilter writeFilter) {
			if (SearchManager.CATEGORY_SEARCH.isCancelling()) {
				return;
			}
			SourceInfo sourceInfo = null;

			// A supplied source info is used once, for a local-only search, and then cleared so
			// later calls fall back to the entry's own source info.
			if (this.sourceInfo != null && localOnly) {
				sourceInfo = this.sourceInfo;
				this.sourceInfo = null;
			}
			else {
				sourceInfo = sourceEntry.getSourceInfo();
			}

			// A file that fails to attribute is skipped silently and contributes no results.
			try {

				sourceInfo.attribute();
			}
			catch (Exception e) {
				return;
			}

			FileMessage fileMessage = new FileMessage(project, messageView, sourceEntry.getFile());

			/*
			 *  Grab all write references in the file
			 */
			boolean hasResults = false;
			AST[] writeASTs = sourceInfo.applyFilter(writeFilter);
			if (writeASTs.length > 0) {
				for (int i = 0; i < writeASTs.length; i++) {
					// Matches whose end position is zero are skipped, so they are never listed.
					if (writeASTs[i].endpos != 0) {
						fileMessage.addLineMessage(sourceEntry.getFile(), sourceInfo, writeASTs[i], RefactoringIcons.ICON_WRITE);
						hasResults = true;
					}
				}
			}
			// Cancellation is checked between phases; a file cancelled here adds none of its
			// collected results to the view.
			if (SearchManager.CATEGORY_SEARCH.isCancelling()) {
				return;
			}

			/*
			 *  Grab all read references in the file
			 */
			AST[] readASTs = sourceInfo.applyFilter(readFilter);
			if (readASTs.length > 0) {
				for (int i = 0; i < readASTs.length; i++) {
					if (readASTs[i].endpos != 0) {
						fileMessage.addLineMessage(sourceEntry.getFile(), sourceInfo, readASTs[i], RefactoringIcons.ICON_READ);
						hasResults = true;
					}
				}
			}

			if (SearchManager.CATEGORY_SEARCH.isCancelling()) {
				return;
			}

			// The file message is added only if at least one read or write matched.
			if (hasResults) {
				messageView.addMessage(SearchManager.CATEGORY_SEARCH, getOrCreateMessage(), fileMessage);
			}
	}



	/**
	 * Does nothing unless the enterprise or pro edition is enabled. Clears all state at the end,
	 * so each collector serves one search.
	 */
	public void doSearch() {
		if (!(JBuilderInfo.isEnterpriseEnabled() || JBuilderInfo.isProEnabled())) {
			return;
		}
		/*
		 *  Searches the source of the declaring class and, unless the search
		 *  is local only, its source dependencies, using one filter for
		 *  writes and one for reads.
		 */

		collectSearchEntries();

		// Read and write filters are built the same way from the target: a local variable filter,
		// a field filter on the symbol, or a field filter on class, field name and type when no
		// symbol was given.
		AbstractVarFilter writeFilter;
		if (targetVar != null && targetVar.isLocal()) {
			writeFilter = new LocalVarFilter(targetVar);
		}
		else if (targetVar != null) {
			writeFilter = new FieldFilter(targetVar);
		}
		else {
			writeFilter = new FieldFilter(className, fieldName, fieldType);
		}
		writeFilter.findWrite = true;
		writeFilter.findRead = false;

		AbstractVarFilter readFilter;
		if (targetVar != null && targetVar.isLocal()) {
			readFilter = new LocalVarFilter(targetVar);
		}
		else if (targetVar != null) {
			readFilter = new FieldFilter(targetVar);
		}
		else {
			readFilter = new FieldFilter(className, fieldName, fieldType);
		}
		readFilter.findRead = true;
		readFilter.findWrite = false;

		// Null entries in the set are skipped.
		for (Iterator i = searchEntries.iterator(); i.hasNext(); ) {
			SourceEntry sourceEntry = (SourceEntry)i.next();
			if (sourceEntry != null) {
				this.doSearch(sourceEntry, readFilter, writeFilter);
			}
		}

		clearState();
	}

	/**
	 * Returns a filter matching the definition of the target field.
	 * @return the definition filter
	 */
	public AstFilter getDefinitionFilter() {
		if (targetVar != null) {
			// When a symbol is known, its name is looked up again in the declaring class to obtain
			// the variable for the definition filter.
			VarObj var = FilterHelper.lookupVar(className, targetVar.name.toString());
			return new DefinitionFilter(var);
		}
		else {
			VarObj var = FilterHelper.lookupVar(className, fieldName);
			return new DefinitionFilter(var);
		}
	}

	/**
	 * Returns the source entry of the class declaring the field.
	 * @return the source entry, or null if the class is not in the repository
	 */
	public SourceEntry getTargetSourceEntry() {
		SourceEntry ret = null;
		ClassEntry classEntry = this.project.getRepository().getClassEntry(className);

		if (classEntry != null) {
			ret = classEntry.getSource();
		}
		return ret;
	}



	/**
	 * Builds the set once and keeps it until state is cleared. The class entry must exist in the
	 * repository. Because the set is a HashSet, the declaring source is searched only once even if
	 * it also appears among its dependencies.
	 */
	void collectSearchEntries() {
		/*
		 *  set of all search entries
		 */

		if (searchEntries == null) {
			searchEntries = new HashSet();

			ClassEntry classEntry = this.project.getRepository().getClassEntry(className);

			if (!localOnly) {
				/*
				 *  include every source that depends on the declaring class
				 */
				searchEntries.addAll(classEntry.getSourceDependencies());
			}

			/*
			 *  add the declaring class's source to the results
			 */
			searchEntries.add(classEntry.getSource());

		}
	}



	/**
	 *  Creates a collector for a field given by its class name, field name and type.
	 * @param project
	 * @param messageView
	 * @param className
	 * @param fieldName
	 * @param fieldType
	 */
	public FieldReferenceCollector(JBProject project, MessageView messageView, String className, String fieldName, String fieldType) {
		super();
		this.project = project;
		this.messageView = messageView;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.localOnly = false;
		this.className = className;
		title = Strings.format(titleFormat, fieldName, this.className);
	}

	/**
	 *  Creates a collector for the given variable. Private fields and local variables
	 *  are only searched in their own source.
	 *
	 * @param project
	 * @param messageView
	 * @param targetVar
	 * @param targetFound true if the variable is local to a method
	 * @param sourceInfo
	 */
	public FieldReferenceCollector(JBProject project, MessageView messageView, VarObj targetVar, boolean targetFound, SourceInfo sourceInfo) {
		super();

		this.project = project;
		this.messageView = messageView;
		this.targetVar = targetVar;
		this.sourceInfo = sourceInfo;
		// 2 is the private modifier
		if ((targetVar.modifiers & 2) != 0 || targetFound) {
			localOnly = true;
		}
		else {
			localOnly = false;
		}
		String tmpExtra = "";
		if (targetFound) {
			// find the owner object
			Obj o = targetVar.owner;
			// Climbs owners to the enclosing class, which is assumed to exist.
			while (!(o instanceof ClassObj)) {
				o = o.owner;
			}
			this.className = o.flatName().toString();

			// try to determine if the field is local to a method
			o = targetVar.owner;
			// Climbs owners to the enclosing method or constructor; the title then names the
			// constructor's class or the method.
			while (!(o instanceof FunObj)) {
				o = o.owner;
			}
			if (o instanceof FunObj) {
				if (((FunObj)o).isConstructor()) {
					tmpExtra = ReferenceStrings.getString(5) + o.owner.name.toString();
				}
				else {
					tmpExtra = ReferenceStrings.getString(20) + o.name.toString();
				}
			}
			title = Strings.format(ReferenceStrings.getString(25), targetVar.name().toString(), tmpExtra);
		}
		else {
			// For a field, the owner is the declaring class, giving both the lookup name and the
			// name shown in the title.
			className = targetVar.owner.flatName().toString();
			String fullName = targetVar.owner.fullName().toString();

			title = Strings.format(titleFormat, targetVar.name.toString(), fullName);
		}
	}

}
