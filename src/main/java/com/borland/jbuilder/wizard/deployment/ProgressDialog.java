/*
 * Progress dialog with three cards: checking nodes, processing a class, and deploying a file. A
 * caller switches cards with showCard and updates the current text with setProcessingValue or
 * setDeployingValue. Each of these repaints the card panel at once, so the new text appears while
 * the caller keeps working. The width is fixed at 420 and the height comes from the packed layout.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProgressDialog extends DefaultDialog {

    private JPanel cardPanel;
    private JPanel nodePanel;
    private JPanel processingPanel;
    private JPanel deployingPanel;

    private JLabel nodeLabel;
    private JLabel processingTitleLabel;
    private JLabel processingValueLabel;
    private JLabel deployingTitleLabel;
    private JLabel deployingValueLabel;

    private GridBagLayout nodeLayout;
    private GridBagLayout processingLayout;
    private GridBagLayout deployingLayout;

    /**
     * A single CardLayout owns all three panels; the key constants below are their card names.
     */
    private CardLayout cards = new CardLayout();

    /**
     * Names passed to showCard must be one of these three keys.
     */
    public static final String DEPLOYING_KEY = "Deploying";
    public static final String PROCESSING_KEY = "Processing";
    public static final String NODE_KEY = "Node";

    /**
     * paintImmediately paints synchronously instead of queuing a repaint, so the label updates
     * even if the calling thread does not return to the event loop first.
     */
    void setDeployingValue(String value) {
        deployingValueLabel.setText(value);
        Dimension d = cardPanel.getSize();
	cardPanel.paintImmediately(0, 0, d.width, d.height);
    }

    void setProcessingValue(String value) {
	processingValueLabel.setText(value);
	Dimension d = cardPanel.getSize();
	cardPanel.paintImmediately(0, 0, d.width, d.height);
    }

    /**
     * Only the deploying card changes the title, to string 21; the other cards keep the title set
     * in the constructor, "Checking Dependencies".
     */
    void showCard(String name) {
        if (name.equals(DEPLOYING_KEY)) {
            setTitle(DeploymentStrings.getString(21));
        }
	cards.show(cardPanel, name);

        Dimension d = cardPanel.getSize();
	cardPanel.paintImmediately(0, 0, d.width, d.height);

    }

    public Dimension getPreferredSize() {

	Dimension d = super.getPreferredSize();
	// The width is fixed and the height is kept, so pack() gives a 420-pixel-wide dialog whatever
	// the label text.
	return new Dimension(420, d.height);
    }

    /**
     * Expects every panel, label and layout to be created already; the constructor builds them
     * first.
     */
    private void layoutComponents() throws Exception {

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(cardPanel, BorderLayout.CENTER);

        cardPanel.setLayout(cards);
        nodePanel.setLayout(nodeLayout);
        processingPanel.setLayout(processingLayout);
        deployingPanel.setLayout(deployingLayout);

        // Processing panel
        processingTitleLabel.setText(DeploymentStrings.getString(51));
        // Make it large enough to prevent constant resizing
        processingValueLabel.setText("com.borland.jbuilder.wizard.deployment.BogusClass.class");

        // Deploying panel
        deployingTitleLabel.setText(DeploymentStrings.getString(20));
        // Make it large enough to prevent constant resizing
        deployingValueLabel.setText("com.borland.jbuilder.wizard.deployment.BogusClass.class");

        // Node panel
        nodePanel.add(nodeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

        // Processing panel
        processingPanel.add(processingTitleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        // The value label takes all extra width, so long names stretch to the right of the fixed
        // title label.
        processingPanel.add(processingValueLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 6, 6), 0, 0));

        // Deploying panel
        deployingPanel.add(deployingTitleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        deployingPanel.add(deployingValueLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 6, 6), 0, 0));


        // Add the three main panels to the card panel
     	cardPanel.add(nodePanel, NODE_KEY);
     	// Cards are added in this order, so the node card is the one shown first.
     	cardPanel.add(processingPanel, PROCESSING_KEY);
         cardPanel.add(deployingPanel, DEPLOYING_KEY);
     }

    /**
     * Builds all components, lays them out, then packs; a layout exception is only printed, so the
     * dialog may still appear partly built.
     */
    ProgressDialog(Component _parent) {
        super(_parent, DeploymentStrings.getString(13), false, true);

        cardPanel = new JPanel();
        nodePanel = new JPanel();
        processingPanel = new JPanel();
        deployingPanel = new JPanel();
        nodeLabel = new JLabel(DeploymentStrings.getString(14));
        processingTitleLabel = new JLabel();
        processingValueLabel = new JLabel();
        deployingTitleLabel = new JLabel();
        deployingValueLabel = new JLabel();

        nodeLayout = new GridBagLayout();
        processingLayout = new GridBagLayout();
        deployingLayout = new GridBagLayout();

	this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	try {
            layoutComponents();

	    pack();
        } catch (Exception e) {
	    e.printStackTrace();
        }
    }
}
