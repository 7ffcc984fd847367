/*
 * Collects an input XML path and an output DTD path, then generates the DTD from the XML file.
 * Both text fields are read-only; they are filled from the XML node selected in the project view
 * or from browse dialogs, and choosing an XML file also proposes an output name. Document
 * listeners keep Finish enabled only while both fields are non-blank. On Finish, generateDTD
 * parses the XML through DTDGenerator with a SAXHandler, writes the DTD in the source file's
 * encoding, opens both files in the browser, and sends any failure to a message tab. The
 * constructor must set host and project before initialize builds the layout and wires the
 * listeners.
 */
package com.borland.jbuilder.wizard.xml.xmltodtd;

import com.borland.jbuilder.node.XMLFileNode;
import com.borland.jbuilder.wizard.xml.common.Utils;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.xml.toolkit.XmlUtil;
import com.borland.xml.toolkit.generator.DTDGenerator;
import com.borland.xml.toolkit.generator.SAXHandler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DtdGenerationWizardPage1 extends BasicWizardPage
{
  /**
   * Shared by both browse dialogs; it starts null and falls back to the project path on first use,
   * then follows the folder of the last chosen file.
   */
  Url lastDir = null;
  Project project;
  Dialog dialogParent;
  Url projectPath;
  JButton browseOutButton, browseXmlButton;
  protected JTextField outFileTxtField, xmlFileTxtField;
  JLabel outFileLabel, xmlFileLabel;
  WizardHost host;

  /**
   * A single static category, so every run writes to the same message tab; generateDTD removes
   * that tab first, which clears messages left from an earlier run.
   */
  static final MessageCategory messageCategory =
      new MessageCategory(
          ResourceStrings.lookupString(6));

  public static final Icon ICON_DtdGenerationWizard =
      Icons.getIcon(com.borland.jbuilder.wizard.xml.xmltodtd.DtdGenerationWizardPage1.class, "DtdGenerationWizardLarge.gif");

  /**
   * Lets the anonymous listeners reach the private updateFinishEnabled.
   */
  static void refreshFinishState(DtdGenerationWizardPage1 page)
  {
    page.updateFinishEnabled();
  }

  // Initialize the fields if there is a selected file that relates to this wizard
  private void initFromSelection()
  {
      Node node = host.getBrowser().getProjectView().getSelectedNode();

      // Only an XMLFileNode pre-fills the fields; for any other selection, or none, both fields
      // stay empty and Finish stays disabled.
      if ((node != null) && (node instanceof XMLFileNode))
      {
          //automaticly fill in the path name if right click on xml file
          xmlFileTxtField.setText(node.getLongDisplayName());
          String prefix = Utils.getBasename(xmlFileTxtField.getText());
          // The output name is Utils.getBasename of the XML path plus ".dtd", the same rule
          // chooseXmlFile uses.
          outFileTxtField.setText(prefix + ".dtd");      //automatically fill the .dtd file name on the other side
      }
  }



  public void activated(WizardHost host)
  {
      // Re-evaluated each time the page is shown, since the fields can change while it is hidden.
      updateFinishEnabled();
  }

  public void checkPage() throws VetoException
  {
    // Trimming means a path made only of whitespace counts as missing.
    if(outFileTxtField.getText().trim().length() < 1 ||
       xmlFileTxtField.getText().trim().length() < 1)
    {
        xmlFileTxtField.requestFocus();
        JOptionPane.showMessageDialog(host.getDialogParent(),
                                      ResourceStrings.lookupString(10),
                                      ResourceStrings.lookupString(9),
                                      JOptionPane.ERROR_MESSAGE, null);
        // The veto carries the same message the dialog showed, and stops the wizard from
        // finishing.
        throw new VetoException( ResourceStrings.lookupString(10) );
    }
  }

  private void openNode(File f, boolean isActive) {
    Url dtdurl = new Url(f);
    // The node for the file's URL is taken from the project and attached under it, so the file
    // shows up as part of the project.
    FileNode node = project.getNode(dtdurl);
    node.setParent(project);

    try {
      // Loads the node's buffer before making it the active node; a failure in either step is only
      // printed to the console, never shown in the message view.
      node.getBuffer();
      host.getBrowser().setActiveNode(node, true);
    } catch (Exception e) {
        //Print out the exception messages to the command line,
        //if the node cannot be opened.
        e.printStackTrace();
    }
  }

  private void openFile(File f)
  {
    this.openNode( f, true );
  }

  protected void generateDTD(){
    //Clear the message information from the last time you use the wizard.
    try {
        // Any exception from removing the old tab is swallowed, so generation proceeds whether or
        // not the tab existed.
        host.getBrowser().getMessageView().removeTab(messageCategory);
    }
    catch (Exception e) {
        //ignored; the DTD generation still goes on.
    }

    File dtdF;
    try
    {
        // The output path is used exactly as it appears in the text field; per java.io.File, a
        // relative path would resolve against the process working directory.
        dtdF = new File(outFileTxtField.getText());

        //--------------------------------------------------------------
        //Get the XML file saved in a XMLFileNode in the project tab.
        //Also get the encoding format of the XML file so the output DTD
        //has the correct encoding format.
        Url srcUrl = new Url(new File(xmlFileTxtField.getText()));
        // The cast below assumes an XMLFileNode; any other node type throws ClassCastException,
        // which the outer catch reports in the message view.
        Node node = project.getNode(srcUrl);
        // The Java charset name is converted to its IANA form and reused three times: for XmlUtil,
        // for the output writer, and in the XML declaration.
        String line = CharsetName.javaToIANA(((XMLFileNode)node).getEncoding());

        //Set the Encoding format.
        XmlUtil.setEncoding(line);

        //-----------------------------------------------------------
        //Set up and use the Encoding format to generate the output .dtd file.
        SAXHandler myHandler = new SAXHandler();
        // The handler is installed on DTDGenerator's static state, and the elements found during
        // parsing are collected there for printDTD.
        DTDGenerator.setHandler(myHandler);
        // The absolute XML path is turned into a URI string and expanded into a system id before
        // parsing.
        DTDGenerator.parseDocument(DTDGenerator.expandSystemId(Utils.getURIRepresentation(new File(xmlFileTxtField.getText()).getAbsolutePath())));
        // The DTD file is written only when parsing found at least one element; with zero elements
        // nothing is written to disk.
        if (myHandler.getElements().size() > 0){
          //If there are element tags in the source xml file, then output the .dtd file to the disk.
          Writer out = new OutputStreamWriter(new FileOutputStream(dtdF), line);
          try {
            // Written first. For example, with encoding "UTF-8" the line is <?xml version="1.0"
            // encoding="UTF-8" ?> followed by the platform line separator.
            out.write("<?xml version=\"1.0\" encoding=\""+line+"\" ?>" + System.getProperty("line.separator"));

            //Output the generated .dtd to the .dtd file.
            DTDGenerator.printDTD(out,
                                  myHandler.getElements()
                                  );
          } finally {
            // Closing in finally releases the file even when printDTD throws; that exception still
            // reaches the outer catch.
            out.close();
          }
        }

        // Clears the handler's collected elements so they do not carry into a later parse.
        myHandler.clearAll();
        //Reopen the XML file.
        openNode(new File(xmlFileTxtField.getText()), false );
        //Open the generated .dtd file.
        openFile(dtdF);
    }
    catch (Exception e)
    {
        //Any exceptions that's happen during the DTD generation goes here.
        host.getBrowser().getMessageView().addMessage(messageCategory, e.getMessage());
    }
  }


  private void updateFinishEnabled()
  {
    // The same non-blank rule as checkPage, so Finish is enabled only when checkPage would pass.
    if (xmlFileTxtField.getText().trim().length() > 0 && outFileTxtField.getText().trim().length() > 0)
    {
      host.setFinishEnabled(true);
    }
    else
    {
      host.setFinishEnabled(false);
    }
  }


  void chooseXmlFile()
  {
    if (lastDir == null)
      lastDir=projectPath;

    String[] extension = new String[1];
    extension[0] = "xml";
    // Only "xml" files are offered, and the current field text is passed as the initial choice.
    Url oUrl = Utils.promptForUrl(dialogParent, extension, ResourceStrings.lookupString(13), lastDir, xmlFileTxtField.getText());

    if (oUrl != null){
      // The parent folder is remembered, so the next browse on either button opens there.
      lastDir = oUrl.getParent();
      xmlFileTxtField.setText(oUrl.getFile());
      String prefix = Utils.getBasename(oUrl.getFile());
      // Picking an XML file always replaces any existing output name.
      outFileTxtField.setText(prefix + ".dtd");      //automatically fill the .dtd file name on the other side

      updateFinishEnabled();
    }
  }

  void chooseDtdFile()
  {
    if (lastDir == null)
      lastDir=projectPath;

    String[] extension = new String[1];
    extension[0] = "dtd";
    Url oUrl = Utils.promptForUrl(dialogParent, extension, ResourceStrings.lookupString(8), lastDir, outFileTxtField.getText());

    // A null result leaves both the fields and lastDir unchanged.
    if (oUrl != null){
      lastDir = oUrl.getParent();
      // No direct Finish update is needed here, because the document listener on this field does
      // it.
      outFileTxtField.setText(oUrl.getFile());
    }
  }

  void initialize(){
    setPageTitle(ResourceStrings.lookupString(1));
    setInstructions(ResourceStrings.lookupString(0));
    setLargeIcon(ICON_DtdGenerationWizard);
    //set mnemonic key to all the controls
    xmlFileLabel.setDisplayedMnemonic(ResourceStrings.lookupString(15).charAt(0));
    xmlFileLabel.setLabelFor(xmlFileTxtField);
    outFileLabel.setDisplayedMnemonic(ResourceStrings.lookupString(12).charAt(0));
    outFileLabel.setLabelFor(outFileTxtField);

    //disable user typing directly into the text field
    xmlFileTxtField.setEditable(false);
    outFileTxtField.setEditable(false);

    JPanel xmlRowPanel = new JPanel(new BorderLayout());
    xmlRowPanel.add(xmlFileTxtField, BorderLayout.CENTER);
    xmlRowPanel.add(browseXmlButton, BorderLayout.EAST);

    JPanel dtdRowPanel = new JPanel(new BorderLayout());
    dtdRowPanel.add(outFileTxtField, BorderLayout.CENTER);
    dtdRowPanel.add(browseOutButton, BorderLayout.EAST);

    JPanel mainPanelCenter = new JPanel(new GridBagLayout());
    mainPanelCenter.add(xmlFileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    // Weight 1.0 gives the path column all extra width; the label column stays at its preferred
    // size.
    mainPanelCenter.add(xmlRowPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    //should be empty row
    mainPanelCenter.add(outFileLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    mainPanelCenter.add(dtdRowPanel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(mainPanelCenter, BorderLayout.CENTER);

    setLayout(new BorderLayout());
    // Placed NORTH, so the form keeps its preferred height at the top of the page.
    add(mainPanel, BorderLayout.NORTH);

    // Runs before the listeners are attached, so its setText calls trigger no listener; the
    // explicit updateFinishEnabled below covers that.
    initFromSelection();

    // There is only one page, so Next stays off and Finish is the only way forward.
    host.setNextEnabled(false);
    updateFinishEnabled();

    browseXmlButton.addActionListener(new ActionListener(){
          private final DtdGenerationWizardPage1 page=DtdGenerationWizardPage1.this;

          public void actionPerformed(ActionEvent e) {
            page.chooseXmlFile();
          }
        }
    );

    browseOutButton.addActionListener(new ActionListener(){
          private final DtdGenerationWizardPage1 page=DtdGenerationWizardPage1.this;

          public void actionPerformed(ActionEvent e) {
            page.chooseDtdFile();
          }
        }
    );

    xmlFileTxtField.getDocument().addDocumentListener(new DocumentListener()
                           {
                             private final DtdGenerationWizardPage1 page=DtdGenerationWizardPage1.this;

                             // changedUpdate reports only attribute changes, which leave the text
                             // alone, so only inserts and removals recompute Finish.
                             public void changedUpdate(DocumentEvent e)
                             {
                             }

                             public void removeUpdate(DocumentEvent e)
                             {
                               DtdGenerationWizardPage1.refreshFinishState(page);
                             }

                             public void insertUpdate(DocumentEvent e)
                             {
                               DtdGenerationWizardPage1.refreshFinishState(page);
                             }
                           });

    outFileTxtField.getDocument().addDocumentListener(new DocumentListener()
                           {
                             private final DtdGenerationWizardPage1 page=DtdGenerationWizardPage1.this;

                             public void changedUpdate(DocumentEvent e)
                             {
                             }

                             public void removeUpdate(DocumentEvent e)
                             {
                               DtdGenerationWizardPage1.refreshFinishState(page);
                             }

                             public void insertUpdate(DocumentEvent e)
                             {
                               DtdGenerationWizardPage1.refreshFinishState(page);
                             }
                           });
    //Automatically fill in the name in the outTxtField when there is
    //input of xmlFileTxtField.
    xmlFileTxtField.addFocusListener(new FocusAdapter() {
        private final DtdGenerationWizardPage1 page = DtdGenerationWizardPage1.this;
        public void focusGained(FocusEvent e) {
        }
        public void focusLost(FocusEvent e) {
          //if no XML file name has been entered, return.
          if (page.xmlFileTxtField.getText().trim().length() <= 0){
            return;
          }
          String prefix = Utils.getBasename(page.xmlFileTxtField.getText());
          if ((prefix.trim().length() > 0) || (page.outFileTxtField.getText().length() > 0)) {
            return;
          }
          page.outFileTxtField.setText(prefix + ".dtd");      //automatically fill the .dtd file name on the other side
        }
      });

  }

  /**
   * host and project are set before initialize, because initialize and its listeners use host,
   * dialogParent and projectPath.
   */
  public DtdGenerationWizardPage1(WizardHost host)
  {
    xmlFileLabel = new JLabel( ResourceStrings.lookupString(2) );
    xmlFileTxtField = new JTextField();
    browseXmlButton = new JButton( BrowserIcons.ICON_DOTDOTDOT );
    outFileLabel = new JLabel( ResourceStrings.lookupString(11) );
    outFileTxtField = new JTextField();
    browseOutButton = new JButton( BrowserIcons.ICON_DOTDOTDOT );

    this.host = host;
    this.dialogParent = host.getDialogParent();

    // Throws if no user project is active; the wizard makes sure one exists before it builds this
    // page.
    project = host.getBrowser().getActiveUserProject();
    projectPath = project.getProjectPath();
    try
    {
      // An exception from initialize is only printed, and the page is still returned, possibly
      // only partly built.
      initialize();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

}
