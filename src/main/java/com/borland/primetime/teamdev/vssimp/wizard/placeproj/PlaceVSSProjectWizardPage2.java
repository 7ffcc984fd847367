/*
 * Second place-project page: a file tree where the user checks which files stay checked out after
 * placement; checkPage stores them in VSSPlaceProjectState as the files to leave checked out. On
 * activation it rebuilds the tree from the exclusions page 1 stored, unless the previous page was
 * page 3, so going Back from page 3 keeps the user's marks.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
import com.borland.primetime.teamdev.vssimp.VSSPlaceProjectState;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Vector;

public class PlaceVSSProjectWizardPage2 extends BasicWizardPage {
  private MultiFileChooser fileChooser = new MultiFileChooser();
  private VSSPlaceProjectState placeState;
  private VSSProjectState projectState;

  private File[] listBackupFiles(File projectDir) {
    File[] files = projectDir.listFiles();
    Vector fileList = new Vector();

    for(int i=0;i<files.length;i++) {
      if(files[i].getName().endsWith("~") || files[i].getName().endsWith("local")) {
        fileList.addElement(files[i]);
      }
    }

    File[] fl = new File[fileList.size()];
    for (int i = 0; i < fileList.size(); i++) {
      fl[i] = (File) fileList.elementAt(i);
    }
    return fl;
  }

  /**
   * Replaces the leave-checked-out list with whatever the chooser reports as checked, each time it
   * is called.
   */
  public void checkPage() throws VetoException {
    JBProject activeProject = (JBProject)Browser.getActiveBrowser().getActiveProject();
    Url url = activeProject.getUrl();
    File checkedFiles[] = fileChooser.getUserCheckedFiles();

    placeState.setLeaveCheckedOutFiles(checkedFiles);
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);

    // lastStep is 3 only when arriving back from page 3. Coming from page 1 it is 1, so the tree
    // is rebuilt to reflect any changed exclusions.
    if (placeState.getLastStep() != 3) {
      JBProject activeProject = (JBProject)Browser.getActiveBrowser().getActiveProject();
      Url url = activeProject.getUrl();

      File[] checkedFiles = new File[1];
      checkedFiles[0] = url.getFileObject();

      File nonCheckedDirectories[] = placeState.getExcludeDirectories();
      File nonCheckedFiles[] = placeState.getExcludeFiles();
      // Directories come first, then files. With 2 excluded directories and 3 files the array has
      // 5 entries: directories at 0 and 1 and files at 2 to 4.
      File[] excludeFiles = new File[nonCheckedDirectories.length + nonCheckedFiles.length];
      System.arraycopy(nonCheckedDirectories, 0, excludeFiles, 0, nonCheckedDirectories.length);
      System.arraycopy(nonCheckedFiles, 0, excludeFiles, nonCheckedDirectories.length, nonCheckedFiles.length);

      File[] backupFiles = listBackupFiles(url.getParent().getFileObject());
      // Backup files go ahead of the rest. With 2 backup files and the 5 entries above, the result
      // has 7: backups at 0 and 1 and the rest at 2 to 6.
      File[] finalExcludeFiles = new File[excludeFiles.length + backupFiles.length];
      System.arraycopy(backupFiles, 0, finalExcludeFiles, 0, backupFiles.length);
      System.arraycopy(excludeFiles, 0, finalExcludeFiles, backupFiles.length, excludeFiles.length);

      // directories are not checkable
      fileChooser.setDirectoriesCheckable(false);

      // build the file tree
      fileChooser.setAffectChildrenEnabled(false);
      fileChooser.buildFileTree(url.getFileObject().getParentFile(), finalExcludeFiles, checkedFiles, null);
      // Overwrites the exclude-files list with the combined array, so after this page it also
      // holds the excluded directories and the backup files.
      placeState.setExcludeFiles(finalExcludeFiles);
    }

    // Set after the check above, because that check needs the value left by the previous page.
    placeState.setLastStep(2);
  }

  private void initialize() throws Exception {
    setPageTitle(PlaceProjectStrings.getMessage(8));
    setInstructions(PlaceProjectStrings.getMessage(7));

    this.setLayout(new GridBagLayout());
    add(fileChooser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                            new Insets(4, 4, 4, 4), 0, 0));
  }

  public PlaceVSSProjectWizardPage2(VSSProjectState prjState, VSSPlaceProjectState placeState) {
    this.projectState = prjState;
    this.placeState = placeState;
    try {
      initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
