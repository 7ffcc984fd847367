/*
 * Supplies this package's user-facing texts as one fixed array that callers read by position, so
 * an entry's index is its key.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable
    extends StringArrayResourceBundle
{

    /**
     * Order is the lookup contract: the 18 entries sit at indices 0 to 17, and inserting or
     * removing one shifts every later index. Entries 4, 5 and 9 carry a {0} placeholder for a
     * directory or module name.
     */
    private static final String[] messages =
    {
        "Choose Directories and Files to Include/Exclude",
        "Enter a description for this new CVS module below.",
        "Select directories and files you want to be included in repository. Directories and files which are not checked will not be included in the repository.",
        "The settings required to place the project into CVS are incomplete.",
        "The directory \"{0}\" does not exist.\n\nTo create a repository at this location, type the following at the command prompt:\ncvs -d :local:{0} init\n\nIn addition, you can go to the Team | Create Local Repository menu item to create a local repository.",
        "The directory \"{0}\" is not a valid CVS repository.\n\nTo create a repository at this location, type the following at the command prompt:\ncvs -d :local:{0} init\n\nIn addition, you can go to the Team | Create Local Repository menu item to create a local repository.",
        "CVS Module Properties",
        "Results from placing the project into CVS are below:",
        "CVS Project Description",
        "Module {0} already exist in the repository.\nSelect a different module name.",  
        "Incomplete CVS Settings",
        "Invalid Local Repository",
        "Invalid Remote Module",
        "My new CVS module.",
        "Place Project Into CVS",
        "Placing Project into CVS",
        "Project succesfully placed into CVS",
        "Specify properties for the CVS module to create."
    };

    public ResTable() {
        // Hands this same array to the inherited strings field by reference; no copy is made.
        strings = messages;
    }
}
