/*
 * Stand-in for the JDK's Windows look and feel (com.sun.java.swing.plaf.windows.WindowsLookAndFeel),
 * which only JDKs for Windows carry. On a Windows JDK the JDK's own class is used; elsewhere this
 * stand-in gives the cross-platform Metal look.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Inherited from Metal, getID gives "Metal" and isSupportedLookAndFeel is true on any platform,
 * unlike the JDK's class, which gives "Windows" and is supported only on Windows.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel
{
}
