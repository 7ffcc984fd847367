/*
 * Base viewer that edits a group file through a panel of deployment descriptor editors rather than
 * as raw text, and writes the edited descriptors back into the node's buffer. Descriptors are read
 * from the panel, given the subclass's file accessor, and turned into bytes by the subclass's
 * createGroupFileContent. This happens when buffer content is requested and when the viewer
 * deactivates with unsaved changes. The viewer also listens to document edits and marks the buffer
 * modified on inserts and removals. A card-layout structure component is created lazily and handed
 * to the panel whenever descriptors are reloaded.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.GrpFileAccess;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.viewer.AbstractBufferNodeViewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractGrpNodeSourceViewer extends AbstractBufferNodeViewer implements DocumentListener{
  /**
   * cardLayout and structureComponent are created together in createStructureComponent, and the
   * component is dropped on release.
   */
  protected CardLayout cardLayout;
  protected JComponent structureComponent;
  /**
   * The descriptors last read from the panel, which refresh reloads into it.
   */
  protected AbstractDeploymentDescriptor[] dds;
  protected AbstractGrpNodeSourceViewerComponent panel;

  /**
   * Releases everything held by the project's JBPackages; this runs only when deactivation is not
   * vetoed.
   */
  protected void jotCachePurge() {
    ((JBPackages)((JBProject) context.getNode().getProject()).getJotPackages()).releaseAll();
  }

  /**
   * Also stores the result in dds. The file accessor is attached only when the panel returned
   * descriptors.
   */
  private AbstractDeploymentDescriptor[] readDescriptors() {
    dds = panel.getDescriptors();
    if (dds != null)
      AbstractDeploymentDescriptor.setFileAccessor(dds, getGrpFileAccessor(context.getNode()));
    return dds;
  }

  /**
   * Does nothing before the panel exists. It passes the lazily created structure component and its
   * layout so the panel can fill and switch its cards.
   */
  protected void refresh() {
    if (panel != null)
      panel.loadDescriptors(dds, createStructureComponent(), cardLayout, this);
  }

  private void resetPanel() {
    if (panel != null)
      panel.clearEditors();
  }

  public void setCaretPosition(int line, int col, boolean errorHighlight){
    panel.setCaretPosition(line,col, errorHighlight);
  }

  public void goToLine(String text, int begLine){
    panel.goToLine(text, begLine);
  }

  /**
   * Merges by descriptor name. Each dd1 entry is replaced by the dd2 entry with the same name,
   * then dd2 entries with new names are appended. For example, dd1 {a, b} and dd2 {b', c} give {a,
   * b', c}. Neither array may be null.
   */
  AbstractDeploymentDescriptor[] mergeDescriptors(AbstractDeploymentDescriptor[] dd1,
                                AbstractDeploymentDescriptor[] dd2){

    ArrayList returnDDs = new ArrayList();
    for (int i = 0; i < dd1.length; i++) {
      boolean exists = false;
      for (int j = 0; j < dd2.length; j++) {
        if (dd1[i].getName().equals(dd2[j].getName())) {
          returnDDs.add(dd2[j]);
          exists = true;
          break;
        }
      }
      if (!exists) {
        returnDDs.add(dd1[i]);
      }
    }
    //add descriptors of dd2 whose names do not occur in dd1
    for (int i = 0; i < dd2.length; i++) {
      boolean exists = false;
      for (int j = 0; j < dd1.length; j++) {
        if (dd2[i].getName().equals(dd1[j].getName())) {
          exists = true;
          break;
        }
      }
      if (!exists) {
        returnDDs.add(dd2[i]);
      }
    }
    return (AbstractDeploymentDescriptor[]) returnDDs.toArray(new AbstractDeploymentDescriptor[returnDDs.size()]);
  }

  public void releaseViewer(){
    super.releaseViewer();
    if (panel != null) {
      // Empties the structure component before dropping both it and the panel, so a released
      // viewer keeps no editors.
      structureComponent.setLayout(new BorderLayout());
      structureComponent.removeAll();
      structureComponent = null;
      panel.clearEditors();
      panel = null;
    }
  }

  public void viewerDeactivated() {
    super.viewerDeactivated();
    // Only a modified buffer is rewritten. The descriptors are serialized and become the buffer
    // content, and an I/O failure becomes an AssertionException.
    if (getBuffer().isModified()){
      try {
        dds = readDescriptors();
        byte[] origContent = createGroupFileContent(dds);
        buffer.setContent(origContent);
      }
      catch (IOException ioex) {
        throw new AssertionException(ioex.getMessage());
      }
    }
  }

  public void viewerDeactivating() throws VetoException {
    // Vetoes when the panel's confirmInvalidXml returns true, except while the browser is still
    // being constructed.
    if (!context.getBrowser().isConstructing() && panel.confirmInvalidXml())
      throw new VetoException();
    jotCachePurge();
  }

  public AbstractGrpNodeSourceViewer(Context context){
    super(context);
  }

  public JComponent createStructureComponent(){
    // The viewer may load its descriptors into the cards before the browser asks for them.
    if (structureComponent == null) {
      // The layout is kept in a field because refresh passes it to the panel for switching cards.
      cardLayout = new CardLayout();

      structureComponent = new JPanel(cardLayout);
    }

    return structureComponent;
  }

  protected abstract GrpFileAccess getGrpFileAccessor(Node aNode);


  /**
   * Insertions and removals mark the buffer modified so viewerDeactivated will rewrite it. A
   * read-only buffer raises ReadOnlyException, which is ignored.
   */
  public void removeUpdate(DocumentEvent e) {
    try {
      setBufferModified();
    }
    catch (ReadOnlyException ex) {
      //read-only buffer: nothing to mark
    }
  }

  public void insertUpdate(DocumentEvent e) {
    try {
      setBufferModified();
    }
    catch (ReadOnlyException ex) {
      //read-only buffer: nothing to mark
    }
  }

  /**
   * Creates a byte array of the file backing the source of each group
   */
  protected abstract byte[] createGroupFileContent(AbstractDeploymentDescriptor[] dds) throws IOException;

  public void changedUpdate(DocumentEvent e) {
    //attribute changes are ignored
  }

  /**
   * Returns null when the panel has no descriptors, otherwise freshly serialized group file bytes.
   * It also updates dds as a side effect.
   */
  public byte[] getBufferContent(Buffer buf){
    byte[] fileContent = null;
    dds = readDescriptors();
    if (dds != null) {
      try {
        fileContent = createGroupFileContent(dds);
      }
      catch (IOException ioex) {
        throw new AssertionException(ioex.getMessage());
      }
    }
    return fileContent;
  }
}
