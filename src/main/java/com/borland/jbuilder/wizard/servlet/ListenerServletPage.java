/*
 * Wizard page where the user picks which servlet listener interfaces to generate, using four check
 * boxes backed by a shared ServletState. activated loads the boxes from the state and checkPage
 * copies them back, so the choices survive leaving and returning to the page. Finish is enabled
 * whenever at least one box is checked, and this is recomputed on each box change and on
 * activation. The constructor creates the components before initialize configures and lays them
 * out, because initialize dereferences every one of them.
 */
package com.borland.jbuilder.wizard.servlet;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ListenerServletPage extends BasicWizardPage {

    JPanel spacerPanel;
    JCheckBox sessionAttributeListenerBox;
    JCheckBox sessionListenerBox;
    JCheckBox contextAttributeListenerBox;
    JCheckBox contextListenerBox;

    GridBagLayout layout = new GridBagLayout();
    /**
     * Shared with the other wizard pages; this page reads and writes only the four listener flags.
     */
    private ServletState state;


    void onSessionAttributeChanged(ActionEvent e) {
        updateFinishEnabled();
    }

    void onSessionChanged(ActionEvent e) {
        updateFinishEnabled();
    }

    void onContextAttributeChanged(ActionEvent e) {
        updateFinishEnabled();
    }

    /**
     * Unlike the other three handlers, this one gets item events, which Swing also fires when
     * activated sets the box in code, not only on user clicks.
     */
    void onContextItemChanged(ItemEvent e) {
        updateFinishEnabled();
    }

    private void initialize() throws Exception {
        setPageTitle(ServletResources.getString(52));
        setInstructions(ServletResources.getString(49));
        setLargeIcon(ServletWizardPage1.largeIcon);
        setLayout(layout);

        contextListenerBox.setToolTipText(ServletResources.getString(30));
        contextListenerBox.setText("ServletContextListener");
        contextListenerBox.setMnemonic(ServletResources.getString(29).charAt(0));
        contextListenerBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onContextItemChanged(e);
            }
        });
        contextAttributeListenerBox.setToolTipText(ServletResources.getString(28));
        contextAttributeListenerBox.setText("ServletContextAttributeListener");
        contextAttributeListenerBox.setMnemonic(ServletResources.getString(27).charAt(0));
        contextAttributeListenerBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onContextAttributeChanged(e);
            }
        });

        sessionListenerBox.setToolTipText(ServletResources.getString(82));
        sessionListenerBox.setText("HttpSessionListener");
        sessionListenerBox.setMnemonic(ServletResources.getString(81).charAt(0));
        sessionListenerBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSessionChanged(e);
            }
        });
        sessionAttributeListenerBox.setToolTipText(ServletResources.getString(80));
        sessionAttributeListenerBox.setText("HttpSessionAttributeListener");
        sessionAttributeListenerBox.setMnemonic(ServletResources.getString(79).charAt(0));
        sessionAttributeListenerBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSessionAttributeChanged(e);
            }
        });

        // Each box takes its own row in column 0, anchored west with no fill, so the boxes stack
        // top to bottom at their preferred width.
        add(contextListenerBox, new GridBagConstraints(0, 0, 1, 1, 0, 0
                              , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        add(contextAttributeListenerBox, new GridBagConstraints(0, 1, 1, 1, 0, 0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        add(sessionListenerBox, new GridBagConstraints(0, 2, 1, 1, 0, 0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        add(sessionAttributeListenerBox, new GridBagConstraints(0, 3, 1, 1, 0, 0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // The spacer in row 4 has both weights set to 1 and fills both ways, taking up the spare
        // space so the boxes stay at the top left.
        add(spacerPanel, new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.CENTER
                              , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private void updateFinishEnabled() {
        // Example: with only HttpSessionListener checked this is true; with all four cleared it is
        // false and Finish is disabled.
        boolean canfinish =
            (contextListenerBox.isSelected() || contextAttributeListenerBox.isSelected() ||
            sessionListenerBox.isSelected() || sessionAttributeListenerBox.isSelected());

        getWizardHost().setFinishEnabled(canfinish);
    }

    public void checkPage() throws VetoException {
        // Copies each box into its matching ServletState flag, overwriting earlier values; this
        // method never vetoes.
        state.setListensContext(contextListenerBox.isSelected());
        state.setListensContextAttributes(contextAttributeListenerBox.isSelected());
        state.setListensSession(sessionListenerBox.isSelected());
        state.setListensSessionAttributes(sessionAttributeListenerBox.isSelected());
    }

    public void activated(WizardHost wizardHost) {
        super.activated(wizardHost);

        contextListenerBox.setSelected(state.listensContext());
        contextAttributeListenerBox.setSelected(state.listensContextAttributes());
        sessionListenerBox.setSelected(state.listensSession());
        sessionAttributeListenerBox.setSelected(state.listensSessionAttributes());

        // This explicit call is needed because only the context box's item listener reacts to
        // setSelected; the three action listeners do not fire here.
        updateFinishEnabled();
    }

    public ListenerServletPage(ServletState state) {
        contextListenerBox = new JCheckBox();
        contextAttributeListenerBox = new JCheckBox();
        sessionListenerBox = new JCheckBox();
        sessionAttributeListenerBox = new JCheckBox();
        // Every component must exist before initialize, which configures and adds each one.
        spacerPanel = new JPanel();
        this.state = state;
        try {
            initialize();
        } catch (Exception e) {
            // A failure in initialize is only printed, so the page may be left partly built.
            e.printStackTrace();
        }
    }
}
