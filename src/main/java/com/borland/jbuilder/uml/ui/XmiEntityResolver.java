package com.borland.jbuilder.uml.ui;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class XmiEntityResolver implements ErrorHandler, EntityResolver {
    XmiEntityResolver(UmlDiagramPanel glassPane, GlassPaneMarker marker) {
        this(glassPane);
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        throw exception;
    }

    public void warning(SAXParseException exception) throws SAXException {
    }

    public void error(SAXParseException exception) throws SAXException {
        throw exception;
    }

    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        String prefix = "file://";

        int i = systemId.indexOf(prefix);
        if (i > -1 && systemId.length() > (i+prefix.length())) {
            String f = systemId.substring(i+prefix.length());
            Url url = new Url(new File(f));
            if (VFS.exists(url)) {
                InputStream ins = VFS.getInputStream(url);
                // The reader decodes with the platform default charset.
                return new InputSource(new InputStreamReader(ins));
            }
        }
        return null;
    }

    private XmiEntityResolver(UmlDiagramPanel glassPane) {
    }
}
