// Stand-in for com.borland.jbcl.layout.PaneConstraints of the maker's com.borland.jbcl library,
// which cannot be had: where PaneLayout puts a pane. The pane called name takes the share
// proportion of the pane called splitComponentName, on the side position ("Top", "Bottom",
// "Left", "Right"); position "Root" makes it fill the whole container.
package com.borland.jbcl.layout;

public class PaneConstraints implements Cloneable, java.io.Serializable {
  public static final String ROOT = "Root";
  public static final String TOP = "Top";
  public static final String BOTTOM = "Bottom";
  public static final String LEFT = "Left";
  public static final String RIGHT = "Right";

  public String name;
  public String splitComponentName;
  public String position;
  public float proportion;

  public PaneConstraints() {
    this(null, null, ROOT, 0.5f);
  }

  public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
    this.name = name;
    this.splitComponentName = splitComponentName;
    this.position = position;
    this.proportion = proportion;
  }

  public Object clone() {
    return new PaneConstraints(name, splitComponentName, position, proportion);
  }

  public String toString() {
    return name + ", " + splitComponentName + ", " + position + ", " + proportion;
  }
}
