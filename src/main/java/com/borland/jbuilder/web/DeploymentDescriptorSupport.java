package com.borland.jbuilder.web;

import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;

/**
 * Used to access the model, viewer, reader and writer of a deployment descriptor type.
 */
public interface DeploymentDescriptorSupport {
  /** Return a new model object of the appropriate implementation class. */
  Object newModel();

  /**
   * Return a copy of the given model.
   */
  Object cloneModel(Object cd);

  /**
   * Returns an interface responsible for showing this ContextDescriptor & allowing it
   * to be edited in the IDE.
   */
  NodeViewer getViewer(Context ctx);

  /**
   * Returns an interface responsible for writing out this ContextDescriptor in
   * XML format.
   */
  DescriptorWriter getWriter();

  /**
   * Returns an interface responsible for reading this ContextDescriptor in.
   */
  DescriptorReader getReader();

  /**
   * Returns the file name of this Descriptor type.
   */
  String getFileName();
}
