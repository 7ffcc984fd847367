/*
 * Lets the user edit the WHERE clause of the current query in a text area, inserting column names,
 * parameter markers, operators and functions at the caret from a column list and two combo boxes,
 * then committing the text back to the QueryInfo. setDataModelerInfo must be called before refresh
 * or applyWhereClause, since both read the DataModelerInfo it stores without a null check. refresh
 * pulls the stored clause, the columns of the query's tables and, when a different open database
 * object appears, the server's function names into the widgets. A dirty flag, set by every edit
 * and cleared by a successful apply or a reload, keeps refresh from overwriting unapplied text and
 * drives the Apply button.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.jdbcx.common.SqlParsingException;
import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.jdbcx.metadata.TableInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.DatabaseMetaData;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Title:        PanelWhere<p>
 * Description:  Contains Where information<p>
 */
public class PanelWhere extends JPanel {
    JButton applyButton;
    GridBagLayout textAreaLayout;
    JButton functionButton;
    JComboBox functionCombo;
    JScrollPane functionScrollPane;
    GridBagLayout functionPanelLayout;
    JPanel functionPanel;
    JButton parameterButton;
    JButton columnButton;
    GridBagLayout buttonPanelLayout;
    JPanel buttonPanel;
    JTextArea whereTextArea;
    JPanel textAreaPanel;
    JTable previewTable;
    /**
     * Shared model holding the current query; it is set by setDataModelerInfo and dereferenced
     * directly by refresh and applyWhereClause.
     */
    private DataModelerInfo dataModelerInfo;
    GridBagLayout mainLayout;
    JButton operatorButton;
    JScrollPane textAreaScroll;
    JScrollPane tableScrollPane;
    JScrollPane columnScrollPane;
    GridBagLayout operatorPanelLayout;
    JComboBox operatorCombo;
    JPanel operatorPanel;
    GridBagLayout columnPanelLayout;
    JList columnList;
    JPanel columnPanel;
    GridBagLayout spareLayout;
    OperatorListModel operatorModel;
    FunctionListModel functionModel;
    /**
     * Holds the ColumnInfo objects of every table in the current query, in table order;
     * insertColumn casts elements back to ColumnInfo, so nothing else may be added here.
     */
    DefaultListModel columnModel;
    /**
     * The DatabaseInfo the function list was last built from; refresh compares it by identity, so
     * the metadata calls run only when a different open database object shows up.
     */
    DatabaseInfo databaseInfo = null;
    /**
     * True once the text area has been edited since the clause was last loaded or applied; while
     * it is set, refresh leaves the text alone and enableButtons keeps Apply enabled.
     */
    boolean dirty = false;

    /**
     * Only a double click inserts; a single click just opens or changes the combo selection.
     */
    void functionMouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            insertFunction();
        }
    }

    void operatorMouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            insertOperator();
        }
    }

    /**
     * Inserts the selected function's toString text at the caret with no padding; with no
     * selection nothing happens.
     */
    void insertFunction() {
        int idx = functionCombo.getSelectedIndex();
        if (idx != -1) {
            Object o = functionModel.elementAt(idx);
            String text = o.toString();
            insertText(text);
        }
    }

    void insertFunctionAction(ActionEvent e) {
        insertFunction();
    }

    void insertOperator() {
        int idx = operatorCombo.getSelectedIndex();
        if (idx != -1) {
            Object o = operatorModel.elementAt(idx);
            String text = o.toString();
            // Pads the operator with a space on each side, so with text "A" and the caret at 1,
            // inserting = gives "A = " rather than "A=".
            text = new StringBuffer(" ").append(text).append(" ").toString();
            insertText(text);
        }
    }

    void insertOperatorAction(ActionEvent e) {
        insertOperator();
    }

    /**
     * Inserts a named parameter built from ':' and the selected column's toString text, with a
     * numeric suffix when that name already appears in the clause.
     */
    void insertParameter(ActionEvent e) {
        int idx = columnList.getSelectedIndex();
        if (idx != -1) {
            String param = ":" + columnModel.elementAt(idx).toString();
            int duplicateNum = 1;

            // append a number until the parameter name is not yet used in the clause
            String text = whereTextArea.getText();
            // indexOf matches substrings, so if the text holds only ":NAME1", then ":NAME" is
            // found, ":NAME1" is found, and ":NAME2" is inserted; the suffix restarts at 1 on each
            // call.
            while (text.indexOf(param) != -1) {
                param = new StringBuffer(":").append(columnModel.elementAt(idx).toString())
                        .append(duplicateNum).toString();
                duplicateNum++;
            }
            insertText(param);
        }
    }

    /**
     * Commits the text area as the query's WHERE clause; does nothing when there is no current
     * query.
     */
    void applyWhereClause(ActionEvent e) {
        QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();

        if (queryInfo != null) {
            boolean error = false;
            // The text is staged on the QueryInfo first and becomes the query's clause only if
            // commitWhereClauseInProgress completes without throwing.
            queryInfo.setWhereClauseInProgress(whereTextArea.getText());

            try {
                queryInfo.commitWhereClauseInProgress();
            } catch (Exception ex) {
                // Any failure keeps dirty set, so the text survives the next refresh and Apply
                // stays enabled; only a SqlParsingException shows a dialog, and other exception
                // types produce no message here.
                error = true; // set flag so we don't make data dirty
                if (ex instanceof com.borland.jdbcx.common.SqlParsingException) {
                    com.borland.jdbcx.common.SqlParsingException spe =
                            (com.borland.jdbcx.common.SqlParsingException) ex;
                    SqlErrorDialog errorDlg = new SqlErrorDialog(dataModelerInfo.getFrame(), spe);
                    errorDlg.setLocationRelativeTo(this);
                    errorDlg.show();
                }
            }

            // On success dirty is cleared, which disables Apply in enableButtons below and lets
            // later refresh calls reload the clause from the query.
            if (error == false) {
                setDirty(false);
                dataModelerInfo.update();
            }

            enableButtons();
        }
    }

    /**
     * Inserts at the caret, leaves the caret just after the inserted text and marks the panel
     * dirty; null or empty input changes nothing.
     */
    void insertText(String textToInsert) {
        if (textToInsert != null && textToInsert.length() > 0) {
            String text = whereTextArea.getText();
            int caretPosition = whereTextArea.getCaretPosition();
            // Clamps the caret to the text length so the substring calls below never run past the
            // end.
            if (caretPosition > text.length()) {
                caretPosition = text.length();
            }
            // Splices the insert between the text before and after the caret; e.g. text "A = "
            // with caret 4 and insert ":ID" gives "A = :ID", and the caret moves to 4 + 3 = 7.
            String newText = String.valueOf(String.valueOf(String.valueOf(String.valueOf(text.substring(0, caretPosition)))).concat(String.valueOf(String.valueOf(textToInsert)))).concat(String.valueOf(String.valueOf(text.substring(caretPosition))));
            int newCaretPosition = caretPosition + textToInsert.length();
            // setText itself fires document events that set dirty; the explicit setDirty(true)
            // below keeps the flag set either way.
            whereTextArea.setText(newText);
            whereTextArea.setCaretPosition(newCaretPosition);
            setDirty(true);
            enableButtons();
        }
    }

    void insertColumn() {
        int idx = columnList.getSelectedIndex();
        if (idx != -1) {
            ColumnInfo columnInfo = (ColumnInfo) columnModel.elementAt(idx);
            // Inserts the qualified name from ColumnInfo rather than the toString text that
            // insertParameter uses.
            String tableName = columnInfo.getQualifiedCatalogSchemaTableAndColumnName();
            insertText(tableName);
        }
    }

    void insertColumnAction(ActionEvent e) {
        insertColumn();
    }

    void columnMouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
            insertColumn();
    }

    void columnSelectionChanged(ListSelectionEvent e) {
        update();
    }

    void setDirty(boolean state) {
        dirty = state;
    }

    boolean isDirty() {
        return dirty;
    }

    /**
     * Detaches child components and drops references to the models, widgets and DataModelerInfo;
     * the other methods dereference these fields, so this must be the last call made on the panel.
     */
    public void shutDown() {
        removeAll();
        databaseInfo = null;
        columnModel = null;
        functionModel = null;
        operatorModel = null;
        columnPanel.removeAll();
        columnPanel = null;
        columnList = null;
        operatorPanel.removeAll();
        operatorPanel = null;
        operatorCombo = null;
        columnScrollPane.removeAll();
        columnScrollPane = null;
        tableScrollPane.removeAll();
        tableScrollPane = null;
        textAreaScroll.removeAll();
        textAreaScroll = null;
        operatorButton = null;
        dataModelerInfo = null;
        previewTable = null;
        textAreaPanel.removeAll();
        textAreaPanel = null;
        whereTextArea = null;
        buttonPanel.removeAll();
        columnButton = null;
        parameterButton = null;
        functionPanel.removeAll();
        functionPanel = null;
        functionScrollPane.removeAll();
        functionScrollPane = null;
        functionCombo = null;
        functionButton = null;
        applyButton = null;
        buttonPanelLayout = null;
        spareLayout = null;
        functionPanelLayout = null;
        textAreaLayout = null;
        columnPanelLayout = null;
        operatorPanelLayout = null;
        mainLayout = null;
    }

    /**
     * Column and Parameter need a selected column, Apply needs unapplied edits, and Function and
     * Operator need a combo selection.
     */
    public void enableButtons() {

        boolean isColumnSelected = columnList.getSelectedIndex() != -1;

        columnButton.setEnabled(isColumnSelected);
        parameterButton.setEnabled(isColumnSelected);
        applyButton.setEnabled(isDirty());
        functionButton.setEnabled(functionCombo.getSelectedIndex() != -1);
        operatorButton.setEnabled(operatorCombo.getSelectedIndex() != -1);
    }

    /**
     * Reloads the widgets from the current query: the function list if the database object
     * changed, the clause text if not dirty, and the column list always, keeping prior selections
     * where still in range.
     */
    public void refresh() {
        int idx;

        QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();
        DatabaseMetaData metaData;

        if (queryInfo != null) {
            // Saves the function selection before the model may be rebuilt so it can be restored
            // below.
            idx = functionCombo.getSelectedIndex();

            DatabaseInfo liveDatabaseInfo = queryInfo.getDatabaseInfo();
            if (liveDatabaseInfo != null) {
                if (liveDatabaseInfo.isOpen()) {
                    if (databaseInfo != liveDatabaseInfo) {
                        try {
                            databaseInfo = liveDatabaseInfo;
                            metaData = liveDatabaseInfo.getMetaData();
                            // For Interbase the metadata function lists are not used; the model is
                            // cleared and given three fixed names instead.
                            if (!liveDatabaseInfo.isInterbaseDatabase()) { // Interbase functions need to be hard coded
                                functionModel.reset();
                                // JDBC returns each category as one comma-separated string; all
                                // three are handed to addServerSpecificFunctions after reset, in
                                // numeric, string, time/date order.
                                functionModel.addServerSpecificFunctions(metaData.getNumericFunctions());
                                functionModel.addServerSpecificFunctions(metaData.getStringFunctions());
                                functionModel.addServerSpecificFunctions(metaData.getTimeDateFunctions());
                            } else {
                                functionModel.removeAllElements();
                                functionModel.addElement("CAST");
                                functionModel.addElement("GEN_ID");
                                functionModel.addElement("UPPER");
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            if (functionModel.size() > 0) {
                // Restores the old index if still in range, else the first entry; e.g. index 12
                // with only 10 functions selects index 0.
                functionCombo.setSelectedIndex((idx < functionModel.size()) ? idx : 0);
            }

            if (!isDirty()) {
                String whereClause = "";
                if (queryInfo != null) {
                    whereClause = queryInfo.getWhereClause();
                }
                // setText fires document events that set dirty, so the flag is cleared right
                // after; without that every refresh would leave Apply enabled and block later
                // reloads.
                whereTextArea.setText(whereClause);
                setDirty(false);
            }

            // The column selection is saved before the model is emptied; -1 becomes 0, so having
            // no prior selection selects the first column.
            idx = columnList.getSelectedIndex();
            if (idx == -1) {
                idx = 0;
            }

            // Rebuilds the column list from the fields of each table in the query, in table order.
            columnModel.removeAllElements();
            Vector tableInfos = queryInfo.getTableInfoList();
            for (int i = 0; i < tableInfos.size(); i++) {
                ColumnInfo[] columnInfos = ((TableInfo) tableInfos.elementAt(i)).getFields();
                for (int j = 0; j < columnInfos.length; j++)
                    columnModel.addElement(columnInfos[j]);
            }

            if (columnModel.size() > 0) {
                // As with functions: e.g. a prior index of 7 with 5 columns now selects index 0.
                columnList.setSelectedIndex((idx < columnModel.size()) ? idx : 0);
            }
        }

        // Runs even with no current query, so the buttons always match the current selections and
        // dirty flag.
        enableButtons();
    }

    public void update() {
    }

    /**
     * Stores the model and registers this panel with it, so the two refer to each other.
     */
    public void setDataModelerInfo(DataModelerInfo dataModelerInfo) {
        this.dataModelerInfo = dataModelerInfo;
        dataModelerInfo.setPanelWhere(this);
    }

    /**
     * Wires listeners and models to the widgets and lays out the panel; every component must
     * already exist, which the constructor ensures.
     */
    private void buildLayout() throws Exception {
        setLayout(mainLayout);
        columnList.setModel(columnModel);
        columnList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                columnSelectionChanged(listSelectionEvent);
            }
        });
        columnList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
                columnMouseClicked(mouseEvent);
            }
        });
        operatorCombo.setModel(operatorModel);
        // A heavyweight popup, so the list is drawn in its own window rather than inside this
        // panel's painting.
        operatorCombo.setLightWeightPopupEnabled(false);
        if (operatorModel.size() > 0) {
            operatorCombo.setSelectedIndex(0);
        }
        operatorCombo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
                operatorMouseClicked(mouseEvent);
            }
        });
        columnPanel.setLayout(columnPanelLayout);
        columnPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(19)));
        columnPanel.setMinimumSize(new Dimension(75, 63));
        // Single selection, so getSelectedIndex identifies the one column that the insert methods
        // use.
        columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        operatorPanel.setLayout(operatorPanelLayout);
        operatorPanel.setPreferredSize(new Dimension(95, 35));
        operatorPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(109)));
        operatorPanel.setMinimumSize(new Dimension(85, 35));
        operatorButton.setText(Messages.getString(120));
        operatorButton.setMnemonic(Messages.getString(121).charAt(0));
        operatorButton.setToolTipText(Messages.getString(122));
        operatorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                insertOperatorAction(actionEvent);
            }
        });
        textAreaPanel.setPreferredSize(new Dimension(70, 70));
        textAreaPanel.setMinimumSize(new Dimension(50, 50));
        // Any edit, typed or inserted, marks the panel dirty and refreshes button states at once.
        whereTextArea.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent documentEvent) {
                setDirty(true);
                enableButtons();
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                setDirty(true);
                enableButtons();
            }

            public void insertUpdate(DocumentEvent documentEvent) {
                setDirty(true);
                enableButtons();
            }
        });
        buttonPanel.setPreferredSize(new Dimension(111, 50));
        buttonPanel.setMinimumSize(new Dimension(111, 50));
        columnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                insertColumnAction(actionEvent);
            }
        });
        parameterButton.setText(Messages.getString(124));
        parameterButton.setMnemonic(Messages.getString(125).charAt(0));
        parameterButton.setToolTipText(Messages.getString(123));
        parameterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                insertParameter(actionEvent);
            }
        });
        functionPanel.setLayout(functionPanelLayout);
        functionPanel.setPreferredSize(new Dimension(85, 25));
        functionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(47)));
        functionPanel.setMinimumSize(new Dimension(85, 25));
        functionCombo.setModel(functionModel);
        functionCombo.setLightWeightPopupEnabled(false);
        if (functionModel.size() > 0) {
            functionCombo.setSelectedIndex(0);
        }
        functionCombo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
                functionMouseClicked(mouseEvent);
            }
        });
        functionButton.setText(Messages.getString(117));
        functionButton.setMnemonic(Messages.getString(118).charAt(0));
        functionButton.setToolTipText(Messages.getString(119));
        functionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                insertFunctionAction(actionEvent);
            }
        });
        applyButton.setText(Messages.getString(10));
        applyButton.setMnemonic(Messages.getString(11).charAt(0));
        applyButton.setToolTipText(Messages.getString(12));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                applyWhereClause(actionEvent);
            }
        });
        columnButton.setText(Messages.getString(114));
        columnButton.setMnemonic(Messages.getString(115).charAt(0));
        columnButton.setToolTipText(Messages.getString(116));
        buttonPanel.setLayout(buttonPanelLayout);
        textAreaPanel.setLayout(textAreaLayout);
        textAreaPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(156)));
        // Main grid: the column panel fills column 0 over rows 1 to 5, operator and function
        // panels sit side by side in row 1, and the text area panel spans columns 1 and 2 over
        // rows 2 to 4.
        this.add(columnPanel, new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        columnPanel.add(columnScrollPane, new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        columnPanel.add(columnButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        columnPanel.add(parameterButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        operatorPanel.add(operatorCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // place the button below the combo box or beside it
        if (PanelCurrentQuery.verticalLayout) {
            operatorPanel.add(operatorButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        } else {
            operatorPanel.add(operatorButton, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        }
        this.add(operatorPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        this.add(functionPanel, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        this.add(textAreaPanel, new GridBagConstraints(1, 2, 2, 3, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        textAreaPanel.add(textAreaScroll, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        textAreaPanel.add(applyButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        textAreaScroll.getViewport().setView(whereTextArea);
        functionPanel.add(functionCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Same below-or-beside choice as the operator button, driven by the static
        // PanelCurrentQuery.verticalLayout flag, which is read when the layout is built.
        if (PanelCurrentQuery.verticalLayout) {
            functionPanel.add(functionButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        } else {
            functionPanel.add(functionButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        }
        columnScrollPane.getViewport().setView(columnList);
    }

    /**
     * Creates every component and model before buildLayout, which uses them all; a failure in
     * buildLayout is printed and the panel is still returned, possibly only partly laid out.
     */
    public PanelWhere() {
        columnModel = new DefaultListModel();
        functionModel = new FunctionListModel();
        operatorModel = new OperatorListModel();
        spareLayout = new GridBagLayout();
        columnPanel = new JPanel();
        columnList = new JList();
        columnPanelLayout = new GridBagLayout();
        operatorPanel = new JPanel();
        operatorCombo = new JComboBox();
        operatorPanelLayout = new GridBagLayout();
        columnScrollPane = new JScrollPane();
        tableScrollPane = new JScrollPane();
        textAreaScroll = new JScrollPane();
        operatorButton = new JButton();
        mainLayout = new GridBagLayout();
        previewTable = new JTable();
        textAreaPanel = new JPanel();
        whereTextArea = new JTextArea();
        buttonPanel = new JPanel();
        buttonPanelLayout = new GridBagLayout();
        columnButton = new JButton();
        parameterButton = new JButton();
        functionPanel = new JPanel();
        functionPanelLayout = new GridBagLayout();
        functionScrollPane = new JScrollPane();
        functionCombo = new JComboBox();
        functionButton = new JButton();
        textAreaLayout = new GridBagLayout();
        applyButton = new JButton();
        try {
            buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
