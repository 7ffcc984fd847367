package com.borland.jbuilder.jot;

/**
 * This is an interface used for adding comments to statements.
 * <p>Comments in Java are non-executable.
 * They are treated as tags by the source.
 * A comment can take any of the three following forms:</p>
 * <ul>
 * <li>Line comment, a single line of text following "//".</li>
 * <li>Block comment includes any text between the symbols "/&#42;" and "&#42;/".</li>
 * <li>Doc comment, any text between "/**" and "&#42;/".</li>
 * </ul>
 */
public interface JotCommentable extends JotMarker {

  /**
   * Adds a blank line to this line
   * @param pos the position to use to add a blank line.
   * @param after true = add after pos, else before
   */
  void addBlankLine(JotMarker pos, boolean after);

  /**
   * Get comment associated with the JotMethodSource. A value of <code>true</code>
   * for <code>isPostComment</code> retrieves the comment at the end of the
   * current line; otherwise the comment found before the provided position is
   * returned.
   *
   * @param pos the position to use to return a JotComment from.
   * @param isPostComment the post comment context, <code>true</code> means
   * that we're looking for a post comment (end of current line), otherwise
   * a comment is searched for before the provided position.
   * @return a JotComment that contains the associated comment with this class or method.
   */
  JotComment getComment(JotMarker pos, boolean isPostComment);

  /**
   * Delete the comment-- only localized to this object's location.
   * @param element the JotComment to be removed
   */
  void removeComment(JotComment element);


  /**
   * Insert a comment relative to the specified position using the comment type and text
   * given.
   * @param position the position of the code to which the comment applies.
   * @param after true = add after position, else before
   * @param type the type of comment to add.
   * @param text the text to include with the comment.
   * @return the added comment.
   */
  JotComment addComment(JotMarker position, boolean after, int type, String text);
}
