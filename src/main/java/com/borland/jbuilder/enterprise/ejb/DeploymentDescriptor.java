package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.GrpFileAccess;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.node.FileNode;

import java.io.IOException;

public class DeploymentDescriptor extends AbstractDeploymentDescriptor
{

    /**
     * Returns null, not an empty array, when the group file cannot be read.
     */
    public static DeploymentDescriptor[] getDeploymentDescriptors(EJBGRPFileNode ejbgrpfilenode)
    {
        try
        {
            return EjbGrpUtils.extractDescriptors(((FileNode)ejbgrpfilenode).getUrl());
        }
        catch(IOException ioexception)
        {
            return null;
        }
    }

    protected GrpFileAccess getDefaultAccessor()
    {
        return EJBGRPFileNode.getDefaultAccessor();
    }

    /**
     * Puts the name under META-INF, e.g. extra location "x" and name "a.xml" give
     * "META-INF/x/a.xml".
     */
    public String getFullName()
    {
        String s = getExtraLocation();
        // make sure a non-empty extra location ends with a separator
        if(!"".equals(s) && !s.endsWith("/"))
            s = s + '/';
        return "META-INF/" + s + getName();
    }

    /**
     * Copies name, timestamp, bytes and accessor, but not the extra location.
     */
    public DeploymentDescriptor(DeploymentDescriptor deploymentdescriptor)
    {
        setName(deploymentdescriptor.getName());
        setTimestamp(deploymentdescriptor.getTimestamp());
        setBytes(deploymentdescriptor.getBytes());
        setFileAccessor(deploymentdescriptor.getFileAccessor());
    }

    public DeploymentDescriptor(String s, String s1, long l)
    {
        setName(s);
        setExtraLocation(s1);
        setTimestamp(l);
    }

    public DeploymentDescriptor(String s, long l, byte abyte[])
    {
        setName(s);
        setTimestamp(l);
        setBytes(abyte);
    }

    public DeploymentDescriptor(String s, long l)
    {
        setName(s);
        setTimestamp(l);
    }

    public DeploymentDescriptor(String s)
    {
        setName(s);
    }

    public DeploymentDescriptor()
    {
    }
}
