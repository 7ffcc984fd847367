/*
 * Shows a temporary preview of a relationship line, in the selection color, on a transparent
 * panel. refresh stores the bean-face and role-face points and builds a new RelationshipPathFinder
 * from the layout. setEndPoint or setEndPoints then routes candidate lines from those points to
 * the new point or points, scores them and keeps the winner in selectedLine, which paintComponent
 * draws. refresh must run before either setter, because pathFinder stays null until then. The
 * chosen preview is never passed to growObstacles, so previews do not shift later routes.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPanel;

public class RelationshipMarquee extends JPanel {
  RelationshipPathFinder pathFinder;
  /**
   * Current preview, or null when nothing should be drawn; each setter replaces it, and clear and
   * refresh drop it.
   */
  RelationshipLine selectedLine;
  Point startPoint;
  Point endPoint;
  EjbModelerLayoutMap layoutMap;

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;

    g2.setColor(EjbModelerPropertyGroup.COLOR_SELECTION.getColor());
    if (selectedLine != null) {
      selectedLine.paintLine(g2);
    }
  }


  /**
   * Builds four candidates, one for each pairing of a stored point (endPoint, startPoint) with a
   * new point (newStart, newEnd), and routes each one. It keeps the highest scorer as
   * selectedLine. A candidate scores 1 minus its length over the longest length, plus 1 minus its
   * point count over the largest count, plus 2 if its route crosses no obstacle rectangle.
   */
  public void setEndPoints(Point newStart, Point newEnd) {
    RelationshipLine[] alternativeLines = new RelationshipLine[4];
    alternativeLines[0] = new RelationshipLine(endPoint, newStart, 4, 0, 4, 0, 2, true);
    pathFinder.buildPath(alternativeLines[0]);
    alternativeLines[1] = new RelationshipLine(startPoint, newStart, 3, 0, 4, 0, 2, true);
    pathFinder.buildPath(alternativeLines[1]);
    alternativeLines[2] = new RelationshipLine(endPoint, newEnd, 4, 0, 3, 0, 2, true);
    pathFinder.buildPath(alternativeLines[2]);
    alternativeLines[3] = new RelationshipLine(startPoint, newEnd, 3, 0, 3, 0, 2, true);
    pathFinder.buildPath(alternativeLines[3]);
    double longest = alternativeLines[0].pathLength();
    int interference = alternativeLines[0].size();
    for (int i = 1; i < alternativeLines.length; ++i) {
      longest = Math.max(longest, alternativeLines[i].pathLength());
      interference = Math.max(interference, alternativeLines[i].size());
    }
    // Float.MIN_VALUE is the smallest positive float, so a candidate must score above zero to
    // replace index 0. When every score is 0 the first candidate is kept, and ties keep the
    // earlier one.
    float bestScore = Float.MIN_VALUE;
    int bestLineIndex = 0;
    for (int i = 0; i < alternativeLines.length; ++i) {
      float score = 1 - (float) (alternativeLines[i].pathLength() / longest)
          + (1 - ((float) alternativeLines[i].size() / interference));
      // lines that avoid all beans are strongly preferred
      if (alternativeLines[i].getBeanInterference() == 1) score += 2;
      if (score > bestScore) {
        bestScore = score;
        bestLineIndex = i;
      }
    }
    selectedLine = alternativeLines[bestLineIndex];
  }

  /**
   * Same scoring as setEndPoints, but with two candidates ending at newEnd. Example: lengths 100
   * and 200 with 2 and 4 points score 1.0 and 0; if only the second route is clear of beans it
   * scores 2 and wins.
   */
  public void setEndPoint(Point newEnd) {
    RelationshipLine[] alternativeLines = new RelationshipLine[2];
    alternativeLines[0] = new RelationshipLine(endPoint, newEnd, 4, 0, 0, 0, 0, true);
    pathFinder.buildPath(alternativeLines[0]);
    alternativeLines[1] = new RelationshipLine(startPoint, newEnd, 3, 0, 0, 0, 0, true);
    pathFinder.buildPath(alternativeLines[1]);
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
      if (alternativeLines[i].getBeanInterference() == 1) score += 2;
      if (score > bestScore) {
        bestScore = score;
        bestLineIndex = i;
      }
    }
    selectedLine = alternativeLines[bestLineIndex];
  }

  public RelationshipMarquee() {
    setOpaque(false);
  }

  /**
   * Drops the preview only and does not repaint.
   */
  public void clear() {
    selectedLine = null;
  }

  /**
   * Prepares a new drag: a new path finder reflects the current bean bounds, and the old preview
   * is dropped. beanFacePoint becomes endPoint and roleFacePoint becomes startPoint.
   */
  public void refresh(EjbModelerLayoutMap layoutMap, Point beanFacePoint, Point roleFacePoint) {
    this.layoutMap = layoutMap;
    pathFinder = new RelationshipPathFinder(layoutMap);
    selectedLine = null;
    endPoint = beanFacePoint;
    startPoint = roleFacePoint;
  }
}
