/*
 * Talks to a remote debugger server over a TCP socket using the framed text protocol of
 * DebugServerConstant. init connects, opens UnicodeLittle streams and waits for the server to echo
 * a handshake key; launch then sends the launch request and reads replies until an address, an
 * error or a close arrives. On an address it starts a ServerMessageThread to read the rest of the
 * stream. shutdown sends a close message unless the server already went down, then closes the
 * streams and socket.
 */
package com.borland.jbuilder.debugger.remote.client;

import com.borland.jbuilder.debugger.DebugJavaProcess;
import com.borland.jbuilder.debugger.remote.DebugServerConstant;
import com.borland.jbuilder.debugger.remote.DebugServerReader;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

public class DebugClientSocket extends DebugClientBase {

	// Socket information
	private Socket socket = null;

	private ServerMessageThread readerThread = null;
	private BufferedWriter output = null;
	private BufferedReader input = null;

	private boolean serverDownFlag = false;
	private boolean closed = false;

	/**
	 * Writes one launch field without a code character: chunks of at most MAX_DATA_SIZE, each
	 * after its four-character length, then ZERO_LENGTH as terminator. For 5000 characters it
	 * writes "4096" plus 4096 characters, "904 " plus 904, then "0   ". IO errors are swallowed.
	 */
	private void writeString(String text) {
		try {
			// A null field becomes a single space framed as length 1, so every field position is
			// still present in the request.
			if (text == null) text = " ";
			final int lval = text.length();
			if (lval <= DebugServerConstant.MAX_DATA_SIZE) {
				output.write(DebugServerConstant.toFixedString(lval));
				if (lval != 0)
					output.write(text, 0,lval);
			} else {
				int i = 0;
				do {
					int lentLeft = lval - i;
					int j = lentLeft > DebugServerConstant.MAX_DATA_SIZE ? DebugServerConstant.MAX_DATA_SIZE : lentLeft;
					output.write(DebugServerConstant.toFixedString(j));
					output.write(text, i, j);
					i += j;
				} while (i < lval);
			}
			output.write(DebugServerConstant.ZERO_LENGTH);
			output.flush();
		} catch (IOException e) {}
	}
	
	public void serverDown(){
		serverDownFlag = true;
	}

	/**
	 * Unlike writeString, each continuation chunk repeats the code character and no ZERO_LENGTH
	 * terminator follows; null data writes only the code. Locking on output keeps messages sent
	 * from different threads from interleaving.
	 */
	private void sendMessage(char ch, String data) {
		synchronized (output) {
			try	{
				output.write(ch);
				if (data != null) {
					final int lval = data.length();
					if (lval <= DebugServerConstant.MAX_DATA_SIZE) {
						output.write(DebugServerConstant.toFixedString(lval));
						if (lval != 0)
							output.write(data, 0,lval);
					} else {
						int i = 0;
						do {
							int lentLeft = lval - i;
							int j = lentLeft > DebugServerConstant.MAX_DATA_SIZE ? DebugServerConstant.MAX_DATA_SIZE : lentLeft;
							if (i > 0) 
								output.write(ch);
							output.write(DebugServerConstant.toFixedString(j));
							output.write(data, i, j);
							i += j;
						} while (i < lval);
					}
				}
				output.flush();
			} catch (IOException e) {}
		}
	}
	
	public void sendInput(String text) {
		sendMessage(DebugServerConstant.DSCLIENT_IN, text);
	}
	
	public void notifyConnected() {
    	sendMessage(DebugServerConstant.DSCLIENT_CONNECTED, null);
	}

	public String[] launch(String sLauncher, String sClassPath, 
		String sSourcePath, String sVMParams, String sWorkingDir,
		String sDebugClassName, String sMainArgs)
	{	
		boolean done = false;
  		String message = null;
  		String message1 = null; 
		String message2 = null;

		// Sends the launch request with all required info to the server, then
    	// reads replies until the address, an error or a close message arrives.
    	// Warnings are collected along the way.
    	
    	// get IP address and host name of this machine for the server

    	String hostName = null;
    	String ipAddress = null;
		
    	try {
			// This local hostName shadows the inherited server host field and carries this
			// machine's name; if the lookup fails, both values stay null and go out as single
			// spaces.
			InetAddress localHost = InetAddress.getLocalHost();
			hostName = localHost.getHostName();
			ipAddress = localHost.getHostAddress();
		} catch (UnknownHostException e) {}

    	// Holding the lock across all nine fields keeps the request contiguous; only the leading
    	// code write can throw here, since writeString catches its own IO errors.
    	synchronized (output) {
			try {
      			output.write(DebugServerConstant.DSCLIENT_CREATE);
      			writeString(sLauncher);
      			writeString(sClassPath);
      			writeString(sSourcePath);
      			writeString(sVMParams);
      			writeString(hostName);
      			writeString(ipAddress);
				writeString(sWorkingDir);
				writeString(sDebugClassName);
				writeString(sMainArgs);
    		} catch (IOException e) {
      			message1 = e.getMessage();
      			done = true;
    		}
    	}

    	// The read loop repeats only after a warning, appending each warning to message before
    	// reading the next code.
    	if (!done) {
	    	DebugServerReader reader = new DebugServerReader(input);
	    	boolean next;
	    	do {
	      		next = true;
	      		try {
            		char code = reader.getCode();
	        		switch(code) {
	        			case DebugServerConstant.DSSERVER_ADDRESS:
	         				message2 = reader.getString();
							// The address reply leaves done false, so the connection stays open
							// and a new reader thread takes over the same input for later server
							// messages.
							readerThread = new ServerMessageThread(new DebugServerReader(input), this);
	          				readerThread.start();
	          				break;
	        			case DebugServerConstant.DSSERVER_WARN:
	         				message = message == null ? reader.getString() : 
	         					message + reader.getString();
	          				next = false;
	          				break;
	        			case DebugServerConstant.DSSERVER_ERR:
	         				message1 = reader.getString();
	        				done = true;
	        				break;
	        			case DebugServerConstant.DSSERVER_CLOSE:
	         				done = true;
	         				message1 = reader.getString();
	        				break;
	        			default:
	         				done = true;
							// illegal code message
							message1 = ClientMessages.getMessage(2);
	        				break;
	        		}
	      		} catch (IOException e) {
	        		message1 = e.getMessage();
	        		done = true; 
	      		}
	    	} while (!next);
    	}
				
   	    if (done) {
      		shutdown();
		}

		// Slots 0, 1 and 3 hold the error, address and warnings at ERROR_INDEX, ADDRESS_INDEX and
		// WARNING_INDEX; slot 2 echoes sWorkingDir. A successful launch leaves slot 0 null.
		return new String[] {message1, message2, sWorkingDir, message};
		}
	
	/**
	 * The closed flag makes shutdown run only once; the close message is skipped after serverDown,
	 * when the server has already ended the session.
	 */
	public void shutdown() {
		if (!closed) {
			closed = true;
			if (!serverDownFlag)
				sendMessage(DebugServerConstant.DSCLIENT_CLOSE, null);
				
			if (readerThread != null)
				readerThread = null;
		
			try	{
				output.close();
				output = null;
				input.close();
				input = null;
				socket.close();
				socket = null;
			} catch (Exception e) {}
        }
	}
	
	/**
	 * Returns null on success or a message naming the host on failure. The streams are opened
	 * before the handshake is sent because sendMessage writes through output.
	 */
	public String init() {
		String fullMessage = "";
		
		// The server echoes this key back to complete the handshake
		final String handshakeKey = "xa3j-w4wh7-3qw77" + "-" + "JBuilder"; 
			
		boolean keyRecieved = false;
		boolean failed = false;
		
		try
		{
			// try to create a socket - if problem, error reported to user
			socket = new Socket(hostName, port);
			if (socket != null)
			{	
				// get reader and writer
				output = new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream(), DebugServerConstant.DT_ENCODING)); 
				input = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), DebugServerConstant.DT_ENCODING)); 
					
				// send handshake
				sendMessage(DebugServerConstant.DSCLIENT_HANDSHAKE, 
					handshakeKey);
				// wait until a handshake is received back
				char[] buffer = new char[100];
				int i = 0;
				StringBuffer sb = new StringBuffer();
				int delay = DebugServerConstant.DEFAULT_DELAY_ITERATION;
				do
				{
					// Input is read without blocking, up to 100 characters at a time, and the
					// accumulated text must equal the whole key, so extra or different text never
					// matches.
					if (input.ready())
					{
						i = input.read(buffer, 0, 100);
						if (i > 0)
						{
							sb.append(buffer, 0, i);
							if (handshakeKey.equals(sb.toString()))
								keyRecieved = true;
						}
					}
					if (!keyRecieved)
					{
						// do not use up all the cpu while waiting
						Thread.sleep(DebugServerConstant.DELAY_INTERVAL);
						delay--;
						// About every 60 seconds the user is asked whether to keep waiting;
						// answering no throws an IOException with an empty message, which leads to
						// the failure path.
						if (delay <= 0)
						{
							// ask whether to keep waiting
							Browser browser = Browser.getActiveBrowser();
							if (JOptionPane.showConfirmDialog(browser, 
									ClientMessages.getMessage(0),
									ClientMessages.getMessage(3),
									JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
								throw new IOException("");
							delay = DebugServerConstant.DEFAULT_DELAY_ITERATION;
							if (browser != null)
								browser.paint(browser.getGraphics());
						}
					}
					
				} while (!keyRecieved);
			}
		}
		catch(IOException e)
		{
			output = null;
			input = null;
			failed = true;
			fullMessage = e.getMessage();
		}
		catch(InterruptedException e)
		{
		}
		
		// On failure the socket is closed and the localized message naming hostName is placed
		// before the exception text.
		if (failed)
		{
			try
			{
				if (socket != null)
				{
					socket.close();
					socket = null;
				}
			} 
			catch(Exception e) 
			{
			}
			// could not locate server on host message
			fullMessage = Strings.format(
				ClientMessages.getMessage(1), 
				hostName) + fullMessage;
			return fullMessage;
		}
		
		return null;
	}
	
	public DebugClientSocket(int port, String host, DebugJavaProcess javaProcess_) {
		super(port, host, javaProcess_);
	}
}
