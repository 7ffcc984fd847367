/*
 * Prints the UML diagram of a root pane through the editor print dialog, tiling it at a fixed
 * scale across as many pages as it needs. The constructor opens a modal UmlPrintDialog only when a
 * root pane is given. That dialog supplies a UmlPagePrinter, which sizes the page grid in
 * calculateNumberOfPages and then draws each page in print. The content rectangle, page size and
 * grid are fields of the outer object shared with the printer, so print relies on
 * calculateNumberOfPages having filled them first. The dialogs disable options that suit only
 * editor text.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.uml.ui.UmlComponent;
import com.borland.jbuilder.uml.ui.UmlRootPane;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Context;
import com.borland.primetime.printer.EditorPageLayoutDialog;
import com.borland.primetime.printer.EditorPagePrinter;
import com.borland.primetime.printer.EditorPrintDialog;
import com.borland.primetime.printer.EditorPrintSettings;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

public class UmlPrint
{
  // fields
	private UmlRootPane rootPane;
	private Context		 context;
  /**
   * Scale applied to both axes of the diagram on paper, so a diagram 1000 pixels wide takes 700
   * pixels of page width.
   */
  private	double	scale		= 0.7;

  /**
   * Set by calculateNumberOfPages and read by print: pageWidth and pageHeight are the slice of the
   * scaled diagram shown on each page, and pagesAcross times pagesDown is the page count.
   */
  private Rectangle contentRect;
	private	int	pageWidth;
	private	int	pageHeight;
	private	int	pagesAcross;
	private	int	pagesDown;

	/**
	 * Vertical space in pixels between the header and the diagram on each page.
	 */
	private static final int GAP= 10;
	/**
	 * Lower bound for each grid dimension, so an empty diagram whose scaled size rounds to zero
	 * still yields one page.
	 */
	private static final int MIN_PAGES = 1;

  /**
   * Create a new UmlPrint object that shows the print dialog for the diagram
   * being displayed by the given root pane.
   *
   * @param context the context of the viewer associated with the root pane at
   * the time the print job was requested.
   * @param rootPane the root pane to be printed.
   */
	public UmlPrint(Context context, UmlRootPane rootPane)
	{
		this.context = context;
		this.rootPane = rootPane;
		// With no root pane there is nothing to print, so no dialog is shown.
		if (rootPane != null)
		{
			PrinterJob jb = PrinterJob.getPrinterJob();
			jb.defaultPage();
			UmlPrintDialog printDialog = new UmlPrintDialog(context.getBrowser(),
																											UmlStrings.getString(27),
																											true, null);
			printDialog.show();
		}
	}

	private class UmlPagePrinter extends EditorPagePrinter
	{
		private boolean borderFlag = false;

		public UmlPagePrinter(EditorPane editorPane, PageFormat pageFormat)
		{
			super(editorPane, pageFormat);
		}

		/**
		 * Left empty because this printer is built with a null editor pane and never measures code
		 * text.
		 */
		public void updateCodeFontMetrics() { }

		protected void updateHeaderFontMetrics()
		{
			Font headerFont = new Font(headerFontName, Font.BOLD, getHeaderFontSize());
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			headerFontMetrics = toolkit.getFontMetrics(headerFont);
		}

		/**
		 * For a 1000 x 800 content rectangle the scaled diagram is 700 x 560; with a 470 x 700
		 * imageable area and a 20-pixel header, pageWidth is 468 and pageHeight 660, giving 2
		 * pages across and 1 down, 2 in all.
		 */
		public int calculateNumberOfPages()
		{
			contentRect = UmlComponent.getEnclosingRectangle(rootPane.getContentPane());
			int headerHeight = getHeaderHeight();

			// Take two pixels off the imageable width.
			pageWidth = (int) pageFormat.getImageableWidth() - 2;

			// Take the header and twenty pixels off the imageable height.
			pageHeight = (int) pageFormat.getImageableHeight() - headerHeight - 20;
			 int diagWidth	= (int) (contentRect.getWidth()	*	scale);
			 int diagHeight	= (int) (contentRect.getHeight()	*	scale);
			pagesAcross = Math.max((int)	Math.ceil(((double)	diagWidth) / pageWidth),	MIN_PAGES);
			pagesDown	= Math.max((int)	Math.ceil(((double)	diagHeight)	/ pageHeight),	MIN_PAGES);
		  return pagesAcross	*	pagesDown;
		}

		/**
		 * Returns the grid from the last calculateNumberOfPages call without recomputing it.
		 */
		public int getNumberOfPages()
		{
			return pagesAcross	*	pagesDown;
		}

		/**
		 * Every page uses the same format and this same printable.
		 */
		public PageFormat getPageFormat(int page) throws IndexOutOfBoundsException
		{
		  return pageFormat;
		}

		public Printable getPrintable(int page) throws IndexOutOfBoundsException
		{
		  return this;
		}

		public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
		{
			Graphics2D g2 = (Graphics2D) g;
			Rectangle bounds = UmlComponent.getEnclosingRectangle(rootPane.getContentPane());
			if (pageIndex >= pagesAcross * pagesDown)
				return Printable.NO_SUCH_PAGE;

			// Pages run row by row: with 2 pages across, index 3 is column 1, row 1, starting 468
			// pixels right and one pageHeight down in the scaled diagram.
			int x = pageIndex % pagesAcross;
			int y = pageIndex / pagesAcross;
			int offx = x * pageWidth;
			int offy = y * pageHeight;

			int fontHeight = getHeaderHeight();
			drawBorderEnabled = false;
			if (isHeaderEnabled() && (!isHeaderOnFirstPageOnlyEnabled() || isFirstPage()))
				drawHeader(g2, pageFormat, pageIndex);

			if (isDrawBorderEnabled())
				drawBorder(g2, pageFormat);
			// The enclosing rectangle need not start at the origin, so its scaled top-left corner
			// is subtracted to put the diagram's own corner at the page's corner.
			int startx = (int) (bounds.x * scale);
			int starty = (int) (bounds.y * scale);
			// If its only one page then center the image horizontally and
			// vertically on the page.
			if (getNumberOfPages() == 1)
			{
				int scaledWidth	= (int) (bounds.getWidth() * scale);
				int scaledHeight = (int) (bounds.getHeight()	* scale);
				// Subtracting half the unused width moves the diagram right: a 300-pixel image on
				// a 470-pixel imageable width shifts 85 pixels.
				startx	-= (int) ((pageFormat.getImageableWidth() - scaledWidth)	/ 2);
				starty	-= (int) ((pageFormat.getImageableHeight() -	scaledHeight)	/	2);
			}
			// Move to this page's part of the diagram, one pixel in from the left.
			g2.translate(pageFormat.getImageableX() +	1	-	offx	- startx, pageFormat.getImageableY() +	fontHeight + GAP - offy	- starty);
			// The clip needs the x,y values untranslated.
			g2.setClip(offx + startx, offy + starty, pageWidth, pageHeight);
			// Scale it
			g2.scale(scale,	scale);
			try
			{
				// Print with an opaque background only when colour printing is enabled.
				UmlPropertyGroup.OPAQUE_BACKGROUND.setBoolean(context.getNode(), colorEnabled);
				rootPane.printAll(g2);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// A rendering failure reports the page as missing instead of throwing.
				return Printable.NO_SUCH_PAGE;
			}
			finally
			{
				// Reset to true after every page, whatever the value was before printing.
				UmlPropertyGroup.OPAQUE_BACKGROUND.setBoolean(context.getNode(), true);
			}
			return Printable.PAGE_EXISTS;
		}
	}

	/**
	 * This class is the print dialog for the UML diagrams
	 */
	private class UmlPrintDialog	extends EditorPrintDialog
	{
		public UmlPrintDialog(Frame frame,	String	title, boolean	modal, EditorPane editor)
		{
			super(frame, title, modal, editor);
			try
			{
				initComponents();
			}
			catch	(Exception e)
			{
				e.printStackTrace();
			}
		}

		protected	EditorPagePrinter	getPagePrinter(PageFormat	pageFormat)
		{
			return	new UmlPagePrinter(null, pageFormat);
		}

		public	void	initDefaults()
		{
			// Only whole-document printing to a printer is offered, with selection, HTML output
			// and syntax printing disabled and the colour box tied to the global UML
			// colour-background setting.
			entireDocumentRadio.setSelected(true);
			selectedTextRadio.setEnabled(false);
			printerRadio.setSelected(true);
			htmlFileRadio.setEnabled(false);

			syntaxPrintingCheck.setEnabled(false);
			colorPrintingCheck.setSelected(UmlPropertyGroup.GLOBAL_PRINT_COLOR_BACKGROUND.getBoolean());
			colorPrintingCheck.setText(UmlStrings.getString(6));
			colorPrintingCheck.setToolTipText(UmlStrings.getString(5));
			previewLabel.setIcon(null);
		}

		protected	void	updatePreviewGraphic()
		{
		}

		/**
		 *	Additional dialog setup; currently nothing to do.
		 */
		private	void	initComponents()
			throws	Exception
		{
		}

		protected void	saveDefaults()
		{
			UmlPropertyGroup.GLOBAL_PRINT_COLOR_BACKGROUND.setBoolean(colorPrintingCheck.isSelected());
			// Whatever super.saveDefaults does to the editor's colour setting, it is written back
			// to its earlier value, so only the UML setting stored above follows the check box.
			boolean	colorPrinting = EditorPrintSettings.colorEnabled.getBoolean();
			super.saveDefaults();
			EditorPrintSettings.colorEnabled.setBoolean(colorPrinting);
			EditorPrintSettings.writeProperties();
		}

		protected	void	pageLayoutBtn_actionPerformed(ActionEvent	e)
		{
			UmlPageLayoutDialog dialog = new UmlPageLayoutDialog(context.getBrowser(),
																													 UmlStrings.getString(24),
																													 true);
			dialog.show();
		}
	}

	public class UmlPageLayoutDialog extends EditorPageLayoutDialog
	{
		protected	void	setDefaults()
		{
			super.setDefaults();
			sectionsPerPagePanel.setVisible(false);
			drawBorderCheck.setEnabled(false);
		}

		private	void	initComponents()
			throws	Exception
		{
			// Only the orientation panel stays on the first tab; the empty panel with vertical
			// weight 1.0 takes the spare height, keeping the orientation panel at the top.
			tab1Panel.removeAll();
			tab1Panel.add(pageOrientPanel,
											new GridBagConstraints(0, 0, 1, 1, 1.0,	0.0,
																							GridBagConstraints.CENTER,
																							GridBagConstraints.HORIZONTAL,
																							new	Insets(0,	0,	0, 0),
																							0,	0));
			tab1Panel.add(new	JPanel(),
										new	GridBagConstraints(0, 20,	1, 1,	1.0,	1.0,
																			 GridBagConstraints.CENTER,
																			 GridBagConstraints.BOTH,
																			 new Insets(0,	0,	0,	0),
																			 0,	0));
		}

		public UmlPageLayoutDialog(Frame frame,	String title,	boolean	modal)
		{
			super(frame, title, modal);
			try
			{
				initComponents();
			}
			catch	(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
