/*
 * Project array property with a fixed fallback list: when a project has no stored values or an
 * empty array, getValues writes the defaults back to the project and returns them. Otherwise it
 * returns the stored values unchanged.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.ProjectAutoArrayProperty;

class ProjectDefaultArrayProperty extends ProjectAutoArrayProperty {

  private String[] defaultValues;

  public String[] getValues(Project project) {
    String[] propertyValues = super.getValues(project);
    if (propertyValues == null || propertyValues.length == 0) {
      propertyValues = defaultValues;
      setValues(project, defaultValues);
    }
    return propertyValues;
  }

  public ProjectDefaultArrayProperty(String name, String description,
                                     String[] defaultValues) {
    super(name, description);
    this.defaultValues = defaultValues;
  }

}
