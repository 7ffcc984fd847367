/*
 * Renders nodes of the component tree with an icon and a tooltip chosen per cell, and also serves
 * as an icon lookup through getIcon. Icons come from a class-wide cache keyed by tag text, which
 * resolveIcon both reads and fills with each component's own icon under the node's text, so a
 * later String lookup for that text finds the same icon. Four base icons are loaded from image
 * resources once per class, in the first renderer built, and act as fallbacks. The renderer also
 * remembers the icon of the last selected cell as a fallback for String values it does not
 * recognise.
 */
package com.borland.jbuilder.designer.tree;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.primetime.ide.Browser;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.Component;
import java.awt.MediaTracker;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ComponentViewTreeCellRenderer
    extends DefaultTreeCellRenderer {
  MediaTracker tracker;
  private static ImageIcon outerIcon;
  private static ImageIcon unknownIcon;
  private static ImageIcon unspecifiedIcon;
  private static ImageIcon folderIcon;

  /**
   * Shared by every renderer instance; keys are interned tag or node texts, and the first icon
   * stored under a key is the one kept.
   */
  static HashMap imageCache = new HashMap();
  /**
   * Set only while rendering a selected cell; resolveIcon returns it for String values that have
   * no cached icon.
   */
  private Icon lastSelectedIcon;
  /**
   * Static, so only the first renderer built loads the base icons and all later ones reuse them.
   */
  static boolean imagesLoaded = false;

  private Icon resolveIcon(Object val, int level) {
    Icon icon = null;
    if (val instanceof CmtModelNode) {
      CmtModelNode node = (CmtModelNode) val;
      String tag = node.getTag();

      CmtSubcomponent subc = node.getSubcomponent();

      // A component's own icon takes priority and is cached under the node's display text, which
      // lets a String with that text resolve to the same icon.
      if ( subc != null ) {
        CmtComponent comp = subc.getComponent();
        if ( comp != null ) {
          icon = comp.getIcon();
          if ( icon != null )  {
            addImage(val.toString(), icon);
          }
        }
      }

      if ( icon == null ) {
        // Without a tag, a node with no subcomponent gets the folder icon, and one with a
        // subcomponent but no component icon gets the unspecified icon.
        if (tag == null) {
          icon = (node.getSubcomponent() == null) ? folderIcon :
             unspecifiedIcon;
        }
        else {
          icon = (Icon) imageCache.get(tag);
        }
      }

      if ( icon == null ) {
        icon = unknownIcon;
      }
    }
    else if (val instanceof String) {
      String name = (String) val;
      icon = (Icon) imageCache.get(name.intern());
      if ((icon == null) && (lastSelectedIcon != null)) {
        icon = lastSelectedIcon;
      }
    }

    // Reached for values that are neither nodes nor Strings, and for Strings with no cache entry
    // and no previously selected icon.
    if (icon == null)
    {
      icon = outerIcon;
    }
    return icon;
  }

  public static void addImage(String tag, Icon icon) {
    String intag = tag.intern();
    // Only the first registration for a tag sticks, so a later call cannot replace an icon already
    // cached, including the base icons.
    if ( imageCache.get(intag) == null) {
      imageCache.put(tag.intern(), icon);
    }
  }

  private void loadImages() {
    if ( imagesLoaded ) return;
    imagesLoaded = true;
    Browser.getActiveBrowser();
    Class c = getClass();
    folderIcon = new ImageIcon(ResourceLoader.getResource(c, "image/ContainerOpen.gif"));
    unspecifiedIcon = new ImageIcon(ResourceLoader.getResource(c, "image/Brwdata.gif"));
    unknownIcon = new ImageIcon(ResourceLoader.getResource(c, "image/Bogus.gif"));

    outerIcon = new ImageIcon(ResourceLoader.getResource(c,"image/Brwobjct.gif"));

    // register the base images under fixed tags
    addImage("folder", folderIcon);
    addImage("unspecified", unspecifiedIcon);
    addImage("unknown", unknownIcon);
    addImage("outer", outerIcon);
  }

  /**
    * Loads the images and waits for any images pending in the tracker.
    */
  private void awaitImages() {
    loadImages();
    if (tracker != null) {
      try {
        tracker.waitForAll();
      }
      catch (InterruptedException ex) {
        ex.printStackTrace();
      }
      tracker = null;
    }
  }

  /**
   * Returns the icon associated with the given value.
   * @param val the node or tag whose icon must be returned
   */
  public Icon getIcon(Object val) {
    return resolveIcon(val, 0);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object val,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {

    // The superclass call sets the label text and selection colours first; the icon and tooltip
    // set afterwards override its defaults.
    super.getTreeCellRendererComponent(tree, val, sel, expanded, leaf, row,
                                       hasFocus);

    Icon icon = resolveIcon(val, 0);
    setIcon(icon);
    if (sel) {
      lastSelectedIcon = icon;
    }
    if (val instanceof CmtModelNode) {
      CmtSubcomponent subc = ( (CmtModelNode) val).getSubcomponent();
      if (subc != null) {
        // For example, a subcomponent named button1 declared as javax.swing.JButton shows
        // "button1: javax.swing.JButton".
        setToolTipText(subc.getName() + ": " +
                       subc.getDeclaredClass().getName());
      }
      else {
        // The same component renders every cell, so the tooltip must be cleared here or it would
        // carry over from the previous cell.
        setToolTipText(null);
      }
    }
    else {
      setToolTipText(null);
    }
    return this;
  }

  public ComponentViewTreeCellRenderer() {
    super();

    loadImages();
  }
}
