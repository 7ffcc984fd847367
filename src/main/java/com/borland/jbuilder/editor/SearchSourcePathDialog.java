package com.borland.jbuilder.editor;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.editor.SearchOptions;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog for letting the user select and search for text in the
 * source path. User can choose to search the sourcepath or full
 * source path, or any single entry of the full source path.
 */
public class SearchSourcePathDialog extends DefaultDialog implements ActionListener {
    protected JCheckBox subdirectoriesCheck;
    protected JCheckBox caseSensitiveCheck;
    protected JComboBox pathCombo;
    protected JLabel pathLabel;
    protected JComboBox searchCombo;
    protected JLabel searchLabel;

    protected BorderLayout borderLayout1;
    protected JButton helpButton;
    protected JButton cancelButton;
    protected JButton okButton;
    protected ButtonStrip buttons = new ButtonStrip(false);
    protected Browser browser;

    private static RegularExpression  javaFilesFilter = new RegularExpression("*.java");


    /**
     * OK hides the dialog before searching so the modal window is off screen while the search
     * runs; closeDialog then disposes it.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == okButton) {
            setVisible(false);
            searchPath();
            closeDialog();
        } else if (source == cancelButton) {
            closeDialog();
        } else if (source == helpButton) {
            showHelp();
        }
    }

    /**
     * Dialogs preferred size.
     *
     * @return The dimension for the dialog.
     */
    public Dimension getPreferredSize() {
        Dimension result = super.getPreferredSize();

        // Only the width is fixed at 420; the height stays whatever the layout computes.
        result.width = 420;

        return result;
    }


    /**
     * Shows help for this dialog.
     */
    protected void showHelp() {
        PrimetimeHelp.TOPIC_DSrchPath.show(this);
    }

    /**
     * Closes the dialog.
     */
    protected void closeDialog() {
        setVisible(false);
        dispose();
    }

    /**
     * Given the information provided by the user in this dialog, this method
     * performs the requested search in the sourcepath.
     */
    protected void searchPath() {
        SearchOptions  options;

        options = setOptions();

        // An empty search text does nothing; the text has still been saved to the history and the
        // options by setOptions.
        if (options.getSearchText().length() == 0) {
            return;
        }

        // Assumes an active user project that is a JBProject; jbInit makes the same cast when
        // building the path list.
        JBProject project = (JBProject)browser.getProjectView().getActiveUserProject();
        PathSet          paths;
        Url[]          searchPaths;

        paths = project.getPaths();

        // Index 0 is the source path and index 1 the full source path; indices from 2 up map to
        // single full source path entries, so entry k sits at k + 2.
        int idx = pathCombo.getSelectedIndex();
        // jbInit adds no item for an empty source path, so the combo indices start one lower.
        if (paths.getSourcePath().length == 0)
            idx++;
        if (idx == 0)
            searchPaths = paths.getSourcePath();
        else if (idx == 1)
            searchPaths = paths.getFullSourcePath();
        else
        {
            searchPaths = paths.getFullSourcePath();
            // After the shift above, index 2 is the first single entry.
            searchPaths = new Url[]{searchPaths[idx-2]};
        }

        SearchManager.searchPaths(browser, project, searchPaths, options);
    }

    /**
     * Sets the parameters in the <code>SearchOptions</code> object according to the
     * settings in the GUI and saves them as default options for the dialog.
     *
     * @return A <code>SearchOptions</code> object with the selected settings
     */
    protected SearchOptions setOptions() {
        SearchOptions  options;

        // Starts from a copy of the saved options so settings this dialog does not show carry over
        // unchanged.
        options = new SearchOptions(SearchManager.getSavedOptions());

        String searchText = searchCombo.getEditor().getItem().toString();

        options.setSearchText(searchText);
        SearchManager.addSearchText(searchText);

        options.setCaseSensitive(caseSensitiveCheck.isSelected());
        options.setRecurseDirectories(subdirectoriesCheck.isSelected());
        // Only files matching *.java are searched, whatever filter was saved before.
        options.setFilenameFilters(new RegularExpression[]{javaFilesFilter});

        // The result becomes the new saved defaults, which jbInit reads back for the check boxes
        // next time.
        SearchManager.setSavedOptions(options);

        return options;
    }

    /**
     * Initialize the GUI elements of the <code>SearchSourcePathDialog</code>.
     *
     * @exception Exception If the initialization fails.
     */
    protected void jbInit() throws Exception {
        JPanel  center = new JPanel(new GridBagLayout());

        // Adding all the elements to the UI.
        center.add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 4, 2), 0, 0));
        center.add(searchCombo, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 2, 4, 4), 0, 0));
        center.add(caseSensitiveCheck, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 4, 4), 0, 0));
        center.add(subdirectoriesCheck, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 4, 4), 0, 0));
        center.add(pathLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 4, 2), 0, 0));
        center.add(pathCombo, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 2, 4, 4), 0, 0));

        // Search combo box
        searchCombo.setModel(SearchManager.getSearchHistory());
        searchCombo.setEditable(true);
        // Escape closes the dialog only when the history popup is closed, so the first Escape just
        // dismisses the popup.
        searchCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if ((evt.getKeyCode() == KeyEvent.VK_ESCAPE) && (searchCombo.isPopupVisible() == false)) {
                    closeDialog();
                }
            }
        });

        // Path combo box setup
        JBProject  project = (JBProject)browser.getProjectView().getActiveUserProject();
        PathSet             paths;
        Url[]             sourcePaths;
        String              item;
        paths = project.getPaths();

        // Adding source path
        sourcePaths = paths.getSourcePath();
        // Joins the entries with ';', for example entries a and b give "a;b"; an empty path adds
        // no item.
        item        = "";

        for (int i = 0; i < sourcePaths.length; i++) {
            item = item + sourcePaths[i].getFile();

            if (i < sourcePaths.length - 1) {
                item = item + ";";
            }
        }

        if (item.length() > 0) {
            pathCombo.addItem(item);
        }

        // A heavyweight popup is used for the path list.
        pathCombo.setLightWeightPopupEnabled(false);

        // Adding full source path
        sourcePaths = paths.getFullSourcePath();
        item        = "";

        for (int i = 0; i < sourcePaths.length; i++) {
            item = item + sourcePaths[i].getFile();

            if (i < sourcePaths.length - 1) {
                item = item + ";";
            }
        }

        if (item.length() > 0) {
            pathCombo.addItem(item);
        }

        // Adding full source paths, divided
        if (sourcePaths.length > 1)
            for (int i = 0; i < sourcePaths.length; i++)
            {
                pathCombo.addItem(sourcePaths[i].getFile());
            }

        // With no paths at all, a placeholder item is shown and OK is disabled, so searchPath is
        // never reached with nothing to search.
        if (pathCombo.getModel().getSize() == 0) {
            String str = EditorStrings.loadString(35);

            pathCombo.addItem(str);
            okButton.setEnabled(false);
        }

        pathCombo.setSelectedIndex(0);

        // Just putting buttons at the end
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // Adding listeners to the ok, cancel and help buttons.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        setDefaultButton(okButton);
        setCancelButton(cancelButton);
        setHelpButton(helpButton);

        // Setting the saved preferences for the search case sensitive and search in subdirectories
        SearchOptions  options = SearchManager.getSavedOptions();
        caseSensitiveCheck.setSelected(options.isCaseSensitive());
        subdirectoriesCheck.setSelected(options.isRecurseDirectories());
        // The mnemonic is the first character of the loaded string, so that string must not be
        // empty.
        caseSensitiveCheck.setMnemonic(EditorStrings.loadString(36).charAt(0));
        subdirectoriesCheck.setMnemonic(EditorStrings.loadString(44).charAt(0));
    }

    /**
      * After the dialog has been created and before it becomes visible the
      * "select all" function should be called for the text field.
      */
    public void addNotify() {
        super.addNotify();
        // Selecting the history text once the peer exists lets typing replace the last search.
        searchCombo.getEditor().selectAll();
        searchCombo.requestFocus();
    }

    /**
     * Creates a new <code>SearchSourcePathDialog</code>.
     *
     * @param browser The <code>Browser</code> used as parent for the dialog.
     */
    public SearchSourcePathDialog(Browser browser) {
        this(browser, "Find in Source Path");
    }
    /**
     * Creates a new <code>SearchSourcePathDialog</code>.
     *
     * @param browser The <code>Browser</code> used as parent for the dialog.
     * @param title The window title for the dialog.
     */
    public SearchSourcePathDialog(Browser browser, String title) {
        super(browser, title, true);

        this.okButton = this.buttons.createOkButton(true);
        this.cancelButton = this.buttons.createCancelButton(true);
        this.helpButton = this.buttons.createHelpButton(true);
        this.borderLayout1 = new BorderLayout();

        this.searchLabel = new JLabel(EditorStrings.loadString(65));
        this.searchCombo = new JComboBox();
        this.pathLabel = new JLabel(EditorStrings.loadString(59));
        this.pathCombo = new JComboBox();
        this.caseSensitiveCheck = new JCheckBox(EditorStrings.loadString(5));
        this.subdirectoriesCheck = new JCheckBox(EditorStrings.loadString(43));

        // Any failure in jbInit or pack is only printed, and the dialog may be left partly built.
        try {
            this.browser = browser;
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
