/*
 * Builds the only page of the IDL server object wizard: an IdlAndPackage panel created from the
 * shared ApplicationState, a checkbox for the standard header, and a filler panel below them. The
 * constructor lays out all of this at once. checkPage writes the checkbox value to the state and
 * vetoes the page when the IdlAndPackage panel reports failure, while activated and deactivated
 * pass straight through to that panel. shutDown drops the panel, the state and the checkbox.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class IdlGenJavaServerObjectWizardPage1 extends BasicWizardPage {

    public static final Icon ICON_GENSERVEROBJECTWIZARD = Icons.getIcon(IdlGenJavaServerObjectWizardPage1.class, "images/CorbaServerInterfaceWizardLarge.gif");
    private JCheckBox   genStdHeaderBox = new JCheckBox();
    private IdlAndPackage idlAndPackage;
    private ApplicationState state;

    public void shutDown() {
        // The state field marks whether the page is still live; after the first call everything is
        // null and later calls do nothing.
        if (state != null) {
            idlAndPackage.shutDown();
            idlAndPackage     = null;
            state             = null;
            genStdHeaderBox   = null;
	    removeAll();
        }
    }

    /**
     * Initialize the Wizard page
     *
     * @exception java.lang.Exception
     */
    private void initialize() throws Exception {
	setPageTitle(ResourceStrings.getString(34));
        setInstructions(ResourceStrings.getString(62)+ResourceStrings.getString(63));
	setLargeIcon(ICON_GENSERVEROBJECTWIZARD);
        setLayout(new GridBagLayout());

        // This passes ApplicationState.resourceText92 as an extra argument, which the server
        // application page does not pass.
        idlAndPackage = new IdlAndPackage(state,ApplicationState.resourceText92);
        add(idlAndPackage, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

        genStdHeaderBox.setText(ResourceStrings.getString(41));
        genStdHeaderBox.setMnemonic(ResourceStrings.getString(42).charAt(0));
        genStdHeaderBox.setSelected(state.isGenStdHeader());
	add(genStdHeaderBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0));
	// With weight 1.0 on both axes this empty panel absorbs all spare space, which keeps the two
	// controls above it pinned to the top.
	add(new JPanel(),	new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH    , new Insets(0,0,0,0), 0, 0));
    }

    public void checkPage() throws VetoException {
	super.checkPage();
        // The header choice is stored before the panel check, so it reaches the state even when
        // the page is vetoed.
        state.setGenStdHeader(genStdHeaderBox.isSelected());
        // deactivated(true) is called here when leaving the page is checked, and its false result
        // blocks the move; the plain deactivated() below calls it with false instead.
        if (idlAndPackage.deactivated(true) == false) {
            throw new VetoException();
        }
    }

    public void deactivated(){
        idlAndPackage.deactivated(false);
    }

    public void activated(WizardHost wizardHost) {
	super.activated(wizardHost);
        idlAndPackage.activated();
    }

    public IdlGenJavaServerObjectWizardPage1(ApplicationState state) {
        super();
        this.state = state;
        // Any exception during layout is printed and not rethrown, so the constructor itself never
        // fails.
        try {
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
