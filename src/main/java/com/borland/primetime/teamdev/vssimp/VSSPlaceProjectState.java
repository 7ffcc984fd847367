/*
 * Holds the choices made while placing a project into the repository: the files to leave checked
 * out, the files and directories to exclude, and the last step reached. It can also turn the
 * exclusions into one Url array.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.vfs.Url;

import java.io.File;

public class VSSPlaceProjectState
{
  public VSSPlaceProjectState()
  {
  }

  public void setLeaveCheckedOutFiles(File[] files)
  {
    this.leaveCheckedOutFiles = files;
  }

  public File[] getLeaveCheckedOutFiles()
  {
    return this.leaveCheckedOutFiles;
  }

  public void setExcludeFiles(File[] files)
  {
    this.excludeFiles = files;
  }

  public int getLastStep()
  {
    return lastStep;
  }

  public void setLastStep(int step)
  {
    lastStep = step;
  }

  /**
   * Both exclude arrays must be set first, or this throws NullPointerException. Files come first,
   * then directories: with 2 files and 3 directories, indexes 0 to 1 hold the files and 2 to 4 the
   * directories.
   */
  public Url[] getExcludeUrls()
  {
    Url urls[] = new Url[excludeFiles.length + excludeDirectories.length];
    for (int i = 0; i < excludeFiles.length; i++)
    {
      urls[i] = new Url(excludeFiles[i]);
    }
    for (int i = 0; i < excludeDirectories.length; i++)
    {
      urls[i + excludeFiles.length] = new Url(excludeDirectories[i]);
    }
    return urls;
  }

  public File[] getExcludeFiles()
  {
    return excludeFiles;
  }

  public void setExcludeDirectories(File[] dirs)
  {
    this.excludeDirectories = dirs;
  }

  public File[] getExcludeDirectories()
  {
    return this.excludeDirectories;
  }

  /**
   * Step numbers for lastStep, with 0 meaning no step has been recorded yet.
   */
  public static final int STEP_SELECT_PLACE_LOCATION = 3;
  public static final int STEP_SELECT_LEAVE_CHECKED_OUT = 2;
  public static final int STEP_SELECT_EXCLUDE_DIRS = 1;
  public static final int STEP_UNDEFINED = 0;
  private int lastStep = STEP_UNDEFINED;
  private File leaveCheckedOutFiles[];
  private File excludeFiles[];
  private File excludeDirectories[];

}
