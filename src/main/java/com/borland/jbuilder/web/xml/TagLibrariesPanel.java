/*
 * Edits the context's tag library map in a single key/value MapPanel: load() fills it from the
 * context, and store() writes the edited map back.
 */
package com.borland.jbuilder.web.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class TagLibrariesPanel extends EditorPanel
{
	GridBagLayout layout;
	MapPanel taglibsPanel = new MapPanel();

	void initIcon() throws Exception
	{
		this.setLayout(layout);
		this.add(taglibsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
	}

	public void store()
	{
		context.setTaglibs(taglibsPanel.getDataMap());
	}

	public void load()
	{
		taglibsPanel.setData(context.getTaglibs());
	}

	public String getName()
	{
		return XmlResources.getString(160);
	}

	public TagLibrariesPanel()
	{
		// The layout must exist before initIcon, which installs it, because the field has no
		// initializer.
		layout = new GridBagLayout();
		try
		{
			initIcon();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		taglibsPanel.setKeyColumnName(XmlResources.getString(162));
		taglibsPanel.setValueColumnName(XmlResources.getString(161));
	}
}
