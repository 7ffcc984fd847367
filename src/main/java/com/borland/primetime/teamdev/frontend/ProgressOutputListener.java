package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.runner.OutputRunnerListener;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * This class is used to receive updates from running commands and relay them to the progress-dialog.
 */
class ProgressOutputListener implements OutputRunnerListener {
  ////// Beans
  private StringBuffer stdoutText;
  private StringBuffer stderrText;
  private ProgressWindow progressWindow;
  private ArrayList stdoutLines = new ArrayList();
  private ArrayList stderrLines;

  /**
   * Constructor.
   *
   * @param progressWindow the window that shows the latest output line.
   */
  public ProgressOutputListener(final ProgressWindow progressWindow)
  {
    this.stderrLines = new ArrayList();
    this.stderrText = new StringBuffer();
    this.stdoutText = new StringBuffer();

    this.progressWindow = progressWindow;
  }

  /**
   * Fetches all the lines of stderr-output that have been received.
   *
   * @return a <code>ListIterator</code> with all the stderr-lines.
   */
  public ListIterator getStderrIterator()
  {
    // The iterator walks the stored list itself rather than a copy, so lines received meanwhile
    // belong to the same list.
    return this.stderrLines.listIterator();
  }

  /**
   * Fetches all the lines of stdout-output that have been received.
   *
   * @return a <code>ListIterator</code> with all the stdout-lines.
   */
  public ListIterator getStdoutIterator()
  {
    return this.stdoutLines.listIterator();
  }

  /**
   * Returns the full stdout-text.
   *
   * @return all that has been received on stdout.
   */
  public StringBuffer getStdoutText()
  {
    // Returns the live buffer, so later output appears in it without another call.
    return this.stdoutText;
  }

  /**
   * Returns the full stderr-text.
   *
   * @return all that has been received on stderr.
   */
  public StringBuffer getStderrText()
  {
    return this.stderrText;
  }

  ////// Implementation of OutputRunnerListener
  public void processFinished(final boolean normalEnd, final String stdOut)
  {
  }

  public void stderrText(final String line)
  {
    this.stderrLines.add(line);
    // Each line is kept twice: in the list as received, and in the buffer followed by '\n', so
    // non-empty text always ends with a newline.
    this.stderrText.append(line).append('\n');

// Each new line replaces the window text, so the window always shows only the latest line from
// either stream.
this.progressWindow.setText(line);
  }

  public void stdoutText(final String line)
  {
    this.stdoutLines.add(line);
    this.stdoutText.append(line).append('\n');

this.progressWindow.setText(line);
  }
}
