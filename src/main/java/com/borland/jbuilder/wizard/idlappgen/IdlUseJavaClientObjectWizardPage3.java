/*
 * Builds the page used when an existing client object class is chosen: a class name field with a
 * browse button, and a field name field. Browsing fills both fields, deriving a default field name
 * from the chosen class. checkPage later copies whatever the user finally typed into the shared
 * ApplicationState, and vetoes leaving the page without a class name.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IdlUseJavaClientObjectWizardPage3 extends BasicWizardPage implements ActionListener {

  JPanel panel = new JPanel();
  ApplicationState state;

  JLabel classNameLabel = new JLabel();
  JTextField classNameField = new JTextField();
  JButton browseButton = new JButton();

  JLabel fieldNameLabel = new JLabel();
  JTextField  fieldNameField = new JTextField();

  /**
   * Called from wizardCompleted; the page must not be shown or checked afterwards, since its
   * fields are null.
   */
  public void shutDown() {
    this.state = null;
    this.panel.removeAll();
    this.panel = null;
    this.classNameLabel = null;
    this.classNameField = null;
    this.fieldNameLabel = null;
    this.fieldNameField = null;
    this.removeAll();
  }

  private void initialize() throws Exception {
    this.setPageTitle(ResourceStrings.getString(ResourceStrings.PAGE3_TITLE));
    setInstructions(ResourceStrings.getString(ResourceStrings.USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS3)
                    +ResourceStrings.getString(ResourceStrings.USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS4));
    setLargeIcon( IdlUseJavaClientObjectWizardPage1.ICON_USECORBASERVERWIZARD );

    this.setLayout( new BorderLayout() );
    panel.setLayout( new GridBagLayout()  );

    classNameLabel.setText( ResourceStrings.getString(ResourceStrings.CORBA_INTERFACE_CLASS_LABEL));
    classNameLabel.setDisplayedMnemonic(ResourceStrings.getString(ResourceStrings.CORBA_INTERFACE_CLASS_LABEL_MNEM).charAt(0) );
    classNameLabel.setLabelFor( classNameField );
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(this);
    // Window panel:
    panel.add( classNameLabel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST,   GridBagConstraints.NONE, new Insets( 2, 2, 4, 6 ), 0, 0 ));
    JPanel browsePanel = new JPanel(new GridBagLayout());
    browsePanel.add(classNameField, new  GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0 , 0, 0, 6), 0, 0));
    browsePanel.add(browseButton, new  GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0 , 0, 0, 0), 0, 0));
    panel.add( browsePanel,       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

    fieldNameLabel.setText( ResourceStrings.getString(ResourceStrings.FIELD_NAME));
    fieldNameLabel.setDisplayedMnemonic(ResourceStrings.getString(ResourceStrings.FIELD_NAME_MNEM).charAt(0));
    fieldNameLabel.setLabelFor( fieldNameField );
    panel.add(fieldNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));

    panel.add(fieldNameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
      ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

    this.add( panel, BorderLayout.NORTH );
  }

  /**
   * The project's display name, cut at its first dot (e.g. "Demo.jpx" gives "Demo"), is passed to
   * the class browser as its last argument. A null result leaves both fields and the state
   * unchanged.
   */
  private void browseForClass() {
    JBProject project = state.getProject();
    String text = project.getDisplayName();
    int index;
    if ((index = text.indexOf('.')) > 0) {
      text = text.substring(0, index);
    }
    text = PackageBrowserTree.browseClass(project,
                                       wizardHost.getDialogParent(),
                                       ResourceStrings.getString(ResourceStrings.BROWSE_CLASS_TITLE),
                                       text);

    if (text != null) {
      state.setClassName(text);
      classNameField.setText(text);
      // Default field name, kept unless the simple class name contains resourceText90 somewhere
      // after its first character.
      String genFieldName = ApplicationState.resourceText17;
       // find only last component of class name to construct default var name
       int lastDot;
       // Keeps only the simple name, e.g. "pkg.sub.Foo" gives "Foo"; a name whose only dot is at
       // position 0 is left whole.
       if ( (lastDot = text.lastIndexOf('.')) > 0 ) {
          text = text.substring( lastDot+1);
       }

       // With prefix P = resourceText21 and suffix S = resourceText90, the simple name "FooS"
       // becomes "PFoo". The check uses the first occurrence, which must not be at the start, but
       // the cut is made at the last one, so "FooSBarS" gives "PFooSBar".
       int endDeposit = text.indexOf(ApplicationState.resourceText90);
       if (endDeposit > 0) {
         text = ApplicationState.resourceText21 + text.substring(0, text.lastIndexOf(ApplicationState.resourceText90));
         genFieldName = text;
       }
       fieldNameField.setText(genFieldName);
    }
  }

  /**
   * Only the browse button is registered with this listener.
   */
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == browseButton) {
      browseForClass();
    }
  }

  /**
   * The class name is required: an empty field shows an error dialog and then throws
   * VetoException, which keeps the wizard on this page. The field name is optional, and blank or
   * whitespace-only text is stored as null. Both values reach the state before the veto, so a
   * rejected page still updates the field name.
   */
  public void checkPage() throws VetoException {
    super.checkPage();
    String error = null;
    String className = classNameField.getText();
    if (className != null && className.length() > 0) {
      state.setClassName(className.trim());
    } else {
      error = ResourceStrings.getString( ResourceStrings.MISSING_CLASS_NAME );
    }
    String fieldName = fieldNameField.getText();
    if (fieldName != null && fieldName.trim().length() > 0) {
      state.setFieldName(fieldName.trim());
    } else {
      state.setFieldName(null);
    }
    if (error != null) {
       JOptionPane.showMessageDialog(this.state.getDialogParent(), error, ResourceStrings.getString( ResourceStrings.OPTION_PANE_ERROR ), JOptionPane.ERROR_MESSAGE, null );
       throw new VetoException();
    }
  }

  public void activated(WizardHost host) {
    super.activated(host);
  }

  /**
   * As on the first page, initialization errors are printed, not propagated.
   */
  public IdlUseJavaClientObjectWizardPage3( ApplicationState appState )
  {
    state = appState;
    try
    {
      this.initialize();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
