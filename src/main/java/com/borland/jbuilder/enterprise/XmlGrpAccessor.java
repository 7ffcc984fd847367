package com.borland.jbuilder.enterprise;

import com.borland.primetime.util.Strings;
import com.borland.primetime.util.XmlDocumentImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class XmlGrpAccessor defines methods for reading and writing deployment
 * descriptor information from and to persistent storage in XML format.
 * Client must instantiate desired class derived from
 * AbstractDeploymentDescriptor.
 */
public abstract class XmlGrpAccessor
    implements GrpFileAccess {

  private static final String EXTRALOCATION_ATTR = "extralocation";
  private static final String TIMESTAMP_ATTR = "timestamp";
  private static final String DESCRIPTORS_TAG = "descriptors";

  /**
   * Write all deployment descriptors in an array to an output stream in XML
   * format.
   * @param os OutputStream to hold deployment descriptor data
   * @param dd array of AbstractDeploymentDescriptor to hold deployment
   * descriptors to be written
   * @throws IOException if an I/O error occurs.
   */
  public void writeDescriptors(OutputStream os, AbstractDeploymentDescriptor[] dd)
      throws IOException {

    try {
      XmlDocumentImpl xmlDoc = new XmlDocumentImpl();
      Node childNode = xmlDoc.createElement(DESCRIPTORS_TAG);
      xmlDoc.appendChild(childNode);

      for (int i = 0; i < dd.length; i++) {
        AbstractDeploymentDescriptor dp = dd[i];
        Element dp_element = xmlDoc.createElement(dp.getName());
        // A timestamp of -1 means unset and is replaced by the current time when written.
        long timestamp = dp.getTimestamp() != -1 ? dp.getTimestamp() :
            System.currentTimeMillis();
        dp_element.setAttribute(TIMESTAMP_ATTR, String.valueOf(timestamp));
        dp_element.setAttribute(EXTRALOCATION_ATTR, dp.getExtraLocation());
        // The text is trimmed before it goes into the CDATA section, and readDescriptors trims
        // again, so surrounding whitespace does not survive a round trip.
        String text = Strings.convertToPlatformLineEndings(dp.toString("UTF8"));
        CDATASection cs = xmlDoc.createCDATASection(text.trim());
        dp_element.appendChild(cs);
        childNode.appendChild(dp_element);
      }
      xmlDoc.write(os);
      // The stream is closed here on success, but not when a DOMException is thrown.
      os.close();
    }
    catch (DOMException ex) {
      ex.printStackTrace();
      String msg = Strings.format(ResourceStrings.getMessage(1), ex.getMessage());
      throw new IOException(msg);
    }
  }

  /**
   * Populate an array of deployment descriptors from a given InputStream
   * containing XML formatted deployment descriptor information.
   * @param is InputStream containing descriptor information
   * @return array of AbstractDeploymentDescriptors from the file, null if none
   * @throws IOException if an I/O error occurs
   */
  public AbstractDeploymentDescriptor[] readDescriptors(InputStream is)
      throws IOException {
    ArrayList deploymentDescriptors = new ArrayList();
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      // never resolve external entities or DTDs
      builder.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          // Every external entity resolves to empty input, so parsing never fetches DTDs or other
          // files.
          return new InputSource(new StringReader(""));
        }
      });
      Document xmlDoc = builder.parse(is);
      Element docElement = xmlDoc.getDocumentElement(); // <descriptors> element
      NodeList nodeList = docElement.getChildNodes();
      for (int i = 0; i < nodeList.getLength(); i++) {
        Node node = nodeList.item(i);
        if (node.getNodeType() == Node.ELEMENT_NODE) {
          String text = "";
          Element ddElement = (Element)node;
          String timestampText = ddElement.getAttribute(TIMESTAMP_ATTR);
          long timestamp = -1;
          if (timestampText != null) {
            try {
              // A missing or malformed timestamp leaves -1, the same marker writeDescriptors
              // treats as unset.
              timestamp = Long.valueOf(timestampText).longValue();
            }
            catch (NumberFormatException ex) {
              ex.printStackTrace();
            }
          }

          NodeList childList = ddElement.getChildNodes();
          for (int k = 0; k < childList.getLength(); k++) {
            node = childList.item(k);
            if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
              text = node.getNodeValue();
              // Text following the CDATA section is appended so a descriptor split across several
              // nodes is joined back into one string.
              Node childNode = node.getNextSibling();
              while (childNode != null) {
                text += childNode.getNodeValue();
                childNode = childNode.getNextSibling();
              }
              AbstractDeploymentDescriptor dd =
                  newDeploymentDescriptor(ddElement.getNodeName(), timestamp);
              dd.setExtraLocation(ddElement.getAttribute(EXTRALOCATION_ATTR));
              text = Strings.convertToPlatformLineEndings(text);
              dd.setBytes(text.trim().getBytes("UTF8"));
              deploymentDescriptors.add(dd);
              // Only the first CDATA section starts a descriptor; elements without CDATA are
              // skipped entirely.
              break;
            }
          }
        }
      }
    }
    catch (ParserConfigurationException ex) {
      ex.printStackTrace();
      String msg = Strings.format(ResourceStrings.getMessage(2), ex.getMessage());
      throw new IOException(msg);
    }
    catch (SAXException ex) {
      ex.printStackTrace();
      String msg = Strings.format(ResourceStrings.getMessage(3), ex.getMessage());
      throw new IOException(msg);
    }
    if (deploymentDescriptors.size() > 0) {
      return (AbstractDeploymentDescriptor[])deploymentDescriptors.toArray(new
          AbstractDeploymentDescriptor[deploymentDescriptors.size()]);
    }
    else {
      // An empty result is reported as null, not as an empty array.
      return null;
    }
  }

  /**
   * Defer creation of new deployment descriptor to clients.
   * @param name name of descriptor.
   * @param timestamp timestamp for file.
   * @return AbstractDeploymentDescriptor instance
   */
  protected abstract AbstractDeploymentDescriptor newDeploymentDescriptor(String
      name, long timestamp);
}
