/*
 * Caps the combo box's preferred width at 360 pixels, so long paths cannot widen the page's
 * layout.
 */
package com.borland.jbuilder.wizard.newproject;

import java.awt.Dimension;

import javax.swing.JComboBox;

class ProjectPathComboBox extends JComboBox
{
    private static final int MAX_STRING_WIDTH = 360;

    public Dimension getPreferredSize()
    {
        // Only the width is clamped and the height stays as computed, so 500 becomes 360 while 200
        // stays 200.
        Dimension pref = super.getPreferredSize();

        // Limit the size of this component
        pref.width = Math.min(pref.width, MAX_STRING_WIDTH);

        return pref;
    }

    ProjectPathComboBox(NewProjectPage page)
    {
    }

}
