/*
 * Shows the property page that picks which web modules go into an EAR group. It has two tabs: web
 * apps defined in the project, chosen with a checkbox, and outside war files, added or removed
 * with buttons. Each module gets a context name. readProperties loads both tables from the group
 * node and writeProperties saves them back. Before saving, validateDialog rejects a context name
 * that is used twice within a table, or that appears in both tables. Outside the wizard, saving
 * also regenerates the group's descriptors.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.ClipPath;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class WebModulePropertyPage extends EarWizardPropertyPage implements ListSelectionListener
{
    /**
     * Class objects cached on first use through loadClass.
     */
    static Class wizardClass;
    static Class stringClass;
    static Class booleanClass;

    JPanel
        warPanel,
        webAppPanel;
    JScrollPane
        warScroll,
        webAppScroll;
    JTabbedPane tabs = new JTabbedPane();
    JTable warTable;
    JTable webAppTable;
    GridBagLayout
        mainLayout,
        warPanelLayout,
        webAppPanelLayout;
    JButton
        addButton,
        removeButton;
    /**
     * The wizard class is loaded only so that the icon is found next to its resources.
     */
    private static final Icon icon =
        Icons.getIcon((wizardClass == null ?
                   (wizardClass = loadClass("com.borland.jbuilder.wizard.ear.EarWizard")) : wizardClass),
                   "EarWizardLarge.gif");
    /**
     * EAR group node whose properties the page reads and writes.
     */
    private EarGrpFileNode node;


    /**
     * A missing class is rethrown as NoClassDefFoundError, so callers need no checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    public WebModulePropertyPage(EarGrpFileNode node)
    {
        mainLayout = new GridBagLayout();
        webAppPanel = new JPanel();
        webAppPanelLayout = new GridBagLayout();
        webAppScroll = new JScrollPane();
        warPanel = new JPanel();
        warScroll = new JScrollPane();
        warPanelLayout = new GridBagLayout();
        addButton = new JButton();
        removeButton = new JButton();
        // The war table's tooltip shows the full file path of the row under the mouse, but only
        // over the name column.
        warTable =
            new JTable()
            {
                public String getToolTipText(MouseEvent evt)
                {
                    int row = rowAtPoint(evt.getPoint());
                    int column = columnAtPoint(evt.getPoint());
                    if (column != 0 || row < 0 || row >= getModel().getRowCount())
                        return null;

                    // The path is clipped to the width of the whole table, not the width of the
                    // column.
                    int cellWidth = (int)getSize().getWidth();

                    String path =
                        ((WarTableModel)getModel()).getFilePathAt(row);
                    // Shortens the path so that it fits in that many pixels.
                    path = ClipPath.clipMenuItemPath(path, cellWidth);
                    return path;
                }
            };
        webAppTable = new JTable();
        this.node = node;

        // A layout failure is only printed, leaving the page partly built instead of failing
        // construction.
        try
        {
            initLayout();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void initLayout() throws Exception
    {
        setLayout(mainLayout);
        webAppPanel.setLayout(webAppPanelLayout);
        warPanel.setLayout(warPanelLayout);

        // Each mnemonic is the first character of a separate localized string, so the key can
        // differ from the button text.
        addButton.setMnemonic(EarWizardStrings.getString(1).charAt(0));
        addButton.setText(EarWizardStrings.getString(0));
        addButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onAddClicked(e);
                }
            });
        removeButton.setMnemonic(EarWizardStrings.getString(91).charAt(0));
        removeButton.setText(EarWizardStrings.getString(90));
        removeButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onRemoveClicked(e);
                }
            });

        // The tabs fill the page, and the order of adding them matters: the web app tab is index 0
        // and the war tab is index 1, the indexes that selectTab uses.
        add(tabs,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
        tabs.add(webAppPanel, EarWizardStrings.getString(98));
        webAppScroll.setPreferredSize(new Dimension(100, 100));
        webAppPanel.add(webAppScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
        webAppScroll.getViewport().add(webAppTable, null);
        tabs.add(warPanel, EarWizardStrings.getString(59));
        warScroll.setPreferredSize(new Dimension(100, 100));
        // The war list spans two grid columns so that both buttons fit beneath it.
        warPanel.add(warScroll, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
        warScroll.getViewport().add(warTable, null);
        // The Add button takes all the spare width and is anchored east, which pushes both buttons
        // to the right edge.
        warPanel.add(addButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));
        warPanel.add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));
    }


    public HelpTopic getHelpTopic()
    {
        // Picks a different help topic depending on whether the page is shown inside the wizard or
        // in the group's properties dialog.
        return (isWizardPage() ? JBuilderHelp.TOPIC_WEarWizardWar : JBuilderHelp.TOPIC_DEarGroupWar);
    }


    public String getTitle()
    {
        return EarWizardStrings.getString(6);
    }

    public String getInstructions()
    {
        // Two resource strings are joined to form the instruction text.
        return EarWizardStrings.getString(99) + EarWizardStrings.getString(100);
    }

    public boolean validateDialog()
    {
        // first stop any cell editing
        CellEditor editor = webAppTable.getCellEditor();
        // Committing a pending edit first means that a context name still being typed takes part
        // in the checks below.
        if (editor != null)
            editor.stopCellEditing();
        editor = warTable.getCellEditor();
        if (editor != null)
            editor.stopCellEditing();

        // validate the WebAppNodes
        WebAppNode[] websDeployed =
            ((WebAppTableModel)webAppTable.getModel()).getData();
        Set contexts;
        try
        {
            // Only web apps with their checkbox ticked are checked for clashes.
            contexts = WebAppNode.validate(websDeployed);
        }
        catch (VetoException e)
        {
            reportValidationError(webAppTable, e.getMessage());
            // Switches to the web app tab so that the user sees the row in error.
            selectTab(0);
            return false;
        }

        // validate the WarModules
        WarModule[] websOutside =
            ((WarTableModel)warTable.getModel()).getData();
        Set warContexts;
        try
        {
            // Every war row takes part, since all of them are deployed.
            warContexts = WarModule.validate(websOutside);
        }
        catch (VetoException e)
        {
            reportValidationError(warTable, e.getMessage());
            selectTab(1);
            return false;
        }

        // ensure the deployed webApps and the outside war files do not share
        // context names
        if (warContexts.size() > 0)
        {
            for (Iterator i = contexts.iterator(); i.hasNext(); )
            {
                String context = (String)i.next();
                if (warContexts.contains(context))
                {
                    // The message names the clashing context and is reported on the web app table.
                    String fmt = EarWizardStrings.getString(27);
                    reportValidationError(webAppTable,
                                          Strings.format(fmt, context));
                    selectTab(0);
                    return false;
                }
            }
        }
        return true;
    }

    // invoked from the Add button
    void onAddClicked(ActionEvent e)
    {
        UrlChooser chooser = new UrlChooser(this);
        // Several war files can be picked at once; the filter accepts any extension that equals
        // "war" ignoring case, e.g. "A.WAR".
        chooser.setMultiSelectionEnabled(true);
        UrlFilter[] filters = new UrlFilter[]
        {
            new UrlFilter()
            {
                public String getDescription()
                {
                    return EarWizardStrings.getString(95);
                }

                public boolean accept(Url url)
                {
                    return url.getFileExtension().equalsIgnoreCase("war");
                }
            }
        };
        chooser.addUrlFilter(filters[0]);
        chooser.setTitle(EarWizardStrings.getString(18));
        chooser.setVisible(true);
        // The URLs are read after dispose; the chooser still holds the selection.
        chooser.dispose();
        Url[] urls = chooser.getUrls();
        // A null result adds nothing.
        if (urls != null)
        {
            WebAppNode[] existing =
                ((WebAppTableModel)webAppTable.getModel()).getData();
            // Each chosen file that is not the archive of a project web app becomes a new war row,
            // with its context taken from its file name.
            for (int i = 0; i < urls.length; i++)
                if (!warnIfDuplicate(existing, urls[i]))
                    ((WarTableModel)warTable.getModel()).addRow(new WarModule(urls[i]));
        }
    }

    /**
     * Returns true, after showing an error dialog, if url is the archive built by one of the
     * project web apps; only the first match is reported.
     */
    private boolean warnIfDuplicate(WebAppNode[] webs, Url url)
    {
        for (int i = 0; i < webs.length; i++)
            if (url.equals(webs[i].getArchiveUrl()))
            {
                String fname = url.getFile();
                String webName = webs[i].getDisplayName();
                String msg = EarWizardStrings.getString(93);
                msg = Strings.format(msg, fname, webName);
                JOptionPane.showMessageDialog(this, msg,
                                              EarWizardStrings.getString(11),
                                              JOptionPane.ERROR_MESSAGE);
                return true;
            }
        return false;
    }

    // invoked from the Remove button
    void onRemoveClicked(ActionEvent e)
    {
        // The edit is cancelled, not committed, so that no editor writes a value into a row that
        // is about to be removed or shifted.
        CellEditor editor = warTable.getCellEditor();
        if (editor != null)
            editor.cancelCellEditing();
        // getSelectedRows returns ascending indexes, so walking them from the end removes the
        // higher rows first: with rows [1, 3], row 3 goes and then row 1.
        int[] rows = warTable.getSelectedRows();
        warTable.clearSelection();
        // remove from the last selected row down so the remaining indices stay valid
        for (int i = 1; i <= rows.length; i++)
            ((WarTableModel)warTable.getModel()).removeRow(rows[rows.length-i]);
    }

    // called when the war table's selection changes.
    public void valueChanged(ListSelectionEvent e)
    {
        // The page listens to the war table's selection model.
        updateRemoveButton();
    }

    private void updateRemoveButton()
    {
        // Remove is enabled only while at least one war row is selected.
        removeButton.setEnabled(warTable.getSelectedRowCount() > 0);
    }

    // select the tab later on the event thread
    private void selectTab(final int index)
    {
        // Queued on the event thread, so the tab changes after the current validation and its
        // error report have been handled.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                tabs.setSelectedIndex(index);
            }
        });
    }

    public void readProperties()
    {
        // Fresh models are built from the stored properties each time, replacing any unsaved
        // edits.
        webAppTable.setModel(new WebAppTableModel(WebModulePropertyGroup.loadWebApps(node)));
        // Keeps the checkbox column narrow.
        webAppTable.getColumnModel().getColumn(0).setPreferredWidth(15);
        warTable.setModel(new WarTableModel(WebModulePropertyGroup.loadWarFiles(node)));
        warTable.getSelectionModel().addListSelectionListener(this);
        // Sets the Remove button state for the new model, which starts with no selection.
        updateRemoveButton();
    }

    public void writeProperties()
    {
        WebAppNode[] allWebs =
            ((WebAppTableModel)webAppTable.getModel()).getData();
        // Both tables are saved, including web apps that are not selected.
        WebModulePropertyGroup.saveWebApps(node, allWebs);
        WarModule[] allWars =
            ((WarTableModel)warTable.getModel()).getData();
        WebModulePropertyGroup.saveWarFiles(node, allWars);
        // The descriptors are regenerated only in the properties dialog; the wizard handles that
        // step itself.
        if (!isWizardPage())
            EarWizard.updateDescriptors(node, Browser.findBrowser(this), false);
    }


    /**
     * Table of project web apps with three columns: a checkbox for inclusion, the display name
     * (read-only) and the context name.
     */
    private static class WebAppTableModel extends AbstractTableModel
    {
        /**
         * Holds the same array that the caller passed in, so edits change the WebAppNode objects
         * directly and getData returns them.
         */
        WebAppNode[] items;
        private static final String[] columnNames =
        {
            EarWizardStrings.getString(65),
            EarWizardStrings.getString(97),
            EarWizardStrings.getString(26)
        };

        public WebAppTableModel(WebAppNode[] webApps)
        {
            items = webApps;
        }


        public int getColumnCount()
        {
            return 3;
        }

        public String getColumnName(int columnIndex)
        {
            return columnNames[columnIndex];
        }

        public int getRowCount()
        {
            return items.length;
        }

        /**
         * Column 0 reports Boolean so that JTable draws and edits it as a checkbox; the other
         * columns are plain text.
         */
        public Class getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
            case 0:
                if (booleanClass == null)
                    booleanClass = loadClass("java.lang.Boolean");
                return booleanClass;
            default:
                if (stringClass == null)
                    stringClass = loadClass("java.lang.String");
                return stringClass;
            }
        }

        public boolean isCellEditable(int row, int column)
        {
            // Every column except the display name can be edited.
            return (column != 1);
        }

        public Object getValueAt(int row, int column)
        {
            switch (column)
            {
            case 0:
                return new Boolean(items[row].isSelected());
            case 1:
                return items[row].getDisplayName();
            case 2:
                return items[row].getContextName();
            }
            return null;
        }

        public void setValueAt(Object value, int row, int column)
        {
            // change stays false only for the read-only name column, so no update event fires for
            // it.
            boolean change = false;
            switch (column)
            {
            case 0:
                boolean select = ((Boolean)value).booleanValue();
                items[row].setSelected(select);
                // Ticking a row whose context is empty fills in the display name, for example
                // "shop" becomes the context "shop"; the default display name becomes an empty
                // context instead.
                if (select && items[row].getContextName().length() == 0)
                {
                    String name = items[row].getDisplayName();
                    if (ContextDescriptor.DEFAULT_DISPLAY_NAME.equals(name))
                        name = "";
                    items[row].setContextName(name);
                    // The context cell is refreshed separately, since the event fired at the end
                    // covers only the checkbox cell.
                    fireTableCellUpdated(row, 2);
                }
                change = true;
                break;
            case 1:
                break;
            case 2:
                // Trimmed inside setContextName, so "  shop " is stored as "shop".
                items[row].setContextName((String)value);
                change = true;
                break;
            default:
                change = true;
                break;
            }
            if (change)
                fireTableCellUpdated(row, column);
        }


        public WebAppNode[] getData()
        {
            return items;
        }
    }

    /**
     * Table of outside war files with a read-only name column and an editable context column; rows
     * can be added and removed.
     */
    static class WarTableModel extends AbstractTableModel
    {
        List items;
        private static final String[] columnNames =
        {
            EarWizardStrings.getString(94),
            EarWizardStrings.getString(26)
        };

        public WarTableModel(WarModule[] wars)
        {
            // Copies the input into a growable list, so addRow and removeRow never change the
            // caller's array.
            items = new ArrayList(Arrays.asList(wars));
        }

        public String getColumnName(int columnIndex)
        {
            return columnNames[columnIndex];
        }

        public int getColumnCount()
        {
            return 2;
        }

        public int getRowCount()
        {
            return items.size();
        }

        public void removeRow(int row)
        {
            items.remove(row);
            // Notifies the table about only the one deleted row.
            fireTableRowsDeleted(row, row);
        }

        public void addRow(WarModule web)
        {
            items.add(web);
            // New rows always go at the end, so the inserted index is the last one.
            int pos = items.size() - 1;
            fireTableRowsInserted(pos, pos);
        }

        public boolean isCellEditable(int row, int column)
        {
            // Only the context name column can be edited.
            return (column == 1);
        }

        public Object getValueAt(int row, int column)
        {
            switch (column)
            {
            case 0:
                return ((WarModule)items.get(row)).toString();
            case 1:
                return ((WarModule)items.get(row)).getContextName();
            }
            return null;
        }

        public void setValueAt(Object value, int row, int column)
        {
            switch (column)
            {
            case 1:
                ((WarModule)items.get(row)).setContextName((String)value);
                fireTableCellUpdated(row, column);
                break;
            default:
                break;
            }
        }

        public WarModule[] getData()
        {
            // Returns a new array on each call, so later edits to the rows do not change a result
            // already handed out.
            return (WarModule[])items.toArray(new WarModule[items.size()]);
        }

        /**
         * Gives the full file path used by the war table's tooltip.
         */
        public String getFilePathAt(int row)
        {
            WarModule war = (WarModule)items.get(row);
            return war.getUrl().getFile();
        }
    }
}
