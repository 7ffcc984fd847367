package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.xml.api.IColumnProperties;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.EditorAdderPanel;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.properties.CmpProperty;
import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.primetime.ide.Browser;

import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Common superclass for property editor panels
 * tied to schema objects
 */
abstract public class IPropertiesEditorPanel
  extends EditorAdderPanel
{
  /**
   * Maps property names to property definitions
   */
  protected HashMap propertyHashMap;

  /**
   * Maps property names to GUI elements for entering the values
   */
  protected HashMap editorHashMap;

  /**
   * For each property being edited, this map stores the value for that property, if any,
   * that is shared by each schema object being edited
   */
  protected HashMap consensusValueHashMap;

  /**
   * @param propertyParent IPropertyParent instance
   * @param propName String
   * @return IProperty with the specified propName, or null if not found
   */
  public static IProperty getIPropertyByName(IPropertyParent propertyParent, String propName)
  {
    // A null property list is treated as empty; names compare case-sensitively and the first match
    // wins.
    for (Iterator iter = EbuUtil.unNull(propertyParent.getPropertyList()).iterator(); iter.hasNext() ; )
    {
      IProperty element = (IProperty)iter.next();
      if (element.getPropName().equals(propName))
        return element;
    }
    return null;
  }

  /**
   * @param table ITableProperties instance
   * @param columnName String
   * @return IColumnProperties with the specified columnName, or null if not found
   */
  public static IColumnProperties getIColumnPropertiesByName(ITableProperties table, String columnName)
  {
    // A null column list is treated as empty; the first column whose name matches exactly is
    // returned.
    for (Iterator iter = EbuUtil.unNull(table.getColumnPropertiesList()).iterator(); iter.hasNext() ; )
    {
      IColumnProperties element = (IColumnProperties)iter.next();
      if (element.getColumnName().equals(columnName))
        return element;
    }
    return null;
  }

  /**
   * @return ITableProperties with the name tableName, or null if not found
   */
  public static ITableProperties getITablePropertiesByName(EjbModule module, String tableName)
  {
    // Tables are matched by exact name against the module's ejb-jar table list; the first match
    // wins.
    for (Iterator iter = EbuUtil.unNull(module.getEjbJar().getTablePropertiesList()).iterator(); iter.hasNext() ; )
    {
      ITableProperties element = (ITableProperties)iter.next();
      if (element.getTableName().equals(tableName))
        return element;
    }
    return null;
  }

  /**
   * @return the value of the named property stored for the column, or null if none
   */
  public static String lookupIPropertyValueForNode(EjbModule module, String propName, SchemaColumnNode node)
  {
    String columnName = node.getLookupName();
    // The column's parent node is taken as its table, so the node must already be attached under a
    // table node.
    SchemaNode parent = (SchemaNode)node.getParent();
    String tableName = parent.getLookupName();
    // Each level of table, column and property may be absent; any miss yields null rather than an
    // exception.
    ITableProperties itable = IPropertiesEditorPanel.getITablePropertiesByName(module, tableName);
    if (itable != null)
    {
      IColumnProperties icolumn = IPropertiesEditorPanel.getIColumnPropertiesByName(itable, columnName);
      if (icolumn != null)
      {
        IProperty prop = IPropertiesEditorPanel.getIPropertyByName(icolumn, propName);
        if (prop != null)
        {
          return prop.getPropValue();
        }
      }
    }
    return null;
  }

  /**
   * @return the value of the named property stored for the table, or null if none
   */
  public static String lookupIPropertyValueForNode(EjbModule module, String propName, SchemaTableNode node)
  {
    String tableName = node.getLookupName();
    ITableProperties itable = IPropertiesEditorPanel.getITablePropertiesByName(module, tableName);
    if (itable != null)
    {
      IProperty prop = IPropertiesEditorPanel.getIPropertyByName(itable, propName);
      if (prop != null)
      {
        return prop.getPropValue();
      }
    }
    return null;
  }

  /**
   * Extract the property values for the panel editors
   */
  public abstract void saveProperties();

  /**
   * @param propertyName
   * @return String, or null if no consensus property value among the schema nodes being edited
   */
  public abstract String pollForConsensusValue(String propertyName);

  /**
   * Populates consensusValueHashMap
   */
  public void findConsensusValues()
  {
    // Every property gets an entry, so a null value here means no shared value and the editor
    // falls back to the default.
    for (Iterator iter = propertyHashMap.keySet().iterator(); iter.hasNext() ; )
    {
      String propName = (String)iter.next();
      String consensusValue = pollForConsensusValue(propName);
      consensusValueHashMap.put(propName, consensusValue);
    }
  }

  public void buildIPropertyEditors()
  {
    // Without property definitions no editors or consensus map are built and editorHashMap keeps
    // its previous value.
    if (propertyHashMap == null)
      return;

    // Both maps are recreated so that a rebuild never mixes editors or values from an earlier
    // build.
    editorHashMap = new HashMap(17);
    consensusValueHashMap = new HashMap(17);

    // Consensus values must be ready before the loop below reads them to seed each editor.
    findConsensusValues();

    for (Iterator iter = propertyHashMap.keySet().iterator(); iter.hasNext() ; )
    {
      String name = (String)iter.next();
      CmpProperty prop = (CmpProperty)propertyHashMap.get(name);
      String consensusValue = (String)consensusValueHashMap.get(prop.getName());

      JLabel propLabel = new JLabel(prop.getName());
      propLabel.setToolTipText(prop.getDescription());

      // A property with a list of valid values gets a read-only combo box; any other gets a free
      // text field.
      if (prop.getValidValues().size() > 0)
      {
        JComboBox box = new JComboBox();
        box.setEditable(false);
        box.setModel(new DefaultComboBoxModel(
          (String[])prop.getValidValues().toArray(new String[0])));
        // Selecting a value absent from the list leaves the combo selection as the model keeps it,
        // since the box is not editable.
        if (consensusValue == null)
        {
          box.setSelectedItem(prop.getDefaultValue());
        } else
        {
          box.setSelectedItem(consensusValue);
        }
        addEditorPair(propLabel, box);
        editorHashMap.put(prop.getName(), box);

      } else
      {
        JTextField edit;
        if (consensusValue == null)
        {
          edit = new JTextField(prop.getDefaultValue());
        } else
        {
          edit = new JTextField(consensusValue);
        }
        addEditorPair(propLabel, edit);
        editorHashMap.put(prop.getName(), edit);
      }
    } // for all properties

    // Added after all editor pairs so it sits below them in the grid.
    addWedgePanel();
  } // buildIPropertyEditors()

  /**
   * The browser argument is accepted but not used here.
   */
  public IPropertiesEditorPanel(Browser browser)
  {
    setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));
  }
}
