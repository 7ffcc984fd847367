/*
 * A page factory used for an existing run configuration. Each page gets the configuration's
 * project and its map. The project is cast to JBProject, so the cast fails with a
 * ClassCastException if the configuration belongs to another project type.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;

class RunConfigDebugPageFactory
extends PropertyPageFactory {
    private final RunConfiguration configuration;

    @Override
    public PropertyPage createPropertyPage() {
        JBProject jBProject = (JBProject)this.configuration.getProject();
        return new ProjectPropertyPage(jBProject, this.configuration.getMap());
    }

    RunConfigDebugPageFactory(RunConfiguration runConfiguration, String string) {
        super(string);
        this.configuration = runConfiguration;
    }
}
