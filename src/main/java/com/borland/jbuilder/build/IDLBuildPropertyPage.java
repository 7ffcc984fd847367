/*
 * Swing property page for a project's IDL compilation settings: compiler choice, package, include
 * path, extra options and preprocessor symbols. The constructor creates the components and lays
 * them out. readProperties copies the project's stored values into the components and keeps the
 * originals. writeProperties writes the edited values back, then compares them with those
 * originals to decide whether to offer copying them onto the project's IDL file nodes. Choosing
 * the no-compiler entry or clearing the process checkbox greys out the option fields through
 * setOptionsEnabled.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * This class is the property page UI for IDL compilation.
 */
public class IDLBuildPropertyPage extends PropertyPage {
  private JCheckBox processIdlCheckBox = new JCheckBox();
  private JComboBox compilerCombo;
  private JLabel compilerLabel;
  private IDLSymbolsPanel symbolsPanel;
  private JLabel additionalLabel;
  private JTextField additionalField;
  private JLabel includeLabel;
  private IncludePathPanel includePathPanel;
  private JLabel packageLabel;
  private JTextField packageField;
  private JLabel compilerPathLabel;
  private CompilerPathPanel compilerPathPanel;


  /**
   * Snapshot taken by readProperties; writeProperties compares the edited values against these to
   * decide whether IDL file nodes may need the new settings, so readProperties has to run first.
   */
  private String originalSymbols;
  private String originalAdditional;
  private String originalIncludeDir;
  private String orbixPath;
  private String originalPackage;
  /**
   * VisiBroker flag as read from the project; writeProperties declares a local of the same name
   * and compares it with this field through this.useVisiBroker.
   */
  private boolean useVisiBroker;
  private boolean originalProcessIdl;
  private String compiler;
  private Object target;

  private String[] compilerNames;
  /**
   * Text of the first combo entry, meaning no compiler; selecting it disables the options, and
   * writeProperties stores it as "None".
   */
  public static final String NO_COMPILER = BuildResources.getString(158);
  public static final String PAGE_NAME = BuildResources.getString(105);

  public IDLBuildPropertyPage(Object target) {
    compilerPathLabel = new JLabel();
    packageField = new JTextField();
    packageLabel = new JLabel();
    includePathPanel = new IncludePathPanel();
    includeLabel = new JLabel();
    additionalField = new JTextField();
    additionalLabel = new JLabel();
    symbolsPanel = new IDLSymbolsPanel();
    compilerLabel = new JLabel();
    compilerCombo = new JComboBox();
    compilerPathPanel = new CompilerPathPanel();
    this.target = target;
    buildLayout();
  }

  /**
   * Caps only the width at 560 pixels, so long field contents cannot widen the dialog; the height
   * is left as computed.
   */
  public Dimension getPreferredSize() {
    Dimension initialSize = super.getPreferredSize();
    if (initialSize.width > 560) {
      initialSize.width = 560;
    }
    return initialSize;
  }

  /**
   * Enables the compiler path related properties
   */
  private void setCompilerPathEnabled(boolean enable) {
    compilerPathLabel.setEnabled(enable);
    compilerPathPanel.enableUI(enable);
  }

  /**
   * Enables or disables the compiler options
   */
  private void setOptionsEnabled(boolean enable) {
    compilerPathLabel.setEnabled(enable);
    compilerPathPanel.enableUI(enable);
    packageLabel.setEnabled(enable);
    packageField.setEnabled(enable);
    // A disabled field takes the label background so it reads as static text rather than an empty
    // input.
    packageField.setBackground(UIManager.getColor(enable ? "TextField.background" : "Label.background"));
    additionalLabel.setEnabled(enable);
    additionalField.setEnabled(enable);
    additionalField.setBackground(UIManager.getColor(enable ? "TextField.background" : "Label.background"));
    includeLabel.setEnabled(enable);
    includePathPanel.enableUI(enable);
    symbolsPanel.setEnabled(enable);
  }

  /**
   * Loads the compiler names into a combo box
   */
  private void populateCompilers() {
    if (compilerCombo.getModel().getSize() > 0) {
      compilerCombo.removeAll();
    }
    // The no-compiler entry is always added first, so it sits at index 0, followed by the names
    // from CORBAPropertyGroup.loadNames in the order returned.
    compilerCombo.addItem(NO_COMPILER);

    String[] compilers = CORBAPropertyGroup.loadNames();
    for (int x = 0; x < compilers.length; x++) {
      compilerCombo.addItem(compilers[x]);
    }

  }

  /**
   * Handles changes of the selected compiler and of the process checkbox
   */
  private void addListeners() {
    compilerCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Case-insensitive match against NO_COMPILER; any other entry enables the options. The
        // checkbox listener below drives the same method, so whichever control changed last
        // decides the enabled state.
        boolean apply = !((String) compilerCombo.getSelectedItem()).equalsIgnoreCase(NO_COMPILER);
        setOptionsEnabled(apply);
      }
    });

    processIdlCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setOptionsEnabled(processIdlCheckBox.isSelected());
      }
    });
  }

  /**
   * Builds the UI layout
   */
  private void buildLayout() {

    addListeners();

    setLayout(new BorderLayout());
    JPanel idl = new JPanel();
    idl.setLayout(new GridBagLayout());

    compilerLabel.setText(BuildResources.getString(89));
    compilerLabel.setDisplayedMnemonic(BuildResources.getString(90).charAt(0));
    compilerLabel.setLabelFor(compilerCombo);
    // Labels sit in column 0 with no stretch; each input spans the next two columns with
    // horizontal weight 1, so it absorbs the extra width.
    idl.add(compilerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0, 0));
    populateCompilers();
    idl.add(compilerCombo, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 4, 0, 8), 0, 0));
    compilerPathLabel.setText(BuildResources.getString(91));
    compilerPathLabel.setDisplayedMnemonic(BuildResources.getString(92).charAt(0));
    compilerPathLabel.setLabelFor(compilerPathPanel.getTextField());
    packageLabel.setText(BuildResources.getString(173));
    packageLabel.setDisplayedMnemonic(BuildResources.getString(174).charAt(0));
    packageLabel.setLabelFor(packageField);
    includeLabel.setText(BuildResources.getString(52));
    includeLabel.setDisplayedMnemonic(BuildResources.getString(53).charAt(0));
    includeLabel.setLabelFor(includePathPanel.getTextField());

    additionalLabel.setText(BuildResources.getString(0));
    additionalLabel.setDisplayedMnemonic(BuildResources.getString(1).charAt(0));
    additionalLabel.setLabelFor(additionalField);

    JPanel idlPanel = new JPanel();
    idlPanel.setBorder(BorderFactory.createTitledBorder(BuildResources.getString(82)));
    idlPanel.setLayout(new GridBagLayout());

    JPanel idlPanel2 = new JPanel();
    idlPanel2.setBorder(BorderFactory.createTitledBorder(BuildResources.getString(82)));
    idlPanel2.setLayout(new GridBagLayout());

    // Rows use gridy 0, 4, 6 and 8; GridBagLayout gives the unused rows no height, so the gaps
    // leave no space.
    idlPanel2.add(packageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0, 0));
    idlPanel2.add(packageField, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 4, 0, 8), 0, 0));
    idlPanel2.add(includeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 8, 0, 0), 0, 0));
    idlPanel2.add(includePathPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 4, 0, 8), 0, 0));
    idlPanel2.add(additionalLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 8, 0, 0), 0, 0));
    idlPanel2.add(additionalField, new GridBagConstraints(GridBagConstraints.RELATIVE, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 4, 0, 8), 0, 0));
    // The symbols panel spans all three columns, below the label-and-field rows.
    idlPanel2.add(symbolsPanel, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 8, 8), 0, 0));


    idl.add(idlPanel2, new GridBagConstraints(0, 4, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));

    // Placed at NORTH so the form keeps its preferred height at the top instead of being stretched
    // vertically.
    add(idl, BorderLayout.NORTH);

  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DPropsBuildIdl;
  }

  public void writeProperties() {
    // Only a JBProject target is written; any other target leaves everything unchanged.
    if (target instanceof JBProject) {

      JBProject project = (JBProject) target;

      boolean processIdl = processIdlCheckBox.isSelected();
      String selected = (String) compilerCombo.getSelectedItem();
      boolean useVisiBroker = true;
      // Picking the compiler overrides the checkbox: no compiler forces processing off, while
      // OrbixWeb or a VisiBroker name forces it on. Example: OrbixWeb with the box cleared stores
      // process "true" and VisiBroker "false". An unrecognised name keeps the checkbox state and
      // treats VisiBroker as true.
      if (selected.equalsIgnoreCase(NO_COMPILER)) {
        processIdl = false;
        selected = "None";
      } else if (selected.equalsIgnoreCase("OrbixWeb")) {
        useVisiBroker = false;
        processIdl = true;
      } else if (CORBAPropertyGroup.isVisiBroker(selected)) {
        useVisiBroker = true;
        processIdl = true;
      }


      // write out the project's properties
      IDLBuilder.PROPKEY_COMPILER.setValue(project, selected);
      IDLBuilder.PROPKEY_PROCESS_IDL.setValue(project, processIdl ? "true" : "false");
      // The VisiBroker flag and, below, the compiler path are written only when the project
      // already holds a non-empty value for that key.
      if (IDLBuilder.PROPKEY_USE_VISIBROKER.getValue(project).length() > 0) {
        IDLBuilder.PROPKEY_USE_VISIBROKER.setValue(project, (useVisiBroker) ? "true" : "false");
      }
      String path = compilerPathPanel.getText();
      if (IDLBuilder.PROPKEY_ORBIX_PATH.getValue(project).length() > 0) {
        IDLBuilder.PROPKEY_ORBIX_PATH.setValue(project, path);
      }
      path = includePathPanel.getText();
      if (path != null) {
        IDLBuilder.PROPKEY_INCLUDE_DIR.setValue(project, path);
      }
      String text = packageField.getText();
      IDLBuilder.PROPKEY_PACKAGE.setValue(project, text);
      text = additionalField.getText();
      IDLBuilder.PROPKEY_ADDITIONAL.setValue(project, text);

      DefaultListModel model = (DefaultListModel) symbolsPanel.getSymbolList().getModel();
      String symbols = "";
      // Joins the list with ";" separators and no trailing one, e.g. ["DEBUG", "X=1"] becomes
      // "DEBUG;X=1"; an empty list gives "".
      for (int x = 0; x < model.size(); x++) {
        String item = (String) model.getElementAt(x);
        if (symbols.length() > 0) {
          symbols = symbols + ";";
        }
        symbols = symbols + item;
      }
      IDLBuilder.PROPKEY_SYMBOLS.setValue(project, symbols);

      // Nodes are considered only when the project reports a change and at least one edited value
      // differs from what readProperties saw.
      if (project.isModified()) {

        boolean updateNodes = false;
        if (originalProcessIdl != processIdl ||
            this.useVisiBroker != useVisiBroker ||
            !originalPackage.equals(packageField.getText()) ||
            !originalIncludeDir.equals(includePathPanel.getText()) ||
            !originalAdditional.equals(additionalField.getText()) ||
            !symbols.equals(originalSymbols)) {

          // check to see if we need to prompt them on whether to write out to the files.
          Node[] nodes = project.getChildren();
          if (nodes != null && nodes.length > 0) {
            // walk through the children and see if we have an idl file in there
            boolean hasIdlFile = false;

            // Only direct children are checked, and the loop stops at the first IDLFileNode found.
            for (int x = 0; !hasIdlFile && x < nodes.length; x++) {
              if (nodes[x] instanceof IDLFileNode) {
                hasIdlFile = true;
              }
            }
            // if we have an idl file, prompt the user.
            if (hasIdlFile) {
              // Only a Yes answer copies the values; No or closing the dialog leaves the nodes as
              // they are.
              int ret = JOptionPane.showConfirmDialog(this, BuildResources.getString(3), BuildResources.getString(34), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
              if (ret == JOptionPane.YES_OPTION) {
                updateNodes = true;
              }
            }
          }
          // okay, let's write out the node properties as well.
          if (updateNodes) {
            // nodes is non-null here because updateNodes can only be set inside the null-checked
            // branch. Each IDL node gets five values; the compiler and VisiBroker flag stay
            // project-only.
            for (int x = 0; x < nodes.length; x++) {
              if (nodes[x] instanceof IDLFileNode) {
                IDLFileNode node = (IDLFileNode) nodes[x];
                IDLBuilder.PROPKEY_PROCESS_IDL.setValue(node, processIdl ? "true" : "false");
                IDLBuilder.PROPKEY_PACKAGE.setValue(node, packageField.getText());
                IDLBuilder.PROPKEY_INCLUDE_DIR.setValue(node, includePathPanel.getText());
                IDLBuilder.PROPKEY_ADDITIONAL.setValue(node, additionalField.getText());
                IDLBuilder.PROPKEY_SYMBOLS.setValue(node, symbols);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Loads all the properties into the proper components for display.
   */
  public void readProperties() {
    // Loading needs both a project target and enterprise features; otherwise the else branch locks
    // the page.
    if (target instanceof JBProject && JBuilderInfo.isEnterpriseEnabled()) {
      JBProject project = (JBProject) target;

      // Only the exact string "true" turns processing on; an empty or other value counts as false.
      originalProcessIdl = "true".equals(IDLBuilder.PROPKEY_PROCESS_IDL.getValue(project));
      processIdlCheckBox.setSelected(originalProcessIdl);
      processIdlCheckBox.setEnabled(true);

      orbixPath = IDLBuilder.PROPKEY_ORBIX_PATH.getValue(project);
      compilerPathPanel.setText(orbixPath);
      compiler = IDLBuilder.PROPKEY_COMPILER.getValue(project);

      // no compiler stored: derive it from the VisiBroker and Orbix settings.
      if (compiler.equals("None")) {
        useVisiBroker = "true".equals(IDLBuilder.PROPKEY_USE_VISIBROKER.getValue(project));
        if (useVisiBroker) {
          compiler = "VisiBroker";
        } else if (orbixPath.length() > 0) {
          compiler = "OrbixWeb";
        } else {
          compiler = NO_COMPILER;
        }
      } else {
        // With a named compiler stored, the VisiBroker flag is true if it was stored as "true" or
        // the compiler is literally "VisiBroker".
        useVisiBroker = "true".equals(IDLBuilder.PROPKEY_USE_VISIBROKER.getValue(project)) || compiler.equals("VisiBroker");
      }
      // If selecting the stored name throws, the combo falls back to the no-compiler entry.
      try {
        compilerCombo.setSelectedItem(compiler);
      } catch (Exception ignored) {
        compilerCombo.setSelectedItem(NO_COMPILER);
      }
      originalPackage = IDLBuilder.PROPKEY_PACKAGE.getValue(project);
      packageField.setText(originalPackage);
      originalIncludeDir = IDLBuilder.PROPKEY_INCLUDE_DIR.getValue(project);
      includePathPanel.setText(originalIncludeDir);
      originalAdditional = IDLBuilder.PROPKEY_ADDITIONAL.getValue(project);
      additionalField.setText(originalAdditional);
      originalSymbols = IDLBuilder.PROPKEY_SYMBOLS.getValue(project);
      if (originalSymbols.length() > 0) {
        DefaultListModel model = (DefaultListModel) symbolsPanel.getSymbolList().getModel();

        // Splits on ";" with delimiters dropped, so "A;;B" yields the two entries A and B,
        // matching the join in writeProperties.
        StringTokenizer st = new StringTokenizer(originalSymbols, ";", false);
        while (st.hasMoreTokens()) {

          model.addElement(st.nextToken());
        }

      }
      // Options follow the compiler choice alone here, not the checkbox value just loaded.
      setOptionsEnabled(!compiler.equalsIgnoreCase(NO_COMPILER));
    } else {
      // not a project or no enterprise features: keep processing checked but lock the options.
      processIdlCheckBox.setSelected(true);
      processIdlCheckBox.setEnabled(false);
      setOptionsEnabled(false);
    }
  }

  /**
   * Standalone preview with a plain string target. readProperties is never called, so all fields
   * start empty, and closing the window exits the JVM.
   */
  public static void main(String[] argv) {
    try {
      JFrame f = new JFrame() {
        protected void processWindowEvent(WindowEvent e) {
          super.processWindowEvent(e);
          if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
          }
        }
      };
      BorderLayout borderLayout1 = new BorderLayout();
      f.getContentPane().setLayout(borderLayout1);

      IDLBuildPropertyPage pane = new IDLBuildPropertyPage("test");


      f.getContentPane().add(pane, BorderLayout.CENTER);

      // Forces the options on, since no listener has fired to set them.
      pane.setOptionsEnabled(true);
      f.pack();
      f.setVisible(true);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
