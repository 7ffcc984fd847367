/*
 * Renders list cells with one shared check box. For each cell it copies the text and checked state
 * of the JCheckBox stored as the cell's value, and paints a white background whatever the
 * selection or focus.
 */
package com.borland.jbuilder.wizard.unittest;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class CheckBoxListCellRenderer
    extends JCheckBox
    implements ListCellRenderer
{
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
    {
            // The list's values must be JCheckBox objects; any other value throws a
            // ClassCastException here.
            setText( ((JCheckBox)value).getText() );
            setSelected( ((JCheckBox)value).isSelected() );
            setBackground( Color.white );
        return this;
    }
    
    public CheckBoxListCellRenderer ()
    {
        setOpaque( true );  
    }
}
