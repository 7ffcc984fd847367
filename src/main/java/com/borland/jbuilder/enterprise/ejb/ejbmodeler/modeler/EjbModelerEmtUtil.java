/*
 * Static helpers over the Emt node tree: one checks an entity bean for a primary-key field, two
 * walk parent links to the nearest enclosing bean or Emt, and one lists node names.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

import java.util.ArrayList;
import java.util.Iterator;

public class EjbModelerEmtUtil
{

    /**
     * Convenience method for determining if any field of the specified
     * entity bean is marked as a primary key.
     */
    public static boolean hasPkFieldSet(EmtEntityBean entityBean)
    {
        // Stops at the first primary-key field it finds; a bean with no fields returns false.
        Iterator itr = entityBean.getEntityFields().iterator();
        while (itr.hasNext())
        {
            EmtEntityField f = (EmtEntityField)itr.next();
            if (f.isPrimaryKey())
                return true;
        }
        return false;
    }


    /**
     * Starts from the parent of nd, so nd itself is never returned even when it is a bean; it
     * climbs until an ancestor is an EmtEnterpriseJavaBean and returns null when nd is null or the
     * chain reaches a null parent.
     */
    public static EmtEnterpriseJavaBean getParentBean(EmtNode nd)
    {
        EmtNode eNode = null;
        while (nd != null)
        {
            eNode = nd.getParent();
            if (eNode instanceof EmtEnterpriseJavaBean)
                return (EmtEnterpriseJavaBean)eNode;
            nd = eNode;
        }
        return null;
    }

    /**
     * Uses the same parent walk as getParentBean, stopping at the first ancestor that is an Emt.
     */
    public static Emt getParentEmt(EmtNode nd)
    {
        EmtNode eNode = null;
        while (nd != null)
        {
            eNode = nd.getParent();
            if (eNode instanceof Emt)
                return (Emt)eNode;
            nd = eNode;
        }
        return null;
    }
    
    /**
     * Returns one name per node in list order, with duplicates kept; a null list gives an empty
     * list, and every element must be an EmtNode or the cast fails.
     */
    public static ArrayList parseNodeNames(ArrayList nodes)
    {
        ArrayList result = new ArrayList();
        if (nodes != null)
        {
            Iterator itr = nodes.iterator();
            while (itr.hasNext())
            {
                EmtNode nd = (EmtNode)itr.next();
                result.add(nd.getName());
            }
        }
        return result;
    }
}
