/*
 * Second page of the JNDI fixture wizard, holding a JndiFixturePanel whose table the wizard's
 * finish reads row by row. It enables Finish on activation and runs no checks when left. Its
 * document callbacks reach an empty method.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JndiFixtureWizardPage2 extends BasicWizardPage implements DocumentListener {
    /**
     * The wizard reads this field's table directly rather than through getPanel.
     */
    public JndiFixturePanel jndiPanel = new JndiFixturePanel();

    private boolean initialized = true;
    
    /**
     * Holds the same class that page one uses for its icon, so both pages load the same large
     * image.
     */
    static Class panelIconClass;
    static Class loadClass(String className) {
	Class cls;
	try {
	    cls = Class.forName(className);
	} catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
	return cls;
    }
    
    private void updateState()
    {
    }

    public void changedUpdate(DocumentEvent documentEvent)
    {
        updateState();
    }

    public void removeUpdate(DocumentEvent documentEvent)
    {
        updateState();
    }

    public void insertUpdate(DocumentEvent documentEvent)
    {
        updateState();
    }
    
    public void deactivated ()
    {
    }

    public void checkPage ()
	throws VetoException
    {
    }

    public void activated (WizardHost host)
    {
	super.activated (host);    
	host.setFinishEnabled(true);
    }

    public JndiFixturePanel getPanel()
    {
    return jndiPanel;
    }
    
    /**
     * The panel is added with default GridBagConstraints: no weight and no fill. It therefore
     * keeps its preferred size and is centered in the page.
     */
    public JndiFixtureWizardPage2() {
		setPageTitle(ResourceStrings.getString(91));
		setInstructions(ResourceStrings.getString(73));
		setLargeIcon(Icons.getIcon((panelIconClass == null ? ((panelIconClass = loadClass("com.borland.jbuilder.wizard.unittest.CustomFixtureWizardPage1"))) : panelIconClass ), "images/FixtureLarge.gif")); // all pages have same large icon

	GridBagLayout gbag;
	GridBagConstraints constraints;
	gbag = new GridBagLayout();
	setLayout(gbag);
	constraints = new GridBagConstraints();

	gbag.setConstraints(jndiPanel, constraints);

        add(jndiPanel);
    }
}
