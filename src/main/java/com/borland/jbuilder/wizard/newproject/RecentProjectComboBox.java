/*
 * Caps the combo box's preferred width at 360 pixels, whatever its item text needs.
 */
package com.borland.jbuilder.wizard.newproject;

import java.awt.Dimension;

import javax.swing.JComboBox;

class RecentProjectComboBox extends JComboBox
{
    private static final int MAX_STRING_WIDTH = 360;

    public Dimension getPreferredSize()
    {
        Dimension pref = super.getPreferredSize();
        // Math.min keeps narrower widths unchanged, so 250 stays 250 and 420 becomes 360.
        pref.width = Math.min(pref.width, MAX_STRING_WIDTH);
        return pref;
    }

    RecentProjectComboBox(NewProjectPage page)
    {
    }

}
