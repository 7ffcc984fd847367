/*
 * Lays out the only page of the server application wizard: an IdlAndPackage panel on top, then a
 * titled group holding the server UI and standard header checkboxes, then an empty filler. The
 * constructor creates both checkboxes before initialize runs, because initialize configures them.
 * checkPage copies the checkbox values into the shared ApplicationState and vetoes the page when
 * the IdlAndPackage panel reports failure. activated and deactivated pass straight through to that
 * panel, and shutDown releases it.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class IdlGenServerWizardPage1 extends BasicWizardPage {

    public final static Icon ICON_GENSERVERWIZARD = Icons.getIcon(IdlGenServerWizardPage1.class, "images/CorbaServerApplicationWizardLarge.gif");

    private IdlAndPackage idlAndPackage;
    private JCheckBox serverUiBox, genStdHeaderBox;
    private JPanel borderPanel = new JPanel();
    private JPanel innerPanel = new JPanel();
    private ApplicationState state;

    public void shutDown() {
        // idlAndPackage marks whether the page is still live; a second call finds it null and does
        // nothing.
        if (idlAndPackage != null) {
            idlAndPackage.shutDown();
            idlAndPackage   = null;
            borderPanel.removeAll();
            borderPanel     = null;
            serverUiBox     = null;
            genStdHeaderBox = null;
            state           = null;
	    removeAll();
        }
    }

    /**
     * Initialize the Wizard page
     *
     * @exception java.lang.Exception
     */
    private void initialize() throws Exception {
	setPageTitle(ResourceStrings.getString(32));
        setInstructions(ResourceStrings.getString(64)+ResourceStrings.getString(65));
	setLargeIcon(ICON_GENSERVERWIZARD);
	setLayout(new GridBagLayout());

	// Unlike the server object page, this panel is built without an extra resource argument.
	idlAndPackage = new IdlAndPackage(state);

	serverUiBox.setText(ResourceStrings.getString(38));
        serverUiBox.setMnemonic(ResourceStrings.getString(39).charAt(0));
	// The server UI box always starts checked, while the header box below takes its initial value
	// from the state.
	serverUiBox.setSelected(true);

        genStdHeaderBox.setText(ResourceStrings.getString(41));
        genStdHeaderBox.setMnemonic(ResourceStrings.getString(42).charAt(0));
        genStdHeaderBox.setSelected(state.isGenStdHeader());

	// This row has horizontal weight 0.0, but the 1.0 weights in the rows below widen the single
	// column and HORIZONTAL fill stretches this panel across it.
	add(idlAndPackage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,0,2), 0, 0));

	borderPanel.setLayout( new BorderLayout() );
	borderPanel.setBorder( BorderFactory.createTitledBorder(ResourceStrings.getString(93)));

	// Two rows in one column place server UI above the header box, with 8 pixels of empty space on
	// the left and right inside the titled border.
	innerPanel.setLayout( new GridLayout( 2, 1 ) );
	innerPanel.setBorder( new EmptyBorder( 0, 8, 0, 8 ) );
	innerPanel.add( serverUiBox );
	innerPanel.add( genStdHeaderBox );
	borderPanel.add( innerPanel );

	add(borderPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0));
        add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH    , new Insets(0,0,0,0), 0, 0));
    }

    public void checkPage() throws VetoException {
	super.checkPage();
        // The header flag is stored before the panel check but the server UI flag only after it. A
        // vetoed page therefore updates the header flag in the state and leaves ServerUI as it
        // was.
        state.setGenStdHeader(genStdHeaderBox.isSelected());
        if (idlAndPackage.deactivated(true) == false) {
            throw new VetoException();
        }
	state.setServerUI (serverUiBox.isSelected());
    }

    public void deactivated(){
        idlAndPackage.deactivated(false);
    }

    public void activated(WizardHost wizardHost) {
	super.activated(wizardHost);
        idlAndPackage.activated();
    }

    public IdlGenServerWizardPage1(ApplicationState state) {
        super();
        // The checkboxes have to exist before initialize sets their text and selection.
        serverUiBox     = new JCheckBox();
        genStdHeaderBox = new JCheckBox();
        this.state = state;
        try {
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
