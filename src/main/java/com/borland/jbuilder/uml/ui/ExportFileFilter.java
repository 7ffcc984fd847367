/*
 * Accepts a URL only when it names an existing regular file whose path ends in .xmi, compared in
 * lower case, and describes itself with resource string 2.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.io.File;

class ExportFileFilter implements UrlFilter {
    public String getDescription() {
        return ResourceStrings.resourceString(2);
    }

    public boolean accept(Url url) {
        File file = url.getFileObject();
        String path = file.toString().toLowerCase();
        return (file.isFile() && path.endsWith(".xmi"));
    }

    ExportFileFilter(UmlDiagramPanel glassPane) {
    }
}
