/*
 * Raw-byte callbacks that Runner invokes while draining output, then once when the process ends.
 */
package com.borland.primetime.util.runner;

public interface RunnerListener {

	public void stdoutData(byte[] data, int size);
	public void stderrData(byte[] data, int size);
	public void processEnded(); 
}
