package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EditorManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EjbModelerEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.CmrFieldUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelComponent;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelTextComponent;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbTitleUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EnterpriseJavaBeanUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EnterpriseJavaBeanUIFactory;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.SelectableEjbModelComponent;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelationshipRole;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * The canvas of the EJB Designer. The content pane holds one box per bean of the model, placed by
 * EjbModelerLayoutManager where the layout map or the user put it; the relationship lines are
 * painted on a layer above the boxes, and the editor of the selected bean or member floats beside
 * its box. Mouse presses select, drags move the selected boxes or draw a selection marquee, and the
 * context menu creates and removes beans, members and relationships in the model, which writes them
 * to source.
 */
public class EjbModelerRootPane extends JRootPane implements MouseListener, MouseMotionListener, KeyListener {
  /** The cursor shown while a drag has no valid target. */
  public static final Cursor antiCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

  private static final int ENTITY_BEAN = 4417;
  private static final int SESSION_BEAN = 4608;
  private static final int MESSAGE_DRIVEN_BEAN = 5120;

  private final Browser browser;
  private final AbstractEjbModelerManager manager;
  private final SelectionManager selectionManager;
  private final EditorManager editorManager;
  private final EjbModelerLayoutManager layoutManager = new EjbModelerLayoutManager();
  private final JPanel canvas = new JPanel(layoutManager);
  private RelationshipPanel relationPanel = new RelationshipPanel(new EjbModelerLayoutMap());
  private final SelectionMarquee selectionMarquee = new SelectionMarquee();
  private Emt emt;
  private JComponent editorUI;
  private int dragMode = DragMode.NONE;
  private Point dragStart;
  private Point dragLast;

  public EjbModelerRootPane(Browser browser, AbstractEjbModelerManager manager) {
    this.browser = browser;
    this.manager = manager;
    selectionManager = new SelectionManager(this);
    editorManager = new EditorManager(this);
    canvas.setBackground(EjbModelerPropertyGroup.BACKGROUND_COLOR.getColor());
    canvas.addMouseListener(this);
    canvas.addMouseMotionListener(this);
    setContentPane(canvas);
    relationPanel.setBounds(0, 0, 0, 0);
    getLayeredPane().add(relationPanel, JLayeredPane.PALETTE_LAYER);
    selectionMarquee.setVisible(false);
    getLayeredPane().add(selectionMarquee, JLayeredPane.DRAG_LAYER);
  }

  public Browser getBrowser() {
    return browser;
  }

  public AbstractEjbModelerManager getEjbModelerManager() {
    return manager;
  }

  public EditorManager getEditorManager() {
    return editorManager;
  }

  public SelectionManager getSelectionManager() {
    return selectionManager;
  }

  // ---- building from the model ----

  /** Shows the beans of the model, each where the layout map puts it or laid out anew. */
  public void rebuild(Emt emt, EjbModelerLayoutMap layoutMap) {
    removeEditorUI();
    selectionManager.clear();
    releaseBeans();
    this.emt = emt;
    for (Iterator i = emt.getEnterpriseJavaBeans().iterator(); i.hasNext(); ) {
      EmtEnterpriseJavaBean bean = (EmtEnterpriseJavaBean) i.next();
      try {
        EnterpriseJavaBeanUI ui = EnterpriseJavaBeanUIFactory.createEnterpriseJavaBeanUI(bean);
        Rectangle r = layoutMap == null ? null : (Rectangle) layoutMap.get(bean.getName());
        Dimension size = ui.getPreferredSize();
        if (r != null) {
          ui.setBounds(r.x, r.y, size.width, size.height);
          ui.needsLayout = false;
        }
        else
          ui.setSize(size);
        listenTo(ui);
        canvas.add(ui);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    canvas.revalidate();
    canvas.repaint();
    // The lines need the laid out boxes.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        updateRelationPanel();
      }
    });
  }

  /** Shows the model again, keeping the boxes where they are. */
  public void update(Emt emt) {
    rebuild(emt, EjbModelerLayoutMap.buildMap(this));
  }

  /** The mouse is followed on every part of a box, whatever listeners the parts have. */
  private void listenTo(Component c) {
    c.addMouseListener(this);
    c.addMouseMotionListener(this);
    if (c instanceof Container) {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++)
        listenTo(children[i]);
    }
  }

  private void forget(Component c) {
    c.removeMouseListener(this);
    c.removeMouseMotionListener(this);
    if (c instanceof Container) {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++)
        forget(children[i]);
    }
  }

  /** Detaches the boxes from their beans and the canvas. */
  private void releaseBeans() {
    Component[] c = canvas.getComponents();
    for (int i = 0; i < c.length; i++) {
      if (c[i] instanceof EnterpriseJavaBeanUI)
        ((EnterpriseJavaBeanUI) c[i]).getEmtPeer().removeListener((EnterpriseJavaBeanUI) c[i]);
      forget(c[i]);
    }
    canvas.removeAll();
  }

  public void deactivate() {
    removeEditorUI();
    selectionManager.clear();
    releaseBeans();
    relationPanel.refresh(new EjbModelerLayoutMap());
    emt = null;
  }

  private EnterpriseJavaBeanUI findBeanUI(EmtNode bean) {
    Component[] c = canvas.getComponents();
    for (int i = 0; i < c.length; i++) {
      if (c[i] instanceof EnterpriseJavaBeanUI && ((EnterpriseJavaBeanUI) c[i]).getEmtPeer() == bean)
        return (EnterpriseJavaBeanUI) c[i];
    }
    return null;
  }

  // ---- relationship lines ----

  /** Routes the lines of every relationship of the model anew around the boxes. */
  public void updateRelationPanel() {
    EjbModelerLayoutMap layoutMap = EjbModelerLayoutMap.buildMap(this);
    relationPanel.refresh(layoutMap);
    Dimension size = canvas.getPreferredSize();
    size.width = Math.max(size.width, canvas.getWidth());
    size.height = Math.max(size.height, canvas.getHeight());
    relationPanel.setBounds(0, 0, size.width, size.height);
    if (emt != null && emt.getEjbRelations() != null) {
      for (Iterator i = emt.getEjbRelations().iterator(); i.hasNext(); ) {
        EmtEjbRelation relation = (EmtEjbRelation) i.next();
        EnterpriseJavaBeanUI alpha = findBeanUI(relation.getBeanAlpha());
        EnterpriseJavaBeanUI omega = findBeanUI(relation.getBeanOmega());
        if (alpha == null || omega == null)
          continue;
        EjbModelTextComponent alphaField = cmrField(alpha, relation.getEjbRelationshipRole(0));
        EjbModelTextComponent omegaField = cmrField(omega, relation.getEjbRelationshipRole(1));
        RelationshipLine line = relationPanel.addRelationshipLine(
            leftMiddle(alphaField != null ? (Component) alphaField : alpha), face(relation.getEjbRelationshipRole(0)),
            rightMiddle(alpha), face(relation.getEjbRelationshipRole(0)),
            leftMiddle(omegaField != null ? (Component) omegaField : omega), face(relation.getEjbRelationshipRole(1)),
            rightMiddle(omega), face(relation.getEjbRelationshipRole(1)),
            false, relation.getParticipation());
        if (alphaField instanceof CmrFieldUI) {
          ((CmrFieldUI) alphaField).setRelationshipLine(line);
          ((CmrFieldUI) alphaField).setEmtEjbRelation(relation);
        }
        if (omegaField instanceof CmrFieldUI) {
          ((CmrFieldUI) omegaField).setRelationshipLine(line);
          ((CmrFieldUI) omegaField).setEmtEjbRelation(relation);
        }
      }
    }
    repaintRelationPanel();
  }

  public void repaintRelationPanel() {
    relationPanel.repaint();
  }

  private static EjbModelTextComponent cmrField(EnterpriseJavaBeanUI bean, EmtEjbRelationshipRole role) {
    String name = role == null ? null : role.getCmrFieldName();
    return name == null ? null : bean.getUiPeer(name);
  }

  /** A ball marks the end of a role that many beans take part in, an arrow the others. */
  private static int face(EmtEjbRelationshipRole role) {
    return role != null && "Many".equalsIgnoreCase(role.getMultiplicity()) ? RelationshipLine.STYLE_BALL
        : RelationshipLine.STYLE_ARROW;
  }

  private Point leftMiddle(Component c) {
    return SwingUtilities.convertPoint(c.getParent(), new Point(c.getX(), c.getY() + c.getHeight() / 2), canvas);
  }

  private Point rightMiddle(Component c) {
    return SwingUtilities.convertPoint(c.getParent(), new Point(c.getX() + c.getWidth(), c.getY() + c.getHeight() / 2), canvas);
  }

  // ---- editors ----

  /** Shows the editor of a member or title beside the box it belongs to. */
  private void showEditorUI(EjbModelTextComponent component) {
    removeEditorUI();
    EjbModelerEditorUI editor = editorManager.getEditorUI(component);
    if (editor == null)
      return;
    editorUI = editor;
    Component box = component;
    while (box != null && !(box instanceof EnterpriseJavaBeanUI))
      box = box.getParent();
    Rectangle r = box != null ? box.getBounds() : component.getBounds();
    Dimension size = editor.getPreferredSize();
    int x = r.x + r.width + 10;
    if (x + size.width > getWidth() && r.x - size.width - 10 >= 0)
      x = r.x - size.width - 10;
    editor.setBounds(x, r.y, size.width, size.height);
    getLayeredPane().add(editor, JLayeredPane.POPUP_LAYER);
    editor.revalidate();
    editor.repaint();
  }

  public void removeEditorUI() {
    if (editorUI != null) {
      Rectangle r = editorUI.getBounds();
      getLayeredPane().remove(editorUI);
      editorUI = null;
      editorManager.clearEditorUI();
      getLayeredPane().repaint(r);
    }
  }

  // ---- mouse ----

  private Point toCanvas(MouseEvent e) {
    return SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), canvas);
  }

  /** The text component (title, field, method) or box under a point of the canvas, or null. */
  private Component componentAt(Point p) {
    Component c = SwingUtilities.getDeepestComponentAt(canvas, p.x, p.y);
    while (c != null && c != canvas && !(c instanceof EjbModelTextComponent) && !(c instanceof EnterpriseJavaBeanUI))
      c = c.getParent();
    return c == canvas ? null : c;
  }

  private static EnterpriseJavaBeanUI boxOf(Component c) {
    while (c != null && !(c instanceof EnterpriseJavaBeanUI))
      c = c.getParent();
    return (EnterpriseJavaBeanUI) c;
  }

  public void mousePressed(MouseEvent e) {
    Point p = toCanvas(e);
    Component c = componentAt(p);
    EnterpriseJavaBeanUI box = boxOf(c);
    dragStart = p;
    dragLast = p;
    if (box == null) {
      if (!e.isShiftDown())
        selectionManager.clear();
      dragMode = DragMode.DRAW_SELECTION;
    }
    else {
      if (!selectionManager.getSelectedComponents().contains(box)) {
        if (!e.isShiftDown())
          selectionManager.clear();
        selectionManager.add(box);
      }
      selectionManager.setFocusedEjb(box);
      EjbModelTextComponent text = c instanceof EjbModelTextComponent ? (EjbModelTextComponent) c
          : (EjbModelTextComponent) findTitle(box);
      selectionManager.setFocusedEjbComponent(text);
      if (text != null && !SwingUtilities.isRightMouseButton(e))
        showEditorUI(text);
      dragMode = DragMode.MOVE;
    }
    if (e.isPopupTrigger())
      showPopup(p);
  }

  private static Component findTitle(EnterpriseJavaBeanUI box) {
    Component[] c = box.getComponents();
    for (int i = 0; i < c.length; i++) {
      if (c[i] instanceof EjbTitleUI)
        return c[i];
    }
    return null;
  }

  public void mouseDragged(MouseEvent e) {
    Point p = toCanvas(e);
    if (dragMode == DragMode.MOVE && !SwingUtilities.isRightMouseButton(e)) {
      removeEditorUI();
      selectionManager.moveSelectedComponentsBy(p.x - dragLast.x, p.y - dragLast.y);
      for (Iterator i = selectionManager.getSelectedComponents().iterator(); i.hasNext(); )
        ((EjbModelComponent) i.next()).needsLayout = false;
      dragLast = p;
      canvas.revalidate();
      canvas.repaint();
      updateRelationPanel();
    }
    else if (dragMode == DragMode.DRAW_SELECTION) {
      Rectangle r = new Rectangle(dragStart);
      r.add(p);
      selectionMarquee.setBounds(r);
      selectionMarquee.setVisible(true);
    }
  }

  public void mouseReleased(MouseEvent e) {
    Point p = toCanvas(e);
    if (dragMode == DragMode.DRAW_SELECTION && selectionMarquee.isVisible()) {
      Rectangle r = selectionMarquee.getBounds();
      selectionMarquee.setVisible(false);
      Component[] c = canvas.getComponents();
      for (int i = 0; i < c.length; i++) {
        if (c[i] instanceof SelectableEjbModelComponent && r.intersects(c[i].getBounds()))
          selectionManager.add((SelectableEjbModelComponent) c[i]);
      }
    }
    else if (dragMode == DragMode.MOVE && !p.equals(dragStart))
      manager.setBufferModified();
    dragMode = DragMode.NONE;
    if (e.isPopupTrigger())
      showPopup(p);
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }

  // ---- keys typed in an editor ----

  /** Up and down move the editor to the neighbouring member of the bean, escape closes it. */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      editorManager.commit();
      removeEditorUI();
      return;
    }
    EnterpriseJavaBeanUI box = selectionManager.getFocusedEjb();
    EjbModelTextComponent current = selectionManager.getFocusedEjbComponent();
    if (box == null || current == null || (e.getKeyCode() != KeyEvent.VK_UP && e.getKeyCode() != KeyEvent.VK_DOWN)
        || !e.isControlDown())
      return;
    EjbModelTextComponent next = box.nextSelectedElement(e.getKeyCode() == KeyEvent.VK_UP);
    if (next != null && next != current) {
      selectionManager.setFocusedEjbComponent(next);
      showEditorUI(next);
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  // ---- context menu ----

  /** The menu a new, empty designer opens with, once the canvas is on screen. */
  public void showPopupAtOpen() {
    if (!canvas.isShowing())
      canvas.addHierarchyListener(new HierarchyListener() {
        public void hierarchyChanged(HierarchyEvent e) {
          if (canvas.isShowing()) {
            canvas.removeHierarchyListener(this);
            showPopupAtOpen();
          }
        }
      });
    else if (manager.showPopUpOnStartup() && (emt == null || emt.getEnterpriseJavaBeans().isEmpty()))
      showPopup(new Point(getWidth() / 3, getHeight() / 3));
  }

  private void showPopup(Point p) {
    JPopupMenu menu = new JPopupMenu();
    final Vector selected = new Vector(selectionManager.getSelectedComponents());
    final EmtNode member = selectionManager.getFocusedEjbComponent() == null ? null
        : selectionManager.getFocusedEjbComponent().getEmtPeer();
    final EnterpriseJavaBeanUI box = selectionManager.getFocusedEjb();
    final EmtEnterpriseJavaBean bean = box == null ? null : box.getEmtEnterpriseJavaBean();

    menu.add(action(30, new Runnable() { public void run() { newBean(ENTITY_BEAN); } }));
    menu.add(action(36, new Runnable() { public void run() { newBean(SESSION_BEAN); } }));
    menu.add(action(33, new Runnable() { public void run() { newBean(MESSAGE_DRIVEN_BEAN); } }));
    if (bean != null) {
      menu.addSeparator();
      menu.add(action(0, new Runnable() { public void run() { addField(bean); } }));
      menu.add(action(6, new Runnable() { public void run() { addMethod(bean); } }));
      if (bean instanceof EmtEntityBean) {
        menu.add(action(3, new Runnable() { public void run() { addFinder((EmtEntityBean) bean, false); } }));
        menu.add(action(9, new Runnable() { public void run() { addFinder((EmtEntityBean) bean, true); } }));
      }
      if (member instanceof EmtField && member != bean)
        menu.add(action(46, new Runnable() { public void run() { removeMember(bean, member); } }));
      else if (member instanceof EmtFinderMethod)
        menu.add(action(((EmtFinderMethod) member).isSelect() ? 58 : 49, new Runnable() { public void run() { removeMember(bean, member); } }));
      else if (member instanceof EmtBusinessMethod)
        menu.add(action(52, new Runnable() { public void run() { removeMember(bean, member); } }));
      if (selectionManager.getFocusedEjbComponent() instanceof CmrFieldUI) {
        final EmtEjbRelation relation = ((CmrFieldUI) selectionManager.getFocusedEjbComponent()).getEmtEjbRelation();
        if (relation != null)
          menu.add(action(55, new Runnable() { public void run() { removeRelationship(relation); } }));
      }
      if (selected.size() == 2 && entityBean(selected.get(0)) != null && entityBean(selected.get(1)) != null)
        menu.add(action(15, new Runnable() {
          public void run() {
            createRelationship(entityBean(selected.get(0)), entityBean(selected.get(1)));
          }
        }));
      menu.addSeparator();
      menu.add(action(80, new Runnable() { public void run() { viewSource(bean); } }));
      if (manager.findEjbNode(bean.getName()) != null)
        menu.add(action(39, new Runnable() { public void run() { open(manager.findEjbNode(bean.getName())); } }));
      menu.add(action(43, new Runnable() { public void run() { removeBeans(selected); } }));
    }
    menu.show(canvas, p.x, p.y);
  }

  /** A menu action of the label, description and mnemonic that start at the index. */
  private static Action action(int index, final Runnable job) {
    AbstractAction a = new AbstractAction(ModelerResources.getString(index)) {
      public void actionPerformed(ActionEvent e) {
        job.run();
      }
    };
    a.putValue(Action.SHORT_DESCRIPTION, ModelerResources.getString(index + 1));
    a.putValue(Action.MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(ModelerResources.getString(index + 2).charAt(0))));
    return a;
  }

  private static EmtEntityBean entityBean(Object box) {
    EmtEnterpriseJavaBean bean = ((EnterpriseJavaBeanUI) box).getEmtEnterpriseJavaBean();
    return bean instanceof EmtEntityBean ? (EmtEntityBean) bean : null;
  }

  // ---- model changes ----

  /** The first of base, base1, base2... that the names in use don't hold. */
  private static String uniqueName(String base, ArrayList used) {
    if (!used.contains(base))
      return base;
    int n = 1;
    while (used.contains(base + n))
      n++;
    return base + n;
  }

  private static ArrayList names(java.util.Collection nodes) {
    ArrayList names = new ArrayList();
    for (Iterator i = nodes == null ? null : nodes.iterator(); i != null && i.hasNext(); )
      names.add(((EmtNode) i.next()).getName());
    return names;
  }

  private void changed(EmtEnterpriseJavaBean bean) {
    if (bean != null)
      manager.immediatelyCommitBean(bean, false);
    manager.setBufferModified();
    if (emt != null)
      update(emt);
  }

  private void newBean(int type) {
    if (emt == null)
      return;
    try {
      EmtEnterpriseJavaBean bean = emt.addEnterpriseJavaBean(uniqueName(ModelerResources.getString(12), names(emt.getEnterpriseJavaBeans())),
                                                             manager.getPackage(), type, null);
      if (bean instanceof EmtEntityBean)
        ((EmtEntityBean) bean).setAbstractSchemaName(bean.getName());
      if (bean instanceof EmtEntityBean && manager.isTargetingWebLogic() && manager.getWeblogicRdbmsJar() != null) {
        WeblogicRdbmsBean wlBean = new WeblogicRdbmsBean();
        wlBean.setEjbNameText(bean.getName());
        manager.getWeblogicRdbmsJar().addWeblogicRdbmsBean(wlBean);
        bean.getPropertyNode().addProperty(WeblogicRdbmsBean._tagName, WeblogicRdbmsBean._tagName, WeblogicRdbmsBean._tagName, true, null, wlBean);
        bean.addListener(new WeblogicEjbNameSynchronizer(bean, wlBean));
      }
      changed(bean);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(browser, ex.getMessage(), ModelerResources.getString(22), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void addField(EmtEnterpriseJavaBean bean) {
    try {
      String name = uniqueName(ModelerResources.getString(76), names(bean.getChildren()));
      if (bean instanceof EmtEntityBean)
        ((EmtEntityBean) bean).addEntityField(name, "java.lang.String");
      else
        bean.addField(name, "java.lang.String");
      changed(bean);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(browser, ex.getMessage(), ModelerResources.getString(22), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void addMethod(EmtEnterpriseJavaBean bean) {
    try {
      bean.addBusinessMethod(uniqueName(ModelerResources.getString(78), names(bean.getChildren())), "void", "", "", Modifier.PUBLIC);
      changed(bean);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(browser, ex.getMessage(), ModelerResources.getString(22), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void addFinder(EmtEntityBean bean, boolean select) {
    try {
      String name = uniqueName(ModelerResources.getString(select ? 79 : 77), names(bean.getChildren()));
      if (select)
        bean.addSelect(name, "java.util.Collection", "", "", Modifier.PUBLIC | Modifier.ABSTRACT);
      else
        bean.addFinder(name, "java.util.Collection", "", "", Modifier.PUBLIC);
      changed(bean);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(browser, ex.getMessage(), ModelerResources.getString(22), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void removeMember(EmtEnterpriseJavaBean bean, EmtNode member) {
    removeEditorUI();
    if (member instanceof EmtFinderMethod) {
      if (((EmtFinderMethod) member).isSelect())
        ((EmtEntityBean) bean).removeSelect((EmtFinderMethod) member);
      else
        ((EmtEntityBean) bean).removeFinder((EmtFinderMethod) member);
    }
    else if (member instanceof EmtBusinessMethod)
      bean.removeBusinessMethod((EmtBusinessMethod) member);
    else if (member instanceof EmtEntityField && bean instanceof EmtEntityBean)
      ((EmtEntityBean) bean).removeEntityField((EmtEntityField) member);
    else if (member instanceof EmtField)
      bean.removeField((EmtField) member);
    changed(bean);
  }

  private void createRelationship(EmtEntityBean alpha, EmtEntityBean omega) {
    try {
      emt.addEjbRelation(alpha, omega);
      manager.immediatelyCommitBean(alpha, false);
      if (omega != alpha)
        manager.immediatelyCommitBean(omega, false);
      changed(null);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(browser, ex.getMessage(), ModelerResources.getString(22), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void removeRelationship(EmtEjbRelation relation) {
    EmtEntityBean alpha = relation.getBeanAlpha();
    EmtEntityBean omega = relation.getBeanOmega();
    emt.removeEjbRelation(relation);
    if (alpha != null)
      manager.immediatelyCommitBean(alpha, false);
    if (omega != null && omega != alpha)
      manager.immediatelyCommitBean(omega, false);
    changed(null);
  }

  private void removeBeans(Vector boxes) {
    if (boxes.isEmpty())
      return;
    boolean one = boxes.size() == 1;
    if (JOptionPane.showConfirmDialog(browser, ModelerResources.getString(one ? 62 : 64),
                                      ModelerResources.getString(one ? 61 : 63),
                                      JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      return;
    removeEditorUI();
    for (Iterator i = boxes.iterator(); i.hasNext(); )
      emt.removeEnterpriseJavaBean(((EnterpriseJavaBeanUI) i.next()).getEmtEnterpriseJavaBean());
    manager.immediatelyCommitEmt();
    changed(null);
  }

  private void viewSource(EmtEnterpriseJavaBean bean) {
    if (bean.getBeanFileUrl() == null)
      return;
    open(browser.getActiveProject().findNode(bean.getBeanFileUrl()));
  }

  private void open(Node node) {
    if (node == null)
      return;
    try {
      browser.setActiveNode(node, true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
