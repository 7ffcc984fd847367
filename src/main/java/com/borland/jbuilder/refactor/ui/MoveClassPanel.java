/*
 * Supplies the body of a move-class refactoring dialog: it shows the class being moved and lets
 * the user type or browse for a destination package. The panel listens to the text of the editable
 * package combo, and each edit re-runs update(), which enables the owner dialog's OK button only
 * for a usable package. getRefactoring builds the refactoring once, from the typed package and
 * originalName. Pressing Enter in the combo, or releasing the mouse over the default button,
 * presses that button programmatically.
 */
package com.borland.jbuilder.refactor.ui;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.PackageBrowserDialog;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.ide.PackageOnlyPackageBrowserFilter;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.Factory;
import com.borland.jbuilder.refactor.Refactoring;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class MoveClassPanel extends RefactorDialog.CallBackPanel {

  private JLabel titleLabel = new JLabel(ResourceStrings.lookup(2));

  /**
   * Unqualified name of the moved class; it is appended to the typed package to validate the
   * result.
   */
  private String shortName;

  /**
   * Qualified name of the moved class, handed to the refactoring factory.
   */
  private String originalName;

  /**
   * Text shown in classLabel; a package entry equal to it keeps OK disabled.
   */
  private String targetName;

  private JBProject project;

  private Refactoring refactoring;

  /**
   * The panel itself is the listener, so it must be removed from the same editor document it was
   * added to.
   */
  protected void removeDocumentListeners() {
    Document document = ((JTextComponent) (this.packageCombo.getEditor().getEditorComponent()))
        .getDocument();
    document.removeDocumentListener(this);
  }

  protected void addDocumentListeners() {
    Document document = ((JTextComponent) (this.packageCombo.getEditor().getEditorComponent()))
        .getDocument();
    document.addDocumentListener(this);
  }

  public void changedUpdate(javax.swing.event.DocumentEvent event) {
    update();
  }

  public void removeUpdate(javax.swing.event.DocumentEvent event) {
    update();
  }

  public void insertUpdate(javax.swing.event.DocumentEvent event) {
    update();
  }

  /**
   * With an owner attached, enables OK only if the trimmed text passes isLegal, differs from
   * targetName, and forms a valid class name with shortName. For example, "com.acme" with
   * shortName "Foo" checks "com.acme.Foo".
   */
  protected void update() {
    if (getOwner() != null) {
      String packageName = ((JTextComponent) (this.packageCombo.getEditor().getEditorComponent()))
          .getText().trim();
      if (this.isLegal(packageName) && !packageName.equals(targetName)) {
        getOwner().setOkEnabled(
            JotNames.isValidClassName(new StringBuffer(String.valueOf(packageName)).append(".")
                .append(shortName).toString()));
      } else
        getOwner().setOkEnabled(false);
    }
  }

  /**
   * Opens a package-only browser. A non-blank choice is reduced to its package part by
   * JavaNames.getPackage and selected in the combo; a cancelled or blank choice changes nothing.
   */
  private void showPackageBrowser(ActionEvent e) {
    String selectedName = null;

    if ((selectedName = PackageBrowserDialog.showClassBrowserDialog(getOwner(), ResourceStrings
        .lookup(5), new PackageBrowserTree(project,
        new PackageOnlyPackageBrowserFilter()), true)) != null && !selectedName.trim().equals("")) {

      selectedName = JavaNames.getPackage(selectedName);

      packageCombo.getModel().setSelectedItem(selectedName);
    }
  }

  /**
   * Created on the first call from the editor's untrimmed text and then cached, so later edits
   * don't change the returned refactoring.
   */
  protected Refactoring getRefactoring() {
    if (this.refactoring == null) {
      String packageName = ((JTextField) (this.packageCombo.getEditor().getEditorComponent()))
          .getText();
      this.refactoring = Factory.createMoveClass(this.getProject(), this.originalName, packageName);
    }
    return this.refactoring;
  }

  /**
   * Besides registering the owner, hooks the default button. The listener tracks whether the
   * pointer is inside the button, and a release inside detaches the listener, consumes the event
   * and calls doClick.
   */
  protected void setOwner(RefactorDialog d) {
    super.setOwner(d);
    d.getRootPane().getDefaultButton().addMouseListener(new java.awt.event.MouseAdapter() {
      boolean entered = false;

      public void mouseExited(MouseEvent e) {
        this.entered = false;
      }

      public void mouseEntered(MouseEvent e) {
        this.entered = true;
      }

      public void mouseReleased(MouseEvent e) {
        if (this.entered) {
          JButton b = getOwner().getRootPane().getDefaultButton();
          if (b != null) {
            // Removing the listener first means this forced click happens at most once for this
            // listener.
            b.removeMouseListener(this);
            e.consume();
            b.doClick();
          }
        }
      }
    });
  }

  /**
   * Lays out a three-column grid: title and class name on row 0, with the name spanning two
   * columns, then label, package combo and browse button on row 1. Only column 1 has weight, so
   * extra width goes to the class name and the combo.
   */
  private void initLayout() throws Exception {

    setLayout(new GridBagLayout());

    add(this.titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

    add(this.classLabel, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

    add(this.packageLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

    add(this.packageCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

    add(this.browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 0), 0, 0));

    this.browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

    packageLabel.setLabelFor(packageCombo);
    // The mnemonic is the first character of resource string 6, so that string must not be empty.
    packageLabel.setDisplayedMnemonic(ResourceStrings.lookup(6)
        .charAt(0));
    this.packageCombo.setEditable(true);

    // Fills the combo with package names from ProjectUtil for the active browser, preselects the
    // first, and selects the editor text so typing replaces it.
    ComboBoxModel model = ProjectUtil.getLikelyPackageNames(Browser.getActiveBrowser());
    packageCombo.setModel(model);
    packageCombo.setSelectedIndex(0);
    packageCombo.getEditor().selectAll();

    this.browseButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        showPackageBrowser(e);

      }
    });

    // Enter presses the default button once: the listener removes itself, and doClick(0) fires the
    // button with no visible press time.
    packageCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          e.consume();
          packageCombo.getEditor().getEditorComponent().removeKeyListener(this);
          MoveClassPanel.this.getOwner().getRootPane().getDefaultButton().doClick(0);
        }
      }
    });
  }

  protected ZipHelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_MoveClass;
  }

  protected JBProject getProject() {
    return this.project;
  }

  protected String getTargetName() {
    return this.targetName;
  }

  public MoveClassPanel(JBProject p, String targetName, String originalName) {
    super();
    this.project = p;
    this.targetName = targetName;
    // classLabel already exists here, because Java runs instance field initializers right after
    // super(), even for fields declared further down.
    this.classLabel.setText(targetName);
    this.shortName = JotNames.getShortClassName(originalName);
    this.originalName = originalName;
    try {
      // If initLayout fails, the exception is printed and the constructor still returns the partly
      // built panel.
      initLayout();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /*
   * Instance vars
   */
  private JLabel classLabel = new JLabel();

  private JLabel packageLabel = new JLabel(ResourceStrings.lookup(4));

  private JButton browseButton = new JButton();

  /**
   * Caps the preferred width at 360 pixels so long package names don't widen the dialog; the
   * height is left unchanged.
   */
  private JComboBox packageCombo = new JComboBox() {
    /**
     * Returns the JComboBox's preferred size.
     */
    public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      if (size.width > 360)
        size.width = 360;
      return size;
    }
  };
}
