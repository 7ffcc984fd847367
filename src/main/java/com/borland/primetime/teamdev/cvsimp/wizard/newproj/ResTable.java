/*
 * Holds the wizard's English UI strings as a StringArrayResourceBundle, which CvsWizardStrings
 * loads by this class's fully qualified name.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
   /**
    * Callers read entries by index, so an entry's position is its key, and inserting or removing
    * one shifts every later key. Texts are not unique, so two indices can return the same message.
    */
   private static final String[] messages = new String[]{"A filesystem on the local area network.", "A remote server that requires a username/password.", "An external remote shell such as rsh or ssh.", "Autosave files before CVS operations", "A", "Branch:", "B", "Results from checking out the project from CVS are below:", "CVS Module Properties", "Options", "CVS project checkout completed", "CVS Repository Properties", "Cannot find module.", "Checking Out CVS Project", "Checkout was unsuccessfull.", "Connect type", "Connected to CVS helper utility.", "CVS helper utility is not running on the specified server", "Connection with CVS helper application successful", "Directory specified not valid.", "Directory specified is not empty.", "Directory specified not valid.", "Ext", "E", "Local", "L", "Login settings", "Module name:", "M", "Need to Login", "Pull Project from CVS", "PServer", "P", "Remote shell:", "T", "[repository]", "R", "Repository path:", "Repository", "Select an Empty Target Directory", "Specify either an empty directory or a new directory to be used as the target location to deliver a module from a CVS repository.", "Server:", "S", "Show console messages", "Specify the connection values to connect to the CVS repository. A local setting means your file system. The \"pserver\" and \"ext\" are used for password authenticated server and secure shell (SSH) types of connection.", "Specify the repository name (collection of projects) and the name of the CVS module/project that you want to use to store this JBuilder project.", "Target Directory:", "Username:", "U", "C"};

   public ResTable() {
      // Each instance hands the same static array reference to the inherited strings field; this
      // constructor makes no copy.
      this.strings = messages;
   }
}
