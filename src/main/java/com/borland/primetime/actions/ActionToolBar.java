package com.borland.primetime.actions;

import com.borland.primetime.util.Images;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ActionToolBar
  extends JPanel
  implements ActionWidget
{
  protected ActionGroup aGroup;
  protected ActionGroup contextGroup;
  protected boolean glowStyle;
  protected boolean horizontal;
  protected boolean scrolling;
  private ActionButton nextButton;
  private ActionButton previousButton;
  protected ButtonPanel buttonPane;
  protected ActionPopupMenu pop;
  protected boolean showBars;
  protected boolean showIcons;
  protected boolean showRips;
  protected boolean showText;
  protected Object source = null;

  protected static final Image IMAGE_LEFT = Images.getImage(ActionToolBar.class, "image/left.gif");
  protected static final Image IMAGE_RIGHT = Images.getImage(ActionToolBar.class, "image/right.gif");
  protected static final Image IMAGE_UP = Images.getImage(ActionToolBar.class, "image/up.gif");
  protected static final Image IMAGE_DOWN = Images.getImage(ActionToolBar.class, "image/down.gif");
  protected static final int SCROLL_BUTTON_SIZE = 14;
  protected Dimension fixedButtonSize;
  protected int scrollIndex;

  static int maxScrollIndexOf(ActionToolBar paramActionToolBar)
  {
    return paramActionToolBar.getMaxScrollIndex();
  }

  public void scrollNext()
  {
    if (this.scrollIndex < getMaxScrollIndex()) {
      this.scrollIndex += 1;
      this.buttonPane.doLayout();
      this.buttonPane.repaint();
    }
  }

  /**
   * Counts how many children fit along the main axis using the fixed button size, not each child's
   * real size. The rest is the maximum scroll index. For example, a 100-pixel-wide pane with
   * 23-pixel buttons fits 4, so 10 children allow a scroll index of up to 6, and 3 children give
   * 0.
   */
  private int getMaxScrollIndex()
  {
    int i = 0;
    if (this.horizontal)
      i = this.buttonPane.getWidth() / getFixedButtonSize().width;
    else {
      i = this.buttonPane.getHeight() / getFixedButtonSize().height;
    }
    int j = this.buttonPane.getComponentCount();
    if (i < j) {
      return j - i;
    }
    return 0;
  }

  public void scrollPrevious()
  {
    if (this.scrollIndex > 0) {
      this.scrollIndex -= 1;
      this.buttonPane.doLayout();
      this.buttonPane.repaint();
    }
  }

  /**
   * Adds or removes the two 14x14 arrow buttons on the outer BorderLayout, west/east or
   * north/south by orientation. It acts only on a real change, so a repeated call from doLayout
   * does not add them twice.
   */
  protected void setScrollMode(boolean paramBoolean)
  {
    if (this.scrolling != paramBoolean) {
      this.scrolling = paramBoolean;
      if (this.scrolling) {
        UpdateAction localUpdateAction = new UpdateAction(this.horizontal ? ActionStrings.getResource(5) : ActionStrings.getResource(11), this.horizontal ? ActionStrings.getResource(7).charAt(0) : ActionStrings.getResource(13).charAt(0), this.horizontal ? ActionStrings.getResource(6) : ActionStrings.getResource(12), this.horizontal ? new ImageIcon(IMAGE_LEFT) : new ImageIcon(IMAGE_UP))
        {
          public void actionPerformed(ActionEvent paramActionEvent) {
            ActionToolBar.this.scrollPrevious(); }

          public void update(Object paramObject) {
            setEnabled(ActionToolBar.this.scrollIndex > 0); } } ;
        this.previousButton = new ActionButton(this, localUpdateAction);
        UpdateAction localUpdateAction1 = new UpdateAction(this.horizontal ? ActionStrings.getResource(8) : ActionStrings.getResource(2), this.horizontal ? ActionStrings.getResource(10).charAt(0) : ActionStrings.getResource(4).charAt(0), this.horizontal ? ActionStrings.getResource(9) : ActionStrings.getResource(3), this.horizontal ? new ImageIcon(IMAGE_RIGHT) : new ImageIcon(IMAGE_DOWN))
        {
          public void actionPerformed(ActionEvent paramActionEvent) {
            ActionToolBar.this.scrollNext(); }

          public void update(Object paramObject) {
            // This test is looser than the one scrollNext uses, which caps the index at
            // getMaxScrollIndex. So the button can stay enabled when a click does nothing.
            setEnabled(ActionToolBar.this.scrollIndex < ActionToolBar.this.buttonPane.getComponentCount() - 1); } } ;
        this.nextButton = new ActionButton(this, localUpdateAction1);

        Dimension localDimension = new Dimension(14, 14);
        this.nextButton.setFixedSize(localDimension);
        this.previousButton.setFixedSize(localDimension);

        add(this.previousButton, this.horizontal ? "West" : "North");
        add(this.nextButton, this.horizontal ? "East" : "South");
      } else {
        remove(this.previousButton);
        remove(this.nextButton);
        this.previousButton = null;
        this.nextButton = null;
      }
      doLayout();
      repaint();
    }
  }

  private void addSpacer() {
    JPanel localJPanel = new JPanel();
    localJPanel.setPreferredSize(new Dimension(6, 6));
    this.buttonPane.add(localJPanel);
  }

  /**
   * The minimum size is the full preferred size, so a layout manager will not shrink the toolbar
   * below its content on its own.
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Flattens nested non-popup groups into one row of buttons. A spacer goes in before a non-empty
   * nested group that is not first. Empty nested groups add nothing. Popup groups become a single
   * button.
   */
  protected void expandGroup(ActionGroup paramActionGroup) {
    Action[] arrayOfAction = paramActionGroup.getActions();
    int j = 0;
    for (int i = 0; i < arrayOfAction.length; i++)
      if (((arrayOfAction[i] instanceof ActionGroup)) && (!((ActionGroup)arrayOfAction[i]).isPopup()))
      {
        if (((ActionGroup)arrayOfAction[i]).getActionCount() > 0)
        {
          if ((i > 0) && (j == 0))
            addSpacer();
          expandGroup((ActionGroup)arrayOfAction[i]);
        }
      }
      else
      {
        final ActionButton localActionButton = new ActionButton(this.source, arrayOfAction[i], this.fixedButtonSize, this.useSmallIcon);
        localActionButton.setShowText(this.showText);
        localActionButton.setShowIcon(this.showIcons);
        localActionButton.setGlowStyle(this.glowStyle);
        localActionButton.setShowRips(this.showRips);
        // Each button gets its own popup listener because mouse events go to the button, not to
        // the toolbar behind it. Both press and release are checked since the popup trigger
        // differs by platform.
        localActionButton.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent paramAnonymousMouseEvent) {
            if ((ActionToolBar.this.pop != null) && (paramAnonymousMouseEvent.isPopupTrigger()))
              ActionToolBar.this.pop.show(localActionButton, paramAnonymousMouseEvent.getX(), paramAnonymousMouseEvent.getY());
          }

          public void mousePressed(MouseEvent paramAnonymousMouseEvent) {
            if ((ActionToolBar.this.pop != null) && (paramAnonymousMouseEvent.isPopupTrigger()))
              ActionToolBar.this.pop.show(localActionButton, paramAnonymousMouseEvent.getX(), paramAnonymousMouseEvent.getY());
          }
        });
        this.buttonPane.add(localActionButton);
        j = 0;
      }
  }

  /**
   * Throws away every button and builds them again from the group. Each display setter calls this
   * so that new buttons pick up the changed settings.
   */
  protected void rebuild()
  {
    this.buttonPane.removeAll();
    expandGroup(this.aGroup);
    invalidate();
    repaint();
  }

  public ActionGroup getContextGroup() {
    return this.contextGroup;
  }

  /**
   * The popup is built from the current source, so setting the group again is needed for a new
   * popup.
   */
  public void setContextGroup(ActionGroup paramActionGroup) {
    this.contextGroup = paramActionGroup;
    if (this.contextGroup != null)
      this.pop = new ActionPopupMenu(this.source, this.contextGroup);
    else
      this.pop = null;
  }

  public boolean isGlowStyle()
  {
    return this.glowStyle;
  }

  public void setGlowStyle(boolean paramBoolean) {
    if (this.glowStyle != paramBoolean) {
      this.glowStyle = paramBoolean;
      rebuild();
    }
  }

  public boolean isShowText() {
    return this.showText;
  }

  public void setShowText(boolean paramBoolean) {
    if (this.showText != paramBoolean) {
      this.showText = paramBoolean;
      rebuild();
    }
  }

  public boolean isShowIcons() {
    return this.showIcons;
  }

  public void setShowIcons(boolean paramBoolean) {
    if (paramBoolean != this.showIcons) {
      this.showIcons = paramBoolean;
      rebuild();
    }
  }

  /**
   * Only acts in scroll mode. The loops step one position at a time and read the bounds again
   * after each step. Each scroll call lays the pane out again at once, so the bounds change before
   * the next test.
   */
  public synchronized void scrollToVisible(Action paramAction)
  {
    if (!this.scrolling) {
      return;
    }
    Dimension localDimension = this.buttonPane.getSize();
    Component localComponent1 = null;
    Component[] arrayOfComponent = this.buttonPane.getComponents();
    int i;
    for (i = 0; i < arrayOfComponent.length; i++) {
      Component localComponent2 = arrayOfComponent[i];
      if (((localComponent2 instanceof ActionWidget)) && (((ActionWidget)localComponent2).getAction() == paramAction)) {
        localComponent1 = localComponent2;
        break;
      }
    }
    if (localComponent1 == null) {
      return;
    }

    Rectangle localRectangle = localComponent1.getBounds();

    // Steps back until scrollIndex reaches the component's index. That index is never negative,
    // so scrollPrevious always moves while this loop runs.
    while (i < this.scrollIndex) {
      scrollPrevious();
      localRectangle = localComponent1.getBounds();
    }
    // Stops once the far edge is inside, or once scrollNext no longer moves because it stops at
    // the maximum index.
    while (this.horizontal ? localRectangle.x + localRectangle.width > localDimension.width : localRectangle.y + localRectangle.height > localDimension.height)
    {
      int j = this.scrollIndex;
      scrollNext();
      if (this.scrollIndex == j) break;
      localRectangle = localComponent1.getBounds();
    }
  }

  public boolean isShowRips() {
    return this.showRips;
  }

  public void setShowRips(boolean paramBoolean) {
    if (this.showRips != paramBoolean) {
      this.showRips = paramBoolean;
      rebuild();
    }
  }

  public boolean isShowSeparators() {
    return this.showBars;
  }

  /**
   * Only a repaint is needed here, because separators are drawn by paintComponent, not by child
   * components.
   */
  public void setShowSeparators(boolean paramBoolean) {
    if (this.showBars != paramBoolean) {
      this.showBars = paramBoolean;
      this.buttonPane.repaint();
    }
  }

  public boolean isHorizontal() {
    return this.horizontal;
  }

  public void setHorizontal(boolean paramBoolean) {
    if (this.horizontal != paramBoolean) {
      this.horizontal = paramBoolean;
      rebuild();
    }
  }

  protected boolean useSmallIcon = true;

  public boolean isUseSmallIcon() {
    return this.useSmallIcon;
  }

  public void setUseSmallIcon(boolean paramBoolean) {
    if (this.useSmallIcon != paramBoolean) {
      this.useSmallIcon = paramBoolean;
      rebuild();
    }
  }

  /**
   * Returns a copy, so callers cannot change the stored size. When none is set, 23x23 is the
   * default used for scroll arithmetic.
   */
  public Dimension getFixedButtonSize() {
    if (this.fixedButtonSize != null) {
      return new Dimension(this.fixedButtonSize);
    }
    return new Dimension(23, 23);
  }
  /**
   * A null argument is ignored, so a fixed size, once set, can never be cleared back to the
   * default.
   */
  public void setFixedButtonSize(Dimension paramDimension) {
    if ((paramDimension != null) && (!paramDimension.equals(this.fixedButtonSize))) {
      this.fixedButtonSize = new Dimension(paramDimension);
      rebuild();
    }
  }

  public ActionGroup getGroup() {
    return this.aGroup;
  }
  public Action getAction() {
    return getGroup();
  }
  public Object getSource() {
    return this.source;
  }

  /**
   * Every field is set before the first rebuild, because building the buttons reads them.
   * setHorizontal only rebuilds when the value differs from true, and a rebuild always follows.
   */
  public ActionToolBar(Object paramObject, ActionGroup paramActionGroup, Dimension paramDimension, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.useSmallIcon = true;

    this.horizontal = true;

    this.showIcons = true;

    this.showText = false;

    this.showBars = false;

    this.showRips = false;

    this.glowStyle = false;

    this.scrollIndex = 0;
    this.scrolling = false;
    this.buttonPane = new ButtonPanel();

    this.source = paramObject;
    this.aGroup = paramActionGroup;
    if (paramDimension != null) {
      this.fixedButtonSize = new Dimension(paramDimension);
    }

    this.useSmallIcon = paramBoolean1;

    setLayout(new BorderLayout());
    add(this.buttonPane, "Center");

    setHorizontal(paramBoolean2);

    // A "List" property change on the group rebuilds the buttons, which keeps the toolbar in step
    // with the group's contents.
    this.aGroup.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent paramAnonymousPropertyChangeEvent) {
        String str = paramAnonymousPropertyChangeEvent.getPropertyName();
        if ("List".equals(str)) {
          rebuild();
        }
      } } );
    rebuild();

    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent paramAnonymousMouseEvent) {
        if ((ActionToolBar.this.pop != null) && (paramAnonymousMouseEvent.isPopupTrigger()))
          ActionToolBar.this.pop.show(ActionToolBar.this, paramAnonymousMouseEvent.getX(), paramAnonymousMouseEvent.getY());
      }

      public void mousePressed(MouseEvent paramAnonymousMouseEvent) {
        if ((ActionToolBar.this.pop != null) && (paramAnonymousMouseEvent.isPopupTrigger()))
          ActionToolBar.this.pop.show(ActionToolBar.this, paramAnonymousMouseEvent.getX(), paramAnonymousMouseEvent.getY()); 
      } } );
  }

  public ActionToolBar(Object paramObject, ActionGroup paramActionGroup, Dimension paramDimension, boolean paramBoolean)
  {
    this(paramObject, paramActionGroup, paramDimension, paramBoolean, true);
  }

  public ActionToolBar(Object paramObject, ActionGroup paramActionGroup, Dimension paramDimension)
  {
    this(paramObject, paramActionGroup, paramDimension, true, true);
  }
  public ActionToolBar(Object paramObject, ActionGroup paramActionGroup) {
    this(paramObject, paramActionGroup, null, true, true); }

  protected class ButtonPanel extends JPanel { private final ActionToolBar toolBar;

    protected ButtonPanel() {
      this.toolBar = ActionToolBar.this;
    }

    public void updateUI() {
      super.updateUI();
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    /**
     * Lays out only the children from scrollIndex onward, one after another along the main axis,
     * and hides the rest. Each child is clipped to the panel's size on both axes. The first child
     * whose end passes the panel edge is still placed but becomes the last visible one.
     */
    public void doLayout() {
      Dimension localDimension1 = toolBar.getSize();
      Dimension localDimension2 = getPreferredSize();

      // Scroll mode switches on whenever the preferred length along the main axis exceeds the
      // toolbar's current size. This can add or remove the two arrow buttons during layout.
      toolBar.setScrollMode((toolBar.horizontal) && (localDimension2.width > localDimension1.width) || ((!toolBar.horizontal) && (localDimension2.height > localDimension1.height)));
      Component[] arrayOfComponent = getComponents();

      Dimension localDimension3 = getSize();

      int j = 0;
      int i = 0;
      int k = arrayOfComponent.length - 1;
      for (int m = 0; m < arrayOfComponent.length; m++) {
        Component localComponent = arrayOfComponent[m];
        if ((toolBar.scrollIndex <= m) && (k >= m))
        {
          localComponent.setVisible(true);

          localDimension2 = localComponent.getPreferredSize();
          int n = Math.min(localDimension2.width, localDimension3.width);
          int i1 = Math.min(localDimension2.height, localDimension3.height);

          localComponent.setBounds(j, i, n, i1);

          if (toolBar.horizontal) {
            j += n;
            if (j > localDimension3.width)
              k = m;
          }
          else {
            i += i1;
            if (i > localDimension3.height) {
              k = m;
            }
          }
        }
        else {
          localComponent.setVisible(false);
        }
      }

      // After a resize or a rebuild, a scrollIndex past the new maximum is pulled back, and the
      // pass is repeated once with the corrected index. Outside scroll mode the maximum is 0, so
      // the index snaps back to the start.
      int m = toolBar.scrolling ? ActionToolBar.maxScrollIndexOf(toolBar) : 0;
      if (toolBar.scrollIndex > m)
      {
        toolBar.scrollIndex = m;
        toolBar.buttonPane.doLayout();
        toolBar.buttonPane.repaint();
      }
    }
    /**
     * Draws a two-tone line after each visible child except the last. It stops at the first child
     * that runs past the panel edge.
     */
    public void paintComponent(Graphics paramGraphics) { super.paintComponent(paramGraphics);
      if (this.toolBar.showBars) {
        Dimension localDimension = getSize();
        Component[] arrayOfComponent = getComponents();
        int i = this.toolBar.scrollIndex;

        while (i < arrayOfComponent.length - 1) {
          Component localComponent = arrayOfComponent[i];
          Rectangle localRectangle = localComponent.getBounds();
          if (this.toolBar.horizontal) {
            if (localRectangle.x + localRectangle.width > localDimension.width) {
              return;
            }

            paramGraphics.setColor(UIManager.getColor("Separator.shadow"));
            paramGraphics.drawLine(localRectangle.x + localRectangle.width - 1, 0, localRectangle.x + localRectangle.width - 1, localDimension.height - 1);

            paramGraphics.setColor(UIManager.getColor("Separator.highlight"));
            paramGraphics.drawLine(localRectangle.x + localRectangle.width, 0, localRectangle.x + localRectangle.width, localDimension.height - 1);
          }
          else {
            if (localRectangle.y + localRectangle.height > localDimension.height) {
              return;
            }

            paramGraphics.setColor(UIManager.getColor("Separator.shadow"));
            paramGraphics.drawLine(0, localRectangle.y + localRectangle.height - 1, localDimension.width - 1, localRectangle.y + localRectangle.height - 1);

            paramGraphics.setColor(UIManager.getColor("Separator.highlight"));
            paramGraphics.drawLine(0, localRectangle.y + localRectangle.height, localDimension.width - 1, localRectangle.y + localRectangle.height);
          }
          i++;
        }
      }
    }

    /**
     * The main axis is the sum of the children's preferred lengths and the cross axis is the
     * largest one. With no children the result is 0x0.
     */
    public Dimension getPreferredSize()
    {
      Dimension localDimension = new Dimension();
      Component[] arrayOfComponent = getComponents();
      for (int i = 0; i < arrayOfComponent.length; i++) {
        Component localComponent = arrayOfComponent[i];
        Dimension localDimension2 = localComponent.getPreferredSize();

        if (this.toolBar.horizontal) {
          localDimension.width += localDimension2.width;
          localDimension.height = Math.max(localDimension.height, localDimension2.height);
        }
        else {
          localDimension.height += localDimension2.height;
          localDimension.width = Math.max(localDimension.width, localDimension2.width);
        }
      }

      return localDimension;
    }
  }
}
