/*
 * Finds the declarations and uses of one method or constructor across a project's sources and
 * posts them as a tree of messages in the search category of a message view. A collector is built
 * either from a class name, method name and signature, or from a resolved compiler FunObj. Either
 * way it fixes the class, the member name ("<init>" for constructors), the signature, and whether
 * the method is private, which narrows where it looks. doSearch() first scans the sources of
 * related classes for indirect usages, then scans the declaring class and its dependents for
 * direct usages. Finally it attaches each non-empty group under one top message.
 */
package com.borland.jbuilder.refactor.references;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.FunObj;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.ClassInfo;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.DefinitionFilter;
import com.borland.jbuilder.java.filter.FilterHelper;
import com.borland.jbuilder.java.filter.MethodFilter;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.RefactoringIcons;
import com.borland.jbuilder.refactor.Util;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MethodReferenceCollector implements ReferenceCollector {

  private MessageView messageView;

  /**
   * When true, only the declaring class's own source is searched, and dependent sources are
   * skipped.
   */
  private boolean isPrivate;

  private String signature;

  private JBProject project;

  /**
   * The name the filters match on: "<init>" for constructors, otherwise the same as name. name
   * keeps the plain method or class name, used in titles and by getTargetClasses.
   */
  private String memberName;

  private String name;

  private String className;

  private Message searchMessage;

  /**
   * The group nodes are built lazily by their getters during a search, and each is posted under
   * the top message only if it received children.
   */
  private LazyFetchMessage usageMessage;

  private LazyFetchMessage indirectUsageMessage;

  private LazyFetchMessage declarationMessage;

  /**
   * Sources for the first pass, filled once by collectSourceEntries and kept across reset().
   */
  private Set searchSources;

  /**
   * Class entries related to the method, computed once by getTargetClasses and also kept across
   * reset().
   */
  private Set targetClasses;

  private FileMessage fileMessage;

  private String messageTitle;

  /**
   * Drops the message nodes and the project and view references once results are posted; name,
   * signature, isPrivate and the cached sets stay.
   */
  private void reset() {
    this.searchMessage = null;
    this.usageMessage = null;
    this.indirectUsageMessage = null;
    this.declarationMessage = null;
    this.fileMessage = null;
    this.project = null;
    this.messageView = null;
  }

  /**
   * Creates the top message on first use, with a context menu to remove it or to stop the running
   * search; every group is later attached beneath it.
   */
  private Message getSearchMessage() {
    if (this.searchMessage == null) {
      this.searchMessage = this.messageView.addMessage(SearchManager.CATEGORY_SEARCH,
          messageTitle, RefactoringIcons.ICON_REFERENCE);
      ActionGroup groupAction = new ActionGroup();
      groupAction.add(new SearchManager.RemoveMessageAction(this.messageView, this.searchMessage));
      groupAction.add(new SearchManager.StopSearchAction());
      this.searchMessage.setContextAction(groupAction);
    }
    return this.searchMessage;
  }

  private LazyFetchMessage getIndirectUsageMessage() {
    if (this.indirectUsageMessage == null) {
      // ResTable entry 19 is "Indirect usages"; files found by the first pass land here.
      this.indirectUsageMessage = new LazyFetchMessage(this.messageView,
          ReferenceStrings.getString(19), true,
          RefactoringIcons.ICON_USAGE_INDIRECT);
    }
    return this.indirectUsageMessage;
  }

  private LazyFetchMessage getUsageMessage() {
    if (this.usageMessage == null) {
      // ResTable entry 18 is "Direct usages"; files found by the second pass land here.
      this.usageMessage = new LazyFetchMessage(this.messageView, ReferenceStrings
          .getString(18), true, RefactoringIcons.ICON_USAGE);
    }
    return this.usageMessage;
  }

  private LazyFetchMessage getDeclarationMessage() {
    if (this.declarationMessage == null) {
      // ResTable entry 17 is "Declarations", which is shared by both passes.
      this.declarationMessage = new LazyFetchMessage(this.messageView, ReferenceStrings
          .getString(17), true, RefactoringIcons.ICON_DECLARATIONS);
    }
    return this.declarationMessage;
  }

  /**
   * Attributes one source, applies the filter, and sorts each hit into a declaration or a usage
   * node for that file. removeParent picks the direct (true) or indirect (false) usage group. A
   * source that fails to attribute is skipped without a message.
   */
  public void doSearch(SourceEntry sourceEntry, AstFilter filter, boolean removeParent) {
    if (SearchManager.CATEGORY_SEARCH.isCancelling()) return;

    SourceInfo si = sourceEntry.getSourceInfo();
    try {
      si.attribute();
    } catch (final Exception e) {
      return;
    }

    AST[] asts = si.applyFilter(filter);

    if (asts.length > 0) {
      // Each file gets its own declaration and usage nodes, so results are grouped per file under
      // each category.
      FileMessage declarations = new FileMessage(this.project, this.messageView, sourceEntry
          .getFile());
      FileMessage usages = new FileMessage(this.project, this.messageView, sourceEntry.getFile());

      boolean foundDecl = false;
      boolean foundUsage = false;

      for (int i = 0; i < asts.length; i++) {
        // Nodes with endpos 0 carry no source position and are not reported.
        if (asts[i].endpos != 0) {
          // A Def is followed in the filter result by the node to show for it, so that next node
          // is reported and then skipped. For example, [Def, A, B] reports A as a declaration and
          // B as a usage.
          if (asts[i] instanceof Def) {
            declarations.addLineMessage(sourceEntry.getFile(), si, asts[i + 1]);
            foundDecl = true;
            i++;
          } else {
            usages.addLineMessage(sourceEntry.getFile(), si, asts[i]);
            foundUsage = true;
          }
        }
      }

      // Per-file nodes are added only when they hold entries, so files whose hits were all
      // unpositioned leave nothing behind.
      if (foundDecl) getDeclarationMessage().addLazyChild(declarations);

      if (foundUsage) {
        if (removeParent)
          getUsageMessage().addLazyChild(usages);
        else
          getIndirectUsageMessage().addLazyChild(usages);
      }
    }
  }

  public void doSearch() {
    // Does nothing unless the enterprise or pro level is enabled.
    if (!(JBuilderInfo.isEnterpriseEnabled() || JBuilderInfo.isProEnabled())) return;
    // Add the top message
    getSearchMessage();

    collectSourceEntries();

    // Search the related classes first,
    ClassEntry classEntry = this.project.getRepository().getClassEntry(this.className);
    ClassObj targetClass = FilterHelper.lookupClass(classEntry.getName());
    
    // but strip the objtarget so we don't search for it again
    Set objTargetSet = Util.getObjTargetSet(targetClasses);
    
    // The declaring class is removed here so the first pass finds only calls through related
    // classes; the second pass covers the declaring class itself and reports those hits as direct
    // usages.
    objTargetSet.remove(targetClass);
    
    MethodFilter filter = new MethodFilter(this.memberName, this.signature, objTargetSet);
    for (Iterator iter = this.searchSources.iterator(); iter.hasNext();) {
      SourceEntry sourceEntry = (SourceEntry) iter.next();
      if (sourceEntry != null)
        doSearch(sourceEntry, filter, false);
    }

    // Cancellation is checked between passes; a cancelled search leaves the top message without
    // groups and returns before reset().
    if (SearchManager.CATEGORY_SEARCH.isCancelling()) return;

    // Search for all references only to the target class
    Set objTargetSet2 = new HashSet();
    objTargetSet2.add(targetClass);
    
    MethodFilter filter2 = new MethodFilter(this.memberName, this.signature, objTargetSet2);
    Set sourceDependencies;
    // A private method is visible only within its top-level class's source, so dependents are
    // skipped and only the declaring source is scanned.
    if (!this.isPrivate) {
      sourceDependencies = classEntry.getSourceDependencies();
    } else {
      sourceDependencies = new HashSet();
    }
    sourceDependencies.add(classEntry.getSource());
    for (Iterator iter = sourceDependencies.iterator(); iter.hasNext();) {
      SourceEntry sourceEntry = (SourceEntry) iter.next();
      if (sourceEntry != null)
        doSearch(sourceEntry, filter2, true);
    }

    if (SearchManager.CATEGORY_SEARCH.isCancelling()) return;

    // Groups are attached only if they gained children, in this order: declarations, direct
    // usages, indirect usages.
    if (this.declarationMessage != null && this.declarationMessage.hasChildren())
      this.messageView
          .addMessage(SearchManager.CATEGORY_SEARCH, this.getSearchMessage(), declarationMessage);
    if (this.usageMessage != null && this.usageMessage.hasChildren())
      this.messageView.addMessage(SearchManager.CATEGORY_SEARCH, this.getSearchMessage(),
          this.usageMessage);
    if (this.indirectUsageMessage != null && this.indirectUsageMessage.hasChildren())
      this.messageView.addMessage(SearchManager.CATEGORY_SEARCH, this.getSearchMessage(),
          this.indirectUsageMessage);
    reset();
  }

  public AstFilter getDefinitionFilter() {
    // Resolves the method to its compiler symbol using memberName, so constructors are looked up
    // as "<init>", then wraps that symbol in a filter for its definition.
    FunObj target = FilterHelper.lookupFun(this.className, this.memberName, this.signature);
    return new DefinitionFilter(target);
  }

  public SourceEntry getTargetSourceEntry() {
    SourceEntry result = null;
    ClassEntry classEntry = this.project.getRepository().getClassEntry(this.className);
    // result stays null when the class is not in the project's repository.
    if (classEntry != null) result = classEntry.getSource();

    return result;
  }

  /**
   * Collects the sources of the target classes and, unless the method is private,
   * the sources depending on them.
   */
  void collectSourceEntries() {
    // Runs only once per collector; later calls reuse the set, even after reset().
    if (this.searchSources == null) {
      this.searchSources = new HashSet();
      for (Iterator iter = getTargetClasses().iterator(); iter.hasNext();) {
        ClassEntry ce = (ClassEntry) iter.next();
        if (!this.isPrivate) this.searchSources.addAll(ce.getSourceDependencies());
        this.searchSources.add(ce.getSource());
      }
    }
  }

  private Set getTargetClasses() {
    if (this.targetClasses == null) {
      ClassEntry classEntry = this.project.getRepository().getClassEntry(this.className);
      // Private methods target only the declaring class; otherwise Util.getMethodTypeSet supplies
      // the related class entries for name and signature.
      if (this.isPrivate) {
        targetClasses = new HashSet();
        targetClasses.add(classEntry);
      } else
        targetClasses = Util.getMethodTypeSet(classEntry, this.name, this.signature, true);
    }
    return this.targetClasses;
  }

  /**
   * Reads the class file to learn whether the method is declared private. If no matching method is
   * found, isPrivate stays false and dependents are searched too.
   */
  public MethodReferenceCollector(JBProject p, MessageView mv, String className, String name,
      String signature) throws IOException {
    this.project = p;
    this.messageView = mv;
    this.name = name;
    this.signature = signature;

    ClassEntry ce = p.getRepository().getClassEntry(className);
    InputStream is = VFS.getInputStream(ce.getFile());

    ClassInfo ci = new ClassInfo(is);
    if (ci != null) {
      ClassInfo.Method m = Util.getMethod(ci, className, name, signature);
      if (m != null) this.isPrivate = (m.getModifiers().indexOf("private") != -1);
    }

    this.className = className;
    // A method named like the class's short name is treated as a constructor: the title uses
    // ResTable entry 6 and memberName becomes "<init>", the JVM's constructor name. Otherwise
    // entry 21 and the plain name are used.
    if (JavaNames.getClassName(className).equals(name)) {
      this.messageTitle = Strings.format(ReferenceStrings.getString(6),
          name, this.className);
      this.memberName = "<init>";
    } else {
      this.messageTitle = Strings.format(ReferenceStrings.getString(21),
          name, this.className);
      this.memberName = name;
    }
  }

  /**
   * Builds the same state directly from a resolved compiler symbol, so no class file is read.
   */
  public MethodReferenceCollector(JBProject p, MessageView mv, FunObj target) {
    this.project = p;
    this.messageView = mv;

    // bit 2 is the private modifier
    if ((target.modifiers & 2) == 0)
      this.isPrivate = false;
    else
      this.isPrivate = true;

    // className uses the owner's flat name, which is the form later passed to getClassEntry and
    // lookupFun.
    this.className = target.owner.flatName().toString();
    this.signature = ClassFile.typeSig(target.typ, false).toString();
    if (target.isConstructor()) {
      this.messageTitle = Strings.format(ReferenceStrings.getString(6),
          target.owner.name.toString(), target.owner.fullName().toString());
      this.name = target.owner.name.toString();
      this.memberName = "<init>";
    } else {
      this.messageTitle = Strings.format(ReferenceStrings.getString(21),
          target.name.toString(), target.owner.fullName().toString());
      this.name = target.name.toString();
      this.memberName = this.name;
    }
  }
}
