package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes;

import com.borland.enterprise.xml.api.IEjbRelationshipRole;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ITableRefUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EjbModelerEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.RelationshipEditorUI;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * UI for editing an EmtEjbRelation
 */
public class BesRelationshipEditorUI extends RelationshipEditorUI {
  JButton editTableRefButton;
  JLabel emptyLabel = new JLabel();

  protected void commit() {
    super.commit();
    if (!holdCommits && emtEjbRelation != null) {
      holdCommits = true;
      // Commit always treats role 0's reference as the lookup reference. Role 1 receives a copy
      // only when bidirectional.
      IEjbRelationshipRole lookupITableRefRole = emtEjbRelation.getEjbRelationshipRole(0).getIEjbRelationshipRole();
      EmtEntityBean emtBean1 = emtEjbRelation.getBeanAlpha();
      EmtEntityBean emtBean2 = emtEjbRelation.getBeanOmega();
      // Null table names become "" so the comparisons cannot throw and the reference never
      // receives null.
      String table1 = (emtBean1.getTableName() == null) ? "" : emtBean1.getTableName();
      String table2 = (emtBean2.getTableName() == null) ? "" : emtBean2.getTableName();
      // Make sure emtEjbRelation and ITableRef have same tables. Element table names
      // may have changed
      if (!table1.equals(lookupITableRefRole.getLeftTableName()) || !table2.equals(lookupITableRefRole.getRightTableName())) {
         // Reached only when either name differs. Otherwise the existing column mapping is kept.
         lookupITableRefRole.setLeftTableName(table1);
         lookupITableRefRole.setRightTableName(table2);
         ITableRefUtil.buildITableRef(lookupITableRefRole, table1, ejbModelerRootPane.getEjbModelerManager().getColumnNameList(table1), table2, ejbModelerRootPane.getEjbModelerManager().getColumnNameList(table2));
      }

      // Bidirectional relations copy role 0's reference onto role 1.
      if(participationComboBox.getSelectedItem().equals(EjbModelerEditorUI.BIDIRECTIONAL_SELECTION)) {
        ITableRefUtil.mirrorTableRef(lookupITableRefRole, emtEjbRelation.getEjbRelationshipRole(1).getIEjbRelationshipRole());
      }
      holdCommits = false;
    }
  }

  /**
   * Prompts the User with a TableRefsEditorRootPane for editing
   * a TableRef
   */
  public void popTableRefDialog() {
    IEjbRelationshipRole iRole = emtEjbRelation.getEjbRelationshipRole(lookupIndex).getIEjbRelationshipRole();
    EmtEntityBean emtBean1 = emtEjbRelation.getBeanAlpha();
    EmtEntityBean emtBean2 = emtEjbRelation.getBeanOmega();
    String table1 = (emtBean1.getTableName() == null) ? "" : emtBean1.getTableName();
    String table2 = (emtBean2.getTableName() == null) ? "" : emtBean2.getTableName();
    // Role 0 holds alpha as left and omega as right, and role 1 the reverse. For example, ORDERS
    // to ITEMS gives role 0 ORDERS-ITEMS and role 1 ITEMS-ORDERS.
    if(lookupIndex == 0) {
      // Set the ITableRef tables names guaranteed to be the same
      // as the tables of the ends of the relationship.
      // If they changed  we need to update the
      // reference tables names
      if (!table1.equals(iRole.getLeftTableName())) {
        iRole.setLeftTableName(table1);
      }
      if (!table2.equals(iRole.getRightTableName())) {
        iRole.setRightTableName(table2);
      }
    } else {
      // Set the ITableRef tables names guaranteed to be the same
      // as the tables of the ends of the relationship.
      // If they changed  we need to update the
      // reference tables names
      if (!table1.equals(iRole.getRightTableName())) {
        iRole.setRightTableName(table1);
      }
      if (!table2.equals(iRole.getLeftTableName())) {
        iRole.setLeftTableName(table2);
      }
    }
    // Unlike commit(), only the names are aligned here. The column mapping is not rebuilt before
    // editing.
    TableRefsEditorRootPane tableRefsEditorRootPane = new TableRefsEditorRootPane(ejbModelerRootPane.getEjbModelerManager(),
        iRole,
        true,
        false,
        false);
    // Syncing and mirroring happen only when the dialog is confirmed. Mirroring happens only when
    // participation is 2.
    if (DefaultDialog.showModalDialog(ejbModelerRootPane.getBrowser(),
        BesStrings.getString(8), tableRefsEditorRootPane, JBuilderHelp.TOPIC_D_EjbModeler_TableReferenceEditor)) {
      tableRefsEditorRootPane.syncMapping();
      // mirror new values on other side of relationship if necessary
      if (emtEjbRelation.getParticipation() == 2) {
        // The opposite role is index 1 for 0, and 0 for 1.
        IEjbRelationshipRole iMirrorRole = null;
        if (lookupIndex == 0)
          iMirrorRole = emtEjbRelation.getEjbRelationshipRole(1).getIEjbRelationshipRole();
        else
          iMirrorRole = emtEjbRelation.getEjbRelationshipRole(0).getIEjbRelationshipRole();
        if (iMirrorRole != null) {
          ITableRefUtil.mirrorTableRef(iRole, iMirrorRole);
        }
      }
    }
  }

  public void updateEmtPeer(EmtEjbRelation emtEjbRelation, EmtEntityField emtEntityField) {
    super.updateEmtPeer(emtEjbRelation, emtEntityField);
  }

  public BesRelationshipEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);
    // Button that opens the table reference editor
    editTableRefButton = new JButton(BesStrings.getString(6));
    // An empty label fills the first slot of the pair so the button sits with the other editors.
    emptyLabel.setText("");
    EjbModelerEditorUI.applyPreferences(emptyLabel);
    EjbModelerEditorUI.applyPreferences(editTableRefButton);
    addEditorPair(emptyLabel, editTableRefButton);
    editTableRefButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        popTableRefDialog();
      }
    });
  }
}
