/*
 * Reads and writes a single library or JDK definition as an XML document. Its root holds a
 * fullname, an optional homepath with debug and customJDK sections, class, source and
 * documentation path lists, required library names and free-form property elements. read() parses
 * a file into a new PathSet, or into a JDKPathSet when a homepath element is present, and adds to
 * the settings Properties. write() serializes the PathSet given to setPathSet together with those
 * settings. Paths are stored relative to the directory of the file being read or written, which is
 * kept in baseUrl for that call.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.util.XmlDocumentImpl;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * loads/stores JDKPathSet/PathSet objects to/from xml docs.  This class can
 * read either custom JDK docs or standard library definition docs.  If a document
 * contains a homepath element, a JDKPathSet object is created instead of a PathSet.
 */
public class XmlLibraryStorage {
  /**
   * Parent directory of the last file passed to read or write; readPaths and appendPaths resolve
   * and relativize against it, so it must be set before either runs.
   */
  private Url baseUrl = null;

  // a JDKPathSet if reading or writing a Custom JDK document
  private PathSet pathSet = null;
  /**
   * Kept in step with pathSet by setPathSet and read; it decides whether write emits the JDK-only
   * sections.
   */
  private boolean jdk = false;

  private static final String invalidUrlMessage = ResourceMessages.getMessage(57);

  /**
   * read adds to these entries without clearing them, so reading two files with one instance
   * merges their properties; write emits every entry.
   */
  Properties settings = new Properties();

  private static final String useClassicTag = "use-classic";
  private static final String jdkFileComment = "JBuilder JDK Definition File";
  private static final String libraryFileComment = "JBuilder Library Definition File";
  private static final String nameAttr = "name";
  private static final String propertyTag = "property";
  private static final String debugTag = "debug";
  private static final String categoryTag = "category";
  private static final String customJdkTag = "customJDK";
  private static final String homePathTag = "homepath";
  private static final String requiredTag = "required";
  private static final String pathTag = "path";
  private static final String documentationTag = "documentation";
  private static final String classTag = "class";
  private static final String sourceTag = "source";
  private static final String fullNameTag = "fullname";
  private static final String libraryTag = "library";

  public String getProperty(String key) {
    // Returns null for a key that was never read or set.
    return (String)settings.get(key);
  }

  public Properties getProperties() {
    return settings;
  }

  /**
   * true if the currently loaded PathSet is a JDKPathSet
   * @return boolean
   */
  public boolean isJDKPathSet() {
    return jdk;
  }

  /**
   * Set the PathSet object to use for writing
   * @param ps PathSet
   */
  public void setPathSet(PathSet ps) {
    pathSet = ps;
    // Recomputed on each call, so passing null clears the JDK flag.
    jdk = pathSet instanceof JDKPathSet;
  }

  /**
   * One of:
   * JDKPathSet,
   * PathSet
   * @return PathSet
   */
  public PathSet getPathSet() {
    return pathSet;
  }

  /**
   * Parse the properties tags into key,value pairs
   * @param properties NodeList
   */
  private void readProperties(NodeList properties) {
    // Each element's name attribute becomes the key and its text the value; a later duplicate name
    // overwrites an earlier one.
    int pLen = properties.getLength();

    for (int p = 0; p < pLen; p++) {
      Element property = (Element)properties.item(p);
      String name = property.getAttribute(nameAttr);
      String value = getNodeText(property);
      settings.put(name, value);
    }
  }

  /**
   * append path elements to the specified node.
   * @param e Element
   * @param urls Url[]
   */
  private void appendPaths(Document doc, Element e, Url[] urls) {
    int pLen = urls.length;

    for (int p = 0; p < pLen; p++) {
      Element pathTag = doc.createElement(this.pathTag);
      // Each Url becomes a path relative to the target file's directory, which read() turns back
      // into a Url with getRelativeUrl.
      pathTag.appendChild(doc.createTextNode(baseUrl.getRelativePath(urls[p])));
      e.appendChild(pathTag);
    }
  }

  /**
   * write an xml document describing the current PathSet.
   * @param url Url
   * @throws InvalidUrlException
   */
  public void write(Url url) throws InvalidUrlException {
    // Only Urls for which getFileObject returns a File can be written; any other Url fails before
    // a file is opened.
    File f = url.getFileObject();

    if (f == null)
      throw new InvalidUrlException(invalidUrlMessage);

    // Must be set before the homepath and appendPaths relativize against it below.
    baseUrl = url.getParent();

    OutputStream out = null;
    try {
      // FileOutputStream creates or truncates the file at this point.
      out = new BufferedOutputStream(new FileOutputStream(f));
    } catch (Exception e) {
      e.printStackTrace();
      throw new InvalidUrlException(invalidUrlMessage);
    }

    // No XML is produced when no PathSet has been set.
    if (pathSet == null)
      return;

    XmlDocumentImpl document = new XmlDocumentImpl();
    // The comment only labels the file; read() decides between JDK and library solely by the
    // presence of homepath.
    Comment comment =
        jdk ? document.createComment(jdkFileComment) :
        document.createComment(libraryFileComment);
    Element table = document.createElement(libraryTag);

    Element name = document.createElement(fullNameTag);
    name.appendChild(document.createTextNode(pathSet.getName()));
    table.appendChild(comment);
    table.appendChild(name);

    // JDK-only sections: homepath, then debug, which is always written and holds use-classic only
    // when classic debugging is on, then customJDK.
    if (jdk) {
      Element homePath = document.createElement(homePathTag);
      homePath.appendChild(document.createTextNode(baseUrl.
          getRelativePath( ( (JDKPathSet) pathSet).getHomePath())));
      table.appendChild(homePath);

      /*
          <debug>
            <use-classic/>
          <customJDK>
      */

      Element debugElement = document.createElement(debugTag);
      if ( ( (JDKPathSet) pathSet).getDebugWithClassicVM())
        debugElement.appendChild(document.createElement(useClassicTag));

      table.appendChild(debugElement);

      // Only MapProperty keys are written, and customJDK is created on the first one, so a map
      // without any produces no customJDK element. Each category gets one element, created on
      // first sight and found in elementMap afterwards, e.g. properties a/x, b/y, a/z give
      // category a holding x and z, and b holding y.
      Map map = ( (JDKPathSet) pathSet).getMap();
      if (map.size() > 0) {
        Iterator keys = map.keySet().iterator();
        Element categoryElement = null;
        Element customJdkElement = null;
        HashMap elementMap = new HashMap();
        while (keys.hasNext()) {
          Object key = keys.next();
          if (key instanceof MapProperty) {
            if (customJdkElement == null) {
              customJdkElement = document.createElement(customJdkTag);
              table.appendChild(customJdkElement);
            }

            MapProperty p = (MapProperty)key;
            String pName = p.getPropertyName();
            String pValue = p.getValue(map);
            String category = p.getPropertyCategory();

            if (!elementMap.containsKey(category)) {
              categoryElement = document.createElement(categoryTag);
              categoryElement.setAttribute(nameAttr, category);
              customJdkElement.appendChild(categoryElement);
              elementMap.put(category, categoryElement);
            }

            Element element = document.createElement(propertyTag);
            element.setAttribute(nameAttr, pName);
            element.appendChild(document.createTextNode(pValue));
            ( (Element) elementMap.get(category)).appendChild(element);
          }
        }
      }
    }

    // A null or empty path list produces no element; read() then leaves that path of the new
    // PathSet unset.
    Url[] paths = pathSet.getClassPath();
    if (paths != null && paths.length > 0) {
      Element classpath = document.createElement(classTag);
      appendPaths(document, classpath, paths);
      table.appendChild(classpath);
    }

    paths = pathSet.getSourcePath();
    if (paths != null && paths.length > 0) {
      Element sourcepath = document.createElement(sourceTag);
      appendPaths(document, sourcepath, paths);
      table.appendChild(sourcepath);
    }

    paths = pathSet.getDocPath();
    if (paths != null && paths.length > 0) {
      Element documentation = document.createElement(documentationTag);
      appendPaths(document, documentation, paths);
      table.appendChild(documentation);
    }

    // One required element per name, in array order.
    String[] requiredLibraries = pathSet.getRequiredNames();
    for (int i = 0; i < requiredLibraries.length; i++) {
      Element reqLib = document.createElement(requiredTag);
      reqLib.appendChild(document.createTextNode(requiredLibraries[i]));
      table.appendChild(reqLib);
    }

    // Settings go out last as top-level property elements. read() collects every property element
    // in the document, so these come back mixed with any nested under customJDK.
    Enumeration keys = settings.keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      Element element = document.createElement(propertyTag);
      element.setAttribute(nameAttr, key);
      element.appendChild(document.createTextNode( (String)settings.get(key)));
      table.appendChild(element);
    }

    document.appendChild(table);

    try {
      // Write failures are only printed; the method still returns normally.
      document.write(out);
      out.flush();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @todo: throw InvalidUrlException here?
   * parse Url's out of the path tag
   * @param pathNode Element
   * @return Url[]
   */
  private Url[] readPaths(Element pathNode) {
    // find child paths
    NodeList paths = pathNode.getElementsByTagName(pathTag);
    // getElementsByTagName searches all descendants in document order, so nested path elements are
    // counted too.
    int pLen = paths.getLength();
    Url[] urls = new Url[pLen];

    for (int p = 0; p < pLen; p++) {
      Element path = (Element)paths.item(p);
      try {
        // A path that fails to resolve leaves null at its index; the array length always equals
        // the number of path elements found.
        urls[p] = baseUrl.getRelativeUrl(getNodeText(path));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    return urls;
  }

  // concatenates the text children of a node, including the content of entity references
  private String getNodeText(Node node) {
    // Only direct children are read; comments and nested elements add nothing, and a node with no
    // text yields "".
    NodeList nodes = node.getChildNodes();
    StringBuffer buf = new StringBuffer();
    Node cur;

    for (int i = 0; i < nodes.getLength(); i++) {
      cur = nodes.item(i);

      if (cur.getNodeType() == Node.TEXT_NODE) {
        buf.append(cur.getNodeValue());
      }
      else if (cur.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
        NodeList texts = cur.getChildNodes();

        for (int z = 0; z < texts.getLength(); z++) {
          // Entity reference contents are appended by value, one level deep.
          buf.append(texts.item(z).getNodeValue());
        }
      }
    }

    return buf.toString();
  }

  /**
   * Create a PathSet object (or JDKPathSet object) based on the
   * parsed xml doc.
   * @param url Url
   */
  public void read(Url url) throws IOException {
    Element table = null;

    try {
      // This and every other failure below is caught at the end and reported as one IOException.
      if (url.getFileObject() == null) {
        throw new InvalidUrlException(invalidUrlMessage);
      }

      // Must be set before the homepath and readPaths resolve against it.
      baseUrl = url.getParent();

      InputStream in = new BufferedInputStream(VFS.getInputStream(url));

      DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
      // external entities are not resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder = factory.newDocumentBuilder();

      Document document = builder.parse(in);
      table = document.getDocumentElement();

      NodeList jdkHome = table.getElementsByTagName(homePathTag);
      // A document without a fullname element makes nameNode null and fails here, ending in the
      // IOException.
      Element nameNode = (Element) table.getElementsByTagName(fullNameTag).item(0);
      // Merges adjacent text nodes before the name is read.
      nameNode.normalize();

      String name = getNodeText(nameNode);

      // A homepath element anywhere in the document makes this a JDK definition.
      if (jdkHome.getLength() > 0) {
        pathSet = new JDKPathSet(name);
        jdk = true;
        try {
          ( (JDKPathSet) pathSet).setHomePath(baseUrl.
                                              getRelativeUrl(getNodeText(
              jdkHome.item(0))));
        }
        catch (Exception ex) {
          // A home path that fails to resolve is printed and skipped; reading goes on.
          ex.printStackTrace();
        }

        boolean debugWithClassic = false;
        NodeList debug = table.getElementsByTagName(debugTag);
        if (debug.getLength() > 0) {
          Element debugWithClassicElement = (Element) debug.item(0);
          // Only the first debug element is checked; a use-classic element anywhere below it turns
          // classic debugging on.
          debugWithClassic = debugWithClassicElement.
              getElementsByTagName(useClassicTag).getLength()
              > 0;
        }

        ( (JDKPathSet) pathSet).setDebugWithClassicVM(debugWithClassic);

        NodeList customJdk = table.getElementsByTagName(customJdkTag);
        if (customJdk.getLength() > 0) {
          // Values are stored through MapProperty.setValue into the map owned by the new
          // JDKPathSet, keyed by category and property name.
          Map map = ( (JDKPathSet) pathSet).getMap();

          Element customJdkTagElement = (Element) customJdk.item(0);

          /**@todo: I believe there is a better way to do this
            using .getElementsByTagName() */
          NodeList children = customJdkTagElement.getChildNodes();
          // Children with attributes are treated as category elements; text nodes have none and
          // are skipped. A category or property without a name attribute fails the whole read; a
          // property with no child node gets an empty value.
          for (int i = 0; i < children.getLength(); i++) {
            // search out category tags
            NamedNodeMap attributes = children.item(i).getAttributes();
            if (attributes != null) {
              Node categoryAttr = attributes.getNamedItem(nameAttr);
              String category = categoryAttr.getNodeValue();
              // search out property tags
              NodeList properties = children.item(i).getChildNodes();
              for (int z = 0; z < properties.getLength(); z++) {
                Node property = properties.item(z);
                NamedNodeMap propertyAttributes = property.getAttributes();
                if (propertyAttributes != null) {
                  Node pName = propertyAttributes.getNamedItem(nameAttr);
                  String propertyName = pName.getNodeValue();
                  Node pValue = property.getFirstChild();
                  String value = pValue == null ? "" : pValue.getNodeValue();
                  MapProperty mapProperty = new MapProperty(category, propertyName);
                  mapProperty.setValue(map, value);
                }
              }
            }
          }
        }
      } else {
        // Library PathSet
        pathSet = new PathSet(name);
        jdk = false;
      }

      // create the paths
      NodeList classpath = table.getElementsByTagName(classTag);
      // For each path kind, only the first matching element is used.
      if (classpath != null && classpath.getLength() > 0) {
        Element cp = (Element) classpath.item(0);
        pathSet.setClassPath(readPaths(cp));
      }

      NodeList sourcepath = table.getElementsByTagName(sourceTag);
      if (sourcepath != null && sourcepath.getLength() > 0) {
        Element sp = (Element) sourcepath.item(0);
        pathSet.setSourcePath(readPaths(sp));
      }

      NodeList documentation = table.getElementsByTagName(documentationTag);
      if (documentation != null && documentation.getLength() > 0) {
        Element docp = (Element) documentation.item(0);
        pathSet.setDocPath(readPaths(docp));
      }

      // Required names keep document order; with none present, setRequired is not called.
      NodeList required = table.getElementsByTagName(requiredTag);
      if (required != null && required.getLength() > 0) {
        int len = required.getLength();
        String[] requiredLibs = new String[len];
        for (int i = 0; i < len; i++) {
          Node val = required.item(i);
          requiredLibs[i] = getNodeText(val);
        }
        pathSet.setRequired(requiredLibs);
      }

      // read props
      readProperties(table.getElementsByTagName(propertyTag));
    }
    catch (Exception e) {
      // Parse errors, invalid Urls and null lookups above all end here as an IOException naming
      // the file; pathSet and jdk may already have been replaced by then.
      e.printStackTrace();
      throw new IOException(ResourceMessages.getMessage(140)
              + url.getFullName());
    }
  }

  public void read(String systemId) throws IOException {
    // Builds a Url from the string and reads it exactly as read(Url) does.
    Url url = new Url(systemId);
    this.read(url);
  }

  public XmlLibraryStorage() {
  }
}
