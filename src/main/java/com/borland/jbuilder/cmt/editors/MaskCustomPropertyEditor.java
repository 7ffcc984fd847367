/*
 * Builds a Swing panel for choosing an edit mask for a column of a given data type: text fields
 * for the mask and its description, a table of saved masks, and a preview field bound to a
 * one-column TableDataSet whose Column receives each mask through applyMask. The constructor must
 * run buildUi first, then loads the shared Column.properties (user settings if present, the
 * bundled resource otherwise) and fills the table for the data type's key prefix. Typing or
 * selecting a row marks the editor modified and re-applies the mask. Table edits set needsSave,
 * and removeNotify writes the properties back and detaches the listeners.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dbswing.JdbTextField;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The panel is itself the listener for the mask field's document, the table's selection and model,
 * and the add button; removeNotify unregisters the same four.
 */
public class MaskCustomPropertyEditor extends JPanel implements ListSelectionListener, DocumentListener, TableModelListener, ActionListener {

    /**
     * Any change to the mask field's document, including insertions and removals, marks the
     * editor modified and re-applies the mask.
     */
    public void changedUpdate(DocumentEvent e) {
        modified = true;
        applyMask();
        errorLabel.setText("");
    }
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * Copies the selected row's mask and description into the fields. Setting the mask text also
     * fires the document listener, so the mask is applied there as well. The caret reset shows the
     * start of a long description.
     */
    public void valueChanged(ListSelectionEvent e) {
        maskField.setText((String)maskTable.getValueAt(maskTable.getSelectedRow(),0));
        descriptionField.setText((String)maskTable.getValueAt(maskTable.getSelectedRow(), 1));
        descriptionField.setCaretPosition(0);
        applyMask();
        modified = true;
    }

    /**
     * Any insert, update or delete in the table model, including rows from addMaskRow, flags the
     * properties for writing in removeNotify; the listener is attached only after loadMaskRows
     * fills the table.
     */
    public void tableChanged(TableModelEvent e) {
        needsSave = true;
    }

    /**
     * Both sources are checked independently, and events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == addButton)
            addMaskRow();
        if(e.getSource() == applyButton)
            applyMask();
    }

    JButton applyButton = new JButton();

    /**
     * Sets the trimmed mask text as the preview column's edit mask; an invalid mask leaves the
     * exception text in errorLabel instead of propagating.
     */
    void applyMask() {
        try {
            column.setEditMask(maskField.getText().trim());
        } catch(Exception ex) {
            errorLabel.setText(ex.toString());
        }
    }

    /**
     * Appends the current mask and description as a new table row unless the mask is blank or
     * already present. The duplicate check compares the untrimmed text exactly, so "999" and "999
     * " each get a row.
     */
    private void addMaskRow() {
        boolean ok = true;
        String mask = maskField.getText();

        if(mask.trim().length() == 0)
            return;
        DefaultTableModel tableModel = (DefaultTableModel)maskTable.getModel();

        int rowCount = tableModel.getRowCount();
        for(int i = 0; i < rowCount; i++)
            if(mask.equals((String)tableModel.getValueAt(i, 0))) {
                ok = false;
                break;
            }

        if(ok)
            tableModel.addRow(new Object[] {mask, descriptionField.getText()});

    }

    JLabel errorLabel = new JLabel();

    // Finds the class on the class path and returns the path of the .properties file beside it.
    static String locatePropertyFile(String className) {

        String classPath = System.getProperty("java.class.path");
        String pathSeparator = System.getProperty("path.separator");


        // Each class path entry is tried in order, and the first entry holding the class decides
        // the result.
        StringTokenizer tokenizer = new StringTokenizer(classPath,pathSeparator);

        // Example: a.b.C becomes a/b/C on Unix, then splits into packagePart "a/b/" and
        // relClassName "C"; a class without a package keeps an empty packagePart.
        String relClassName = className.replace('.', File.separatorChar);


        String packagePart = "";

        int iLast=relClassName.lastIndexOf(File.separatorChar);
        if( iLast > 0 ) {
            packagePart = relClassName.substring( 0, iLast+1 );
            relClassName = relClassName.substring( iLast+1 );
        }

        String relPropFile = relClassName + ".properties";
        String relClassFile = relClassName + ".class";


        String qualifiedClassFile = relClassFile;
        if( packagePart.length() > 0 ) {
            qualifiedClassFile = packagePart + relClassFile;
        }
        // Zip entry names use '/', so the backslash form produced on Windows is converted for the
        // archive lookup.
        String qualifiedClassFileLookupName = qualifiedClassFile.replace('\\','/');

        String partialPath;


        ZipFile zip;
        while (tokenizer.hasMoreTokens()) {
            partialPath = tokenizer.nextToken();

            // Entries ending in .zip or .jar, ignoring case, are opened as archives; every other
            // entry is treated as a directory.
            if (partialPath.length() > 5 && (partialPath.substring(partialPath.length() - 4, partialPath.length()).equalsIgnoreCase(".zip") ||
                    partialPath.substring(partialPath.length() - 4, partialPath.length()).equalsIgnoreCase(".jar"))) {

                // An archive that cannot be opened is skipped rather than ending the search.
                try {
                    zip = null;
                    zip = new ZipFile(partialPath);
                } catch (ZipException e) {
                    zip = null;
                } catch (IOException e) {
                    zip = null;
                }

                if (zip != null) {
                    if (zip.getEntry(qualifiedClassFileLookupName) != null) {
                        // For an archive, the properties file sits beside the archive itself and
                        // without the package directories: a.b.C found in /x/lib.jar yields
                        // /x/C.properties.
                        int lastIndex = partialPath.lastIndexOf(File.separatorChar);
                        if(lastIndex >= 0)
                            partialPath = partialPath.substring(0, lastIndex+1);
                        return partialPath + relPropFile;
                    }
                }


            } else {
                // Directory entries get a trailing separator, so /x/classes and /x/classes/ both
                // yield /x/classes/a/b/C.properties when /x/classes/a/b/C.class exists.
                if (partialPath.charAt(partialPath.length() - 1) != File.separatorChar)
                    partialPath += File.separator;
                File file = new File(partialPath + packagePart + relClassFile);
                if (file.exists())
                    return partialPath + packagePart + relPropFile;
            }

        }

        // Null is returned when no entry holds the class.
        System.err.println("not found");
        return null;
    }
    /**
     * Uses the runtime class of the instance, so a subclass is looked up under its own name.
     */
    static String locatePropertyFileFor(Object instance) {
        String name = instance.getClass().getName();
        return locatePropertyFile(name);
    }

    /**
     * Rewrites this data type's entries from the table as densely numbered keys, then stores the
     * whole Properties object, so masks of other data types loaded from the same file are written
     * back unchanged.
     */
    public void saveProperties() {
        try {
            DefaultTableModel tableModel = (DefaultTableModel)maskTable.getModel();
            int rowCount = tableModel.getRowCount();
            int propNum = 0;
            for(int i = 0; i < rowCount; i++) {
                String mask = (String)tableModel.getValueAt(i, 0);
                String desc = (String)tableModel.getValueAt(i, 1);

                // Blank masks are skipped without using a number: rows with masks A, blank, B are
                // saved as slots 0 and 1.
                if(mask == null || mask.trim().length() == 0) continue;

                // A placeholder replaces a null description because Properties, being a Hashtable,
                // rejects null values.
                if(desc == null)
                    desc = " ";
                maskProperties.put(dataTypeName + ".mask." + propNum, mask);
                maskProperties.put(dataTypeName + ".description." + propNum, desc);
                ++propNum;
            }
            // Removes slots left over from a longer earlier list: if 5 masks were stored and 3
            // remain, slots 3 and 4 are deleted, keeping the numbered sequence that loadMaskRows
            // reads up to its first gap.
            for(;maskProperties.get(dataTypeName + ".mask." + propNum) != null; ++propNum) {
                    maskProperties.remove(dataTypeName + ".mask." + propNum);
                    maskProperties.remove(dataTypeName + ".description." + propNum);
            }

            // Output goes to Column.properties under the settings root; needsSave is cleared only
            // after the stream closes without error.
            Url pUrl = PropertyManager.getSettingsRootUrl();
            Url url = pUrl.getRelativeUrl("Column.properties");

            OutputStream os = new BufferedOutputStream(VFS.getOutputStream(url));
            maskProperties.store(os, "settings");
            os.close();
            needsSave = false;
        } catch ( Exception t ) {
            // A failure is only printed, and needsSave stays set.
            System.err.println("MaskCustomPropertyEditor.saveProperties caught unexpected exception "+t);
        }
    }

    JPanel maskPanel;
    JPanel formPanel;
    JdbTextField previewField = new JdbTextField();
    javax.swing.JButton addButton;
    /**
     * Entries for every data type, keyed as PREFIX.mask.n and PREFIX.description.n; filled in the
     * constructor and written by saveProperties.
     */
    Properties maskProperties;

    /**
     * Set by mask edits and row selection, reported by isDirty, reset by loadProperties and
     * addNotify.
     */
    boolean modified = false;
    /**
     * Set by table model changes, cleared by loadMaskRows and by a successful saveProperties,
     * checked in removeNotify.
     */
    boolean needsSave = false;

    /**
     * Reads and closes the stream. On any error the properties read so far are returned, so the
     * result is never null. Also resets modified.
     */
    public Properties loadProperties(InputStream is) {
        modified = false;
        Properties properties = new Properties();

        try {
            properties.load(is);
            is.close();
        } catch ( Exception t ) {
            System.err.println("MaskCustomPropertyEditor.loadProperties caught unexpected exception "+t);
        }

        return properties;
    }

   /**
    * Key prefix for the current data type, chosen in loadMaskRows and reused by saveProperties.
    */
   String dataTypeName;


    /**
     * Picks the key prefix from dataType and seeds built-in example masks into slots that are
     * missing or empty. It then adds each numbered mask to the table until the first missing
     * number.
     */
    void loadMaskRows() {
        DefaultTableModel model = (DefaultTableModel)maskTable.getModel();

        int propNum = 0;
        switch(dataType) {
        // numeric types
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 10:
            dataTypeName = "NUMERIC";
            if(maskProperties.getProperty("NUMERIC.mask.0", "").equals("")) {
                maskProperties.setProperty("NUMERIC.mask.0", "#####00.00;-####00.00");
                maskProperties.setProperty("NUMERIC.description.0", "two decimal places");
            }
            if(maskProperties.getProperty("NUMERIC.mask.1", "").equals("")) {
                maskProperties.setProperty("NUMERIC.mask.1", "####,###;(###,###)");
                maskProperties.setProperty("NUMERIC.description.1", "debit, thousands");
            }
            break;
        // boolean
        case 11:
            dataTypeName = "BOOLEAN";
            if(maskProperties.getProperty("BOOLEAN.mask.0", "").equals("")) {
                maskProperties.setProperty("BOOLEAN.mask.0", "female;male;");
                maskProperties.setProperty("BOOLEAN.description.0", "sex");
            }
            break;
        // date and time types
        case 13:
        case 14:
        case 15:
            dataTypeName = "DATE";
            if(maskProperties.getProperty("DATE.mask.0", "").equals("")) {
                maskProperties.setProperty("DATE.mask.0", "MMM dd yyyy");
                maskProperties.setProperty("DATE.description.0", "Date");
            }
            if(maskProperties.getProperty("DATE.mask.1", "").equals("")) {
                maskProperties.setProperty("DATE.mask.1", "HH':'mm");
                maskProperties.setProperty("DATE.description.1", "24-Hour Time");
            }
            break;
        // Any code not listed above is handled as text, and dataType is rewritten to 16 so
        // addNotify builds the preview column with that code. MaskEditor passes 0 when it cannot
        // read the column type, which lands here.
        default:
            dataType = 16;
            dataTypeName = "STRING";
            if(maskProperties.getProperty("STRING.mask.0", "").equals("")) {
                maskProperties.setProperty("STRING.mask.0", "999-99-9999");
                maskProperties.setProperty("STRING.description.0", "Social Security Number");
            }
            if(maskProperties.getProperty("STRING.mask.1", "").equals("")) {
                maskProperties.setProperty("STRING.mask.1", "(999)-999-9999");
                maskProperties.setProperty("STRING.description.1", "Phone Number");
            }
            break;
        }

        String mask = "", desc = "";
        while(true) {
            // The sentinel default separates a missing key, which ends the list, from an empty
            // one, which is skipped while propNum still advances.
            mask = maskProperties.getProperty(dataTypeName + ".mask." + propNum, "not found");
            if(mask.equals("not found"))
                break;

            if(mask.trim().length() > 0) {
                desc = maskProperties.getProperty(dataTypeName + ".description." + propNum, " ");
                model.addRow(new Object[] {mask.trim(), desc});
            }
            ++propNum;
        }
        // The model listener is attached only now so the rows added above do not set needsSave.
        model.addTableModelListener(this);
        needsSave = false;
    }
    /**
     * Data type code of the edited column; set by the constructor and possibly rewritten by
     * loadMaskRows.
     */
    int dataType = 16;
    /**
     * The single column of dataSet that backs previewField; applyMask sets its edit mask.
     */
    Column column = new Column();
    TableDataSet dataSet = new TableDataSet();


    public boolean isDirty() {
        return modified;
    }

    public String getValue() {
        return maskField.getText();
    }

    /**
     * Saves pending table changes, then closes and drops the data set so a later addNotify builds
     * a fresh one. Save or close failures are printed and do not stop the listener cleanup below.
     */
    public void removeNotify() {
        try {
            if(needsSave)
                saveProperties();
            dataSet.close();
            dataSet = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.removeNotify();
        // After removeAll, the four listeners registered during construction are detached.
        this.removeAll();
        addButton.removeActionListener(this);
        maskField.getDocument().removeDocumentListener(this);
        maskTable.getSelectionModel().removeListSelectionListener(this);
        maskTable.getModel().removeTableModelListener(this);
    }

    /**
     * Recreates the data set if removeNotify dropped it and rebinds previewField to the column
     * named Test with the current dataType, so the preview formats values by the chosen type and
     * mask.
     */
    public void addNotify() {
        try {
            modified = false;
            if(dataSet == null)
                dataSet = new TableDataSet();

            column.setDataType(dataType);
            column.setColumnName("Test");
            column.setDataType(dataType);
            dataSet.setColumns(new Column[] {column});

            previewField.setDataSet(dataSet);
            previewField.setColumnName("Test");

            ((Component)previewField).removeKeyListener((KeyListener)getParent());
            if(dataType == 11) {
            }
            maskTable.removeKeyListener((KeyListener)getParent());
            maskField.removeKeyListener((KeyListener)getParent());
            descriptionField.removeKeyListener((KeyListener)getParent());
        } catch(Exception e) {

        }
        super.addNotify();
    }

    /**
     * MaskTable shows each cell's text as its tooltip.
     */
    JTable maskTable = new MaskTable();

    /**
     * Creates the two model columns that the rest of the class reads as index 0 for the mask and
     * index 1 for the description, and wraps the table with no horizontal scroll bar.
     */
    private Component createTableScrollPane() {
        JScrollPane sp = new JScrollPane();
        DefaultTableModel model = (DefaultTableModel)maskTable.getModel();

        model.addColumn(EditorMessages.getMessage(120));
        model.addColumn(EditorMessages.getMessage(65));
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        sp.getViewport().add(maskTable);

        return sp;
    }

    JTextField descriptionField, maskField;

    JLabel descriptionLabel, maskLabel, titleLabel;
    GridBagLayout maskPanelLayout, formLayout, mainLayout;

    /**
     * Creates all child components and lays them out. The form panel spans rows 0 and 1 of column
     * 0, the mask label and table fill column 1, and errorLabel spans both columns in row 2.
     * Inside the form panel, rows 0 to 5 hold the title, mask field, description label and field,
     * add button and preview panel. Must run before any other method touches these fields.
     */
    void buildUi() throws Exception {
        mainLayout = new GridBagLayout();
        formLayout = new GridBagLayout();
        maskPanelLayout = new GridBagLayout();
        titleLabel = new JLabel();
        formPanel = new JPanel();
        maskField = new JTextField();
        maskLabel = new JLabel();
        maskPanel = new JPanel();
        addButton = new JButton();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();

        maskTable.getTableHeader().setReorderingAllowed(false);

        maskTable.getSelectionModel().addListSelectionListener(this);

        maskLabel.setText(EditorMessages.getMessage(168));
        formPanel.setLayout(formLayout);
        titleLabel.setText(EditorMessages.getMessage(73));
        maskPanel.setLayout(maskPanelLayout);
        maskPanel.setBorder(new TitledBorder(EditorMessages.getMessage(189)));
        addButton.setText(EditorMessages.getMessage(1));

        // errorLabel starts with a message naming the data type and later shows mask errors.
        errorLabel.setText(Strings.format(EditorMessages.getMessage(178), Variant.typeName(dataType)));

        addButton.addActionListener(this);
        descriptionLabel.setText(EditorMessages.getMessage(61));
        this.setLayout(mainLayout);
        this.add(maskLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 0, 0, 0), 0, 0));
        this.add(createTableScrollPane(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 10, 10), 0, 0));
        this.add(formPanel, new GridBagConstraints(0, 0, 1, 2, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        formPanel.add(maskField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        formPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 0, 0), 0, 0));
        formPanel.add(maskPanel, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(50, 4, 4, 0), 0, 0));
        maskPanel.add(previewField, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));
        formPanel.add(addButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(10, 40, 0, 40), 9, 0));
        formPanel.add(descriptionField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        formPanel.add(descriptionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 2, 0), 0, 0));
        this.add(errorLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));
    }

    /**
     * val is the current mask; dataType selects the key prefix and the preview column type.
     */
    public MaskCustomPropertyEditor(String val, int dataType) {
        this.dataType = dataType;
        try {
            buildUi();
            // The text is set before the document listener is added, so the initial value does not
            // mark the editor modified.
            maskField.setText(val);
            maskField.getDocument().addDocumentListener(this);
            // User settings take precedence; otherwise the Column.properties resource next to this
            // class is read.
            Url url = PropertyManager.getSettingsUrl("Column.properties");
            if(VFS.exists(url)) {
                maskProperties = loadProperties(VFS.getInputStream(url));
            } else {
                maskProperties = loadProperties(ResourceLoader.getResource(
                        getClass(), "Column.properties" ).openStream() );
            }
            loadMaskRows();
        } catch(Exception e) {
            // A failure is only printed, so the panel may be returned partly initialised.
            e.printStackTrace();
        }
    }

}
