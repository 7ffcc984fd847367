/*
 * Reads and writes a project as a line-based text file. Writing gives each node a lasting number,
 * kept in its jpr.NodeNumber property and counted on from the project's LastTag property. It then
 * writes one '#number=descriptor' line per node, followed by 'category[number].property=value'
 * lines. Reading parses those lines into the nodesByNumber and descriptorValues maps, rebuilds the
 * nodes through findNode in the order of their '#' lines, and then applies each parsed value as a
 * node property. The two maps exist only while readProject runs and are cleared in its finally
 * block.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.build.BuildPropertyGroup;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodePropertyDescriptor;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectStorage;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class JPRProjectStorage extends ProjectStorage {
  /**
   * Escape table for categories and property names; it holds the value table's characters plus the
   * characters that delimit an entry line, all escaped with a backquote.
   */
  private static final Strings.StringEncoding keyEncoding = new Strings.StringEncoding("\rr\nn\bb\tt\ff=#[{]}", '`');

  /**
   * Escape table for property values, applied by formatEntry when writing and reversed in
   * readProject.
   */
  private static final Strings.StringEncoding valueEncoding = new Strings.StringEncoding("\rr\nn\bb\tt\ff", '`');

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, so the lazy Class lookups in
   * initOpenTool need no checked handling.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   * Project property holding the highest node number handed out so far; new numbers continue from
   * it.
   */
  private static final String LAST_TAG_KEY = "LastTag";

  private static final String TYPE_KEY = "Type";

  private static final String PARENT_KEY = "Parent";

  private static final String NODE_NUMBER_KEY = "jpr.NodeNumber";

  private static final String DESCRIPTOR_KEY = "jpr.Descriptor";

  private static final String HEADER = ";JBuilder -- PROJECT FILE VERSION {2.00} - do not alter this line!";

  public static final String EXTENSION_DESCRIPTION = ResourceTable.lookupString(30);

  public static final String EXTENSION = "jpr";

  private Set nodeSet = new TreeSet();

  /**
   * Number-to-node cache, live only during readProject, seeded with 0 for the project and filled
   * by findNode.
   */
  private Map nodesByNumber;

  /**
   * Parsed entries keyed by node number, category and property, live only during readProject.
   */
  private Map descriptorValues;

  /**
   * The writer is closed in all cases, which also closes out.
   */
  protected synchronized void writeProject(OutputStream out, Url url, List nodes) throws ReadOnlyException,
      IOException {
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
    try {
      writer.write(";JBuilder -- PROJECT FILE VERSION {2.00} - do not alter this line!");
      writer.newLine();
      // Example: with LastTag "5" and two unnumbered non-project nodes, they get 6 and 7 and
      // LastTag becomes "7"; nodes that already have numbers keep them, so numbers stay stable
      // across saves.
      int i = Integer.parseInt(project.getProperty("LastTag", "0"));
      for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
        Node node = (Node) iterator.next();
        if (node.getProperty(null, "jpr.NodeNumber", null) == null)
          node.setProperty(null, "jpr.NodeNumber",
              node == project ? "0" : new Integer(++i).toString()); // the project node is always number 0
      }
      project.setProperty("LastTag", Integer.toString(i));
      // Sorting by number puts the project (0) first and matches the order in which readProject
      // recreates nodes.
      Collections.sort(nodes, new Comparator() {
        public int compare(Object o, Object o1) {
          int i = nodeNumber(JPRProjectStorage.this, (Node) o);
          int j = nodeNumber(JPRProjectStorage.this, (Node) o1);
          if (i < j)
            return -1;
          if (i > j) {
            return 1;
          } else {
            return 0;
          }
        }
      });
      for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
        Node node = (Node) iterator.next();
        // Writes '#', the number and '=', then the descriptor: the project file's name, a file
        // node's path relative to the project url with backslashes, or a lightweight node's name.
        writer.write(35);
        writer.write(Integer.toString(getNodeNumber(node)));
        writer.write(61);
        if (node instanceof Project) {
          writer.write(((Project) node).getUrl().getName());
        }
        if (node instanceof FileNode) {
          Url fileUrl = ((FileNode) node).getUrl();
          String path = url.getRelativePath(fileUrl);
          // A file that cannot be expressed relative to the project url aborts the whole write.
          if (path == null) {
            throw new AssertionException(Strings.format(ResourceTable.lookupString(53), node.toString()));
          }
          path = Url.URL_ENCODING.encode(path);
          writer.write(path.replace('/', '\\'));
        }
        if (node instanceof LightweightNode) {
          String name = ((LightweightNode) node).getName();
          name = Url.URL_ENCODING.encode(name);
          writer.write(name);
        }
        writer.newLine();
      }

      for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
        Node node = (Node) iterator.next();
        int j = getNodeNumber(node);
        // Parent and Type go under the 'sys' category; readProject strips that category again so
        // findNode can look them up with a null category.
        if (node.getParent() != null) {
          writer.write(formatEntry("sys", j, "Parent", Integer.toString(getNodeNumber(node.getParent()))));
          writer.newLine();
        }
        if (node instanceof LightweightNode) {
          writer.write(formatEntry("sys", j, "Type", LightweightNode.findLightweightNodeType(node)));
          writer.newLine();
        }
        Map map = node.getProperties();
        if (map != null) {
          for (Iterator iterator3 = map.keySet().iterator(); iterator3.hasNext();) {
            NodePropertyDescriptor descriptor = (NodePropertyDescriptor) iterator3.next();
            String category = descriptor.getCategory();
            String property = descriptor.getProperty();
            String s5 = (String) map.get(descriptor);
            // path lists are written with backslashes and without archive brackets
            if ("sys".equals(category)
                && ("SourcePath".equals(property) || "OutPath".equals(property) || "DocPath".equals(property) || "BackupPath"
                    .equals(property))) {
              StringTokenizer tokenizer = new StringTokenizer(s5, ";");
              s5 = "";
              while (tokenizer.hasMoreTokens()) {
                String path = tokenizer.nextToken();
                path = path.replace('/', '\\');
                String encodedPath = Url.URL_ENCODING.encode(path);
                // When the encoded token ends with ']', its first and last characters are dropped,
                // undoing the bracket wrapping that readProject adds to .zip and .jar entries.
                if (encodedPath.endsWith("]")) {
                  encodedPath = encodedPath.substring(1, encodedPath.length() - 1);
                }
                s5 += (s5 == "" ? encodedPath : ";" + encodedPath);
              }
            }
            writer.write(formatEntry(category, j, property, s5));
            writer.newLine();
          }

        }
      }

    }
    finally {
      writer.close();
    }
  }

  public boolean canWriteProject() {
    return true;
  }

  /**
   * Static bridge that lets the sort comparator in writeProject reach the private getNodeNumber.
   */
  static int nodeNumber(JPRProjectStorage storage, Node node) {
    return storage.getNodeNumber(node);
  }

  /**
   * Falls back to Integer.MAX_VALUE for a node with no number, which would sort last; a
   * non-numeric value throws NumberFormatException.
   */
  private int getNodeNumber(Node node) {
    return Integer.parseInt(node.getProperty(null, "jpr.NodeNumber", Integer.toString(0x7fffffff)));
  }

  /**
   * Reads only when the first line equals the header; any other first line leaves the project
   * untouched and raises no error. The work runs in three passes: collect all lines, create nodes
   * in '#' order, then apply the values.
   */
  protected synchronized void readProject(InputStream in, Url url) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    try {
      if (";JBuilder -- PROJECT FILE VERSION {2.00} - do not alter this line!".equals(reader.readLine())) {
        List list = new ArrayList();
        nodesByNumber = new HashMap();
        descriptorValues = new HashMap();
        nodesByNumber.put(new Integer(0), project);
        String line;
        while ((line = reader.readLine()) != null) {
          if (line.startsWith("#")) {
            // A '#' line without '=' is ignored.
            int i = line.indexOf('=');
            if (i != -1) {
              // Example: '#3=src\Foo.java' stores the URL-decoded 'src/Foo.java' as the descriptor
              // of node 3.
              int j = Integer.parseInt(line.substring(1, i));
              String descriptor = line.substring(i + 1);
              descriptor = Url.URL_ENCODING.decode(descriptor);
              descriptor = descriptor.replace('\\', '/');
              descriptorValues.put(new NodePropertyDescriptor(j, null, "jpr.Descriptor"), descriptor);
              list.add(new Integer(j));
            }
            continue;
          }
          // Splits at the first '=', the first '[' and the first '].'; a line missing any of them
          // is skipped. Example: 'sys[3].Parent=0' gives node 3, category sys, property Parent and
          // value "0".
          int equalsIndex = line.indexOf('=');
          int openIndex = line.indexOf('[');
          int closeIndex = line.indexOf("].");
          if (equalsIndex != -1 && openIndex != -1 && closeIndex != -1) {
            int nodeId = Integer.parseInt(line.substring(openIndex + 1, closeIndex));
            String category = keyEncoding.decode(line.substring(0, openIndex));
            String property = keyEncoding.decode(line.substring(closeIndex + 2, equalsIndex));
            String value = valueEncoding.decode(line.substring(equalsIndex + 1));
            if (category.equals("sys") && (property.equals("Parent") || property.equals("Type"))) {
              // structural entries are kept without a category
              category = null;
            }

            // Reverses the write-side path conversion: backslashes become '/', the token is
            // URL-decoded, and .zip or .jar entries (checked case-insensitively) are bracketed, so
            // 'lib\a.JAR' becomes '[lib/a.JAR]'.
            if ("sys".equals(category)
                && ("SourcePath".equals(property) || "OutPath".equals(property) || "DocPath".equals(property) || "BackupPath".equals(property))) {
              StringTokenizer tokenizer = new StringTokenizer(value, ";");
              value = "";
              while (tokenizer.hasMoreTokens()) {
                String path = tokenizer.nextToken();
                path = path.replace('\\', '/');
                path = Url.URL_ENCODING.decode(path);
                // archives are put in brackets
                String lowerPath = path.toLowerCase();
                if (lowerPath.endsWith(".zip") || lowerPath.endsWith(".jar")) {
                  path = "[" + path + ']';
                }
                value += (value == "" ? path : ";" + path);
              }

            }
            descriptorValues.put(new NodePropertyDescriptor(nodeId, category, property), value);
          }
        }

        // findNode resolves a parent before its child, so a child may appear in the file before
        // its parent.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
          Integer number = (Integer) iterator.next();
          Node node = findNode(url, number.intValue());
          if (node != null)
            node.setProperty(null, "jpr.NodeNumber", number.toString());
        }

        // Every parsed entry, including the descriptor, Parent and Type entries, is set on the
        // node with that number; entries whose node could not be created are dropped.
        for (Iterator iterator = descriptorValues.keySet().iterator(); iterator.hasNext();) {
          NodePropertyDescriptor descriptor = (NodePropertyDescriptor) iterator.next();
          Node node = (Node) nodesByNumber.get(new Integer(descriptor.getNodeID()));
          if (node != null) {
            node.setProperty(descriptor.getCategory(), descriptor.getProperty(),
                (String) descriptorValues.get(descriptor));
          }
        }

      }
    }
    finally {
      reader.close();
      // Clearing the maps means findNode works only inside readProject.
      nodesByNumber = null;
      descriptorValues = null;
    }
  }

  /**
   * Creates a node on first request from its descriptor, Type and Parent entries: with no Type it
   * becomes a file node resolved against url, otherwise a lightweight node named by the
   * descriptor. On DuplicateNodeException it returns null and caches nothing. When no node
   * results, the parent is cached under the number, so later lookups, such as those from its
   * children, get the parent and attach there.
   */
  private synchronized Node findNode(Url url, int i) {
    if (i == 0) {
      return project;
    }
    Integer key = new Integer(i);
    Node node = (Node) nodesByNumber.get(key);
    if (node == null) {
      Node parent = null;
      String descriptor = (String) descriptorValues.get(new NodePropertyDescriptor(i, null, "jpr.Descriptor"));
      if (descriptor != null) {
        String type = (String) descriptorValues.get(new NodePropertyDescriptor(i, null, "Type"));
        String parentNumber = (String) descriptorValues.get(new NodePropertyDescriptor(i, null, "Parent"));
        if (parentNumber != null) {
          parent = findNode(url, Integer.parseInt(parentNumber));
        }
        try {
          if (type == null) {
            // descriptor is relative to project's url
            Url fileUrl = url.getRelativeUrl(descriptor);
            node = createParentedFileNode(project, parent, fileUrl);
          } else {
            // descriptor is some other node's name
            node = LightweightNode.createLightweightNode(type, project, parent, descriptor);
          }
        }
        catch (DuplicateNodeException duplicatenodeexception) {
          return null;
        }
      }
      nodesByNumber.put(key, node != null ? node : parent);
    }
    return node;
  }

  /**
   * With plain names, formatEntry("sys", 3, "Parent", "0") yields sys[3].Parent=0.
   */
  private String formatEntry(String category, int i, String property, String value) {
    return Strings.format("{0}[{1}].{2}={3}", new Object[] {keyEncoding.encode(category), Integer.toString(i),
      keyEncoding.encode(property), valueEncoding.encode(value)});
  }

  public JPRProjectStorage(Project project) {
    super(project);
  }

  /**
   * Registers this class as the storage for the jpr extension, caching the Class in storageClass,
   * and lists jpr with BuildPropertyGroup as an unviewable error file extension.
   */
  public static void initOpenTool(byte byte0, byte byte1) {
    ProjectStorage.registerStorageClass("jpr", EXTENSION_DESCRIPTION, storageClass == null ? (storageClass = classForName("com.borland.jbuilder.node.JPRProjectStorage")) : storageClass);
    BuildPropertyGroup.registerUnViewableErrorFileExtension("jpr");
  }

  static Class storageClass;

}
