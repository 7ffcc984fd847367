/*
 * Wizard page that imports a slip either from a chosen file or from text pasted into a text area.
 * Two radio buttons pick the source. updateControls runs from the radios and from document
 * listeners on the path field and text area; it enables the controls for the chosen source and
 * enables Next only when that source's input is not blank. checkPage then validates the file, or
 * cleanses the pasted text, and hands the result to SanctuaryState. On success it sets
 * state.saveData; each failure shows an error dialog and throws VetoException. filePath and
 * pastedText are shared between updateControls and checkPage.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.sanctuary.lm.mgr.SlipException;
import com.borland.sanctuary.srs.v5.common.Spacial;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

public class ImportPage extends BasicWizardPage implements DocumentListener
{
    /**
     * Last path read from the path field by updateControls or set by chooseFile. checkPage builds
     * its File from this value.
     */
    private String filePath;
    /**
     * File picked in the chooser; checkPage replaces it with a File built from filePath.
     */
    private File selectedFile;
    private String pastedText;
    private URL url;
    private JTextArea textArea;
    private JButton pasteButton;
    private JButton browseButton;
    private JTextField pathField;
    private JLabel label;
    private JRadioButton pasteRadio;
    private JRadioButton fileRadio;
    private JPanel panel;
    private ButtonGroup group;
    private SanctuaryState state;
    /**
     * System clipboard read by the paste button.
     */
    final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    private static final String title = StringTable.get(56);

    static String getTitle()
    {
        return title;
    }

    /**
     * Always returns true; input is checked in updateControls and checkPage instead.
     */
    boolean isComplete()
    {
        return true;
    }

    private void buildUrl(String fileName)
    {
        try
        {
            url = new URL("file", "localhost", fileName);
        }
        catch(MalformedURLException e)
        {
            // cannot happen
        }
    }

    /**
     * Opens a file chooser that shows only files whose name ends in .slip, in any letter case,
     * plus directories for navigation. The chosen path, or an empty string when getSelectedFile
     * gives null, is written to the path field. The field's document listener then runs
     * updateControls, which updates filePath and the Next button.
     */
    private void chooseFile()
    {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter( new FileFilter()
                          {
                              public String getDescription()
                              {
                                  return StringTable.get(168);
                              }
                              public boolean accept(File f)
                              {
                                  if(f != null)
                                      return f.getName().toLowerCase().endsWith(".slip") || f.isDirectory();
                                  return false;
                              }
                          } );
        fc.setDialogTitle(StringTable.get(54));
        fc.showDialog(this, StringTable.get(53));
        selectedFile = fc.getSelectedFile();
        filePath = selectedFile != null ? selectedFile.getAbsolutePath() : "";
        pathField.setText(filePath);
    }

    public void shutDown()
    {
        if(state != null)
        {
            state = null;

            this.removeAll();
        }
    }

    /**
     * Enables the path label, field and browse button for the file source, and the text area and
     * paste button otherwise. It then refreshes filePath and pastedText from the widgets and
     * enables Next only when the selected source has non-blank input. Example: with the file radio
     * selected and a path of three spaces, pathFilled is false, so Next stays disabled even if the
     * text area holds text.
     */
    private void updateControls()
    {
        boolean onFile = fileRadio.isSelected();
        boolean onPaste = pasteRadio.isSelected();
        label.setEnabled(onFile);
        pathField.setEnabled(onFile);
        browseButton.setEnabled(onFile);
        textArea.setEnabled(!onFile);
        pasteButton.setEnabled(!onFile);
        if(textArea.isEnabled())
            textArea.requestFocus();

        // checkPage's file branch reads filePath rather than the field, so this refresh is what
        // keeps that branch current.
        filePath = pathField.getText();
        pastedText = textArea.getText();
        boolean pathFilled = onFile && !filePath.trim().equals("");
        boolean textFilled = onPaste && !pastedText.trim().equals("");
        boolean canNavigate = pathFilled || textFilled;
        wizardHost.setNextEnabled(canNavigate);
    }

    public void deactivated()
    {
        // confirmLeave always returns true and its result is ignored; updateControls then
        // re-evaluates the Next button.
        confirmLeave();
        updateControls();
    }

    private boolean confirmLeave()
    {
        return true;
    }

    public void activated(WizardHost host)
    {
        host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
        host.getDialogParent().pack();
        updateControls();
    }

    /**
     * Runs the checks for the selected source in order and stops at the first failure. A file must
     * exist as a regular file, then be readable, then pass state.importSlipFile. Pasted text is
     * trimmed and passed through Spacial.cleanse before state.importSlipCode.
     */
    public void checkPage() throws VetoException
    {
        if(fileRadio.isSelected())
        {
            // The path in the field is checked, whether typed or set by the chooser.
            selectedFile = new File(filePath);
            if(!selectedFile.exists() || !selectedFile.isFile())
            {
                JOptionPane.showMessageDialog(this, StringTable.get(52), StringTable.get(51), JOptionPane.ERROR_MESSAGE);
                throw new VetoException();
            }

            if(!selectedFile.canRead())
            {
                JOptionPane.showMessageDialog(this, StringTable.get(48), StringTable.get(51), JOptionPane.ERROR_MESSAGE);
                throw new VetoException();
            }

            try
            {
                state.importSlipFile(selectedFile);
            }
            catch(SlipException se)
            {
                // A SlipException without a message falls back to a table string, and the message
                // is prefixed with another table string before being shown.
                String message = (se.getMessage() != null) ? se.getMessage() : StringTable.get(50);
                JOptionPane.showMessageDialog(this, StringTable.get(47) + message, StringTable.get(51), JOptionPane.ERROR_MESSAGE);
                throw new VetoException();
            }
        }
        else
        if(pasteRadio.isSelected())
        {
            // The paste branch reads the text area directly rather than relying on the pastedText
            // field.
            pastedText = textArea.getText().trim();
            try
            {
                state.importSlipCode(Spacial.cleanse(pastedText));
            }
            catch(SlipException se)
            {
                String message = (se.getMessage() != null) ? se.getMessage() : StringTable.get(49);
                JOptionPane.showMessageDialog(this, StringTable.get(47) + message, StringTable.get(51), JOptionPane.ERROR_MESSAGE);
                throw new VetoException();
            }
        }
        // Reached only when no check above threw; it marks the state for saving and refreshes the
        // controls.
        state.saveData = true;
        updateControls();
    }

    public void textValueChanged(TextEvent e)
    {
        updateControls();
    }

    /**
     * All three document events rerun updateControls, so the Next button follows every edit to
     * either field.
     */
    public void changedUpdate(DocumentEvent e)
    {
        updateControls();
    }

    public void removeUpdate(DocumentEvent e)
    {
        updateControls();
    }

    public void insertUpdate(DocumentEvent e)
    {
        updateControls();
    }

    /**
     * Configures the widgets with the file source selected and the text area disabled, then nests
     * both sources in an inner panel. The file radio spans three columns, and the label, path
     * field and browse button share the next row. The paste radio and text area follow, and the
     * paste button goes in the next free row of column 0. Document listeners are attached last,
     * after the initial state is set.
     */
    private void jbInit() throws Exception
    {
        setPageTitle(title);
        setLargeIcon(SanctuaryState.wizardLargeIcon);
        setInstructions(StringTable.get(57));
        setLayout(new GridBagLayout());
        fileRadio.setMnemonic(StringTable.get(125).charAt(0));
        pasteRadio.setMnemonic(StringTable.get(124).charAt(0));
        group.add(fileRadio);
        group.add(pasteRadio);
        pasteButton.setText(StringTable.get(122));
        pathField.setEditable(true);
        textArea.setEditable(true);
        textArea.setLineWrap(true);
        fileRadio.setSelected(true);
        textArea.setEnabled(false);
        panel.setPreferredSize(new Dimension(400, 120));

        browseButton.setDisabledIcon( BrowserIcons.ICON_DISABLED_DOTDOTDOT );

        browseButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    chooseFile();
                }
            }
        );
        ActionListener updateControlsListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                updateControls();
            }
        };
        pasteButton.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        // Reads the clipboard as a string. If the clipboard has no content, the
                        // data is not a String, or reading it throws, the exception is swallowed
                        // and pastedText stays null. In that case a message dialog is shown and
                        // the text area is left unchanged.
                        Transferable trans = clipboard.getContents(null);
                        // This local hides the pastedText field; the field is updated by
                        // updateControls when setText changes the document.
                        String pastedText = null;
                        try
                        {
                            Object obj = trans.getTransferData(DataFlavor.stringFlavor);
                            if(obj != null && (obj instanceof String))
                                pastedText = (String)obj;
                        }
                        catch(Exception e)
                        {
                        }
                        if(pastedText != null)
                            textArea.setText(pastedText);
                        else
                            JOptionPane.showMessageDialog(panel, StringTable.get(123), getTitle(), JOptionPane.PLAIN_MESSAGE);
                    }
                }
            );

        fileRadio.addActionListener(updateControlsListener);
        pasteRadio.addActionListener(updateControlsListener);

        panel.add(fileRadio, new GridBagConstraints(0, 0, 3, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        panel.add(label, new GridBagConstraints(0, 1, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 24, 0, 0), 0, 0));
        panel.add(pathField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
        panel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        panel.add(pasteRadio, new GridBagConstraints(0, 2, 3, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        panel.add(new JScrollPane(textArea), new GridBagConstraints(0, 3, 3, 2, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 24, 0, 0), 0, 0));
        panel.add(pasteButton, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0D, 0D, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(4, 24, 0, 0), 0, 0));
        add(panel, new GridBagConstraints(0, 4, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 4, 4, 4), 0, 0));
        pathField.getDocument().addDocumentListener(this);
        textArea.getDocument().addDocumentListener(this);
    }

    /**
     * Creates every widget before jbInit, which only configures them. Path and pasted text start
     * as empty strings.
     */
    public ImportPage(SanctuaryState state)
    {
        group = new ButtonGroup();
        panel = new JPanel(new GridBagLayout());
        fileRadio = new JRadioButton(StringTable.get(196));
        pasteRadio = new JRadioButton(StringTable.get(203));
        label = new JLabel(StringTable.get(217));
        pathField = new JTextField();
        browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
        pasteButton = new JButton();
        textArea = new JTextArea();
        pastedText = "";
        selectedFile = null;
        filePath = "";
        this.state = state;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
