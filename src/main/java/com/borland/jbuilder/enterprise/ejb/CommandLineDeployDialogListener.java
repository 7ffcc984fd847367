package com.borland.jbuilder.enterprise.ejb;

/**
 * A bean implementing this interface can listen for changes made to the
 * CommandLineDeployDialog, for instance to update its own controls when
 * the selected archive or the selected deploy action changes.
 */
public interface CommandLineDeployDialogListener {

    /**
     * The currently selected archive name has changed
     */
    void selectedArchiveChanged(String newArchiveName);

    /**
     * The currently selected deploy action has changed
     */
    void deployActionChanged(String newAction);
}
