package com.borland.jbuilder.viewer;

import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.editor.SearchOptions;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for the text to find in an HTML viewer. The options become the saved search options (so
 * Search Again repeats them) and the viewer searches.
 */
class SearchDialog extends DefaultDialog implements ActionListener {

  private HTMLViewerComponent viewer;
  private JComboBox searchCombo = new JComboBox(SearchManager.getSearchHistory());
  private JCheckBox caseCheck = new JCheckBox(ViewerStrings.lookupString(94));
  private JCheckBox cursorCheck = new JCheckBox(ViewerStrings.lookupString(119));
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;

  SearchDialog(HTMLViewerComponent viewer) {
    super(viewer, ViewerStrings.lookupString(91), true, true);
    this.viewer = viewer;
    SearchOptions saved = SearchManager.getSavedOptions();
    searchCombo.setEditable(true);
    // Starts from the saved search text, selected so that typing replaces it.
    searchCombo.getEditor().setItem(saved.getSearchText());
    searchCombo.getEditor().selectAll();
    caseCheck.setSelected(saved.isCaseSensitive());
    // Each mnemonic is the first character of its own string.
    caseCheck.setMnemonic(ViewerStrings.lookupString(98).charAt(0));
    cursorCheck.setSelected(saved.isFromCursor());
    cursorCheck.setMnemonic(ViewerStrings.lookupString(120).charAt(0));
    JLabel label = new JLabel(ViewerStrings.lookupString(92));
    label.setDisplayedMnemonic(ViewerStrings.lookupString(93).charAt(0));
    label.setLabelFor(searchCombo);

    ButtonStrip buttons = new ButtonStrip();
    okButton = buttons.createOkButton(true);
    cancelButton = buttons.createCancelButton(true);
    helpButton = buttons.createHelpButton(true);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    JPanel fields = new JPanel(new BorderLayout(4, 4));
    fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    fields.add(label, BorderLayout.WEST);
    fields.add(searchCombo, BorderLayout.CENTER);
    JPanel options = new JPanel(new GridLayout(0, 1));
    options.add(caseCheck);
    options.add(cursorCheck);
    fields.add(options, BorderLayout.SOUTH);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == helpButton) {
      HelpManager.showHelp(PrimetimeHelp.TOPIC_DFindText, this);
      return;
    }
    if (source == okButton) {
      // The editor item is read rather than the list selection, so typed text that is not in the
      // history is searched too.
      String text = String.valueOf(searchCombo.getEditor().getItem());
      // An empty search keeps the dialog open and puts the focus back in the field.
      if (text.length() == 0) {
        searchCombo.requestFocus();
        return;
      }
      // Built from the saved options, so settings this dialog doesn't show keep their values.
      SearchOptions options = new SearchOptions(SearchManager.getSavedOptions());
      options.setSearchText(text);
      options.setCaseSensitive(caseCheck.isSelected());
      options.setFromCursor(cursorCheck.isSelected());
      // Saved before searching so Search Again repeats this search, and the text also goes into
      // the history list.
      SearchManager.setSavedOptions(options);
      SearchManager.addSearchText(text);
      // The dialog is closed and disposed before the viewer searches.
      setVisible(false);
      dispose();
      viewer.search(options);
      return;
    }
    // Cancel, or any source other than OK and Help, closes without touching the saved options.
    setVisible(false);
    dispose();
  }
}
