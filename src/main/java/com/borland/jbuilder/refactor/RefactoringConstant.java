/*
 * Typesafe set of refactoring outcomes, each pairing a fixed message with a severity level. The
 * constructor is private, so the instances declared here are the only ones and can be compared by
 * identity. Each message is read from ResourceStrings once, when the class is initialized.
 */
package com.borland.jbuilder.refactor;

/**
 * Error types including their severity
 */
public final class RefactoringConstant {
  /**
   * These are compile-time constants, so they already hold their values when the static instances
   * below are built. The three levels 0, 1 and 2 are distinct, so for an instance at one of them
   * exactly one of isOk, isWarning and isError is true.
   */
  private static final int errorSeverity = 2;
  private static final int warningSeverity = 1;
  private static final int okSeverity = 0;

  public static final RefactoringConstant METHOD_NAME_CONFLICT =
      new RefactoringConstant(ResourceStrings.getMessage(29), errorSeverity);
  public static final RefactoringConstant PACKAGE_ALREADY_EXIST =
      new RefactoringConstant(ResourceStrings.getMessage(36), errorSeverity);
  public static final RefactoringConstant SELECTED_SAME_PACKAGE =
      new RefactoringConstant(ResourceStrings.getMessage(68), errorSeverity);
  public static final RefactoringConstant UNNAMED_PACKAGE_NOT_SUPPORTED =
      new RefactoringConstant(ResourceStrings.getMessage(74), errorSeverity);
  public static final RefactoringConstant INVALID_PACKAGE_NAME =
      new RefactoringConstant(ResourceStrings.getMessage(25), errorSeverity);
  /**
   * The only constant with warning severity; every other constant here is an error.
   */
  public static final RefactoringConstant CLASS_NAME_CONFLICT_WARNING =
      new RefactoringConstant(ResourceStrings.getMessage(4), warningSeverity);
  public static final RefactoringConstant CLASS_NAME_CONFLICT_ERROR =
      new RefactoringConstant(ResourceStrings.getMessage(3), errorSeverity);
  public static final RefactoringConstant MUST_BE_MAIN_TOP_LEVEL_CLASS =
      new RefactoringConstant(ResourceStrings.getMessage(30), errorSeverity);
  public static final RefactoringConstant INVALID_JAVA_CLASS_NAME_IDENTIFER =
      new RefactoringConstant(ResourceStrings.getMessage(23), errorSeverity);
  public static final RefactoringConstant INVALID_JAVA_IDENTIFER =
      new RefactoringConstant(ResourceStrings.getMessage(24), errorSeverity);
  public static final RefactoringConstant SOURCE_UNAVAILABLE =
      new RefactoringConstant(ResourceStrings.getMessage(70), errorSeverity);
  public static final RefactoringConstant INTERNAL_ERROR =
      new RefactoringConstant(ResourceStrings.getMessage(22), errorSeverity);
  public static final RefactoringConstant IO_ERROR_DURING_WRITE =
      new RefactoringConstant(ResourceStrings.getMessage(26), errorSeverity);
  public static final RefactoringConstant READ_ONLY_FILE =
      new RefactoringConstant(ResourceStrings.getMessage(39), errorSeverity);
  public static final RefactoringConstant SOURCE_CHANGED_CANNOT_COMPLETE_REFACTORING =
      new RefactoringConstant(ResourceStrings.getMessage(69), errorSeverity);

  public static final RefactoringConstant REQUIRES_COMPILATION =
      new RefactoringConstant(ResourceStrings.getMessage(41), errorSeverity);

  public static final RefactoringConstant VETOED =
      new RefactoringConstant(ResourceStrings.getMessage(40), errorSeverity);

  public String getMessage() {
    return this.message;
  }
  private int severity;

  /**
   * None of the constants here uses okSeverity, so isOk is false for each of them.
   */
  public boolean isOk() {
    return severity == okSeverity;
  }

  public boolean isWarning() {
    return severity == warningSeverity;
  }

  public boolean isError() {
    return severity == errorSeverity;
  }

  private final String message;

  private RefactoringConstant(String message, int severity) {
    this.message = message;
    this.severity = severity;
  }
}
