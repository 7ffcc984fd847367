/*
 * Property page that edits a web context's directory settings: excluded directory names or
 * patterns, whether regular content under WEB-INF is included, and which WEB-INF subdirectory
 * patterns are allowed. readProperties fills fresh list models from DirectoryControlPropertyGroup
 * and sets the check box, and writeProperties sends the models and box state back through the
 * group's setters, which normalize the values. The add and remove buttons change only the models,
 * so nothing reaches the node until writeProperties runs. Enabled states are recomputed after
 * every read, selection change, check box change and removal.
 */
package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DirectoryControlPropertyPage extends PropertyPage implements ListSelectionListener
{
	/**
	 * Constructors
	 */
	public DirectoryControlPropertyPage(WebContextNode contextNode)
	{
		this.contextNode = contextNode;
		// Any exception from building the controls is printed and swallowed, so the page can still
		// be constructed with a partly built layout.
		try
		{
			initComponents();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public HelpTopic getHelpTopic()
	{
		return JBuilderHelp.TOPIC_DWebAppDirProps;
	}


	/**
	 * Loads the property values of the context node into the controls.
	 */
	 public void readProperties()
	 {
	 		// read EXCLUDE
	 		excludeModel = new DefaultListModel();
			// The result is the default excludes minus the stored overrides, plus the stored
			// excludes, sorted, so "CVS" is listed unless the user removed it earlier.
			String[] excludes = DirectoryControlPropertyGroup.getExcludes(contextNode);
			for (int i = 0; i < excludes.length; i++)
				excludeModel.addElement(excludes[i]);

			// Each read creates a new model, so edits made since the last read are discarded.
			excludeList.setModel(excludeModel);

			// read WEBINF_SUBDIRS
			subdirModel = new DefaultListModel();
			// These come back without "classes" and "lib" and sorted, so those two names never
			// appear in the list.
			String[] subdirs = DirectoryControlPropertyGroup.getWebInfSubdirs(contextNode);
			for (int i = 0; i < subdirs.length; i++)
				subdirModel.addElement(subdirs[i]);

			subdirList.setModel(subdirModel);

			// read WEBINF_INCLUDE
			includeCheckBox.setSelected(DirectoryControlPropertyGroup.isWebInfIncluded(contextNode));

			
			// Both updates run after the models and check box are set, because enabled states
			// depend on the box and on the now empty selections.
			updateSubdirControls();
			updateButtonStates();
	 }

	/**
	 * Stores the values of the controls into the context node properties.
	 */
	 public void writeProperties()
	 {
	 		// write EXCLUDE
			String[] excludes = new String[excludeModel.getSize()];
			excludeModel.copyInto(excludes);

			// setExcludes splits the list: a default exclude left out of it, such as a removed
			// "CVS", is stored as an override, and every other entry is stored as a plain exclude,
			// with duplicates collapsed.
			DirectoryControlPropertyGroup.setExcludes(contextNode, excludes);

		 	// Write WEBINF_SUBDIRS
			String[] subdirs = new String[subdirModel.getSize()];
			subdirModel.copyInto(subdirs);
			// The group drops "classes" and "lib" and sorts the rest before storing.
			DirectoryControlPropertyGroup.setWebInfSubdirs(contextNode, subdirs);

			// write WEBINF_INCLUDE
		    DirectoryControlPropertyGroup.setWebInfIncluded(contextNode, includeCheckBox.isSelected());
	 }


	/**
	 * Registered on the selection models of both lists, so a change in either list refreshes both
	 * remove buttons.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		updateButtonStates();
	}

	private void updateButtonStates()
	{
		removeExcludeButton.setEnabled(!excludeList.isSelectionEmpty());
		// Subdirectory removal also needs the check box, matching updateSubdirControls, which
		// disables the list when the box is off.
		removeSubdirButton.setEnabled(
				includeCheckBox.isSelected() && !subdirList.isSelectionEmpty());
	}

	/**
	 * The remove button is left to updateButtonStates, since it also depends on the selection.
	 */
	private void updateSubdirControls()
	{
		if (includeCheckBox.isSelected())
		{
			subdirLabel.setEnabled(true);
			subdirList.setEnabled(true);
			addSubdirButton.setEnabled(true);
		} else
		{
			subdirLabel.setEnabled(false);
			subdirList.setEnabled(false);
			addSubdirButton.setEnabled(false);
		}
	}

	/**
	 * Removes every selected row and then selects the row now at the first removed position.
	 */
	private void removeSelectedItems(JList list)
	{
		DefaultListModel model = (DefaultListModel) list.getModel();
		// Precondition: at least one row is selected, since indices[0] is read below; the remove
		// buttons are enabled only with a non-empty selection.
		int[] indices = list.getSelectedIndices();
		list.clearSelection();
		// Removing from the highest index down keeps the remaining indices valid; with rows 0 to 4
		// and rows 1 and 3 selected, row 3 goes first and then row 1, leaving three rows.
		for (int i = indices.length - 1; i >= 0; i--)
			model.remove(indices[i]);

		// In that example indices[0] is 1, which is below the new size 3, so row 1 is selected;
		// removing the last row instead selects the new last row, and an emptied list keeps no
		// selection.
		if (indices[0] < model.getSize())
			list.setSelectionInterval(indices[0], indices[0]);
		else if (model.getSize() > 0)
			list.setSelectionInterval(model.getSize()-1, model.getSize()-1);
		// Covers the case where the list ended up empty and the remove button must be disabled.
		updateButtonStates();
	}


	/**
	 * Returns the trimmed input, or null when the dialog is cancelled or the text is already in
	 * the given model, after an error message for the duplicate. Blank input trims to an empty
	 * string and is returned.
	 */
	private String promptForNewItem(DefaultListModel model)
	{
		String ret = JOptionPane.showInputDialog(this, 
				WebAppResources.getText(18),
				WebAppResources.getText(1),
				JOptionPane.QUESTION_MESSAGE);
		
		if (ret == null)
			return null;
			
		ret = ret.trim();

	    // The check uses the trimmed text, so " CVS " matches an existing "CVS".
	    if (model.contains(ret))
		{
			JOptionPane.showMessageDialog(this,
					Strings.format(WebAppResources.getText(31), ret), 
					WebAppResources.getText(4),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return ret;
	}

	void onRemoveSubdirClicked(ActionEvent e)
	{
		removeSelectedItems(subdirList);
	}

	void onAddSubdirClicked(ActionEvent e)
	{
		String ret = promptForNewItem(subdirModel);
		// "classes" and "lib" are refused with an explanation instead of being added, since the
		// group strips them on every read and write. A null result matches neither name and is
		// caught by the check below.
		if ("classes".equals(ret) || "lib".equals(ret))
		{
			JOptionPane.showMessageDialog(this,
					new String[] {
							WebAppResources.getText(6),
							WebAppResources.getText(12)
							},
					WebAppResources.getText(40),
					JOptionPane.INFORMATION_MESSAGE);
		} else if (ret != null)
		{
			subdirModel.addElement(ret);
		}
	}

	/**
	 * The remove button depends on the box too, so both updates are needed.
	 */
	void onIncludeChanged(ItemEvent e)
	{
		updateSubdirControls();
		updateButtonStates();
	}

	void onRemoveExcludeClicked(ActionEvent e)
	{
		removeSelectedItems(excludeList);
	}

	void onAddExcludeClicked(ActionEvent e)
	{
		// Excludes have no reserved names; any new, non-duplicate entry is appended.
		String ret = promptForNewItem(excludeModel);

	    if (ret != null)
			excludeModel.addElement(ret);
	}



	/**
	 * Code for initializing components
	 */
	TitledBorder groupBorder;
	Border etchedBorder;
	GridBagLayout layout = new GridBagLayout();
	/**
	 * Both models are created in readProperties, so writeProperties and the add and remove
	 * handlers require that readProperties has run first.
	 */
	private DefaultListModel subdirModel;
	private DefaultListModel excludeModel;
	/**
	 * The web context whose directory properties this page reads and writes.
	 */
	private WebContextNode contextNode;

	private void initComponents() throws Exception
	{
		etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		groupBorder = new TitledBorder(etchedBorder, WebAppResources.getText(50));

		// The mnemonic is the first character of a separate resource text, not a letter of the
		// label.
		excludeLabel.setDisplayedMnemonic(WebAppResources.getText(21).charAt(0));
		excludeLabel.setText(WebAppResources.getText(20));
		excludeLabel.setLabelFor(excludeList);
		this.setLayout(layout);
		addExcludeButton.setText(WebAppResources.getText(0));
		addExcludeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				DirectoryControlPropertyPage.this.onAddExcludeClicked(e);
			}
		});
		removeExcludeButton.setText(WebAppResources.getText(36));
		removeExcludeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				DirectoryControlPropertyPage.this.onRemoveExcludeClicked(e);
			}
		});
		includeCheckBox.setMnemonic(WebAppResources.getText(30).charAt(0));
		includeCheckBox.setText(WebAppResources.getText(29));
		includeCheckBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				DirectoryControlPropertyPage.this.onIncludeChanged(e);
			}
		});
		subdirPanel.setLayout(subdirPanelLayout);
		subdirLabel.setDisplayedMnemonic(WebAppResources.getText(52).charAt(0));
		subdirLabel.setText(WebAppResources.getText(51));
		subdirLabel.setLabelFor(subdirList);
		addSubdirButton.setText(WebAppResources.getText(0));
		addSubdirButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				DirectoryControlPropertyPage.this.onAddSubdirClicked(e);
			}
		});
		removeSubdirButton.setText(WebAppResources.getText(36));
		removeSubdirButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				DirectoryControlPropertyPage.this.onRemoveSubdirClicked(e);
			}
		});
		excludeScroll.setPreferredSize(new Dimension(200, 100));
		subdirScroll.setPreferredSize(new Dimension(200, 100));
		excludeList.getSelectionModel().addListSelectionListener(this);
		subdirList.getSelectionModel().addListSelectionListener(this);
		subdirPanel.setBorder(groupBorder);
		this.add(excludeLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 12, 1, 0), 0, 0));
		this.add(excludeScroll, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0)
				, 0, 0));
		this.add(addExcludeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 8, 12)
				, 0, 0));
		this.add(removeExcludeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 8, 12)
				, 0, 0));
		// The subdirectory group spans both columns with full weights, so it shares the spare
		// space with the exclude list above it.
		this.add(subdirPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 2, 2, 2)
				, 0, 0));
		subdirPanel.add(includeCheckBox, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0)
				, 0, 0));
		subdirPanel.add(subdirLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 1, 0)
				, 0, 0));
		subdirPanel.add(subdirScroll, new GridBagConstraints(0, 2, 1, 2, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 0)
				, 0, 0));
		subdirPanel.add(addSubdirButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 8, 4)
				, 0, 0));
		subdirPanel.add(removeSubdirButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 8, 4)
				, 0, 0));
		subdirScroll.getViewport().add(subdirList, null);
		excludeScroll.getViewport().add(excludeList, null);
	}


	/**
	 * Also used by DirectoryControlPropertyGroup as the name of the page factory it returns for
	 * web context nodes.
	 */
	public static final String PAGE_NAME = WebAppResources.getText(15);

	/**
	 * Declarations
	 */
	JLabel excludeLabel = new JLabel();
	JScrollPane excludeScroll = new JScrollPane();
	JList excludeList = new JList();
	JButton addExcludeButton = new JButton();
	JButton removeExcludeButton = new JButton();
	JPanel subdirPanel = new JPanel();
	JCheckBox includeCheckBox = new JCheckBox();
	GridBagLayout subdirPanelLayout = new GridBagLayout();
	JLabel subdirLabel = new JLabel();
	JScrollPane subdirScroll = new JScrollPane();
	JList subdirList = new JList();
	JButton addSubdirButton = new JButton();
	JButton removeSubdirButton = new JButton();

}
