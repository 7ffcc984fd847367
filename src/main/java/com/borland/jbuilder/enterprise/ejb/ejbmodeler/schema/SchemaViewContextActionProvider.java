/*
 * Supplies a context action for a browser and an array of selected schema nodes.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.primetime.ide.Browser;

import javax.swing.Action;

public interface SchemaViewContextActionProvider
{
  Action getContextAction(Browser browser, SchemaNode[] nodes);
}
