/*
 * Runs a Java program's console inside the IDE: output and error text are queued as styled runs
 * and a repeating timer drains them into an editor pane. Keys typed in that pane are collected
 * into a line that is sent to the process on Enter. Clicking a stack-trace line opens the matching
 * source or class file at that line. Process start clears the pane, makes it editable and
 * subscribes to settings changes that retune the timer. Process stop flushes what is left, stops
 * the timer, shows the exit status and unsubscribes.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.debugger.DebugInfoManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.ActionToolBarPane;
import com.borland.primetime.audio.AudioClipPlayer;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.editor.SearchOptions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.runtime.io.ProcessIOHandler;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextViewerComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * It listens for settings changes only between process start and stop, to follow the output update
 * interval.
 */
public class RunJavaProcessTracker extends JavaProcessTracker implements ChangeListener {
	private Action runAction;
	private Action stopAction;
	private MouseListener mouseListener;
	private KeyListener keyListener;
	private JLabel statusLabel;
	private Timer outputTimer;
	/**
	 * Written by javaProcessSent and drained by the timer and on process stop.
	 */
	private StyledOutputBuffer outputBuffer;
	private MutableAttributeSet errorStyle;
	private MutableAttributeSet outputStyle;
	private StyledEditorKit editorKit;
	private JEditorPane textArea = new JEditorPane();

	/**
	 * Characters typed since the last Enter that have not yet been sent to the process.
	 */
	private StringBuffer inputBuffer = new StringBuffer();

	public static final int UPDATE_INTERVAL = 100;

	public RunJavaProcessTracker() {
		editorKit = new StyledEditorKit();
		outputStyle = new SimpleAttributeSet();
		errorStyle = new SimpleAttributeSet();
		outputBuffer = new StyledOutputBuffer();

		// Each tick moves queued output into the pane. The first output of a run starts the timer,
		// and process stop halts it.
		outputTimer = new javax.swing.Timer(getOutputUpdateInterval(), new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				outputBuffer.updateDocument(textArea);
			}
		});

		statusLabel = new JLabel("");

		stopAction = new StopAction(this, 0, Messages.lookup(78), (char)0, "", BrowserIcons.ICON_PROGRAMSTOP);
		runAction = new RunAction(this, 0, Messages.lookup(82), (char)0, "", BrowserIcons.ICON_PROGRAMRUN);

		keyListener = new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				char c = evt.getKeyChar();

				// Only printable characters, code 32 and above, join the line, because Backspace
				// and Enter are handled in keyPressed. The caret goes to the end so typing
				// continues after the output.
				if (c != KeyEvent.CHAR_UNDEFINED && c >= 32) {
					inputBuffer.append(c);
					textArea.setCaretPosition(textArea.getDocument().getLength());
				}
			}

			public void keyPressed(KeyEvent evt) {
				char c = evt.getKeyChar();
				int key = evt.getKeyCode();

				// Backspace only trims the pending line, and an empty line stays empty.
				if (key == KeyEvent.VK_BACK_SPACE) {
					if (inputBuffer.length() > 0)
						inputBuffer.setLength(inputBuffer.length() - 1);

					textArea.setCaretPosition(textArea.getDocument().getLength());
				} else if (key == KeyEvent.VK_ENTER) {
					// The Enter character is appended so the line sent carries its terminator. A
					// failed send is ignored, and the line is discarded either way.
					inputBuffer.append(c);
					ProcessIOHandler process = getJavaProcess();

					if (process != null) {
						try {
							process.sendInput(inputBuffer.toString());
						} catch (IOException ie) {
							// do nothing
						}
					}

					inputBuffer.setLength(0);
					textArea.setCaretPosition(textArea.getDocument().getLength());
				}
			}
		};

		textArea.addKeyListener(keyListener);

		mouseListener = new TextAreaMouseListener();
		textArea.addMouseListener(mouseListener);

		// Repeating ticks keep draining output for as long as the timer runs.
		outputTimer.setRepeats(true);
		StyleConstants.setForeground(errorStyle, BrowserPropertyGroup.getErrorTextForegroundColor());
		textArea.setCaretColor(Color.black);
		textArea.setEditorKit(editorKit);
	}

	public JLabel getStatusLabel() {
		return statusLabel;
	}

	public void setStatus(String status) {
		statusLabel.setText(status);
	}

	public JEditorPane getTextArea() {
		return textArea;
	}

	public JavaProcess createJavaProcess() {
		return new RunJavaProcess();
	}

	/**
	 * The stop and run actions sit to the left of the status label in a bar below the scrollable
	 * text pane.
	 */
	public JComponent createTrackerComponent() {
		ActionGroup actionGroup = new ActionGroup();
		actionGroup.add(stopAction);
		actionGroup.add(runAction);
		ActionToolBarPane actionToolBar = new ActionToolBarPane(getBrowser());
		actionToolBar.addGroup(actionGroup);
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel statusPanel = new JPanel(new BorderLayout(8, 8));
		statusPanel.add(actionToolBar, "West");
		statusPanel.add(statusLabel);
		mainPanel.add(statusPanel, "South");
		mainPanel.add(new JScrollPane(textArea));

		return mainPanel;
	}

	/**
	 * Detaches the constructor's listeners so the pane no longer routes keys or clicks to this
	 * tracker.
	 */
	public void trackerClosing() {
		super.trackerClosing();
		textArea.removeKeyListener(keyListener);
		textArea.removeMouseListener(mouseListener);
	}

	public void javaProcessStarted(JavaProcess tool) {
		super.javaProcessStarted(tool);
		// The subscription lasts only while a process runs, and javaProcessStopped removes it.
		RunDebugEnvironmentPropertyGroup.getSettings().addChangeListener(this);
		setStatus("");
		// Clears the previous run's output and lets the user type input.
		textArea.setText("");
		textArea.setEditable(true);
	}

	public void javaProcessSent(JavaProcess tool, String data, boolean error) {
		// Starts the timer lazily on output, since process stop halts it and a new run must
		// restart it.
		if (!outputTimer.isRunning())
			outputTimer.restart();

		AttributeSet style;

		if (error)
			style = errorStyle;
		else
			style = outputStyle;

		// Consecutive chunks with the same style object join one run in the buffer.
		outputBuffer.addOutput(data, style);

		// Plays the exception sound for any chunk that contains "Exception", except chunks that
		// mention a socket exception.
		if (data.indexOf("Exception") != -1 && data.indexOf("Socket Exception") == -1)
			AudioClipPlayer.playClipNamed("exception");
	}

	public void javaProcessStopped(JavaProcess tool, int exit) {
		super.javaProcessStopped(tool, exit);
		// Flushes queued output before the timer stops, so the last chunks still reach the pane.
		outputBuffer.updateDocument(textArea);
		outputTimer.stop();
		AudioClipPlayer.playClipNamed("process_stopped");
		textArea.setEditable(false);
		// Exit code 0 shows one status message. Any other code is formatted into a second message,
		// so exit 1 shows that message with "1".
		setStatus(exit == 0 ? Messages.lookup(70) : Strings.format(Messages.lookup(54), Integer.toString(exit)));
		RunDebugEnvironmentPropertyGroup.getSettings().removeChangeListener(this);
	}

	/**
	 * Merges output into runs of one style. currentText and currentStyle form the open run, and
	 * the two pending lists hold closed runs at matching indexes in arrival order. Every field
	 * access happens under this object's lock.
	 */
	private class StyledOutputBuffer {
		private StringBuffer currentText;
		private AttributeSet currentStyle;
		private ArrayList pendingStyles = new ArrayList();
		private ArrayList pendingTexts = new ArrayList();

		/**
		 * Closes the open run into the pending lists. With no open run it only clears the fields,
		 * so a second call adds nothing.
		 */
		private void flushPending() {
			if (currentStyle != null) {
				pendingStyles.add(currentStyle);
				pendingTexts.add(currentText.toString());
			}

			currentStyle = null;
			currentText = null;
		}

		/**
		 * Each pass closes the open run and pops the oldest pending run under the lock, then
		 * inserts it outside the lock so output can keep arriving meanwhile. The loop ends once
		 * nothing is pending. An exception ends the call, and runs still in the lists wait for the
		 * next one.
		 */
		public void updateDocument(JEditorPane pane) {
			String text = null;
			AttributeSet style = null;

			Document document = pane.getDocument();

			try {
				while (true) {
					synchronized (this) {
						flushPending();

						if (pendingStyles.size() == 0)
							break;

						text = (String)pendingTexts.remove(0);
						style = (AttributeSet)pendingStyles.remove(0);
					}

					document.insertString(document.getLength(), text, style);

					// Caps the pane: above 1048576 characters the oldest 524288 are dropped, so a
					// length of 1048600 becomes 524312.
					if (document.getLength() > 1048576)
						document.remove(0, 524288);

					pane.setCaretPosition(
						pane.getDocument().getLength()
					);
				}
			} catch (Exception e) {
				// Ignore exceptions
			}
		}

		public synchronized void addOutput(String data, AttributeSet style) {
			// Styles are compared by identity. The tracker passes one of its two shared sets, so
			// chunks out, out, err give one closed output run and an open error run.
			if (currentStyle != style) {
				flushPending();
				currentStyle = style;
				currentText = new StringBuffer(data.length());
			}

			currentText.append(data);
		}

		/**
		 * Same merging as the String variant, copying only the given slice of the array.
		 */
		public synchronized void addOutput(char[] data, int offset, int length, AttributeSet style) {
			if (currentStyle != style) {
				flushPending();
				currentStyle = style;
				currentText = new StringBuffer(length);
			}

			currentText.append(data, offset, length);
		}
	}

	/**
	 * Drives the pane's context menu and navigation from stack-trace lines to files.
	 */
	private class TextAreaMouseListener extends MouseAdapter {
		/**
		 * Tries the source path first. Failing that, it drops any nested-class suffix and tries
		 * the class path, so "com.foo.Bar$Inner" is looked up as "com.foo.Bar".
		 */
		private Url findFileUrl(String className, String fileName) {
			Url url = findSourcePathUrl(className, fileName);

			if (url == null) {
				int index = className.lastIndexOf('$');

				if (index != -1)
					className = className.substring(0, index);

				url = findClassPathUrl(className, fileName);
			}

			return url;
		}

		protected void goToFile(String className, String methodName, String fileName, int line) {
			Url url = findFileUrl(className, fileName);

			if (url != null) {
				Browser browser = getBrowser();
				FileNode node = getProject().getNode(url);

				// Navigation happens only for debuggable text nodes or class files, and only once
				// the node is open with a text viewer.
				if (DebugInfoManager.isDebuggableTextFileNode(node) || node instanceof ClassFileNode) {
					try {
						browser.setActiveNode(node, false);

						if (browser.isOpenNode(node)) {
							AbstractTextNodeViewer viewer = (AbstractTextNodeViewer)browser.getViewerOfType(node, AbstractTextNodeViewer.class);

							if (viewer != null) {
								browser.setActiveViewer(node, viewer, false);
								((TextViewerComponent)viewer.getViewerComponent()).getMainView();
								EditorPane editor = viewer.getEditor();

								// Class files, and callers passing a negative line, find the line
								// by searching for the method's declaration instead.
								if (node instanceof ClassFileNode || line < 0)
									line = getLineFromMethodName(editor, className, methodName, null);

								editor.requestFocus();
								editor.gotoPosition(line, 1, true, 2);
								// Focus returns to the console once the editor has moved.
								textArea.requestFocus();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Maps the click point to a document offset and then to its line element. Returns that
		 * line's text, including its trailing newline, or null when the index is out of range or
		 * the text cannot be read.
		 */
		private String getLineTextAt(Point point) {
			String text = null;
			int pos = textArea.viewToModel(point);
			Element rootElement = textArea.getDocument().getDefaultRootElement();
			int ln = rootElement.getElementIndex(pos) + 1;
			int numLines = rootElement.getElementCount();

			if (ln > 0 && ln <= numLines) {
				Element lineElement = rootElement.getElement(ln - 1);
				int start = lineElement.getStartOffset();
				int end = lineElement.getEndOffset();

				try {
					text = textArea.getText(start, end - start);
				} catch (javax.swing.text.BadLocationException ble) {
					text = null;
				}
			}

			return text;
		}

		/** Line format <class-name>.<method-name>(<filename>:<line-#>)
		 * */
		private boolean goToStackTraceLine(Point point) {
			// Stays false unless a parsed line reaches goToFile. A null line text or any other
			// exception is caught below and leaves it false.
			boolean match = false;

			try {
				String prefix = "at ";
				String suffix = ")";
				char openParen = '(';
				char colon = ':';

				// if current line is interesting, go to it.
				String lineText = getLineTextAt(point).trim();

				// For "at com.foo.Bar.baz(Bar.java:42)" the part before '(' splits at its last dot
				// into class "com.foo.Bar" and method "baz".
				if (!lineText.equals("") && lineText.startsWith(prefix) && lineText.endsWith(suffix)) {
					int index = lineText.indexOf(openParen);

					if (index != -1) {
						String locationStr = lineText.substring(prefix.length(), index);

						int classMethodBreak = locationStr.lastIndexOf('.');

						if (classMethodBreak != -1) {
							String methodName = locationStr.substring(classMethodBreak + 1);
							String className = locationStr.substring(0, classMethodBreak);
							int line = 1;
							int lineSep = lineText.indexOf(colon);
							int lastIndex = lineText.length() - 1;

							if (lineSep != -1) {
								try {
									// The line is the text between the first ':' and the closing
									// parenthesis, here 42. A non-number keeps 1, and values below
									// 1 become 1.
									line = Integer.valueOf(lineText.substring(lineSep + 1, lastIndex)).intValue();

									if (line < 1)
										line = 1;
								} catch (Exception e) {

								}
							}

							if (!className.equals("") && !methodName.equals("")) {
								if (lineSep == -1)
									lineSep = lineText.indexOf(',');

								String fileName = lineText.substring(
										index + 1, lineSep == -1 ? (lastIndex) : lineSep
								);

								goToFile(className, methodName, fileName, line);
								match = true;
							}
						}
					}
				}
			} catch (Exception e) {

			}

			return match;
		}

		private boolean showPopupIfTriggered(MouseEvent evt) {
			// Which mouse event is the popup trigger differs by platform, so press, release and
			// click all check it.
			boolean popup = evt.isPopupTrigger();

			if (popup) {
				popup = true;
				ActionGroup group = new ActionGroup();
				group.add(new javax.swing.AbstractAction() {
					{
						putValue(javax.swing.Action.SHORT_DESCRIPTION, Messages.lookup(9));
						Document doc = textArea.getDocument();
						// Clear is enabled only if the pane holds text when the menu is built.
						setEnabled(doc != null && doc.getLength() > 0);
					}
			
					public void actionPerformed(ActionEvent evt) {
						textArea.setText("");
					}
				}
				);

				group.add(getBrowser().getMessageView().ACTION_CopyContent);

				// pop the associated menu
				ActionPopupMenu popupMenu = new ActionPopupMenu(getBrowser(), group);
				textArea.add(popupMenu);
				new ActionPopupMenu(getBrowser(), group).show((Component) evt.getSource(), evt.getX(), evt.getY());
	 		}

	 		return popup;
		}

		public void mousePressed(MouseEvent evt) {
			showPopupIfTriggered(evt);
		}

		public void mouseReleased(MouseEvent evt) {
			// A release opens the stack-trace line only when it did not open the menu and the Pro
			// check passes.
			if (!showPopupIfTriggered(evt) && JBuilderInfo.isProEnabled())
				goToStackTraceLine(evt.getPoint());
		}

		public void mouseClicked(MouseEvent evt) {
			showPopupIfTriggered(evt);
		}
	}

	public void refreshOutputUpdateInterval() {
		int delay = getOutputUpdateInterval();

		// The delay is only reassigned when the setting differs from the timer's current one.
		if (delay != outputTimer.getDelay())
			outputTimer.setDelay(delay);
	}

	public int getOutputUpdateInterval() {
		return RunDebugEnvironmentPropertyGroup.RUNTIME_OUTPUT_UPDATE_INTERVAL.getInteger();
	}

	protected void goToFile(String className, String methodName, String fileName, int line) {
		((TextAreaMouseListener)mouseListener).goToFile(className, methodName, fileName, line);
	}

	/**
	 * Called for run and debug settings changes while a process is attached.
	 */
	public void stateChanged(ChangeEvent ce) {
		refreshOutputUpdateInterval();
	}

	/**
	 * Builds text matched against a declaration: " run(String p0, C p1)" for "run" with
	 * "java.lang.String" and "a.B$C". Each type loses its package and any outer-class prefix, and
	 * a null list gives " run()".
	 */
	private String buildMethodSignature(String methodName, List arguments) {
		StringBuffer methodSignatureBuffer = new StringBuffer();
		methodSignatureBuffer.append(' ');
		methodSignatureBuffer.append(methodName);
		methodSignatureBuffer.append('(');
		int args = (arguments == null ? 0 : arguments.size());

		for (int i = 0; i < args; i++) {
			String param = (String)arguments.get(i);
			int pt = param.lastIndexOf('.');

			if (pt != -1)
				param = param.substring(pt + 1);

			pt = param.lastIndexOf('$');

			if (pt != -1)
				param = param.substring(pt + 1);

			if (i > 0)
				methodSignatureBuffer.append(", ");

			methodSignatureBuffer.append(param);
			methodSignatureBuffer.append(" p");
			methodSignatureBuffer.append(i);
		}

		methodSignatureBuffer.append(')');

		return methodSignatureBuffer.toString();
	}


	public int getLineFromMethodName(EditorPane text, String className, String methodName, java.util.List arguments) {
		int line = 1;

		try {
			String searchText;

			// A static initializer has no name to search for, so a fixed static-block pattern is
			// used.
			if (methodName.equals("<clinit>"))
				searchText = "static  {";
			else {
				// Constructors are searched under the simple class name, so "com.foo.Bar" gives
				// "Bar".
				if (methodName.equals("<init>")) {
					int pt = className.lastIndexOf('.');
					methodName = (pt != -1) ? className.substring(pt + 1) : className;
				}

				searchText = buildMethodSignature(methodName, arguments);
			}

			SearchOptions options = new SearchOptions();
			options.setSearchText(searchText);
			Document document = text.getDocument();

			RegularExpression.MatchResult result = SearchManager.search(
				document,
				options,
				0,
				document.getLength()
			);

			if (result != RegularExpression.NO_MATCH)
				line = text.getLineNumber(result.getStartIndex());
		} catch (Exception e) {
			// If anything goes wrong searching for the line number, just return line 1
		}

		return line;
	}

	protected Url findClassPathUrl(String className, String fileName) {
		// "com.foo.Bar" becomes "com/foo/Bar.class", which the project resolves against its class
		// path.
		String classFilePath = className.replace('.', '/') + ".class";

		return getProject().findClassPathUrl(classFilePath);
	}

	protected Url findSourcePathUrl(String className, String fileName) {
		String sourceFilePath = null;
		int index = className.lastIndexOf('.');

		// A class with no package uses the file name alone. Otherwise the package prefix keeps its
		// final dot, so "com.foo.Bar" with "Bar.java" gives "com/foo/Bar.java".
		if (index == -1) {
			sourceFilePath = fileName;
		} else {
			String packageName = className.substring(0, index + 1);

			sourceFilePath = packageName.replace('.', '/') + fileName;
		}

		return getProject().findSourcePathUrl(sourceFilePath);
	}

	public Icon getIcon() {
		return BrowserIcons.ICON_RUN;
	}
}
