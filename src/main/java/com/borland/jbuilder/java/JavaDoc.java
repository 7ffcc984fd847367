package com.borland.jbuilder.java;

import java.util.ArrayList;

public class JavaDoc {

  private String[] lines;
  private char[] textChars;

  private String description = null;
  private String summary = null;

  private static final char NUL = 0;
  private static final char CARRIAGE_RETURN = '\r';
  private static final char FORM_FEED = '\f';
  private static final char LINE_FEED = '\n';

  //***************** Parsing Methods *****************//

  /**
   * Returns only lines that specify an exception. It merges the
   * results of <code>@throws</code> and <code>@exception</code>.
   * @return lines with exceptions specified.
   */
  public String[] getExceptionLines() {
    String[] throwsLines = getTagLines("@throws");
    String[] exceptionLines = getTagLines("@exception");
    String[] ret = new String[throwsLines.length + exceptionLines.length];
    System.arraycopy(throwsLines, 0, ret, 0, throwsLines.length);
    System.arraycopy(exceptionLines, 0, ret, throwsLines.length,
        exceptionLines.length);
    return ret;
  }

  /**
   * Returns the first sentence of comment: the text up to the first period
   * that is followed by a tab, new line, space or HTML tag.
   * Characters inside of a &lt;pre&gt; tag are not treated specially.
   *
   * @param comment   a String value of the text to get the first sentence from
   * @return          a String value of the parsed sentence
   */
  static String firstSentence(String comment) {
    // A period only ends the sentence when followed by whitespace or '<'; e.g. "Use java.io. Then"
    // gives "Use java.io.".
    int eos = 0; // end of sentence, not end of string necessarily
    while(eos > -1 && eos < comment.length()) {
      eos = comment.indexOf('.', eos + 1); // continue from last found period
      if(eos > -1 && eos + 1 < comment.length()) {
        switch(comment.charAt(eos + 1)) {
          case ' ':
          case LINE_FEED:
          case '\t':
          case CARRIAGE_RETURN:
          case FORM_FEED:
          case '<':
            return comment.substring(0, eos + 1);
        }
      }
    }

    return comment;
  }

  /**
   * Returns the description after the name for an
   * <code>@throws</code> line or the argument name
   * for <code>@param</code>, etc.
   * @param tagLine one line from {@link #getLines}.
   * @return the text after the second space, or null if there is none.
   */
  public static String getTagDescription(String tagLine) {
    // For "@param x the value" this returns "the value".
    int firstSpace = tagLine.indexOf(' ');
    if(firstSpace == -1)
      return null;
    int secondSpace = tagLine.indexOf(' ', firstSpace + 1);
    if(secondSpace == -1)
      return null;
    return tagLine.substring(secondSpace + 1);
  }

  /**
   * Returns the text after the tag of a line, e.g. the name and description
   * for an <code>@throws</code> line or <code>@param</code> line.
   * @param tagLine one line from {@link #getLines}.
   * @return the text after the first space, or null if there is none.
   */
  public static String getTagArgument(String tagLine) {
    int firstSpace = tagLine.indexOf(' ');
    if(firstSpace == -1 || firstSpace + 1 == tagLine.length())
      return null;
    return tagLine.substring(firstSpace + 1);
  }

  /**
   * Returns the first word after the tag.
   * @param tagLine current tag line
   * @return text between spaces after tag
   */
  public static String getFirstTagArgument(String tagLine) {
    // For "@throws IOException if failed" this returns "IOException".
    int firstSpace = tagLine.indexOf(' ');
    if(firstSpace == -1 || firstSpace + 1 == tagLine.length())
      return null;
    int secondSpace = tagLine.indexOf(' ', firstSpace + 1);
    String arg;
    if(secondSpace > 0) {
      arg = tagLine.substring(firstSpace + 1, secondSpace);
    }
    else {
      arg = tagLine.substring(firstSpace + 1);
    }
    return arg;
  }

  /**
   * Splits the comment text into lines: the description and one line per tag.
   * Also sets the summary when the end of the first sentence is found.
   *
   * @param chars   the comment text, terminated by a NUL character
   * @return        the lines of the comment
   */
  private String[] parseLines(char[] chars) {
    // The input must end in NUL; only that stops the scans.
    if(chars.length == 0)
      return new String[0];
    ArrayList linesList = new ArrayList();
    char[] line = new char[chars.length];
    int lineLenght = 0;
    int idx = 0;
    // more than one space or tab may be condensed into one space,
    // but there will never be more than one newline char written consecutively
    char chr = chars[idx];
    boolean inPre = false;
    nextLine:
    while(chr != NUL) {
      // trim leading asterisks and delimiting spaces from Javadoc
      while(idx + 1 < chars.length &&
            (chr == ' ' || chr == '\t' || chr == FORM_FEED ||
             chr == CARRIAGE_RETURN || chr == LINE_FEED)) {
        chr = chars[++idx];
      }
      while(chr == '*')
        chr = chars[++idx];
      if(!inPre) {
        while(chr == ' ' || chr == '\t') {
          chr = chars[++idx];
        }
        if(chr == LINE_FEED || chr == FORM_FEED || chr == CARRIAGE_RETURN) {
          chr = chars[++idx];
          continue;
        }
      }
      // An '@' outside <pre> starts a new tag line; the stored line drops its final char, the
      // trailing space.
      if(!inPre && chr == '@' && lineLenght > 0) {
        linesList.add(new String(line, 0, lineLenght - 1));
        lineLenght = 0;
      }
      // the next two booleans are used to find the end of the first sentence for the summary
      boolean wroteSpace = false;
      boolean sentenceEnd = false;
      while(chr != NUL) {
        switch(chr) {
          case ' ':
          case '\t':
            if(inPre) {
              line[lineLenght++] = chr;
              chr = chars[++idx];
              break;
            }
            // The summary is set at the first whitespace after a period, and only once.
            if(sentenceEnd && summary == null) {
              summary = new String(line, 0, lineLenght);
            }
            if(!wroteSpace) {
              line[lineLenght++] = ' ';
            }
            chr = chars[++idx];
            wroteSpace = true;
            sentenceEnd = false;
            break;
          case LINE_FEED:
          case CARRIAGE_RETURN:
          case FORM_FEED:
            // Inside <pre> line breaks stay as LINE_FEED.
            if(inPre) {
              line[lineLenght++] = LINE_FEED;
              chr = chars[++idx];
              continue nextLine;
            }
            if(sentenceEnd && summary == null) {
              summary = new String(line, 0, lineLenght);
            }
            if(!wroteSpace) {
              line[lineLenght++] = ' ';
            }
            chr = chars[++idx];
            continue nextLine;
          case '<':
            line[lineLenght++] = chr;
            chr = chars[++idx]; //advance
            int offset = idx;
            while(chr != '>' && chr != NUL) {
              line[lineLenght++] = chr;
              chr = chars[++idx];
            }
            String tag = new String(chars, offset, idx - offset);
            if("pre".equals(tag)) {
              inPre = true;
            }
            else if("/pre".equals(tag)) {
              inPre = false;
            }
            break;
          case '.':
            line[lineLenght++] = chr;
            chr = chars[++idx];
            wroteSpace = false;
            sentenceEnd = true;
            break;
          case NUL:
            continue nextLine;
          default:
            line[lineLenght++] = chr;
            chr = chars[++idx];
            wroteSpace = false;
            sentenceEnd = false;
            break;
        }
      }
    }
    if(lineLenght > 0) {
      //Strip off (possible) trailing space
      if(line[lineLenght - 1] == ' ') {
        lineLenght--;
      }
      linesList.add(new String(line, 0, lineLenght));
    }
    String javaDocLines[] = new String[linesList.size()];
    javaDocLines = (String[])linesList.toArray(javaDocLines);
    return javaDocLines;
  }

  public String getSummary() {
    if(summary == null) {
      return "";
    }
    return summary;
  }

  /**
   * @return A string containing the description contained in the java doc.
   */
  public String getDescription() {
    if(description == null) {
      return "";
    }
    return description;
  }

  /**
   * Returns any and all lines starting with the specified tag.
   * @param tag The tag to get the lines for.
   * @return the tag lines for the specified tag.
   */
  public String[] getTagLines(String tag) {
    return filterLinesByTag(tag, getLines());
  }

  //helper method
  static String[] filterLinesByTag(String tag, String[] lines) {
    //Normalize, so all tags start with '@'
    String tagInsensitive;
    if(tag.startsWith("@")) {
      tagInsensitive = tag;
    }
    else {
      // Tags can be given with or without '@'; matching is a case-sensitive prefix.
      tagInsensitive = String.valueOf('@') + tag;
    }
    ArrayList al = new ArrayList();
    for(int i = 0; i < lines.length; ++i) {
      if(lines[i].startsWith(tagInsensitive)) {
        al.add(lines[i]);
      }
    }
    String[] filteredLines = new String[al.size()];
    filteredLines = (String[])al.toArray(filteredLines);
    return filteredLines;
  }

  /**
   * @return the lines of the java doc.
   */
  public String[] getLines() {
    if(lines == null) {
      parse();
    }
    return lines;
  }

  private void parse() {
    lines = parseLines(textChars);
    if(lines.length > 0) {
      // description is the first line if it doesn't begin with an @
      if(!lines[0].startsWith("@")) {
        description = lines[0];
      }
    }
  }

  //***************** Constructor *****************//

  public JavaDoc(String javadoc) {
    int startOffset = 0; // takes into account the required starting /**
    int endOffset; // takes into account the required ending */
    description = null;
    lines = null;
    if(javadoc != null) {
      startOffset = javadoc.startsWith("/**") ? 3 : 0;
      endOffset = javadoc.endsWith("*/") ? javadoc.length() - 2 :
          javadoc.length();
      endOffset = Math.max(endOffset, startOffset);
      char[] everything = javadoc.toCharArray();

      textChars = new char[endOffset - startOffset + 1];
      System.arraycopy(everything, startOffset, textChars, 0,
                       endOffset - startOffset);
      textChars[endOffset - startOffset] = NUL; //append delimiter
    }
    else {
      // A null comment becomes just NUL, so it yields no lines.
      textChars = new char[1];
      textChars[0] = NUL;
    }
    parse();
  }
}
