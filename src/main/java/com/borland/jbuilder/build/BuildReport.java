package com.borland.jbuilder.build;

import java.util.ArrayList;

/**
 * For each build of a Project or Nodes, a BuildReport is generated with all information
 * relevant to success or failure of the current build.
 */

public class BuildReport{
  /**
   * Each list is created on first add, and a null list counts as zero. allMessages holds every
   * added message in arrival order, next to its per-type list.
   */
  private ArrayList allMessages;
  private ArrayList buildErrors;
  private ArrayList buildMessages;
  private ArrayList buildWarnings;

  public BuildReport(){
  }

  /**
   * Returns the total number of messages reported during the build process.
   */
  public int getTotalMessageCount(){
    if(allMessages == null)
      return 0;
    else
      return allMessages.size();
  }

  /**
   * Returns the total number of messages reported during the build process that have been classified as just that, messages.
   * Generally these messages are not critical but may provide more verbose information about
   * the build process.
   */
  public int getMessageCount(){
    if(buildMessages == null)
      return 0;
    else
      return buildMessages.size();
  }

  /**
   * Returns the total number of warnings encountered during the build process.
   */
  public int getWarningCount(){
    if(buildWarnings == null)
      return 0;
    else
      return buildWarnings.size();
  }

  /**
   * Returns the total number of error messages encountered during the build process.
   */
  public int getErrorCount(){
    if(buildErrors == null)
      return 0;
    else
      return buildErrors.size();
  }

  /**
   * If any error messages were encountered this method returns a list of those messages. Otherwise null is
   * returned.
   *
   * @see BuildMessage
   */
  public BuildMessage[] getBuildErrors(){
    // Returns null, never an empty array, when there is nothing, so callers must check. Each call
    // builds a new array.
    if(getErrorCount() == 0)
      return null;
    else
      return (BuildMessage[])buildErrors.toArray(new BuildMessage[buildErrors.size()]);
  }

  /**
   * If any warning messages were encountered this method returns a list of those messages. Otherwise null is
   * returned.
   *
   * @see BuildMessage
   */
  public BuildMessage[] getBuildWarnings(){
    if(getWarningCount() == 0)
      return null;
    else
      return (BuildMessage[])buildWarnings.toArray(new BuildMessage[buildWarnings.size()]);
  }

  /**
   * If any messages were encountered this method returns a list of those messages. Otherwise null is
   * returned.
   *
   * @see BuildMessage
   */
  public BuildMessage[] getBuildMessages(){
    if(getMessageCount() == 0)
      return null;
    else
      return (BuildMessage[])buildMessages.toArray(new BuildMessage[buildMessages.size()]);
  }

  /**
   * If any messages were encountered, either warning, message, or error, this method returns a list of those messages.
   * Otherwise null is returned.
   *
   * @see BuildMessage
   */
  public BuildMessage[] getAllMessages(){
    if(getTotalMessageCount() == 0)
      return null;
    else
      return (BuildMessage[])allMessages.toArray(new BuildMessage[allMessages.size()]);

  }

  /**
   * Adds a build error.
   */
  public void addBuildError(BuildMessage bm){
    // Files the message as an error whatever its getType returns; addBuildMessage files by type
    // instead.
    if(buildErrors == null)
      buildErrors = new ArrayList();
    buildErrors.add(bm);
    if(allMessages == null)
      allMessages = new ArrayList();
    allMessages.add(bm);

  }

  /**
   * Adds a build warning.
   */
  public void addBuildWarning(BuildMessage bm){
    if(buildWarnings == null)
      buildWarnings = new ArrayList();
    buildWarnings.add(bm);
    if(allMessages == null)
      allMessages = new ArrayList();
    allMessages.add(bm);
  }

  /**
   * Adds a build message, sorted by its type.
   */
  public void addBuildMessage(BuildMessage bm){
    // Any type other than BUILD_INFO or BUILD_WARNING is counted as an error, so an unknown type
    // makes the build unsuccessful.
    int type = bm.getType();
    if(type == BuildMessage.BUILD_INFO){
      if(buildMessages == null)
        buildMessages = new ArrayList();
      buildMessages.add(bm);
    }
    else if(type == BuildMessage.BUILD_WARNING){
      if(buildWarnings == null)
        buildWarnings = new ArrayList();
      buildWarnings.add(bm);
    }
    else{
      if(buildErrors == null)
        buildErrors = new ArrayList();
      buildErrors.add(bm);
    }
    if(allMessages == null)
      allMessages = new ArrayList();
    allMessages.add(bm);
  }

  /**
   * Returns true if the build finished with no errors. All warnings and messages are ignored.
   */
  public boolean isBuildSuccessful(){
    // Warnings and info messages never affect the result.
    return getErrorCount() == 0;
  }
}
