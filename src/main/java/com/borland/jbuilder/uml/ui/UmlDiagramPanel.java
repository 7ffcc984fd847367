package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.RefactoringIcons;
import com.borland.jbuilder.refactor.UMLRefactorHelper;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.vfs.Url;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Diagram view: turns key and mouse input into selection moves, drag scrolling, renames and
 * context menus, and exports the diagram as an image or XMI.
 */
class UmlDiagramPanel extends JPanel implements KeyListener, MouseMotionListener, MouseListener
{
  private Point lastMousePoint;
  private UmlRootPane rootPane;
  private Node node;
  private JBProject project;

  private UmlEditableTextComponent activeTextEditor;
  private String editedText;
  private String originalText;
  /**
   * Built with the static rootGroup, so every panel shares the same menu groups. showContextMenu
   * refills those groups each time it runs.
   */
  private ActionPopupMenu contextMenu = new ActionPopupMenu(this, rootGroup);
  private ArrayList transientWindows = new ArrayList();
  static private ActionGroup rootGroup = new ActionGroup();
  static private ActionGroup fileGroup = new ActionGroup();
  static private ActionGroup referenceGroup = new ActionGroup();

  // The XMI export menu item is shown only when jbuilder.uml.export.menu is set to 1
  static private boolean exportMenuEnabled = System.getProperties().getProperty("jbuilder.uml.export.menu", "0").equals("1");
  static {
    rootGroup.add(fileGroup);
    rootGroup.add(referenceGroup);
  }

  /**
   * Returns the owner node.
   */
  static Node getOwnerNode(UmlDiagramPanel view) { return view.node; }
  /**
   * Returns the root pane.
   */
  static UmlRootPane getUmlRootPane(UmlDiagramPanel view) { return view.rootPane; }
  /**
   * Returns the content pane.
   */
  static UmlContentPane getContentOf(UmlDiagramPanel view) { return view.getUmlContentPane(); }
  /**
   * Returns true if the component can be renamed.
   */
  static boolean isRenamable(UmlComponent comp) { return canRenameComponent(comp); }
  /**
   * Returns true if the component can be moved.
   */
  static boolean isMovable(UmlComponent comp) { return canMoveComponent(comp); }
  /**
   * Returns true if the component is a non-package (such as class, etc).
   */
  static boolean isNonPackage(UmlComponent comp) { return isNonPackageComponent(comp); }
  /**
   * Renders the graphic of this Diagram and saves it as an image file.
   */
  static FileNode renderImageFor(UmlDiagramPanel view, Url url) throws Exception { return view.exportImage(url); }
  /**
   * Exports the contents of this Diagram to a file, expressed in UML XMI
   * format.
   */
  static FileNode exportXmiFor(UmlDiagramPanel view, Url url) throws Exception { return view.exportXmi(url); }

  /**
   * Validates the generated XMI file and prints any format errors.
   * @param node The generated XMI file, to have its format validated against
   * its DTD.
   */
  private void validateXmi(FileNode node) throws IOException
  {
    // Validate the newly written file.  During this period, we listen for
    // errors, warnings, etc.
    InputStream istrXmi = node.getInputStream();
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(true);

      DocumentBuilder builder = factory.newDocumentBuilder();
      XmiEntityResolver xmiHandler = new XmiEntityResolver(this, null);
      builder.setEntityResolver(xmiHandler);
      builder.setErrorHandler(xmiHandler);
      // Validation errors are only printed and never thrown. Only a failure to close propagates.
      builder.parse(new InputSource(new InputStreamReader(istrXmi)));
    }
    catch (Exception e) {
      System.out.println("XMI format error in generated file " + node.getDisplayName());
      System.out.println("   " + e.getMessage());
    }
    finally {
      istrXmi.close();
    }
  }

  /**
   * Exports the contents of this Diagram to a file, expressed in UML XMI
   * format.
   * @return The node of the written file.
   */
  private FileNode exportXmi(Url url) throws Exception
  {
    WaitCursor waitCursor = new WaitCursor(rootPane);
    try
    {
      waitCursor.set();

      FileNode node = project.getNode(url);
      OutputStream ostr = node.getOutputStream();
      boolean success = new XmiExporter(rootPane).generate(ostr);

      // The stream is closed before validation, which reads the file back. On an exception the
      // stream stays open.
      ostr.close();

      if (success) {
        // The file is validated only when generation reports success, but the node is returned
        // either way.
        validateXmi(node);
      }
      return node;
    }
    finally {
      waitCursor.restore();
    }
  }

  /**
   * Renders this Diagram to an image file at the specified target.
   * @see PngWriter#writePng(BufferedImage, OutputStream)
   */
  private FileNode exportImage(Url url) throws Exception
  {
    WaitCursor waitCursor = new WaitCursor(rootPane);
    try
    {
      waitCursor.set();

      int border = 0;
      // The image size matches the bounds that enclose all the content, so the output is cropped
      // to the diagram and not to the visible view.
      Rectangle contentRegion = UmlComponent.getEnclosingRectangle(rootPane.getContentPane());
      BufferedImage image = new BufferedImage(
            (int)contentRegion.getWidth() + border * 2,
            (int)contentRegion.getHeight() + border * 2, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();

      // Translate to the origin of this Diagram and clip to its bounds.
      g.translate(-contentRegion.x + border, -contentRegion.y + border);
      g.setClip(contentRegion.x, contentRegion.y, contentRegion.width, contentRegion.height);

      try {
        getUmlContentPane().setPrinting(true);
        rootPane.getContentPane().paintAll(g);
      }
      finally {
        getUmlContentPane().setPrinting(false);
      }

      FileNode jpgNode = project.getNode(url);
      OutputStream ostr = jpgNode.getOutputStream();
      PngWriter.writePng(image, ostr);
      ostr.close();

      return jpgNode;
    }
    finally {
      // Printing mode is reset a second time here, which covers failures during encoding or
      // writing.
      getUmlContentPane().setPrinting(false);
      waitCursor.restore();
    }
  }

  /**
   * Ends the active text edit, if there is one, and keeps the editor's component selected. With no
   * editor open, nothing happens.
   */
  private void endTextEdit(boolean cancelEdit)
  {
    if (activeTextEditor != null) {
      UmlEditableTextComponent editor = activeTextEditor;
      getUmlContentPane().selectComponent(editor);
      // Cleared before terminateEdit, so the callbacks it triggers see no active editor.
      activeTextEditor = null;

      // Get text from component, and de-activate it
      editedText = editor.terminateEdit(this);
      repaint();
      requestFocus();

      // Refresh the component's text
      if (cancelEdit)
        editor.refreshText();
      else if (originalText.equals(editedText)) {
        editor.refreshText();
      }
      else
        editor.refreshText();
    }
  }

  /**
   * Notification from owner view that this diagram is losing focus.
   */
  public void viewLostFocus()
  {
    endTextEdit(true);
    dismissPopups();
  }

  /**
   * Moves the component selection to the next text component, as indicated
   * by the directional key press.  The TAB key is treated just like the
   * directional keys.
   * @param ev The key event of the directional key
   */
  private void moveSelection(KeyEvent ev)
  {
    int delta = 0;
    int keyCode = ev.getKeyCode();

    // Move the selection the active editor, if active, else the currently
    // selected component (text components are only ones that we work with in
    // this operation.
    UmlComponent selectedComp = (getUmlContentPane().getSelectedComponent() != null)
          ? getUmlContentPane().getSelectedComponent() : activeTextEditor;
    if (selectedComp == null)
      return;

    ArrayList components = UmlComponent.findUmlComponents(rootPane);
    UmlComponent nextComp = null;
    // If the selection isn't in the component list, no step is taken and the selection is left as
    // it is.
    int locus = components.indexOf(selectedComp);
    if (locus > -1)
    {
      // Determine the direction to step the selection, based on the key press
      switch (keyCode) {
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_UP:
          delta = -1;
          break;

        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_DOWN:
          delta = 1;
          break;

        case KeyEvent.VK_TAB:
          boolean backward = (ev.getModifiers() & KeyEvent.SHIFT_MASK) != 0;
          delta = (backward) ? -1 : 1;
          break;

        default:
          break;
      }

      // Find next editable text component in the indicated direction.  Wrap
      // around if there is no next component.
      if (delta != 0) {
        locus += delta;
        // Steps through the components and wraps at both ends, e.g. size 5, locus 4, delta +1
        // gives locus 0. Each component is visited at most once, so with no UmlTextComponents
        // nextComp stays null.
        for (int steps = 0; steps < components.size(); steps++)
        {
          // Wrap around?
          if (locus < 0)
            locus = components.size() - 1;
          if (locus >= components.size())
            locus = 0;

          Object comp = components.get(locus);
          if (comp instanceof UmlTextComponent) {
            nextComp = (UmlComponent)comp;
            break;
          }
          locus += delta;
        }
      }

      // Deactivate any active text component
      endTextEdit(true);
    }

    // Select it
    if (nextComp instanceof UmlTextComponent) {
      scrollToComponent(nextComp);
      getUmlContentPane().selectComponent(nextComp);
    }
  }

  /**
   * Scroll to the specified component, using the closest JScrollPane ancestor.
   * If there is no such JScrollPane ancestor, does nothing. Does nothing if
   * component or jscrollpane is null
   */
  private void scrollToComponent(UmlComponent comp)
  {
    if (comp == null) return;

    JScrollPane scrolledWindow = findScrollPane(rootPane);
    if (scrolledWindow != null) {
      // The component's absolute bounds are shifted by the view position, giving view-relative
      // coordinates for scrollRectToVisible.
      Rectangle compBounds = new Rectangle(comp.getAbsoluteOffset(), comp.getSize());
      compBounds.x -= scrolledWindow.getViewport().getViewPosition().x;
      compBounds.y -= scrolledWindow.getViewport().getViewPosition().y;
      scrolledWindow.getViewport().scrollRectToVisible(compBounds);
    }
  }

  private JScrollPane findScrollPane(Container child)
  {
    JScrollPane scrolledWindow = null;
    // Climbs the parent chain from the component itself and returns the nearest JScrollPane, or
    // null if there isn't one.
    for (Container parent = child; parent != null; parent = parent.getParent()) {
      if (parent instanceof JScrollPane) {
        scrolledWindow = (JScrollPane)parent;
        break;
      }
    }
    return scrolledWindow;
  }

  private void showContextMenu(MouseEvent ev)
  {
    // The shared groups are cleared before adding, so a repeated right-click doesn't pile up
    // duplicate actions.
    fileGroup.removeAll();
    referenceGroup.removeAll();

    fileGroup.add(new UmlDiagramPanelFindReferencesAction(this, 2, ResourceStrings.resourceString(6), '\0', "", RefactoringIcons.ICON_REFERENCE));
    fileGroup.add(new UmlDiagramPanelRenameAction(this, 2, ResourceStrings.resourceString(10), '\0', "", RefactoringIcons.ICON_REFACTORING));
    fileGroup.add(new UmlDiagramPanelMoveAction(this, 2, ResourceStrings.resourceString(8), '\0', "", RefactoringIcons.ICON_REFACTORING));

    referenceGroup.add(new UmlDiagramPanelSaveImageAction(this, 2, ResourceStrings.resourceString(11), '\0', "", BrowserIcons.ICON_SAVE));
    if (exportMenuEnabled) {
      // Added only when the export system property is "1", so the XMI action is normally left out.
      referenceGroup.add(new UmlDiagramPanelExportXmiAction(this, 2, ResourceStrings.resourceString(3), '\0', "", BrowserIcons.ICON_SAVE));
    }
    referenceGroup.add(new UmlDiagramPanelClassFilterAction(this, ResourceStrings.resourceString(0), '\0', ""));
    referenceGroup.add(new UmlDiagramPanelGoToDiagramAction(this, 2, ResourceStrings.resourceString(16), '\0', "", BrowserIcons.ICON_BLANK));
    referenceGroup.add(new UmlDiagramPanelGoToSourceAction(this, 2, ResourceStrings.resourceString(18), '\0', "", BrowserIcons.ICON_BLANK));
    referenceGroup.add(new UmlDiagramPanelViewJavadocAction(this, 2, ResourceStrings.resourceString(17), '\0', "", BrowserIcons.ICON_BLANK));

    // Recorded so that dismissPopups can hide the menu on the next key press, mouse press or focus
    // loss.
    transientWindows.add(contextMenu);
    contextMenu.show(getParent(), ev.getX(), ev.getY());
  }

  private void dismissPopups()
  {
    // Walks backwards so that removing entry i doesn't shift the entries still to be visited.
    for (int i = transientWindows.size() - 1; i >= 0; i--)
    {
      Object elem = transientWindows.get(i);
      // Handle popup menu
      if (elem == contextMenu) {
        transientWindows.remove(i);
        contextMenu.setVisible(false);
        // Focus is taken back only when no text editor is open, so a live editor keeps the
        // keyboard.
        if (activeTextEditor == null)
          requestFocus();
      }
      // Handle hint window
      else if (elem instanceof JWindow) {
        transientWindows.remove(i);
        JWindow win = (JWindow)elem;
        win.dispose();
        if (activeTextEditor == null)
          requestFocus();
      }
    }
  }

  // KeyListener
  public void keyPressed(KeyEvent ev)
  {
    // Any key press closes open popups before it is handled.
    dismissPopups();

    int keyCode = ev.getKeyCode();
    switch (keyCode) {
      // TAB is consumed here so the focus manager doesn't move focus out of the diagram.
      case KeyEvent.VK_TAB:
        ev.consume();
        return;

      case KeyEvent.VK_PAGE_DOWN:
      case KeyEvent.VK_PAGE_UP:
        // Do nothing
        return;

      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_RIGHT:
        // Leave key combinations to their default action.
        boolean cntl = (ev.getModifiers() & KeyEvent.CTRL_MASK) != 0;
        boolean alt = (ev.getModifiers() & KeyEvent.ALT_MASK) != 0;
        // Ctrl or Alt with a horizontal arrow is left to the default bindings and doesn't move the
        // selection.
        if (cntl || alt)
          return;
    }

    // While an editor is active, only Escape (cancel), Enter (commit) and Up/Down get through;
    // every other key belongs to the editor.
    if (activeTextEditor != null) {
      switch (keyCode) {
        case KeyEvent.VK_ESCAPE:
          ev.consume();
          endTextEdit(true);
          return;

        case KeyEvent.VK_ENTER:
          ev.consume();
          endTextEdit(false);
          return;

        case KeyEvent.VK_DOWN:
        case KeyEvent.VK_UP:
          break;

        default:
          return;
      }
    }

    switch (keyCode) {
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_UP:
      case KeyEvent.VK_LEFT:
        // With nothing selected, arrow keys aren't consumed, so the enclosing scroll pane can
        // still use them.
        if (getUmlContentPane().getSelectedComponent() != null) {
          ev.consume();
          moveSelection(ev);
        }
        return;

      case KeyEvent.VK_ENTER:
        ev.consume();
        // Enter starts a rename only on an editable text component that UmlManager allows to be
        // renamed.
        if (canRenameComponent(getUmlContentPane().getSelectedComponent())) {
          UmlObject umlObject = getUmlContentPane().getSelectedComponent().getUmlObject();
          UMLRefactorHelper.rename(umlObject);
        }
        return;

      case KeyEvent.VK_ESCAPE:
        ev.consume();
        dismissPopups();
        return;
    }
  }

  public void keyReleased(KeyEvent ev) {}
  public void keyTyped(KeyEvent ev) {}

  // MouseListener
  public void mouseExited(MouseEvent ev) {}
  public void mouseEntered(MouseEvent ev) {}
  public void mouseReleased(MouseEvent ev) {
    resetCursor();

    if (ev.isPopupTrigger()) {
      ev.consume();
      endTextEdit(true);
      showContextMenu(ev);
    }
  }
  public void mousePressed(MouseEvent ev)
  {
    updateScrollCursor();

    // A left-click inside the open editor is left to the editor. A click anywhere else cancels the
    // edit.
    if (activeTextEditor != null && !SwingUtilities.isRightMouseButton(ev)) {
      Rectangle editorBounds = new Rectangle(activeTextEditor.getAbsoluteOffset(), activeTextEditor.getSize());
      if (editorBounds.contains(ev.getPoint()))
        return;
      endTextEdit(true);
    }
    dismissPopups();
    requestFocus();

    UmlComponent umlComponent = UmlComponent.findUmlComponent(rootPane.getContentPane(), ev.getX(), ev.getY());
    // Hits on panels, or on components with no model object, count as empty space, so the click
    // clears the selection.
    if (umlComponent == null || umlComponent.getUmlObject() == null || umlComponent instanceof UmlPanel)
      umlComponent = null;

    // The selection changes only when the clicked target differs, so clicking the selected item
    // again doesn't cancel edits.
    if (getUmlContentPane().getSelectedComponent() != umlComponent) {
      endTextEdit(true);
      getUmlContentPane().selectComponent(umlComponent);
      scrollToComponent(umlComponent);
    }

    // The popup trigger is checked on both press and release because the triggering event differs
    // between platforms.
    if (ev.isPopupTrigger()) {
      ev.consume();
      endTextEdit(true);
      showContextMenu(ev);
    }
    else if (!SwingUtilities.isRightMouseButton(ev)) {
      // Drill on double-click
      if (ev.getClickCount() == 2 && umlComponent != null) {
        UmlObject umlObject = umlComponent.getUmlObject();
        if (umlObject != null)
          umlObject.activateViewer(project, false);
      }
    }
  }
  public void mouseClicked(MouseEvent ev) {}

  // MouseMotionListener
  public void mouseMoved(MouseEvent ev)
  {
    lastMousePoint = ev.getPoint();
    // Kept in screen coordinates so drag deltas stay correct while the view scrolls under the
    // mouse.
    SwingUtilities.convertPointToScreen(lastMousePoint, this);
  }
  public void mouseDragged(MouseEvent ev)
  {
    JScrollPane scrolledWindow = findScrollPane(rootPane);
    if (scrolledWindow == null)
      return;

    Point previousDragPoint = lastMousePoint;
    lastMousePoint = ev.getPoint();
    SwingUtilities.convertPointToScreen(lastMousePoint, this);

    // Scroll this content pane by the delta between the previous and current drag point
    Point scrollPoint = scrolledWindow.getViewport().getViewPosition();
    Dimension contentSize = rootPane.getContentPane().getPreferredSize();
    Dimension viewSize = scrolledWindow.getViewport().getViewRect().getSize();

    // Bring back point into the bounds of the content pane
    Point point = new Point(scrollPoint.x - (lastMousePoint.x - previousDragPoint.x) * 8,
          scrollPoint.y - (lastMousePoint.y - previousDragPoint.y) * 8);
    // Clamped to 0..(content minus view). min is applied before max, so content smaller than the
    // view still gives 0.
    point.x = Math.max(0, Math.min(point.x, contentSize.width - viewSize.width)) ;
    point.y = Math.max(0, Math.min(point.y, contentSize.height - viewSize.height)) ;
    scrolledWindow.getViewport().setViewPosition(point);

    updateScrollCursor();
  }

  /**
   * Ensure that the active edits component gets its mouse events first.
   */
  public void processMouseMotionEvent(MouseEvent ev)
  {
    // The active editor gets the events first. The panel's own listeners still run afterwards.
    if (activeTextEditor != null)
      activeTextEditor.processMouseMotionEvent(ev);
    super.processMouseMotionEvent(ev);
  }

  /**
   * Ensure that the active edits component gets its mouse events first.
   */
  public void processMouseEvent(MouseEvent ev)
  {
    if (activeTextEditor != null)
      activeTextEditor.processMouseEvent(ev);
    super.processMouseEvent(ev);
  }

  public void printAll(Graphics gFrame)
  {
    try {
      // Printing mode is always switched off in finally, so a failed print doesn't leave the pane
      // in print mode.
      getUmlContentPane().setPrinting(true);
      super.printAll(gFrame);
    }
    finally {
      getUmlContentPane().setPrinting(false);
    }
  }

  public boolean isManagingFocus()
  {
    return true;
  }

  public String getToolTipText(MouseEvent ev)
  {
    UmlComponent umlComponent = UmlComponent.findUmlComponent(rootPane.getContentPane(), ev.getX(), ev.getY());
    if (umlComponent != null) {
      UmlObject umlObject = umlComponent.getUmlObject();
      if (umlObject != null)
        return umlObject.getToolTipText();
    }
    return null;
  }

  /**
   * Sets the cursor to default
   */
  private void resetCursor()
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  private void updateScrollCursor()
  {
    // Update the mouse cursor, add support for scroll cursor
    Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    JScrollPane scrolledWindow = findScrollPane(rootPane);
    if (scrolledWindow != null) {
      Dimension contentSize = rootPane.getContentPane().getPreferredSize();
      Dimension viewSize = scrolledWindow.getViewport().getViewRect().getSize();
      // A move cursor is shown only when the content overflows the view on some axis, since that
      // is when dragging can scroll.
      if (contentSize.getWidth() > viewSize.getWidth() || contentSize.getHeight() > viewSize.getHeight()) {
        cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
      }
    }
    setCursor(cursor);
  }

  /**
   * Returns true if the component is a non-package (such as class, etc)
   */
  private static boolean isNonPackageComponent(UmlComponent comp)
  {
    if (comp != null) {
      UmlObject umlObject = comp.getUmlObject();
      if (umlObject != null)
        return !umlObject.isPackage();
    }
    return false;
  }

  /**
   * Returns true if the component can be moved
   */
  private static boolean canMoveComponent(UmlComponent comp)
  {
    if (comp != null)
      return UmlManager.canMove(comp.getUmlObject());
    return false;
  }

  /**
   * Returns true if the component can be renamed
   */
  private static boolean canRenameComponent(UmlComponent comp)
  {
    if (comp != null && comp instanceof UmlEditableTextComponent)
      return UmlManager.canRename(comp.getUmlObject());
    return false;
  }

  UmlComponent getSelectedComponent()
  {
    UmlContentPane contentPane = getUmlContentPane();
    return (contentPane != null) ? contentPane.getSelectedComponent() : null;
  }

  /**
   * Selects the specified component
   */
  void selectComponent(UmlComponent comp)
  {
    endTextEdit(true);
    getUmlContentPane().selectComponent(comp);
  }

  /**
   * Standard shutdown handler, removes the listeners and clears the editor
   * and the menu groups.
   */
  public void shutdown()
  {
    // Clears the selection while rootPane is still set, because getUmlContentPane returns null
    // once it is cleared.
    getUmlContentPane().selectComponent(null);
    rootPane = null;
    removeMouseListener(this);
    removeMouseMotionListener(this);
    removeKeyListener(this);

    activeTextEditor = null;
    // The groups are static, so this also empties menus that other panels share.
    fileGroup.removeAll();
    referenceGroup.removeAll();
  }

  /**
   * Returns context's contentPane, else returns null if unable to do so.
   */
  private UmlContentPane getUmlContentPane()
  {
    return (rootPane != null) ? (UmlContentPane)rootPane.getContentPane() : null;
  }

  /**
   * Installs mouse and key listeners for the view
   */
  private void installListeners() throws Exception
  {
    setToolTipText("");
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);
  }

  /**
   * Instantiates a new view for the associated node
   */
  public UmlDiagramPanel(UmlRootPane rootPane, Node node)
  {
    this.rootPane = rootPane;
    this.node = node;
    // The node must belong to a JBProject. Otherwise this cast throws.
    project = (JBProject)node.getProject();

    try {
      installListeners();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Thread that renders the diagram image to the given URL.
   */
  class CreateImageThread extends Thread
  {
    private Url url;
    private Browser browser;

    CreateImageThread(Browser browser, Url url)
    {
      this.browser = browser;
      this.url = url;
    }

    public void run()
    {
      try {
        renderImageFor(UmlDiagramPanel.this, url);
      }
      catch (OutOfMemoryError e) {
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), ResourceStrings.resourceString(12),
                ResourceStrings.resourceString(13), JOptionPane.ERROR_MESSAGE, null);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
