/*
 * Builds a form for choosing an IDL file and a package name, and also a class name and an
 * interface from that file when a name suffix is given, then copies those choices into a shared
 * ApplicationState. A host calls activated() when the panel is shown; it refills the controls from
 * the state and attaches the listeners. The host calls deactivated() when leaving; it detaches
 * them and, when moving forward, saves and checks the values. In between, picking an IDL file from
 * the list or through the browse dialog saves to the state and reloads the interface list, and
 * picking an interface recomputes the suggested class name. shutDown() releases the state and all
 * controls once the panel is no longer needed.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.template.engine.LineItem;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.ClipPathRenderer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** 
* Panel component holding the idl file name and package name UI.
*/
public class IdlAndPackage
    extends JPanel
    implements ActionListener
{
    /**
     * Appended to the interface's simple name to form the suggested class name; stays null in the
     * constructors that do not take it.
     */
    String nameSuffix;
    /**
     * Decides whether buildLayout adds the class name and interface rows, and whether saveToState
     * and loadInterfaces read or fill them, so it must be set before buildLayout runs.
     */
    boolean showClassFields = false;

    JLabel idlFileLabel = new JLabel();
    @SuppressWarnings("unchecked")
    JComboBox idlFileCombo = new JComboBox() {
      // The width is capped at 360 pixels so a long IDL path cannot widen the whole form; the
      // ClipPathRenderer set in buildLayout shortens the shown text instead.
      public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
        if (d.width > 360) {
          d.width = 360;
        }
        return d;
      }
    };
    JButton browseButton = new JButton();

    JLabel packageLabel = new JLabel();
    @SuppressWarnings("unchecked")
    protected JComboBox jComboBoxPackage = new JComboBox() {
      public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
        if (d.width > 360) {
          d.width = 360;
        }
        return d;
      }
    };
    JLabel classNameLabel = new JLabel();
    JTextField classNameField = new JTextField();
    JLabel interfaceLabel = new JLabel();
    @SuppressWarnings("unchecked")
    JComboBox interfaceCombo = new JComboBox() {
      public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (d.width > 360) {
          d.width = 360;
        }
        return d;
      }
    };
    /**
     * The state shared with the owning wizard. It is null in the no-argument constructor and after
     * shutDown, and activated then returns at once.
     */
    ApplicationState appState;

    public IdlAndPackage(ApplicationState state, String nameSfx) {
        appState = state;
        nameSuffix = nameSfx;
        // A non-null suffix turns on the class name and interface rows; it is assigned before
        // buildLayout because the layout reads it.
        showClassFields = (nameSuffix != null);
        try {
            buildLayout();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    public IdlAndPackage(ApplicationState state) {
        appState = state;

        try {
            buildLayout();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public IdlAndPackage() {
        try {
            buildLayout();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each trimmed, non-blank value into appState and returns false if any of them is blank
     * or unselected; a blank value leaves the earlier state value in place. With validate true, it
     * then reloads the interface list for the stored IDL file.
     */
    boolean  saveToState(boolean validate) {
        boolean stateIsGood = true;

        /** get the idl file name */
        String fileString = (String)idlFileCombo.getSelectedItem();
        if ((fileString != null) && (fileString.trim().length() > 0)) {
            appState.setIdlFileName(fileString.trim());
        }
        else {
          stateIsGood = false;
        }

        /** get the package name */
        String pkgName = jComboBoxPackage.getEditor().getItem().toString().trim();
        if ((pkgName != null) && (pkgName.trim().length() > 0)) {
          appState.setPackageName(pkgName.trim());
        }
        else {
          stateIsGood = false;
        }

        /** get the class name */
        if (showClassFields) {
          String className = classNameField.getText();
          if ((className != null) && (className.trim().length() > 0)) {
            appState.setClassName(className.trim());
          }
          else {
            stateIsGood = false;
          }

          /** get interface name */
          LineItem ifaceStr = (LineItem)interfaceCombo.getSelectedItem();
          if (ifaceStr != null) {
              appState.setInterfaceName(ifaceStr.toString());
          }
          else {
            stateIsGood = false;
          }
        }

        if (validate) {
            loadInterfaces();
        }

        return stateIsGood;
    }

    /**
     * Must be the last call on the panel, because every other method reads fields that are nulled
     * here; the default renderer replaces the ClipPathRenderer before the combo is dropped.
     */
    public void shutDown() {
        appState = null;
        idlFileLabel = null;
        idlFileCombo.setRenderer(new DefaultListCellRenderer());
        idlFileCombo.removeAll();
        idlFileCombo = null;
        browseButton = null;
        packageLabel = null;
        jComboBoxPackage = null;
        classNameLabel = null;
        classNameField = null;
        interfaceLabel = null;
        interfaceCombo.removeAll();
        interfaceCombo = null;
        removeAll();
    }

    public boolean deactivated(boolean moveForward) {
        // The listeners come off first, so nothing set on the combos from here on reaches
        // actionPerformed; going backwards skips all checks.
        idlFileCombo.removeActionListener(this);
        interfaceCombo.removeActionListener(this);
        if (!moveForward) {
            return true;
        }
        if (saveToState(false)) {
            return true;
        }
        // The message names the first required value still unset in the state, checked in form
        // order: IDL file, package, class name, interface, and otherwise a general message.
        String message;
        if (appState.getIdlFileName() == null) {
            message = ResourceStrings.getString(78);
        }
        else if (appState.getPackageName() == null) {
            message = ResourceStrings.getString(81);
        }
        else if (appState.getClassName() == null) {
            message = ResourceStrings.getString(77);
        }
        else if (appState.getInterfaceName() == null) {
            message = ResourceStrings.getString(80);
        }
        else {
            message = ResourceStrings.getString(79);
        }
        JOptionPane.showMessageDialog(
            appState.getDialogParent(),
            message,
            ResourceStrings.getString(36),
            JOptionPane.ERROR_MESSAGE,
            null);
        // The page stays open, so the listeners removed above are attached again, matching the
        // state activated leaves them in.
        idlFileCombo.addActionListener(this);
        interfaceCombo.addActionListener(this);
        return false;
    }

    /**
     * Refills the IDL list from the state's IDL children and restores the earlier choice. The
     * listeners are attached only at the end, so these programmatic selections neither clear the
     * interfaces nor save to the state; each call must be paired with deactivated, or a second
     * addActionListener would deliver every event twice.
     */
    public void activated() {
        if (appState == null) {
            return;
        }
        if (idlFileCombo.getItemCount() > 0) {
            idlFileCombo.setSelectedIndex(-1);
            idlFileCombo.removeAllItems();
        }
        Vector idlChildren = appState.getIdlChildren();
        for (int i = 0; i < idlChildren.size(); i++) {
            idlFileCombo.addItem(idlChildren.elementAt(i));
        }
        String testString = appState.getIdlFileName();
        if (testString != null) {
            idlFileCombo.setSelectedItem(testString);
        }
        else {
            // With no stored file and class fields shown, nothing is preselected and the interface
            // list is emptied so the user has to pick a file; otherwise the first IDL child, if
            // any, is chosen.
            if (showClassFields) {
                idlFileCombo.setSelectedIndex(-1);
                clearInterfaces();
            }
            else {
                if (idlChildren.size() > 0) {
                    idlFileCombo.setSelectedIndex(0);
                }
            }
        }

        // A stored package name is added to the shared class path history, that history becomes
        // the combo's model, and its first entry is selected.
        if (appState.getPackageName() != null) {
            ProjectUtil.addClassPathText(appState.getPackageName());
            jComboBoxPackage.setModel(ProjectUtil.getClassPathHistory());
            jComboBoxPackage.setEditable(true);
            jComboBoxPackage.setSelectedIndex(0);
        }
        updateClassName();

        idlFileCombo.addActionListener(this);
        interfaceCombo.addActionListener(this);
    }

    /**
     * Lets the user pick an IDL file, starting in the output source folder. The file is accepted
     * only if the project holds it as an IDL node that ApplicationState reports as processed; it
     * is then stored and selected in the list.
     */
    private void browseIdlFile() {
        String currIdl = (String)idlFileCombo.getSelectedItem();
        UrlChooser uc;

        File lastLoc = new File(appState.getOutputSrcPath());
        uc = new UrlChooser(
            this,
            new Url(lastLoc));
        uc.setMultiSelectionEnabled(false);
        // Only file filters whose description contains "idl" are offered.
        UrlFilter[] filt = FileType.getUrlFilters(true, false);
        for (int i = 0; i < filt.length; i++) {
            if (filt[i].getDescription().indexOf("idl") > -1) {
                uc.addUrlFilter(filt[i]);
            }
        }
        uc.setTitle(ResourceStrings.getString(37));
  
        uc.setVisible(true);
        uc.dispose();

        Url url = uc.getUrl();
        if (url == null) {// canceled -> nothing to do
            return;
        }
        File idlFile = url.getFileObject();
        if (!VFS.exists(url)) {
            return;
        }
        String fileName = idlFile.getPath();

        // An .idl file not yet in the project gets a node attached to the project, so the
        // IDLFileNode check below can accept it.
        Node selNode = appState.getProject().findNode(url);
        if ((selNode == null) && (url.getFileExtension().equals("idl"))) {
            selNode = appState.getProject().getNode(url);
            selNode.setParent(appState.getProject());
        }
        String errorString = null;
        if ((selNode == null) || !(selNode instanceof IDLFileNode)) {
            // not an IDL File Node
            errorString = ResourceStrings.getString(88);
        }
        else {
            if (!ApplicationState.isIdlNodeProcessed((IDLFileNode)selNode)) {
                errorString = ResourceStrings.getString(87);
            }
        }

        if (errorString != null) {
            JOptionPane.showMessageDialog(
                appState.getDialogParent(),
                errorString,
                ResourceStrings.getString(36),
                JOptionPane.ERROR_MESSAGE,
                null);
            return;
        }

        // The path is added only if no entry matches it ignoring case, and selected only if the
        // current selection differs from it ignoring case; a changed selection fires
        // actionPerformed, which reloads the interfaces.
        appState.setIdlFileName(fileName);
        int num = idlFileCombo.getItemCount();
        boolean idlInList = false;
        for (int i = 0; i < num; i++) {
            if (((String)idlFileCombo.getItemAt(i))
                .equalsIgnoreCase(fileName)) {
                idlInList = true;
                break;
            }
        }
        if (!idlInList) {
            idlFileCombo.addItem(fileName);
        }
        if ((currIdl == null) || !currIdl.equalsIgnoreCase(fileName)) {
            idlFileCombo.setSelectedItem(fileName);
        }
    }

    /**
     * A new IDL selection empties the interface list before saveToState(true) refills it from that
     * file; choosing an interface only renames the suggested class.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == browseButton) {
            browseIdlFile();
        }
        else if (source == idlFileCombo) {
            clearInterfaces();
            saveToState(true);
        }
        else if (source == interfaceCombo) {
            updateClassName();
        }
    }

    /**
    * Load the interface names from the idl file.
    *
    */
    void loadInterfaces() {
        if (!showClassFields) {
            return;
        }
        
        String idlFn = appState.getIdlFileName();
        if (idlFn == null) {
            return;
        }
        clearInterfaces();
        // A null list from the state clears the stored IDL file name; otherwise the entries are
        // copied in order, the first is selected and the class name is recomputed.
        Vector ifcList = appState.getInterfaceList();
        if (ifcList == null) {
            // need to start over here
            appState.setIdlFileName(null);
        }
        else {
            for (int i = 0; i < ifcList.size(); i++) {
                interfaceCombo.addItem(ifcList.elementAt(i));
            }
            if (ifcList.size() > 0) {
                interfaceCombo.setSelectedIndex(0);
            }
            updateClassName();
        }
    }

    /**
     * Does nothing when the list is already empty; updateUI repaints the panel after the items are
     * removed.
     */
    void clearInterfaces() {
        if (interfaceCombo.getItemCount() > 0) {
            interfaceCombo.setSelectedIndex(-1);
            interfaceCombo.removeAllItems();
            updateUI();
        }
    }

    /**
     * Builds the suggested name from the selected interface's last dotted segment, or from the
     * default text when none is selected, then adds nameSuffix and an ID from ProjectUtil that
     * keeps the .java name unique in the output source path. For example, "Bank.Account" with
     * suffix "Impl" gives "AccountImpl" followed by that ID.
     */
    void updateClassName() {
        String baseStr = ApplicationState.resourceText91;
        if (interfaceCombo.getSelectedIndex() >= 0) {
            baseStr = interfaceCombo.getSelectedItem().toString();
            int pos = baseStr.lastIndexOf('.');
            // Because the test is pos > 0, a name whose only dot is its first character, such as
            // ".X", is kept unchanged.
            if (pos > 0) {
                baseStr = baseStr.substring(pos+1);
            }
        }

        baseStr += nameSuffix;
        //get JBProject
        JBProject jBProject = appState.getProject();

        String includeFolders = appState.getOutputSrcPath();
        
        //get unique name
        baseStr += ProjectUtil.getUniqueFileNameID(
            jBProject, 
            includeFolders, 
            baseStr, 
            ".java");

        classNameField.setText(baseStr);
    }

    /**
     * Lays out a two-column grid: labels sit in column 0, anchored west and not stretched, and
     * controls fill column 1, taking all extra width. The IDL combo and the browse button share a
     * nested panel in row 0 so the button stays beside the combo; rows 2 and 3 exist only with
     * class fields.
     */
    private void buildLayout() throws Exception {
        setLayout(new GridBagLayout());

        /** create the idl label and combo box */
        idlFileLabel.setText(ResourceStrings.getString(46));
        idlFileLabel.setDisplayedMnemonic(
            ResourceStrings.getString(47).charAt(0));
        idlFileLabel.setLabelFor(idlFileCombo);

        browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        browseButton.addActionListener(this);

        idlFileCombo.setRenderer(new ClipPathRenderer());

        add(idlFileLabel,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));

        JPanel jp = new JPanel(new GridBagLayout());
        jp.add(idlFileCombo,      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
        jp.add(browseButton,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(jp,            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

        packageLabel.setText(ResourceStrings.getString(97));
        packageLabel.setDisplayedMnemonic(ResourceStrings.getString(26).charAt(0));
        packageLabel.setLabelFor(jComboBoxPackage);

        add(packageLabel,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        add(jComboBoxPackage,     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

        if (showClassFields) {
          classNameLabel.setText(ResourceStrings.getString(8));
          classNameLabel.setDisplayedMnemonic(
              ResourceStrings.getString(9).charAt(0));
          classNameLabel.setLabelFor(classNameField);
          add(classNameLabel,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
          add(classNameField,       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

          interfaceLabel.setText(ResourceStrings.getString(72));
          interfaceLabel.setDisplayedMnemonic(
              ResourceStrings.getString(73).charAt(0));
          interfaceLabel.setLabelFor(interfaceCombo);
          add(interfaceLabel,       new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
          add(interfaceCombo,       new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        }
    }

}
