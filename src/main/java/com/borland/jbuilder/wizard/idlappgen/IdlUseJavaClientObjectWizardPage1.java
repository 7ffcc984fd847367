/*
 * Builds the first wizard page, a single checkbox saying the client object bean already exists.
 * The wizard reads it through isNeedCreateBean when the page is accepted, to choose which pages
 * follow.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizardPage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class IdlUseJavaClientObjectWizardPage1 extends BasicWizardPage {

  JPanel panel = new JPanel();
  ApplicationState state;
  JCheckBox skipBeanBox = new JCheckBox();

  /**
   * Large icon loaded once and reused by pages 3 and 4.
   */
  public static final Icon ICON_USECORBASERVERWIZARD = Icons.getIcon( IdlUseJavaClientObjectWizardPage1.class, "images/UseCorbaServerWizardLarge.gif" );

  private void initialize() throws Exception {
    this.setPageTitle( ResourceStrings.getString( ResourceStrings.USING_TYPE_UI_TITLE) );
    this.setInstructions( ResourceStrings.getString( ResourceStrings.USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS1 ) +
                          ResourceStrings.getString( ResourceStrings.USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS2 ) );
    this.setLargeIcon( ICON_USECORBASERVERWIZARD );

    this.setLayout( new BorderLayout() );
    panel.setLayout( new GridBagLayout()  );

    skipBeanBox.setText(ResourceStrings.getString(ResourceStrings.DONT_CREATE_BEAN));
    skipBeanBox.setMnemonic(ResourceStrings.getString( ResourceStrings.DONT_CREATE_BEAN_MNEM).charAt(0));
    skipBeanBox.setSelected(false);
 
    // Window panel:
    panel.add( skipBeanBox,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 4, 6 ), 0, 0 ));
    this.add( panel, BorderLayout.NORTH );
  }

  /**
   * Called from wizardCompleted; isNeedCreateBean must not be called afterwards because the
   * checkbox reference is null.
   */
  public void shutDown() {
    this.state = null;
    this.panel.removeAll();
    this.panel = null;
    this.skipBeanBox = null;
    this.removeAll();
  }

  /**
   * The checkbox is inverted: unchecked, the default, means the bean is to be generated.
   */
  public boolean isNeedCreateBean() {
     return !skipBeanBox.isSelected();
  }

  /**
   * Errors in initialize are printed rather than thrown, so a page can come back partly built.
   */
  public IdlUseJavaClientObjectWizardPage1( ApplicationState appState )
  {
    this.state = appState;
    try {
      this.initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
