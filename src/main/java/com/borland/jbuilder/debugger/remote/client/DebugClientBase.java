/*
 * Common base for remote debugger clients: stores the server host and port and forwards
 * disconnects, stop requests and debuggee output to the owning DebugJavaProcess. Subclasses supply
 * the transport through init, launch, sendInput, notifyConnected and shutdown; in
 * DebugClientSocket, init opens the streams the other methods write to.
 */
package com.borland.jbuilder.debugger.remote.client;

import com.borland.jbuilder.debugger.DebugJavaProcess;

public abstract class DebugClientBase {
	protected String hostName;
	protected int port;
	/**
	 * Receiver of every event this class forwards; it is used without a null check, so it must be
	 * supplied at construction.
	 */
	private DebugJavaProcess javaProcess;
	
	public void disconnectNotified(String message)
	{
		javaProcess.disconnectNotified(message);
	}
	
	public void stopProcess()
	{
		javaProcess.stopJavaProcess();
	}
	
	//----------------------------------------------------------------------------
	
	/**
	 * Redirects debuggee output to the Java process
	 * @param sOut		Output from debuggee
	 * @param fProcess	True for error output, false for standard output
	 */
	public void sendOutput(String sOut, boolean fProcess)
	{				
		javaProcess.fireJavaProcessSent(sOut, fProcess);
	}
	
	public String hostName(){
		return hostName;
	}
	
	public int getPort(){
		return port;
	}

	public abstract void notifyConnected();
	
	public abstract void sendInput(String text);

	public abstract String[] launch(String sLauncher, String sClassPath, 
		String sSourcePath, String sVMParams, String sWorkingDir,
		String sDebugClassName, String sMainArgs);
	
	public abstract String init();
	
	public abstract void shutdown();

	public DebugClientBase(int port_, String host, DebugJavaProcess javaProcess_)
	{
		port = port_;
		hostName = host;
		javaProcess = javaProcess_;
	}
}
