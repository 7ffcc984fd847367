package com.borland.jbuilder.jot;

/**
 * An interface used for comments.
 * <p>Comments in Java are non-executable.
 * They are treated as tags by the source.
 * A comment can take any of the three following forms:
 * <p>
 * <ul>
 * <li>Line comment, a single line of text following "//".</li>
 * <li>Block comments includes any text between the symbols "/&#42;" and "&#42;/".</li>
 * <li>Doc comment, any text between "/**" and "&#42;/".</li>
 * </ul>
 */
public interface JotComment extends JotSourceElement, JotMarker {
  /** Used to indicate block comment type. */
  public static final int BLOCK = 0;
  /** Used to indicate line comment type. */
  public static final int LINE = 1;
  /** Used to indicate doc comment type. */
  public static final int DOC = 2;
  /** Used to indicate no comment type. */
  public static final int NONE = -1;

  /**
   * Retrieves the comment's text excluding doc tags and other meta definitions. Do not include the
   * comment's type chars, i.e., the '//' and '/**' and '&#42;/' strings.
   * @return the text of the comment minus any type declarations,
   *         if there are no doc tags, the comment returns the text associated with this instance.
   */
  public String getNormalText();

  /**
   * Return the summary text of the comment. The same as getNormal
   * is any of the tags are null.
   * @return the summary text of the comment without any doc tags.
   */
  public String getSummaryText();

  /**
   * representing the comment, i.e., the whole string including the comment's type,
   * i.e., the '//' and '/**' and '&#42;/' strings which surround the comment.
   * @return the text of the comment complete, unaltered.
   */
  public String getCommentText();

  /**
   * Return an integer value representing the type of comment.  Valid values are defined in this interface
   * as static constants.
   * @return the type of the comment.
   */
  public int getType();

}
