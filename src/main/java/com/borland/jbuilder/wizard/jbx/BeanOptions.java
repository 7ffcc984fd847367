/*
 * Settings that drive the class wizard page; strings default to "", flags to false and the image
 * and options panel to null.
 */
package com.borland.jbuilder.wizard.jbx;

import java.awt.Image;

import javax.swing.JComponent;

public class BeanOptions {
  public String rootName = "";
  public String nameLabel = "";
  public boolean showAllowBeansOnlyCheck = false;
  public boolean allowBeansOnlyState = false;
  public JComponent optionsGroup = null;
  public Image wizardImage = null;
  public String pageTitle = "";
  public String instructions = "";
}
