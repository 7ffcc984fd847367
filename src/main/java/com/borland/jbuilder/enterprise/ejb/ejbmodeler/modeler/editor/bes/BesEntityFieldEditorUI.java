/*
 * Supplies the column choices for a BES entity field. The main table's columns come first,
 * unqualified, followed by the columns of each table that the bean's table references point to,
 * qualified with that table's name.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes;

import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.ITableRef;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EntityFieldEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Editor gui for a Bes entity field
 */
public class BesEntityFieldEditorUI extends EntityFieldEditorUI {

  protected String[] getColumnList() {
    // Display column names of main table and each table referenced
    // by one of this bean's TableRefs, if any.
    IEntityBean iEntityBean = (IEntityBean) (((EmtEntityBean) emtEntityField.getParent()).getIEnterpriseBean());
    // The field's parent must be an EmtEntityBean whose descriptor is an IEntityBean, or these
    // casts fail.
    String mainTableName = iEntityBean.getTableName();
    ArrayList columnArrayList = ejbModelerRootPane.getEjbModelerManager().getColumnNameList(mainTableName);
    for (Iterator i = EbuUtil.unNull(iEntityBean.getTableRefList()).iterator(); i.hasNext();) {
      // Only the right table of each reference contributes. For example, main table EMP with
      // columns ID and NAME, plus a reference to DEPT with column CODE, yields ID, NAME,
      // DEPT.CODE.
      String tableName = ((ITableRef) i.next()).getRightTableName();
      ArrayList columnArrayListRef = ejbModelerRootPane.getEjbModelerManager().getColumnNameList(tableName);
      for (Iterator k = columnArrayListRef.iterator(); k.hasNext();) {
        String nameVal = (String) k.next();
        columnArrayList.add(tableName + "." + nameVal);
      }
    }
    // The result keeps insertion order, and a table referenced twice contributes its columns
    // twice.
    return (String[]) columnArrayList.toArray(new String[0]);
  }

  public BesEntityFieldEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);
  }
}
