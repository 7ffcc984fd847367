// Stand-in for com.borland.jbcl.layout.PaneLayout of the maker's com.borland.jbcl library, which
// cannot be had. Panes are kept as a tree of splits: adding a pane with PaneConstraints splits the
// pane named splitComponentName, giving the new one the share proportion on the side position.
// The dividers between panes are gap pixels wide and can be dragged.
package com.borland.jbcl.layout;

import java.awt.*;
import java.util.*;

public class PaneLayout implements LayoutManager2, java.io.Serializable {
  int gap = 4;
  Node root;
  Hashtable components = new Hashtable();   // Component -> Node (leaf)
  Node dragged;                             // split whose divider getDividerRect last found

  /** A leaf holds a component; a split holds two children, first is top or left. */
  static class Node {
    Node parent;
    Component component;
    String name;
    boolean vertical;                       // true: first above second
    float proportion;                       // share of the first child
    Node first, second;
    boolean secondAdded;                    // which child was split off the other
    Rectangle bounds = new Rectangle();
    Rectangle divider;

    boolean isLeaf() { return first == null; }

    Node firstLeaf() { return isLeaf() ? this : (secondAdded ? first : second).firstLeaf(); }
  }

  public PaneLayout() {
  }

  public int getGap() { return gap; }
  public void setGap(int gap) { this.gap = gap; }

  public void addLayoutComponent(String name, Component component) {
    addLayoutComponent(component, new PaneConstraints(name, name, PaneConstraints.ROOT, 1f));
  }

  public void addLayoutComponent(Component component, Object constraints) {
    if (!(constraints instanceof PaneConstraints)) return;
    PaneConstraints c = (PaneConstraints) constraints;
    removeLayoutComponent(component);
    Node leaf = new Node();
    leaf.component = component;
    leaf.name = c.name != null ? c.name : component.getName();
    components.put(component, leaf);
    Node target = find(c.splitComponentName);
    if (root == null || PaneConstraints.ROOT.equals(c.position) || c.position == null || target == null) {
      if (root == null) {
        root = leaf;
        return;
      }
      target = root;
    }
    boolean before = PaneConstraints.TOP.equals(c.position) || PaneConstraints.LEFT.equals(c.position);
    Node split = new Node();
    split.vertical = PaneConstraints.TOP.equals(c.position) || PaneConstraints.BOTTOM.equals(c.position);
    float p = c.proportion;
    if (p <= 0f || p >= 1f) p = 0.5f;
    split.proportion = before ? p : 1f - p;
    split.first = before ? leaf : target;
    split.second = before ? target : leaf;
    split.secondAdded = !before;
    replace(target, split);
    split.first.parent = split;
    split.second.parent = split;
  }

  void replace(Node old, Node by) {
    Node parent = old.parent;
    by.parent = parent;
    if (parent == null) root = by;
    else if (parent.first == old) parent.first = by;
    else parent.second = by;
  }

  Node find(String name) {
    if (name == null) return null;
    for (Enumeration e = components.elements(); e.hasMoreElements(); ) {
      Node n = (Node) e.nextElement();
      if (name.equals(n.name)) return n;
    }
    return null;
  }

  /** Takes a pane out; its sibling takes the place of their split. A null component only
   *  forgets the divider being dragged. */
  public void removeLayoutComponent(Component component) {
    dragged = null;
    if (component == null) return;
    Node leaf = (Node) components.remove(component);
    if (leaf == null) return;
    Node parent = leaf.parent;
    if (parent == null) {
      root = null;
      return;
    }
    Node sibling = parent.first == leaf ? parent.second : parent.first;
    replace(parent, sibling);
  }

  public PaneConstraints getConstraints(Component component) {
    Node leaf = (Node) components.get(component);
    if (leaf == null) return null;
    Hashtable result = new Hashtable();
    collect(root, root.firstLeaf(), null, result);
    return (PaneConstraints) result.get(leaf);
  }

  public void setConstraints(Component component, PaneConstraints constraints) {
    removeLayoutComponent(component);
    addLayoutComponent(component, constraints);
  }

  /** Works out constraints that rebuild the tree when added in order: seed is the leaf already
   *  standing for the region of node. */
  void collect(Node node, Node seed, Vector order, Hashtable result) {
    if (node == null) return;
    if (node == root) {
      result.put(seed, new PaneConstraints(seed.name, seed.name, PaneConstraints.ROOT, 1f));
      if (order != null) order.addElement(seed.name);
    }
    if (node.isLeaf()) return;
    boolean seedInFirst = isIn(seed, node.first);
    Node other = seedInFirst ? node.second : node.first;
    Node otherSeed = other.firstLeaf();
    String position;
    float proportion;
    if (seedInFirst) {
      position = node.vertical ? PaneConstraints.BOTTOM : PaneConstraints.RIGHT;
      proportion = 1f - node.proportion;
    } else {
      position = node.vertical ? PaneConstraints.TOP : PaneConstraints.LEFT;
      proportion = node.proportion;
    }
    result.put(otherSeed, new PaneConstraints(otherSeed.name, seed.name, position, proportion));
    if (order != null) order.addElement(otherSeed.name);
    collect(seedInFirst ? node.first : node.second, seed, order, result);
    collect(other, otherSeed, order, result);
  }

  boolean isIn(Node leaf, Node tree) {
    for (Node n = leaf; n != null; n = n.parent)
      if (n == tree) return true;
    return false;
  }

  /** The pane names in an order whose adds rebuild the present layout. */
  public String[] getAddOrder(Container target) {
    Vector order = new Vector();
    if (root != null) collect(root, root.firstLeaf(), order, new Hashtable());
    String[] names = new String[order.size()];
    order.copyInto(names);
    return names;
  }

  /** The divider at x, y (container coordinates), which becomes the one dragDivider moves; null
   *  when none is there. */
  public Rectangle getDividerRect(int x, int y) {
    dragged = findDivider(root, x, y);
    return dragged != null ? new Rectangle(dragged.divider) : null;
  }

  Node findDivider(Node node, int x, int y) {
    if (node == null || node.isLeaf()) return null;
    if (node.divider != null && node.divider.contains(x, y)) return node;
    Node n = findDivider(node.first, x, y);
    return n != null ? n : findDivider(node.second, x, y);
  }

  /** The bounds of the divider getDividerRect found last. */
  public Rectangle getDividerBounds() {
    return dragged != null && dragged.divider != null ? new Rectangle(dragged.divider) : null;
  }

  /** Moves the divider getDividerRect found last to x, y (container coordinates). */
  public void dragDivider(int x, int y) {
    if (dragged == null) return;
    Rectangle b = dragged.bounds;
    float span = dragged.vertical ? b.height - gap : b.width - gap;
    if (span <= 0) return;
    float p = ((dragged.vertical ? y - b.y : x - b.x) - gap / 2f) / span;
    dragged.proportion = Math.max(0f, Math.min(1f, p));
  }

  public Dimension preferredLayoutSize(Container target) {
    Dimension d = size(root, true);
    Insets insets = target.getInsets();
    return new Dimension(d.width + insets.left + insets.right, d.height + insets.top + insets.bottom);
  }

  public Dimension minimumLayoutSize(Container target) {
    Dimension d = size(root, false);
    Insets insets = target.getInsets();
    return new Dimension(d.width + insets.left + insets.right, d.height + insets.top + insets.bottom);
  }

  Dimension size(Node node, boolean preferred) {
    if (node == null) return new Dimension(0, 0);
    if (node.isLeaf())
      return preferred ? node.component.getPreferredSize() : node.component.getMinimumSize();
    Dimension a = size(node.first, preferred);
    Dimension b = size(node.second, preferred);
    if (node.vertical) return new Dimension(Math.max(a.width, b.width), a.height + b.height + gap);
    return new Dimension(a.width + b.width + gap, Math.max(a.height, b.height));
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container target) { return 0.5f; }
  public float getLayoutAlignmentY(Container target) { return 0.5f; }

  public void invalidateLayout(Container target) {
  }

  public void layoutContainer(Container target) {
    Insets insets = target.getInsets();
    Dimension size = target.getSize();
    place(root, new Rectangle(insets.left, insets.top, size.width - insets.left - insets.right,
                              size.height - insets.top - insets.bottom));
  }

  void place(Node node, Rectangle r) {
    if (node == null) return;
    node.bounds = new Rectangle(r);
    if (node.isLeaf()) {
      node.component.setBounds(r);
      return;
    }
    if (node.vertical) {
      int h = Math.max(0, Math.round((r.height - gap) * node.proportion));
      place(node.first, new Rectangle(r.x, r.y, r.width, h));
      node.divider = new Rectangle(r.x, r.y + h, r.width, gap);
      place(node.second, new Rectangle(r.x, r.y + h + gap, r.width, Math.max(0, r.height - h - gap)));
    } else {
      int w = Math.max(0, Math.round((r.width - gap) * node.proportion));
      place(node.first, new Rectangle(r.x, r.y, w, r.height));
      node.divider = new Rectangle(r.x + w, r.y, gap, r.height);
      place(node.second, new Rectangle(r.x + w + gap, r.y, Math.max(0, r.width - w - gap), r.height));
    }
  }
}
