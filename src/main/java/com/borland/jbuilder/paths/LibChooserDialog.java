/*
 * A dialog that shows a tree of path set collections, the global ones from PathSetManager or the
 * project's when a project is given, for picking libraries or JDKs depending on the mode. The
 * constructor stores its arguments and then calls initComponents, which loads every collection's
 * path sets, builds the LibraryTree, wires the buttons and keys and lays out the panel. OK copies
 * the tree's selection into selectedLibraries, writes the edited collections back to the same
 * owner and saves each one; Cancel only disposes.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.wizard.WizardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LibChooserDialog extends DefaultDialog {
  private JPanel contentPanel = new JPanel();
  private GridBagLayout layout = new GridBagLayout();
  private String initialSelection = null;

  /**
   * Starts as an empty list in the constructor and is replaced only when OK is pressed, so after
   * Cancel getSelectList returns an empty list.
   */
  private ArrayList selectedLibraries;
  private JBProject project;
  private boolean expandAll;

  /**
   * The value 2 means library mode; any other value is treated as JDK mode by the New button and
   * its tooltip.
   */
  private int dialogMode;

  private ButtonStrip newButtonStrip = new ButtonStrip();
  private ButtonStrip buttonStrip = new ButtonStrip();
  private JButton newButton = newButtonStrip.createButton(ResourceMessages.getMessage(89), ResourceMessages.getMessage(90).charAt(0), true);
  private JButton okButton = buttonStrip.createOkButton(true);
  private JButton cancelButton = buttonStrip.createCancelButton(true);
  private JButton helpButton = buttonStrip.createHelpButton(true);
  private JScrollPane treeScroll = new JScrollPane();
  private LibraryTree libraryTree ;

  public ArrayList getSelectList() {
    return selectedLibraries;
  }

  /**
   * Either wizard receives the same LibraryTree that this dialog shows.
   */
  private void openNewWizard(ActionEvent e) {
    // mode 2 lists libraries
    if (dialogMode == 2) {
      new WizardDialog(Browser.getActiveBrowser(), new NewLibraryWizard(libraryTree)).show();
    } else {
      new WizardDialog(Browser.getActiveBrowser(), new NewJdkWizard(libraryTree)).show();
    }
  }

  private void showHelp(ActionEvent e) {
    JBuilderHelp.TOPIC_DAvailableLibs.show(this);
  }

  private void closeDialog(ActionEvent e) {
    dispose();
  }

  /**
   * The selection is taken before disposing, so getSelectList still returns it afterwards; the
   * collections go back to the owner they were read from in initComponents, the project if one was
   * given and otherwise PathSetManager.
   */
  private void acceptSelection(ActionEvent e) {
    selectedLibraries = libraryTree.getSelectedLibraries();

    // get the edited path set collections
    PathSetCollection[] newCollections = libraryTree.getPathSetCollections();

    // update path set collections
    if (project == null) {
      PathSetManager.setFullLibPath(newCollections);
    } else {
      project.getPaths().setFullLibPath(newCollections);
    }

    // save changes
    for (int i = 0; i < newCollections.length; i++) {
      newCollections[i].save();
    }

    // dispose of the dialog
    dispose();
  }

  private void initComponents() throws Exception {
    PathSetCollection[] baseCollections;

    // get path setcollection list
    if (project == null) {
      baseCollections = PathSetManager.getFullLibPath();
    } else {
      baseCollections = project.getPaths().getFullLibPath();
    }

    // ensure pathset collections are actually loaded before we show them in the dialog
    for (int i = 0; i < baseCollections.length; i++) {
      baseCollections[i].loadPathSets();
    }

    // construct new tree with pathset-collections, the dialog mode and the expand flag
    libraryTree = new LibraryTree(baseCollections, dialogMode, expandAll);

    // setup layout
    contentPanel.setLayout(layout);

    // listen to buttons
    newButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        openNewWizard(e);
      }
    }
    );
    okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        acceptSelection(e);
      }
    }
    );

    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        closeDialog(e);
      }
    }
    );
    helpButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        showHelp(e);
      }
    }
    );

    // layout components
    this.getContentPane().add(contentPanel);
    treeScroll.getViewport().add(libraryTree);
    treeScroll.setPreferredSize(new Dimension(250, 250));
    // The tree spans both columns of row 0 and takes all extra space; row 1 keeps the New strip at
    // its natural size on the left and stretches the OK, Cancel and Help strip across the rest.
    contentPanel.add(this.treeScroll, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 0, 8), 0, 0));
    contentPanel.add(newButtonStrip,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    contentPanel.add(buttonStrip,         new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.setDefaultButton(okButton);
    this.setHelpButton(helpButton);
    this.setCancelButton(cancelButton);

    // set-up initial selection
    if (initialSelection != null) {
      libraryTree.selectInTree(initialSelection, "*");
    }


    libraryTree.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Enter, Escape and a plain 'p' typed in the tree click OK, Cancel and Help; comparing the
        // key char with VK_ESCAPE works because both are 27.
        if (e.getKeyChar() == '\n') {
          okButton.doClick() ;
        }
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
          cancelButton.doClick() ;
        }
        if (e.getKeyChar() == 'p') {
          helpButton.doClick() ;
        }
      }
    }
    );

    // With Pro enabled, New works in both modes; otherwise only library mode keeps it enabled, and
    // JDK mode disables it and gives it its own tooltip.
    if (JBuilderInfo.isProEnabled()) {
      newButton.setEnabled(true);
      if (dialogMode == 2) {
        newButton.setToolTipText(ResourceMessages.getMessage(31));
      } else {
        newButton.setToolTipText(ResourceMessages.getMessage(30));
      }
    } else if (dialogMode == 2) {
        newButton.setEnabled(true);
        newButton.setToolTipText(ResourceMessages.getMessage(31));
    } else { // JDK mode is implied by 'else'
      newButton.setEnabled(false);
      newButton.setToolTipText(ResourceMessages.getMessage(111));
    }
  }

  /**
   * Every field must be set before initComponents runs, because it reads the project, mode, expand
   * flag and initial selection.
   */
  public LibChooserDialog(Component owner, String title, boolean modal, JBProject prj, int mode, String selection, boolean showLibsExpanded) {
    super(owner, title, modal);
    initialSelection = selection;
    expandAll = showLibsExpanded;
    selectedLibraries = new ArrayList();
    dialogMode = mode;
    project = prj;


    // A failure while building the components is printed and not rethrown, so the caller still
    // gets a dialog, which may be partly built and not packed.
    try {
      initComponents();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same as the full constructor, with the library tree not expanded.
   */
  public LibChooserDialog(Component owner, String title, boolean modal, JBProject prj, int mode, String selection) {
    this(owner, title, modal, prj, mode, selection, false);
  }

  /**
   * No entry is selected at the start.
   */
  public LibChooserDialog(Component owner, String title, boolean modal, JBProject prj, int mode) {
    this(owner, title, modal, prj, mode, null);
  }

}
