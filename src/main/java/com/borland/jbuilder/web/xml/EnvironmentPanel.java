/*
 * Edits named environment entries in a four-column table (name, type name, value, description)
 * with add and remove buttons beside it. load() passes the entries and descriptions from the
 * inherited context to setData, which builds a fresh EnvironmentTableModel and a combo-box editor
 * listing the allowed type names. The model keeps names in a list but values and descriptions in
 * maps keyed by row index, so removing a row must renumber the keys of the rows after it. store()
 * commits any open cell edit, then writes the model's name-keyed maps back to the context. Every
 * model change reaches dirty() through tableChanged.
 */
package com.borland.jbuilder.web.xml;

import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class EnvironmentPanel extends EditorPanel implements TableModelListener {
    /**
     * Shared cache of String's Class object, filled by loadClass the first time any of several
     * expressions finds it null.
     */
    static Class stringClass;
    /**
     * Type names always offered in the type column; the first entry is also the type shown for a
     * row that has no value entry.
     */
    private static final String [] basicTypes;
    /**
     * Extra type names that setData appends to the type editor only when isServlet23() returns
     * true.
     */
    private static final String [] servlet23Types;
    JScrollPane scrollPane;
    JTable table;
    EnvironmentTableModel tableModel;
    JButton addButton;
    JButton removeButton;
    GridBagLayout layout;

    static {
        basicTypes = new String [] { "java.lang.String", "java.lang.Boolean", "java.lang.Integer", "java.lang.Double", "java.lang.Float" };
        servlet23Types = new String [] { "java.lang.Character", "java.lang.Byte", "java.lang.Short", "java.lang.Long" };
    }

    static String [] getBasicTypes() {
        return basicTypes;
    }  

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the loader can be called
     * inside static field initialisers and plain expressions.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A value entry holds either a typed object or a bare Class; the Class stands for a row that
     * has a type but no value yet.
     */
    protected static class EnvironmentTableModel extends AbstractTableModel {
        private static final String [] columnNames;

        static {
            columnNames = new String [] { 
                XmlResources.getString(106),
                XmlResources.getString(165),
                XmlResources.getString(173),
                XmlResources.getString(40)
            };
        }
        Map values, descriptions;
        List rows = new ArrayList();
        /**
         * Signature of a constructor taking a single String, used to build every typed value from
         * text.
         */
        private static final Class[] constructorArgTypes = new Class[]{
            stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass
        };

        /**
         * Calls the one-String constructor of the row's current type (the Class itself when the
         * row has none), so Integer with "42" yields 42. If construction fails, for example "abc"
         * for Integer, the raw text is stored instead, which changes the row's type to String.
         */
        private Object instantiateValue(Object value, String newValue) {
            Class valueClass = (value instanceof Class)? (Class) value : value.getClass();
            try {
                Constructor c = valueClass.getConstructor(constructorArgTypes);
                return c.newInstance(new Object[]{newValue});
            }
            catch (Exception e) {
                return newValue;
            }
        }

        /**
         * Cases are checked in order: a Class placeholder becomes the new Class, the same type is
         * kept, a String target uses toString, and a String source goes straight to the target's
         * String constructor. Otherwise the text of the old value is reused. If a constructor
         * throws, the target Class is returned, so the row takes the new type with an empty value.
         * Any other failure returns null, which setValueAt ignores.
         */
        private Object convertValue(Object value, String newValueClassName) {
            Class stringClass = EnvironmentPanel.stringClass == null ? (EnvironmentPanel.stringClass = loadClass("java.lang.String")) : EnvironmentPanel.stringClass;
            Class newValueClass = stringClass;
            try {
                if (value instanceof Class) {
                        return ResourceStrings.forName(newValueClassName);
                }
                else if (value.getClass().getName().equals(newValueClassName)) {
                    return value;
                }
                else if ("java.lang.String".equals(newValueClassName)) {
                    return value.toString();
                }
                else if (value.getClass() == stringClass) {
                    newValueClass = ResourceStrings.forName(newValueClassName);
                    Constructor c = newValueClass.getConstructor(constructorArgTypes);
                    return c.newInstance(new Object[]{value});
                }

                newValueClass = ResourceStrings.forName(newValueClassName);

                String stringTarget = value.toString();
                if ("java.lang.Character".equals(newValueClassName)) {
                    // An empty text has no first character, so the row takes the Character type
                    // with no value.
                    return stringTarget.length() > 0 ? new Character(stringTarget.charAt(0)) : newValueClass;
                }
                else if ("java.lang.Integer".equals(newValueClassName) || "java.lang.Byte".equals(newValueClassName) || "java.lang.Short".equals(newValueClassName) || "java.lang.Long".equals(newValueClassName)) {
                    // Drops the fraction so the integer constructors can parse the text: a Double
                    // 12.9 converted to Long gives "12" and then 12.
                    if (stringTarget.indexOf('.') >= 0)
                        stringTarget = stringTarget.substring(0, stringTarget.indexOf('.'));
                }
                Constructor c = newValueClass.getConstructor(constructorArgTypes);
                return c.newInstance(new Object[]{stringTarget});
            }
            catch (InvocationTargetException e) {
                return newValueClass;
            }
            catch (Exception e) {
                return null;
            }
        }

        /**
         * The type and value columns are both derived from the same map entry, so editing either
         * one also fires an update for the other; the edited cell is fired at the end in every
         * case.
         */
        public void setValueAt(Object aValue, int rowIx, int colIx) {
            Integer rowKey = new Integer(rowIx);
            switch (colIx) {
                case 1 :
                    Object newValue = convertValue(values.get(rowKey), (String) aValue);
                    if (newValue != null) { // should we try to revert rather than ignoring
                        values.put(rowKey, newValue);
                        fireTableCellUpdated(rowIx, 2);
                    }
                    break;
                case 2 :
                    values.put(rowKey, instantiateValue(values.get(rowKey), (String)aValue));
                    fireTableCellUpdated(rowIx, 1);
                    break;
                case 3 :
                    descriptions.put(rowKey, aValue);
                    break;
                case 0 :
                    rows.set(rowIx, aValue);
            }
            fireTableCellUpdated(rowIx, colIx);
        }

        public boolean isCellEditable(int row, int col) {
            return true;
        }

        /**
         * A row with no value entry reports basicTypes[0] and an empty value. Results are trimmed,
         * and a missing description stays null.
         */
        public Object getValueAt(int row, int col) {
            String value = null;
            Integer rowKey = new Integer(row);
            switch (col) {
                case 1 :
                    if (values.containsKey(rowKey)) {
                        Object raw = values.get(rowKey);
                        if (raw instanceof Class)
                            value = ((Class)raw).getName();
                        else
                            value = raw.getClass().getName();
                    }
                    else
                        value = getBasicTypes()[0];
                    break;
                case 2 :
                    if (values.containsKey(rowKey)) {
                        Object raw = values.get(rowKey);
                        if (raw instanceof Class)
                            value = "";
                        else
                            value = raw.toString();
                    }
                    else
                        value = "";
                    break;
                case 3 :
                    value = (String)descriptions.get(rowKey);
                    break;
                case 0 :
                    value = (String)rows.get(row);
                    break;
            }
            return value != null ? value.trim() : null;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * The loop runs up to rows.size() after the list has already shrunk, so it reaches the old
         * last index. With three rows and row 0 removed, keys 1 and 2 move to 0 and 1.
         */
        public void removeRow(int row) {
            rows.remove(row);
            Integer rowKey = new Integer(row);
            values.remove(rowKey);
            descriptions.remove(rowKey);
            // shift the entries of the following rows down so keys keep matching row indexes
            for (int next = row + 1; next <= rows.size(); next++) {
                Integer nextKey = new Integer(next);
                Integer prevKey = new Integer(next - 1);
                if (values.containsKey(nextKey))
                    values.put(prevKey, values.remove(nextKey));
                if (descriptions.containsKey(nextKey))
                    descriptions.put(prevKey, descriptions.remove(nextKey));
            }

            fireTableRowsDeleted(row, row);
        }

        /**
         * A new row starts with an empty name and the String Class as placeholder, so it shows
         * type String and an empty value.
         */
        public void addRow() {
            rows.add("");
            values.put(new Integer((rows.size() - 1)), stringClass==null?(stringClass = loadClass("java.lang.String")):stringClass);
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }

        public int getRowCount() {
            return rows.size();
        }

        /**
         * Rows with empty names are skipped. The TreeMap sorts by name, and a later row with a
         * duplicate name overwrites an earlier one.
         */
        public Map getDescriptions() {
            Map result = new TreeMap();
            Iterator it = rows.iterator();
            int rowNum = 0;
            while (it.hasNext()) {
                String name = (String)it.next();
                if (name.length() > 0) {
                    Integer rowKey = new Integer(rowNum);
                    if (descriptions.containsKey(rowKey))
                        result.put(name, descriptions.get(rowKey));
                }
                rowNum++;
            }
            return result;
        }

        /**
         * Same walk as getDescriptions, but every named row is included, so a value can be a Class
         * placeholder or null.
         */
        public Map getValues() {
            Map result = new TreeMap();
            Iterator it = rows.iterator();
            int rowNum = 0;
            while (it.hasNext()) {
                String name = (String)it.next();
                if (name.length() > 0) {
                    Integer rowKey = new Integer(rowNum);
                    result.put(name, values.get(rowKey));
                }
                rowNum++;
            }
            return result;
        }

        /**
         * Rows follow the iteration order of the values key set. Descriptions are only looked up
         * for keys present in values, so a description with no value entry is dropped. Both maps
         * are rebuilt as new HashMaps keyed by row index.
         */
        public EnvironmentTableModel(Map values, Map descriptions) {
            this.values = new HashMap();
            this.descriptions = new HashMap();

            int rowNum = 0;
            Iterator it = values.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                rows.add(key);
                Integer rowKey = new Integer(rowNum++);
                this.values.put(rowKey, values.get(key));
                Object desc = descriptions.get(key);
                if (desc != null)
                    this.descriptions.put(rowKey, desc);
            }
        }
    }

    public void tableChanged(TableModelEvent tableModelEvent) {
        dirty();
    }

    /**
     * The editor list is rebuilt on every call because isServlet23() decides which type names to
     * include.
     */
    public void setData(Map value, Map desc) {
        tableModel = new EnvironmentTableModel(value, desc);
        tableModel.addTableModelListener(this);
        table.setModel(tableModel);
        Vector editorValues = new Vector(Arrays.asList(basicTypes));
        if (isServlet23())
            editorValues.addAll(Arrays.asList(servlet23Types));
        table.getColumnModel().getColumn(1) // type
            .setCellEditor(new DefaultCellEditor(new JComboBox(editorValues)));
    }

    static void refreshButtons(EnvironmentPanel p) {
        p.updateButtons();
    }
    /**
     * Remove is enabled only when the table has rows and one is selected; an empty table is also
     * disabled.
     */
    private void updateButtons() {
        removeButton.setEnabled(table.getRowCount() > 0 && table.getSelectedRow() != -1);
        table.setEnabled(table.getRowCount() > 0);
    }


    /**
     * The table spans both grid rows on the left. The remove button takes the vertical weight so
     * both buttons stay anchored at the top.
     */
    void initIcon() throws Exception {
        this.setLayout(layout);
        this.add(scrollPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8,8,8,4), 0, 0));
        this.add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8,4,4,8), 0, 0));
        this.add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,8), 0, 0));
        scrollPane.getViewport().add(table, null);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            private final EnvironmentPanel panel;
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                EnvironmentPanel.refreshButtons(panel);
            }
            
            { // initializer block 
                panel = EnvironmentPanel.this;
            } // end of initializer block 
        });
        addButton.addActionListener(new ActionListener() {
            private final EnvironmentPanel panel;

            public void actionPerformed(ActionEvent actionEvent) {
                int newIx = panel.tableModel.getRowCount();
                panel.tableModel.addRow();
                // Selecting the new row fires the selection listener and lets the remove button
                // act on it straight away.
                panel.table.getSelectionModel().setSelectionInterval(newIx, newIx);
                panel.table.requestFocus();
                EnvironmentPanel.refreshButtons(panel);
            }
            
            { // initializer block 
                panel = EnvironmentPanel.this;
            } // end of initializer block 
        });
        removeButton.addActionListener(new ActionListener() {
            private final EnvironmentPanel panel;

            public void actionPerformed(ActionEvent actionEvent) {
                // Commits any open edit before removal, so the pending text is applied to the row
                // it was started on.
                CellEditor ed = panel.table.getCellEditor();
                if (ed != null)
                    ed.stopCellEditing();
                int ix = panel.table.getSelectedRow();
                if (ix != -1) {
                    panel.tableModel.removeRow(ix);
                    // Removing the last row moves the selection to the new last row; if the table
                    // is now empty, ix becomes -1 and nothing is selected.
                    if (ix == panel.tableModel.getRowCount()) 
                        ix--;
                    if (ix != -1)
                        panel.table.getSelectionModel().setSelectionInterval(ix,ix);
                    EnvironmentPanel.refreshButtons(panel);
                }
            }
            
            { // initializer block 
                panel = EnvironmentPanel.this;
            } // end of initializer block 
        });
    }
    /**
     * The listener is detached while the pending edit is committed, so that commit does not call
     * dirty(); it is attached again before returning.
     */
    public TableModel getModel() {
        tableModel.removeTableModelListener(this);
        CellEditor ed = table.getCellEditor();
        if (ed != null)
            ed.stopCellEditing();
        tableModel.addTableModelListener(this);
        return tableModel;
    }

    public void store() {
        EnvironmentTableModel tableModel = (EnvironmentTableModel) getModel();
        context.setEnvEntries(tableModel.getValues());
        context.setEnvEntryDescriptions(tableModel.getDescriptions());
    }

    public void load() {
        setData(context.getEnvEntries(), context.getEnvEntryDescriptions());
    }

    /**
     * The components must exist before initIcon adds them. If initIcon throws, the trace is
     * printed and the panel is left partly laid out.
     */
    public EnvironmentPanel() {
        scrollPane = new JScrollPane();
        table = new JTable();
        addButton = new JButton(XmlResources.getString(1));
        removeButton = new JButton(XmlResources.getString(129));
        layout = new GridBagLayout();
        try {
            initIcon();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return XmlResources.getString(45);
    }
}
