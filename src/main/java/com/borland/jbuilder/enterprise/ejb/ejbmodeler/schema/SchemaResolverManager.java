/*
 * Holds the shared "Export Schema To..." action group; resolver actions join it through
 * registerSchemaResolverAction.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;

public class SchemaResolverManager
{
  /**
   * Label, description and mnemonic come from ResTable entries 34, 35 and 36, and the mnemonic is
   * the first character of entry 36, "X".
   */
  public static ActionGroup GROUP_SchemaResolvers = new ActionGroup(
                                     ResTableStrings.getString(34), /* "Export Schema To..." */
                                     ResTableStrings.getString(36).charAt(0), /* "X" */
                                     ResTableStrings.getString(35), /* "Export using one of these resolvers." */
                                     BrowserIcons.ICON_SCHEMA_DATASOURCE, true);

  public static void registerSchemaResolverAction(BrowserAction action)
  {
    GROUP_SchemaResolvers.add(action);
  }
}
