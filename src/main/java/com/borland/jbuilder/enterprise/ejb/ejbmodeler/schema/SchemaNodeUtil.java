package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.jbuilder.schemamanager.SchemaNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class SchemaNodeUtil
{
  private SchemaNodeUtil()
  {
  }

  /**
   *
   * @param nodeCollection ArrayList of SchemaNode objects
   * @result ArrayList of node names (String objects)
   */
  public static ArrayList nodesToNames(ArrayList nodeCollection)
  {
    // Output keeps input order and length; duplicate names are kept.
    ArrayList names = new ArrayList();
    for (Iterator iter = nodeCollection.iterator(); iter.hasNext() ; )
    {
      SchemaNode element = (SchemaNode)iter.next();
      names.add(element.getName());
    }
    return names;
  }
}
