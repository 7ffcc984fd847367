/*
 * Loads one image resource and takes the structure tree's element, attribute, error and
 * error-folder icons from it through an icon factory created with size 16.
 */
package com.borland.jbuilder.node.xml;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.Image;

import javax.swing.Icon;

public
class XMLStructureIcon
{

	public static final Icon
	errorFolderIcon,
	errorIcon,
	attributeIcon,
	elementIcon;

	/**
	 * Loaded once when the class initializes; the icons below are built from it.
	 */
	private static final Image
	image = Images.getImage( ResourceLoader.getResource( XMLStructureIcon.class, "image/StructureIcons.gif" ) );

	private static final Icons.IconFactory
	iconFactory = Icons.getIconFactory( image, 16);

	static
	{
		elementIcon		= iconFactory.getIcon( 7, 0 );
		attributeIcon	= iconFactory.getIcon( 7, 1 );

		errorIcon		= iconFactory.getIcon( 3, 5 );
		errorFolderIcon	= iconFactory.getIcon( 2, 5 );
	}
}
