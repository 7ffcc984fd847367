package com.borland.jbuilder.jot;

/**
 * An interface that represents the doc tags in a doc comment.
 * These tags are the @ keywords that follow a line of comment.
 */
public interface JotDocTag extends JotMarker {

  /**
   * Type codes returned by getType, consecutive from 0; UNKNOWN stands for any tag outside this
   * list.
   */
  int SEE = 0;
  int VERSION = 1;
  int AUTHOR = 2;
  int RETURN = 3;
  int PARAM = 4;
  int EXCEPTION = 5;
  int DEPRECATED = 6;
  int UNKNOWN = 7;

  /**
   * Set the second parameter associated with a doc tag if it has one.
   * null has the effect of removing the param.
   * @param param2 the second parameter of a doc tag, or null to remove it from the tag.
   */
  void setParam2(String param2);
  /**
   * Returns the second parameter of the tag.
   * @return the second parameter of the tag.
   */
  String getParam2();



  /**
   * Set the first parameter associated with a doc tag if it has one.
   * null has the effect of removing the param.
   * @param param1 the first parameter of a doc tag, or null to remove it from the tag.
   */
  void setParam1(String param1);
  /**
   * Returns the first parameter of the tag.
   * @return the first parameter of the tag.
   */
  String getParam1();

  /**
   * Returns an integer value (on of the static defines) representing the type of tag.  The
   * value may be SEE, VERSION, AUTHOR, RETURN, PARAM, EXCEPTION, DEPRECATED, or UNKNOWN.
   * @return integer value representing the type of doc tag this object represents.
   */
  int getType();
}
