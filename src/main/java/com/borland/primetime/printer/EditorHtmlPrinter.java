package com.borland.primetime.printer;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.editor.MasterStyleContext;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.CharsetName;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Prints a file in HTML format, using the IDE's editor colors.
 */
public class EditorHtmlPrinter {

  boolean inComment = false;

  static final String lineSeparator = System.getProperty("line.separator");

  /**
   * The printed content (file)
   */
  EditorPane editorPane;

  /**
   * Indicates whether the user wants to print the selected text or the whole file content.
   */
  boolean printOnlySelectedText = false;

  public void enablePrintOnlySelectedText(boolean _value) {
    printOnlySelectedText = _value;
  }

  public boolean isPrintOnlySelectedTextEnabled() {
    return printOnlySelectedText;
  }

  /**
   * Counts the document lines up to the offset specified
   */
  private int lineIndexAt(int offset) {
    Element root = editorPane.getDocument().getDefaultRootElement();
    int lines = root.getElementCount();
    int lineCount = 0;
    int currentPosition = 0;

    // If the offset is at or past the end of the text, the loop runs to completion and the result
    // equals the line count, one past the last index.
    for (lineCount = 0; lineCount < lines; ++lineCount) {
      EditorDocument.StyledLeafElement line
          = (EditorDocument.StyledLeafElement)root.getElement(lineCount);
      currentPosition += line.getText().length();
      if (currentPosition > offset) break;
    }
    return lineCount;
  }

  /**
   * If there are any angle brackets ("<", ">") in the text to print, we have to escape them
   * by replacing them with the appropriate "&" code.
   */
  private String escapeAngleBrackets(String _toPrint) {
    int leftIndex = _toPrint.indexOf("<");
    int rightIndex = _toPrint.indexOf(">");

    StringBuffer output = new StringBuffer();

    // The loop runs until neither bracket remains; every pass replaces the first "<" and then the
    // first ">". Example: "a<b>" becomes "a&LT;b&GT;".
    while (leftIndex >= 0 || rightIndex >= 0) {
      if (leftIndex >= 0) {
        if (leftIndex == 0) {
          _toPrint = "&LT;" + _toPrint.substring(1);
        } else {
          output = new StringBuffer(_toPrint.substring(0, leftIndex));
          output.append("&LT;").append(_toPrint.substring(leftIndex+1));
          _toPrint = output.toString();
        }
        leftIndex = _toPrint.indexOf("<");
      }

      rightIndex = _toPrint.indexOf(">");
      if (rightIndex >= 0) {
        if (rightIndex == 0) {
          _toPrint = "&GT;" + _toPrint.substring(1);
        } else {
          output = new StringBuffer(_toPrint.substring(0, rightIndex));
          output.append("&GT;").append(_toPrint.substring(rightIndex+1));
          _toPrint = output.toString();
        }
        rightIndex = _toPrint.indexOf(">");
        leftIndex = _toPrint.indexOf("<");
      }
    }
    return(_toPrint);
  }

  /**
   * Pads a string of at most one character with a leading zero; longer strings
   * are returned as-is.
   */
  private String padToTwoDigits(String _toPad) {
    // Channel values run from 0 to 255, so the hex string is one or two characters and at most one
    // zero is ever added.
    if (_toPad.length() > 1) {
      return(_toPad);
    } else {
      return "0" + _toPad;
    }
  }

  /**
   * Prints the content of the EditorPane to the specified filename, in HTML format.
   * @param _docname The file name of the HTML file to save
   */
  public void saveToHtml(String _docname) throws FileNotFoundException {
    MasterStyleContext styler = EditorManager.getStyleContext();

    StringBuffer tempBuf = new StringBuffer();

    EditorDocument doc = (EditorDocument)editorPane.getDocument();
    Element root = doc.getDefaultRootElement();
    int totalLines = 0;   // # of lines to print

    // We figure out what line(s) exist, depending on whether we print only the selection or not.
    // If not set to only the selection, we have <startLine = 0>, totalLines = root-count.
    // If set to selection, get the line index where the selection begins - then the total number of
    // lines to print is the difference between the start & end of the lines in the selection.
    // At the end, we calculate the total number of lines to print.
    int startLine = 0;
    int lineCount = 0;
    inComment = false;

    if (isPrintOnlySelectedTextEnabled()) {
      // Both ends are converted to line indexes; a selection inside a single line gives a count of
      // zero, and then the whole document is printed.
      startLine = lineIndexAt(editorPane.getSelectionStart());
      lineCount = lineIndexAt(editorPane.getSelectionEnd()) - startLine;

      if (lineCount == 0) {
        startLine = 0;
        lineCount = root.getElementCount();
      } else if (editorPane.getSelectionEnd() > root.getElement(startLine + lineCount).getStartOffset()) {
        // A selection that ends inside a line prints that line too.
        lineCount++;
      }
      // totalLines is an exclusive upper bound on the line index, not a count. Example: start 4
      // with count 3 prints lines 4, 5 and 6.
      totalLines = startLine + lineCount;
    } else {
      startLine = 0;
      totalLines = root.getElementCount();
    }

    try {
      // Output is written in the platform default encoding, the same charset that file.encoding
      // names for the META tag below.
      OutputStreamWriter fOut = new OutputStreamWriter(new FileOutputStream(_docname));

      tempBuf.append("<HTML>");
      tempBuf.append(lineSeparator);
      tempBuf.append("<HEAD>"); tempBuf.append(lineSeparator);
      tempBuf.append("<TITLE>");
      tempBuf.append(ResourceMessages.getMessage(11));
      tempBuf.append(" - ");

      String nodeLongDisplayName = Browser.getActiveBrowser().getActiveNode().getLongDisplayName();
      String javaClassName = (new File(nodeLongDisplayName)).getName();
      tempBuf.append(javaClassName);
      tempBuf.append("</TITLE>");
      tempBuf.append(lineSeparator);

      // Write the META tag that contains the IANA name for our print charset
      // If there isn't a translation for the file.encoding charset,
      //   the tag is left out
      String encodingCharset = CharsetName.javaToIANA(System.getProperty("file.encoding"));
      if (encodingCharset != null) {
        tempBuf.append(
        MessageFormat.format("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset={0}\">",
                             new Object[] { encodingCharset }));
        tempBuf.append(lineSeparator);
      }
      // Add a special keyword in the HTML representing this file type
      tempBuf.append("<META NAME=\"KEYWORDS\" CONTENT=\"JBuilderHtml\">");
      tempBuf.append(lineSeparator);
      tempBuf.append("</HEAD>");
      tempBuf.append(lineSeparator);

      // get the background color from the line element at index 1
      EditorDocument.StyledLeafElement firstLineElem = (EditorDocument.StyledLeafElement)root.getElement(1);
      Color backColor = null;
      try {
        backColor = StyleConstants.getBackground(firstLineElem.getStyle(1));
      } catch (Exception NPE) {
        // if there are no styles in this document, default to white
        backColor = Color.white;
      }

      // set the background color in the HTML body
      StringBuffer tempHtml = new StringBuffer();
      tempHtml.append("<BODY BGCOLOR=\"#");
      // Each channel is written as two hex digits so the colour always has six. Example: red 10
      // gives "a" and is padded to "0a".
      tempHtml.append(this.padToTwoDigits(Integer.toHexString(backColor.getRed())));
      tempHtml.append(this.padToTwoDigits(Integer.toHexString(backColor.getGreen())));
      tempHtml.append(this.padToTwoDigits(Integer.toHexString(backColor.getBlue())));
      tempHtml.append("\">").append(lineSeparator);
      tempBuf.append(tempHtml.toString());
      tempBuf.append("<TABLE CELLSPACING=0 CELLPADDING=5 COLS=1 WIDTH=\"100%\" BGCOLOR=\"#C0C0C0\" >");
      tempBuf.append(lineSeparator);
      tempBuf.append("<TR><TD><CENTER>");
      tempBuf.append(lineSeparator);
      tempBuf.append("<FONT FACE=\"Arial,Helvetica\" COLOR=\"#000000\">");
      tempBuf.append(lineSeparator);
      tempBuf.append(javaClassName);
      tempBuf.append("</FONT>");
      tempBuf.append(lineSeparator);
      tempBuf.append("</center><FONT SIZE=-2>");
      tempBuf.append(lineSeparator);
      tempBuf.append("<FONT FACE=\"Arial,Helvetica\" COLOR=\"#000000\">");
      tempBuf.append(lineSeparator);
      tempBuf.append(ResourceMessages.getMessage(9));
      tempBuf.append(" <a href=\"");
      tempBuf.append(ResourceMessages.getMessage(34));
      tempBuf.append("\">");
      tempBuf.append(ResourceMessages.getMessage(11));
      tempBuf.append("</a></FONT></FONT></TD></TR></TABLE>");
      tempBuf.append("</FONT>");
      tempBuf.append(lineSeparator);
      tempBuf.append("<PRE>");

      // Pull styles from the styleMap
      Style warningStyle = doc.getStyleMap().getStyle(15);
      Style errorStyle = doc.getStyleMap().getStyle(16);

      // traverse the elements and build the HTML representation of this file
      int i = startLine;
      while (i < totalLines) {
        EditorDocument.StyledLeafElement line = (EditorDocument.StyledLeafElement) root.getElement(i);

        int n = line.getStartOffset();
        int lineEndOffset = line.getEndOffset();
        int o = lineEndOffset;

        int start = n;
        int end = start;
        // currentColor starts as Color.white for each line and is compared by identity, so every
        // line opens a FONT tag at its first run even when the colour has not changed.
        Color currentColor = Color.white;
        boolean FontHasEnded = true;

        // A line with both a warning mark and an error mark gets both wrappers; the closing tags
        // are appended in the same order.
        LineMark[] marks = doc.getLineMarks(i);
        boolean isError = false;
        boolean isWarning = false;
        for (int k=0;k<marks.length;k++) {
          if (marks[k].getStyle() == warningStyle) {
            isWarning = true;
          }
          if (marks[k].getStyle() == errorStyle) {
            isError = true;
          }
        }
        if (isWarning) {
          tempHtml = new StringBuffer();
          tempHtml.append("<P><INS><U>");
          tempBuf.append(tempHtml.toString());
        }
        if (isError) {
          tempHtml = new StringBuffer();
          tempHtml.append("<P><DEL><STRIKE>");
          tempBuf.append(tempHtml.toString());
        }

        while (start < lineEndOffset) {
          // A run end of -1 or one past the line end is clamped so the text read never crosses
          // into the next line.
          end = line.getEndOfRun(start);
          // clamp the run end to the end of the line
          if (end > o || end == -1) {
            end = o;
          }

          // The same Segment is reused for every run; its text is copied to a String before the
          // next getText call.
          Segment s = this.lineBuffer;
          try {
            doc.getText(start, end - start, s);
          } catch (BadLocationException BLE) {
            // On a bad location the method returns without writing or closing the file.
            return;
          }

          Style myStyle = line.getStyle(start);
          Color c = StyleConstants.getForeground(myStyle);

          // Change font color if needed
          if (c != currentColor) {
            // Only one FONT colour tag is open at a time; the previous one is closed before a new
            // one opens.
            if (!FontHasEnded) {
              tempBuf.append("</FONT>");
            }

            FontHasEnded = false;
            tempHtml = new StringBuffer();
            tempHtml.append("<FONT COLOR=\"#");
            tempHtml.append(this.padToTwoDigits(Integer.toHexString(c.getRed())));
            tempHtml.append(this.padToTwoDigits(Integer.toHexString(c.getGreen())));
            tempHtml.append(this.padToTwoDigits(Integer.toHexString(c.getBlue())));
            tempHtml.append("\">");
            tempBuf.append(tempHtml.toString());

            currentColor = c;
          }

          // Apply other styles
          Font myFont = styler.getFont(myStyle);
          int fontAttrib = myFont.getStyle();

          // Filter the output if we find that we're in a comment
          String filterMe = s.toString();
          // inComment is an instance field, reset at the start of each save, so it carries across
          // runs and lines; while it is set, angle brackets pass through unescaped.
          if (filterMe.trim().startsWith("/**")) {
            inComment = true;
          }

          String filteredMe = filterMe;
          if (!inComment) {
            filteredMe = escapeAngleBrackets(filterMe);
          }

          if (filterMe.indexOf("*/") >= 0) {
            inComment = false;
          }
          // replace a trailing newline with the platform line separator
          if (filteredMe.endsWith("\n")) {
            filteredMe = filteredMe.substring(0, filteredMe.length() -1) + lineSeparator;
          }

          // Only the exact BOLD or ITALIC styles get tags; BOLD|ITALIC matches neither case and is
          // written plain.
          switch (fontAttrib) {
          case Font.BOLD:
            tempBuf.append("<B>").append(filteredMe).append("</B>");
            break;
          case Font.ITALIC:
            tempBuf.append("<I>").append(filteredMe).append("</I>");
            break;
          default:  // Font.PLAIN and Font.BOLD and ITALIC
            tempBuf.append(filteredMe);
            break;
          }
          start = end;
        }// end while(start < endOffset)
        // The index is advanced before the wrappers close; the closing tags depend only on the
        // flags for this line.
        i++;
        if (isWarning) {
          tempBuf.append("</U></INS></P>");
        }
        if (isError) {
          tempBuf.append("</STRIKE></DEL></P>");
        }
      }// end while(i < totalLines)

      // This closes the last FONT colour tag opened in the loop.
      tempBuf.append("</FONT>");
      tempBuf.append(lineSeparator);
      tempBuf.append("</PRE>");
      tempBuf.append(lineSeparator);
      tempBuf.append("<TABLE CELLSPACING=0 CELLPADDING=5 COLS=1 WIDTH=\"100%\" BGCOLOR=\"#C0C0C0\" >");
      tempBuf.append(lineSeparator);
      tempBuf.append("<TR><TD><CENTER>");
      tempBuf.append(lineSeparator);
      tempBuf.append("<FONT FACE=\"Arial,Helvetica\" COLOR=\"#000000\">");
      tempBuf.append(lineSeparator);
      tempBuf.append(javaClassName);
      tempBuf.append("</FONT\n>");
      tempBuf.append("</CENTER><FONT SIZE=-2>");
      tempBuf.append(lineSeparator);
      tempBuf.append("<FONT FACE=\"Arial,Helvetica\" COLOR=\"#000000\">");
      tempBuf.append(ResourceMessages.getMessage(9));
      tempBuf.append(" <a href=\"");
      tempBuf.append(ResourceMessages.getMessage(34));
      tempBuf.append("\">");
      tempBuf.append(ResourceMessages.getMessage(11));
      tempBuf.append("</a></FONT></FONT></TD></TR></TABLE>");
      tempBuf.append("</FONT>");
      tempBuf.append("</BODY>");
      tempBuf.append("</HTML>");

      fOut.write(tempBuf.toString());
      fOut.close();

    } catch(FileNotFoundException FNF) {
      throw new FileNotFoundException("Problem saving HTML file.");
    } catch(IOException IOE) {
      throw new FileNotFoundException("Problem saving HTML file.");
    }
  }

  // temporary buffer for holding the line as it is printed
  protected Segment lineBuffer = new Segment();

  // constructor
  public EditorHtmlPrinter(EditorPane pane) {
    editorPane = pane;
  }
}
