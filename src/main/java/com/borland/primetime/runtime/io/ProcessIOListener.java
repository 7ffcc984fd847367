package com.borland.primetime.runtime.io;

/** Listens for events from a ProcessIOHandler */
public interface ProcessIOListener extends java.util.EventListener {
  
  /** A notification that a process handled by this Listener has terminated.
    * 
    * @param source the ProcessIOHandler that was handling the process.
    */ 
  public void processDone(ProcessIOHandler source,int exitCode);
}
