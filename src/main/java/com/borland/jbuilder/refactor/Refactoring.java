/*
 * Contract for a refactoring operation: checks whether changes can be made or undone, supplies
 * warnings and per-file info, performs or reverts the change, and reports failures as
 * RefactoringException.
 */
package com.borland.jbuilder.refactor;

import java.util.List;

public interface Refactoring {
  boolean isLocalScopeOnly();
  /**
   * A human readable form of the refactoring
   */
  String getDescription();
  boolean canUndo(boolean cancelOnVeto) throws RefactoringException;
  boolean canMakeChanges() throws RefactoringException;
  void undo(boolean cancelOnVeto) throws RefactoringException;
  List getWarningList() throws RefactoringException;
  List getRefactorInfoList() throws RefactoringException;
  void doRefactoring() throws RefactoringException;
}
