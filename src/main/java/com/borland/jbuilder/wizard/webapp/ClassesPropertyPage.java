package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.wizard.archive.ContentPropertyPage;
import com.borland.primetime.node.Node;

/**
 * This page lets the user choose the classes and resources to include in
 * the web application archive.
 */
public class ClassesPropertyPage extends ContentPropertyPage
{
	/**
	 * Texts come from WebAppResources by index; the indices must stay in step with the order of
	 * the message table.
	 */
	public String getTitle()
	{
		return WebAppResources.getText(9);
	}

	public String getInstructions()
	{
		return WebAppResources.getText(10);
	}

	protected String getSelectClassesPrompt()
	{
		return WebAppResources.getText(38);
	}

	protected String getAddFilesPrompt()
	{
		return WebAppResources.getText(39);
	}

	
	/**
	 * The node is handed to ContentPropertyPage, which holds the classes and resources settings.
	 */
	public ClassesPropertyPage(Node node)
	{
		super(node);
	}
	
}
