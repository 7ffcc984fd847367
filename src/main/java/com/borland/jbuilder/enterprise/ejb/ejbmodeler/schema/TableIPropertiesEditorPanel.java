/*
 * Edits CMP table properties for the selected schema nodes and skips any node that is not a table.
 * The constructor builds one editor per property, filled with the value that all selected tables
 * share or else the default. saveProperties writes the editor values into each table's
 * ITableProperties entry in the module's EJB jar, and creates the entry if the table has none.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.IPropertyUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.properties.CmpProperties;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.primetime.ide.Browser;

public class TableIPropertiesEditorPanel
  extends IPropertiesEditorPanel
{
  protected EjbModule ejbModule;

  /**
   * Schema nodes being edited; only table nodes are handled
   */
  protected SchemaNode[] nodes;

  public void saveProperties()
  {
    for (int i=0; i < nodes.length ; i++)
    {
      if (nodes[i] instanceof SchemaTableNode)
      {
        ITableProperties itable = IPropertiesEditorPanel.getITablePropertiesByName(ejbModule, nodes[i].getLookupName());
        // A table with no stored properties gets a new entry under its lookup name, so every
        // selected table receives the values.
        if (itable == null)
        {
          itable = ejbModule.getEjbJar().addTableProperties();
          itable.setTableName(nodes[i].getLookupName());
        }
        
        IPropertyUtil.syncIProperties(propertyHashMap, editorHashMap, itable);
  
      } // if SchemaTableNode
    } // for all nodes
  } // saveProperties()

  public String pollForConsensusValue(String propertyName)
  {
    String consensusValue = null;

    // Tables with no stored value are ignored. For example, values "a", none and "a" give "a",
    // while "a" followed by "b" gives null at once.
    for (int i=0; i < nodes.length ; i++)
    {
      if (nodes[i] instanceof SchemaTableNode)
      {
        String value = IPropertiesEditorPanel.lookupIPropertyValueForNode(ejbModule, propertyName, (SchemaTableNode)nodes[i]);
        if (value != null)
        {
          if (consensusValue == null)
          {
            consensusValue = value;

          } else if (consensusValue.equals(value))
          {
            ;
          } else
          {
            consensusValue = null;
            break;
          }
        }
      }
    }

    return consensusValue;
  }

  /**
   * @param ejbModule
   * @param nodes schema nodes to edit
   */
  public TableIPropertiesEditorPanel(Browser browser, EjbModule ejbModule, SchemaNode[] nodes)
  {
    super(browser);
    this.ejbModule = ejbModule;
    this.nodes = nodes;
    this.propertyHashMap = CmpProperties.getTableProperties();

    // The fields are set before this call because it polls nodes and ejbModule for consensus
    // values.
    buildIPropertyEditors();
  }
}
