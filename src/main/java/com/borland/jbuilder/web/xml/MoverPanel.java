/*
 * Abstract list editor with a scrolled main component beside add, remove and top, up, down, bottom
 * move buttons. Each button's listener forwards through an onXClick method to an abstract action
 * the subclass implements. Subclasses also supply the selection model and the highest index.
 * updateButtonStates uses these to enable removal only with a selection, and each move direction
 * only when some selected row can still move that way. The subclass places its list with
 * addMainComponent.
 */
package com.borland.jbuilder.web.xml;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract public class MoverPanel extends JPanel implements ListSelectionListener {
	JScrollPane listScroll;
	JButton bottomButton;
	JButton downButton;
	JButton upButton;
	JButton topButton;
	JButton removeButton;
	JButton addButton;
	GridBagLayout layout = new GridBagLayout();

	/**
	 * Each onXClick handler ignores the event and forwards to the matching abstract action.
	 */
	void onBottomClick(ActionEvent event) {
		bottomButtonAction();
	}

	void onDownClick(ActionEvent event) {
		downButtonAction();
	}

	void onUpClick(ActionEvent event) {
		upButtonAction();
	}

	void onTopClick(ActionEvent event) {
		topButtonAction();
	}

	void onRemoveClick(ActionEvent event) {
		removeButtonAction();
	}

	void onAddClick(ActionEvent event) {
		addButtonAction();
	}

	/**
	 * Every button must already exist, as the constructor ensures, since each one is labelled and
	 * wired here.
	 */
	void buildLayout() throws Exception {
		addButton.setText(XmlResources.getString(0));
		addButton.addActionListener(new ActionListener() {
			private final MoverPanel panel;

			{
				panel = MoverPanel.this;
			}

			public void actionPerformed(ActionEvent event) {
				panel.onAddClick(event);
			}

		});
		removeButton.setText(XmlResources.getString(128));
		removeButton.addActionListener(new ActionListener() {
			private final MoverPanel panel;

			{
				panel = MoverPanel.this;
			}

			public void actionPerformed(ActionEvent event) {
				panel.onRemoveClick(event);
			}

		});
		topButton.setText(XmlResources.getString(104));
		topButton.addActionListener(new ActionListener() {
			private final MoverPanel panel;

			{
				panel = MoverPanel.this;
			}

			public void actionPerformed(ActionEvent event) {
				panel.onTopClick(event);
			}

		});
		this.setLayout(layout);
		upButton.setText(XmlResources.getString(105));
		upButton.addActionListener(new ActionListener() {
			private final MoverPanel panel;

			{
				panel = MoverPanel.this;
			}

			public void actionPerformed(ActionEvent event) {
				panel.onUpClick(event);
			}

		});
		downButton.setText(XmlResources.getString(102));
		downButton.addActionListener(new ActionListener() {
			private final MoverPanel panel;

			{
				panel = MoverPanel.this;
			}

			public void actionPerformed(ActionEvent event) {
				panel.onDownClick(event);
			}

		});
		bottomButton.setText(XmlResources.getString(103));
		bottomButton.addActionListener(new ActionListener() {
			private final MoverPanel panel;

			{
				panel = MoverPanel.this;
			}

			public void actionPerformed(ActionEvent event) {
				panel.onBottomClick(event);
			}

		});
		// A small preferred size lets the grid bag shrink the list while its weights still let it
		// grow.
		listScroll.setPreferredSize(new Dimension(50, 100));
		// The list spans all six button rows and takes all spare space.
		this.add(listScroll, new GridBagConstraints(0, 0, 1, 6, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 4), 0, 0));
		this.add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 0), 0, 0));
		this.add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
		// The 20-pixel top inset separates the move buttons from add and remove.
		this.add(topButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(20, 4, 4, 0), 0, 0));
		this.add(upButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
		this.add(downButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
		this.add(bottomButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
	}

	/**
	 * Recomputes the buttons on any selection event this panel receives as a listener.
	 */
	public void valueChanged(ListSelectionEvent listSelectionEvent) {
		updateButtonStates();
	}

	protected void updateButtonStates() {
		if (!getSelectionModel().isSelectionEmpty()) {
			removeButton.setEnabled(true);
			// Moving up is pointless when every row from the top to the last selected one is selected
			boolean topDisabled = true;
			// Scans 0 through the highest selected index; one unselected row there means a
			// selected row has room to move up. Example: selection {0,1} disables top and up,
			// while {0,2} enables them since row 1 is free.
			for (int i = 0; i <= getSelectionModel().getMaxSelectionIndex(); i++) {
				if (!getSelectionModel().isSelectedIndex(i)) {
					topDisabled = false;
					break;
				}
			}
			topButton.setEnabled(!topDisabled);
			upButton.setEnabled(!topDisabled);
			// Likewise for moving down, from the first selected row to the bottom
			boolean bottomDisabled = true;
			// Scans from getMaxIndex down to the lowest selected index. Example: getMaxIndex 4
			// with selection {0,1} finds row 4 unselected, so down and bottom stay enabled;
			// selection {3,4} disables them.
			for (int i = getMaxIndex(); i >= getSelectionModel().getMinSelectionIndex(); --i) {
				if (!getSelectionModel().isSelectedIndex(i)) {
					bottomDisabled = false;
					break;
				}
			}
			downButton.setEnabled(!bottomDisabled);
			bottomButton.setEnabled(!bottomDisabled);
		}
		else {
			// With no selection there is nothing to remove or move.
			removeButton.setEnabled(false);
			topButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			bottomButton.setEnabled(false);
		}
	}

	/**
	 * Puts the subclass's list or table inside the scroll pane's viewport.
	 */
	protected void addMainComponent(JComponent component) {
		listScroll.getViewport().add(component, null);
	}

	protected abstract void bottomButtonAction();

	protected abstract void downButtonAction();

	protected abstract void upButtonAction();

	protected abstract void topButtonAction();

	protected abstract void removeButtonAction();

	protected abstract void addButtonAction();

	/**
	 * Highest row index, where the down and bottom check starts scanning.
	 */
	protected abstract int getMaxIndex();

	/**
	 * Selection whose state drives every button's enabled flag.
	 */
	protected abstract ListSelectionModel getSelectionModel();

	public MoverPanel() {
		// Buttons and scroll pane are created before buildLayout, which uses them; errors there
		// are printed and construction continues.
		addButton = new JButton();
		removeButton = new JButton();
		topButton = new JButton();
		upButton = new JButton();
		downButton = new JButton();
		bottomButton = new JButton();
		listScroll = new JScrollPane();
		try {
			buildLayout();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
