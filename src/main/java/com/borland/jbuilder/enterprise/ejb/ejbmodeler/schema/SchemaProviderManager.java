/*
 * Holds the shared "Import Schema From..." action group, built from ResTable entries 37 to 39;
 * provider actions join it through registerSchemaProviderAction.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.BrowserIcons;

public class SchemaProviderManager
{
  /**
   * The mnemonic is the first character of entry 39, the one-letter "I".
   */
  public static ActionGroup GROUP_SchemaProviders = new ActionGroup(
      ResTableStrings.getString(37), /* "Import Schema From..." */
      ResTableStrings.getString(39).charAt(0), /* "I" */
      ResTableStrings.getString(38), /* "Import using one of these providers." */
      BrowserIcons.ICON_SCHEMAS, true);

  public static void registerSchemaProviderAction(UpdateAction action)
  {
    GROUP_SchemaProviders.add(action);
  }
}
