/*
 * Answers every refactoring event with the same fixed warning text, whatever the event holds.
 */
package com.borland.jbuilder.refactor;

import com.borland.primetime.util.VetoException;

public class TestRefactorEvent implements RefactoringListener {
  public String getWarning(RefactoringEvent event) throws VetoException {
	return "Wow is this foo barred";
  }
}
