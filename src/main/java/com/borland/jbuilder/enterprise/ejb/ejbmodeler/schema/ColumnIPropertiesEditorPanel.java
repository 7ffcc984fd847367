package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.xml.api.IColumnProperties;
import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.IPropertyUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.properties.CmpProperties;
import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.primetime.ide.Browser;

public class ColumnIPropertiesEditorPanel
    extends com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema.IPropertiesEditorPanel {

  protected SchemaNode[] nodes;
  protected EjbModule ejbModule;

  /**
   * Only column nodes are saved. Missing table or column property entries are created first, so
   * each column ends up with one entry per name.
   */
  public void saveProperties() {
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] instanceof SchemaColumnNode) {
        //get the table name
        String tableName = ( (SchemaNode) nodes[i].getParent()).getLookupName();

        ITableProperties tableProps = getITablePropertiesByName(ejbModule, tableName);
        if (tableProps == null) {
          //we have to add the table cause it doesn't exist
          tableProps = ejbModule.getEjbJar().addTableProperties();
          tableProps.setTableName(tableName);
        }
        //get the column props
        IColumnProperties columnProps = getIColumnPropertiesByName(tableProps,
            nodes[i].getLookupName());

        if (columnProps == null) {
          //we have to add the column cause it doesn't exist
          columnProps = tableProps.addColumnProperties();
          columnProps.setColumnName(nodes[i].getLookupName());
        }

        IPropertyUtil.syncIProperties(propertyHashMap, editorHashMap, columnProps);
      }
    }
  }

  /**
   * Returns the value shared by all selected columns, ignoring columns with no value. Example:
   * values "a", null, "a" give "a"; "a", "b" give null; all null gives null.
   */
  public String pollForConsensusValue(String itemName) {
    String value = null;

    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] instanceof SchemaColumnNode) {

        //look up the property value for this column
        String curValue = lookupIPropertyValueForNode(ejbModule, itemName,
            (SchemaColumnNode) nodes[i]);

        //if current value is not null
        if (curValue != null) {

          //if value was null just set it to value then keep looking
          if (value == null) {
            value = curValue;
            continue;
          }

          //compare current value with previous
          if (!value.equals(curValue)) {
            //values were different so return null
            return null;

          } //endif values don't match

        } //endif current value is not null

      } //endif schemacolumnode

    } //endfor

    //Values were all the same or null so return value
    return value;

  } //endmethod

  /**
   * propertyHashMap must be set before buildIPropertyEditors, which builds editors from it.
   */
  public ColumnIPropertiesEditorPanel(Browser browser,
      EjbModule ejbModule,
      SchemaNode[] nodes) {
    super(browser);
    this.ejbModule = ejbModule;
    this.nodes = nodes;
    this.propertyHashMap = CmpProperties.getColumnProperties();
    buildIPropertyEditors();
  }
}
