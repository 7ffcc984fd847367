/*
 * Supplies the application property page for a run configuration, handing it the project and
 * property map given at construction.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.application.ApplicationPropertyPage;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.Map;

class ApplicationPropertyPageFactory extends PropertyPageFactory {
	private final Project project;
	private final Map map;

	/**
	 * The project is cast to JBProject without a check, so a non-JBProject throws
	 * ClassCastException here.
	 */
	public PropertyPage createPropertyPage() {
		return new ApplicationPropertyPage(
						(JBProject)project,
						map);
	}

	ApplicationPropertyPageFactory(Project project, Map map, String name) {
		super(name);
		this.project = project;
		this.map = map;
	}
}
