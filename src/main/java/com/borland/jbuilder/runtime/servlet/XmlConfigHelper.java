package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.node.XMLFileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** An abstract class gathering together common functionality between various
processors of configuration documents.

@short Base class for XML configuration processors.
*/

public abstract class XmlConfigHelper {
  /**
   * Static and shared by every subclass; registering the same name again overwrites its rank.
   */
  private static final Map tagOrder = new HashMap();
  /**
   * True only right after locateInsertPoint restarts at the root's first element; every sibling
   * step clears it.
   */
  protected boolean firstPoint = false;
  /**
   * Nodes are inserted before this element, or appended when it is null; it persists as the start
   * of the next search.
   */
  protected Element insertPoint;
  protected Element rootElement;
  protected String systemID;
  protected String publicID;
  protected Document xmlDoc;

  protected static void initTopElements(String[] names) {
    for (int i = 0; i < names.length; i++) {
      tagOrder.put(names[i], new Integer(i));
    }
  }
  
  /** Comment out the DOCTYPE declaration of an XML file's contents (without any
  lexical analysis) and return this new content suitable for validation-free DOM
  parsing.

  @param xmlSource The XML data.

  @return A new array containing the XML data with the DOCTYPE declaration
  turned into a comment.

  @exception UnsupportedEncodingException The XML encoding is not supported by the
  Java runtime.
  */

  public static byte[] stripDtdFromXml(byte[] xmlSource) throws UnsupportedEncodingException {
    String originalText, encoding;

    encoding = XMLFileNode.getEncoding(xmlSource);
    originalText = new String(xmlSource, encoding);

    // Only the first occurrence counts, even inside a comment or CDATA section.
    int startPos = originalText.indexOf("<!DOCTYPE");

    if (startPos >= 0) {
      int endPos;

      // Example: "<!DOCTYPE x>" gives startPos 2 and endPos 9; '>' is found at 11, yielding
      // "<!--DOCTYPE x-->".
      startPos += 2;
      endPos = startPos + 7;

      // The first '>' ends the declaration; if none follows, the text is returned unchanged.
      while (endPos < originalText.length()) {
        if (originalText.charAt(endPos) == '>') {
          originalText = originalText.substring(0, startPos) + "--" +
          originalText.substring(startPos, endPos) + "--" + originalText.substring(endPos);
          break;
        }
        endPos++;
      }
    }
    // Re-encoded with the detected encoding so the declared encoding still matches the bytes.
    return originalText.getBytes(encoding);
  }

  /** Obtain the content found at a given URL and comment out the DOCTYPE
  declaration without much analysis.

  @return The filtered XML content suitable for parsing.  A new array is created, so
  any previous one needs not be considered permanent.

  @param url An URL pointing to an array representing an XML file.

  @exception IOException Any I/O error.
  */

  public static byte[] stripDtdFromXml(Url url) throws IOException {
    return stripDtdFromXml(VFS.getBuffer(url).getContent());
  }

  /** Write out this helper's (DOM) document to a given file, creating its parent
  directories, along with the DOCTYPE information (if set).

  @param destFile The destination file.

  @exception IOException Any I/O error.
  */

  public void write(File destFile) throws IOException {
    File parent = destFile.getParentFile();
    // getParentFile is null for a bare file name, which then goes to the working directory.
    if (parent != null) {
      parent.mkdirs();
    }
    // Closed in finally even when serialization fails, which can leave a partial file.
    BufferedOutputStream wr = new BufferedOutputStream(new FileOutputStream(destFile));
    try {
      OutputFormat op = new OutputFormat(xmlDoc);

      op.setIndent(2);
      op.setDoctype(publicID, systemID);
      (new XMLSerializer(wr, op)).serialize(xmlDoc);
    } finally {
      wr.close();
    }
  }

  /** Insert an arbitrary node into this helper's root, before the insertion
  point, or at the end if there is none. */
  
  protected void insert(Node node) {
    if (insertPoint == null) {
      rootElement.appendChild(node);
    } else {
      // insertPoint must be a direct child of rootElement; it does not move, so successive inserts
      // keep their call order.
      rootElement.insertBefore(node, insertPoint);
    }
  }

  private int tagIndex(String tag) {
    try {
      // An unregistered tag yields null from the map, reported as IllegalArgumentException.
      return ( (Integer) tagOrder.get(tag)).intValue();
    }
    catch (NullPointerException e) {
      throw new IllegalArgumentException(ResourceStrings.getMessage(ResourceStrings.XML_HELPER_INVALID_PARAM));
    }
  }

  private Element previousElementSibling() {
    // Any step away from the starting element means the search no longer began at the first
    // element.
    firstPoint = false;

    Node n;

    n = insertPoint.getPreviousSibling();
    // Text and comment nodes are skipped; only elements carry ranks.
    while (n != null && !(n instanceof Element)) {
      n = n.getPreviousSibling();
    }
    return (Element) n;
  }

  private Element nextElementSibling() {
    firstPoint = false;

    Node n;

    n = insertPoint.getNextSibling();
    while (n != null && !(n instanceof Element)) {
      n = n.getNextSibling();
    }
    return (Element) n;
  }

  // This method moves the insertion point forward over consecutive
  // elements having the exact same tag as the current insertion point.

  private void skipForwardSameTag() {
    Element next;
    String tagName = insertPoint.getTagName();

    while (((next = nextElementSibling()) != null) && next.getTagName().equals(tagName)) {
      insertPoint = next;
    }
  }

  private void skipBackwardSameTag() {
    Element previous;
    String tagName = insertPoint.getTagName();

    while ((previous = previousElementSibling()) != null && previous.getTagName().equals(tagName)) {
      insertPoint = previous;
    }
  }

  // This method finds the appropriate insertion point given some
  // initial insertion point.  This point depends on the registered
  // tag order, and on whether the new element is to be placed before
  // or after the existing elements with the same tag.  Note that this
  // code does not try to correct the existing XML document if it is wrong.

  private boolean findInsertPoint(String tag, boolean first) {
    // Landing on the same tag with first=true only needs to back up to the first of its run.
    if (insertPoint.getTagName().equals(tag)) {
      if (first) {
        skipBackwardSameTag();
        return true;
      }
    } else {
      // The point already lies past this tag's rank; that is the right spot only if it is the
      // root's first element, otherwise false asks the caller to restart.
      if (tagIndex(insertPoint.getTagName()) > tagIndex(tag)) {
        if (firstPoint) {
          return true;
        }
        return false;
      }
      // Step over whole runs until reaching a rank at or above the tag's; running off the end
      // means append.
      do {
        skipForwardSameTag();
        insertPoint = nextElementSibling();
        if (insertPoint == null) {
          return true;
        }
      } while (tagIndex(insertPoint.getTagName()) < tagIndex(tag));
    }

    // At this point, insertPoint points to a tag of the same order or
    // of greater order.

    if (insertPoint.getTagName().equals(tag) && !first) {
      // With first=false, move after the last element of the run.
      skipForwardSameTag();
      insertPoint = nextElementSibling();
    }
    return true;
  }

  /** Locate the insertion point for a given tag, starting from the current
  insertion point.  If it cannot be found from there, the search is repeated
  from the first element of the root.

  @param tag The tag name most appropriate for the current insertion point.
  @param first Whether insertion before the first element of a given tag name is
  needed or not.

  @exception IllegalArgumentException tag indicates a tag name not recognized by
  this program.
  */

  protected void locateInsertPoint(String tag, boolean first) {
    // A search from the current point is tried first; it is skipped when there is no point yet.
    if (insertPoint != null && insertPoint != rootElement) {
      if (findInsertPoint(tag, first)) {
        return;
      }
    }

    Node xmlNode;

    xmlNode = rootElement.getFirstChild();
    while (xmlNode != null && !(xmlNode instanceof Element)) {
      xmlNode = xmlNode.getNextSibling();
    }
    // No child elements at all: append.
    if (xmlNode == null) {
      insertPoint = null;
      return;
    }
    insertPoint = (Element) xmlNode;
    firstPoint = true;
    // firstPoint is set, so this call returns true; an unknown tag name throws from tagIndex
    // instead.
    if (!findInsertPoint(tag, first)) {
      throw new IllegalArgumentException(ResourceStrings.getMessage(ResourceStrings.XML_HELPER_INVALID_PARAM));
    }
  }

  /** This method is like locateInsertPoint(tag, true). */
  
  protected void locateInsertPoint(String tag) {
    locateInsertPoint(tag, true);
  }
}
