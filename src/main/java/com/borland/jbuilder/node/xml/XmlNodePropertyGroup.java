/*
 * Registers, when the Pro edition is enabled, a property group that defines the xmlnode settings
 * and supplies the XML configuration page. The global properties hold booleans stored as strings,
 * with the defaults set in the static block. STYLESHEETS holds a per-node list of stylesheet
 * paths, which XmlNodeConfigPropertyPanel edits.
 */
package com.borland.jbuilder.node.xml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public
class XmlNodePropertyGroup
    implements PropertyGroup
{
	// General
	public static final String
    PAGE_NAME = ResourceStrings.getResource( 41 );

	// Category
    public static final String
	CATEGORY = "xmlnode";

	// Attributes
	public static final NodeArrayProperty
	STYLESHEETS;

	public static final GlobalProperty
	CONTEXT_SAVE_STYLESHEETS,
	CONTEXT_IGNORE_DTD,
	CONTEXT_APPLY_DEFAULT_STYLE,
	CONTEXT_ENABLE_BROWSER_VIEW;

	// Implementation of PropertyGroup interface
    public
    void initializeProperties() {}

    public
    PropertyPageFactory getPageFactory( final Object object )
        {
			// Only an XMLFileNode gets the configuration page; any other object gets null.
			if ( object instanceof XMLFileNode )
			{
				return( new PropertyPageFactory( XmlNodeConfigPropertyPage.PAGE_NAME )
					{
						public PropertyPage createPropertyPage()
						{
							return( new XmlNodeConfigPropertyPage( (FileNode)object ) );
						}
					} );
			}

			return( null );
		}

	public static
	void initOpenTool( byte majorVersion, byte minorVersion )
		{
			// Don't get in if the Pro or Enterprise edition is not installed
			boolean isProEnabled = JBuilderInfo.isProEnabled();

			// Without the Pro edition the group is not registered, so no page factory is offered.
			if ( isProEnabled )
			{
				// Register the new group of properties
				PropertyManager.registerPropertyGroup( new XmlNodePropertyGroup() );
			}
		}

	// Constructor
	private
    XmlNodePropertyGroup() {}

	static
	{
		// Defaults are stored as the strings produced by String.valueOf, that is "false" or
		// "true".
		CONTEXT_ENABLE_BROWSER_VIEW = new GlobalProperty( CATEGORY, "xmlnode.EnableBrowserView", String.valueOf(false));
		CONTEXT_APPLY_DEFAULT_STYLE = new GlobalProperty( CATEGORY, "xmlnode.ApplyDefaultsyle", String.valueOf(true));
		CONTEXT_IGNORE_DTD          = new GlobalProperty( CATEGORY, "xmlnode.IgnoreDtd"        , String.valueOf(false));
		CONTEXT_SAVE_STYLESHEETS    = new GlobalProperty( CATEGORY, "xmlnode.SaveStylesheets"  , String.valueOf(true));

		STYLESHEETS                 = new NodeArrayProperty(CATEGORY, "xmlnode.Stylesheets");
	}
}
