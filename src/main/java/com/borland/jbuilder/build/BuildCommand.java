/*
 * Provides the command-line "build" command. After an edition check, it turns each argument into a
 * Url and checks that it exists, is not a directory, and is a project file. It then builds the
 * project with a listener that prints progress to standard output and counts errors, and saves the
 * project if it was modified. Every outcome ends the JVM through System.exit. The first failing
 * argument ends the run, so later arguments are never built, and only a fully error-free run
 * reaches ERR_NONE.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.Command;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.build.BuildListener;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * This class implements the "build" command, which builds the project files given on the command line.
 */

public class BuildCommand implements Command{
  /**
   * Message texts are read from BuildResources when the class loads.
   */
  public static final String MSG_SKU = BuildResources.getString(16);
  public static final String MSG_BUILDING = BuildResources.getString(15);
  public static final String MSG_DONE = BuildResources.getString(9);
  public static final String MSG_NO_OP = BuildResources.getString(163);
  public static final String MSG_NOT_FOUND = BuildResources.getString(187);
  public static final String MSG_INVALID = BuildResources.getString(185);
  public static final String MSG_DIR = BuildResources.getString(186);

  /**
   * These are process exit codes. ERR_NO_ARGS is also used when the edition check fails.
   */
  public static final int ERR_BUILD = -1;
  public static final int ERR_DIR = 4;
  public static final int ERR_JPR_NOT_FOUND = 3;
  public static final int ERR_INVALID_JPR = 2;
  public static final int ERR_NO_ARGS = 1;
  public static final int ERR_NONE = 0;

  /**
   * Routes listener output through the command's own printLine.
   */
  static void printLineTo(BuildCommand bc, String line){
    bc.printLine(line);
  }

  private class CommandLineBuildListener implements BuildListener{

    public void buildProblem(BuildProcess process, Project project,
                             Url url, boolean isError, String message,
                             int row, int column, String source){
      // A problem without a Url prints only its message. Otherwise resource 27 formats the file
      // name, the message, the row and the column.
      if(url == null)
        BuildCommand.printLineTo(BuildCommand.this, message);
      else
        BuildCommand.printLineTo(BuildCommand.this, Strings.format(BuildResources.getString(27),
                                                  new Object[] {url.getName(), message,
                                                  Integer.toString(row), Integer.toString(column)}));
      // Only errors are counted; warnings are printed but do not fail the build.
      if(isError)
        errorCount++;
    }

    /**
     * Each project build gets a new listener, so this count covers a single project.
     */
    private int errorCount = 0;

    public void buildStatus(BuildProcess process,
                            String status,
                            boolean isError){
      BuildCommand.printLineTo(BuildCommand.this, status);
    }

    public void buildMessage(BuildProcess process, String compilerUsed,
                             String message){
      BuildCommand.printLineTo(BuildCommand.this, message + "...");
    }

    public synchronized void buildFinish(BuildProcess process){
      BuildCommand.printLineTo(BuildCommand.this, MSG_DONE);
    }

    public void buildStart(BuildProcess process){
      BuildCommand.printLineTo(BuildCommand.this, MSG_BUILDING);
    }

    public int getNumErrors(){
      return errorCount;
    }
  }

  private void printLine(String line){
    System.out.println(line);
  }

  private void exitWith(int code){
    System.exit(code);
  }

  /**
   * Arguments whose conversion throws are skipped without any message, and the rest keep their
   * order. If every argument fails, invokeCommand exits with ERR_NO_ARGS.
   */
  private ArrayList toUrls(String[] args){
    ArrayList ret = new ArrayList();

    for(int i = 0; i < args.length; i++){
      try{
        File file = new File(args[i]);
        Url url = new Url(file);
        ret.add(url);
      }
      catch(Exception e){
      }
    }

    return ret;
  }

  private void buildProject(Project project){
    if(project != null){
      BuildProcess build = new BuildProcess(project);
      CommandLineBuildListener bl = new CommandLineBuildListener();
      build.addBuildListener(bl);
      // The build runs with output off; all feedback comes through the listener.
      build.build(false);
      // Exiting here means a project with errors is never saved.
      if(bl.getNumErrors() > 0)
        exitWith(ERR_BUILD);
    }
    // A save failure is printed using resource 207 but does not change the exit code.
    if(project != null && project.isModified()){
      try{
        project.save();
      }
      catch(IOException ioe){
        printLine(Strings.format(BuildResources.getString(207),
                                 project.getUrl().getName(), ioe.toString()));
      }
    }
  }

  private void buildUrl(Url url){
    // The checks run in a fixed order: a missing path gives code 3, a directory gives 4, and a
    // non-project file gives 2.
    if(!VFS.exists(url)){
      printLine(MSG_NOT_FOUND);
      exitWith(ERR_JPR_NOT_FOUND);
      return;
    }
    if(VFS.isDirectory(url)){
      printLine(MSG_DIR);
      exitWith(ERR_DIR);
      return;
    }
    if(!Project.isProjectUrl(url)){
      printLine(MSG_INVALID);
      exitWith(ERR_INVALID_JPR);
      return;
    }
    try{
      buildProject(Project.getProject(url));
    }
    catch(InvalidUrlException iue){
      printLine(MSG_NOT_FOUND);
      exitWith(ERR_JPR_NOT_FOUND);
    }
  }

  public void invokeCommand(String[] args){

    // Without the required edition the command stops before reading any arguments.
    if(!JBuilderInfo.isProEnabled()){
      printLine(MSG_SKU);
      exitWith(ERR_NO_ARGS);
      return;
    }
    ArrayList urls = toUrls(args);
    if(urls.size() == 0){
      printLine(BuildCommand.MSG_NO_OP);
      exitWith(ERR_NO_ARGS);
      return;
    }
    // Make sure we have the proper user preferences set
    GlobalProperty.readProperties();
    // Projects are built one at a time in argument order. Any failure exits inside buildUrl, so
    // reaching the exit below means every project built without errors.
    ListIterator liter = urls.listIterator();
    while(liter.hasNext()){
      Url url = (Url)liter.next();
      buildUrl(url);
    }
    exitWith(ERR_NONE);
  }

  /**
   * Prints resources 11 and 12, a blank line, then resource 13.
   */
  public void printCommandHelp(PrintStream ps){
    ps.println(BuildResources.getString(11));
    ps.println(BuildResources.getString(12));
    ps.println();
    ps.println(BuildResources.getString(13));
  }

  private static String description = BuildResources.getString(10);

  public String getCommandDescription(){
    return description;
  }

  /**
   * Returning true declares that this command takes arguments, which are the project files to
   * build.
   */
  public boolean takesCommandArguments(){
    return true;
  }

  /**
   * Registers a single shared instance under the name "build".
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion){
    PrimeTime.registerCommand("build",
                              new BuildCommand());
  }
}
