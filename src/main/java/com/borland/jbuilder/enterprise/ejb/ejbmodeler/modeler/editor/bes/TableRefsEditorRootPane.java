/*
 * Edits one ITableRef as links drawn between the column labels of a left table, a right table and
 * an optional cross table. The constructor builds the table panels from the reference, enables one
 * of the two cross-table buttons, lays out the pane and calls buildRelations to turn the stored
 * column lists into relation pairs. syncMapping goes the other way and rewrites the reference's
 * table names, cross table and column lists from the current relation set. Whether crossTable is a
 * TablePanel or a plain JPanel is what marks a cross table as present.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes;

import com.borland.enterprise.xml.api.ICrossTable;
import com.borland.enterprise.xml.api.ITableRef;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.AbstractRelationMappingRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class TableRefsEditorRootPane extends AbstractRelationMappingRootPane{
  /**
   * The mapping being edited. buildRelations reads it and syncMapping rewrites it in place.
   */
  private ITableRef _tableRef;

  public void syncMapping() {
    _tableRef.setLeftTableName(leftTable.getTableName());
    _tableRef.setRightTableName(rightTable.getTableName());

    // Every stored cross table is removed first, so afterwards the reference holds either the
    // single one added below or none when crossTable is a plain JPanel.
    for (ICrossTable oldCrossTable : (Collection<ICrossTable>) EbuUtil.unNull(_tableRef.getCrossTableList()))
      _tableRef.removeCrossTable(oldCrossTable);
    ICrossTable crossTableRef = null;
    if (crossTable instanceof TablePanel) {
      crossTableRef = _tableRef.addCrossTable();
      crossTableRef.setTableName(((TablePanel)crossTable).getTableName());
    }

    // Each left-to-cross link appends to leftMapping and crossLeftMapping together, and each
    // cross-to-right link appends to crossRightMapping and rightMapping, so buildRelations can
    // later pair the lists back up by position.
    List leftMapping= new ArrayList();
    List rightMapping = new ArrayList();
    List crossLeftMapping= new ArrayList();
    List crossRightMapping = new ArrayList();
    for (Iterator i=relationSet.iterator(); i.hasNext(); ) {
      RelationComponentPair relationComponentPair = (RelationComponentPair)i.next();
      ColumnLabel left = relationComponentPair.getLeftComponent();
      ColumnLabel right = relationComponentPair.getRightComponent();
      // The owning table is found by climbing four parents from the column label, and it is
      // compared by identity with the table panels.
      if (left.getParent().getParent().getParent().getParent() == leftTable) {
        // When a cross table exists, a direct left-to-right link is not stored. For example, a
        // link from a left column to a right column fails this test and then fails the cross-table
        // test below, so it is dropped.
        if (crossTableRef == null && right.getParent().getParent().getParent().getParent() == rightTable) {
          leftMapping.add(left.getColumnName());
          rightMapping.add(right.getColumnName());
        } else if (right.getParent().getParent().getParent().getParent() ==crossTable) {
          leftMapping.add(left.getColumnName());
          crossLeftMapping.add(right.getColumnName());
        }
      } else if (left.getParent().getParent().getParent().getParent() ==crossTable) {
        crossRightMapping.add(left.getColumnName());
        if (right.getParent().getParent().getParent().getParent() == rightTable) {
          rightMapping.add(right.getColumnName());
        }
      }
    }
    // The reference's column lists are replaced wholesale rather than merged.
    _tableRef.setLeftTableColumnList(leftMapping);
    _tableRef.setRightTableColumnList(rightMapping);
    if (crossTableRef != null) {
      crossTableRef.setLeftTableColumnList(crossLeftMapping);
      crossTableRef.setRightTableColumnList(crossRightMapping);
    }
  }

  /**
   * Starts a new RelationSet, so any links currently drawn are discarded before the stored lists
   * are read.
   */
  public void buildRelations() {
    relationSet = new RelationSet();
    // Without a cross table, the left and right name lists are zipped by position. The loop stops
    // at the shorter list, so 3 left names and 2 right names give at most 2 links.
    if (_tableRef.getCrossTableList() == null || _tableRef.getCrossTableList().size() == 0) {
          for (Iterator leftColumnNames = EbuUtil.unNull(_tableRef.getLeftTableColumnList()).iterator(),
                   rightColumnNames = EbuUtil.unNull(_tableRef.getRightTableColumnList()).iterator();
               leftColumnNames.hasNext() && rightColumnNames.hasNext();) {
            String leftColumnName = (String)leftColumnNames.next();
            String rightColumnName = (String)rightColumnNames.next();
            ColumnLabel left = leftTable.getColumnLabelByName(leftColumnName);
            ColumnLabel right = rightTable.getColumnLabelByName(rightColumnName);
            // A name with no matching label on its panel is skipped, and the rest of the pairing
            // continues.
            if (left != null && right != null)
              relationSet.add(new RelationComponentPair(left, right));
          }
      } else {
        // Only the first cross table is used. The constructor sets crossTable to a TablePanel in
        // exactly this non-empty case, which the casts below depend on.
        ICrossTable crossTableRef = (ICrossTable) _tableRef.getCrossTableList().iterator().next();
        for (Iterator leftColumnNames = EbuUtil.unNull(_tableRef.getLeftTableColumnList()).iterator(),
                 crossLeftColumnNames = EbuUtil.unNull(crossTableRef.getLeftTableColumnList()).iterator();
             leftColumnNames.hasNext() && crossLeftColumnNames.hasNext();) {
          String leftColumnName = (String)leftColumnNames.next();
          String crossLeftColumnName = (String)crossLeftColumnNames.next();
          ColumnLabel left = leftTable.getColumnLabelByName(leftColumnName);
          ColumnLabel right = ((TablePanel)crossTable).getColumnLabelByName(crossLeftColumnName);
          if (left != null && right != null) {
              relationSet.add(new RelationComponentPair(left, right));
          }
        }
        // This is the second leg: the cross table's right-side columns are zipped with the right
        // table's columns.
        for (Iterator crossRightColumnNames = EbuUtil.unNull(crossTableRef.getRightTableColumnList()).iterator(),
                 rightColumnNames = EbuUtil.unNull(_tableRef.getRightTableColumnList()).iterator();
             crossRightColumnNames.hasNext() && rightColumnNames.hasNext();) {
          String crossRightColumnName = (String)crossRightColumnNames.next();
          String rightColumnName = (String)rightColumnNames.next();
          ColumnLabel left = ((TablePanel)crossTable).getColumnLabelByName(crossRightColumnName);
          ColumnLabel right = rightTable.getColumnLabelByName(rightColumnName);
          if (left != null && right != null) {
              relationSet.add(new RelationComponentPair(left, right));
          }
        }
      }
    // Redraws the links from the rebuilt set.
    updateRelationPanel();
  }

  public TableRefsEditorRootPane(AbstractEjbModelerManager ejbModelerManager, ITableRef tableRef, boolean alternateStrings, boolean leftTableEditable, boolean rightTableEditable) {
    super(ejbModelerManager);

    // alternateStrings picks which pair of bundle entries fills the instruction label and the
    // instruction text.
    if (alternateStrings) {
      instructionLabel.setText(BesStrings.getString(3));
      instructions.setText(BesStrings.getString(4));
    } else {
      instructionLabel.setText(BesStrings.getString(1));
      instructions.setText(BesStrings.getString(2));
    }

    _tableRef = tableRef;

    // Only the side tables take the caller's editable flags, while the cross table panel is always
    // editable.
    leftTable = new TablePanel(ejbModelerManager, tableRef.getLeftTableName(), leftTableEditable);
    rightTable = new TablePanel(ejbModelerManager, tableRef.getRightTableName(), rightTableEditable);

    // When a cross table is stored, it gets a panel and only the remove button is enabled.
    // Otherwise a placeholder JPanel stands in and only the add button is enabled.
    if (_tableRef.getCrossTableList() != null && _tableRef.getCrossTableList().size() != 0) {
      String crossTableName = ((ICrossTable) _tableRef.getCrossTableList().iterator().next()).getTableName();
      crossTable = new TablePanel(ejbModelerManager, crossTableName, true);
      addCrossTableButton.setEnabled(false);
      removeCrossTableButton.setEnabled(true);
    } else {
      crossTable = new JPanel();
      addCrossTableButton.setEnabled(true);
      removeCrossTableButton.setEnabled(false);
    }

    buttonPanel.add(addCrossTableButton);
    buttonPanel.add(removeCrossTableButton);
    placeComponents();
    // Runs last because it looks up column labels on the table panels created above.
    buildRelations();
  }
}
