/*
 * Keeps a project's JNDI datasource entries and an EJB jar descriptor's table and column
 * properties in step with a schema tree, and removes descriptor entries when a datasource, table
 * or column goes away. syncSchemaTreeDD walks each connection node, finds or adds its VT and
 * driver datasources through JndiDefinitionsUtil and refreshes them, then syncTables and
 * syncColumns find or add table and column entries. Tables are matched by name plus their
 * datasource property, built from the same prefix JndiDefinitionsUtil uses. Each node is matched
 * by its lookup name before its syncNames is called. The JNDI buffer is saved once, at the end.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.module.JndiModule;
import com.borland.enterprise.xml.api.IColumnProperties;
import com.borland.enterprise.xml.api.IDriverDatasource;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.enterprise.xml.api.IVTDatasource;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.jbuilder.schemamanager.SchemaTree;
import com.borland.primetime.node.Project;

import java.util.ArrayList;
import java.util.Iterator;

public class SchemaTreeDdUtil {
  private static void applyColumnName(IColumnProperties cProps, SchemaColumnNode schemaColumnNode) {
    String name = schemaColumnNode.getName();
    cProps.setColumnName(name);
  }

  /**
   * ensures that this table is properly configured, i.e. -- has a table name, datasource reference
   *
   * @param properties the table properties to update
   * @param table the schema table node
   */
  private static void applyTableProperties(ITableProperties properties, SchemaTableNode table) {
    properties.setTableName(table.getName());
    IPropertyUtil.updateOrCreateIProperty(properties, "datasource", "String", JndiDefinitionsUtil.DATASOURCE_PREFIX + ((SchemaNode)table.getParent()).getName());
  }

  /**
   * Returns the first entry with exactly this column name, or null; datasource plays no part
   * because columns already sit inside one table entry.
   */
  private static IColumnProperties findColumnProperties(String string, ITableProperties table) {
    for (Iterator i = EbuUtil.unNull(table.getColumnPropertiesList()).iterator(); i.hasNext(); ) {
      IColumnProperties cProp = (IColumnProperties)i.next();
      if (cProp.getColumnName().equals(string))
        return cProp;
    }
    return null;
  }

  private static ITableProperties findTableProperties(String string, String dsRef, IEjbJar ejbJar) {
    for (Iterator i = EbuUtil.unNull(ejbJar.getTablePropertiesList()).iterator(); i.hasNext(); ) {
      ITableProperties tProps = (ITableProperties)i.next();
      if (tProps.getTableName().equals(string)) {
        String ref = getDataSourceReference(tProps);
        // A table entry with no datasource property matches any datasource, so the first
        // connection that has a table of that name takes it over.
        if (ref == null || ref.equals(dsRef))
          return tProps;
      }
    }

    return null;
  }

  /**
   * Each column is found by its lookup name, written with its current name, and only then given
   * syncNames; columns that are no longer in the schema keep their entries here.
   */
  private static void syncColumns(SchemaTableNode schemaTableNode, ITableProperties tProperties) {
    if (schemaTableNode != null) {
      ArrayList columns = schemaTableNode.listColumns();
      for (Iterator i = columns.iterator(); i.hasNext(); ) {
        SchemaColumnNode vtColumn = (SchemaColumnNode)i.next();
        IColumnProperties cProperties = findColumnProperties(vtColumn.getLookupName(), tProperties);
        if (cProperties == null)
          cProperties = tProperties.addColumnProperties();

        if (cProperties != null)
          applyColumnName(cProperties, vtColumn);

        vtColumn.syncNames();
      }
    }
  }

  /**
   * ensures EJB Deployment Descriptor configured for ejbJar.
   *
   * @param schemaConnectionNode the node
   * @param ejbJar must be non null
   */
  private static void syncTables(SchemaConnectionNode schemaConnectionNode, IEjbJar ejbJar) {
    if (schemaConnectionNode != null) {
      ArrayList tableNodes = schemaConnectionNode.listTables();
      for (Iterator i = tableNodes.iterator(); i.hasNext(); ) {
        SchemaTableNode tNode = (SchemaTableNode)i.next();
        // Tables are matched by name and datasource, so same-named tables in two connections
        // keep separate entries; a renamed datasource is matched by its name before the rename.
        String dsRef = JndiDefinitionsUtil.DATASOURCE_PREFIX + ((SchemaNode)tNode.getParent()).getLookupName();
        ITableProperties tProperties = findTableProperties(tNode.getLookupName(), dsRef, ejbJar);
        if (tProperties == null)
          tProperties = ejbJar.addTableProperties();

        if (tProperties != null)
          applyTableProperties(tProperties, tNode);

        tNode.syncNames();

        // Columns are synced after the table's syncNames, into the entry just found or added.
        syncColumns(tNode, tProperties);
      }
    }
  }

  /**
   * gets the datasource reference or null
   *
   * @param tProps the ITableProperties
   * @return the datasource reference
   */
  private static String getDataSourceReference(ITableProperties tProps) {
    // Returns the value of the first property named datasource, or null when tProps is null or has
    // no such property.
    if (tProps != null) {
      for (Iterator i = EbuUtil.unNull(((IPropertyParent)tProps).getPropertyList()).iterator(); i.hasNext(); ) {
        IProperty prop = (IProperty)i.next();
        if (prop.getPropName().equals("datasource"))
          return prop.getPropValue();
      }
    }
    return null;
  }

  public static void removeColumnReferences(String dataSourceName,
    String tableName, String columnName, IEjbJar ejb) {
    if (ejb != null) {
      String dsRef = JndiDefinitionsUtil.DATASOURCE_PREFIX + dataSourceName;
      // A column is removed only from table entries whose table name and datasource reference both
      // match; removal waits until that table's column scan has finished.
      ArrayList toRemove = new ArrayList(17);

      for (Iterator i = EbuUtil.unNull(ejb.getTablePropertiesList()).iterator(); i.hasNext(); ) {
        ITableProperties tProps = (ITableProperties)i.next();
        if (tableName.equals(tProps.getTableName()) &&
          dsRef.equals(getDataSourceReference(tProps))) {

          for (Iterator hi = EbuUtil.unNull(tProps.getColumnPropertiesList()).iterator(); hi.hasNext(); ) {
            IColumnProperties cProperties = (IColumnProperties)hi.next();
            if (columnName.equals(cProperties.getColumnName()))
              toRemove.add(cProperties);
          }

          for (Iterator hi = toRemove.iterator(); hi.hasNext(); ) {
            IColumnProperties cProperties = (IColumnProperties)hi.next();
            tProps.removeProperty(cProperties);
          }
        }
      }
    }
  }

  /**
   * removes IEjbJar references to tableName in dataSourceName
   *
   * @param dataSourceName the name
   * @param tableName the table
   * @param ejb the IEjbJar to alter
   */
  public static void removeTableReferences(String dataSourceName, String tableName, IEjbJar ejb) {
    if (ejb != null) {
      String dsRef = JndiDefinitionsUtil.DATASOURCE_PREFIX + dataSourceName;
      // Matching entries are collected first and removed in a second loop, so the table list is
      // not changed while it is iterated.
      ArrayList toRemove = new ArrayList(17);
      for (Iterator i = EbuUtil.unNull(ejb.getTablePropertiesList()).iterator(); i.hasNext(); ) {
        ITableProperties tProps = (ITableProperties)i.next();
        if (tableName.equals(tProps.getTableName()) &&
          dsRef.equals(getDataSourceReference(tProps))) {
          toRemove.add(tProps);
        }
      }

      for (Iterator i = toRemove.iterator(); i.hasNext(); ) {
        ITableProperties tProps = (ITableProperties)i.next();
        ejb.removeTableProperties(tProps);
      }
    }
  }

  /**
   * removes references to schemaName in ejb
   *
   * @param schemaName the datasource name
   * @param ejb the module
   */
  public static void removeDataSourceReferences(String schemaName, IEjbJar ejb) {
    // Drops every table entry that points at this datasource, whatever its table name; entries
    // with no datasource property are kept.
    if (ejb != null) {
      String dsRef = JndiDefinitionsUtil.DATASOURCE_PREFIX + schemaName;
      ArrayList toRemove = new ArrayList(17);
      for (Iterator i = EbuUtil.unNull(ejb.getTablePropertiesList()).iterator(); i.hasNext(); ) {
        ITableProperties tProps = (ITableProperties)i.next();
        if (dsRef.equals(getDataSourceReference(tProps)))
          toRemove.add(tProps);
      }

      for (Iterator i = toRemove.iterator(); i.hasNext(); ) {
        ITableProperties tProps = (ITableProperties)i.next();
        ejb.removeTableProperties(tProps);
      }
    }
  }

  public static void syncSchemaTreeDD(Project project, SchemaTree schemaTree, IEjbJar ejbJar) {
    BufferBackedJndiDefinitions bbj = new BufferBackedJndiDefinitions(project);
    JndiModule jndiModule = bbj.getJndiModule();

    if (schemaTree != null) {
      // 4 selects the connection nodes below the root
      ArrayList nodes = ((SchemaNode)schemaTree.getRoot()).listChildNodes(4);

      for (Iterator it = nodes.iterator(); it.hasNext(); ) {
        SchemaConnectionNode schemaConnectionNode = (SchemaConnectionNode)it.next();
        // get datasource name, or create it.
        IVTDatasource vt = JndiDefinitionsUtil.getIVTDatasourceByName(schemaConnectionNode.getLookupName(), jndiModule);
        IDriverDatasource dvr = JndiDefinitionsUtil.getIDriverDatasourceByName(schemaConnectionNode.getLookupName(), jndiModule);
        if (vt == null) {
          // Only newly added entries are flushed before the refresh; entries that already exist
          // keep their other properties.
          vt = jndiModule.getJndiDefinitions().addVTDatasource();
          IPropertyUtil.flushProperties(vt);
        }

        if (dvr == null) {
          dvr = jndiModule.getJndiDefinitions().addDriverDatasource();
          IPropertyUtil.flushProperties(dvr);
        }

        if (vt != null)
          JndiDefinitionsUtil.refreshIVTDatasource(vt, schemaConnectionNode);
        if (dvr != null)
          JndiDefinitionsUtil.refreshIDriverDatasource(dvr, schemaConnectionNode);

        // Tables are synced before the connection's syncNames, so the table lookups still use the
        // connection's lookup name.
        syncTables(schemaConnectionNode, ejbJar);
        schemaConnectionNode.syncNames();
      }
    }

    // The JNDI buffer is saved even when schemaTree is null; changes to ejbJar are not saved by
    // this method.
    bbj.save();
  }

  private SchemaTreeDdUtil() {
  }
}
