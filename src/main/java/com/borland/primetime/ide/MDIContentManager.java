/*
 * Shows each open node's content view either in its own internal frame on a desktop pane or, in
 * single-view mode, alone across the whole manager. frameFor builds frames on demand and attaches
 * listeners that keep activeView, frameByView and singleView in step: activating a frame switches
 * the active view, closing a frame closes its node, and a maximize request is vetoed and turned
 * into single-view mode. relayout swaps between the two layouts, and in desktop mode syncFrames
 * matches the frames to contentViews. Five static window actions act only when the browser's
 * content manager is an MDIContentManager.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class MDIContentManager extends ContentManager {

  JDesktopPane desktop;
  /**
   * Pixel offset of the next new frame; nextCascadeBounds cycles it through 20, 40, 60, 80, 100
   * and back to 20.
   */
  int cascadeOffset = 0;
  boolean singleView = false;
  /**
   * True only while this manager disposes a frame itself, so internalFrameClosing does not close
   * the node again.
   */
  boolean disposingFrame;

  /**
   * The view currently switched to; null when no view has been opened or after the last one
   * closes.
   */
  ContentView activeView;

  public static BrowserAction ACTION_WindowTileAll;

  public static BrowserAction ACTION_WindowCascadeAll;

  public static BrowserAction ACTION_WindowMinimizeAll;

  public static BrowserAction ACTION_WindowMinimize;

  public static BrowserAction ACTION_WindowRestore;

  public void updateUI() {
    super.updateUI();
    // Uses the same border rule as relayout, so a look-and-feel change keeps the border that suits
    // the current mode.
    setBorder(singleView ? null : UIManager.getBorder("TextField.border"));
    setBackground(UIManager.getColor("Desktop.background"));
  }

  /**
   * Must run after desktop is created, because relayout adds desktop to this manager when not in
   * single-view mode.
   */
  private void initLayout() throws Exception {
    setLayout(new BorderLayout());
    relayout();
  }

  static {
    // Like the next three actions, enabled only when the browser's content manager is MDI and at
    // least one node is open.
    ACTION_WindowTileAll = new BrowserAction("Tile All", 'T', "Tiles all open windows",
                                             BrowserIcons.ICON_TILE) {
      public void actionPerformed(Browser browser) {
        ContentManager cm = browser.getContentManager();
        if (cm instanceof MDIContentManager) {
          ((MDIContentManager)cm).tileWindows();
        }
      }

      public void update(Browser browser) {
        // Enable if the browser has composites open.
        setEnabled(browser.getContentManager() instanceof MDIContentManager
                   && browser.getOpenNodeCount() > 0);
      }
    };
  }

  static {
    ACTION_WindowCascadeAll = new BrowserAction("Cascade All", 'C', "Cascades all open windows",
                                                BrowserIcons.ICON_CASCADE) {
      public void actionPerformed(Browser browser) {
        ContentManager cm = browser.getContentManager();
        if (cm instanceof MDIContentManager) {
          ((MDIContentManager)cm).cascadeWindows();
        }
      }

      public void update(Browser browser) {
        // Enable if the browser has composites open.
        setEnabled(browser.getContentManager() instanceof MDIContentManager
                   && browser.getOpenNodeCount() > 0);
      }
    };
  }

  static {
    ACTION_WindowMinimizeAll = new BrowserAction("Minimize All", 'M', "Minimizes all open windows") {
      public void actionPerformed(Browser browser) {
        ContentManager cm = browser.getContentManager();
        if (cm instanceof MDIContentManager) {
          ((MDIContentManager)cm).minimizeAllWindows();
        }
      }

      public void update(Browser browser) {
        // Enable if the browser has composites open.
        setEnabled(browser.getContentManager() instanceof MDIContentManager
                   && browser.getOpenNodeCount() > 0);
      }
    };
  }

  static {
    ACTION_WindowMinimize = new BrowserAction("Minimize", 'M', "Minimizes active window") {
      public void actionPerformed(Browser browser) {
        ContentManager cm = browser.getContentManager();
        if (cm instanceof MDIContentManager) {
          ((MDIContentManager)cm).minimizeActiveWindow();
        }
      }

      public void update(Browser browser) {
        // Enable if the browser has composites open.
        setEnabled(browser.getContentManager() instanceof MDIContentManager
                   && browser.getOpenNodeCount() > 0);
      }
    };
  }

  static {
    // Enabled only in single-view mode; running it returns the manager to the desktop of frames.
    ACTION_WindowRestore = new BrowserAction("Restore", 'R', "Restores active window") {
      public void actionPerformed(Browser browser) {
        ContentManager cm = browser.getContentManager();
        if (cm instanceof MDIContentManager) {
          ((MDIContentManager)cm).setSingleView(false);
        }
      }

      public void update(Browser browser) {
        // Enable if the content manager is in single view mode.
        ContentManager cm = browser.getContentManager();
        if (cm instanceof MDIContentManager) {
          setEnabled(((MDIContentManager)cm).isSingleView());
        } else {
          setEnabled(false);
        }
      }
    };
  }

  /**
   * Maps each ContentView to its JInternalFrame; an entry is added when the frame fires opened and
   * removed when it fires closed.
   */
  HashMap frameByView = new HashMap();

  /**
   * A failure while laying out is printed and construction still completes.
   */
  MDIContentManager(Browser browser) {
    super(browser);
    desktop = new JDesktopPane();

    try {
      initLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only leaves single-view mode; the frames keep their current bounds.
   */
  void tileWindows() {
    setSingleView(false);
  }

  void cascadeWindows() {
    setSingleView(false);
  }

  /**
   * Leaves single-view mode first so the frames are back on the desktop; a frame that vetoes
   * iconifying is skipped.
   */
  void minimizeAllWindows() {
    setSingleView(false);
    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++) {
      try {
        frames[i].setIcon(true);
      } catch (PropertyVetoException ex) {
      }
    }
  }

  void minimizeActiveWindow() {
    setSingleView(false);
    JInternalFrame frame = frameFor(activeView);
    if (frame != null) {
      try {
        frame.setIcon(true);
      } catch (PropertyVetoException ex) {
      }
    }
  }

  public void nodeChanged(Node node) {
    super.nodeChanged(node);

    // update the frame title
    ContentView view = getContentView(node);
    JInternalFrame frame = (JInternalFrame)frameByView.get(view);
    if (frame != null) {
      frame.setTitle(node.getDisplayName());
    }
  }

  /**
   * Wraps around: with three views and the active one at index 0 (or not in the list), the view at
   * index 2 is opened; at index 2, index 1 is opened. An empty list opens nothing.
   */
  public void previousOpenNode(boolean focus) throws Exception {
    int idx = contentViews.indexOf(activeView);
    if (idx >= 1 && idx < contentViews.size()) {
      openNode(((ContentView)contentViews.get(idx-1)).getNode(), focus);
    } else if (idx < 1 && contentViews.size()>0) {
      ContentView cv = (ContentView)contentViews.get(contentViews.size()-1);
      openNode(cv != null ? cv.getNode() : null, focus);
    }
  }

  /**
   * Wraps around: with three views and the active one at index 2 (or not in the list), the view at
   * index 0 is opened; at index 0, index 1 is opened.
   */
  public void nextOpenNode(boolean focus) throws Exception {
    int idx = contentViews.indexOf(activeView);
    if (idx >= 0 && idx < contentViews.size()-1) {
      openNode(((ContentView)contentViews.get(idx+1)).getNode(), focus);
    } else if (idx < 0 || idx == contentViews.size() - 1) {
      ContentView cv = (ContentView)contentViews.get(0);
      openNode(cv != null ? cv.getNode() : null, focus);
    }
  }

  /**
   * The frame is fetched before the superclass closes the node, then disposed with disposingFrame
   * set so the closing listener does not call closeNode again.
   */
  void closeNode(Node node) throws Exception {
    ContentView view = getContentView(node);
    JInternalFrame frame = (JInternalFrame)frameByView.get(view);
    super.closeNode(node);
    if (frame != null) {
      disposingFrame = true;
      frame.dispose();
      disposingFrame = false;
    }
    // When the last view is gone, the active view is cleared and activateView is told there is
    // none.
    if (contentViews.size() == 0) {
      activeView = null;
      activateView((ContentView)null, false);
    }
  }

  /**
   * Each call steps the offset by 20 until it passes 100, then restarts: 0 gives 20, 80 gives 100,
   * 100 gives 20. Every frame starts 700 by 600.
   */
  Rectangle nextCascadeBounds() {
    if (cascadeOffset < 100)
      cascadeOffset += 20;
    else
      cascadeOffset = 20;
    return new Rectangle(cascadeOffset, cascadeOffset, 700, 600);
  }

  /**
   * Returns the existing frame for the view, or builds, registers listeners on, positions and adds
   * a new one to the desktop.
   */
  JInternalFrame frameFor(final ContentView view) {
    JInternalFrame frame = (JInternalFrame)frameByView.get(view);
    if (frame == null) {
      final JInternalFrame newFrame = new InternalContentFrame(view);
      newFrame.getContentPane().setLayout(new BorderLayout());
      newFrame.getContentPane().add(view, BorderLayout.CENTER);
      // Closing is left to internalFrameClosing, which closes the node before disposing the frame.
      newFrame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
      newFrame.addInternalFrameListener(new InternalFrameListener() {
        private final MDIContentManager manager = MDIContentManager.this;
        private final ContentView contentView = view;
        private final JInternalFrame frame = newFrame;

        public void internalFrameDeactivated(InternalFrameEvent e) {
        }

        // activeView changes only if switchView succeeds; on a veto the previously active frame is
        // shown again.
        public void internalFrameActivated(InternalFrameEvent e) {
          if (manager.activeView != contentView) {
            try {
              manager.switchView(manager.activeView, contentView);
              manager.activeView = contentView;
              manager.activateView(contentView, true);
            } catch (VetoException ve) {
              JInternalFrame oldFrame = manager.frameFor(manager.activeView);
              if (oldFrame != null) {
                oldFrame.show();
              }
            }
          }
        }

        public void internalFrameDeiconified(InternalFrameEvent e) {
        }

        public void internalFrameIconified(InternalFrameEvent e) {
        }

        // Closing the last frame while in single-view mode returns the manager to the desktop.
        public void internalFrameClosed(InternalFrameEvent e) {
          manager.frameByView.remove(contentView);
          if (manager.frameByView.size() == 0 && manager.isSingleView()) {
            manager.setSingleView(false);
          }
        }

        // If closeNode throws, the message is printed and the frame stays open, since the default
        // close operation does nothing.
        public void internalFrameClosing(InternalFrameEvent e) {
          if (!manager.disposingFrame) {
            try {
              manager.closeNode(contentView.getNode());
              manager.disposingFrame = true;
              frame.dispose();
              manager.disposingFrame = false;
            } catch (Exception ex) {
              System.err.println("Couldn't close node: " + ex.getMessage());
            }
          }
        }

        public void internalFrameOpened(InternalFrameEvent e) {
          manager.frameByView.put(contentView, frame);
        }
      });
      newFrame.addVetoableChangeListener(new VetoableChangeListener() {
        private final MDIContentManager manager = MDIContentManager.this;

        // A maximize request is refused; instead the manager enters single-view mode and shows the
        // view without a frame.
        public void vetoableChange(PropertyChangeEvent e) throws
            PropertyVetoException {
          if (e.getPropertyName() == JInternalFrame.IS_MAXIMUM_PROPERTY &&
              e.getNewValue() == Boolean.TRUE) {
                manager.setSingleView(true);
                throw new PropertyVetoException("", e);
          }
        }
      });
      newFrame.setBounds(nextCascadeBounds());
      desktop.add(newFrame);
      frame = newFrame;
    } else {
      // A Swing component has only one parent, and in single-view mode the view is added to the
      // manager directly, so it is added back to its frame here.
      frame.getContentPane().removeAll();
      frame.getContentPane().add(view, BorderLayout.CENTER);
    }
    return frame;
  }

  /**
   * Ensures a frame exists for every view in contentViews, disposes any desktop frame not among
   * them, then shows the active view's frame.
   */
  void syncFrames() {
    ArrayList frames = new ArrayList();
    for (int i = 0; i < contentViews.size(); i++)
      frames.add(frameFor((ContentView)contentViews.get(i)));

    JInternalFrame[] toRemove = desktop.getAllFrames();

    for (int i = 0; i < toRemove.length; i++) {
      if (!frames.contains(toRemove[i])) {
        toRemove[i].dispose();
      }
    }
    if (activeView != null) {
      frameFor(activeView).show();
    }
  }

  void relayout() {
    removeAll();
    // In single-view mode with no active view the manager is left empty.
    if (singleView) {
      if (activeView != null) {
        add(activeView, BorderLayout.CENTER);
        setBorder(null);
      }
    } else {
      add(desktop, BorderLayout.CENTER);
      setBorder(UIManager.getBorder("TextField.border"));
      syncFrames();
    }
    validate();
    repaint();
  }

  void setSingleView(boolean b) {
    if (singleView != b) {
      singleView = b;
      relayout();
    }
  }

  boolean isSingleView() {
    return singleView;
  }

  void openNodes(Node[] nodes, Node active) throws Exception {
  }

  /**
   * A view is built only for a node not already open; NoViewersException is thrown before it is
   * added, so contentViews holds only views that have a viewer.
   */
  void openNode(Node node, boolean setFocus) throws Exception {
    if (node != null && !containsNode(node)) {
      Context context = new Context(this.browser, node);
      ContentView view = new ContentView(context);
      if (view.getViewerCount() == 0)
        throw new NoViewersException("No NodeViewers registered to view this Node type");
      contentViews.add(view);
    }
    ContentView view = getContentView(node);
    switchView(activeView, view);
    activeView = view;
    // In single-view mode the view replaces the manager's contents directly; otherwise its frame
    // is created if needed and shown.
    if (singleView) {
      removeAll();
      add(view, BorderLayout.CENTER);
      validate();
      repaint();
    } else {
      frameFor(view).show();
    }
    activateView(view, setFocus);
  }

  /**
   * In desktop mode uses the first frame the desktop returns and also makes its view the
   * activeView; with no frames the result is null.
   */
  Node getActiveNode() {
    if (singleView) {
      return activeView != null ? activeView.getNode() : null;
    } else {
      JInternalFrame[] frames = desktop.getAllFrames();
      if (frames.length > 0) {
        ContentView cv = ((InternalContentFrame)frames[0]).getContentView();
        activeView = cv;
        return activeView != null ? activeView.getNode() : null;
      }
    }
    return null;
  }

  /**
   * Frame whose title is the node's display name and which can be resized, closed, maximized and
   * iconified; dispose clears contentView, so getContentView then returns null.
   */
  class InternalContentFrame extends JInternalFrame {
    ContentView contentView;

    public void dispose() {
      contentView = null;
      super.dispose();
    }

    public InternalContentFrame(ContentView view) {
      super(view.getNode().getDisplayName(), true, true, true, true);
      contentView = view;
    }

    public ContentView getContentView() {
      return contentView;
    }
  }
}
