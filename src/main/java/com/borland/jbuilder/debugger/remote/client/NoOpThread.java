/*
 * Thread whose run and shutdown do nothing.
 */
package com.borland.jbuilder.debugger.remote.client;

class NoOpThread extends Thread
{
	public void shutdown()
	{
	}
	
	public void run() {}

	public NoOpThread() {}
}
