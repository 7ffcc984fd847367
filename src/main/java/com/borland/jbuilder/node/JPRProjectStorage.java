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

/**
 * Reads and writes the line-based .jpr project format: a header line, one "#n=descriptor" line per
 * node, then "category[n].property=value" entries.
 */
public class JPRProjectStorage extends ProjectStorage {
  /**
   * Key escaping also covers '=', '#', '[' and ']' so a category or property name cannot be
   * mistaken for the entry syntax when the line is split on read.
   */
  private static final Strings.StringEncoding keyEncoding = new Strings.StringEncoding("\rr\nn\bb\tt\ff=#[{]}", '`');

  /**
   * Values escape only control characters, because read takes everything after the first '=' as
   * the value.
   */
  private static final Strings.StringEncoding valueEncoding = new Strings.StringEncoding("\rr\nn\bb\tt\ff", '`');

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  private static final String LAST_TAG_KEY = "LastTag";

  private static final String TYPE_KEY = "Type";

  private static final String PARENT_KEY = "Parent";

  private static final String NODE_NUMBER_KEY = "jpr.NodeNumber";

  private static final String DESCRIPTOR_KEY = "jpr.Descriptor";

  private static final String HEADER = ";JBuilder -- PROJECT FILE VERSION {2.00} - do not alter this line!";

  public static final String EXTENSION_DESCRIPTION = ResourceTable.lookupString(30);

  public static final String EXTENSION = "jpr";

  private Set nodeSet = new TreeSet();

  private Map nodesByNumber;

  private Map descriptorValues;

  protected synchronized void writeProject(OutputStream outputstream, Url url, List l) throws ReadOnlyException,
      IOException {
    BufferedWriter bufferedwriter = new BufferedWriter(new OutputStreamWriter(outputstream));
    try {
      bufferedwriter.write(";JBuilder -- PROJECT FILE VERSION {2.00} - do not alter this line!");
      bufferedwriter.newLine();
      // LastTag holds the highest node number handed out so far, so numbers stay unique across
      // saves; a project with no tag starts from 0.
      int i = Integer.parseInt(project.getProperty("LastTag", "0"));
      for (Iterator iterator = l.iterator(); iterator.hasNext();) {
        Node node = (Node) iterator.next();
        // Nodes that already carry a number keep it, so references between saves stay stable; only
        // new nodes get the next number.
        if (node.getProperty(null, "jpr.NodeNumber", null) == null)
          node.setProperty(null, "jpr.NodeNumber",
              node == project ? "0" : new Integer(++i).toString()); // the project node is always number 0
      }
      project.setProperty("LastTag", Integer.toString(i));
      // Sorting by node number writes the project (0) first and each node's descriptor line in
      // number order.
      Collections.sort(l, new Comparator() {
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
      for (Iterator iterator1 = l.iterator(); iterator1.hasNext();) {
        Node node1 = (Node) iterator1.next();
        // Writes '#' (code 35), the number, then '=' (code 61), giving lines such as
        // "#3=src\Foo.java".
        bufferedwriter.write(35);
        bufferedwriter.write(Integer.toString(getNodeNumber(node1)));
        bufferedwriter.write(61);
        if (node1 instanceof Project) {
          bufferedwriter.write(((Project) node1).getUrl().getName());
        }
        if (node1 instanceof FileNode) {
          Url url1 = ((FileNode) node1).getUrl();
          String s1 = url.getRelativePath(url1);
          // A file that cannot be expressed relative to the project file cannot be stored, so
          // saving stops with an assertion instead of writing a broken entry.
          if (s1 == null) {
            throw new AssertionException(Strings.format(ResourceTable.lookupString(53), node1.toString()));
          }
          s1 = Url.URL_ENCODING.encode(s1);
          bufferedwriter.write(s1.replace('/', '\\'));
        }
        if (node1 instanceof LightweightNode) {
          String s2 = ((LightweightNode) node1).getName();
          s2 = Url.URL_ENCODING.encode(s2);
          bufferedwriter.write(s2);
        }
        bufferedwriter.newLine();
      }

      for (Iterator iterator2 = l.iterator(); iterator2.hasNext();) {
        Node node2 = (Node) iterator2.next();
        int j = getNodeNumber(node2);
        // The project has no parent, so only its descendants get a Parent entry; read rebuilds the
        // tree from these entries.
        if (node2.getParent() != null) {
          bufferedwriter.write(formatEntry("sys", j, "Parent", Integer.toString(getNodeNumber(node2.getParent()))));
          bufferedwriter.newLine();
        }
        if (node2 instanceof LightweightNode) {
          bufferedwriter.write(formatEntry("sys", j, "Type", LightweightNode.findLightweightNodeType(node2)));
          bufferedwriter.newLine();
        }
        Map map = node2.getProperties();
        if (map != null) {
          for (Iterator iterator3 = map.keySet().iterator(); iterator3.hasNext();) {
            NodePropertyDescriptor nodepropertydescriptor = (NodePropertyDescriptor) iterator3.next();
            String s3 = nodepropertydescriptor.getCategory();
            String s4 = nodepropertydescriptor.getProperty();
            String s5 = (String) map.get(nodepropertydescriptor);
            // path lists are written with backslashes and without archive brackets
            if ("sys".equals(s3)
                && ("SourcePath".equals(s4) || "OutPath".equals(s4) || "DocPath".equals(s4) || "BackupPath"
                    .equals(s4))) {
              StringTokenizer stringtokenizer = new StringTokenizer(s5, ";");
              s5 = "";
              while (stringtokenizer.hasMoreTokens()) {
                String s6 = stringtokenizer.nextToken();
                s6 = s6.replace('/', '\\');
                String s7 = Url.URL_ENCODING.encode(s6);
                // Strips the outer brackets that read adds around archives, e.g. "[lib/a.jar]" is
                // written as "lib\a.jar".
                if (s7.endsWith("]")) {
                  s7 = s7.substring(1, s7.length() - 1);
                }
                // Identity comparison works because s5 is the "" literal until the first token is
                // appended.
                s5 += (s5 == "" ? s7 : ";" + s7);
              }
            }
            bufferedwriter.write(formatEntry(s3, j, s4, s5));
            bufferedwriter.newLine();
          }

        }
      }

    }
    finally {
      // Closing the writer also closes the caller's stream.
      bufferedwriter.close();
    }
  }

  public boolean canWriteProject() {
    return true;
  }

  static int nodeNumber(JPRProjectStorage jprprojectstorage, Node node) {
    return jprprojectstorage.getNodeNumber(node);
  }

  /**
   * Nodes without a number sort last, because Integer.MAX_VALUE is used as the default.
   */
  private int getNodeNumber(Node node) {
    return Integer.parseInt(node.getProperty(null, "jpr.NodeNumber", Integer.toString(0x7fffffff)));
  }

  protected synchronized void readProject(InputStream inputstream, Url url) throws IOException {
    BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
    try {
      // A file whose first line is not the exact header is ignored and nothing is loaded.
      if (";JBuilder -- PROJECT FILE VERSION {2.00} - do not alter this line!".equals(bufferedreader.readLine())) {
        List list = new ArrayList();
        nodesByNumber = new HashMap();
        descriptorValues = new HashMap();
        // Number 0 always refers to the project itself.
        nodesByNumber.put(new Integer(0), project);
        String s;
        while ((s = bufferedreader.readLine()) != null) {
          if (s.startsWith("#")) {
            int i = s.indexOf('=');
            if (i != -1) {
              int j = Integer.parseInt(s.substring(1, i));
              String s2 = s.substring(i + 1);
              s2 = Url.URL_ENCODING.decode(s2);
              s2 = s2.replace('\\', '/');
              descriptorValues.put(new NodePropertyDescriptor(j, null, "jpr.Descriptor"), s2);
              // Descriptor numbers are remembered in file order so nodes are built once all
              // entries have been read.
              list.add(new Integer(j));
            }
            continue;
          }
          int k = s.indexOf('=');
          // An entry needs '[', "]." and '=' to be parsed; lines missing any of them are skipped.
          int l = s.indexOf('[');
          int i1 = s.indexOf("].");
          if (k != -1 && l != -1 && i1 != -1) {
            int j1 = Integer.parseInt(s.substring(l + 1, i1));
            String s3 = keyEncoding.decode(s.substring(0, l));
            String s5 = keyEncoding.decode(s.substring(i1 + 2, k));
            String s7 = valueEncoding.decode(s.substring(k + 1));
            if (s3.equals("sys") && (s5.equals("Parent") || s5.equals("Type"))) {
              // structural entries are kept without a category
              s3 = null;
            }

            if ("sys".equals(s3)
                && ("SourcePath".equals(s5) || "OutPath".equals(s5) || "DocPath".equals(s5) || "BackupPath".equals(s5))) {
              StringTokenizer stringtokenizer = new StringTokenizer(s7, ";");
              s7 = "";
              while (stringtokenizer.hasMoreTokens()) {
                String s9 = stringtokenizer.nextToken();
                s9 = s9.replace('\\', '/');
                s9 = Url.URL_ENCODING.decode(s9);
                // archives are put in brackets
                String s11 = s9.toLowerCase();
                // Zip and jar path entries are wrapped in brackets, e.g. "lib/a.jar" becomes
                // "[lib/a.jar]"; the check ignores case.
                if (s11.endsWith(".zip") || s11.endsWith(".jar")) {
                  s9 = "[" + s9 + ']';
                }
                s7 += (s7 == "" ? s9 : ";" + s9);
              }

            }
            descriptorValues.put(new NodePropertyDescriptor(j1, s3, s5), s7);
          }
        }

        // Nodes are created only after the whole file is read, so a Parent entry may name a node
        // that appears later.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
          Integer integer = (Integer) iterator.next();
          Node node = findNode(url, integer.intValue());
          if (node != null)
            node.setProperty(null, "jpr.NodeNumber", integer.toString());
        }

        // Properties are applied only to nodes that could be created; entries for a missing or
        // duplicate node are dropped.
        for (Iterator iterator1 = descriptorValues.keySet().iterator(); iterator1.hasNext();) {
          NodePropertyDescriptor nodepropertydescriptor = (NodePropertyDescriptor) iterator1.next();
          Node node1 = (Node) nodesByNumber.get(new Integer(nodepropertydescriptor.getNodeID()));
          if (node1 != null) {
            node1.setProperty(nodepropertydescriptor.getCategory(), nodepropertydescriptor.getProperty(),
                (String) descriptorValues.get(nodepropertydescriptor));
          }
        }

      }
    }
    finally {
      // The lookup maps exist only during a read; clearing them frees memory and stops a later
      // findNode from using stale data.
      bufferedreader.close();
      nodesByNumber = null;
      descriptorValues = null;
    }
  }

  /**
   * Builds node i on first request, building its parent first through recursion, and caches the
   * result by number.
   */
  private synchronized Node findNode(Url url, int i) {
    if (i == 0) {
      return project;
    }
    Integer integer = new Integer(i);
    Node node = (Node) nodesByNumber.get(integer);
    if (node == null) {
      Node node1 = null;
      String s = (String) descriptorValues.get(new NodePropertyDescriptor(i, null, "jpr.Descriptor"));
      if (s != null) {
        String s1 = (String) descriptorValues.get(new NodePropertyDescriptor(i, null, "Type"));
        String s2 = (String) descriptorValues.get(new NodePropertyDescriptor(i, null, "Parent"));
        if (s2 != null) {
          node1 = findNode(url, Integer.parseInt(s2));
        }
        try {
          // Without a Type entry the descriptor is a path relative to the project file; with one,
          // it is a lightweight node name.
          if (s1 == null) {
            // descriptor is relative to project's url
            Url url1 = url.getRelativeUrl(s);
            node = createParentedFileNode(project, node1, url1);
          } else {
            // descriptor is some other node's name
            node = LightweightNode.createLightweightNode(s1, project, node1, s);
          }
        }
        catch (DuplicateNodeException duplicatenodeexception) {
          // A duplicate returns null without caching, so a later request tries to create the node
          // again.
          return null;
        }
      }
      // If the node could not be created its parent is cached instead, so children of a missing
      // node attach one level higher.
      nodesByNumber.put(integer, node != null ? node : node1);
    }
    return node;
  }

  /**
   * Produces "category[number].property=value", e.g. "sys[3].Type=Folder", escaping keys and
   * values separately.
   */
  private String formatEntry(String s, int i, String s1, String s2) {
    return Strings.format("{0}[{1}].{2}={3}", new Object[] {keyEncoding.encode(s), Integer.toString(i),
      keyEncoding.encode(s1), valueEncoding.encode(s2)});
  }

  public JPRProjectStorage(Project project) {
    super(project);
  }

  public static void initOpenTool(byte byte0, byte byte1) {
    // The Class object is loaded once and cached in storageClass.
    ProjectStorage.registerStorageClass("jpr", EXTENSION_DESCRIPTION, storageClass == null ? (storageClass = classForName("com.borland.jbuilder.node.JPRProjectStorage")) : storageClass);
    BuildPropertyGroup.registerUnViewableErrorFileExtension("jpr");
  }

  static Class storageClass;

}
