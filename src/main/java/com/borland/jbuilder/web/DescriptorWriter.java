package com.borland.jbuilder.web;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Used to write out a deployment descriptor document.
 * @see com.borland.jbuilder.web.DescriptorReader
 */
public interface DescriptorWriter {
  /**
   * Write the deployment descriptor information in the specified ContextDescriptor to the
   * given OutputStream in XML form.
   * @param ctd The ContextDescriptor object to be written out.
   * @param doctype controls whether the DOCTYPE directive will be written.
   * @param out the OutputStream to write to. It is the caller's responsibility to close
   * the output stream when this routine finishes.
   * @throws IOException if anything goes wrong writing to the given OutputStream.
   */
  void write(ContextDescriptor ctd, boolean doctype, OutputStream out) throws IOException,
      Exception;
}
