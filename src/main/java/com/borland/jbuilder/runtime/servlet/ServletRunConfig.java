/*
 * Makes servlet-capable files in web projects runnable from a browser by supplying a property page
 * and a set of per-node run settings. getPageFactory returns a factory only for nodes that pass
 * its checks, and the factory builds a ServletRunConfigPropertyPage for the captured node. The
 * static properties all share the "servletrun" category and store a debug flag, init parameter
 * names and values, an alias and a web application name on each node. initOpenTool registers one
 * instance with WebRunConfigManager.
 */
package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.WebViewable;
import com.borland.jbuilder.runtime.WebRunConfig;
import com.borland.jbuilder.runtime.WebRunConfigManager;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class ServletRunConfig implements WebRunConfig
{
  public PropertyPageFactory getPageFactory(final Object node)
  {
	// The node must be both a FileNode and a WebViewable.MaybeServlet, and its project must pass
	// WebContextNode.inProject; in any other case null is returned.
	if ((node instanceof FileNode) && (node instanceof WebViewable.MaybeServlet))
	{
	  if (WebContextNode.inProject(((FileNode)node).getProject()))
	  {
		// Each call to createPropertyPage builds a new page bound to the same captured node.
		return new PropertyPageFactory(ServletRunConfigPropertyPage.PAGE_NAME)
		{
		  public PropertyPage createPropertyPage()
		  {
			return new ServletRunConfigPropertyPage((FileNode)node);
		  }
		};
	  }
	}

	return null;
  }

  public static final String CATEGORY = "servletrun";  /*xgettext:noi18n*/

  // RUN SETTINGS
  public static final NodeProperty CONTEXT_RUNDEBUG =
      new NodeProperty(CATEGORY, "servlet.ContextRunDebug", String.valueOf(false));
  public static final NodeArrayProperty PARAMETER_VALUES =
      new NodeArrayProperty(CATEGORY, "servlet.InitParamValues");
  public static final NodeArrayProperty PARAMETERS =
      new NodeArrayProperty(CATEGORY, "servlet.InitParamNames");
  public static final NodeProperty ALIAS =
      new NodeProperty(CATEGORY, "servlet.Alias", "");
  public static final NodeProperty WEBAPP =
      new NodeProperty(CATEGORY, "servlet.WebApp", "");

  /**
   * A missing stored value comes back as an empty string, so callers never get null from here.
   */
  public static String getWebApp(Node node)
  {
	String v = WEBAPP.getValue(node);
	return v == null ? "" : v;
  }

  // instantiated only by initOpenTool
  private ServletRunConfig()
  {
  }

//==============================================

  /**
   * Called by the IDE during initialization to register this run configuration.
   * @param majorVersion - not used
   * @param minorVersion - not used
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // When isProEnabled is false nothing is registered, so no servlet run pages are offered.
    if (JBuilderInfo.isProEnabled()) {
      WebRunConfigManager.registerConfig(new ServletRunConfig());
    }
  }
}
