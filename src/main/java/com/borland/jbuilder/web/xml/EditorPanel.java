/*
 * Base panel for editing one part of a deployment descriptor inside a buffer viewer. It puts
 * subclass content under an icon title row by sending add and layout calls to an inner panel. Text
 * components and buttons in that content are wired so each edit marks the viewer's buffer
 * modified. showElement and onShow fill the controls through load, while onHide and element
 * switches write them back through store. getBufferContent serializes the shared ContextDescriptor
 * with the writer it returns for web.xml; setViewer must run before listeners are hooked, since it
 * builds the wired list.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.web.DescriptorWriter;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.BufferUpdater;
import com.borland.primetime.vfs.ReadOnlyException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class EditorPanel
    extends JPanel
    implements ItemListener, DocumentListener, BufferUpdater {

  private JLabel titleLabel;
  private JPanel contentPanel;
  /**
   * True only inside initLayout, so addImpl places the title and content panels on this panel
   * itself.
   */
  private boolean building;
  /**
   * True only while load runs from onShow or dirty.
   */
  protected boolean loading = false;
  /**
   * Makes hook and unhook repeat-proof: listeners are never added twice or removed when absent.
   */
  protected boolean hookedUI = false;
  protected Object element;
  protected java.util.List wiredComponents;
  protected ContextDescriptor context;
  protected EditorPanelBufferNodeViewer viewer;
  /**
   * Cached result of isServlet23: -1 while unknown, then 1 or 0 once an ancestor viewer component
   * is found.
   */
  private int servlet23Flag = -1;

  public void itemStateChanged(ItemEvent e) {
    dirty();
  }

  public void insertUpdate(DocumentEvent e) {
    dirty();
  }

  public void removeUpdate(DocumentEvent e) {
    dirty();
  }

  public void changedUpdate(DocumentEvent e) {
    dirty();
  }

  static Class wizardClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so the constructor's catch
   * of Exception around initIcon does not stop it.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Calls store first so the bytes written include edits still held only in the panel's controls;
   * a writer failure throws, so the buffer keeps no empty content in place of the descriptor.
   */
  public byte[] getBufferContent(Buffer b) {
    store();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(4096);
    DescriptorWriter wrtr = context.getWriter(getDeploymentDescriptorFile());
    try {
      wrtr.write(context, true, bytes);
      return bytes.toByteArray();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new AssertionException(ex.getMessage());
    }
  }

  /**
   * After initLayout, subclass adds land in contentPanel, below the title row; validate lays out
   * the new child at once.
   */
  protected void addImpl(Component comp, Object constraints, int index) {
    if (building) {
      super.addImpl(comp, constraints, index);
    }
    else {
      contentPanel.add(comp, constraints, index);
      contentPanel.validate();
    }
  }

  public LayoutManager getLayout() {
    // The null check is needed because JPanel's own constructor sets a layout before contentPanel
    // is assigned; that call falls through to this panel.
    if (contentPanel != null) {
      return contentPanel.getLayout();
    }
    return super.getLayout();
  }

  public void setLayout(LayoutManager mgr) {
    if (contentPanel != null) {
      contentPanel.setLayout(mgr);
    }
    else {
      super.setLayout(mgr);
    }
  }

  protected Buffer getBuffer() {
    return context.getBuffer(getDeploymentDescriptorFile());
  }

  public String getDeploymentDescriptorFile() {
    return "web.xml";
  }

  /**
   * Called by every wired listener. If the buffer rejects the change as read-only, listeners come
   * off before the reload so load's writes to the controls do not call back here, and they stay
   * off until hooked again.
   */
  protected void dirty() {
    try {
      viewer.setBufferModified();
    }
    catch (ReadOnlyException ex) {
      // The buffer cannot be modified: reload the panel from the descriptor.
      unhookUIChangeListeners();
      loading = true;
      load();
      loading = false;
    }
  }
  protected void store() {
  }

  public void unhookUIChangeListeners() {
    if (!hookedUI) {
      return;
    }
    hookedUI = false;
    for (Iterator iter = wiredComponents.iterator(); iter.hasNext(); ) {
      Component c = (Component) iter.next();
      if (c instanceof JTextComponent) {
        ((JTextComponent) c).getDocument().removeDocumentListener(this);
      }
      else if (c instanceof AbstractButton) {
        ( (AbstractButton) c).removeItemListener(this);
      }

    }
  }

  /**
   * Does nothing until an element has been shown; otherwise stops tracking edits and writes the
   * controls into the descriptor.
   */
  public void onHide() {
    if (element != null) {
      unhookUIChangeListeners();
      store();
    }
  }

  protected void load() {
  }

  public void hookUIChangeListeners() {
    if (hookedUI) {
      return;
    }
    hookedUI = true;
    // Needs wiredComponents from setViewer. Entries that are neither text components nor buttons
    // are dropped from the list for good.
    for (Iterator iter = wiredComponents.iterator(); iter.hasNext(); ) {
      Component c = (Component) iter.next();
      if (c instanceof JTextComponent) {
        ((JTextComponent) c).getDocument().addDocumentListener(this);
      }
      else if (c instanceof AbstractButton) {
        ( (AbstractButton) c).addItemListener(this);
      }
      else {
        iter.remove();
      }
    }
  }

  public void onShow() {
    if (element != null) {
      // Unhooks before load so filling the controls does not fire dirty, and hooks again only
      // after loading ends.
      unhookUIChangeListeners();
      loading = true;
      load();
      loading = false;
      hookUIChangeListeners();
    }
  }

  protected void updateTitle() {
    // getTitleFormat already holds the panel name; it is formatted again with the element name, or
    // an empty string when no element is shown.
    titleLabel.setText(Strings.format(getTitleFormat(),
                                      element == null ? ""
                                      : getElementName()));
  }

  public void showElement(Object p) {
    // Edits are stored into the old element only on a real switch; showing the same element again
    // skips store but still reloads through onShow.
    if (element != p) {
      if (element != null) {
        store();
      }
      element = p;
    }
    updateTitle();
    onShow();
  }

  protected java.util.List wireableComponents(Container c) {
    java.util.List list = new LinkedList();
    // Depth-first: a child's contents are listed before the child, and a text component or button
    // is also searched as a container. Called on this panel, it reaches subclass controls through
    // contentPanel.
    for (Component comp : c.getComponents()) {
      if (comp instanceof Container) {
        list.addAll(wireableComponents( (Container) comp));
      }
      if (comp instanceof JTextComponent || comp instanceof AbstractButton) {
        list.add(comp);
      }
    }
    return list;
  }

  protected void buildComponentList() {
    wiredComponents = wireableComponents(this);
  }

  public String addNewDialog(Object pane) {
    return null;
  }

  public boolean isServlet23() {
    if (servlet23Flag == -1) {
      // Walks parents to the first WebXmlNodeViewerComponent; with no such ancestor the flag stays
      // -1, the answer is false, and the search repeats next call.
      Component c = getParent();
      while (c != null) {
        if (c instanceof WebXmlNodeViewerComponent) {
          servlet23Flag = ( (WebXmlNodeViewerComponent) c).servlet23 ? 1 : 0;
          break;
        }
        c = c.getParent();
      }
    }
    return servlet23Flag == 1;
  }

  public ContextDescriptor getContextDescriptor() {
    return context;
  }

  public void setContextDescriptor(ContextDescriptor contextDescriptor) {
    this.context = contextDescriptor;
    // Clearing the element makes the next showElement skip store, so controls filled for the old
    // descriptor are not written into the new one.
    element = null;
  }

  public EditorPanelBufferNodeViewer getViewer() {
    return viewer;
  }

  public void setViewer(EditorPanelBufferNodeViewer viewer) {
    this.viewer = viewer;
    // The wired list covers only components present now; controls added later are not tracked.
    buildComponentList();
  }

  public String getElementName() {
    return context.getContextName();
  }

  public String getTitleFormat() {
    return Strings.format(XmlResources.getString(163), getName());
  }

  public String getName() {
    return "panel";
  }

  private void initLayout() {
    building = true;
    super.setLayout(new GridBagLayout());
    add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 8, 0, 8), 0, 0));
    add(contentPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0));
    building = false;
  }

  private void initIcon() throws Exception {
    // The icon is looked up relative to the wizard class, which is loaded once and kept in the
    // static wizardClass.
    titleLabel.setIcon(Icons.getIcon(wizardClass == null ?
                                     wizardClass = classForName(
        "com.borland.jbuilder.wizard.webapp.WebAppWizard") :
                                     wizardClass, "WebAppWizard.gif"));
    titleLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
    titleLabel.setPreferredSize(new Dimension(350, 36));
  }

  public EditorPanel() {
    contentPanel = new JPanel();
    // Reports a fixed width of 2000 whatever the text, while the height still comes from the label
    // (36 once initIcon sets it).
    titleLabel = new JLabel() {
      public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        preferredSize.width = 2000;
        return preferredSize;
      }
    };

    // If initIcon throws an Exception, the font and size settings after the failing step are
    // skipped and construction continues.
    try {
      initIcon();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    initLayout();
  }
}
