package com.borland.jbuilder.web;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Used to read in a deployment descriptor document.
 * @see com.borland.jbuilder.web.DescriptorWriter
 */
public interface DescriptorReader {
  /**
   * Update the passed ContextDescriptor object with information from the passed InputStream.
   * @param ctd The ContextDescriptor object to fill with deployment information.
   * @param in the InputStream to read the information from.
   * @throws IOException if anything goes wrong reading from the specified InputStream
   * @throws Exception if the contents of the InputStream were improperly formated.
   */
  void read(ContextDescriptor ctd, InputStream in) throws IOException, Exception;
}
