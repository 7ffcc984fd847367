/*
 * Edits one named CORBA IDL compiler configuration inside a Swing panel that a modal dialog hosts
 * as its validator. The constructor creates every widget and lays them out in buildUi.
 * loadConfiguration then fills them from CORBAPropertyGroup under the given name and applies
 * updateEnabledState, which locks the compiler and output option for VisiBroker and OrbixWeb. The
 * Browse button replaces the library through a library chooser, keeping the choice in
 * pathSetWrapper. On confirmation validateDialog checks the fields and then the compiler
 * directory, and only if all checks pass does saveConfiguration write a CORBAConfig and announce
 * the change.
 */
package com.borland.jbuilder.enterprise.corba;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.CORBAPropertyGroup;
import com.borland.jbuilder.build.CompilerPathPanel;
import com.borland.jbuilder.enterprise.ejb.bes.BESSetupIntegration;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.LibChooserDialog;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetCollection;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.Platform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/*-------------------------------------------------------------------------------------------------------------------*
 | This class provides the dialog class for the CORBA setup dialog                                                   |
 *-------------------------------------------------------------------------------------------------------------------*/

public class CORBAEditDialog
    extends JPanel
    implements DialogValidator
{ // begin class CORBAEditDialog


    /*===================================================================================================================*
    | Static variables, constants                                                                                        |
    *-------------------------------------------------------------------------------------------------------------------*/

    private static final String        ORBIX_BIN_DIR              = "/OrbixWeb3.1c/bin";
    private static final String        VISIBROKER_WIN_BIN_DIR     = "c:/inprise/vbroker/bin";
    private static final String        VISIBROKER_UNIX_BIN_DIR    = "/opt/inprise/vbroker/bin";
    private static final String        VISIBROKER_ORB_CLASS       = "com.inprise.vbroker.orb.ORB";
    private static final String        VISIBROKER_ORB_CLASS_ALT   = "com.inprise.vbroker.orb.ORB";
    private static final String        ORBIX_ORB_CLASS            = "IE.Iona.OrbixWeb.CORBA.ORB";
    private static final String        ORBIX_ORB_CLASS_ALT        = "IE.Iona.OrbixWeb.CORBA.ORB";
    // Names of properties of standard CORBA implementations
    private static final String        OMG_ORB_SINGLETON_CLASS    = "org.omg.CORBA.ORBSingletonClass";
    private static final String        OMG_ORB_CLASS              = "org.omg.CORBA.ORBClass";

    private static final int           DEFAULT_WIDTH        = 400;
    private static final int           DEFAULT_HEIGHT       = 400;

    /**
     * Text shown in the library field, and saved as the library, whenever no library set is
     * chosen; populateFields also falls back to it when the stored library name matches no known
     * set.
     */
    public static final String         LIBRARY_NONE         = CorbaStrings.getString(14);


    /*===================================================================================================================*
    | Member variables                                                                                                   |
    *-------------------------------------------------------------------------------------------------------------------*/

    private MessageLabel                 messageLabel = new MessageLabel(0) {
        // Caps the label's preferred width at 360 pixels while keeping its height, so a long help
        // text cannot widen the form; a narrower label keeps its own width.
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            if (size.width >  360)
                size.width = 360;
            return size;
        }
    };


    /**
     * True when the dialog was opened with an empty configuration name; checkCompilerPath then
     * reports an empty compiler path instead of passing it without a message.
     */
    private boolean             newConfiguration;
    /**
     * Name under which the configuration is loaded and saved; validateDialog overwrites it with
     * the type field's text on every attempt, so getConfigurationName returns what the user typed
     * last.
     */
    private String              configurationName;
    private Browser             browser;
    private Component           owner;
    private boolean             useDefaultLibrary;
    private boolean             browsed;
    private JCheckBox           verboseCheckBox;
    private JCheckBox           optionCheckBox;
    private JCheckBox           debugCheckBox;
    private JTextField          outDirOptionField;
    private JLabel              outDirLabel;
    private JTextField          idlCompilerField;
    private JLabel              idlCompilerLabel;
    private JComboBox           typeCombo;
    private JButton             browseButton;
    private JTextField          libraryField;
    private JLabel              libraryLabel;
    /**
     * Library chosen by Browse or found by populateFields; null means no library, in which case
     * saveConfiguration stores LIBRARY_NONE.
     */
    private PathSetWrapper      pathSetWrapper       = null;
    private JLabel              pathLabel;
    /**
     * Holds the configuration name; its text also decides whether updateEnabledState treats the
     * entry as VisiBroker or OrbixWeb.
     */
    private JTextField          typeField;
    private CompilerPathPanel   compilerPathPanel;
    private JComboBox           versionCombo;
    private JLabel              typeLabel;



    /**
     * Static entry point used by the Browse button listener to run browseLibrary on a given
     * dialog.
     */
    static void runBrowse(CORBAEditDialog dialog)
    {
        dialog.browseLibrary();
    }

    /**
     * Pairs a PathSet with a toString that yields only its name, the form in which the library is
     * shown in libraryField and stored in the saved configuration.
     */
    class PathSetWrapper
    {
        PathSet pathSet;

        public PathSet getPathSet()
        {
            return pathSet;
        }

        public String toString()
        {
            // The name returned here is what lookupLibrary must match again in populateFields, so
            // a library set is found later by its name alone.
            return this.pathSet.getName();
        }

        PathSetWrapper(PathSet pathSet)
        {
            this.pathSet = pathSet;
        }

    }

    /**
     * Standalone launch: switches to the Motif look and feel, builds a frame whose closing ends
     * the JVM, then shows the editor modally with no owner for a configuration named VisiBroker.
     * Any exception, including a missing look-and-feel class, is printed and ends main.
     */
    public static void main(String[] str2)
    {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");

            JFrame frame = new JFrame() {
                protected void processWindowEvent(WindowEvent e)
                {
                    super.processWindowEvent(e);
                    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                        System.exit(0);
                    }
                }
            };

            BorderLayout bl = new BorderLayout();

            Container cp = frame.getContentPane();
            cp.setLayout(bl);

            DefaultDialog.showModalDialog(null, "CORBA Setup", new CORBAEditDialog(null, "VisiBroker"), JBuilderHelp.TOPIC_DCorbaEditNewConfig);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Asks the active browser for its project, which must be a JBProject or the cast throws, and
     * opens a library chooser parented to this panel's container.
     */
    private void browseLibrary()
    {
        JBProject          project = (JBProject)Browser.getActiveBrowser().getActiveProject();
        LibChooserDialog   dialog  = new LibChooserDialog(getParent(),
                                                    CorbaStrings.getString(45),
                                                    true,
                                                    project,
                                                    2);
        dialog.show();

        ArrayList  list = dialog.getSelectList();
        // Only the first selected set is taken; a null or empty selection leaves the current
        // library and the field text as they were.
        if (list != null && list.size() > 0) {
            pathSetWrapper = new PathSetWrapper((PathSet)list.get(0));
            libraryField.setText(pathSetWrapper.toString());
        }
    }


    /*===================================================================================================================*
    | Configuration updating and retrieval.                                                                              |
    *-------------------------------------------------------------------------------------------------------------------*/

    private void saveConfiguration()
    {
        // Builds a fresh CORBAConfig from the current widgets under configurationName, which
        // validateDialog has just refreshed from the type field, so an entry whose name was edited
        // is saved under the new name. The library is the chosen set's name, or LIBRARY_NONE when
        // nothing was chosen.
        String       library;
        if (pathSetWrapper != null) {
            library = pathSetWrapper.toString();
        }
        else {
            library = LIBRARY_NONE;
        }
        String       path        = compilerPathPanel.getText();
        String       compiler    = idlCompilerField.getText();
        String       outdirOpt   = outDirOptionField.getText();



        CORBAConfig config = new CORBAConfig(configurationName);

        config.setPath(path);
        config.setLibrary(library);
        config.setIDLCompiler(compiler);
        config.setOutDir(outdirOpt);

        // The store happens before the notification, and both receive the same config object.
        CORBAPropertyGroup.saveConfiguration(config);
        BESSetupIntegration.fireCORBAConfigurationModified(config);
    }

    /**
     * Puts the initial name in the type field before populateFields reads it, then lets
     * updateEnabledState override the compiler and output option for fixed types; swapping the
     * last two calls would let stored values replace the forced ones.
     */
    private void loadConfiguration()
    {
        typeField.setText(configurationName);
        populateFields();
        updateEnabledState();
    }

    private void populateFields()
    {
        // Reads path, library, compiler and output option from CORBAPropertyGroup by the type
        // field's name; an empty name skips the lookup and clears the three text fields.
        String t=typeField.getText(),
               p="",l="",c="",o="";

        if (t.length() > 0) {
            p = CORBAPropertyGroup.getPath(t);
            l = CORBAPropertyGroup.getLibrary(t);
            c = CORBAPropertyGroup.getIDLCompiler(t);
            o = CORBAPropertyGroup.getOutDirOption(t);
        }
        compilerPathPanel.setText(p);
        idlCompilerField.setText(c);
        outDirOptionField.setText(o);

        // Searches each library collection in order and takes the first set whose name matches the
        // stored library, returning at once. If none matches, the field shows LIBRARY_NONE and
        // pathSetWrapper keeps its previous value, which is null when this runs from the
        // constructor.
        PathSetCollection     libs[] = PathSetManager.getFullLibPath();
        for(int i=0; i < libs.length; i++) {
            PathSet set = libs[i].lookupLibrary(l);
            if (set != null) {
                pathSetWrapper = new PathSetWrapper(set);
                libraryField.setText(pathSetWrapper.toString());
                return;
            }
        }
        libraryField.setText(LIBRARY_NONE);
    }

    /**
     * Returns whether the compiler path is usable, showing an error box for each failure. An empty
     * path returns true, with an error box only for a new configuration. A non-empty path must
     * exist on disk, and for VisiBroker types the directory must also contain idl2java.
     */
    private boolean  checkCompilerPath()
    {
        boolean result = true;

        String compilerPath = compilerPathPanel.getText();
        if (compilerPath.length() == 0) {
            if ( newConfiguration ) {
                JOptionPane.showMessageDialog(this,
                                              CorbaStrings.getString(27),
                                              CorbaStrings.getString(28),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            // First we check that the directory exists
            File f;
            // Any exception while building or testing the File counts as a missing path.
            try {
                f = new File(compilerPath);
                result = f.exists();
            }
            catch (Exception e) {
                result = false;
            }
            if( !result) {
                JOptionPane.showMessageDialog(this,
                                              CorbaStrings.getString(20),
                                              CorbaStrings.getString(39),
                                              JOptionPane.ERROR_MESSAGE);
            }
            else {
                // Check VisiBroker configurations only
                if ( CORBAPropertyGroup.isVisiBroker(typeField.getText()) ) {
                    // Builds the expected compiler file from the directory. For example,
                    // /opt/vb/bin on a non-Windows system becomes /opt/vb/bin/idl2java, while
                    // C:\vb\bin\ on Windows keeps its single separator and becomes
                    // C:\vb\bin\idl2java.exe.
                    if (! compilerPath.endsWith(File.separator)) {
                        compilerPath = compilerPath + File.separator;
                    }
                    String fname = "idl2java";
                    if (Platform.WIN32) {
                        fname = fname + ".exe";
                    }
                    compilerPath = compilerPath + fname;

                    // Check that idl2java exists (only works for VisiBroker)
                    f = new File(compilerPath);
                    result = f.exists();
                    if ( !result) {
                        // idl2java not found in given directory
                        JOptionPane.showMessageDialog(this,
                                                      CorbaStrings.getString(21),
                                                      CorbaStrings.getString(39),
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Re-enables the path and library controls, then fills in and locks the compiler name and
     * output option according to the type field. VisiBroker gets idl2java with -root_dir and the
     * exact name OrbixWeb gets idl with -jO; any other type leaves the text as it is and enables
     * everything. Locking also disables the type field, so such an entry cannot be renamed in the
     * dialog.
     */
    private void updateEnabledState()
    {
        // We always want this piece.
        pathLabel.setEnabled(true);
        compilerPathPanel.enableUI(true);

        // We always want this part too.
        libraryLabel.setEnabled(true);
        libraryField.setEnabled(true);
        browseButton.setEnabled(true);

        // The next part depends on the type and might be autoset.
        String type = typeField.getText();
        boolean vb =  CORBAPropertyGroup.isVisiBroker(type);
        boolean enable = true;

        // The OrbixWeb match is exact and case-sensitive, while the VisiBroker test is left to
        // CORBAPropertyGroup.
        if (vb || type.equals("OrbixWeb")) {
            enable = false;
            idlCompilerField.setText( vb ? "idl2java" : "idl");
            outDirOptionField.setText( vb ? "-root_dir" : "-jO");
        }
        typeLabel.setEnabled(enable);
        typeField.setEnabled(enable);
        idlCompilerLabel.setEnabled(enable);
        idlCompilerField.setEnabled(enable);
        outDirLabel.setEnabled(enable);
        outDirOptionField.setEnabled(enable);
    }

    /**
     * Wires the Browse button to browseLibrary through runBrowse. buildUi calls it once; calling
     * it again would add a second listener and open the chooser twice per click.
     */
    private void addBrowseListener()
    {
        final CORBAEditDialog dialog = this;
        browseButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    CORBAEditDialog.runBrowse(dialog);
                }
            });

    }

    /*===================================================================================================================*
    | User interface setup and initialization methods                                                                    |
    *-------------------------------------------------------------------------------------------------------------------*/


    private void buildUi()
    throws Exception
    {
        // Must run after the constructor has created every widget, since it only configures and
        // places existing fields. The form is one column in compilerPanel: the help text spans
        // rows 0 and 1, then label and control pairs follow for type (rows 3, 4), path (5, 6),
        // library (7, 8), compiler (9, 10) and output option (11, 12).
        addBrowseListener();
        setLayout(new GridBagLayout());

        // Compiler type panel.
        JPanel compilerPanel = new JPanel();
        compilerPanel.setLayout(new GridBagLayout());

        // Help label.
        String helpText = CorbaStrings.getString(10)
                        + CorbaStrings.getString(11)
                        + CorbaStrings.getString(12)
                        + CorbaStrings.getString(13);


        messageLabel.setText(helpText);
        compilerPanel.add(messageLabel, new GridBagConstraints(0, 0, 3, 2, 0.0, 0.0 ,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));

        //Type
        typeLabel.setText(CorbaStrings.getString(47));
        // Each mnemonic is the first character of its localized string, so charAt(0) needs that
        // string to be non-empty.
        typeLabel.setDisplayedMnemonic(CorbaStrings.getString(48).charAt(0));
        typeLabel.setLabelFor(typeField);

        compilerPanel.add(typeLabel, new GridBagConstraints(0,
                                                            3,
                                                            1,
                                                            1,
                                                            0.0,
                                                            0.0,
                                                            GridBagConstraints.WEST,
                                                            GridBagConstraints.NONE,
                                                            new Insets(8, 8, 0, 0),
                                                            0,
                                                            0));

        compilerPanel.add(typeField,
                              new GridBagConstraints(0,
                                                     4,
                                                     1,
                                                     1,
                                                     1.0,
                                                     0.0,
                                                     GridBagConstraints.NORTH,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(0, 8, 0, 8),
                                                     0,
                                                     0));


        // Compiler Path
        pathLabel.setText(CorbaStrings.getString(49));
        pathLabel.setDisplayedMnemonic(CorbaStrings.getString(50).charAt(0));
        pathLabel.setLabelFor(compilerPathPanel.getTextField());

        compilerPanel.add(pathLabel, new GridBagConstraints(0,
                                                                5,
                                                                1,
                                                                1,
                                                                0.0,
                                                                0.0,
                                                                GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE,
                                                                new Insets(8, 8, 0, 0),
                                                                0,
                                                                0));

        compilerPanel.add(compilerPathPanel, new GridBagConstraints(0,
                                                                        6,
                                                                        2,
                                                                        1,
                                                                        0.0,
                                                                        0.0,
                                                                        GridBagConstraints.WEST,
                                                                        GridBagConstraints.HORIZONTAL,
                                                                        new Insets(0, 8, 0, 8),
                                                                        0,
                                                                        0));


        // Library
        libraryLabel.setText(CorbaStrings.getString(53));

        compilerPanel.add(libraryLabel,    new GridBagConstraints(0,
                                                                    7,
                                                                    1,
                                                                    1,
                                                                    0.0,
                                                                    0.0,
                                                                    GridBagConstraints.WEST,
                                                                    GridBagConstraints.NONE,
                                                                    new Insets(8, 8, 0, 0),
                                                                    0,
                                                                    0));

        libraryLabel.setLabelFor(libraryField);

        browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

        JPanel libPanel  = new JPanel(new GridBagLayout());
        // The library text is read-only; it changes only through Browse or populateFields, which
        // keeps it in step with pathSetWrapper.
        libraryField.setEditable(false);
        libraryField.setText(LIBRARY_NONE);

        libPanel.add(libraryField, new GridBagConstraints(0,
                                                           0,
                                                           1,
                                                           1,
                                                           1.0,
                                                           0.0,
                                                           GridBagConstraints.CENTER,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(0, 0, 0, 2),
                                                           0,
                                                           0));

        // The button stretches vertically to the text field's height and takes no extra width.
        libPanel.add(browseButton, new GridBagConstraints(1,
                                                           0,
                                                           1,
                                                           1,
                                                           0.0,
                                                           1.0,
                                                           GridBagConstraints.CENTER,
                                                           GridBagConstraints.VERTICAL,
                                                           new Insets(0, 0, 0, 0),
                                                           0,
                                                           0));
        compilerPanel.add(libPanel , new GridBagConstraints(0,
                                                            8,
                                                            1,
                                                            1,
                                                            1.0,
                                                            0.0,
                                                            GridBagConstraints.NORTH,
                                                            GridBagConstraints.HORIZONTAL,
                                                            new Insets(0, 8, 0, 8),
                                                            0,
                                                            0));


        // Compiler
        idlCompilerLabel.setText(CorbaStrings.getString(8));
        idlCompilerLabel.setDisplayedMnemonic(CorbaStrings.getString(9).charAt(0));
        idlCompilerLabel.setLabelFor(idlCompilerField);
        compilerPanel.add(idlCompilerLabel,  new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST,GridBagConstraints.NONE,    new Insets(8, 8, 0, 0), 0, 0));
        compilerPanel.add(idlCompilerField,  new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,    new Insets(0, 8, 0, 8), 0, 0));

        // Compiler Output Dir
        outDirLabel.setText(CorbaStrings.getString(16));
        outDirLabel.setDisplayedMnemonic(CorbaStrings.getString(17).charAt(0));
        outDirLabel.setLabelFor(outDirOptionField);
        compilerPanel.add(outDirLabel, new GridBagConstraints( 0, 11, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST,GridBagConstraints.NONE,     new Insets(8, 8, 0, 0), 0, 0));
        compilerPanel.add(outDirOptionField, new GridBagConstraints(0, 12, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 0, 0));

        add(compilerPanel, new GridBagConstraints(0,
                                                  0,
                                                  5,
                                                  1,
                                                  1.0,
                                                  0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 0),
                                                  0,
                                                  0));
        // An empty filler panel below the form takes all spare height (weighty 1.0), so the form
        // stays at the top when the dialog is taller than needed.
        JPanel dummy = new JPanel();
        add(dummy, new GridBagConstraints(0,
                                          1,
                                          1,
                                          1,
                                          1.0,
                                          1.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0),
                                          0,
                                          0));


    } // buildUi

    /**
     * Runs the checks in order and stops at the first failure after showing its error box: empty
     * name, empty path, missing compiler or output option, then checkCompilerPath. Only when all
     * pass is the configuration saved and true returned. configurationName takes the type field's
     * text before any check, even when validation fails.
     */
    public boolean validateDialog()
    {
        boolean       result;
        String        outDirOption;
        configurationName = typeField.getText();
        String        path = compilerPathPanel.getText();
        String        compiler = idlCompilerField.getText();
        outDirOption = outDirOptionField.getText();
        path = compilerPathPanel.getText();

        result = false;
        if (configurationName.length() == 0) {
            JOptionPane.showMessageDialog(this,
                                          CorbaStrings.getString(5),
                                          CorbaStrings.getString(6),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (path.length() == 0) {
            JOptionPane.showMessageDialog(this,
                                          CorbaStrings.getString(4),
                                          CorbaStrings.getString(15),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // A missing compiler or output option does not return early; result stays false and the
        // save is skipped.
        if (compiler.length() == 0 || outDirOption.length() == 0) {
            // They have to fill in both the compiler and the output dir option
            JOptionPane.showMessageDialog(this,
                                          CorbaStrings.getString(7),
                                          CorbaStrings.getString(15),
                                          JOptionPane.ERROR_MESSAGE);
        }
        else {
            if( checkCompilerPath() ) {
                result = true;
                saveConfiguration();
            }
        }
        return result;
    }

    /**
     * Reports the preferred size as the minimum, so a layout never shrinks the panel below 400 by
     * 400.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Raises each dimension of the layout's size to at least the default; for example, a computed
     * 350 by 520 becomes 400 by 520.
     */
    public Dimension getPreferredSize() {
        Dimension size =  super.getPreferredSize();
        size.width =  Math.max(DEFAULT_WIDTH, size.width);
        size.height = Math.max(DEFAULT_HEIGHT, size.height);
        return size;
    }

    public String getConfigurationName()
    {
        return configurationName;
    }
    /**
     * configurationName must not be null, since its length is read, and an empty name marks a new
     * configuration. Every widget is created before buildUi, which dereferences them all, and
     * loadConfiguration runs last so the fields it fills already exist. An owner that is a Browser
     * is also kept as browser.
     */
    public CORBAEditDialog(Component owner, String configurationName)
    {
        typeLabel = new JLabel();
        versionCombo = new JComboBox();
        typeField = new JTextField();
        pathLabel = new JLabel();
        compilerPathPanel = new CompilerPathPanel();
        libraryLabel = new JLabel();
        libraryField = new JTextField();
        pathSetWrapper = null;
        browseButton = new JButton();
        typeCombo = new JComboBox();
        idlCompilerLabel = new JLabel();
        idlCompilerField = new JTextField();
        outDirLabel = new JLabel();
        outDirOptionField = new JTextField();
        debugCheckBox = new JCheckBox();
        optionCheckBox = new JCheckBox();
        verboseCheckBox = new JCheckBox();

        this.configurationName = configurationName;
        this.owner = owner;
        newConfiguration = (configurationName.length() == 0);

        if (owner != null && owner instanceof Browser)
            browser = (Browser)owner;


        // Starts at the default 400 by 400; getPreferredSize keeps later layouts from going below
        // it.
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

        try
        {
            buildUi();
        }
        catch (Exception e)
        {

        }

        loadConfiguration();
    }


} // end class CORBAEditDialog
