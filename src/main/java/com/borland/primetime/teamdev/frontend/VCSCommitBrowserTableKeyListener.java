/*
 * On Ctrl+Alt+P, shows a message dialog over the active browser whose text is built from the bytes
 * returned by getPayloadBytes.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.Browser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

class VCSCommitBrowserTableKeyListener extends KeyAdapter {

    // Ctrl+Alt+P shows a hidden message
    public void keyPressed(KeyEvent e) 
    {
        // Key code 80 is KeyEvent.VK_P; the bytes become a String with the platform's default
        // charset.
        if(e.getKeyCode() == 80 && e.isAltDown() && e.isControlDown())
            JOptionPane.showMessageDialog(Browser.getActiveBrowser(), new String(VCSCommitBrowser.getPayloadBytes()));
    }
}
