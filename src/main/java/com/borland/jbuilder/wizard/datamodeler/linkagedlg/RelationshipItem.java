/*
 * Contract for one side of a link: it stores a RelationshipInfo and reports its tables, selected
 * columns and table-name text.
 */
package com.borland.jbuilder.wizard.datamodeler.linkagedlg;

import java.util.Vector;

public interface RelationshipItem
{
  public void setRelationshipInfo(RelationshipInfo info);
  
  public RelationshipInfo getRelationshipInfo();
  
  public Vector getTableInfoList();
  
  public Vector getSelectedColumnInfoList();
  
  public String getTableNamesAsString(boolean tableNameOnly);
}
