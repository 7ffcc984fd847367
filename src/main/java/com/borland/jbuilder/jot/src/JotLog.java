/*
 * Compiler Log for jot parsing: warnings are only counted, info and print output are dropped, and
 * every reported error is counted and then thrown as a JotParseException, so a parse stops at its
 * first error instead of collecting them.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.Position;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.primetime.util.Strings;

public class JotLog implements Log
{

  private int warningCount;
  private int errorCount;

  public int nwarnings() {
    return warningCount;
  }

  public int nerrors() {
    return errorCount;
  }

  public void printInfo(Storage storage, int loc, ErrorInfo msg) {
  }

  public void printWarning(Storage storage, int loc, ErrorInfo msg) {
    warningCount++;
  }

  public void printError(Storage storage, int loc, ErrorInfo msg) {
    // Counted before throwing, so nerrors still reflects the error after the caller catches the
    // exception.
    errorCount++;
    // The message pattern gets the error text and the line number unpacked from the location by
    // Position.line.
    throw new JotParseException(Strings.format(ResourceStrings.getString(2),
                                               msg.getMessage(),
                                               new Integer(Position.line(loc))));
  }

  public void println(String value0) {
  }

  public void print(String value0) {
  }

  public JotLog() {
    errorCount = 0;
    warningCount = 0;
  }
}
