/*
 * Runs a project-wide search for one class and shows the results as a tree under a single search
 * message in the message view. doSearch() fills the tree in a fixed order: the target's interfaces
 * and ancestors, the classes that extend or implement it, then type references and then member
 * references, each first in the target's own and dependent sources and then in sources tied to its
 * subclasses and implementors. Lazy getters create result nodes and cache repository sets on first
 * use, so the phases share them. The search category's cancel flag is checked between phases, and
 * reset() drops the cached state once a search finishes.
 */
package com.borland.jbuilder.refactor.references;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.storage.Position;
import com.borland.compiler.symtab.ClassObj;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.DefinitionFilter;
import com.borland.jbuilder.java.filter.ExtendedClassFilter;
import com.borland.jbuilder.java.filter.FilterHelper;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.RefactoringIcons;
import com.borland.jbuilder.refactor.Util;
import com.borland.jbuilder.refactor.view.PositionMessage;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class ClassReferenceCollector implements ReferenceCollector {

	private JBProject     project;
	/**
	 * Flat class name used for repository and filter lookups; reset() leaves it in place.
	 */
	private String        className;
	/**
	 * Repository entry for className, resolved once in the constructor.
	 */
	private ClassEntry    targetEntry;
	/**
	 * These sets and the path below are filled on first use and reused by every later phase of the
	 * same search.
	 */
	private Set           relatedSources;
	private Set           targetSources;
	private Set           subclassEntries;
	private Set           interfaceEntries;
	private List          inheritancePath;
	private MessageView   messageView;
	/**
	 * Top node of the result tree, created on demand by getSearchMessage.
	 */
	private Message       searchMessage;

	// Lazily created result nodes; the member and type nodes are only
	// attached to the search message once the search has found children.
	private LazyFetchMessage descendantsMessage;
	private LazyFetchMessage ancestorsMessage;
	private LazyFetchMessage memberDescendantsMessage;
	private LazyFetchMessage memberMessage;
	private LazyFetchMessage typeDescendantsMessage;
	private LazyFetchMessage typeMessage;

	/**
	 * Text of the top node, built from a resource pattern and the class name.
	 */
	private String searchTitle;



	
	

	/**
	 * Clean the object so unreferenced elements can be garbage collected.
	 * This is called after the search is complete.
	 */

	private void reset() {
		// className and searchTitle survive, but project, messageView and targetEntry do not, so
		// each collector serves a single search.
		typeMessage             = null;
		typeDescendantsMessage  = null;
		memberMessage           = null;
		memberDescendantsMessage= null;
		ancestorsMessage        = null;
		descendantsMessage      = null;
		searchMessage           = null;
		inheritancePath         = null;
		interfaceEntries        = null;
		subclassEntries         = null;
		targetSources           = null;
		relatedSources          = null;
		targetEntry             = null;
		project                 = null;
		messageView             = null;
	}




	
	/**
	 * Creates the top node on first call, with a context menu that can remove it or stop the
	 * running search; every child getter that attaches a node calls this, so the top node exists
	 * before any child.
	 */
	private Message getSearchMessage() {
		if (null == searchMessage) {
			searchMessage = messageView.addMessage(
				SearchManager.CATEGORY_SEARCH,
				searchTitle,
				RefactoringIcons.ICON_REFERENCE);

			ActionGroup ag = new ActionGroup();
			ag.add(
				new SearchManager.RemoveMessageAction(
					messageView,
					searchMessage));
			ag.add(
				new SearchManager.StopSearchAction());
			searchMessage.setContextAction(ag);
		}

		return searchMessage;
	}




	
	/**
	 * Unlike the member and type nodes, this one is attached as soon as it is created, and it is
	 * only requested when collectImplementors has a message to add, so the node never appears
	 * empty.
	 */
	private LazyFetchMessage getDescendantsMessage() {
		if (null == descendantsMessage) {
			descendantsMessage       = new LazyFetchMessage(
														messageView,
														ReferenceStrings.getString(7), 
														true,
														RefactoringIcons.ICON_DESCENDENTS);

			messageView.addMessage(
				SearchManager.CATEGORY_SEARCH,
				getSearchMessage(),
				descendantsMessage);
		}

		return descendantsMessage;
	}




	
	/**
	 * Attached on creation like the descendants node; interfaces and superclasses both land here.
	 */
	private LazyFetchMessage getAncestorsMessage() {
		if (null == ancestorsMessage) {
			ancestorsMessage  = new LazyFetchMessage(
														messageView,
														ReferenceStrings.getString(0), 
														true,
														RefactoringIcons.ICON_ANCESTORS);
																
			messageView.addMessage(
				SearchManager.CATEGORY_SEARCH,
				getSearchMessage(),
				ancestorsMessage);
		}

		return ancestorsMessage;
	}




	
	/**
	 * searchExtendingReferences asks for this node for every non-null related source, so it can
	 * exist with no hits; the hasChildren test in doSearch() keeps such an empty node out of the
	 * tree.
	 */
	private LazyFetchMessage getMemberDescendantsMessage() {
		if (null == memberDescendantsMessage) {
			memberDescendantsMessage = new LazyFetchMessage(
														messageView,
														ReferenceStrings.getString(8), 
														true,
														RefactoringIcons.ICON_MEMBER_DESCENDENTS);
		}

		return memberDescendantsMessage;
	}




	
	private LazyFetchMessage getMemberMessage() {
		if (null == memberMessage) {
			memberMessage = new LazyFetchMessage(
														messageView,
														ReferenceStrings.getString(16), 
														true,
														RefactoringIcons.ICON_MEMBER);
		}

		return memberMessage;
	}




	
	private LazyFetchMessage getTypeDescendantsMessage() {
		if (null == typeDescendantsMessage) {
			typeDescendantsMessage = new LazyFetchMessage(
														messageView,
														ReferenceStrings.getString(9), 
														true,
														RefactoringIcons.ICON_TYPE_DESCENDENTS);
		}
		return typeDescendantsMessage;
	}




	
	private LazyFetchMessage getTypeMessage() {
		if (null == typeMessage) {
			typeMessage = new LazyFetchMessage(
														messageView,
														ReferenceStrings.getString(24), 
														true,
														RefactoringIcons.ICON_TYPE);
		}
		return typeMessage;
	}




	
	private Icon interfaceIcon() {
		return BrowserIcons.ICON_INTERFACE;
	}
	
	
	
	
	
	private Icon classIcon() {
		return BrowserIcons.ICON_CLASS;
	}
	
	
	
	
	
	/**
	 * Searches for member references: first in the sources of the target
	 * class and its dependents, then in the sources related to the classes
	 * which extend or implement the target.
	 */

	private void searchExtendingReferences() {

		// Passes true to ExtendedClassFilter where searchTypeReferences passes false, and fills
		// the member nodes instead of the type nodes.
		Set cs = new HashSet();
		cs.add(targetEntry);
		Set set = Util.getObjTargetSet(cs);  //needs a set to filter on
		ExtendedClassFilter filter = new ExtendedClassFilter(set, true);

		Set targets = getTargetSources();
		Iterator it = targets.iterator();
		while (it.hasNext()) {
			SourceEntry sourceEntry = (SourceEntry)it.next();
			if (null != sourceEntry) {
				// Each source gets a fresh FileMessage, which doSearch keeps only if the file
				// produced a hit.
				FileMessage fileMessage = new FileMessage(
															project,
															messageView,
															sourceEntry.getFile());
				doSearch(
						  sourceEntry,
							filter, getMemberMessage(),
							fileMessage);
			}
		}


		
		// Now catch the related members on classes which extend
		// or implement the target.

		set = Util.getObjTargetSet(getSubclassEntries());
		filter = new ExtendedClassFilter(set, true);

		Set sources = getRelatedSources();
		it = sources.iterator();
		while (it.hasNext()) {
			SourceEntry sourceEntry = (SourceEntry)it.next();
			if (null != sourceEntry) {
				FileMessage fileMessage = new FileMessage(
															project,
															messageView,
															sourceEntry.getFile());
				doSearch(
						  sourceEntry,
							filter, getMemberDescendantsMessage(),
							fileMessage);
			}
			
		}

	}








	/**
	 * Examine all type references in the target and related source files.
	 */

	private void searchTypeReferences() {

    Set cs = new HashSet();
		cs.add(targetEntry);
		Set set = Util.getObjTargetSet(cs);  //needs a set to filter on
		ExtendedClassFilter filter = new ExtendedClassFilter(set, false);


		Set sources = getTargetSources();
		Iterator it = sources.iterator();
		while (it.hasNext()) {
			SourceEntry sourceEntry = (SourceEntry)it.next();
			// A dependency set can hold a null source, since getTargetSources adds the target's
			// source even when it has none, so null entries are skipped.
			if (null != sourceEntry) {
				FileMessage fileMessage = new FileMessage(
															project,
															messageView,
															sourceEntry.getFile());
				doSearch(
						  sourceEntry,
						  filter, getTypeMessage(),
						  fileMessage);
			}
		}


		// Collect the subclasses or hierarchy classes to search for

		Set subs  = getSubclassEntries();
		set = Util.getObjTargetSet(subs);
		filter    = new ExtendedClassFilter(set, false);
		sources   = getRelatedSources();

		it = sources.iterator();
		while (it.hasNext()) {
			SourceEntry sourceEntry = (SourceEntry)it.next();
			if (null != sourceEntry) {
				FileMessage fileMessage = new FileMessage(
															project,
															messageView,
															sourceEntry.getFile());
				doSearch(
						  sourceEntry,
							filter,
							getTypeDescendantsMessage(),
							fileMessage);
			}
		}

	}














	/**
	 * Builds a list of messages that refer to the hierarchy of the
	 * target class: all of its interfaces, followed by its ancestors.
	 */

	private void collectInheritanceHierarchy() {

		// The same cancel check sits between the interface and ancestor halves, so a cancel can
		// stop the work midway.
		if (SearchManager.CATEGORY_SEARCH.isCancelling()) return;

		ClassEntry c;
		SourceInfo sourceInfo;
		SourceInfo.Class[] classes;

		Url u;
		Def dn;
		Message classMessage;
		String name;

		// Collect all of the interfaces
		interfaceEntries = targetEntry.getInterfaces(true);
		Iterator it = interfaceEntries.iterator();
		while (it.hasNext()) {
			c = (ClassEntry)it.next();
			SourceEntry source = c.getSource();

			if (null != source) {
				sourceInfo = source.getSourceInfo();
				classes = sourceInfo.getClasses();
				// A source can declare several classes; each one whose short name matches the
				// entry gets a message at its declared identifier, and nothing is added if none
				// matches.
				for (int i = 0; i < classes.length; ++i) {
					name = classes[i].getShortName();
					if (name.equals(c.getShortName())) {

						u  = source.getFile();
						dn = (Def)classes[i].getAst();

						classMessage = createPositionMessage(
																getAncestorsMessage(),
																source.getFile(),
																sourceInfo,
																dn.ident,
																shortNameOf(c),
																u.getFile(),
																interfaceIcon());
						getAncestorsMessage().addLazyChild(classMessage);
					}
				}

			} else {
				u            = c.getFile();
				classMessage = createFileMessage(
													getAncestorsMessage(),
													u,
													shortNameOf(c),
													u.getFile(),
													interfaceIcon());
				classMessage.setLazyFetchChildren(false);
				getAncestorsMessage().addLazyChild(classMessage);
			}
		}

		if (SearchManager.CATEGORY_SEARCH.isCancelling()) return;

		// Now the ancestors

		inheritancePath = getInheritancePath();
		it = inheritancePath.iterator();
		while (it.hasNext()) {
			c = (ClassEntry)it.next();
			SourceEntry source = c.getSource();
			if (null != source) {
				sourceInfo = source.getSourceInfo();
				classes = sourceInfo.getClasses();
				for (int i = 0; i < classes.length; ++i) {
					name = classes[i].getShortName();
					if (name.equals(c.getShortName())) {

						u  = source.getFile();
						dn = (Def)classes[i].getAst();
						classMessage = createPositionMessage(
																getAncestorsMessage(),
																source.getFile(),
																sourceInfo,
																dn.ident,
																shortNameOf(c),
																u.getFile(),
																classIcon());
						getAncestorsMessage().addLazyChild(
							classMessage);
					}
				}

			} else {
				u = c.getFile();
				classMessage = createFileMessage(
													getAncestorsMessage(),
													u,
													shortNameOf(c),
													u.getFile(),
													classIcon());
				classMessage.setLazyFetchChildren(false);
				getAncestorsMessage().addLazyChild(classMessage);
			}
		}
	}








	/**
	 * Collect a list of the classes which implement or extend the target.
	 * Result is lazy fetch message
	 */

	private void collectImplementors() {

		// Implementing and extending classes are merged into one set under a single descendants
		// node; each gets an interface or class icon by its own kind.
		if (SearchManager.CATEGORY_SEARCH.isCancelling()) return;

		Message classMessage;
		ClassEntry c;
		String name;
		Url u;
		Def dn;
		Set implementors = targetEntry.getImplementingClasses(true);
		implementors.addAll(targetEntry.getExtendingClasses(true));
		Iterator it = implementors.iterator();

		while (it.hasNext()) {
			c = (ClassEntry)it.next();

			Icon icon;
			if (c.isInterface()) {
				icon = interfaceIcon();
			} else {
				icon = classIcon();
			}

			SourceEntry source = c.getSource();
			if (null != source) {

				SourceInfo sourceInfo = source.getSourceInfo();
				// A source whose SourceInfo is null adds nothing for that class.
				if (null != sourceInfo) {
					SourceInfo.Class[] classes = sourceInfo.getClasses();

					for (int i = 0; i < classes.length; ++i) {
						name = classes[i].getShortName();
						if (name.equals(c.getShortName())) {

							u  = source.getFile();
							dn = (Def)classes[i].getAst();
							classMessage = createPositionMessage(
																	getDescendantsMessage(),
																	source.getFile(),
																	sourceInfo,
																	dn.ident,
																	shortNameOf(c),
																	u.getFile(),
																	icon);
							getDescendantsMessage().addLazyChild(classMessage);
						}
					}
				}
			} else {
				u = c.getFile();
				classMessage = createFileMessage(
													getDescendantsMessage(),
													u,
													shortNameOf(c),
													u.getFile(),
													icon);
				classMessage.setLazyFetchChildren(false);
				getDescendantsMessage().addLazyChild(classMessage);
			}
		}

	}




	/**
	 * The sources of all classes which extend or implement the target,
	 * together with the sources that depend on them.
	 */
	private Set getRelatedSources() {

		// For each subclass or implementor it adds the sources depending on it plus its own
		// source; that source can be null, which the search loops skip.
		if (null == relatedSources) {
			relatedSources = new HashSet();

			Set sc = getSubclassEntries();
			Iterator it = sc.iterator();

			while (it.hasNext()) {
				ClassEntry sub = (ClassEntry)it.next();
				relatedSources.addAll(sub.getSourceDependencies());
				relatedSources.add(sub.getSource());
			}
		}

		return relatedSources;
	}




	private Set getTargetSources() {
		if (null == targetSources) {
			// The target's own source is added to its dependency set so the target file itself is
			// searched too.
			targetSources = targetEntry.getSourceDependencies();
			targetSources.add(targetEntry.getSource());
		}
		return targetSources;
	}




	/**
	 * All classes which extend or implement the target class.
	 */

	private Set getSubclassEntries() {
		if (null == subclassEntries) {
			subclassEntries = targetEntry.getExtendingClasses(true);
			subclassEntries.addAll(targetEntry.getImplementingClasses(true));
		}
		return subclassEntries;
	}




	private Set getInterfaceEntries() {
		if (null == interfaceEntries) {
			interfaceEntries = targetEntry.getInterfaces(true);
		}
		return interfaceEntries;
	}




	private List getInheritancePath() {
		if (null == inheritancePath) {
			inheritancePath = targetEntry.getInheritancePath();
		}
		return inheritancePath;
	}




	/**
	 * Create a message that encapsulates a particular
	 * position in a Java source file.
	 */

	private Message createPositionMessage(
		Message t,
		Url     u,
		SourceInfo info,
		AST     entry,
		String  displayText,
		String  toolTipText,
		Icon    icon) {

        // SourceInfo turns the node's start offset into a single int from which Position extracts
        // line and column; column is raised by one, and length is the node's span, e.g. pos 120
        // and endpos 127 give 7.
        int pos       =       info.getPosition(entry.pos);
		int line      =       Position.line(pos);
		int col       =       Position.column(pos) + 1;
		int len       =       entry.endpos - entry.pos;

		return new PositionMessage(
					project,
					u, line, col, len, displayText, toolTipText, icon);
	}




	private Message createFileMessage(
		Message t,
		Url     u,
		String  displayText,
		String  toolTipText,
		Icon    icon) {

		return new PositionMessage(
					project,
					u, 0, 1, 0, displayText, toolTipText, icon);
	}




	private void addPositionLine(
						FileMessage fileMessage,
						Url         sourceFile,
						SourceInfo  info,
						AST         entry) {

        int pos       =      info.getPosition(entry.pos);
		int line      =      Position.line(pos);
		int col       =      Position.column(pos) + 1;
		int len       =      entry.endpos - entry.pos;
		String context=      info.getLineContent(line).trim();

		fileMessage.addLineMessage(
			new PositionMessage(
				project,
				sourceFile,
				line, col, len, context,
				sourceFile.toString()));
	}  // end of addPositionLine




	private String shortNameOf(ClassEntry entry) {
		return entry.getShortName();
	}




	//=============================================================================
	// Interface implementation
	//=============================================================================

	/**
	 * For a given AstFilter, find the positions
	 * in the source entry and add their line or position entries
	 * to a file message which is recorded.
	 * We only include files which have nodes.
	 */

	public void doSearch(
					SourceEntry entry,
					AstFilter   filter,
					LazyFetchMessage lazyFetchPart,
					FileMessage fileMessage) {

		// Each phase calls this once per source, so a cancel stops the search at the next file.
		if (SearchManager.CATEGORY_SEARCH.isCancelling()) {
			return;
		}

		SourceInfo info = entry.getSourceInfo();
		// Attribution must succeed before the filter can run; a file whose attribute() throws is
		// skipped without any message.
		try {
			info.attribute();
		} catch (Exception ex) {
			return;
		}

		AST [] nodes = info.applyFilter(filter);
		boolean found = false;
		if (nodes.length > 0) {
			for (int i = 0; i < nodes.length; ++i) {
				// Only nodes with a nonzero end position are listed; if every match has endpos 0,
				// found stays false and the file is left out.
				if (nodes[i].endpos != 0) {
					fileMessage.addLineMessage(entry.getFile(), info, nodes[i]);
					found = true;
				}
			}
		}

		// Attaching the FileMessage only after a real hit keeps files without matches out of the
		// tree.
		if (found) {
			lazyFetchPart.addLazyChild(fileMessage);
		}
	}




	public void doSearch() {

		// Without the Pro edition the search returns at once and creates no node.
		if (! JBuilderInfo.isProEnabled()) return;

		// Phase order sets node order: ancestors and descendants attach as they are created, then
		// the type and member nodes are appended below in the order of the checks that follow.
		collectInheritanceHierarchy();
		if (SearchManager.CATEGORY_SEARCH.isCancelling()) return;

		collectImplementors();
		if      (SearchManager.CATEGORY_SEARCH.isCancelling()) return;

		searchTypeReferences();
		if (SearchManager.CATEGORY_SEARCH.isCancelling()) return;

		searchExtendingReferences();
		if (SearchManager.CATEGORY_SEARCH.isCancelling()) return;
		
		if (null != typeMessage && typeMessage.hasChildren()) {
			messageView.addMessage(SearchManager.CATEGORY_SEARCH, getSearchMessage(), typeMessage);
		}
		
		if (null != typeDescendantsMessage && typeDescendantsMessage.hasChildren()) {
			messageView.addMessage(SearchManager.CATEGORY_SEARCH, getSearchMessage(), typeDescendantsMessage);
		}
		
		if (null != memberMessage && memberMessage.hasChildren()) {
			messageView.addMessage(SearchManager.CATEGORY_SEARCH, getSearchMessage(), memberMessage);
		}
		
		if (null != memberDescendantsMessage && memberDescendantsMessage.hasChildren()) {
			messageView.addMessage(
				SearchManager.CATEGORY_SEARCH, 
				getSearchMessage(), 
				memberDescendantsMessage);
		}

		// Reached only when the search completes; a cancelled search returns early and keeps its
		// state.
		reset();
	}




	/**
	 * Resolves className through FilterHelper rather than the repository, so it uses none of the
	 * fields reset() clears.
	 */
	public AstFilter getDefinitionFilter() {
		ClassObj findClass = FilterHelper.lookupClass(className);
		return new DefinitionFilter(findClass);
	}




	/**
	 * Looks the class up by name rather than using targetEntry; returns null when the repository
	 * has no entry or the entry has no source.
	 */
	public SourceEntry getTargetSourceEntry() {
		
		SourceEntry sourceEntry = null;
		ClassEntry classEntry = project.getRepository().getClassEntry(className);
		if (null != classEntry) {
			sourceEntry = classEntry.getSource();
		}
		return sourceEntry;
	}




	/**
	 * The given name serves both as the title text and as the repository key.
	 */
	public ClassReferenceCollector(JBProject project, MessageView messageView, String className) {
		this.project           = project;
		this.messageView       = messageView;
		this.className         = className;
		this.searchTitle       = Strings.format(ReferenceStrings.getString(23), className);
		this.targetEntry       = project.getRepository().getClassEntry(this.className);
	}




	/**
	 * The flat name is the repository key, while the full name is shown in the title; the two can
	 * differ.
	 */
	public ClassReferenceCollector(JBProject project, MessageView messageView, ClassObj classObj) {
		this.project           = project;
		this.messageView       = messageView;
		this.className         = classObj.flatName().toString();
		this.searchTitle       = Strings.format(ReferenceStrings.getString(23), classObj.fullName().toString());
		this.targetEntry       = project.getRepository().getClassEntry(this.className);
	}

}
