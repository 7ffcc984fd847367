/*
 * Key/value map editor whose column headings are fixed per class, ignoring the column-name
 * setters.
 */
package com.borland.jbuilder.web.xml;

public class ParametersPanel extends MapPanel {
	private static final String[] columnNames = {
		XmlResources.getString(123),
		XmlResources.getString(174)
	};
	protected String[] getColumns() {
		return columnNames;
	}
}
