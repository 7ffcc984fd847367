/*
 * Wraps a field group so that a list or combo shows it by its group name, with a resource string
 * shown instead when the wrapped group is null.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.FieldGroup;

/**
 * Weblogic-Specific Editors.
 *
 * This class handles displaying the group name....
 *
 */

public class WlFieldGroupWrapper {
  private FieldGroup fieldGroup;

  public String toString() {
    String nullstr = WlResources.getResourceString(11);

    return fieldGroup != null ? fieldGroup.getGroupNameText() : nullstr;
  }

  public FieldGroup getFieldGroup() {
    return fieldGroup;
  }

  public WlFieldGroupWrapper(final FieldGroup _fieldGroup) {
    fieldGroup = _fieldGroup;
  }
}
