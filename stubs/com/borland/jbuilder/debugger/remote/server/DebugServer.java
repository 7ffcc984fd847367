/*
 * Stand-in for the remote debug server, a separate program that runs on the machine where a
 * program is to be debugged and that is not in the tree and can't be had. It answers the protocol
 * of the IDE's client (debugger.remote.client.DebugClientSocket, constants in
 * debugger.remote.DebugServerConstant): it echoes the handshake, launches the requested program
 * with a JDWP socket agent waiting for the debugger, answers the agent's address, forwards the
 * program's output and console input, and reports its end. One program per connection.
 * Usage: java com.borland.jbuilder.debugger.remote.server.DebugServer [port]   (default 18699)
 */
package com.borland.jbuilder.debugger.remote.server;

import com.borland.jbuilder.debugger.remote.DebugServerConstant;
import com.borland.jbuilder.debugger.remote.DebugServerReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class DebugServer extends Thread
{
  private final Socket socket;
  private BufferedReader input;
  private BufferedWriter output;
  private Process process;
  private boolean connected;
  private final List pending = new ArrayList();

  public static void main(String[] args) throws IOException
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DebugServerConstant.DEFAULT_SOCKET_PORT;
    ServerSocket server = new ServerSocket(port);
    System.out.println("Remote debug server listening on port " + server.getLocalPort());
    while (true) {
      new DebugServer(server.accept()).start();
    }
  }

  DebugServer(Socket socket)
  {
    this.socket = socket;
  }

  public void run()
  {
    try {
      input = new BufferedReader(new InputStreamReader(socket.getInputStream(), DebugServerConstant.DT_ENCODING));
      output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), DebugServerConstant.DT_ENCODING));
      DebugServerReader reader = new DebugServerReader(input);
      boolean done = false;
      while (!done) {
        char code = reader.getCode();
        switch (code) {
          case DebugServerConstant.DSCLIENT_HANDSHAKE:
            // The key is echoed back as plain text.
            synchronized (output) {
              output.write(readChunk());
              output.flush();
            }
            break;
          case DebugServerConstant.DSCLIENT_CREATE:
            String[] request = new String[9];
            for (int i = 0; i < request.length; i++) {
              request[i] = reader.getString();
            }
            launch(request);
            break;
          case DebugServerConstant.DSCLIENT_CONNECTED:
            startForwarding();
            break;
          case DebugServerConstant.DSCLIENT_IN:
            if (process != null) {
              OutputStream stdin = process.getOutputStream();
              stdin.write(readChunk().getBytes());
              stdin.flush();
            }
            break;
          case DebugServerConstant.DSCLIENT_CLOSE:
          default:
            done = true;
            break;
        }
      }
    }
    catch (IOException e) {
    }
    finally {
      if (process != null) {
        process.destroy();
      }
      try {
        socket.close();
      }
      catch (IOException e) {
      }
    }
  }

  /**
   * Launches the program: request holds launcher, class path, source path, VM parameters, client
   * host name and address, working directory, main class and program arguments.
   */
  private void launch(String[] request) throws IOException
  {
    String launcher = blankToNull(request[0]);
    String classPath = blankToNull(request[1]);
    String vmParams = blankToNull(request[3]);
    String workingDir = blankToNull(request[6]);
    String mainClass = blankToNull(request[7]);
    String mainArgs = blankToNull(request[8]);
    if (mainClass == null) {
      send(DebugServerConstant.DSSERVER_ERR, "No main class given.\n");
      return;
    }
    int port;
    ServerSocket probe = new ServerSocket(0);
    port = probe.getLocalPort();
    probe.close();
    // Since Java 9 the agent binds to the loopback address unless told otherwise.
    boolean anyHost = !System.getProperty("java.specification.version").startsWith("1.");
    List command = new ArrayList();
    command.add(new File(new File(System.getProperty("java.home"), "bin"),
                         launcher == null ? "java" : launcher).getAbsolutePath());
    if (classPath != null) {
      command.add("-classpath");
      command.add(classPath);
    }
    addTokens(command, vmParams);
    command.add("-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=" + (anyHost ? "*:" : "") + port);
    command.add(mainClass);
    addTokens(command, mainArgs);
    ProcessBuilder builder = new ProcessBuilder(command);
    if (workingDir != null) {
      File dir = new File(workingDir);
      if (!dir.isDirectory()) {
        send(DebugServerConstant.DSSERVER_WARN, "Working directory " + workingDir + " not found.\n");
      }
      else {
        builder.directory(dir);
      }
    }
    try {
      process = builder.start();
    }
    catch (IOException e) {
      send(DebugServerConstant.DSSERVER_ERR, e.toString() + '\n');
      return;
    }
    // The agent writes one line when it listens; anything else before it is kept for later.
    BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
    String line;
    while ((line = out.readLine()) != null && line.indexOf("Listening for transport") == -1) {
      pending.add(line + '\n');
    }
    if (line == null) {
      send(DebugServerConstant.DSSERVER_ERR, "The program ended before its debug agent started.\n");
      process = null;
      return;
    }
    send(DebugServerConstant.DSSERVER_ADDRESS, String.valueOf(port));
    stdout = out;
  }

  private BufferedReader stdout;

  /**
   * Forwards the program's output once the debugger has attached, and reports its end.
   */
  private void startForwarding()
  {
    if (connected || process == null) {
      return;
    }
    connected = true;
    for (int i = 0; i < pending.size(); i++) {
      send(DebugServerConstant.DSSERVER_OUT, (String)pending.get(i));
    }
    final Thread err = pump(new InputStreamReader(process.getErrorStream()), DebugServerConstant.DSSERVER_ERR);
    final Thread out = pump(stdout, DebugServerConstant.DSSERVER_OUT);
    new Thread() {
      public void run() {
        try {
          int exit = process.waitFor();
          err.join();
          out.join();
          send(DebugServerConstant.DSSERVER_CLOSE, "Process finished with exit code " + exit + ".\n");
        }
        catch (InterruptedException e) {
        }
      }
    }.start();
  }

  private Thread pump(final Reader reader, final char code)
  {
    Thread t = new Thread() {
      public void run() {
        char[] buffer = new char[DebugServerConstant.MAX_DATA_SIZE];
        try {
          int n;
          while ((n = reader.read(buffer)) != -1) {
            send(code, new String(buffer, 0, n));
          }
        }
        catch (IOException e) {
        }
      }
    };
    t.start();
    return t;
  }

  /**
   * A message code followed by a string: chunks of at most MAX_DATA_SIZE characters, each after
   * its length field, ended by a zero length.
   */
  private void send(char code, String s)
  {
    synchronized (output) {
      try {
        output.write(code);
        int i = 0;
        do {
          int n = Math.min(s.length() - i, DebugServerConstant.MAX_DATA_SIZE);
          output.write(DebugServerConstant.toFixedString(n));
          output.write(s, i, n);
          i += n;
        } while (i < s.length());
        output.write(DebugServerConstant.ZERO_LENGTH);
        output.flush();
      }
      catch (IOException e) {
      }
    }
  }

  /**
   * The client sends its short messages as one length field and its characters.
   */
  private String readChunk() throws IOException
  {
    char[] length = readChars(DebugServerConstant.DATA_SIZE_LEN);
    return new String(readChars(Integer.parseInt(new String(length).trim())));
  }

  private char[] readChars(int count) throws IOException
  {
    char[] buffer = new char[count];
    int done = 0;
    while (done < count) {
      int n = input.read(buffer, done, count - done);
      if (n == -1) {
        throw new IOException("end of stream");
      }
      done += n;
    }
    return buffer;
  }

  private static String blankToNull(String s)
  {
    return (s == null || s.trim().length() == 0) ? null : s;
  }

  /**
   * Splits on blanks, keeping double-quoted parts together without their quotes.
   */
  private static void addTokens(List list, String s)
  {
    if (s == null) {
      return;
    }
    StringBuffer token = null;
    boolean quoted = false;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '"') {
        quoted = !quoted;
        if (token == null) {
          token = new StringBuffer();
        }
      }
      else if (Character.isWhitespace(c) && !quoted) {
        if (token != null) {
          list.add(token.toString());
          token = null;
        }
      }
      else {
        if (token == null) {
          token = new StringBuffer();
        }
        token.append(c);
      }
    }
    if (token != null) {
      list.add(token.toString());
    }
  }
}
