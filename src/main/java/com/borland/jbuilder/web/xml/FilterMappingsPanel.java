/*
 * Edits an ordered list of filter mappings, where each row maps a URL pattern or a servlet name to
 * a filter name. The rows live in three parallel lists, and every add, remove and move changes all
 * three at the same index. TableMoverPanel drives reordering through the ActionModel methods,
 * which also rewrite the passed index array to the rows' new positions. load() gives the model
 * fresh LinkedList copies and installs combo editors of sorted servlet and filter names. store()
 * copies the lists back, and adding a row is refused with a message while no filters exist.
 */
package com.borland.jbuilder.web.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class FilterMappingsPanel extends EditorPanel {
    protected static class FilterMappingsTableModel extends AbstractTableModel implements TableMoverPanel.ActionModel {
        private static final String [] columnNames = {
            XmlResources.getString(167),
            XmlResources.getString(153),
            XmlResources.getString(81)
        };
        /**
         * Parallel lists of equal length; index i in each list describes table row i.
         */
        List urlPatterns, servletNames, names;

        /**
         * A mapping uses either a URL pattern or a servlet name, so setting one clears the other.
         * A null is ignored for those two columns. The whole row is repainted so the cleared cell
         * updates too.
         */
        public void setValueAt(Object value, int row, int col) {
            switch (col) {
                case 1 : if (value != null) {servletNames.set(row, value);urlPatterns.set(row, null);} break;
                case 0 : if (value != null) {urlPatterns.set(row, value);servletNames.set(row, null);} break;
                case 2 : names.set(row, value); break;
            }
            fireTableRowsUpdated(row, row);
        }

        public boolean isCellEditable(int row, int col) {
            return true;
        }

        public Object getValueAt(int row, int col) {
            String value = null;
            switch (col) {
                case 2 : value = (String)names.get(row); break;
                case 0 : value = (String)urlPatterns.get(row); break;
                case 1 : value = (String)servletNames.get(row); break;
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
         * Assumes ascending indexes: each removal moves the later rows up one place, hence the
         * -ix. With {1,3} in five rows, rows 1 and then 3 (now at 2) go to the end. The array then
         * becomes {4,3}, counting back from the bottom.
         */
        public void moveBottom(int [] indexes) {
            for (int ix = 0; ix < indexes.length; ix++) {
                int ix1 = indexes[ix] - ix;
                names.add(names.remove(ix1));
                urlPatterns.add(urlPatterns.remove(ix1));
                servletNames.add(servletNames.remove(ix1));
            }
            int bottomOfList = names.size() - 1;
            for (int ix = 0; ix < indexes.length; ix++) {
                indexes[ix] = bottomOfList - ix;
            }
        }

        /**
         * Works from the last selected row back. A row moves only if there is room below it for
         * itself and the selected rows after it, so a block already at the bottom stays. With five
         * rows, {1,2} becomes {2,3}, but {3,4} does not move.
         */
        public void moveDown(int [] indexes) {
            for (int ix = indexes.length - 1; ix >= 0; ix--) {
                if (indexes[ix] < names.size() - (indexes.length - ix)) {
                    names.add(indexes[ix] + 1, names.remove(indexes[ix]));
                    urlPatterns.add(indexes[ix] + 1, urlPatterns.remove(indexes[ix]));
                    servletNames.add(indexes[ix] + 1, servletNames.remove(indexes[ix]));
                    indexes[ix]++;
                }
            }
        }

        /**
         * Mirror of moveDown: the row at selection position ix moves only if it sits below index
         * ix, so rows already packed at the top stay put.
         */
        public void moveUp(int [] indexes) {
            for (int ix = 0; ix < indexes.length; ix++) {
                if (indexes[ix] > ix) {
                    names.add(indexes[ix] - 1, names.remove(indexes[ix]));
                    urlPatterns.add(indexes[ix] - 1, urlPatterns.remove(indexes[ix]));
                    servletNames.add(indexes[ix] - 1, servletNames.remove(indexes[ix]));
                    indexes[ix]--;
                }
            }
        }

        /**
         * Takes the selected rows from last to first. Each insert at 0 pushes the remaining
         * selected rows down one place, hence the +ix. With {1,3}, old row 3 goes to the top, then
         * old row 1 (now at 2), which keeps their original order at 0 and 1.
         */
        public void moveTop(int [] indexes) {
            for (int ix = 0; ix < indexes.length; ix++) {
                int ix1 = indexes[indexes.length-1-ix] + ix;
                names.add(0, names.remove(ix1));
                urlPatterns.add(0, urlPatterns.remove(ix1));
                servletNames.add(0, servletNames.remove(ix1));
            }
            for (int ix = 0; ix < indexes.length; ix++)
                indexes[ix] = ix;
        }

        /**
         * Removes from the highest index down, so earlier removals do not shift rows still waiting
         * to be removed.
         */
        public void removeRows(int [] indexes) {
            for (int ix = indexes.length - 1; ix >= 0; ix--)
                removeRow(indexes[ix]);
        }

        public void removeRow(int row) {
            names.remove(row);
            urlPatterns.remove(row);
            servletNames.remove(row);
            fireTableRowsDeleted(row, row);
        }

        /**
         * A new row has an empty filter name and neither a pattern nor a servlet name.
         */
        public void addRow() {
            names.add("");
            urlPatterns.add(null);
            servletNames.add(null);
            fireTableRowsInserted(names.size() - 1, names.size() - 1);
        }

        public int getRowCount() {
            return names.size();
        }

        /**
         * These return the live lists, which is why store wraps them in new ArrayLists.
         */
        public List getFilterMappingServletNames() {return servletNames;}
        public List getFilterMappingUrlPatterns() {return urlPatterns;}
        public List getFilterMappingNames() {return names;}

        /**
         * Keeps the given lists rather than copying them, so edits change the caller's lists; load
         * passes fresh copies so the context is untouched until store.
         */
        public FilterMappingsTableModel(List names, List urlPatterns, List servletNames) {
            this.names = names;
            this.urlPatterns = urlPatterns;
            this.servletNames = servletNames;
        }

    }
    GridBagLayout layout;
    FilterMappingsTableModel tableModel;
    TableMoverPanel moverPanel;

    public void setData(List names, List urlPatterns, List servletNames) {
        tableModel = new FilterMappingsTableModel(names, urlPatterns, servletNames);
        moverPanel.setTable(this, tableModel);
    }


    void initIcon() throws Exception {
        this.setLayout(layout);
        this.add(moverPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8,8,8,8), 0, 0));
    }

    public void store() {
        context.setFilterMappingNames(new ArrayList(tableModel.getFilterMappingNames()));
        context.setFilterMappingUrlPatterns(new ArrayList(tableModel.getFilterMappingUrlPatterns()));
        context.setFilterMappingServletNames(new ArrayList(tableModel.getFilterMappingServletNames()));
    }

    /**
     * Column 1 edits pick from the servlet names and column 2 from the filter names; column 0
     * keeps the table's default editor.
     */
    public void load() {
        setData(new LinkedList(context.getFilterMappingNames()), new LinkedList(context.getFilterMappingUrlPatterns()), new LinkedList(context.getFilterMappingServletNames()));
        List servletList = new ArrayList(context.getServletMap().keySet());
        Collections.sort(servletList);
        JComboBox servletPanel = new JComboBox(servletList.toArray());
        List filterList = new ArrayList(context.getFilterMap().keySet());
        Collections.sort(filterList);
        JComboBox filterPanel = new JComboBox(filterList.toArray());
        moverPanel.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(servletPanel));
        moverPanel.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(filterPanel));
    }

    public FilterMappingsPanel() {
        // Subclass whose addCheck lets a row be added only when the context defines at least one
        // filter, and shows an information dialog otherwise.
        moverPanel = new TableMoverPanel() {
            private final FilterMappingsPanel panel;

            protected boolean addCheck() {
                if (panel.context.getFilterMap().size() > 0)
                    return true;
                else {
                        JOptionPane.showMessageDialog((TableMoverPanel)this, new String[] { XmlResources.getString(119), XmlResources.getString(169) }, XmlResources.getString(26), JOptionPane.INFORMATION_MESSAGE);
                        return false;
                }
            }
            
            { // initializer block 
                panel = FilterMappingsPanel.this;
            } // end of initializer block 
        };
        // The layout is created only after moverPanel, because initIcon uses both.
        layout = new GridBagLayout();
        try {
            initIcon();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return XmlResources.getString(83);
    }

    public String getTitleFormat() {
        return XmlResources.getString(80);
    }
}
