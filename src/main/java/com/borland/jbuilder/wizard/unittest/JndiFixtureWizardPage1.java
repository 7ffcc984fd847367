/*
 * First page of the JNDI fixture wizard. It holds a ClassPanel, prefilled with a default package
 * and a generated class name, from which the wizard's finish reads the package, class and
 * superclass names. Activating the page enables Finish, and leaving it runs no checks.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JndiFixtureWizardPage1 extends BasicWizardPage implements DocumentListener {

    public ClassPanel jndiPanel = new ClassPanel();

    //-------- General state
    private boolean initialized = true;

    /**
     * Cached class object for CustomFixtureWizardPage1. It is used only as the class passed with
     * the image path when loading the large icon, and it is shared with nothing else.
     */
    static Class panelIconClass;
    /**
     * Resolves a class by name, turning a ClassNotFoundException into a NoClassDefFoundError with
     * the same message.
     */
    static Class loadClass(String className) {
	Class cls;
	try {
	    cls = Class.forName(className);
	} catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
	return cls;
    }

    /**
     * All three DocumentListener callbacks call this empty method, so document edits change no
     * page state.
     */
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

    /**
     * Finish is enabled as soon as this page shows, so the wizard can finish without visiting page
     * two. The finish step then reads page two's table as it stands.
     */
    public void activated (WizardHost host)
    {
	super.activated (host);
        
	host.setFinishEnabled(true);
    }

    public ClassPanel getPanel()
    {
      return jndiPanel;
    }

    public JndiFixtureWizardPage1()
    {
	setPageTitle(ResourceStrings.getString(90));
	setInstructions(ResourceStrings.getString(72));
	setLargeIcon(Icons.getIcon((panelIconClass == null ? ((panelIconClass = loadClass("com.borland.jbuilder.wizard.unittest.CustomFixtureWizardPage1"))) : panelIconClass ), "images/FixtureLarge.gif")); // all pages have same large icon

	GridBagLayout gbag;
	GridBagConstraints constraints;
	gbag = new GridBagLayout();
	setLayout(gbag);
	constraints = new GridBagConstraints();

        // Both children are placed in cell 0,0. The panel has weighty 0 and the slack panel has
        // weighty 1, so all extra vertical space goes to the slack.
        constraints.fill = GridBagConstraints.BOTH;
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.weightx = 1;
	constraints.weighty = 0;
	constraints.anchor = GridBagConstraints.NORTH;
	gbag.setConstraints(jndiPanel, constraints);

	String defaultpkg = ResourceStrings.getString(84);
	String defaultCls = ResourceStrings.getString(83);
	// The class name is generated by UnitTestUtil.genClassName from the default package and base
	// name, then the package is set.
	jndiPanel.setClassname(UnitTestUtil.genClassName(defaultpkg, defaultCls));
	jndiPanel.setPackage(defaultpkg);
        add(jndiPanel);
        
	// add slack space
	JPanel slack = new JPanel();
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.weightx = 1;
	constraints.weighty = 1;
	constraints.anchor = GridBagConstraints.NORTH;
	constraints.fill=GridBagConstraints.BOTH;
	gbag.setConstraints(slack, constraints);
	add(slack);
    }
}
