package com.borland.jbuilder;

import com.borland.primetime.PrimeTime;

import java.awt.AWTError;
import java.awt.Toolkit;

/**
 * Provide the ability to choose the AWT toolkit.
 */

public class JBuilderToolkit {
    public static void initOpenTool(byte major, byte minor) {
        setAwtToolkit();
    }

    /**
     * Points awt.toolkit at a designer toolkit class. This only takes effect if no code has
     * created the AWT toolkit yet, because Toolkit.getDefaultToolkit reads the property once and
     * keeps that instance.
     */
    private static void setAwtToolkit() {
        final String[] toolkitNames = {
                "LMToolkit",
                "LWToolkit",
        };

        // The Motif name is only the fallback when awt.toolkit is unset. Any value other than the
        // Windows toolkit name selects index 0, LMToolkit.
        final String nativeToolkitName = "sun.awt.motif.MToolkit";
        final String win32ToolkitName = "sun.awt.windows.WToolkit";
        final String toolkitProperty = "awt.toolkit";
        final String defaultToolkitPackage = "com.borland.jbuilder.designer.toolkit.";

        // -Dawt.toolkit is something like:  sun.awt.windows.WToolkit
        String defaultToolkitName = System.getProperty(toolkitProperty, nativeToolkitName);

        // LWToolkit replaces the Windows toolkit, LMToolkit any other one
        int toolkitIndex = defaultToolkitName.equals(win32ToolkitName) ? 1 : 0;

        System.setProperty(toolkitProperty, defaultToolkitPackage + toolkitNames[toolkitIndex]);

        // Before we try using the toolkit, make sure it can be loaded
        try {
            // Forces the toolkit to be created now, so a class that is missing from the boot
            // classpath shows up here as an AWTError.
            Toolkit.getDefaultToolkit();

        } catch (AWTError awe) {
            // Give this property back its original setting prior to showing
            // the warning message
            System.setProperty(toolkitProperty, defaultToolkitName);

            if (PrimeTime.isVerbose()) awe.printStackTrace();
            // Entries 18 to 20 tell the user to put lwtoolkit.jar on the boot classpath.
            System.out.println(Messages.getString(18));
            System.out.println(Messages.getString(19));
            System.out.println(Messages.getString(20));
        }

    }

}
