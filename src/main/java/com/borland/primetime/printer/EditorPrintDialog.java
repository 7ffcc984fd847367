package com.borland.primetime.printer;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Platform;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.text.Element;

public class EditorPrintDialog
    extends DefaultDialog
{
  JPanel paperSizePanel;
  protected JButton cancelButton;
  GridBagLayout mainLayout;
  JButton pageLayoutButton;
  protected JCheckBox colorPrintingCheck;
  protected JLabel previewLabel;
  protected JRadioButton htmlFileRadio;
  protected JRadioButton printerRadio;
  protected JRadioButton entireDocumentRadio;
  PrintingThread printThread;
  ButtonGroup rangeGroup;
  protected JPanel printStylePanel;
  protected JButton helpButton;
  ButtonGroup destinationGroup;
  EditorPane editorPane;
  public JPanel mainPanel;
  protected JCheckBox syntaxPrintingCheck;
  JPanel destinationPanel;
  protected JRadioButton selectedTextRadio;
  GridBagLayout printStyleLayout;
  protected ButtonStrip buttons = new ButtonStrip(false);
  protected JButton printButton;
  JComboBox paperSizeCombo;
  GridBagLayout destinationLayout;
  JPanel rangePanel;
  GridBagLayout rangeLayout;
  JLabel paperSizeLabel;
  GridBagLayout paperSizeLayout;

  public static final Icon colorsyntaxIcon = Icons.getIcon(EditorPrintDialog.class, "colorsyntax.gif");
  public static final Icon nocolornosyntaxIcon = Icons.getIcon(EditorPrintDialog.class, "nocolornosyntax.gif");
  public static final Icon colornosyntaxIcon = Icons.getIcon(EditorPrintDialog.class, "colornosyntax.gif");
  public static final Icon nocolorsyntaxIcon = Icons.getIcon(EditorPrintDialog.class, "nocolorsyntax.gif");
  public static final Icon waitIcon = Icons.getIcon(EditorPrintDialog.class, "printer.gif");

  /**
   * Settings are saved only after output succeeds. The dialog closes itself only after HTML
   * output; printer output runs on a thread that keeps a reference to this dialog.
   */
  void onPrint(ActionEvent e)
  {
    if (htmlFileRadio.isSelected())
    {
      if (printToHtml())
      {
        saveDefaults();
        closeDialog();
      }
    } else
    {
      if (printToPrinter())
      {
        saveDefaults();
      }
    }
  }

  void onHelp(ActionEvent e)
  {
    PrimetimeHelp.TOPIC_DPrint.show(this);
  }

  void onCancel(ActionEvent e)
  {
    closeDialog();
  }

  /**
   * Updates dialog with appropriate printing options based on
   * whether or not Print to Printer or Print to HTML is selected
   */
  void onPrinterRadioChanged(ActionEvent e)
  {
    setOptionsEnabled(printerRadio.isSelected());
  }

  /**
   * Updates dialog with appropriate printing options based on
   * whether or not Print to Printer or Print to HTML is selected.
   */
  void onHtmlRadioChanged(ActionEvent e)
  {
    setOptionsEnabled(!htmlFileRadio.isSelected());
  }

  /**
   * Displays the Page Layout dialog.
   */
  protected void pageLayoutBtn_actionPerformed(ActionEvent e)
  {
    // The layout dialog edits EditorPrintSettings. Margins and orientation are read fresh in
    // printToPrinter, so changes apply on the next print.
    EditorPageLayoutDialog elg = new EditorPageLayoutDialog(this, ResourceMessages.getMessage(56), true);
    elg.show();
  }

  /**
   * Selecting Syntax causes the preview graphic to update accordingly.
   */
  void onSyntaxChanged(ActionEvent e)
  {
    updatePreviewGraphic();
  }

  /**
   * Selecting Color causes the preview graphic to update accordingly.
   */
  void onColorChanged(ActionEvent e)
  {
    updatePreviewGraphic();
  }

  /**
   * Returns true if java.awt.Label's superclass is JLabel.
   */
  private boolean labelExtendsJLabel()
  {
    return (Object) Label.class.getSuperclass() == JLabel.class;
  }

  /**
   * Prints to a printer
   */
  protected boolean printToPrinter()
  {
    //create page format object.
    PageFormat pageFormat = new PageFormat();

    //set orientation
    if (EditorPrintSettings.usePortraitOrientation.getBoolean())
    {
      pageFormat.setOrientation(PageFormat.PORTRAIT);
    } else
    {
      pageFormat.setOrientation(PageFormat.LANDSCAPE);
    }

    //get margins defined in page layout dialog;
    //they are converted to points below.
    double m_leftMargin = EditorPrintSettings.leftMargin.getFloat();
    double m_rightMargin = EditorPrintSettings.rightMargin.getFloat();
    double m_topMargin = EditorPrintSettings.topMargin.getFloat();
    double m_botMargin = EditorPrintSettings.botMargin.getFloat();

    //get Paper object.
    Paper paper = pageFormat.getPaper();

    double m_paperWidth = paper.getWidth();
    double m_paperHeight = paper.getHeight();

    // Combo index 0, 1 and 2 must keep matching the items added in initComponents and the mapping
    // in initDefaults. Sizes are in points; letter is 612 x 792, which is 8.5 x 11 inches at 72
    // per inch. Any other index keeps the default size of the new PageFormat's paper.
    switch (paperSizeCombo.getSelectedIndex())
    {
      case 0: //letter paper size
        m_paperWidth = 612;
        m_paperHeight = 792;
        break;
      case 1: //legal paper size
        m_paperWidth = 612;
        m_paperHeight = 1008;
        break;
      case 2: //EURO paper size
        m_paperWidth = 595;
        m_paperHeight = 842;
        break;
    }

    //Convert the different margins (customizable in the Page Layout Dialog)
    //to points (72 per inch).
    int convertmultiple = 72;
    // Margins are stored in the user's unit, inches or centimetres, and must become points before
    // they are used on the Paper.
    double convertleft = convertmultiple * m_leftMargin;
    double convertright = convertmultiple * m_rightMargin;
    double converttop = convertmultiple * m_topMargin;
    double convertbot = convertmultiple * m_botMargin;

    //margins given in centimeters are divided by 2.54 cm per inch.
    if (!EditorPrintSettings.useInchesUnits.getBoolean())
    {
      // Example: a 2.54 cm margin becomes 72 * 2.54 / 2.54 = 72 points, which is one inch.
      convertleft = convertleft / 2.54f;
      convertright = convertright / 2.54f;
      converttop = converttop / 2.54f;
      convertbot = convertbot / 2.54f;
    }

    //set paper size
    paper.setSize(m_paperWidth, m_paperHeight);

    //set imageable area
    if (EditorPrintSettings.usePortraitOrientation.getBoolean())
    {
      // Example: letter with 1 inch margins gives an origin of 72,72 and an area of 612 - 144 =
      // 468 by 792 - 144 = 648 points. Margins larger than the page would give a negative width or
      // height.
      paper.setImageableArea(
          convertleft,
          converttop,
          m_paperWidth - (convertleft + convertright),
          m_paperHeight - (converttop + convertbot));
    } else
    {
      // In landscape the margins are passed rotated. Top and right become the x and y origin, and
      // the vertical margins are taken from the width. The paper itself stays in portrait size,
      // because PageFormat handles the rotation.
      paper.setImageableArea(
          converttop,
          convertright,
          m_paperWidth - (converttop + convertbot),
          m_paperHeight - (convertleft + convertright));
    }

    pageFormat.setPaper(paper);

    //object responsible for printing to a printer
    EditorPagePrinter pagePrinter = getPagePrinter(pageFormat);

    PrinterJob job = PrinterJob.getPrinterJob();

    //set whether or not to print the entire document
    //or just the currently selected text
    pagePrinter.enablePrintOnlySelectedText(
        selectedTextRadio.isSelected());

    //set whether or not to print syntax highlighting
    pagePrinter.setSyntaxPrintEnabled(
        syntaxPrintingCheck.isSelected());

    //set whether or not to print in color
    pagePrinter.setColorEnabled(colorPrintingCheck.isSelected());

    //recalculate the numer of pages that will be printed
    pagePrinter.calculateNumberOfPages();

    //set the name that will appear in the popup print dialog
    job.setJobName(ResourceMessages.getMessage(11) + " - " +
        pagePrinter.getFilename());

    job.setPrintable(pagePrinter, pageFormat);

    // The Pageable is set last, so it supplies the page count and per-page formats for the job.
    job.setPageable(pagePrinter);

    // Outside Windows and Mac, and only when Label extends JLabel, printing starts at once without
    // the native print dialog. Otherwise the dialog must be confirmed, and cancelling it returns
    // false, so no defaults are saved.
    if (!Platform.WIN32 && !Platform.MAC && labelExtendsJLabel())
    {
      //create print thread to print document
      printThread = new PrintingThread(job, this);
      printThread.start();
      return true;
    }
    else
    {
      if (job.printDialog())
      {
        //create print thread to print document
        printThread = new PrintingThread(job, this);
        printThread.start();
        return true;
      }
    }
    return false;
  }

  /**
   * Creates the printer used for printing to a printer.  Subclasses can
   * override this method to supply a different printer.
   */
  protected EditorPagePrinter getPagePrinter(PageFormat pageFormat)
  {
    return new EditorPagePrinter(editorPane, pageFormat);
  }

  /**
   * Prints to HTML and save as a file (with .html) extension.
   */
  protected boolean printToHtml()
  {
    EditorHtmlPrinter htmlPrinter =
        new EditorHtmlPrinter(editorPane);
    htmlPrinter.enablePrintOnlySelectedText(selectedTextRadio.isSelected());

    //strip off extension and replace with .html
    File file = new File(Browser.getActiveBrowser().getActiveNode().getLongDisplayName());
    String name = file.getName();
    // Only the last extension is replaced, for example "a.b.java" becomes "a.b.html". A name
    // without a dot gets ".html" appended.
    int dot = name.lastIndexOf(".");
    String suggestedName = dot < 0 ? name : name.substring(0, dot);
    suggestedName = suggestedName + ".html";

    UrlChooser urlChooser = new UrlChooser(this, new Url(new File(suggestedName)));
    urlChooser.setMultiSelectionEnabled(false);
    urlChooser.addUrlFilter(new HtmlFileFilter());
    urlChooser.setTitle(ResourceMessages.getMessage(70));
    urlChooser.setVisible(true);
    urlChooser.dispose();

    // The chosen Url is read after the chooser is disposed. A null Url means the user cancelled,
    // and it returns false.
    if (urlChooser.getUrl() != null)
    {
      try
      {
        htmlPrinter.saveToHtml(urlChooser.getUrl().getFileObject().getPath());
        return true;
      } catch (FileNotFoundException fne)
      {
        JOptionPane.showMessageDialog(this,
            ResourceMessages.getMessage(79),
            ResourceMessages.getMessage(82),
            JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }
    return false;
  }

  /**
   * Saves settings in EditorPrintSettings object.
   */
  protected void saveDefaults()
  {
    // color printing
    EditorPrintSettings.colorEnabled.setBoolean(colorPrintingCheck.isSelected());
    // syntax printing
    EditorPrintSettings.syntaxPrintEnabled.setBoolean(syntaxPrintingCheck.isSelected());
    // print destination
    EditorPrintSettings.printToHtmlFile.setBoolean(htmlFileRadio.isSelected());
    // paper page size
    int idx = paperSizeCombo.getSelectedIndex();
    // Only the three known indices are stored, so a value of -1 (no selection) leaves the saved
    // size unchanged.
    if (idx > -1 && idx < 3)
    {
      EditorPrintSettings.paperSize.setInteger(idx);
    }
    EditorPrintSettings.writeProperties();
  }

  /**
   * Updates preview graphic based on user selection of syntax and color
   */
  protected void updatePreviewGraphic()
  {
    if (colorPrintingCheck.isSelected() && syntaxPrintingCheck.isSelected())
    {
      previewLabel.setIcon(colorsyntaxIcon);
      return;
    }
    if (colorPrintingCheck.isSelected() && !syntaxPrintingCheck.isSelected())
    {
      previewLabel.setIcon(colornosyntaxIcon);
      return;
    }
    if (!colorPrintingCheck.isSelected() && syntaxPrintingCheck.isSelected())
    {
      previewLabel.setIcon(nocolorsyntaxIcon);
      return;
    }
    if (!colorPrintingCheck.isSelected() && !syntaxPrintingCheck.isSelected())
    {
      previewLabel.setIcon(nocolornosyntaxIcon);
      return;
    }
  }

  /**
   * Enables/Disables controls based on the need for them in the current
   * mode.
   */
  private void setOptionsEnabled(boolean enable)
  {
    previewLabel.setEnabled(enable);
    colorPrintingCheck.setEnabled(enable);
    syntaxPrintingCheck.setEnabled(enable);
    pageLayoutButton.setEnabled(enable);
    paperSizeLabel.setEnabled(enable);
    paperSizeCombo.setEnabled(enable);

    return;
  }

  /**
   * Initializes dialog components.
   */
  public void initDefaults()
  {
    //only enable print selected text if user has made selection
    int startLine = lineForOffset(editorPane.getSelectionStart());
    int endLine = lineForOffset(editorPane.getSelectionEnd());

    //set selected text to on if the selection's line numbers differ by more than one
    if (endLine - startLine > 1)
    {
      selectedTextRadio.setSelected(true);
      entireDocumentRadio.setSelected(false);
    } else
    {
      //default to entire document when no text is selected
      entireDocumentRadio.setSelected(true);
      selectedTextRadio.setEnabled(false);
    }

    colorPrintingCheck.setSelected(EditorPrintSettings.colorEnabled.getBoolean());
    syntaxPrintingCheck.setSelected(EditorPrintSettings.syntaxPrintEnabled.getBoolean());

    //update preview graphic
    updatePreviewGraphic();

    if (EditorPrintSettings.printToHtmlFile.getBoolean())
    {
      htmlFileRadio.setSelected(true);
      setOptionsEnabled(false);
    } else
    {
      printerRadio.setSelected(true);
      setOptionsEnabled(true);
    }

    // Any stored value other than 0 or 1, including an out-of-range one, selects index 2.
    if (EditorPrintSettings.paperSize.getInteger() == 0)
    {
      paperSizeCombo.setSelectedIndex(0);
    } else if (EditorPrintSettings.paperSize.getInteger() == 1)
    {
      paperSizeCombo.setSelectedIndex(1);
    } else
    {
      paperSizeCombo.setSelectedIndex(2);
    }
  }

  /**
   * Determines line number  for a given offset.
   */
  private int lineForOffset(int offset)
  {
    Element paragraphs = editorPane.getDocument().getDefaultRootElement();

    int endLine = paragraphs.getElementCount();
    int index = endLine;
    int StartOffset = 0;

    // Example: with lines of length 5 and 4, offset 5 gives running totals of 5 and then 9, so it
    // returns 1.
    for (int i = 0; i < endLine; i++)
    {
      Element ele = paragraphs.getElement(i);
      StartOffset += ((EditorDocument.StyledLeafElement) ele).getText().length();

      if (StartOffset > offset)
      {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Closes the dialog
   */
  protected void closeDialog()
  {
    setVisible(false);
    dispose();
  }

  /**
   * Initializes the components with internationalized strings.
   */
  void initComponents()
      throws Exception
  {
    // Settings must be read before initDefaults, at the end of this method, copies them into the
    // controls.
    EditorPrintSettings.readProperties();

    rangePanel.setLayout(rangeLayout);
    rangePanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(67)));
    destinationPanel.setLayout(destinationLayout);
    destinationPanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(96)));
    //
    // Radio button that indicates whether to print entire document
    // or not.
    //
    entireDocumentRadio.setText(ResourceMessages.getMessage(20));
    entireDocumentRadio.setMnemonic(ResourceMessages.getMessage(21).charAt(0));
    entireDocumentRadio.setHorizontalTextPosition(SwingConstants.RIGHT);

    //
    // Radio button that indicates whther to print just selected text
    // or not.
    //

    selectedTextRadio.setText(ResourceMessages.getMessage(85));
    selectedTextRadio.setMnemonic(ResourceMessages.getMessage(86).charAt(0));

    //
    // Checkbox that indicates whether to print in color or not.
    //

    colorPrintingCheck.setText(ResourceMessages.getMessage(7));
    colorPrintingCheck.setMnemonic(ResourceMessages.getMessage(8).charAt(0));
    colorPrintingCheck.setToolTipText(ResourceMessages.getMessage(6));
    colorPrintingCheck.addActionListener(new EditorPrintDialog_colorPrintingCheck_actionAdapter(this));

    //
    // Radio button to indicate whether to print to an HTML file or not.
    //

    htmlFileRadio.setText(ResourceMessages.getMessage(29));
    htmlFileRadio.setMnemonic(ResourceMessages.getMessage(30).charAt(0));
    htmlFileRadio.setToolTipText(ResourceMessages.getMessage(31));
    htmlFileRadio.addActionListener(new EditorPrintDialog_htmlFileRadio_actionAdapter(this));

    //
    // Panel that contains the printing style choices.
    //
    printStylePanel.setLayout(printStyleLayout);
    printStylePanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(90)));

    paperSizePanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(61)));
    paperSizePanel.setLayout(paperSizeLayout);

    //
    // Checkbox that indicates whether to print with syntax higlighting or not.
    //

    syntaxPrintingCheck.setText(ResourceMessages.getMessage(91));
    syntaxPrintingCheck.setToolTipText(ResourceMessages.getMessage(93));
    syntaxPrintingCheck.setMnemonic(ResourceMessages.getMessage(92).charAt(0));
    syntaxPrintingCheck.addActionListener(new EditorPrintDialog_syntaxPrintingCheck_actionAdapter(this));

    //
    // Main panel layout.
    //

    mainPanel.setLayout(mainLayout);

    //
    // Radio button that indicates whether printing is to be send to a printer or not.
    //

    printerRadio.setText(ResourceMessages.getMessage(76));
    printerRadio.setMnemonic(ResourceMessages.getMessage(77).charAt(0));
    printerRadio.setToolTipText(ResourceMessages.getMessage(78));
    printerRadio.addActionListener(new EditorPrintDialog_printerRadio_actionAdapter(this));

    //
    // Preview graphic and page layout button
    //

    previewLabel.setRequestFocusEnabled(false);
    // This icon is only the initial one; initDefaults replaces it from the saved settings.
    previewLabel.setIcon(colornosyntaxIcon);
    pageLayoutButton.addActionListener(new EditorPrintDialog_pageLayoutButton_actionAdapter(this));
    pageLayoutButton.setText(ResourceMessages.getMessage(60));
    pageLayoutButton.setMnemonic(ResourceMessages.getMessage(57).charAt(0));
    pageLayoutButton.setToolTipText(ResourceMessages.getMessage(58));

    //
    // Add the Print, Cancel and Help buttons
    //
    // Add listener to print button, so that pressing button will cause
    // onPrint() method to be called.

    printButton.setToolTipText(ResourceMessages.getMessage(114));
    printButton.addActionListener(new EditorPrintDialog_printButton_actionAdapter(this));

    // Add listener to cancel button, so that pressing button will cause
    // onCancel() method to be called.

    cancelButton.addActionListener(new EditorPrintDialog_cancelButton_actionAdapter(this));

    // Add listener to help button, so that pressing button will cause
    // onHelp() method to be called.

    helpButton.addActionListener(new EditorPrintDialog_helpButton_actionAdapter(this));

    paperSizeLabel.setText(ResourceMessages.getMessage(62));
    paperSizeLabel.setDisplayedMnemonic(ResourceMessages.getMessage(63).charAt(0));
    paperSizeLabel.setLabelFor(paperSizeCombo);
    paperSizeCombo.setToolTipText(ResourceMessages.getMessage(84));
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(rangePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 2, 4, 4), 0, 0));
    rangePanel.add(entireDocumentRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    rangePanel.add(selectedTextRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
    mainPanel.add(destinationPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(4, 0, 4, 2), 0, 0));
    destinationPanel.add(printerRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 0), 0, 0));
    destinationPanel.add(pageLayoutButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
    destinationPanel.add(htmlFileRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 0), 0, 0));

    mainPanel.add(paperSizePanel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(4, 2, 4, 2), 0, 0));
    paperSizePanel.add(paperSizeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(4, 4, 4, 4), 0, 0));
    paperSizePanel.add(paperSizeCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(4, 0, 4, 4), 0, 0));
    mainPanel.add(printStylePanel, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0
        , GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
    printStylePanel.add(colorPrintingCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(22, 4, 8, 0), 0, 0));
    printStylePanel.add(syntaxPrintingCheck, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
    printStylePanel.add(previewLabel, new GridBagConstraints(1, 0, 1, 2, 0.5, 0.5
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
    mainPanel.add(buttons, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 8, 6), 0, 0));

    //
    // Designate the Print button as the default button.
    //

    setDefaultButton(printButton);

    //
    // Designate the Cancel button as the dialog's cancel button, and the
    // Help button as the dialog's help button.
    //

    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    //
    // Add the radio buttons to two separate button groups: one for choosing
    // which part of the document to print (selected text or entire document)
    // and one for choosing whether to print to a printer or HTML file
    //
    // The radio buttons should have toggling behavior: choosing one button
    // toggles off the other selection
    //

    rangeGroup.add(entireDocumentRadio);
    rangeGroup.add(selectedTextRadio);

    destinationGroup.add(printerRadio);
    destinationGroup.add(htmlFileRadio);

    // The item order defines the indices used by the paper-size switch, saveDefaults and
    // initDefaults.
    paperSizeCombo.addItem(ResourceMessages.getMessage(102));
    paperSizeCombo.addItem(ResourceMessages.getMessage(101));
    paperSizeCombo.addItem(ResourceMessages.getMessage(0));

    //Initialize the dialog with default user values.

    initDefaults();
  }

  /**
   * @param parent - frame for dialog
   * @param title  - title of the dialog
   * @param modal  - modality of dialog
   */
  public EditorPrintDialog(Dialog parent, String title, boolean modal, EditorPane e)
  {
    super(parent, title, modal);
    // The buttons are created from the strip at field initialisation so that the strip is added to
    // the layout in initComponents.
    printButton = buttons.createButton(ResourceMessages.getMessage(68), ResourceMessages.getMessage(69).charAt(0), true);
    cancelButton = buttons.createCancelButton(true);
    helpButton = buttons.createHelpButton(true);
    rangePanel = new JPanel();
    destinationPanel = new JPanel();
    entireDocumentRadio = new JRadioButton();
    selectedTextRadio = new JRadioButton();
    colorPrintingCheck = new JCheckBox();
    mainLayout = new GridBagLayout();
    htmlFileRadio = new JRadioButton();
    printStylePanel = new JPanel();
    syntaxPrintingCheck = new JCheckBox();
    mainPanel = new JPanel();
    printerRadio = new JRadioButton();
    printStyleLayout = new GridBagLayout();
    previewLabel = new JLabel();
    rangeGroup = new ButtonGroup();
    destinationGroup = new ButtonGroup();
    pageLayoutButton = new JButton();
    destinationLayout = new GridBagLayout();
    rangeLayout = new GridBagLayout();
    paperSizePanel = new JPanel();
    paperSizeLabel = new JLabel();
    paperSizeCombo = new JComboBox();
    paperSizeLayout = new GridBagLayout();
    // editorPane must be set before initComponents, because initDefaults reads its selection and
    // document.
    editorPane = e;
    try
    {
      initComponents();
      pack();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * @param parent - frame for dialog
   * @param title  - title of the dialog
   * @param modal  - modality of dialog
   */
  public EditorPrintDialog(Frame parent, String title, boolean modal, EditorPane e)
  {
    super(parent, title, modal);
    printButton = buttons.createButton(ResourceMessages.getMessage(68), ResourceMessages.getMessage(69).charAt(0), true);
    cancelButton = buttons.createCancelButton(true);
    helpButton = buttons.createHelpButton(true);
    rangePanel = new JPanel();
    destinationPanel = new JPanel();
    entireDocumentRadio = new JRadioButton();
    selectedTextRadio = new JRadioButton();
    colorPrintingCheck = new JCheckBox();
    mainLayout = new GridBagLayout();
    htmlFileRadio = new JRadioButton();
    printStylePanel = new JPanel();
    syntaxPrintingCheck = new JCheckBox();
    mainPanel = new JPanel();
    printerRadio = new JRadioButton();
    printStyleLayout = new GridBagLayout();
    previewLabel = new JLabel();
    rangeGroup = new ButtonGroup();
    destinationGroup = new ButtonGroup();
    pageLayoutButton = new JButton();
    destinationLayout = new GridBagLayout();
    rangeLayout = new GridBagLayout();
    paperSizePanel = new JPanel();
    paperSizeLabel = new JLabel();
    paperSizeCombo = new JComboBox();
    paperSizeLayout = new GridBagLayout();
    // editorPane must be set before initComponents, because initDefaults reads its selection and
    // document.
    editorPane = e;
    try
    {
      initComponents();
      pack();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}

/**
 * Forwards action events to the dialog. This and the adapter classes below each hold a reference
 * to one dialog.
 */
class EditorPrintDialog_printerRadio_actionAdapter
    implements java.awt.event.ActionListener
{

  EditorPrintDialog adaptee;

  EditorPrintDialog_printerRadio_actionAdapter(EditorPrintDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.onPrinterRadioChanged(e);
  }
}

class EditorPrintDialog_htmlFileRadio_actionAdapter
    implements java.awt.event.ActionListener
{

  EditorPrintDialog adaptee;

  EditorPrintDialog_htmlFileRadio_actionAdapter(EditorPrintDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.onHtmlRadioChanged(e);
  }
}

class EditorPrintDialog_pageLayoutButton_actionAdapter
    implements java.awt.event.ActionListener
{

  EditorPrintDialog adaptee;

  EditorPrintDialog_pageLayoutButton_actionAdapter(EditorPrintDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.pageLayoutBtn_actionPerformed(e);
  }
}

class EditorPrintDialog_syntaxPrintingCheck_actionAdapter
    implements java.awt.event.ActionListener
{

  EditorPrintDialog adaptee;

  EditorPrintDialog_syntaxPrintingCheck_actionAdapter(EditorPrintDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.onSyntaxChanged(e);
  }
}

class EditorPrintDialog_colorPrintingCheck_actionAdapter
    implements java.awt.event.ActionListener
{

  EditorPrintDialog adaptee;

  EditorPrintDialog_colorPrintingCheck_actionAdapter(EditorPrintDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.onColorChanged(e);
  }
}


class EditorPrintDialog_printButton_actionAdapter
    implements java.awt.event.ActionListener
{

  EditorPrintDialog adaptee;

  EditorPrintDialog_printButton_actionAdapter(EditorPrintDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.onPrint(e);
  }
}

class EditorPrintDialog_cancelButton_actionAdapter
    implements java.awt.event.ActionListener
{

  EditorPrintDialog adaptee;

  EditorPrintDialog_cancelButton_actionAdapter(EditorPrintDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.onCancel(e);
  }
}

class EditorPrintDialog_helpButton_actionAdapter
    implements java.awt.event.ActionListener
{

  EditorPrintDialog adaptee;

  EditorPrintDialog_helpButton_actionAdapter(EditorPrintDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.onHelp(e);
  }
}
