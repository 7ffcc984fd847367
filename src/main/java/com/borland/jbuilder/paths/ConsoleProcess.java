package com.borland.jbuilder.paths;

import com.borland.primetime.util.CommandRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs one command and collects its output and error lines. Construction starts the thread and
 * blocks until the command has finished.
 */
public class ConsoleProcess extends Thread
{
  private int exitCode;
  private String[] errors;
  private String[] output;
  private String command;

  public synchronized void run()
  {
    // start() holds the monitor until it waits, so this notify cannot be missed. Because run keeps
    // the monitor until it ends, start and the getters return only after the command completes.
    notify();
    try
    {
      final ArrayList errorList = new ArrayList();
      ArrayList outList = new ArrayList();
      Process pr = CommandRunner.exec(command);
      BufferedReader br = new BufferedReader(new InputStreamReader(pr.getInputStream()));
      final BufferedReader be = new BufferedReader(new InputStreamReader(pr.getErrorStream()));
      // Error lines are drained on their own thread so that neither pipe can fill while the other is read.
      Thread errThread = new Thread()
      {
        public void run()
        {
          try
          {
            String line;
            while((line = be.readLine()) != null)
              errorList.add(line);
          }
          catch(IOException e)
          {
          }
        }
      };
      errThread.start();

      while(true)
      {
        // If the process is finished then
        // read the rest of the input streams and break
        try
        {
          // exitValue throws IllegalThreadStateException while the process runs; that exception
          // drives the polling loop.
          pr.exitValue();
          while(br.ready())
            outList.add(br.readLine());
          errThread.join();
          break;
        }
        catch(IllegalThreadStateException e)
        {
          while(br.ready())
            outList.add(br.readLine());
          // wait momentarily for the process to complete
          Thread.sleep(50);
        }
      }
      exitCode = pr.exitValue();
      output = (String[])outList.toArray(new String[outList.size()]);
      errors = (String[])errorList.toArray(new String[errorList.size()]);
    }
    catch(Exception e)
    {
      // On any failure the exit code is -1 and output and errors stay null.
      exitCode = -1;
    }
  }

  public synchronized int getExitCode()
  {
    return exitCode;
  }

  public synchronized String[] getErrors()
  {
    return errors;
  }

  public synchronized String[] getOutput()
  {
    return output;
  }

  public synchronized void start()
  {
    super.start();
    try
    {
      wait();
    }
    catch(InterruptedException e)
    {
    }
  }

  public ConsoleProcess(String cmd)
  {
    command = cmd;
    start(); // thread starts on construction
  }
}
