/*
 * Stand-in for VerifyResult of the maker's module library (com.borland.enterprise.module), which can't be had:
 * one finding of a verification.
 */
package com.borland.enterprise.module.verify;

public class VerifyResult
{
  public static final int INFO = 0;
  public static final int WARNING = 1;
  public static final int ERROR = 2;

  private final int severity;
  private final String message;

  public VerifyResult(int severity, String message)
  {
    this.severity = severity;
    this.message = message;
  }

  public String getMessage()
  {
    return message;
  }

  public boolean isError()
  {
    return severity == ERROR;
  }

  public boolean isWarning()
  {
    return severity == WARNING;
  }
}
