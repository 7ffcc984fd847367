/*
 * Maps columns between the two related tables of a WeblogicRdbmsRelation, and through a cross
 * table for relations other than one-to-one and one-to-many. The constructor creates the table
 * panels, using a plain JPanel in place of the cross table when there is none. buildRelations then
 * reads the relation's column maps into relationSet pairs. syncMapping goes the other way,
 * rebuilding the relation's roles and column maps from the current pairs. Code throughout tells
 * the two layouts apart by whether crossTable is a TablePanel.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.AbstractRelationMappingRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EjbModelerEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.ColumnMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsRelation;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRelationshipRole;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * Maps the columns of a WebLogic RDBMS relation between the left table,
 * the right table and, for many-to-many relations, a cross table.
 *
 * Weblogic-Specific(ish) Editors.
 */
public class WlRdbmsRelationEditorRootPane extends AbstractRelationMappingRootPane {
  private String relationType;
  private String rightTableName;
  private String leftTableName;
  private WeblogicRdbmsRelation relation;


  /**
   * Rebuilds the relation from relationSet. The table name and second role are reset first and set
   * again only when there is a cross table, so a direct mapping keeps no cross-table data.
   */
  public void syncMapping() {
    relation.setTableName(null);
    relation.setWeblogicRelationshipRole1(null);

    if( crossTable instanceof TablePanel ) {
      relation.setTableNameText(((TablePanel)crossTable).getTableName());
      relation.setWeblogicRelationshipRole1(new WeblogicRelationshipRole());
    }

    // Pairs are sorted by the table at each end. A left-to-right pair fills leftEnd and rightEnd;
    // a left-to-cross pair fills leftEnd and leftCrossTable; a cross-to-right pair fills
    // rightCrossTable and rightEnd. Lists filled together grow in step, so index i in one matches
    // index i in its partner.
    ArrayList leftEndColumns = new ArrayList();
    ArrayList rightEndColumns = new ArrayList();
    ArrayList leftCrossTableColumns = new ArrayList();
    ArrayList rightCrossTableColumns = new ArrayList();

    for(Iterator it = relationSet.iterator(); it.hasNext(); ) {
      RelationComponentPair pair = ( RelationComponentPair)it.next();
      ColumnLabel leftComp = pair.getLeftComponent();
      ColumnLabel rightComp = pair.getRightComponent();

      // A column label's table panel sits four parent levels up. Comparing that panel with
      // leftTable, rightTable and crossTable tells which table the label belongs to.
      if( leftComp.getParent().getParent().getParent().getParent() == leftTable ) {
        leftEndColumns.add(leftComp.getColumnName());

        if( rightComp.getParent().getParent().getParent().getParent() == rightTable) {
          rightEndColumns.add(rightComp.getColumnName());
        } else if( rightComp.getParent().getParent().getParent().getParent() == crossTable) {
          leftCrossTableColumns.add(rightComp.getColumnName());
        }

      } else if( leftComp.getParent().getParent().getParent().getParent() == crossTable ) {
        rightCrossTableColumns.add(leftComp.getColumnName());

        if( rightComp.getParent().getParent().getParent().getParent() == rightTable ) {
          rightEndColumns.add(rightComp.getColumnName());
        }
      }
    }

    // The first role must already exist; its old maps are dropped before the new ones are added.
    relation.getWeblogicRelationshipRole().clearColumnMapList();

    // With a cross table, the first role maps left key columns to cross-table foreign keys, and
    // the second maps right key columns to cross-table foreign keys. Example: pairs A.id–X.a_id
    // and X.b_id–B.id give role one {key id, fk a_id} and role two {key id, fk b_id}.
    if( crossTable instanceof TablePanel ) {
      for( int i = 0; i < leftEndColumns.size(); i++ ) {
        ColumnMap cm = new ColumnMap();
        cm.setForeignKeyColumnText((String)leftCrossTableColumns.get(i));
        cm.setKeyColumnText((String)leftEndColumns.get(i));
        relation.getWeblogicRelationshipRole().addColumnMap(cm);
      }

      for( int i = 0; i < rightEndColumns.size(); i++ ) {
        ColumnMap cm = new ColumnMap();
        cm.setForeignKeyColumnText((String)rightCrossTableColumns.get(i));
        cm.setKeyColumnText((String)rightEndColumns.get(i));
        relation.getWeblogicRelationshipRole1().addColumnMap(cm);
      }
    } else {
      // Without a cross table, each left column is the key and its paired right column the foreign
      // key, all in the first role.
      for( int i = 0; i < leftEndColumns.size(); i++ ) {
        ColumnMap cm = new ColumnMap();
        cm.setKeyColumnText((String)leftEndColumns.get(i));
        cm.setForeignKeyColumnText((String)rightEndColumns.get(i));
        relation.getWeblogicRelationshipRole().addColumnMap(cm);
      }
    }
  }

  /**
   * Reverse of syncMapping: turns each stored ColumnMap back into a pair of column labels, then
   * refreshes the relation panel. A map naming a column its table no longer shows is skipped.
   */
  public void buildRelations() {
    relationSet = new RelationSet();

    // Direct relations read only the first role, taking the key from the left table and the
    // foreign key from the right table.
    if( relationType.equals( EjbModelerEditorUI.ONE_TO_ONE_SELECTION ) ||
        relationType.equals( EjbModelerEditorUI.ONE_TO_MANY_SELECTION) ) {

      if( relation.getWeblogicRelationshipRole() != null ) {
        for( ColumnMap cm : (List<ColumnMap>)relation.getWeblogicRelationshipRole().getColumnMapList() ) {
          String leftCompName = cm.getKeyColumnText();
          String rightCompName = cm.getForeignKeyColumnText();

          ColumnLabel leftComp = leftTable.getColumnLabelByName(leftCompName);
          ColumnLabel rightComp = rightTable.getColumnLabelByName(rightCompName);

          if( leftComp != null && rightComp != null ) {
            relationSet.add(new RelationComponentPair(leftComp, rightComp));
          }
        }
      }
    } else {
      // Otherwise, the first role pairs left keys with cross-table foreign keys. The second role
      // pairs cross-table foreign keys with right keys, putting the cross-table label on the left
      // of the pair as syncMapping expects.
      if( relation.getWeblogicRelationshipRole() != null ) {
        for( ColumnMap cm : (List<ColumnMap>)relation.getWeblogicRelationshipRole().getColumnMapList() ) {
          String leftCompName = cm.getKeyColumnText();
          String rightCompName = cm.getForeignKeyColumnText();

          ColumnLabel leftComp = leftTable.getColumnLabelByName(leftCompName);
          ColumnLabel rightComp = ((TablePanel)crossTable).getColumnLabelByName(rightCompName);

          if( leftComp != null && rightComp != null ) {
            relationSet.add(new RelationComponentPair(leftComp, rightComp));
          }
        }
      }

      if( relation.getWeblogicRelationshipRole1() != null ) {
        for( ColumnMap cm : (List<ColumnMap>)relation.getWeblogicRelationshipRole1().getColumnMapList() ) {
          String leftCompName = cm.getForeignKeyColumnText();
          String rightCompName = cm.getKeyColumnText();

          ColumnLabel leftComp = ((TablePanel)crossTable).getColumnLabelByName(leftCompName);
          ColumnLabel rightComp = rightTable.getColumnLabelByName(rightCompName);

          if( leftComp != null && rightComp != null ) {
            relationSet.add(new RelationComponentPair(leftComp, rightComp));
          }
        }
      }
    }

    updateRelationPanel();
  }

  /**
   * The relation type decides here, once, whether a cross table panel exists. buildRelations casts
   * crossTable to TablePanel for the same types, so the two choices must match.
   */
  public WlRdbmsRelationEditorRootPane(final AbstractEjbModelerManager _manager,
                                       final WeblogicRdbmsRelation _relation,
                                       final String _relationType,
                                       final String leftTableName, final String rightTableName) {
    super(_manager);

    this.relation = _relation;
    this.relationType = _relationType;
    this.leftTableName = leftTableName;
    this.rightTableName = rightTableName;

    instructionLabel.setText(WlResources.getResourceString(14));
    instructions.setText(WlResources.getResourceString(15));

    leftTable = new TablePanel(_manager, leftTableName, false);
    rightTable = new TablePanel(_manager, rightTableName, false);

    if( relationType.equals( EjbModelerEditorUI.ONE_TO_ONE_SELECTION ) ||
        relationType.equals( EjbModelerEditorUI.ONE_TO_MANY_SELECTION) ) {
      crossTable = new JPanel();
    } else {
      String crossTableName = relation.getTableNameText();
      // A relation without a table name gets an empty name, so the cross table panel can still be
      // built.
      if( crossTableName == null ) crossTableName = "";

      crossTable = new TablePanel(_manager, crossTableName, true);
    }

    placeComponents();
    // Runs last, because it looks up column labels in leftTable, rightTable and crossTable, which
    // are all set above.
    buildRelations();
  }
}
