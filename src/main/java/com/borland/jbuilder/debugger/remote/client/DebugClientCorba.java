/*
 * Client whose transport methods do nothing: init returns null and launch returns four null
 * entries.
 */
package com.borland.jbuilder.debugger.remote.client;

import com.borland.jbuilder.debugger.DebugJavaProcess;

public class DebugClientCorba extends DebugClientBase {


	public void sendInput(String text)
	{
  		return;
	}

	public void notifyConnected()
	{
		return;
	}
	
	public String[] launch(String sLauncher, String sClassPath, 
		String sSourcePath, String sVMParams, String sWorkingDir,
		String sDebugClassName, String sMainArgs)
	{
		// Four null slots match the length of the array DebugClientSocket.launch returns, carrying
		// no error and no address.
		return new String[4];
	}
	
	public String init()
	{
		return null;
	}
	
	public void shutdown() {
	}
	
	public DebugClientCorba(int androidClientListeningPort, String projectSpecHost, DebugJavaProcess javaProcess_) {
		super(androidClientListeningPort, projectSpecHost, javaProcess_);
	}
}
