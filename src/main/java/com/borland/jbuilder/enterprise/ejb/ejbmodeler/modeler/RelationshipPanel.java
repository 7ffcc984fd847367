/*
 * Holds the routed relationship lines of the diagram and paints them on a transparent panel. Each
 * addRelationshipLine call builds four candidate routes between the role and bean points of both
 * ends and routes each through the shared RelationshipPathFinder. It keeps the best by length,
 * point count and bean clearance, appends it to lines, and grows the finder's obstacles around its
 * corners. Because of that growth, the order in which lines are added changes where later lines
 * run. refresh swaps in a new finder and empties the list.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

public class RelationshipPanel extends JPanel {
  /**
   * Copied onto each new line when it is built; changing these later does not touch lines already
   * in the list.
   */
  private Color selectedLineColor;

  private Color unselectedLineColor;

  /**
   * Routed lines in insertion order; paintComponent draws them in this order.
   */
  private ArrayList lines;

  /**
   * Shared by all added lines, so the obstacle growth from one line affects the routing of the
   * next.
   */
  private RelationshipPathFinder pathFinder;

  private EjbModelerLayoutMap layoutMap;

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;

    g2.setColor(unselectedLineColor);
    Iterator lineIter = lines.iterator();
    while (lineIter.hasNext()) {
      ((RelationshipLine) lineIter.next()).paintLine(g2);
    }
  }

  /**
   * Candidates pair each start point with each end point: index 0 is role to role, 1 bean to role,
   * 2 role to bean, 3 bean to bean. Role points pass 4 and bean points pass 3 in the argument
   * before their face value.
   */
  public RelationshipLine addRelationshipLine(Point roleStartPoint, int roleStartFace, Point beanStartPoint, int beanStartFace,
      Point roleEndPoint, int roleEndFace, Point beanEndPoint, int beanEndFace, boolean isDirected, int cardinality) {
    // Cardinality 1 becomes 2, 2 becomes 3, and any other value, including 0 or a negative one,
    // becomes 0 before it reaches RelationshipLine.
    int finalCardinality;
    if (cardinality == 1) {
      finalCardinality = 2;
    }
    else if (cardinality == 2) {
      finalCardinality = 3;
    }
    else {
      finalCardinality = 0;
    }
    RelationshipLine[] alternativeLines = new RelationshipLine[4];

    alternativeLines[0] = new RelationshipLine(roleStartPoint, roleEndPoint, 4, roleStartFace,
        4, roleEndFace, finalCardinality, isDirected);
    alternativeLines[0].setSelectedLineColor(selectedLineColor);
    alternativeLines[0].setUnselectedLineColor(unselectedLineColor);
    pathFinder.buildPath(alternativeLines[0]);

    alternativeLines[1] = new RelationshipLine(beanStartPoint, roleEndPoint, 3, beanStartFace,
        4, roleEndFace, finalCardinality, isDirected);
    alternativeLines[1].setSelectedLineColor(selectedLineColor);
    alternativeLines[1].setUnselectedLineColor(unselectedLineColor);
    pathFinder.buildPath(alternativeLines[1]);

    alternativeLines[2] = new RelationshipLine(roleStartPoint, beanEndPoint, 4, roleStartFace,
        3, beanEndFace, finalCardinality, isDirected);
    alternativeLines[2].setSelectedLineColor(selectedLineColor);
    alternativeLines[2].setUnselectedLineColor(unselectedLineColor);
    pathFinder.buildPath(alternativeLines[2]);

    alternativeLines[3] = new RelationshipLine(beanStartPoint, beanEndPoint, 3, beanStartFace,
        3, beanEndFace, finalCardinality, isDirected);
    alternativeLines[3].setSelectedLineColor(selectedLineColor);
    alternativeLines[3].setUnselectedLineColor(unselectedLineColor);
    pathFinder.buildPath(alternativeLines[3]);

    // Normalizers are the longest route and the largest point count among the four. Example:
    // lengths 100, 150, 200, 120 and counts 2, 3, 4, 2 give 200 and 4, so candidate 0 scores
    // (1-0.5)+(1-0.5)=1.0.
    double longest = alternativeLines[0].pathLength();
    int interference = alternativeLines[0].size();
    for (int i = 1; i < alternativeLines.length; ++i) {
      longest = Math.max(longest, alternativeLines[i].pathLength());
      interference = Math.max(interference, alternativeLines[i].size());
    }
    float bestScore = Float.MIN_VALUE;
    int bestLineIndex = 0;
    for (int i = 0; i < alternativeLines.length; ++i) {
      float score = 1 - (float) (alternativeLines[i].pathLength() / longest)
          + (1 - ((float) alternativeLines[i].size() / interference));
      // The bonus of 2 equals the most the two normalized terms can add together, so a route clear
      // of beans beats nearly any blocked one.
      if (alternativeLines[i].getBeanInterference() == 1) score += 2;
      if (score > bestScore) {
        bestScore = score;
        bestLineIndex = i;
      }
    }
    lines.add(alternativeLines[bestLineIndex]);
    // Pushes the polygon vertices this route uses outward by LINE_GAP, so the next line routed
    // around the same corner runs beside it rather than on top of it.
    pathFinder.growObstacles(alternativeLines[bestLineIndex]);
    return alternativeLines[bestLineIndex];
  }

  /**
   * Overload that passes face 0 for all four points.
   */
  public RelationshipLine addRelationshipLine(Point roleStartPoint, Point beanStartPoint, Point roleEndPoint, 
      Point beanEndPoint, boolean isDirected, int cardinality) {
    return addRelationshipLine(roleStartPoint, 0, beanStartPoint, 0, roleEndPoint, 0, beanEndPoint, 0, isDirected, cardinality);
  }

  public RelationshipPanel(EjbModelerLayoutMap layoutMap) {
    selectedLineColor = EjbModelerPropertyGroup.COLOR_SELECTION.getColor();
    unselectedLineColor = EjbModelerPropertyGroup.COLOR_RELATIONSHIP.getColor();
    this.layoutMap = layoutMap;
    pathFinder = new RelationshipPathFinder(layoutMap);
    lines = new ArrayList();
    setOpaque(false);
  }

  /**
   * Rebuilds obstacles from the new layout and discards every line, along with the obstacle growth
   * those lines caused; any lines still wanted must be added again.
   */
  public void refresh(EjbModelerLayoutMap layoutMap) {
    this.layoutMap = layoutMap;
    pathFinder = new RelationshipPathFinder(layoutMap);
    lines = new ArrayList();
  }

  /**
   * Affects only lines added after this call.
   */
  public void setSelectedLineColor(Color selectedLineColor) {
    this.selectedLineColor = selectedLineColor;
  }
  
  public void setUnselectedLineColor(Color unselectedLineColor) {
    this.unselectedLineColor = unselectedLineColor;
  }
}
