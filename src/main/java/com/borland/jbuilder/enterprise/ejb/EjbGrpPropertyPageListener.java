/*
 * Declares one callback that receives an EJB group node with its old and new Url.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.vfs.Url;

public interface EjbGrpPropertyPageListener
{
  public void jarPathModified(EJBGRPFileNode ejbGroup, Url oldUrl, Url newUrl);
}
