package com.borland.jbuilder.runtime;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ClassDef;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.MakeAST;
import com.borland.compiler.frontend.Parser;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.Scanner;
import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.Proj;
import com.borland.jbuilder.build.UrlStorage;
import com.borland.jbuilder.debugger.DebugPropertyGroup;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.paths.JDKTypeManager;
import com.borland.jbuilder.paths.StandardJDKType;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContentManager;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.runtime.Runner;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.util.Strings;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * This class describes a "runner" delegate for compiling, saving, and running
 * a Java file.  It is also responsible for providing the
 * [Compile and] Run [Under Debugger] actions on a JavaFile node.
 */
public class ApplicationRunner extends JavaRunner {
	public static final String CATEGORY = "runtime"; // Do not localize

	static boolean isRunnable(JavaFileNode file) {
		return hasMainMethod(file);
	}

	static void launch(final Browser browser, JavaFileNode file, boolean debug) {
		launchMainClass(browser, file, debug);
	}

	public static BrowserAction ACTION_DebugJavaNode = new BrowserAction(Messages.lookup(23), '\u0000',
			Messages.lookup(24), BrowserIcons.ICON_DEBUG) {
		public void actionPerformed(Browser browser) {
			ApplicationRunner.launch(browser, (JavaFileNode) browser.getActiveNode(), true);
		}

		public void update(Browser browser) {
			Node activeNode = browser.getActiveNode();

			if (activeNode != null) {
				setShortText(Strings.format(Messages.lookup(25), activeNode.getDisplayName()));
			} else {
				setShortText(Messages.lookup(23));
			}

			setEnabled(activeNode instanceof JavaFileNode && ApplicationRunner.isRunnable((JavaFileNode) activeNode));
		}
	};

	public static BrowserAction ACTION_RunJavaNode = new BrowserAction(Messages.lookup(88), '\u0000',
			Messages.lookup(89), BrowserIcons.ICON_RUN) {
		public void actionPerformed(Browser browser) {
			ApplicationRunner.launch(browser, (JavaFileNode) browser.getActiveNode(), false);
		}

		public void update(Browser browser) {
			Node activeNode = browser.getActiveNode();

			if (activeNode != null) {
				setShortText(Strings.format(Messages.lookup(90), activeNode.getDisplayName()));
			} else {
				setShortText(Messages.lookup(88));
			}

			setEnabled(activeNode instanceof JavaFileNode && ApplicationRunner.isRunnable((JavaFileNode) activeNode));
		}
	};

	private static ContextActionProvider fileContextActionProvider = new ContextActionProvider() {
		public Action getContextAction(Browser browser, Node nodes[]) {
			if (nodes == null || nodes.length != 1) {
				return null;
			}

			if (!(nodes[0] instanceof JavaFileNode)) {
				return null;
			}

			JBProject prj;
			if (!(nodes[0].getProject() instanceof JBProject)) {
				return null;
			} else {
				prj = (JBProject) nodes[0].getProject();
			}

			if (!(JDKTypeManager.getJDKType(prj.getPaths().getJDKPathSet()) instanceof StandardJDKType)) {
				return null;
			}

			if (!ApplicationRunner.isRunnable((JavaFileNode) nodes[0])) {
				return null;
			}

			final JavaFileNode file = (JavaFileNode) nodes[0];

			ActionGroup actions = new ActionGroup();
			actions.add(new RunApplicationAction(file, Messages.lookup(92), Messages.lookup(93).charAt(0), Messages.lookup(91),
					BrowserIcons.ICON_RUN));
			actions.add(new DebugApplicationAction(file, Messages.lookup(27), Messages.lookup(28).charAt(0),
					Messages.lookup(26), BrowserIcons.ICON_DEBUG));
			return actions;
		}

	};

	static Class projClass, runnerClass;

	public static void initOpenTool(byte major, byte minor) {
		Runner runner = new ApplicationRunner();

		RuntimeManager.registerRunner(runner);
		ProjectView.registerContextActionProvider(fileContextActionProvider);
		ContentManager.registerContextActionProvider(fileContextActionProvider);
	}

	/**
	 * Property holding the parameters passed to the application.
	 */
	public static final MapProperty PARAMETERS = new MapProperty(CATEGORY,
			"application.parameters", "");

	/**
	 * Property holding the class to run and debug.
	 */
	public static final MapProperty CLASS = new MapProperty(CATEGORY,
			"application.class", "");


	/**
	 * Property holding the java vm options used to run the application.
	 */
	public static final MapProperty VM_PARAMETERS = new MapProperty(CATEGORY,
			"application.vmparameters", "");


	public PropertyPageFactory getPageFactory(final Project project, final Map map) {
		if (project instanceof JBProject) {
			return new ApplicationPropertyPageFactory(project, map, Messages.lookup(3));
		} else {
			return null;
		}

	}


	public boolean isValid(Browser browser, Project project, Map map, boolean debug) {
		// Debugging an attached Java VM needs no main class.
		if (debug && DebugPropertyGroup.isRemoteAttach(map)) {
			return true;
		} else {
			String mainClass = CLASS.getValue(map);
			if (mainClass.length() > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	public String getParameters(JBProject prj, Map map) {
		return PARAMETERS.getValue(map);
	}

	public String getVMParameters(JBProject prj, Map map) {
		return VM_PARAMETERS.getValue(map);
	}

	public String getMainClassName(JBProject prj, Map map) {
		return CLASS.getValue(map);
	}

	public String getName() {
		return Messages.lookup(3);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError er = new NoClassDefFoundError(e.getMessage());
			throw er;
		}
	}

	private static void launchMainClass(final Browser browser, JavaFileNode file, final boolean debug) {
		final Map map;        // New map for configuration
		// Create a configuration based on the project's default configuration.
		String error;
		JBProject prj = (JBProject) file.getProject();
		RunConfiguration dummyConfig = new RunConfiguration(prj, RunPropertyGroup.getDefaultConfiguration(prj));
		dummyConfig.readProperties();
		map = dummyConfig.getMap();

		String mainClass = null;
		error = Messages.lookup(68);

		JotPackages jotPackages = prj.getJotPackages();
		JotFile jotFile = jotPackages.getFile(file.getUrl());

		try {
			JotClass[] jotClasses = jotFile.getClasses();

			for (int i = 0; i < jotClasses.length; i++) {
				JotClass jotClass = jotClasses[i];
				int modifiers = jotClass.getModifiers();
				if (Modifier.isPublic(modifiers)) {
					mainClass = jotClass.getName();
					break;
				}
			}
		} catch (Exception ex) {
			error = ex.getMessage();
		}
		jotPackages.release(jotFile);

		if (mainClass == null) {
			JOptionPane.showMessageDialog(
					browser,
					error,
					Messages.lookup(69),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Run the class with this runner
		RunConfiguration.RUNNABLE_TYPE.setValue(map,
				(runnerClass == null ? (runnerClass = loadClass("com.borland.jbuilder.runtime.ApplicationRunner"))
				: runnerClass).getName());

		CLASS.setValue(map, mainClass);
		RuntimeActionPool.compileAndRun(prj, browser, dummyConfig, null, debug, false);
	}


	private static boolean hasMainMethod(JavaFileNode file) {
		boolean hasMain = false;
		synchronized (projClass == null ? (projClass = loadClass("com.borland.compiler.symtab.Proj")) : projClass) {
			Proj.cur = new Proj(new StdClassFile());

			/* Avoid printing messages from the compiler */
			com.borland.compiler.frontend.Report.init(new com.borland.compiler.interfaces.Log() {
				private int warningCount;
				private int errorCount;

				public int nwarnings() {
					return warningCount;
				}

				public int nerrors() {
					return errorCount;
				}

				public void printInfo(Storage input, int line, ErrorInfo err) {
				}

				public void printWarning(Storage input, int line, ErrorInfo err) {
					warningCount += 1;
				}

				public void printError(Storage input, int line, ErrorInfo err) {
					errorCount += 1;
				}

				public void println(String line) {
				}

				public void print(String line) {
				}
			});

			Parser parser = null;
			try {
				parser = new Parser(
						new Scanner(new UrlStorage(file.getUrl())),
						new MakeAST());
			} catch (java.io.IOException ioe) {
			}

			if (parser != null) {
				AST tree[] = parser.compilationUnit().shrink();

				classes:
				for (int i = 0; i < tree.length; i++) {
					if (tree[i] instanceof ClassDef) {
						ClassDef cd = (ClassDef) tree[i];
						if (Modifier.isPublic(cd.mods)) {
							AST stats[] = cd.body.stats;
							for (int j = 0; j < stats.length; j++) {
								if (stats[j] instanceof FunDef) {
									FunDef fd = (FunDef) stats[j];
									if (Modifier.isPublic(fd.mods) && Modifier.isStatic(fd.mods)
											&& fd.params.length == 1
											&& "main".equals(fd.name.toString())) // Do not localize
									{
										hasMain = true;
										break classes;
									}
								}

							}
							break classes;
						}
					}
				}

			}
			com.borland.compiler.frontend.Report.init(null);
		}
		return hasMain;
	}

}
