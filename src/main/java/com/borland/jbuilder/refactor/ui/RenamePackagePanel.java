/*
 * Dialog panel that asks for a new package name, offering suggestions from the active browser in
 * an editable combo box, and builds a rename-package refactoring from the typed text. Document
 * listeners go on the combo editor's text document, so update runs on each edit and enables OK
 * only for a legal name different from the old one. The first Enter in the editor, or the first
 * mouse release over the dialog's default button, clicks that button. getRefactoring reads the
 * editor text at its first call and caches the result.
 */
package com.borland.jbuilder.refactor.ui;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.Factory;
import com.borland.jbuilder.refactor.Refactoring;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class RenamePackagePanel extends RefactorDialog.CallBackPanel {
  private JLabel oldNameCaption = new JLabel(ResourceStrings.lookup(ResourceStrings.RENAME_METHOD_OLDNAME_CAP));
  private JLabel oldNameValue;
  private JLabel newNameCaption;
  private JComboBox packageCombo;
  private JBProject project;
  private Refactoring refactoring;
  private String oldName;

  /**
   * The editor component is cast to a text component, which holds for the default editor of an
   * editable combo box.
   */
  protected void addDocumentListeners() {
    ((JTextComponent)packageCombo.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
  }

  protected void removeDocumentListeners() {
    ((JTextComponent)packageCombo.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this);
  }

  /**
   * The text is read untrimmed, so "a.b " differs from an old name "a.b"; it must pass isLegal,
   * differ from oldName and pass JotNames.isValidClassName.
   */
  protected void update() {
    if (getOwner() != null) {
      JTextComponent textComponent = (JTextComponent)packageCombo.getEditor().getEditorComponent();
      String newName = textComponent.getText();
      if (isLegal(newName)) {
        getOwner().setOkEnabled(newName.equals(oldName) == false && JotNames.isValidClassName(newName));
      } else {
        getOwner().setOkEnabled(false);
      }
    }
  }

  protected Refactoring getRefactoring() {
    if (refactoring == null) {
      // Reads the editor text only at the first call; later edits do not change the cached
      // refactoring.
      String newName = ((JTextField)packageCombo.getEditor().getEditorComponent()).getText();

      refactoring = Factory.createRenamePackage(getProject(), oldName, newName);
    }
    return refactoring;
  }

  private void buildLayout() throws Exception {
    this.setLayout(new GridBagLayout());
    this.add(oldNameCaption, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    this.add(oldNameValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    this.add(newNameCaption, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    this.add(packageCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                  ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    packageCombo.setEditable(true);
    ComboBoxModel boxModel = ProjectUtil.getLikelyPackageNames(Browser.getActiveBrowser());

    packageCombo.setModel(boxModel);
    // Selects the first suggestion so the editor starts with it, and selectAll lets typing replace
    // it; the model must hold at least one entry, otherwise setSelectedIndex throws and the
    // constructor only prints the error.
    packageCombo.setSelectedIndex(0);
    packageCombo.getEditor().selectAll();
    // On Enter the event is consumed, the listener removes itself so it acts only once, and the
    // default button is clicked with no visible press time.
    packageCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
          ke.consume();
          packageCombo.getEditor().getEditorComponent().removeKeyListener(this);
          getOwner().getRootPane().getDefaultButton().doClick(0);
        }
      }
    });
  }

  protected ZipHelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_RenamePackage;
  }
  protected JBProject getProject() {
    return project;
  }
  protected String getTargetName() {
    return oldName;
  }
  public RenamePackagePanel(JBProject project, String packageName) {
    oldNameValue = new JLabel();
    newNameCaption = new JLabel(ResourceStrings.lookup(ResourceStrings.RENAME_METHOD_NEWNAME_CAP));
    packageCombo = new JComboBox() {
      // keeps long package names from widening the dialog beyond 360 pixels
      public Dimension getPreferredSize() {
        Dimension rc = super.getPreferredSize();
        // Only the width is capped: a preferred width of 500 becomes 360, one of 200 stays, and
        // the height is left as computed.
        if (rc.width > 360)
          rc.width = 360;
        return rc;
      }
    };
    try {
      this.project = project;
      this.oldName = packageName;
      oldNameValue.setText(packageName);
      buildLayout();
    } catch (java.lang.Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * After the base class records the dialog, a listener on its default button tracks whether the
   * pointer is over it. A release while inside removes the listener, consumes the event and clicks
   * the button programmatically, so this happens once. The dialog must already have a default
   * button when this is called.
   */
  protected void setOwner(RefactorDialog dialog){
    super.setOwner(dialog);
    dialog.getRootPane().getDefaultButton().addMouseListener(new MouseAdapter() {
      boolean inside = false;

      public void mouseExited(MouseEvent e) {
        inside = false;
      }
      public void mouseEntered(MouseEvent e) {
        inside = true;
      }
      public void mouseReleased(MouseEvent e) {
        if(inside){
          JButton def = getOwner().getRootPane().getDefaultButton();
          if(def != null){
            def.removeMouseListener(this);
            e.consume();
            def.doClick();
          }
        }
      }
    });
  }
}
