/*
 * A modal dialog asking for a palette page name. It has two modes: the four-argument constructor
 * renames the page at pageIndex and pre-fills its current name, and the two-argument constructor
 * adds a new page. Each constructor creates the text field and the OK, Cancel and Help buttons
 * before calling build, which lays them out and registers the dialog as their listener. OK runs
 * applyPage and closes only when a non-blank name was passed to paletteFolder.
 */
package com.borland.jbuilder.designer.palette;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog for entering the name of a new or renamed palette page.
 */
class PageNameDialog
    extends DefaultDialog implements ActionListener {

    protected JButton helpButton;
    protected JButton cancelButton;
    protected JButton okButton;
    protected ButtonStrip buttons;
    protected JTextField pageEdit;
    protected JLabel pageLabel = new JLabel(PaletteStrings.getString(48));

    /**
     * Used only in rename mode; in add mode it stays 0.
     */
    private int pageIndex;
    private String pageName;
    private boolean appendPage;
    private PaletteEditorDialog paletteFolder;
    private ComponentPaletteManager paletteManager;

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == okButton) {
            // On a rejected name the dialog stays open with focus in the text field.
            if (applyPage())
                closeDialog();
        }
        else if (source == cancelButton) {
            closeDialog();
        }
        else if (source == helpButton) {
            showHelp();
        }
    }

    private void showHelp() {
        JBuilderHelp.TOPIC_DPalettePageProperties.show(this);
    }

    private void closeDialog() {
        setVisible(false);
        this.dispose();
    }

    private boolean applyPage() {
        // Surrounding spaces are removed first, so an input of "  " becomes empty and is rejected.
        String name = pageEdit.getText().trim();
        if (name.length() == 0) {
            pageEdit.requestFocus();
            return false;
        }

        // appendPage is fixed by the constructor used: true adds a page named name, false renames
        // the page at pageIndex.
        if (appendPage)
            paletteFolder.addPage(name);
        else
            paletteFolder.renamePage(name, pageIndex);

        return true;
    }

    /**
     * Assumes the constructors have already created pageEdit and the buttons; called before then,
     * it would add null components.
     */
    public void build() {
        getContentPane().setLayout(new GridBagLayout());

        getContentPane().add(pageLabel,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 8, 4, 4), 0, 0));
        getContentPane().add(pageEdit,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(8, 4, 4, 8), 0, 0));
        // The button strip spans both columns under the label and field.
        getContentPane().add(buttons,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(4, 8, 8, 8), 0, 0));

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // These DefaultDialog settings bind the strip's buttons as default, cancel and help,
        // presumably with their key handling.
        setDefaultButton(okButton);
        setCancelButton(cancelButton);
        setHelpButton(helpButton);

    }

    public PageNameDialog(Component parent, PaletteEditorDialog paletteFolder, String pageName, int pageIndex) {
        super(parent, PaletteStrings.getString(49), true);
        pageEdit = new JTextField(30);
        buttons = new ButtonStrip(false);
        okButton = buttons.createOkButton(true);
        cancelButton = buttons.createCancelButton(true);
        helpButton = buttons.createHelpButton(true);

        this.pageName = pageName;
        this.paletteFolder = paletteFolder;
        this.paletteManager = paletteManager;
        this.pageIndex = pageIndex;
        // Rename mode, so applyPage calls renamePage.
        this.appendPage = false;
        build();
        // The current name is filled in after build so the field shows it on open.
        pageEdit.setText(this.pageName);
        pack();
    }

    public PageNameDialog(Component parent, PaletteEditorDialog paletteFolder) {
        super(parent, PaletteStrings.getString(7), true);
        pageEdit = new JTextField(30);
        buttons = new ButtonStrip(false);
        okButton = buttons.createOkButton(true);
        cancelButton = buttons.createCancelButton(true);
        helpButton = buttons.createHelpButton(true);

        this.paletteFolder = paletteFolder;
        this.paletteManager = paletteManager;
        // Add mode; the field starts empty.
        this.appendPage = true;
        build();
        pack();
    }
}
