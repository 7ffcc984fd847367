/*
 * Builds the first page of a SAX parser wizard. The page has text fields for the class and package
 * names of the generated parser and a check tree of interfaces and methods. The constructor stores
 * the host and the shared SaxInterfacesAndMethods, then initialize creates a SaxParserGenerator
 * that supplies default names, and lays out the panels. checkPage validates both names and passes
 * them to the generator through setClsName. Only after every check passes does it copy the tree's
 * selections into the shared object, where later pages read them. generate delegates to the
 * generator that initialize created.
 */
package com.borland.jbuilder.wizard.xml.saxparser;

import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.wizard.xml.common.HashCheckTreePanel;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

// ----------------------------------------------------------------------------------------------------
// The 1st page of the SaXParser wizard panel.
//	o lets the user enter the class and package names of the generated parser
//		and choose the interfaces and methods to generate
// ----------------------------------------------------------------------------------------------------
public class SaxParserWizardPage1 extends BasicWizardPage {

	// ----------------------------------------------------------------------------------------------------
	// Vars
	// ----------------------------------------------------------------------------------------------------
	private SaxParserGenerator generator;
	/**
	 * Used in checkPage as the parent of the missing-class-name dialog, and in initialize to
	 * enable the Next and Finish buttons.
	 */
	WizardHost host;
	/**
	 * Shared with the other pages and with the generator; checkPage writes the interface and
	 * method selections into it.
	 */
	private SaxInterfacesAndMethods interfacesAndMethods;

	/**
	 * Created in initialize from the shared object's lists, maps and tooltips; checkPage reads its
	 * results.
	 */
	private HashCheckTreePanel checkTreePanel;

	JLabel packageLabel = new JLabel(SaxStringResources.getString(13));

	/**
	 * checkPage reads this text trimmed, so leading or trailing spaces never reach the generator.
	 */
	protected JTextField pkgTxtField = new JTextField();

	JLabel classLabel = new JLabel(SaxStringResources.getString(5));

	protected JTextField classTxtField = new JTextField();

	// ----------------------------------------------------------------------------------------------------
	// Methods
	// ----------------------------------------------------------------------------------------------------

	// ----------------------------------------------------------------------------------------------------
	// ICON_SAXPARSERWIZARD
	// ----------------------------------------------------------------------------------------------------
	public static final Icon ICON_SAXPARSERWIZARD = Icons.getIcon(SaxParserWizardPage1.pageClass == null
			? (SaxParserWizardPage1.pageClass = loadClass("com.borland.jbuilder.wizard.xml.saxparser.SaxParserWizardPage1")) : SaxParserWizardPage1.pageClass,
			"SaxParserWizardLarge.gif");
	/**
	 * Has no initializer, so the value assigned while ICON_SAXPARSERWIZARD initializes above is
	 * kept. Static fields initialize in textual order, and an initializer here would overwrite it.
	 */
	static Class pageClass;

	// ----------------------------------------------------------------------------------------------------
	// loadClass
	// ----------------------------------------------------------------------------------------------------
	static Class loadClass(String name) {
		// Turns the checked ClassNotFoundException into an Error, so the method can be called from
		// a static field initializer, which cannot throw checked exceptions.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// generate
	// ----------------------------------------------------------------------------------------------------
	public void generate() {
		// Relies on the generator built in initialize, which also received the class and package
		// names in checkPage.
		generator.generate();
	}

	// ----------------------------------------------------------------------------------------------------
	// checkPage
	// ----------------------------------------------------------------------------------------------------
	public void checkPage() throws VetoException {
		// An empty package name skips the validity check, so only a non-empty name has to pass
		// JotNames.isValidClassName.
		String pkgName = pkgTxtField.getText().trim();
		// make sure pkgName is valid
		if (pkgName.length() > 0 && !JotNames.isValidClassName(pkgName)) {
			// The error is shown first, then focus returns to the bad field, and the VetoException
			// ends checkPage before anything is saved.
			showErrorMessage(SaxStringResources.getString(19));
			pkgTxtField.requestFocus();
			throw new VetoException();
		}
		// The same rule applies as for the package: an empty class name passes this check and is
		// caught by the next test.
		String clsName = classTxtField.getText().trim();
		// make sure clsName is valid
		if (clsName.length() > 0 && !JotNames.isValidClassName(clsName)) {
			showErrorMessage(SaxStringResources.getString(18));
			classTxtField.requestFocus();
			throw new VetoException();
		}

		// make sure there is a class name
		if (classTxtField.getText().trim().length() < 1) {
			classTxtField.requestFocus();
			// This dialog uses the host's dialog parent and explicit title and icon arguments,
			// while showErrorMessage uses this panel as parent.
			JOptionPane.showMessageDialog(host.getDialogParent(), SaxStringResources
					.getString(15), SaxStringResources.getString(7), JOptionPane.ERROR_MESSAGE, null);

			throw new VetoException(SaxStringResources.getString(6));
		}

		// make sure the classname is valid
		if (!generator.setClsName(pkgTxtField.getText().trim(), classTxtField.getText().trim())) {
			classTxtField.requestFocus();
			throw new VetoException(SaxStringResources.getString(3) + classTxtField.getText().trim()
					+ SaxStringResources.getString(0));
		}

		// set the selected interfaces and methods into the SaxInterfacesAndMethods object
		// this object is shared with the other wizard pages, so they can access
		// the selected ones from here.
		checkTreePanel.saveState();
		// Reached only when every check above passed, so a vetoed page leaves the shared
		// selections unchanged. saveState runs before the parent list and child map are read.
		interfacesAndMethods.setInterfaceSelectionList(checkTreePanel.getParentResultList());
		interfacesAndMethods.setMethodSelectionMap(checkTreePanel.getChildResultMap());
	}

	// ----------------------------------------------------------------------------
	// showErrorMessage
	// ----------------------------------------------------------------------------
	protected void showErrorMessage(String message) {
		// Shared error helper for the two name-validity checks, with string 17 as the title.
		JOptionPane.showMessageDialog(this, message, SaxStringResources.getString(17),
				JOptionPane.ERROR_MESSAGE);
	}

	// ----------------------------------------------------------------------------------------------------
	// initialize
	// ----------------------------------------------------------------------------------------------------
	void initialize() {
		// Called only from the constructor, after host and interfacesAndMethods are set, because
		// it uses both.
		setPageTitle(SaxStringResources.getString(9));
		setInstructions(SaxStringResources.getString(16) + SaxStringResources.getString(1));
		setLargeIcon(ICON_SAXPARSERWIZARD);

		// --------------------------------------------------------
		// generator supplies the default class and package names
		// --------------------------------------------------------
		generator = new SaxParserGenerator(host, interfacesAndMethods);

		classTxtField.setText(generator.getClsName());
		pkgTxtField.setText(generator.getPackageName());

		// Two-row grid: labels sit in column 0 with zero weight, and fields sit in column 1 with
		// weightx 1.0 and horizontal fill, so only the fields widen when the page is resized.
		JPanel clsPanel = new JPanel(new GridBagLayout());
		clsPanel.setBorder(BorderFactory.createTitledBorder(SaxStringResources.getString(14)));
		clsPanel.add(classLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		clsPanel.add(classTxtField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		clsPanel.add(packageLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		clsPanel.add(pkgTxtField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// the hash checktree panel built by checkTreePanel has the parents and children
		// choices and their tooltips for selection in the generated class
		checkTreePanel = new HashCheckTreePanel(interfacesAndMethods.getInterfaceList(), 
							interfacesAndMethods.getInterfaceToolTipList(), 
							interfacesAndMethods.getMethodsMap(),
							interfacesAndMethods.getMethodsToolTipMap()
							);
		// Wraps the check tree in a titled border; BorderLayout.CENTER lets the tree fill the
		// holder.
		JPanel checkTreePanelHolder = new JPanel(new BorderLayout());
		checkTreePanelHolder.setBorder(BorderFactory.createTitledBorder(SaxStringResources
				.getString(25)));
		checkTreePanelHolder.add(checkTreePanel, BorderLayout.CENTER);

		// Names go NORTH at their preferred height; the tree goes CENTER and takes all remaining
		// space.
		setLayout(new BorderLayout());
		add(clsPanel, BorderLayout.NORTH);
		add(checkTreePanelHolder, BorderLayout.CENTER);

		// Both Next and Finish are enabled as soon as the page is built.
		host.setNextEnabled(true);
		host.setFinishEnabled(true);
	}

	// ----------------------------------------------------------------------------------------------------
	// SaxParserWizardPage1
	// ----------------------------------------------------------------------------------------------------
	public SaxParserWizardPage1(WizardHost host, SaxInterfacesAndMethods interfacesAndMethods) {
		this.host = host;
		this.interfacesAndMethods = interfacesAndMethods;
		// Any exception from initialize is printed and swallowed, so construction completes even
		// if the page is only partly built.
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
