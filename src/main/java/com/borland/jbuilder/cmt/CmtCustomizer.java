package com.borland.jbuilder.cmt;

import java.beans.Customizer;

/**
 * Extension of the java bean <code>Customizer</code> interface to include the setSubcomponent method.
 */
public interface CmtCustomizer extends Customizer {

  /**
   * Set the subcomponent being customized.
   */
  public void setSubcomponent (CmtSubcomponent subcomponent);
}
