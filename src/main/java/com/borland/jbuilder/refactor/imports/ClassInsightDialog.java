/*
 * A modal dialog that lists class names from a project repository, filters them by the search
 * text, and records how the chosen class should be referenced: as a single import, a package
 * wildcard import, or a fully qualified name. Class entries load on a background thread; once
 * loaded, the list is filtered on the event thread and OK is enabled. Every edit of the search
 * field refilters the list through the DocumentListener methods. After the dialog closes, callers
 * check isOkSelected, then call getImportStatement before getClassNameToInsert, because the first
 * may set useLongName, which changes what the second returns. Accepting the dialog also stores the
 * chosen option so the next dialog starts with it.
 */
package com.borland.jbuilder.refactor.imports;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.Repository;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.VerticalFlowLayout;
import com.borland.primetime.util.WaitCursor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ClassInsightDialog extends DefaultDialog implements DocumentListener
{
  private static Dimension preferredSize = new Dimension(340, 440);
  private EditorPane editorPane;
  
  private JScrollPane listScroll = new JScrollPane();
  /**
   * The tooltip shows the full entry under the mouse; the dummy tooltip text set in buildLayout
   * registers the list with Swing's tooltip manager so that this override is consulted.
   */
  private JList classList = new JList() {
    public String getToolTipText(MouseEvent e)
    {
      int idx = locationToIndex(e.getPoint());
      if (idx >= 0 && idx < getModel().getSize())
      {
        return (String)getModel().getElementAt(idx);
      }
      return null;
    }
  };
  private JLabel searchLabel = new JLabel();
  private JLabel hintLabel = new JLabel();
  private JTextField searchField = new JTextField();
  /**
   * Null until the background load finishes; filterClassList does nothing while it is null.
   */
  private Collection allClassEntries;
  
  private boolean okSelected = false;
  /**
   * Set by Cancel so the background load's completion does not refilter or re-enable OK on a
   * closed dialog.
   */
  private boolean cancelled = false;
  private boolean jspMode = false;
  /**
   * Set by getImportStatement when the name is already imported, which forces qualified insertion.
   */
  private boolean useLongName = false;
  private ButtonStrip buttonStrip = new ButtonStrip();
  private JButton okButton = buttonStrip.createOkButton(true);
  private JButton cancelButton = buttonStrip.createCancelButton(true);
  private JButton helpButton = buttonStrip.createHelpButton(true);
  private JRadioButton singleImportButton = new JRadioButton();
  private JRadioButton wildcardButton = new JRadioButton();
  private JRadioButton qualifiedButton = new JRadioButton();
  private JPanel optionsPanel = new JPanel();
  private ButtonGroup scopeGroup = new ButtonGroup();
  private JBProject project;
  private WaitCursor waitCursor;
  private static LongNameSorter longNameSorter;
  private static ShortNameSorter shortNameSorter;
  
  
  static {
    shortNameSorter = new ShortNameSorter();
    longNameSorter = new LongNameSorter();
  }
  
  public Dimension getPreferredSize()
  {
    return preferredSize;
  }
  
  /**
   * Keys come from the search field: Ctrl+Enter accepts and, outside JSP mode, switches to a
   * wildcard import; Ctrl+Space replaces the search text with the selected class's simple name,
   * which refilters the list; navigation keys are forwarded so the list selection moves while
   * focus stays in the field.
   */
  private void handleKey(KeyEvent keyEvent)
  {
    int idx = classList.getSelectedIndex();
    if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER && keyEvent.isControlDown())
    {
      if (!jspMode)
      {
        wildcardButton.setSelected(true);
      }
      accept();
      return;
    }
    if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE && keyEvent.isControlDown())
    {
      searchField.setText(getSimpleClassName());
      return;
    }
    switch (keyEvent.getKeyCode())
    {
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_UP:
      case KeyEvent.VK_PAGE_UP:
      case KeyEvent.VK_PAGE_DOWN:
      classList.dispatchEvent(keyEvent);
      break;
    }
  }
  
  /**
   * The list always holds full class names, and names containing '$' are left out. A search
   * containing a dot is matched as a prefix of full names and sorted by full name; otherwise it is
   * matched against short names and sorted by short name. Matching ignores case.
   */
  private void filterClassList()
  {
    if (allClassEntries != null)
    {
      String search = searchField.getText();
      String searchTrimmed = search.trim();
      Iterator entries = allClassEntries.iterator();
      List entryList = new ArrayList();
      // A blank or whitespace-only search clears the list instead of showing every class.
      if (searchTrimmed.length() == 0)
      {
        classList.setListData(entryList.toArray());
        return;
      }
      Comparator comparator = shortNameSorter;
      String entryName = "";
      boolean useFullEntryName = false;
      boolean spaceUsed = search.indexOf(' ') > -1;
      if (search.indexOf('.') > -1) useFullEntryName = true;
      while (entries.hasNext())
      {
        ClassEntry nextEntry = (ClassEntry)entries.next();
        //means we search the long name
        if (useFullEntryName)
        {
          entryName = nextEntry.getName();
          //filter by long name
          comparator = longNameSorter;
          // A space in the search asks for an exact match: "List " matches List because the
          // trimmed lengths are equal, but not ListModel, because "List " is then compared as a
          // prefix against "ListM".
          if (spaceUsed && entryName.length() == searchTrimmed.length())
          {
            if (searchTrimmed.equalsIgnoreCase(entryName.substring(0, searchTrimmed.length())))
            {
              if (entryName.indexOf('$') == -1)
              {
                entryList.add(entryName);
              }
            }
            continue;
          }
          if (entryName.length() >= search.length())
          {
            if (search.equalsIgnoreCase(entryName.substring(0, search.length())))
            {
              if (entryName.indexOf('$') == -1)
              {
                entryList.add(entryName);
              }
            }
          }
          continue;
        }
        //filter by short name
        entryName = nextEntry.getShortName();
        comparator = shortNameSorter;
        if (spaceUsed && entryName.length() == searchTrimmed.length())
        {
          if (searchTrimmed.equalsIgnoreCase(entryName.substring(0, searchTrimmed.length())))
          {
            if (nextEntry.getName().indexOf('$') == -1)
            {
              entryList.add(nextEntry.getName());
            }
          }
          continue;
        }
        if (entryName.length() >= search.length())
        {
          if (search.equalsIgnoreCase(entryName.substring(0, search.length())))
          {
            if (nextEntry.getName().indexOf('$') == -1)
            {
              entryList.add(nextEntry.getName());
            }
          }
        }
      }
      Collections.sort(entryList, comparator);
      classList.setListData(entryList.toArray());
      // Selects the first match so that OK or Enter picks the top entry.
      classList.setSelectedIndex(0);
    }
  }
  
  public void changedUpdate(DocumentEvent e)
  {
    filterClassList();
  }
  
  public void removeUpdate(DocumentEvent e)
  {
    filterClassList();
  }
  
  public void insertUpdate(DocumentEvent e)
  {
    filterClassList();
  }
  
  /**
   * Returns the import text for addImport, or an empty string when none is to be added. With
   * wildcard selected and no clash, the result is packageName + ".*". With wildcard and a clash, a
   * warning is shown and the result is a single-class import. With single import selected and the
   * name not yet imported, the result is the full name. When the name is already imported, a
   * warning is shown, useLongName is set and the result is empty; with a qualified choice and no
   * prior import, the result is also empty.
   */
  public String getImportStatement(String[] existingImports)
  {
    String longClassName = getLongClassName();
    if (longClassName.equals("")) return longClassName;
    String packageName = JavaNames.getPackage(longClassName);
    String shortClassName = JavaNames.getShortClassName(longClassName);
    boolean clashesExist = com.borland.jbuilder.refactor.imports.ImportUtil.doPackagesContainClassName(project, existingImports, packageName, shortClassName);
    boolean classNameAlreadyImported = com.borland.jbuilder.refactor.imports.ImportUtil.isNameAlreadyImported(project, existingImports, packageName, shortClassName);
    if (isWildcardSelected())
    {
      if (!clashesExist && !classNameAlreadyImported)
      {
        return packageName + ".*";
      }
      else if (clashesExist && !classNameAlreadyImported)
      {
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), ResourceStrings.getString(28), ResourceStrings.getString(24), JOptionPane.WARNING_MESSAGE);
        return longClassName;
      }
    }
    if (isSingleImportSelected())
    {
      if (!classNameAlreadyImported)
      {
        return classNameAlreadyImported ? "" : longClassName;
      }
    }
    
    if (classNameAlreadyImported)
    {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(), ResourceStrings.getString(29), ResourceStrings.getString(24), JOptionPane.WARNING_MESSAGE);
      useLongName = true;
    }
    return "";
  }
  
  public String getClassNameToInsert()
  {
    // With no matches, the typed text is inserted as is, so a name absent from the repository can
    // still be entered.
    if (classList.getModel().getSize() == 0)
    {
      return searchField.getText();
    }
    if (isLongNameSelected())
    {
      return getLongClassName();
    }
    return getSimpleClassName();
  }
  
  private String getSimpleClassName()
  {
    return JavaNames.getClassName(getLongClassName());
  }
  
  /**
   * With nothing selected, the index is -1, getSelectedValue returns null, and the result becomes
   * an empty string.
   */
  public String getLongClassName()
  {
    String selectedValue = "";
    if (classList.getSelectedIndex() < classList.getModel().getSize())
    {
      selectedValue = (String)classList.getSelectedValue();
    }
    if (selectedValue == null) return "";
    return selectedValue;
  }
  
  private boolean isLongNameSelected()
  {
    return useLongName || (qualifiedButton.isSelected());
  }
  
  private boolean isSingleImportSelected()
  {
    return singleImportButton.isSelected();
  }
  
  private boolean isWildcardSelected()
  {
    return wildcardButton.isSelected();
  }
  
  public boolean isOkSelected()
  {
    return okSelected;
  }
  
  /**
   * Stores 0, 1 or 2 for single, wildcard or qualified; the constructor reads this value back to
   * preselect the option.
   */
  private void accept()
  {
    okSelected = true;
    if (singleImportButton.isSelected())
    {
      ImportPropertyGroup.setLastUsedClassInsightOption(0);
    }
    else if (wildcardButton.isSelected())
    {
      ImportPropertyGroup.setLastUsedClassInsightOption(1);
    }
    else
    {
      ImportPropertyGroup.setLastUsedClassInsightOption(2);
    }
    closeDialog();
  }
  
  private void closeDialog()
  {
    setVisible(false);
    dispose();
  }
  
  /**
   * Lays out four grid rows (search label and field, hint, list, option radios), wires the
   * buttons, mouse double-click and keys to accept or close, and groups the radios so only one can
   * be selected.
   */
  void buildLayout() throws Exception
  {
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 2, 2), 0, 0));
    mainPanel.add(searchField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 2, 4), 0, 0));
    mainPanel.add(hintLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 1, 4), 0, 0));
    mainPanel.add(listScroll, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
    mainPanel.add(optionsPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 2), 0, 0));
    searchLabel.setText(ResourceStrings.getString(13));
    classList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listScroll.setViewportView(classList);
    searchField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent keyEvent)
      {
        handleKey(keyEvent);
      }
    });
    
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    classList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent mouseEvent)
      {
        if (mouseEvent.getClickCount() > 1)
        accept();
      }
    });
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {
        accept();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {
        cancelled = true;
        closeDialog();
      }
    });
  
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        JBuilderHelp.TOPIC_ClassInsight.show(ClassInsightDialog.this);
      }
    });
    searchField.getDocument().addDocumentListener(this);
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    getContentPane().add(buttonStrip, BorderLayout.SOUTH);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
  
    setHelpButton(helpButton);
    scopeGroup.add(singleImportButton);
    scopeGroup.add(wildcardButton);
    scopeGroup.add(qualifiedButton);
    singleImportButton.setText(ResourceStrings.getString(44));
    singleImportButton.setSelected(true);
    singleImportButton.setMnemonic(ResourceStrings.getString(45).charAt(0));
    wildcardButton.setText(ResourceStrings.getString(46));
    wildcardButton.setMnemonic(ResourceStrings.getString(47).charAt(0));
    qualifiedButton.setText(ResourceStrings.getString(22));
    qualifiedButton.setMnemonic(ResourceStrings.getString(23).charAt(0));
    optionsPanel.setLayout(new VerticalFlowLayout(0, 4, 4, true, false));
    optionsPanel.add(singleImportButton);
    optionsPanel.add(wildcardButton);
    optionsPanel.add(qualifiedButton);
    optionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(12)));
    classList.setToolTipText("x");
  }
  
  public ClassInsightDialog(EditorPane editorPane, JBProject project, String initialSearch, boolean isJspMode,
    int startOffset, int endOffset)
  {
    super(editorPane, ResourceStrings.getString(9), true, true);
    this.editorPane = editorPane;
    // Centering is switched off while the layout is built and switched back on just before pack.
    setAutoCenter(false);
    jspMode = isJspMode;
    try
    {
      buildLayout();
      this.project = project;
      if (project != null)
      {
        Repository repository = project.getRepository();
        // The wait cursor and the disabled OK button last until the entries arrive, so the user
        // cannot accept an unfiltered list.
        waitCursor = new WaitCursor(this);
        okButton.setEnabled(false);
        waitCursor.set();
        // load the class entries in the background, then refresh the list on the event thread
        new Thread(new Runnable() {
          public void run()
          {
            allClassEntries = repository.getAllClassEntries();
            SwingUtilities.invokeLater(new Runnable() {
              public void run()
              {
                waitCursor.restore();
                if (!cancelled)
                {
                  filterClassList();
                  okButton.setEnabled(true);
                }
              }
            });

          }
        }).start();
      }
      // Setting the text fires document events that call filterClassList; this does nothing if the
      // entries are not loaded yet.
      searchField.setText(initialSearch);
      hintLabel.setText(ResourceStrings.getString(10));
      if (jspMode)
      {
        singleImportButton.setEnabled(false);
        wildcardButton.setEnabled(false);
        qualifiedButton.setSelected(true);
      } else
      {
        // Any stored value other than 0 or 1 preselects the qualified option.
        int option = ImportPropertyGroup.getLastUsedClassInsightOption();
        if (option == 0)
        {
          singleImportButton.setSelected(true);
        }
        else if (option == 1)
        {
          wildcardButton.setSelected(true);
        }
        else
        {
          qualifiedButton.setSelected(true);
        }
      }
      // Refilters after the options are set, which covers entries already loaded by this point.
      filterClassList();
      // Places the caret at the end so further typing extends the initial search.
      searchField.setCaretPosition(searchField.getText().length());
      setAutoCenter(true);
      pack();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  //inner-class for sorting long names
  private static class LongNameSorter implements Comparator
  {
    /**
     * Compares full class names alphabetically, ignoring case.
     */
    public int compare(Object o1, Object o2)
    {
      String left = (String)o1;
      String right = (String)o2;
      return left.compareToIgnoreCase(right);
    }
    
    private LongNameSorter() {}
  }
  
  //inner-class for sorting short names
  private static class ShortNameSorter implements Comparator
  {
    /**
     * Compares only short names; classes with the same short name in different packages compare
     * equal, so the stable Collections.sort keeps their repository order.
     */
    public int compare(Object o1, Object o2)
    {
      String left = (String)o1;
      String right = (String)o2;
      return JavaNames.getShortClassName(left).compareToIgnoreCase(JavaNames.getShortClassName(right));
    }
    
    private ShortNameSorter() {}
  }
  
} //class
