/*
 * Edits one servlet entry of a web descriptor: its icons, either a servlet class or a JSP file,
 * display name, description, load-on-startup priority, run-as role, init parameters and security
 * role references. The constructor creates every component, then initIcon wires text, listeners
 * and grid layout onto them. load() copies the ServletDescriptor held in the inherited element
 * into the widgets, and store() writes the widgets back to it. load() also decides whether the
 * run-as row is visible, and store() only writes the run-as role while that row is visible, so a
 * load must come before the first store.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.ide.PackageBrowserDialog;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.AbstractDirectoryNode;
import com.borland.primetime.node.ui.DirectoryTree;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class ServletPropertiesPanel extends EditorPanel
{
	JComboBox runAsCombo;
	JLabel runAsLabel;
	TitledBorder titledBorder;
	JButton jspBrowseButton;
	JTextField jspField;
	JRadioButton jspRadio;
	JButton classBrowseButton;
	JTextField classField;
	GridBagLayout radioPanelLayout;
	JRadioButton servletRadio;
	ButtonGroup radioGroup;
	JPanel radioPanel;
	JTextArea descriptionArea;
	JScrollPane descriptionScroll;
	JTextField loadPriorityField;
	JLabel loadPriorityLabel;
	JLabel descriptionLabel;
	JTextField displayNameField;
	IconPanel iconPanel;
	JLabel displayNameLabel;
	GridBagLayout mainPanelLayout;
	JPanel mainPanel;
	JTabbedPane tabbedPane;
	MapPanel securityRoleRefs;
	ParametersPanel initParams;
	GridBagLayout layout = new GridBagLayout();

	public String getTitleFormat()
	{
		return XmlResources.getString(155);
	}

	AbstractDirectoryNode getDocRootNode()
	{
		// Resolves the document root of the web context whose name comes from the context
		// descriptor, inside the project that owns the viewer's node.
		return WebContextNode.getDocRootNode((JBProject)getViewer().getContext().getNode().getProject(), getContextDescriptor().getContextName());
	}

	String choosePath()
	{
		// Shows a directory tree rooted at that document root and returns the path the user picks.
		return DirectoryTree.promptForPath(this, XmlResources.getString(146), getDocRootNode(), null);
	}

	void browseJspFile(ActionEvent e)
	{
		String path = choosePath();
		// Only a non-empty path is copied. Picking one also selects the JSP radio, so the next
		// store() writes a JSP file rather than a servlet class.
		if (path.length() > 0)
		{
			jspField.setText(path);
			jspRadio.setSelected(true);
		}
	}

	void browseServletClass(ActionEvent e)
	{
		PackageBrowserTree tree = new PackageBrowserTree(getViewer().getContext().getNode().getProject());
		String className = PackageBrowserDialog.showClassBrowserDialog(this, XmlResources.getString(148), tree);
		// A null or empty class name leaves the form unchanged. A real choice selects the servlet
		// radio, so store() writes the class.
		if ((className != null) && (className.length() > 0))
		{
			classField.setText(className);
			servletRadio.setSelected(true);
		}
	}

	/**
	 * Dereferences every component field, so it must run only after the constructor has created
	 * all of them. The outer grid stacks the icon panel in row 0, the servlet/JSP choice in row 1,
	 * the main fields in row 2 and the tabs in row 3.
	 */
	void initIcon() throws Exception
	{
		this.setLayout(layout);
		titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new
																						 Color(148, 145, 140)), XmlResources.getString(154));
		initParams.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		securityRoleRefs.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		runAsLabel.setText(XmlResources.getString(137));
		runAsCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Selection changes made while the inherited loading flag is true are not treated
				// as user edits, so they do not mark the panel dirty.
				if (!loading)
					dirty();
			}
		});
		tabbedPane.add(initParams, XmlResources.getString(88));
		tabbedPane.add(securityRoleRefs, XmlResources.getString(143));
		mainPanel.setLayout(mainPanelLayout);
		displayNameLabel.setLabelFor(displayNameField);
		displayNameLabel.setText(XmlResources.getString(42));
		descriptionLabel.setLabelFor(descriptionArea);
		descriptionLabel.setText(XmlResources.getString(38));
		loadPriorityLabel.setLabelFor(loadPriorityField);
		loadPriorityLabel.setText(XmlResources.getString(93));
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		descriptionArea.setFont(new Font("Dialog", 0, 12));
		descriptionScroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(148, 145, 140), new Color(103, 101, 98)));
		servletRadio.setText(XmlResources.getString(150));
		radioPanel.setLayout(radioPanelLayout);
		jspRadio.setText(XmlResources.getString(89));
		// The shared group makes the two radios mutually exclusive. store() relies on this to
		// write exactly one of the class or the JSP file.
		radioGroup.add(servletRadio);
		radioGroup.add(jspRadio);
		radioPanel.setBorder(titledBorder);
		classBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
		classBrowseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browseServletClass(e);
			}
		});
		jspBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
		jspBrowseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browseJspFile(e);
			}
		});
		this.add(iconPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 4, 8), 0, 0));
		this.add(mainPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(displayNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 8, 4, 4), 0, 0));
		mainPanel.add(displayNameField, new GridBagConstraints(1, 0, 5, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));
		mainPanel.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 8, 4, 4), 0, 0));
		mainPanel.add(descriptionScroll, new GridBagConstraints(1, 1, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 8), 0, 0));
		mainPanel.add(loadPriorityLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 8, 4, 4), 0, 0));
		// Load priority and run-as share row 2 with weightx 0.5 each, so spare width is split
		// evenly between their two fields.
		mainPanel.add(loadPriorityField, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));
		mainPanel.add(runAsLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 8, 4, 4), 0, 0));
		mainPanel.add(runAsCombo, new GridBagConstraints(3, 2, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));

		descriptionScroll.getViewport().add(descriptionArea, null);
		this.add(radioPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		radioPanel.add(servletRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
		radioPanel.add(classField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
		radioPanel.add(classBrowseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
		radioPanel.add(jspRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
		radioPanel.add(jspField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		radioPanel.add(jspBrowseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		// Row weights give the tabs 6.0 against the main panel's 1.0. For example, 70 spare pixels
		// of height go 10 to the main panel and 60 to the tabs.
		this.add(tabbedPane, new GridBagConstraints(0, 3, 1, 1, 2.0, 6.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 8, 8, 8), 0, 0));
	}

	/**
	 * Text fields are trimmed before being written. The description is written exactly as typed.
	 */
	public void store()
	{
		ServletDescriptor sd = (ServletDescriptor)element;
		sd.setLargeIcon(iconPanel.largeIconField.getText().trim());
		sd.setSmallIcon(iconPanel.smallIconField.getText().trim());
		// Only the chosen kind is written. The other property is not touched here.
		if (servletRadio.isSelected())
			sd.setServletClass(classField.getText().trim());
		else
			sd.setJspFile(jspField.getText().trim());
		sd.setDisplayName(displayNameField.getText().trim());
		sd.setDescription(descriptionArea.getText());
		// Any non-blank priority turns load-on-startup on. For example, "5" stores 5, while "abc"
		// still enables startup but stores 0. Blank text turns startup off and leaves the stored
		// priority as it was.
		if (loadPriorityField.getText().trim().length() > 0)
		{
			sd.setLoadOnStartup(true);
			try
			{
				sd.setLoadPriority(Integer.parseInt(loadPriorityField.getText().trim()));
			}
			catch (NumberFormatException ne)
			{
				sd.setLoadPriority(0);
			}
		}
		else
			sd.setLoadOnStartup(false);
		// Visibility is set by load() from isServlet23(), so older descriptors never receive a
		// run-as role from this panel.
		if (runAsCombo.isVisible())
			sd.setRunAsRole(runAsCombo.getSelectedItem().toString());
		sd.setInitParameters(initParams.getDataMap());
		sd.setSecurityRoleRefs(securityRoleRefs.getDataMap());
	}

	public void load()
	{
		ServletDescriptor sd = (ServletDescriptor)element;
		iconPanel.largeIconField.setText(sd.getLargeIcon());
		iconPanel.smallIconField.setText(sd.getSmallIcon());
		// The unused field is cleared so that text from a previously loaded servlet does not
		// linger and get saved with the wrong radio.
		if (sd.isJsp())
		{
			jspRadio.setSelected(true);
			jspField.setText(sd.getJspFile());
			classField.setText("");
		}
		else
		{
			servletRadio.setSelected(true);
			classField.setText(sd.getServletClass());
			jspField.setText("");
		}
		displayNameField.setText(sd.getDisplayName());
		descriptionArea.setText(sd.getDescription());
		// The priority is shown only when load-on-startup is on. An empty field therefore
		// round-trips through store() as "not loaded on startup".
		if (sd.isLoadOnStartup())
			loadPriorityField.setText(Integer.toString(sd.getLoadPriority()));
		else
			loadPriorityField.setText("");
		if (isServlet23())
		{
			runAsLabel.setVisible(true);
			runAsCombo.setVisible(true);
			// The role names get an extra empty entry and are sorted naturally, so the empty entry
			// comes first. For example, roles {"manager","admin"} give ["", "admin", "manager"].
			Vector secRoles = new Vector(context.getSecurityRoles().keySet());
			secRoles.add("");
			Collections.sort(secRoles);
			runAsCombo.setModel(new DefaultComboBoxModel(secRoles));
			runAsCombo.setSelectedItem(sd.getRunAsRole());
		}
		else
		{
			runAsLabel.setVisible(false);
			runAsCombo.setVisible(false);
		}
		initParams.setData(sd.getInitParameters());
		securityRoleRefs.setData(sd.getSecurityRoleRefs());
		// The role-reference value editor lists the same roles, but adds the empty entry only for
		// the newer descriptor format. A fresh combo box is built on every load, so it reflects
		// the roles defined at that moment.
		Vector v = new Vector(context.getSecurityRoles().keySet());
		if (isServlet23())
			v.add("");
		Collections.sort(v);
		securityRoleRefs.setValueEditor(new JComboBox(v));
	}

	public String getElementName()
	{
		return ((ServletDescriptor)element).getName();
	}

	/**
	 * An exception from initIcon is printed rather than thrown, so construction still completes
	 * and the column names are still set.
	 */
	public ServletPropertiesPanel()
	{
		initParams = new ParametersPanel();
		securityRoleRefs = new MapPanel()
		{
			// Refuses to add a role reference while the context defines no security roles. In that
			// case it shows an information dialog and returns false, because there would be
			// nothing to pick as the value.
			protected boolean addCheck()
			{
				if (context.getSecurityRoles().size() > 0)
					return true;
				JOptionPane.showMessageDialog(this,
											  new String[]{XmlResources.getString(120),
											  XmlResources.getString(171)
				},
											  XmlResources.getString(28),
											  JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		};
		tabbedPane = new JTabbedPane();
		mainPanel = new JPanel();
		mainPanelLayout = new GridBagLayout();
		displayNameLabel = new JLabel();
		iconPanel = new IconPanel();
		displayNameField = new JTextField();
		descriptionLabel = new JLabel();
		loadPriorityLabel = new JLabel();
		loadPriorityField = new JTextField();
		descriptionScroll = new JScrollPane();
		descriptionArea = new JTextArea();
		radioPanel = new JPanel();
		radioGroup = new ButtonGroup();
		servletRadio = new JRadioButton();
		radioPanelLayout = new GridBagLayout();
		classField = new JTextField();
		classBrowseButton = new JButton();
		jspRadio = new JRadioButton();
		jspField = new JTextField();
		jspBrowseButton = new JButton();
		runAsLabel = new JLabel();
		runAsCombo = new JComboBox();
		try
		{
			initIcon();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		securityRoleRefs.setKeyColumnName(XmlResources.getString(136));
		securityRoleRefs.setValueColumnName(XmlResources.getString(134));
	}
}
