/*
 * Callback contract for text-level run output: incremental stdout and stderr text, a finish notice
 * with a normal-end flag and the stdout text, and access to the accumulated buffers.
 */
package com.borland.primetime.util.runner;

public interface OutputRunnerListener {

	public void stdoutText(String text);
	public void stderrText(String text);
	public void processFinished(boolean normalEnd, String stdOut);
	public StringBuffer getStdoutText();
	public StringBuffer getStderrText();
}
