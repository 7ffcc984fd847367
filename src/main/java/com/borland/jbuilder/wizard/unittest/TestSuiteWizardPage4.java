/*
 * A wizard page that hosts a TestConfigPanel. Each time it is activated it passes the class name
 * from the preceding TestSuiteWizardPage2 to the panel and enables Finish. Document events go to
 * refreshState.
 */
package com.borland.jbuilder.wizard.unittest;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TestSuiteWizardPage4 
	extends com.borland.primetime.wizard.BasicWizardPage
	implements DocumentListener
{
   private TestSuiteWizardPage2 previousPage;
	private TestConfigPanel configPanel = new TestConfigPanel();

	static Class cl;	// used with class.forName()
   /**
    * Turns a missing class into NoClassDefFoundError, so the constructor needs no
    * checked-exception handling.
    */
   static Class classForName(String name)
   {
      try
      {
         return Class.forName( name );
      }
      catch( ClassNotFoundException e )
      {
          throw new java.lang.NoClassDefFoundError( e.getMessage() );
      }
   }

   TestConfigPanel getConfigPanel()
   {
      return configPanel;
   }
	
	// Document changes currently need no state update.
	private void refreshState()
	{
	}

	// DocumentListener interface
	public void changedUpdate( DocumentEvent e )
	{
		refreshState();
	}

	public void removeUpdate( DocumentEvent e )
	{
		refreshState();
	}

	public void insertUpdate( DocumentEvent e )
	{
		refreshState();
	}
	public void deactivated()
	{
	}

	public void activated( com.borland.primetime.wizard.WizardHost host )
	{
      // The test class is reset on every activation so that changes on the earlier page show here;
      // Finish is enabled whatever the panel holds.
      configPanel.setTestClass( previousPage.getClassName() );
		super.activated( host );
		host.setFinishEnabled( true );
	}

	
	// Constructors

	// Sets up the page showing the test configuration panel.
	public TestSuiteWizardPage4( TestSuiteWizardPage2 previousPage )
	{
		this.previousPage = previousPage;
		setPageTitle( ResourceStrings.getString(15));
		setInstructions( ResourceStrings.getString(177));
		// The large icon is loaded relative to TestSuiteWizardPage1, which is resolved once and
		// kept in cl.
		setLargeIcon( com.borland.primetime.util.Icons.getIcon(cl == null ? (cl = classForName("com.borland.jbuilder.wizard.unittest.TestSuiteWizardPage1")) : cl, "images/TestSuiteLarge.gif" ));
	    
		GridBagLayout gb = new GridBagLayout();
		this.setLayout( gb );

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.weightx = 1;
		gbc.weighty = 1;
		// Weights of 1 with BOTH fill let the panel take all the space the page gets.
		gbc.fill = GridBagConstraints.BOTH;

		// The panel starts with its enable check ticked, and updateControls then refreshes the
		// panel's controls after that change.
		configPanel.enableCheck.setSelected( true );
 
		configPanel.updateControls();
		gb.setConstraints( configPanel, gbc );
		add( configPanel );
	}
}
