/*
 * Accepts directories and files whose name ends in .java in any letter case; the description shown
 * comes from message 28.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.io.File;

class JavaFileFilter implements UrlFilter {
    public String getDescription() {
        return Messages.getString(28);
    }

    public boolean accept(Url url) {
        File fil = url.getFileObject();
        return fil.isDirectory() || fil.toString().toLowerCase().endsWith(".java");
    }

    public JavaFileFilter() {}
}
