package com.borland.jbuilder.build;

/**
 * Parsers which are capable of returning an error line as a BuildMessage
 * implement this interface.
 */
public interface ParseError {

  /**
   * Implementations turn one line of tool output into a BuildMessage; stripCommand is passed
   * through to the parser.
   */
  public BuildMessage parseErrorLine(String toParse, boolean stripCommand);
}
