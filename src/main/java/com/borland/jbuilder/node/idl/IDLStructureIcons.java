/*
 * Holds one icon for each structure element kind as static constants, filled once when the class
 * loads. Most are shared IDE browser icons. The interface, errors-group, error and
 * parent-interface icons are cut from a strip image loaded for this class. The image block must
 * run before the second static block, because the icon factory slices iconImage.
 */
package com.borland.jbuilder.node.idl;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;

/**
 * Container class for the IDL Structure View icons.
 */
public class IDLStructureIcons
{
	// Element icon constants
	
	public static final Icon moduleIcon;
	public static final Icon interfaceIcon;
	public static final Icon valueIcon;
	public static final Icon aliasIcon;
	public static final Icon constIcon;
	public static final Icon enumIcon;
	public static final Icon exceptionIcon;
	public static final Icon structIcon;
	public static final Icon unionIcon;
	public static final Icon includeIcon;

	public static final Icon errorsIcon;
	public static final Icon errorIcon;
	public static final Icon parentInterfaceIcon;
	public static final Icon parentStructureIcon;
	public static final Icon parentValueIcon;
	public static final Icon supportValueIcon;
	public static final Icon operationIcon;
	public static final Icon initializerIcon;
	public static final Icon attributeIcon;
	public static final Icon memberIcon;
	/**
	 * Same icon as memberIcon; IDLStructure returns memberIcon for union members.
	 */
	public static final Icon umemberIcon;

	/**
	 * Cuts iconImage into 16-pixel icons addressed by two indices.
	 */
	private static final Icons.IconFactory iconFactory;

	/**
	 * Cached class passed along with the image name, filled on first use by loadClass.
	 */
	static Class resourceClass;
	
	private final static Image iconImage;
	static {
		// Loads the icon strip named image/StructureIcons.gif, passing this class with the name.
		iconImage = Images.getImage(
			com.fourthpass.runtimejb.a.c(resourceClass == null ?
				(resourceClass = loadClass("com.borland.jbuilder.node.idl.IDLStructureIcons")) :
				resourceClass,
				"image/StructureIcons.gif"));
	}
	
	static {
		iconFactory = Icons.getIconFactory(iconImage, 16);
		moduleIcon = BrowserIcons.ICON_IDL_MODULE;
		interfaceIcon = iconFactory.getIcon(0, 4);
		valueIcon = BrowserIcons.ICON_IDL_VALUE;
		aliasIcon = BrowserIcons.ICON_IDL_ALIAS;
		constIcon = BrowserIcons.ICON_IDL_CONSTANT;
		enumIcon = BrowserIcons.ICON_IDL_ENUM;
		exceptionIcon = BrowserIcons.ICON_IDL_EXCEPTION;
		structIcon = BrowserIcons.ICON_IDL_STRUCT;
		unionIcon = BrowserIcons.ICON_IDL_UNION;
		includeIcon = BrowserIcons.ICON_IDL_INCLUDE;
		errorsIcon = iconFactory.getIcon(2, 5);
		errorIcon = iconFactory.getIcon(3, 5);
		parentInterfaceIcon = iconFactory.getIcon(4, 5);
		parentStructureIcon = BrowserIcons.ICON_IDL_SUPERSTRUCT;
		parentValueIcon = BrowserIcons.ICON_IDL_SUPERVALUE;
		supportValueIcon = BrowserIcons.ICON_IDL_VALID_VALUE;
		operationIcon = BrowserIcons.ICON_IDL_OPERATION;
		initializerIcon = BrowserIcons.ICON_IDL_INITIALIZER;
		attributeIcon = BrowserIcons.ICON_IDL_ATTRIBUTE;
		memberIcon = BrowserIcons.ICON_IDL_MEMBER;
		umemberIcon = BrowserIcons.ICON_IDL_MEMBER;
	}
	
	/**
	 * A missing class becomes a NoClassDefFoundError, so the static initializer needs no
	 * checked-exception handling.
	 */
	static Class loadClass(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
