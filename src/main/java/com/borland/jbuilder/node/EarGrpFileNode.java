/*
 * Shows an EAR group file in the project tree and reads its deployment descriptors. initOpenTool
 * registers the "eargrp" extension only when enterprise features are enabled. readDescriptors
 * buffers the input and parses it with an XmlGrpAccessor that builds EarDeploymentDescriptor
 * objects. getEarUrl resolves the archive target path against the project path.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.GrpFileAccess;
import com.borland.jbuilder.enterprise.XmlGrpAccessor;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Icon;

public class EarGrpFileNode extends FileNode {
	
    /** The ear group file node class, loaded on first registration. */
    static Class earFileNodeClass;

    /**
     * Chunk size in bytes for each read in readAll.
     */
    private static final int bufferSize = 2048;

    /** Loads a class by name. */
    static Class loadClass(String name) {
        // ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError for use inside
        // expressions.
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Returns a new XML accessor on each call.
     */
    public static GrpFileAccess getGrpAccessor() {
        return new Accessor();
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            byte[] buffer = new byte[bufferSize];

            // Loops until read returns -1, copying each chunk of up to 2048 bytes; the input
            // stream is left open.
            for (int r = 0; r > -1; ) {
                r = input.read(buffer, 0, bufferSize);

                if (r > -1) {
                    os.write(buffer, 0, r);
                }
            }
        }
        finally {
            os.close();
        }
        return os.toByteArray();
    }

    public static EarDeploymentDescriptor[] readDescriptors(InputStream input)
      throws IOException {
        byte[] group = readAll(input);
        // Returns null for empty input and also when the accessor finds no descriptors.
        if (group.length > 0) {

            EarDeploymentDescriptor[] d = null;
            {
                GrpFileAccess fa = getGrpAccessor();
                AbstractDeploymentDescriptor[] f = fa.readDescriptors(
                  new ByteArrayInputStream(group));
                if (f != null) {
                    // Records the accessor on each descriptor so that it can be used again when
                    // writing them back.
                    AbstractDeploymentDescriptor.setFileAccessor(f, fa);
                    d = new EarDeploymentDescriptor[f.length];
                    System.arraycopy(f, 0, d, 0, f.length);
                }
            }
            return d;
        }
        return null;
    }

    public Url getEarUrl() {
        // Resolves the archive target path property against the project path; returns null if
        // either value is missing.
        String earPath = ArchivePropertyGroup.TARGET_PATH.getValue(this);
        Url root = getProject().getProjectPath();
        if (earPath != null && root != null) {
            return root.getRelativeUrl(earPath);
        }
        return null;
    }

    public final static Icon ICON =
      BrowserIcons.ICON_ARCHIVE_EAR;
    
    public final static String EXTENSION = "eargrp";

    /**
     * Returns display sequence for this type of file.
     *
     * @return Display sequence order.
     */
    public int getDisplaySequence() {
        return 240;
    }

    /**
     * @return Icon for this file.
     */
    public Icon getDisplayIcon() {
        return ICON;
    }

    public EarGrpFileNode(Project project, Node parent, Url url)
      throws DuplicateNodeException {
        super(project, parent, url);
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        if (JBuilderInfo.isEnterpriseEnabled()) {
            // Loads the class once and caches it in earFileNodeClass.
            earFileNodeClass = earFileNodeClass == null ?
              (earFileNodeClass = loadClass("com.borland.jbuilder.node.EarGrpFileNode")) : earFileNodeClass;
            registerFileNodeClass(EarGrpFileNode.EXTENSION,
              ResourceTable.lookupString(11), earFileNodeClass, ICON);
        }
    }

    /**
     * Internal class that implements EAR group file access interface.
     */
    private static class Accessor extends XmlGrpAccessor {

        /**
         * The factory that XmlGrpAccessor uses for each descriptor it reads.
         */
        protected AbstractDeploymentDescriptor newDeploymentDescriptor(String name,
          long lastModified) {
            return new EarDeploymentDescriptor(name, lastModified);
        }
    }
}
