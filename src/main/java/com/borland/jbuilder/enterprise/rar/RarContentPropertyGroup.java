/*
 * Stores and reads a RAR archive node's contents as array properties on project nodes. Each JAR
 * archive node carries parallel "name" and "path" arrays listing the RAR nodes that include it and
 * the path it has inside each. The RAR node itself carries parallel "xfile" and "xpath" arrays for
 * extra files. getJarNodes and getRarEntries read these into sorted maps, updateJarReferences and
 * storeEntries write edited maps back, and getContentMap merges both into the Url-to-archive-path
 * map the archiver writes.
 */
package com.borland.jbuilder.enterprise.rar;

import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class RarContentPropertyGroup {
	static Class archiveNodeClass;
	private static final NodeArrayProperty name_property = new NodeArrayProperty("rar", "name");
	private static final NodeArrayProperty pathProperty;
	private static final NodeArrayProperty xfileProperty;
	private static final NodeArrayProperty xpathProperty;
	private static final String fileType = "rar";
	public static final String RA_XML = "ra.xml";

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Writes two parallel arrays in the map's iteration order, with file paths made relative to
	 * the project path, so index i of each array describes one entry.
	 */
	static void storeEntries(ArchiveNode node, Map map) {
		String filePaths[] = new String[map.size()];
		String archivePaths[] = new String[map.size()];
		int i = 0;
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			Url url = (Url) iterator.next();
			filePaths[i] = node.getProject().getProjectPath().getRelativePath(url);
			archivePaths[i++] = (String) map.get(url);
		}

		xfileProperty.setValues(node, filePaths);
		xpathProperty.setValues(node, archivePaths);
	}

	/**
	 * Rewrites the name/path arrays of every persistent JAR node. An entry for this RAR node comes
	 * first when the map selects that JAR. Earlier entries for other RAR nodes are then copied
	 * only if a persistent RAR node with that name still exists, so references to RAR nodes that
	 * no longer exist are dropped.
	 */
	static void updateJarReferences(ArchiveNode node, Map map) {
		// Collects the names of persistent archive nodes whose target path ends in .rar.
		Set archive_set = new HashSet();
		LightweightNode[] nodes = node.getProject().findNodes(archiveNodeClass == null ? (archiveNodeClass = loadClass("com.borland.jbuilder.wizard.archive.ArchiveNode")) : archiveNodeClass);
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i].isPersistent() && ArchivePropertyGroup.TARGET_PATH.getValue(nodes[i]).endsWith(".rar")) 
				archive_set.add(((ArchiveNode) nodes[i]).getName()); 
		}

		Set key_set = getJarNodes(node, true).keySet();
		List l_names = new ArrayList();
		List l_paths = new ArrayList();
		for (Iterator iterator = key_set.iterator(); iterator.hasNext();) {
			ArchiveNode jarNode = (ArchiveNode) iterator.next();
			if (map.containsKey(jarNode)) {
				l_names.add(node.getName());
				l_paths.add(map.get(jarNode));
			}

			String names[] = name_property.getValues(jarNode);
			String paths[] = pathProperty.getValues(jarNode);
			for (int j = 0; j < names.length; j++) {
				if (!names[j].equals(node.getName()) && archive_set.contains(names[j])) {
					l_names.add(names[j]);
					l_paths.add(paths[j]);
				}
			}
			name_property.setValues(jarNode, (String[]) l_names.toArray(new String[l_names.size()]));
			pathProperty.setValues(jarNode, (String[]) l_paths.toArray(new String[l_paths.size()]));
			// The same two lists are reused for the next JAR node, so they must be emptied here.
			l_names.clear();
			l_paths.clear();
		}
	}

	static SortedMap getRarEntries(ArchiveNode node) {
		TreeMap t_map = new TreeMap();
		String xfile_values[] = xfileProperty.getValues(node);
		String xpath_values[] = xpathProperty.getValues(node);
		// Stops at the shorter array if the two properties have drifted out of step; a repeated
		// Url keeps its last path.
		for (int k = 0; k < xfile_values.length && k < xpath_values.length; k++) 
			t_map.put(node.getProject().getProjectPath().getRelativeUrl(xfile_values[k]), xpath_values[k]);

		return t_map;
	}

	/**
	 * Maps each persistent .jar archive node to its path inside this RAR node, or to "" when it is
	 * not included. With flag true the name search is skipped and every value is "".
	 */
	static SortedMap getJarNodes(ArchiveNode node, boolean flag) {
		TreeMap t_map = new TreeMap();
		LightweightNode[] lnodes = node.getProject().findNodes(archiveNodeClass == null ? (archiveNodeClass = loadClass("com.borland.jbuilder.wizard.archive.ArchiveNode")) : archiveNodeClass);
		for (int j = 0; j < lnodes.length; j++) {
			if (lnodes[j].isPersistent() && ArchivePropertyGroup.TARGET_PATH.getValue(lnodes[j]).endsWith(".jar")) {
				String names[] = name_property.getValues(lnodes[j]);
				String paths[] = pathProperty.getValues(lnodes[j]);
				int k = 0;
				boolean found = flag;
				// k stays on the matching entry once found
				while (!found && k < names.length) {
					if (names[k].equals(node.getName())) {
						found = true;
						continue;
					}
					k++;
				}

				if (found && !flag) {
					t_map.put(lnodes[j], paths[k]);
				} else {
					t_map.put(lnodes[j], "");
				}
			}
		}
		return t_map;
	}

	static Map getContentMap(ArchiveNode node) {
		Map map = new HashMap();
		Map jarNodes = getJarNodes(node, false);
		Set entrySet = jarNodes.keySet();
		for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
			ArchiveNode a_node = (ArchiveNode) iterator.next();
			String path = (String) jarNodes.get(a_node);
			// Only JARs with a non-empty path are included, each keyed by the Url of its
			// project-relative target path.
			if (path.length() > 0) 
				map.put(node.getProject().getProjectPath().getRelativeUrl(ArchivePropertyGroup.TARGET_PATH.getValue(a_node)), path);
		}

		// Extra-file entries are added last, so they override a JAR entry that has the same Url.
		map.putAll(getRarEntries(node));
		return map;
	}

	static {
		pathProperty = new NodeArrayProperty("rar", "path");
		xfileProperty = new NodeArrayProperty("rar", "xfile");
		xpathProperty = new NodeArrayProperty("rar", "xpath");
	}
}
