/*
 * Edits a java.awt.MenuShortcut property as text. getTags lists a no-shortcut entry plus the
 * letters A to Z behind each of two resource-string prefixes. setAsText parses such a text into a
 * shortcut or null, while getAsText and getJavaInitializationString format the current value.
 * setValue and each successful setAsText report the value to the one registered listener.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

/*
 * Custom property editor of shortcuts for menu items
 */

public class MenuShortcutEditor implements PropertyEditor
{
    private MenuShortcut shortcut;
    private PropertyChangeListener listener;

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
	listener = null;
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
	listener = l;
    }

    private void fireValueChanged()
    {
	if (listener != null)
	    listener.propertyChange(new PropertyChangeEvent(this, "MenuShortcutEditor???", null, shortcut));
    }

    public boolean supportsCustomEditor()
    {
	return false;
    }

    public Component getCustomEditor()
    {
	return null;
    }

    public String[] getTags()
    {
	// Slot 0 is the no-shortcut entry, slots 1 to 26 are prefix 0 plus A to Z, and slots 27 to 52
	// are prefix 1 plus A to Z. For example, i = 2 fills slots 3 and 29 with the letter C.
	String[] keys = new String[53];

	keys[0] = ResourceStrings.getString(28);

	String ctrl = ResourceStrings.getString(0);
	String shift = ResourceStrings.getString(1);
	String key;

	for(int i = 0; i < 26; i++)
	{
	    key = new Character((char)('A' + i)).toString();
	    keys[ 1+i ] = ctrl + key;
	    keys[ 1+i+26 ] = shift + key;
	}

	return keys;
    }

    public void setAsText(String s) throws IllegalArgumentException
    {
	String strShift = ResourceStrings.getString(1);
	String strCtrl = ResourceStrings.getString(0);

	// An empty text, or one containing resource string 29, clears the shortcut; this matches the
	// "" that getAsText gives when there is no shortcut.
	if (s.length() == 0 || s.indexOf( ResourceStrings.getString(29) ) != -1)
	{
	    shortcut = null;
	    fireValueChanged();
	}
	else if (s.length() == strShift.length() + 1 && s.indexOf(strShift) == 0)
	{
	    shortcut = new MenuShortcut(s.charAt( strShift.length() ), true);
	    fireValueChanged();
	}
	else if (s.length() == strCtrl.length() + 1 && s.indexOf(strCtrl) == 0)
	{
	    shortcut = new MenuShortcut(s.charAt( strCtrl.length() ));
	    fireValueChanged();
	}
	else  throw new IllegalArgumentException(s);
    }

    public String getJavaInitializationString()
    {
	// A null shortcut gives the literal null. The key is written as its code, e.g. 'A' gives "new
	// MenuShortcut(65, true)".
	if (shortcut == null)
	    return "null";

	char key = (char)shortcut.getKey();
	key = Character.toUpperCase(key);

	if (shortcut.usesShiftModifier())
	    return "new MenuShortcut(" + (int)key + ", true)";
	else
	    return "new MenuShortcut(" + (int)key + ")";
    }

    public String getAsText()
    {
	if (shortcut == null)
	    return "";

	char key = (char)shortcut.getKey();
	key = Character.toUpperCase(key);

	if (shortcut.usesShiftModifier())
	    return new String(ResourceStrings.getString(1) + key);
	else
	    return new String(ResourceStrings.getString(0) + key);
    }

    public void paintValue(Graphics gfx, Rectangle box)
    {
    }

    public boolean isPaintable()
    {
	return false;
    }

    public Object getValue()
    {
	return shortcut;
    }

    public void setValue(Object object)
    {
	shortcut = (MenuShortcut) object;
	fireValueChanged();
    }
}
