package com.borland.primetime.editor;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.BadLocationException;

/**
 * The Find Text and Replace Text dialog of the editor. It starts from the saved
 * search options and the selection (or the word at the caret), stores the choices
 * as the saved options, then finds, finds all (into the message pane) or replaces
 * through the SearchManager.
 */
public class SearchDialog extends DefaultDialog implements ActionListener
{
  private EditorPane editor;
  private boolean replace;

  private JComboBox searchCombo = new JComboBox(SearchManager.getSearchHistory());
  private JComboBox replaceCombo;
  private JCheckBox caseCheck = new JCheckBox(EditorStrings.getString(58));
  private JCheckBox wholeWordCheck = new JCheckBox(EditorStrings.getString(310));
  private JCheckBox regExpCheck = new JCheckBox(EditorStrings.getString(202));
  private JCheckBox promptCheck = new JCheckBox(EditorStrings.getString(191));
  private JRadioButton forwardRadio = new JRadioButton(EditorStrings.getString(122));
  private JRadioButton backwardRadio = new JRadioButton(EditorStrings.getString(16));
  private JRadioButton globalRadio = new JRadioButton(EditorStrings.getString(135));
  private JRadioButton selectionRadio = new JRadioButton(EditorStrings.getString(238));
  private JRadioButton cursorRadio = new JRadioButton(EditorStrings.getString(124));
  private JRadioButton entireRadio = new JRadioButton(EditorStrings.getString(107));

  private ButtonStrip buttons = new ButtonStrip();
  private JButton okButton;
  private JButton allButton;
  private JButton cancelButton;
  private JButton helpButton;

  /**
   * Any failure while building or filling the dialog is only printed, and the dialog still opens
   * with what was set up.
   */
  public SearchDialog(EditorPane editor, boolean replace)
  {
    super(editor, EditorStrings.getString(replace ? 210 : 121), true, true);
    this.editor = editor;
    this.replace = replace;
    try
    {
      jbInit();
      initValues();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Builds the controls. The replace field and the prompt option exist only in replace mode.
   */
  private void jbInit() throws Exception
  {
    searchCombo.setEditable(true);
    caseCheck.setMnemonic(EditorStrings.getString(59).charAt(0));
    wholeWordCheck.setMnemonic(EditorStrings.getString(311).charAt(0));
    regExpCheck.setMnemonic(EditorStrings.getString(203).charAt(0));
    promptCheck.setMnemonic(EditorStrings.getString(192).charAt(0));
    forwardRadio.setMnemonic(EditorStrings.getString(123).charAt(0));
    backwardRadio.setMnemonic(EditorStrings.getString(17).charAt(0));
    globalRadio.setMnemonic(EditorStrings.getString(136).charAt(0));
    selectionRadio.setMnemonic(EditorStrings.getString(239).charAt(0));
    cursorRadio.setMnemonic(EditorStrings.getString(125).charAt(0));
    entireRadio.setMnemonic(EditorStrings.getString(111).charAt(0));
    // Each pair gets its own group, so exactly one of the two stays selected.
    group(forwardRadio, backwardRadio);
    group(globalRadio, selectionRadio);
    group(cursorRadio, entireRadio);

    JPanel fields = new JPanel(new GridBagLayout());
    addField(fields, 0, EditorStrings.getString(295), EditorStrings.getString(296).charAt(0), searchCombo);
    // replaceCombo stays null in find mode; later code tests it for null to tell the modes apart.
    if (replace)
    {
      replaceCombo = new JComboBox(SearchManager.getReplaceHistory());
      replaceCombo.setEditable(true);
      addField(fields, 1, EditorStrings.getString(211), EditorStrings.getString(212).charAt(0), replaceCombo);
    }

    JPanel options = new JPanel(new GridLayout(0, 1));
    options.setBorder(BorderFactory.createTitledBorder(EditorStrings.getString(194)));
    options.add(caseCheck);
    options.add(wholeWordCheck);
    options.add(regExpCheck);
    // Hidden in find mode, but still filled from and written back to the saved options, so find
    // mode keeps the saved prompt setting.
    if (replace)
      options.add(promptCheck);
    JPanel direction = titled(EditorStrings.getString(94), forwardRadio, backwardRadio);
    JPanel scope = titled(EditorStrings.getString(219), globalRadio, selectionRadio);
    JPanel origin = titled(EditorStrings.getString(195), cursorRadio, entireRadio);
    // Two by two: options and direction on top, scope and origin below.
    JPanel choices = new JPanel(new GridLayout(2, 2, 4, 4));
    choices.add(options);
    choices.add(direction);
    choices.add(scope);
    choices.add(origin);

    okButton = buttons.createButton(EditorStrings.getString(replace ? 208 : 128), true);
    // In find mode the label joins two strings with a space; replace mode uses one string.
    allButton = buttons.createButton(EditorStrings.getString(replace ? 213 : 120) +
                                     (replace ? "" : " " + EditorStrings.getString(3)), true);
    cancelButton = buttons.createCancelButton(true);
    helpButton = buttons.createHelpButton(true);
    okButton.addActionListener(this);
    allButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    JPanel main = new JPanel(new BorderLayout(4, 4));
    main.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
    main.add(fields, BorderLayout.NORTH);
    main.add(choices, BorderLayout.CENTER);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(main, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  private static void group(JRadioButton a, JRadioButton b)
  {
    ButtonGroup group = new ButtonGroup();
    group.add(a);
    group.add(b);
  }

  private static JPanel titled(String title, JRadioButton a, JRadioButton b)
  {
    JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.setBorder(BorderFactory.createTitledBorder(title));
    panel.add(a);
    panel.add(b);
    return panel;
  }

  /**
   * The label column keeps its width and the combo column takes all extra width. The label's
   * mnemonic moves focus to the combo.
   */
  private static void addField(JPanel panel, int row, String text, char mnemonic, JComboBox combo)
  {
    JLabel label = new JLabel(text);
    label.setDisplayedMnemonic(mnemonic);
    label.setLabelFor(combo);
    panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));
    panel.add(combo, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
  }

  /**
   * Starts from the saved options. A selection on one line becomes the text to
   * find; a selection over several lines becomes the scope.
   */
  private void initValues()
  {
    // The saved scope is never read. The scope is the selection only when the selection spans
    // lines.
    SearchOptions saved = SearchManager.getSavedOptions();
    caseCheck.setSelected(saved.isCaseSensitive());
    wholeWordCheck.setSelected(saved.isWholeWordsOnly());
    regExpCheck.setSelected(saved.isRegExp());
    promptCheck.setSelected(saved.isPromptReplace());
    forwardRadio.setSelected(saved.isForwardSearch());
    backwardRadio.setSelected(!saved.isForwardSearch());
    cursorRadio.setSelected(saved.isFromCursor());
    entireRadio.setSelected(!saved.isFromCursor());
    String text = saved.getSearchText();
    boolean selectionScope = false;
    int start = editor.getSelectionStart();
    int end = editor.getSelectionEnd();
    try
    {
      if (start != end)
      {
        String selected = editor.getDocument().getText(start, end - start);
        // A one-line selection such as "foo" becomes the search text over the whole text. A
        // selection holding a newline keeps the saved text and becomes the scope.
        if (selected.indexOf('\n') < 0)
          text = selected;
        else
          selectionScope = true;
      }
      else if (EditorManager.isSearchWordAtCursor())
      {
        String word = TextUtilities.ripTextAt(editor, editor.getCaretPosition());
        // A null or empty word keeps the saved text.
        if (word != null && word.length() > 0)
          text = word;
      }
    }
    catch (BadLocationException ex)
    {
      // the saved text is kept
    }
    globalRadio.setSelected(!selectionScope);
    selectionRadio.setSelected(selectionScope);
    searchCombo.getEditor().setItem(text);
    // Selected so typing replaces the suggested text.
    searchCombo.getEditor().selectAll();
    if (replaceCombo != null)
      replaceCombo.getEditor().setItem(saved.getReplaceText());
  }

  /**
   * The options the dialog shows; they become the saved options.
   */
  private SearchOptions makeOptions()
  {
    // Starts from a copy of the saved options, so fields this dialog doesn't show (subdirectories,
    // file filters) carry over.
    SearchOptions options = new SearchOptions(SearchManager.getSavedOptions());
    String text = String.valueOf(searchCombo.getEditor().getItem());
    int newline = text.indexOf('\n');
    // Only the first line is searched for; "ab\ncd" becomes "ab".
    if (newline >= 0)
      text = text.substring(0, newline);
    options.setSearchText(text);
    // In find mode the saved replace text is cleared to "".
    options.setReplaceText(replaceCombo != null ? String.valueOf(replaceCombo.getEditor().getItem()) : "");
    options.setCaseSensitive(caseCheck.isSelected());
    options.setWholeWordsOnly(wholeWordCheck.isSelected());
    options.setRegExp(regExpCheck.isSelected());
    options.setPromptReplace(promptCheck.isSelected());
    options.setForwardSearch(forwardRadio.isSelected());
    options.setGlobalSearch(globalRadio.isSelected());
    options.setFromCursor(cursorRadio.isSelected());
    // Saved before the search runs, so the next dialog starts from these choices.
    SearchManager.setSavedOptions(options);
    SearchManager.addSearchText(text);
    if (replaceCombo != null)
      SearchManager.addReplaceText(options.getReplaceText());
    return options;
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source == helpButton)
    {
      HelpManager.showHelp(replace ? PrimetimeHelp.TOPIC_DReplaceText : PrimetimeHelp.TOPIC_DFindText, this);
      return;
    }
    if (source == cancelButton)
    {
      setVisible(false);
      dispose();
      return;
    }
    // Empty text: focus goes back to the field, the dialog stays open and nothing is saved.
    if (String.valueOf(searchCombo.getEditor().getItem()).length() == 0)
    {
      searchCombo.requestFocus();
      return;
    }
    SearchOptions options = makeOptions();
    // Closed before searching, so the search and anything it shows run with this dialog gone.
    setVisible(false);
    dispose();
    if (replace)
    {
      if (source == allButton)
        SearchManager.replaceAllText(editor, options);
      else
        SearchManager.replaceText(editor, options);
    }
    else if (source == allButton)
      SearchManager.findMatches(editor, new ByteArrayInputStream(editor.getText().getBytes()), options);
    else
      SearchManager.findText(editor, options);
  }
}
