package com.borland.jbuilder.wizard.datamodeler.diagram;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * Holds the diagram's items and links and does layout, hit-testing and selection; all painting
 * goes through a passed-in Graphics.
 */
public class DiagramCore
{
  // The UI-independent view of a diagram implementation.

  // Link type display strings
  public final static String                        unknownString         = "?";
  public final static String                        manyString            = "*";
  public final static String                        oneString             = "1";

  // constants
  public final int     POSITION_UNKNOWN    = -1;
  /**
   * optimizeSizeAndPositions and getExtent both use these, so each row takes ITEM_HEIGHT +
   * ITEM_Y_SPACING = 32 pixels.
   */
  public final int     ITEM_HEIGHT         = 20;
  public final int     ITEM_WIDTH          = 100;
  public final int     ITEM_Y_SPACING      = 12;
  public final int     ITEM_X_SPACING      = 20;

  // members
  Vector links;
  Vector items;
  boolean showLabels;
  boolean showArrows;
  int contentWidth;
  boolean allowMultipleSelection;
  int selectedIndex;
  /**
   * Only set when an item becomes selected; clicking a selected item to deselect it leaves this
   * pointing at it.
   */
  DiagramItem selectedItem = null; // NOTE: this keeps track of the item that
                                   // was selected last


  /**
   * paint the diagram using the passed-in Graphics object
   */
  void paintDiagram( Graphics g) {

    Rectangle r = new Rectangle( 10000, 10000, 10000, 10000 );
    Rectangle clipRect = g.getClipBounds( );

    // Filling just the clip area erases what was there before; items go first, so links are drawn
    // over them.
    g.setColor( UIManager.getColor("control") );
    g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

    // draw each item
    for(int i = 0; (i < items.size()); i++){
      DiagramItem item = (DiagramItem)items.elementAt(i);
      item.DiagramItemPaint(g);
    }

    // draw each link
    g.setColor( UIManager.getColor("controlDkShadow") );
    // Self links are tested first, and vertical separation wins over horizontal; items that
    // overlap on both axes get no line.
    for(int i = 0; (i < links.size()); i++){
      DiagramLink link = (DiagramLink)links.elementAt(i);
      DiagramItem item1 = link.getItem1();
      DiagramItem item2 = link.getItem2();
      int nLinkType = link.getLinkType();
      // 1. Self reference
      if( item1 == item2 ){
        paintSelfLink(g,item1,item2,nLinkType);
      }
      // 2. 2 nd item is directly below first (so link goes from bottom of item1 to
      // top of item2
      else if( item1.getBottom() < item2.getTop() ){
        paintLinkDown(g,item1,item2,nLinkType);
      }
      // 3. 1 st item is directly below 2
      else if( item2.getBottom() < item1.getTop() ){
        paintLinkUp(g,item1,item2,nLinkType);
      }
      // 4. 2 nd item is to the right of first so link goes from right of item1 to
      // left side of 2
      else if( item1.getRight() < item2.getLeft() ){
        paintLinkToLeft(g,item1,item2,nLinkType);
      }
      // 5. item2 is to the left of item1
      else if( item2.getRight() < item1.getLeft() ){
        paintLinkToRight(g,item1,item2,nLinkType);
      }
    } // for each link

    return;

  } // paintDiagram()


  /**
   * paint a link going from item1 to item2, where item1 is below item2
   */
  void paintLinkUp( Graphics g, DiagramItem item1, DiagramItem item2, int nLinkType) {
    // Runs from item1's top center up to item2's bottom center; the arrow tip sits on item2's
    // bottom edge, and no labels are drawn.
    int y1=item2.getBottom(); // y pos: bottom of the upper item
    int x1=item2.getMidWidth(); // x pos: center of linked item
    int y2=item1.getTop(); // top of linking item
    int x2=item1.getMidWidth();

    if(showArrows){
      // After the 5 pixel shift, the arrow tip at y1-5 lands back on item2's bottom edge.
      y1+=5; // move the line down, so we can fit the arrow in
    }
    g.drawLine(x2,y2,x1,y1); // draw the line

    // draw an arrow at the end
    if( showArrows ){
      int x[] = new int[3];
      int y[] = new int[3];

      x[0] = x1;
      y[0] = y1-5;
      x[1] = x1-5;
      y[1] = y1;
      x[2] = x1+5;
      y[2] = y1;
      g.fillPolygon(x,y,3);
    }
  } // paintLinkUp()


  void paintSelfLink( Graphics g, DiagramItem item1, DiagramItem item2, int linkType){
    // NOTE: This is called when we have a link that goes from and to the same table
    return;
  } // paintSelfLink()


  /**
   * paint a link going from item1 to item2, where item 1 is above item2
   */
  void paintLinkDown( Graphics g, DiagramItem item1, DiagramItem item2, int linkType ) {
    // The line stops 5 pixels above item2's top so the arrow's base meets it and its tip touches
    // the edge.
    int y1=item2.getTop(); // y position: top of the linked item
    int x1=item2.getMidWidth(); // xpos of center of linked item
    int y2=item1.getBottom(); // boxes are separated, so start at the linking item
    int x2=item1.getMidWidth(); // get the center of the 1 st item

    g.drawLine(x2,y2,x1,showArrows ? y1-5 : y1); // draw the line from 1 st to 2 nd, leaving room for the arrow

    // draw an arrow at the end
    if( showArrows ){
      int x[] = new int[3];
      int y[] = new int[3];

      x[0] = x1;
      y[0] = y1;
      x[1] = x1-5;
      y[1] = y1-5;
      x[2] = x1+5;
      y[2] = y1-5;

      g.fillPolygon(x,y,3);
    }
    // The first label sits 2 pixels right of item1's end of the line, the second beside item2's
    // end.
    if( showLabels ){  // add in the label stuff?
      switch( linkType ){
        case DiagramLink.LINK_INDETERMINATE:
          g.drawString(DiagramCore.unknownString,x2+2,y2+4);
          g.drawString(DiagramCore.unknownString,x1+2,y1+0);
          break;
        case DiagramLink.LINK_ONE_TO_ONE:
          g.drawString(DiagramCore.oneString,x2+2,y2+4);
          g.drawString(DiagramCore.oneString,x1+2,y1+0);
          break;
        case DiagramLink.LINK_MANY_TO_ONE:
          g.drawString(DiagramCore.manyString,x2+2,y2+4);
          g.drawString(DiagramCore.oneString,x1+2,y1+0);
          break;
        case DiagramLink.LINK_ONE_TO_MANY:
          // The one-to-many label for item1 goes 10 pixels down instead of 4.
          g.drawString(DiagramCore.oneString,x2+2,y2+10);
          g.drawString(DiagramCore.manyString,x1+2,y1+0);
          break;
        case DiagramLink.LINK_MANY_TO_MANY:
          g.drawString(DiagramCore.manyString,x2+2,y2+4);
          g.drawString(DiagramCore.manyString,x1+2,y1+0);
          break;
      }
    }
  } // paintLinkDown()


  /**
   * paint a link going from item1 to item2, where item 2 is to the right of item1
   */
  void paintLinkToLeft( Graphics g, DiagramItem item1, DiagramItem item2, int nOption) {
    // Joins the mid-heights of the facing sides; with arrows, the line stops 5 pixels short and
    // the tip touches item2's left edge.
    int y1=item2.getMidHeight(); // get the middle of the linked item
    int x1=item2.getLeft(); // x position: left side of linked item
    int y2=item1.getMidHeight(); // get the middle of the primary item
    int x2=item1.getRight(); // x pos: right side of linking item
    int x[] = new int[3];
    int y[] = new int[3];

    if(showArrows) {
      x1-=5; // leave room for an arrow
    }
    g.drawLine(x2,y2,x1,y1);

    // draw an arrow at the end
    if(showArrows) {
      x[0] = x1+5;
      y[0] = y1;
      x[1] = x1;
      y[1] = y1-5;
      x[2] = x1;
      y[2] = y1+5;
      g.fillPolygon(x,y,3 );
    }
  } // paintLinkToLeft()


  /**
   * draw a link going from item1 to item2, where item 2 is to the left of item1
   */
  void paintLinkToRight( Graphics g, DiagramItem item1, DiagramItem item2, int nLinkType) {
    // Mirror of paintLinkToLeft: the arrow points left, with its tip on item2's right edge.
    int y1=item2.getMidHeight(); // middle y pos at item
    int x1=item2.getRight(); // x position: right side of linked item
    int y2=item1.getMidHeight(); // the middle of the 1 st item
    int x2=item1.getLeft(); // x pos: left of linking item
    int x[] = new int[3];
    int y[] = new int[3];

    if(showArrows){
      x1+=5; // leave room for an arrow
    }
    g.drawLine(x2,y2,x1,y1);

    // draw an arrow at the end
    if(showArrows){
      x[0] = x1-5;
      y[0] = y1;
      x[1] = x1;
      y[1] = y1-5;
      x[2] = x1;
      y[2] = y1+5;
      g.fillPolygon(x,y,3);
    }
  } // paintLinkToRight()


  /**
   * draw a diagonal link from item1 to item2
   */
  void paintDiagonalLink( Graphics g, DiagramItem item1, DiagramItem item2 , int nLinkType) {
    int y1=item2.getMidHeight(); // get the middle of the linked item
    int x1=item2.getLeft(); // x position: left side of linked item
    int y2=item1.getMidHeight(); // get the middle of the primary item
    int x2=item1.getRight(); // x pos: right hand side of the other item
    int x[] = new int[3];
    int y[] = new int[3];

    // draw the line
    g.drawLine(x2,y2,x1,y1); // draw the link line

    // find the x and y values for the arrow positions
    x[0] = x1; // tip of the arrow
    y[0] = y1;
    double dSlope = (double)(y1-y2)/(x1-x2);
    double dAntiSlope = (double)(x1-x2)/(y1-y2);
    double dInverseSlope = 1/dSlope;
    int nArrowBase = x1-5;
    int nArrowBaseY = (int)(nArrowBase*dSlope);
    x[1] = nArrowBase-2;
    y[1] = (int)(x[1]*dInverseSlope);
    x[2] = nArrowBase+2;
    y[2] = (int)(x[2]*dInverseSlope);

    g.fillPolygon(x,y,3); // fill in the arrow

    return;
  } // paintDiagonalLink()


  /**
   * adjust the positions of the boxes so they look decent and not so linear
   */
  public void optimizeSizeAndPositions( Graphics g ){

    // find out the longest item width
    int nTemp = this.maxItemTextWidth(g) + 10;
    // Every item gets the same width, widest text + 10 and at least 110; for text widths 80 and
    // 140 that is 150.
    contentWidth = 0;
    int nLinearPos = 0;

    // first mark every item as unpositioned
    for(int i = 0; (i < items.size()); i++){
      DiagramItem pItem = (DiagramItem)items.elementAt(i);
      pItem.setWidth(nTemp);
      pItem.setHeight(ITEM_HEIGHT);
      // POSITION_UNKNOWN tells computeItemLeft which parent items still need a position, so this
      // pass must finish before the next one starts.
      pItem.setLeft(POSITION_UNKNOWN); // specify unlinked
      // nLinearPos is still 0 here, so every top is reset to 0.
      pItem.setTop(nLinearPos);
    }

    // go through and set all the positions, indenting each item from the item linking to it
    for(int i = 0; (i < items.size()); i++){
      DiagramItem retItem = (DiagramItem)items.elementAt( i);
      // An item with no incoming link gets -20 + 20 = 0; a chain A->B->C gets lefts 0, 20, 40.
      // Rows are 32 pixels apart.
      retItem.setLeft(computeItemLeft(retItem) + ITEM_X_SPACING); // vertical line becomes horiz. line, so indent
      retItem.setTop(nLinearPos);
      nLinearPos += (ITEM_HEIGHT + ITEM_Y_SPACING); // offset each item far enough so they don't overlap
      // contentWidth ends as the rightmost edge of any item and is what getExtent reports as the
      // width.
      contentWidth = java.lang.Math.max(contentWidth,retItem.getLeft() + nTemp);
    }

    return;
  } // optimizeSizeAndPositions()


  // private methods


  /*
   * figure out the max width corresponding to the width of the field or table
   * names
   */
  private int maxItemTextWidth( Graphics g ){

    // Items with shorter text still get at least 100 pixels.
    int nWidth = 100; // minimum width
    FontMetrics fm = g.getFontMetrics( );

    for(int i = 0; (i < items.size()); i++) {
      DiagramItem pItem = (DiagramItem)items.elementAt(i);

      nWidth = java.lang.Math.max( nWidth,fm.stringWidth( pItem.getText() ));
    }
    return nWidth;
  } // maxItemTextWidth()


  /**
   * compute the horizontal spacing of each box
   */
  private int computeItemLeft( DiagramItem pItem ){

    // Returns the left of the item1 of the first link that ends at pItem, or -20 when no link ends
    // there.
    int nPos = -ITEM_X_SPACING; // an item nobody links to ends up at the left edge
    DiagramItem retItem = null;

    // go through the links and find the one whose second item matches the one passed in
    // and find the other item so we can indent from there
    for(int i=0; (i < links.size()) && (nPos == -ITEM_X_SPACING); i++){
      DiagramLink pLink = (DiagramLink)links.elementAt( i);
      if( pItem == pLink.getItem2() ){
        retItem = pLink.getItem1();
        // Parents are placed on demand, and setting their left stops them from being computed
        // again.
        if( POSITION_UNKNOWN == retItem.getLeft() ){
          // item1 not positioned yet; mark it placed at the left edge while its own parents are
          // computed, so a cycle of links ends
          retItem.setLeft(0);
          retItem.setLeft(this.computeItemLeft( retItem ) + ITEM_X_SPACING);
        }
        nPos=retItem.getLeft();
      }
    }

    return nPos;
  } // computeItemLeft()


  /**
   * determine which item the point is in, returning null if it's not in any of them
   */
  DiagramItem itemAt( int x, int y ){

    DiagramItem retItem = null; // return value

    // The first item in list order wins; the comparisons are strict, so a click on a border pixel
    // hits nothing.
    for(int i = 0; (i < items.size()) && (retItem == null); i++){
      DiagramItem pItem = (DiagramItem)items.elementAt(i);
      int baseX = pItem.getLeft();
      int baseY = pItem.getTop();
      if( (x > baseX) && (x < (baseX + pItem.getWidth())) ){
        if( y > baseY && ( y < baseY + pItem.getHeight()) ){
          // found it
          retItem = pItem;
        }
      }
    }

    return retItem;
  } // itemAt()


  /**
   * find the index of the item in the items list
   */
  int indexOfItem( DiagramItem pItem ){

    int nIndex = -1;

    // iterate through the vector
    for(int i = 0; (i < items.size()) && (nIndex == -1); i++){
      // Compares identity, not equals; -1 if the item is not in the list.
      if( pItem == (DiagramItem)items.elementAt(i) ){
        nIndex = i;
      }
    }

    return nIndex;
  } // indexOfItem()


  /**
   * make selections around the point if this is where they have clicked
   */
  public Vector notifyMouseClicked(Point p) {

    int nItemIndex;
    Vector areaVector = null;

    // Returns the bounds to repaint: the previously selected item first if it was cleared, then
    // the clicked item. Returns null when the click hits no item.
    DiagramItem pItem = this.itemAt(p.x, p.y);

    // NOTE: itemAt will return null if the point passed in isn't on an item
    if( null != pItem ){
      // find the item in the list
      nItemIndex = this.indexOfItem(pItem);

      // store the index for later
      selectedIndex = nItemIndex;

      // unselect any items previously selected?
      if( (null != this.getSelectedItem()) && (this.getSelectedItem() != pItem) && !getAllowMultipleSelection() ){
        Rectangle repaintRect = new Rectangle( getSelectedItem().getLeft(),getSelectedItem().getTop(),getSelectedItem().getWidth(),getSelectedItem().getHeight() );

        areaVector = new Vector( );
        areaVector.addElement( repaintRect );

        getSelectedItem().setSelected(false);
      }

      // if previously selected, now unselect it, and vice versa
      boolean bTemp = pItem.getSelected( );
      // Clicking toggles the item, so a second click on the same item deselects it.
      pItem.setSelected( !bTemp );

      if( !bTemp ){
        this.setSelectedItem(pItem);
      }
      Rectangle repaintRect = new Rectangle( pItem.getLeft(),pItem.getTop(),pItem.getWidth(),pItem.getHeight() );

      if( null == areaVector ){
        areaVector = new Vector( );
      }

      areaVector.addElement( repaintRect );
    }

    return areaVector;

  } // notifyMouseClicked()


  /**
   * get the extent of the diagram
   */
  public Dimension getExtent( ){

    int nWidth = contentWidth;
    int nHeight = 0;

    if( 0 < items.size() ){
      // For n items: n*20 + (n-1)*12 + 10; for 3 items that is 60 + 24 + 10 = 94, matching the
      // rows laid out by optimizeSizeAndPositions.
      nHeight = items.size( )*ITEM_HEIGHT+(items.size( )-1)*ITEM_Y_SPACING+10;
    }

    return new Dimension(nWidth,nHeight);

  } // getExtent()


  /**
   * remove all links
   */
  public void removeAllLinks() {
    links.removeAllElements( );
  }


  /**
   * remove all items
   */
  public void removeAllItems() {
    items.removeAllElements( );
  }


  /**
   * add an item
   */
  public void addItem(DiagramItem di) {
    this.items.addElement( di );
  }


  /**
   * remove a link based on the indexes in the items list
   */
  public void removeLink(int nItem1Index, int nItem2Index) {

    DiagramLink link;
    int nLinkIndex = -1;
    int nIndex1, nIndex2;

    // find the appropriate link entry
    for(int i = 0; (i < links.size()) && (nLinkIndex == -1); i++){
      link = (DiagramLink)links.elementAt(i);

      // Links are matched by their items' current positions in the list, in order (item1, item2);
      // only the first match is removed.
      nIndex1 = items.indexOf(link.getItem1());
      nIndex2 = items.indexOf(link.getItem2());

      if( (nIndex1 == nItem1Index) && (nIndex2 == nItem2Index) ){
        nLinkIndex = i;
      }
    }

    if( nLinkIndex != -1 ) {
      // remove the link
      links.removeElementAt( nLinkIndex );
    }
  }


  /**
   * add a link to depict
   */
  public void addLink(DiagramLink link) {
    links.addElement( link);
  }


  public boolean getAllowMultipleSelection() {
    return this.allowMultipleSelection;
  } // getAllowMultipleSelection();


  public void setAllowMultipleSelection( boolean b) {
    this.allowMultipleSelection=b;
  } // setAllowMultipleSelection();


  /**
   * the last selected item is tracked in case we want to know what it is later.
   */
  DiagramItem getSelectedItem( ) {
    return selectedItem;
  } // getSelectedItem()


  void setSelectedItem( DiagramItem selectedItem ) {
    this.selectedItem = selectedItem;
  } // setSelectedItem()


  /**
   * get the index of the selected item
   */
  int getSelectedIndex( ){
    return selectedIndex;
  } // getSelectedIndex()


  /**
   * select the item at that index
   */
  boolean setSelectedIndex( int nIndex ){
    // Only the upper bound is checked. A negative index passes, clears the previous selection and
    // selects nothing.
    boolean bResult = (nIndex < items.size()); // return true if they have a valid item

    if( bResult ){
      // save it as the selected
      selectedIndex = nIndex;
      if( null != getSelectedItem() ){
        // if previous one was selected, then change before putting the new selection in-effect
        getSelectedItem().setSelected(false);
      }
      if( nIndex > -1 ){
        DiagramItem pItem = (DiagramItem)items.elementAt( nIndex );

        // select ths item
        pItem.setSelected( true );
        setSelectedItem(pItem);
      }
    }

    return bResult;
  } // setSelectedIndex()


  /**
   * return the item at the index, or null if the index is past the end
   */
  DiagramItem getItem( int i ){

    // assume bad...
    DiagramItem pResult = null;

    // ...then check for success!
    if( i < this.items.size() ){
      // A negative index throws ArrayIndexOutOfBoundsException from Vector.elementAt.
      pResult = (DiagramItem)this.items.elementAt( i );
    }

    return pResult;

  } // getItem()


  /**
   * remove an item from the items list
   */
  void removeItem( int i ){

    if( i < items.size() ){
      // Links must go first: removeAllAssociatedLinks finds them by this index, which would point
      // at a different item once the item is removed.
      removeAllAssociatedLinks(i);
      items.removeElementAt( i );
    }

  } // removeItem()


  /**
   * remove all links that reference this item
   */
  protected void removeAllAssociatedLinks(int index){

    boolean bAgain = false;
    int nFound = POSITION_UNKNOWN;

    // Each pass removes the first matching link and goes round again only if it saw a second one,
    // so the pass that finds one match is the last.
    do{
      bAgain = false;
      nFound = POSITION_UNKNOWN;
      DiagramLink link;
      // look for associated links and remove them one at a time
      for(int i = 0; (i < links.size()) && (!bAgain); i++){
        link = (DiagramLink)links.elementAt( i );
        // check to see if the item index is in the item1/item2 array
        int nItem1 = this.items.indexOf( link.getItem1() );
        int nItem2 = this.items.indexOf( link.getItem2() );
        if( (index == nItem1) || (index == nItem2) ) {
          if( POSITION_UNKNOWN == nFound ) {
            nFound = i; // found the first instance
          } else {
            // found the second instance
            bAgain = true;
          }
        }
      }

      // remove the link
      if( POSITION_UNKNOWN != nFound ){
        links.removeElementAt(nFound);
      }
    }
    while( bAgain );
  } // removeAllAssociatedLinks()


  /*
   * enable/disable showing the link type labels
   */
  void setShowLabels( boolean bShow ){
    showLabels=bShow;

    return;
  } // setShowLabels()


  /**
   * enable/disable showing the arrows at the points of the lines
   */
  void setShowArrows( boolean bShow ){
    showArrows=bShow;

    return;
  } // setShowArrows()


  /**
   * Starts with two sample items and a one-to-many link; call removeAllLinks as well as
   * removeAllItems to get an empty diagram.
   */
  public DiagramCore()
  {
      // -1 means nothing is selected.
      selectedIndex=-1;
      this.allowMultipleSelection = false;
      contentWidth = 0;
      showArrows = true;
      showLabels = false;

      items = new Vector( );
      links = new Vector( );

      // instantiate a couple of items
      DiagramItemRect item1 = new DiagramItemRect("Item 1",  0,  0, 70, 130 );
      DiagramItemRect item2 = new DiagramItemRect("Item 2",110, 10,100,  45 );

      items.addElement( item1 );
      items.addElement( item2 );

      // link the 2 items
      DiagramLink link = new DiagramLink( item1, item2, DiagramLink.LINK_ONE_TO_MANY );
      links.addElement( link );
  }
}
