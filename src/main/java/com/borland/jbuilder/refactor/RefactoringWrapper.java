/*
 * Adapts a RefactoringWorker to the Refactoring interface the viewer uses. Each public query first
 * runs validateOnce, which sets up the compiler and validates the worker on the first call only,
 * then goes through the worker's editors. Applying and undoing hold a lock on a class object
 * loaded by name and save the current viewer state. They then run every editor, refresh the
 * project unless the scope is local, and restore the viewer.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.repository.Repository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RefactoringWrapper implements Refactoring {

  private RefactorNodeManager nodeManager = new RefactorNodeManager();
  private JBProject project;
  static String traceProperty = "refactor.trace";
  private Repository repository;
  private RefactoringWorker worker;
  private boolean compilerSetUp;
  private boolean validated;
  
  private List warnings;

  /**
   * warnings becomes the list the worker returns, replacing the empty one from the constructor;
   * addWarning appends to whichever list is current.
   */
  private void validateOnce() throws RefactoringException {
    if (!validated) {
      setUpCompiler();
      warnings = worker.validateRefactoring();
      validated = true;
    }
  }

  /**
   * The compiler-manager setup runs at most once per wrapper.
   */
  private void setUpCompiler() {
    if (!compilerSetUp) {
      if (worker.isLocalScope()) {

      }
      Util.setupCompilerManager(project);
    }
    compilerSetUp = true;
  }

  /**
   * A local-scope change skips the project refresh, but the saved viewer state is always restored.
   */
  private void refreshAfterChange() throws RefactoringException {
    if (!worker.isLocalScope()) {
      project.refresh();
      project.fireChildrenChanged(project);
    }
    nodeManager.restoreViewer();
  }

  /**
   * Without the required edition, project and worker stay null.
   */
  RefactoringWrapper(JBProject project, RefactoringWorker worker) {
    warnings = new ArrayList();

    if (!JBuilderInfo.isEnterpriseEnabled() && !JBuilderInfo.isProEnabled())           // refactoring needs the Enterprise or Pro edition
      return;

    this.project = project;
    this.worker = worker;
  }


  public boolean isLocalScopeOnly() { return worker.isLocalScope(); }

  public void addWarning(RefactorMessage warningMessage) {
    warnings.add(warningMessage);
  }

  public String getDescription() {
    return worker.getRefactoringName();
  }

  public List getRefactorInfoList() throws RefactoringException {
      validateOnce();
      return worker.getEditors();
  }

  /**
   * False at the first editor that cannot make its changes; true for an empty editor list.
   */
  public boolean canMakeChanges() throws RefactoringException {
      validateOnce();
      for (Iterator i = worker.getEditors().iterator(); i.hasNext(); ) {
        SourceEditor sourceEditor = (SourceEditor)i.next();
        if (! sourceEditor.canMakeChanges())
          return false;
      }
      return true;
  }

  public boolean canUndo(boolean doSave) throws RefactoringException {
      validateOnce();
      for (Iterator i = worker.getEditors().iterator(); i.hasNext(); ) {
        SourceEditor sourceEditor = (SourceEditor)i.next();
        if (! sourceEditor.canUndo(doSave))
          return false;
      }
      return true;
  }

  public void undo(boolean doSave) throws RefactoringException {
    // Locking on this class object serialises undo and apply with each other and with any other
    // code that locks the same object.
    synchronized (projClass==null?(projClass=loadClass("com.borland.compiler.symtab.Proj")):projClass) {
        validateOnce();

        nodeManager.saveCurrentViewerInfo();
        worker.undoAll(doSave);
        refreshAfterChange();
      }
  }

  public void doRefactoring() throws RefactoringException {
      synchronized (projClass==null?(projClass=loadClass("com.borland.compiler.symtab.Proj")):projClass) {
          validateOnce();

          //  Make sure we can complete the refactoring
          if (!canMakeChanges())
            throw new RefactoringException(RefactoringConstant.SOURCE_CHANGED_CANNOT_COMPLETE_REFACTORING);

          nodeManager.saveCurrentViewerInfo();
          worker.applyAll();
          refreshAfterChange();
      }
  }

  public List getWarningList() throws RefactoringException {
    validateOnce();
    // Called for its side effect only: building the editors throws if a source cannot be edited,
    // so the viewer reports those errors before it lists any changes.
    getRefactorInfoList();
    return warnings;

  }

  static Class projClass;
  static {
    System.getProperty("debug.refactor");
  }

  /**
   * Turns a missing class into NoClassDefFoundError, so the synchronized blocks need no checked
   * exception handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
