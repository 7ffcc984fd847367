/*
 * Declares a type that extends GrpFileAccess and adds no members.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.enterprise.GrpFileAccess;

public interface EjbGrpFileAccess extends GrpFileAccess
{
}
