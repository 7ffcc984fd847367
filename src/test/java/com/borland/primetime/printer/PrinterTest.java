package com.borland.primetime.printer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.IdeFiles;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.viewer.TextView;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;

import junit.framework.TestCase;

/**
 * Printing a file: the pages the page printer lays the text out on (below the print dialog, since
 * no printer can be had here), and the HTML export the print dialog offers.
 */
public class PrinterTest extends TestCase
{
  public PrinterTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    IdeFiles.closeAll();
  }

  /**
   * n lines "line i". Line longLine gets 30 " word", 150 more characters.
   */
  static String lines(int n, int longLine)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < n; i++) {
      b.append("line ").append(i);
      if (i == longLine) {
        for (int j = 0; j < 30; j++)
          b.append(" word");
      }
      b.append('\n');
    }
    return b.toString();
  }

  /** A page printer on the editor with a page whose text area holds the given rows and columns. */
  static EditorPagePrinter printer(EditorPane editor, int rows, int columns)
  {
    Font font = new Font(EditorPrintSettings.codeFontFace.getValue(), Font.BOLD, EditorPrintSettings.codeFontSize.getInteger());
    FontMetrics metrics = editor.getFontMetrics(font);
    int height = metrics.getAscent() + metrics.getDescent();
    int width = metrics.charWidth('X');
    Paper paper = new Paper();
    paper.setSize(columns * width + 100, rows * height + 100);
    paper.setImageableArea(10, 10, columns * width + 1, rows * height + 1);
    PageFormat format = new PageFormat();
    format.setPaper(paper);
    EditorPagePrinter printer = new EditorPagePrinter(editor, format);
    printer.setHeaderEnabled(false);
    printer.setLineNumberingEnabled(false);
    printer.setLineWrapEnabled(true);
    printer.setSmartWrappingEnabled(false);
    printer.setPagesPerSheet(1);
    printer.enablePrintOnlySelectedText(false);
    return printer;
  }

  static void assertSelectedPages(final EditorPane editor, final int endColumn, int[] starts)
    throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        editor.select(editor.calcCaretPosition(3, 1), editor.calcCaretPosition(8, endColumn));
      }
    });
    // Built after the selection is made, with selected-text printing turned on.
    EditorPagePrinter printer = printer(editor, 10, 40);
    printer.enablePrintOnlySelectedText(true);
    assertPages(printer, starts);
  }

  /**
   * starts holds one more entry than there are pages. Page i covers lines starts[i] up to but not
   * including starts[i + 1]. Pages are counted before pageInfoVector is read.
   */
  static void assertPages(EditorPagePrinter printer, int[] starts)
  {
    assertEquals(starts.length - 1, printer.calculateNumberOfPages());
    for (int i = 0; i < starts.length - 1; i++) {
      IntPair pair = (IntPair)printer.pageInfoVector.get(i);
      assertEquals("page " + i, starts[i], pair.first);
      assertEquals("page " + i, starts[i + 1], pair.second);
    }
  }

  public void testPagination() throws Exception
  {
    final EditorPane editor = IdeFiles.editor(IdeFiles.open("pages.txt", lines(25, 12)));
    // 10 rows a page; line 12 (158 characters with its newline) wraps onto 5 rows of 40 columns.
    EditorPagePrinter printer = printer(editor, 10, 40);
    assertPages(printer, new int[] {0, 10, 16, 26});
    BufferedImage image = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    PageFormat format = printer.getPageFormat(0);
    // Page indexes go from 0, so with 3 pages index 2 is the last.
    assertEquals(Printable.PAGE_EXISTS, printer.print(g, format, 2));
    assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, format, 3));
    assertEquals(3, printer.getNumberOfPages());

    // Without wrapping every line takes one row.
    printer = printer(editor, 10, 40);
    printer.setLineWrapEnabled(false);
    // 25 lines end in a newline, so an empty 26th line follows and takes the last row.
    assertPages(printer, new int[] {0, 10, 20, 26});

    // Two pages a sheet side by side, less the rows between them.
    printer = printer(editor, 10, 40);
    printer.setPagesPerSheet(2);
    printer.setLineWrapEnabled(false);
    // Two pages of 10 rows give 20, and 4 of these are lost between them, leaving 16 a sheet.
    assertPages(printer, new int[] {0, 16, 26});

    // Only the selected lines; a selection that ends inside a line prints that line too.
    assertSelectedPages(editor, 1, new int[] {2, 7});
    assertSelectedPages(editor, 3, new int[] {2, 8});

    // A header on the first page only takes its rows from that page alone.
    printer = printer(editor, 10, 40);
    printer.setHeaderEnabled(true);
    printer.setHeaderOnFirstPageOnlyEnabled(true);
    printer.setHeaderFontName(printer.getCodeFontName());
    printer.setHeaderFontSize(printer.getCodeFontSize());
    printer.setLineWrapEnabled(false);
    // The header takes 2 of the first page's 10 rows. Later pages keep all 10.
    assertPages(printer, new int[] {0, 8, 18, 26});

    // Page index 1 shows as 2 of 3 pages.
    assertEquals("pages.txt 2/3", printer.formatHeaders(1, "%g %p/%n"));

    // A tab reaches the next tab stop: four "x" and tab pairs fill four tab stops, so the first
    // line wraps onto a second row.
    IdeFiles.text(editor, "x\tx\tx\tx\ty\nz\n", 0);
    printer = printer(editor, 2, 4 * EditorManager.getTabSize());
    // The first line fills both rows of page one, and "z" and the empty last line go on page two.
    assertPages(printer, new int[] {0, 1, 3});
  }

  public void testHtmlExportFromThePrintDialog() throws Exception
  {
    final EditorPane editor = IdeFiles.editor(IdeFiles.open("export.txt", "if (a < b)\n  x = c > d;\n"));
    final File out = new File(IdeFiles.write("export.html", "").getPath());
    // The file is removed first, so its existence afterwards shows the export wrote it.
    out.delete();
    // Run later, so the test thread can drive the print dialog while it is open.
    IdeFiles.later(new Runnable() {
      public void run() {
        TextView.ACTION_Print.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null));
      }
    });
    final EditorPrintDialog dialog = (EditorPrintDialog)IdeFiles.waitForWindow(EditorPrintDialog.class);
    IdeFiles.click(dialog, ResourceMessages.getMessage(29));
    // The click runs later, so the test thread can drive the chooser that the click opens.
    IdeFiles.clickLater(dialog, ResourceMessages.getMessage(68));
    final UrlChooser chooser = (UrlChooser)IdeFiles.waitForWindow(UrlChooser.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        chooser.closeChooser(new Url[] {new Url(out)});
      }
    });
    IdeFiles.flush();
    IdeFiles.flush();
    assertTrue(out.exists());
    assertTrue(!dialog.isShowing());
    String html = ProjectTestSupport.read(out);
    assertTrue(html, html.indexOf("<TITLE>") >= 0 && html.indexOf("export.txt</TITLE>") >= 0);
    // The export escapes < and > in the text.
    assertTrue(html.indexOf("if (a &LT; b)") >= 0);
    assertTrue(html.indexOf("x = c &GT; d;") >= 0);
    assertTrue(html.indexOf("<PRE>") < html.indexOf("if (a") && html.indexOf("x = c") < html.indexOf("</PRE>"));
    assertTrue(EditorPrintSettings.printToHtmlFile.getBoolean());
    // The print dialog leaves this global setting on, so it is turned back off for the tests that
    // follow.
    EditorPrintSettings.printToHtmlFile.setBoolean(false);
  }
}
