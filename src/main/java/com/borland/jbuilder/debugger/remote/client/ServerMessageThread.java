package com.borland.jbuilder.debugger.remote.client;

import com.borland.jbuilder.debugger.remote.DebugServerConstant;
import com.borland.jbuilder.debugger.remote.DebugServerReader;

import java.io.IOException;

class ServerMessageThread extends Thread
{
    private DebugServerReader reader;
    private DebugClientSocket client;

    /**
     * Forwards debuggee output until the server closes or disconnects, or an unknown code or read
     * error arrives.
     */
    public void run()
    {
        boolean flag = false;
        try
        {
            while (!flag)
                switch (reader.getCode())
                {
	              case DebugServerConstant.DSSERVER_ERR: 
                    String s = reader.getString();
		    client.sendOutput(s, true);
	            break;
				  case DebugServerConstant.DSSERVER_OUT:
                    s = reader.getString();
		    client.sendOutput(s, false);
	          break;
                  case DebugServerConstant.DSSERVER_CLOSE: 
                    s = reader.getString();
		    client.sendOutput(s, true);
				    // The server is marked down before stopping so shutdown does not send a close
				    // message back.
				    client.serverDown();
		    client.stopProcess();
                    flag = true;
                  break;
                  case DebugServerConstant.DSSERVER_DISCONNECT: 
					client.serverDown();
                    s = reader.getString();
					client.disconnectNotified(s);			
                    flag = true;
                  break;
                default: 
					client.stopProcess();
                    flag = true;
                    break;
                }
        }
        catch (IOException _ex)
        {
        }
    }

    public ServerMessageThread(DebugServerReader reader, DebugClientSocket client)
    {
		// Low priority keeps output reading from competing with the IDE.
		this.setPriority(DebugServerConstant.THREAD_PRIORITY);
        this.reader = reader;
        this.client = client;
    }
}
