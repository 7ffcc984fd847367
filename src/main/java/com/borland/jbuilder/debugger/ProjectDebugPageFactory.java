/*
 * A page factory used for a project. Each page is built on a new run configuration for the
 * project, created with 0 and the single category "debug". The configuration's properties are read
 * before the page is made, and the page receives that configuration's map.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;

class ProjectDebugPageFactory
extends PropertyPageFactory {
    private final JBProject project;

    @Override
    public PropertyPage createPropertyPage() {
        RunConfiguration runConfiguration = new RunConfiguration(this.project, 0, new String[]{"debug"});
        runConfiguration.readProperties();
        return new RunConfigPropertyPage(runConfiguration, this.project, runConfiguration.getMap());
    }

    ProjectDebugPageFactory(JBProject jBProject, String string) {
        super(string);
        this.project = jBProject;
    }
}
