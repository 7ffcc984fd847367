/*
 * Registers a property group that offers a paths page only for project sections.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class PathsPropertyGroup
	implements PropertyGroup
{

	public static final String PAGE_NAME =
		ResourceMessages.getMessage(107);
	public static void initOpenTool(byte major, byte minor) {
		PropertyManager.registerPropertyGroup(new PathsPropertyGroup());
	}
	public void initializeProperties() {}

	/**
	 * Other sections get null. Each createPropertyPage call builds a new page for the given
	 * project.
	 */
	public PropertyPageFactory getPageFactory(Object section) {
		if (section instanceof JBProject) {
			return new PropertyPageFactory(PAGE_NAME) {
				public PropertyPage createPropertyPage() {
					return new PathsPropertyPage((JBProject)section);
				}
			};
		}
		return null;
	}
}
