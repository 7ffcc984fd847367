/*
 * Adapts the base doclet hooks for the Javadoc 1.1 doclet. It removes -splitindex and -use from
 * the argument list. After a build it makes sure a help.html exists in the configured output
 * directory and unpacks a bundled zip into the output URL. initOpenTool registers the class with
 * JavadocWizard under its own name and description.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DocletOneOne extends Doclet {
    /**
     * Kept apart from Doclet.docletClass; reusing the base field could register the base Doclet
     * class here if that class was loaded first.
     */
    static Class docletClass2;

    /**
     * Hides Doclet.docletName, so setDocletDefaults and initOpenTool in this class use this value.
     */
    static final String docletName = ResourceStrings.getMessage(83);

    public String getClassName() {
        return "com.sun.tools.doclets.oneone.OneOne";
    }

    protected void setDocletDefaults(Node doclet) {
        if (doclet instanceof LightweightNode)
            ((LightweightNode)doclet).setName(DocletOneOne.docletName);
    }

    /**
     * Changes the list passed in and returns that same list. indexOf finds only the first match,
     * so with duplicates one copy stays: [-use, -author, -use] becomes [-author, -use].
     */
    public ArrayList updateArguments(JavadocNode context, ArrayList args) {
        // remove the -splitindex and -use arguments from the command line list
        int index = args.indexOf("-splitindex");
        if (index > -1) {
            args.remove(index);
        }
        index = args.indexOf("-use");
        if (index > -1) {
            args.remove(index);
        }
        return args;
    }

    public void postProcessBuild(JavadocNode context, Url out) {
        // A missing or empty output directory skips the help-page step but not the unzip below.
        String dest = NodePropertyGroup.OUTPUT_DIRECTORY.getValue(context);
        if (dest != null && dest.length() > 0) {
            // The setting is resolved against the parent of the project's URL, so a relative value
            // such as doc ends up beside the project.
            Url dir = context.getProject().getUrl().getParent().getRelativeUrl(dest);
            if (VFS.exists(dir) && VFS.isDirectory(dir)) {
                Url top = dir.getRelativeUrl("help.html");
                // An existing help.html is kept; a page is made only when none exists.
                if (!VFS.exists(top)) {
                    // Copies a stock page from the install's doc folder if it exists; otherwise
                    // writes a resource message as the whole file.
                    Url from = PropertyManager.getInstallRootUrl().getRelativeUrl("doc").getRelativeUrl("JavadocHelpNotFound.html");
                    if (VFS.exists(from)) {
                        try { VFS.copy(from, top); }
                        catch (Exception ex) { ex.printStackTrace(); }
                    } else {
                        try {
                            String msg = ResourceStrings.getMessage(12);
                            OutputStream os = VFS.getOutputStream(top);
                            // getBytes encodes the message with the platform's default charset.
                            os.write(msg.getBytes());
                            os.close();
                        }
                        catch (Exception ex) { ex.printStackTrace(); }
                    }
                }
            }
        }

        // Unzip the bundled Javadoc 1.1 files into the output folder
        Url file = JavadocNode.getDocletDirUrl().getRelativeUrl("javadoc11files.zip");
        // Runs even when no output directory was set, and unpacks into the out URL passed in, not
        // the directory resolved above.
        if (VFS.exists(file)) {
            ZipInputStream zipStream = null;
            try {
                FileInputStream fs = new FileInputStream(file.getFileObject());
                zipStream = new ZipInputStream(new BufferedInputStream(fs));
                ZipEntry zipEntry = null;

                while ((zipEntry = zipStream.getNextEntry()) != null) {
                    if ( zipEntry.isDirectory()) {
                        // Entry names are resolved against out. mkdir makes only one level, so a
                        // parent directory must already exist or come earlier in the archive.
                        Url tmpDir = out.getRelativeUrl(zipEntry.getName());
                        tmpDir.getFileObject().mkdir();
                    } else {
                        Url tmpFile = out.getRelativeUrl(zipEntry.getName());
                        // A file already at that path is overwritten.
                        FileOutputStream fileOut = new FileOutputStream(tmpFile.getFileObject());

                        // unzip files as is; no need to copy line by line
                        int ch;
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each output file gets only its own entry's bytes.
                        while (( ch = zipStream.read() ) != -1)
                            fileOut.write( ch );

                        fileOut.close();
                    }
                }
            } catch (Exception e) {
                // Any failure ends extraction at that entry; files already written stay on disk.
                e.printStackTrace();
            } finally {
                // Closing the zip stream also closes the buffered and file streams it wraps.
                if ( zipStream != null ) {
                    try {
                        zipStream.close();
                    } catch (Exception e) { }
                }
            }
        }
    }


    /****************************************************************************
     * Static methods                                                            *
     ***************************************************************************/

    /**
     * Loads a class by its fully qualified name.
     *
     * @param  className A fully qualified class name
     * @return A java.lang.Class or NoClassDefFoundError is thrown
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Registers this doclet with the Javadoc wizard.
     *
     * @param major  unused
     * @param minor  unused
     */
    public static void initOpenTool(byte major, byte minor) {
        String docletDescription = ResourceStrings.getMessage(84);
        // Uses the same load-once caching as the base class, but on this class's own field.
        Class docletClass = DocletOneOne.docletClass2 == null ? DocletOneOne.docletClass2 = loadClass("com.borland.jbuilder.wizard.javadoc.DocletOneOne") : DocletOneOne.docletClass2;
        JavadocWizard.registerDoclet(docletName, docletDescription, docletClass);
    }
}
