/*
 * Aggregates failures into two lists: position messages, and other errors such as plain strings.
 * Every constructor chains to the no-argument one, which creates both lists before any message is
 * added.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.refactor.view.PositionMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * RefactoringException contains a List of errors as it may be the aggregation
 * of several.
 */
public class RefactoringException extends Exception {
  List positionMessages; // PositionMessages only
  public List getErrors() {
    ensureErrors();
    return errors;
  }

  public List getPositionMessages() {
    return positionMessages;
  }

  private List ensurePositionMessages() {
    if (positionMessages == null) {
      positionMessages = new ArrayList();
    }
    return positionMessages;
  }

  List errors; // anything other than PositionMessage
  private List ensureErrors() {
    if (errors == null) {
      errors = new ArrayList();
    }
    return errors;
  }

  public void addErrorMessage(String message) {
    ensureErrors().add(message);
  }

  public RefactoringException() {
    ensureErrors();
    ensurePositionMessages();
  }

  public RefactoringException(PositionMessage posMessage) {
    this();
    ensurePositionMessages().add(posMessage);
  }

  public RefactoringException(String message) {
    this();
    ensureErrors().add(message);
  }

  public RefactoringException(RefactoringConstant errorConstant) {
    this();
    // A null constant adds nothing, leaving the error list empty.
    if (errorConstant != null) {
      ensureErrors().add(errorConstant.getMessage());
    }
  }
}
