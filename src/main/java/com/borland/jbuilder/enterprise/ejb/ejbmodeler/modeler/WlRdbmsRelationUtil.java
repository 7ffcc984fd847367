/*
 * Rewrites a WebLogic RDBMS relation for relation types 1 and 2. It clears the table name and role
 * 1, and empties the column maps of the role from getWeblogicRelationshipRole. It then adds one
 * map for each key column that also appears in columnList, using the same name on both sides. Any
 * other type leaves the relation unchanged.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.ColumnMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsRelation;

import java.util.ArrayList;
import java.util.Iterator;

public class WlRdbmsRelationUtil {

  public static void buildRdbmsRelation(WeblogicRdbmsRelation wlRdbmsRelation, int rdbmsRelationType,
      String tableName, ArrayList keyColumnList, String prefix, ArrayList columnList) {
    if (rdbmsRelationType == 1
        || rdbmsRelationType == 2) {
      wlRdbmsRelation.setTableName(null);
      wlRdbmsRelation.setWeblogicRelationshipRole1(null);
      wlRdbmsRelation.getWeblogicRelationshipRole().clearColumnMapList();
      ArrayList currentTables = new ArrayList();
      ArrayList currentColumns = new ArrayList();
      Iterator iter = keyColumnList.iterator();
      while (iter.hasNext()) {
        String currentColumn = (String) iter.next();
        // Example: keys [ID, CODE] with columnList [ID, NAME] yield one map, ID to ID. Matching
        // uses equals, so letter case must agree.
        if (columnList.contains(currentColumn)) {
          ColumnMap nextColumnMap = new ColumnMap();
          nextColumnMap.setForeignKeyColumnText(currentColumn);
          nextColumnMap.setKeyColumnText(currentColumn);
          wlRdbmsRelation.getWeblogicRelationshipRole().addColumnMap(nextColumnMap);
        }
      }
    }
  }

  /**
   * The private constructor keeps the class from being instantiated outside itself; it offers only
   * a static method.
   */
  private WlRdbmsRelationUtil() {
    super();
  }
}
