/*
 * Provides a Swing root pane where the user maps columns between a left table and a right table,
 * optionally through a middle cross table, by dragging from one column label to another. Pressing
 * on a ColumnLabel enters DRAW_LINE mode and records the start table and column. Dragging moves a
 * marquee overlay. Releasing on a linkable column adds a RelationComponentPair to the shared
 * RelationSet, and updateRelationPanel redraws every pair on a relationship panel layered above
 * the content pane. Scrolling a table's column list redraws the lines, and choosing another table
 * in a TablePanel clears them. buildRelations and syncMapping are left abstract.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerLayoutMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.RelationshipMarquee;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.RelationshipPanel;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.MessageLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

abstract public class AbstractRelationMappingRootPane extends JRootPane implements MouseMotionListener, MouseListener {
  protected JButton                        clearButton;
  protected JButton                        removeCrossTableButton;
  protected JButton                        addCrossTableButton;
  protected MessageLabel                   instructions;
  protected JLabel                         instructionLabel;
  protected JPanel                         buttonPanel;
  protected TablePanel                     rightTable;
  /**
   * Holds either a plain JPanel placeholder, when no cross table is shown, or a TablePanel;
   * addCrossTable and removeCrossTable swap between the two in the same grid cell.
   */
  protected JPanel                         crossTable;
  protected TablePanel                     leftTable;
  protected AbstractEjbModelerManager      ejbModelerManager;
  /**
   * Starts null; dumpRelations creates it, so it must be created before a mouse release or
   * updateRelationPanel walks it.
   */
  protected RelationSet                    relationSet;
  protected RelationshipMarquee            relationshipMarquee;
  protected RelationshipPanel              relationPanel;
  /**
   * Table and column under the mouse when the current drag began; mouseReleased reads them to
   * build the new pair.
   */
  protected TablePanel                     startTable;
  protected ColumnLabel                    startCol;
  protected int                            moveLastY;
  protected int                            moveLastX;
  protected int                            dragY;
  protected int                            dragX;
  /**
   * Either NONE or DRAW_LINE; only DRAW_LINE makes drag and release events do anything.
   */
  protected int                            dragMode = NONE;

  //**************************************************************************
  public class RelationComponentPair {
    /**
     * Column on the left-hand side of a mapping; when a cross table is used, the other end is a
     * cross table column.
     */
    private ColumnLabel leftComponent;
    private ColumnLabel rightComponent;

    public RelationComponentPair(ColumnLabel left, ColumnLabel right) {
      leftComponent = left;
      rightComponent = right;
    }

    public ColumnLabel getLeftComponent() {return leftComponent;}

    public ColumnLabel getRightComponent() {return rightComponent;}

    /**
     * Treats two pairs as equal when they share the left column or share the right column, not
     * only when both match; RelationSet.add relies on this to drop every pair touching either
     * column before adding the new one.
     */
    public boolean equals(Object object) {
      if (object instanceof RelationComponentPair) {
        if (((RelationComponentPair) object).getLeftComponent().equals(leftComponent)) {
          return true;
        }
        if (((RelationComponentPair) object).getRightComponent().equals(rightComponent)) {
          return true;
        }
      }
      return false;
    }

    public int hashCode() {
      return leftComponent.hashCode() + rightComponent.hashCode();
    }

  }

  //**************************************************************************
  public void mouseMoved(MouseEvent e) {}

  //**************************************************************************
  public void mouseEntered(MouseEvent e) {}

  //**************************************************************************
  public void mouseExited(MouseEvent e) {}

  //**************************************************************************
  public void mouseDragged(MouseEvent e) {
    // ptS and ptE become the left and right edges of the column label under the mouse, both at the
    // label's vertical middle.
    Point pt, ptS, ptE;
    if (dragMode == DRAW_LINE) {
      // Figure out if the user is dragging into a TablePanel
      pt = new Point(e.getPoint());
      // The event point is used directly as a content pane coordinate to find which child, if any,
      // lies under the mouse.
      Component c = getContentPane().getComponentAt(pt);
      // Only tables accepted by canLinkToTable give a snapped line; dragging over the start table
      // itself or any other table gives the free end point below.
      if (c instanceof TablePanel && canLinkToTable((TablePanel) c)) {

        TablePanel tp = (TablePanel) c;
        JScrollPane jsp = tp.getColumnScrollPane();
        JViewport jvp = jsp.getViewport();

        // Converts to viewport coordinates by subtracting the table, scroll pane and viewport
        // offsets, e.g. mouse y 120 with table y 50, scroll pane y 30 and viewport y 1 gives 39.
        pt.translate(-c.getX() - jsp.getX() - jvp.getX(),
                     -c.getY() - jsp.getY() - jvp.getY());

        // At a point inside the viewport this returns its view, the table's column panel; null
        // means the point fell outside the viewport.
        Container jp = (JPanel) jvp.getComponentAt(pt);
        if (jp != null) {
          // Adds the scroll offset to move from viewport to column panel coordinates, e.g. 39 plus
          // a view position of 40 gives 79.
          pt.translate(jvp.getViewPosition().x, jvp.getViewPosition().y);

          c = jp.getComponentAt(pt);
          if (c instanceof ColumnLabel) {
            // Reverses the conversion above, so the marquee end sits on the label's visible edges
            // in content coordinates even when the list is scrolled.
            ptS = new Point(tp.getX() + jsp.getX() + jvp.getX() - jvp.getViewPosition().x + c.getX(), tp.getY() + jsp.getY() + jvp.getY() - jvp.getViewPosition().y + c.getY() + c.getHeight() / 2);
            ptE = new Point(tp.getX() + jsp.getX() + jvp.getX() - jvp.getViewPosition().x + c.getX() + c.getWidth(), tp.getY() + jsp.getY() + jvp.getY() - jvp.getViewPosition().y + c.getY() + c.getHeight() / 2);

            relationshipMarquee.setEndPoints(ptS, ptE);
            relationshipMarquee.repaint();
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            return;
          }
        }
      }

      // If the code bailed out before we got here, then the user wasn't dragging
      // onto a column - default to zero crossing for the line
      relationshipMarquee.setEndPoint(new Point(e.getX(), e.getY()));
      relationshipMarquee.repaint();
      // Shows the marquee's own cursor while the line ends over no linkable column.
      setCursor(EjbModelerRootPane.antiCursor);
    }
  }

  //**************************************************************************
  public void mouseClicked(MouseEvent e) {}

  //**************************************************************************
  public void mouseReleased(MouseEvent e) {
    // Hit-testing repeats mouseDragged step by step, so a pair is added only when the release
    // lands where the drag showed a snapped line.
    if (dragMode == DRAW_LINE) {
      // Figure out if the user is dragging into a TablePanel
      Point pt = new Point(e.getPoint());
      Component c = getContentPane().getComponentAt(pt);
      if (c instanceof TablePanel && canLinkToTable((TablePanel) c)) {

        TablePanel tp = (TablePanel) c;
        JScrollPane jsp = tp.getColumnScrollPane();
        JViewport jvp = jsp.getViewport();

        pt.translate(-c.getX() - jsp.getX() - jvp.getX(),
                     -c.getY() - jsp.getY() - jvp.getY());

        Container jp = (JPanel) jvp.getComponentAt(pt);
        if (jp != null) {
          pt.translate(jvp.getViewPosition().x, jvp.getViewPosition().y);

          c = jp.getComponentAt(pt);
          if (c instanceof ColumnLabel) {
            // The tests run in order so that a left table column always becomes the pair's left
            // component and a right table column its right component. For example, dragging from
            // the cross table onto the right table fails the first three tests and gives
            // (startCol, right column), while dragging from right to left without a cross table
            // matches tp == leftTable and gives (left column, startCol).
            if (startTable == leftTable) {
              relationSet.add(new RelationComponentPair(startCol, (ColumnLabel) c));
            }
            else if (tp == leftTable) {
              relationSet.add(new RelationComponentPair((ColumnLabel) c, startCol));
            }
            else if (startTable == rightTable) {
              relationSet.add(new RelationComponentPair((ColumnLabel) c, startCol));
            }
            else if (tp == rightTable) {
              relationSet.add(new RelationComponentPair(startCol, (ColumnLabel) c));
            }
          }
        }
      }
      // Runs on every release in draw mode, linked or not, so the temporary line never stays on
      // screen.
      relationshipMarquee.clear();
      relationshipMarquee.repaint();

      dragMode = NONE;
      // Rebuilds the permanent lines from relationSet, picking up the pair just added and dropping
      // any pairs that add replaced.
      updateRelationPanel();
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  //**************************************************************************
  public void mousePressed(MouseEvent e) {
    Point pt = new Point(e.getPoint());
    // Starts a drag only when the press lands on a ColumnLabel inside a TablePanel; presses
    // anywhere else leave dragMode unchanged.
    Component c = getContentPane().getComponentAt(pt);

    if (c instanceof TablePanel) {
      TablePanel tp = (TablePanel) c;
      JScrollPane jsp = tp.getColumnScrollPane();
      JViewport jvp = jsp.getViewport();

      // Uses the same table, scroll pane and viewport conversion as mouseDragged, so that the
      // start and end columns are found in the same way.
      pt.translate(-c.getX() - jsp.getX() - jvp.getX(),
                   -c.getY() - jsp.getY() - jvp.getY());

      Container jp = (JPanel) jvp.getComponentAt(pt);
      if (jp != null) {
        pt.translate(jvp.getViewPosition().x, jvp.getViewPosition().y);

        c = jp.getComponentAt(pt);
        if (c instanceof ColumnLabel) {
          dragMode = DRAW_LINE;
          moveLastX = e.getX();
          moveLastY = e.getY();

          startTable = tp;
          startCol = (ColumnLabel) c;

          // Both marquee end points start at the edges of the pressed column, so the line appears
          // before the first drag event.
          Point ptS = new Point(tp.getX() + jsp.getX() + jvp.getX() - jvp.getViewPosition().x + c.getX(), tp.getY() + jsp.getY() + jvp.getY() - jvp.getViewPosition().y + c.getY() + c.getHeight() / 2);
          Point ptE = new Point(tp.getX() + jsp.getX() + jvp.getX() - jvp.getViewPosition().x + c.getX() + c.getWidth(), tp.getY() + jsp.getY() + jvp.getY() - jvp.getViewPosition().y + c.getY() + c.getHeight() / 2);

          // Use the identity layout map when showing the lines in this context.
          // These line might get scrolled, so they will get refreshed during
          // updateRelationPanel(), which uses the identity layout map.
          relationshipMarquee.refresh(EMPTY_LAYOUT_MAP, ptS, ptE);
          relationshipMarquee.repaint();
          setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }
      }
    }
  }

  //**************************************************************************
  protected boolean canLinkToTable(TablePanel tp) {
    // A link may not start and end in the same table. When a cross table is shown, a link either
    // starts there or must end there. With only the placeholder, any other table is accepted.
    if (startTable == tp) {
      return false;
    }
    else if (startTable == crossTable) {
      return true;
    }
    else if (crossTable instanceof TablePanel) {
      return (tp == crossTable);
    }
    else {
      return true;
    }
  }

  //**************************************************************************
  public abstract void syncMapping();

  //**************************************************************************
  public void updateRelationPanel() {
    // Use the identity layout map when showing the lines in this context.
    // Whatever we build shouldn't be tied to the diagram layout.
    relationPanel.refresh(EMPTY_LAYOUT_MAP);

    Component leftComp, rightComp;
    JViewport leftViewPort, rightViewPort;
    JScrollPane leftScroller, rightScroller;
    JComponent leftPanel, rightPanel;
    int leftStartC, leftEndC, rightStartC, rightEndC;

    for (Iterator i = relationSet.iterator(); i.hasNext(); ) {
      RelationComponentPair pair = (RelationComponentPair) i.next();

      leftComp = pair.getLeftComponent();
      rightComp = pair.getRightComponent();

      // Walks up the fixed nesting built by TablePanel, column label to column panel to viewport
      // to scroll pane to table panel; a ColumnLabel placed elsewhere would fail these casts.
      leftViewPort = (JViewport) (((JPanel) leftComp.getParent()).getParent());
      leftScroller = (JScrollPane) leftViewPort.getParent();
      leftPanel = (TablePanel) leftScroller.getParent();
      rightViewPort = (JViewport) (((JPanel) rightComp.getParent()).getParent());
      rightScroller = (JScrollPane) rightViewPort.getParent();
      rightPanel = (TablePanel) rightScroller.getParent();

      leftStartC = 0;
      // Left edge of the label at half its height, moved from column panel coordinates into
      // content coordinates by undoing the scroll offset and adding the viewport, scroll pane and
      // table offsets.
      Point leftStart = new Point(leftComp.getX(), leftComp.getY() + leftComp.getHeight() / 2);
      leftStart.translate(-leftViewPort.getViewPosition().x, -leftViewPort.getViewPosition().y);
      leftStart.translate(leftViewPort.getX() + leftScroller.getX() + leftPanel.getX(),
                          leftViewPort.getY() + leftScroller.getY() + leftPanel.getY());

      // A label scrolled out of view is pinned to the scroll pane's bottom-left corner, or to its
      // top-left corner when above it, and its flag is set to 1; unpinned points keep flag 0.
      if (leftStart.y > leftPanel.getY() + leftPanel.getHeight()) {
        leftStart.setLocation(leftPanel.getX() + leftScroller.getX(),
                              leftPanel.getY() + leftScroller.getY() + leftScroller.getHeight());
        leftStartC = 1;
      }
      else if (leftStart.y < leftPanel.getY() + leftScroller.getY()) {
        leftStart.setLocation(leftPanel.getX() + leftScroller.getX(),
                              leftPanel.getY() + leftScroller.getY());
        leftStartC = 1;
      }

      leftEndC = 0;
      // The end point uses the label's right edge, and when out of view it is pinned to the scroll
      // pane's right-hand corners instead.
      Point leftEnd = new Point(leftComp.getX() + leftComp.getWidth(), leftComp.getY() + leftComp.getHeight() / 2);
      leftEnd.translate(-leftViewPort.getViewPosition().x, -leftViewPort.getViewPosition().y);
      leftEnd.translate(leftViewPort.getX() + leftScroller.getX() + leftPanel.getX(),
                        leftViewPort.getY() + leftScroller.getY() + leftPanel.getY());

      if (leftEnd.y > leftPanel.getY() + leftPanel.getHeight()) {
        leftEnd.setLocation(leftPanel.getX() + leftScroller.getX() + leftScroller.getWidth(),
                            leftPanel.getY() + leftScroller.getY() + leftScroller.getHeight());
        leftEndC = 1;
      }
      else if (leftEnd.y < leftPanel.getY() + leftScroller.getY()) {
        leftEnd.setLocation(leftPanel.getX() + leftScroller.getX() + leftScroller.getWidth(),
                            leftPanel.getY() + leftScroller.getY());
        leftEndC = 1;
      }

      // The right component's points are computed and pinned by the same rules as the left
      // component's, using its own table and scroller.
      rightStartC = 0;
      Point rightStart = new Point(rightComp.getX(), rightComp.getY() + rightComp.getHeight() / 2);
      rightStart.translate(-rightViewPort.getViewPosition().x, -rightViewPort.getViewPosition().y);
      rightStart.translate(rightViewPort.getX() + rightScroller.getX() + rightPanel.getX(),
                           rightViewPort.getY() + rightScroller.getY() + rightPanel.getY());

      if (rightStart.y > rightPanel.getY() + rightPanel.getHeight()) {
        rightStart.setLocation(rightPanel.getX() + rightScroller.getX(),
                               rightPanel.getY() + rightScroller.getY() + rightScroller.getHeight());
        rightStartC = 1;
      }
      else if (rightStart.y < rightPanel.getY() + rightScroller.getY()) {
        rightStart.setLocation(rightPanel.getX() + rightScroller.getX(),
                               rightPanel.getY() + rightScroller.getY());
        rightStartC = 1;
      }

      rightEndC = 0;
      Point rightEnd = new Point(rightComp.getX() + rightComp.getWidth(), rightComp.getY() + rightComp.getHeight() / 2);
      rightEnd.translate(-rightViewPort.getViewPosition().x, -rightViewPort.getViewPosition().y);
      rightEnd.translate(rightViewPort.getX() + rightScroller.getX() + rightPanel.getX(),
                         rightViewPort.getY() + rightScroller.getY() + rightPanel.getY());

      if (rightEnd.y > rightPanel.getY() + rightPanel.getHeight()) {
        rightEnd.setLocation(rightPanel.getX() + rightScroller.getX() + rightScroller.getWidth(),
                             rightPanel.getY() + rightScroller.getY() + rightScroller.getHeight());
        rightEndC = 1;
      }
      else if (rightEnd.y < rightPanel.getY() + rightScroller.getY()) {
        rightEnd.setLocation(rightPanel.getX() + rightScroller.getX() + rightScroller.getWidth(),
                             rightPanel.getY() + rightScroller.getY());
        rightEndC = 1;
      }

      // Each line gets four points with their pinned flags, the left column's two edges and then
      // the right column's two edges.
      relationPanel.addRelationshipLine(leftStart, leftStartC, leftEnd, leftEndC,
                                        rightStart, rightStartC, rightEnd, rightEndC, false, 2);
    }
  }

  //**************************************************************************
  public void dumpRelations() {
    // Drops all pairs by replacing the set instead of emptying it, then redraws so the relation
    // panel is cleared at once.
    relationSet = new RelationSet();
    updateRelationPanel();
    repaint();
  }

  //**************************************************************************
  abstract public void buildRelations();

  //**************************************************************************
  public void removeCrossTable() {
    // Only one of the two cross table buttons is enabled at a time, matching whether the middle
    // cell holds a table.
    addCrossTableButton.setEnabled(true);
    removeCrossTableButton.setEnabled(false);

    getContentPane().remove(crossTable);
    // A plain JPanel goes back in the middle cell with the same constraints as in placeComponents,
    // so the layout stays the same.
    crossTable = new JPanel();
    getContentPane().add(crossTable, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(7, HGAP, 7, HGAP), 0, 0));
    // Existing pairs may refer to columns of the cross table being discarded, so every pair is
    // dropped before relayout.
    dumpRelations();
    validate();
  }

  //**************************************************************************
  public void addCrossTable() {
    addCrossTableButton.setEnabled(false);
    removeCrossTableButton.setEnabled(true);

    getContentPane().remove(crossTable);
    // A new cross table has no initial table name, and its combo box is enabled.
    crossTable = new TablePanel(ejbModelerManager, null, true);
    getContentPane().add(crossTable, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(7, HGAP, 7, HGAP), 0, 0));
    // Links made directly between left and right would no longer pass canLinkToTable once a cross
    // table is present, so all pairs are cleared.
    dumpRelations();
    validate();
  }

  //**************************************************************************
  protected void placeComponents() {
    // Lays out a three-column grid: instruction rows across the top, left, cross and right tables
    // in row 2 sharing extra space, and the button panel across the bottom. leftTable, crossTable
    // and rightTable must be set before this runs.
    getContentPane().add(instructionLabel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 3, 7), 0, 0));
    getContentPane().add(instructions, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 7, 7, 7), 0, 0));
    getContentPane().add(leftTable, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(7, 6, 7, HGAP), 0, 0));
    getContentPane().add(crossTable, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(7, HGAP, 7, HGAP), 0, 0));
    getContentPane().add(rightTable, new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(7, HGAP, 7, 4), 0, 0));
    buttonPanel.add(clearButton);
    getContentPane().add(buttonPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));
  }

  //**************************************************************************
  public AbstractRelationMappingRootPane(AbstractEjbModelerManager ejbModelerManager) {
    // Keep the relationship overlays sized to the layered pane
    setLayeredPane(new JLayeredPane() {
      // Keeps both overlays the same size as the layered pane after every layout, so lines can be
      // drawn anywhere over the content.
      public void doLayout() {
        super.doLayout();
        if (relationPanel != null) {
          // getBounds here refers to the layered pane itself, not the root pane.
          relationPanel.setBounds(getBounds());
        }
        if (relationshipMarquee != null) {
          relationshipMarquee.setBounds(getBounds());
        }
      }
    });
    this.ejbModelerManager = ejbModelerManager;
    // Fixes a preferred size of 600 by 400 and a grid bag layout for the content pane that
    // placeComponents fills.
    setContentPane(new JPanel());
    ((JPanel) getContentPane()).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(7, 6, 3, 5), BorderFactory.createEtchedBorder()));
    ((JPanel) getContentPane()).setPreferredSize(new Dimension(600, 400));
    ((JPanel) getContentPane()).setLayout(new GridBagLayout());
    ((JPanel) getContentPane()).setVisible(true);

    // Stack the relation lines and the drag marquee above the content pane
    int layer = getLayeredPane().getLayer(getContentPane());
    // The relation lines sit one layer above the content pane and the marquee one layer above the
    // lines, so a line being dragged draws over finished ones.
    relationPanel = new RelationMappingRelationshipPanel(this, EMPTY_LAYOUT_MAP);
    relationPanel.setUnselectedLineColor(EjbModelerPropertyGroup.COLOR_SELECTION.getColor());
    layer++;
    getLayeredPane().add(relationPanel, new Integer(layer));
    relationshipMarquee = new RelationshipMarquee();
    layer++;
    getLayeredPane().add(relationshipMarquee, new Integer(layer));

    // Creates the button labels from message catalog entries; clicking them calls the cross table
    // and clear methods of this pane.
    addCrossTableButton = new JButton(MessageCatalog.getMessage(2));
    addCrossTableButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addCrossTable();
      }
    });
    removeCrossTableButton = new JButton(MessageCatalog.getMessage(84));
    removeCrossTableButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeCrossTable();
      }
    });
    clearButton = new JButton(MessageCatalog.getMessage(14));
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dumpRelations();
      }
    });

    instructionLabel = new JLabel();
    instructionLabel.setFont(instructionLabel.getFont().deriveFont(Font.BOLD));
    instructions = new MessageLabel(true);
    buttonPanel = new JPanel();
    // The pane listens to its own mouse events, which drive the press, drag and release handling
    // above.
    addMouseListener(this);
    addMouseMotionListener(this);
    requestFocus();
  }

  //**************************************************************************
  //**************************************************************************
  protected static int  VGAP            = 2;
  /**
   * Gap in pixels used for insets around tables, buttons and column labels.
   */
  protected static int  HGAP            = 2;
  /**
   * Values for dragMode.
   */
  protected static int  NONE            = 0;
  protected static int  DRAW_LINE       = 1;

  // Statics for the line drawing
  static protected EjbModelerLayoutMap EMPTY_LAYOUT_MAP = new EjbModelerLayoutMap();

  //**************************************************************************
  //**************************************************************************
  public class RelationSet {
    /**
     * Kept in insertion order; iterator exposes the live list.
     */
    private ArrayList pairs = new ArrayList(17);

    public RelationSet() {
    }

    public Iterator iterator() {
      return pairs.iterator();
    }

    /**
     * Because pair equality matches on either side, this removes every pair sharing the new pair's
     * left or right column, then appends the new one. Each column therefore ends up in at most one
     * pair per side. i is stepped back after a removal so that the next element is not skipped.
     */
    public void add(RelationComponentPair pair) {
      for (int i = 0; i < pairs.size(); i++) {
        if (((RelationComponentPair) pairs.get(i)).equals(pair)) {
          pairs.remove(i);
          i--;
        }
      }
      pairs.add(pair);
    }
  }

  //**************************************************************************
  //**************************************************************************
  public class ColumnLabel extends JLabel {
    /**
     * Keeps the column name apart from the label text so lookups by name do not depend on what is
     * displayed.
     */
    private String columnName;

    public ColumnLabel(String columnName) {
      super(columnName);
      this.columnName = columnName;
      setIcon(BrowserIcons.ICON_SCHEMA_COLUMN);
      setBorder(new EmptyBorder(VGAP, HGAP, VGAP, HGAP));
    }

    public String getColumnName() {
      return columnName;
    }
  }

  //**************************************************************************
  //**************************************************************************
  public class TablePanel extends JPanel implements ActionListener {
    /**
     * Stores the enclosing pane so the static getMappingRootPane can reach it from a TablePanel.
     */
    private final AbstractRelationMappingRootPane mappingRootPane = AbstractRelationMappingRootPane.this;
    private AbstractEjbModelerManager ejbModelerManager;

    private JLabel tableNameLabel = new JLabel(MessageCatalog.getMessage(90));
    private JComboBox tableComboBox = new JComboBox();
    private JLabel placeholderLabel = new JLabel("");
    private JPanel columnPanel = new JPanel();
    private JScrollPane columnScrollPane = new JScrollPane(columnPanel);
    private String tableName;
    /**
     * Not read by any shown method.
     */
    private int columnIndex = 0;

    /**
     * @param aeomManager manager supplying the table and column names
     * @param initialTableName table selected initially
     * @param enabled whether the table combo box is enabled
     */
    public TablePanel(AbstractEjbModelerManager aeomManager,
      String initialTableName, boolean enabled) {

      ejbModelerManager = aeomManager;
      setLayout(new GridBagLayout());
      tableName = initialTableName;

      columnPanel.setLayout(new GridBagLayout());

      tableNameLabel.setFont(tableNameLabel.getFont().deriveFont(Font.BOLD));
      placeholderLabel.setFont(placeholderLabel.getFont().deriveFont(Font.BOLD));
      // The combo box lists every table name from the manager; enabled controls whether the user
      // may choose another table.
      tableComboBox = new JComboBox(aeomManager.getTableNames());
      if (enabled) {
        tableComboBox.enable();
      }
      else {
        tableComboBox.disable();
      }
      tableComboBox.setSelectedItem(initialTableName);
      // The listener is added after the initial selection, so setting the first table does not
      // clear relations or rebuild the columns a second time.
      tableComboBox.addActionListener(this);

      add(tableNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));
      add(tableComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));
      add(placeholderLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));
      add(columnScrollPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));

      // Fills the column list for whichever table the combo box ended up selecting.
      buildColumnPanel(aeomManager.getColumnNames((String) tableComboBox.getSelectedItem()));

      // Scrolling moves the column labels, so the line end points are recomputed and repainted
      // each time the scroll bar value changes.
      columnScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
        public void adjustmentValueChanged(AdjustmentEvent e) {
          getMappingRootPane(TablePanel.this).updateRelationPanel();
          getMappingRootPane(TablePanel.this).relationPanel.repaint();
        }
      });
    }

    /**
     * Returns the root pane that owns the given table panel.
     *
     * @param tablePanel the <code>TablePanel</code> object to work with
     * @return  AbstractRelationMappingRootPane associated with
     *          the <code>TablePanel</code>.
     */
    static AbstractRelationMappingRootPane getMappingRootPane(TablePanel tablePanel) {
      return tablePanel.mappingRootPane;
    }

    //=====================================================================
    public void actionPerformed(ActionEvent e) {
      // Relations are dropped first because the column labels they refer to are about to be
      // removed and replaced.
      mappingRootPane.dumpRelations();
      tableName = (String) tableComboBox.getSelectedItem();
      buildColumnPanel(ejbModelerManager.getColumnNames((String) tableComboBox.getSelectedItem()));
    }
    //=====================================================================
    public void buildColumnPanel(String[] columnNames) {
      // Rebuilds the list from scratch: one ColumnLabel per grid row in the given order, then a
      // filler panel with weight 1 that takes the extra space and keeps the labels packed at the
      // top. An empty array leaves only the filler.
      columnPanel.removeAll();
      ColumnLabel comp;
      for (int c = 0; c < columnNames.length; c++) {
        comp = mappingRootPane.new ColumnLabel(columnNames[c]);
        columnPanel.add(comp, new GridBagConstraints(0, c, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      columnPanel.add(new JPanel(), new GridBagConstraints(0, columnNames.length, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      // Skips relayout when the panel has not yet been added to a container.
      if (getParent() != null) {getParent().validate();}
    }

    //=====================================================================
    public ColumnLabel getColumnLabelByName(String name) {
      // Linear search over the column panel's children; the filler panel is passed over by the
      // type check, and null is returned when no column has that exact name.
      Component[] components = columnPanel.getComponents();
      for (int i = 0; i < components.length; i++) {
        if (components[i] instanceof ColumnLabel &&
            ((ColumnLabel) components[i]).getColumnName().equals(name)) {
          return (ColumnLabel) components[i];
        }
      }
      return null;
    }

    //=====================================================================
    public JScrollPane getColumnScrollPane() {
      return columnScrollPane;
    }

    //=====================================================================
    public String getTableName() {
      return tableName;
    }
  }
}
