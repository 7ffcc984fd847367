/*
 * Adapts a DeploymentDescriptor to the AbstractDescriptor storage API by holding the descriptor's
 * contents as an in-memory byte array. save copies the whole input stream into the descriptor's
 * bytes, and read wraps those bytes in a new stream.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.module.storage.descriptor.AbstractDescriptor;
import com.borland.enterprise.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class DescriptorStream extends AbstractDescriptor
{
    protected DeploymentDescriptor descriptor;

    public DescriptorStream(DeploymentDescriptor d)
    {
        super(d.getName());
        this.descriptor = d;
    }

    public void saveAs(InputStream data, OutputStream dst)
    {
        super.saveAs(data, dst);
    }

    public void save(InputStream data)
    {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();

        try {
            FileUtil.bufferedStreamCopy(data, bao);
        }
        catch (Exception e) {}
        // If the copy throws, whatever was copied before the exception is still stored.
        descriptor.setBytes(bao.toByteArray());
    }

    public InputStream read()
    {
        byte[] data = descriptor.getBytes();
        // Null and empty contents both give null rather than an empty stream, so callers must
        // check for null.
        if (data == null || data.length == 0)
            return null;

        return new ByteArrayInputStream(data);
    }
}
