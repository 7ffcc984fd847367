/*
 * Represents one deployment descriptor in an EJB group file, with a name, an optional extra
 * location, a timestamp, bytes and a file accessor. Its full path always starts at META-INF/.
 * Descriptors are read from a group node's Url through EjbGrpUtils.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.GrpFileAccess;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.node.FileNode;

import java.io.IOException;

public class DeploymentDescriptor extends AbstractDeploymentDescriptor
{

    /**
     * Returns null instead of throwing when reading the group file fails with an IOException.
     */
    public static DeploymentDescriptor[] getDeploymentDescriptors(EJBGRPFileNode grpNode)
    {
        try
        {
            return EjbGrpUtils.extractDescriptors(((FileNode)grpNode).getUrl());
        }
        catch(IOException e)
        {
            return null;
        }
    }

    protected GrpFileAccess getDefaultAccessor()
    {
        return EJBGRPFileNode.getDefaultAccessor();
    }

    /**
     * For example, extra location "x" and name "ejb-jar.xml" give "META-INF/x/ejb-jar.xml", and an
     * empty location gives "META-INF/ejb-jar.xml".
     */
    public String getFullName()
    {
        String location = getExtraLocation();
        // make sure a non-empty extra location ends with a separator
        if(!"".equals(location) && !location.endsWith("/"))
            location = location + '/';
        return "META-INF/" + location + getName();
    }

    /**
     * Copies the name, timestamp, bytes and file accessor of descriptor; the extra location is not
     * copied.
     */
    public DeploymentDescriptor(DeploymentDescriptor descriptor)
    {
        setName(descriptor.getName());
        setTimestamp(descriptor.getTimestamp());
        setBytes(descriptor.getBytes());
        setFileAccessor(descriptor.getFileAccessor());
    }

    public DeploymentDescriptor(String name, String extraLocation, long timestamp)
    {
        setName(name);
        setExtraLocation(extraLocation);
        setTimestamp(timestamp);
    }

    public DeploymentDescriptor(String name, long timestamp, byte bytes[])
    {
        setName(name);
        setTimestamp(timestamp);
        setBytes(bytes);
    }

    public DeploymentDescriptor(String name, long timestamp)
    {
        setName(name);
        setTimestamp(timestamp);
    }

    public DeploymentDescriptor(String name)
    {
        setName(name);
    }

    public DeploymentDescriptor()
    {
    }
}
