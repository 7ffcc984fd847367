package com.borland.jbuilder.viewer;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

/**
 * <p/>
 * The JspNodeHtmlViewerFactory overrides the checkJsp() method found in
 * HTMLNodeViewerFactory and returns the opposite value.
 * </p>
 */
public class JspNodeHtmlViewerFactory extends HTMLNodeViewerFactory {

  /**
   * Private, so instances come only from initOpenTool.
   */
  private JspNodeHtmlViewerFactory() {
  }

  /**
   * Returns the opposite of the value returned by the method found in
   * {@link HTMLNodeViewerFactory}.
   *
   * @param node Node
   *
   * @return boolean
   */
  protected boolean checkJsp(Node node) {
    return !super.checkJsp(node);
  }

  public static void initOpenTool(byte major, byte minor) {
    // The JSP viewer is registered only in the pro edition.
    if (JBuilderInfo.isProEnabled()) {
      Browser.registerNodeViewerFactory(new JspNodeHtmlViewerFactory());
    }
  }
}
