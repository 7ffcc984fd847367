/*
 * Implements the first page of the servlet wizard, which collects a package name, a simple class
 * name, a header option, a web-app context and one of three web-app actions. activated copies
 * values from the shared ServletState into the controls and then attaches document listeners. From
 * then on, every edit, and every selection in the web-app combo or the radio buttons, runs
 * updateStatus. updateStatus validates the names, switches Next and Finish, and shows either an
 * error or the relative path of the file to be generated. checkPage writes the values back into
 * the state and can veto the page. deactivated detaches the listeners, so calls to activated and
 * deactivated must stay paired.
 */
package com.borland.jbuilder.wizard.servlet;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.web.WebServerPropertyGroup;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.OverWriteCheck;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.webapp.WebAppComboBox;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/*
  This file is the first page of the Servlet Wizard.
  It checks to find and collects a valid package and class name.
 */

public class ServletWizardPage1 extends BasicWizardPage implements DocumentListener
{
  /**
   * Cached Class for this page, filled lazily by the largeIcon initializer below; it must stay
   * declared above largeIcon so it exists, still null, when that initializer runs.
   */
  static Class pageClass;
  JCheckBox   includeHeaderOptionCheck;
  JCheckBox   headerCheck;
  ButtonGroup actionGroup;
  JRadioButton thirdActionRadio;
  JRadioButton secondActionRadio;
  JRadioButton firstActionRadio;
  WebAppComboBox webAppCombo;
  JLabel webAppLabel;
  JLabel messageLabel;
  JTextField classNameField;
  JComboBox packageCombo;
  JLabel descriptionLabel;
  JLabel classNameLabel;
  JLabel packageLabel = new JLabel(ServletResources.getString(67));

  /**
   * The icon is loaded once per class and reused by ServletWizardPage2.
   */
  static final Icon largeIcon = Icons.getIcon(pageClass == null ? (pageClass =  classForName("com.borland.jbuilder.wizard.servlet.ServletWizardPage1")) : pageClass, "ServletWizardLarge.gif");

  /**
   * The ServletState passed to the constructor; activated reads from it and checkPage writes into
   * it.
   */
  private ServletState state;

  // Update package and class name displayed.
  static void onSelectionChanged(ServletWizardPage1 page)
  {
    // The shared target of every item listener on this page, so any combo or radio change
    // revalidates the whole page.
    page.updateStatus();
  }

  // Load a class by name, rethrowing a missing class as an error
  static Class classForName(String className)
  {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e)
    {
      // Turning the checked exception into an Error lets this be called from a static field
      // initializer, which cannot throw checked exceptions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Construct the dialog elements and add listeners
  private void initialize() throws Exception
  {
    setPageTitle(ServletResources.getString(24));
    setInstructions(ServletResources.getString(77));
    setLargeIcon(largeIcon);
    // Each mnemonic is the first character of a resource string, so each such resource must be
    // non-empty or charAt(0) throws.
    packageLabel.setDisplayedMnemonic(ServletResources.getString(66).charAt(0));
    packageLabel.setLabelFor(packageCombo);
    
    classNameLabel.setDisplayedMnemonic(ServletResources.getString(26).charAt(0));
    classNameLabel.setLabelFor(classNameField);
    
    webAppLabel.setDisplayedMnemonic(ServletResources.getString(101).charAt(0));
    webAppLabel.setLabelFor(webAppCombo);
    webAppCombo.addItemListener(new ItemListener() {
      private final ServletWizardPage1 page;

      public void itemStateChanged(ItemEvent event) {
        // A value of 1 is ItemEvent.SELECTED, so deselection events are ignored; switching radios
        // fires one deselect and one select, and only the select triggers an update.
        if (event.getStateChange() == 1) {
          onSelectionChanged(page);
        }
      }
    
      {
        // Instance initializer that captures the enclosing page for the static helper.
        page = ServletWizardPage1.this;
      }
    });
    
    headerCheck.setMnemonic(ServletResources.getString(45).charAt(0));
    includeHeaderOptionCheck.setMnemonic(ServletResources.getString(83).charAt(0));

    // The first action is selected before its listener is attached, so this default fires no
    // update during construction.
    firstActionRadio.setSelected(true);
    firstActionRadio.setMnemonic(ServletResources.getString(88).charAt(0));
    firstActionRadio.setText(ServletResources.getString(89));
    firstActionRadio.addItemListener(new ItemListener() {
      private final ServletWizardPage1 page;

      public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == 1) {
          onSelectionChanged(page);
        }
      }
    
      {
        page = ServletWizardPage1.this;
      }
    });

    secondActionRadio.setMnemonic(ServletResources.getString(37).charAt(0));
    secondActionRadio.setText(ServletResources.getString(38));
    secondActionRadio.addItemListener(new ItemListener() {
      private final ServletWizardPage1 page;

      public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == 1) {
          onSelectionChanged(page);
        }
      }
    
      {
        page = ServletWizardPage1.this;
      }
    });

    thirdActionRadio.setMnemonic(ServletResources.getString(50).charAt(0));
    thirdActionRadio.setText(ServletResources.getString(51));
    thirdActionRadio.addItemListener(new ItemListener() {
      private final ServletWizardPage1 page;

      public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == 1) {
          onSelectionChanged(page);
        }
      }
    
      {
        page = ServletWizardPage1.this;
      }
    });

    // GridBag rows are 0–1 for package and class, 3–4 for the checkboxes, 5 for the web app and
    // 6–8 for the radios; anchor 17 is WEST, 13 is EAST, and fill 2 is HORIZONTAL. Row 99 holds an
    // empty panel with weight 1.0 that takes up the spare space, pinning the controls to the top.
    setLayout(new GridBagLayout());
    //Add all the components to the layout
    add(packageLabel, 
        new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 4, 4), 0, 0));
    add(packageCombo,
        new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 13, 2, new Insets(4, 4, 4, 4), 0, 0));
    add(classNameLabel,     
        new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 4, 4), 0, 0));
    add(classNameField, 
        new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 13, 2, new Insets(4, 4, 4, 4), 0, 0));
    add(headerCheck, 
        new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(4, 0, 2, 4), 0, 0));
    add(includeHeaderOptionCheck, new GridBagConstraints(0, 4, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(2, 0, 4, 4), 0, 0));
    add(webAppLabel, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 4, 4), 0, 0));
    add(webAppCombo, new GridBagConstraints(1, 5, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(4, 4, 4, 4), 0, 0));
    add(firstActionRadio, new GridBagConstraints(0, 6, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 0, 2, 8), 0, 0));
    add(secondActionRadio, new GridBagConstraints(0, 7, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 0, 2, 8), 0, 0));
    add(thirdActionRadio, new GridBagConstraints(0, 8, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 0, 2, 8), 0, 0));
    add(new JPanel(), 
        new GridBagConstraints(0, 99, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
    // The group makes the three radios mutually exclusive, so checkPage finds at most one of them
    // selected.
    actionGroup.add(firstActionRadio);
    actionGroup.add(secondActionRadio);
    actionGroup.add(thirdActionRadio);
  }

  // Return the package name if valid (empty is allowed), otherwise null
  private String validPackageName( String name )
  {
    // An empty string is accepted and returned as "", which stands for the default package;
    // anything else must pass ClassNameUtil.validClass.
    return name.length() == 0 || ClassNameUtil.validClass(name) ? name : null;
  }

  // Return the simple class name if valid, otherwise null
  private String validSimpleClassName( String name )
  {
    // A name that ClassNameUtil.hasPackage reports as qualified is rejected even when it is
    // otherwise valid, because the package comes only from the combo.
    return !ClassNameUtil.hasPackage(name) && ClassNameUtil.validClass(name) ? name : null;
  }

  // Update the display and disable next if either the
  // package name or the class name is invalid
  private void updateStatus()
  {
    // Set total wizard pages
    getWizardHost().setTotalSteps(firstActionRadio.isSelected() ? 4 : 2);
    // Validate package
    String pkgName = validPackageName(packageCombo.getEditor().getItem().toString().trim());
    // The package is checked first; when it fails, the method returns before the class name is
    // checked, so only the package error is shown.
    if (pkgName == null)
    {
      wizardHost.setFinishEnabled(false);
      wizardHost.setNextEnabled(false);
      messageLabel.setText(ServletResources.getString(48));
      return;
    }
    else
    {
      wizardHost.setNextEnabled(true);
      // Finish stays disabled while the second action is selected, so the user has to go through
      // the following pages.
      wizardHost.setFinishEnabled(!secondActionRadio.isSelected());
    }
    // Validate simple class name
    String simpleName = validSimpleClassName(classNameField.getText().trim());
    // This is reached only with a valid package; an invalid class name again disables both buttons
    // and replaces the message.
    if (simpleName == null)
    {
      wizardHost.setFinishEnabled(false);
      wizardHost.setNextEnabled(false);
      messageLabel.setText(ServletResources.getString(47));
      return;
    }
    else
    {
      wizardHost.setNextEnabled(true);
      wizardHost.setFinishEnabled(!secondActionRadio.isSelected());
    }
    // Update display
    messageLabel.setText(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(pkgName.replace('.', File.separatorChar))))).append(File.separatorChar).append(simpleName).append(".java")));
  }

  /**
   * All three document events run the same full revalidation, so any keystroke in either field
   * refreshes the buttons and the message.
   */
  public void changedUpdate( DocumentEvent event )
  {
    updateStatus();
  }

  public void removeUpdate( DocumentEvent event )
  {
    updateStatus();
  }

  public void insertUpdate( DocumentEvent event )
  {
    updateStatus();
  }

  // Update the state with the values from this page and
  // ask before overwriting an existing servlet file
  public void checkPage() throws VetoException
  {
    // The same trimmed text that updateStatus validated is stored, so surrounding spaces never
    // reach the state.
    state.setPackageName(packageCombo.getEditor().getItem().toString().trim());
    state.setClassName(classNameField.getText().trim());
    state.setHasHeader(headerCheck.isSelected());
    state.setContext((ContextDescriptor)webAppCombo.getSelectedItem());
    
    if (firstActionRadio.isSelected()) 
    {
      // The action is stored as 1, 2 or 3, following the order of the radios on the page.
      state.setWebAppAction(1);
    }
    else if (secondActionRadio.isSelected()) 
    {
      state.setWebAppAction(2);
    }
    else if (thirdActionRadio.isSelected()) 
    {
      state.setWebAppAction(3);
    }

    // The target path is derived by the state from the values just stored, so it must be computed
    // after the setters above.
    Url url = new Url(new File(state.getServletFile()));

    if (!OverWriteCheck.check(state.getHost(), url))
    {
      // Declining the overwrite prompt throws VetoException, which rejects the page.
      throw new VetoException();
    }
  }

  // Clean up object after page deactivation
  public void deactivated()
  {
    // Removes exactly the listeners that activated adds; without this, each reactivation would add
    // another listener and run updateStatus several times per edit.
    getPackageEditorComponent().getDocument().removeDocumentListener(this);
    classNameField.getDocument().removeDocumentListener(this);
  }

  // Misc updates when page is activated
  public void activated( WizardHost host )
  {
    // Finish is set up front for the current radio choice, and updateStatus later refines it.
    super.activated(host);
    host.setFinishEnabled(!secondActionRadio.isSelected());
    // Add to class path history
    ProjectUtil.addClassPathText(state.getPackageName());
    // Display the class path history
    packageCombo.setModel(ProjectUtil.getClassPathHistory());
    // Make combo box editable
    packageCombo.setEditable(true);
    // Select first item in combo
    packageCombo.setSelectedIndex(0);
    // Set the class name
    classNameField.setText(state.getClassName());
    // Restore the header option
    headerCheck.setSelected(state.getHasHeader());
    // Update the status
    updateStatus();
    // Watch document for changes
    getPackageEditorComponent().getDocument().addDocumentListener(this);
    classNameField.getDocument().addDocumentListener(this);
  }

  // Return the Packages ComboBoxEditor component
  private JTextComponent getPackageEditorComponent()
  {
    // The cast assumes the combo editor is a text component, which holds for the standard editable
    // JComboBox editor.
    return (JTextComponent)packageCombo.getEditor().getEditorComponent();
  }    
  
  /**
   * Every component is created before initialize runs, because initialize sets up and lays out
   * these fields. The web-app contexts are loaded from the project. Below servlet version 2.3, the
   * second and third actions are disabled, leaving only the preselected first action. An exception
   * in initialize is printed, and the page is still constructed.
   */
  public ServletWizardPage1( ServletState servletState )
  {
    classNameLabel = new JLabel(ServletResources.getString(25));
    descriptionLabel = new JLabel(ServletResources.getString(36));
    packageCombo = new JComboBox();
    classNameField = new JTextField();
    messageLabel = new JLabel(ServletResources.getString(47));
    webAppLabel = new JLabel(ServletResources.getString(100));
    webAppCombo = new WebAppComboBox();
    firstActionRadio = new JRadioButton();
    secondActionRadio = new JRadioButton();
    thirdActionRadio = new JRadioButton();
    actionGroup = new ButtonGroup();
    headerCheck = new JCheckBox(ServletResources.getString(39));
    includeHeaderOptionCheck = new JCheckBox(ServletResources.getString(84));
    
    state = servletState;
    webAppCombo.loadContexts(state.getProject());
    
    if(!WebServerPropertyGroup.isAtLeastServletVersion(servletState.getProject(), 2, 3))
    {
      secondActionRadio.setEnabled(false);
      thirdActionRadio.setEnabled(false);
    }
    
    try { initialize(); }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
