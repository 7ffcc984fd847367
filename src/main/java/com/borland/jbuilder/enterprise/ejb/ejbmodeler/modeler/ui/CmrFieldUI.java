/*
 * Shows one CMR entity field as a row inside its bean's UI and carries the relation and
 * relationship line linked to it through plain setters. The constructor subscribes the row to the
 * field, so field-change events reset the label text and icon and widen the parent.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.RelationshipLine;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;

public class CmrFieldUI extends EjbModelTextComponent{

  private RelationshipLine relationshipLine;

  private EmtEjbRelation emtEjbRelation;

  public void setRelationshipLine(RelationshipLine relationshipLine) {
    this.relationshipLine = relationshipLine;
  }

  public RelationshipLine getRelationshipLine() {
    return relationshipLine;
  }

   private EmtEntityField emtEntityField;

  public void setEmtEjbRelation(EmtEjbRelation emtEjbRelation) {
    this.emtEjbRelation = emtEjbRelation;
  }

  public EmtEjbRelation getEmtEjbRelation() {
    return emtEjbRelation;
  }

  public void emtEntityFieldChanged(EmtEvent evt){
    label.setText(emtEntityField.getName());
    label.setIcon(EjbModelerIcons.getInterfaceIcon(emtEntityField));
    // Unlike the business method row, this resizes even when the row is not showing; the width
    // becomes the larger of the parent's width and this row's preferred width.
    parentEjbUI.setBounds(parentEjbUI.getX(), parentEjbUI.getY(), Math.max(parentEjbUI.getWidth(), (int)getPreferredSize().getWidth()), parentEjbUI.getHeight());
  }


  public EmtEntityField getEmtEntityField() {
    return emtEntityField;
  }


  public CmrFieldUI(EmtEntityField emtEntityField, EnterpriseJavaBeanUI parentEjbUI) {
    super(emtEntityField, parentEjbUI);
    this.emtEntityField = emtEntityField;
    this.emtEntityField.addListener(this);
    label.setIcon(EjbModelerIcons.getInterfaceIcon(emtEntityField));
  }
}
