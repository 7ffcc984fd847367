/*
 * Modal dialog, titled with a table's name, from which aggregate function calls over that table's
 * columns are added to a PanelColumns. The constructor stores the table and the target, then
 * initComponents fills the column list from the table's fields, fills the function list with five
 * names, preselects the first entry of each and lays out the panels. addButton passes the selected
 * function, the selected column and the check box state as the distinct flag to
 * columns.addAggregate and leaves the dialog open; cancelButton disposes it and helpButton opens a
 * help topic.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.jdbcx.metadata.TableInfo;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AddAggregatesDialog
    extends JDialog
{
    JCheckBox checkBox;
    JButton addButton;
    JLabel columnLabel;
    JLabel functionLabel;
    JList functionList;
    JList columnList;
    JScrollPane functionScroll;
    JScrollPane columnScroll;
    JButton cancelButton;
    GridBagLayout mainLayout;
    JPanel mainPanel;
    GridBagLayout buttonLayout;
    JButton helpButton;
    JPanel buttonPanel;
    GridBagLayout contentLayout;
    JPanel contentPanel;
    /**
     * Receives each aggregate that is added; set by the constructor.
     */
    PanelColumns columns;
    /**
     * Holds the table's ColumnInfo objects themselves, so the list shows each one through its
     * toString.
     */
    DefaultListModel columnModel = new DefaultListModel();
    DefaultListModel functionModel = new DefaultListModel();
    TableInfo table;

    void showHelp(ActionEvent actionEvent)
    {
        JBuilderHelp.TOPIC_DDataModelerAgFuncs.show(this);
    }

    void cancel(ActionEvent e)
    {
        dispose();
    }

    /**
     * Does nothing unless both a column and a function are selected. For example, with COUNT() and
     * column QTY selected and the box checked, it calls addAggregate("COUNT", "QTY", table, true);
     * the dialog stays open, so several aggregates can be added in a row.
     */
    void addAggregate(ActionEvent e)
    {
        int columnIndex = columnList.getSelectedIndex();
        if (columnIndex != -1) {
            String columnName = ( (ColumnInfo) columnModel.elementAt(columnIndex)).getColumnName();
            boolean isDistinct = checkBox.isSelected();
            int functionIndex = functionList.getSelectedIndex();
            if (functionIndex != -1) {
                String functionName = (String) functionModel.elementAt(functionIndex);
                // strip the trailing "()"
                functionName = functionName.substring(0, functionName.length() - 2);
                columns.addAggregate(functionName, columnName, table, isDistinct);
            }
        }
    }

    /**
     * Every entry must keep its two-character () suffix, because addAggregate cuts the last two
     * characters off without checking.
     */
    void loadFunctions()
    {
        functionModel.addElement("AVG()");
        functionModel.addElement("MIN()");
        functionModel.addElement("MAX()");
        functionModel.addElement("SUM()");
        functionModel.addElement("COUNT()");
    }

    /**
     * Needs table set beforehand, since it reads table.getFields(), and needs the components the
     * constructor creates; the throws clause lets the constructor catch any failure.
     */
    void initComponents() throws Exception
    {
        contentPanel.setLayout(contentLayout);
        buttonPanel.setLayout(buttonLayout);
        helpButton.setText(Messages.getString(55));
        helpButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showHelp(e);
            }
        });
        cancelButton.setText(Messages.getString(18));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancel(e);
            }
        });
        functionLabel.setText(Messages.getString(15));
        columnLabel.setText(Messages.getString(6));
        addButton.setText(Messages.getString(0));
        checkBox.setText(Messages.getString(33));
        addButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addAggregate(e);
            }
        });

        // Preselecting index 0 in each list lets Add work at once, unless the table has no fields.
        for (int i = 0; i < table.getFields().length; i++)
        {
            ColumnInfo info = table.getFields()[i];
            columnModel.addElement(info);
        }
        columnList.setModel(columnModel);
        if (columnModel.size() > 0)
        {
            columnList.setSelectedIndex(0);
        }
        loadFunctions();
        functionList.setModel(functionModel);
        if (functionModel.size() > 0)
        {
            functionList.setSelectedIndex(0);
        }

        mainPanel.setLayout(mainLayout);

        getContentPane().add(contentPanel);

        // contentPanel puts mainPanel in row 0, taking all extra space, and the button row in row
        // 3, anchored to the bottom; the buttons run addButton, cancelButton, helpButton from left
        // to right.
        contentPanel.add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                                             ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        contentPanel.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The column scroll pane spans rows 1 to 4 of column 0; the function scroll pane spans
        // rows 1 and 2 of column 1, leaving row 4 of that column for the check box.
        mainPanel.add(columnScroll, new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        columnScroll.getViewport().add(columnList, null);
        mainPanel.add(functionScroll, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        functionScroll.getViewport().add(functionList, null);
        mainPanel.add(functionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        mainPanel.add(columnLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        mainPanel.add(checkBox, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }


    /**
     * The component fields are created before the try so initComponents can configure them; if it
     * throws, the trace is printed and pack is skipped, leaving the dialog unsized.
     */
    public AddAggregatesDialog(Frame frame, TableInfo table, PanelColumns columns)
    {
        super(frame, table.getTableName(), true);
        contentPanel = new JPanel();
        contentLayout = new GridBagLayout();
        buttonPanel = new JPanel();
        helpButton = new JButton();
        buttonLayout = new GridBagLayout();
        mainPanel = new JPanel();
        mainLayout = new GridBagLayout();
        cancelButton = new JButton();
        columnScroll = new JScrollPane();
        functionScroll = new JScrollPane();
        columnList = new JList();
        functionList = new JList();
        functionLabel = new JLabel();
        columnLabel = new JLabel();
        addButton = new JButton();
        checkBox = new JCheckBox();
        try
        {
            this.table = table;
            this.columns = columns;
            initComponents();
            pack();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }
}
