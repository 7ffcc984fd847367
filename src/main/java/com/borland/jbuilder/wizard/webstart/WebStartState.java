/*
 * Holds every choice made in the web start wizard and, on commit, turns those choices into project
 * changes and generated files. Setting the jar URL reads the jar's manifest and builds a separate
 * project over the jar. Setting the main class then asks that project's class lookup whether the
 * class is an applet, which decides between writing applet-desc or application-desc. commit() adds
 * an archive build node when the jar is not on disk yet and registers the jnlp MIME type in the
 * web context. It then writes the jnlp descriptor into the context root and, optionally, an HTML
 * launch page that links to it.
 */
package com.borland.jbuilder.wizard.webstart;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.jbuilder.wizard.common.CharsetUtil;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.WizardHost;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * State object for the web start wizard.
 *
 */
public class WebStartState {

	// classes resolved by name on first use

	static Class archiverClass;

	/**
	 * Resolved by name on first use in hasArchiveNode and kept, so the lookup runs once;
	 * archiverClass is cached the same way by addArchiveNode.
	 */
	static Class archiveNodeClass;

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers need no
	 * checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public boolean isAllowOffline() {
		return allowOffline;
	}

	public void setAllowOffline(boolean allowOffline) {
		this.allowOffline = allowOffline;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getDocBase() {
		return docBase;
	}

	public void setDocBase(String docBase) {
		this.docBase = docBase;
	}

	public String getAppletName() {
		return appletName;
	}

	public void setAppletName(String appletName) {
		this.appletName = appletName;
	}

	public boolean isApplet() {
		return applet;
	}

	public boolean isMainClassFromJar() {
		return mainClassFromJar;
	}

	public void setMainClassFromJar(boolean mainClassFromJar) {
		this.mainClassFromJar = mainClassFromJar;
	}

	public String getJarName() {
		// Gives an empty string rather than failing when no jar has been chosen yet.
		return jarUrl == null ? "" : jarUrl.getFile();
	}

	public Url getJarUrl() {
		return jarUrl;
	}

	public void setJarUrl(Url jarUrl) {
		this.jarUrl = jarUrl;
		// Order matters: the manifest is read first so a Main-Class entry can fill mainClass and
		// reset applet. Then a fresh jar project replaces the previous one, so later detectApplet
		// calls look inside this jar.
		readManifest();
		createJarProject();
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
		// Re-runs the applet check on every change, so applet follows the latest main class as
		// seen through jarProject.
		detectApplet();
	}

	public ContextDescriptor getContext() {
		return context;
	}

	public void setContext(ContextDescriptor context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isGenerateHomepage() {
		return generateHomepage;
	}

	public void setGenerateHomepage(boolean generateHomepage) {
		this.generateHomepage = generateHomepage;
	}

	public JBProject getProject() {
		return project;
	}

	private boolean allowOffline;	// indicates if aplication can be run from non-networked host
	private String description = "";	// description of project
	private String vendor = "";		// the name of the vendor
	private String title = "";
	private Map params = new HashMap();	// parameters to be passed into applet
	/**
	 * These defaults of 300 by 400 are only written out when applet is true, in
	 * addAppletOrApplicationDesc.
	 */
	private int height = 300;		// height of applet w/i browser
	private int width = 400;		// width of applet w/i browser
	private String docBase = "";	// documentBase
	private String appletName = "";	// name of the applet
	/**
	 * Only detectApplet and readManifest change this; there is no public setter.
	 */
	private boolean applet = false;	// use applet-desc true/false
	private boolean mainClassFromJar;
	private Url jarUrl;
	private String mainClass = "";
	private ContextDescriptor context;
	private String name = "";
	private boolean generateHomepage = true;

	// working project
	private JBProject project;
	/**
	 * Starts as the main project (see the constructor) and is replaced by createJarProject
	 * whenever a jar URL is set.
	 */
	private JBProject jarProject; // working jar project
	private WizardHost wizardHost;
	/**
	 * Rebuilt by each writeJnlp call; the add* methods append their children to it.
	 */
	private Element rootElement;
	private Document document;

	private void addArchiveNode() {
		// The target path is taken relative to the project path, the same form hasArchiveNode
		// compares against, so a later run finds this node and does not add a duplicate.
		String targetPath = project.getProjectPath().getRelativePath(jarUrl);
		ArchiveNode node = new ArchiveNode(project, project, name);
		// Marks the archive to be built with the project, so the jar that is not on disk yet comes
		// from a normal build.
		ArchivePropertyGroup.BUILD_WITH_PROJECT.setValue(node, "1");
		ArchivePropertyGroup.TARGET_PATH.setValue(node, targetPath);
		ArchivePropertyGroup.ARCHIVER_CLASS.setValue(node, (archiverClass == null ? (archiverClass = loadClass("com.borland.jbuilder.wizard.archive.Archiver")) : archiverClass).getName());
	}

	private boolean hasArchiveNode() {
		// determine if node has already been added
		String targetPath = project.getProjectPath().getRelativePath(jarUrl);
		// Scans every archive node in the project; a match on target path alone counts as already
		// present, whatever the node's name.
		LightweightNode[] nodes = project.findNodes(archiveNodeClass == null ? (archiveNodeClass = loadClass("com.borland.jbuilder.wizard.archive.ArchiveNode")) : archiveNodeClass);
		for (int i = 0; i < nodes.length; i++) {
			String value = ArchivePropertyGroup.TARGET_PATH.getValue(nodes[i]);
			if (targetPath.equals(value)) {
				return true; // found archive node matching jar name
			}
		}
		return false;
	}

	// adds a node to the project if it has not been added in the filesystem.
	private void ensureArchiveNode() {
		// An archive node is added only when the jar does not exist yet; an existing jar is used
		// as it is.
		if (!VFS.exists(jarUrl)) {
			if (!hasArchiveNode()) {
				addArchiveNode();
			}
		}
	}

	// write the contents for the formatted HTML page that launch the jnlp
	private void writeHtmlPage() throws IOException {

		OutputStream ofs = VFS.getOutputStream(getHtmlUrl());
		// The writer uses the project's charset, and the meta tag below declares it only when the
		// project uses a custom encoding.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(ofs, CharsetUtil.getEncoding(project)));

		pw.println("<html>");
		pw.println("<head>");

		if (CharsetUtil.isCustomEncoding(project)) {
			pw.println("<meta http-equiv=\"Content-Type\" content=" + CharsetUtil.quotedContentType("text/html", project)+ " />");
		}

		pw.println("<title>" + title +	"</title>");
		pw.println("<script type=\"text/javascript\">");
		// Browsers that expose navigator.mimeTypes report directly whether a JNLP handler is
		// registered; browsers without it are assumed to be Internet Explorer and are checked by
		// the VBScript block below.
		pw.println("var javawsInstalled = false;");
		pw.println("var isIE = false;");
		pw.println("var isICE = navigator.userAgent.indexOf(\"ICEBrowser\") >= 0;");

		pw.println("if (navigator.mimeTypes && navigator.mimeTypes.length)");
		pw.println("  javawsInstalled = navigator.mimeTypes['application/x-java-jnlp-file'];");
		pw.println("else");
		pw.println("  isIE = true;");

		// print out the little script to check for JWS install
		pw.println("function insertLink(url, name) {");
		// The generated insertLink writes a working link when web start was found, and otherwise
		// writes the wizard's help texts around a download link.
		pw.println("  if (javawsInstalled) {");
		pw.println("    document.write(\"<a href=\\\"\" + url + \"\\\">\"  + name + \"</a>\");");
		pw.println("  } else {");
		pw.println("    if (isICE) {");
		pw.println("      document.write(\"" + WebStartWizard.iceBrowserText + "\");");
		pw.println("      document.write(\"" + WebStartWizard.javawsPromptText + "\");");
		pw.println("    } else {");
		pw.println("      document.write(\"" + WebStartWizard.javawsMissingText + "\");");
		pw.println("    }");
		pw.println("    document.write(\"" + WebStartWizard.javawsHelpText + "\");");
		pw.println("    document.write(\"<a href=\\\"http://java.sun.com/products/javawebstart/\\\">\" );");
		pw.println("    document.write(\"" + WebStartWizard.downloadLinkText + "\");");
		pw.println("    document.write(\"</a>\");");
		pw.println("  }");
		pw.println("}");
		pw.println("</script>");
		pw.println("<script type=\"text/vbscript\">");
		pw.println("on error resume next");
		pw.println("If isIE Then");
		// Internet Explorer exposes no MIME list, so the page tries to create the
		// JavaWebStart.IsInstalled object; on error resume next keeps a failed creation from
		// stopping the script.
		pw.println("  If Not(IsObject(CreateObject(\"JavaWebStart.IsInstalled\"))) Then");
		pw.println("    javawsInstalled = false");
		pw.println("  Else");
		pw.println("    javawsInstalled = true");
		pw.println("  End If");
		pw.println("End If");
		pw.println("</script>");
		pw.println("</head>");
		pw.println("<body>");
		pw.println("<h1>" + WebStartWizard.headingText + "</h1>");
		pw.println("<script type=\"text/javascript\">");
		pw.println("<!--");
		// The link text falls back to the name when the title is empty, and the target is the name
		// + ".jnlp" file that writeJnlp creates.
		pw.println("insertLink(\"" + name + ".jnlp" + "\",\"" + (title.length()>0?title:name) + "\");" );
		pw.println("// -->");
		pw.println("</script>");
		// Without script the page still offers a plain link to the jnlp file.
		pw.println("<noscript>");
		pw.println("<a href=\"" + name + ".jnlp" + "\">" + (title.length()>0?title:name) + "</a>");
		pw.println("</noscript>");
		pw.println("</body>");
		pw.println("</html>");
		pw.close();
		ofs.close();
	}

	private void addAppletOrApplicationDesc() {
		// applet-desc is used for applet main classes and application-desc otherwise; main-class
		// is written in both cases.
		Element appletDesc = applet ? new Element("applet-desc") : new Element("application-desc");
		appletDesc.setAttribute("main-class", mainClass);

		if (applet) {
			// documentbase is left out when empty, while name, width and height are always written
			// for applets.
			if (docBase.length() > 0)
				appletDesc.setAttribute("documentbase", docBase);
			appletDesc.setAttribute("name", appletName);
			appletDesc.setAttribute("width", Integer.toString(width));
			appletDesc.setAttribute("height", Integer.toString(height));
		}

		rootElement.addContent(appletDesc);
	}

	private void addResources() {
		Element resources = new Element("resources");

		// determine the J2SE resources needed and add to XML
		String identity = project.getPaths().getJDKPathSet().getName();
		// strip quantifier e.g. "java "
		if (identity.startsWith("java ")) {
			identity = identity.substring(5).trim();
		}

		// length of the leading "major.minor" part of the version
		int dots = 0;
		int len;
		// Counts characters up to the second dot or the first character that is neither a digit
		// nor a dot. For "java 1.4.2_01", stripping gives "1.4.2_01" and the loop stops at index 3
		// on the second dot, so the version is "1.4+". A name starting with a letter gives len 0
		// and the fallback "1.3+".
		for (len = 0; len < identity.length(); len++) {
			char ch = identity.charAt(len);
			if (ch == '.') {
				dots++;
				if (dots > 1)
					break;
			} else {
				if (!Character.isDigit(ch))
					break;
			}
		}
		String version = null;

		if (len > 0) {
			version = identity.substring(0, len) + '+';
		} else {
			version = "1.3+";
		}

		resources.addContent(new Element("j2se").setAttribute("version", version));

		// determine the jarUrl needed and add to XML
		resources.addContent(
			new Element("jar").setAttribute("href", context.getRootDir().getRelativePath(jarUrl)));

		rootElement.addContent(resources);	  // add resources to document
	}

	private void addInformation() {
		Element information = new Element("information");

		// An empty title, vendor or description is left out rather than written as an empty
		// element.
		if (title.length() > 0)
			 information.addContent(new Element("title").setText(title));

		if (vendor.length() > 0)
			information.addContent(new Element("vendor").setText(vendor));

		if (generateHomepage)
			information.addContent(new Element("homepage").setAttribute("href", name + ".html"));

		if (description.length() > 0)
			information.addContent(new Element("description").setText(description));

		if (allowOffline)
			information.addContent(new Element("offline-allowed"));

		rootElement.addContent(information);
	}

	/**
	 * Fills the jnlp root element with its attributes and child elements.
	 */
	private void populateJnlp() {
		rootElement.setAttribute("spec", "1.0+");

		// The codebase joins the default server host and port with the context path, so the
		// relative jar href resolves inside the web context.
		rootElement.setAttribute("codebase", "http://" + JspRunner.getDefaultHostAndPort(project) +
			context.getContextPath());
		rootElement.setAttribute("href", name + ".jnlp");
		// Children are appended in this order: information, resources, then applet-desc or
		// application-desc.
		addInformation();
		addResources();
		addAppletOrApplicationDesc();
	}

	/**
	 * Builds the jnlp document and writes it to the context root.
	 */
	private void writeJnlp() throws IOException {
		// A fresh root on each call means repeated writes do not pile up elements.
		rootElement = new Element("jnlp");

		populateJnlp();

		document = new Document(rootElement);

		// Two-space indentation with new lines turned on.
		XMLOutputter outputter = new XMLOutputter("  ", true);
		OutputStream ofs = VFS.getOutputStream(getJnlpUrl());
		outputter.output(document, ofs);
		ofs.close();
	}

	private Url getHtmlUrl() {
		return toUrl(context, name, ".html");
	}

	private Url getJnlpUrl() {
		return toUrl(context, name, ".jnlp");
	}

	/**
	 * Called to modify project and generate the assets described in this state
	 */
	public void commit() {
		// Runs before any file is written, so the project gains a build node for a jar that does
		// not exist yet.
		ensureArchiveNode();

		// Maps the jnlp extension to the web start MIME type and saves the context descriptor, so
		// the server sends the file with the type that browsers hand to web start.
		context.getMimeTypes().put("jnlp", "application/x-java-jnlp-file");
		context.write();

		try {
			writeJnlp();
			Node node = project.getNode(getJnlpUrl());
			// Only in the default context are the generated nodes placed directly under the
			// project.
			if (context.isDefaultContext())
				node.setParent(project);

			// The HTML page becomes the active node when it is generated; otherwise the jnlp node
			// does.
			if (generateHomepage) {
				writeHtmlPage();
				node = project.getNode(getHtmlUrl());
				if (context.isDefaultContext()) {
					node.setParent(project);
				}
				wizardHost.getBrowser().setActiveNode(node, true);
			} else {
				wizardHost.getBrowser().setActiveNode(node, true);
			}
			wizardHost.getBrowser().getProjectView().refreshTree();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Url toUrl(ContextDescriptor context, String name, String extension) {
		// Resolves name + extension against the context root; for example, name "demo" with
		// ".jnlp" gives demo.jnlp in that root directory.
		return context.getRootDir().getRelativeUrl(name + extension);
	}

	public boolean isValidInfo() {
		// Title and vendor must both be non-blank after trimming.
		return (title.trim().length() > 0 && vendor.trim().length() > 0);
	}

	public boolean isValidApplet() {
		boolean valid = true;
		// An applet name is required only for applets; applications always pass this check.
		if (applet) {
			valid = (appletName.trim().length() > 0);
		}

		return valid;
	}

	public boolean isValid() {
		return isValidApplet() && isValidInfo();
	}

	private void detectApplet() {
		// Attempt to use existing JDK instead of having code-insight build JDK
		jarProject.getPaths().setJDKPathSet(project.getPaths().getJDKPathSet());

		/* look up classes through the jar project */
		JotPackages jotPackages = jarProject.getJotPackages();

		/* we need to look for the mainclass within the classpath of the app */
		JotClass mainJotClass = jotPackages.getClass(mainClass, 0);

		/* perform some error checking */
		if (mainJotClass == null) {
			applet = false;
			return;
		}

		JotClass appletJotClass =
			jotPackages.getClass("java.applet.Applet", 1);

		if (appletJotClass == null) {
			applet = false;
			return;
		}

		/* does mainclass extend java.applet.Applet? */
		JotClass superclass = mainJotClass.getSuperclass().getJotClass();

		if (superclass == null) {
			applet = false;
			return;
		}

		// The test is made on the superclass, so a class directly extending Applet passes because
		// Applet is assignable from itself.
		boolean isApplet = appletJotClass.isAssignableFrom(superclass);

		applet = isApplet;
	}

	public JBProject getJarProject() {
		// Clears the JDK path set that detectApplet copied in, each time the jar project is handed
		// out; the next detectApplet sets it again.
		jarProject.getPaths().setJDKPathSet(null);
		return jarProject;
	}

	private void createJarProject() {
		jarProject = (JBProject)Project.createProject("jpr");
		ProjectPathSet pathSet = jarProject.getPaths();
		// The output path is the jar's root, reached through the same "]/" form that readManifest
		// uses for entries inside the archive, so classes are looked up from the jar itself.
		pathSet.setOutPath(jarUrl.getRelativeUrl("]/"));
		// With no sources and no required libraries, lookups see only the jar and, once
		// detectApplet sets it, the JDK.
		pathSet.setSourcePath(new Url[]{});
		pathSet.setRequired(new String[]{});
		pathSet.setJDKPathSet(null); // do not initialize jdk until detectApplet
	}

	private void readManifest() {
		try {
			InputStream in =
				VFS.getInputStream(jarUrl.getRelativeUrl("]/META-INF/MANIFEST.MF"));
			Manifest manifest = new Manifest(in);
			Attributes attributes = manifest.getMainAttributes();
			String mainClass = attributes.getValue(Attributes.Name.MAIN_CLASS);
			// An empty or absent Main-Class leaves mainClass unchanged and only clears
			// mainClassFromJar; a found one is stored without running detectApplet.
			if (mainClass != null && mainClass.length() > 0) {
				this.mainClass = mainClass;
				mainClassFromJar = true;
			} else {
				mainClassFromJar = false;
			}
			/* we could read the application/applet here, however if the main
			   class points to some class outside the archive, we would not know
			   what application-desc type to write*/
			applet = false;
		} catch (IOException io) {
			// absorb it
		}


	}

	public WebStartState(JBProject project, WizardHost host) {
		this.project = project;
		// Until a jar URL is set, the class lookups in detectApplet go through the main project
		// itself.
		jarProject = project;
		wizardHost = host;
	}
}
