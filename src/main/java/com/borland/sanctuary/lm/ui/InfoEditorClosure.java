/*
 * Chooser filter that accepts directories and any file whose name ends in .slip regardless of
 * case; null is rejected.
 */
package com.borland.sanctuary.lm.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class InfoEditorClosure extends FileFilter {
    public String getDescription() {
        return StringTable.get(168);
    }

    public boolean accept(File f) {
        if (f != null) {
            return f.getName().toLowerCase().endsWith(".slip") || f.isDirectory();
        }
        return false;
    }
}
