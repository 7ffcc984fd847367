/*
 * Modal dialog that collects a search string, file-name filters and a search location, then hands
 * them to SearchManager to search many files at once. The constructor creates the controls, and
 * jbInit lays them out, fills them from the search histories and saved options, and wires the
 * listeners. Pressing OK runs validateOptions, then searchPath (which builds its options through
 * setOptions), then closeDialog. The chosen location kind is kept in SEARCH_PATH between openings,
 * and the dialog size is kept in static fields shared by every instance. A static browser action,
 * registered by initOpenTool, opens the dialog preset to one selected package.
 */
package com.borland.jbuilder.editor;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.editor.SearchOptions;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ZipFilesystem;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Acts as its own listener: item events from the four location radios and action events from the
 * OK, Cancel and Help buttons all arrive here. closeDialog removes these registrations again.
 */
public class SearchPathDialog extends DefaultDialog
    implements ItemListener, ActionListener {

  /**
   * Global integer property that stores the last chosen location kind: 0 for a typed path, 1 for
   * the active file's folder, 2 for the project source path, 3 for the full source path.
   * closeDialog writes it and jbInit reads it back; any other stored value selects the typed-path
   * radio.
   */
  public static final GlobalIntegerProperty SEARCH_PATH = new
      GlobalIntegerProperty("editor.search",
                            "search_path", 0);

  // Cached dialog size
  private static Dimension preferredSize = null;
  /**
   * The size is static, so a user's resize carries over to later dialogs. It stays null until the
   * first resize event.
   */
  static Dimension getCachedPreferredSize() {return preferredSize;}
  static Dimension setCachedPreferredSize(Dimension aSize)
  {return preferredSize = aSize;}

  /**
   * Filled once, from the first size recorded after a resize, and never replaced afterwards.
   */
  private static Dimension minimumSize = null;

  static Dimension getCachedMinimumSize() {return minimumSize;}
  static Dimension setCachedMinimumSize(Dimension aSize)
  {return minimumSize = aSize;}

  //Buttons
  protected ButtonStrip buttons = new ButtonStrip();
  protected JButton okButton;
  protected JButton cancelButton;
  protected JButton helpButton;

  // State
  protected String initialText;
  /**
   * Owning browser; searchPath reads its project view and active node from it.
   */
  protected Browser browser;

  /**
   * JAVA_FILES is the filter that setOptions falls back to when the typed filter text cannot be
   * turned into expressions.
   */
  protected static RegularExpression ALL_FILES = new RegularExpression("*.*");
  protected static RegularExpression JAVA_FILES = new RegularExpression("*.java");

  // Controls
  protected JLabel searchLabel;
  protected JComboBox searchCombo;
  protected JLabel fileFilterLabel;
  protected JComboBox fileFilterCombo;
  protected JComboBox pathCombo;
  protected JCheckBox caseSensitiveCheck;
  protected JCheckBox subdirectoriesCheck;
  protected JCheckBox regExpCheck;
  /**
   * Puts the four location radios in one group, so only one of them is selected at a time.
   */
  protected ButtonGroup pathGroup;
  protected JRadioButton pathRadio;
  protected JRadioButton curPathRadio;
  protected JRadioButton projectRadio;
  protected JRadioButton fullRadio;
  protected JButton browsePathButton;

  /**
   * Any selection change among the radios lands here. The path combo is editable only while the
   * typed-path radio is selected.
   */
  public void itemStateChanged(ItemEvent event) {
    pathCombo.setEnabled(pathRadio.isSelected());
  }

  /**
   * Dispatches on which button fired. Enter in any combo also comes here, through the default
   * button.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    // The dialog stays open when validation fails, because validateOptions has already shown an
    // error and moved focus to the bad field. The result of searchPath is ignored, so the dialog
    // closes even when the search returned false.
    if (source == okButton) {
      if (validateOptions()) {
        searchPath();
        closeDialog();
      }
    }
    else if (source == cancelButton) {
      closeDialog();
    }
    else if (source == helpButton) {
      showHelp();
    }
  }

  /**
   * Returns the cached size once a resize has happened. Before that, it uses the layout's own
   * preferred size.
   */
  public Dimension getPreferredSize() {
    if (getCachedPreferredSize() == null) {
      return super.getPreferredSize();
    }
    else {
      return getCachedPreferredSize();
    }
  }

  /**
   * Null until the first resize has filled the cache.
   */
  public Dimension getMinimumDialogSize() {
    return getCachedMinimumSize();
  }

  protected void showHelp() {
    PrimetimeHelp.TOPIC_DSrchPath.show(this);
  }

  /**
   * Detaches this object from the buttons and radios before the dialog is disposed. It then saves
   * the chosen location kind, so the next dialog opens with the same radio selected.
   */
  protected void closeDialog() {
    okButton.removeActionListener(this);
    cancelButton.removeActionListener(this);
    helpButton.removeActionListener(this);

    pathRadio.removeItemListener(this);
    curPathRadio.removeItemListener(this);
    projectRadio.removeItemListener(this);
    fullRadio.removeItemListener(this);

    // The checks run from fullRadio down, and no radio selected at all also stores 0, the
    // typed-path choice.
    if (fullRadio.isSelected()) {
      SEARCH_PATH.setInteger(3);
    }
    else if (projectRadio.isSelected()) {
      SEARCH_PATH.setInteger(2);
    }
    else if (curPathRadio.isSelected()) {
      SEARCH_PATH.setInteger(1);
    }
    else {
      SEARCH_PATH.setInteger(0);
    }

    setVisible(false);
    dispose();
  }

  /**
   * Works out the folders to search from the selected radio, then starts the search through
   * SearchManager. It returns false when there are no file filters or when a typed path cannot be
   * made into a Url; in both cases nothing is searched.
   */
  protected boolean searchPath() {
    // setOptions also saves the options and adds the search and filter text to their histories, so
    // those take effect even if this method returns early.
    SearchOptions options = setOptions();

    // Empty only when the typed filter text gave no tokens and the saved options carried no
    // filters either, because setOptions keeps the saved filters in that case.
    if (options.getFilenameFilters().length == 0) {
      return false;
    }

    // Assumes the active user project is a JBProject; the cast throws otherwise.
    JBProject activeProject = ( (JBProject) browser.getProjectView().
                               getActiveUserProject());
    Url[] searchUrls = null;

    if (pathRadio.isSelected()) {
      String path = pathCombo.getEditor().getItem().toString();
      File directory = new File(path);
      try {
        // No need to worry about relative path referencing the current directory or
        // resource path only... since we already verified the path exists.
        Url url = new Url(directory);
        // If the file name has no extension, this value is compared below as it stands.
        String extension = url.getFileExtension();

        /**
         * If search path is the root of a .zip or .jar file, allow wildcard search
         * this allows search paths like c:\projectName.jar
         */

        if (url.getFilesystem() == FileFilesystem.FILESYSTEM &&
            (extension.equalsIgnoreCase("zip") ||
             extension.equalsIgnoreCase("jar"))) {
          // A .zip or .jar file on the local file system is opened as a zip filesystem, with its
          // path in brackets as the archive reference, so the search runs over the archive's
          // entries instead of treating it as a single file. For example, a typed path ending in
          // lib.jar gives a Url inside that archive.
          url = new Url(ZipFilesystem.FILESYSTEM, "",
                        "[" + url.getFile() + ']', null);
        }

        searchUrls = new Url[] {
            url
        };
        // Only a path that led to a Url is added to the path history, so a path that fails here
        // never appears in the combo.
        SearchManager.addPathText(path);
      }
      catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }
    else if (curPathRadio.isSelected()) {
      // The active node is cast to UrlNode, and the search covers its parent folder. For example,
      // an open file src/a/B.java searches src/a.
      Url url = ( (UrlNode) browser.getActiveNode()).getUrl();
      searchUrls = new Url[] {
          url.getParent()};
      SearchManager.addPathText(searchUrls[0].getFileObject().toString());
    }
    else {
      // The typed-path and current-folder choices are handled above, so this branch covers the
      // project and full source path choices.
      PathSet paths = activeProject.getPaths();

      ArrayList<Url> sourcePath = new ArrayList<Url>();

      if (projectRadio.isSelected()) {
        sourcePath.addAll(Arrays.asList(paths.getSourcePath()));
      }
      else {
        // The project and full source paths are alternatives. With neither radio selected, only
        // the web context roots below are searched.
        if (fullRadio.isSelected()) {
          sourcePath.addAll(Arrays.asList(paths.getFullSourcePath()));
        }
      }

      // Each web context's document root is appended, so web content is searched along with the
      // source path.
      WebContextNode[] wcn = WebContextNode.getNodes(activeProject);

      for (int i = 0; i < wcn.length; i++) {
        // Web context doc root
        sourcePath.add(wcn[i].getDocRootNode().getDirectory());
      }

      searchUrls = sourcePath.toArray(new Url[sourcePath.size()]);
    }

    SearchManager.searchPaths(browser, activeProject, searchUrls, options);
    return true;
  }

  /**
   * Checks the fields in this order: search text, filter text, then (for the typed-path choice)
   * that the path exists, and finally the regular-expression rule. On the first failure it shows
   * an error, moves focus to that field and returns false.
   */
  protected boolean validateOptions() {

    String text = searchCombo.getEditor().getItem().toString(); // Keep only the first line
    int pos = text.indexOf('\n');
    if (pos != -1) {
      text = text.substring(0, pos);
    }
    // The check runs only on the first line, so text that begins with a newline is reported as
    // empty.
    if (text.length() == 0) {

      JOptionPane.showMessageDialog(this,
                                    EditorStrings.loadString(4),
                                    EditorStrings.loadString(53), JOptionPane.ERROR_MESSAGE);
      searchCombo.requestFocus();
      return false;
    }

    // Only an empty string fails here. A string made only of separators passes, and setOptions
    // then finds no tokens in it.
    String fileFilterString = fileFilterCombo.getEditor().getItem().toString();
    if (fileFilterString.length() == 0) {
      JOptionPane.showMessageDialog(this,
                                    EditorStrings.loadString(34),
                                    EditorStrings.loadString(53), JOptionPane.ERROR_MESSAGE);
      fileFilterCombo.requestFocus();
      return false;
    }

    if (pathRadio.isSelected()) {
      String path = pathCombo.getEditor().getItem().toString();

      // This existence check is what searchPath depends on when it builds a Url from the same
      // text.
      if (!new File(path).exists()) {
        JOptionPane.showMessageDialog(this,
            Strings.format(EditorStrings.loadString(37), path),
            EditorStrings.loadString(53), JOptionPane.ERROR_MESSAGE);
        pathCombo.requestFocus();
        return false;
      }
    }

    // With regular expressions on, the text must hold at least one character other than '*' and
    // '?'. For example, "*?*" is rejected, while "a*" passes at the first letter.
    if (regExpCheck.isSelected()) {
      char[] letters = text.toCharArray();

      boolean valid = false;

      for (int i = 0; i < letters.length; i++) {
        if ( (letters[i] != '*') && (letters[i] != '?')) {
          valid = true;
          break;
        }
      }

      if (valid != true) {
        JOptionPane.showMessageDialog(this,
                                      EditorStrings.loadString(66),
                                      EditorStrings.loadString(53), JOptionPane.ERROR_MESSAGE);
        searchCombo.requestFocus();
        return false;
      }
    }

    return true;
  }

  /**
   * Builds a SearchOptions from a copy of the saved options, overwrites it with the dialog's
   * fields, records the histories, and saves the result as the new saved options.
   */
  protected SearchOptions setOptions() {
    SearchOptions options = new SearchOptions(SearchManager.getSavedOptions());

    String searchString = searchCombo.getEditor().getItem().toString(); // Keep only the first line
    int pos = searchString.indexOf('\n');
    if (pos != -1) {
      searchString = searchString.substring(0, pos);
    }

    options.setSearchText(searchString);
    // The search text goes into the history before any search runs, even if searchPath later
    // returns false.
    SearchManager.addSearchText(searchString);

    options.setCaseSensitive(caseSensitiveCheck.isSelected());
    options.setRecurseDirectories(subdirectoriesCheck.isSelected());
    options.setRegExp(regExpCheck.isSelected());

    String fileFilterString = fileFilterCombo.getEditor().getItem().toString();
    try {
      // Tokens are split on ';', ',' and space, and runs of separators count as one. For example,
      // "*.java; *.xml" gives two filters, "*.java" and "*.xml".
      StringTokenizer fileFilterTokens = new StringTokenizer(fileFilterString,
          ";, ");
      RegularExpression[] fileFilters = new RegularExpression[fileFilterTokens.
          countTokens()];
      int token = 0;
      while (fileFilterTokens.hasMoreElements()) {
        fileFilters[token++] = new RegularExpression(fileFilterTokens.
            nextToken());
      }
      // Only replace the filters when some were given
      if (fileFilters.length > 0) {
        // Only filter text that produced filters goes into the filter history.
        options.setFilenameFilters(fileFilters);
        SearchManager.addFileFilterText(fileFilterString);
      }
    }
    catch (Exception e) {
      // If building any expression throws, the search falls back to Java sources only, and the
      // typed text is not added to the history.
      options.setFilenameFilters(new RegularExpression[] {
                                 JAVA_FILES});
    }

    // Saved here, so the checkbox states and filters come back the next time the dialog opens.
    SearchManager.setSavedOptions(options);
    return options;
  }

  /**
   * Lays out the controls in a five-row grid: search row, option checkboxes, filter row, titled
   * location panel, buttons. It then fills each combo from its SearchManager history, wires keys,
   * focus and buttons, restores saved choices, sets mnemonics and starts caching the size. It
   * needs the controls already built, and the constructor calls it once before pack.
   */
  protected void jbInit() throws Exception {
    getContentPane().setLayout(new GridBagLayout());

    getContentPane().add(searchLabel,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(8, 8, 4, 2), 0, 0));

    getContentPane().add(searchCombo,
                         new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(8, 2, 4, 8), 0, 0));

    getContentPane().add(caseSensitiveCheck,
                         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(2, 2, 2, 4), 0, 0));

    getContentPane().add(subdirectoriesCheck,
                         new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(2, 2, 2, 4), 0, 0));

    getContentPane().add(regExpCheck,
                         new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(2, 2, 2, 8), 0, 0));

    getContentPane().add(fileFilterLabel,
                         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(4, 8, 4, 2), 0, 0));

    getContentPane().add(fileFilterCombo,
                         new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(4, 2, 4, 8), 0, 0));

    // Declared final so the browse listener below can use it as the parent of the folder chooser.
    final JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(EditorStrings.
        loadString(60)));

    panel.add(pathRadio,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 4, 0, 4), 0, 0));

    panel.add(pathCombo,
              new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 4, 0, 4), 0, 0));

    panel.add(browsePathButton,
              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH,
                                     new Insets(0, 4, 0, 4), 0, 0));

    panel.add(curPathRadio,
              new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 4, 0, 4), 0, 0));

    panel.add(projectRadio,
              new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 4, 0, 4), 0, 0));

    // The last radio takes all extra vertical space in the panel, so the rows above stay at the
    // top when the dialog is resized.
    panel.add(fullRadio,
              new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 4, 0, 4), 0, 0));

    getContentPane().add(panel,
                         new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH,
                                                new Insets(4, 8, 4, 8), 0, 0));

    getContentPane().add(buttons,
                         new GridBagConstraints(0, 4, 4, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(4, 8, 8, 8), 0, 0));

    // Bind to controls
    browsePathButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browsePathButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        // Starts the chooser at the trimmed combo text and writes back the chosen folder's
        // absolute path. A cancelled chooser returns null and leaves the text unchanged.
        File f = new File((pathCombo.getEditor().getItem().toString()).trim());
        Url url = UrlChooser.promptForDir(panel, new Url(f));
        if (url != null) {
          pathCombo.getEditor().setItem(url.getFileObject().getAbsolutePath());
        }
      }
    });

    searchCombo.setModel(SearchManager.getSearchHistory());
    searchCombo.setEditable(true);
    searchCombo.getEditor().getEditorComponent().addKeyListener(new
        KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Enter key? press the default button
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // doClick(0) runs the OK handler at once, with no visible press delay. Consuming the
          // event stops the combo from handling Enter as well.
          getRootPane().getDefaultButton().doClick(0);
          e.consume();
        }
        else if ( (e.getKeyCode() == KeyEvent.VK_ESCAPE) &&
                 !searchCombo.isPopupVisible()) {
          // While the dropdown is open, Escape is left to the combo to close the popup. Only a
          // second Escape closes the dialog.
          closeDialog();
        }
      }
    }

    );
    // Selecting all text on focus lets new typing replace the previous entry.
    searchCombo.getEditor().getEditorComponent().addFocusListener(new
        FocusAdapter() {
      public void focusGained(FocusEvent e) {
        searchCombo.getEditor().selectAll();
      }
    }

    );

    // A selection taken from the editor beats the history. Index -1 clears the selection, so that
    // setting the editor item does not pick a history entry.
    if ( (initialText != null) && (initialText.length() > 0)) {
      searchCombo.setSelectedIndex(-1);
      searchCombo.getEditor().setItem(initialText);
    }
    else {
      if (searchCombo.getItemCount() > 0) {
        searchCombo.setSelectedIndex(0);
      }
    }

    fileFilterCombo.setModel(SearchManager.getFileFilterHistory());
    fileFilterCombo.setEditable(true);
    fileFilterCombo.getEditor().getEditorComponent().addKeyListener(new
        KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Enter key? press the default button
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          getRootPane().getDefaultButton().doClick(0);
          e.consume();
        }
        else if ( (e.getKeyCode() == KeyEvent.VK_ESCAPE) &&
                 !fileFilterCombo.isPopupVisible()) {
          closeDialog();
        }
      }
    }

    );

    // With no filter history, the field starts as "*.java".
    if (fileFilterCombo.getModel().getSize() == 0) {
      fileFilterCombo.setSelectedIndex( -1);
      fileFilterCombo.getEditor().setItem("*.java");
    }
    else if (fileFilterCombo.getItemCount() > 0) {
      fileFilterCombo.setSelectedIndex(0);
    }
    fileFilterCombo.getEditor().getEditorComponent().addFocusListener(new
        FocusAdapter() {
      public void focusGained(FocusEvent e) {
        fileFilterCombo.getEditor().selectAll();
      }
    }

    );

    pathCombo.setModel(SearchManager.getPathHistory());
    pathCombo.setEditable(true);
    pathCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Enter key? press the default button
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          getRootPane().getDefaultButton().doClick(0);
          e.consume();
        }
        else if ( (e.getKeyCode() == KeyEvent.VK_ESCAPE) &&
                 !pathCombo.isPopupVisible()) {
          closeDialog();
        }
      }
    }

    );
    pathCombo.setMaximumRowCount(6);

    // When there is no path history, the first project source root is the starting path. With no
    // source roots the field stays empty.
    Url[] sourcePath = ( (JBProject) browser.getProjectView().
                        getActiveUserProject()).getPaths().getSourcePath();

    if (pathCombo.getItemCount() > 0) {
      pathCombo.setSelectedIndex(0);
    }
    else if (sourcePath.length > 0) {
      pathCombo.setSelectedIndex( -1);
      pathCombo.getEditor().setItem(sourcePath[0].getFile());
    }

    // Buttons are wired here and not in the constructor. closeDialog removes these same listeners.
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);

    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    // Listeners are added before the saved radio is restored below, so that restoring it runs
    // itemStateChanged and sets whether pathCombo is enabled.
    pathRadio.addItemListener(this);
    curPathRadio.addItemListener(this);
    projectRadio.addItemListener(this);
    fullRadio.addItemListener(this);

    pathGroup.add(pathRadio);
    pathGroup.add(curPathRadio);
    pathGroup.add(projectRadio);
    pathGroup.add(fullRadio);

    // Restores the last location kind that closeDialog stored.
    switch (SEARCH_PATH.getInteger()) {
      case 2:
        projectRadio.setSelected(true);
        break;
      case 3:
        fullRadio.setSelected(true);
        break;
      case 1:
        curPathRadio.setSelected(true);
        break;
      default:
        pathRadio.setSelected(true);
    }

    SearchOptions options = SearchManager.getSavedOptions();

    // No active node? hide current path search
    if (Browser.getActiveBrowser().getActiveNode() == null) {
      // Without an active node, searchPath could not work out a current folder. So that choice
      // moves to the typed path, and its radio is disabled and hidden.
      if (curPathRadio.isSelected()) {
        pathRadio.setSelected(true);
      }
      curPathRadio.disable();
      curPathRadio.setVisible(false);
    }

    caseSensitiveCheck.setSelected(options.isCaseSensitive());
    subdirectoriesCheck.setSelected(options.isRecurseDirectories());
    regExpCheck.setSelected(options.isRegExp());

    // Set mnemonics.
    caseSensitiveCheck.setMnemonic(EditorStrings.loadString(6).
                                   charAt(0));
    // Each mnemonic is the first character of its own string resource, so an empty resource string
    // would throw here.
    subdirectoriesCheck.setMnemonic(EditorStrings.loadString(
        44).charAt(0));
    regExpCheck.setMnemonic(EditorStrings.loadString(
        46).charAt(0));
    pathRadio.setMnemonic(EditorStrings.loadString(39).charAt(0));
    curPathRadio.setMnemonic(EditorStrings.loadString(12).charAt(0));
    projectRadio.setMnemonic(EditorStrings.loadString(42).charAt(0));
    fullRadio.setMnemonic(EditorStrings.loadString(18).charAt(0));
    searchLabel.setDisplayedMnemonic(EditorStrings.loadString(54).charAt(0));
    searchLabel.setLabelFor(searchCombo.getEditor().getEditorComponent());
    fileFilterLabel.setDisplayedMnemonic(EditorStrings.loadString(15).charAt(0));
    fileFilterLabel.setLabelFor(fileFilterCombo.getEditor().getEditorComponent());

    //Cache the current size of the dialog
    addComponentListener(new ComponentAdapter() {
      // Every resize updates the shared preferred size. The first one also fixes the minimum size,
      // so later dialogs cannot shrink below the first recorded size.
      public void componentResized(ComponentEvent e) {
        setCachedPreferredSize(getSize());
        if (getCachedMinimumSize() == null) {
          setCachedMinimumSize(new Dimension(getCachedPreferredSize()));
        }
      }
    });
  }

  /**
   * Focus is requested once the dialog has a native peer, so typing goes straight into the search
   * field.
   */
  public void addNotify() {
    super.addNotify();
    ( (JComponent) (searchCombo.getEditor().getEditorComponent())).
        requestFocus();
  }

  /**
   * Create a SearchPathDialog
   *
   * @param owner  the Dialogs modal parent Browser
   */
  public SearchPathDialog(Browser owner) {
    this(owner, EditorStrings.loadString(58));
  }

  /**
   * Create a SearchPathDialog
   *
   * @param owner  the Dialogs modal parent Browser
   * @param title  the Dialogs title
   */
  public SearchPathDialog(Browser owner, String title) {
    // The third argument, true, makes the dialog modal.
    super(owner, title, true, false);

    // The buttons come from the ButtonStrip, which is placed as the bottom row of the layout.
    okButton = buttons.createOkButton(true);
    cancelButton = buttons.createCancelButton(true);
    helpButton = buttons.createHelpButton(true);

    searchLabel = new JLabel(EditorStrings.loadString(65));
    searchCombo = new JComboBox();

    fileFilterLabel = new JLabel(EditorStrings.loadString(14));
    fileFilterCombo = new JComboBox();

    pathCombo = new JComboBox();
    caseSensitiveCheck = new JCheckBox(EditorStrings.loadString(5));
    subdirectoriesCheck = new JCheckBox(EditorStrings.loadString(43));
    regExpCheck = new JCheckBox(EditorStrings.loadString(45));

    pathGroup = new ButtonGroup();
    pathRadio = new JRadioButton(EditorStrings.loadString(38));
    curPathRadio = new JRadioButton(EditorStrings.loadString(40));
    projectRadio = new JRadioButton(EditorStrings.
                                    loadString(41));
    fullRadio = new JRadioButton(EditorStrings.loadString(17));
    browsePathButton = new JButton();

    // Records the owner and takes the initial search text from the active text editor's selection,
    // before jbInit uses both. Exceptions are printed and otherwise ignored, so the dialog can
    // come back only partly set up.
    try {
      this.browser = owner;
      Node node = owner.getActiveNode();

      if (node != null) {
        NodeViewer activeViewer = owner.getActiveViewer(node);

        if (activeViewer instanceof AbstractTextNodeViewer) {
          initialText = ( (AbstractTextNodeViewer) activeViewer).
                        getEditor().getSelectedText();
          if (initialText != null) {
            // Use only the first line of a multiline selection.
            int pos = initialText.indexOf('\n');
            if (pos != -1) {
              initialText = initialText.substring(0, pos);
            }
          }
        }
      }

      // pack runs after jbInit so that the first size reflects the full layout.
      jbInit();
      pack();

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Create a SearchPathDialog for the given package
   *
   * @param owner  the Dialogs modal parent Browser
   * @param pn     the Package to search
   */
  public SearchPathDialog(Browser owner, PackageNode  pn) {
    // The delegated constructor has already set a path, either from history or from the first
    // source root. The package path below replaces it.
    this(owner);


    Url[] sourcePath = ((JBProject) owner.getProjectView().
                          getActiveUserProject()).getPaths().getSourcePath();
    // The path is the first source root plus the package name with dots turned into slashes. For
    // example, root /p/src and package a.b.c give /p/src/a/b/c. With no source roots, the path
    // from the delegated constructor stays.
    if (sourcePath.length > 0) {
      pathCombo.setSelectedIndex(-1);
      String file = sourcePath[0].getFile() + '/' +
          pn.getName().replace('.', '/');

      pathCombo.getEditor().setItem(file);
    }
  }

  /**
   * Static browser action for the project view's context menu. It opens the dialog preset to the
   * selected package.
   */
  public static BrowserAction ACTION_SearchPackage =
  new BrowserAction(EditorStrings.loadString(55),
                    EditorStrings.loadString(57).
                    charAt(0),
                    EditorStrings.loadString(56),
                    BrowserIcons.ICON_FIND) {
    public void actionPerformed(Browser browser) {
      // Uses only the first selected node and casts it to PackageNode. The provider below offers
      // this action only for a single package selection, which is what makes the cast hold.
      PackageNode pn = (PackageNode)browser.getProjectView().getSelectedNodes()[0];
      SearchPathDialog dlg = new SearchPathDialog(browser, pn);
      dlg.setVisible(true);
    }
  };

  /**
   * This must be called in order to hook our action in
   * so it will appear in the context menu.
   * Note that this action will only appear
   * in the menu if only one package is selected.
   */
  public static void initOpenTool(byte majorVersion,
                                  byte minorVersion) {
    // The provider returns the action only when exactly one node is selected and it is a
    // PackageNode; for any other selection it returns null, so no menu entry is added.
    ProjectView.registerContextActionProvider(new ContextActionProvider() {
      public Action getContextAction(Browser browser, Node[] selection) {
        if (selection != null && selection.length == 1 && selection[0] instanceof PackageNode)
          return ACTION_SearchPackage;
        return null;
      }
    });
  }

}
