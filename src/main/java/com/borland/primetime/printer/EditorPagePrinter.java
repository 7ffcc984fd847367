package com.borland.primetime.printer;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.editor.MasterStyleContext;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Platform;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;

/**
 * The class which controls all aspects of printing editor source files, including
 * the header and date/time/name stamps at the top of the page.
 */
public class EditorPagePrinter implements TabExpander, Printable, Pageable {
  String titleHeader;
  String dateHeader;
  String pageHeader;
  protected int centerMargin = 2;
  protected boolean headerTitleEnabled = true;
  protected int callCounter = 0;
  protected boolean showHeadersOnFirstPageOnly;
  protected boolean drawBorderEnabled = true;
  protected boolean printOnlySelectedTextEnabled = true;
  protected int lineNumberingInterval;
  protected boolean useSmartWrapping;
  protected boolean showWraparoundSymbol = true;
  protected int pagesPerSheet = EditorPrintSettings.sectionsPerPage.getInteger();
  protected Color lineNumberColor = Color.cyan;
  protected FontMetrics headerFontMetrics;
  protected FontMetrics codeFontMetrics;
  protected String filename = "";

  protected static final int LINE_NUMBERING_GAP = 6;
  protected Vector pageInfoVector = new Vector();
  protected static PageFormat pageFormat = new PageFormat();
  protected boolean colorEnabled;
  protected boolean sectionNumberingEnabled;
  protected boolean lineWrapEnabled;
  protected boolean lineNumberingEnabled;
  protected boolean headerEnabled;
  protected String jobName = ResourceMessages.getMessage(11);
  protected String headerFontName;
  protected String codeFontName;
  protected int headerFontSize;
  protected int codeFontSize;
  protected boolean syntaxPrintEnabled;
  protected int headerHeight;
  protected int charWidth;
  private Color pageNumberBoxColor = Color.white;
  protected Color headerShadingColor = new Color(223, 223, 223);
  protected boolean headerShading;
  protected boolean firstPage = true;
  protected int currentLineInPageCount = 0;
  protected int pageIndex = 0;
  protected Segment lineBuffer = new Segment();
  protected int tabBase;
  protected int numPages;
  protected EditorPane editor;
  protected int lineCountForOtherPages = 0;
  protected int lineCountForFirstPage = 0;
  protected int maxPrintedCharsPerLine = 0;
  /**
   * Tab stops lie every tab size of character widths from the start of the row, as deTabify
   * counts them.
   */
  public float nextTabStop(float x, int tabOffset) {
    int tabWidth = EditorManager.getTabSize() * charWidth;
    if (tabWidth == 0) return x;
    return tabBase + (((int) x - tabBase) / tabWidth + 1) * tabWidth;
  }

  /**
   * Draws a single row of text
   * @throws BadLocationException If there is a programming error in finding the
   * beginning and end of a row; should never occur
   */
  protected void drawLineOnPage(Graphics g, EditorDocument.StyledLeafElement leaf, int start, int end)
      throws BadLocationException {
    AbstractDocument data = (EditorDocument)editor.getDocument();
    MasterStyleContext context = EditorManager.getStyleContext();
    int x = getLineXPos(currentLineInPageCount) +
            getLineNumberingWidth();
    tabBase = x;

    int i = start;
    while (i < end) {
      // A run end of -1 or past the row end is clamped so drawing stops at this row's end.
      int j = leaf.getEndOfRun(i);
      if (j > end || j == -1) {
        j = end;
      }
      // The shared lineBuffer is reused for every run, so its contents are only valid until the
      // next getText.
      Segment segment = lineBuffer;
      data.getText(i, j - i, segment);

      // Set syntax-specific attributes
      Style style = leaf.getStyle(i);
      if (isColorEnabled()) {
        Color foreground = StyleConstants.getForeground(style);
        // White foreground text would vanish on paper, so it prints black.
        if (foreground.getRGB() == Color.white.getRGB()) {
          foreground = Color.black;
        }
        g.setColor(foreground);
      } else {
        g.setColor(Color.black);
      }
      int fontStyle = context.getFont(style).getStyle();
      if (!isSyntaxPrintEnabled()) {
        fontStyle = Font.PLAIN;
      }
      g.setFont(new Font(getCodeFontName(), fontStyle, getCodeFontSize()));

      // Draw
      x = Utilities.drawTabbedText(segment, x, getLineYPos(currentLineInPageCount),g,this, i);
      i = j;
    }
    currentLineInPageCount++;
  }

  /**
   * Used to indicate if we are about to print the first page (we need to know this
   * because the header may be printed on the first page only)
   */
  protected boolean isFirstPage() {
    // The first page also includes the first two print calls of the job, whatever their page
    // index.
    if (pageIndex == 0 || callCounter < 3) {
      return true;
    }
    else return false;
  }

  protected int whichSectionInPage(int pageInIndex) {
    // With 174 rows and 6 sections each cell holds 29 rows, so page row 58 falls in section 3.
    // Rows past the last cell are held to the last section.
    int whichSection = 1 + pageInIndex /
            (getLinesPerPage(isFirstPage()) / getSectionsPerPage());
    if (whichSection > getSectionsPerPage()) {
      whichSection = getSectionsPerPage();
    }
    return whichSection;
  }

  /**
   * Returns the x origin of the section that holds the given line (multi-up printing)
   */
  protected int getXOrigin(int pageInIndex) {
    int xOrigin = (int)pageFormat.getImageableX();
    switch (getSectionsPerPage()) {
      case 0:
      case 1:
      {
        xOrigin = (int)pageFormat.getImageableX() + 1;
        break;
      }
      case 2:
      {
        switch (whichSectionInPage(pageInIndex)) {
          case 1:
          {
            xOrigin = (int)pageFormat.getImageableX() + 1;
            break;
          }
          case 2:
          {
            xOrigin = (int)pageFormat.getImageableX() +
                    (((int)pageFormat.getImageableWidth() +
                     getCenterMarginWidth()) / 2);
            break;
          }
        }
        break;
      }
      case 3:
      {
        switch (whichSectionInPage(pageInIndex)) {
          case 1:
          {
            xOrigin = (int)pageFormat.getImageableX() + 1;
            break;
          }
          case 2:
          {
            xOrigin = ((int)pageFormat.getImageableX()) +
                    (((int)pageFormat.getImageableWidth()) * 1 / 3) +
                    (getCenterMarginWidth() / 2);
            break;
          }
          case 3:
          {
            xOrigin = (int)pageFormat.getImageableX() +
                    (((int)pageFormat.getImageableWidth()) * 2 / 3) +
                    (getCenterMarginWidth() / 2);
            break;
          }
        }
        break;
      }
      case 4:
      {
        switch (whichSectionInPage(pageInIndex)) {
          case 1:
          case 3:
          {
            xOrigin = (int)pageFormat.getImageableX() + 1;
            break;
          }
          case 2:
          case 4:
          {
            xOrigin = (int)pageFormat.getImageableX() +
                    (((int)pageFormat.getImageableWidth() +
                      getCenterMarginWidth()) / 2);
            break;
          }
        }
        break;
      }
      case 6:
      {
        switch (whichSectionInPage(pageInIndex)) {
          case 1:
          case 4:
          {
            xOrigin = (int)pageFormat.getImageableX() + 1;
            break;
          }
          case 2:
          case 5:
          {
            xOrigin = ((int)pageFormat.getImageableX()) +
                    (((int)pageFormat.getImageableWidth()) * 1 / 3) +
                    (getCenterMarginWidth() / 2);
            break;
          }
          case 3:
          case 6:
          {
            xOrigin = (int)pageFormat.getImageableX() +
                    (((int)pageFormat.getImageableWidth()) * 2 / 3) +
                    (getCenterMarginWidth() / 2);
            break;
          }
        }
        break;
      }
      case 8:
      {
        switch (whichSectionInPage(pageInIndex)) {
          case 1:
          case 5:
          {
            xOrigin = (int)pageFormat.getImageableX() + 1;
            break;
          }
          case 2:
          case 6:
          {
            xOrigin = ((int)pageFormat.getImageableX()) +
                    (((int)pageFormat.getImageableWidth()) / 4) +
                    (getCenterMarginWidth() / 2);
            break;
          }
          case 3:
          case 7:
          {
            xOrigin = (int)pageFormat.getImageableX() +
                    (((int)pageFormat.getImageableWidth()) / 2) +
                    (getCenterMarginWidth() / 2);
            break;
          }
          case 4:
          case 8:
          {
            xOrigin = (int)pageFormat.getImageableX() +
                    (((int)pageFormat.getImageableWidth()) * 3 / 4) +
                    (getCenterMarginWidth() / 2);
            break;
          }
        }
        break;
      }
    }
    return xOrigin;
  }

  /**
   * Returns the x position at which to print text on the page.
   * @param pageInIndex The line (row) that occurs on that page
   */
  protected int getLineXPos(int pageInIndex) {
      return getXOrigin(pageInIndex);
  }

  /**
   * Returns the y position at which to print text on the page.
   * @param pageInIndex The line (row) that occurs on that page
   */
  protected int getLineYPos(int pageInIndex) {
    // Converts the row within the page to a row within its section, times the line height, plus
    // that section's top.
    return (pageInIndex - (getLinesPerPage(isFirstPage()) / getSectionsPerPage()) *
            (whichSectionInPage(pageInIndex) - 1)) *
            getLineHeight(codeFontMetrics) +
             getYOrigin(pageInIndex);
  }

  /**
   * Returns the y origin of the section that holds the given line (multi-up printing)
   */
  protected int getYOrigin(int pageInIndex) {
    int yOrigin = 0;
    switch (getSectionsPerPage()) {
      case 1:
      case 2:
      case 3:
      {
        yOrigin = getHeaderHeightForPage(isFirstPage()) + (int)pageFormat.getImageableY();
        break;
      }
      case 4:
      {
        switch (whichSectionInPage(pageInIndex)) {
          case 1:
          case 2:
          {
            yOrigin = getHeaderHeightForPage(isFirstPage()) + (int)pageFormat.getImageableY();
            break;
          }
          case 3:
          case 4:
          {
            int headerHeight = getHeaderHeightForPage(isFirstPage());
            int amountLeftOnPage =  (int)pageFormat.getImageableHeight() -
                    headerHeight;
            yOrigin = (int)pageFormat.getImageableY() + headerHeight
                    + (amountLeftOnPage / 2) +
                    (getCenterMarginHeight() / 2) - codeFontMetrics.getDescent();
            break;
          }
        }
        break;
      }
      case 6:
      {
        switch (whichSectionInPage(pageInIndex)) {
          case 1:
          case 2:
          case 3:
          {
            yOrigin = getHeaderHeightForPage(isFirstPage()) + (int)pageFormat.getImageableY();
            break;
          }
          case 4:
          case 5:
          case 6:
          {
            int headerHeight = getHeaderHeightForPage(isFirstPage());
            int amountLeftOnPage =  (int)pageFormat.getImageableHeight() -
                    headerHeight;
            yOrigin = (int)pageFormat.getImageableY() + headerHeight
                    + (amountLeftOnPage / 2) +
                    (getCenterMarginHeight() / 2) - codeFontMetrics.getDescent();
            break;
          }
        }
        break;
      }
      case 8:
      {
        switch (whichSectionInPage(pageInIndex)) {
          case 1:
          case 2:
          case 3:
          case 4:
          {
            yOrigin = getHeaderHeightForPage(isFirstPage()) + (int)pageFormat.getImageableY();
            break;
          }
          case 5:
          case 6:
          case 7:
          case 8:
          {
            int headerHeight = getHeaderHeightForPage(isFirstPage());
            int amountLeftOnPage =  (int)pageFormat.getImageableHeight() -
                    headerHeight;
            yOrigin = (int)pageFormat.getImageableY() + headerHeight
                    + (amountLeftOnPage / 2) +
                    (getCenterMarginHeight() / 2) - codeFontMetrics.getDescent();
            break;
          }
        }
        break;
      }
    }
    // Adds one line height because drawString takes the baseline; row 0 would otherwise rise into
    // the header.
    return yOrigin + getLineHeight(codeFontMetrics);
  }

  private int getCharWidth(FontMetrics fm){
    return fm.charWidth('X');
  }

  public void setLineNumberingEnabled(boolean lineNumberingEnabled){
    this.lineNumberingEnabled = lineNumberingEnabled;
  }

  public boolean isLineNumberingEnabled(){
    return lineNumberingEnabled;
  }

  public boolean isLineWrapEnabled(){
    return lineWrapEnabled;
  }

  public void setLineWrapEnabled(boolean b){
    lineWrapEnabled = b;
  }

  public void setColorEnabled(boolean color){
    colorEnabled = color;
  }

  public boolean isColorEnabled(){
    return colorEnabled;
  }

  public Color getLineNumberColor() {
      return lineNumberColor;
  }
  public void setLineNumberColor(Color color) {
    lineNumberColor = color;
  }

  private void drawWrapMarker(Graphics g, int x, int y) {
    Font oldFont = g.getFont();
    Color oldColor =  g.getColor();

    Color graphicsColor = Color.black;
    Color newColor = Color.black;
    if (isColorEnabled()){
      graphicsColor = getLineNumberColor();
    }

    if (isColorEnabled()){
      g.setColor(getLineNumberColor());
    }
    StringBuffer sb = new StringBuffer("");
    if (Platform.WIN32) {
      g.setFont(new Font("ZapfDingbats", Font.PLAIN, getCodeFontSize()));
      // This character code is drawn in the ZapfDingbats font on Windows; elsewhere a backslash is
      // used.
      sb.append((char) 195);
    }
    else {
      g.setFont(new Font("Monospaced", Font.PLAIN, getCodeFontSize()));
      sb.append("\\");
    }
    g.drawString(sb.toString(), x - 2, y);
    g.setFont(oldFont);
    g.setColor(oldColor);
  }

  /**
   * Draws the header text at the top of each page that gets printed.
   */
  protected void drawHeader(Graphics g, PageFormat pageFormat, int pageNumber){
    int xOrigin = (int)pageFormat.getImageableX();
    int yOrigin = (int)pageFormat.getImageableY();
    int printableWidth = (int)pageFormat.getImageableWidth();
    g.setFont(new Font(getHeaderFontName(), Font.BOLD, getHeaderFontSize()));
    String spacer = " "; // Number of blank spaces between edge of header box, and text
    if (isHeaderShadingEnabled()){
      g.setColor(getHeaderShadingColor());
      g.fillRect(xOrigin, yOrigin, printableWidth - 1, getHeaderHeight());
    }
    g.setColor(Color.black);
    g.drawRect(xOrigin, yOrigin, printableWidth - 1, getHeaderHeight());
    // At this point, determine which headers to show on the page
    g.setColor(Color.black);

    // Draw the page number, right justified, in the bottom row
    String header = formatHeaders(pageNumber, getUnFormattedPageHeader()) + spacer;
    g.drawString(header,
                    xOrigin  + (printableWidth - 3) - getHeaderFontMetrics().stringWidth(header),
                    yOrigin + getHeaderHeight() - getHeaderFontMetrics().getDescent());
    // Draw the title in the top row
    if (isHeaderTitleEnabled()){
      g.drawString(spacer + formatHeaders(pageNumber, getUnFormattedTitleHeader()),
              xOrigin ,
              yOrigin + getHeaderFontMetrics().getAscent());
    }
    // Draw the date/time in the bottom row
    g.drawString(spacer + formatHeaders(pageNumber, getUnFormattedDateHeader()),
            xOrigin ,
            yOrigin + getHeaderHeight() - getHeaderFontMetrics().getDescent());
  }

  /**
   * Draws a border around the page area (for those who want all four borders)
   */
  protected void drawBorder(Graphics g, PageFormat pageFormat) {
    int xOrigin = (int)pageFormat.getImageableX();
    int yOrigin = (int)pageFormat.getImageableY();
    int printableWidth = (int)pageFormat.getImageableWidth();
    int printableHeight = (int)pageFormat.getImageableHeight();
    g.setColor(Color.black);
    g.drawRect(xOrigin, yOrigin, printableWidth - 1, printableHeight);
  }

  /**
   * Draws section numbers for each cell in a multi-row layout
   */
  private void drawSectionNumbers(Graphics g, int pageNumber) {
    // The box width fits the largest section number on this sheet. Example: page 3 with 6 sections
    // gives 18, two digits.
    int numDigits = Integer.toString(pageNumber * getSectionsPerPage()).length();
    int numWidth = (codeFontMetrics.charWidth('X') * numDigits);
    int xOrigin = (int)pageFormat.getImageableX();
    int yOrigin = (int)pageFormat.getImageableY();
    int printableWidth = (int)pageFormat.getImageableWidth() - 1;
    int printableHeight = (int)pageFormat.getImageableHeight() - 1;
    int padding = 2;

    // The gap between cell edge and text (based on header 1-up margin)
    int gap = 4;

    // The actual height of the text
    int lineHeight = codeFontMetrics.getAscent() + 1;
    // Retrieve header height in case cell is in direct contact with header
    int headerHeight = getHeaderHeightForPage(isFirstPage());

    // Retrieve the current color to restore when done painting
    Color oldColor = g.getColor();

    switch(getSectionsPerPage()){
      case 1:
      {
        // There is never a line number for cell 1 (which is the whole page)
        break;
      }
      case 2:
      {
        // Draw the page number, right justified, in the bottom row
        int newYOrigin = yOrigin + printableHeight - lineHeight - 1;
        int sectionNum = 2*pageNumber - 2;
        int newXOrigin;
        // Three numbers are drawn for two sections; the third box falls past the right edge at
        // width 3/2.
        for (int i = 1; i <= 3; i++) {
          sectionNum = sectionNum + 1;
          // The x pos puts the text at the end of every 'n' cells
          newXOrigin = xOrigin + (((printableWidth * i) / 2) - numWidth);
          g.setColor(this.pageNumberBoxColor);
          // Draw a background box that will obscure the cell's border line

          g.fillRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.setColor(Color.black);
          // Draw a rectangle around the number to match 1-cell-per-page look
          g.drawRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.drawString(Integer.toString(sectionNum), newXOrigin, newYOrigin + lineHeight);
        }
        g.setColor(oldColor);
        break;
      }
      case 3:
      {
        // Draw the page number, right justified, in the bottom row
        int newYOrigin = yOrigin + printableHeight - lineHeight - 1;
        int sectionNum = (3 * pageNumber - 3);
        int newXOrigin;
        for (int i = 1; i <= 3; i++) {
          sectionNum = sectionNum + 1;
          // The x pos puts the text at the end of every 'n' cells
          newXOrigin = (xOrigin + (((printableWidth * i) / 3) - numWidth));
          g.setColor(this.pageNumberBoxColor);
          // Draw a background box that will obscure the cell's border line
          g.fillRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.setColor(Color.black);
          // Draw a rectangle around the number to match 1-cell-per-page look
          g.drawRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.drawString(Integer.toString(sectionNum), newXOrigin, newYOrigin + lineHeight);
        }
        g.setColor(oldColor);
        break;
      }

      case 6:
      {
        // Draw the page numbers, right justified, for the top 3 cells
        int newYOrigin = yOrigin + headerHeight + ((printableHeight - headerHeight) / 2) -
                lineHeight - 1;
        int sectionNum = (6 * pageNumber - 6);
        int newXOrigin;
        for (int i = 1; i <= 3; i++) {
          sectionNum = sectionNum + 1;
          // The x pos puts the text at the end of every 'n' cells
          newXOrigin = (xOrigin + (((printableWidth * i) / 3) - numWidth));
          g.setColor(this.pageNumberBoxColor);

          // Draw a background box that will obscure the cell's border line
          g.fillRect(newXOrigin - padding, newYOrigin,
                  numWidth + padding, lineHeight + 1);
          g.setColor(Color.black);
          // Draw a rectangle around the number to match 1-cell-per-page look
          g.drawRect(newXOrigin - padding, newYOrigin, numWidth + padding,
                  lineHeight + 1);
          g.drawString(Integer.toString(sectionNum), newXOrigin, newYOrigin + lineHeight);
        }

        // Draw the page numbers, right justified, for the bottom 3 cells
        newYOrigin = yOrigin + printableHeight - lineHeight - 1;
        for (int i = 1; i <= 3; i++) {
          sectionNum = sectionNum + 1;
          // The x pos puts the text at the end of every 'n' cells
          newXOrigin = xOrigin + (((printableWidth * i) / 3) - numWidth);
          g.setColor(this.pageNumberBoxColor);

          // Draw a background box that will obscure the cell's border line
          g.fillRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.setColor(Color.black);
          // Draw a rectangle around the number to match 1-cell-per-page look
          g.drawRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.drawString(Integer.toString(sectionNum), newXOrigin, newYOrigin + lineHeight);
        }
        g.setColor(oldColor);
        break;
      }

      case 8:
      {
        // Draw the page numbers, right justified, for the top 4 cells
        int newYOrigin = yOrigin + headerHeight + ((printableHeight - headerHeight) / 2) -
                lineHeight - 1;
        int sectionNum = (8 * pageNumber - 8);
        int newXOrigin;
        for (int i = 1; i <= 4; i++) {
          sectionNum = sectionNum + 1;
          // The x pos puts the text at the end of every 'n' cells
          newXOrigin = (xOrigin + (((printableWidth * i) / 4) - numWidth));
          g.setColor(this.pageNumberBoxColor);

          // Draw a background box that will obscure the cell's border line
          g.fillRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.setColor(Color.black);
          // Draw a rectangle around the number to match 1-cell-per-page look
          g.drawRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.drawString(Integer.toString(sectionNum), newXOrigin, newYOrigin + lineHeight);
        }

        // Draw the page numbers, right justified, for the bottom 4 cells
        newYOrigin = yOrigin + printableHeight - lineHeight - 1;
        for (int i = 1; i <= 4; i++) {
          sectionNum = sectionNum + 1;
          // The x pos puts the text at the end of every 'n' cells
          newXOrigin = xOrigin + (((printableWidth * i) / 4) - numWidth);
          g.setColor(this.pageNumberBoxColor);

          // Draw a background box that will obscure the cell's border line
          g.fillRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.setColor(Color.black);
          // Draw a rectangle around the number to match 1-cell-per-page look
          g.drawRect(newXOrigin - padding, newYOrigin, numWidth + padding, lineHeight + 1);
          g.drawString(Integer.toString(sectionNum), newXOrigin, newYOrigin + lineHeight);
        }
        g.setColor(oldColor);
        break;
      }
    }
  }

  /**
   * Draws all of the lines dividing cells on a multi-row page
   */
  private void drawSectionDividers(Graphics g, PageFormat pageFormat, int numSections) {
    int xOrigin = (int)pageFormat.getImageableX();
    int yOrigin = (int)pageFormat.getImageableY();
    int printableWidth = (int)pageFormat.getImageableWidth() - 1;
    int printableHeight = (int)pageFormat.getImageableHeight() - 1;
    int headerHeight = getHeaderHeightForPage(isFirstPage());
    // All section dividers are always black
    g.setColor(Color.black);

    switch (numSections) {
      case 2:
      {
        g.drawLine(xOrigin + (printableWidth / 2), yOrigin + headerHeight,
                xOrigin + (printableWidth / 2), (headerHeight + printableHeight) +
                yOrigin);
        break;
      }
      case 3:
      {
        g.drawLine(xOrigin + (printableWidth / 3), yOrigin +
                   headerHeight, xOrigin +
                (printableWidth / 3), (headerHeight + printableHeight) + yOrigin);
        g.drawLine(xOrigin + (printableWidth * 2) / 3, yOrigin +
                   getHeaderHeight(), xOrigin +
                (printableWidth * 2) / 3, (headerHeight + printableHeight) + yOrigin);
        break;
      }

      case 4:
      {
        g.drawLine(xOrigin + (printableWidth / 2), yOrigin + headerHeight, xOrigin +
                (printableWidth / 2), (headerHeight + printableHeight) + yOrigin);
        g.drawLine(xOrigin, (yOrigin + headerHeight) + ((printableHeight - headerHeight) / 2),
        xOrigin + printableWidth,
                (yOrigin + headerHeight) + ((printableHeight - headerHeight) / 2));
        break;
      }

      case 6:
      {
        g.drawLine(xOrigin + (printableWidth / 3), yOrigin +
                   headerHeight, xOrigin +
                (printableWidth / 3), (headerHeight + printableHeight) + yOrigin);
        g.drawLine(xOrigin + (printableWidth * 2) / 3, yOrigin +
                   getHeaderHeight(), xOrigin +
                (printableWidth * 2) / 3, (headerHeight + printableHeight) + yOrigin);
        g.drawLine(xOrigin, (yOrigin + headerHeight) + ((printableHeight - headerHeight) / 2),
        xOrigin + printableWidth,
                  (yOrigin + headerHeight) + ((printableHeight - headerHeight) / 2));
        break;
      }

      case 8:
      {
        g.drawLine((xOrigin + (printableWidth / 2)), yOrigin + getHeaderHeight(),
                (xOrigin + (printableWidth / 2)), (headerHeight + printableHeight) + yOrigin);
        g.drawLine((xOrigin + (printableWidth / 4)), yOrigin + getHeaderHeight(),
                 (xOrigin + (printableWidth / 4)),  (headerHeight + printableHeight) + yOrigin);
        g.drawLine((xOrigin + (printableWidth * 3 / 4)), yOrigin + getHeaderHeight(),
                 (xOrigin + (printableWidth * 3 / 4)),  (headerHeight + printableHeight) + yOrigin);
        g.drawLine(xOrigin, (yOrigin + headerHeight) + ((printableHeight - headerHeight) / 2),
        xOrigin + printableWidth, (yOrigin + headerHeight) +
                   ((printableHeight - headerHeight) / 2));
        break;
      }
    }
  }

  protected void updateHeaderFontMetrics(){
    Font font = new Font(this.headerFontName, Font.BOLD, getHeaderFontSize());
    this.headerFontMetrics = editor.getFontMetrics(font);
  }

  public FontMetrics getHeaderFontMetrics(){
    return this.headerFontMetrics;
  }

  public void setHeaderFontSize(int fontSize){
    this.headerFontSize = fontSize;
    updateHeaderFontMetrics();
  }

  public int getHeaderFontSize(){
    return this.headerFontSize;
  }

  public void setHeaderFontName(String fontName){
    this.headerFontName = fontName;
    updateHeaderFontMetrics();
  }

  public String getHeaderFontName(){
    return this.headerFontName;
  }

  public void updateCodeFontMetrics(){
    // Code metrics are always measured in bold, the widest style, even though the text may print
    // plain.
    Font font = new Font(this.codeFontName, Font.BOLD, getCodeFontSize());
    this.codeFontMetrics = editor.getFontMetrics(font);
  }

  public FontMetrics getCodeFontMetrics(){
    return this.codeFontMetrics;
  }

  public void setCodeFontSize(int fontSize){
    this.codeFontSize = fontSize;
    updateCodeFontMetrics();
  }

  public int getCodeFontSize(){
    return this.codeFontSize;
  }

  public void setCodeFontName(String fontName){
    this.codeFontName = fontName;
    updateCodeFontMetrics();
  }

  public String getCodeFontName(){
    return this.codeFontName;
  }

  public Color getHeaderShadingColor(){
    return headerShadingColor;
  }

  public void setHeaderShadingColor(Color newColor){
    headerShadingColor = newColor;
  }

  public void setHeaderShadingEnabled(boolean enabled){
    headerShading = enabled;
  }

  public boolean isHeaderShadingEnabled(){
    return headerShading;
  }

  /**
   * Calculates the number of pages needed for the current document, based on the
   * margins and font metrics associated with this EditorPagePrinter object.
   */
  public int calculateNumberOfPages(){
    int i = 0;
    // The first page is sized with first-page header rules; later pages switch to
    // getLinesPerPage(false) once the first page fills.
    int pageLineCount = getLinesPerPage(true); // True ensures first page is calculated
    Element root = editor.getDocument().getDefaultRootElement();
    int runningLineCount = 0;

    pageInfoVector = new Vector();

    //Find the max characters allowed per line, taking all margins into account
    int maxCharsPerLine = calculateMaxCharsPerLine();
    int min = 0;
    int max = 0;
    int totalLineNumsToPrint;

    //Find the min and max lines to print on the selected lines only
    if (isPrintOnlySelectedTextEnabled()){
      int selectionStartLine = getLineIndexAtOffset(editor.getSelectionStart());
      // Despite its name this holds the number of lines spanned by the selection, not an end line
      // index.
      int selectionEndLine = getLineIndexAtOffset(editor.getSelectionEnd()) - selectionStartLine;
      // A selection that begins and ends on the same line counts as no selection, so the whole
      // document prints.
      if ( selectionEndLine == 0){
        //There is no selection, so show the entire doc
        selectionStartLine = 0;
        selectionEndLine = root.getElementCount();
      } else if (editor.getSelectionEnd() > root.getElement(selectionStartLine + selectionEndLine).getStartOffset()) {
        // A selection that ends inside a line prints that line too.
        selectionEndLine++;
      }
      i = selectionStartLine;
      // Absolute end line, exclusive: start plus span.
      totalLineNumsToPrint = selectionStartLine + selectionEndLine;
    }
    else {
      // Start at line[0], go to end of doc
      i = 0;
      totalLineNumsToPrint = root.getElementCount();
    }

    // Mark the beginning offset of the page
    int pageStartLine = i;

    // Loop will run until all lines have been tallied to lines of pages
    while(i < totalLineNumsToPrint) {
      int countOfRowsConsumedByLine = 0;
      // Every root child is cast to StyledLeafElement, so the document must be an EditorDocument.
      EditorDocument.StyledLeafElement lineElem = (EditorDocument.StyledLeafElement)root.getElement(i);

      // Wrapping is judged on the detabbed text, since a tab can widen a line past the limit.
      if ((deTabify(lineElem.getText()).length() > maxCharsPerLine) &&
              isLineWrapEnabled()){
        String deTabifiedString = deTabify(lineElem.getText());
        // Since this line is still wrapping, increment the line count and keep going until wrapping stops
        runningLineCount++;
        countOfRowsConsumedByLine++;
        while(true){
          if (deTabifiedString.length() <= maxCharsPerLine)
            //This is the last portion of a wrapped line
            break;
          else {
            int wrapPos = findWrapPosition(deTabifiedString , maxCharsPerLine);
            // Must mirror the loop in drawLineFromEditor exactly, or pages computed here and rows
            // drawn there disagree.
            deTabifiedString =
                    deTabifiedString.substring(wrapPos);
            // there is more to the line, so consume another line
            runningLineCount++;
            countOfRowsConsumedByLine++;
          }
        }
      }
      else runningLineCount++;

      // Has our running count of lines printed exceeded what we can fit on a page?
      if (runningLineCount > pageLineCount) {
        // Assumption--we calculated lines, so we know they have consumed all their coded lines
        IntPair pair = new IntPair(pageStartLine, i);
        pageInfoVector.addElement(pair);
        pageStartLine = i;
        runningLineCount = 0;
        // All subsequent iterations will calculate lines on basis that first page is complete
        pageLineCount = getLinesPerPage(false);
      }
      else i++;
    }
    // Create a page that has the last runningLineCount total lines, which will represent
    // the page that is not full

    if (i > pageStartLine){
      IntPair pair = new IntPair(pageStartLine, i);
      pageInfoVector.addElement(pair);
    }
    numPages = pageInfoVector.size();
    return numPages;
  }


  /**
   * Replaces the tabs in the given string with spaces.
   */
  public String deTabify(String pre) {
    if (pre.indexOf('\t') == -1) return pre;
    StringBuffer sb = new StringBuffer();
    int tabSize = EditorManager.getTabSize();
    int charCounter = 0;
    for (int i = 0; i < pre.length(); i++) {
      if (!(pre.charAt(i) == '\t')) {
        sb.append(pre.charAt(i));
        charCounter++;
      }
      else {
        //Total characters says how full the line is in terms of character spaces,
        //including tabs
        int totalCharacters = charCounter;
        // With tab size 4, a tab after 5 characters adds 4 - 5 % 4 = 3 spaces; after 8 characters
        // 4 spaces are added.
        int modulo = tabSize - (totalCharacters % tabSize);
        for (int j = 0; j < modulo; j++) {
          sb.append(' ');
          charCounter++;
        }
      }
    }
    return sb.toString();
  }

  /**
   * Rows available on a page across all its sections, cached per first/other page. The cache is
   * never cleared, so later font, margin or layout changes do not alter it.
   */
  private int getLinesPerPage(boolean isFirstPage){
    if (isFirstPage){
      if (lineCountForFirstPage > 0) return lineCountForFirstPage;
    }
    else {
      if (lineCountForOtherPages > 0) return lineCountForOtherPages;
    }
    int headerHeight = getHeaderHeightForPage(isFirstPage);
    //Declare that the page is still empty of lines to be printed
    int linesPerPage = 0;

    switch (getSectionsPerPage()){
      case 1:
      {
        // calculate number of lines per page accounting for header
        linesPerPage = (((int)pageFormat.getImageableHeight() -
                headerHeight) / getLineHeight(codeFontMetrics));
        break;
      }
      case 2:
      case 3:
      {
        // For 2 or 3 side-by-side sections the single column height is multiplied by the section
        // count, less centerMargin rows per section.
        linesPerPage = ((getSectionsPerPage() * ((int)pageFormat.getImageableHeight() -
                                                 headerHeight)) / getLineHeight(codeFontMetrics)) -
                       (getSectionsPerPage() * getCenterMargin());
        break;
      }
      default:
      {
        //Need to calculate this as if it were a 1-per sheet, then multiply by
        //half the number of sections per page
        int lineCount = ((int)pageFormat.getImageableHeight() -
                          (headerHeight)) / getLineHeight(codeFontMetrics);
        // For 4, 6 and 8 sections the sheet holds two rows of sections, so the column height times
        // sections/2 gives the rows. Example: 60 rows per column with 6 sections and margin 2
        // gives 60*3 - 3*2 = 174.
        lineCount = lineCount *(getSectionsPerPage()/2);
        //Need to subtract a blank line number for every center line that needs to be
        //printed between sections on a multiple-sections-per-page printout
        lineCount = lineCount -((getSectionsPerPage()/2) * getCenterMargin());
        linesPerPage = lineCount;
      }
    }
    if (isFirstPage) lineCountForFirstPage = linesPerPage;
    else lineCountForOtherPages = linesPerPage;
    return linesPerPage;
  }

  private int getHeaderHeightForPage(boolean isFirstPage) {
    int headerHeight = 0;
    // The header height drops to zero only for non-first pages when the header is limited to the
    // first page.
    if (isHeaderEnabled() && isHeaderOnFirstPageOnlyEnabled() && !isFirstPage)
      headerHeight = 0;
    else headerHeight = getHeaderHeight();
    return headerHeight;
  }


  /**
   * Maps a document offset to its line index by adding raw line lengths. An offset at or past the
   * end returns the element count.
   */
  private int getLineIndexAtOffset(int absOffset){
    Element root = editor.getDocument().getDefaultRootElement();
    int rootElementCount = root.getElementCount();
    int i = 0;
    int counter = 0;
    while (i < rootElementCount) {
      EditorDocument.StyledLeafElement lineElem = (EditorDocument.StyledLeafElement)root.getElement(i);
      // Detabification happens on the fly, so don't worry about replacing tabs
      // with spaces here
      counter += lineElem.getText().length();
      if (counter > absOffset) break;
      else i++;
    }
    return i;
  }

  /**
   * The header takes two rows with the title and one without; disabled headers take none.
   */
  protected int getHeaderHeight(){
    if (isHeaderEnabled()){
        if (isHeaderTitleEnabled()){
          return 2 * getLineHeight(getHeaderFontMetrics());
        }
        else return getLineHeight(getHeaderFontMetrics());
    }
    else return 0;
  }


  /**
   * Returns the position at which a line that is too long for a row gets wrapped
   */
  private int findWrapPosition(String wrapLine, int maxCharsPerLine){
    if (wrapLine.length() <= maxCharsPerLine) return wrapLine.length() - 1;
    if (isSmartWrappingEnabled()){

      // Various booleans that may be changed as method runs
      boolean symbolFound = false;
      boolean breakCharFound = false;

      // Number of characters that precede the line wrap which eventually gets
      // added for the next line (i.e. this is the length number + 1 of preceding
      // characters, as well as being the index of the next line wrap)
      int lineWrapPrecedenceCount = 0;

      if (isWrapAroundSymbolEnabled()){
        // Begins one character back so a wrap symbol can fit in the last column.
        lineWrapPrecedenceCount = 1;
      }
      else {
        lineWrapPrecedenceCount = 0;
      }

      // Only the last 20 columns before the limit are searched for a break point; past that the
      // line is cut hard.
      int symbolTestLength = 20; // When do we stop looking for break characters

      while ((lineWrapPrecedenceCount < symbolTestLength) &&
             (lineWrapPrecedenceCount < maxCharsPerLine)){
        // Index maxCharsPerLine is the first character that does not fit, so the scan begins just
        // past the row's end and moves left.
        char c = wrapLine.charAt(maxCharsPerLine - lineWrapPrecedenceCount);
        if (c == ' ' || c == 0x09 /*conversion of tab */){
          symbolFound = true;
          break;
        }
        if (c == ',' || c == '+' || c == ')' || c == '=' || c == '-' || c == '*'){
          breakCharFound = true;
          break;
        }
        lineWrapPrecedenceCount++;
      }
      // Now, split at right moment
      if (!(symbolFound || breakCharFound)){
        //We never found a line break symbol, so break at max length
        //If Wrap-Around symbol is enabled, it requires an additional character of space

        if (isWrapAroundSymbolEnabled())
          return (maxCharsPerLine - 1);
        else return maxCharsPerLine;
      }
      else{
        if (symbolFound){
          //wrap on end of whitespace, just before next token; always on a space
          return (maxCharsPerLine - lineWrapPrecedenceCount + 1);
        }
        else{
          //wrap just before break point (a comma, operator, parenthesis); on break point
          return (maxCharsPerLine - lineWrapPrecedenceCount);
        }
      }
    }
    else{ //Not wrapping smart
      if (isWrapAroundSymbolEnabled())
        return (maxCharsPerLine - 1);
      else return maxCharsPerLine;
    }
  }

  private String formatLineNumber(int number){
    // Numbers off the interval print as four blanks so text stays aligned. An interval of zero
    // throws ArithmeticException.
    if (number % getLineNumberingInterval() != 0) return "    ";
    // Initial conversion to string format
    String digits = Integer.toString(number);
    switch(digits.length()){
      case 0:
        return "????";
      case 1:
        return "   " + digits;
      case 2:
        return "  " + digits;
      case 3:
        return " " + digits;
      case 4:
        return digits;
      // Numbers of five or more digits keep only their first three digits, so 12345 prints as
      // "123".
      default:
        // Longer numbers are truncated to their first three digits
        return digits.substring(0, 3);
    }
  }

  private int getLineHeight(FontMetrics fontMetrics) {
    return fontMetrics.getAscent() + fontMetrics.getDescent();
  }

  /**
   * Gets the width of space needed for line: If line numbering is enabled,
   * defaults to a 6-char wide space.
   */
  protected int getLineNumberingWidth(){
    if (isLineNumberingEnabled()){
      charWidth = codeFontMetrics.charWidth('X');
      return charWidth * LINE_NUMBERING_GAP;
    }
    else return 0;
  }

  /**
   * Calculates the number of characters that can fit on any given row, based
   * on the selected margins and spacings
   * @return int
   */
  protected int calculateMaxCharsPerLine() {
    // The cached value survives later font or layout changes.
    if (maxPrintedCharsPerLine > 0) return maxPrintedCharsPerLine;
    charWidth = codeFontMetrics.charWidth('X');
    int calcMaxChars = 0;

    // The calculation to use depends on whether the page width is split
    // into one, two, three or four columns of sections.
    switch (getSectionsPerPage()) {
      case 1:
      {
        calcMaxChars = ((int)pageFormat.getImageableWidth() - getLineNumberingWidth())
                / charWidth;
        break;
      }
      case 2:
      case 4:
      {
        // This local value shadows the centerMargin field, which counts characters; here it is in
        // pixels.
        int centerMargin = getCenterMarginWidth();
        //Note that we must calculate the printable width FIRST, before dividing
        //For this to work.
        calcMaxChars = (((int)pageFormat.getImageableWidth() - centerMargin) / 2
                       - getLineNumberingWidth()) / charWidth;
        break;
      }
      case 3:
      case 6:
      {
        int centerMargin = getCenterMarginWidth();
        //Note that we must calculate the printable width FIRST, before dividing
        //For this to work.
        calcMaxChars = (((int)pageFormat.getImageableWidth() - (centerMargin * 2)) / 3
                       - getLineNumberingWidth()) / charWidth;
        break;
      }

      case 8:
      {
        int centerMargin = getCenterMarginWidth();
        //Note that we must calculate the printable width FIRST, before dividing
        //For this to work.
        calcMaxChars = (((int)pageFormat.getImageableWidth() - (centerMargin * 3)) / 4
                       - getLineNumberingWidth()) / charWidth;
        break;
      }
    }
    this.maxPrintedCharsPerLine = calcMaxChars;
    return calcMaxChars;
  }

  public void setHeaderEnabled(boolean enabled){
    headerEnabled = enabled;
  }

  public void setSmartWrappingEnabled(boolean enabled){
    this.useSmartWrapping = enabled;
  }

  public boolean isSmartWrappingEnabled(){
    return this.useSmartWrapping;
  }

  public boolean isHeaderEnabled(){
    return headerEnabled;
  }

  public int getSectionsPerPage(){
    return this.pagesPerSheet;
  }

  public void setPagesPerSheet(int numPages){
    pagesPerSheet = numPages;
  }

  public void setSyntaxPrintEnabled(boolean enabled){
    syntaxPrintEnabled = enabled;
  }

  public boolean isWrapAroundSymbolEnabled(){
    return showWraparoundSymbol;
  }

  public void setWrapAroundSymbolEnabled(boolean enabled){
    showWraparoundSymbol = enabled;
  }

  public void setLineNumberingInterval(int i){
    lineNumberingInterval = i;
  }

  public int getLineNumberingInterval(){
    return lineNumberingInterval;
  }

  public boolean isSyntaxPrintEnabled(){
    return syntaxPrintEnabled;
  }

  public void setDrawBorderEnabled(boolean enabled){
    drawBorderEnabled = enabled;
  }

  public void setSectionNumberingEnabled(boolean enabled) {
    sectionNumberingEnabled = enabled;
  }

  public boolean isSectionNumberingEnabled() {
    return sectionNumberingEnabled;
  }

  public boolean isDrawBorderEnabled(){
    return drawBorderEnabled;
  }

  public void enablePrintOnlySelectedText(boolean enabled){
    printOnlySelectedTextEnabled = enabled;
  }

  public boolean isPrintOnlySelectedTextEnabled(){
    return printOnlySelectedTextEnabled;
  }

  public String getFilename(){
    // A null filename is looked up from the active browser node when first needed.
    if (filename == null){
      filename = Browser.getActiveBrowser().getActiveNode().getLongDisplayName();
    }
    return filename;
  }

  /**
   * Replaces %p (page index + 1), %n (total pages), %f (full name), %g (file name only), %u (user
   * name), %d (long date), %s (short date) and %t (short time). Replacements run in that order, so
   * a substituted value holding a later code is expanded again.
   */
  public String formatHeaders(int pageNum, String unformattedString){
    File editorFile = new File(getFilename());

    int pos = unformattedString.indexOf("%p");

    while (pos >= 0){
      String replaced = new String(unformattedString.substring(0, pos)) +
                       new String(Integer.toString(pageNum + 1)) +
                       new String(unformattedString.substring(pos + 2));
      unformattedString = replaced;
      pos = unformattedString.indexOf("%p");
    }

    pos = unformattedString.indexOf("%n");
    while (pos >= 0){
      String replaced = new String(unformattedString.substring(0, pos)) +
                       new String(Integer.toString(getNumberOfPages())) +
                       new String(unformattedString.substring(pos + 2));
      unformattedString = replaced;
      pos = unformattedString.indexOf("%n");
    }

    pos = unformattedString.indexOf("%f");
    while (pos >= 0){
      String replaced = new String(unformattedString.substring(0, pos)) +
                       new String(getFilename()) +
                       new String(unformattedString.substring(pos + 2));
      unformattedString = replaced;
      pos = unformattedString.indexOf("%f");
    }

    pos = unformattedString.indexOf("%g");
    while (pos >= 0){
      if (editorFile.getName() == null) ResourceMessages.getMessage(104);
      String replaced = new String(unformattedString.substring(0, pos)) +
                       new String(editorFile.getName()) +
                       new String(unformattedString.substring(pos + 2));
      unformattedString = replaced;
      pos = unformattedString.indexOf("%g");
    }

    pos = unformattedString.indexOf("%u");
    // When the user.name property is missing, a message resource takes its place.
    String username = System.getProperties().getProperty("user.name");
    if (username == null)
      username = ResourceMessages.getMessage(103);

    while (pos >= 0){
      String replaced = new String(unformattedString.substring(0, pos)) +
                       new String(username) +
                       new String(unformattedString.substring(pos + 2));
      unformattedString = replaced;
      pos = unformattedString.indexOf("%u");
    }

    DateFormat f = DateFormat.getDateInstance(DateFormat.LONG);
    f.setTimeZone( TimeZone.getDefault() );

    String longDateString = f.format( new Date() );

    f = DateFormat.getTimeInstance(DateFormat.SHORT);
    f.setTimeZone( TimeZone.getDefault() );
    String shortTimeString = f.format( new Date() );

    String shortDateString = DateFormat.getDateInstance(DateFormat.SHORT).format( new Date() );

    pos = unformattedString.indexOf("%d");
    while (pos >= 0){
      String replaced = new String(unformattedString.substring(0, pos)) +
                       new String(longDateString) +
                       new String(unformattedString.substring(pos + 2));
      unformattedString = replaced;
      pos = unformattedString.indexOf("%d");
    }

    pos = unformattedString.indexOf("%s");
    while (pos >= 0){
      String replaced = new String(unformattedString.substring(0, pos)) +
                       new String(shortDateString) +
                       new String(unformattedString.substring(pos + 2));
      unformattedString = replaced;
      pos = unformattedString.indexOf("%s");
    }

    pos = unformattedString.indexOf("%t");
    while (pos >= 0){
      String replaced = new String(unformattedString.substring(0, pos)) +
                       new String(shortTimeString) +
                       new String(unformattedString.substring(pos + 2));
      unformattedString = replaced;
      pos = unformattedString.indexOf("%t");
    }

    return unformattedString;
  }

  public void setUnFormattedTitleHeader(String header){
    titleHeader = header;
  }

  public String getUnFormattedTitleHeader(){
    return titleHeader;
  }

  public void setUnFormattedDateHeader(String header){
    dateHeader = header;
  }

  public String getUnFormattedDateHeader(){
    return dateHeader;
  }

  public void setUnFormattedPageHeader(String header){
    pageHeader = header;
  }

  public String getUnFormattedPageHeader(){
    return pageHeader;
  }

  public int getCenterMarginHeight(){
    return (getCenterMargin() * getLineHeight(getCodeFontMetrics()));
  }

  public int getCenterMarginWidth(){
    return (getCenterMargin() * codeFontMetrics.charWidth('X'));
  }

  public int getCenterMargin(){
    return centerMargin;
  }

  public void setCenterMargin(int numLinesBetweenSections){
    centerMargin = numLinesBetweenSections;
  }

  public void setHeaderOnFirstPageOnlyEnabled(boolean b){
    showHeadersOnFirstPageOnly = b;
  }

  public boolean isHeaderOnFirstPageOnlyEnabled(){
    return showHeadersOnFirstPageOnly;
  }

  public void setHeaderTitleEnabled(boolean enabled){
    headerTitleEnabled = enabled;
  }

  public boolean isHeaderTitleEnabled(){
    return headerTitleEnabled;
  }

  // Returns the number of rows the line occupies
  //e.g. a 100-char line on a 80 char page would be
  //two lines, so it would take up two rows, and the method
  //would return '2'
  protected int drawLineFromEditor(int line, Graphics g){
    try{
    EditorDocument doc = (EditorDocument)editor.getDocument();
    Style addLineStyle = doc.getStyleMap().getStyle(15);
    Style deleteLineStyle = doc.getStyleMap().getStyle(16);

    // Various properties and line formats
    int start, end;
    // Holds num chars changed from tabs to spaces
    int tabSpaceChange;
    int rowCountFromDetab;
    EditorDocument.StyledLeafElement lineElem = (EditorDocument.StyledLeafElement)doc.getDefaultRootElement().getElement(
            line);
    start = lineElem.getStartOffset();
    end = lineElem.getEndOffset();
    end = Math.min(doc.getLength(), end);

    int maxCharsAllowed = calculateMaxCharsPerLine();
    LineMark[] markArray = doc.getLineMarks(line);
    for (int i = 0; i < markArray.length; i++){
      // Styles 15 and 16 mark added and deleted lines; each gets a shaded band and a +/- drawn
      // over the line-number column.
      if (markArray[i].getStyle() == addLineStyle){
          Color oldColor = g.getColor();
          int plusWidth = getCharWidth(getCodeFontMetrics()) * maxCharsAllowed + getLineNumberingWidth();
          g.setColor(Color.yellow);
          g.fillRect(getLineXPos(currentLineInPageCount),
                     getLineYPos(currentLineInPageCount) - codeFontMetrics.getAscent(),
                     plusWidth,
                     getLineHeight(getCodeFontMetrics()));
          g.setColor(Color.blue);
          g.setFont(new Font(getCodeFontName(), Font.BOLD, getCodeFontSize() + 2));
          g.drawString("+", getLineXPos(currentLineInPageCount), getLineYPos(currentLineInPageCount));
          g.setColor(oldColor);
      }
      if (markArray[i].getStyle() == deleteLineStyle){
          Color oldColor = g.getColor();
          int minusWidth = getCharWidth(getCodeFontMetrics()) * maxCharsAllowed + getLineNumberingWidth();
          g.setColor(new Color(0xff,0xc8,0xc8));
          g.fillRect(getLineXPos(currentLineInPageCount),
                     getLineYPos(currentLineInPageCount) - codeFontMetrics.getAscent(),
                     minusWidth,
                     getLineHeight(getCodeFontMetrics()));
          // now the red - symbol
          g.setColor(Color.red);
          g.setFont(new Font(getCodeFontName(), Font.BOLD, getCodeFontSize() + 2));
          g.drawString("-", getLineXPos(currentLineInPageCount), getLineYPos(currentLineInPageCount));
          g.setColor(oldColor);
      }
    }

    // Print the line number
    if (lineNumberingEnabled){
      g.setFont(new Font(getCodeFontName(), Font.PLAIN, getCodeFontSize()));
      //Now prepare the lines numbering color scheme
      if (isColorEnabled()){
        g.setColor(getLineNumberColor());
      }
      else g.setColor(Color.black);
      String lineNumber = formatLineNumber(line + 1);
      g.drawString(lineNumber,
              getLineXPos(currentLineInPageCount),
              getLineYPos(currentLineInPageCount));
    }

    int unformattedLineLength = lineElem.getText().length();
      String unwrappedStr = deTabify(lineElem.getText());
      // Used to turn offsets in the detabbed string back into document offsets. Subtracting the
      // whole line's tab expansion once, at the first wrap, is exact only when every tab lies
      // before the first wrap point.
      tabSpaceChange = unwrappedStr.length() - unformattedLineLength;

    if ((unwrappedStr.length() > maxCharsAllowed) && isLineWrapEnabled()){
      //We know that each line will impact for at least one row
      rowCountFromDetab = 1;
      int wrapPos = findWrapPosition(unwrappedStr, maxCharsAllowed);
      // Print the first line
      // Here, all tabs have length replaced, covering that change
      drawLineOnPage(g, lineElem, start, start + wrapPos - tabSpaceChange);
      start = start + wrapPos - tabSpaceChange;
      // Draw the wrap marker after each line is printed
      if ((wrapPos < unwrappedStr.length() - 1) && isWrapAroundSymbolEnabled()){
        // Wrap occured before end of string, not EOL, need marker
        drawWrapMarker(g, getLineXPos(currentLineInPageCount) + getLineNumberingWidth() +
                       (getCharWidth(getCodeFontMetrics()) * (maxCharsAllowed - 1)),
                       getLineYPos(currentLineInPageCount - 1) + getCodeFontMetrics().getAscent());

      }
        unwrappedStr = unwrappedStr.substring(wrapPos);

        while ((unwrappedStr.length() <= maxCharsAllowed) == false){//This is not the last portion of a wrapped line
        wrapPos = findWrapPosition(unwrappedStr, maxCharsAllowed);
        drawLineOnPage(g, lineElem, start, start + wrapPos);
        rowCountFromDetab++;
        start = start + wrapPos;
          // Draw the wrap marker again
          if ((wrapPos < unwrappedStr.length() - 1) && isWrapAroundSymbolEnabled()){
              // Wrap occured before end of string, not EOL, need marker
              drawWrapMarker(g, getLineXPos(currentLineInPageCount) + getLineNumberingWidth() +
                             (getCharWidth(getCodeFontMetrics()) * (maxCharsAllowed - 1)),
                             getLineYPos(currentLineInPageCount - 1) + getCodeFontMetrics().getAscent());

          }
          unwrappedStr = unwrappedStr.substring(wrapPos);
      }
      //Print the ending portion of the string
      drawLineOnPage(g, lineElem, start, end);
      rowCountFromDetab++;
      return rowCountFromDetab;
    }
    else{

      // Here, all tabs have length replaced, covering that change
      drawLineOnPage(g, lineElem, start, end);
      return 1;
    }
    }
    catch (BadLocationException e) {
        // A bad offset drops the rest of the line and reports zero rows.
        return 0;
    }
  }

  /**
   * Printing entry point; resets per-page state before anything is drawn. Page ranges come from
   * pageInfoVector, so calculateNumberOfPages must have run first or every index past numPages
   * yields NO_SUCH_PAGE.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex)
          throws PrinterException {
    this.pageIndex = pageIndex;
    // isFirstPage treats any call while callCounter is below 3 as the first page, so a print
    // system that calls print several times for page 0 keeps first-page header and line counts for
    // those calls.
    callCounter++;
    // Row positions are derived from this counter, which drawLineOnPage advances once per printed
    // row; it must start at zero for every page.
    currentLineInPageCount = 0;

    // Return if no more pages
    if (pageIndex >= numPages || pageIndex < 0) {
      return NO_SUCH_PAGE;
    }

    Element root = editor.getDocument().getDefaultRootElement();
    // Each IntPair holds the first line of the page and the line just past its last one, so the
    // loop below is half-open.
    int startLine = ((IntPair)pageInfoVector.elementAt(pageIndex)).first;
    int endLine = ((IntPair)pageInfoVector.elementAt(pageIndex)).second;
    // Print the header, on the first page only if so configured
    if (isHeaderEnabled()){
      if (isHeaderOnFirstPageOnlyEnabled()){
        if (isFirstPage()){
          // Draw page header, but don't continue down with page info
          drawHeader(g, pageFormat, pageIndex);
        }
      }
      else drawHeader(g, pageFormat, pageIndex);
    }

    // Print the text associated with the page
    for (int i = startLine; i < endLine; i++){
      // The returned row count is not used; placement relies only on currentLineInPageCount.
      int rowsConsumed = drawLineFromEditor(i, g);
    }

    // Draw section dividers
    drawSectionDividers(g, pageFormat, getSectionsPerPage());

    // Draw section numbers if enabled
    if (isSectionNumberingEnabled()) {
      // Section numbers are 1-based per sheet, so page index 0 is passed as 1 and its first cell
      // reads 1.
      drawSectionNumbers(g, pageIndex + 1);
    }

    // Draw border around printable area AFTER other elements, so that
    // the border does not get painted over
    if (isDrawBorderEnabled()){
      drawBorder(g, pageFormat);
    }
    return Printable.PAGE_EXISTS;
  }

  public Printable getPrintable(int pageIndex)
   throws IndexOutOfBoundsException{
   if (pageIndex >= numPages || pageIndex < 0)
     throw new IndexOutOfBoundsException();
   return this;
  }

  public PageFormat getPageFormat(int pageIndex)
   throws IndexOutOfBoundsException{
     if (pageIndex >= numPages || pageIndex < 0)
       throw new IndexOutOfBoundsException();
     return this.pageFormat;
  }

  public int getNumberOfPages()
   {
     return numPages;
   }

  public void init(){
    pageHeader = EditorPrintSettings.unFormattedPageHeader.getValue();
    dateHeader = EditorPrintSettings.unFormattedDateHeader.getValue();
    titleHeader = EditorPrintSettings.unFormattedTitleHeader.getValue();
    showHeadersOnFirstPageOnly = EditorPrintSettings.showHeadersOnFirstPageOnly.getBoolean();
      if (EditorPrintSettings.wrapSettings.getInteger() == 1){
        useSmartWrapping = true;
      }
      else useSmartWrapping = false;
    lineNumberingEnabled = EditorPrintSettings.lineNumberingEnabled.getBoolean();
    sectionNumberingEnabled = EditorPrintSettings.sectionNumberingEnabled.getBoolean();
    if (EditorPrintSettings.wrapSettings.getInteger() == 0){
      lineWrapEnabled = false;
    }
    else lineWrapEnabled = true;
    headerEnabled = EditorPrintSettings.headerEnabled.getBoolean();
    colorEnabled = EditorPrintSettings.colorEnabled.getBoolean();
    syntaxPrintEnabled = EditorPrintSettings.syntaxPrintEnabled.getBoolean();
    headerFontName = EditorPrintSettings.headerFontName.getValue();
    headerShading = EditorPrintSettings.showHeadersInShadedBox.getBoolean();
    headerFontSize = EditorPrintSettings.headerFontSize.getInteger();
    codeFontSize = EditorPrintSettings.codeFontSize.getInteger();
    lineNumberingInterval = EditorPrintSettings.lineNumberingInterval.getInteger();
    codeFontName = EditorPrintSettings.codeFontFace.getValue();
    this.drawBorderEnabled = EditorPrintSettings.drawBorderEnabled.getBoolean();
    updateHeaderFontMetrics();
    updateCodeFontMetrics();
  }


  /**
   * Constructor requires the Editor to print and a PageFormat.  This PageFormat
   * is STATIC; once a pageFormat is set, all pages print with that format.
   */
  public EditorPagePrinter(EditorPane editor, PageFormat pageFormat) {
    this.editor = editor;
    // pageFormat is static, so a new printer changes the format of every existing instance.
    this.pageFormat = pageFormat;
    filename = Browser.getActiveBrowser().getActiveNode().getLongDisplayName();
    init();
  }

 }
