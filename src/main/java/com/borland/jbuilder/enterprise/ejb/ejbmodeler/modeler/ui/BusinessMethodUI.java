/*
 * Shows one business method as a row inside its bean's UI. The constructor registers the row as a
 * listener on the method, so method-change events refresh the label text and icon.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;

public class BusinessMethodUI extends EjbModelTextComponent{


  private EmtBusinessMethod emtBusinessMethod;

  public void emtEjbBusinessMethodChanged(EmtEvent evt){
    label.setText(emtBusinessMethod.getMethodName());
    label.setIcon(EjbModelerIcons.getInterfaceIcon(emtBusinessMethod));
    // When the row is showing, the parent keeps its position and height and only widens to this
    // row's preferred width if that is larger, never narrowing.
    if (isShowing()) // only resize the parent while shown
      parentEjbUI.setBounds(parentEjbUI.getX(), parentEjbUI.getY(), Math.max(parentEjbUI.getWidth(), (int)getPreferredSize().getWidth()), parentEjbUI.getHeight());
  }

  public EmtBusinessMethod getEmtBusinessMethod() {
    return emtBusinessMethod;
  }


  public BusinessMethodUI(EmtBusinessMethod emtBusinessMethod, EnterpriseJavaBeanUI parentEjbUI) {
    super(emtBusinessMethod,parentEjbUI);
    this.emtBusinessMethod = emtBusinessMethod;
    this.emtBusinessMethod.addListener(this);
    label.setIcon(EjbModelerIcons.getInterfaceIcon(emtBusinessMethod));
  }
}
