/*
 * Runs an external command and, while it lives, polls its stdout and stderr every CHECK_INTERVAL
 * ms. Each chunk goes to an optional RunnerListener and, when storage is enabled, into byte
 * buffers. The command string is split into arguments by a small state machine, and the process
 * gets runEnvironment and an optional working directory. Text set with setInput is written on a
 * separate thread, after which stdin is closed. Once the process exits, the remaining output is
 * drained, the listener is told, and, if enabled, the output is posted through ConsoleView. The
 * encodings for stdin and for decoding output depend on the locale language and the platform.
 * Environment, directory, input and listener must be set before run, which blocks until exit.
 */
package com.borland.primetime.util.runner;

import com.borland.primetime.teamdev.vssimp.VSSUtils;
import com.borland.primetime.util.OSEnvironment;
import com.borland.primetime.util.Platform;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Runner {

	/**
	 * May be null; drainStream then skips the data callbacks.
	 */
	RunnerListener listener;

	private String input;

	/**
	 * Holds the stored output of the latest run only, since executeCommand replaces these buffers.
	 * The stdoutBytes chunk array is reused for every read, so a listener must copy what it
	 * receives before returning.
	 */
	private ByteArrayOutputStream stdoutBuffer;
	private byte[] stdoutBytes;
	private ByteArrayOutputStream stderrBuffer;
	private byte[] stderrBytes;
	protected HashMap runEnvironment;
	protected File runDir;
	/**
	 * Sleep between polls while the process is still running.
	 */
	public static final int CHECK_INTERVAL = 20; // Interval in ms
	public static final int BUFFER_SIZE = 4096;
	private StringBuffer pendingText = new StringBuffer();
	private Process process;
	private BufferedWriter stdinWriter = null;
	/**
	 * When set, the console node shows this one line as stdout and an empty stderr instead of the
	 * captured output.
	 */
	String replacementMessage = null;
	String messageTitle = null;
	private String command = null;
	/**
	 * When false, chunks reach only the listener and the buffers stay empty.
	 */
	protected boolean storageEnabled;
	private BufferedInputStream stderrStream;
	private BufferedInputStream stdoutStream;
	/**
	 * Static, so the setting applies to every Runner. enableMessageViewOutput writes this same
	 * field.
	 */
	private static boolean messageViewEnabled = false;
	/**
	 * Stays -1 until a process started by this runner has exited.
	 */
	protected int exitCode = -1;

	public static void setMessageViewEnabled(boolean enable) {
		messageViewEnabled = enable;
	}

	public static boolean isMessageViewEnabled() {
		return messageViewEnabled;
	}

	public void setReplacementMessage(String newMessage) {
		this.replacementMessage = newMessage;
	}

	public void enableMessageViewOutput(boolean enable) {
		messageViewEnabled = enable;
	}

	/**
	 * Reads at most bytes.length per call while data is available and stops after a short read.
	 * With 5000 bytes ready, it reads 4096 and then 904, and the short read ends the loop. Which
	 * callback fires depends on whether the stream is the stdout reference.
	 */
	private void drainStream(BufferedInputStream bins, ByteArrayOutputStream bytesIn,
			byte[] bytes) {
 
		try {
			int readBytes = 0;

			while (bins.available() > 0) {
				readBytes = bins.read(bytes, 0, bytes.length);
				if (listener != null) {
					if (bins == stdoutStream) {
						listener.stdoutData(bytes, readBytes);
					} else {
						listener.stderrData(bytes, readBytes);
					}
				}
				if (storageEnabled) {
					bytesIn.write(bytes, 0, readBytes);
				}
				if (readBytes < bytes.length) {
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getExitCode() {
		return exitCode;
	}

	/**
	 * Requires a process started by executeCommand; before that, process is null.
	 */
	public void destroy() {
		process.destroy();
	}

	/**
	 * Builds "NAME=value" entries in HashMap iteration order, which is unspecified.
	 */
	private String[] buildEnvironmentArray() {
		String[] env = new String[runEnvironment.size()];
		int index = 0;
		Iterator i = runEnvironment.keySet().iterator();

		while (i.hasNext()) {
			String var = (String) i.next();
			String value = (String) runEnvironment.get(var);

			env[index++] = var + "=" + value;
		}
		return env;
	}

	/**
	 * Blocks the calling thread until the process exits. Any exception is swallowed, so a command
	 * that cannot start produces no callbacks and leaves exitCode unchanged.
	 */
	protected void executeCommand(String cmd) {

		command = cmd;
		stderrBuffer = new ByteArrayOutputStream();
		stdoutBuffer = new ByteArrayOutputStream();

		Runtime runtime = Runtime.getRuntime();
		try {
			int envSize = runEnvironment.size();
			// A working directory requires the array form of exec. With no variables set, null is
			// passed so the child inherits the environment; an empty array would leave it with none.
			if (envSize > 0 || (runDir != null)) {
				String[] enviromentArray = new String[envSize];

				String[] fullEnvironArray = buildEnvironmentArray();

				System.arraycopy(fullEnvironArray, 0, enviromentArray, 0,
						enviromentArray.length);
				if (envSize == 0)
					enviromentArray = null;

				if (runDir != null) {
					process = runtime
							.exec(splitCommand(cmd), enviromentArray, runDir);
				} else {
					process = runtime.exec(splitCommand(cmd), enviromentArray);
				}
			} else {
				process = runtime.exec(splitCommand(cmd));
			}
			stdoutStream = new BufferedInputStream(process.getInputStream());
			stderrStream = new BufferedInputStream(process.getErrorStream());
			// pick the encoding of the writer to the process's input from the
			// default locale and the platform
			 String language = Locale.getDefault().getLanguage();
			// Japanese locales use SJIS on Windows and UTF8 on Mac. French, Italian, Spanish and
			// German use Cp850 on Windows and UTF8 on Mac. All other cases use the platform
			// default. convert makes a similar choice for decoding.
			if ((language.equals("ja") || language.equals("jp"))&& (Platform.WIN32 || Platform.MAC)){
				if (Platform.WIN32)
					stdinWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(),"SJIS"));
				else
					stdinWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(),"UTF8"));
			} else if ((language.equals("fr") || language.equals("it")|| language.equals("es")||language.equals("de")) &&  (Platform.WIN32 ) ) {
				stdinWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(),"Cp850"));
			} else if ((language.equals("fr") || language.equals("it")|| language.equals("es")||language.equals("de")) &&  (Platform.MAC)) {
				stdinWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(),"UTF8"));
			} else stdinWriter = new BufferedWriter(new OutputStreamWriter(
					process.getOutputStream()));
			
			// Input is handed off before polling starts, and send writes it asynchronously, so a
			// child that waits on stdin is not deadlocked by this loop.
			if (input != null)
				send(input);
			// exitValue throws while the child runs; the catch drains both pipes so a full pipe
			// cannot stall the child, then sleeps and polls again.
			while (true) {
				try {
					// check for premature termination of process, if it hasn't
					// ended this should throw an exception and drop into the
					// catch block
					exitCode = process.exitValue();
				} catch (Exception e) {
					if (stdoutStream.available() > 0)
						drainStream(stdoutStream, stdoutBuffer, stdoutBytes);
					if (stderrStream.available() > 0)
						drainStream(stderrStream, stderrBuffer, stderrBytes);
					try {
						Thread.sleep(CHECK_INTERVAL);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// A final drain picks up output written just before exit.
				if (stdoutStream.available() > 0)
					drainStream(stdoutStream, stdoutBuffer, stdoutBytes);
				if (stderrStream.available() > 0)
					drainStream(stderrStream, stderrBuffer, stderrBytes);

				// Comes after the final drain, so every data callback precedes processEnded.
				if (listener != null)
					listener.processEnded();
				if (messageViewEnabled) {
					ConsoleView console = new ConsoleView();
					String message = messageTitle != null ? messageTitle
							: cmd;
					if (replacementMessage != null) {
						List temp = new ArrayList();
						temp.add(replacementMessage);
						console.addMessage(message, temp,
								new ArrayList(), exitCode);
					} else {
						console.addMessage(message, getStdout(),
								getStderr(), exitCode);
					}
				}
				return;
			}
		} catch (Exception ex) {
		}
	}

	public void run(String cmd) {
		this.executeCommand(cmd);
	}

	public String getEnvironmentVariable(String key) {
		return (String) runEnvironment.get(key);
	}

	public boolean hasEnvironmentVariable(String key) {
		return runEnvironment.containsKey(key);
	}

	/**
	 * A null value only removes the variable.
	 */
	public void setEnvironmentVariable(String key, String value) {
		if (runEnvironment.containsKey(key))
			runEnvironment.remove(key);
		if (value != null)
			runEnvironment.put(key, value);
	}

	public File getDirectory() {
		return runDir;
	}

	public void setDirectory(File newDir) {
		this.runDir = newDir;
	}

	/**
	 * Parser states for splitCommand: inside a bare word, inside a quoted argument, and between
	 * arguments.
	 */
	static final int STATE_INWORD = 0;
	static final int STATE_INSTRING = 1;
	static final int STATE_SPACES = 2;

	public void setInput(String input) {
		this.input = input;
	}
	/**
	 * Null is ignored. The writer is closed after one write, so a second send in the same run
	 * fails inside its thread and only prints the stack trace.
	 */
	public void send(String sentText) {
			if (sentText != null) {
		
				new Thread() {
					
					private final Runner runner = Runner.this;
					private final String textToSend = sentText;
				
					public void run() {
						try {
							runner.stdinWriter.write(textToSend);
							runner.stdinWriter.flush();
							// The end of the input lets a child that reads to its end finish.
							runner.stdinWriter.close();
						} catch (Exception x  ) {
							x.printStackTrace();
						}
					}
				}.start();
		}
	}

	/**
	 * Splits on spaces, and a double quote starts an argument that keeps its spaces. Tracing a "b
	 * c" d gives the arguments a, b c and d. A quote directly after word characters continues the
	 * same argument, so x"y z" gives xy z.
	 */
	private String[] splitCommand(String command) {
		List args = new ArrayList();

		StringBuffer arg = new StringBuffer();
		int explen = command.length();
		int state = STATE_INWORD;
		for (int i = 0; i < explen; i++) {
			char ch = command.charAt(i);
			switch (state) {
			case STATE_INWORD:
				if ((ch == '"') || (ch == ' ')) {
					if ((ch == '"') || (ch == '\'')) {
						state = STATE_INSTRING;
					} else if (ch == ' ') {
						args.add(new String(arg));
						arg.setLength(0);
						state = STATE_SPACES;
					}
				} else {
					arg.append(ch);
				}
				break;
			case STATE_INSTRING:
				if ((ch == '"') || (ch == '\'')) {
					args.add(new String(arg));
					arg.setLength(0);
					state = STATE_SPACES;
				} else {
					arg.append(ch);
				}
				break;
			case STATE_SPACES:
				if (ch == ' ') {
					// nothing
				} else if (ch == '"') {
					state = STATE_INSTRING;
				} else {
					arg.append(ch);
					state = STATE_INWORD;
				}
				break;
			default:
				System.out.println("Parse error in reading command : "
						+ (state == STATE_INWORD ? "INWORD" : state == STATE_SPACES ? "SPACES"
								: "INSTRING") + "ch == " + ch + " word == " + arg);
			}
		}
		if (arg.length() > 0)
			args.add(new String(arg));
		// On a 1.4 runtime every argument is wrapped in double quotes before being passed to exec.
		if (System.getProperty("java.version").startsWith("1.4")) {
			for (int i = 0; i < args.size(); i++) {
				args.set(i, "\"" + args.get(i) + "\"");
			}
		}
		return (String[]) args.toArray(new String[0]);
	}

	/**
	 * Returns the bytes stored during the latest run; they are empty when storage was off.
	 */
	public byte[] getRawStderr() {
		return stderrBuffer.toByteArray();
	}

	public byte[] getRawStdout() {
		return stdoutBuffer.toByteArray();
	}

	public List getStderr() {
		return convert(stderrBuffer.toByteArray());
	}

	public List getStdout() {
		return  convert(stdoutBuffer.toByteArray());
	}

	/**
	 * Decodes the bytes with a charset chosen by locale and platform and splits them into lines
	 * with readLine, so \n, \r\n and \r all end a line. An empty array yields an empty list. Cp850
	 * applies only when the command starts with a quote followed by the command shell path.
	 */
	public List convert(byte[] hystByteArray) {
		ArrayList array = new ArrayList();
	    InputStreamReader hysta = null; 
	    String language = Locale.getDefault().getLanguage();
		if ((language.equals("jp")|| language.equals("ja")) && (Platform.WIN32 || Platform.MAC)) {
			try {
				if (Platform.WIN32)
				 hysta = new InputStreamReader(new ByteArrayInputStream(hystByteArray),"SJIS");
				else
					 hysta = new InputStreamReader(new ByteArrayInputStream(hystByteArray),"UTF8");
			} catch (UnsupportedEncodingException ex) {
			
				ex.printStackTrace();
			}
		}
		else {
			if (command != null && (command.startsWith("\"" + VSSUtils.getCommandShellLocation())) ) {
			    if ((language.equals("fr") || language.equals("it")|| language.equals("es")||language.equals("de")) &&  (Platform.WIN32 )) {
					try {
						 hysta = new InputStreamReader(new ByteArrayInputStream(hystByteArray),"Cp850");
					} catch (UnsupportedEncodingException ex) {
					
						ex.printStackTrace();
					}
			    	
			    } else  hysta = new InputStreamReader(new ByteArrayInputStream(hystByteArray));
			} else  
				if ((language.equals("fr") || language.equals("it")|| language.equals("es")||language.equals("de")) &&  (Platform.MAC)) {
				try {
					 hysta = new InputStreamReader(new ByteArrayInputStream(hystByteArray),"UTF8");
				} catch (UnsupportedEncodingException ex) {
				
					ex.printStackTrace();
				}
		    	
		    } else  {
		    hysta = 
		    new InputStreamReader(
				new ByteArrayInputStream(hystByteArray));
		    }
		} 
		
		BufferedReader reader = new BufferedReader(hysta);
		ArrayList result = array;
		String line = null;
		try {
			// An IOException stops reading, and the lines read so far are returned.
			while ((line = reader.readLine()) != null) {
				result.add(line);
			}
		} catch (IOException ex) {

		}
		return result;
	}

	/**
	 * Copies every OS variable into runEnvironment. Only the no-argument constructor calls this.
	 */
	private void loadEnvironment() {

		OSEnvironment env = new OSEnvironment();
		Enumeration e = env.getVariableNames();
		while (e.hasMoreElements()) {
			String var = (String) e.nextElement();
			String val = env.getVariable(var);

			runEnvironment.put(var, val);
		}
	}

	public void setStorageEnabled(boolean on) {
		storageEnabled = on;
	}

	/**
	 * Attaching a listener also turns storage on, so the buffers fill even if storage was disabled
	 * earlier.
	 */
	public void setListener(RunnerListener listener) {
		this.listener = listener;
		setStorageEnabled(true);
	}

	/**
	 * The environment is not loaded here, so runEnvironment starts empty. Without a directory,
	 * exec then uses the form that inherits the parent environment.
	 */
	public Runner(RunnerListener listener) {
		stdoutBytes = new byte[BUFFER_SIZE];
		stdoutBuffer = new ByteArrayOutputStream();
		stderrBytes = new byte[BUFFER_SIZE];
		stderrBuffer = new ByteArrayOutputStream();

		runDir = null;
		runEnvironment = new HashMap();
		storageEnabled = true;
		setListener(listener);
	}

	/**
	 * Loads the OS environment first, so variables set later are added to or replace inherited
	 * ones, and the full set is passed to exec explicitly.
	 */
	public Runner() {
		stdoutBytes = new byte[BUFFER_SIZE];
		stdoutBuffer = new ByteArrayOutputStream();
		stderrBytes = new byte[BUFFER_SIZE];
		stderrBuffer = new ByteArrayOutputStream();

		runDir = null;
		runEnvironment = new HashMap();
		storageEnabled = true;
		loadEnvironment();
	}

}
