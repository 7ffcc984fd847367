package com.borland.jbuilder.refactor.imports;

import com.borland.jbuilder.java.SourceInfo;

/**
 *  Class to help determine if there's a comment line next to an import line
 */
public class OptimizeCommentHelper {
    /**
     * A null here means no comment was found; the getters then return null.
     */
    private StringBuffer leadingComment;
  private StringBuffer trailingComment;
    private SourceInfo info;
    private int startPos;
    private int endPos;
    private boolean analyzed;

  /**
   *  Returns the leading comment, or null if there is none
   *
   * @return    The leadingComment
   */
  String getLeadingComment() {
    analyzeComments();
    if(this.leadingComment != null) {
      return this.leadingComment.toString();
    }
    else {
      return null;
    }
  }

  /**
   *  Returns the trailing comment, or null if there is none
   *
   * @return    The trailingComment
   */
  String getTrailingComment() {
    analyzeComments();
    if(this.trailingComment != null) {
      return this.trailingComment.toString();
    }
    else {
      return null;
    }
  }

  /**
   *  Determines if there's a comment line next to an import line
   */
  private void analyzeComments() {
    // The analysis runs at most once; later calls return at once, even when startPos is -1.
    if(this.analyzed == true) {
      return;
    }
    else {
      this.analyzed = true;
      if(this.startPos == -1) {
        //no start position, so nothing to analyze
        return;
      }
    }
    int startLineNum = this.info.getLine(this.startPos);
    int endLineNum = this.info.getLine(this.endPos);
    String comment = new String(this.info.getBuffer(), this.startPos, this.endPos - this.startPos);

    // The cases depend on how many lines lie between startPos and endPos. On the same line, or on
    // the next line at column 1, it is trailing. On the next line past column 1, it is leading.
    // Two or more lines apart, it is split.
    if(endLineNum - startLineNum == 0) {
      //trailing comment
      this.trailingComment = new StringBuffer(comment);
    }
    else if((endLineNum - startLineNum == 1)
             && (this.info.getColumn(this.endPos) == 1)) {
      //trailing comment
      this.trailingComment = new StringBuffer(comment);
    }
    else if((endLineNum - startLineNum == 1) && (this.info.getColumn(this.endPos) > 1)) {
      //leading comment
      this.leadingComment = new StringBuffer(comment);
    }
    else {
      /*
       *  split between 2 or more lines
       */
    }
  }

    /**
     * Creates a new OptimizeCommentHelper object
     *
     * @param info      the source to analyze
     * @param startPos  the start position, or -1 if there is none
     * @param endPos    the end position
     */
  OptimizeCommentHelper (SourceInfo info, int startPos, int endPos){
    this.startPos = startPos;
    this.endPos = endPos;
    this.info = info;
  }
}
