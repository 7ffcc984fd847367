package com.borland.jbuilder.build;

import com.borland.primetime.util.CommandRunner;
import com.borland.primetime.util.OSEnvironment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Runs an external command, drains its stdout and stderr while it runs, and turns the collected
 * output into build messages.
 */
public class CommandMaker implements ExternalMaker,ActionListener {
  private StringBuffer outputBuffer = new StringBuffer();
  private String commandLine;
  private BuildReport buildReport;
  private Process process;
  private BufferedWriter stdinWriter;
  private BufferedReader stdoutReader;
  private BufferedReader stderrReader;

  private OutputPollTimer outputPollTimer;
  private ParseError errorParser;
  private HashMap environment;
  private File workingDir;
  private String commandName;
  private CommandMakerOutputReporter outputReporter;

  /**
   * integer returned by exitCode() if the subprocess is still running.
   */
  public static final int STILL_RUNNING = 0x80000000;


  public String getCommandLine(){
    return commandLine;
  }

  /*
   * Splits the buffered output into tokens (lines and tab separated parts)
   * to be fed into the error parser.
   */
  private String[] tokenizeLines(String lines) {
    List list = new ArrayList();
    // Splits on tab, newline, CR and form feed with empty tokens dropped. "a\tb\n\nc" gives "a",
    // "b", "c", each reported as its own message.
    StringTokenizer p = new StringTokenizer(lines, "\t\n\r\f", false); //$NON-NLS-1$
    while(p.hasMoreTokens()) {
      list.add(p.nextToken());
    }
    return (String [])list.toArray(new String[list.size()]);
  }

  /*
   * report the buffered output of the build process as build messages,
   * one message per token.
   */
  private void reportBufferedLines() {
    if (outputBuffer.length()>0) {
      // Success means exit code 0. When there is no process, -1 counts as failure.
      boolean wasBuildSuccessful = exitCode()==0;
      String[] lines = tokenizeLines(outputBuffer.toString());
      for(int i=0;i<lines.length;i++) {
        String line = lines[i];
        BuildMessage msg = null;
        if (errorParser != null) {
          msg = errorParser.parseErrorLine(line, wasBuildSuccessful);
        }
        else {
          int type;
          // Without a parser, every line gets type 1 after exit code 0 and type 2 otherwise.
          if (wasBuildSuccessful) {
            type = 1;
          }
          else {
            type = 2;
          }
          msg = new BuildMessage(line,type);
        }
        if (msg != null) {
          buildReport.addBuildMessage(msg);
        }
      }
    }
  }
  /**
   * read all available output from a stream reader.  Keep <code>outputBuffer</code> updated, and Also send
   * the output to outputReporter if it is non-null.
   */
  private synchronized void readAvailableOutput(Reader reader, boolean isError) {
    try {
      // Returns without reading when nothing is waiting, so the timer never blocks in read().
      if (!reader.ready()) {
        return;
      }

      int numRead = 0;
      char[] buffer = new char[1024*4];
      do {
        numRead = reader.read(buffer);
        if (numRead <= 0) {
          break;
        }
        outputBuffer.append(buffer,0,numRead);
        if (outputReporter != null) {
          // Only the first numRead chars are valid; the same buffer is reused for the next read.
          outputReporter.output(buffer,numRead,isError);
        }
      }
      while (reader.ready());
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Read available output from both stdout and stderr.
   */
  private void pollOutput() {
    if (stdoutReader != null) {
      readAvailableOutput(stdoutReader,false);
    }
    if (stderrReader != null) {
      readAvailableOutput(stderrReader,true);
    }
  }

  /**
   * Test if process has completed.  If process has exited, return <code>exitValue();</code>
   * otherwise return <code>STILL_RUNNING</code>
   *
   * @return Process exit code, <code>STILL_RUNNING</code>, or -1 if there is no process
   */
  private int exitCode() {
    if (process == null) {
      return -1;
    }
    try {
      // exitValue throws IllegalThreadStateException while the process is still running.
      int exitCode = process.exitValue();
      return exitCode;
    }
    catch (IllegalThreadStateException e) {
      return STILL_RUNNING;
    }
  }

  /**
   * Called by outputPollTimer.
   *
   * Poll stderr/stdout to see if there is waiting output, so that the process
   * does not stall when its stderr/stdout buffers fill up.
   */
  public void actionPerformed(ActionEvent event) {
    pollOutput();
  }

  /**
   * wait for process to finish, reading output
   */
  private void waitForCompletion() throws Exception {
    stdinWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
    stdoutReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
    stderrReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

    // Cleared so a reused maker reports only this run's output.
    outputBuffer.setLength(0);

    // see actionPerformed
    outputPollTimer = new OutputPollTimer(this);
    outputPollTimer.start();

    // The timer keeps draining both pipes during the wait; otherwise the child can block once a
    // pipe buffer fills.
    process.waitFor();

    outputPollTimer.stopTimer();

    process.getOutputStream().flush();

    if (exitCode() != 0) {
      // On a non-zero exit, the command line is reported ahead of the output lines.
      buildReport.addBuildMessage(new BuildMessage(commandLine,0));
    }

    // Final poll after the timer stops, to pick up output written just before exit. It must run
    // before reportBufferedLines.
    pollOutput();
    reportBufferedLines();
  }

  public BuildReport invoke(String[] args) {
    buildReport = new BuildReport();
    commandLine = "";
    // Args are joined by single spaces with no quoting: {"javac","-g","A.java"} becomes "javac -g
    // A.java".
    for (int i=0;i<args.length;i++) {
      commandLine+=args[i];
      if ((i+1)!= args.length) {
        commandLine+=' ';
      }
    }
    try {
      String envp[] = getEnvStrings();
      if (workingDir != null) {
        process = CommandRunner.exec(commandLine,envp,workingDir);
      }
      else {
        process = CommandRunner.exec(commandLine,envp);
      }
      waitForCompletion();
    }
    catch (Exception ex) {
      // Any failure to start or wait adds the command line and an error naming commandName.
      buildReport.addBuildMessage(new BuildMessage(commandLine,0));
      BuildMessage msg = new BuildMessage(commandName,2);
      buildReport.addBuildError(msg);
    } 
    return buildReport;
  }

  /*
   * Reports the output of an already started process into the given build report.
   */
  public void report(BuildReport report, Process theProcess, String theCmdLine){
    // Reports on a process started elsewhere; the environment and working directory are not used
    // here.
    buildReport = report;
    process = theProcess;
    commandLine = theCmdLine;
    try{
      waitForCompletion();
    }catch(Exception ex){
      report.addBuildMessage(new BuildMessage(commandLine,0));
      BuildMessage msg = new BuildMessage(commandName, 2);
      report.addBuildError(msg);
    }
  }
  
  public String getEnvironmentVariable(String name) {
    return (String)environment.get(name);
  }

  public void setEnvironmentVariable(String name, String value) {
    if (environment.containsKey(name)) {
      environment.remove(name);
    }
    // A null value removes the variable.
    if (value != null) {
      environment.put(name, value);
    }
  }

  /**
   * get a complete set of environment strings for this environment,
   * or null if there are none.
   */
  public String[] getEnvStrings() {
    Set keys = environment.keySet();
    String[] result = new String[environment.size()];
    int i = 0;
    for(Iterator iter = keys.iterator(); iter.hasNext();) {
      String current = (String) iter.next();
      result[i++] = current + "=" + (String)environment.get(current); //$NON-NLS-1$
    }

    // Entries take the form "NAME=value". Returns null instead of an empty array when there are no
    // variables.
    return result.length > 0 ? result : null;
  }

  private void loadEnvironmentVariables() {
    OSEnvironment jbOSEnv = new OSEnvironment();
    Enumeration nameLoop = jbOSEnv.getVariableNames();
    while(nameLoop.hasMoreElements()) {
      String name = (String)nameLoop.nextElement();
      environment.put(name, jbOSEnv.getVariable(name));
    }
  }
  public CommandMaker(String cmdName, CommandMakerOutputReporter reporter, File theWorkingDir){
    this(cmdName, theWorkingDir);
    outputReporter = reporter;
  }
  public CommandMaker(String cmdName, File theWorkingDir) {
    this(cmdName);
    workingDir = theWorkingDir;
  }
  
  public CommandMaker(String cmdName, ParseError parser) {
    this(cmdName);
    errorParser = parser;
  }

  /**
   * Seeded from the OS environment, so setEnvironmentVariable overrides or removes individual
   * inherited variables.
   */
  public CommandMaker(String cmdName) {
    environment = new HashMap();
    loadEnvironmentVariables();
    commandName = cmdName;
  }
}
