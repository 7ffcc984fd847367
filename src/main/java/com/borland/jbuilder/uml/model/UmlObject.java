package com.borland.jbuilder.uml.model;

import com.borland.jbuilder.java.Modifiers;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.java.JavaStructureIcons;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Icons;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

/**
 * Base class for UmlClass, UmlField and UmlOperation
 */
public abstract class UmlObject
    implements Comparable
{
	/**
	 * Compare the names of the objects.
	 */
	public int compareTo(Object other)
    {
        // The collator, when set, gives locale-aware ordering; otherwise names compare by plain
        // String order, which is case-sensitive.
        if (com.borland.primetime.util.LocaleSort.collator != null)
        {
            // A non-UmlObject is compared by its toString(), so mixed lists still sort without a
            // ClassCastException.
            if (other instanceof UmlObject)
                return (com.borland.primetime.util.LocaleSort.collator.compare(this.getName(),((UmlObject)other).getName()));
            else
                return (com.borland.primetime.util.LocaleSort.collator.compare(this.getName(),other.toString()));
        }
        else
        {
            if (other instanceof UmlObject)
                return (this.getName().compareTo(((UmlObject)other).getName()));
            else
                return (this.getName().compareTo(other.toString()));
        }
	}

	/**
	* Make the name of the property writer.
	* Turns "constructorPropName" to something like "setConstructorPropName".
	*/
	public static String makeWriterName(String propName) {
		// For example "count" gives "setCount"; an empty name fails inside capitalize.
		return "set"+capitalize(propName);
	}
	/**
	* Make the name of the property reader.
	* Turns "readerPropName" to something like "getReaderPropName".
	* booleans use the prefix "is".
	*/
	public static String makeReaderName(String propName, String propType) {
		// Capitalize first letter
		String result = propType.equals("boolean") ? "is" : "get";	// use "is" for boolean getters
		// Only the first character changes, so "readerPropName" with type "boolean" gives
		// "isReaderPropName" and any other type gives "getReaderPropName".
		String uppercase = capitalize(propName);
		result += uppercase;
		return result;
	}
  /**
   * First character as Uppercase (Capital).
   */
  public static String capitalize(String str)
  {
    // An empty string throws ArrayIndexOutOfBoundsException here, and null throws
    // NullPointerException; callers must pass a name of at least one character.
    char[] answer = str.toCharArray();
    answer[0] = Character.toUpperCase(answer[0]);
    return new String(answer);
  }

	/**
	* Makes the viewer for this object come into view
	* Default implementation does nothing in this case
	*/
	public boolean activateViewer(JBProject project, boolean isFocusChange)
	{
		return false;
	}

  /**
   * Each distinct source icon is painted once into an ARGB image and the result is reused, so
   * repeated calls return the same Icon instance.
   */
  private Icon getCachedIcon(Icon originalIcon) {
		// The cache is created lazily per object, so objects that never show an icon allocate no
		// map.
		if (iconCache == null)
			iconCache = new HashMap();
    Icon mappedIcon = (Icon)(iconCache.get(originalIcon));
    if (mappedIcon == null) {
      BufferedImage bimg = new BufferedImage(
        originalIcon.getIconWidth(), originalIcon.getIconHeight(),
        BufferedImage.TYPE_INT_ARGB);
      // Painting with a null component relies on the icon not needing one; a zero width or height
      // makes BufferedImage throw IllegalArgumentException.
      originalIcon.paintIcon(null, bimg.getGraphics(), 0, 0);
      mappedIcon = Icons.getIcon(bimg);
			iconCache.put(originalIcon, mappedIcon);
    }
    return mappedIcon;
	}
	/**
	 * Return the icon for the node
	 */
	public Icon getDisplayIcon() {
		Icon createdIcon;
		// The icon arrays are indexed by getVisibilityIndex, so each must have at least four
		// entries (0 to 3).
		switch (getType()) {
			case UmlType.FIELD :
				createdIcon = JavaStructureIcons.ICONS_FIELD[getVisibilityIndex()];
				break;
			case UmlType.OPERATION :
				createdIcon = JavaStructureIcons.ICONS_METHOD[getVisibilityIndex()];
				break;
			case UmlType.CLASS :
			case UmlType.ABSTRACT_CLASS :
				createdIcon = JavaStructureIcons.ICONS_CLASS[getVisibilityIndex()];
				break;
			case UmlType.INTERFACE :
				createdIcon = JavaStructureIcons.ICONS_INTERFACE[getVisibilityIndex()];
				break;
			case UmlType.PACKAGE :
				createdIcon = JavaStructureIcons.ICON_PACKAGE;
				break;
			default :
				createdIcon = BrowserIcons.ICON_BLANK;
		}
		return (getCachedIcon(createdIcon));
	}
	/**
	 * Index order is private 0, package 1, protected 2, public 3; anything not private, protected
	 * or public maps to 1.
	 */
	private int getVisibilityIndex() {
		if (isVisibilityPrivate())
			return 0;
		else
			if (isVisibilityProtected())
				return 2;
			else
				if (isVisibilityPublic())
					return 3;
		// default case
		return 1;
	}
	public boolean isAttribute() {
		return (this instanceof UmlField);
	}
	public boolean isOperation() {
		return (this instanceof UmlOperation);
	}
	public boolean isPackage() {
		return (getType() == UmlType.PACKAGE);
	}
	public boolean isMetaClass() {
		return (this instanceof UmlMetaClass);
	}
	public boolean isInterface() {
		return (getType() == UmlType.INTERFACE);
	}
	public boolean isAbstractClass() {
		return (getType() == UmlType.ABSTRACT_CLASS);
	}
	public boolean isClass() {
		return (getType() == UmlType.CLASS);
	}
	public String getVisibilityTypeText() {
		if (isVisibilityPublic())
			return "public";
		else
			if (isVisibilityProtected())
				return "protected";
			else
				if (isVisibilityPrivate())
					return "private";
			// Package-private objects get an empty string rather than a keyword.
			return ""; // default - for Package visibility
	}
	/**
	 * Return the UML visibility symbol for this object. + for public, # for protected, - for private
	 */
	public String getTypeString() {
		// Package visibility has no symbol of its own here and falls back to "+", the same as
		// public.
		if (isVisibilityPublic())
			return "+";
		else
			if (isVisibilityProtected())
				return "#";
			else
				if (isVisibilityPrivate())
					return "-";
			// default - for general Visibility
		return "+";
	}
	
	public boolean isVisibilityPackage() {
		return Modifiers.isPackage(getFlags());
	}
	public boolean isVisibilityPrivate()
	{
		return Modifiers.isPrivate(getFlags());
	}
	public boolean isVisibilityProtected() {
		return Modifiers.isProtected(getFlags());
	}
	public boolean isVisibilityPublic()
	{
		return Modifiers.isPublic(getFlags());
	}
	public boolean isSynchronized() {
		return Modifiers.isSynchronized(getFlags());
	}
	public boolean isFinal() {
		return Modifiers.isFinal(getFlags());
	}
	public boolean isStatic() {
		return Modifiers.isStatic(getFlags());
	}
	public boolean isAbstract() {
		return Modifiers.isAbstract(getFlags());
	}
	public int getFlags() {
		return flags;
	}
	/**
	* Return the javadoc text for the class or package
	* Null is returned none present or for other UML meta-objects.
	* @return String - the HTML string of documentation information
	*/
	public String getJavadocHtml()
	{
		return null;
	}
	/**
	 * Text for the tool tip.
	 */
	public String getToolTipText() {
		return getName();
	}
	/**
	 * Return the Project of the model
	 */
	public JBProject getDiagramProject() {
		// Throws NullPointerException when the object was built without a diagram node, as the
		// no-argument constructor does.
		return ((JBProject) (getDiagramNode().getProject()));
	}
	/**
	 * Nodes on a diagram all point back to the diagram. Returns the diagram Node
	 */
	public Node getDiagramNode() {
		return node;
	}
	/**
	* The Name property is the full name for a class or package. Simple name for
	* a method, field name for an attribute.
	* @return String
	*/
	public String getName()
	{
		return name;
	}
	/**
	 * Return the node associated with this UmlObject
	 */
	abstract public Node getMyNode();
	/**
	* Return the type for this UmlObject. One of the UmlType constants
	* @return int
	*/
	abstract public int getType();
	protected int flags;
	protected String name;
	protected Node node;
	public UmlObject(Node node, String name, int flags) {
		this.node = node;
		this.name = name;
		this.flags = flags;
		// Counts every construction, including subclasses; the counter is never decremented and is
		// not synchronized.
		NUMBER_UML_OBJECTS++;
	}
	public UmlObject() {
		// Leaves node null, so getDiagramNode and getDiagramProject are unusable on such objects.
		this(null, "", 0);
	}
	static public int NUMBER_UML_OBJECTS = 0;
	private HashMap iconCache;
}
