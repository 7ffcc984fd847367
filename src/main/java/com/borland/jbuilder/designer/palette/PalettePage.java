/*
 * Shows one page of the component palette as a row of PaletteButtons between back and forward
 * arrow buttons. setModel rebuilds the buttons from a PalettePageModel, and loadPage lets the
 * palette's loader fill that model once before rebuilding. Buttons before firstVisibleIndex are
 * hidden by scrolling. After each refresh or layout, updateScrollState compares the width of the
 * remaining buttons with the panel width to set the arrows and to bring hidden buttons back into
 * view. Clicking an item button deselects the palette's pointer and sticky buttons and the
 * previous item, then records it as selectedButton.
 */
package com.borland.jbuilder.designer.palette;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;

/**
 * This class contains all of the components in a page of ComponentPalette. The caller can
 * change the set of components in this class.
 */
class PalettePage extends JPanel implements MouseListener, ActionListener {

  private boolean smallImages = true;

  private DefaultListModel buttons = new DefaultListModel();
  private PaletteButton forwardButton;
  private PaletteButton backButton;
  private PalettePageModel pageModel;
  private JPanel buttonPanel = new JPanel();
  private String pageName;
  private ComponentPalette palette;
  private PaletteButton selectedButton;
  private String initialPageName;
  private boolean canScrollForward;
  private boolean canScrollBack;
  /**
   * Index into buttons of the first button not hidden by scrolling; every button before it has
   * been set invisible.
   */
  private int firstVisibleIndex = 0;

  /**
   * Guards loadPage so the loader runs at most once for this page.
   */
  private boolean pageLoaded = false;

  private Image placeholderImage;
  private ComponentPaletteManager paletteManager;

  private Image forwardActiveImage;
  private Image backActiveImage;
  private Image forwardImage;
  private Image backImage;

  private String unusedLabel;
  private final static int buttonHeightLarge = 32;
  private final static int buttonWidthLarge = 11;
  private final static int buttonHeightSmall = 16;
  private final static int buttonWidthSmall = 6;

  public void setModel(PalettePageModel model) {
    // The old buttons lose this listener before being dropped, so they can no longer route clicks
    // to this page.
    for (int i = 0; i < buttons.getSize(); i++) {
      ((PaletteButton) buttons.get(i)).removeActionListener(this);
    }

    buttonPanel.removeAll();

    buttons = new DefaultListModel();
    // Scroll position starts over because all the new buttons are visible.
    firstVisibleIndex = 0;

    for (int i = 0; i < model.getSize(); i++) {
      PaletteItem entry = (PaletteItem) model.get(i);
      PaletteButton button = new PaletteButton(entry);

      buttons.addElement(button);
      button.addActionListener(this);
      buttonPanel.add(button);
    }
    buttonPanel.invalidate();
    refresh();

  }

  public DefaultListModel getModel() {
    return buttons;
  }

  public void loadPage() {
    if (!pageLoaded) {
      // The loader fills pageModel first so that the setModel call below builds buttons for the
      // loaded items.
      palette.getPaletteModel().getLoader().loadPage(pageModel);
      pageLoaded = true;
      setModel(pageModel);
    }
  }

  public String toString() {
    return pageName;
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    if (smallImages) {
      // Small images give 16 + 6 = 22 and large give 32 + 4 = 36; the increment below then makes
      // the height 23 or 37.
      d.height = buttonHeightSmall + (2 + 1) * 2;
    }
    else {
      d.height = buttonHeightLarge + ((1 + 1)
                                      * 2);
    }
    d.height++;

    return d;
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
    maybeShowPopup(e);
  }

  public void mousePressed(MouseEvent e) {
    maybeShowPopup(e);
  }

  private void maybeShowPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      Component parent = getParent();
      // Walks up the container chain to the enclosing ComponentPalette.
      for (; ! (parent instanceof ComponentPalette); parent = parent.getParent())
        ;
      ComponentPalette pal = (ComponentPalette) parent;
      Point pso = pal.getLocationOnScreen();
      Point pso2 = buttonPanel.getLocationOnScreen();
      // The event point is relative to buttonPanel, which owns this mouse listener, so it is
      // shifted into palette coordinates. With the palette at screen (100,50), the panel at
      // (130,60) and a click at (5,5), the menu opens at (35,15).
      pal.doContextMenu(e.getX() - pso.x + pso2.x, e.getY() - pso.y + pso2.y);
    }
  }

  public void refresh() {
    invalidate();
    buttonPanel.invalidate();
    validate();

    updateScrollState();

    repaint(100);
  }

  public void doLayout() {
    super.doLayout();

    // Arrow state is recomputed after every layout because the panel width may have changed.
    updateScrollState();
  }

  public void actionPerformed(ActionEvent e) {
    // The arrow buttons share this listener with the item buttons, so they are tested first.
    if (e.getSource() == backButton) {
      scrollBack();
    }
    else if (e.getSource() == forwardButton) {
      scrollForward();
    }
    else {
      palette.pointerButton.setSelected(false);
      palette.stickyButton.setSelected(false);
      // Re-clicking the already selected button skips the deselect so it stays selected.
      if ( (selectedButton != null) && (selectedButton != e.getSource()))
        selectedButton.setSelected(false);
      selectedButton = (PaletteButton) e.getSource();
      selectedButton.setSelected(true);
      // The palette's sticky mode follows whichever item button was chosen.
      palette.setSticky(selectedButton.isSticky());
    }
  }

  public PaletteButton getSelectedButton() {
    return selectedButton;
  }

  public PaletteButton getButton(String buttonName) {
    for (int i = 0; i < buttons.getSize(); i++) {
      PaletteButton button = (PaletteButton) buttons.get(i);
      if (button.getButtonName().equals(buttonName)) {
        return button;
      }
    }
    // Returns null when no button has that name.
    return null;
  }

  public void setSelectionArrow() {
    if (selectedButton != null)
      selectedButton.setSelected(false);
    selectedButton = null;
  }

  public String getSelectedButtonLabel() {
    // Expects selectedButton to be non-null. A name equal to PaletteStrings entry 66 is reported
    // as null.
    String label = selectedButton.getButtonName();
    if (label.equals(PaletteStrings.getString(66))) {
      label = null;
    }
    return label;
  }

  public void setPageName(String pageName) {
    this.pageName = pageName;
  }

  public String getPageName() {
    return pageName;
  }

private void scrollForward() {
    if (! canScrollForward)
      return;
    // Hides the first visible button and advances the index, so the flow layout shifts the rest
    // left by one button.
    Component bPlaceholder = (Component) buttons.get(firstVisibleIndex);
    bPlaceholder.setVisible(false);
    firstVisibleIndex++;

    buttonPanel.doLayout();
    updateScrollState();
  }

  private void scrollBack() {
    if (! canScrollBack)
      return;

    // The reverse of scrollForward: step the index back, then reshow the button at the new index.
    firstVisibleIndex--;

    Component prevPlaceholder = (Component) buttons.get(firstVisibleIndex);
    prevPlaceholder.setVisible(true);

    buttonPanel.doLayout();
    updateScrollState();
  }

  private void setCanScrollForward(boolean can) {
    // Images are swapped only when the state actually changes; both flags start false to match the
    // inactive images set in initComponents.
    if (canScrollForward == can)
      return;
    canScrollForward = can;
    forwardButton.setImage(can ? forwardActiveImage : forwardImage);
  }


  private void setCanScrollBack(boolean can) {
    if (canScrollBack == can)
      return;
    canScrollBack = can;
    backButton.setImage(can ? backActiveImage : backImage);
  }

  private void updateScrollState() {
    int width = 0;
    int i;
    // Sums the widths from the first visible button to the end. A button not yet laid out (width
    // 0) counts its preferred width instead.
    for (i = firstVisibleIndex; i < buttons.getSize(); i++) {
      Component b = (Component) buttons.get(i);
      int d = b.getSize().width;
      if (d == 0)
        d = (int) b.getPreferredSize().getWidth();
      width += d;
    }

    // Does it fit?
    if (width > buttonPanel.getSize().width) {
      setCanScrollForward(true);

    }

    else {
      // Try to move other buttons from the back in..
      for (i = firstVisibleIndex - 1; i >= 0; i--) {
        Component b = (Component) buttons.get(i);
        width += b.getSize().width;
        if (width > buttonPanel.getSize().width) {
          break;
        }
        ((Component) buttons.get(i)).setVisible(true);
        firstVisibleIndex = i;
      }
      setCanScrollForward(false);
    }

    // Can't scroll backwards if at beginning
    if (firstVisibleIndex > 0)
      setCanScrollBack(true);
    else
      setCanScrollBack(false);
  }

  private void initComponents() {
    this.setDoubleBuffered(true);

    setLayout(new BorderLayout());

    backActiveImage = paletteManager.getImage(2);
    forwardActiveImage = paletteManager.getImage(3);
    backImage = paletteManager.getImage(4);
    forwardImage = paletteManager.getImage(5);



    // Arrow button size follows the image size setting, which the constructor reads before calling
    // this method.
    int w = smallImages ? buttonWidthSmall : buttonWidthLarge;
    int h = smallImages ? buttonHeightSmall : buttonHeightLarge;

    backButton = new PaletteButton(null, backImage, smallImages, w, h, false);

    forwardButton = new PaletteButton(null, forwardImage, smallImages, w, h, false);

    backButton.addActionListener(this);
    forwardButton.addActionListener(this);

    // Buttons flow left-aligned with no gaps, so the widths summed in updateScrollState match the
    // space they use.
    buttonPanel.setLayout(new PaletteLayout(FlowLayout.LEFT, 0, 0));

    add(backButton, BorderLayout.WEST);
    add(forwardButton, BorderLayout.EAST);
    add(buttonPanel, BorderLayout.CENTER);

    // Only presses on the button panel itself reach maybeShowPopup.
    buttonPanel.addMouseListener(this);

  }

  private PalettePage(String pageName, ComponentPaletteManager paletteManager) {
    this.pageName = pageName;
    this.initialPageName = pageName;
    this.paletteManager = paletteManager;
    this.smallImages = paletteManager.isUseSmallImages();
    initComponents();
  }

  PalettePage(PalettePageModel page, ComponentPalette palette) {
    this(page.getPageName(), ComponentPaletteManager.getInstance());
    pageModel = page;
    this.palette = palette;

    // Builds buttons from the model as given; loadPage later fills the model and rebuilds them.
    setModel(page);
  }
}
