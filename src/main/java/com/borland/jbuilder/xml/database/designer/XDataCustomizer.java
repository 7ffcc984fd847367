/*
 * Builds a Swing bean Customizer that edits an XData bean, which is either a table bean (XTable)
 * or a query bean (XQuery), and writes each change straight into it. setObject stores the bean and
 * runs initUi. initUi loads the bean into the controls, taking a serialized snapshot, then lays
 * out two tabs and attaches listeners last. After that, edits from text fields, radios, the
 * checkbox, file choosers, dialogs and the ConnectionPanel go through applyChange or
 * setDataProperty. Each edit updates the bean, fires a PropertyChangeEvent and runs validateInput,
 * which decides whether OK and Execute are enabled. Execute parses the query file and writes the
 * output, OK also opens the result in a viewer, and Revert copies the snapshot back.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.cmt.editors.StringEditor;
import com.borland.jbuilder.viewer.xml.XmlDomViewerComponent;
import com.borland.jbuilder.xml.database.common.XException;
import com.borland.jbuilder.xml.database.template.XData;
import com.borland.jbuilder.xml.database.template.XQuery;
import com.borland.jbuilder.xml.database.template.XTable;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileType;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Customizer to edit the various properties of an XData bean.
 */
public class XDataCustomizer extends JPanel
        implements ItemListener, ActionListener, Customizer {
    //UI

    JButton revertButton;
    JButton executeButton;
    JButton okButton;
    JPanel buttonPanel;
    JCheckBox ignoreNullsCheckBox;
    JButton paramsButton;
    JTextField defaultParamsField;
    JLabel defaultParamsLabel;
    JPanel spacerPanel;
    NarrowTextField sqlField;
    JLabel sqlLabel;
    JButton keysButton;
    NarrowTextField keysField;
    JLabel keysLabel;
    JTextField tableNameField;
    JLabel tableNameLabel;
    JPanel tablePanel;
    JButton xslButton;
    JTextField xslField;
    JLabel xslLabel;
    JButton queryFileButton;
    JTextField queryFileField;
    JLabel queryFileLabel;
    JButton outputFileButton;
    JTextField outputFileField;
    JLabel outputFileLabel;
    JPanel filePanel;
    JPanel mainPanel;
    JTextField rowElementField;
    JLabel rowElementLabel;
    JTextField documentElementField;
    JLabel documentElementLabel;
    JPanel elementPanel;
    JRadioButton htmlRadio;
    JRadioButton xmlRadio;
    ButtonGroup outputFormatGroup;
    JPanel outputFormatPanel;
    JRadioButton columnIndexRadio;
    JRadioButton columnNameRadio;
    ButtonGroup columnFormatGroup;
    JPanel columnFormatPanel;
    JPanel optionsPanel;
    JPanel contentPanel;
    JPanel rootPanel;
    ConnectionPanel connectionPanel;
    JTabbedPane tabbedPane;
    private HashMap paramsCache;
    /**
     * Working copy of the bean's default parameters. loadFromData swaps a null map for an empty
     * HashMap, so after a load defaultParamsField holds that map's toString text.
     */
    private HashMap defaultParams;
    /**
     * Working copy of the XTable key names shown in keysField. loadFromData replaces a null from
     * the bean with an empty array, and editKeys replaces it only when the dialog returns a
     * non-null array.
     */
    private String[] keys;
    /**
     * Read by the tab pane's focus listener, which uses it to move focus to the connection URL
     * field once and then clears it.
     */
    boolean pendingFocus;
    /**
     * Start folder for promptForUrl when the current path gives no Url. It is seeded from the
     * active project's path on first use and then moved to the parent of each chosen file.
     */
    Url lastDirectory;
    /**
     * Serialized snapshot taken by loadFromData(true), which runs from initUi. restoreOriginal
     * copies its values back into data, and reverting does not replace it.
     */
    XData originalData;
    XQuery queryData;
    XTable tableData;
    /**
     * The bean being edited. Every listener writes into this object at once, so edits are live on
     * the bean and are not held until OK is pressed.
     */
    XData data;
    /**
     * Created lazily by the first addPropertyChangeListener call. Until then
     * removePropertyChangeListener does nothing.
     */
    PropertyChangeSupport changeSupport = null;
    /**
     * Title of the second tab, which holds rootPanel. The static block below fills it when the
     * class loads.
     */
    static String mainTabTitle;
    /**
     * Title of the first tab, which holds the ConnectionPanel.
     */
    static String connectionTabTitle = Messages.getMessage(8);

    static {
        mainTabTitle = Messages.getMessage(85);
    }

    /**
     * Disable all elements other than the tabs, file text fields, execute, ok, and revert buttons and the
     * ConnectionPanel.
     *
     * @param b The enable state to set for the various fields and buttons.
     */
    private void setFieldsEnabled(boolean enabled) {
        // validateInput passes false here whenever a query file is named, so every query-defining
        // control goes grey. The file fields, tab pane and action buttons are left alone. The xsl
        // controls are left alone too, because updateOutputFormat alone governs them.
        columnNameRadio.setEnabled(enabled);
        columnIndexRadio.setEnabled(enabled);
        xmlRadio.setEnabled(enabled);
        htmlRadio.setEnabled(enabled);
        documentElementLabel.setEnabled(enabled);
        documentElementField.setEnabled(enabled);
        rowElementLabel.setEnabled(enabled);
        rowElementField.setEnabled(enabled);
        ignoreNullsCheckBox.setEnabled(enabled);
        tableNameLabel.setEnabled(enabled);
        tableNameField.setEnabled(enabled);
        keysLabel.setEnabled(enabled);
        keysField.setEnabled(enabled);
        keysButton.setEnabled(enabled);
        sqlLabel.setEnabled(enabled);
        sqlField.setEnabled(enabled);
        defaultParamsLabel.setEnabled(enabled);
        defaultParamsField.setEnabled(enabled);
        paramsButton.setEnabled(enabled);
        // The connection tab's parameter fields follow the same rule, so naming a query file
        // disables them too.
        connectionPanel.setConnectionParamsEnabled(enabled);
    }

    /**
     * Enable or disable all fields based on user input.
     */
    private void validateInput() {
        // b decides whether OK and Execute may run, and b2 decides whether the query-defining
        // fields stay enabled. Both start true, and each check below can only clear them.
        boolean b = true;
        boolean b2 = true;

        // An output file is needed in every case. Each later test begins with b &&, so a blank
        // output file skips all the other checks.
        if (outputFileField.getText().trim().length() <= 0) {
            b = false;
        }
        // With no query file, the bean is defined by the fields here, so it needs a valid
        // connection and both element names. For example, output 'out.xml' with no query file, a
        // valid connection, document element 'rows' and a blank row element leaves b false.
        if (b && queryFileField.getText().trim().length() <= 0) {
            if (!connectionPanel.isValid() ||
                documentElementField.getText().trim().length() <= 0 ||
                rowElementField.getText().trim().length() <= 0) {
                b = false;
            }
        }

        // Still with no query file: a table bean needs a table name, and if its keys field shows
        // any text, the default parameters field must not be blank. A query bean needs SQL text.
        // Blank here means empty after trim.
        if (b && queryFileField.getText().trim().length() <= 0) {
            if (data instanceof XTable) {
                if (tableNameField.getText().trim().length() <= 0) {
                    b = false;
                }
                if (b && keysField.getText().trim().length() > 0 &&
                    defaultParamsField.getText().trim().length() <= 0) {
                    b = false;
                }
            } else {
                if (sqlField.getText().trim().length() <= 0) {
                    b = false;
                }
            }
        }

        // Disable all other fields if using a query file.
        if (queryFileField.getText().trim().length() > 0) {
            b2 = false;
        }

        // When a query file is named, only the output file counts toward b, so OK and Execute
        // enable as soon as both file fields hold text.
        okButton.setEnabled(b);
        executeButton.setEnabled(b);
        setFieldsEnabled(b2);
    }

    /**
     * Show exception using the XExceptionDialog.
     *
     * @param e The exception to show.
     */
    private void showError(XException e) {
        // Error display is left to XExceptionDialog. Both action listeners end right after this
        // returns.
        XExceptionDialog.handleException(e);
    }

    /**
     * Display a modal dialog prompting for a file.
     *
     * @param type The file type to prompt for.
     * @param path A start path.
     * @param title The dialog's title.
     * @return URL to the selected file, or null if operation was cancelled.
     */
    public Url promptForUrl(String type, String path, String title) {
        // The chooser starts at the given path if it turns into a Url, and otherwise at
        // lastDirectory. Any exception from the conversion is swallowed, so a bad path just falls
        // back.
        Url url = null;

        if (path.trim().length() > 0) {
            try {
                url = new Url(new File(path));
            } catch (Exception e) {}
        }

        if (url == null) {
            // Seeded lazily from the active project's path, so the first chooser of a session
            // opens there.
            if (lastDirectory == null) {
                lastDirectory = Browser.getActiveBrowser().
                    getActiveUserProject().getProjectPath();
            }

            url = lastDirectory;
        }
        UrlChooser chooser = new UrlChooser(this, url);
        chooser.setMultiSelectionEnabled(false);
        // Filters are added in two passes. The first adds each filter whose description contains
        // the requested FileType's description. The second adds each filter whose description
        // contains "All". The type-specific filters therefore come first.
        UrlFilter[] filters = FileType.getUrlFilters(true, false);
        for (int i = 0; i < filters.length; ++i) {
            if (filters[i].getDescription().indexOf(FileType.getFileType(type).
                getDescription()) > -1) {
                chooser.addUrlFilter(filters[i]);
            }
        }
        for (int i = 0; i < filters.length; ++i) {
            if (filters[i].getDescription().indexOf("All") > -1) {
                chooser.addUrlFilter(filters[i]);
            }
        }
        chooser.setTitle(title);
        chooser.setVisible(true);
        chooser.dispose();
        // Only a real selection moves lastDirectory, to the chosen file's parent. Cancelling keeps
        // the earlier start folder.
        if (chooser.getUrl() != null) {
            lastDirectory = chooser.getUrl().getParent();
        }
        return chooser.getUrl();
    }

    /**
     * ItemListener implementation.  Tells all listeners when output/column format radios change.
     *
     * @param e An item event.
     */
    public void itemStateChanged(ItemEvent e) {
        // A ButtonGroup switch sends one deselect and one select event. applyChange reads the
        // current selection, not the event, so both events push the same value. The ignoreNulls
        // checkbox also arrives here.
        applyChange(e.getSource());
    }

    /**
     * Show resulting document and requested format.
     */
    private void showOutput() {
        // The file name is read from the bean, not the field. Format 0 matches the XML radio and
        // opens the DOM viewer; any other value opens the HTML viewer.
        Url url = new Url(new File(data.getOutputFileName()));
        if (data.getOutputFormat() == 0) {
            XmlDomViewerComponent.showDom(this, url.toURL().toString(), Messages.getMessage(7));
        } else {
            HtmlViewerPanel.showHtml(this, url.toURL().toString(), Messages.getMessage(7));
        }
    }

    /**
     * Show map property editor for defaultParams.
     */
    private void editDefaultParams() {
        // The OK handler commits the edited map to the field, the bean and the listeners. Cancel
        // only closes the dialog, so defaultParams keeps its old map.
        final MapPropertyEditorPanel panel = new MapPropertyEditorPanel();
        final DefaultDialog dialog = new DefaultDialog(this, Messages.getMessage(66), true, true);
        ButtonStrip buttons = new ButtonStrip();
        JButton b = buttons.createOkButton(true);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                defaultParams = panel.getDataMap();

                // Set text to string representation of the map.
                defaultParamsField.setText(defaultParams.toString());
                // Setting the field text also runs applyChange(defaultParamsField) through the
                // field's document listener. That call matches no branch and only re-runs
                // validateInput, so the bean is updated here directly.
                data.setDefaultParams(defaultParams);
                dialog.setVisible(false);
                dialog.dispose();
                changeSupport.firePropertyChange("defaultParams", null, defaultParams);
            }
        });
        b = buttons.createCancelButton(true);
        b.addActionListener(new CloseDialogListener(dialog));
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        // The panel is filled with the current map before the dialog is shown, so it opens on the
        // existing entries.
        panel.setData(defaultParams);
        dialog.setVisible(true);
    }

    /**
     * Prompt for string array property editor for keys property on an XTable.
     */
    private void editKeys() {
        // A null result leaves keys, keysField and the bean untouched.
        String[] value = StringArrayEditorDialog.promptForStringArray(this, Messages.getMessage(37), keys);
        if (value != null) {
            keys = value;
            // keysField is read-only, so besides loadFromData this is the only place its text
            // changes. The setText runs applyChange(keysField), which only re-validates, so the
            // bean is updated explicitly on the next line.
            keysField.setText(StringEditor.rawTextToDisplay(Utils.stringArrayToText(keys)));
            ((XTable) data).setKeys(keys);
            changeSupport.firePropertyChange("keys", null, keys);
        }
    }

    /**
     * Prompt for an .xsl file.
     */
    private void chooseXslFile() {
        // The chooser starts from the current field text. Cancelling leaves the field and the bean
        // unchanged.
        Url url = promptForUrl("xsl", xslField.getText(), Messages.getMessage(88));
        if (url != null) {
            xslField.setText(url.getFile());
            data.setXslFileName(xslField.getText());
            changeSupport.firePropertyChange("xslFileName", null, xslField.getText());
        }
    }

    /**
     * Prompt for a query file.  While one is selected, the other fields are disabled.
     */
    private void chooseQueryFile() {
        // Filling queryFileField runs applyChange through its document listener. validateInput
        // then disables the query-defining fields and relaxes the OK/Execute rules to the output
        // file alone.
        Url url = promptForUrl("xml", queryFileField.getText(), Messages.getMessage(83));
        if (url != null) {
            queryFileField.setText(url.getFile());
            data.setQueryFileName(queryFileField.getText());
            changeSupport.firePropertyChange("queryFileName", null, queryFileField.getText());
        }
    }

    /**
     * Prompt for output file.
     */
    private void chooseOutputFile() {
        Url url = null;
        // The prompt follows the bean's current output format. Format 0 asks for an xml file and
        // any other value asks for an html file, each with its own dialog title.
        if (data.getOutputFormat() == 0) {
            url = promptForUrl("xml", outputFileField.getText(),
                Messages.getMessage(82));
        } else {
            url = promptForUrl("html", outputFileField.getText(),
                Messages.getMessage(29));
        }
        if (url != null) {
            outputFileField.setText(url.getFile());
            data.setOutputFileName(outputFileField.getText());
            changeSupport.firePropertyChange("outputFileName", null, outputFileField.getText());
        }
    }

    /**
     * Handle button presses.
     *
     * @param e An action event.
     */
    public void actionPerformed(ActionEvent e) {
        // Only the five '...' buttons are routed here. Execute, OK and Revert get their own
        // listeners in addListeners.
        Object source = e.getSource();
        if (source == outputFileButton) {
            chooseOutputFile();
        } else if (source == queryFileButton) {
            chooseQueryFile();
        } else if (source == xslButton) {
            chooseXslFile();
        } else if (source == keysButton) {
            editKeys();
        } else if (source == paramsButton) {
            editDefaultParams();
        }
    }

    /**
     * Remove a property change listener.
     *
     * @param propertyChangeListener The listener to remove.
     */
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(propertyChangeListener);
        }
    }

    /**
     * Add a property change listener.
     *
     * @param propertyChangeListener A listener to receive notification about property changes to this bean.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        if (changeSupport == null) {
            // The customizer itself is the source of every event fired through this support
            // object.
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Load all UI elements from current bean.
     *
     * @param backup Create a copy of data contained in bean and save it to a backup bean.
     */
    private void loadFromData(boolean backup) {
        // Only the first load, from initUi, takes a snapshot. It runs before any control is
        // written, so originalData holds the bean's untouched values.
        if (backup) {
            backupData();
        }
        // On the first load no listeners are attached yet, so the setters below only fill the UI.
        // When restoreOriginal calls this, each setText and setSelected also runs applyChange,
        // which writes the restored value back into the bean and fires an event.
        connectionPanel.setDriver(data.getDriver());
        connectionPanel.setUrl(data.getUrl());
        connectionPanel.setUserName(data.getUserName());
        connectionPanel.setPassword(data.getPassword());
        connectionPanel.setExtendedProperties(data.getExtendedProperties());
        outputFileField.setText(data.getOutputFileName());
        queryFileField.setText(data.getQueryFileName());
        xslField.setText(data.getXslFileName());
        // Column format 0 selects the name radio, and any other value selects the index radio.
        if (data.getColumnFormat() == 0) {
            columnNameRadio.setSelected(true);
        } else {
            columnIndexRadio.setSelected(true);
        }
        // updateOutputFormat is called directly because, on the first load, the radios' item
        // listeners do not exist yet and would not relabel OK.
        if (data.getOutputFormat() == 0) {
            updateOutputFormat(true);
            xmlRadio.setSelected(true);
        } else {
            updateOutputFormat(false);
            htmlRadio.setSelected(true);
        }
        documentElementField.setText(data.getDocumentElement());
        rowElementField.setText(data.getRowElement());
        ignoreNullsCheckBox.setSelected(data.isIgnoreNulls());
        // Only the controls for the bean's own kind are filled. initLayout makes the same
        // table-or-query split when it chooses which rows to show.
        if (data instanceof XTable) {
            XTable d = (XTable) data;
            tableNameField.setText(d.getTableName());
            keys = d.getKeys();
            // A null key list becomes an empty array, so the display text and the keys dialog
            // always get an array.
            if (keys == null) {
                keys = new String[0];
            }
            keysField.setText(StringEditor.rawTextToDisplay(Utils.stringArrayToText(keys)));
        } else {
            XQuery d = (XQuery) data;
            sqlField.setText(d.getSql());
        }
        defaultParams = data.getDefaultParams();
        // A null map becomes an empty HashMap, so the toString below and the parameters dialog
        // always get a map.
        if (defaultParams == null) {
            defaultParams = new HashMap();
        }
        defaultParamsField.setText(defaultParams.toString());
    }

    /**
     * Replace file extension in output field.
     *
     * @param ext A file extension, with '.'.
     */
    private void replaceExtension(String ext) {
        // The text after the last '.' is replaced. 'report.xml' with '.html' becomes
        // 'report.html', because substring drops the dot and ext supplies a new one. A blank field
        // or a name with no '.' is left unchanged.
        String fileName = outputFileField.getText().trim();
        if (fileName.length() > 0) {
            int idx = fileName.lastIndexOf('.', fileName.length());
            if (idx != -1) {
                fileName = fileName.substring(0, idx);
                outputFileField.setText(fileName + ext);
            }
        }
    }

    /**
     * Change button label and enabled states.
     *
     * @param isXml set up UI for xml document output.
     */
    private void updateOutputFormat(boolean isXml) {
        // OK's label reflects the chosen format. setFieldsEnabled never touches the xsl controls,
        // so this is where they switch: they are usable only for non-XML output.
        if (isXml) {
            okButton.setText(Messages.getMessage(103));
        } else {
            okButton.setText(Messages.getMessage(78));
        }
        xslLabel.setEnabled(!isXml);
        xslButton.setEnabled(!isXml);
        xslField.setEnabled(!isXml);
    }

    /**
     * Serialize bean to get a copy of data contained in the bean.
     *
     * @param data The bean to copy.
     * @return A copy of the input bean.
     */
    private XData copyData(final XData data) {
        // Makes an independent deep copy by serializing data through a pipe, so later setter calls
        // on data do not reach the copy. It returns null if the pipe or the read fails. Errors are
        // printed, not thrown.
        XData newData = null;

        // The bean is written on a separate thread and read back through the pipe.
        PipedOutputStream out = new PipedOutputStream();
        PipedInputStream in = null;
        try {
            in = new PipedInputStream(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The writer thread must start before the read. The ObjectInputStream constructor blocks
        // until the stream header arrives. Reading here while the other thread writes also keeps
        // the pipe's fixed buffer from filling with no reader.
        new XDataCopyThread(out, data).start();
        try {
            newData = (XData) new ObjectInputStream(in).readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newData;
    }

    /**
     * Put all original values back in original bean and reflect them in the UI.
     */
    private void restoreOriginal() {
        // Each property is copied from the snapshot into the same bean object, rather than
        // swapping in the copy, so anyone holding data sees the reverted values.
        data.setDriver(originalData.getDriver());
        data.setUrl(originalData.getUrl());
        data.setUserName(originalData.getUserName());
        data.setPassword(originalData.getPassword());
        data.setExtendedProperties(originalData.getExtendedProperties());
        data.setColumnFormat(originalData.getColumnFormat());
        data.setOutputFormat(originalData.getOutputFormat());
        data.setDocumentElement(originalData.getDocumentElement());
        data.setRowElement(originalData.getRowElement());
        data.setIgnoreNulls(originalData.isIgnoreNulls());
        data.setOutputFileName(originalData.getOutputFileName());
        data.setQueryFileName(originalData.getQueryFileName());
        data.setXslFileName(originalData.getXslFileName());
        // Both sides are cast to the same kind. originalData was serialized from data, so it is a
        // table bean exactly when data is.
        if (data instanceof XTable) {
            XTable d = (XTable) data;
            XTable o = (XTable) originalData;
            d.setTableName(o.getTableName());
            d.setKeys(o.getKeys());
        } else {
            ((XQuery) data).setSql(((XQuery) originalData).getSql());
        }
        data.setDefaultParams(originalData.getDefaultParams());
        data.setParams(originalData.getParams());
        // loadFromData(false) refreshes the UI without a new snapshot, so repeated reverts return
        // to the state captured when setObject last ran.
        loadFromData(false);
        // A null source takes the output-file branch of applyChange. That fires one more
        // outputFileName event and re-validates the restored values.
        applyChange(null);
    }

    /**
     * Keep a copy of the current bean so it can be restored later.
     */
    private void backupData() {
        originalData = copyData(data);
    }

    /**
     * Push the value of the changed component to the bean and fire a property change event.
     *
     * @param source The object that triggered the change request; null is handled like the output file field.
     */
    private void applyChange(Object source) {
        // Every call gives the source to the connection panel first, whichever branch runs
        // afterwards.
        connectionPanel.updateProperties(source);
        // A null source is treated like the output file field, which lets restoreOriginal force a
        // refresh and a validation pass.
        if (source == null || source == outputFileField) {
            data.setOutputFileName(outputFileField.getText());
            changeSupport.firePropertyChange("outputFileName", null, outputFileField.getText());
        } else if (source == queryFileField) {
            data.setQueryFileName(queryFileField.getText());
            changeSupport.firePropertyChange("queryFileName", null, queryFileField.getText());
        } else if (source == xslField) {
            data.setXslFileName(xslField.getText());
            changeSupport.firePropertyChange("xslFileName", null, xslField.getText());
        } else if (source == columnNameRadio ||
            source == columnIndexRadio) {
            // 0 means column names and 1 means column indexes, the same mapping loadFromData uses.
            if (columnNameRadio.isSelected()) {
                data.setColumnFormat(0);
                changeSupport.firePropertyChange("columnFormat", null, new Integer(0));
            } else {
                data.setColumnFormat(1);
                changeSupport.firePropertyChange("columnFormat", null, new Integer(1));
            }
        } else if (source == xmlRadio || source == htmlRadio) {
            // 0 is the XML format and 1 is HTML. updateOutputFormat relabels OK and enables or
            // disables the xsl controls to match.
            if (xmlRadio.isSelected()) {
                data.setOutputFormat(0);
                changeSupport.firePropertyChange("outputFormat", null, new Integer(0));
                updateOutputFormat(true);
            } else {
                data.setOutputFormat(1);
                changeSupport.firePropertyChange("outputFormat", null, new Integer(1));
                updateOutputFormat(false);
            }
        } else if (source == documentElementField) {
            data.setDocumentElement(documentElementField.getText());
            changeSupport.firePropertyChange("documentElement", null, documentElementField.getText());
        } else if (source == rowElementField) {
            data.setRowElement(rowElementField.getText());
            changeSupport.firePropertyChange("rowElement", null, rowElementField.getText());
        } else if (source == ignoreNullsCheckBox) {
            data.setIgnoreNulls(ignoreNullsCheckBox.isSelected());
            // ignoreNulls is fired as a String, unlike the Integer values above, so listeners must
            // not expect a Boolean here.
            changeSupport.firePropertyChange("ignoreNulls", null, String.valueOf(ignoreNullsCheckBox.isSelected()));
        } else if (source == tableNameField) {
            ((XTable) data).setTableName(tableNameField.getText());
            changeSupport.firePropertyChange("tableName", null, tableNameField.getText());
        } else if (source == keys) {
            ((XTable) data).setKeys(keys);
            changeSupport.firePropertyChange("keys", null, keys);
        } else if (source == sqlField) {
            ((XQuery) data).setSql(sqlField.getText());
            changeSupport.firePropertyChange("sql", null, sqlField.getText());
        } else if (source == paramsButton) {
            data.setDefaultParams(defaultParams);
            changeSupport.firePropertyChange("defaultParams", null, defaultParams);
        }
        // Validation runs after every change, including sources that match no branch, such as
        // keysField and defaultParamsField.
        validateInput();
    }

    /**
     * Set a property on an XData bean.  If the update has changed a required property to a blank value,
     * validateInput() will disable OK and Execute buttons.
     *
     * @param property The property to change.
     * @param value The new value.
     */
    private void setDataProperty(String property, Object value) {
        // Receives each property event from the connection panel. Names other than the five listed
        // are not stored in the bean, but they are still re-fired to this customizer's listeners
        // and followed by validation.
        if (property.equals("driver")) {
            data.setDriver((String) value);
        } else if (property.equals("url")) {
            data.setUrl((String) value);
        } else if (property.equals("userName")) {
            data.setUserName((String) value);
        } else if (property.equals("password")) {
            data.setPassword((String) value);
        } else if (property.equals("extendedProperties")) {
            data.setExtendedProperties((Properties) value);
        }
        changeSupport.firePropertyChange(property, null, value);
        validateInput();
    }

    /**
     * Add document listener to a text field, connecting it to the applyChange event.
     *
     * @param field The field to monitor.
     */
    private void watchField(final JTextField field) {
        // Any insert, removal or attribute change maps to applyChange(field). A setText that
        // replaces existing text can therefore run it more than once.
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                XDataCustomizer.this.applyChange(field);
            }

            public void removeUpdate(DocumentEvent e) {
                XDataCustomizer.this.applyChange(field);
            }

            public void insertUpdate(DocumentEvent e) {
                XDataCustomizer.this.applyChange(field);
            }
        });
    }


    /**
     * Connect all components to listeners.
     */
    private void addListeners() {
        // Connection edits arrive as property events and go through setDataProperty, not
        // applyChange.
        connectionPanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                XDataCustomizer.this.setDataProperty(e.getPropertyName(), e.getNewValue());
            }
        });

        // Text fields go through watchField. The '...' buttons use actionPerformed, and the radios
        // and checkbox use itemStateChanged.
        watchField(tableNameField);
        watchField(outputFileField);
        watchField(queryFileField);
        watchField(xslField);
        watchField(documentElementField);
        watchField(rowElementField);
        watchField(sqlField);
        watchField(tableNameField);
        watchField(keysField);
        watchField(defaultParamsField);

        outputFileButton.addActionListener(this);
        queryFileButton.addActionListener(this);
        xslButton.addActionListener(this);
        keysButton.addActionListener(this);
        paramsButton.addActionListener(this);
        columnNameRadio.addItemListener(this);
        columnIndexRadio.addItemListener(this);
        xmlRadio.addItemListener(this);
        htmlRadio.addItemListener(this);
        ignoreNullsCheckBox.addItemListener(this);
        // Execute parses the query file and then writes the output. If either step throws an
        // XException, it is shown and the handler stops.
        executeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    data.parseQueryFile();
                    data.writeOutputToFile();
                } catch (XException ex) {
                    showError(ex);
                }
            }
        });
        // OK runs the same two steps and opens the written file only if both succeed.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    data.parseQueryFile();
                    data.writeOutputToFile();
                    showOutput();
                } catch (XException ex) {
                    showError(ex);
                }
            }
        });
        // Revert restores the snapshot taken when the bean was first loaded.
        revertButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreOriginal();
            }
        });
    }

    /**
     * Initialize layout containers, lay out components.
     */
    private void initLayout() {
        // Grouping makes each radio pair mutually exclusive, so applyChange can read the format
        // from the selected radio of the pair.
        columnFormatGroup.add(columnNameRadio);
        columnFormatGroup.add(columnIndexRadio);
        outputFormatGroup.add(xmlRadio);
        outputFormatGroup.add(htmlRadio);
        // These two fields are display-only. Their text is set by loadFromData and by the keys and
        // parameters dialogs.
        keysField.setEditable(false);
        defaultParamsField.setEditable(false);
        mainPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage(71)));
        buttonPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage(18)));
        columnFormatPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage(14)));
        outputFormatPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage(46)));
        elementPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage(24)));

        // Each mnemonic is the first character of its message text.
        columnNameRadio.setMnemonic(Messages.getMessage(25).charAt(0));
        columnIndexRadio.setMnemonic(Messages.getMessage(5).charAt(0));
        xmlRadio.setMnemonic(Messages.getMessage(84).charAt(0));
        htmlRadio.setMnemonic(Messages.getMessage(30).charAt(0));
        documentElementLabel.setDisplayedMnemonic(Messages.getMessage(21).charAt(0));
        documentElementLabel.setLabelFor(documentElementField);
        rowElementLabel.setDisplayedMnemonic(Messages.getMessage(57).charAt(0));
        rowElementLabel.setLabelFor(rowElementField);
        queryFileLabel.setDisplayedMnemonic(Messages.getMessage(51).charAt(0));
        queryFileLabel.setLabelFor(queryFileField);
        xslLabel.setDisplayedMnemonic(Messages.getMessage(87).charAt(0));
        xslLabel.setLabelFor(xslField);
        outputFileLabel.setDisplayedMnemonic(Messages.getMessage(45).charAt(0));
        outputFileLabel.setLabelFor(outputFileField);
        ignoreNullsCheckBox.setMnemonic(Messages.getMessage(96).charAt(0));
        sqlLabel.setDisplayedMnemonic(Messages.getMessage(100).charAt(0));
        sqlLabel.setLabelFor(sqlField);
        tableNameLabel.setDisplayedMnemonic(Messages.getMessage(101).charAt(0));
        tableNameLabel.setLabelFor(tableNameField);
        keysLabel.setDisplayedMnemonic(Messages.getMessage(35).charAt(0));
        keysLabel.setLabelFor(keysField);
        defaultParamsLabel.setDisplayedMnemonic(Messages.getMessage(94).charAt(0));
        defaultParamsLabel.setLabelFor(defaultParamsField);
        okButton.setMnemonic(Messages.getMessage(105).charAt(0));
        executeButton.setMnemonic(Messages.getMessage(102).charAt(0));
        revertButton.setMnemonic(Messages.getMessage(98).charAt(0));

        columnFormatPanel.add(columnNameRadio, BorderLayout.NORTH);
        columnFormatPanel.add(columnIndexRadio, BorderLayout.CENTER);

        outputFormatPanel.add(xmlRadio, BorderLayout.NORTH);
        outputFormatPanel.add(htmlRadio, BorderLayout.CENTER);

        // In each GridBag grid, labels have weight 0 and fields weight 1, so spare width goes to
        // the fields.
        elementPanel.add(documentElementLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        elementPanel.add(documentElementField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        elementPanel.add(rowElementLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        elementPanel.add(rowElementField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        optionsPanel.add(columnFormatPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        optionsPanel.add(outputFormatPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        // elementPanel's weight of 2.0 gives it twice the spare width of each format panel beside
        // it.
        optionsPanel.add(elementPanel, new GridBagConstraints(2, 0, 1, 1, 2.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        optionsPanel.add(ignoreNullsCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // The file fields are filled only by the choosers and by loadFromData, never by typing.
        queryFileField.setEditable(false);
        outputFileField.setEditable(false);
        xslField.setEditable(false);
        filePanel.add(queryFileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        filePanel.add(queryFileField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        filePanel.add(queryFileButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        filePanel.add(outputFileLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        filePanel.add(outputFileField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        filePanel.add(outputFileButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        filePanel.add(xslLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        filePanel.add(xslField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        filePanel.add(xslButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // The bottom section depends on the bean kind. A table bean gets rows for table name, keys
        // and default parameters. Any other bean gets an SQL row and the default parameters row,
        // one row higher.
        if (data instanceof XTable) {
            tablePanel.add(tableNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(tableNameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(keysLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(keysField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(keysButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(defaultParamsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(defaultParamsField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(paramsButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        } else {
            tablePanel.add(sqlLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(sqlField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(defaultParamsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(defaultParamsField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            tablePanel.add(paramsButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        }

        // mainPanel stacks the file section, the options and the kind-specific section from top to
        // bottom.
        mainPanel.add(filePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(tablePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(executeButton);
        buttonPanel.add(okButton);
        buttonPanel.add(revertButton);


        contentPanel.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        // rootPanel places contentPanel at NORTH, so the content keeps its preferred height,
        // whatever these vertical weights say.
        contentPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 10, 2), 0, 0));

        rootPanel.add(contentPanel, BorderLayout.NORTH);

        // Listeners are attached last. initUi has already filled the controls by then, so the
        // initial load neither writes back into the bean nor fires events.
        addListeners();
    }

    /**
     * Lay out ui components.
     */
    private void initUi() throws Exception {
        // This default driver is set first, but loadFromData, which runs next, calls setDriver
        // again with the bean's driver.
        connectionPanel.setDriver("com.borland.datastore.jdbc.DataStoreDriver");

        // Must come before initLayout. The load and its snapshot happen while no listener exists,
        // and initLayout reads data to choose between the table and query layouts.
        loadFromData(true);

        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(connectionPanel, BorderLayout.NORTH);
        // The connection tab is added first, so the pane opens on it.
        tabbedPane.add(panel, connectionTabTitle);
        tabbedPane.add(rootPanel, mainTabTitle);
        tabbedPane.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {}

            public void focusGained(FocusEvent e) {
                // When the flag is set, the next time the tab pane gains focus, focus moves into
                // the connection URL field and the flag is cleared.
                if (pendingFocus && e.getSource() == tabbedPane) {
                    connectionPanel.getUrlTextField().requestFocus();
                    pendingFocus = false;
                }
            }
        });
        initLayout();
        // A first validation sets OK, Execute and the field enable states from the values just
        // loaded.
        validateInput();
    }

    /**
     * Take the bean to customize and build the UI.
     *
     * @param object The object passed to the customizer; it is used as the bean if it is an XData.
     */
    public void setObject(Object object) {
        // data changes only when object is an XData. The UI is built on every call from whatever
        // data then holds.
        if (object instanceof XData) {
            data = (XData) object;
        }
        try {
            initUi();
        } catch (Exception e) {
            // Build failures are printed, not rethrown, because Customizer.setObject declares no
            // checked exceptions.
            e.printStackTrace();
        }
    }

    public XDataCustomizer() {
        // Instantiate UI elements specified above.
        lastDirectory = null;
        // The constructor only creates components. Nothing is laid out or loaded until setObject
        // runs initUi.
        pendingFocus = false;
        tabbedPane = new JTabbedPane();
        connectionPanel = new ConnectionPanel();
        rootPanel = new JPanel(new BorderLayout());
        contentPanel = new JPanel(new GridBagLayout());
        optionsPanel = new JPanel(new GridBagLayout());
        columnFormatPanel = new JPanel(new BorderLayout());
        columnFormatGroup = new ButtonGroup();
        columnNameRadio = new JRadioButton(Messages.getMessage(4));
        columnIndexRadio = new JRadioButton(Messages.getMessage(3));
        outputFormatPanel = new JPanel(new BorderLayout());
        outputFormatGroup = new ButtonGroup();
        xmlRadio = new JRadioButton(Messages.getMessage(81));
        htmlRadio = new JRadioButton(Messages.getMessage(28));
        elementPanel = new JPanel(new GridBagLayout());
        documentElementLabel = new JLabel(Messages.getMessage(95));
        documentElementField = new JTextField();
        rowElementLabel = new JLabel(Messages.getMessage(99));
        rowElementField = new JTextField();
        mainPanel = new JPanel(new GridBagLayout());
        filePanel = new JPanel(new GridBagLayout());
        outputFileLabel = new JLabel(Messages.getMessage(44));
        outputFileField = new JTextField();
        outputFileButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
        queryFileLabel = new JLabel(Messages.getMessage(52));
        queryFileField = new JTextField();
        queryFileButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
        xslLabel = new JLabel(Messages.getMessage(93));
        xslField = new JTextField();
        xslButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
        tablePanel = new JPanel(new GridBagLayout());
        tableNameLabel = new JLabel(Messages.getMessage(62));
        tableNameField = new JTextField();
        keysLabel = new JLabel(Messages.getMessage(80));
        keysField = new NarrowTextField();
        keysButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
        sqlLabel = new JLabel(Messages.getMessage(58));
        sqlField = new NarrowTextField();
        spacerPanel = new JPanel(new GridBagLayout());
        defaultParamsLabel = new JLabel(Messages.getMessage(20));
        defaultParamsField = new JTextField();
        paramsButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
        // The checkbox starts selected, but loadFromData overwrites it with the bean's ignoreNulls
        // value.
        ignoreNullsCheckBox = new JCheckBox(Messages.getMessage(32), true);
        buttonPanel = new JPanel();
        okButton = new JButton(Messages.getMessage(104));
        executeButton = new JButton(Messages.getMessage(68));
        revertButton = new JButton(Messages.getMessage(56));
    }
}
