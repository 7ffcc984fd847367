package com.borland.jbuilder.node;

import com.borland.console.ddeditor.DdeUtil;
import com.borland.console.jbuilder.reflection.SourceReflector;
import com.borland.console.node.common.StandardFolderNode;
import com.borland.console.node.ddeditor.IModuleNode;
import com.borland.enterprise.module.IModule;
import com.borland.enterprise.module.IModuleListener;
import com.borland.enterprise.module.lifecycle.ModuleFactory;
import com.borland.jbuilder.enterprise.ejb.JBuilderBlueprint;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.BufferListener;
import com.borland.primetime.vfs.BufferUpdater;
import com.borland.primetime.vfs.ReadOnlyException;

/**
 * Keeps a (module) node and its buffer in sync.
 */
class BlueprintBufferListener implements IModuleListener, BufferUpdater, BufferListener {
  /**
   * Syncs a module node with its text buffer both ways: text edits rebuild the module, and the
   * buffer content is rebuilt from the module on demand.
   */
  protected Buffer m_buffer;
  protected IModuleNode m_node;
  protected Node m_parentNode;
  protected JBuilderBlueprint m_blueprint;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
  *  This is notification that the state of the buffer has been updated.
  *  Can be triggered by either save, isDirty, isReadOnly or delete. You
  *  are guaranteed that any 'gets' will reflect the new values.
  */
  public void  bufferStateChanged(Buffer buf, int oldState, int newState) {}

  /**
   * Notifies the buffer that it is about to be saved and do any necessary
   * prep prior to the changedUpdate.
   */
  public void bufferSaving(Buffer buf) {}

  /**
   * This is to notify the buffer that it has just been reloaded from disk
   * and will again call load if we have a cached buffer.
   */
  public void bufferLoaded(Buffer buf) {}

  /**
   * Called whenever the buffer is changed by the text component.
   * buf is the buffer that got changed, updater is the entity
   * that actually called setContent.
   */
  public void bufferChanged(Buffer buf, BufferUpdater updater) {
    // Without this check the listener's own setContent would reparse the text it just produced.
    if( updater == this)
      // ignore updates caused by the changedUpdate call
      return;

    byte [] content = buf.getContent();

    setBufferContent(content);
  }

  public byte[] getBufferContent(Buffer buf) {
    // The cache is saved and the module saved before reading, so the blueprint content includes
    // pending edits; on failure null is returned.
    DdeUtil.saveToCache();
    byte[] content = null;
    try {
      m_node.getModule().save();
      content = m_blueprint.getContent(System.currentTimeMillis());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return content;
  }

  /**
   * Called by the framework only. Allow the buffer manager to notify
   * the buffer that a call to setContent has just been executed and
   * it should perform any associated actions.
   */
  public void changedUpdate() {

    try {
      // Passing this as updater lets bufferChanged recognise and skip the resulting notification.
      m_buffer.setContent(this);
    } catch (ReadOnlyException roe) {
    }
  }

  protected void setBufferContent(byte[] content) {
    try {
      JBProject project = (JBProject)((Node)m_node).getProject();

      // Every buffer change builds a whole new blueprint and module; a parse failure is printed
      // and the node keeps its old module.
      m_blueprint = new JBuilderBlueprint(content);
      IModule module = ModuleFactory.create(ejbModuleClass != null ? ejbModuleClass : (ejbModuleClass = loadClass("com.borland.enterprise.module.EjbModule")), m_blueprint);

      module.setClassReflector(new SourceReflector(project.getJotPackages()));

      m_node.setModule(module);
      // The listener is added to the new module, as the module is replaced on every change.
      module.addModuleListener(this);
      ((StandardFolderNode)m_node).clearCache();
      project.fireChildrenChanged(m_parentNode);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public BlueprintBufferListener(Node parentNode, IModuleNode node, Buffer buffer) {

    m_parentNode = parentNode;
    m_node = node;
    m_buffer = buffer;
  }

  static Class bufferClass = null;
  static Class reflectorClass = null;
  static Class ejbModuleClass = null;
}
