/*
 * Wizard page that sets a servlet's name and either a URL pattern or, for non-standard servlets,
 * an existing servlet to map to, storing the result in the shared ServletState. activated switches
 * between two layouts by changing visibility. Standard servlets show a label beside the pattern
 * field. Other kinds show radio buttons that choose between the pattern field and a combo of the
 * context's servlet names. Edits to the name and pattern fields reach updateButtons through this
 * page's DocumentListener methods, which are registered in activated and removed in deactivated.
 */
package com.borland.jbuilder.wizard.servlet;

import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ServletWebAppPage extends BasicWizardPage implements DocumentListener {
    ButtonGroup radioGroup;
    JComboBox servletCombo;
    JRadioButton mappedServletRadio;
    JPanel spacerPanel;
    JTextField urlPatternField;
    JRadioButton urlPatternRadio;
    JLabel urlPatternLabel;
    JTextField nameField;
    JLabel nameLabel;
    GridBagLayout layout = new GridBagLayout();
    ServletState state;

    void initialize() throws Exception {

        this.setLayout(layout);

        nameLabel.setDisplayedMnemonic(ServletResources.getString(63).charAt(0));
        nameLabel.setLabelFor(nameField);
        nameLabel.setText(ServletResources.getString(62));

        urlPatternLabel.setDisplayedMnemonic(ServletResources.getString(97).charAt(0));
        urlPatternLabel.setLabelFor(urlPatternField);
        urlPatternLabel.setText(ServletResources.getString(96));

        // The radio shares resource strings 96 and 97 with urlPatternLabel; only one of the two is
        // shown at a time, so the mnemonics do not clash.
        urlPatternRadio.setMnemonic(ServletResources.getString(97).charAt(0));
        urlPatternRadio.setText(ServletResources.getString(96));
        urlPatternRadio.setSelected(true);

        mappedServletRadio.setMnemonic(ServletResources.getString(59).charAt(0));
        mappedServletRadio.setText(ServletResources.getString(60));

        this.setPageTitle(ServletResources.getString(102));
        this.setInstructions(ServletResources.getString(99));
        this.setLargeIcon(ServletWizardPage1.largeIcon);

        this.add(nameLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0
                                                   , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 4), 0, 0));
        this.add(nameField, new GridBagConstraints(1, 4, 1, 1, 1, 0
                                                   , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));
        // urlPatternLabel and urlPatternRadio take the same cell (0,5); activated hides one of
        // them, so they do not overlap on screen.
        this.add(urlPatternLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0
                                                         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 4), 0, 0));
        this.add(urlPatternRadio, new GridBagConstraints(0, 5, 1, 1, 0, 0
                                                           , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));
        this.add(urlPatternField, new GridBagConstraints(1, 5, 1, 1, 1, 0
                                                         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));
        // Row 100 puts the spacer below every other row, and its weighty of 1 takes all spare
        // vertical space, keeping rows 4 to 6 at the top.
        this.add(spacerPanel, new GridBagConstraints(0, 100, 2, 1, 0, 1, GridBagConstraints.CENTER
                                       , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(mappedServletRadio, new GridBagConstraints(0, 6, 1, 1, 0, 0
                                                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));
        this.add(servletCombo, new GridBagConstraints(1, 6, 1, 1, 1, 0
                                                        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));

        radioGroup.add(urlPatternRadio);
        radioGroup.add(mappedServletRadio);

        ActionListener radioListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateButtons();
            }
        };
        urlPatternRadio.addActionListener(radioListener);
        mappedServletRadio.addActionListener(radioListener);
    }

    private void loadServletNames() {
        // Called on each activation for non-standard servlets, so the list shows the context's
        // servlets as they are at that moment.
        ServletDescriptor[] descriptors = state.getContext().getServlets();

        ArrayList list = new ArrayList();
        for(int i=0;i<descriptors.length;i++) {
            list.add(descriptors[i].getName());
        }

        // Natural String order is case-sensitive, so uppercase names sort before lowercase ones.
        Collections.sort(list);

        servletCombo.setModel(new DefaultComboBoxModel(list.toArray()));
        // With no servlets, both the combo and its radio are disabled, leaving the URL pattern as
        // the only choice.
        servletCombo.setEnabled(list.size() > 0);
        mappedServletRadio.setEnabled(list.size() > 0);
    }

    String getMappedServlet() {
        // Returns "" rather than null when there is nothing to pick, so checkPage can store the
        // value directly.
        if( !servletCombo.isEnabled() || servletCombo.getModel().getSize() == 0) return "";
        return servletCombo.getSelectedItem().toString();
    }

    String getUrlPattern() {
        return urlPatternField.getText().trim();
    }

    String getMappedName() {
        return nameField.getText().trim();
    }

    private void updateButtons() {

        boolean valid = false;

        if( state.isStandardServlet()) {

            //name and url pattern must be either both given or both left empty
            valid = !((getMappedName().length() == 0) ^ (getUrlPattern().length() == 0));

        } else {

            //the name must always be entered
            if( getMappedName().length() == 0) valid = false;
            else if( urlPatternField.isEnabled()) {
                // No pattern is needed when the mapped-servlet radio is enabled and selected; for
                // example, name "f" with an empty pattern and that radio selected gives true.
                valid = getUrlPattern().length() > 0 ||
                    (mappedServletRadio.isEnabled() && mappedServletRadio.isSelected());
            } else valid = true;

        }

        // Next is offered only for standard servlets, because the wizard adds a parameters page
        // after this one only for that kind; other kinds can only finish.
        this.getWizardHost().setNextEnabled(valid && state.isStandardServlet());
        this.getWizardHost().setFinishEnabled(valid);
    }


    public void checkPage() throws VetoException {

        state.setMappedName(getMappedName());

        // After activated, the label is visible only for standard servlets, so they always store
        // the pattern; other kinds store the pattern when its radio is selected, and otherwise the
        // combo's servlet name.
        if( urlPatternLabel.isVisible() ||
            (urlPatternRadio.isVisible() && urlPatternRadio.isSelected())) state.setUrlPattern(getUrlPattern());
        else state.setMappedServlet(getMappedServlet());
    }

    //properly clean up
    public void deactivated() {
        // Pairs with the registration in activated, so returning to the page does not stack up
        // listeners.
        nameField.getDocument().removeDocumentListener(this);
        urlPatternField.getDocument().removeDocumentListener(this);
    }

    public void activated(WizardHost wizardHost) {
        super.activated(wizardHost);

        //set the finish button to enabled
        wizardHost.setFinishEnabled(true);

        if( state.isStandardServlet()) {
            urlPatternLabel.setVisible(true);
            urlPatternField.setVisible(true);
            urlPatternRadio.setVisible(false);
            mappedServletRadio.setVisible(false);
            servletCombo.setVisible(false);
        } else {
            urlPatternLabel.setVisible(false);
            urlPatternRadio.setVisible(true);
            urlPatternField.setVisible(true);
            mappedServletRadio.setVisible(true);
            servletCombo.setVisible(true);
            loadServletNames();
        }

        //if the name hasn't been defined yet, set it to the lowercased class name
        if(state.getMappedName().length() == 0) {
            // Example: the class name "HelloServlet" gives "helloservlet".
            nameField.setText(state.getClassName().toLowerCase());
        }

        if(state.getUrlPattern().length() == 0) {
            //if the url pattern hasn't been defined yet, set it
            if( state.isStandardServlet())
                urlPatternField.setText('/' + nameField.getText().trim());
            else urlPatternField.setText("/*");
        }
        // The listeners are attached after the defaults are filled in, so those setText calls do
        // not trigger updateButtons; the explicit call below covers them.
        nameField.getDocument().addDocumentListener(this);
        urlPatternField.getDocument().addDocumentListener(this);
        //update the next and finish enablement
        updateButtons();
    }

    /**
     * All three document callbacks revalidate, so typing, deleting or attribute changes in either
     * field update Next and Finish at once.
     */
    public void changedUpdate(DocumentEvent e) {
        updateButtons();
    }

    public void removeUpdate(DocumentEvent e) {
        updateButtons();
    }

    public void insertUpdate(DocumentEvent e) {
        updateButtons();
    }

    public ServletWebAppPage(ServletState state) {
        nameLabel = new JLabel();
        nameField = new JTextField();
        urlPatternLabel = new JLabel();
        urlPatternRadio = new JRadioButton();
        urlPatternField = new JTextField();
        spacerPanel = new JPanel();
        mappedServletRadio = new JRadioButton();
        servletCombo = new JComboBox();
        radioGroup = new ButtonGroup();
        this.state = state;
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
