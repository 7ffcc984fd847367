package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

public class SessionBeanUI extends EnterpriseJavaBeanUI {
  private EmtSessionBean sessionBean;

  public EmtSessionBean getEmtSessionBean() {
      return sessionBean;
  }

  protected void rebuild() {
      Component components[] = getComponents();
      HashMap uiMap = new HashMap();
      for (int i=0;i<components.length;i++) {
          if (components[i] instanceof EjbModelComponent) {
              uiMap.put(((EjbModelComponent)components[i]).getEmtPeer(), components[i]);
          }
      }
      removeAll();
      index = 0;

      Color contentBackground = Color.white;

      //add the title at the top:
      EjbModelComponent entry;
      // Title UI is keyed by the bean itself, so the cast assumes the bean's peer is always an
      // EjbTitleUI.
      EjbTitleUI titleUI = (EjbTitleUI)uiMap.get(sessionBean);
      if (titleUI != null)
          addComponent(titleUI);
      else
          addComponent(new EjbTitleUI(sessionBean, this));

      //add the horizontal line separator under the title
      JComponent separator = new EjbModelSeparator();
      addComponent(separator);

      //add the fields under the title
      EmtEntityField field;
      Collection fields = sessionBean.getFields();

      // A null collection is skipped; the separators below are still added.
      if (fields != null)
      for (Iterator it = fields.iterator(); it.hasNext();) {
          field = (EmtEntityField)it.next();

          // Check whether we already have a ui element for this field.
          // If we don't we'll have to create one
          entry = (EjbModelComponent)uiMap.get(field);
          if (entry != null)
              addComponent(entry);
          else {
              // we don't already have this field, so create a new ui element.
              entry = new FieldUI(field, this);
              addComponent(entry);
          }
      }

      separator = new EjbModelSeparator();
      addComponent(separator);

      //and add business methods ui elements
      EmtBusinessMethod business;
      Collection businessMethods = sessionBean.getBusinessMethods();

      if (businessMethods != null)
      for (Iterator it = businessMethods.iterator(); it.hasNext();) {
          business = (EmtBusinessMethod)it.next();

          // Check whether we already have a ui element for this method.
          // If we don't we'll have to create one
          entry = (EjbModelComponent)uiMap.get(business);
          if (entry != null)
              addComponent(entry);
          else {
              // we don't already have this business ui element, so create a new one.
              entry = new BusinessMethodUI(business, this);
              addComponent(entry);
          }
      }

      //tidy up:
      invalidate();
      // Validating first lets the bounds below use the preferred size of the new rows.
      // the tree lock is held, as validateTree requires since JDK 1.5
      synchronized (getTreeLock()) { validateTree(); }
      getPreferredSize();
      setBounds(getX(), getY(), getPreferredSize().width, getPreferredSize().height);
  }

  /**
   * uiInit must run before rebuild so the layout and row index exist when rows are added.
   */
  public SessionBeanUI(EmtSessionBean emtSessionBean) {
      super(emtSessionBean);
      sessionBean = emtSessionBean;
      sessionBean.addListener(this);
      uiInit();

      setBackground(EjbModelerPropertyGroup.BACKGROUND_COLOR_SESSION.getColor());

      rebuild();
  }
}
