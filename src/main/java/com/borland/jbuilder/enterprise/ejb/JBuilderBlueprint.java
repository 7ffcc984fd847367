/*
 * An editor blueprint backed by an in-memory array of deployment descriptors, either parsed from
 * group file bytes or supplied directly. createDescriptorStorage finds a descriptor by name,
 * appending a new one when absent, and wraps it in a DescriptorStream. getContent turns the
 * current descriptors back into group file bytes, optionally stamping timestamps first. No archive
 * is ever created.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.console.ddeditor.EditorBlueprint;
import com.borland.enterprise.module.storage.archive.IArchive;
import com.borland.enterprise.module.storage.descriptor.IDescriptorStorage;
import com.borland.enterprise.util.FileUtil;

import java.io.ByteArrayInputStream;

public class JBuilderBlueprint extends EditorBlueprint {

    /**
     * Empty after a failed parse in the byte constructor, as for empty content.
     */
    protected DeploymentDescriptor[] m_dds;

    /**
     * Blueprints built from bytes are never read-only. Empty content skips parsing, and null
     * content throws NullPointerException.
     */
    public JBuilderBlueprint(byte[] content) {
        super(false);
        if (content.length == 0) {
            m_dds = new DeploymentDescriptor[0];
        }
        else {
            ByteArrayInputStream bais = new ByteArrayInputStream(content);
            try {
                m_dds = EjbGrpUtils.extractDescriptors(bais);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                m_dds = new DeploymentDescriptor[0];
            }
        }
    }

    public JBuilderBlueprint(DeploymentDescriptor[] descriptors,
                             boolean readOnly) {
        super(readOnly);
        m_dds = descriptors;
    }

    public IDescriptorStorage createDescriptorStorage(IArchive archive,
                                                      String location,
                                                      int type) {
        int num = m_dds.length;
        // FileUtil normalizes the location's separators and reduces it to a name, which is
        // compared case-sensitively with each descriptor's name. The first match wins, and the
        // type argument is not consulted.
        String name = FileUtil.getFilename(FileUtil.adjustSeparators(location));
        for (int i = 0; i < num; i++) {
            if (m_dds[i].getName().equals(name)) {
                return new DescriptorStream(m_dds[i]);
            }
        }
        // Not found: append a new descriptor without a timestamp
        DeploymentDescriptor[] dds = new DeploymentDescriptor[num + 1];
        for (int i = 0; i < num; i++) {
            dds[i] = m_dds[i];
        }
        dds[num] = new DeploymentDescriptor(name,
                                            -1L,
                                            null);
        // Replacing the array lets later calls with the same location find this descriptor instead
        // of appending another.
        m_dds = dds;
        return new DescriptorStream(m_dds[m_dds.length - 1]);
    }

    public IArchive createArchive(String location) {
        return null;
    }

    /**
     * Stamps the descriptors that filterDescriptors selects, then turns the whole m_dds array into
     * bytes. The stamps reach the output only if the filtered array shares its objects with m_dds.
     */
    public byte[] getContent(long timeStamp) {
        DeploymentDescriptor[] dds = EjbGrpUtils.filterDescriptors(m_dds);
        for (int i = 0; i < dds.length; i++) {
            dds[i].setTimestamp(timeStamp);
        }
        return getContent();
    }

    /**
     * Returns null when building the group file content throws; the trace is printed.
     */
    public byte[] getContent() {
        byte[] bytes = null;
        try {
            bytes = EjbGrpUtils.createGroupFileContent(m_dds);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

}
