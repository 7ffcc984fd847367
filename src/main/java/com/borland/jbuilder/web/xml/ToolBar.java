/*
 * A toolbar of four browser actions that add a filter, servlet, security constraint or web
 * resource collection through the owning WebXmlNodeViewer. Icons are loaded once into static
 * fields. The actions are grouped and shown in an ActionToolBarPane tied to the viewer's browser.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBarPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.util.Icons;

import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JPanel;

public class ToolBar extends JPanel
{
	/**
	 * Holds ToolBar's Class after the first lookup, so the remaining icon loads reuse it instead
	 * of resolving the name again.
	 */
	static Class cachedClass;
	public BrowserAction ACTION_AddWebResource;
	public BrowserAction ACTION_AddSecurityConstraint;
	public BrowserAction ACTION_AddServlet;
	public BrowserAction ACTION_AddFilter;
	private static Icon applyIcon;
	private static Icon revertIcon;
	private static Icon webResourceIcon;
	private static Icon securityIcon;
	private static Icon servletIcon;
	/**
	 * Static initializers run in textual order, so this lookup happens before the static block
	 * below, which then finds cachedClass already set.
	 */
	private static Icon filterIcon = Icons.getIcon(cachedClass == null ? (cachedClass = class$("com.borland.jbuilder.web.xml.ToolBar")) : cachedClass, "image/IconNewFilter16.gif");
	private ActionGroup unusedGroup = new ActionGroup();
	private ActionGroup actions = new ActionGroup();
	private ActionToolBarPane toolBarPane;
	private WebXmlNodeViewer viewer;

	/**
	 * Static accessor the anonymous actions use to reach the private viewer field.
	 */
	static WebXmlNodeViewer getViewer(ToolBar toolBar)
	{
		return toolBar.viewer;
	}

	/**
	 * Turns the checked ClassNotFoundException into an error, so the lookup can run inside static
	 * initializers without a try block.
	 */
	static Class class$(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static
	{
		servletIcon = Icons.getIcon(cachedClass == null ? (cachedClass = class$("com.borland.jbuilder.web.xml.ToolBar")) : cachedClass, "image/IconNewServlet16.gif");
		securityIcon = Icons.getIcon(cachedClass == null ? (cachedClass = class$("com.borland.jbuilder.web.xml.ToolBar")) : cachedClass, "image/IconNewSecurity16.gif");
		webResourceIcon = Icons.getIcon(cachedClass == null ? (cachedClass = class$("com.borland.jbuilder.web.xml.ToolBar")) : cachedClass, "image/IconNewWebResource16.gif");
		revertIcon = Icons.getIcon(cachedClass == null ? (cachedClass = class$("com.borland.jbuilder.web.xml.ToolBar")) : cachedClass, "image/IconRevert16.gif");
		applyIcon = Icons.getIcon(cachedClass == null ? (cachedClass = class$("com.borland.jbuilder.web.xml.ToolBar")) : cachedClass, "image/IconApply16.gif");
	}

	public ToolBar(WebXmlNodeViewer viewer)
	{
		// The mnemonic is the first character of a resource string, so that string must not be
		// empty.
		ACTION_AddFilter = new JBuilderBrowserAction(1, XmlResources.getString(5), XmlResources.getString(4).charAt(0), XmlResources.getString(3), filterIcon)
		{
			public void actionPerformed(Browser browser)
			{
				getViewer(ToolBar.this).addFilter();
			}
		};
		ACTION_AddServlet = new JBuilderBrowserAction(1, XmlResources.getString(13), XmlResources.getString(12).charAt(0), XmlResources.getString(11), servletIcon)
		{
			public void actionPerformed(Browser browser)
			{
				getViewer(ToolBar.this).addServlet();
			}
		};
		ACTION_AddSecurityConstraint = new JBuilderBrowserAction(1, XmlResources.getString(9), XmlResources.getString(8).charAt(0), XmlResources.getString(7), securityIcon)
		{
			public void actionPerformed(Browser browser)
			{
				getViewer(ToolBar.this).addSecurityConstraint();
			}
		};
		ACTION_AddWebResource = new JBuilderBrowserAction(1, XmlResources.getString(18), XmlResources.getString(17).charAt(0), XmlResources.getString(16), webResourceIcon)
		{
			public void actionPerformed(Browser browser)
			{
				getViewer(ToolBar.this).addResourceCollection();
			}

			public void update(Browser browser)
			{
				// The web-resource action stays enabled only if the base update left it enabled
				// and the viewer reports an existing constraint.
				super.update(browser);
				if (isEnabled())
					setEnabled(getViewer(ToolBar.this).hasConstraint());
			}
		};

		// The actions above are created before viewer is assigned. This works because they read
		// the viewer only when fired or updated.
		this.viewer = viewer;
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		actions.add(ACTION_AddFilter);
		actions.add(ACTION_AddServlet);
		actions.add(ACTION_AddSecurityConstraint);
		actions.add(ACTION_AddWebResource);
		// The toolbar pane is bound to the browser of the viewer's context, which is the browser
		// the actions receive when run.
		toolBarPane = new ActionToolBarPane(viewer.getContext().getBrowser());
		toolBarPane.addGroup(actions);
		this.add(toolBarPane);
	}
}
