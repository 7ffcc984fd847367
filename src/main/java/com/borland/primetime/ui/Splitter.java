package com.borland.primetime.ui;

import com.borland.primetime.util.AssertionException;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Splitter works very much like a JSplitPane, the difference being that it doesn't have a JSplitPaneUI.
 * It is a very simple component that lays out two Components, set with setFirstComponent() and
 * setSecondComponent(), on either side of a divider the user can drag.
 */
public class Splitter extends JPanel {
    /**
     * The bar is created with the field initializer so that it already exists when the constructor
     * adds it as the first child.
     */
    private SplitterBar divider = new SplitterBar();
    
    /**
     * The splitter reports itself hidden when neither child is visible, so an empty splitter takes
     * no space in a parent layout that skips invisible children.
     */
    public boolean isVisible() {
        //We're visible only if we're not hidden ourselves and at least
        // one of the two Components is visible.
        return super.isVisible() &&
            ((firstComponent != null && firstComponent.isVisible()) ||
             (secondComponent != null && secondComponent.isVisible()));
    }
    
    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI before the field initializers run, so divider is
        // still null on that first call.
        if (divider != null) {
            divider.updateUI();
        }
    }
    
    /**
     * Pulls each rectangle's origin and extent back inside the size less the insets. The splitter
     * rectangle is passed in but never adjusted.
     */
    private void clampRectangles(Dimension dimension, Insets newInsets, Rectangle leftRect,
                                 Rectangle splitter, Rectangle rightRect) {
        //LEFT RECTANGLE BOUNDS CONSTRAINING
        if (leftRect.x < newInsets.left)
            leftRect.x = newInsets.left;
        // The upper bound subtracts both side insets from the width, so it bounds the origin
        // against the inner width and not against the right inset edge.
        if (leftRect.x > dimension.width - newInsets.left - newInsets.right)
            leftRect.x = dimension.width - newInsets.left - newInsets.right;
        if (leftRect.y < 0)
            leftRect.y = 0;
        if (leftRect.y > dimension.height - newInsets.top - newInsets.bottom)
            leftRect.y = dimension.height - newInsets.top - newInsets.bottom;
        if (leftRect.width > dimension.width - newInsets.left - newInsets.right)
            leftRect.width = dimension.width - newInsets.left - newInsets.right;
        if (leftRect.height > dimension.height - newInsets.top - newInsets.bottom)
            leftRect.height = dimension.height - newInsets.top - newInsets.bottom;
            
        //RIGHT RECTANGLE BOUNDS CONSTRAINING
        if (rightRect.x < newInsets.left)
            rightRect.x = newInsets.left;
        if (rightRect.x > dimension.width - newInsets.left - newInsets.right)
            rightRect.x = dimension.width - newInsets.left - newInsets.right;
        if (rightRect.y < 0)
            rightRect.y = 0;
        if (rightRect.y > dimension.height - newInsets.top - newInsets.bottom)
            rightRect.y = dimension.height - newInsets.top - newInsets.bottom;
        if (rightRect.width > dimension.width - newInsets.left - newInsets.right)
            rightRect.width = dimension.width - newInsets.left - newInsets.right;
        if (rightRect.height > dimension.height - newInsets.top - newInsets.bottom)
            rightRect.height = dimension.height - newInsets.top - newInsets.bottom;
        
    }
    
    /**
     * Lays out the children directly instead of through a LayoutManager. Each fixed mode refreshes
     * the other mode's stored size and the proportion, so a later switch of resize behavior
     * continues from the current layout.
     */
    public void doLayout() {
        Dimension dimension = getSize();
        Border border = getBorder();
        Insets newInsets = (border != null ? border.getBorderInsets(this) : new Insets(0, 0, 0, 0));
        
        // When fewer than two children are visible, the single visible one fills the area inside
        // the insets and the divider is hidden.
        if (firstComponent == null || !firstComponent.isVisible()
            || secondComponent == null || !secondComponent.isVisible()) {
            if (firstComponent != null && firstComponent.isVisible()) {
                divider.setVisible(false);
                firstComponent.setBounds(newInsets.left, newInsets.top,
                                         dimension.width - newInsets.left - newInsets.right,
                                         dimension.height - newInsets.top - newInsets.bottom);
                firstComponent.validate();
            } else if (secondComponent != null && secondComponent.isVisible()) {
                divider.setVisible(false);
                secondComponent.setBounds(newInsets.left, newInsets.top,
                                          dimension.width - newInsets.left - newInsets.right,
                                          dimension.height - newInsets.top - newInsets.bottom);
                secondComponent.validate();
            } else {
                // Neither child is visible, so any child that is present is collapsed to an empty
                // rectangle.
                divider.setVisible(false);
                if (firstComponent != null) {
                    firstComponent.setBounds(0, 0, 0, 0);
                    firstComponent.validate();
                }
                if (secondComponent != null) {
                    secondComponent.setBounds(0, 0, 0, 0);
                    secondComponent.validate();
                }
            }
            return;
        }
        
        Rectangle leftRect = new Rectangle();
        Rectangle rightRect = new Rectangle();
        Rectangle splitter = new Rectangle();
        // In the fixed modes, the divider and the second rectangle start one pixel earlier, so
        // that each edge pixel overlaps its neighbor.
        switch (resizeBehavior) {
        case FIXED_FIRST:
            // A true orientation stacks the children top to bottom, and the divider spans the full
            // inner width.
            if (orientation) {
                leftRect.setBounds(newInsets.left, newInsets.top,
                                   dimension.width - newInsets.left - newInsets.right,
                                   firstFixedSize.height);
                splitter.setBounds(newInsets.left,
                                   newInsets.top + firstFixedSize.height - 1,
                                   leftRect.width,
                                   dividerSize);
                rightRect.setBounds(newInsets.left,
                                    newInsets.top + firstFixedSize.height + dividerSize - 1,
                                    leftRect.width,
                                    dimension.height - newInsets.top - firstFixedSize.height - dividerSize
                                    - newInsets.bottom);
            } else {
                leftRect.setBounds(newInsets.left, newInsets.top, firstFixedSize.width,
                                   dimension.height - newInsets.top - newInsets.bottom);
                splitter.setBounds(newInsets.left + leftRect.width - 1, newInsets.top,
                                   dividerSize, leftRect.height);
                rightRect.setBounds(newInsets.left + firstFixedSize.width + dividerSize - 1,
                                    newInsets.top,
                                    dimension.width - newInsets.left - firstFixedSize.width - dividerSize
                                    - newInsets.right, leftRect.height);
            }
            //A "Fixed" Splitter that is re-proportioned must keep those proportions
            // until it is fixed again (in another "Fixed" behavior state...
            proportion =(orientation ? (float)leftRect.height / (float)(dimension.height - newInsets.top - newInsets.bottom) :
                         (float)leftRect.width / (float)(dimension.width - newInsets.left - newInsets.right));
            // This records the second child's current size, so a later switch to FIXED_SECOND
            // keeps the same split.
            secondFixedSize.setSize(rightRect.width, rightRect.height);
            break;
        case FIXED_SECOND:
            if (orientation) {
                // The first child takes whatever height is left after the fixed second size and
                // the divider. With a 200 px height, no insets, a second height of 50 and a
                // divider of 6, that leaves 144.
                leftRect.setBounds(newInsets.left, newInsets.top,
                                   dimension.width - newInsets.left - newInsets.right,
                                   dimension.height - newInsets.top - secondFixedSize.height
                                   - dividerSize - newInsets.bottom);
                splitter.setBounds(newInsets.left,
                                   dimension.height - secondFixedSize.height - dividerSize
                                       - newInsets.bottom - 1,
                                   leftRect.width,
                                   dividerSize);
                rightRect.setBounds(newInsets.left,
                                    newInsets.top + leftRect.height + dividerSize - 1,
                                    leftRect.width,
                                    secondFixedSize.height);
            } else {
                leftRect.setBounds(newInsets.left, newInsets.top,
                                   dimension.width - newInsets.left - newInsets.right - secondFixedSize.width
                                   - dividerSize,
                                   dimension.height - newInsets.top - newInsets.bottom);
                splitter.setBounds(newInsets.left + leftRect.width - 1, newInsets.top,
                                   dividerSize, leftRect.height);
                rightRect.setBounds(newInsets.left + leftRect.width + dividerSize - 1,
                                    newInsets.top, 
                                    secondFixedSize.width,
                                    leftRect.height);
            }
            //A "Fixed" Splitter that is re-proportioned must keep those proportions
            // until it is fixed again (in another "Fixed" behavior state...
            proportion =(orientation ? (float)leftRect.height / (float)(dimension.height - newInsets.top - newInsets.bottom) :
                         (float)leftRect.width / (float)(dimension.width - newInsets.left - newInsets.right));
            // This records the first child's current size, so a later switch to FIXED_FIRST keeps
            // the same split.
            firstFixedSize.setSize(leftRect.width, leftRect.height);
            break;
        case PROPORTIONAL:
            // The divider is centered on the proportion of the full size, including the insets.
            // With a proportion of 0.5, a height of 200 and a divider of 6, dividerLine = 100 - 3
            // = 97.
            int dividerLine = (int)(proportion * (orientation ? getSize().height : getSize().width))
                - dividerSize / 2;
            
            if (orientation) {
                leftRect.setBounds(newInsets.left, newInsets.top,
                                   dimension.width - newInsets.left - newInsets.right,
                                   dividerLine - newInsets.top);
                splitter.setBounds(newInsets.left, dividerLine, leftRect.width, dividerSize);
                rightRect.setBounds(newInsets.left, dividerLine + dividerSize, leftRect.width,
                                    dimension.height - dividerLine - dividerSize - newInsets.bottom);
            } else {
                leftRect.setBounds(newInsets.left, newInsets.top,
                                   dividerLine - newInsets.left,
                                   dimension.height - newInsets.top - newInsets.bottom);
                splitter.setBounds(dividerLine, newInsets.top, dividerSize, leftRect.height);
                rightRect.setBounds(dividerLine + dividerSize, newInsets.top,
                                    dimension.width - dividerLine - dividerSize - newInsets.right,
                                    leftRect.height);
            }
            // Both fixed sizes are refreshed so that switching to either fixed mode keeps the
            // current split.
            firstFixedSize.setSize(leftRect.width, leftRect.height);
            secondFixedSize.setSize(rightRect.width, rightRect.height);
            break;
        default:
            // This can only be reached if resizeBehavior holds something other than the three
            // constants.
            throw new AssertionException("Invalid setting for ResizeBehavior: " + resizeBehavior);
        }
        
        //layout the components
        divider.setVisible(true);
        firstComponent.setBounds(leftRect);
        divider.setBounds(splitter);
        secondComponent.setBounds(rightRect);
        firstComponent.validate();
        secondComponent.validate();
    }
    
    /**
     * orientation is true for a top-to-bottom stack and false for a side-by-side one.
     */
    private Dimension secondFixedSize, firstFixedSize;
    private int dividerSize, resizeBehavior;
    private float proportion;
    private boolean orientation;
    private Component secondComponent, firstComponent;
    
    /**
     * These are the only values accepted for resizeBehavior.
     */
    public static final int PROPORTIONAL = 0x3, FIXED_SECOND = 0x2, FIXED_FIRST = 0x1;
    
    public Dimension getSecondFixedSize() {
        return new Dimension(secondFixedSize);  // defensive copy
    }
    
    /**
     * Lays the Splitter out with the second component at the given size,
     * without changing the resize behavior.
     * <p>
     * If set, <code>secondFixedSize</code> <B>must</B> have a
     * width and a height greater than zero.
     */
    public void setSecondFixedSize(Dimension secondFixedSize) {
        // This rejects null and zero or negative sizes before any state is changed.
        if (secondFixedSize == null || secondFixedSize.width <= 0 || secondFixedSize.height <= 0) {
            throw new IllegalArgumentException(UiMessages.getMessage(UiMessages.Size_ShouldBeGTZero));
        }
        // The behavior is switched temporarily so this layout honors the new size and refreshes
        // the proportion and the first size from it. The old behavior is then restored.
        int oldRB = resizeBehavior;
        //Temporarily set to FIXED_SECOND so doLayout() causes it change correctly
        resizeBehavior = FIXED_SECOND;
        // The caller's Dimension object is stored as-is and is later mutated by layouts and drags.
        this.secondFixedSize = secondFixedSize;
        doLayout();
        resizeBehavior = oldRB;
        repaint();
    }
    
    public Dimension getFirstFixedSize() {
        return new Dimension(firstFixedSize);  // defensive copy
    }
    
    /**
     * Lays the Splitter out with the first component at the given size,
     * without changing the resize behavior.
     * <p>
     * If set, <code>firstFixedSize</code> <B>must</B> have a
     * width and a height greater than zero.
     */
    public void setFirstFixedSize(Dimension firstFixedSize) {
        // This rejects null and zero or negative sizes before any state is changed.
        if (firstFixedSize == null || firstFixedSize.width <= 0 || firstFixedSize.height <= 0) {
            throw new IllegalArgumentException(UiMessages.getMessage(UiMessages.Size_ShouldBeGTZero));
        }
        // The behavior is switched temporarily so this layout honors the new size and refreshes
        // the proportion and the second size from it. The old behavior is then restored.
        int oldRB = resizeBehavior;
        //Temporarily set to FIXED_FIRST so doLayout() causes it change correctly
        resizeBehavior = FIXED_FIRST;
        // The caller's Dimension object is stored as-is and is later mutated by layouts and drags.
        this.firstFixedSize = firstFixedSize;
        doLayout();
        resizeBehavior = oldRB;
        repaint();
    }
    
    public Border getDividerBorder() {
        return divider.getBorder();
    }
    
    /** Indicates the border of the Splitter pane that seperates the first and second components.
     */
    public void setDividerBorder(Border border) {
        divider.setBorder(border);
    }
    
    public int getDividerSize() {
        return dividerSize;
    }
    
    /**
     * "dividerSize", must be greater than zero.
     */
    public void setDividerSize(int dividerSize) {
        //"dividerSize", must be greater than zero.
        if (dividerSize <= 0)
            throw new IllegalArgumentException(UiMessages.getMessage(UiMessages.ValueMustBeGTZero));
            
        // same, don't switch
        if (this.dividerSize == dividerSize)
            return;
            
        // The new size takes effect immediately. In the proportional mode, the divider stays
        // centered on the proportion.
        this.dividerSize = dividerSize;
        
        doLayout();
        repaint();
    }
    
    public float getProportion() {
        return proportion;
    }
    
    /**
     * "proportion" legal value are in the range of 0.0 to 1.0.
     * Setting the proportion lays the Splitter pane out proportionally,
     * without changing the resizeBehavior.
     */
    public void setProportion(float proportion) {
        // The inclusive range 0.0 to 1.0 is accepted. At either end, the first child's extent is
        // close to zero or may be negative.
        if (proportion < 0.0f || proportion > 1.0f) {
            throw new IllegalArgumentException(UiMessages.getMessage(UiMessages.InvalidProportion));
        }
        // same, don't switch
        if (this.proportion == proportion)
            return;
            
        this.proportion = proportion;
        int oldRB = resizeBehavior;
        // The behavior is switched temporarily so this layout uses the new proportion and
        // refreshes both fixed sizes. The old behavior is then restored.
        resizeBehavior = PROPORTIONAL;
        doLayout();
        resizeBehavior = oldRB;
        repaint();
    }
    
    public int getResizeBehavior() {
        return resizeBehavior;
    }
    
    /**
     * Indicates what component of the Splitter pane to keep a fixed size or proportion when the pane is
     * resized, after the user resizes the pane, all these constants keep that behavior fixed.
     * Legal values are PROPORTIONAL, FIXED_SECOND and FIXED_FIRST.
     */
    public void setResizeBehavior(int resizeBehavior) {
        // same, don't switch
        if (this.resizeBehavior == resizeBehavior)
            return;
            
        // The equality check runs before validation, so setting the current value is always
        // accepted.
        if (resizeBehavior != PROPORTIONAL && resizeBehavior != FIXED_FIRST
            && resizeBehavior != FIXED_SECOND) {
            throw new IllegalArgumentException(UiMessages.getMessage(UiMessages.InvalidResizeBehavior));
        }
        
        // No layout is done here. The new behavior applies on the next doLayout call.
        this.resizeBehavior = resizeBehavior;
    }
    
    public boolean getOrientation() {
        return orientation;
    }
    
    /**
     * Whether <code>Splitter</code> is horizontal or vertial.
     * A true value is vertical oriented, a false value is horizontally oriented.
     */
    public void setOrientation(boolean orientation) {
        // same, don't switch
        if (this.orientation == orientation)
            return;
        this.orientation = orientation;
        
        doLayout();
        repaint();
    }
    
    public Component getSecondComponent() {
        return secondComponent;
    }
    
    /**
     * This is the second component separated by the internal divider,
     * this component is located below the first component for horizontal splits, and to the
     * right of the first component for vertical splits.
     */
    public void setSecondComponent(Component secondComponent) {
        // Passing the current component again does nothing, so it is not removed and re-added.
        if (this.secondComponent == secondComponent)
            return;
        if (this.secondComponent != null) {
            // super.remove and super.add keep the divider and both children as the only children
            // of this panel.
            super.remove(this.secondComponent);
        }
        this.secondComponent = secondComponent;
        if (this.secondComponent != null)
            super.add(this.secondComponent);
        doLayout();
        repaint();
    }
    
    public Component getFirstComponent() {
        return firstComponent;
    }
    
    /**
     * This is the first component separated by the internal divider, this component is located
     * above the second component for horizontal splits, and to the
     * left of the second component for vertical splits.
     */
    public void setFirstComponent(Component firstComponent) {
        // Passing the current component again does nothing, so it is not removed and re-added.
        if (this.firstComponent == firstComponent)
            return;
        if (this.firstComponent != null) {
            super.remove(this.firstComponent);
        }
        this.firstComponent = firstComponent;
        if (this.firstComponent != null)
            super.add(this.firstComponent);
        doLayout();
        repaint();
    }
    
    /**
     * Creates a new <code>Splitter</code> instance with its divider and component Components laid
     * out in a horizontal or vertical way depending on the <code>orientation</code> parameter,
     * if <code>orientation</code> is true the separator is horizontal, if <code>orientation</code> is
     * false the separator is drawn vertical.
     * The <code>behavior</code> must be one of PROPORTIONAL, FIXED_FIRST and FIXED_SECOND.
     * <p>
     * If set, <code>fixedSize</code> <B>must</B> have a
     * width and a height greater than zero.
     */
    public Splitter(boolean orientation, int behavior, Dimension fixedSize) {
        // The chained constructor has already validated the behavior by this point, so an invalid
        // fixedSize is only detected afterwards.
        this(orientation, behavior);
        
        if (fixedSize == null || fixedSize.width <= 0 || fixedSize.height <= 0) {
            throw new IllegalArgumentException(UiMessages.getMessage(UiMessages.Size_ShouldBeGTZero));
        }
        // The first size keeps the caller's object, while the second gets its own copy so that
        // layouts do not write both sizes through one object.
        firstFixedSize = fixedSize;
        secondFixedSize = new Dimension(fixedSize);
    }
    
    /**
     * Same as Splitter(boolean, int), also setting the proportion.
     *
     * <P>
     *
     * This constructor requires a float <code>proportion</code>, with a value
     * between 0.0 and 1.0.
     */
    public Splitter(boolean orientation, int behavior, float proportion) {
        // The behavior is set before the proportion is validated.
        this(orientation, behavior);
        
        if (proportion < 0.0f || proportion > 1.0f) {
            throw new IllegalArgumentException(UiMessages.getMessage(UiMessages.InvalidProportion));
        }
        this.proportion = proportion;
    }
    
    /**
     * Creates a new <code>Splitter</code> instance with its first and second Components laid
     * out in a horizontal or vertical way depending on the <code>orientation</code> parameter,
     * if <code>orientation</code> is true the separator is horizontal, if <code>orientation</code> is
     * false the separator is drawn vertical.
     * The <code>resizeBehavior</code> must be one of PROPORTIONAL, FIXED_FIRST and FIXED_SECOND.
     * <p>
     * If behavior is PROPORTIONAL the default proportion is 0.5f.
     *
     */
    public Splitter(boolean orientation, int behavior) {
        this(orientation);
        
        // Only the three public constants are accepted.
        if (behavior != PROPORTIONAL && behavior != FIXED_FIRST && behavior != FIXED_SECOND)
            throw new IllegalArgumentException(UiMessages.getMessage(UiMessages.InvalidResizeBehavior));
        resizeBehavior = behavior;
    }
    
    /**
     * Creates a new <code>Splitter</code> instance with its first and second Components laid
     * out in a horizontal or vertical way depending on the <code>orientation</code> parameter,
     * if <code>orientation</code> is true the separator is horizontal, if <code>orientation</code> is
     * false the separator is drawn vertical.
     * <p>
     * By default <code>resizeBehavior</code> is set to PROPORTIONAL and <code>proportion</code>
     * to 0.5f. You can adjust that behavior by calling setResizeBehavior()
     */
    public Splitter(boolean orientation) {
        this();
        
        this.orientation = orientation;
    }
    
    /**
     * These defaults give a horizontal orientation, a proportional split at the midpoint, a 6 px
     * divider and empty fixed sizes.
     */
    public Splitter() {
        //Let's initialise with some known good values for various settings
        proportion = 0.5f;                  //we begin proportional...
        resizeBehavior = PROPORTIONAL;      //...and default to it...
        dividerSize = 6;                    //make the splitter a reasonable size...
        // calls to setFirstFixedSize(), setSecondFixedSize() & setProportion() also work to set sizes
        firstFixedSize = new Dimension();   //for fixed modes, this is current first sz
        secondFixedSize = new Dimension();  //for fixed modes, this is current snd sz
        
        // The divider is added before either child, so it is always the panel's first child.
        super.add(divider);
    }
    
    /**
     * This is the draggable divider. Mouse events reach it through enableEvents rather than
     * listeners.
     */
    class SplitterBar extends JPanel {
        private final Splitter owner;
        boolean dragging;
        Point dragPoint;
        
        protected void processMouseMotionEvent(MouseEvent e) {
            super.processMouseMotionEvent(e);
            
            switch (e.getID()) {
            case MouseEvent.MOUSE_DRAGGED:
                dragging = true;
                // A drag updates the layout on every motion event. Nothing is done on press.
                setCursor(owner.orientation ? Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) : Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                
                // get the drag position in the Splitter's coordinates
                dragPoint = SwingUtilities.convertPoint(this, e.getPoint(), owner);
                
                // constrain it...
                Dimension dimension = owner.getSize();
                Border border = owner.getBorder();
                // The owner's border insets are requested with this bar as the component, rather
                // than the owner.
                Insets newInsets = (border != null ? border.getBorderInsets(this) : new Insets(0, 0, 0, 0));
                
                if (owner.orientation) {
                    // This keeps the drag point at least about one divider width from each inner
                    // edge, so neither child collapses entirely.
                    if (dragPoint.y < newInsets.top + owner.dividerSize)
                        dragPoint.y = newInsets.top + owner.dividerSize - 1;
                    if (dragPoint.y > dimension.height - newInsets.bottom - owner.dividerSize)
                        dragPoint.y = dimension.height - newInsets.bottom - owner.dividerSize + 1;
                } else {
                    if (dragPoint.x < newInsets.left + owner.dividerSize)
                        dragPoint.x = newInsets.left + owner.dividerSize - 1;
                    if (dragPoint.x > dimension.width - newInsets.right - owner.dividerSize)
                        dragPoint.x = dimension.width - newInsets.right - owner.dividerSize + 1;
                }
                
                // In proportional mode the fraction is taken against the full size, including
                // insets, to match how doLayout places the divider.
                if (owner.resizeBehavior == PROPORTIONAL) {
                    // record the proportion and do a layout
                    float proportion = owner.orientation ? (float)dragPoint.y / (float)dimension.height :
                        (float)dragPoint.x / (float)dimension.width;
                    owner.setProportion(proportion);
                } else {
                    // set the new fixed size(s), and do a layout
                    if (owner.orientation) {
                        // In a fixed mode, both sizes are written directly so that whichever side
                        // is fixed follows the drag.
                        owner.firstFixedSize.height = dragPoint.y - newInsets.top;
                        owner.secondFixedSize.height = dimension.height - dragPoint.y - newInsets.bottom;
                    } else {
                        owner.firstFixedSize.width = dragPoint.x - newInsets.left;
                        owner.secondFixedSize.width = dimension.width - dragPoint.x - newInsets.right;
                    }
                    
                    // This redoes the layout in place, because the fixed sizes were changed
                    // directly instead of through a setter.
                    owner.doLayout();
                    owner.repaint();
                }
                break;
                
            default:
                break;
            }
        }
        
        protected void processMouseEvent(MouseEvent e) {
            super.processMouseEvent(e);
            
            switch (e.getID()) {
            case MouseEvent.MOUSE_ENTERED:
                setCursor(owner.orientation ? Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) : Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                break;
                
            case MouseEvent.MOUSE_PRESSED:
                setCursor(owner.orientation ? Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) : Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                break;
                
            case MouseEvent.MOUSE_RELEASED:
                dragging = false;
                dragPoint = null;
                break;
                
            case MouseEvent.MOUSE_EXITED:
                // During a drag the pointer can leave the thin bar, so the resize cursor is kept
                // until the button is released.
                if (!dragging) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                break;
                
            default:
                break;
            }
        }
        
        public SplitterBar() {
            owner = Splitter.this;
            dragging = false;
            
            // Enabling these events routes mouse input to the process methods above without any
            // listeners registered.
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }
    }
    
}
