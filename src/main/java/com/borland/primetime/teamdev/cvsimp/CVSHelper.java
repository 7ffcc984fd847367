/*
 * Client for a line-based text protocol over TCP, talking to the host and port given at
 * construction. ping checks the server on a separate short-lived connection and sets pingSucceeded
 * from its own thread; login opens the main socket, reads the version line and sends the
 * authorization. getLabels, getBranches and getModules write a command and collect the lines sent
 * between <text> and </text>, but only once a ping has succeeded and login has returned true;
 * otherwise they return an empty array.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.util.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class CVSHelper {
  /**
   * Clears pingSucceeded but not loggedIn, so later requests return empty arrays until another
   * ping succeeds.
   */
  public void quit() {
    if(wasPingSuccessfull() && loggedIn) {
      try {
        output.write("quit\n".getBytes());
        pingSucceeded = false;
      } catch(Exception e) { e.printStackTrace(); }
    }
  }
  /**
   * Collects lines inside <text> but outside <feedback>; for example, <text>, HEAD, <feedback>, x,
   * </feedback>, b1, </text> yields HEAD and b1. Reading stops at end of stream, at a line
   * starting with E0 or at </text>; a 500 ms silence throws a timeout that the catch absorbs, and
   * whatever was gathered is returned.
   */
  private String[] requestList(String command, String cvsRoot, boolean isBranch) {
    if(wasPingSuccessfull() && loggedIn) {
      List list = new ArrayList();
      try {
        if(isBranch)
          output.write(("getBranches " + command + " " + cvsRoot + "\n").getBytes());
        else
          output.write(("getLabels " + command + " " + cvsRoot + "\n").getBytes());
        output.flush();
        String inputLine;
        boolean inText = false, inFeedback = false;
        socket.setSoTimeout(500);
        while((inputLine = reader.readLine()) != null && !inputLine.startsWith("E0")) {
          if(!inText && inputLine.equals("<text>"))
            inText = true;
          else if(!inFeedback && inputLine.equals("<feedback>"))
            inFeedback = true;
          else if(!inText && !inFeedback);
          else if(inFeedback && inputLine.equals("</feedback>"))
            inFeedback = false;
          else if(inputLine.equals("</text>"))
            break;
          else if(!inFeedback)
            list.add(inputLine);
        }
      } catch(Exception e) { e.printStackTrace(); }
      return((String[])list.toArray(new String[0]));
    }
    return(new String[0]);
  }
  public String[] getLabels(String command, String cvsRoot) {
    return(requestList(command, cvsRoot, false));
  }
  public String[] getBranches(String command, String cvsRoot) {
    return(requestList(command, cvsRoot, true));
  }
  /**
   * Waits up to 1000 ms per read and tolerates four timeouts; the fifth throws TIMEOUT. Lines read
   * before a timeout are kept, and reading resumes. A line starting with E0010 throws
   * INVALID_REPOSITORY, while any other E0 line ends the reading. CVSHelperException is not an
   * IOException, so it passes through the outer catch.
   */
  public String[] getModules(String cvsRoot) throws CVSHelperException {
    if(wasPingSuccessfull() && loggedIn) {
      List list = new ArrayList();
      try {
        String tmp = "getModules " + cvsRoot + "\n";
        output.write(tmp.getBytes());
        output.flush();

        String inputLine;
        boolean inText = false;
        socket.setSoTimeout(1000);
        int timeoutValue = 5;
        while(timeoutValue > 0)
          try {
            while((inputLine = reader.readLine()) != null) {
              if(inputLine.startsWith("E0")) {
                if(inputLine.startsWith("E0010"))
                  throw new CVSHelperException(Strings.format(ResourceStrings.getMessage(175), cvsRoot, host), CVSHelperException.INVALID_REPOSITORY);
                else
                  break;
              } else if(!inText && inputLine.equals("<text>"))
                inText = true;
              else if(!inText);
              else if(inputLine.equals("</text>"))
                break;
              else
                list.add(inputLine);
            }
            // The stream ended or </text> was reached, so the retry loop ends.
            timeoutValue = 0;
          } catch(InterruptedIOException ie) {
            if(--timeoutValue == 0)
              throw new CVSHelperException(ResourceStrings.getMessage(27), CVSHelperException.TIMEOUT);
          }
      } catch(IOException e) { e.printStackTrace(); }
      return((String[])list.toArray(new String[0]));
    }
    return(new String[0]);
  }
  public int getPortNumber() { return(port); }
  public String getHostName() { return(host); }
  /**
   * Opens a new socket on every call. The encoded password is sent only when the root reports a
   * logged-in user; otherwise an empty quoted string is sent. Any failure, including a null reply
   * that makes startsWith throw, leaves loggedIn false and returns false.
   */
  public boolean login(CVSRoot cvs) {
    try {
      socket = new Socket(host, port);
      String encPW = "";
      if(cvs.isUserLoggedIn())
        encPW = cvs.getEncodedPW();
      output = socket.getOutputStream();
      reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      output.write("getVersion\n".getBytes());
      // The version reply is read first so that the next readLine gets the answer to the
      // authorization.
      serverVersion = reader.readLine();

      output.write(("authorization " + cvs.getRepository() + " " +
                           cvs.getUserName() + " \"" + encPW + "\"\n").getBytes());
      output.flush();

      if(reader.readLine().startsWith("I LOVE YOU")) {
        loggedIn = true;
        return(true);
      } else
        loggedIn = false;
    } catch(ConnectException ce) {
      loggedIn = false;
    } catch(Exception e) {
      loggedIn = false;
    }
    return(false);
  }
  public boolean wasPingSuccessfull() {
    return(pingSucceeded);
  }
  /**
   * Returns at once, and the work runs on a new thread, so wasPingSuccessfull may still be false
   * right after this call. The thread uses its own connection, separate from the one login opens.
   */
  public void ping() {
    // pingSucceeded is volatile, so the caller's thread sees this write; failures other than
    // ConnectException leave it unchanged.
    new Thread() {
      public void run() {
        try {
          Socket pingSocket = new Socket(host, port);
          OutputStream pingOutput = pingSocket.getOutputStream();
          BufferedReader pingReader = new BufferedReader(new InputStreamReader(pingSocket.getInputStream()));
          pingOutput.write("getVersion\n".getBytes());
          serverVersion = pingReader.readLine();
          pingSucceeded = true;
          pingSocket.close();
          pingOutput.close();
        } catch(ConnectException ce) {
          pingSucceeded = false;
        } catch(Exception e) {}
      }
    }.start();
  }
  public CVSHelper(String host, int port) {
    this.host = host;
    this.port = port;
  }
  private String serverVersion;
  private String host;
  private Socket socket;
  private OutputStream output;
  private BufferedReader reader;
  private int port;
  private boolean loggedIn = false;
  private volatile boolean pingSucceeded = false;
}
