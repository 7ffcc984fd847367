/*
 * Translates between JSP files and the classes WebLogic 5.1 generates for them, for the
 * JspSourceBridge base. jspToClass builds a name under jsp_servlet with each path segment
 * lowercased and prefixed by '_'. deriveJspFile goes the other way, dropping each segment's first
 * character and adding the doc base. deriveJavaPattern records each class's context in
 * jspClassContextMap, so that locateJavaFile can look under the right context's WEB-INF/_tmp_war
 * work directory.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.jsp.JspLineMapping;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.util.Platform;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

public class WebLogic51JspSourceBridge extends JspSourceBridge
{
	/**
	 * The pattern is the JSP's path relative to its matched context root, with a leading '/'.
	 */
	public JspLineMapping newJspLineMapping(Url sourceURL, Url urlObject)
	{
		ContextDescriptor context = WebContextNode.matchContext(this.project, urlObject);
		String pattern = '/' + context.getRootDir().getRelativePath(urlObject);
		return new WebLogicJspLineMapping(pattern, sourceURL, urlObject);
	}

	/**
	 * Keeps the name up to and including its last dot, so "jsp_servlet._admin._index" gives
	 * "/jsp_servlet/_admin/" followed by extension. A class with no recorded context tries each
	 * context from last to first and stops at the first path that exists. If none exists, it
	 * returns the path built for the first context; with no contexts it returns null.
	 */
	protected String locateJavaFile(String packageAndClassName, String extension)
	{
		String devClasspath = null;

		String classPackage = packageAndClassName.substring(0, packageAndClassName
				.lastIndexOf('.') + 1);

		String relFile = '/' + classPackage.replace('.', '/') + extension;

		String contextKey = (String)jspClassContextMap.get(packageAndClassName);
		if (contextKey == null)
		{
			ContextDescriptor[] contexts = descriptor.getContexts();
			for (int i = contexts.length - 1; i >= 0; --i)
			{
				devClasspath = getWorkDir(contexts[i].getContextPath()) + relFile;
				if (new File(devClasspath).exists())
					break;
			}
		} else
			devClasspath = getWorkDir(contextKey) + relFile;
		return devClasspath;
	}

	/**
	 * Expects contextKey to have an entry in contextDocBaseMap. For doc base C:\web and context
	 * "/shop" the result is "C:/web/WEB-INF/_tmp_war_shop"; the root context "" becomes
	 * "_tmp_war_General".
	 */
	protected String getWorkDir(String contextKey)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(((String)contextDocBaseMap.get(contextKey)).replace(File.
				separatorChar, '/'));

		sb.append("/WEB-INF/");
		sb.append(WORK_DIR);

		if (contextKey.length() == 0)
			contextKey = DEFAULT_CONTEXT_PATH;

		sb.append(contextKey.replace('/', '_'));
		return sb.toString();
	}

	/**
	 * Drops the '_' that encode puts before each segment.
	 */
	protected static String decode(String name)
	{ return name.substring(1); }

	/**
	 * Only on Windows is the path made canonical with '/' separators; elsewhere, or if resolving
	 * fails, the input is returned unchanged.
	 */
	protected static String canonicalPath(String filePath)
	{
		if (Platform.WIN32)
			try
			{
				File file = new File(filePath);
				filePath = file.getCanonicalPath();
				filePath = filePath.replace(File.separatorChar, '/');
			} catch (IOException ioe) {}
		return filePath;
	}

	/**
	 * For "jsp_servlet._admin._index" with no doc base, this builds "/admin/index.jsp" and returns
	 * "admin/index.jsp". With doc base C:\web it returns the canonical form of
	 * "C:/web/admin/index.jsp". Names outside jsp_servlet give null.
	 */
	protected String deriveJspFile(String className, String sourceExtension)
	{
		if (className.startsWith(PACKAGE_PREFIX + '.'))
		{
			StringBuffer sb = new StringBuffer();
			String contextkey = getJspClassDocBase(className);
			if (contextkey != null)
				sb.append(contextkey.replace(File.separatorChar, '/'));

			String jspFile = className.substring(PACKAGE_PREFIX.length() + 1);
			StringTokenizer tok = new StringTokenizer(jspFile, ".");
			do
			{
				sb.append('/');
				sb.append(decode(tok.nextToken()));
			} while (tok.hasMoreTokens());
			sb.append(".jsp");

			if (contextkey == null)
				return sb.toString().substring(1);
			else
				return canonicalPath(sb.toString());
		} else
			return null;
	}

	protected static String encode(String elem)
	{ return '_' + elem.toLowerCase(); }

	/**
	 * Expects a leading '/' and a dot in the last segment. "/Admin/Index.jsp" becomes
	 * "jsp_servlet._admin._index".
	 */
	protected static String jspToClass(String jspFile)
	{
		StringBuffer className = new StringBuffer();
		className.append(PACKAGE_PREFIX);
		className.append('.');

		jspFile = jspFile.substring(1);

		int i = jspFile.lastIndexOf('/');
		// With no '/' left, i is -1, so the file name below starts at index 0 and no package
		// segments are added: "/Index.jsp" gives "jsp_servlet._index".
		if (i > 0)
		{
			StringTokenizer tok = new StringTokenizer(jspFile.substring(0, i), "/");
			while (tok.hasMoreTokens())
			{
				className.append(encode(tok.nextToken()));
				className.append('.');
			}
		}
		className.append(encode(jspFile.substring(i + 1, jspFile.lastIndexOf('.'))));
		return className.toString();
	}

	/**
	 * Recording the context path here lets locateJavaFile find this class's work directory without
	 * searching every context.
	 */
	protected String deriveJavaPattern(ContextDescriptor context,
			String jspPattern)
	{
		String className = jspToClass(jspPattern);
		jspClassContextMap.put(className, context.getContextPath());
		return className;
	}

	protected static final String PACKAGE_PREFIX = "jsp_servlet",
			DEFAULT_CONTEXT_PATH = "/General", WORK_DIR = "_tmp_war";

	public WebLogic51JspSourceBridge(JBProject project, ServerDescriptor descriptor)
	{ super(project, descriptor); }
}
