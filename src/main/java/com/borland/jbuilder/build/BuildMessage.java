package com.borland.jbuilder.build;

/**
 * Represents a message touching on the success or failure of a build. Errors, messages, and warnings
 * are all encapsulated by this class.
 */

public class BuildMessage{
  private String message;
  private int columnNumber;
  private int lineNumber;
  /**
   * Stays BUILD_INFO (0) until a constructor sets it.
   */
  private int type = 0;

  /**
   * Some string representation of this message: the message followed by the line and column
   * where they are known.
   */
  public String toString(){
    // Line and column are appended independently. For example, line 12 with NO_COLUMN appends only
    // the line part.
    String displayValue = message;
    if(lineNumber != NO_LINE){
      displayValue += BuildResources.getString(14) + lineNumber;
    }
    if(columnNumber != NO_COLUMN){
      displayValue += BuildResources.getString(8) + columnNumber;
    }
    return displayValue;
  }

  /**
   * Returns true if this BuildMessage represents a warning.
   */
  public boolean isWarning(){
    return type == BUILD_WARNING;
  }

  /**
   * Returns true if this BuildMessage represents an error.
   */
  public boolean isError(){
    // A type outside the three constants is neither an error nor a warning here, although
    // BuildReport.addBuildMessage files it with the errors.
    return type == BUILD_ERROR;
  }

  /**
   * Returns one of BUILD_ERROR, BUILD_INFO, or BUILD_WARNING as defined by the constants.
   * @return int
   */
  public int getType(){
    return type;
  }

  /**
   * The column number where this message refers to.
   *
   * @return Returns NO_COLUMN if no information is known about the column.
   */
  public int getColumnNumber(){
    return columnNumber;
  }

  /**
   * The line number where this message refers to.
   *
   * @return Returns NO_LINE if no information is known about the line.
   */
  public int getLineNumber(){
    return lineNumber;
  }

  /**
   * The message itself.
   */
  public String getMessage(){
    return message;
  }

  /**
   * Construct a BuildMessage customized with the most information possible
   *
   * @param line The line that this message concerns. NO_LINE if unknown.
   * @param column The column that this message concerns. NO_COLUMN if unknown.
   * @param str The message to display.
   * @param type One of BUILD_ERROR, BUILD_INFO, or BUILD_WARNING as defined by the constants.
   */
  public BuildMessage(String str, int type, int line, int column){
    this.message = str;
    this.type = type;
    this.lineNumber = line;
    this.columnNumber = column;
  }

  /**
   * This constructor has both line and column information unknown. See the more detailed
   * constructor for more information.
   */
  public BuildMessage(String str, int type){
    this(str, type, NO_LINE, NO_COLUMN);
  }

  /**
   * Constructs a BuildMessage as type, BUILD_INFO.
   */
  public BuildMessage(String str){
    this(str, BUILD_INFO);
  }

  /**
   * NO_LINE and NO_COLUMN are both -1, so a real line or column of -1 cannot be told apart from
   * unknown. BUILD_INFO and the NO_ constants are package-private.
   */
  public static final int BUILD_ERROR = 2;
  static final int BUILD_INFO = 0;
  public static final int BUILD_WARNING = 1;
  static final int NO_LINE = -1;
  static final int NO_COLUMN = -1;

}
