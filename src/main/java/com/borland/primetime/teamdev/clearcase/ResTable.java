/*
 * Supplies the ClearCase integration's user-visible texts as one fixed string array handed to the
 * StringArrayResourceBundle base class. The texts cover menu labels, tooltips, dialog titles,
 * wizard instructions, error reports and progress messages. Several carry {0} or {1} placeholders
 * for file names, view names or error details, and some contain embedded line breaks. No keys are
 * stored, so each entry is identified only by its position in the array.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Version management resources
 */
public class ResTable extends StringArrayResourceBundle {
    /**
     * Order is significant: because entries carry no keys, inserting, removing or reordering one
     * moves every later entry to a new position. Identical texts such as "Tag:" and "Undo Checkout
     * (uncheckout)..." appear more than once, each in its own slot. Single-letter entries such as
     * "i", "o" and "u" sit between the labels around them. A few sentences are split across
     * consecutive entries that end in a space, such as the three lines about pulling a project, so
     * they read correctly only when joined in order. Keep placeholder numbers intact when editing
     * text.
     */
    private static final String[] resources = new String[] {
        "Edit/Add Views...", "Edit or add a new ClearCase view",
        "e", "Check in ...", "Check in ...",
        "Add the file to the VOB", "Add the selected file to the VOB",
        "Check in the selected file",
        "Check out ...", "Check out ...", "Check out the selected file",
        "Path:",
        "Delete View", "Edit View",
        "Undo Checkout \"{0}\" (uncheckout)...",
        "Undo the last checkout for the selected files...",
        "Auto-save files before checkin",
        "If selected, JBuilder will automatically save the files before checking them in.",
        "Add files to Version Control...", "Add \"{0}\" to Version Control...",
        "Added files from JBuilder",
        "Check in the file", "Check in the file", "Check in...", "i",
        "Check out the file", "Check-out the file", "o",
        "ClearCase Checkout", "Check out...", "ClearCase configuration:",
        "ClearCase confirmation", "Delete...", "Edit...", "ClearCase error",
        "ClearCase execution error", "Add file to Version Control", "A",
        "These files need to be merged with the version in the VOB\n before they can be checked in. Press OK to merge them.\n Press Cancel to keep these files from being merged and checked in",
        "Element created by Acme JBuilder",
        "Failed to create the ClearCase view name \"{0}\"",
        "Merge operation concluded.", "Errors while merging files.",
        "Merging Files", "Name", "Add...",
        "Mounts a ClearCase VOB.", "C",
        "Pull Project from ClearCase",
        "Specify a ClearCase VOB and a view to use to access the project. ",
        "JBuilder will connect to the repository and open the included .jpx file or it ",
        "will create a new file to work on the project.",
        "ClearCase Parameters", "Path", "Place Project into ClearCase",
        "Add this project to a new VOB", "P",
        "Place Project into a New ClearCase VOB",
        "Please wait...", "Result:", "ClearCase registry password:",
        "An error happened when trying to execute the ClearCase command:\n\"{0}\"\n\n",
        "ClearCase operation cancelled by user: File must be saved first.",
        "Failed to update the ClearCase view name \"{0}\"",
        "Tag:", "Tag description:",
        "A ClearCase tag will be added to the entire project.\nPlease enter the tag name and its description ",
        "Tagging completed successfully", "Tagging the files in, please wait...",
        "Create new View", "ClearCase Tool", "Invokes the ClearCase GUI tool",
        "T", "Undo Checkout (uncheckout)...", "Discard the changes to this file.",
        "u", "Undo Checkout (uncheckout)...",
        "View updated successfully", "Saving and updating the view, please wait...",
        "View content:", "ClearCase View Editor",
        "All the available ClearCase views are listed below. You can edit any number of views and add new ones.\nTo apply the changes press the \"OK\" button. ",
        "View name:", "Views:", "Output of the ClearCase command to create a new VOB",
        "To place a JBuilder project under ClearCase you have to create a new VOB. ",
        "Please verify that you have the rights to perform this operation. ", "C",
        "Cannot mount the VOB {0}", "Description of changes:",
        "Check in \"{0}\"...",
        "Check in the selected files...", "Checkin completed successfully.",
        "Keep files checked out",
        "Check out \"{0}\"...", "Check out the selected files...",
        "ClearCase Activity",
        "ClearCase Checkin", "ClearCase tag", "Comment:", "Could NOT save file: \"{0}\".  Error: {1}",
        "An error happened when trying to execute Clearcase commands.",
        "<Enter a comment for this operation>", "Please enter a description of the changes for the {0}.",
        "Could not find ClearCase on this computer, operation disabled.!",
        "\n\nError while trying to start the ClearCase view \"{0}\"", "Error",
        "Cannot add directory {0} to this view. You might not have enough rights to change this directory tree.",
        "Checkin interrupted because of error while executing a ClearCase command",
        "The file has been checkedout",
        "The file \"{0}\" needs to be saved before this operation can occur. Should it be saved now?",
        "The files have been checkedout",
        "From standard err:\n\n",
        "From standard out:\n\n",
        "\nProject successfully imported in the VOB",
        "Importing directory {0} in the VOB\n",
        "If selected, the files will be checked out after they are checked in.",
        "Files:", "File:", "files", "\n\nMounting VOB into the file system\n",
        "New Project from ClearCase VOB/Repository",
        "Notification", "file", "Storage Path:", "Perform ClearCase operations.",
        "Add Version Label", "V",
        "Add a version label to all the files in this repository",
        "A project file (.jpx) was not found in the checked out module.\nA project file named \"{0}\" has been created for you.", "Project",
        "Select a VOB and a View", "the selected files",
        "The Storage Path cannot be blank !",
        "You must use a new directory name for the Storage Path !",
        "Tagging interrupted because of error while executing a ClearCase command",
        "Tag:",
        "The following files caused an error when trying to check them in. Perhaps they conflict with other revisions.\n",
        "The following files were not checked in because they had no modifications:\n",
        "this file",
        "Undo Checkout \"{0}\" (uncheckout)...", "VOB:", "Drive for views:", "View:",
        "View to use: ", "The Tag Name for a VOB cannot be blank !",
        "You must use a new directory name for the VOB Tag !",
        "Checking the files in, please wait...",
        "Warning ! All changes done on {0} will be lost. Do you want to continue ?",
        "Warning",
        "Making a new VOB, waiting for ClearCase result\n\n"};

    /**
     * Points the inherited strings field at the shared static array itself, without copying, so
     * every ResTable instance serves the same entries.
     */
    public ResTable() {
        strings = resources;
    }
}
