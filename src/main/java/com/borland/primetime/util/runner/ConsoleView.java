/*
 * Records the output of finished process runs in the IDE message view as expandable tree nodes.
 * addMessage(text, stdout, stderr, exitCode) appends the stdout lines and then the stderr lines to
 * one shared scratch file, keeps each slice's byte offset and length on the instance, and adds a
 * collapsed ConsoleMessage. Expanding that node creates the stdout and stderr child nodes and an
 * exit-code line. Expanding a stdout or stderr node reads its slice back from the file and adds
 * one child per line. The message view, category and scratch path are static, so every instance
 * writes into the same category and file.
 */
package com.borland.primetime.util.runner;

import com.borland.jbuilder.JBuilder;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.Icons;
import com.fourthpass.runtimejb.ResourceStrings;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Icon;

public class ConsoleView {
	/**
	 * Child node for one run's stderr. It is filled only when expanded, and then reads the slice
	 * described by the owner's stderrOffset and stderrLength.
	 */
	class StderrMessage_2 extends  Message {
		private final ConsoleView owner;
		public void fetchChildren(Browser browser) {
			try {
				RandomAccessFile file = new RandomAccessFile(ConsoleView.getScratchFile(), "rw");
				file.seek(this.owner.stderrOffset);
				byte[] bytes = new byte[this.owner.stderrLength];
				file.readFully(bytes);
				file.close();
				// Decodes with the platform default charset, the same one getBytes used when
				// writing. StringTokenizer skips empty tokens, so blank lines are dropped:
				// "a\n\nb\n" yields two children.
				StringTokenizer tokenizer = new StringTokenizer(new String(bytes), "\n", false);
				while (tokenizer.hasMoreTokens()) {
					Message message = new Message(tokenizer.nextToken());
					ConsoleView.messageView.addMessage(ConsoleView.messageCategory, this, message, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StderrMessage_2() {
			super("stderr", BrowserIcons.ICON_CONSOLEERR);
			this.owner = ConsoleView.this;
			this.setLazyFetchChildren(true);
		}
	}
	
	/**
	 * Stdout counterpart of StderrMessage_2, reading the owner's stdoutOffset and stdoutLength
	 * slice when expanded.
	 */
	class StdoutMessage_2 extends  Message {
		private final ConsoleView owner;
		public void fetchChildren(Browser browser) {
			try {
				RandomAccessFile file = new RandomAccessFile(
					ConsoleView.getScratchFile(), "rw");
				file.seek(this.owner.stdoutOffset);
				byte[] bytes = new byte[this.owner.stdoutLength];
				file.readFully(bytes);
				file.close();
				StringTokenizer tokenizer = new StringTokenizer(new String(bytes), "\n", false);
				while (tokenizer.hasMoreTokens()) {
					Message message = new Message(tokenizer.nextToken());
					ConsoleView.messageView.addMessage(ConsoleView.messageCategory, this,
							message, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StdoutMessage_2() {
			super("stdout", BrowserIcons.ICON_CONSOLEOUT);
			this.owner = ConsoleView.this;
			this.setLazyFetchChildren(true);
		}
	}	

	/**
	 * Lets ConsoleMessage read the exit code stored by addMessage on its owning instance.
	 */
	static int getExitCode(ConsoleView view) {
		return view.exitCode;
	}

	static String getScratchFile() {
		return scratchFileName;
	}
	
	
	public static void setConsoleTitle(String title) {
		messageCategory.setTitle(title);
	}
	
	public static String getConsoleScratchFileName() {
		return scratchFileName;
	}
	
	/**
	 * Shared by all instances. It is assigned from the active browser in the static initializer,
	 * and every node is added under the single messageCategory.
	 */
	public static MessageView messageView = null;
	public static MessageCategory messageCategory = new MessageCategory(
			RunnerStrings.getString(1), BrowserIcons.ICON_CONSOLE);
	static Class consoleViewClass;
	/**
	 * The Class object is looked up through classForName once, cached in consoleViewClass, and
	 * then used to locate the icon resource.
	 */
	private static final Icon infoIcon = Icons
			.getIcon(ResourceStrings.getResource(consoleViewClass == null ? (consoleViewClass = classForName("com.borland.primetime.util.runner.ConsoleView"))
					: consoleViewClass,
			"image/info.gif"));
	/**
	 * One file for the whole session: each run appends to it and remembers only its own offsets.
	 */
	private static String scratchFileName = JBuilder.getRootDir()
			+ File.separator + "console.txt";
	private String text;
	private int exitCode;
	/**
	 * Byte positions of this instance's slices in the scratch file, set by addMessage and read
	 * when the child nodes expand.
	 */
	long stderrOffset;
	int stderrLength;
	long stdoutOffset;
	int stdoutLength;

	static {
		
		// Runs when the class is first loaded, so an active browser must exist by then.
		messageView = Browser.getActiveBrowser().getMessageView();
		
		// An existing file is removed so that offsets recorded in this session start from zero.
		File f = new File(scratchFileName);
		if (f.exists()) {
			f.delete();
			f.deleteOnExit();
		}
	}
	/**
	 * Converts the checked ClassNotFoundException into a NoClassDefFoundError for use in the field
	 * initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The title goes to the shared category, so it changes the heading for every instance.
	 */
	public ConsoleView(String title) {
		setConsoleTitle(title);
	}
	
	public ConsoleView() {
		
	}
	/**
	 * Adds a single line with the info icon and no children.
	 */
	public void addMessage(String text) {
		messageView.addMessage(messageCategory, text, infoIcon);
	}

	/**
	 * Appends stdout then stderr to the end of the scratch file, records where each slice lies,
	 * and adds a collapsed node whose children are read back later. Lines are written in the
	 * platform default encoding, the same one used when they are read back.
	 */
	public void addMessage(String text, List stdout, List stderr, int exitCode) {
		this.text = text;
		this.exitCode = exitCode;
		try {
			RandomAccessFile file = new RandomAccessFile(scratchFileName, "rw");
			Iterator stdoutIterator = stdout.iterator();
			// Seeking to the end preserves earlier runs' slices. With a 100-byte file and stdout
			// ["ab","c"], the offset is 100, "ab\nc\n" is 5 bytes so the length is 5, and stderr
			// then starts at 105.
			file.seek(file.length());
			stdoutOffset = file.getFilePointer();
			while (stdoutIterator.hasNext()) {
				file.write(((String) stdoutIterator.next() + "\n").getBytes());
			}
			stdoutLength = (int) (file.getFilePointer() - stdoutOffset);
	
			Iterator stderrIterator = stderr.iterator();
			file.seek(file.length());
			stderrOffset = file.getFilePointer();
			while (stderrIterator.hasNext()) {
				file.write(((String) stderrIterator.next() + "\n").getBytes());
			}
			stderrLength = (int) (file.getFilePointer() - stderrOffset);
			file.close();
		} catch (IOException x) {
			x.printStackTrace();
		}
		// The node is added after the try block, so it appears even when writing to the file
		// failed.
		ConsoleMessage message = new ConsoleMessage(text);
		messageView.addMessage(messageCategory, message);
	}
	/**
	 * Top node for one run. On expansion it adds three children in a fixed order: stdout, stderr,
	 * then the exit-code line.
	 */
	class ConsoleMessage extends Message {
		private final ConsoleView owner;
		public void fetchChildren(Browser browser) {
			StdoutMessage_2 stdoutMessage = this.owner.new StdoutMessage_2();
			ConsoleView.messageView.addMessage(ConsoleView.messageCategory, this, stdoutMessage, false);
			StderrMessage_2 stderrMessage = this.owner.new StderrMessage_2();
			ConsoleView.messageView.addMessage(ConsoleView.messageCategory,
					this, stderrMessage, false);
			Message exitMessage = new Message(RunnerStrings.getString(2)
					+ Integer.toString(ConsoleView.getExitCode(this.owner)),
					BrowserIcons.ICON_CONSOLE);
			ConsoleView.messageView.addMessage(ConsoleView.messageCategory,
					this, exitMessage, false);
		}
		ConsoleMessage(String text) {
			super(text, BrowserIcons.ICON_CONSOLE);
			this.owner = ConsoleView.this;
			this.setLazyFetchChildren(true);
		}
	}
}
