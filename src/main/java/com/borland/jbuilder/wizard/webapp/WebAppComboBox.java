package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box listing the web application contexts of a project.
 * The chosen context is stored in the LAST_WIZARD property.
 */
public class WebAppComboBox extends JComboBox
{
	JBProject project;

	/**
	 * The default context is stored as null, and any other context by its name. A null selection
	 * would throw.
	 */
	public void saveSelection()
	{
		ContextDescriptor selectedName = (ContextDescriptor) getModel().getSelectedItem();
		WebAppPropertyGroup.LAST_WIZARD.setValue(project, 
			selectedName.isDefaultContext() ? null : selectedName.getContextName());
	}
	
	
	public void loadContexts(JBProject projectIn)
	{
		this.project = projectIn;
		
		ComboBoxModel model = WebContextNode.getContextOptions(projectIn);

		// restore selection
		Object selection = model.getSelectedItem();
		setModel(model);
		setSelectedItem(selection);
	}
	
}
