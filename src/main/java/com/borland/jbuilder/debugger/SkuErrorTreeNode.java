/*
 * Tree node that shows one message chosen by an edition code, with an error icon and no children.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.util.Strings;

import javax.swing.Icon;

public class SkuErrorTreeNode extends DebugTreeNode {

  private int sku;

  /**
   * Indexed by the edition constants 0 to 2, so the array order must match STD_SKU, PRO_SKU and
   * ENT_SKU.
   */
  private static String skuErrorMessages[] = {
      DebugResources.getResourceString(276),
      DebugResources.getResourceString(278),
      DebugResources.getResourceString(192)
  };

  /**
   * Picks the message for a code: PRO_SKU fills a template with the PRO and ENT names, ENT_SKU
   * fills another with the ENT name, STD_SKU gives an empty string, and any other value, such as
   * 7, gives a fixed resource string.
   */
  public static String skuErrorMessage(int sku) {
    String msg;
    switch (sku) {
      case PRO_SKU:
        msg = Strings.format(DebugResources.getResourceString(207),
                             skuErrorMessages[PRO_SKU], skuErrorMessages[ENT_SKU]);
        break;
      case ENT_SKU:
        msg = Strings.format(DebugResources.getResourceString(208),
                             skuErrorMessages[ENT_SKU]);
        break;
      case STD_SKU:
        msg = "";
        break;
      default:
        msg = DebugResources.getResourceString(209);
    }
    return msg;
  }

  public String toString() {
    return skuErrorMessage(sku);
  }

  public Icon getIcon() {
    return BrowserIcons.ICON_INVALID_ERROR;
  }
  public static final int STD_SKU = 0;
  public static final int PRO_SKU = 1;
  public static final int ENT_SKU = 2;

  public SkuErrorTreeNode(int sku) {
    this.sku = sku;
    // Empty children make the node a leaf.
    setNodes(LazyTreeNode.EMPTY_NODES);
  }
}
