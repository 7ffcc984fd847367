/*
 * Holds a list of TemplateItems behind delegating methods and keeps a record of generated output
 * files in the project node's properties. Records live under keys "Template Engine1", "Template
 * Engine2" and so on, each valued "relativePath,timestamp". Every reader stops at the first
 * missing or empty key, so numbering must stay gap-free from 1. recordTemplateProperties merges
 * current items into the record, applyTemplateProperties flags current outputs changed since the
 * record, and removeGeneratedFilesAndProperties deletes recorded outputs left unchanged; paths are
 * stored with the project subdirectory stripped and restored on reading.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public
class TemplateItemVector {

    /**
     * Keys are this prefix followed directly by a 1-based index, with no separator.
     */
    private static String propertyPrefix = "Template Engine";
    private int         currentIndex;
    private Vector items = new Vector();


    /**
     * Reads every recorded entry, clearing each property as it goes. It then checks each file for
     * changes and asks before treating a changed one as removable; a cancel puts all records back
     * and stops. Unchanged files have their nodes detached and are deleted along with compiled
     * files in their package directories, and only changed files stay recorded. Finally, previous
     * items whose outputs were removed get their modified and merge flags cleared.
     */
    public static void
    removeGeneratedFilesAndProperties(TemplateItemVector previous, Node projectNode, JBProject jbProject,
                                      String projectSubDir, String projectName)
    {
        if(projectNode == null || jbProject == null)
                return;
        // Starts from empty caches so package lookups reflect the project as it is now.
        TemplateItem.resetCachedParentNodes();

        int        i;
        TemplateItemVector current = new TemplateItemVector();
        i = 1;
        for (;;i++) {
                String path = projectNode.getProperty((propertyPrefix + i ));
                if (path == null || path.length() == 0) {
                       break;
                }
                // remove property
                projectNode.setProperty((propertyPrefix + i ), null);
                // An entry needs a comma after at least one path character. One without it has
                // already been cleared above but is never added to current, so it is not written
                // back.
                int findex = path.indexOf(",");
                if (findex > 0) {
                        String fileName = qualifyName(path.substring(0, findex), projectSubDir);
                        TemplateItem tItm = new TemplateItem(fileName, path.substring(findex + 1));
                        current.addElement(tItm);
                        // With merge set, findNode scans the full child array for these items.
                        tItm.setMerge(true);
                                //
                                // Get the output package for each file.
                                //
                                path = tItm.getOutputFilename();
                                // Derives the package from the directory after the first
                                // occurrence of the project name. With '/' as separator and
                                // projectName "demo", "/w/demo/a/b/Foo.java" has directory
                                // "/w/demo/a/b", the name at index 3 and offset 8, giving
                                // remainder "a/b" and package "a.b". A directory ending at the
                                // project name gives the empty package; if the name is absent or
                                // at index 0, the package stays null.
                                int slashx = path.lastIndexOf(File.separator);
                                if (slashx > 0) {
                                        path = path.substring(0, slashx);
                                }
                                int indexx = path.indexOf(projectName);
                                if (indexx > 0) {
                                        int offset = indexx + projectName.length() + File.separator.length();
                                        if (offset >= path.length()) {
                                                path = "";
                                        }
                                        else {
                                                path = path.substring(offset);
                                        }
                                        if (path.length() > 0) {
                                                StringTokenizer st = new StringTokenizer(path, File.separator);
                                                path = "";
                                                while (st.hasMoreTokens()) {
                                                        path += st.nextToken();
                                                        if (st.hasMoreTokens()) {
                                                                path += ".";
                                                        }
                                                }
                                        }
                                        tItm.setOutputPackage(path);
                                }
                }
        }
        //
        // Find a matching Java node for all files.
        //
        Node node;
        Vector out = new Vector();
        for (i = 0; i < current.size(); i++) {
                TemplateItem tempItm = current.elementAt(i);
                // Items whose package could not be derived skip the node lookup and get the
                // file-only check below.
                node = tempItm.getOutputPackage() != null ? tempItm.getNode(jbProject, projectSubDir, projectName) : null;
                if (node != null) {
                  tempItm.checkIfModified(node, tempItm.getTimeStamp());
                  // A cancel rewrites every record, changed or not, because the read loop already
                  // cleared them all, and returns before anything is detached or deleted.
                  if(confirmOverwrite(tempItm)) {
                        current.writeProperties(projectNode, projectSubDir, false);
                        return;
                    }
                     // An item the user allowed to be overwritten had its flag cleared by
                     // confirmOverwrite, so its node is detached as well.
                     if (tempItm.getModified() == false)
                       out.addElement(node);
                }
                else {
                        System.err.println("FAILED getNode " + tempItm.getOutputFilename());
                        // With no node, only the file time decides; such items are never detached
                        // but are still deleted below when unchanged.
                        tempItm.checkIfModified(null, tempItm.getTimeStamp());
                        if(confirmOverwrite(tempItm)) {
                            current.writeProperties(projectNode, projectSubDir, false);
                            return;
                        }
                }
        }
        // Detaching starts only after every item has been confirmed, so a cancel leaves the
        // project tree untouched; the properties are then rewritten keeping only changed items.
        for (i = 0; i < out.size(); i++)
        { // detach the unmodified nodes from the project
            ((Node) out.elementAt(i)).setParent(null);
        }
        // write new properties
        current.writeProperties(projectNode, projectSubDir, true);
        //
        // Setup for remove procedure.
        //
                String path = jbProject.getProjectPath().getFile();
        // The project path's file part is cut at the first ';' and extended with the project name
        // to form the base directory for the package folders below.
        int findex = path.indexOf(";");
        if (findex > 0) {
                path = path.substring(0, findex);
        }
        path += File.separator + projectName + File.separator;
        //
        // Remove only previously generated files.
        //
                for (i = 0; i < current.size(); i++) {
                        TemplateItem tempItm = current.elementAt(i);
                        String fpath = tempItm.getOutputFilename ();
                         // Only files still marked unmodified are deleted; a failed delete is
                         // reported on stderr and the loop goes on.
                         if(tempItm.getModified()  == false) {
                                File victim = new File(fpath);
                                if (!victim.delete())
                                        System.err.println("delete failed " + victim.getPath());
                           }
            //
            // Remove class and dependency files from the package directory.
            //
                          int findex2 = fpath.lastIndexOf(File.separator);
                          // Lists the package directory under the base path, for example
                          // "/w/demo/" plus package "a.b" gives "/w/demo/a/b/". It deletes each
                          // regular file whose name ends in .class or .dependency in any letter
                          // case. When the directory is missing, list returns null and nothing is
                          // deleted.
                          if (findex2 > 0 && tempItm.getOutputPackage() != null) {
                                fpath.substring(findex2 + 1);
                                String linkPath = path;
                                StringTokenizer stz = new StringTokenizer(tempItm.getOutputPackage(), ".");
                                while (stz.hasMoreTokens()) {
                                    linkPath += stz.nextToken() + File.separator;
                                }
                                String[] flist = new File(linkPath).list();
                                if (flist != null) {
                                        for (int j = 0; j < flist.length; j++) {
                                                String lpath = flist[j];
                                                if (lpath.toLowerCase().endsWith(".class") ||
                                                    lpath.toLowerCase().endsWith(".dependency")) {
                                                    lpath = linkPath + lpath;
                                                    File victim = new File(lpath);
                                                  if (victim.isFile()) {
                                                           if (!victim.delete())
                                                                  System.err.println("delete failed " + victim.getPath());
                                                  }
                                         }
                                  }
                                }
                           }
                }
        //
        // Re-enable previously generated template files.
        //
                if (previous != null) {
                        // Maps current items by lowercased output filename so previous items match
                        // regardless of case; a previous item whose file was removed here is reset
                        // to unmodified and not merging.
                        Hashtable h = new Hashtable();
                        for (i = 0; i < current.size(); i++) {
                                TemplateItem tItm = current.elementAt(i);
                                h.put(tItm.getOutputFilename().toLowerCase(), tItm);
                        }
                        for (i = 0; i < previous.size(); i++) {
                                TemplateItem tItm = previous.elementAt(i);
                                TemplateItem tItm2 = (TemplateItem)
                                                     h.get(tItm.getOutputFilename().toLowerCase());
                                if (tItm2 != null && !tItm2.getModified()) {
                                        tItm.setModified(false);
                                        tItm.setMerge (false);
                                }
                        }
                }
        TemplateItem.resetCachedParentNodes();
    }

    /**
     * Renumbers records from 1: changed items first, then unchanged ones, each as stripped path
     * plus timestamp. With checkForUnmodified true, the unchanged items' slots are set to null
     * instead; since they follow all changed items, the kept records stay contiguous. Example: A
     * unchanged and B, C changed give 1=B, 2=C, 3=null when true, or 1=B, 2=C, 3=A when false.
     * Keys past the item count are not touched.
     */
    private void
    writeProperties(Node projectNode, String projectSubDir, boolean checkForUnmodified) {
        int index = 1;
        for (int i = 0; i < size(); i++) {
               TemplateItem itm = elementAt(i);
               if(itm.getModified() == true) {
                       String path = stripPrefix(itm.getOutputFilename (), projectSubDir);
                       projectNode.setProperty((propertyPrefix + index++),
                               path + "," + itm.getTimeStamp ());
                }
        }
         for (int i = 0; i < size(); i++) {
               TemplateItem itm = elementAt(i);
               if(itm.getModified() == false)  {
                         if(checkForUnmodified == true)
                               projectNode.setProperty((propertyPrefix + index++),
                                      null);
                         else  {
                               String path = stripPrefix(itm.getOutputFilename (), projectSubDir);
                               projectNode.setProperty((propertyPrefix + index++),
                                                                path + "," + itm.getTimeStamp ());
                         }
                }
        }
    }

        /**
         * Asks only for items flagged modified. Yes clears the flag, so the file is then treated
         * as unchanged and may be removed, and returns false. Cancel returns true, telling the
         * caller to stop. No, or closing the dialog, returns false with the flag kept.
         */
        private static boolean
        confirmOverwrite(TemplateItem itm) {
                if (itm.getModified()) {
                        JOptionPane optionPane = new JOptionPane();
                        int reply = JOptionPane.showConfirmDialog(Browser.getActiveBrowser (),
                                    TemplateStrings.getResourceString (25),
                        TLC.format
                        (TemplateStrings.getResourceString (26),
                                     itm.getOutputFilename()),
                                    JOptionPane.YES_NO_CANCEL_OPTION);
                        if (reply == JOptionPane.YES_OPTION) {
                                 itm.setModified(false);
                                return false;
                        } else if (reply == JOptionPane.CANCEL_OPTION) {
                                return true;
                        }
                }
                return false;
        }

    /**
     * Merges current items into the stored record and rewrites it. Current items with a timestamp
     * are keyed by lowercased output filename, and each stored entry whose qualified path matches
     * none of them is kept as a record item. Every kept item with a timestamp is then written from
     * 1 in Hashtable order, which need not match the old order.
     */
    public void
    recordTemplateProperties(Node projectNode, String projectSubDir) {
        Hashtable h = new Hashtable();
        if(projectNode == null)
                return;
        int size = size();
        for (int i = 0; i < size; i++) {
                TemplateItem tItm = elementAt(i);
            // only persist saved ones
            if(tItm.getTimeStamp () != null)
                h.put(tItm.getOutputFilename ().toLowerCase(), tItm);

        }
        int index = 1;
        // read in previous items
        for (;;) {
            String entry = projectNode.getProperty((propertyPrefix + index));

            if (entry == null || entry.length() == 0) {
                break;
            }
            int findex = entry.indexOf(",");
            if (findex > 0) {
                String path = qualifyName(entry.substring(0, findex), projectSubDir);
                TemplateItem tItm = (TemplateItem) h.get(path.toLowerCase());
                if (tItm == null)
                     h.put(path, new TemplateItem(path, entry.substring(findex + 1)));
                  }
                // The index advances for every entry, including ones without a comma, which are
                // dropped from the rewrite.
                index++;
            }

        // write again
        int i = 1;
        for (Enumeration e = h.elements(); e.hasMoreElements(); ) {
            TemplateItem tItm = (TemplateItem) e.nextElement();
             String tss = tItm.getTimeStamp ();
             if(tss != null) {
                String path = stripPrefix(tItm.getOutputFilename(), projectSubDir);
                projectNode.setProperty((propertyPrefix + i++), path +
                        "," + tss); }
        }
        // Nulling the slot after the last write ends the list for readers; older entries beyond it
        // stay stored but unreachable.
        projectNode.setProperty((propertyPrefix + i), null);
    }

        /**
         * Returns true when any current item's output changed since its recorded timestamp. Every
         * item first has modified and merge cleared, because checkIfModified only ever sets the
         * flag. If projectNode is null, it returns false with just the flags reset.
         */
        public boolean
        applyTemplateProperties(Node projectNode, JBProject jbProject,
                                String projectSubDir, String projectName) {
                int        size;
                boolean    modified = false;
                Hashtable h = new Hashtable();
                size = size();

                for (int i = 0; i < size; i++) {
                        TemplateItem tItm = elementAt(i);
                        tItm.setModified(false);
                        tItm.setMerge ( false);
                        h.put(tItm.getOutputFilename ().toLowerCase(),
                                      tItm);
                }
                //
                // Iterate through previous generated file properties.
                //

                if(projectNode == null)
                    return modified;

                int index = 1;
                // size counts items not yet matched, so reading stops either at the first empty
                // key or once every current item has been seen.
                while (size > 0) {
                        String entry = projectNode.getProperty((propertyPrefix + index));
                        if (entry == null || entry.length() == 0) {
                         break;
                        }
                //
                // Use only the Java files currently being generated.
                //
                 int findex = entry.indexOf(",");
                 if (findex > 0) {
                  String path = qualifyName(entry.substring(0, findex), projectSubDir);
                  String tss = entry.substring(findex + 1);
                  // Stored paths are qualified and lowercased, so they match current items
                  // regardless of case; entries for files not being generated now are ignored.
                  TemplateItem tItm = (TemplateItem) h.get(path.toLowerCase());
                  if (tItm != null) {
                    size--;
                      Node node = null;
                      // Without a project the check falls back to comparing the file time alone.
                      if(jbProject != null)
                              node =     tItm.getNode(jbProject, projectSubDir, projectName);
                      tItm.checkIfModified(node, tss);
                      if(tItm.getModified() == true) {
                         modified = true;
                         tItm.setMerge (false);
                      }
                   }
                }
                             index++;
                        }
                        return modified;
  }


/**
 * Read project properties which contain list of output filenames
 * and return true if they exist.
 */
     public static boolean IsGeneratedFiles(Node projectNode) {
                String entry = projectNode.getProperty((propertyPrefix + "1"));
                    if (entry == null || entry.length() == 0)
                                return false;
                return true;
        }


        /**
         * Prepends the project subdirectory unless the name already starts with it: with "src/",
         * "a/Foo.java" becomes "src/a/Foo.java", while "src/a/Foo.java" stays as is.
         */
        private static String
        qualifyName(String name, String projectSubDirectory) {

                if (name.startsWith(projectSubDirectory) == true) {
                        return name;
                }
                return projectSubDirectory + name;
        }

        /**
         * Inverse of qualifyName for stored paths: with "src/", "src/a/Foo.java" becomes
         * "a/Foo.java"; a name without the prefix comes back unchanged.
         */
        private static String
        stripPrefix(String name, String projectSubDirectory) {

                if (name.startsWith(projectSubDirectory)) {
                        name = name.substring(projectSubDirectory.length());
                }
                return name;
        }

/**
 * Removes the element at the specified position in this Vector.
 * @see java.util.Vector#removeElementAt(int)
 */
    public synchronized void
    removeElementAt(int index) {
        items.removeElementAt(index);
    }

/**
 * Removes all components from this Vector and sets its size to zero.
 * @see java.util.Vector#removeAllElements()
 */
    public synchronized void
    removeAllElements() {
        items.removeAllElements();
    }
/**
 * Removes the first (lowest-indexed) occurrence of the argument from the Vector.
 * @see java.util.Vector#removeElement(Object)
 */
    public boolean
    remove(Object object) {
        // Matching uses equals, which TemplateItem does not override, so only the very same
        // instance is removed.
        return items.removeElement(object);
    }

/**
 * Copies the components of this Vector into the specified array
 * @see java.util.Vector#copyInto(Object[])
 */
    public synchronized void
    copyInto(TemplateItem anArray[]) {
        items.copyInto(anArray);
    }

/**
 * Inserts aTemplateItem at the specified position in this Vector.
 * @see java.util.Vector#insertElementAt(Object, int)
 */
    public synchronized void
    insertElementAt(TemplateItem aTemplateItem, int index) {
        items.insertElementAt(aTemplateItem, index);
    }

/**
 * Replaces the element at the specified position in this Vector with aTemplateItem.
 * @see java.util.Vector#setElementAt(Object, int)
 */
     public synchronized void
     setElementAt(TemplateItem aTemplateItem, int index) {
	  items.setElementAt(aTemplateItem, index);
     }
/**
 * Returns the index of the specified object in this vector, searching forwards
 * from index, or returns -1 if the object is not found.
 * @see java.util.Vector#indexOf(Object, int)
*/
    public synchronized int
    indexOf(TemplateItem t, int index) {
	return items.indexOf(t, index);
    }

/**
 * Returns the index of the specified object in this vector, or
 * -1 if the object is not found.
 * @see java.util.Vector#indexOf(Object)
*/
    public synchronized int
    indexOf(TemplateItem t) {
	// As with remove, only the same instance is found, since TemplateItem keeps Object's equals.
	return items.indexOf(t);
    }


/**
 * Returns the component at the specified index.
 * @see java.util.Vector#elementAt(int)
 */
    public synchronized TemplateItem
    elementAt(int anIndex) {
	return (TemplateItem) items.elementAt(anIndex);
    }
/**
 * Adds anElement to the vector's list of components.
 * @see java.util.Vector#addElement(Object)
 */
    public synchronized void
    addElement(TemplateItem anElement) {
	items.addElement(anElement);
    }

    public void setCurrentIndex (int index) {
              currentIndex = index;
          }

    public int getCurrentIndex () {
                return currentIndex;
            }

    public int size () {
         return items.size();
     }

} // class
