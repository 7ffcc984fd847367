package com.borland.primetime.runtime.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/** Monitors a process being executed for notification of messages and termination.  See CharProcessIOHandler and ByteProcessIOHandler.
  */
public abstract class ProcessIOHandler {
  /**
   * Null while no listener is attached, and set back to null once the last one is removed.
   */
  private ArrayList listeners;
  
  /**
   * Stays -1 unless exitValue() succeeds before the monitor loop ends.
   */
  private int exitCode;
  private boolean started;
  
  protected InputStream stdoutStream;
  protected InputStream stderrStream;
  protected OutputStream stdinStream;
  protected Writer stdinWriter;

  private Process process = null;
  
  static void runMonitor(ProcessIOHandler handler) {
    handler.monitorProcess();
  }
  // -------------------------------------------------------
  // Event dispatchers
  // -------------------------------------------------------
  
  private void notifyDone() {
    // Runs on the monitor thread, not the caller's thread.
    ProcessIOListener[] listeners = getProcessIOListeners();
    for (int count=0;count < listeners.length;count++) {
      listeners[count].processDone(this,exitCode);
    }
  }
  
  public synchronized ProcessIOListener[] getProcessIOListeners() {
    // An empty array instead of null, so callers can loop without a check.
    if (listeners == null)
      return new ProcessIOListener[0];
    else  
      return (ProcessIOListener[]) listeners.toArray(new ProcessIOListener[listeners.size()]);
  }
  
  /**
   * Removes a directly attached listener.
   */
  public synchronized void removeProcessListener(ProcessIOListener listener) {
    if (listeners != null) {
      boolean removed = listeners.remove(listener);
      // Dropping an empty list lets getProcessIOListeners take its cheap path.
      if (removed && listeners.isEmpty())
        listeners = null;
    }
  }
  
  /** Attaches listener to this handler such that it will be notified of events.
   */
  public synchronized void addProcessListener(ProcessIOListener listener) {
    if (listeners == null)
      listeners = new ArrayList();
    listeners.add(listener);
  }
  
  protected boolean isProcessActive() {
    boolean finished = true;
    try {
      // exitValue() throws while the process is still running, so reaching the next line means it
      // has ended and exitCode is now final.
      exitCode =  process.exitValue();
      finished = false;
    }
    catch (IllegalThreadStateException e) { // This means it's waiting still...
      // The name is inverted: true here means the process is still running and the loop continues.
      finished = true;
    }
    return finished;
  }
  // -------------------------------------------------------
  // Worker thread
  // -------------------------------------------------------
  
  private void monitorProcess() {
      exitCode = -1;
      long lastCheckTime = 0;
      int waitTime = 0;
      boolean isActive = true;

      try {
        while (isActive) {
          long checkTime = System.currentTimeMillis();
          if (checkTime > lastCheckTime) {
            // Exit status is polled at most about every 250 ms, while input is checked on every
            // pass.
            lastCheckTime = checkTime + 250;
            // at most every 250 ms -> equivalent to 4 messages per second
            if (waitTime < 100)
              waitTime += 10; // increase waitTime (no more than 100 ms)
            // The loop sees isActive false only after a successful exitValue(). One more
            // checkInput pass follows, but output still buffered after that may be missed.
            isActive = isProcessActive();
          }
          boolean didReadInput = checkInput();
          // Each pass that read input cuts the sleep by 10 ms, and the 250 ms cycle adds 10 ms
          // back, capped at 100 ms.
          if (didReadInput && (waitTime > 0))
            waitTime -= 10; // found input, no need to pause that much
          Thread.yield();
          if (waitTime > 0)
            Thread.sleep(waitTime);
        }
      } catch (Exception ignore) {
      }
      // Also reached after an exception ends the loop, so listeners always get processDone.
      // exitCode is -1 if the exit was never seen.
      notifyDone();
  }
 
  protected abstract boolean checkInput() throws IOException;
  
  // -------------------------------------------------------
  // Process input and startup
  // -------------------------------------------------------
  
  /** Processes that asked for input from the user should make
    * a call to sendInput with the reply which might in fact be
    * an empty String.
    */
  public void sendInput(byte[] data) throws IOException {
    // Does nothing if the process gave no stdin stream.
    if (stdinStream != null) {
      stdinStream.write(data);
      stdinStream.flush();
    }
  }
  
  public void sendInput(String data) throws IOException {
    if (stdinWriter != null) {
      // Encodes with the platform default charset through the writer built in start().
      stdinWriter.write(data);
      stdinWriter.flush();
    }
  }
 
  public synchronized void start(Process process) {
      // This is assigned before the started check, so a second call replaces the process reference
      // even though it then throws.
      this.process = process;
      if (started) {
        // A handler can run only one process, so a new handler is needed for each run.
        throw new IllegalStateException(ResourceStrings.getMessage(0));
      } else {
        started = true;
      }
      // set up the streams
      if (process.getOutputStream() != null){
        stdinStream = process.getOutputStream();
        stdinWriter = new OutputStreamWriter(stdinStream);
      }
      if (process.getInputStream() != null) {
        stdoutStream = process.getInputStream();
      }
      if (process.getErrorStream() != null)
        stderrStream = process.getErrorStream();
      Thread thread = new Thread() {
        private final ProcessIOHandler handler = ProcessIOHandler.this;
        public void run() {
          ProcessIOHandler.runMonitor(this.handler);
        }
      };
      // Streams are set up before the thread starts, so the monitor never sees them unset.
      thread.start();
    }
}
