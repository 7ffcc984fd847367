package com.borland.jbuilder.enterprise.ejb;

import javax.swing.JPanel;

/**
 * Vendor-specific controls created by
 * CommandLineDeployDialog.createDeployOptionsControls().  The
 * CommandLineDeployDialog puts these controls below the jar and the
 * action controls.
 */
public abstract class CommandLineDeployOptionsControls
        implements CommandLineDeployDialogListener {


    /**
     * This initializes the GUI widgets of the controls subclass and adds
     * them to addToContainer when it is not null.
     */
    abstract public void jbInit(JPanel addToContainer, int strutHeight);


    /**
     * Calls jbInit(null, 0), so the controls are built without being added
     * to a container.
     */
    public void jbInit() {
        // The 0 passed is the strutHeight argument, and null means nothing is added to a
        // container.
        jbInit(null, 0);
    }


    /**
     * Sets up the controls from the current and previous settings and the
     * selected jar name ("" when several jars can be selected).
     */
    abstract public void setUpControls(CommandLineDeploySettings settings,
                                       CommandLineDeploySettings previousSettings,
                                       String selectedJarName);


    /**
     * Does nothing by default; subclasses may override it to update the
     * controls for a newly selected action.
     */
    public void updateControlsFromMenuSelectedAction(int newIndex) {

    }


    /**
     * If OK is pressed, then this method is called with the selected action.
     * It should check all the controls and fail if any are filled in improperly.
     * If verifyValues() returns false, the settings are not saved and the
     * dialog stays open.
     */
    abstract public boolean verifyValues(String selectedAction);


    /**
     * A method that writes the settings of the controls to the given settings object
     * passed in from the caller.  The caller will follow this method with a call to
     * ejbDeployer.writeSettings(settings, project)
     */
    abstract public void writeSettings(CommandLineDeploySettings settings);


    // The following methods of the CommandLineDeployDialogListener
    // interface do nothing by default.

    /**
     * The currently selected archive name has changed.
     */
    public void selectedArchiveChanged(String newArchiveName) {

    }


    /**
     * The currently selected deploy action has changed
     */
    public void deployActionChanged(String newAction) {
        // Do nothing by default
    }
}
