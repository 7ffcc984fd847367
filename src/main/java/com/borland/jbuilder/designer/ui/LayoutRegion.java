package com.borland.jbuilder.designer.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * LayoutRegion is a structure to help position nodes relative to each other
 * based on the components' locations.
 *
 **/
class LayoutRegion {

  /**
   * True when the spans [s1, s1+l1) and [s2, s2+l2) intersect, e.g. 0..10 and 5..15 overlap, but
   * 0..10 and 10..20 do not.
   */
  boolean overlaps(int s1, int l1, int s2, int l2){
      return (s1 <= s2 && s2 < s1 + l1) || (s2 <= s1 && s1 < s2 + l2) ||
              (s2 < s1 + l1 && s1 + l1 <= s2 + l2);
  }


  /**
   * Places this layout region relative to the given parent region by comparing
   * their locations.  This method also calculates the ownedArea.
   *
   * @param parent the region to place against, or null for the root
   */
  void placeRelativeTo(LayoutRegion parent){
    owner = parent;
    // A null parent makes this region the root: it owns all of totalBounds and is its own owner.
    if (owner == null) {
        ownedArea = new Rectangle(totalBounds.x, totalBounds.y,
                totalBounds.width, totalBounds.height);
        proportion = 1f;
        position = "Root";
        owner = this;
    } else if(overlaps(location.x, size.width, parent.location.x, parent.size.width)) {
      // Vertical top or bottom, take the horizontal span of the parent
      ownedArea.width = parent.ownedArea.width;
      ownedArea.x = parent.ownedArea.x;
      if (location.y < parent.location.y) {
        // slice off top while moving slicedLocation
        proportion = (parent.location.y - parent.ownedArea.y) / (float) parent.ownedArea.height;
        position = "Top";
        ownedArea.height = parent.location.y - parent.ownedArea.y;
        ownedArea.y = parent.ownedArea.y;
        // The parent's owned area shrinks so later children slice only what is left; the order of
        // calls changes the result.
        parent.ownedArea.y = ownedArea.y + ownedArea.height;
        parent.ownedArea.height -= ownedArea.height;
      } else {
        // slice off bottom while moving slicedLocation
        proportion = (parent.ownedArea.height + parent.ownedArea.y - parent.location.y - parent.size.height) / (float) parent.ownedArea.height;
        position = "Bottom";
        // Starts just below the parent's component, e.g. parent at y 50, height 30 gives y 80.
        ownedArea.y = parent.size.height + parent.location.y;
        ownedArea.height = parent.ownedArea.y + parent.ownedArea.height - ownedArea.y;
        parent.ownedArea.height -= ownedArea.height;
      }
    } else {
      // Horizontal, slice off left or right (take the whole vertical span)
      ownedArea.height = parent.ownedArea.height;
      ownedArea.y = parent.ownedArea.y;
      if (location.x < parent.location.x) {
        // slice off left while moving slicedLocation
        proportion = (parent.location.x - parent.ownedArea.x) / (float) parent.ownedArea.width;
        position = "Left";
        ownedArea.width = parent.location.x - parent.ownedArea.x;
        ownedArea.x = parent.ownedArea.x;
        parent.ownedArea.x = ownedArea.x + ownedArea.width;
        parent.ownedArea.width -= ownedArea.width;
      } else {
        // slice off right while moving slicedLocation
        proportion = (parent.ownedArea.width + parent.ownedArea.x - parent.location.x - parent.size.width) / (float) parent.ownedArea.width;
        position = "Right";
        ownedArea.x = parent.size.width + parent.location.x;
        ownedArea.width = parent.ownedArea.x + parent.ownedArea.width - ownedArea.x;
        parent.ownedArea.width -= ownedArea.width;
      }
    }
    // A copy taken after slicing, so later changes to ownedArea by child placement leave
    // originalArea untouched.
    originalArea = new Rectangle(ownedArea.x, ownedArea.y,
        ownedArea.width,
        ownedArea.height);
  }

  
  void setOwnedArea(Rectangle area) {
    this.ownedArea = area;
  }

  public String toString() {
    return node.toString() + " " + bounds.toString();
  }

  /**
   * Static and never reset here, so it grows across all regions created until cleared elsewhere.
   */
  static Rectangle totalBounds;
  LayoutRegion owner;

  public Rectangle originalArea; // starting area
  public Rectangle ownedArea = new Rectangle();
  public Rectangle bounds; // real area for child

  public float proportion;

  public Component component;
  public Dimension size;
  public Point location;

  public ModelNode node;
  public String position;
  public int subscript;
  
  public LayoutRegion(ModelNode node, int initialDepth) {
      this.component = node.getLiveComponent();
      this.bounds = component.getBounds();
      this.location = new Point(bounds.x, bounds.y);
      this.size = new Dimension(bounds.width, bounds.height);
      this.subscript = initialDepth;
      this.node = node;

      // The first region seeds the total with its parent's size at origin 0,0; every region then
      // widens it to include its own bounds.
      if (totalBounds == null) {
          // start from the size of the parent's component
          Dimension sz = ((ModelNode) node.getParent()).
                         getLiveComponent().getSize();
          totalBounds = new Rectangle(sz);
      }
      totalBounds = totalBounds.union(bounds);
  }
}
