package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.runtime.jsp.JspLineMapping;
import com.borland.primetime.vfs.Url;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Maps each line of WebLogic's generated servlet source back to its JSP line, using the "//[ /uri;
 * Line: n]" comments.
 */
public class WebLogicJspLineMapping extends JspLineMapping {

  protected String jspUri;

  /**
   * Adds lineCount entries, all pointing at lineStart, for the current line plus lineCount-1 lines
   * read from the reader; a block cut short by end of file still adds all of them.
   */
  protected void skipBlock(BufferedReader reader, final int lineCount, int lineStart) throws IOException {
    Integer LINE_OBJECT = new Integer(lineStart);
    java2jsp.add(LINE_OBJECT);
    for (int i = 0, len = lineCount - 1; i < len; i++) {
      reader.readLine();
      java2jsp.add(LINE_OBJECT);
    }
  }

  protected void skipSetPropertyBlock(BufferedReader reader, JavaLine line) throws IOException {
    // The six setProperty lines map to the line before the one in the marker.
    skipBlock(reader, 6, line.getJspLineNumber() - 1);
  }

  protected void skipUseBeanBlock(BufferedReader reader, JavaLine line) throws IOException {
    // The ten useBean lines map to the line in the marker.
    skipBlock(reader, 10, line.getJspLineNumber());
  }

  public void generate() {
    java2jsp = new ArrayList();
    jsp2java = new ArrayList();

    BufferedReader reader = null;

    try {
      reader = new BufferedReader(new FileReader(javaFile.getFileObject()));

      String str;
      str = reader.readLine();

      if (str != null) {
        // make sure that we have a non-null start
        java2jsp.add(UNMAPPED_LINE_OBJECT);

        do {
          JavaLine line = new JavaLine(str);

          if (line.getJspLineNumber() == -1) {
            java2jsp.add(UNMAPPED_LINE_OBJECT);
          } else if (line.isBeginUseBeanBlock()) {
            skipUseBeanBlock(reader, line);
          } else if (line.isSetPropertyBlock()) {
            skipSetPropertyBlock(reader, line);
          } else {
            java2jsp.add(new Integer(line.getJspLineNumber()));
          }

          str = reader.readLine();
        } while (str != null);
      }

      // Built from java2jsp; after a read error it runs on the partial list and is skipped only if
      // the exception comes from elsewhere.
      buildJsp2JavaMap();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (Exception e) { }
    }
  }

  public WebLogicJspLineMapping(String jspUri, Url javaFile, Url classFile) {
    super(javaFile, classFile);
    this.jspUri = jspUri;
  }

  protected class JavaLine {

    /**
     * e.g. //[ /index.jsp; Line: 2]
     */
    protected final String FILE_COMMENT;

    /**
     * e.g. String _propertyValue = request.getParameter
     */
    protected static final String GET_PARAMETER = "String _propertyValue = request.getParameter";
    /**
     * e.g. // begin
     */
    protected static final String BEGIN_BLOCK = "// begin";

    /**
     * WebLogic style java comment for beginning a block of useBean(...)
     * code
     */
    protected static final String USEBEAN_BLOCK = "instantiation block...";

    /**
     * syntax indicating a line number entry on each line of javasource generated
     * from jsp
     */
    protected static final String LINE_INDICATOR = "; Line: ";

    protected static final String COMMENT_END = "]";
    protected static final String COMMENT_BEGIN =  "//[ ";

    protected final static int TYPE_NORMAL = 0;
    protected final static int TYPE_USEBEAN = 1;
    protected final static int TYPE_GETPARAM = 2;

    protected int jspLineNumber = -1;
    protected int specialType = TYPE_NORMAL;
    protected String content; // remainder of the content line after the comment
    protected String line;

    public boolean isSetPropertyBlock() {
      return specialType == TYPE_GETPARAM;
    }

    public boolean isBeginUseBeanBlock() {
      return specialType == TYPE_USEBEAN;
    }

    public int getJspLineNumber() {
      return jspLineNumber;
    }

    // need to handle:
    // jbuilder
    // //[ /jspFileURI; Line: 26]<content to preserve here>
    //
    // jdbc auto-generated bean source
    // //[ /image.jsp; Line: 13]
    // // begin instantiation block for bean: myDp
    //_jbcnode.setRemainder("sink is cool but need rasta");
    //_jbcnode = (JBCNode) _jbctemp;
    //// end instantiation block for bean: myDp
    protected void scan() {
      int fc = line.indexOf(FILE_COMMENT);
      // The marker must come after some code, since index 0 is rejected, and the trimmed line must
      // end with "]"; the number lies between the marker and the final "]".
      if (fc > 0 && line.endsWith(COMMENT_END)) {
        //found a javacomment with a line number
        try {
          jspLineNumber = Integer.parseInt(line.substring(fc + FILE_COMMENT.length(), line.length() - 1));

          // found line number.  now determine if this line represents
          // an entire javablock that is generated instead
          if (line.indexOf(BEGIN_BLOCK) > -1 && line.indexOf(USEBEAN_BLOCK) > line.indexOf(BEGIN_BLOCK)) {
            specialType = TYPE_USEBEAN; // use bean block that needs 'jumping' by line numbers
          } else if (line.startsWith(GET_PARAMETER)) {
            specialType = TYPE_GETPARAM;
          }
        } catch (NumberFormatException ignor){
          // means this is not a line ref that is legit.  keep -1
          jspLineNumber = -1;
        }
      } else {
        content = ""; // no content to keep
      }
    }

    public JavaLine(String rawLine) {
      // Built for each line because it contains the JSP uri of this mapping.
      FILE_COMMENT = COMMENT_BEGIN + jspUri + LINE_INDICATOR;
      line = rawLine.trim();
      scan();
    }
  }
}
