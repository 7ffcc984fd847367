/*
 * Background reader that, once launch receives the server address, consumes server messages until
 * the session ends. Standard and error output pass to the client; close and disconnect mark the
 * server down so the client's shutdown sends no close message, and any unknown code stops the
 * process.
 */
package com.borland.jbuilder.debugger.remote.client;

import com.borland.jbuilder.debugger.remote.DebugServerConstant;
import com.borland.jbuilder.debugger.remote.DebugServerReader;

import java.io.IOException;

class ServerMessageThread extends Thread
{
    private DebugServerReader reader;
    private DebugClientSocket client;

    public void run()
    {
        boolean done = false;
        try
        {
            // Loops until a terminating code arrives; an IOException from the reader ends the
            // thread silently, with no notification.
            while (!done)
                switch (reader.getCode())
                {
	              case DebugServerConstant.DSSERVER_ERR: 
                    String message = reader.getString();
		    client.sendOutput(message, true);
	            break;
				  case DebugServerConstant.DSSERVER_OUT:
                    message = reader.getString();
		    client.sendOutput(message, false);
	          break;
                  case DebugServerConstant.DSSERVER_CLOSE: 
                    message = reader.getString();
		    client.sendOutput(message, true);
				    client.serverDown();
		    client.stopProcess();
                    done = true;
                  break;
                  case DebugServerConstant.DSSERVER_DISCONNECT: 
					client.serverDown();
                    message = reader.getString();
					client.disconnectNotified(message);			
                    done = true;
                  break;
                default: 
					client.stopProcess();
                    done = true;
                    break;
                }
        }
        catch (IOException _ex)
        {
        }
    }

    public ServerMessageThread(DebugServerReader reader, DebugClientSocket client)
    {
		// Runs at THREAD_PRIORITY, which is the minimum thread priority.
		this.setPriority(DebugServerConstant.THREAD_PRIORITY);
        this.reader = reader;
        this.client = client;
    }
}
