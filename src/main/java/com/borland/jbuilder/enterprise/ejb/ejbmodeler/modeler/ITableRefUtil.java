package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.enterprise.xml.api.ICrossTable;
import com.borland.enterprise.xml.api.ITableRef;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ITableRefUtil {
    /**
     * Swaps a left/right table _reference_.  Doesn't change child columns, passes through both
       column lists.
     * @param sourceRef
     * @param targetRef
     */
    public static void mirrorTableRef(ITableRef sourceRef, ITableRef targetRef) {
        // Mirroring: the source's right side becomes the target's left side and vice versa.
        targetRef.setLeftTableName(sourceRef.getRightTableName());
        targetRef.setRightTableName(sourceRef.getLeftTableName());

        // left to right formats must be mirrors of each other
        java.util.ArrayList tempList = sourceRef.getRightTableColumnList();
        targetRef.setLeftTableColumnList(tempList);

        java.util.ArrayList tempList2 = sourceRef.getLeftTableColumnList();
        targetRef.setRightTableColumnList(tempList2);

        // fix up cross table info
        java.util.ArrayList crossTables = new java.util.ArrayList(5);

        // iterate elements and clear old mappings
        for (Iterator iter = EbuUtil.unNull(targetRef.getCrossTableList()).iterator();
                            iter.hasNext(); ) {
            ICrossTable crossTable = (ICrossTable) iter.next();
            targetRef.removeCrossTable(crossTable);
        }

        // walk down relationship and map back up
        for (Iterator iter = EbuUtil.unNull(sourceRef.getCrossTableList()).iterator();
                            iter.hasNext(); ) {
            crossTables.add(iter.next());
        }

        // Walking the source list backwards reverses the cross-table order. Each cross table also
        // swaps its left and right column lists, so the path reads from the other end.
        for (int i = (crossTables.size() - 1); i >= 0; i--) {
            ICrossTable crossTable = (ICrossTable) crossTables.get(i);
            ICrossTable xTab = targetRef.addCrossTable();
            xTab.setTableName(crossTable.getTableName());
            xTab.setLeftTableColumnList(crossTable.getRightTableColumnList());
            xTab.setRightTableColumnList(crossTable.getLeftTableColumnList());
        }
    }

    /**
     * Only columns present in both lists are kept, in fromTableColumns order, with the same names
     * on both sides. From [A,B,C] and to [C,A], both sides get [A,C].
     */
    public static void buildITableRef(ITableRef ref, String fromTableName,
                                      ArrayList fromTableColumns, String toTableName,
                                      ArrayList toTableColumns) {
        ref.setLeftTableName(fromTableName);
        ref.setRightTableName(toTableName);

        java.util.ArrayList fromColumnList = new java.util.ArrayList();
        java.util.ArrayList toColumnList = new java.util.ArrayList();
        for (Iterator iter = fromTableColumns.iterator(); iter.hasNext(); ) {
            String column = (String) iter.next();
            if (toTableColumns.contains(column)) {
                fromColumnList.add(column);
                toColumnList.add(column);
            }
        }

        // left to right formats must be mirrors of each other
        ref.setLeftTableColumnList(fromColumnList);
        ref.setRightTableColumnList(toColumnList);

        // clear old cross table mappings
        for (Iterator iter = EbuUtil.unNull(ref.getCrossTableList()).iterator();
                            iter.hasNext(); ) {
            // Old cross tables are dropped, so the result is a direct link between the two tables.
            ICrossTable crossTable = (ICrossTable) iter.next();
            ref.removeCrossTable(crossTable);
        }
    }

    private ITableRefUtil() {}
}
