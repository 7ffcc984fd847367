/*
 * Resource bundle holding the deployment wizard's text as one array, where each string is found by
 * its position. Its entries line up with the numbers passed to DeploymentStrings.getString
 * elsewhere: page 1 uses 18 as its title and 17 as its instructions, and the action takes 'D' from
 * entry 25 as its mnemonic.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * There are 56 entries, 0 through 55. Entries 10 and 30 have the same text, and so do 40 and 47.
 */
public class ResTable extends StringArrayResourceBundle {

  // NOTE: strings are looked up by index - don't change the order

  private static final String[] RESOURCES = {
    /*  0 */    "Add Class...",
    /*  1 */    "Add File...",
    /*  2 */    "Select additional files:",
    /*  3 */    "Archive contents:",
    /*  4 */    "Archive type:",
    /*  5 */    "Compressed JAR",
    /*  6 */    "Compressed ZIP",
    /*  7 */    "To Disk",
    /*  8 */    "Uncompressed JAR",
    /*  9 */    "Uncompressed ZIP",
    /* 10 */    "<auto generate>",
    /* 11 */    "Browse...",
    /* 12 */    "b",
    /* 13 */    "Checking Dependencies",
    /* 14 */    "Checking node dependencies...",
    /* 15 */    "DataStore Licensing Note",
    /* 16 */    "Don't prompt for this project again",
    /* 17 */    "The selected nodes will be scanned to determine which classes they require.",
    /* 18 */    "Select the nodes to scan for dependencies",
    /* 19 */    "Dependency tree:",
    /* 20 */    "Deploying file:",
    /* 21 */    "Deploying Files",
    /* 22 */    "Select the nodes to include in the archive.",
    /* 23 */    "Deployment...",
    /* 24 */    "Deploy the current project",
    /* 25 */    "D",
    /* 26 */    "Select the nodes to deploy",
    /* 27 */    "Extract generated manifest file to project",
    /* 28 */    "DeploymentWizard",
    /* 29 */    "Untitled",
    /* 30 */    "<auto generate>",
    /* 31 */    "Archive Output File already exists: {0}  OK to overwrite?",
    /* 32 */    "Archive Output Path ({0}) is not empty.  Deploy anyway?",
    /* 33 */    "Archive Output Path does not exist: {0}",
    /* 34 */    "Archive Output Path must be a directory for No Archive deployment: {0}",
    /* 35 */    "Cannot create directory: {0}",
    /* 36 */    "The Deployment Wizard was unable to find some classes required to deploy the selected files.",
    /* 37 */    "If you continue, the files listed below will not be part of the deployment set and your archive may be incomplete.",
    /* 38 */    "Cannot write to {0}",
    /* 39 */    "Deployment of DataStore requires a separate Deployment License.",
    /* 40 */    "For further licensing information, please refer to the LICENSE.TXT file in the JBuilder directory.",
    /* 41 */    "Invalid Archive File: {0}",
    /* 42 */    "JAR files must end in \".jar\"",
    /* 43 */    "ZIP files must end in \".zip\"",
    /* 44 */    "Manifest file {0} already exists.  Okay to overwrite?",
    /* 45 */    "No files to deploy",
    /* 46 */    "Deployment of VisBroker requires a separate Deployment License.",
    /* 47 */    "For further licensing information, please refer to the LICENSE.TXT file in the JBuilder directory.",
    /* 48 */    "Deployment Wizard Warning",
    /* 49 */    "Manifest file:",
    /* 50 */    "Output file:",
    /* 51 */    "Processing class:",
    /* 52 */    "Select a class or package",
    /* 53 */    "Deployment Wizard Error",
    /* 54 */    "File Exists",

    /* 55 */    "VisiBroker Licensing Note",
  };

  /**
   * Hands the array to the inherited strings field, which the base bundle looks strings up in;
   * reordering or inserting entries shifts every later index.
   */
  public ResTable() {
    strings = RESOURCES;
  }
}
