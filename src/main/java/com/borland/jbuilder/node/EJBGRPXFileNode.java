/*
 * Node for EJB group files in the XML format, registered under "ejbgrpx" and chosen as the default
 * by EJBGRPFileNode. It inherits all node behavior and only hides the static getEjbGrpAccessor.
 * Reflective lookup on this class therefore yields an XmlGrpAccessor that builds
 * DeploymentDescriptor objects.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.XmlGrpAccessor;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpFileAccess;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

public class EJBGRPXFileNode extends EJBGRPFileNode {
    
    public final static String EXTENSION = "ejbgrpx";
    
    /**
     * Found by reflection through EJBGRPFileNode.getEjbGrpAccessor(Class); a new accessor is
     * returned on each call.
     */
    public static EjbGrpFileAccess getEjbGrpAccessor() {
        return new Accessor();
    }
    
    public EJBGRPXFileNode(Project project, Node parent, Url url)
      throws DuplicateNodeException {
        super(project, parent, url);
    }
    
	private static class Accessor extends XmlGrpAccessor implements EjbGrpFileAccess {
	    
	    /**
	     * The factory that XmlGrpAccessor uses for each descriptor it reads.
	     */
	    protected AbstractDeploymentDescriptor newDeploymentDescriptor(String name, long lastModified) {
	        return new DeploymentDescriptor(name, lastModified);
	    }
	}
}
