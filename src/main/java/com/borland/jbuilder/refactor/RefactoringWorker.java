/*
 * Base for a refactoring engine: subclasses supply the target classes, validation and one
 * SourceEditor per source, while this class decides which sources are affected. The affected
 * sources are each target's own source, plus its dependents unless the scope is local, plus files
 * newer than the repository's newest class when the change option is on. getEditors turns those
 * sources into editors, caches the list when every source can be edited, and applyAll and undoAll
 * run each cached editor. Warning messages are collected in their own list.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.refactor.view.PositionMessage;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.Repository;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class RefactoringWorker {

  private List messages;
  private String refactoringName;
  private List editors;
  /**  Warning messages  */
  private List warningMessages = new ArrayList();
  private JBProject project;

  /**
   * False for a null entry, a missing source or a read-only file.
   */
  static boolean isEditable(SourceEntry source) {
   if (source == null || !source.exists() || VFS.isReadOnly(source.getFile()))
      return false;
    else
      return true;
  }

  abstract boolean isPrivate();

  /**
   * Defaults to the private flag; local scope leaves dependent sources out of collectEntries.
   */
  boolean isLocalScope() {
    return isPrivate();
  }

  abstract RefactoringType getType();

  abstract boolean attributeEditor(SourceEditor editor) throws RefactoringException;

  abstract SourceEditor createEditor(SourceEntry source) throws RefactoringException;

  abstract Set getTargetSet();

  /**
   * Compares each source file's modification time with the repository's newest class time: with
   * 1000 for the repository, a file at 1200 is included and one at 1000 is not.
   */
  private Set findModifiedEntries() {
    Repository repository = project.getRepository();
    Set entries = new HashSet();
    //  Time of the most recently modified class in the repository
    long populateTime = repository.getLastModifiedClass();
    Collection sources = project.getRepository().getAllSourceEntries();
    for (Iterator i = sources.iterator(); i.hasNext();) {
      SourceEntry sourceEntry = (SourceEntry) i.next();
      long entryTime = VFS.getLastModified(sourceEntry.getFile());
      if (entryTime > populateTime)
        entries.add(sourceEntry);
    }

    return entries;
  }
  /**
   * A set, so a source reached from several targets, or also found as modified, gets only one
   * editor.
   */
  private Set collectEntries() {
      Set entryStore = new HashSet();

      //  Collect all the docs that need work
      for (Iterator i = getTargetSet().iterator(); i.hasNext();) {
        ClassEntry ce = (ClassEntry) i.next();
        if(!isLocalScope())
          entryStore.addAll(ce.getSourceDependencies());
        entryStore.add(ce.getSource());
      }

      if(RefactoringPropertyGroup.useChangeOption())
        entryStore.addAll(findModifiedEntries());

    return (entryStore);
  }

  /**
   * Stored in a list separate from the one the two methods below fill, which is what
   * getWarningMessages returns.
   */
  void addEntryMessage(String text, ClassEntry classEntry) {
    RefactorMessage msg  = new RefactorMessage(text, classEntry);
    messages.add(msg);
  }

  void addPositionMessage(PositionMessage positionMessage) {
    RefactorMessage msg = new RefactorMessage(positionMessage);
    warningMessages.add(msg);
  }

  void addMessageText(String text) {
    RefactorMessage msg = new RefactorMessage(text);
    warningMessages.add(msg);
  }

  List getWarningMessages() {
    return warningMessages;
  }

  abstract String getRefactoringName();

  abstract List validateRefactoring() throws RefactoringException;

  Repository getRepository() {
    return project.getRepository();
  }
  String getName2() {
    return refactoringName;
  }

  /**
   * Undoes each editor in list order, building the list first if needed; the first exception stops
   * the loop.
   */
  void undoAll(boolean doSave) throws RefactoringException {
    for (Iterator i = getEditors().iterator(); i.hasNext();) {
      SourceEditor sourceEditor = (SourceEditor) i.next();
      sourceEditor.undo(doSave);
    }
  }

  /**
   * Edits each source in list order; other exceptions become an internal-error
   * RefactoringException, and editors that ran before a failure keep their edits.
   */
  void applyAll() throws RefactoringException  {
    try {
        //  Go through the editors and edit them
        for (Iterator i = getEditors().iterator(); i.hasNext(); ) {
          SourceEditor sourceEditor = (SourceEditor)i.next();
          sourceEditor.editSource();
        }
    }
    catch(RefactoringException r) {
      throw r;
    }
    catch(Exception ex) {
      throw new RefactoringException(RefactoringConstant.INTERNAL_ERROR);
    }
  }

  /**
   * A null entry, or a project source that is missing but not read-only, is skipped without an
   * error, and a null from createEditor also drops its source.
   */
  List getEditors() throws RefactoringException {
    RefactoringException exception  = null;

    // A list that meets uneditable sources is not cached, so every call reports the error.
    if(editors == null) {
      editors = new ArrayList();
      Set entryStore = collectEntries();

      //  Loop through the sources and create their editors
      for (Iterator i = entryStore.iterator(); i.hasNext();) {
        SourceEntry sourceEntry = (SourceEntry) i.next();

        //  Editable sources get an editor
        if (RefactoringWorker.isEditable(sourceEntry)) {
          SourceEditor sourceEditor = createEditor(sourceEntry);
          if (sourceEditor != null)
            editors.add(sourceEditor);
        } else {
          if(sourceEntry == null)
            continue;
          //  Report the sources that cannot be edited
          if(!sourceEntry.isProjectSource()) {
            if(exception == null)
              exception  = new RefactoringException();
            exception.addErrorMessage(Strings.format(ResourceStrings.getMessage(53), sourceEntry.getName()));
          }
          else {
            if(VFS.isReadOnly(sourceEntry.getFile())) {
              if(exception == null)
                exception  = new RefactoringException();
              exception.addErrorMessage(Strings.format(ResourceStrings.getMessage(52), sourceEntry.getName()));
            }
          }
        }
      }
    }

    if(exception != null) {
      editors = null;
      throw exception;
    }

    return editors;
  }

  RefactoringWorker(JBProject project, String refactoringName) throws RefactoringException {
    this.project = project;
    this.refactoringName = refactoringName;
    messages = new ArrayList();
  }
  JBProject getProject() {
    return project;
  }
}
