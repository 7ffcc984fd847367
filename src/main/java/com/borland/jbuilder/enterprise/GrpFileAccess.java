package com.borland.jbuilder.enterprise;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface GrpFileAccess defines methods for reading and writing deployment
 * descriptor info from and to persistent storage.
 */
public interface GrpFileAccess {
  /**
   * Write all deployment descriptors in an array to an output stream.
   * @param os OutputStream to hold deployment descriptor data
   * @param dd array of AbstractDeploymentDescriptor to hold deployment
   * descriptors to be written
   * @throws IOException if an I/O error occurs.
   */
  public void writeDescriptors(OutputStream os, AbstractDeploymentDescriptor[] dd)
      throws IOException;

  /**
   * Populate an array of deployment descriptors from a given InputStream
   * @param is InputStream containing descriptor information
   * @return array of AbstractDeploymentDescriptors from the file
   * @throws IOException if an I/O error occurs
   */
  public AbstractDeploymentDescriptor[] readDescriptors(InputStream is)
      throws IOException;
}
