package com.borland.jbuilder.node.xml;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;

/**
 * Property page for one XML file node; all work is passed on to XmlNodeConfigPropertyPanel.
 */
public
class XmlNodeConfigPropertyPage
    extends PropertyPage
{
	public static final String
	PAGE_NAME = ResourceStrings.getResource( 42 );
	//Attributes
    XmlNodeConfigPropertyPanel
    panel;

	//Operations
	public XmlNodeConfigPropertyPage( FileNode node )
	{
		// The private constructor builds the panel first, so panel is set before setNode.
		this();
		panel.setNode(node);
	}

    /**
     * Return the topic name configured to display if the help button is
     * pressed on this property page.
     */
    public HelpTopic
    getHelpTopic()
    {
		return( panel.getHelpTopic() );
	}

    /**
     * Called when the user selects the OK button of the property sheet or
     * when the user selects another page. Stores the properties.
     */
    public void
    writeProperties()
        {
			panel.writeProperties();
		}

    /**
     * Called when the page is initialized for the display and when the
     * properties changed elsewhere and need to be updated.
     */
    public void
    readProperties()
        {
			panel.readProperties();
		}

	/**
	 * Always valid: the stylesheet list has no constraints to check.
	 */
	public boolean
    isPageValid()
        {
			return( true );
		}

	// Helpers
	private void build() throws Exception
		{
			this.setLayout(new BorderLayout());

			panel = new XmlNodeConfigPropertyPanel();
			add( panel, BorderLayout.CENTER );
		}

	// Constructors
    private
    XmlNodeConfigPropertyPage()
    {
		try
		{
			build();
		}
		catch ( Exception ex )
		{
			// If building fails the error is only printed and panel may stay null, so later calls
			// would throw NullPointerException.
			ex.printStackTrace();
		}
	}
}
