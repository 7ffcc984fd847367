/*
 * Receives a running process's standard output and error in byte chunks and gathers each stream
 * until a chunk ends in a line break. It then passes each line through filter and shows it on the
 * target: as the text of a ProgressWindow, where the last line wins, or appended to a JTextArea.
 * When the process ends, any partial line still pending is flushed by feeding a newline, and a
 * ProgressWindow target is hidden and disposed if closeOnEnd was set.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.runner.RunnerListener;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JTextArea;

public class RunnerUpdater implements RunnerListener
{
  /**
   * Bytes of an unfinished stdout line; stdoutCount says how many are valid, and the pair is null
   * and 0 when nothing is pending.
   */
  byte[] stdoutBuffer = null;
  int stdoutCount = 0;

  byte[] stderrBuffer = null;
  int stderrCount = 0;

  Object target;
  boolean closeOnEnd = false;
  /**
   * Filters each output line before it is shown.
   * This may be overriden.
   */
  public String filter(String line)
  {
    return line;
  }

  public void processEnded()
  {
    if( stdoutCount > 0 )
      stdoutData( new byte[] { '\n' }, 1 );
    if( stderrCount > 0 )
      stderrData( new byte[] { '\n' }, 1 );
    if( target instanceof ProgressWindow )
    {
      if (closeOnEnd)
      {
        ((ProgressWindow)target).setVisible(false);
        ((ProgressWindow)target).dispose();
      }
    }
  }

  public void stderrData(byte[] data, int count)
  {
    if( stderrCount > 0 )
    {
      // Grows by copying, e.g. 5 pending bytes plus a 3-byte chunk give a new 8-byte array.
      byte[] tmp = new byte[stderrCount + count];
      System.arraycopy( stderrBuffer, 0, tmp, 0, stderrCount );
      System.arraycopy( data, 0, tmp, stderrCount, count );
      stderrBuffer = tmp;
      stderrCount += count;
    }
    else
    {
      // With nothing pending, the caller's array is held by reference rather than copied.
      stderrBuffer = data;
      stderrCount = count;
    }
    // Lines are shown only once the gathered bytes end in CR or LF, otherwise they wait for the
    // next chunk; CR and LF are both delimiters, so CRLF yields one line and empty lines are
    // dropped.
    if( stderrBuffer[stderrCount-1] == '\r' ||
        stderrBuffer[stderrCount-1] == '\n' )
    {
      // Bytes are decoded with the platform default charset.
      StringTokenizer st = new StringTokenizer(new String( stderrBuffer,0,stderrCount ),"\r\n");
      while( st.hasMoreTokens())
      {
        if( target instanceof ProgressWindow )
          ((ProgressWindow)target).setText( filter( st.nextToken() ) );
        else if( target instanceof JTextArea )
          ((JTextArea)target).append( filter( st.nextToken() ) + "\n" );
      }
      stderrBuffer = null;
      stderrCount = 0;
    }
  }

  public void stdoutData(byte[] data, int count)
  {
    if( stdoutCount > 0 )
    {
      byte[] tmp = new byte[stdoutCount + count];
      System.arraycopy( stdoutBuffer, 0, tmp, 0, stdoutCount );
      System.arraycopy( data, 0, tmp, stdoutCount, count );
      stdoutBuffer = tmp;
      stdoutCount += count;
    }
    else
    {
      stdoutBuffer = data;
      stdoutCount = count;
    }
    // Same gathering and line splitting as stderrData, applied to the stdout stream.
    if( stdoutBuffer[stdoutCount-1] == '\r' ||
        stdoutBuffer[stdoutCount-1] == '\n' )
    {
      StringTokenizer st = new StringTokenizer(new String( stdoutBuffer,0,stdoutCount ),"\r\n");
      while( st.hasMoreTokens())
      {
        if( target instanceof ProgressWindow )
          ((ProgressWindow)target).setText( filter( st.nextToken() ) );
        else if( target instanceof JTextArea )
          ((JTextArea)target).append( filter( st.nextToken() ) + "\n" );
      }
      stdoutBuffer = null;
      stdoutCount = 0;
    }
  }

  public RunnerUpdater()
  {
    // The new ProgressWindow is created but not made visible here.
    target = new ProgressWindow();
  }

  public RunnerUpdater( Object textComponent, boolean closeOnEnd )
  {
    this(textComponent);
    this.closeOnEnd = closeOnEnd;
  }

  public RunnerUpdater( Object textComponent )
  {
    target = textComponent;
    // Component targets are made visible as soon as the updater is built.
    if( target instanceof Component )
    ((Component)target).setVisible(true);
  }
}
