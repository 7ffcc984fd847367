/*
 * Runs the javadoc tool as a project build step. generate reads the source root, output directory,
 * doclet class, targets and option settings from node properties. It builds a java command line
 * that launches com.sun.tools.javadoc.Main, lets the loaded Doclet adjust the arguments and
 * targets, and hands each target set to runJavadoc. runJavadoc invokes the command through
 * CommandMaker with this node as output reporter, so output() turns progress lines into build
 * status while the buildProcess field is set. Afterwards the doclet post-processes the output
 * directory, buffers for generated files are rechecked, and getChildren exposes the generated
 * index page.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.build.CommandMaker;
import com.borland.jbuilder.build.CommandMakerOutputReporter;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactoryFilter;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.fourthpass.runtimejb.RuntimeClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class JavadocNode extends LightweightNode
	implements PropertyPageFactoryFilter, CommandMakerOutputReporter {
	
	/**
	 * Set only for the duration of each runJavadoc call from generate and reset to null in a
	 * finally block; output() ignores tool output while it is null.
	 */
	private BuildProcess buildProcess;
	private static final Icon	displayIcon;
	private static final String	toolName;
	private static final String	docletDirName 	= "doclet";
	/**
	 * Single category shared by every node, so messages from all Javadoc runs are grouped together
	 * in the message view.
	 */
	private static final MessageCategory
								messageCategory	= new MessageCategory(ResourceStrings.getMessage(47));

	static {
		toolName = ResourceStrings.getMessage(46);
		// The class object is cached in javadocNodeClass so initOpenTool reuses the same lookup
		// instead of resolving the name again.
		displayIcon = Icons.getIcon(JavadocNode.javadocNodeClass == null ? (javadocNodeClass = loadClass("com.borland.jbuilder.wizard.javadoc.JavadocNode")) :  JavadocNode.javadocNodeClass, "JavadocWizard16.gif");
	}

	static MessageCategory getMessageCategory() {
		return messageCategory;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an error so it can be used inside static
	 * initializers and field expressions without a try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	/**
	 * Appends the targets after the options, runs the command synchronously and collects its
	 * report. Messages are shown only when the build failed or the display-all-output property is
	 * "1". UI updates go through invokeLater so they run on the Swing event thread.
	 */
	private void runJavadoc(ArrayList options, ArrayList files, final BuildProcess buildProcess, Url sourceRoot) {
		ArrayList arguments = new ArrayList();

		// Without the pro edition both lists are emptied, so the tool runs with no arguments; this
		// also empties the caller's lists.
		if (!JBuilderInfo.isProEnabled()) {
			options.clear();
			files.clear();
		}
		
		for(int i = 0; i < options.size(); i++) 
			arguments.add(options.get(i));

		for(int i = 0; i < files.size(); i++) 
			arguments.add(files.get(i));

		String[] arg = (String[])arguments.toArray(new String[arguments.size()]);

		final JBProject project = (JBProject) getProject();
		
		boolean displayAll = NodePropertyGroup.DISPLAY_ALL_OUTPUT.getValue(this).equals("1");
	
		// With a null source root, CommandMaker gets no working directory.
		CommandMaker maker = new CommandMaker(toolName, this, sourceRoot != null ? sourceRoot.getFileObject() : null);
		BuildReport report = maker.invoke(arg);
		
		BuildMessage[] output = report.getAllMessages();
		if (output != null && (displayAll || !report.isBuildSuccessful())) {
			final ArrayList toolMessages = new ArrayList();
			for (int i = 0; i < output.length; i++) {
				String caption = Strings.format(ResourceStrings.getMessage(44), getDisplayName(), output[i].getMessage());
				if (output[i].isError())
					buildProcess.fireBuildProblem(project.getUrl(), output[i].isError(), caption, output[i].getLineNumber(), output[i].getColumnNumber(), null);
				toolMessages.add(new Message(caption));
			}

			if (toolMessages.size() > 0) {
				SwingUtilities.invokeLater(new Runnable() { 
					public void run() {
						MessageView view = Browser.getActiveBrowser().getMessageView();
						Message[] messages = (Message[]) toolMessages.toArray(new Message[toolMessages.size()]);
						view.addMessages(JavadocNode.getMessageCategory(), messages, true);
					}
				});						
			}
		}
		
		final JavadocNode node = this;
		// Fired after every run, even when nothing was shown, so the tree picks up a newly written
		// index page through getChildren.
		SwingUtilities.invokeLater(new Runnable() { 
			public void run() {
				node.getProject().fireChildrenChanged(node);
			}
		});
	}
	
	/**
	 * Returns without running anything when the project is not a JBProject or has no source path,
	 * usable output directory, loadable doclet or targets. The same argument list serves two runs:
	 * one over individual source files under the local source root, and one over package names.
	 */
	public void generate(BuildProcess buildProcess) {

		if (!(getProject() instanceof JBProject))
				return;

		JBProject project = (JBProject) getProject();

		Url[] srcPaths = project.getPaths().getSourcePath();
		if (srcPaths.length == 0) 
			return;

		Url sourceRoot = null;
		// Takes the first source path on the local file system; sourceRoot stays null when none is
		// local.
		for(int i = 0; i < srcPaths.length; i++) {
			if (srcPaths[i].getFilesystem() == FileFilesystem.FILESYSTEM) {
				sourceRoot = srcPaths[i];
				break;
			}
		}
			
		Url destinationDir = getOutputUrl();

		if (destinationDir == null)
			return;

		String docletClass = getDocletClassName();
		if (docletClass == null) {			
			return;
		}

		ArrayList configuredPackages = getConfiguredPackages();
		ArrayList sourceFiles = getPackagesUnder(sourceRoot);

		if (configuredPackages.size() == 0 && sourceFiles.size() == 0) {
			return;
		}
		
		// Order matters: launcher, JVM options and -cp come before the main class, and javadoc
		// options come after it. For example, additional options "-J-Xmx256m -locale de -private"
		// give JVM option -Xmx256m, -locale de, and -private passed through.
		ArrayList arguments = new ArrayList();
		arguments.add(getJavaExecutable());
		
		String jvmOptions = getJvmOptions();
		// All -J options arrive joined by spaces and are added as one argument.
		if (jvmOptions != null) arguments.add(jvmOptions);

		String path = getToolsJarPath();
		// When no tools.jar is found above the JDK home, the JDK's full class path is used instead
		// so the javadoc main class can still be loaded.
		if (path == null) {

			Url[] urls = project.getPaths().getJDKPathSet().getFullClassPath();
			StringBuffer fullClassPath = new StringBuffer();
			
			for(int i = 0; i < urls.length; i++) {
				if (i == 0)
					fullClassPath.append(urls[i].getFileObject().getPath());
				else 
					fullClassPath.append(File.pathSeparator + urls[i].getFileObject().getPath());
			}
			
			if (fullClassPath.length() > 0)
				path = quoteArgument(fullClassPath.toString());
		}

		if (path != null) {
			arguments.add("-cp");
			arguments.add(path);
		}
		
		arguments.add("com.sun.tools.javadoc.Main");

		String locale = getLocale();
		if (locale != null && locale.length() > 0) {
			arguments.add("-locale");
			arguments.add(locale);
		}

		arguments.add("-sourcepath");
		arguments.add(quoteArgument(getSourcePath()));

		arguments.add("-classpath");
		arguments.add(quoteArgument(getClassPath()));

		arguments.add("-doclet");
		arguments.add(docletClass);
		
		String docletPath = getDocletPath();
		if (docletPath != null) {			
			arguments.add("-docletpath");
			arguments.add(quoteArgument(docletPath));
		}
		
		arguments.add("-d");
		arguments.add(quoteArgument(destinationDir.getFullName()));

		String[] standardOptions = getStandardOptions();
		for(int i = 0; i < standardOptions.length; i++) 
				arguments.add(standardOptions[i]);

		String[] options = getAdditionalOptions();
		// -J options are for the JVM and are added earlier through getJvmOptions; they are left
		// out here so javadoc does not get them.
		// -locale and its value are added earlier through getLocale, so they are left out here too.
		for(int i = 0; i < options.length; i++) {
			// Drops -locale and the value after it, unless that value starts with "-", matching
			// what getLocale accepted; a trailing -locale is dropped alone.
			if (options[i].equals("-locale")) {
				if (options.length > i + 1 && !options[i + 1].startsWith("-"))
					i++;
			} else if (!options[i].startsWith("-J"))
				arguments.add(options[i]);
		}
		
		Doclet doclet = null;
		// If the doclet cannot be created, doclet stays null and the run ends after the stack
		// trace is printed.
		try {
			doclet = createDoclet();
			arguments = doclet.updateArguments(this, arguments);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
		if (doclet == null) 
			return;
			
		if (sourceFiles.size() > 0 )
		{
			try {
				// Must be set before the run so that output() can fire build status during it.
				this.buildProcess = buildProcess;
				ArrayList files = doclet.updateTargets(this, sourceFiles);
				// Each file path that contains a space is quoted before it goes on the command
				// line.
				for(int i = 0; i < files.size(); i++)
					files.set(i, quoteArgument((String)files.get(i)));
				runJavadoc(arguments, files, buildProcess, sourceRoot);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {			
				this.buildProcess = null;
			}
		}
		
		if (configuredPackages.size() > 0) {
			try {
				this.buildProcess = buildProcess;
				// Package names are passed unquoted, with no working directory.
				runJavadoc(arguments, doclet.updateTargets(this, configuredPackages), buildProcess, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {			
				this.buildProcess = null;
			}
		}
		
		doclet.postProcessBuild(this, destinationDir);
		
		// Runs after post-processing so that buffers also see files the doclet changed.
		checkOutputFiles(destinationDir);
	}

	/**
	 * Wraps the value in double quotes only when it contains a space, e.g. C:\Program Files\doc
	 * becomes "C:\Program Files\doc"; other values are returned unchanged.
	 */
	private String quoteArgument(String arg) {
		if (arg.indexOf(' ') > -1)
			arg = '"' + arg + '"';
		return arg;
	}

	/**
	 * Walks the output tree recursively and calls check on each buffer VFS.findBuffer returns for
	 * a generated file; a failure on one entry is printed and the walk continues.
	 */
	private void checkOutputFiles(Url url) {

		// File.list gives null when the path is not a readable directory, and then nothing is
		// checked.
		String[] childNames = url.getFileObject().list();

		if (childNames != null) {
			for(int i = 0; i < childNames.length; i++) {
				File file = new File(url.getFile() + '/' + childNames[i]);
					
				try {
					if (file.isDirectory()) 
						checkOutputFiles(new Url(file));
					else if (file.isFile()) {
						Buffer buffer = VFS.findBuffer(new Url(file));
						if (buffer != null)
							buffer.check();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	private String getJavaExecutable() {
		return getJdkHome().getFile() + "/bin/" + JavaProcess.getJavaLauncher();
	}

	/**
	 * When all packages are documented, this collects the source file names under the local root;
	 * otherwise it returns an empty list, so only the package run happens.
	 */
	private ArrayList getPackagesUnder(Url sourceRoot) {
		ArrayList sourceFiles;
		
		if (JavadocPropertyGroup.DOCUMENT_ALL_PACKAGES.getBoolean(this))
			sourceFiles = JavadocPropertyPage.collectSourceFileNames((JBProject) getProject(), sourceRoot);
		else 
			sourceFiles = new ArrayList();

		return sourceFiles;
	}
	
	/**
	 * Either collects every package in the project or copies the explicit package list from the
	 * node's properties.
	 */
	private ArrayList getConfiguredPackages() {
		ArrayList packageNames;
		if (JavadocPropertyGroup.DOCUMENT_ALL_PACKAGES.getBoolean(this)) 
			packageNames = JavadocPropertyPage.collectPackageNames((JBProject) getProject());
		else {
			String[] packages = JavadocPropertyGroup.PACKAGES.getValues(this);
			packageNames = new ArrayList(packages.length);
			for(int i = 0; i < packages.length; i++)
				packageNames.add(packages[i]);
		}

		return packageNames;
	}
	
	/**
	 * Splits the free-form options text on single spaces, so a quoted value containing spaces
	 * becomes several tokens.
	 */
	private String[] getAdditionalOptions() {
		ArrayList temp = new ArrayList();

		String additionalOptions = DocletPropertyGroup.TAG_ADDITONAL_OPTIONS.getValue(this);
		if (additionalOptions != null) {
			StringTokenizer tokenizer = new StringTokenizer(additionalOptions, " ", false);
			while (tokenizer.hasMoreTokens()) {
				temp.add(tokenizer.nextToken());
			}
		}
		
		return (String[])temp.toArray(new String[temp.size()]);
	}
	
	/**
	 * Flags are on only when the property equals "1". -splitindex is added only when the index is
	 * generated, and -nodeprecatedlist only when deprecated tags are kept. A scope of "package"
	 * gives -package.
	 */
	private String[] getStandardOptions() {
		ArrayList temp = new ArrayList();

		if (!DocletPropertyGroup.GENERATE_TREE.getValue(this).equals("1"))
			temp.add("-notree");

		if (!DocletPropertyGroup.GENERATE_NAVBAR.getValue(this).equals("1"))
			temp.add("-nonavbar");

		if (!DocletPropertyGroup.GENERATE_INDEX.getValue(this).equals("1")) {
			temp.add("-noindex");
		}
		else {
			if (DocletPropertyGroup.GENERATE_SPLITINDEX.getValue(this).equals("1"))
				temp.add("-splitindex");
		}
					
		if (DocletPropertyGroup.TAG_USE.getValue(this).equals("1"))
			temp.add("-use");
			
		if (DocletPropertyGroup.TAG_AUTHOR.getValue(this).equals("1"))
			temp.add("-author");

		if (DocletPropertyGroup.TAG_VERSION.getValue(this).equals("1"))
			temp.add("-version");

		if (!DocletPropertyGroup.TAG_DEPRECATED.getValue(this).equals("1")) {
			temp.add("-nodeprecated");
		}
		else {
			if (!DocletPropertyGroup.TAG_DEPRECATEDLIST.getValue(this).equals("1"))
				temp.add("-nodeprecatedlist");
		}
					
		String scopeArg = JavadocPropertyGroup.SCOPE.getValue(this);
		if (scopeArg != null)
			temp.add("-" + scopeArg.trim());

		return (String[])temp.toArray(new String[temp.size()]);
	}
	
	/**
	 * A configured directory is resolved relative to the project file's directory and created with
	 * mkdir if missing. It is dropped when it is still not a directory, and then the first doc
	 * path is used; the result is null if neither exists.
	 */
	private Url getOutputUrl() {
		
		Url destinationDir = null;

		String destDirString = NodePropertyGroup.OUTPUT_DIRECTORY.getValue(this);
		if (destDirString != null && destDirString.length() > 0) {
			destinationDir = getProject().getUrl().getParent().getRelativeUrl(destDirString);
			if (!VFS.exists(destinationDir))
				destinationDir.getFileObject().mkdir();

			if (!VFS.isDirectory(destinationDir))
				destinationDir = null;
		}

		if (destinationDir == null) {
			Url[] docUrls = ((JBProject)getProject()).getPaths().getDocPath();
			if (docUrls.length > 0)
				destinationDir = docUrls[0];
		}

		return destinationDir;
	}
	
	private String getDocletPath() {
		StringBuffer buffer = new StringBuffer();
		// Joins the full names of the jar files found under the doclet directory with the path
		// separator; returns null when none are found, so -docletpath is omitted.
		Url[] urls = VFS.getChildren(getDocletDirUrl(), new RegularExpression("*.jar"), 2);
		for (int i = 0; i < urls.length; i++) {
			if (buffer.length() > 0) {
				buffer.append(File.pathSeparator);
			}
			buffer.append(urls[i].getFullName());
		}
		return buffer.length() > 0 ? buffer.toString() : null;
	}

	/**
	 * Instantiates the configured Doclet class and asks it for the doclet class name javadoc
	 * should load; a null property or any load failure yields null, which stops generate.
	 */
	private String getDocletClassName() {
		String className = NodePropertyGroup.DOCLET_CLASS.getValue(this);
		if (className != null) {
			Doclet doclet = null;
			try {
				Class dynamicClass = RuntimeClassLoader.loadClass(className);
				doclet = (Doclet)dynamicClass.newInstance();
				return doclet.getClassName();
			} catch (Exception ex) {		
				ex.printStackTrace();
				System.out.println(Strings.format(ResourceStrings.getMessage(55), className));
			}
		}
		return null;
	}
	
	/**
	 * Keeps only tokens starting with "-J" that have more after the prefix, strips the prefix and
	 * joins them with spaces: "-J-Xmx256m -J" gives "-Xmx256m".
	 */
	private String getJvmOptions() {

		StringBuffer options = new StringBuffer();
		
		String prefix = "-J";
		String[] additonalOptions = getAdditionalOptions();
		for(int i = 0; i < additonalOptions.length; i++) {
			if (additonalOptions[i].startsWith(prefix) && additonalOptions[i].length() > prefix.length()) {
				if (options.length() > 0) options.append(" ");
				options.append(additonalOptions[i].substring(prefix.length()));
			}
		}
		return options.length() > 0 ? options.toString() : null;
	}
	
	/**
	 * Returns the first -locale value that does not itself start with "-"; e.g. "-locale -private"
	 * yields no locale.
	 */
	private String getLocale() {
		String[] options = getAdditionalOptions();

		for(int i = 0; i < options.length; i++) {
			if (options[i].equals("-locale") && options.length > i + 1) {
				String locale = options[i + 1];
				if (!locale.startsWith("-"))
					return locale;
			}
		}
		
		return null;
	}
	
	/**
	 * Order is tools.jar (if found), the project output path, then every required library's class
	 * path. Entries written as "[x]" lose their brackets, e.g. "[/lib/a.jar]" becomes
	 * "/lib/a.jar".
	 */
	private String getClassPath() {
		
		StringBuffer classPath = new StringBuffer();

		String toolsJar = getToolsJarPath();
		if (toolsJar != null) {
			classPath.append(toolsJar);
		}

		JBProject project = (JBProject) getProject();

		Url outputPath = project.getPaths().getOutPath();

		if (classPath.length() > 0)
			classPath.append(File.pathSeparator);
		classPath.append(outputPath.getFullName());

		PathSet[] pathsets = project.getPaths().getRequired();

		for(int i = 0; i < pathsets.length; i++) {
			Url[] urls = pathsets[i].getFullClassPath();

			for(int j = 0; j < urls.length; j++) {
				String file = urls[j].getFullName();

				if (file.startsWith("[") && file.endsWith("]"))
					file = file.substring(1, file.length() - 1);

				classPath.append(File.pathSeparator + file);
			}
		}

		return classPath.toString();
	}

	/**
	 * Joins all project source paths with the platform path separator; empty when the project has
	 * none.
	 */
	private String getSourcePath() {
		

		StringBuffer sourcePath = new StringBuffer();

		Url[] urls = ((JBProject) getProject()).getPaths().getSourcePath();

		for(int j = 0; j < urls.length; j++) {
			if (j == 0)
				sourcePath.append(urls[j].getFullName());
			else 
				sourcePath.append(File.pathSeparator + urls[j].getFullName());
		}

		return sourcePath.toString();
	}
	
	/**
	 * Climbs from the JDK home through its parents until lib/tools.jar exists, e.g. jdk/jre is
	 * tried before jdk. The search stops at the first missing directory, and any exception yields
	 * null.
	 */
	private String getToolsJarPath() {
		try {
			Url url = getJdkHome();
			while(VFS.exists(url)) {
				Url jarUrl = url.getRelativeUrl("lib/tools.jar");
				if (VFS.exists(jarUrl))
					return jarUrl.getFullName();
				url = url.getParent();
			}	
		} catch (Exception ex ) {
			// ignore
		}
		return null;
	}
	
	/**
	 * Uses the project's JDK when USE_PROJECT_JDK is "1"; otherwise it uses the home of the
	 * running JVM.
	 */
	private Url getJdkHome() {

		if (NodePropertyGroup.USE_PROJECT_JDK.getValue(this).equals("1"))
			return ((JBProject)getProject()).getPaths().getJDKPathSet().getHomePath();
		else {
			String javaHome = System.getProperty("java.home");
			return new Url(new File(javaHome));			
		}
	}

	/**
	 * When the doclet class cannot be loaded, defaults are left unchanged without any message.
	 */
	public void setDocletDefaults() {
		try {
			createDoclet().setDocletDefaults(this);
		} catch (ClassNotFoundException ex) {
			return;
		}
	}

	/**
	 * Creates a new instance on every call. Any failure, including a null class name, becomes a
	 * ClassNotFoundException carrying the formatted message.
	 */
	private Doclet createDoclet() throws ClassNotFoundException {

		String className = null;
		Doclet doclet = null;
	
		className = NodePropertyGroup.DOCLET_CLASS.getValue(this);

		try {
			Class dynamicClass = RuntimeClassLoader.loadClass(className);
			doclet = (Doclet)dynamicClass.newInstance();
		} catch (Exception ex) {		
			throw new ClassNotFoundException(Strings.format(ResourceStrings.getMessage(55), className));
		}

		return doclet;
	}
	
	/**
	 * Lets a doclet that implements the filter pick the property pages; otherwise the list is
	 * returned unchanged.
	 */
	public ArrayList filterPropertyPageFactories(ArrayList pageList, Object object) {

		try {
			Doclet doclet = createDoclet();
			if (doclet instanceof PropertyPageFactoryFilter)
				return ((PropertyPageFactoryFilter)doclet).filterPropertyPageFactories(pageList, object);
		} catch(ClassNotFoundException ex) {
			// ignore
		}
		
		return pageList;
	}
	
	/**
	 * Reads javadoc progress lines ending in "...". For "Loading source file /src/A.java...", the
	 * text after the first space minus the dots gives "/src/A.java". If that file exists, its name
	 * is fired as build status. Error output and output outside a run are ignored.
	 */
	public void output(char[] buffer, int length, boolean isError) {

		if (isError || buildProcess == null || length <= 0)
			return;
		
		String message = new String(buffer, 0, length);

		StringTokenizer tokenizer = new StringTokenizer(message, "\n\r\f", false);
		while (tokenizer.hasMoreTokens()) {
			String path = tokenizer.nextToken();
			if (path.endsWith("...")) {
				int endIndex = path.length();
				int startIndex = path.indexOf(" ") + 1;
				// Requires a space and at least one character between it and the dots.
				if (startIndex > 0 && endIndex - 3> startIndex) {
					path = path.substring(startIndex, endIndex - 3);
					File file = new File(path);
					if (file.exists())
						this.buildProcess.fireBuildStatus(Strings.format(ResourceStrings.getMessage(45), file.getName()), false);
				}
			}
		}
	}
	
	/**
	 * Offers the generated index page as the node's only child when it exists. DocletOneOne writes
	 * index-1.html and any other doclet index.html, both resolved against the project path.
	 */
	public Node[] getChildren() {
		
		ArrayList nodes = new ArrayList();

		String outputDirectory = NodePropertyGroup.OUTPUT_DIRECTORY.getValue(this);

		if (outputDirectory != null) {

			JBProject project = (JBProject) getProject();
			Url projectPath = project.getProjectPath();

			Url outputDirectoryUrl = projectPath.getRelativeUrl(outputDirectory);
			
			String className = NodePropertyGroup.DOCLET_CLASS.getValue(this);
			String indexFileName;
			if (!DocletOneOne.class.getName().equals(className)) {
				indexFileName = "index.html";
			} else {
				indexFileName = "index-1.html";
			}

			Url indexUrl = outputDirectoryUrl.getRelativeUrl(indexFileName);
			if (VFS.exists(indexUrl)) 
				nodes.add(project.getNode(indexUrl));
		}

		return (Node[]) nodes.toArray(Node.EMPTY_ARRAY);
	}
	
	public Icon getDisplayIcon() {
		return displayIcon;
	}
	
	public boolean isUserRenamable() {
		return true;
	}
	
	/**
	 * The doclet directory lies under the install root; getDocletPath searches it for jars.
	 */
	public static Url getDocletDirUrl() {
		return PropertyManager.getInstallRootUrl().getRelativeUrl(JavadocNode.docletDirName);
	}
	
	public JavadocNode(Project project, Node parent, String name) {
		super(project, parent, name);
	}

	/**
	 * Registers the node type under "Javadoc" only when the pro edition is enabled.
	 */
	public static void initOpenTool(byte status, byte majorVersion) {
		if (JBuilderInfo.isProEnabled()) {
			registerLightweightNodeClass("Javadoc", javadocNodeClass == null ? (javadocNodeClass = loadClass("com.borland.jbuilder.wizard.javadoc.JavadocNode")) :  javadocNodeClass);
		}
	}
	
	static Class javadocNodeClass;
	static Class docletOneOneClass;
}
