/*
 * Routes relationship lines around bean boxes. The constructor turns every rectangle in the layout
 * map into a margin-grown polygon, plus a slightly smaller rectangle for blocking tests, and
 * merges overlapping polygons into convex hulls until none overlap. buildPath inserts polygon
 * vertices as waypoints where a leg passes an obstacle, removes waypoints whose neighbors can see
 * each other, and records whether the final route clears every rectangle. growObstacles changes
 * the shared polygons after a line is kept, so later buildPath calls on the same instance route
 * around earlier lines.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;

public class RelationshipPathFinder {
  private EjbModelerLayoutMap layoutMap;

  /**
   * Bean bounds grown by the margins less one pixel on each side, used only for blocking tests, so
   * a route running exactly along a polygon edge does not count as crossing.
   */
  private ArrayList obstacleRectangles;

  /**
   * Merged convex outlines whose vertices serve as waypoints; growObstacles changes them in place.
   */
  private ArrayList obstaclePolygons = null;

  /**
   * Pixels a used corner vertex moves outward on each axis.
   */
  public static int LINE_GAP = 3;

  /**
   * Horizontal and vertical margins added around each bean before routing.
   */
  public static int HGAP = 20;

  public static int VGAP = 20;

  /**
   * Returns the convex hull of both vertex sets by gift wrapping. It starts at the vertex with the
   * smallest y, breaking ties by the smallest x, and uses a point 10 pixels to its left as the
   * previous point. Each step picks the vertex with the smallest cosine, which is the widest angle
   * at the current point with the previous one, preferring the farther vertex on ties. It stops
   * when it returns to the start. With fewer than 4 points the plain concatenation is returned.
   */
  private static Polygon mergePolygons(Polygon a, Polygon b) {
    Polygon result = new Polygon(a.xpoints, a.ypoints, a.npoints);
    for (int i = 0; i < b.npoints; ++i)
      result.addPoint(b.xpoints[i], b.ypoints[i]);
    if (result.npoints < 4) return result;
    Polygon hull = new Polygon();
    Point lastPoint = new Point(result.xpoints[0], result.ypoints[0]);
    for (int i = 1; i < result.npoints; ++i) {
      if (result.ypoints[i] < lastPoint.y) {
        lastPoint.setLocation(result.xpoints[i], result.ypoints[i]);
      }
      else if (result.ypoints[i] == lastPoint.y && result.xpoints[i] < lastPoint.x) {
        lastPoint.setLocation(result.xpoints[i], result.ypoints[i]);
      }
    }
    Point secondToLastPoint = new Point(lastPoint);
    secondToLastPoint.translate(-10, 0);
    Point startPoint = new Point(lastPoint);
    Point nextPoint = new Point(secondToLastPoint);
    while (!nextPoint.equals(startPoint)) {
      hull.addPoint(lastPoint.x, lastPoint.y);
      double smallestCosine = Double.MAX_VALUE;
      double a2 = Double.MIN_VALUE;
      double c2 = secondToLastPoint.distance(lastPoint);
      for (int i = 0; i < result.npoints; ++i) {
        Point currentPoint = new Point(result.xpoints[i], result.ypoints[i]);
        if (currentPoint.equals(secondToLastPoint) || currentPoint.equals(lastPoint)) continue;
        double a1 = lastPoint.distance(currentPoint);
        double b1 = secondToLastPoint.distance(currentPoint);
        // law of cosines
        double cosine = (Math.pow(c2, 2) + Math.pow(a1, 2) - Math.pow(b1, 2)) / (2 * c2 * a1);
        if (cosine < smallestCosine) {
          smallestCosine = cosine;
          a2 = a1;
          nextPoint = currentPoint;
        }
        else if (cosine == smallestCosine && a1 > a2) {
          smallestCosine = cosine;
          a2 = a1;
          nextPoint = currentPoint;
        }
      }
      secondToLastPoint = new Point(lastPoint);
      lastPoint = new Point(nextPoint);
    }
    return hull;
  }

  /**
   * Only vertex containment is tested, in both directions, using Polygon.contains.
   */
  private static boolean polygonsOverlap(Polygon p1, Polygon p2) {
    for (int i = 0; i < p1.npoints; ++i) {
      if (p2.contains(p1.xpoints[i], p1.ypoints[i])) return true;
    }
    for (int i = 0; i < p2.npoints; ++i) {
      if (p1.contains(p2.xpoints[i], p2.ypoints[i])) return true;
    }
    return false;
  }

  private static Polygon rectangleToPolygon(Rectangle r) {
    Polygon result = new Polygon();
    result.addPoint(r.x, r.y);
    result.addPoint(r.x + r.width, r.y);
    result.addPoint(r.x + r.width, r.y + r.height);
    result.addPoint(r.x, r.y + r.height);
    return result;
  }

  /**
   * True when the straight segment from a to b crosses no obstacle rectangle, meaning the corner x
   * between them can be dropped.
   */
  private static boolean isUnobstructedCorner(ArrayList obstacles, Point a, Point x, Point b) {
    boolean retVal = true;
    Line2D.Double newLeg = new Line2D.Double(a, b);
    Iterator t = obstacles.iterator();
    while (t.hasNext()) {
      if (((Rectangle) t.next()).intersectsLine(newLeg)) {
        retVal = false;
        break;
      }
    }
    return retVal;
  }

  /**
   * Among all polygon vertices other than startPoint, returns the one nearest startPoint whose
   * diagonal from its polygon's bounding-box center crosses the leg to goalPoint. Example: a box
   * (0,0)-(100,50) has center (50,25). A leg along y=10 from (-50,10) to (150,10) crosses the
   * diagonals to (0,0) and (100,0) but not those to the corners at y=50, and (0,0) is nearer, so
   * it is returned. Returns null when no diagonal crosses the leg.
   */
  private static Point findVisibleVertex(ArrayList obstaclePolygons, Point startPoint, Point goalPoint) {
    double shortestPath = Double.MAX_VALUE;
    Point shortestVertex = null;
    Line2D goalLine = new Line2D.Double(startPoint, goalPoint);
    Iterator polygonIter = obstaclePolygons.iterator();
    while (polygonIter.hasNext()) {
      Polygon currentPoly = (Polygon) polygonIter.next();
      Rectangle rectBounds = currentPoly.getBounds();
      Point internalPoint = new Point(rectBounds.x + (int) (0.5 * rectBounds.width), rectBounds.y + (int) (0.5 * rectBounds.height));
      for (int i = 0; i < currentPoly.npoints; ++i) {
        Point currentVertex = new Point(currentPoly.xpoints[i], currentPoly.ypoints[i]);
        if (currentVertex.distance(startPoint) < shortestPath && !currentVertex.equals(startPoint)) {
          Line2D.Double currentSegmentDiag = new Line2D.Double(internalPoint.x, internalPoint.y, currentPoly.xpoints[i],
              currentPoly.ypoints[i]);
          if (goalLine.intersectsLine(currentSegmentDiag)) {
            shortestVertex = currentVertex;
            shortestPath = currentVertex.distance(startPoint);
          }
        }
      }
    }
    return shortestVertex;
  }

  /**
   * Each polygon vertex equal to a point of the line moves LINE_GAP away from the polygon's
   * bounding-box center on both axes. For example, with center (50,25) the vertex (0,0) becomes
   * (-3,-3). The polygon arrays are changed in place.
   */
  public void growObstacles(RelationshipLine line) {
    Iterator polygonIter = obstaclePolygons.iterator();
    while (polygonIter.hasNext()) {
      Polygon currentPoly = (Polygon) polygonIter.next();
      Rectangle rectBounds = currentPoly.getBounds();
      Point internalPoint = new Point(rectBounds.x + (int) (0.5 * rectBounds.width), rectBounds.y + (int) (0.5 * rectBounds.height));
      for (int i = 0; i < currentPoly.npoints; ++i) {
        Point currentVertex = new Point(currentPoly.xpoints[i], currentPoly.ypoints[i]);
        for (int j = 0; j < line.size(); ++j) {
          if (currentVertex.equals(line.getPoint(j))) {
            if (currentPoly.xpoints[i] < internalPoint.x) {
              currentPoly.xpoints[i] -= LINE_GAP;
            }
            else {
              currentPoly.xpoints[i] += LINE_GAP;
            }
            if (currentPoly.ypoints[i] < internalPoint.y) {
              currentPoly.ypoints[i] -= LINE_GAP;
            }
            else {
              currentPoly.ypoints[i] += LINE_GAP;
            }
          }
        }
      }
    }
  }

  private static boolean isSegmentBlocked(ArrayList obstacles, Point a, Point b) {
    Line2D.Double segment = new Line2D.Double(a, b);
    Iterator t = obstacles.iterator();
    while (t.hasNext()) {
      if (((Rectangle) t.next()).intersectsLine(segment)) return true;
    }
    return false;
  }

  /**
   * Phase one scans legs from currentIndex. When findVisibleVertex returns a vertex not yet on the
   * line, it is inserted at index i and the scan restarts from there. The loop ends when a full
   * pass adds nothing. The containsPoint check keeps the same vertex from being inserted twice,
   * which lets the loop end.
   */
  public void buildPath(RelationshipLine rl) {
    int currentSize = -1;
    int currentIndex = 1;
    while (rl.size() != currentSize) {
      currentSize = rl.size();
      for (int i = currentIndex; i < currentSize; ++i) {
        Point nextVertex = findVisibleVertex(obstaclePolygons, rl.getPoint(i - 1), rl.getPoint(i));
        if (nextVertex != null && !rl.containsPoint(nextVertex)) {
          rl.addPoint(i, nextVertex);
          currentIndex = i;
          // Setting i to currentSize ends the for loop, so the outer while rescans with the new
          // size.
          i = currentSize;
        }
      }
    }
    // Phase two drops interior waypoints whose neighbors are joined by an unblocked segment,
    // restarting from the removal index each time; the currentIndex test stops the loop once it
    // passes the end.
    currentSize = -1;
    currentIndex = 1;
    while (rl.size() != currentSize && currentIndex < rl.size()) {
      currentSize = rl.size();
      for (int i = currentIndex; i < currentSize - 1; ++i) {
        if (isUnobstructedCorner(obstacleRectangles, rl.getPoint(i - 1), rl.getPoint(i), rl.getPoint(i + 1))) {
          rl.removePointAt(i);
          currentIndex = i;
          i = currentSize;
        }
      }
    }
    // Bean interference is 1 only when no leg of the final route crosses an obstacle rectangle;
    // any blocked leg sets it to 0.
    rl.setBeanInterference(1);
    for (int i = 1; i < rl.size(); ++i) {
      if (isSegmentBlocked(obstacleRectangles, rl.getPoint(i - 1), rl.getPoint(i))) {
        rl.setBeanInterference(0);
      }
    }
  }

  /**
   * Example: a bean at (100,100,80,40) gives the polygon (80,80),(200,80),(200,160),(80,160) and
   * the rectangle (81,81,118,78). Each layoutMap value must be a Rectangle, or the cast throws
   * ClassCastException.
   */
  public RelationshipPathFinder(EjbModelerLayoutMap layoutMap) {
    this.layoutMap = layoutMap;
    obstaclePolygons = new ArrayList();
    obstacleRectangles = new ArrayList();
    Iterator componentIter = layoutMap.values().iterator();
    while (componentIter.hasNext()) {
      Rectangle obstacleRect = new Rectangle((Rectangle) componentIter.next());
      obstacleRect.grow(HGAP, VGAP);
      obstaclePolygons.add(rectangleToPolygon(obstacleRect));
      obstacleRect.grow(-1, -1);
      obstacleRectangles.add(obstacleRect);
    }
    // Repeats full passes until one merges nothing. A merge replaces entry i with the hull and
    // removes entry j. Resetting j makes the inner loop resume at i+1 against the merged polygon,
    // since the earlier comparisons no longer hold.
    boolean polygonsChanged = true;
    while (polygonsChanged) {
      polygonsChanged = false;
      for (int i = 0; i < obstaclePolygons.size(); ++i) {
        Polygon obs1 = (Polygon) obstaclePolygons.get(i);
        for (int j = i + 1; j < obstaclePolygons.size(); ++j) {
          Polygon obs2 = (Polygon) obstaclePolygons.get(j);
          if (polygonsOverlap(obs1, obs2)) {
            polygonsChanged = true;
            obs1 = mergePolygons(obs1, obs2);
            obstaclePolygons.remove(i);
            obstaclePolygons.add(i, obs1);
            obstaclePolygons.remove(j);
            j = i;
          }
        }
      }
    }
  }
}
