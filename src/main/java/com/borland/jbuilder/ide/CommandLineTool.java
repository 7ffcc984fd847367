/*
 * Runs a configured external program from the IDE, building its command line from the program path
 * and parameters, and streams the process output into a message tab named after the tool. The
 * BrowserAction built in the constructor calls invoke, which expands macros, optionally prompts
 * for extra arguments, starts the process and registers it with CommandLineToolManager. Two
 * RedirectDisplayThread instances then copy the error and output streams into the shared message
 * category. A tool marked as a service toggles: invoking it while its program is still running
 * kills the process instead of starting another.
 */
package com.borland.jbuilder.ide;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class CommandLineTool implements Runnable {

  /**
   * Shared by both redirect threads and reused across runs; each thread rebinds it to an existing
   * tab with the same title when there is one.
   */
  protected MessageCategory mc_tool = null;

  protected BrowserAction browserAction;
  protected boolean service;
  protected String params;
  protected String program;
  protected String title;

  public BrowserAction getBrowserAction() {
    return browserAction;
  }

  public void setParams(String params) {
    this.params = params;
  }

  public String getParams() {
    return params;
  }

  public void setProgram(String program) {
    this.program = program;
  }

  public String getProgram() {
    return program;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setService(boolean service) {
    this.service = service;
  }

  public boolean isService() {
    return service;
  }

  public String toString() {
    return getTitle();
  }

  public void run() {
  }

  private String expandParams() {
    String params = "";

    return new MacroExpander(this.params).toString();
  }

  public void invoke(BrowserAction action, boolean captureOutput, boolean useOutDir) {
    commandLine = program;

    // A second invocation of a running service stops it and clears the check icon that marks it as
    // running.
    if (service && CommandLineToolManager.isRunning(commandLine)) {
      CommandLineToolManager.killProcess(commandLine);
      action.setSmallIcon(null);
      return;
    }

    int index;

    // Only a leading macro is expanded here, from "($" through the first ")". For
    // "($Home)/bin/tool" the "($Home)" part goes through MacroExpander and "/bin/tool" is appended
    // unchanged.
    if (commandLine.indexOf("($") == 0 && (index = commandLine.indexOf(")", 0)) != -1 && index < commandLine.length()) {
      String out = commandLine.substring(0, index+1);

      MacroExpander me = new MacroExpander(out);
      String expanded = me.toString();

      commandLine = new StringBuffer(expanded).append(commandLine.substring(index+1)).toString();

    }

    // Wraps the program in double quotes when a space appears after its first character and it is
    // not already quoted, e.g. C:\My Tools\t.exe becomes "C:\My Tools\t.exe".
    if (commandLine.indexOf(' ') > 0 && !commandLine.startsWith("\""))
      commandLine = '\"' + commandLine + '\"';
    // Parameters are macro-expanded separately and always follow a single space, even when they
    // are empty.
    commandLine = new StringBuffer(String.valueOf(commandLine)).append(" ").append(expandParams()).toString();

    String paramsMarker = "<params>";
    // The <params> marker is replaced with two spaces and the user's input: "tool <params> -v"
    // with input "a.txt" becomes "tool   a.txt -v". If the prompt is cancelled, the marker stays
    // in the command line.
    if ((index = commandLine.indexOf(paramsMarker)) >= 0) {
      String input = JOptionPane.showInputDialog(Browser.getActiveBrowser(), title, ResourceStrings.getString(61), JOptionPane.QUESTION_MESSAGE);
      if (input != null) {
        commandLine = new StringBuffer(String.valueOf(commandLine.substring(0, index))).append("  ").append(input).append(commandLine.substring(index+paramsMarker.length())).toString();
      }
    }

    Browser browser = Browser.getActiveBrowser();

    browser.getStatusView().setText(null);

    try {
      String targetDir = null;

      Project project = browser.getProjectView().getActiveProject();

      if (project != null && project instanceof JBProject) {
        targetDir = ((JBProject)project).getPaths().getOutPath().getFileObject().getPath();
      }

      // An IOException from exec, such as a missing program, is caught below and shown in red in
      // the status bar together with the full command line.
      Process process = Runtime.getRuntime().exec(commandLine);
      if ((process) != null) {
        InputStream in = process.getErrorStream();

        if (in != null) {
          // Only the error-stream thread receives the command line as a header, and only when
          // captureOutput is set, so the command is echoed at most once.
          new RedirectDisplayThread(in, process, captureOutput ? commandLine : null).start();
        }

        in = process.getInputStream();

        if (in != null) {
          new RedirectDisplayThread(in, process, null).start();
        }

        // Registered under the unexpanded program string, which is the key that the service checks
        // in invoke and update use.
        CommandLineToolManager.registerProcess(program, process);
        if (isService())
          action.setSmallIcon(BrowserIcons.ICON_CHECKED);
      }
    }
    catch (IOException ioe) {
      String statusText = Strings.format(ResourceStrings.getString(49), commandLine, ioe.getMessage());

      browser.getStatusView().setText(statusText, BrowserPropertyGroup.getErrorTextForegroundColor());
    }
  }

  public void invoke(BrowserAction action) {
    invoke(action, false, false);
  }

  public CommandLineTool(String title, String program, String params, boolean service) {
    this.title = title;
    this.program = program;
    this.params = params;
    this.service = service;
    browserAction = new BrowserAction(getTitle())
    {
      public void actionPerformed(Browser browser)
      {
        CommandLineTool.this.invoke(this);
      }

      // Runs on action refresh: it clears a service's check icon once its process is no longer
      // running, and it keeps the menu texts in step with the current title.
      public void update(Browser browser)
      {
        if (CommandLineTool.this.isService())
          if (!CommandLineToolManager.isRunning(CommandLineTool.this.getProgram()))
            setSmallIcon(null);

        setShortText(CommandLineTool.this.getTitle());
        setLongText(CommandLineTool.this.getTitle());
      }
    };
  }

  /**
   * Copies one process stream into the tool's message tab, one message per line, until the stream
   * ends or fails.
   */
  class RedirectDisplayThread extends Thread
  {
    Process process;

    BufferedInputStream input;
    String header = null;
    RedirectDisplayThread(InputStream input, Process process, String header)
    {
      this.input = new BufferedInputStream(input);
      this.process = process;
      if (header != null)
        this.header = header;
    }

    public void run()
    {
      if (mc_tool == null)
        mc_tool = new MessageCategory(title);

      //check for existing message category
      MessageCategory[] mca = Browser.getActiveBrowser().getMessageView().getTabs();
      // Reusing an open tab with the same title keeps output from repeated runs together instead
      // of opening a new tab each time.
      for (int i = 0; i < mca.length; i++){
        if (mca[i].getTitle().equals(title)) {
          mc_tool = mca[i];
          break;
        }
      }

      if (header != null)
        Browser.getActiveBrowser().getMessageView().addMessage(mc_tool, header);

      byte[] buffer = new byte[512];

      int cch;
      try {
        // Reads in blocks of up to 512 bytes and decodes them with the platform default charset.
        // Each block is split independently, so a line that spans two reads appears as two
        // messages.
        while ((cch = input.read(buffer, 0, buffer.length)) > 0) {
          String chunk = new String(buffer, 0, cch);
          // Delimiters are returned as tokens so they can be handled. Trimming first drops
          // surrounding whitespace, including a trailing newline, so the last line of a block is
          // sent by the length check after the loop.
          StringTokenizer strTok = new StringTokenizer(chunk.trim(), "\t\r\n", true);

          String message = "";
          while(strTok.hasMoreTokens()) {
            String token = strTok.nextToken();
            // A lone carriage return is dropped, a tab becomes three spaces, and a newline sends
            // the collected text as one message and starts a new one.
            if (token.length() == 1)
              switch(token.charAt(0)) {
              case '\r':
                break;
              case '\t':
                message += "   ";
                break;
              case '\n':
                Browser.getActiveBrowser().getMessageView().addMessage(mc_tool, message);
                message = "";
              }
            else message += token;
          }
          if (message.length() > 0)
            Browser.getActiveBrowser().getMessageView().addMessage(mc_tool, message);
        }
      }
      catch (IOException e) {
      }
      //update node check icons
      Node node = Browser.getActiveBrowser().getActiveNode();
      if (node != null)
        node.check();
    }
  }

  /**
   * Holds the line being assembled by invoke; the error text in the catch block and the redirect
   * header read it after assembly.
   */
  private String commandLine;
}
