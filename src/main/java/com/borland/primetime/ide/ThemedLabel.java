/*
 * Label drawn with the tree's colors and an etched border.
 */
package com.borland.primetime.ide;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

class ThemedLabel extends JLabel
{
    public void updateUI()
    {
        // Colors and border are set after super.updateUI so the look-and-feel defaults it installs
        // do not replace them. setOpaque makes the background visible.
        super.updateUI();

        setBackground(UIManager.getColor("Tree.background"));
        setForeground(UIManager.getColor("Tree.foreground"));
        setBorder(BorderFactory.createEtchedBorder());

        setOpaque(true);
    }


    ThemedLabel(MessageView messageView, String title, int align)
    {
        super(title, align);
    }
}
