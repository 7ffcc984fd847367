/*
 * Accepts a URL only when it names an existing regular file whose path ends in .png in any letter
 * case; the description comes from resource string 7.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.io.File;

class ImageFileFilter implements UrlFilter {
    public String getDescription() {
        return ResourceStrings.resourceString(7);
    }

    public boolean accept(Url url) {
        File file = url.getFileObject();
        String path = file.toString().toLowerCase();
        return (file.isFile() && path.endsWith(".png"));
    }

    public ImageFileFilter(UmlDiagramPanel glassPane) {
    }
}
