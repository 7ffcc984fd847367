/*
 * Builds a one-page form for picking a DTD file, an output directory and an XML Schema file name,
 * then runs Castor's DTD converter to write the schema and opens the result in the IDE. The
 * constructor captures the host, its dialog parent and the active project's directory before
 * initialize lays out the form, because initialize pre-fills the output directory from that path.
 * Two "..." buttons fill the DTD and output-directory fields through UrlChooser and share the
 * lastDir field. checkPage rejects blank names. DtdToSchemaWizard.finish calls generateXmlSchema,
 * which reads the three fields at that moment.
 */
package com.borland.jbuilder.wizard.xml.dtdtoschema;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * User interface wizard page for the DtdToSchema wizard.
 */
public class DtdToSchemaWizardPage1 extends BasicWizardPage
{
  /**
   * Caches the Class object for the icon lookup below. It is declared before
   * ICON_DTDTOSCHEMAWIZARD, so it is still null when that initializer runs and is filled there.
   */
  static Class pageClass;

  JLabel dtdLabel = new JLabel("DTD file:");
  protected JTextField dtdFileTxtField = new JTextField();
  JButton dtdButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

  JLabel outDirLabel = new JLabel("Output dir:");
  protected JTextField outDirTxtField = new JTextField();
  JButton outDirButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

  JLabel xsdLabel = new JLabel("XML Schema file:");
  protected JTextField xsdFileTxtField = new JTextField();

  /**
   * The image is resolved relative to this class through Icons.getIcon.
   */
  public static final Icon ICON_DTDTOSCHEMAWIZARD = Icons.getIcon(pageClass == null
                                                                  ? (pageClass = classForName("com.borland.jbuilder.wizard.xml.dtdtoschema.DtdToSchemaWizardPage1"))
                                                                  : pageClass, "DtdToSchemaWizardLarge.gif");


  /**
   * Shared by both choosers. It starts null, takes projectDir on the first button press, and then
   * takes the parent of the last chosen URL.
   */
  Url lastDir = null;

  Project project;
  Dialog dialog;
  Url projectDir;

  WizardHost host;


  /**
   * Turns the checked ClassNotFoundException into an Error so that it can be called from a static
   * field initializer without a throws clause.
   */
  static Class classForName(String class_name)
  {
    try
    {
      return Class.forName(class_name);
    } catch(ClassNotFoundException x)
    {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }


  /**
   * Checks that the output file name and the input DTD are given.
   *
   * @throws VetoException if one of them is missing
   */
  public void checkPage() throws com.borland.primetime.util.VetoException
  {
    // Trimming makes a name made only of spaces count as missing. The output name is checked
    // first, so when both fields are blank only its message appears.
    if (xsdFileTxtField.getText().trim().length() < 1)
    {
      xsdFileTxtField.requestFocus();
      JOptionPane.showMessageDialog(host.getDialogParent(), "Please provide output file name", "Error", JOptionPane.ERROR_MESSAGE, null);
      // After focusing the field and showing the message, the VetoException tells the wizard
      // framework to refuse the step.
      throw new VetoException("Output XML Schema file name not specified");
    } else
    if (dtdFileTxtField.getText().trim().length() < 1)
    {
      dtdFileTxtField.requestFocus();
      JOptionPane.showMessageDialog(host.getDialogParent(), "Please provide input DTD file name", "Error", JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException("Input DTD not specified");
    }
  }


  /**
   * opens the generated XML Schema in the browser
   *
   * @param file - Generated xml schema file
   */

  private void openInBrowser(File file)
  {
    // Maps the written file to a project node and parents it to the project. getBuffer loads the
    // file before the node is made active. Failures are only printed and are never passed to the
    // caller.
    Url classUrl = new Url(file);
    FileNode classNode = project.getNode(classUrl);
    classNode.setParent(project);
    try
    {
      classNode.getBuffer();
      host.getBrowser().setActiveNode(classNode, true);
    } catch(Exception x)
    {
      x.printStackTrace();
    }

  }


  /**
   * Generates the XML Schema from the DTD by calling the Castor DTD Converter
   */

  protected void generateXmlSchema()
  {
    FileReader dtdReader = null;
    OutputStreamWriter xsdWriter = null;
    // The DTD path is used exactly as typed. The schema name is resolved against the output
    // directory; for example, output dir "/work/p" and name "a.xsd" give /work/p/a.xsd.
    File dtdFile = new File(dtdFileTxtField.getText());
    File xsdFile = new File(this.outDirTxtField.getText(), xsdFileTxtField.getText());

    try
    {
      dtdReader = new FileReader(dtdFile);
      // FileWriter writes in the platform's default character encoding.
      xsdWriter = new FileWriter(xsdFile);

      org.exolab.castor.xml.dtd.Converter.convertDTDtoSchema(dtdReader, xsdWriter);
      // Conversion failures are printed and reported to the user, and the schema is only opened
      // when the conversion succeeds.
      xsdWriter.flush();
    } catch(Exception x)
    {
      // The return skips openInBrowser, but the finally block below still closes whichever streams
      // were opened.
      x.printStackTrace();
      JOptionPane.showMessageDialog(host.getDialogParent(), "Could not generate XML Schema: " + x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, null);
      return;
    } finally
    {
      // Each close has its own try, so a failure closing the reader still lets the writer be
      // closed.
      try
      {
        if (dtdReader != null)
          dtdReader.close();
      } catch(Exception x)
      {
        x.printStackTrace();
      }
      try
      {
        if (xsdWriter != null)
          xsdWriter.close();
      } catch(Exception x)
      {
        x.printStackTrace();
      }
    }

    // Runs only when the conversion succeeded and after both streams are closed, so the file on
    // disk is complete when it opens.
    openInBrowser(xsdFile);

  }


  //---------------------------------------------------------------
  // private methods
  //---------------------------------------------------------------


  /**
   * Handles the DTDs dotdotdot button
   */

  void chooseDtdFile()
  {
    // lastDir is seeded here, but this dialog always opens at projectDir. Afterwards lastDir
    // records the chosen file's parent.
    if (lastDir == null)
      lastDir = projectDir;
    Url url = UrlChooser.promptForUrl(dialog, projectDir);
    if (url != null)
    {
      lastDir = url.getParent();
      dtdFileTxtField.setText(url.getFile());
    }
  }


  /**
   * Handles the output directory dotdotdot button
   */

  void chooseOutputDir()
  {
    if (lastDir == null)
      lastDir = projectDir;
    // Opens at lastDir, so it starts where the previous choice, from either button, left off.
    // Cancelling returns null and leaves the field unchanged.
    Url url = UrlChooser.promptForDir(dialog, lastDir);
    if (url != null)
    {
      lastDir = url.getParent();
      outDirTxtField.setText(url.getFile());
    }
  }


  /**
   * does the ui layout
   */

  void initialize()
  {
    setPageTitle("DtdToSchema: DTD to XML Schema");
    setInstructions("Choose the DTD document and convert it to an XML Schema:");
    setLargeIcon(ICON_DTDTOSCHEMAWIZARD);
    // Requires projectDir, which the constructor sets before calling initialize.
    outDirTxtField.setText(projectDir.getFile());

    JPanel pnlDtdFile = new JPanel(new BorderLayout());
    pnlDtdFile.add(dtdFileTxtField, BorderLayout.CENTER);
    pnlDtdFile.add(dtdButton, BorderLayout.EAST);

    JPanel pnlOutDir = new JPanel(new BorderLayout());
    pnlOutDir.add(outDirTxtField, BorderLayout.CENTER);
    pnlOutDir.add(outDirButton, BorderLayout.EAST);

    // The DTD path can be set only through the chooser button.
    dtdFileTxtField.setEditable(false);

    // Two columns by three rows. The labels have weight 0 and keep their natural size, while the
    // right-hand cells have weight 1 and stretch horizontally.
    setLayout(new GridBagLayout());
    add(dtdLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(2, 4, 2, 2), 0, 0));
    add(pnlDtdFile, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2, 2, 2, 4), 0, 0));
    add(outDirLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(2, 4, 2, 2), 0, 0));
    add(pnlOutDir, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                          new Insets(2, 2, 2, 4), 0, 0));
    add(xsdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(2, 4, 2, 2), 0, 0));
    add(xsdFileTxtField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(2, 2, 2, 4), 0, 0));

    // Each anonymous listener keeps the outer page in a field set by its instance initializer and
    // forwards the click to the matching chooser.
    dtdButton.addActionListener(new ActionListener() {
      private final DtdToSchemaWizardPage1 page;

      public void actionPerformed(ActionEvent e)
      {
        page.chooseDtdFile();
      }

      {
        page = DtdToSchemaWizardPage1.this;
      }
    }
    );
    outDirButton.addActionListener(new ActionListener() {
      private final DtdToSchemaWizardPage1 page;

      public void actionPerformed(ActionEvent e)
      {
        page.chooseOutputDir();
      }

      {
        page = DtdToSchemaWizardPage1.this;
      }
    }
    );

  }


  //---------------------------------------------------------------
  // constructor
  //---------------------------------------------------------------

  /**
   * Create a new DtdToSchema wizard page
   *
   * @see com.borland.primetime.wizard.WizardHost
   * @see com.borland.primetime.wizard.BasicWizard
   */
  public DtdToSchemaWizardPage1(WizardHost host)
  {
    // The fields must be filled in this order, because initialize reads projectDir.
    this.host = host;
    dialog = host.getDialogParent();
    // Requires an active user project, since getProjectPath is called on the result.
    project = host.getBrowser().getActiveUserProject();
    projectDir = project.getProjectPath();
    try
    {
      // Layout errors are printed, and the page is still constructed.
      initialize();
    } catch(Exception x)
    {
      x.printStackTrace();
    }
  }
}
