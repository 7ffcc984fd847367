/*
 * Mime type editor page showing the context's mime type map in a key/value MapPanel: load fills
 * the table from the context and store writes the table's map back.
 */
package com.borland.jbuilder.web.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class MimeTypesPanel extends EditorPanel {
	GridBagLayout layout;
	MapPanel mapPanel = new MapPanel();

	void initIcon() throws Exception {
		this.setLayout(layout);
		this.add(mapPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
	}

	public void store() {
		context.setMimeTypes(mapPanel.getDataMap());
	}

	public void load() {
		mapPanel.setData(context.getMimeTypes());
	}

	public String getName() {
		return XmlResources.getString(100);
	}

	public MimeTypesPanel() {
		super();
		layout = new GridBagLayout();
		try {
			initIcon();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// These headings take effect because MapPanel reads them only when load calls setData and
		// builds the model.
		mapPanel.setKeyColumnName(XmlResources.getString(77));
		mapPanel.setValueColumnName(XmlResources.getString(101));
	}
}
