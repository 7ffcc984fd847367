/*
 * Holds the wizard texts as one ordered string array for a StringArrayResourceBundle. The
 * constructor assigns this array to the inherited strings field, so the bundle serves exactly
 * these entries in this order. Entries containing {0} are format patterns that take one argument,
 * such as a file or project name. Line breaks inside a text are written as \n escapes, and
 * embedded quotes as \".
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * The array has no keys of its own, so each entry is identified only by its position; inserting
   * or removing one moves every entry after it. Several texts appear more than once, for example
   * the Update success line and "No actions will be taken.", and each copy is a separate entry
   * with its own position. Texts meant to be joined, like a "does not belong" line followed by "No
   * actions will be taken.", end with newlines so the second text starts on a fresh line.
   */
  private static final String[] messages = new String[] {
    "Add Project File to Repository",
    "Add Version Label to Project",
    "Applying version label to project...",
    "Update Project",
    "CVS Add",
    "CVS Add Failed",
    "A CVS Add will be performed on \"{0}\".",
    "A CVS Add and Commit will be performed on the following files:.",
    "CVS Commit",
    "CVS Commit operation failed.",
    "A CVS Commit will be performed on \"{0}\".\n",
    "Commit Failed.\nA CVS Update is required.\n\n \"{0}\" has been remotely modified\n since last checkout.",
    "CVS Remove",
    "CVS Remove operation failed",
    "A CVS Remove will be performed on the following files:",
    "CVS Update",
    "CVS Update operation successfully completed.",
    "CVS Update completed successfully,\nOne or more merge conflicts found.",
    "Unable to successfully perform CVS Update operation.",
    "A CVS Update will be performed on \"{0}\".\n\n",
    "Your current file will be merged with what is in the CVS repository.",
    "A CVS Update will be performed on your project \"{0}\".\nYour workspace will be updated with changes made to the CVS repository.",
    "A CVS Update will be performed on the files below.\n\n",
    "Your files will be merged with what is in the CVS repository.",
    "CVS Update operation successfully completed.",
    "CVS Commit operation successfully completed.",
    "CVS Commit operation successfully completed.",
    "A CVS Commit will be performed on the files below\n",
    "CVS Update completed successfully,\nOne or more merge conflicts found.",
    "Could not delete node: \"{0}\".",
    "This Wizard will help you create a new CVS repository on your local file system.\nSpecify either an empty directory or a new directory to be used as a local repository.",
    "Creating the new repository...",
    "CVS Commit Failed.",
    "CVS Commit Failed.\nCheck write access to the repository.",
    "Directory specified not valid.",
    "Directory specified is not empty.",
    "Directory to create local repository:",
    "Directory name invalid. The parent directory doesn't not exist !",
    "Choose Directory to Create Repository (Must be an Empty Directory)",
    "Please enter a comment that describes your changes.",
    "Unable to successfully perform CVS Update operation.",
    "Your file has been added to your CVS repository.",
    "The file \"{0}\" already belongs to the \nCVS repository.\n\n",
    "The file \"{0}\" already belongs to the CVS repository.\n",
    "The file \"{0}\" does not currently belong to the \nCVS repository.\n\n",
    "No actions will be taken.",
    "The file \"{0}\" does not currently belong to the \nCVS repository.\n\n",
    "No actions will be taken.",
    "Please wait while the file is removed from CVS ...",
    "A CVS Remove will be performed on \"{0}\".",
    "The file has been removed from your workspace\nand from the CVS repository.",
    "The files have been successfully added to your repository.",
    "Please wait while your files are merged ...",
    "It will not be added.",
    "Please wait while your file is merged ...",
    "<No Comment Entered>",
    "The path specified for the repository must be absolute",
    "Please wait while the file is added and committed to CVS ...",
    "Please specify version label below:",
    "Please wait while your project's workspace is updated ...",
    "Post Current Project File to the Repository",
    "Post of project file failed",
    "Add of project file failed",
    "Your current project file \"{0}\" will be added to the repository.",
    "Please wait while your project file is added to the repository ...",
    "Project settings added successfully.",
    "Project settings posted successfully.",
    "Project settings pulled successfully.",
    "The current project \"{0}\" will be posted to the repository.\nRepository project settings will reflect project settings in current workspace.",
    "Please wait while the project settings are posted to the repository ...",
    "The latest settings for project \"{0}\" will be pulled from the repository.\nWorkspace project settings will reflect the repository settings.",
    "Please wait while the project file is pulled from the repository ...",
    "Pull of project file failed",
    "Pull Latest Project File From Repository",
    "Please wait while the files are removed from CVS ...",
    "Repository created successfully",
    "The files have been successfully removed from the CVS repository.",
    "Unable to successfully perform CVS Update operation.",
    "Version label:",
    "Version label successfully applied to project.",
    "Version label could not be applied to project.",
    "Please wait while the files are added and then committed to CVS ...",
    "Please wait while the files are committed...",
    "Please wait while the file is committed...",
    "You don't have sufficient rights to create the repository directory."
  };

  /**
   * strings is inherited. The static array is assigned, not copied, so every ResTable instance
   * shares the same array.
   */
  public ResTable() {
    strings = messages;
  }
}
