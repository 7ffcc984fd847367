/*
 * Shows an undecorated window with an ExpressionTree for an expression, anchored at a document
 * offset in an editor pane. The constructor finds the anchor, evaluates the expression on the
 * suspended thread (or takes a pre-evaluated Variable), then jbInit lays out the tree and
 * showPopup places the window and attaches listeners to the editor. Moving the caret before the
 * anchor, typing non-blank text, Escape, a mouse press in the editor, permanent focus loss or the
 * dismiss timer all end in closePopup. closePopup detaches those listeners and notifies the host
 * at most once.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.debugger.evaluator.VariableHolder;
import com.borland.jbuilder.insight.java.JavaInsight;
import com.borland.jbuilder.insight.java.SymbolContext;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.viewer.NodeViewMap;
import com.sun.jdi.ThreadReference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

public class ExpressionPopup extends JWindow implements ActionListener, MouseListener, FocusListener, KeyListener, CaretListener
{
  /**
   * Fires actionPerformed after the shared tooltip dismiss delay; started only for auto popups.
   */
  private Timer dismissTimer = new Timer (ToolTipManager.sharedInstance().getDismissDelay(), this);

  private ExpressionPopupHost host;
  private EditorPane editorPane;
  private int anchorOffset;  // doc offset 
  /**
   * When true, mouseExited does not restart the dismiss timer; set by setPauseTimer and cleared on
   * mouseEntered.
   */
  private boolean timerPaused = false;
  private boolean startedWithTimeOut; 
  private String expression;
  private ExpressionTree tree = null;  // tree display grid showing variables on the popup
  private Rectangle popupBounds;
  private MouseListener editorMouseListener;
  private int leftInset;

  public boolean isStartedWithTimeOut() { return startedWithTimeOut; } 
  /**
   * Unfocusable, so the editor keeps the keyboard focus while the popup is shown.
   */
  public boolean isFocusable()          { return false;               }
  public boolean isFocusTraversable()   { return false;               }
  
  // call this when popup goes away to detach from editor and cleanup
  public void closePopup()
  {
    editorPane.removeCaretListener(this);
    editorPane.removeKeyListener(this);
    editorPane.removeFocusListener(this);
    editorPane.removeMouseListener(editorMouseListener);
    removeMouseListener(this);

    // Nulling host makes a second closePopup call skip popupClosed.
    if (host != null) { 
      host.popupClosed();
      host = null;
    }
    
    setVisible(false);
    dispose();
  }

  // we got here because a mouse event in the editor occurred
  public void editor_mousePressed(MouseEvent e)
  {
    // Marks the press consumed so the click that dismisses the popup is flagged for later
    // listeners.
    e.consume();
    closePopup();
  }
  
  public void caretUpdate(CaretEvent e)
  {
    try
    {
      editorPane.getUI();
      editorPane.getCaret();
      // With anchor 100 and caret 103, the text at offsets 100..102 is checked; "  x" closes the
      // popup, while "   " keeps it open.
      if (e.getDot() < anchorOffset)
        closePopup();
      else
      {      
        String typed = editorPane.getText(anchorOffset, e.getDot() - anchorOffset);
        if (!typed.trim().equals(""))
          closePopup();
      }
    }
    catch (BadLocationException ble)
    {
      ble.printStackTrace();
    }
  }

  public void actionPerformed (ActionEvent e) {
    // Timer repeats by default, so it is stopped and detached before closing.
    dismissTimer.stop();
    dismissTimer.removeActionListener(this);
    closePopup();
  }

  public void focusLost(FocusEvent e)
  {
    // Temporary focus loss, such as to a popup menu, keeps the popup open.
    if (! e.isTemporary())
      closePopup();
  }

  public void focusGained(FocusEvent e)
  {
    // keep focus in the editor
    editorPane.requestFocus();
  }

  public void mouseClicked(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
   
  public void mouseEntered(MouseEvent e) {
    // The mouse inside the popup cancels auto-close; leaving it restarts the countdown unless
    // paused.
    dismissTimer.stop();
    timerPaused = false;
  }

  public void mouseExited(MouseEvent e) {
    if (!timerPaused)
      dismissTimer.restart();
  }

  /**
   * Matches on the typed character, not the key code; the two numeric characters close the popup,
   * and 'M' is only consumed.
   */
  private void handleKey(KeyEvent e)
  {
    switch (e.getKeyChar()) 
    {
      case 10:
        closePopup();
        break;
        
      case 27:
        closePopup();
        break;

      case 'M':
        e.consume();
        break; // don't close popup
        
      default:
        break;
    }
  }
  
  // forwards key events from the tree's key listener
  static void forwardKeyEvent(ExpressionPopup pu, KeyEvent e) {
    pu.handleKey(e);
  }

  /**
   * Stops a running timer; with pause true it stays stopped until the mouse re-enters the popup.
   */
  public void setPauseTimer(boolean pause) {
    if (dismissTimer.isRunning())
      dismissTimer.stop(); 
    timerPaused = pause;
  }

  public String getExpression() {
    return expression;
  }

  // these listeners bring the popup down if something occurs in the editor
  public void keyPressed(KeyEvent e)
  {
    boolean consume = true;

    // Enter and Tab are consumed without closing; Escape closes and is consumed; all other keys
    // pass through to the editor.
    switch( e.getKeyCode() )
    {
      case KeyEvent.VK_ENTER:
        break;
      case KeyEvent.VK_ESCAPE:
        closePopup();
        break;

      case KeyEvent.VK_TAB:  
        break;

      default:
        consume = false;
        break;
    }
    
    if (consume)
      e.consume();
  }
  
  public void keyTyped(KeyEvent e) {
  }
  
  public void keyReleased(KeyEvent e) {
  } 

  public SymbolContext getSymbolContext()
  {
    Insight insight = NodeViewMap.getNodeViewer(editorPane).getInsight(NodeViewMap.getNode(editorPane));
    SymbolContext context = null;
    // Uses the caret position, not anchorOffset; returns null when the node's insight is not
    // JavaInsight.
    int anchor = editorPane.getCaretPosition();
    if (insight instanceof JavaInsight)
    {
       context = ((JavaInsight)insight).
           invokeSymbolInsight(editorPane,  editorPane.getLineNumber(anchor), editorPane.getColumnNumber(anchor), 1, null);
    }
    return context;
  }
   
  /**
   * Walks up the parents; null when no Frame ancestor exists, in which case JWindow uses its
   * shared owner frame.
   */
  private static Frame findFrame(Component c)
  {
    Component topDog = c;   
    while (!(topDog instanceof Frame) && topDog != null)
      topDog = topDog.getParent();

    return (Frame)topDog;
  }

  private boolean buildTree(SymbolContext context, Variable preEval, boolean isJSP)
  {
      // If no context can be found, tree stays null and the popup is never shown.
      if (context == null)
        context = getSymbolContext();
      
      if (context != null)
      {
        DebugJavaProcessTracker jpt = DebugJavaProcessTracker.getCurrent();
        DebugJavaProcess process = jpt.getDebugJavaProcess();
        ThreadReference tRef = process.getSuspendedThread();
        Variable v;
        if (preEval == null)
        {
          VariableHolder holder = new VariableHolder();
          try
          {
            process.getJavaEvaluator().evalTooltip(expression, context.envClass, context.envMethod, context.envSignature,
                                                   tRef, isJSP, holder);
            v = holder.getVariable();
          }
          catch (Exception ex)
          {
            // A failed evaluation still builds a tree, with a null variable.
            v = null;
          }
        }
        else
          v = preEval;

        // The watch records the suspended thread's name and group name alongside the evaluation
        // context.
        WatchDescriptor wd = new WatchDescriptor(expression, null,
            context.envClass, context.envMethod, context.envSignature, 
            tRef.name(), tRef.threadGroup().name(), false);
            
        wd.setJspDebug(isJSP);
        
        tree = new ExpressionTree(jpt, wd, v, true);
      }
    return (tree != null);
  }

  /**
   * Requires buildTree to have set tree; it is added to the scroll viewport and its key events go
   * to handleKey.
   */
  protected void jbInit () throws Exception
  {
    ExpressionPopupPanel mainPanel = new ExpressionPopupPanel();
    
    Border toolTipBorder = UIManager.getBorder( "ToolTip.border" );
    mainPanel.setBorder(toolTipBorder);

    mainPanel.setLayout(new BorderLayout());

    ExpressionPopupScrollPane treeScroller = new ExpressionPopupScrollPane();
      
    treeScroller.setPreferredSize(new Dimension(350, 200));
    mainPanel.add(treeScroller, BorderLayout.CENTER);
    mainPanel.setBorder(toolTipBorder);
    
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);

    leftInset = toolTipBorder.getBorderInsets(tree).left;
    
    treeScroller.getViewport ().add (tree, null);

    tree.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) { ExpressionPopup.forwardKeyEvent(ExpressionPopup.this, e); }
            public void keyPressed(KeyEvent e) { ExpressionPopup.forwardKeyEvent(ExpressionPopup.this, e); }
            public void keyReleased(KeyEvent e) { }
       });
      
    updateTreeColors();
    pack();
  }
    

  /**
   * Tries just below tipBounds and flips above it when the bottom would pass the screen height,
   * then shifts left by leftInset and clamps x to the screen. Despite their names, screenSize
   * holds the window size and preferredTipSize the screen size. Example: 1024x768 screen, 360x210
   * window, tip at (900, 700, h 16), inset 1: y 716+210 > 768 gives 700-210 = 490; x 899+360 >
   * 1024 gives 664.
   */
  protected Point computePosition(Rectangle tipBounds)
  {
    Point startLocation = new Point(tipBounds.x, tipBounds.y + tipBounds.height);
    
    this.pack();
    Dimension screenSize = getSize();
    Dimension preferredTipSize = Toolkit.getDefaultToolkit().getScreenSize();

    startLocation.y = (startLocation.y + screenSize.height > preferredTipSize.getHeight()
		       ? (tipBounds.y - screenSize.height)
		       : startLocation.y);

    // shift left by the border's inset
    startLocation.x -= leftInset;  
		
    startLocation.x = (startLocation.x < 0
		       ? 0
		       : (startLocation.x + screenSize.width > preferredTipSize.getWidth()
			  ? (int) (preferredTipSize.getWidth() - screenSize.width) 
			  : startLocation.x));
    return startLocation;
  }

  private void updateTreeColors()
  {
    tree.setForeground(UIManager.getColor("ToolTip.foreground"));
    tree.setBackground(UIManager.getColor("ToolTip.background"));
  }

  private void showPopup()
  {
    try
    {
        // Compute the screen location to display the tooltip
        Rectangle anchorBounds = editorPane.getUI().modelToView(editorPane, anchorOffset);
        Point scrPopupLocation = new Point(anchorBounds.x, anchorBounds.y);
        SwingUtilities.convertPointToScreen(scrPopupLocation, editorPane);

        // The anchor rectangle is the anchor point widened to 350 and one font line high, so the
        // popup opens beneath that line.
        popupBounds = new Rectangle(scrPopupLocation.x, scrPopupLocation.y, 350, editorPane.getFontHeight());
        
        // notification that we need to close down
        editorPane.addCaretListener(this);
        editorPane.addKeyListener(this);

        editorMouseListener = new MouseAdapter()
                              {
                                 public void mousePressed(MouseEvent e) { editor_mousePressed(e); }
                              };
        editorPane.addMouseListener(editorMouseListener);

        this.setLocation(computePosition(popupBounds));
    	this.setVisible(true);
    	
        editorPane.addFocusListener(this);
    }
    catch (BadLocationException ble)
    {
        ble.printStackTrace();
    }
  }
  
  /**
   * With pos given, the anchor is the document offset under that point; otherwise the caret
   * offset.
   */
  public ExpressionPopup( EditorPane editorPane, String expression, Point pos, SymbolContext context, 
                          Variable preEval, ExpressionPopupHost callback, boolean autoPopup)
  {
    super(findFrame(editorPane));

    this.editorPane = editorPane;

    if (pos != null) { 
      anchorOffset = editorPane.getUI().viewToModel(editorPane, pos);
    }
    else
      anchorOffset = editorPane.getCaretPosition();

    host = callback;
    startedWithTimeOut = autoPopup;

    WaitCursor wc = new WaitCursor(editorPane);
    wc.set();
    try
    {
      this.expression = expression;
      
      // A null or empty expression, or a failed buildTree, leaves the window hidden with no editor
      // listeners attached.
      if (expression != null && !expression.equals("") &&
          buildTree(context, preEval, (NodeViewMap.getNode(editorPane) instanceof JspFileNode)))
      {
          jbInit();
          showPopup();

          // when started with a timeout, the popup closes by itself like a tooltip
          if (autoPopup)
          {
            dismissTimer.start();

            // we cancel autoclose while the mouse is in the popup
            this.addMouseListener(this);
          }
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }
    finally
    {
      // Restored in finally so the wait cursor clears even when building or showing throws.
      wc.restore();
    }
  }
}
