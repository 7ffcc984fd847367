/*
 * Property page with a single check box bound to a directory node's WAR_INCLUDE flag, which
 * WarArchiver reads to decide whether to walk into that directory. readProperties loads the flag
 * into the box and writeProperties stores the box state back, with no other state kept between the
 * two.
 */
package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.DirectoryNode;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class WebAppDirectoryPropertyPage extends PropertyPage
{
	
	/**
	 * Constructors
	 */
	public WebAppDirectoryPropertyPage(DirectoryNode directoryNode)
	{
		this.directoryNode = directoryNode;
		try
		{
			// A failure while building the controls is printed and swallowed, so the page is still
			// constructed.
			initComponents();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public HelpTopic getHelpTopic()
	{
		return JBuilderHelp.TOPIC_DPropsBuild;
	}


	/**
	 * Loads the WAR_INCLUDE setting of the directory into the check box.
	 */
	 public void readProperties()
	 {
		includeCheckBox.setSelected(WebAppPropertyGroup.WAR_INCLUDE.getBoolean(directoryNode));
	 }

	/**
	 * Stores the check box state as the WAR_INCLUDE setting of the directory.
	 */
	 public void writeProperties()
	 {
		WebAppPropertyGroup.WAR_INCLUDE.setBoolean(directoryNode, includeCheckBox.isSelected());
	 }
	

	/**
	 * Code for initializing components
	 */
	BorderLayout borderLayout = new BorderLayout();
	GridBagLayout layout = new GridBagLayout();
	JCheckBox includeCheckBox = new JCheckBox();
	/**
	 * The directory whose WAR_INCLUDE flag this page edits.
	 */
	private DirectoryNode directoryNode;

	private void initComponents() throws Exception
	{
		this.setLayout(layout);
		includeCheckBox.setMnemonic(WebAppResources.getText(28).charAt(0));
		includeCheckBox.setText(WebAppResources.getText(27));
		this.add(includeCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 4, 4), 0, 0));
		// An empty panel in a low row with full weights takes all spare space, keeping the check
		// box at the top left.
		this.add(new JPanel(), new GridBagConstraints(0, 9, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	
}
