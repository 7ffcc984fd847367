package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildPropertyGroup;
import com.borland.primetime.node.DirectoryNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.NodePropertyListener;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Creates the pages for webapp nodes.
 */
public class WebAppPropertyGroup implements PropertyGroup {

  /** Notifies the webapp node when its docroot or extensions change */
  private static NodePropertyListener propertyListener;

  /** The default extensions associated with the webapp paths */
  static final String[] defaultExtensions = {"html", "css", "js", "jsp", "tld", "gif", "jpg", "png",
      "au", "ram", "wml", "jar", "jnlp"};

  /**
   * Does nothing. The group's state lives in the static properties, and the static block below
   * attaches the shared listener.
   */
  public WebAppPropertyGroup() {
  }


  /** Additional types included in this webapp */
  public static final NodeProperty INCLUDED_EXTENSIONS = new NodeProperty("webapp", "extensions.include", "");

  /** Default types excluded from this webapp */
  public static final NodeProperty EXCLUDED_EXTENSIONS = new NodeProperty("webapp", "extensions.exclude", "");

  /** War include */
  public static final NodeBooleanProperty WAR_INCLUDE = new NodeBooleanProperty("webapp", "war.include", true);

  /** Upgrade flag */
  public static final NodeBooleanProperty UPGRADE_TRINITY = new NodeBooleanProperty("webapp", "upgrade.4", true);

  /** Name of the last webapp created by the wizard */
  public static final NodeProperty LAST_WIZARD = new NodeProperty("webapp", "last.wizard", "");

  /** The node associations */
  public static final NodeProperty ASSOCIATION = new NodeProperty("webapp", "association", "");

  /** The docroot of this webapp */
  public static final NodeProperty DOC_ROOT = new NodeProperty("webapp", "docroot", "");

  /** Name of this property category */
  public static final String CATEGORY = "webapp";

  /**
   * Required.
   */
  public void initializeProperties() {
    // nothing
  }

  /**
   * Creates page factories for Webapps and DirectoryNodes.
   *
   * @param node WebContextNode or DirectoryNode, else nothing is returned
   */
  public PropertyPageFactory getPageFactory(Object node) {
    if (node instanceof WebContextNode) {
      WebContextNode webContextNode = (WebContextNode) node;
      return new ContextPageFactory(webContextNode, WebAppPropertyPage.PAGE_NAME);
    } else if (node instanceof DirectoryNode) {
      DirectoryNode dirNode = (DirectoryNode) node;

      // Only directories of a JBProject get a page. Any other directory, like any other node type,
      // falls through to null.
      if (dirNode.getProject() instanceof JBProject) {
        PropertyPageFactory[] pages = {new DirectoryPageFactory(dirNode, WebAppResources.getText(3))};
        return new BuildPagesFactory(pages, BuildPropertyGroup.PAGE_NAME);
      }
    }

    return null;
  }

  /** Joins the collection members in a single semicolon seperated list */
  private static String joinExtensions(Collection c) {
    // Empty or one-item collections give "" and the item alone, with no separators.
    StringBuffer buff = new StringBuffer();

    for (Iterator i = c.iterator(); i.hasNext();) {
      buff.append(i.next());
      buff.append(';');
    }

    // Drops the separator left after the last item, so {"xml","svg"} becomes "xml;svg".
    if (buff.length() > 0) {
      buff.setLength(buff.length() - 1);
    }

    return buff.toString();
  }

  /** Sets the webapp's extensions to be included in the war */
  public static void setExtensions(Node node, Set extensions) {
    // Stores only the differences from defaultExtensions, never the full set. For example, {html,
    // css, xml} stores included "xml" and excluded every other default.
    Set included = new HashSet(extensions);
    Set excluded = new HashSet(Arrays.asList(defaultExtensions));

    included.removeAll(excluded);
    excluded.removeAll(extensions);

    INCLUDED_EXTENSIONS.setValue(node, joinExtensions(included));
    EXCLUDED_EXTENSIONS.setValue(node, joinExtensions(excluded));
  }

  /** Split up the semicolon seperated list into its parts */
  private static Collection splitExtensions(String str) {
    Collection c = new LinkedList();

    // StringTokenizer skips empty tokens, so "" or ";;" gives an empty collection.
    for (StringTokenizer st = new StringTokenizer(str, ";"); st.hasMoreTokens();) {
      c.add(st.nextToken());
    }

    return c;
  }

  /** Gets the extensions to be included in the webapp */
  public static Set getExtensions(Node node) {
    // Rebuilds what setExtensions stored: the defaults, minus the excluded list, plus the included
    // list.
    Set included = new HashSet(Arrays.asList(defaultExtensions));

    included.removeAll(splitExtensions(EXCLUDED_EXTENSIONS.getValue(node)));
    // Added after the removal, so an extension named in both lists ends up included.
    included.addAll(splitExtensions(INCLUDED_EXTENSIONS.getValue(node)));
    return included;
  }

  /** Registers this property group when the OpenTool is initialized */
  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new WebAppPropertyGroup());
  }

  static {
    // One listener is shared by the docroot and both extension properties. Any change clears a
    // WebContextNode's cached nodes, and other node types are ignored.
    DOC_ROOT.addPropertyListener(propertyListener = new NodePropertyListener() {

      public void nodePropertyChanged(NodeProperty property, Node node, String oldValue, String newValue) {
        if (node instanceof WebContextNode) {
          ((WebContextNode) node).clearCachedNodes();
        }
      }

    });

    INCLUDED_EXTENSIONS.addPropertyListener(propertyListener);
    EXCLUDED_EXTENSIONS.addPropertyListener(propertyListener);
  }

}
