/*
 * Lets the user pick the resource bundle class for the active Java file and a single- or
 * multi-file mode. The constructor builds the controls with defaults Res, ListResourceBundle and
 * single-file mode. On each activation a modal progress dialog runs on the event thread while
 * loadFromNode, on its own thread, derives a bundle name from the file's ResourceBundle field, a
 * sibling Res.java, a ListResourceBundle subclass in the package, or a .properties file. The
 * browse button opens a create-bundle dialog, name edits toggle Next, and deactivation stores the
 * typed name for the getters.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.jbuilder.cmt.jb.CreateResourceDlg;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceElement;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ResPage1 extends BasicWizardPage
    implements DocumentListener, ItemListener
{
  /**
   * Created on the event thread in each activation and read by the loader thread for progress
   * updates and disposal; it is null until the page is first activated.
   */
  ProgressDialog progressDialog;
  /**
   * Class name found in a sibling Res.java by listSiblingFiles; it is reset to null at the start
   * of each listing.
   */
  String bundleClassName;
  Url[] resFiles;
  Url[] pendingFiles;
  boolean singleFile;

  String resClassType;
  /**
   * Shared by the loader thread, the browse dialog and the name field, and may be
   * package-qualified. It becomes null when the browse dialog's getResult returns null.
   */
  String resClassName;
  String filePath;
  /**
   * Package of the active file, set by loadFromNode (empty for the default package).
   * detectBundleField may replace it with the prefix of a dotted bundle name.
   */
  String packageName;
  JotPackages jotPackages;
  JotClass[] classes;

  /**
   * Browser's active node at construction time. The constructor casts it to JavaFileNode, so a
   * Java file must be active when the page is built.
   */
  Node activeNode;
  JBProject project;

  ResWizard wizard;
  WizardHost host;

  JPanel mainPanel;
  JPanel panel2;
  JLabel statusLabel;

  GridBagLayout unusedLayout;
  GridBagLayout mainLayout;
  GridBagLayout optionsLayout;

  ButtonGroup radioGroup;

  JRadioButton multiFileRadio;
  JRadioButton singleFileRadio;
  BorderLayout borderLayout = new BorderLayout();

  // help topic id
  static final String HELP_ID = "ResWizard:ResPage1";

  //{{DECLARE_CONTROLS
  GridBagLayout fieldLayout;
  JButton browseButton;
  JTextField nameField;
  JPanel fieldPanel;
  JLabel nameLabel;
  JPanel optionsPanel;
  JPanel mainPanel2;
  //}}

  static void runLoadFromNode(ResPage1 page) {page.loadFromNode(); }

  /**
   * Returns the type of the resource class. e.g. "ResourceBundle",
   * "ListResourceBundle", "PropertyResourceBundle", &c.
   * @return the type of the resource class.
   */

  public String getResClassType() {
    return resClassType;
  }

  /**
   * Returns the name of the resource class.
   * @return the name of the resource class.
   */
  public String getResClassName() {
    return resClassName;
  }

  /**
   * Returns the (context dependent) list of files to add to the resource class.
   */
  public Url[] getResFileList() {
    return resFiles;
  }

  public boolean isSingleFile() {
    return singleFile;
  }

  public void help() {
  }

  /**
   * ItemListener event handler
   * @param e event
   */
  public void itemStateChanged(final ItemEvent e)
  {
    // Both radio buttons register this listener, so every toggle recomputes the flag from the
    // single-file button alone.
    singleFile = singleFileRadio.isSelected();
  }

  /**
   * Returns the name of the first class in the file whose superclass name ends in
   * ListResourceBundle, but only when the file's package equals basePackage. A null file, a
   * package mismatch, no match or any exception all yield null.
   */
  private String findBundleClass(JotSourceFile file, String basePackage)
  {
    try
    {
      if (file != null)
      {
        jotPackages.checkReread(file);
        JotClass[] classes = file.getClasses();
        String pack = file.getPackage();
        if (pack != null && pack.equals(basePackage))
        {
          for (int i = 0; i < classes.length; i++)
          {
            JotType superclass = classes[i].getSuperclass();
            if (superclass != null)
            {
              String superName = superclass.getName();
              if (superName.endsWith("ListResourceBundle"))
              {
                return classes[i].getName();
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
    }
    return null;
  }

  public void setStatementText(String constructorText, int offset, boolean b)
  {
    String statement = null;
    try
    {
      int start = constructorText.substring(0, offset).lastIndexOf('\n') + 1;
      int end;
      int nextNewline = constructorText.substring(offset).indexOf('\n');
      if (nextNewline == -1)
      {
        end = constructorText.length();
      }
      else
      {
        end = nextNewline + offset - 1;
      }
      statement = constructorText.substring(start, end);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Tries Res, Res1, Res2 and so on beside the active file until no matching .java file exists,
   * then prefixes the package if one is known. Example: with Res.java and Res1.java present in
   * package com.acme, the loop stops at count 2 and returns com.acme.Res2. A null or empty
   * packageName gives the bare class name.
   */
  private String suggestBundleName() {
    String baseName = "Res";
    String fullName;
    String className = baseName;
    Url bundlePath = ((FileNode)activeNode).getUrl().getParent();
    fullName = className;
    int count = 1;
    while (VFS.exists(bundlePath.getRelativeUrl(className + ".java"))) {
      className = baseName + String.valueOf(count++);
      fullName = className;
    }
    if (packageName != null && packageName.length() > 0) {
      fullName = packageName + "." + className;
    }
    return fullName;
  }

  /**
   * Seeds the create-bundle dialog with the suggested name and the ListResourceBundle type, and
   * reads its result right after show(). A non-null result updates the type and the name field,
   * whose document listener then refreshes Next. A null result leaves both alone but still clears
   * resClassName.
   */
  void createResourceBundle() {
    String suggestedName = suggestBundleName();
    CreateResourceDlg dlg = new CreateResourceDlg(Browser.findBrowser(this), true);
    dlg.setCallback(null);
    dlg.setBundleName(suggestedName);
    dlg.setType("ListResourceBundle");
    dlg.setLocationRelativeTo(this);
    dlg.show();
    resClassName = dlg.getResult();
    if (resClassName != null) {
      resClassType = dlg.getBundleType();
      nameField.setText(resClassName);
    }
    dlg.dispose();
  }

  /**
   * Next is enabled only when the name has non-whitespace text; a name of only spaces counts as
   * empty.
   */
  private void updateNextButton() {
    if (nameField.getText().trim().length() == 0) {
      host.setNextEnabled(false);
    } else {
      host.setNextEnabled(true);
    }
  }

////////////////////////////////////////////////////////////
//  DocumentEvent handlers
////////////////////////////////////////////////////////////
/**
 * Document event handler
 * @param e event
 */
public void removeUpdate(final DocumentEvent e)
{
  updateNextButton();
}

/**
 * Document event handler
 * @param e event
 */
public void changedUpdate(final DocumentEvent e)
{
  updateNextButton();

}
/**
 * Document event handler
 * @param e event
 */
public void insertUpdate(final DocumentEvent e)
{
  updateNextButton();
}


  /**
   * Checks each declared field whose type name ends in ResourceBundle and has an initializer,
   * taking the first constant the scanner finds in that text as the bundle name. A field whose
   * initializer yields no constant sets resClassName to Res and the search continues. A false
   * result can therefore still have overwritten resClassName.
   */
  boolean detectBundleField(JotClassSource source) {
    JotFieldDeclaration fields[] = (JotFieldDeclaration[])source.getDeclaredFields();
    JotSourceElement se;

    String constructorText = null;
    String conName = "res";

    String simpleName = resClassName;
    for (int i = 0; i < fields.length; i++) {
      if (fields[i].getType().getName().endsWith("ResourceBundle")) {
        conName = fields[i].getName();
        se = fields[i].getInitializer();
        if (se != null) {
          constructorText = se.getText();
          int iPos = constructorText.lastIndexOf('(');
          JavaStringScanner constants = new JavaStringScanner(constructorText, null);
          resClassName = constants.getNextConstant(null);
          if (resClassName == null) {
            resClassName = "Res";
          } else {
            // Because dotPos must be greater than 0, a name like a.b.Res sets packageName to a.b.
            // An undotted name, or one starting with a dot, leaves the package unchanged.
            int dotPos = resClassName.lastIndexOf('.');
            if (dotPos > 0) {
              packageName = resClassName.substring(0, dotPos);
            }
            return true;
          }
        }
      }
    }
    return false;
  }

  public void sendMsg(String msg) {
    statusLabel.setText(msg);
  }

  /**
   * Requires the first character to start a Java identifier and the rest to continue one. So abc
   * and $x1 pass, while 1abc and a.b fail. Keywords such as class are not rejected, and the empty
   * string is refused before charAt(0) could throw.
   */
  boolean isJavaIdentifier(String name) {
    if (name.length() == 0) {
// catch ''
      return false;
    }
    if (!Character.isJavaIdentifierStart(name.charAt(0))) {
      return false;
    }
    for (int i = 1; i < name.length(); i++) {
      if (!Character.isJavaIdentifierPart(name.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Collects the Url of every source file the package lookup returns for the active file's
   * package, using "" for the default package. Along the way, any file named exactly Res.java
   * whose first class has a superclass name ending in ResourceBundle sets bundleClassName. A later
   * match overwrites an earlier one.
   */
  private Url[] listSiblingFiles(JotPackages jotPackages, JavaFileNode jfileNode) {
    JotSourceFile sfile;
    String pack;
    Vector files = new Vector();
    Url fileUrl;
    bundleClassName = null;
    final Url p =  jfileNode.getUrl().getParent();
    pack = jotPackages.getSourceFile(jfileNode.getUrl()).getPackage();
    if (pack == null) pack = "";
    Iterator i = jotPackages.getFiles(pack, 2);
    while (i.hasNext()) {
      sfile = (JotSourceFile)i.next();
      fileUrl = sfile.getUrl();
      files.add(sfile.getUrl());

      if (fileUrl.getName().equals("Res.java")) {
        JotClass classes[] = sfile.getClasses();
        // If a Res.java declares no class, or its first class has no superclass, this throws and
        // loadFromNode's catch abandons the whole load.
        JotType superType = classes[0].getSuperclass();
        String lowerName = superType.getName();
        if (lowerName.endsWith("ResourceBundle")) {
          bundleClassName = classes[0].getName();
        }
      }
    }
    return (Url[])files.toArray(new Url[files.size()]);
  }

  /**
   * Runs on the background thread and stops at the first source that yields a name. The
   * package-wide scan runs only for a non-empty package, and the .properties fallback only while
   * the name is still null. Any exception ends the search silently, but the dialog disposal below
   * still runs.
   */
  private void loadFromNode() {
    String simpleName = null;
    try {
      jotPackages = project.getJotPackages();
      Url defaultPath = null;

      if (activeNode instanceof JavaFileNode) {
        JavaFileNode javaNode = (JavaFileNode)activeNode;
        JotFile file = jotPackages.getFile(javaNode.getUrl());
        JotSourceFile sfile = (JotSourceFile)file;
        if (jotPackages.checkReread(sfile)) {
          file = jotPackages.getFile(javaNode.getUrl());
          sfile = (JotSourceFile)file;
        }

        packageName = sfile.getPackage();

        if (packageName == null || packageName.length() <= 0) {
          packageName = "";
        } else {
          // Qualifies a bare name: Res in package com.acme becomes com.acme.Res, while a name that
          // already contains a dot is left alone. With a non-empty package, a null name throws
          // here and ends the load.
          if (resClassName.indexOf('.') == -1) {
            resClassName = packageName + '.' + resClassName;
          }
        }

        resFiles = listSiblingFiles(jotPackages, javaNode);

        classes = sfile.getClasses();
        if (detectBundleField((JotClassSource)classes[0])) {
/*  res is set to something */
        } else if (bundleClassName != null) {
          resClassName = bundleClassName;
        } else {
          int i;
          JotSourceFile f;
          // The progress range is set to the number of files in the package, so each inspected
          // file advances the bar by one.
          if (packageName.length() > 0) {
            ArrayList allFiles = jotPackages.getFilesArray(packageName, 2);
            progressDialog.setProgressRange(allFiles.size());
            for (i = 0; i < allFiles.size(); i++) {
              f = (JotSourceFile)allFiles.get(i);
              String classname = findBundleClass(f, packageName);
              progressDialog.setProgressValue(i);
              if (classname != null) {
                resClassName = classname;
                break;
              }
            }
          }

          if (resClassName == null) {
            Url[] propertyFiles = VFS.getChildren(((FileNode)activeNode).getUrl().getParent(),
                                                  new RegularExpression("*.properties"),
                                                  2);

            String defaultName = ((FileNode)activeNode).getUrl().getFile();
            if (propertyFiles.length > 0) {
              String fileName = propertyFiles[0].getName();
              // Keeps the text before the first dot, so messages.properties gives messages and
              // app.en.properties gives app.
              simpleName = fileName.substring(0, fileName.indexOf('.'));
              resClassName = simpleName;
              if (packageName != null && packageName.length() > 0) {
                resClassName = packageName + "." + simpleName;
              }
              nameField.setText(resClassName);
            }
          }
        }
      }
    } catch (Exception e) {
    }

    // dispose the progress dialog on the event thread
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (progressDialog != null) {
          progressDialog.dispose();
        }
      }
    });
  }


///////////////////////////////////////////////////////////////////////
//  BasicWizardPage Event Handlers
///////////////////////////////////////////////////////////////////////

/**
 * The deactivated method is called when the user has left this page.
 * Stores the entered resource class name.
 */
public void deactivated()
{
  // Saves the typed name so getResClassName and the next activation's loader both start from it.
  resClassName = nameField.getText();
}


/**
 * The activated method is called when the user has entered this page.
 * Loads the resource settings in a background thread while a progress
 * dialog is shown.
 */
public void activated(final WizardHost host)
{
  // Loading runs off the event thread so that the modal progress dialog can be shown and updated
  // while it works. It starts once the dialog exists, so its dispose can't come before the show.
  SwingUtilities.invokeLater(new Runnable() {
    public void run() {
      progressDialog = new ProgressDialog(Browser.findBrowser(ResPage1.this), null, true);
      progressDialog.setLocationRelativeTo(ResPage1.this);
      progressDialog.setLabelText(ResStrings.getResString(56));
      new Thread() { public void run() { runLoadFromNode(ResPage1.this); } }.start();
      // show() blocks here until the loader's posted dispose closes the dialog or the user
      // cancels, so the lines below see the loaded name.
      progressDialog.show();
      if (!progressDialog.isCanceled()) {
        if (resClassName != null) {
          nameField.setText(resClassName);
        }
      }
      if (nameField.getText().equals("")) {
        host.setNextEnabled(false);
      }
    }
  });
  // Runs before the posted task, so the base activation completes before the progress dialog
  // appears.
  super.activated(host);
}

/**
 * Places the name label on row 1, the name field and browse button in a sub-panel on row 2, and
 * the two radios on rows 5 and 6, all inside a titled options panel. Any exception leaves the page
 * partly built without reporting it.
 */
public void layoutUI() {
  try
  {
    //{{INIT_CONTROLS
    optionsPanel.setLayout(optionsLayout);
    fieldPanel.setLayout(fieldLayout);
    radioGroup.add(singleFileRadio);
    radioGroup.add(multiFileRadio);
    mainPanel.setLayout(mainLayout);
    setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    optionsPanel.add(nameLabel,
                     new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 0, 5), 0, 0));
    optionsPanel.add(fieldPanel,
                     new GridBagConstraints(0, 2, 5, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 5, 0, 5), 0, 0));
    fieldPanel.add(nameField,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 5), 0, 0));
    fieldPanel.add(browseButton,
                   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 5), 0, 0));
    optionsPanel.add(singleFileRadio, 
                     new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 15, 0, 15), 0, 0));
    optionsPanel.add(multiFileRadio, 
                     new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 15, 5, 15), 0, 0));
    mainPanel.add(optionsPanel,
                  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 10, 0, 10), 100, 0));
    optionsPanel.setBorder(BorderFactory.createTitledBorder(
        ResStrings.getResString(25)));

    nameLabel.setText(ResStrings.getResString(7));
    nameLabel.setDisplayedMnemonic(ResStrings.getResString(6).charAt(0));
    nameLabel.setLabelFor(nameField);
    browseButton.setText(ResStrings.getResString(29));
    browseButton.setMnemonic((ResStrings.getResString(30)).charAt(0));
    singleFileRadio.setText(ResStrings.getResString(12));
    singleFileRadio.setMnemonic((ResStrings.getResString(23)).charAt(0));
    multiFileRadio.setText(ResStrings.getResString(33));
    multiFileRadio.setMnemonic((ResStrings.getResString(16)).charAt(0));

    String fileName = filePath.substring(filePath.lastIndexOf('\\') + 1);

    // The initial selection is set before the item listeners are added below, so it does not
    // trigger itemStateChanged.
    singleFileRadio.setSelected(singleFile);
    multiFileRadio.setSelected(!singleFile);


    //}}

    //{{REGISTER_LISTENERS
    browseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        createResourceBundle();
      }
    });
    singleFileRadio.addItemListener(this);
    multiFileRadio.addItemListener(this);
    //}}

  }
  catch (Exception e)
  {
  }

}

public void init() {
  layoutUI();
}

/**
 * Creates every control before init() lays them out and sets the defaults: Res, ListResourceBundle
 * and single-file mode. The browser's active node must be a Java file, because the cast below
 * throws otherwise.
 */
public ResPage1(Project project, WizardHost host, ResWizard wizard) {
  //{{INIT_CONTROLS
  mainPanel = new JPanel();
  optionsPanel = new JPanel();
  nameLabel = new JLabel();
  fieldPanel = new JPanel();
  nameField = new JTextField();
  browseButton = new JButton();
  fieldLayout = new GridBagLayout();
  singleFileRadio = new JRadioButton();
  multiFileRadio = new JRadioButton();
  radioGroup = new ButtonGroup();
  optionsLayout = new GridBagLayout();
  mainLayout = new GridBagLayout();
  unusedLayout = new GridBagLayout();
  statusLabel = new JLabel();
  //}}
  resClassName = "Res";
  resClassType = "ListResourceBundle";
  singleFile = true;
  bundleClassName = null;

  this.host = host;
  this.wizard = wizard;
  this.project = (JBProject)project;
  activeNode = host.getBrowser().getActiveNode();
  filePath = ((JavaFileNode)activeNode).getUrl().getFile();

  setPageStyle(1);
  setSmallIcon(new ImageIcon(
      com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(),
                                   "ResourceWizard.gif")));
  setPageTitle(ResStrings.getResString(36));
  setInstructions(ResStrings.getResString(34)
    + ResStrings.getResString(35));

  // Registered before any activation fills the field, so every later text change, programmatic or
  // typed, updates the Next button.
  nameField.getDocument().addDocumentListener(this);
  init();
}
}
