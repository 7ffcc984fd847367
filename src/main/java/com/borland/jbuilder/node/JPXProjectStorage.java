/*
 * Stores a project as an XML tree whose nesting mirrors the node hierarchy. Writing sorts the node
 * list and recurses from the project, writing each node's properties as 'property' elements
 * followed by a 'node' element for each lightweight child and a 'file' element for each file
 * child. Reading parses the document and walks it depth-first, creating each node under the node
 * of the enclosing element and setting properties on it. Both directions store the project url in
 * baseUrl first, and file paths are kept relative to it.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodePropertyDescriptor;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectStorage;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.XmlDocumentImpl;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class JPXProjectStorage extends ProjectStorage {
  /**
   * Base for relative file paths; set at the start of each read or write and used by the helpers
   * they call.
   */
  private Url baseUrl;
  private static final String VALUE_KEY = "value";
  private static final String CATEGORY_KEY = "category";
  private static final String TYPE_KEY = "type";
  private static final String NAME_KEY = "name";
  private static final String PATH_KEY = "path";
  private static final String FILE_KEY = "file";
  private static final String NODE_KEY = "node";
  private static final String PROPERTY_KEY = "property";
  private static final String PROJECT_KEY = "project";
  private static final String HEADER_COMMENT = ResourceTable.lookupString(61);
  public static final String EXTENSION = "jpx";


  /**
   * Lightweight nodes map to a 'node' element with type and name, and file nodes to a 'file'
   * element whose path attribute is left out when the file cannot be made relative to baseUrl; any
   * other kind of node throws AssertionException.
   */
  private Element createElementFor(Document document, Node node) {
    Element element;
    if (node instanceof LightweightNode) {
      element = document.createElement(NODE_KEY);
      element.setAttribute(TYPE_KEY, com.borland.primetime.node.LightweightNode.findLightweightNodeType(node));
      element.setAttribute(NAME_KEY, ((LightweightNode)node).getName());
    }
    else if (node instanceof FileNode) {
      FileNode fileNode = (FileNode)node;
      element = document.createElement(FILE_KEY);
      String path = baseUrl.getRelativePath(fileNode.getUrl());
      if (path != null) {
          element.setAttribute(PATH_KEY, path);
      }
    }
    else {
      throw new AssertionException();
    }
    return element;
  }


  /**
   * Writes the node's properties, then recurses into each list entry whose parent is this node;
   * every level scans the whole list, and nodes whose parent chain never reaches the project are
   * not written.
   */
  private void writeChildren(Document document, Element element, List nodeList, Node node) {
    Map map = node.getProperties();
    if (map != null) {
      for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
        NodePropertyDescriptor nodePropertyDescriptor = (NodePropertyDescriptor)iterator.next();
        Element propertyElement = document.createElement(PROPERTY_KEY);
        propertyElement.setAttribute(CATEGORY_KEY, nodePropertyDescriptor.getCategory());
        propertyElement.setAttribute(NAME_KEY, nodePropertyDescriptor.getProperty());
        propertyElement.setAttribute(VALUE_KEY, (String)map.get(nodePropertyDescriptor));
        element.appendChild(propertyElement);
      }
    }
    int i = nodeList.size();
    for (int j = 0; j < i; j++) {
      Node child = (Node)nodeList.get(j);
      if (child.getParent() == node) {
        Element childElement = createElementFor(document, child);
        element.appendChild(childElement);
        writeChildren(document, childElement, nodeList, child);
      }
    }
  }


  protected void writeProject(OutputStream outputStream, Url url, List nodeList) throws IOException, ReadOnlyException {
    baseUrl = url;
    Document document = new XmlDocumentImpl();
    document.appendChild(document.createComment(HEADER_COMMENT));
    Element projectElement = document.createElement(PROJECT_KEY);
    document.appendChild(projectElement);
    // With a null url, only the header comment and an empty project element are written.
    if (url != null) {
      Collections.sort(nodeList);
      writeChildren(document, projectElement, nodeList, project);
    }
    ((XmlDocumentImpl)document).write(outputStream);
  }


  public boolean canWriteProject() {
    return true;
  }


  private void readChildren(Element parentElement, Node node) {
    NodeList nodeList = parentElement.getChildNodes();
    int i = nodeList.getLength();
    for (int j = 0; j < i; j++) {
      if (nodeList.item(j) instanceof Element) {
        Element element = (Element)nodeList.item(j);
        String tagName = element.getTagName();
        if (NODE_KEY.equals(tagName)) {
          String type = element.getAttribute(TYPE_KEY);
          String name = element.getAttribute(NAME_KEY);
          Node lightweightNode = com.borland.primetime.node.LightweightNode.createLightweightNode(type, project, node, name);
          // If the lightweight node cannot be created, its nested elements are read into the
          // current node instead.
          readChildren(element, lightweightNode != null ? lightweightNode : node);
        }
        else if (FILE_KEY.equals(tagName)) {
          String path = element.getAttribute(PATH_KEY);
          // Any exception while resolving or creating the file node skips this element together
          // with everything nested in it.
          try {
            Url url = baseUrl.getRelativeUrl(path);
            Node fileNode = createParentedFileNode(project, node, url);
            readChildren(element, fileNode);
          }
          catch (Exception e) {
          }
        }
        else if (PROPERTY_KEY.equals(tagName)) {
          // Under DOM rules a missing attribute reads as an empty string.
          node.setProperty(element.getAttribute(CATEGORY_KEY), element.getAttribute(NAME_KEY), element.getAttribute(VALUE_KEY));
        }
      }
    }
  }


  protected void readProject(InputStream inputStream, Url url) throws SAXException, IOException, ParserConfigurationException {
    baseUrl = url;
    DocumentBuilder docbuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    // external entities are never resolved
    docbuilder.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
      }
    });
    Element element = docbuilder.parse(inputStream).getDocumentElement();
    // With no project or a root other than 'project', a message goes to standard error and nothing
    // is read.
    if (project == null || !element.getTagName().equals(PROJECT_KEY)) {
      System.err.println(ResourceTable.lookupString(20));
      return;
    }
    readChildren(element, project);
  }


  public JPXProjectStorage(Project project) {
    super(project);
  }
}
