/*
 * Wraps a property editor component in a centered ButtonDialog whose Enter and Escape keys neither
 * confirm nor cancel, with button 1 as the default.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.designer.ButtonDialog;

import java.awt.Component;
import java.awt.Frame;

public class PropertyDialog extends ButtonDialog {


  public PropertyDialog(Frame parent, String title, Component propertyUI,boolean showCancel) {
    // The flags argument depends on showCancel; the three-argument constructor is the same as
    // passing false.
    super(parent, title,null,(showCancel ? 105 : 41));
    this.setButtonAlignment(2);
    this.setCentered(true);
    this.setEnterOK(false);
    this.setEscapeCancel(false);

    this.setCenterPanel(propertyUI);
    this.setDefaultButton(1);

  }

  public PropertyDialog(Frame parent, String title, Component propertyUI) {
    super(parent,title,null,41);
    this.setButtonAlignment(2);
    this.setCentered(true);
    this.setEnterOK(false);
    this.setEscapeCancel(false);

    this.setCenterPanel(propertyUI);
    this.setDefaultButton(1);

  }

}
