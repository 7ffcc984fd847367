/*
 * Describes one master-detail link: an ordered array of column pairs, master column at index 0 and
 * detail column at index 1, with cascade, loading, directionality and relation-type settings and
 * the two RelationshipItem sides. Additions and removals never resize in place; storePair,
 * removePair and removeEmptyPairs build a new array and swap it in, so an array fetched earlier
 * keeps its old rows. insertPair and addPair both go through storePair, which skips a pair whose
 * two column names already appear together. copyTo transfers everything except the UI titles.
 */
package com.borland.jbuilder.wizard.datamodeler.linkagedlg;

import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.primetime.util.Strings;

public class RelationshipInfo
{
  /**
   * Rows must hold non-null ColumnInfo with non-null names on both sides, since the blank checks
   * call getColumnName().trim() without guards.
   */
  ColumnInfo[][]    relationshipPairs;
  RelationshipItem  detailRI,
                    masterRI;
  /**
   * Holds one of the BIDIRECTIONAL, CHILD_KNOWS_MASTER or MASTER_KNOWS_CHILD values; it starts
   * bidirectional, and clear() leaves it unchanged.
   */
  int               directionality,
                    relationType;
  boolean           predetermine = true,
                    delayDetail  = true,
                    cascadeUpdate,
                    cascadeDelete;
  public static final int BIDIRECTIONAL     = 2,
                          CHILD_KNOWS_MASTER = 1,
                          MASTER_KNOWS_CHILD = 0;

  public void setDirectionality(int value)
  {
    directionality = value;
  }


  public int getDirectionality()
  {
    return directionality;
  }

  public static final int ONE_TO_ONE        = 1,
                          ONE_TO_MANY       = 2,
                          MANY_TO_ONE       = 3,
                          MANY_TO_MANY      = 4,
                          INDETERMINATE     = 0;

  // ------------------------ UI text content --------------
  String            linkageTitle,
                    detailTableTitle,
                    masterTableTitle,
                    detailColumnsTitle,
                    masterColumnsTitle;

  /**
   * A pair survives only when both names are non-blank after trimming; order is kept, and the
   * array is rebuilt only if something is dropped. Example: (A, B), ("", ""), (C, " ") leaves just
   * (A, B).
   */
  void removeEmptyPairs()
  {
    int filledPairs = 0;

    for (int row = 0; row < relationshipPairs.length; row++)
    {
      if ((relationshipPairs[row][0].getColumnName().trim().length() > 0) && (relationshipPairs[row][1].getColumnName().trim().length() > 0))
      {
        filledPairs++;
      }
    }


    if (filledPairs != relationshipPairs.length)
    {
    // keep only the pairs that name a column on both sides
      ColumnInfo[][] lastPairs = relationshipPairs;
      relationshipPairs = new ColumnInfo[filledPairs][2];

      int newRow = 0;
      for (int row = 0; row < lastPairs.length; row++)
      {
        if ((lastPairs[row][0].getColumnName().trim().length() > 0) && (lastPairs[row][1].getColumnName().trim().length() > 0))
        {
          relationshipPairs[newRow][0] = lastPairs[row][0];
          relationshipPairs[newRow][1] = lastPairs[row][1];
          newRow++;
        }
      }
    }
  }
  
  // inserts the pair at pairRow, or appends it when pairRow is -1
  void storePair(ColumnInfo master, ColumnInfo detail, int pairRow)
  {
    // A name duplicate is dropped silently, so the callers still report success.
    if (findPair(master, detail) > -1)
    {
    // already present
      return;
    }


    ColumnInfo[][] lastPairs = relationshipPairs;
    // The array grows by one; rows before pairRow are copied, the new pair goes at pairRow and
    // later rows shift down. Example: A, B, C with pairRow 1 fills A, new, B in the loop, and C
    // lands in the added row, giving A, new, B, C.
    relationshipPairs = new ColumnInfo[relationshipPairs.length + 1][2];

    int lastPairTable = lastPairs.length;
    int thisPairTable = relationshipPairs.length;
    int srcRow = 0;

    for (int row = 0; row < lastPairs.length; row++)
    {
      if (row == pairRow)
      {
        relationshipPairs[row][0] = master;
        relationshipPairs[row][1] = detail;
      }
      else
      {
        relationshipPairs[row][0] = lastPairs[srcRow][0];
        relationshipPairs[row][1] = lastPairs[srcRow][1];
        srcRow++;
      }

    }

    // With -1 the loop copied every old row, so the new pair takes the final slot. Any other
    // pairRow at or past the old length would leave that slot null; insertPair and addPair pass
    // only an in-range row or -1.
    if (pairRow == -1)
    {
      // append
      relationshipPairs[lastPairs.length][0] = master;
      relationshipPairs[lastPairs.length][1] = detail;
    }
    else if (srcRow < lastPairs.length)
    {
      // the last old pair moves into the added row
      relationshipPairs[lastPairs.length][0] = lastPairs[srcRow][0];
      relationshipPairs[lastPairs.length][1] = lastPairs[srcRow][1];
    }
  }


  /**
   * Both sides must be set; the text is the master table names, a dash, then the detail table
   * names.
   */
  public String toString()
  {
        return Strings.format("{0} - {1}",
				getMasterRI().getTableNamesAsString(true),
				getDetailRI().getTableNamesAsString(true));
  }
  

  public boolean hasRelationships()
  {
    return getSize() > 0;
  }

  
  /**
   * Restores the starting pairs, flags, sides and relation type, but keeps directionality and the
   * UI titles.
   */
  public void clear()
  {
    predetermine = true;
    delayDetail = true;

    cascadeDelete = false;
    cascadeUpdate = false;

    masterRI = null;
    detailRI = null;
    relationshipPairs = new ColumnInfo[0][0];
    // indeterminate
    relationType = INDETERMINATE;

  }


  /**
   * An out-of-range row returns false with no change; otherwise the remaining pairs close up in
   * order, so removing row 1 of A, B, C leaves A, C.
   */
  public boolean removePair(int pairRow)
  {
    boolean rpr = false;
    if (pairRow > -1 &&
        pairRow < relationshipPairs.length
       )
    {
      // copy every pair except the removed one
      ColumnInfo[][] lastPairs = relationshipPairs;
      relationshipPairs = new ColumnInfo[lastPairs.length - 1][2];

      int newRow = 0;

      for (int currRow = 0; currRow < lastPairs.length; currRow++)
      {
        if (currRow != pairRow)
        {
          relationshipPairs[newRow][0] = lastPairs[currRow][0];
          relationshipPairs[newRow][1] = lastPairs[currRow][1];
          newRow++;
        }
      }
      rpr = true;
    }

    return rpr;
  }


  /**
   * Overwrites in place with no blank or duplicate check; only the row range is validated.
   */
  public boolean replacePair(ColumnInfo masterTable, ColumnInfo detailTable, int pairRow)
  {
    boolean rpr = false;
    if (pairRow > -1 &&
        pairRow < relationshipPairs.length)
    {
      relationshipPairs[pairRow][0] = masterTable;
      relationshipPairs[pairRow][1] = detailTable;
      rpr = true;
    }

    return rpr;
  }


  /**
   * A row inside the array inserts there, a row equal to the size appends through addPair,
   * anything else returns false. The result stays true in the first two cases even when nothing is
   * stored because of a blank name, a null column or a duplicate. Example: with 3 pairs, row 3
   * appends and row 5 returns false.
   */
  public boolean insertPair(ColumnInfo masterTable, ColumnInfo detailTable, int pairRow)
  {
    boolean rpr = true;

    if (pairRow > -1 &&
        pairRow < relationshipPairs.length)
    {
      if (masterTable != null && detailTable != null &&
          masterTable.getColumnName().trim().length() > 0 &&
          detailTable.getColumnName().trim().length() > 0
         )
      {
        storePair(masterTable, detailTable, pairRow);
      }

    }
    else
      if (pairRow == relationshipPairs.length)
      {
      // append
        addPair(masterTable, detailTable);
      }
      else
      {
        rpr = false;
      }

    return rpr;
  }


  /**
   * Rejects only null columns; blank names pass here, and true is returned even if storePair skips
   * a duplicate.
   */
  public boolean addPair(ColumnInfo masterColumnInfo, ColumnInfo detailColumnInfo)
  {
    boolean rpr = false;

    if (masterColumnInfo != null && detailColumnInfo != null)
    {
      storePair(masterColumnInfo, detailColumnInfo, -1);
      rpr = true;
    }
    return rpr;
  }


  public void setCascadeUpdate(boolean cascadeUpdate)
  {
    this.cascadeUpdate = cascadeUpdate;
  }


  public void setCascadeDelete(boolean cascadeDelete)
  {
    this.cascadeDelete = cascadeDelete;
  }


  public void setDelayDetail(boolean delayDetail)
  {
    this.delayDetail = delayDetail;
  }


  public void setPredetermine(boolean predetermine)
  {
    this.predetermine = predetermine;
  }


  public void setRelationType(int relationType)
  {
    this.relationType = relationType;
  }


  /**
   * The caller's array itself is kept unless empty pairs force a rebuild, so later edits to that
   * array can show through.
   */
  public void setRelationshipPairs(ColumnInfo[][] colInfoPairs)
  {
    relationshipPairs = colInfoPairs;

    removeEmptyPairs();
  }


  public void setDetailRI(RelationshipItem detailRI)
  {
    this.detailRI = detailRI;
  }


  public void setMasterRI(RelationshipItem masterRI)
  {
    this.masterRI = masterRI;
  }


  // ----------------------- accessors ---------------------
  public boolean getCascadeUpdate()
  {
    return cascadeUpdate;
  }


  public boolean getCascadeDelete()
  {
    return cascadeDelete;
  }


  public boolean getDelayDetail()
  {
    return delayDetail;
  }


  public boolean getPredetermine()
  {
    return predetermine;
  }


  public int getSize()
  {
    return relationshipPairs.length;
  }


  public int getRelationType()
  {
    return relationType;
  }


  /**
   * The first row whose column 0 name matches importingColumn and column 1 name matches
   * exportingColumn wins, using case-sensitive, null-tolerant comparison; -1 means none. Both
   * arguments must be non-null.
   */
  public int findPair(ColumnInfo importingColumn, ColumnInfo exportingColumn)
  {
    int pairRow = -1;

    for (int row = 0; row < relationshipPairs.length; row++)
    {
      // Names are compared by their text.
      if (sameName(relationshipPairs[row][0].getColumnName(), importingColumn.getColumnName()))
      {
        if (sameName(relationshipPairs[row][1].getColumnName(), exportingColumn.getColumnName()))
        {
          pairRow = row;
          break;
        }
      }
    }

    return pairRow;
  }


  private static boolean sameName(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }


  /**
   * Returns the internal array itself; replacePair changes are visible through it, while additions
   * and removals swap in a new array.
   */
  public ColumnInfo[][] getRelationshipPairs()
  {
    return relationshipPairs;
  }


  public RelationshipItem getDetailRI()
  {
    return detailRI;
  }


  public RelationshipItem getMasterRI()
  {
    return masterRI;
  }


  /**
   * A null target is ignored; the target gets a new pairs array holding the same ColumnInfo
   * objects.
   */
  public void copyTo(RelationshipInfo info)
  {
    if (info != null)
    {
      info.setPredetermine(predetermine);
      info.setDelayDetail(delayDetail);

      info.setCascadeDelete(cascadeDelete);
      info.setCascadeUpdate(cascadeUpdate);

      info.setMasterRI(masterRI);
      info.setDetailRI(detailRI);

      info.setDirectionality(directionality);
      info.relationshipPairs = new ColumnInfo[getSize()][2];

      for (int i = 0; i < getSize(); i++)
      {
        info.getRelationshipPairs()[i][0] = relationshipPairs[i][0];
        info.getRelationshipPairs()[i][1] = relationshipPairs[i][1];
      }


      info.setRelationType(relationType);
    }
  }


  //------------------------ constructors --------------------------------
  public RelationshipInfo(RelationshipItem masterRI,
                          RelationshipItem detailRI)
  {
    this();

    this.masterRI = masterRI;
    this.detailRI = detailRI;
  }



  /**
   * Defaults: no pairs, an INDETERMINATE relation, bidirectional, delayed detail, no cascades,
   * with the titles taken from the resources.
   */
  public RelationshipInfo()
  {
    super();
    delayDetail = true;

    cascadeDelete = false;
    cascadeUpdate = false;

    relationshipPairs = new ColumnInfo[0][0];
    // indeterminate
    relationType = INDETERMINATE;

    directionality = BIDIRECTIONAL;

    masterColumnsTitle  = LinkageResources.getString(30);
    detailColumnsTitle  = LinkageResources.getString(29);
    
    masterTableTitle    = LinkageResources.getString(18);
    detailTableTitle    = LinkageResources.getString(17);

    linkageTitle        = LinkageResources.getString(15);
  }


}
