/*
 * A palette button whose bean class is chosen at run time. Releasing the mouse over it opens a
 * popup built by BeanChooserGroup, which offers a class browser plus recently chosen classes. A
 * successful choice sets the class name as the button's name and selects the button; otherwise the
 * palette's pointer button is selected instead. The constructor reads the recent list from a
 * semicolon-separated project property. Each new class rewrites that property, and the list is
 * capped at 15 entries whenever a class is added.
 */
package com.borland.jbuilder.designer.palette;

import com.borland.jbuilder.insight.java.PackagePopup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.ide.Browser;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class StickyButton extends PaletteButton implements MouseListener {

  ComponentPalette palette;
  Image buttonImage;
  /**
   * Qualified class names, oldest first; BeanChooserGroup reads this vector directly to build its
   * items.
   */
  Vector recentBeans = new Vector();

  static final String defaultText = PaletteStrings.getString(9);
  static final String beansPropertyKey = "palette.bean.chooser.beans";

  public void mouseReleased(MouseEvent e) {
    BeanChooserGroup ag = new BeanChooserGroup(this, "popup", '0');

    // The pointer is selected and this button cleared before the popup opens, so dismissing it
    // without a choice leaves the pointer active.
    palette.pointerButton.setSelected(true);
    setSelected(false);
    ActionPopupMenu p = new ActionPopupMenu(this, ag);
    // Opens the popup just below the button's lower edge.
    p.show(this, 0, getBounds().height);
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  /**
   * Appends a semicolon after every element, so [a.B, c.D] gives "a.B;c.D;" and an empty vector
   * gives "". The constructor's StringTokenizer yields no token for the trailing separator.
   */
  static String joinWithSemicolons(Vector v) {

    String result = "";

    for (int i = 0; i < v.size(); i++) {
      try {
        result += v.elementAt(i) + ";";
      }
      catch (Exception ex1) {
      }
    }

    return result;
  }

  public void browseForClass() {
      PackagePopup pkgPopUp = new PackagePopup(Browser.getActiveBrowser(),PaletteStrings.getString(10),palette.getProject());
      pkgPopUp.show();
    Object[] val = null;
    TreePath treePath=pkgPopUp.getResult();
                if (treePath != null)
                     val=treePath.getPath();
      // Falls back to the pointer when the browser was cancelled, when the path holds only the
      // root, or when the chosen node is not a leaf.
      if ( (val == null) || (val.length < 2) || (! ( (TreeNode) treePath.getLastPathComponent()).isLeaf())) {
           palette.pointerButton.setSelected(true);
      setSelected(false);
      return;
    }

    // Joins the path components after the root with dots, so the path [root, com, x, Y] gives
    // "com.x.Y".
    String className = val[1].toString();
    for (int i = 2; i < val.length; i++)
      className += "." + val[i].toString();

    if ( (className != null) && (className.length() > 0)) {
      // A class already in the list is neither moved nor re-saved.
      if (recentBeans.indexOf(className) == -1) {
        recentBeans.addElement(className);
        // Adding a 16th entry drops the oldest one at index 0.
        if (recentBeans.size() > 15) {
          recentBeans.removeElementAt(0);
        }
        palette.getProject().setProperty(beansPropertyKey, joinWithSemicolons(recentBeans));
      }
      palette.pointerButton.setSelected(false);

      setButtonName(className);
      setSelected(true);
    }
    else {
      palette.pointerButton.setSelected(true);
      setSelected(false);
    }
  }

  public String toString() {
    // While unselected, the button reports the default text rather than a chosen class.
    if (isSelected()) {
      return super.toString();
    }
    else
      return defaultText;
  }

  protected void setupImage(Image i, int width, int height) {
  }

  StickyButton(final ComponentPalette palette, String label, Image img, boolean shortImage, int imgWd, int imgHt, boolean actionOnPress) {
    super(label, img, shortImage, imgWd, imgHt, actionOnPress);
    // Restores the recent list saved by browseForClass; empty tokens between separators are
    // skipped by StringTokenizer.
    String beans = palette.getProject().getProperty(beansPropertyKey);
    if (beans != null && beans.length() > 0) {
      StringTokenizer st = new StringTokenizer(beans, ";");
      while (st.hasMoreTokens()) {
        recentBeans.addElement(st.nextToken());
      }
    }
    this.buttonImage = img;
    this.palette = palette;
    addMouseListener(this);
  }
}
