/*
 * First place-project page: a checkable file tree of the active project's folder where the user
 * marks what to leave out of VSS. On its first activation it saves the project, sets the VSS
 * target directory to the project file's folder and builds the tree; later visits keep the tree
 * and the user's marks. checkPage can veto for an old-style project. Otherwise it stores the
 * chooser's checked entries in VSSPlaceProjectState as excluded directories and files, which page
 * 2 reads.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
import com.borland.primetime.teamdev.vcs.VCSUtils;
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
import java.util.ArrayList;
import java.util.Vector;

public class PlaceVSSProjectWizardPage1 extends BasicWizardPage {
  private MultiFileChooser fileChooser = new MultiFileChooser();
  private VSSPlaceProjectState placeState;
  private VSSProjectState projectState;
  /**
   * Guards the one-time save and tree build, so going Back and Next keeps the user's marks.
   */
  private boolean firstVisit = true;

  /**
   * Collects direct children whose names end in "~" or "local", for example "Main.java~" or
   * "jbuilder.local"; any other name with that ending, such as "nonlocal", matches too. The search
   * does not recurse.
   */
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
   * The old-style project check comes first, so a veto leaves both exclusion lists untouched. Each
   * checked entry goes into exactly one list, chosen by isDirectory. An entry that no longer
   * exists on disk reports false there and lands among the files.
   */
  public void checkPage() throws VetoException {
    // veto when an old-style project is not handled
    if (!VCSUtils.handleOldStyleProjects(this, (JBProject)Browser.getActiveBrowser().getActiveProject())) {
      throw new VetoException("Wont let us convert jpr project to jpx project");
    }

    File[] checkedFiles = fileChooser.getUserCheckedFiles();

    ArrayList excludeDirs = new ArrayList();
    ArrayList excludeFiles = new ArrayList();

    for(int i=0;i<checkedFiles.length;i++) {
      if(checkedFiles[i].isDirectory()) {
        excludeDirs.add(checkedFiles[i]);
      } else {
        excludeFiles.add(checkedFiles[i]);
      }
    }

    placeState.setExcludeDirectories( (File[]) excludeDirs.toArray(new File[0]));
    placeState.setExcludeFiles( (File[]) excludeFiles.toArray(new File[0]));
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);

    placeState.setLastStep(1);

    if(firstVisit) {
      firstVisit = false;
      Browser browser = Browser.getActiveBrowser();
      JBProject activeProject = (JBProject)Browser.getActiveBrowser().getActiveProject();

      // Saves all open files and the project, then creates the backup and output directories
      // before the tree is built. A failure is only printed, and the tree is still built.
      try {
        browser.doSaveAll(false);
        browser.doSave(activeProject);
        VCSUtils.createBackupAndOutputDirs();
      } catch(Exception e) {
        e.printStackTrace();
      }

      // populate fileChooser with directories and files information
      Url url = activeProject.getUrl();
      projectState.setVSSTargetDir(url.getFileObject().getParent());

      Url bakPath = activeProject.getPaths().getBakPath();
      Url[] classPaths = activeProject.getPaths().getClassPath();
      Url outPath = activeProject.getPaths().getOutPath();

      // The array holds the bak path, the out path and every class path, in that order. With three
      // class paths it has 5 entries: bak at 0, out at 1 and the class paths at 2 to 4.
      File[] excludeFiles = new File[2 + classPaths.length];
      int i = 0;
      excludeFiles[i++] = bakPath.getFileObject();
      excludeFiles[i++] = outPath.getFileObject();
      for (int x =0; x < classPaths.length; x++) {
        excludeFiles[i++] = classPaths[x].getFileObject();
      }

      File[] checkedFiles = new File[1];
      checkedFiles[0] = url.getFileObject();

      fileChooser.setCheckMarkInverted(true);
      // make directory checkable
      fileChooser.setDirectoriesCheckable(true);
      // make to hide the msdos backup files if any
      File[] bkFiles = listBackupFiles(url.getFileObject().getParentFile());
      // The tree is rooted at the project file's folder, the same directory whose backup files
      // were listed just above.
      fileChooser.buildFileTree(url.getFileObject().getParentFile(), bkFiles, checkedFiles, excludeFiles);
    }
  }

  private void initialize() throws Exception {
    setPageTitle(PlaceProjectStrings.getMessage(6));
    setInstructions(PlaceProjectStrings.getMessage(9));

    setLayout(new GridBagLayout());
    add(fileChooser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                            new Insets(4, 4, 4, 4), 0, 0));
  }

  public PlaceVSSProjectWizardPage1(VSSProjectState prjState, VSSPlaceProjectState placeState) {
    this.projectState = prjState;
    this.placeState = placeState;
    try {
      initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
