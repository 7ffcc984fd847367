/*
 * Wizard page that edits a Javadoc project node's name, output directory and build options. The
 * constructor builds the Swing layout. readProperties fills the controls from the node's
 * NodePropertyGroup values and the project's doc paths. validateDialog checks the name and output
 * directory, creating the directory if it is missing, and writeProperties stores the controls back
 * on the node and adds the output directory to the project's doc paths. The output-directory combo
 * is editable, so its editor text, not its selection, is what gets validated and saved; the browse
 * button and addEntryToCombo keep the combo's model and selection in step with chosen paths.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ClipPathRenderer;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.WizardPropertyPage;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NodePropertyPage extends WizardPropertyPage {

  private JCheckBox useProjectJdkBox = new JCheckBox();
  private JCheckBox displayAllOutputBox = new JCheckBox();
  private JCheckBox buildWithProjectBox = new JCheckBox();
  private JButton browseButton = new JButton();
  /**
   * Combo box whose preferred width is capped at MAX_COMBO_WIDTH.
   */
  private JComboBox docPathCombo = new JComboBox() {
    // Caps only the width and keeps the height from the superclass, so a long path cannot widen
    // the page; e.g. a preferred width of 350 becomes 200, while 150 is kept.
    public Dimension getPreferredSize()
    {
      Dimension d = super.getPreferredSize();
      if (d.width > MAX_COMBO_WIDTH)
        d.width = MAX_COMBO_WIDTH;
      return d;
    }
  };
  private JLabel outputDirLabel = new JLabel();
  private JPanel panel = new JPanel();
  private JTextField nameField = new JTextField();
  private JLabel nameLabel = new JLabel();
  /**
   * Set by readProperties from the stored output directory or by chooseJavadocUrl; writeProperties
   * passes it to getRelativePath for its first OUTPUT_DIRECTORY write.
   */
  protected Url javadocUrl;
  protected Node node;
  private static final int MAX_COMBO_WIDTH = 200;


  // Accessors used by the browse button listener
  static JComboBox getDocPathCombo(NodePropertyPage page)
  {
    return page.docPathCombo;
  }
  
  static Url browseOutputDir(NodePropertyPage page, String initialDir)
  {
  	return page.chooseOutputDir(initialDir);
  }
  
  static void addComboItem(NodePropertyPage page, JComboBox comboBox, String txt)
  {
  	page.addEntryToCombo(comboBox, txt);
  }
  
  /**
   * Stores the controls into the node: check boxes as "1" or "0", the name only for lightweight
   * nodes, and the output directory relative to the project file's parent directory.
   */
  public void writeProperties() {
    if (node instanceof LightweightNode) {
      ((LightweightNode)node).setName(nameField.getText());
    }
    // The path relative to the project parent, written further down, overwrites this value, so the
    // combo text is what ends up in OUTPUT_DIRECTORY.
    NodePropertyGroup.OUTPUT_DIRECTORY.setValue(node,
        node.getProject().getProjectPath().getRelativePath(javadocUrl, 2));
    NodePropertyGroup.BUILD_WITH_PROJECT.setValue(node,
        buildWithProjectBox.isSelected() ? "1" : "0");
    NodePropertyGroup.DISPLAY_ALL_OUTPUT.setValue(node,
        displayAllOutputBox.isSelected() ? "1" : "0");
    NodePropertyGroup.USE_PROJECT_JDK.setValue(node,
        useProjectJdkBox.isSelected() ? "1" : "0");

    //Construct a URL relative to the project parent and store it as output property:
    Url projectParent = node.getProject().getUrl().getParent();
    String outputDir = docPathCombo.getEditor().getItem().toString().trim(); // normalize path
    // If canonicalization fails, the trimmed editor text is used as typed.
    try { outputDir = new File(outputDir).getCanonicalPath();
    } catch (IOException e) { }

    Url outDirUrl = new Url(new File(outputDir));
    String relPath = projectParent.getRelativePath(outDirUrl, 2);
    NodePropertyGroup.OUTPUT_DIRECTORY.setValue(node, relPath);

    // Add the output directory to the project's doc paths
    boolean found = false;
    JBProject project = (JBProject)node.getProject();
    Url[] paths = project.getPaths().getDocPath();
    ArrayList array = new ArrayList();
    // The copy stops at the first match, but then found is true and the shortened list is not
    // used; without a match the list holds every existing path. E.g. doc paths [A, B] with output
    // C give [A, B, C], while output B leaves the paths unchanged.
    for (int i=0; i<paths.length; i++) {
      array.add(paths[i]);
      if (paths[i].equals(outDirUrl)) {
        found = true;
        break;      
      }
    }
    if (!found) {
      array.add(outDirUrl);
      Url[] docPaths = (Url[]) array.toArray(new Url[array.size()]);
      project.getPaths().setDocPath(docPaths);
    }

  }

  /**
   * Loads node values into the controls. The combo model is rebuilt from the project's doc paths
   * on each call; the stored output directory is then resolved against the project file's parent
   * and selected, and appended first if it is not already listed.
   */
  public void readProperties() {
    Project project = node.getProject();
    String tmp = NodePropertyGroup.OUTPUT_DIRECTORY.getValue(node);
    if (tmp != null) {
      setJavadocUrl(project.getProjectPath().getRelativeUrl(tmp));
    }

    if (node instanceof LightweightNode) {
      nameField.setText(((LightweightNode)node).getName());
    } else {
      nameField.setText(node.getDisplayName());
    }

    // Set the combo box doc path.
    int selIndex = -1;
    DefaultComboBoxModel docPathModel = createDocPathModel();
    docPathCombo.setModel(docPathModel);           // Setup

    // Add selected path
    String outputRelativePath = NodePropertyGroup.OUTPUT_DIRECTORY.getValue(node);
    // With no stored directory and no doc paths, "doc" under the project's parent directory is
    // offered so that the combo has an entry.
    if ((outputRelativePath==null || outputRelativePath.length()==0) &&  // Use the default path if none is stored
    docPathModel.getSize()==0) {                       // and no entries exist in the combo.
      outputRelativePath = "doc";
    }

    if (outputRelativePath!=null && outputRelativePath.length()>0) {
      // Matching is by full-name string, the same form createDocPathModel puts into the model.
      String sel = node.getProject().getUrl().getParent().getRelativeUrl(outputRelativePath).getFullName();
      // Check if outputDir is already in the docPathCombo
      for (int i=0; i<docPathModel.getSize(); i++) {
        if (docPathModel.getElementAt(i).equals(sel)) {
          selIndex = i;
          break;
        }
      }

      // Not in docPathCombo -> Add it.
      if (selIndex==-1) {
        // The appended entry's index equals the size before adding; e.g. three doc paths plus a
        // new directory give index 3.
        selIndex = docPathModel.getSize();
        addEntryToCombo(docPathCombo, sel);
      }
    }

    // Now, select item either first or the one selected above.
    if (selIndex<0 && docPathModel.getSize()>0) {
      selIndex = 0;
    }
    if (selIndex > -1) {
      docPathCombo.setSelectedIndex(selIndex);
    }

    // Any stored value other than "1" leaves the box unchecked.
    buildWithProjectBox.setSelected(NodePropertyGroup.BUILD_WITH_PROJECT.getValue(node).equals("1"));
    displayAllOutputBox.setSelected(NodePropertyGroup.DISPLAY_ALL_OUTPUT.getValue(node).equals("1"));
    useProjectJdkBox.setSelected(NodePropertyGroup.USE_PROJECT_JDK.getValue(node).equals("1"));
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_WJavadocPage2;
  }

  /**
   * Checks stop at the first failure, and each failure shows an error dialog through checkOrWarn.
   * The order is: non-empty name, unique name, non-empty output path, and then the canonical path
   * must be an existing directory or one that mkdirs can create.
   */
  public boolean validateDialog() {
    String name = nameField.getText();
    if (!checkOrWarn(name.length() > 0, ResourceStrings.getMessage(56)))
      return false;
    if (!checkOrWarn(isNameUnique(name), ResourceStrings.getMessage(28)))
      return false;

    String docPathStr = docPathCombo.getEditor().getItem().toString().trim();
    if (!checkOrWarn(docPathStr.length()>0, ResourceStrings.getMessage(17)))
      return false;
    else
    {
      try {
        docPathStr = new File(docPathStr).getCanonicalPath();
        Url docUrl = new Url(new File(docPathStr));
        if(VFS.exists(docUrl)) {
          return checkOrWarn(VFS.isDirectory(docUrl), ResourceStrings.getMessage(18));
        }
        else {
          return checkOrWarn(docUrl.getFileObject().mkdirs(), ResourceStrings.getMessage(15));
        }
      }
      catch(Exception e) {
        // An exception while resolving or creating the directory shows its message, and the method
        // then falls through to return false.
        checkOrWarn(false, com.borland.primetime.util.Strings.format(ResourceStrings.getMessage(16), e.getMessage()));
      }
    }

  	return false;
  }

  public Icon getSmallIcon()     { return JavadocWizard.ICON_JAVADOCWIZARD_32; }
  public Icon getLargeIcon()     { return JavadocWizard.ICON_JAVADOCWIZARD_LARGE; }
  public String getInstructions(){ return ResourceStrings.getMessage(60); }
  public String getTitle()       { return ResourceStrings.getMessage(62); } // Specify project and build options

//------------------------------------------------------------------------------
// Implementation

  private boolean isNameUnique(String newName) {
    // Only other persistent nodes with the same name count as conflicts; the node being edited and
    // non-persistent nodes are ignored.
    LightweightNode[] nodes = node.getProject().findNodes(newName);
    boolean conflict = false;
    for (int i = 0; i < nodes.length; i++) {
      conflict |= nodes[i] != node && nodes[i].isPersistent();
    }
    return !conflict;
  }

  /**
   * Returns the check unchanged so callers can test the result directly; the dialog appears only
   * when the check is false.
   */
  private boolean checkOrWarn(boolean check, String msg) {
    if (!check)
      JOptionPane.showMessageDialog(this, msg,
          ResourceStrings.getMessage(29), JOptionPane.ERROR_MESSAGE);

    return check;
  }

  /**
   * Adds a entry to the combobox. If the entry exists in the combobox, it becomes the selected item.
   * If not, a new combobox model is created and set.
   */
  private void addEntryToCombo(JComboBox combo, String entry) {
    // Null or empty entries are ignored, and model elements are cast to String, so the combo must
    // hold strings. Example: model [a, b] with entry c becomes a new model [a, b, c] with c
    // selected; entry b only selects b in the existing model, and the partial copy is dropped.
    if (entry!=null && entry.length()>0) {
      ComboBoxModel comboModel = combo.getModel();
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      // Check if already in combobox, if not, create new combobox model.
      for (int i=0; i<comboModel.getSize(); i++) {
        String tmp = (String) comboModel.getElementAt(i);
        if (entry.equals(tmp)) {
          comboModel.setSelectedItem(tmp);
          return;
        }
        else {
          model.addElement(tmp);
        }
      }

      // No match, add it to the end.
      model.addElement(entry);
      combo.setModel(model);
      combo.setSelectedItem(entry);
    }
  }

  /**
   * Lists each project doc path by its full name, in project order.
   */
  private DefaultComboBoxModel createDocPathModel() {
    DefaultComboBoxModel docPathModel = new DefaultComboBoxModel();
    JBProject project = (JBProject)node.getProject();
    // Add current doc paths from project to combo model
    Url docPaths[] = project.getPaths().getDocPath();
    for (int i=0; i<docPaths.length; i++) {
      docPathModel.addElement(docPaths[i].getFullName());
    }
    return docPathModel;
  }

  /**
   * If the typed text is not a directory, the chooser starts at its parent; e.g.
   * /work/doc/index.html opens at /work/doc. The browse listener treats a null result as no
   * choice.
   */
  private Url chooseOutputDir(String initialDir) {
    Url initDirUrl = new Url(new File(initialDir));
    if (!VFS.isDirectory(initDirUrl))
      initDirUrl = initDirUrl.getParent();

    return UrlChooser.promptForDir(this, initDirUrl);
  }

  protected String getDocletName() {
    return JavadocWizard.getDocletName(node);
  }

  public void setJavadocUrl(Url url) {
    javadocUrl = url;
  }

  /**
   * A null result from the chooser leaves javadocUrl unchanged.
   */
  private void chooseJavadocUrl() {
    Url url = UrlChooser.promptForUrl(this, javadocUrl,
        ResourceStrings.getMessage(80)); // Specify output location
    if (url != null)
      setJavadocUrl(url);
  }

  /**
   * The row numbers 10 to 80 only set the order of rows; GridBagLayout ignores the gaps between
   * gridy values.
   */
  private void buildLayout() throws Exception {

    JPanel topPanel = new JPanel();
    GridBagLayout topGbl = new GridBagLayout();
    topPanel.setLayout(topGbl);

    topPanel.add(new JLabel(ResourceStrings.getMessage(85)), new GridBagConstraints(
        0,10,1,1,0.0,0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0,0,0,4),0,0));
    topPanel.add(new JLabel(getDocletName()), new GridBagConstraints(
        1,10,1,1,1.0,0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0,0,0,0),0,0));

    // Mnemonics take the first character of their resource string, so those entries must be
    // non-empty.
    nameLabel = new JLabel(ResourceStrings.getMessage(5));
    nameLabel.setDisplayedMnemonic(ResourceStrings.getMessage(6).charAt(0));
    nameLabel.setLabelFor(nameField);
    topPanel.add(nameLabel, new GridBagConstraints(
        0,30,1,1,0.0,0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(2,0,0,2),0,0));

    topPanel.add(nameField, new GridBagConstraints(
        1,30,1,1,1.0,0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2,0,0,0),0,0));

    outputDirLabel.setText(ResourceStrings.getMessage(68));
    outputDirLabel.setDisplayedMnemonic(ResourceStrings.getMessage(69).charAt(0));
    outputDirLabel.setLabelFor(docPathCombo);
    docPathCombo.setRenderer(new com.borland.primetime.ui.ClipPathRenderer());
    // Editable so that a path can be typed; validateDialog and writeProperties read the editor
    // text.
    docPathCombo.setEditable(true);

    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(new ActionListener() {
      private final NodePropertyPage page;
    	{
	    	page = NodePropertyPage.this;
    	}
      public void actionPerformed(ActionEvent e) {
      	// The trimmed editor text seeds the chooser; a chosen directory is added to the combo, or
      	// selected if it is already listed.
      	Url path = page.browseOutputDir(page, getDocPathCombo(page).getEditor().getItem().toString().trim());
        if (path != null)
        	addComboItem(page, getDocPathCombo(page), path.getFullName());
      }
    });

    // LHS:
    topPanel.add(outputDirLabel, new GridBagConstraints(
        0,40,1,1,0.0,0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(2,2,4,6),0,0));

    // RHS:
    JPanel p = new JPanel(new GridBagLayout());
    p.add(docPathCombo, new GridBagConstraints(
        0,0,1,1,1.0,0.0,
        GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL,
        new Insets(0,0,0,2),0,0));
    // A weighty of 1.0 with VERTICAL fill stretches the button to the height of the combo.
    p.add(browseButton, new GridBagConstraints(
        1,0,1,1,0.0,1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.VERTICAL,
        new Insets(0,0,0,0),0,0));
    topPanel.add(p, new GridBagConstraints(
        1,40,1,1,1.0,0.0, // RHS:
        GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL,
        new Insets(2,0,0,0),0,0));

    displayAllOutputBox.setText(ResourceStrings.getMessage(63)); // Show console output
    displayAllOutputBox.setMnemonic(ResourceStrings.getMessage(64).charAt(0));
    topPanel.add(displayAllOutputBox, new GridBagConstraints(
        0,70,2,1,1.0,0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(4,0,0,0),0,0));

    buildWithProjectBox.setText(ResourceStrings.getMessage(9)); // Always run javadoc when building the project
    buildWithProjectBox.setMnemonic(ResourceStrings.getMessage(10).charAt(0));
    topPanel.add(buildWithProjectBox, new GridBagConstraints(
        0,80,2,1,0.0,0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0,0,0,0),0,0));

  setLayout(new GridBagLayout());
  setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
    add(topPanel, new GridBagConstraints(
        0,0,1,1,1.0,0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0,0,0,0),0,0));
    // The filler panel takes all extra vertical space through weighty 1.0, so the controls stay at
    // the top.
    add(new Panel(), new GridBagConstraints(
        0,1,1,1,1.0,1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0,0,0,0),0,0));
  }

  /**
   * The node must be assigned before buildLayout, which reads it to get the doclet name; a layout
   * exception is printed and construction continues.
   */
  public NodePropertyPage(Node node) {
    this.node = node;
    try {
      buildLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
