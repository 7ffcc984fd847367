package com.borland.jbuilder.insight.java;

import com.borland.primetime.ui.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * MemberInsight drop-down list popup window.
 */

public class MemberPopup extends JWindow
    implements ChangeListener {

  public static final String TRACE = "MemberPopup";

  /** number of visible rows */
  private static int visibleRows = JavaInsightSettings.getInstance().MEMBER_VISIBLE_ROWS.getInteger();

  /**
   * the list of members displayed by this MemberPopup
   */
  private JList list;

  /**
   * renderer used for the list cells
   */
  private MemberRenderer renderer;

  /**
   * label showing the context name above the list
   */
  private JLabel contextLabel;

  /**
   * scroll the list so that about a third of the visible rows precede lineNo
   * and about two thirds follow it, then make lineNo itself visible
   */
  private static void scrollToIndex (JList l, int lineNo) {
    // Scrolls back a third of a page first, e.g. with 9 visible rows the list shows index
    // lineNo-3.
    l.ensureIndexIsVisible ( Math.max (lineNo - SCROLL_LEAD * l.getVisibleRowCount() / SCROLL_DIVISOR, 0));

    // Then about two thirds of a page ahead, capped at the last index, so the row ends up with
    // context on both sides.
    l.ensureIndexIsVisible ( Math.min (lineNo + 2 * l.getVisibleRowCount() / SCROLL_DIVISOR, l.getModel().getSize() - 1) );
    l.ensureIndexIsVisible (lineNo);
  }

  /** share of the visible rows to keep before the desired index, in units of 1/SCROLL_DIVISOR */
  private static final int SCROLL_LEAD = 1;

  private static final int SCROLL_DIVISOR=3;

  /**
   * scrolls list to the last item
   */
  public void endActionPerformed() {
    setSelectedIndex (list.getModel().getSize() - 1);
  }

  /**
   * scrolls list to the first item
   */
  public void homeActionPerformed() {
    setSelectedIndex (0);
  }

  /**
   * scrolls up 1 page
   */
  public void pageUpActionPerformed() {
    // With no selection, the first page key restores the remembered current index instead of
    // moving.
    if (list.getSelectedIndex() == -1 && list instanceof MemberList) {
      setSelectedIndex ( ( (MemberList) list).getCurrentIndex());
    }
    else if (list.getSelectedIndex() > 0) {
      setSelectedIndex (Math.max (0, list.getSelectedIndex() -
                                     list.getVisibleRowCount())
                        );
    }
  }

  /**
   * scrolls down 1 page
   */
  public void pageDownActionPerformed() {
    if (list.getSelectedIndex() == -1 && list instanceof MemberList) {
      setSelectedIndex ( ( (MemberList) list).getCurrentIndex());
    }
    else {
      // May pass the size or beyond; setSelectedIndex clamps it to the last item.
      setSelectedIndex (list.getSelectedIndex() + list.getVisibleRowCount());
    }
  }

  /**
   * called to move to previous item in list
   */
  public void previousActionPerformed() {
    if (list.getSelectedIndex() == -1 && list instanceof MemberList) {
      setSelectedIndex ( ( (MemberList) list).getCurrentIndex());
    }
    else if (list.getSelectedIndex() > 0) {
      setSelectedIndex (list.getSelectedIndex() - 1);
    }
  }

  /**
   * called to move to next item in list
   */
  public void nextActionPerformed() {
    if (list.getSelectedIndex() == -1 && list instanceof MemberList) {
      setSelectedIndex ( ( (MemberList) list).getCurrentIndex());
    }
    else {
      setSelectedIndex (list.getSelectedIndex() + 1);
    }
  }

  public void setSelectedIndex(int index) {
    // A negative index n encodes position -n-1, e.g. -1 means 0 and -4 means 3; it is clamped to
    // the list.
    if (index < 0) { // outside list, just set current index to this thing
      int i=-index-1;
      if(i<0) i=0; else if(i>=list.getModel().getSize()) i=list.getModel().getSize()-1;
      scrollToIndex(list, i);
      list.setSelectedIndex(i);
      // Selecting then clearing scrolls to the row and remembers it without showing a selection.
      list.getSelectionModel().clearSelection();
      if(list instanceof MemberList) ((MemberList)list).setCurrentIndex(i);
    }
    else  { // index in range
      // An empty model gives -1 here, which JList treats as no selection.
      if(index>=list.getModel().getSize()) index=list.getModel().getSize()-1;
      scrollToIndex(list, index);
      list.setSelectedIndex(index);
      if(list instanceof MemberList) ((MemberList)list).setCurrentIndex(index);
    }
  }

  public ListModel getModel() {
    return list.getModel();
  }

  public MemberItem getElementAt(int index) {
    return (MemberItem) list.getModel().getElementAt(index);
  }

  public MemberItem getSelectedItem() {
    return (MemberItem) list.getSelectedValue();
  }

  /**
   * index of the selected list item
   */
  public int getSelectedIndex() {
    return list.getSelectedIndex();
  }

  /**
   * shows the context name above the list, or hides the label if there is none
   */
  public void setContextName(String contextName) {
    // "?" is treated like an absent context and hides the label.
    if (JavaInsightSettings.getInstance().SHOW_MEMBER_CONTEXT.getBoolean()
        && contextName != null && !contextName.equals("") &&
        !contextName.equals("?")
        ) {
      contextLabel.setText(contextName);
      contextLabel.setVisible(true);
    }
    else {
      contextLabel.setText("");
      contextLabel.setVisible(false);
    }
  }

  public void setListModel(ListModel model) {
    list.setModel(model);
  }

  protected Font hostFont = new Font("Dialog", Font.PLAIN, 12);

  /**
   * set the font of the host (e.g. editor pane) that this insight is attached to.
   * We paint most of our text in this font, but may use italic, bold, etc. based
   * on how the member displays
   * Arranges to reset the font of this Popup window, if font is changed
   * @param f The font to use a base
   */
  public void setHostFont(Font f) {
    if (!f.equals(hostFont)) {
      hostFont = f;
      applySettings();
    }
  }

  protected MemberInsight host;

  void handleDoubleClick(MouseEvent e) {
    // a double click accepts the current selection
    if(e.getClickCount()==2){
      host.acceptCurrentSelection();
    }
  }

  /** the last bounds passed to setPosition, reused when the appearance changes */
  private Rectangle lastBounds;

  public void setPosition(Rectangle bounds) {
    this.setLocation(computePosition(bounds));
    lastBounds = bounds;
  }

  /**
   * @param bounds  indicates position and height of MemberInsight node the PopUp window wants to overlay
   * @return Point top, left of PopUp Window
   */
  protected Point computePosition(Rectangle bounds) {
    Point point = new Point(bounds.x, bounds.y + bounds.height);
    // Fewer rows than the setting shrink the popup to fit a short list; pack() then measures it.
    list.setVisibleRowCount(Math.min(visibleRows, list.getModel().getSize()));

    this.pack();
    Dimension myDim = this.getSize();

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // If the popup would reach within 30 pixels of the screen bottom, it is placed above the
    // bounds instead.
    if ((point.y + myDim.height + 30) > d.getHeight()) {
      point.y = bounds.y - myDim.height;
    }

    // Shifts by the renderer offset and the border inset so the list text lines up with the text
    // being typed.
    point.x += renderer.getHorizontalOffset();

    point.x -= borderInset;

    if (point.x < 0) { // if we are off on the left, just stick to the left side at x=0
      point.x = 0;
    }
    else if (point.x + myDim.width > d.getWidth()) {
      point.x = (int) (d.getWidth() - myDim.width);
    }

    return point;
  }

  /**
   * left inset of the tool tip border, subtracted from the popup position
   */
  private int borderInset;

  private static int displayMode = 0;

  /**
   * whether we are displayed in automatic or manual mode
   */
  public int getDisplayMode() {
    return displayMode;
  }

  /**
   * method for passing keystrokes from the Member Insight node to the member
   * list popup.  Should only be called from MemberInsight in response to a keystroke.
   * @param e the keystroke to interpret as an action on the list
   */
  public boolean captureKeyEvent(KeyEvent e) {
    KeyStroke keyStroke = KeyStroke.getKeyStroke(e.getKeyCode(),
        e.getModifiers());
    ActionListener a = list.getActionForKeyStroke(keyStroke);

    if (a != null) {
      String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
      // Left and right are left to the editor so the caret can move while the popup is shown.
      if (!key.equalsIgnoreCase("left") && !key.equalsIgnoreCase("right")) {

        e.consume();
        // Ctrl+Space is consumed here; pending input method events are flushed as well.
        if (e.getKeyCode() == KeyEvent.VK_SPACE &&
        (e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
          MemberInsight.flushInputMethodEvents();
        }

        // If nothing is selected yet (selection index -1), select the
        // most-recent current index instead of running the action.
        if ( (list.getSelectedIndex() == -1) && (list instanceof MemberList) &&
            a != null) {
          list.setSelectedIndex( ( (MemberList) list).getCurrentIndex());
        }
        else {
          // Runs the list's own Swing action for the key, e.g. arrow or page movement.
          a.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "") );
        }
        return true;
      }
      else {
        return false;
      }
    }
    return false;
  }

  /** internally chooses an appearance, based on the passed arguments.
   * Separation of arguments allows this class to hide its settings dependency.
   *
   * @param useIcons indicates if the icons should be displayed in the balloon
   * @param useStrikeThru indicates if deprecated items should be dipslayed with a strike thru
   * @param useCustomDisplayScheme indicates the user selected colors/fonts
   * @param fontFamily the family, if custom font
   * @param fontSize size of the font, if custom font
   * @param fore foreground colors, only used if useCustomDisplayScheme is true
   * @param back background, only used if useCustomDisplayScheme is true
   * @param selectionForeground foreground highlight of selection, custom font scheme only
   * @param selectionBackground background highlight of selection, custom font scheme only
   */
  private void applyAppearance (boolean useIcons, boolean useStrikeThru,
                        boolean useCustomDisplayScheme, String fontFamily,
                        int fontSize, java.awt.Color fore, java.awt.Color back,
                        java.awt.Color selectionForeground, java.awt.Color selectionBackground ) {
    renderer.setUseIcons(useIcons);
    renderer.setUseStrikeThru(useStrikeThru);
    renderer.setBaseFont(useCustomDisplayScheme ?
        new Font(fontFamily, Font.PLAIN, fontSize) :
        hostFont);

    list.setForeground( useCustomDisplayScheme ?
                       fore :
                       UIManager.getColor("ToolTip.foreground")
                      );
    list.setBackground( useCustomDisplayScheme ?
                       back :
                       UIManager.getColor("ToolTip.background")
                      );

    contextLabel.setOpaque(true);
    contextLabel.setBorder(BorderFactory.createRaisedBevelBorder());
    contextLabel.setHorizontalAlignment(SwingConstants.CENTER);
    contextLabel.setFont(new Font(contextLabel.getFont().getName(),
                                  Font.ITALIC,
                                  contextLabel.getFont().getSize()
                                  )
                        );
    contextLabel.setBackground (list.getBackground().darker());
    contextLabel.setForeground (list.getForeground());


    // Without a custom scheme, the tool tip colours are swapped so the selection shows inverted.
    list.setSelectionForeground( useCustomDisplayScheme ?
                       selectionForeground :
                       UIManager.getColor("ToolTip.background")
                      );
    list.setSelectionBackground( useCustomDisplayScheme ?
                                selectionBackground :
                                UIManager.getColor("ToolTip.foreground")
                      );
    // A new font or row count changes the size, so a visible popup is placed again from the last
    // bounds.
    if (this.isVisible()) {
      this.setLocation(computePosition(this.lastBounds));
    }
    list.ensureIndexIsVisible(list.getSelectedIndex()); // scrolls, or not, as needed

  }

  /** internally applies the desired appearance for this popup window */
   private void applySettings() {
     JavaInsightSettings instance = JavaInsightSettings.getInstance();
     applyAppearance(instance.MEMBER_USE_ICONS.getBoolean(),
                     instance.MEMBER_USE_STRIKE_THRU.getBoolean(),
                     instance.CUSTOM_MEMBER_DISPLAY.getBoolean(),
                     instance.MEMBER_FONTFAMILY.getString(),
                     instance.MEMBER_FONTSIZE.getInteger(),
                     instance.MEMBER_FOREGROUND.getColor(),
                     instance.MEMBER_BACKGROUND.getColor(),
                     instance.MEMBER_SELECTION_FOREGROUND.getColor(),
                     instance.MEMBER_SELECTION_BACKGROUND.getColor()
                     );
     visibleRows = instance.MEMBER_VISIBLE_ROWS.getInteger();

     Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
     int width = JavaInsightSettings.getInstance().MEMBER_WIDTH.getInteger();
     // MEMBER_WIDTH is a percentage of screen width, capped at the full width, e.g. 40 on 1280
     // pixels gives 512.
     cellWidth = Math.min(d.width, d.width * width / 100);
     list.setFixedCellWidth (cellWidth); // fixed width
   }

   /** invoked when the insight settings change, this
    * applies the appropriate appearance */
   public void stateChanged (ChangeEvent e){
     applySettings();
   }
   /**
    * selects the given index and, if keyboard focus is enabled, moves the focus
    * to this window and then to the list.
    * @param selectedIndex tells the index that was selected, or a negative number.
    * Negative selected index means that we are out of bounds, so just remember
    * this point, and do not select any list item.
    */
   public void selectPopup (int selectedIndex) {
     setSelectedIndex(selectedIndex); // may scroll the selection, etc

     if (isFocusableEnabled()) {
       // focus requests are issued on successive timer ticks:
       // first the window, then the list, then the timer stops
       Timer t1 = new Timer(1,new ActionListener() {

         private final MemberPopup me=MemberPopup.this;
         private int numStops=0;
         /**
          * java.awt.event.ActionListener.actionPerformed(ActionEvent)
          */
         public void actionPerformed (ActionEvent e) {
             ++numStops;
             switch(numStops){
                 case 1:
                         me.requestFocus();
                     break;
                 case 2:
                        getList(me).requestFocus();
                     break;
                 case 3:
                     ((Timer)e.getSource()).stop();
                     break;
                default:
                     break;
             }
         }
       });
       t1.setRepeats(true);
       t1.start();
     } // end if focus enabled
   }


   public void removeKeyListener (KeyListener l){
     list.removeKeyListener(l);
   }

   public void addKeyListener (KeyListener l){
     list.addKeyListener(l);
   }

  protected void jbInit() throws Exception {
    JScrollPane vScroll = new MemberPopupScrollPane();
    this.list = new MemberList();

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int width = JavaInsightSettings.getInstance().MEMBER_WIDTH.getInteger();
    cellWidth = Math.min(d.width, d.width * width / 100);
    list.setFixedCellWidth (cellWidth); // fixed width

    renderer = new MemberRenderer(list);
    renderer.setBaseFont (hostFont);
    list.setCellRenderer(renderer);
    list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
    Border b = UIManager.getBorder("ToolTip.border");
    MemberPopupPanel p= new MemberPopupPanel();
    BorderLayout bl= new BorderLayout();
    contextLabel = new JLabel();

    p.setBorder(b);
    p.setLayout(bl);
    p.add(contextLabel, BorderLayout.NORTH);
    p.add(vScroll, BorderLayout.CENTER);
    p.setBorder(b);
    BorderLayout bl2= new BorderLayout();
    this.getContentPane().setLayout(bl2);
    this.getContentPane().add(p, BorderLayout.CENTER);


    // left inset of the tool tip border, used to shift the popup position
    borderInset = b.getBorderInsets(list).left;

    vScroll.getViewport().add(list, null);

    list.addMouseListener(new MouseAdapter() {
      private final MemberPopup me=MemberPopup.this;
      public void mousePressed(MouseEvent e) {
        me.handleDoubleClick(e);
      }
    });

    applySettings();
    // From here on, every settings change reapplies the appearance through stateChanged.
    JavaInsightSettings.getInstance().addChangeListener(this); // add notify

    this.pack(); // so we know show width/height
  }

  private static int cellWidth = 400;

  /** Get the parent frame of a component
   * @param comp some component
   * @return the frame that contains a component, or null, if it is not contained in any Frame
   */
  static Frame getFrame(Component comp) {
    // Walks up the parents; a null start or no Frame ancestor gives null, which the JWindow
    // constructor takes.
    while( !(comp instanceof Frame) && comp!=null) {
      comp = comp.getParent();
    }
    return (Frame) comp;
  }

  static JList getList (MemberPopup t){
    return t.list;
  }

  /**
   * @return <b>true</b> if keyboard focus is enabled, false otherwise
   */
  public boolean isFocusable(){
    return focusableEnabled;
  }

  /**
   * @return <b>true</b> to allow keyboard transversal, false otherwise
   */
  public boolean isFocusTraversable(){
    return focusableEnabled;
  }

  /**
   * Static, so the last popup constructed sets focus behaviour for all popups and lists.
   */
  private static boolean focusableEnabled=false;

  /** @return true if keyboard focus enabled.
   * Package visible for MemberList
   */
  static boolean isFocusableEnabled(){
    return focusableEnabled;
  }

  /**
   * MemberList is simply a JList whose focus capabilities
   * follow the popup's keyboard focus setting
   */
  public static class MemberList extends JList {
    /**
    * @return <b>true</b> if keyboard focus is enabled, false otherwise
    */
    public boolean isFocusable(){
      return isFocusableEnabled();
    }
    /**
     * @return <b>true</b> to allow keyboard transversal, false otherwise
     */
    public boolean isFocusTraversable(){
      return isFocusableEnabled();
    }

    /**
     * -1 until set; it stays when the selection is cleared, so navigation can resume from it.
     */
    private int currentIndex=-1;
    /**
     * Binds the keypad up and down keys to the actions of the up and down arrow keys.
     */
     protected void fixSolarisKeyboardActions()
       {

         // Keypad up and down reuse the arrow key actions, so both keys move the selection alike.
         registerKeyboardAction(
	   getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0)),
           KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0),
           javax.swing.JComponent.WHEN_FOCUSED);

         registerKeyboardAction(
	   getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)),
           KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0),
           javax.swing.JComponent.WHEN_FOCUSED);
       }

      /**
       * the viewport controls the width of the list cells
       * @return <p><b>true</b> if viewport should dictate the width of the cell</p>
       */
      public boolean getScrollableTracksViewportWidth() {
        return true;
      }

      /**
       * @return the current index, also kept while nothing is selected.
       */
      public int getCurrentIndex(){
        return currentIndex;
      }

      /**
       * resets the current index.
       */
      public void setCurrentIndex(int index){
        currentIndex=index;
      }

    public MemberList() {
      fixSolarisKeyboardActions();
    }
      
  }

  public MemberPopup (java.awt.Component c, MemberInsight host) {
    super (getFrame(c));

    // The window itself stays unfocusable so typing keeps going to the editor.
    Util.setFocusableWindowState(this, false);
    String osName = System.getProperty("os.name");

    // Keyboard focus is turned on only when the OS name contains "Linux".
    if (osName != null && osName.indexOf("Linux") != -1) {
        focusableEnabled=true;
    } else {
        focusableEnabled=false;
    }
    this.host = host;

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }
  public MemberPopup () {
    this (null, null);
  }
}
