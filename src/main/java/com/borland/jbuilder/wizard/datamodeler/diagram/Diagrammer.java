/*
 * Swing panel that draws the entries of a list model as linked boxes, leaving layout, hit-testing,
 * selection and painting to its DiagramCore. As a DiagramDataListener it mirrors the
 * DefaultDiagramModel given to setModel: added, changed and removed entries and link events become
 * core items and links, and each change is followed by a re-layout, a preferred-size update and a
 * repaint. Mouse input runs press, drag, release: a press stores the start point and updates the
 * selection, each drag redraws an XOR rubber-band line from that point, and a release over an item
 * reports a link gesture. Selection and link notices both go out through the single listeners
 * vector.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Diagrammer extends JPanel
                        implements Scrollable, DiagramDataListener
{

  // ---------------- member declaration -------------------
  // members

  DiagramCore                       diagramCore    = new DiagramCore();
  BorderLayout                      layout         = new BorderLayout();
  /**
   * Holds every registered listener; selection events go to ListSelectionListener entries and link
   * gestures to DiagramSelectionListener entries, but addListSelectionListener is the only way in.
   */
  Vector                            listeners      = new Vector();
  DefaultDiagramModel               model;

  /**
   * When false, a drag that starts and ends on the same item reports no link gesture.
   */
  boolean                           allowSelfLink  = false;
  /**
   * True while an XOR line is on screen; erasing redraws it only when set, so a second erase
   * cannot paint a cleared line back.
   */
  boolean                           lineDrawn      = false;
  /**
   * Set by any drag and cleared only by the next press, so a release counts as a link attempt only
   * after movement.
   */
  boolean                           dragging       = false;

  // use for rubber-band draw
  Point pressPoint;
  Point rubberEnd;

  private void setupListeners() throws Exception
  {
    addMouseMotionListener(
      new MouseMotionAdapter()
      {
        public void mouseDragged(MouseEvent e)
        {
          trackLinkDrag(e);
        }


        public void mouseMoved(MouseEvent e)
        {
          onMouseMoved(e);
        }
      }
    );

    addMouseListener(
      new MouseAdapter()
      {
        public void mouseReleased(MouseEvent e)
        {
          completeLink(e);
        }


        public void mousePressed(MouseEvent e)
        {
          handlePress(e);
        }


        public void mouseClicked(MouseEvent e)
        {
          handleClick(e);
        }
      }
    );

    this.setLayout(layout);

  }


  /**
   * Only after a drag does a release erase the rubber band and look up the items under the press
   * and release points; dragging is not cleared here, the next press resets it.
   */
  void completeLink(MouseEvent e)
  {
  // end of a drag gesture - make a link
    if (isDragging())
    {
      // reset state
      eraseRubberBand(getGraphics());

      DiagramItem originatingItem = diagramCore.itemAt(getPressPoint().x,
                                                           getPressPoint().y);
      DiagramItem terminatingItem = diagramCore.itemAt(e.getPoint().x,
                                                           e.getPoint().y);

      // user either allows "self-linking" or didn't try to do it.
      if ( originatingItem != null &&
           terminatingItem != null &&
           (
             ( originatingItem != terminatingItem ) ||
             ( isAllowSelfLink()  )
           )

         )
      {
        // Example: press on item 0 and release on item 2 reports (0, 2); press and release on item
        // 1 reports nothing unless self-linking is allowed.
        notifyLinkGesture(diagramCore.indexOfItem(originatingItem),
                          diagramCore.indexOfItem(terminatingItem));
      }
    }
  }

  void trackLinkDrag(MouseEvent e)
  {
    setDragging(true);
    updateRubberBand(getGraphics(), e.getPoint());
  }


  void onMouseMoved(MouseEvent mouseEvent)
  {
  }

  /**
   * A press starts a possible gesture: it stores the anchor, clears dragging, lets the core update
   * the selection and tells selection listeners the core's resulting index.
   */
  void handlePress(MouseEvent e)
  {
  // track relative to the mousedown() for rubberbanding later
    setPressPoint(e.getPoint());
    setDragging(false);

  // mouseclick affects model.selected index ...
    Vector selectedItems = diagramCore.notifyMouseClicked(e.getPoint());
    if (selectedItems != null)
    {
      // The core returns the changed rectangles or null; a non-null vector must hold at least one
      // Rectangle. Example: (0,0,10,10) and (20,5,10,10) union to (0,0,30,15), repainted once.
      Rectangle repaintRegion = (Rectangle)selectedItems.elementAt(0);
      int len = selectedItems.size();
      for (int i = 1; i < len; i++)
      {
        repaintRegion = repaintRegion.
                        union( (Rectangle)selectedItems.elementAt(i));
      }
      repaint(repaintRegion);
    }

    notifySelection(diagramCore.getSelectedIndex());
  }


  void handleClick(MouseEvent mouseEvent)
  {
  }


  /**
   * Erasing first leaves g in XOR mode, so the new line is drawn in XOR too and can later be
   * removed by drawing it again.
   */
  void updateRubberBand(Graphics g, Point endPoint)
  {
    // un-draw old line
    eraseRubberBand(g);
    // draw new line
    g.drawLine(getPressPoint().x, getPressPoint().y, endPoint.x, endPoint.y);
    setLineDrawn(true);

    setRubberEnd(endPoint);
  }


  /**
   * Drawing the same segment again in XOR mode restores the pixels beneath; the mode stays set on
   * g for the caller's next draw.
   */
  void eraseRubberBand(Graphics g)
  {
    // left-over rubber band.
    g.setXORMode(Color.yellow);

    if (isLineDrawn())
    {
      g.drawLine(getPressPoint().x, getPressPoint().y, getRubberEnd().x,
                 getRubberEnd().y);
      setLineDrawn(false);
    }
  }


  /**
   * The core lays items out using this panel's Graphics; its extent then becomes the preferred
   * size, and revalidate lets an enclosing scroll pane resize its view.
   */
  public void optimizeSizeAndPositions()
  {
    diagramCore.optimizeSizeAndPositions(getGraphics());
    setPreferredSize(diagramCore.getExtent());
    revalidate();
  }

  public void removeAllLinks()
  {
    diagramCore.removeAllLinks();
  }

  public void removeAllItems()
  {
    diagramCore.removeAllItems();
  }

  public void addItem(DiagramItem item)
  {
    diagramCore.addItem(item);
  }

  public void addLink(DiagramLink link)
  {
    diagramCore.addLink(link);
  }

  /**
   * Replaces the whole JPanel paint chain without calling super, so only what the core draws
   * appears.
   */
  public void paint(Graphics g)
  {
    diagramCore.paintDiagram(g);
  }


  public Dimension getPreferredScrollableViewportSize()
  {
    return this.getPreferredSize();
  }


  // Viewport options:
  // not if we're smaller
  public boolean getScrollableTracksViewportHeight()
  {
    return false;
  }


  public boolean getScrollableTracksViewportWidth()
  {
    return false;
  }


  /**
   * A block scroll moves one visible page: the visible width horizontally, the visible height
   * vertically.
   */
  public int getScrollableBlockIncrement(Rectangle visibleRect,
                                         int orientation,
                                         int direction)
  {
    if (orientation == SwingConstants.HORIZONTAL)
    {
      return visibleRect.width;
    }
    else
    {
      return visibleRect.height;
    }
  }


  /**
   * A unit scroll is a fixed 100 pixels horizontally and 20 vertically, whatever visibleRect is.
   */
  public int getScrollableUnitIncrement(Rectangle visibleRect,
                                        int orientation,
                                        int direction)
  {
    if (orientation == SwingConstants.HORIZONTAL)
    {
      return 100;
    }
    else
    {
      return 20;
    }
  }

  /**
   * Entries already in dataModel are not turned into items here; only later intervalAdded events
   * add them. Passing null just detaches the diagram.
   */
  public void setModel(DefaultDiagramModel dataModel)
  {
    removeAllItems();
    removeAllLinks();

    if (getModel() != null)
    {
      (getModel()).removeListDataListener(this);
    }


    storeModel(dataModel);

    if (dataModel != null)
    {
      dataModel.addListDataListener(this);
    }
  }

  /**
   * Listeners are notified first, then the core index is set again and the whole panel repaints.
   */
  public void setSelectedIndex(int index)
  {
  // consistent behavior - all listeners are notified ...
    notifySelection(index);
    diagramCore.setSelectedIndex(index);
    repaint();
  }

  /**
   * Nothing happens without a model; otherwise the core's setSelectedIndex result decides whether
   * a value is looked up, and each ListSelectionListener gets an event whose source is that value,
   * or a null event when none is selected, for example at index -1.
   */
  private void notifySelection(int index)
  {
  // consistent behavior - all listeners are notified ...
    if (getModel() != null)
    {
      Object selectedValue = null;

      if (diagramCore.setSelectedIndex(index) && index > -1)
      {
        selectedValue = getModel().getElementAt(index);
      }

      for (int i = 0; i < getListeners().size(); i++)
      {
        Object val = getListeners().elementAt(i);

        if (val instanceof ListSelectionListener)
        {
          ListSelectionListener listener = (ListSelectionListener)val;
          ListSelectionEvent event = null;

          if (selectedValue != null)
          {
            event = new ListSelectionEvent(selectedValue, index, index, false);
          }


          listener.valueChanged(event);
        }
      }
    }
  }

  /**
   * Each DiagramSelectionListener gets an event sourced on the originating value, with firstIndex
   * the origin and lastIndex the target, so the direction of the drag is kept.
   */
  private void notifyLinkGesture(int linkedIndex1, int linkedIndex2)
  {
  // consistent behavior - all listeners are notified ...
    if (getModel() != null)
    {
      ListSelectionEvent event = null;

    // only the value of the originating item is sent
      Object val1 = getModel().getElementAt(linkedIndex1);

      for (int i = 0; i < getListeners().size(); i++)
      {
        Object val = getListeners().elementAt(i);

        if (val instanceof DiagramSelectionListener)
        {
          DiagramSelectionListener listener = (DiagramSelectionListener)val;
          event = new ListSelectionEvent(val1, linkedIndex1, linkedIndex2, false);
          listener.addLinkGesture(event);
        }
      }
    }
  }

  public int getSelectedIndex()
  {
    return diagramCore.getSelectedIndex();
  }

  /**
   * Returns null when nothing is selected; with a selection, a model must be set.
   */
  public Object getSelectedValue()
  {
    Object selectedObject = null;
    if (getSelectedIndex() >= 0)
    {
      selectedObject = getModel().getElementAt(getSelectedIndex());
    }

    return selectedObject;
  }

  /**
   * Removes only the first matching entry; addListSelectionListener allows duplicates, so a
   * listener added twice stays registered once.
   */
  public void removeListSelectionListener(ListSelectionListener listener)
  {
    int i = getListeners().indexOf(listener);

    if (i != -1)
    {
      getListeners().removeElementAt(i);
    }
  }

  public void addListSelectionListener(ListSelectionListener listener)
  {
    getListeners().addElement(listener);
  }

  /**
   * Only index0 is refreshed, even when index1 names a wider range; the source must be a
   * DefaultListModel, and the new text may change the item's size, hence the re-layout.
   */
  public void contentsChanged(ListDataEvent e)
  {
  // index0 is the index of the item that changed
    Object source = e.getSource();
    int index0 = e.getIndex0();
    int index1 = e.getIndex1();
    if (index0 > -1)
    {
      DiagramItem itm = diagramCore.getItem(index0);

      // only really need to change Item's string value!
      itm.setText(((DefaultListModel)source).elementAt(index0).toString());

      // changed string could be longer
      optimizeSizeAndPositions();

      this.repaint();
    }
  }


  public void intervalRemoved(ListDataEvent e)
  {
    Object source = e.getSource();
    
    int index0 = e.getIndex0();
    int index1 = e.getIndex1();
    // Removes from index1 down to index0 so lower indices stay valid; for example 2..4 removes 4,
    // 3, then 2, with a layout after each. The i > -1 guard stops at zero when index0 is negative.
    for (int i = index1; i >= index0  && i > -1; i--)
    {
      diagramCore.removeItem(i);
      optimizeSizeAndPositions();
      this.repaint();
    }

  }
  
  /**
   * One item is created per event, from index0 only, even if the interval covers more entries; a
   * negative index0 gives the fixed fallback text.
   */
  public void intervalAdded(ListDataEvent e)
  {
    Object source = e.getSource();
    
    int index0 = e.getIndex0();
    String text = "";
    if (index0 > -1)
    {
      text = ((DefaultListModel)source).elementAt(index0).toString();
    }
    else
    {
      text = "Oops:  Item text not available (from Diagrammer.java)";
    }
    
    DiagramItem itm = new DiagramItemRect(text, 0,0, 70, 130);
    diagramCore.addItem(itm);

    // resize the canvas, as necessary
    optimizeSizeAndPositions();

    // repaint, then bring the new item into view
    this.repaint();

    // Uses the item's bounds after layout, not those given when it was created.
    scrollRectToVisible(new Rectangle(itm.getLeft(), itm.getTop(),
                                      itm.getWidth(), itm.getHeight()));
  }

  
  /**
   * Acts only when both indices are non-negative; then the core drops the link and the panel lays
   * out and repaints.
   */
  public void intervalLinkRemoved(DiagramDataEvent e)
  {
  // remember who's linked in what direction.
    Object source = e.getSource();
    int firstLinked = e.getIndex0();
    int secondLinked = e.getIndex1();

    if (firstLinked > -1 && secondLinked > -1)
    {
      diagramCore.removeLink(firstLinked, secondLinked);
      optimizeSizeAndPositions();
    // repaint - whole thing
      this.repaint();
    }

  }

    
  /**
   * Writes the core flag directly with no repaint, so the change shows at the next paint; the
   * arrow-head setter below works the same way.
   */
  public void setDrawRelationType(boolean drawRelationType)
  {
    diagramCore.showLabels = drawRelationType;
  }
  
  public void setDrawArrowHead(boolean drawArrowHead)
  {
    diagramCore.showArrows = drawArrowHead;
  }
  

  /**
   * Unlike link removal, the indices are not checked; both must name existing core items. The
   * event's link type is passed into the new DiagramLink.
   */
  public void intervalLinkAdded(DiagramDataEvent e)
  {
  // remember who's linked in what direction.
    int firstLinked = e.getIndex0();
    int secondLinked = e.getIndex1();

    DiagramItem di1 = diagramCore.getItem(firstLinked);
    DiagramItem di2 = diagramCore.getItem(secondLinked);

    DiagramLink dl = new DiagramLink(di1, di2, e.getLinkType());
    diagramCore.addLink(dl);
    optimizeSizeAndPositions();
    // repaint - whole thing
    this.repaint();
  }


  // -------------------- accessor implementation  --------
  void storeModel(DefaultDiagramModel model)
  {
    this.model = model;
  }


  DefaultDiagramModel getModel()
  {
    return model;
  }


  Vector getListeners()
  {
    return listeners;
  }

  Point getRubberEnd()
  {
    return rubberEnd;
  }


  void setRubberEnd(Point rubberEnd)
  {
    this.rubberEnd = rubberEnd;
  }


  boolean isDragging()
  {
    return dragging;
  }


  void setDragging(boolean dragging)
  {
    this.dragging = dragging;
  }


  boolean isLineDrawn()
  {
    return lineDrawn;
  }


  void setLineDrawn(boolean lineDrawn)
  {
    this.lineDrawn = lineDrawn;
  }


  boolean isAllowSelfLink()
  {
    return allowSelfLink;
  }


  void setAllowSelfLink(boolean allowSelfLink)
  {
    this.allowSelfLink = allowSelfLink;
  }


  Point getPressPoint()
  {
    return pressPoint;
  }


  void setPressPoint(Point pressPoint)
  {
    this.pressPoint = pressPoint;
  }


  /**
   * Failures while wiring listeners are printed and otherwise ignored, leaving a panel that is
   * constructed but may not react to the mouse.
   */
  public Diagrammer()
  {
    super();
    try
    {
      setupListeners();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


}
