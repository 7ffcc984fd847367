/*
 * Generates the Java source for an application's main frame and, optionally, its About dialog,
 * from the options a wizard sets on this object. Setters record the choices: Swing or the older
 * component set, menu bar, tool bar, status bar, about box, header comments, title, package, class
 * name and base path. assert_ then obtains the source files, applies SourceFileUtil.clearOut to
 * them and fills the frame class with fields, a constructor, jbInit, event handlers and listener
 * adapters. It also copies the tool bar images next to the frame source, lets assertAboutBox build
 * the dialog class and commits both files. The url field is shared state: createSourceFile
 * overwrites it, so assert_ saves and restores it around the dialog file.
 */
package com.borland.jbuilder.wizard.application;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotConstructorSource;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.jot.src.SrcFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.JotClassAsserter;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.common.SourceFileUtil;
import com.borland.jbuilder.wizard.common.WizardStringFormatter;
import com.borland.primetime.node.ImageFileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Streams;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The inherited assert methods (assertModifiers, assertConstructor, assertMethod and the rest) act
 * on the class handed to setSource in assert_, so they only ever reach the frame class. The dialog
 * class is built by direct calls on its own JotClassSource instead.
 */
public class ApplicationFrameState extends JotClassAsserter {
	/**
	 * Appended to the class name to form both the dialog's class name and its file name, and used
	 * again when the frame's About handler emits "new <frame><suffix>(this)". It is loaded from a
	 * resource string in the constructor.
	 */
	private String aboutBoxSuffix;
	/**
	 * URL of the frame source file, recorded by assert_ once the file has been obtained.
	 */
	private Url frameUrl;
	/**
	 * True by default. When false, the generated code uses BevelPanel, ButtonBar, StatusBar,
	 * XYLayout and DecoratedFrame instead of the Swing classes.
	 */
	private boolean usesSwing = true;
	/**
	 * The URL most recently produced by createSourceFile. assert_ restores it to the frame file's
	 * URL after creating the dialog file, and the tool bar step takes the directory for the copied
	 * images from it.
	 */
	private Url url;
	private boolean hasAboutBox;
	private boolean hasStatusBar;
	private boolean hasToolBar;
	private boolean hasMenuBar;
	private String title;
	private boolean isCentered;
	private boolean hasHeader;
	private boolean verbose;
	/**
	 * Passed through ClassNameUtil.getClassName before it becomes the declared frame class name.
	 * It starts as an empty string, so it must be set before assert_ runs.
	 */
	private String className;
	private String packageName;
	/**
	 * Root directory. The package name, converted to a folder path, is appended to it to form the
	 * generated file names.
	 */
	private String basePath;
	/**
	 * Used only for the parent window of the error dialog in createSourceFile. Cleared by
	 * shutDown.
	 */
	private WizardHost wizardHost;
	private Project project;
	/**
	 * These names serve as field names and also as prefixes of handler method and adapter class
	 * names, for example "jMenuFileExit_actionPerformed" and "Frame1_jMenuFileExit_ActionAdapter".
	 * Every use must therefore agree on them, and they must stay valid Java identifiers.
	 */
	private static String helpAboutItemName;
	private static String helpMenuName;
	private static String fileExitItemName;
	private static String fileMenuName;
	private static String menuBarName;

	/**
	 * Assigned once at class load. The identifiers are shared by every instance.
	 */
	static
	{
		helpAboutItemName = "jMenuHelpAbout";
		fileExitItemName = "jMenuFileExit";
		fileMenuName = "jMenuFile";
		helpMenuName = "jMenuHelp";
		menuBarName = "jMenuBar1";
	}

	/**
	 * Fills sourceFile with a class named className plus aboutBoxSuffix that extends JDialog and
	 * listens to its own OK button. It does nothing when set is false. assert_ passes hasAboutBox
	 * together with a file it created only in that case. Any exception thrown while building the
	 * class is printed and swallowed, so whatever had already been added stays in the model.
	 */
	public void assertAboutBox(boolean set, JotSourceFile sourceFile, String className) {
		try {
			if (set) {
				// The package clause is emitted only for a non-empty package name, so a class in
				// the default package gets none.
				if ((this.packageName != null) && (this.packageName.length() > 0)) {
					sourceFile.setPackage(this.packageName);
				}
				sourceFile.addImport("java.awt.*");
				sourceFile.addImport("java.awt.event.*");
				// The Beans import is needed only when initializeField emits Beans.instantiate
				// calls instead of plain constructors.
				if (JotCodeGen.isUseBeansInstantiate()) {
					sourceFile.addImport("java.beans.Beans");
				}
				sourceFile.addImport("javax.swing.*");

				String useThis = "this";
				// The Swing variant needs the border factory. The other variant imports the bevel
				// panel and image control classes that replace JPanel and JLabel.
				if (this.usesSwing)
					sourceFile.addImport("javax.swing.border.*");
				else {
					sourceFile.addImport("com.borland.jbcl.control.BevelPanel");
					sourceFile.addImport("com.borland.jbcl.control.ImageControl");
				}
				JotClassSource classSource = sourceFile.addClass(null, false, className + this.aboutBoxSuffix, 
					false);
				// A null class result skips all further generation for the dialog.
				if (classSource != null) {
					classSource.setModifiers(1);
					classSource.setSuperclass("JDialog");
					classSource.addInterface(null, false, "ActionListener");

					// The constructor and jbInit are created before any field, because each field
					// is placed relative to the constructor and each initializer assignment is
					// appended to jbInit.
					JotConstructorSource constructorSource = classSource.addConstructor(null, false);
					JotMethodSource methodSource = classSource.addMethod(null, false, "void", "jbInit");
					// These are the non-Swing defaults. They are replaced just below when
					// usesSwing is true, and every panel and image field below uses whichever type
					// results.
					String panel = "BevelPanel";
					String imageLabel = "ImageControl";
					classSource.addComment(methodSource, true, 1, 
						ResourceStrings.lookup(18));

					if (this.usesSwing) {
						panel = "JPanel";
						imageLabel = "JLabel";
					}
					// panel1 always gets a plain "new" initializer, whatever the Beans setting.
					// The fields that follow go through initializeField.
					classSource.addField(constructorSource, true, panel, "panel1")
						.setInitializer(new StringBuffer()
						.append("new ").append(panel).append("()").toString());

					// With Beans instantiation on, each call below appends an assignment to jbInit
					// in this order. Otherwise it sets a field initializer such as "new JPanel()".
					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, panel, "panel2"), methodSource, panel);

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, panel, "insetsPanel1"), methodSource, panel);

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, panel, "insetsPanel2"), methodSource, panel);

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, panel, "insetsPanel3"), methodSource, panel);

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, "JButton", "button1"), methodSource, "JButton");

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, imageLabel, "imageLabel"), methodSource, imageLabel);

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, "JLabel", "label1"), methodSource, "JLabel");

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, "JLabel", "label2"), methodSource, "JLabel");

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, "JLabel", "label3"), methodSource, "JLabel");

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, "JLabel", "label4"), methodSource, "JLabel");

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, "BorderLayout", "borderLayout1"), methodSource, "BorderLayout");

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, "BorderLayout", "borderLayout2"), methodSource, "BorderLayout");

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, "FlowLayout", "flowLayout1"), methodSource, "FlowLayout");

					ApplicationFrameState. initializeField(classSource.addField(
						constructorSource, true, "GridLayout", "gridLayout1"), methodSource, "GridLayout");

					// Each project property is wrapped in double quotes to form a string-literal
					// initializer, for example Title "Demo" becomes the initializer text
					// "\"Demo\"".
					classSource.addField(constructorSource, true, "String", "product")
						.setInitializer(new StringBuffer().append('"').append(this.project
						.getProperty("Title")).append('"').toString());

					classSource.addField(constructorSource, true, "String", "version")
						.setInitializer(new StringBuffer().append('"').append(this.project
						.getProperty("Version")).append('"').toString());

					classSource.addField(constructorSource, true, "String", "copyright")
						.setInitializer(new StringBuffer().append('"').append(this.project
						.getProperty("Copyright")).append('"').toString());

					JotVariableDeclaration jvd = classSource.addField(
						constructorSource, true, "String", "comments");
					// Description defaults to an empty string, and only its first line is kept so
					// the literal fits on one line. For example, "Demo app\nMore text" becomes
					// "Demo app", and a text without a newline is kept whole.
					String jpString = this.project.getProperty("Description", "");
					int i = jpString.indexOf("\n");
					if (i >= 0) {
						jpString = jpString.substring(0, i);
					}
					jvd.setInitializer(new StringBuffer().append('"').append(jpString).append('"').toString());

					// The constructor takes the parent Frame and calls super(parent) first, as
					// Java requires. It enables window events so that processWindowEvent receives
					// the closing event, and wraps jbInit in try/catch because jbInit declares
					// Exception. pack runs last, after jbInit has added the components, so the
					// dialog is sized to its contents.
					if (constructorSource != null) {
						constructorSource.setModifiers(1);
						constructorSource.addParameter(null, false, "Frame", "parent");
						JotCodeBlock jotCodeBlock = constructorSource.getCodeBlock();
						if (jotCodeBlock != null) {
							jotCodeBlock.addMethodCall(null, false, "super", "parent");
							jotCodeBlock.addMethodCall(null, false, "enableEvents", 
								"AWTEvent.WINDOW_EVENT_MASK");

							JotTry jotTry = jotCodeBlock.addTryStatement(null, false, 
								new String[] { "Exception e" }, false);
							JotCodeBlock boosterBlock = jotTry.getCodeBlock();
							boosterBlock.addMethodCall(null, false, "jbInit", "");

							jotTry.getCatches()[0].getCodeBlock().addMethodCall(null, false, 
								"e.printStackTrace", "");

							jotCodeBlock.addMethodCall(null, false, "pack", "");
						}
					}
					if (methodSource != null) {
						methodSource.setModifiers(2);
						// Declaring Exception lets jbInit contain Beans.instantiate calls, which
						// throw checked exceptions, without wrapping each one.
						methodSource.addThrowSpecifier(null, false, "Exception ");
						JotCodeBlock jotCodeBlock = methodSource.getCodeBlock();
						if (jotCodeBlock != null) {
							// The icon line is emitted only as a comment. It names the dialog
							// class through the constructor's declared name, so the resource
							// lookup would resolve relative to that class.
							if (this.usesSwing) {
								String ifString = "imageLabel.setIcon(new ImageIcon(" + 
									constructorSource.getDeclaredName() + ".class.getResource(\"" + 
									ResourceStrings.lookup(41) + "\")));";

								jotCodeBlock.addComment(null, false, 1, ifString);
							}

							jotCodeBlock.addMethodCall(null, false, "this.setTitle", '"' + 
								ResourceStrings.lookup(47) + '"');

							jotCodeBlock.addMethodCall(null, false, "setResizable", "false");

							// Layouts are set before the components are added. The resulting
							// nesting is: image in insetsPanel2 on the WEST of panel2, the four
							// labels in insetsPanel3 in the CENTER of panel2, the button in
							// insetsPanel1 on the SOUTH of panel1, and panel2 on the NORTH of
							// panel1, which sits in the content pane.
							jotCodeBlock.addMethodCall(null, false, "panel1.setLayout", "borderLayout1");

							jotCodeBlock.addMethodCall(null, false, "panel2.setLayout", "borderLayout2");

							jotCodeBlock.addMethodCall(null, false, "insetsPanel1.setLayout", "flowLayout1");

							// The non-Swing panels are made flat and take their spacing from
							// setMargins with Insets, where the Swing panels use empty borders of
							// the same sizes.
							if (!this.usesSwing) {
								jotCodeBlock.addMethodCall(null, false, "insetsPanel1.setBevelInner", 
									"BevelPanel.FLAT");
							}
							jotCodeBlock.addMethodCall(null, false, "insetsPanel2.setLayout", "flowLayout1");
							if (this.usesSwing) {
								jotCodeBlock.addMethodCall(null, false, "insetsPanel2.setBorder", 
									"BorderFactory.createEmptyBorder(10, 10, 10, 10)");
							}
							else {
								jotCodeBlock.addMethodCall(null, false, "insetsPanel2.setMargins", 
									"new Insets(10, 10, 10, 10)");
							}
							if (!this.usesSwing) {
								jotCodeBlock.addMethodCall(null, false, "insetsPanel2.setBevelInner", 
									"BevelPanel.FLAT");
							}
							jotCodeBlock.addMethodCall(null, false, "gridLayout1.setRows", "4");
							jotCodeBlock.addMethodCall(null, false, "gridLayout1.setColumns", "1");
							jotCodeBlock.addMethodCall(null, false, "label1.setText", "product");
							jotCodeBlock.addMethodCall(null, false, "label2.setText", "version");
							jotCodeBlock.addMethodCall(null, false, "label3.setText", "copyright");
							jotCodeBlock.addMethodCall(null, false, "label4.setText", "comments");

							jotCodeBlock.addMethodCall(null, false, "insetsPanel3.setLayout", "gridLayout1");
							if (this.usesSwing) {
								// A 60-pixel left inset separates the text column from the image,
								// against 10 pixels on the other sides.
								jotCodeBlock.addMethodCall(null, false, "insetsPanel3.setBorder", 
									"BorderFactory.createEmptyBorder(10, 60, 10, 10)");
							}
							else {
								jotCodeBlock.addMethodCall(null, false, "insetsPanel3.setMargins", 
									"new Insets(10, 60, 10, 10)");
							}
							if (!this.usesSwing) {
								jotCodeBlock.addMethodCall(null, false, "insetsPanel3.setBevelInner", 
									"BevelPanel.FLAT");
							}
							jotCodeBlock.addMethodCall(null, false, "button1.setText", '"' + 
								ResourceStrings.lookup(51) + '"');

							// The dialog is its own listener. actionPerformed, generated below,
							// checks that the event source is button1 before closing.
							jotCodeBlock.addMethodCall(null, false, "button1.addActionListener", "this");
							if (!this.usesSwing) {
								jotCodeBlock.addMethodCall(null, false, "imageLabel.setImageName", "\"\"");
							}
							jotCodeBlock.addMethodCall(null, false, "insetsPanel2.add", "imageLabel, null");

							jotCodeBlock.addMethodCall(null, false, "panel2.add", 
								"insetsPanel2, BorderLayout.WEST");
							jotCodeBlock.addMethodCall(null, false, "this.getContentPane().add", 
								"panel1, null");

							jotCodeBlock.addMethodCall(null, false, "insetsPanel3.add", "label1, null");
							jotCodeBlock.addMethodCall(null, false, "insetsPanel3.add", "label2, null");
							jotCodeBlock.addMethodCall(null, false, "insetsPanel3.add", "label3, null");
							jotCodeBlock.addMethodCall(null, false, "insetsPanel3.add", "label4, null");

							jotCodeBlock.addMethodCall(null, false, "panel2.add", 
								"insetsPanel3, BorderLayout.CENTER");

							jotCodeBlock.addMethodCall(null, false, "insetsPanel1.add", "button1, null");
							jotCodeBlock.addMethodCall(null, false, "panel1.add", 
								"insetsPanel1, BorderLayout.SOUTH");
							jotCodeBlock.addMethodCall(null, false, "panel1.add", 
								"panel2, BorderLayout.NORTH");
						}
					}
					// processWindowEvent routes a window-closing event to cancel before delegating
					// to super, so closing the window and pressing the button both end in dispose.
					methodSource = classSource.addMethod(null, false, "void", "processWindowEvent");
					methodSource.setModifiers(4);
					methodSource.setParameterText("WindowEvent e");
					classSource.addComment(methodSource, true, 1, 
						ResourceStrings.lookup(60));

					JotCodeBlock jotCodeBlock = methodSource.getCodeBlock();

					JotStatement jotStatement = jotCodeBlock.addIfStatement(null, false, 
						"e.getID() == WindowEvent.WINDOW_CLOSING");

					jotStatement.getCodeBlock().addMethodCall(null, false, "cancel", null);

					jotCodeBlock.addStatement(null, false, "super.processWindowEvent(e)");

					methodSource = classSource.addMethod(null, false, "void", "cancel");
					classSource.addComment(methodSource, true, 1, 
						ResourceStrings.lookup(8));
					methodSource.getCodeBlock().addStatement(null, false, "dispose()");

					// actionPerformed is required because the class was declared to implement
					// ActionListener. The checks below skip its body if any builder step returns
					// null.
					methodSource = classSource.addMethod(null, false, "void", "actionPerformed");
					if (methodSource != null) {
						classSource.addComment(methodSource, true, 1, 
							ResourceStrings.lookup(2));

						methodSource.setModifiers(1);
						methodSource.addParameter(null, false, "ActionEvent", "e");

						jotCodeBlock = methodSource.getCodeBlock();
						if (jotCodeBlock != null) {
							JotStatement jotStatement1 = jotCodeBlock.addIfStatement(
								null, false, "e.getSource() == button1");

							if ((jotStatement1 != null) && ((jotStatement1 instanceof JotStatement))) {
								JotCodeBlock jotCodeBlock1 = jotStatement1.getCodeBlock();

								if (jotCodeBlock1 != null) {
									jotCodeBlock1.addMethodCall(null, false, "cancel", "");
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors are only printed. The caller has no failure signal and goes on to commit
			// whatever was generated.
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the parent directory already exists or mkdirs creates it together with any
	 * missing ancestors. createSourceFile calls it only for that side effect and ignores the
	 * result.
	 */
	boolean ensureParentDirectory(File file) {
		File parentDir = new File(file.getParent());
		return (parentDir == null) || (parentDir.exists()) || (parentDir.mkdirs());
	}

	/**
	 * Emits the Swing tool bar setup: three ImageIcons loaded as class resources, each set as a
	 * button icon with a tool tip, then the buttons added to jToolBar in the order open, close,
	 * help. It relies on assert_ having declared jButton1-3, image1-3 and jToolBar and having
	 * copied the three GIFs next to the source. getResource then finds them beside the compiled
	 * class. The class name is inserted as stored, not reduced by ClassNameUtil.getClassName.
	 */
	void addImageLoadingCode(JotCodeBlock jotCodeBlock) {
		jotCodeBlock.addAssignment(null, true, "image3", new StringBuffer().append(
			"new ImageIcon(").append(getClassName()).append(".class.getResource(\"help.gif\"))").toString());

		jotCodeBlock.addAssignment(null, true, "image2", new StringBuffer().append(
			"new ImageIcon(").append(getClassName()).append(".class.getResource(\"closeFile.gif\"))").toString());

		jotCodeBlock.addAssignment(null, true, "image1", new StringBuffer().append(
			"new ImageIcon(").append(getClassName()).append(".class.getResource(\"openFile.gif\"))").toString());

		jotCodeBlock.addMethodCall(null, false, "jButton1.setIcon", "image1");
		jotCodeBlock.addMethodCall(null, false, "jButton1.setToolTipText", 
			ResourceStrings.lookup(52));

		jotCodeBlock.addMethodCall(null, false, "jButton2.setIcon", "image2");
		jotCodeBlock.addMethodCall(null, false, "jButton2.setToolTipText", 
			ResourceStrings.lookup(17));

		jotCodeBlock.addMethodCall(null, false, "jButton3.setIcon", "image3");
		jotCodeBlock.addMethodCall(null, false, "jButton3.setToolTipText", 
			ResourceStrings.lookup(39));

		jotCodeBlock.addMethodCall(null, false, "jToolBar.add", "jButton1");
		jotCodeBlock.addMethodCall(null, false, "jToolBar.add", "jButton2");
		jotCodeBlock.addMethodCall(null, false, "jToolBar.add", "jButton3");
	}

	/**
	 * Delegates to ProjectUtil, which writes the project's header comments into the given file.
	 */
	static void addHeaderComments(JotSourceFile sourceFile, Project project) {
		ProjectUtil.generateHeaderComments(project, sourceFile);
	}

	/**
	 * With the anonymous event-adapter style, the listener argument is "new ActionListener()
	 * {...}". This extracts that anonymous class body so assertActionAdapter can add
	 * actionPerformed inside it. The result is null when the call has no arguments, when the first
	 * argument is not a new expression, or when its anonymous class is not a source class.
	 */
	JotClassSource getAnonymousSourceClass(JotMethodCall jotMethodCall) {
		JotClassSource anonymousClassSource = null;

		JotExpression[] arguments = jotMethodCall.getArguments();

		JotNew jotNew = arguments.length == 0 ? null : arguments[0].getNew();
		if (jotNew != null) {
			JotClass jotClass = jotNew.getAnonymousClass();

			if ((jotClass instanceof JotClassSource)) {
				anonymousClassSource = (JotClassSource)jotClass;
			}
		}
		return anonymousClassSource;
	}

	/**
	 * Example for field button1 of type JButton. With Beans instantiation on, jbInit gets "button1
	 * = (JButton)Beans.instantiate(getClass().getClassLoader(),JButton.class.getName())".
	 * Otherwise the field gets the initializer "new JButton()". Because the assignments are
	 * appended in call order, fields declared earlier are created earlier, before any later jbInit
	 * statements use them.
	 */
	static void initializeField(JotFieldDeclaration jfd, JotMethodSource ms, String className) {
		if (JotCodeGen.isUseBeansInstantiate()) {
			ms.getCodeBlock().addAssignment(null, true, jfd.getName(), 
				new StringBuffer().append('(').append(className)
				.append(")Beans.instantiate(getClass().getClassLoader(),").append(className)
				.append(".class.getName())").toString());
		}
		else
			jfd.setInitializer(new StringBuffer().append("new ").append(className).append("()").toString());
	}

	/**
	 * Maps the file name to a URL and asks the project's JOT packages for its source model. On
	 * success, the project node for that URL is moved under the suggested package folder and
	 * collected in fileNodes. On failure, an error dialog (message type 0,
	 * JOptionPane.ERROR_MESSAGE) is shown with the file name as its title. this.url is overwritten
	 * in both cases, and exceptions are printed with null returned.
	 */
	JotSourceFile createSourceFile(Project project, String fileName, Vector fileNodes) {
		JotSourceFile retObj = null;
		try {
			File file = new File(fileName);
			ensureParentDirectory(file);
			this.url = new Url(file);
			retObj = ((JBProject)project).getJotPackages()
				.getSourceFile(this.url);

			if (retObj != null) {
				// The cast assumes the project returns a JavaFileNode for a .java URL.
				JavaFileNode fileNode = (JavaFileNode)project.getNode(this.url);
				fileNode.setParent(ProjectUtil.getSuggestedParent(project, this.packageName));

				fileNodes.add(fileNode);
			} else {
				JOptionPane.showMessageDialog(this.wizardHost
					.getDialogParent(), ResourceStrings.lookup(11), 
					file.getName(), 0, null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return retObj;
	}

	/**
	 * Builds the listener that forwards an action to the frame's "<methodName>_actionPerformed"
	 * handler. When actionAdapter is null, a new class "<className>_<item>_ActionAdapter" is added
	 * to the frame file. It holds the frame in an adaptee field set by its constructor and calls
	 * through "adaptee.". When an anonymous class is given, actionPerformed is added to it and
	 * calls the enclosing frame's method directly. For example, Frame1 and jMenuFileExit yield
	 * Frame1_jMenuFileExit_ActionAdapter, matching the text assert_ emits.
	 */
	public void assertActionAdapter(boolean assertIf, JotClassSource actionAdapter, 
			JotSourceFile frameFile, String className, String item, 
			String methodName) {
		if (assertIf) {
			boolean stubAdded = false;
			if (actionAdapter == null) {
				actionAdapter = frameFile.addClass(null, false, className + '_' + item +
					'_' + "ActionAdapter", false);

				stubAdded = true;
			}
			if (actionAdapter != null) {
				String adaptee = "";
				if (stubAdded) {
					adaptee = "adaptee.";

					actionAdapter.addInterface(null, false, "ActionListener");

					actionAdapter.addField(null, false, className, "adaptee");

					JotConstructorSource ctorSource = actionAdapter.addConstructor(null, false);

					ctorSource.addParameter(null, false, className, "adaptee");

					ctorSource.getCodeBlock().addAssignment(null, false, "this.adaptee", 
						"adaptee");
				}

				JotMethodSource jms = actionAdapter.addMethod(null, false, "void", 
					"actionPerformed");

				jms.setModifiers(1);
				jms.addParameter(null, false, "ActionEvent", "e");

				jms.getCodeBlock().addMethodCall(null, false, adaptee + methodName + 
					"_actionPerformed", "e");
			}
		}
	}

	/**
	 * Returns false only when the frame file cannot be obtained, and true once generation and
	 * commit finish. Checked exceptions raised while opening the bundled tool bar images propagate
	 * to the caller.
	 */
	public boolean assert_(Project project, Vector fileNodes) throws Exception {
		JotSourceFile frameFile = createSourceFile(project, getFrameFileName(), fileNodes);
		if (frameFile == null) {
			return false;
		}
		// The frame file model is assumed to be a SrcFile in order to read its URL.
		this.frameUrl = ((SrcFile)frameFile).getUrl();
		if (frameFile == null) {
			return false;
		}
		JotSourceFile aboutBoxFile = null;
		// Creating the dialog file overwrites this.url, so the frame's URL is saved here and
		// restored below. The tool bar step later resolves the image directory from it.
		Url saveUrl = this.url;
		if (this.hasAboutBox) {
			aboutBoxFile = SourceFileUtil.clearOut(createSourceFile(project, 
				getAboutBoxFileName(), fileNodes));

		}

		this.url = saveUrl;
		frameFile = SourceFileUtil.clearOut( frameFile);

		if ((this.packageName != null) && (this.packageName.length() > 0)) {
			frameFile.setPackage(this.packageName);
		}
		frameFile.addImport("java.awt.*");
		frameFile.addImport("java.awt.event.*");
		if (JotCodeGen.isUseBeansInstantiate()) {
			frameFile.addImport("java.beans.Beans");
		}
		// Swing frames add their children to the contentPane field, and the other frames add them
		// to the frame itself. This prefix drives the setLayout and add calls below.
		String useThis = "this";
		if (this.usesSwing) {
			frameFile.addImport("javax.swing.*");
			useThis = "contentPane";
		} else {
			frameFile.addImport("com.borland.jbcl.control.*");
			frameFile.addImport("com.borland.jbcl.layout.*");
		}
		// The reduced class name is used for the declared class, the adapter class names, the
		// About dialog reference and the dialog's own name in assertAboutBox.
		String namespace = ClassNameUtil.getClassName(this.className);

		JotClassSource classSource = frameFile.addClass(null, false, namespace, false);
		JotClassSource fileExitSource = null;
		JotClassSource helpAboutSource = null;
		// The frame body is built only when the class was added and the project is a JBProject,
		// since setSource needs that project's JOT packages.
		if ((classSource != null) && ((project instanceof JBProject))) {
			setSource(((JBProject)project).getJotPackages(), classSource);

			assertModifiers(1);
			if (this.usesSwing) {
				assertSuperclass("JFrame");
			} else {
				assertSuperclass("DecoratedFrame");
			}
			JotConstructorSource constructorSource = assertConstructor(true, "", 1, 
				ResourceStrings.lookup(20));

			JotMethodSource methodSource = assertMethod(true, "void", "jbInit", "", 
				2, ResourceStrings.lookup(18));
			JotCodeBlock jotCodeBlock;
			if (this.usesSwing) {
				// The frame icon line is emitted only as a comment, with the resource resolved
				// relative to the frame class.
				methodSource.getCodeBlock().addComment(null, false, 1, 
					"setIconImage(Toolkit.getDefaultToolkit().createImage(" + 
					constructorSource.getDeclaredName() + ".class.getResource(\"" + 
					ResourceStrings.lookup(40) + "\")));");
			}
			// borderLayout1 is the first field. Each later field is added with it as the reference
			// declaration.
			JotFieldDeclaration jfd = classSource.addField(null, true, "BorderLayout", 
				"borderLayout1");

			ApplicationFrameState. initializeField(jfd, methodSource, "BorderLayout");

			if (this.usesSwing) {
				// contentPane gets no initializer. jbInit assigns it from getContentPane.
				classSource.addField(null, true, "JPanel", "contentPane");
			} else {
				JotFieldDeclaration setLayout = classSource.addField(jfd, true, 
					"XYLayout", "xYLayout2");

				if (setLayout != null)
					ApplicationFrameState.initializeField(setLayout, methodSource, 
						"XYLayout");
				setLayout = classSource.addField(jfd, true, "BevelPanel", 
					"bevelPanel1");

				if (setLayout != null) {
					ApplicationFrameState.initializeField(setLayout, methodSource, 
						"BevelPanel");
				}
			}

			// Swing types are the AWT names with a J prefix, for example "Menu" becomes "JMenu".
			// Five fields follow: the bar, two menus and one item per menu.
			if (this.hasMenuBar) {
				String menuType = "Menu";
				String menuBarType = "MenuBar";
				String menuItemType = "MenuItem";
				if (this.usesSwing) {
					menuType = 'J' + menuType;
					menuBarType = 'J' + menuBarType;
					menuItemType = 'J' + menuItemType;
				}
				JotFieldDeclaration menuField = classSource.addField(jfd, true, menuBarType, menuBarName);
				if (menuField != null) {
					ApplicationFrameState.initializeField(menuField, methodSource, menuBarType);
				}
				menuField = classSource.addField(jfd, true, menuType, fileMenuName);
				if (menuField != null) {
					ApplicationFrameState.initializeField(menuField, methodSource, menuType);
				}
				menuField = classSource.addField(jfd, true, menuItemType, fileExitItemName);
				if (menuField != null) {
					ApplicationFrameState.initializeField(menuField, methodSource, menuItemType);
				}
				menuField = classSource.addField(jfd, true, menuType, helpMenuName);
				if (menuField != null) {
					ApplicationFrameState.initializeField(menuField, methodSource, menuType);
				}
				menuField = classSource.addField(jfd, true, menuItemType, helpAboutItemName);
				if (menuField != null) {
					ApplicationFrameState.initializeField(menuField, methodSource, menuItemType);
				}
			}
			String toolBarPanelType = "ButtonBar";
			if (this.usesSwing) {
				toolBarPanelType = "JToolBar";
			}
			if (this.hasToolBar) {
				JotFieldDeclaration toolBarField = classSource.addField(jfd, true, toolBarPanelType, "jToolBar");
				if (toolBarField != null) {
					ApplicationFrameState.initializeField(toolBarField, methodSource, toolBarPanelType);
				}
				// Only the Swing tool bar gets buttons and icon fields. Their icons and tool tips
				// are set later in addImageLoadingCode.
				if (this.usesSwing) {
					ApplicationFrameState.initializeField(classSource.addField(jfd, true, 
						"JButton", "jButton1"), methodSource, "JButton");

					ApplicationFrameState.initializeField(classSource.addField(jfd, true, 
						"JButton", "jButton2"), methodSource, "JButton");

					ApplicationFrameState.initializeField(classSource.addField(jfd, true, 
						"JButton", "jButton3"), methodSource, "JButton");

					classSource.addField(jfd, true, "ImageIcon", "image1");
					classSource.addField(jfd, true, "ImageIcon", "image2");
					classSource.addField(jfd, true, "ImageIcon", "image3");
				}
			}

			if (this.hasStatusBar) {
				String statusBarType = "StatusBar";
				if (this.usesSwing) {
					statusBarType = "JLabel";
				}
				JotFieldDeclaration statusBarField = classSource.addField(jfd, true, statusBarType, "statusBar");
				if (statusBarField != null) {
					ApplicationFrameState.initializeField(statusBarField, methodSource, statusBarType);
				}
			}

			if (this.hasAboutBox) {
			}
			// enableEvents is emitted only for Swing, which pairs with the Swing-only
			// processWindowEvent generated further down. jbInit runs inside try/catch because it
			// declares Exception.
			if (constructorSource != null) {
				jotCodeBlock = constructorSource.getCodeBlock();

				if (this.usesSwing) {
					jotCodeBlock.addMethodCall(null, false, "enableEvents", 
						"AWTEvent.WINDOW_EVENT_MASK");
				}
				JotTry jotTry = jotCodeBlock.addTryStatement(null, false, 
					new String[] { "Exception e" }, false);
				JotCodeBlock boosterBlock = jotTry.getCodeBlock();

				boosterBlock.addMethodCall(null, false, "jbInit", "");

				jotTry.getCatches()[0].getCodeBlock().addMethodCall(null, false, 
					"e.printStackTrace", "");
			}
			// These statements go after the field-initializer assignments already in jbInit, so
			// every component exists before it is configured or added.
			if (methodSource != null) {
				methodSource.addThrowSpecifier(null, false, "Exception ");
				jotCodeBlock = methodSource.getCodeBlock();
				if (this.usesSwing) {
					jotCodeBlock.addAssignment(null, false, "contentPane", 
						"(JPanel) this.getContentPane()");
				}

				jotCodeBlock.addMethodCall(null, false, useThis + ".setLayout", 
					"borderLayout1");

				// The frame has a fixed default size of 400 by 300 pixels.
				jotCodeBlock.addMethodCall(null, false, "this.setSize", 
					"new Dimension(400, 300)");

				// The title passes through WizardStringFormatter.encode rather than having quotes
				// added by hand, as the menu labels do.
				jotCodeBlock.addMethodCall(null, false, "this.setTitle", 
					WizardStringFormatter.encode(this.title));

				// The Swing status bar starts with a single space as its text.
				if ((this.hasStatusBar) && (this.usesSwing)) {
					jotCodeBlock.addMethodCall(null, false, "statusBar.setText", 
						"\" \"");
				}
				// The AWT menu classes use setLabel, while the Swing ones use setText.
				if (this.hasMenuBar) {
					String setMethod = "setLabel";
					if (this.usesSwing) {
						setMethod = "setText";
					}
					jotCodeBlock.addMethodCall(null, false, fileMenuName + '.' + 
						setMethod, '"' + ResourceStrings.lookup(49) + '"');

					jotCodeBlock.addMethodCall(null, false, fileExitItemName + '.' + 
						setMethod, '"' + 
						ResourceStrings.lookup(48) + '"');

					// Example: namespace Frame1 gives "new
					// Frame1_jMenuFileExit_ActionAdapter(this)", naming the class
					// assertActionAdapter creates later. When getEventAdapterType() is 1, the
					// argument becomes an anonymous ActionListener with continued braces, and its
					// class is captured so the handler call goes inside it.
					String addedClassName = "new " + namespace + "_" + 
						fileExitItemName + "_ActionAdapter(this)";

					if (JotCodeGen.getEventAdapterType() == 1) {
						addedClassName = "new ActionListener() " + 
							JotCodeGen.getContinuedBraces(
							jotCodeBlock.getIndentLevel());
					}
					JotMethodCall addListener = jotCodeBlock
						.addMethodCall(null, false, fileExitItemName + 
						".addActionListener", addedClassName);

					if (JotCodeGen.getEventAdapterType() == 1) {
						fileExitSource = getAnonymousSourceClass(addListener);
					}
					jotCodeBlock.addMethodCall(null, false, helpMenuName + '.' + 
						setMethod, '"' + ResourceStrings.lookup(50) + '"');

					jotCodeBlock.addMethodCall(null, false, helpAboutItemName + '.' + 
						setMethod, '"' + 
						ResourceStrings.lookup(47) + '"');

					addedClassName = "new " + namespace + "_" + helpAboutItemName + 
						"_ActionAdapter(this)";

					if (JotCodeGen.getEventAdapterType() == 1)
					{
						addedClassName = "new ActionListener() " + 
							JotCodeGen.getContinuedBraces(
							jotCodeBlock.getIndentLevel());
					}
					addListener = jotCodeBlock.addMethodCall(null, false, helpAboutItemName + 
						".addActionListener", addedClassName);

					if (JotCodeGen.getEventAdapterType() == 1) {
						helpAboutSource = getAnonymousSourceClass(addListener);
					}
				}
				if (this.hasToolBar) {
					// Copy the toolbar images next to the frame source and add them to the project.
					String filePath = this.url.getFileObject().getPath();
					// Directory part of the frame file path. For example, "/p/src/app/Frame1.java"
					// becomes "/p/src/app", so the images land beside the frame source.
					String fileDir = filePath.substring(0, 
						filePath.lastIndexOf(File.separatorChar));

					// Each image node is cast to ImageFileNode, placed under the package folder
					// and listed in fileNodes. The bundled resource is then streamed into the
					// node's buffer and saved. Copy errors are printed and generation continues,
					// but an error opening the resource propagates out of assert_.
					ImageFileNode imageNode1 = (ImageFileNode)project.getNode(
						new Url(new File(new StringBuffer().append(fileDir)
						.append(File.separator).append("help.gif").toString())));

					Node parent = ProjectUtil.getSuggestedParent(project, this.packageName);
					imageNode1.setParent(parent);

					fileNodes.add(imageNode1);

					Buffer buffer = imageNode1.getBuffer();
					OutputStream outputStream = buffer.getOutputStream();
					InputStream inputStream = com.fourthpass.runtimejb.ResourceLoader.getResource(
						getClass(), "help.gif").openStream();
					try {
						Streams.copy(inputStream, outputStream);
						outputStream.close();
						buffer.save();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
					// The same steps are repeated for openFile.gif.
					imageNode1 = (ImageFileNode)project.getNode(
						new Url(new File(new StringBuffer().append(fileDir)
						.append(File.separator).append("openFile.gif").toString())));

					imageNode1.setParent(parent);

					buffer = imageNode1.getBuffer();
					fileNodes.add(imageNode1);

					outputStream = buffer.getOutputStream();
					inputStream = com.fourthpass.runtimejb.ResourceLoader.getResource(
						getClass(), "openFile.gif").openStream();
					try {
						Streams.copy(inputStream, outputStream);
						outputStream.close();
						buffer.save();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
					// The same steps are repeated for closeFile.gif.
					imageNode1 = (ImageFileNode)project.getNode(
						new Url(new File(new StringBuffer().append(fileDir)
						.append(File.separator).append("closeFile.gif").toString())));

					imageNode1.setParent(parent);

					fileNodes.add(imageNode1);

					buffer = imageNode1.getBuffer();
					outputStream = buffer.getOutputStream();
					inputStream = com.fourthpass.runtimejb.ResourceLoader.getResource(
						getClass(), "closeFile.gif").openStream();
					try {
						Streams.copy(inputStream, outputStream);
						outputStream.close();
						buffer.save();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
					// The images are always copied, but only the Swing variant emits code that
					// loads them into buttons.
					if (this.usesSwing) {
						addImageLoadingCode(jotCodeBlock);
					}
				}
				if (!this.usesSwing)
					jotCodeBlock.addMethodCall(null, false, "bevelPanel1.setLayout", 
						"xYLayout2");

				// The menus are assembled bottom-up: items into menus, menus into the bar, and
				// then the bar is installed with the method that matches the frame type.
				if (this.hasMenuBar) {
					jotCodeBlock.addMethodCall(null, false, fileMenuName + ".add", 
						fileExitItemName);

					jotCodeBlock.addMethodCall(null, false, helpMenuName + ".add", 
						helpAboutItemName);

					jotCodeBlock.addMethodCall(null, false, menuBarName + ".add", 
						fileMenuName);

					jotCodeBlock.addMethodCall(null, false, menuBarName + ".add", 
						helpMenuName);

					if (this.usesSwing) {
						jotCodeBlock.addMethodCall(null, false, "this.setJMenuBar", 
							menuBarName);
					}
					else {
						jotCodeBlock.addMethodCall(null, false, "this.setMenuBar", 
							menuBarName);
					}
				}
				// The tool bar goes on the NORTH and the status bar on the SOUTH of the
				// BorderLayout container chosen by useThis.
				if (this.hasToolBar) {
					jotCodeBlock.addMethodCall(null, false, useThis + ".add", 
						"jToolBar, BorderLayout.NORTH");
				}
				if (this.hasStatusBar) {
					jotCodeBlock.addMethodCall(null, false, useThis + ".add", 
						"statusBar, BorderLayout.SOUTH");
				}
				if (!this.usesSwing) {
					jotCodeBlock.addMethodCall(null, false, "this.add", 
						"bevelPanel1, BorderLayout.CENTER");
				}
			}
		}
		// The exit handler is asserted when either a menu bar or a tool bar exists. Its body is
		// filled only when a method comes back.
		JotMethodSource methodSource = assertMethod(this.hasMenuBar || this.hasToolBar, "void", fileExitItemName + 
			"_actionPerformed", "ActionEvent e", 1, ResourceStrings.lookup(25));

		if (methodSource != null) {
			methodSource.getCodeBlock().addMethodCall(null, false, 
				"System.exit", "0");
		}
		methodSource = assertMethod(this.hasMenuBar || this.hasToolBar, "void", helpAboutItemName + 
			"_actionPerformed", "ActionEvent e", 1, ResourceStrings.lookup(38));

		// The About handler gets a body only when the dialog file exists. It centres the dialog on
		// the frame. Example: a 400x300 frame at (100,50) and a 200x100 dialog give
		// ((400-200)/2+100, (300-100)/2+50) = (200,150).
		if ((methodSource != null) && 
			(aboutBoxFile != null)) {
			JotCodeBlock jotCodeBlock = methodSource.getCodeBlock();
			jotCodeBlock.addVariableDeclaration(null, false, namespace + this.aboutBoxSuffix, 
				"dlg").setInitializer(new StringBuffer().append("new ")
				.append(namespace).append(this.aboutBoxSuffix).append("(this)").toString());

			jotCodeBlock.addVariableDeclaration(null, false, "Dimension", "dlgSize")
				.setInitializer("dlg.getPreferredSize()");

			jotCodeBlock.addVariableDeclaration(null, false, "Dimension", "frmSize")
				.setInitializer("getSize()");

			jotCodeBlock.addVariableDeclaration(null, false, "Point", "loc")
				.setInitializer("getLocation()");

			jotCodeBlock.addMethodCall(null, false, "dlg.setLocation", 
				"(frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y");

			jotCodeBlock.addMethodCall(null, false, "dlg.setModal", "true");

			jotCodeBlock.addMethodCall(null, false, "dlg.show", "");
		}
		// For Swing, super.processWindowEvent runs first. On closing, the frame then calls the
		// exit handler with a null event when a menu bar exists, or System.exit(0) otherwise.
		if (this.usesSwing) {
			methodSource = assertMethod(true, "void", "processWindowEvent", 
				"WindowEvent e", 4, ResourceStrings.lookup(60));

			JotCodeBlock jotCodeBlock = methodSource.getCodeBlock();

			jotCodeBlock.addStatement(null, false, "super.processWindowEvent(e)");

			JotStatement jotStatement = jotCodeBlock.addIfStatement(null, false, 
				"e.getID() == WindowEvent.WINDOW_CLOSING");

			if (this.hasMenuBar) {
				jotStatement.getCodeBlock().addMethodCall(null, false, 
					fileExitItemName + "_actionPerformed", "null");
			}
			else {
				jotStatement.getCodeBlock().addMethodCall(null, false, 
					"System.exit", "0");
			}
		}
		// Adapters are generated only with a menu bar. In the named-class style they become extra
		// classes in the frame file.
		assertActionAdapter(this.hasMenuBar, fileExitSource, frameFile, namespace, 
			fileExitItemName, fileExitItemName);

		assertActionAdapter(this.hasMenuBar, helpAboutSource, frameFile, namespace, 
			helpAboutItemName, helpAboutItemName);

		// The dialog is built with the reduced frame name, so its class matches the "new
		// <namespace><suffix>(this)" emitted in the About handler.
		assertAboutBox(this.hasAboutBox, aboutBoxFile, namespace);
		if (this.hasHeader) {
			if (aboutBoxFile != null)
				addHeaderComments(aboutBoxFile, project);

			addHeaderComments(frameFile, project);
		}

		// commitAndRelease covers the frame class bound through setSource. The dialog file was
		// never bound, so it is committed and released separately through the same manager.
		commitAndRelease();

		if (aboutBoxFile != null) {
			getManager().commit(aboutBoxFile);
			getManager().release(aboutBoxFile);
		}
		return true;
	}

	/**
	 * Returns null without an about box. Example: basePath "/p/src" and package "app.ui" give the
	 * base location "/p/src/app/ui", and ClassNameUtil.getFile then adds the dialog class name
	 * with ".java". packageName must be non-null, and an empty package leaves basePath unchanged.
	 */
	public String getAboutBoxFileName() {
		String dialogClassName = null;
		if (this.hasAboutBox) {
			dialogClassName = ClassNameUtil.getClassName(new StringBuffer()
				.append(this.className).append(this.aboutBoxSuffix).toString());

			String baseLocation = this.basePath;
			if (this.packageName.length() > 0) {
				baseLocation = new StringBuffer().append(this.basePath)
					.append(File.separatorChar).append(this.packageName.replace('.', File.separatorChar)).toString();
			}
			dialogClassName = ClassNameUtil.getFile(baseLocation, 
				dialogClassName, ".java");
		}

		return dialogClassName;
	}

	/**
	 * The frame's file is located the same way as the dialog's, using the reduced class name under
	 * basePath plus the package folders.
	 */
	public String getFrameFileName() {
		String frameClassName = ClassNameUtil.getClassName(this.className);

		String baseLocation = this.basePath;
		if (this.packageName.length() > 0) {
			baseLocation = new StringBuffer().append(this.basePath)
				.append(File.separatorChar).append(this.packageName.replace('.', File.separatorChar)).toString();
		}
		frameClassName = ClassNameUtil.getFile(baseLocation, frameClassName, 
			".java");
		return frameClassName;
	}

	/**
	 * Returns the URL from the most recent createSourceFile call, which is the frame file after
	 * assert_ finishes. It is null before any file is created.
	 */
	public Url getUrl() {
		return this.url;
	}

	public boolean getUsesSwing() {
		return this.usesSwing;
	}

	public void setUsesSwing(boolean usesSwing) {
		this.usesSwing = usesSwing;
	}

	public boolean getHasAboutBox() {
		return this.hasAboutBox;
	}

	public void setHasAboutBox(boolean hasAboutBox) {
		this.hasAboutBox = hasAboutBox;
	}

	public boolean getHasStatusBar() {
		return this.hasStatusBar;
	}

	public void setHasStatusBar(boolean hasStatusBar) {
		this.hasStatusBar = hasStatusBar;
	}

	public boolean getHasToolBar() {
		return this.hasToolBar;
	}

	public void setHasToolBar(boolean hasToolBar) {
		this.hasToolBar = hasToolBar;
	}

	public boolean getHasMenuBar() {
		return this.hasMenuBar;
	}

	public void setHasMenuBar(boolean hasMenuBar) {
		this.hasMenuBar = hasMenuBar;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean getIsCentered() {
		return this.isCentered;
	}

	public void setIsCentered(boolean isCentered) {
		this.isCentered = isCentered;
	}

	public boolean getHasHeader() {
		return this.hasHeader;
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public boolean getVerbose() {
		return this.verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public String getClassName() {
		return this.className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBasePath() {
		return this.basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * Drops the project and host references. After this, assertAboutBox and the error path of
	 * createSourceFile would dereference null, so call it only when generation is finished.
	 */
	public void shutDown() {
		this.project = null;
		this.wizardHost = null;
	}

	/**
	 * super receives nulls because the class to assert on is supplied later by setSource in
	 * assert_. Every optional feature starts off and usesSwing keeps its true initializer. The
	 * package and base path come from the project, and the dialog suffix and default title from
	 * resource strings.
	 */
	public ApplicationFrameState(Project project, WizardHost wizardHost) {
		super(null, null);
		this.aboutBoxSuffix = ResourceStrings.lookup(1);

		this.project = project;
		this.wizardHost = wizardHost;
		this.packageName = ProjectUtil.getPackageName(this.project);
		this.basePath = ProjectUtil.getBasePath(this.project, this.packageName);
		this.className = "";
		this.verbose = false;
		this.hasHeader = false;
		this.isCentered = false;
		this.title = ResourceStrings.lookup(27);
		this.hasMenuBar = false;
		this.hasToolBar = false;
		this.hasStatusBar = false;
		this.hasAboutBox = false;
		this.url = null;
	}
}
