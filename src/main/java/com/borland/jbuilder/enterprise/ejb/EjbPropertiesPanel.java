package com.borland.jbuilder.enterprise.ejb;

import com.borland.console.ddeditor.TypedTablePanelHost;
import com.borland.enterprise.util.EditableEnum;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.jafa.ui.panels.TablePanel;
import com.borland.jafa.ui.panels.TablePanelHost;
import com.borland.jafa.ui.table.ColumnInfo;
import com.borland.jafa.ui.table.ComboBoxRenderer;
import com.borland.jafa.ui.table.EditableComboBoxEditor;
import com.borland.jafa.ui.table.RowInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/*
 The properties of the EJB Server are individual Entries in
 a Property table.
 */
public class EjbPropertiesPanel extends TablePanel
    implements TablePanelHost
{
    /**
     * Class objects are looked up lazily on first use and cached in these fields.
     */
    static Class iEditableEnumClass;
    static Class iEnumClass;
    static Class stringClass;

    static Class classForName(String name)
    {
        try
        {
            // A missing class becomes NoClassDefFoundError, so lookup failures surface as
            // unchecked errors.
            return Class.forName(name);
        }
        catch(ClassNotFoundException impossible)
        {
            throw new NoClassDefFoundError(impossible.getMessage());
        }
    }

    protected TypedTablePanelHost m_typedPanelHost;
    protected EditableEnum m_nameEnum;

    protected Properties m_props;
    protected String[] m_propNames;

    private static final String DEFAULT_TYPE = "String"; //NOI18N
    private static final String EMPTY_VALUE = ""; //NOI18N

    public static final int COL_VALUE = 1;
    public static final int COL_NAME = 0;

    public static final int COL_COUNT = 2;

    public void setDirty(boolean t)
    {
        // Only a change to dirty is passed to the host; clearing does not reset the host's flag.
        m_isDirty = t;
        if (m_isDirty && m_typedPanelHost != null)
            m_typedPanelHost.setDirty(true);
    }

    public void removeRow(int row)
    {
    }

    public RowInfo createRow()
    {
        return null;
    }

    public void onTableChanged(TableModelEvent e)
        throws Exception
    {
        if (e.getType() == TableModelEvent.UPDATE)
        {
            // Only updates to the name column react; value edits just mark the data.
            if (e.getColumn() == COL_NAME)
                onNameChanged(e.getFirstRow());
        }
    }

    protected void onTypeChanged(int row)
    {
    }

    protected void onNameChanged(int row)
    {
        // get the name of the EjbPropertyElement for the new row
        String name = k_table.getUnSortedModel().getValueAt(row, COL_NAME).toString();
        // Clears the value column of the edited row.
        k_table.getUnSortedModel().setValueAt(EMPTY_VALUE,row, COL_VALUE);
    }

    /**
     * Writes table rows back to the parent: an empty value removes a same-named property, anything
     * else creates or updates it with type "String".
     */
    public void save(IPropertyParent props)
        throws Exception
    {
        // Nothing is saved when populate has not built any rows.
        if (m_ri == null)
            return;

        Collection list = props.getPropertyList();
        // iterate thru the entries in the table subpanel and
        // store each entry as a property of the parent.
        for (int i = 0; i < m_ri.length; i++)
        {
            String name = m_ri[i].getValue(COL_NAME).toString();

            // find an existing property with the same name by a linear search
            IProperty bean = null;
            if (list != null)
            {
                for (Iterator iter = list.iterator(); iter.hasNext(); )
                {
                    bean = (IProperty) iter.next();
                    if (bean.getPropName().equals(name))
                        break;
                    // Reset so that a search without a match leaves bean null.
                    bean = null;
                }
            }

            // toString also turns an EditableEnum cell into its text, so combo and plain rows are
            // saved the same way.
            String value = m_ri[i].getValue(COL_VALUE).toString();
            if (value.equals(EMPTY_VALUE))
            {
                if (bean != null)
                    props.removeProperty(bean);
            }
            else
            {
                if (bean == null)
                    bean = props.addProperty();
                bean.setPropName(name);
                bean.setPropType(DEFAULT_TYPE);
                bean.setPropValue(value);
            }
        }
    }

    public void addControls()
    {
        // Buttons are turned off before the superclass builds its controls, so rows cannot be
        // added or removed in this panel.
        m_includeButtons = false;
        super.addControls();

        //fill in the ColumnInfo for the table subpanel
        m_ci = new ColumnInfo[COL_COUNT];

        m_ci[COL_NAME] = new ColumnInfo(ResourceMessages.getMessage(111), -1, -1, -2, (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), COL_NAME); //NOI18N
        // The value column's model index is COL_VALUE, matching its slot.
        m_ci[COL_VALUE] = new ColumnInfo(ResourceMessages.getMessage(112), -1, -1, -2, (iEnumClass == null ? (iEnumClass = classForName("com.borland.enterprise.util.IEnum")) : iEnumClass), COL_VALUE); //NOI18N
        k_table.setDefaultRenderer((iEditableEnumClass == null ? (iEditableEnumClass = classForName("com.borland.enterprise.util.IEditableEnum")) : iEditableEnumClass), new ComboBoxRenderer());
        k_table.setDefaultEditor((iEditableEnumClass == null ? (iEditableEnumClass = classForName("com.borland.enterprise.util.IEditableEnum")) : iEditableEnumClass), new EditableComboBoxEditor());
        ((JTable) k_table).setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

    }

    /**
     * Builds one row per app server property, taking the current value from a same-named stored
     * property or empty when none exists.
     */
    public void populate(Collection list, EjbPropertyElement[] ejbElements)
    {
        setHost(this);
        if (ejbElements == null)
            return;

        m_ri = new RowInfo[ejbElements.length];
        for (int i = 0; i < ejbElements.length; i++)
        {
            // the element from the jar
            EjbPropertyElement element = ejbElements[i];

            // build a row for this element
            m_ri[i] = new RowInfo(null, 2);
            m_ri[i].setValue(COL_NAME, element.getName());

            // see if we have a bean for this element in the collection
            String value = EMPTY_VALUE;
            if (list != null)
            {
                // it would be better if we used a hash table here but
                // the list will typically be small. so we just do a linear
                // scan here.
                for (Iterator iter = list.iterator(); iter.hasNext(); )
                {
                    IProperty bean = (IProperty) iter.next();
                    if (bean.getPropName().equals(element.getName()))
                    {
                        value = bean.getPropValue();
                        break;
                    }
                }
            }

            // build column info for table
            Object[] items = element.getItems();
            // Without items the cell is free text; with items it becomes an editable combo
            // preselected with the stored value.
            if (items == null || items.length == 0)
            {
                // no items defined - the user can enter a value
                m_ri[i].setValue(COL_VALUE, value);
            }
            else
            {
                // items mean COMBO_BOX editor
                String[] enums = new String[items.length];
                for (int q = 0; q < items.length; q++)
                    enums[q] = (String) items[q];

                EditableEnum ee = new EditableEnum(enums, value);
                m_ri[i].setValue(COL_VALUE, ee);
            }
        }

        setData(m_ci, m_ri, false);

    }

    public EjbPropertiesPanel(TypedTablePanelHost host)
    {
        super(-1);
        m_typedPanelHost = host;
    }
}
// EjbPropertiesPanel
