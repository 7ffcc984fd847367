/*
 * A wizard page that shows one SelectClassesPanel tab per selected table model, under a single
 * package field shared by all tabs. Each activation rebuilds the tabs from the wizard state. The
 * first activation also fills the package field and starts listening for edits to it. Each edit
 * rewrites the old package prefix in the class-name fields of every tab, and previousPackage holds
 * the old prefix between edits. checkPage validates the tabs in order and stops at the first
 * failure; if all pass, it stores the selected tab's table model as current. setEntityWizardState
 * must be called before activation, because activated and checkPage both read the wizard state.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SelectClassesPage extends BasicWizardPage {

  private EntityWizardState wizardState;


  JTabbedPane tabbedPane = new JTabbedPane();
  JLabel packageLabel = new JLabel();
  JTextField packageField = new JTextField();
  /**
   * Package text as of the last handled edit, used as the old prefix. It stays null until the
   * first activation sets it.
   */
  String previousPackage;
  private boolean initialized = false;

  /**
   * Called from the constructor. It stacks the label (row 0), the package field (row 1) and the
   * tabbed pane (row 2); only the tabbed pane has weight, so it takes all spare space.
   */
  void initialize() throws Exception {

    setPageTitle(ResourceStrings.lookup(120));
    setInstructions(ResourceStrings.lookup(118) +
                    ResourceStrings.lookup(119));
    setPageStyle(1);
    setSmallIcon(Icons.getIcon( Images.getImage(this.getClass(), "EntityModeler.gif") ));
    this.setLayout(new GridBagLayout());
    packageLabel.setDisplayedMnemonic(ResourceStrings.lookup(37).charAt(0));
    packageLabel.setLabelFor(packageField);
    packageLabel.setText(ResourceStrings.lookup(38));
    this.add(packageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(packageField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    this.add(tabbedPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 0, 0, 0), 0, 0));
  }

  /**
   * Rewrites the field only when its text starts with oldPrefix. For example, old "com.a", new
   * "org" and text "com.a.Bean" give "org.Bean". With new "", "com.a.Bean" becomes ".Bean", and
   * the leading dot is then stripped to give "Bean". With old "", "Bean" becomes "org.Bean", but
   * text that already contains a dot is left alone.
   */
  void replacePackagePrefix(String oldPrefix, String newPrefix, JTextField textField) {
    String text = textField.getText();
    if (! text.startsWith(oldPrefix)) {
      return;
    }
    else {
      String newText = null;
      if (oldPrefix.length() > 0) {
        newText = newPrefix + text.substring(oldPrefix.length());
        if (newPrefix.length() == 0 && newText.startsWith(".")) {
          newText = newText.substring(1);
        }
      } else {
        if (newPrefix.length() > 0 && text.indexOf('.') == -1) {
          newText = newPrefix + "." + text;
        }
        else {
          return;
        }
      }
      // Make sure we put the update in the proper thread.
      try {
        // Swing text should change on the event dispatch thread, so calls from other threads queue
        // the update with invokeLater; any exception here is swallowed.
        if (SwingUtilities.isEventDispatchThread()) {
          textField.setText(newText);
        }
        else {
          // newText is assigned on several paths, so the anonymous Runnable needs this final copy
          // to capture it.
          final String t = newText;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              textField.setText(t);
            }
          });
        }
      }
      catch(Exception e) {}
    }
  }

  void updatePanelPackage(SelectClassesPanel panel, String oldPackage,
      String newPackage) {
    // changedUpdate can fire when only attributes change and the text is the same; this equality
    // check turns such events into no-ops.
    if (! oldPackage.equals(newPackage)) {
      replacePackagePrefix(oldPackage, newPackage, panel.beanClassField);
      replacePackagePrefix(oldPackage, newPackage, panel.homeClassField);
      replacePackagePrefix(oldPackage, newPackage, panel.remoteClassField);
      replacePackagePrefix(oldPackage, newPackage, panel.primaryKeyClassField);
    }
  }

  void onPackageChanged() {
    String newPackage = packageField.getText();
    // The cast holds because activated adds only SelectClassesPanel tabs.
    for (int i = 0; i < tabbedPane.getComponentCount(); i++)
      updatePanelPackage( (SelectClassesPanel)tabbedPane.getComponentAt(i), previousPackage, newPackage);
    previousPackage = newPackage;
  }

  public void checkPage() throws VetoException {
    // Check to make sure the class names entered on all panels are valid.
    int n = tabbedPane.getComponentCount();
    for (int i = 0; i < n; i++) {
      SelectClassesPanel panel = (SelectClassesPanel)tabbedPane.getComponentAt(i);
      try {
        panel.checkPage();
      } catch (VetoException vex) {
        // The failing tab is brought to the front so its error dialog matches what is shown, and
        // later tabs are not checked.
        tabbedPane.setSelectedComponent(panel);
        throw vex;
      }
    }
    // reset the curent table model to one of the newly-inputted values.
    wizardState.setCurrentTableModel(
      ((SelectClassesPanel)tabbedPane.getSelectedComponent()).tableModel);
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);

    if (! initialized) {
      initialized = true;
      // The text and previousPackage are set before the listener is added, so this initial setText
      // rewrites nothing.
      packageField.setText(TableModel.getBasePackageName());
      previousPackage = TableModel.getBasePackageName();
      packageField.getDocument().addDocumentListener(new DocumentListener() {
       public void changedUpdate(DocumentEvent e) { onPackageChanged(); }
       public void removeUpdate(DocumentEvent e) { onPackageChanged(); }
       public void insertUpdate(DocumentEvent e) { onPackageChanged(); }
      });
    }

    // Tabs are rebuilt on every activation, so edits made on the old panels are kept only in their
    // table models, which checkPage updated.
    tabbedPane.removeAll();
    for (int i = 0, n = wizardState.getSelectedTableModels().length; i < n; i++) {
      SelectClassesPanel panel = new SelectClassesPanel();
      // The wizard state must be set before setTableModel, because setTableModel reads the project
      // through it.
      panel.setEntityWizardState(wizardState);
      TableModel tm = wizardState.getSelectedTableModels()[i];
      panel.setTableModel(tm);
      tabbedPane.add(tm.toString(), panel);
    }
  }

  public void setEntityWizardState (EntityWizardState wizardState) {
    this.wizardState = wizardState;
  }

  /**
   * If initialize throws, the exception is swallowed, and the page can be left partly built.
   */
  public SelectClassesPage() {
    try {
      initialize();
    }
    catch(Exception ex) {
    }
  }
}
