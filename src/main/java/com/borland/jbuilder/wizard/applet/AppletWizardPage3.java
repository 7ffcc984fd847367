/*
 * Builds the wizard page where the user decides whether to generate an HTML test page for the
 * applet, and fills in its title, name, codebase, size, spacing and alignment. The constructor
 * creates every widget with its default text and then calls initialize. Initialize wires up
 * mnemonics and labels, lays out the grid and hooks the checkbox so that clearing it disables the
 * other inputs. Each time the page is shown, activated reloads the name field from the shared
 * AppletState. When the user leaves the page, checkPage may veto an HTML overwrite; otherwise it
 * copies every input back into that state.
 */
package com.borland.jbuilder.wizard.applet;

import com.borland.jbuilder.wizard.common.NumericalTextField;
import com.borland.jbuilder.wizard.common.OverWriteCheck;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AppletWizardPage3 extends BasicWizardPage {
    /**
     * Shared wizard state from the constructor; this page reads the applet name and HTML path from
     * it and writes all input values back to it.
     */
    private AppletState state;
    JComboBox alignCombo;
    NumericalTextField vSpaceField;
    NumericalTextField hSpaceField;
    NumericalTextField heightField;
    NumericalTextField widthField;
    JTextField codebaseField;
    JTextField appletNameField;
    JTextField pageTitleField;
    private JLabel alignLabel;
    private JLabel vSpaceLabel;
    private JLabel hSpaceLabel;
    private JLabel heightLabel;
    private JLabel widthLabel;
    private JLabel codebaseLabel;
    private JLabel nameLabel;
    private JLabel titleLabel;
    /**
     * Starts ticked; its state both gates the overwrite check in checkPage and decides whether the
     * other inputs are enabled.
     */
    private JCheckBox htmlCheckBox;

    // Accessors used by the checkbox listener.
    static JCheckBox getHtmlCheckBox(AppletWizardPage3 page3) {
        return page3.htmlCheckBox;
    }

    /**
     * Static bridge that lets the anonymous checkbox listener reach the private setFieldsEnabled
     * of a given page.
     */
    static void setFieldsEnabledFor(AppletWizardPage3 page3, boolean enable) {
        page3.setFieldsEnabled(enable);
    }

    /**
     * Toggles every input except the checkbox itself, so the checkbox always stays usable to turn
     * them back on.
     */
    private void setFieldsEnabled(boolean enable) {
        this.pageTitleField.setEnabled(enable);
        this.appletNameField.setEnabled(enable);
        this.codebaseField.setEnabled(enable);
        this.widthField.setEnabled(enable);
        this.heightField.setEnabled(enable);
        this.hSpaceField.setEnabled(enable);
        this.vSpaceField.setEnabled(enable);
        this.alignCombo.setEnabled(enable);
    }

    /**
     * With the checkbox ticked, builds a Url from the state's HTML path and throws VetoException
     * when OverWriteCheck returns false, which keeps the user on the page and skips saving. With
     * it cleared, no file check runs and settings are saved directly.
     */
    public void checkPage() throws VetoException {
        if (this.htmlCheckBox.isSelected()) {
            Url url = new Url(new File(this.state.getHtmlFilePath()));
            if (!OverWriteCheck.check(this.state.getHost(), url)) {
                throw new VetoException();
            }
        }
        this.saveSettings();
    }

    /**
     * Declared to throw Exception, which the constructor catches and prints, so a failure here
     * leaves the page partly built instead of failing construction.
     */
    private void initialize() throws Exception {
        // Each mnemonic is the first character of a resource string, so an empty string at any of
        // these indexes would throw StringIndexOutOfBoundsException.
        this.htmlCheckBox.setMnemonic(AppletStrings.getString(31).charAt(0));
        this.titleLabel.setDisplayedMnemonic(AppletStrings.getString(75).charAt(0));
        this.nameLabel.setDisplayedMnemonic(AppletStrings.getString(47).charAt(0));
        this.codebaseLabel.setDisplayedMnemonic(AppletStrings.getString(22).charAt(0));
        this.widthLabel.setDisplayedMnemonic(AppletStrings.getString(79).charAt(0));
        this.heightLabel.setDisplayedMnemonic(AppletStrings.getString(36).charAt(0));
        this.hSpaceLabel.setDisplayedMnemonic(AppletStrings.getString(80).charAt(0));
        this.vSpaceLabel.setDisplayedMnemonic(AppletStrings.getString(81).charAt(0));
        this.alignLabel.setDisplayedMnemonic(AppletStrings.getString(2).charAt(0));
        // setLabelFor ties each label's mnemonic to its input, so pressing the mnemonic moves
        // focus to that field.
        this.titleLabel.setLabelFor(this.pageTitleField);
        this.nameLabel.setLabelFor(this.appletNameField);
        this.codebaseLabel.setLabelFor(this.codebaseField);
        this.widthLabel.setLabelFor(this.widthField);
        this.heightLabel.setLabelFor(this.heightField);
        this.hSpaceLabel.setLabelFor(this.hSpaceField);
        this.vSpaceLabel.setLabelFor(this.vSpaceField);
        this.alignLabel.setLabelFor(this.alignCombo);
        this.setPageTitle(AppletStrings.getString(29));
        // The instructions are two resource strings joined with no separator added between them.
        this.setInstructions(String.valueOf(String.valueOf(AppletStrings.getString(52))).concat(String.valueOf(String.valueOf(AppletStrings.getString(53)))));
        this.setLargeIcon(AppletWizardPage1.ICON_APPLETWIZARD);
        this.setLayout(new GridBagLayout());
        // Anchor 17 is GridBagConstraints.WEST and fill 2 is HORIZONTAL. The checkbox spans all
        // six columns of row 0, and no component uses row 1.
        this.add(this.htmlCheckBox, new GridBagConstraints(0, 0, 6, 1, 1.0, 0.0, 17, 2, new Insets(2, 0, 2, 0), 0, 0));
        this.add(this.titleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(2, 0, 2, 2), 0, 0));
        // Text fields span columns 1 to 5 and carry the horizontal weight, so they stretch while
        // the labels keep their preferred width.
        this.add(this.pageTitleField, new GridBagConstraints(1, 2, 5, 1, 1.0, 0.0, 17, 2, new Insets(2, 4, 2, 0), 0, 0));
        this.add(this.nameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 17, 0, new Insets(2, 0, 2, 2), 0, 0));
        this.add(this.appletNameField, new GridBagConstraints(1, 3, 5, 1, 1.0, 0.0, 17, 2, new Insets(2, 4, 2, 0), 0, 0));
        this.add(this.codebaseLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 17, 0, new Insets(2, 0, 2, 0), 0, 0));
        this.add(this.codebaseField, new GridBagConstraints(1, 4, 5, 1, 1.0, 0.0, 17, 2, new Insets(2, 4, 2, 0), 0, 0));
        // Width and height share row 5, with the height pair in columns 3 to 5. The 12-pixel top
        // inset separates this numeric block from the text fields above.
        this.add(this.widthLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 17, 0, new Insets(12, 0, 2, 2), 0, 0));
        this.add(this.widthField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, 17, 2, new Insets(12, 4, 2, 2), 0, 0));
        this.add(this.heightLabel, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, 17, 0, new Insets(12, 24, 2, 2), 0, 0));
        this.add(this.heightField, new GridBagConstraints(4, 5, 2, 1, 1.0, 0.0, 17, 2, new Insets(12, 4, 2, 0), 0, 0));
        this.add(this.hSpaceLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 17, 0, new Insets(2, 0, 2, 2), 0, 0));
        this.add(this.hSpaceField, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, 17, 2, new Insets(2, 4, 2, 2), 0, 0));
        this.add(this.vSpaceLabel, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, 17, 0, new Insets(2, 24, 2, 2), 0, 0));
        this.add(this.vSpaceField, new GridBagConstraints(4, 6, 2, 1, 1.0, 0.0, 17, 2, new Insets(2, 4, 2, 0), 0, 0));
        // The alignment pair sits under the height and VSpace pairs in columns 3 to 5; columns 0
        // to 2 of row 7 stay empty.
        this.add(this.alignLabel, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, 17, 0, new Insets(2, 24, 2, 2), 0, 0));
        this.add(this.alignCombo, new GridBagConstraints(4, 7, 2, 1, 1.0, 0.0, 17, 2, new Insets(2, 4, 2, 0), 0, 0));
        // These five strings are what saveSettings stores as the alignment; the first one added
        // becomes the initial selection.
        this.alignCombo.addItem("top");
        this.alignCombo.addItem("middle");
        this.alignCombo.addItem("bottom");
        this.alignCombo.addItem("left");
        this.alignCombo.addItem("right");
        // The listener keeps its own reference to the enclosing page, set in its instance
        // initializer. On every click it enables or disables the inputs to match the checkbox.
        this.htmlCheckBox.addActionListener(new ActionListener(){
            private final AppletWizardPage3 page;

            public void actionPerformed(ActionEvent e) {
                AppletWizardPage3.setFieldsEnabledFor(this.page, AppletWizardPage3.getHtmlCheckBox(this.page).isSelected());
            }
            {
                this.page = AppletWizardPage3.this;
            }
        });
        // An empty panel with weight 1.0 in both directions and fill 1 (BOTH) soaks up the
        // leftover space, pushing the form to the top.
        this.add(new JPanel(), new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Turns off the state's overwrite-check flag, then copies every input into the state. It is
     * called only from checkPage, after the overwrite check has passed or been skipped.
     */
    private void saveSettings() {
        try {
            this.state.setNeedsHtmlOverwriteCheck(false);
            this.state.setHasHtmlPage(this.htmlCheckBox.isSelected());
            this.state.setAppletName(this.appletNameField.getText());
            this.state.setCodebase(this.codebaseField.getText());
            this.state.setPageTitle(this.pageTitleField.getText());
            this.state.setAlign((String)this.alignCombo.getSelectedItem());
            // The four numbers are parsed in this order, and a parse failure stops the rest. For
            // example, an empty HSpace field leaves hSpace, vSpace, width and height at their
            // previous state values, while the text values set above stay stored.
            this.state.setHSpace(Integer.parseInt(this.hSpaceField.getText()));
            this.state.setVSpace(Integer.parseInt(this.vSpaceField.getText()));
            this.state.setWidth(Integer.parseInt(this.widthField.getText()));
            this.state.setHeight(Integer.parseInt(this.heightField.getText()));
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so leaving the page saves nothing by itself; saving happens in checkPage.
     */
    public void deactivated() {
    }

    private void refreshAppletName() {
        this.appletNameField.setText(this.state.getAppletName());
    }

    /**
     * Reloads the applet name from the state on every visit, overwriting any edit the user made
     * here earlier.
     */
    public void activated(WizardHost host) {
        super.activated(host);
        this.refreshAppletName();
    }

    /**
     * Defaults are codebase ".", width 400, height 300 and both spacings 0. The name field starts
     * empty and is filled from the state in activated.
     */
    public AppletWizardPage3(AppletState abs) {
        this.htmlCheckBox = new JCheckBox(AppletStrings.getString(56), true);
        this.titleLabel = new JLabel(AppletStrings.getString(59));
        this.nameLabel = new JLabel(AppletStrings.getString(58));
        this.codebaseLabel = new JLabel(AppletStrings.getString(55));
        this.widthLabel = new JLabel(AppletStrings.getString(60));
        this.heightLabel = new JLabel(AppletStrings.getString(57));
        this.hSpaceLabel = new JLabel(AppletStrings.getString(61));
        this.vSpaceLabel = new JLabel(AppletStrings.getString(62));
        this.alignLabel = new JLabel(AppletStrings.getString(54));
        this.pageTitleField = new JTextField(AppletStrings.getString(37));
        this.appletNameField = new JTextField("");
        this.codebaseField = new JTextField(".");
        this.widthField = new NumericalTextField("400");
        this.heightField = new NumericalTextField("300");
        this.hSpaceField = new NumericalTextField("0");
        this.vSpaceField = new NumericalTextField("0");
        this.alignCombo = new JComboBox<>();
        this.state = abs;
        try {
            this.initialize();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
