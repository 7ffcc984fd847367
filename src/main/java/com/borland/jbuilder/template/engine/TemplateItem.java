/*
 * Describes one generated output file: its template input path, output file and package, an
 * associated IdlObject, a saved timestamp string and a set of status flags. checkIfModified
 * decides whether the output changed since that timestamp, using either the node's own modified
 * state or the file's time on disk. getNode finds the file's node in the project in two steps: it
 * locates the package node, cached or resolved by URL, and then scans that package's children by
 * name. The package and child lookups are held in static tables shared by every instance, which
 * stay filled until resetCachedParentNodes clears them; createMissingPackageNodes and
 * getPackageNodes read what earlier lookups recorded.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.node.AutomaticPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
*
* 1. The output filename and output package properties are used to find the Project file location of the node.
*
* 2. The node passed in is used to determine if both the node and the template being processed have been
* modified, by comparing the (node mod bit and template timestamp) with the (actual file timestamp
* and a 5 sec grace measured in milliseconds so skew between node and template file are suppressed).
*
*/


public class TemplateItem {
    /**
     * Memo for findNode: a non-null value is returned without scanning, and getNode clears it
     * first so each getNode call looks again.
     */
    private Node foundNode;
    private boolean modifiedByUpdate;
    private boolean install;
    private boolean generateError;
    private boolean retroFit;
    private boolean merge;
    private boolean modified;
    private boolean generateComplete;
    private boolean generate;
    /**
     * Recorded time of the output file, in the string form checkIfModified compares against and
     * parses; null until set.
     */
    private String timeStamp;
    private String prefix;

    private String outputPackage;
    private String outputFilename;
    private String inputFilename;
    private IdlObject object;

    /**
     * Output package name to URL for packages resolveNode could not find in the project;
     * createMissingPackageNodes later reads only the keys.
     */
    private static Hashtable missingPackageUrls;
    /**
     * Output package name to URL for packages that were found; the first URL seen for a package is
     * kept, and getPackageNodes turns the values back into nodes.
     */
    private static Hashtable packageUrls;

    /**
     * Like nodeCache, keyed by output package name, or by DEFAULT_PACKAGE_KEY for the project
     * root; cacheNodes fills the two together.
     */
    private static Hashtable compactNodeCache;
    private static Hashtable nodeCache;
    /**
     * Output package name to its package node, written only by resolveNode when the package is
     * found and read by getCachedNode.
     */
    private static Hashtable packageNodes;
    /**
     * Cache key standing for the project root, used by getCachedNodes when the output package is
     * empty.
     */
    private static String DEFAULT_PACKAGE_KEY = "*PROJECTkeyPACKAGE*";

    static {
        packageNodes = new Hashtable();
        nodeCache = new Hashtable();
        compactNodeCache = new Hashtable();
        packageUrls = new Hashtable();
        missingPackageUrls = new Hashtable();
    }


    /**
     * Sets the modified flag when the output node reports changes, or when the output file's time
     * on disk falls outside the window allowed by priorTimestamp. If the node is null or
     * unmodified and the file does not exist, the flag is left as it was.
     */
    public void checkIfModified(Node outputFileNode, String priorTimestamp)
    {
        // Starting from the current flag means this call can only turn modified on, never off;
        // applyTemplateProperties clears every item's flag before calling here.
        boolean lModified = getModified();
        if(outputFileNode != null && outputFileNode.isModified() == true)  {
          lModified = true;
      }
      else {
          File outputFile = new File(getOutputFilename ());
          if(outputFile.exists() == true) {
            long fileTimeStamp = outputFile.lastModified(); // milliseconds
            // An exact string match with the file time means unchanged, and no parsing is needed;
            // priorTimestamp must be non-null whenever the file exists.
            if (priorTimestamp.equals(TemplateLanguage.getDateTimeString(fileTimeStamp)) == false)
             {
                try {
                    Date fileDate  = TemplateLanguage.getDateTime(fileTimeStamp);
                    // A 5000 ms grace below the file time, so a recorded time slightly older than
                    // the file still counts as unchanged.
                    long areaCodeDetector = 5000;
                    Date fileWithGrace  = TemplateLanguage.getDateTime(fileTimeStamp - areaCodeDetector);
                    Date modifiedDate = TemplateLanguage.parseDateTimeString(priorTimestamp);

                   // Modified when the recorded time is before file time minus 5 s or after the
                   // file time. Example: for a file at 12:00:10 the window is 12:00:05 to
                   // 12:00:10; a recorded 12:00:07 is unchanged, while 12:00:04 or 12:00:11 is
                   // modified.
                   if(modifiedDate.before(fileWithGrace) == true || modifiedDate.after(fileDate) == true)
                         lModified = true;
                         }
                  catch (Exception ex) {
                         // A timestamp that cannot be parsed counts as modified, which keeps the
                         // file out of the deletions made by removeGeneratedFilesAndProperties.
                         ex.printStackTrace();
                          lModified = true;
                        }
                     }
            }
      }
      setModified(lModified);
    }


    /**
     * Scans previousItems, which must hold TemplateItems, for one with the same output filename
     * and output package, both compared case-sensitively. The package is read only when the
     * filenames match and must then be non-null. The first match is reported on stderr and ends
     * the scan.
     */
    public boolean isDuplicate(Vector previousItems) {
        for(int i = 0; i < previousItems.size(); i++) {
            TemplateItem item = (TemplateItem) previousItems.elementAt(i);
            if(getOutputFilename().equals(item.getOutputFilename()))
                if(getOutputPackage().equals(item.getOutputPackage())) {
                    System.err.println("SUPPRESSED duplicate for " + getOutputFilename());
                    return true; // duplicate
                }
        }
        return false; // not a duplicate
    }

    /**
     * Stores the full child array and its compacted form under the same key, so getCachedNodes can
     * pick either one with its compact flag.
     */
    private void cacheNodes(
            String aPackage, Node[] nodes) {
        nodeCache.put(aPackage, nodes);
        compactNodeCache.put(aPackage, compactNodes(nodes));
        return;
    }

    private Node[] compactNodes(Node[] nodes) {
        int size = nodes.length;
        if (size > 0) {
            Vector v = new Vector();
            for (int i = 0; i < size; i++) {
                // no node is carried over into the compact list
            }
            Node[] na = new Node[v.size()];
            v.copyInto(na);
            return na;
        }
        return nodes;
    }


    /**
     * Looks up, through the project, one node for each package URL recorded by resolveNode; the
     * order follows Hashtable enumeration, not the order in which packages were found.
     */
    public static Node[] getPackageNodes(JBProject project) {
        Vector v = new Vector();
        for (Enumeration e = packageUrls.elements(); e.hasMoreElements(); ) {
            Url url = (Url) e.nextElement();

            Node node = project.getNode(url);

            v.addElement(node);
        }
        Node[] na = new Node[v.size()];
        v.copyInto(na);
        return na;
    }

    /**
     * Does nothing when automatic packages are enabled for the project. Otherwise each package
     * recorded as missing gets a PackageNode named prefix + "." + package, unless a direct child
     * of the project already shows that name. For example, prefix "app" and package "gen.model"
     * give "app.gen.model". The missing list is not cleared here.
     */
    public static void createMissingPackageNodes(JBProject project, String prefix) {
        if (AutomaticPackages.isAutoPackagesEnabled(project)) {
            return;
        }
        Enumeration keys = missingPackageUrls.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String p2name = prefix + "." + key;
            boolean foundpkg = false;
            Node[] children = project.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (children[i].getDisplayName().equals(p2name))
                    foundpkg = true;
            }
            if (!foundpkg) {
                new PackageNode(project, project, p2name);
            }
        }
    }


    /**
     * An empty package, or a null URL, resolves to the project root. A package found in the
     * project is cached, along with the package's children. A package not found is recorded as
     * missing and yields null.
     */
    private Node resolveNode(JBProject project, Url url) {
        String outputPackage = this.getOutputPackage();
        UrlNode p;
        // Needs a non-null outputPackage; an empty package or a null URL from getPackageUrl skips
        // the search.
        if (outputPackage.length() != 0  && url != null) {
            if ( (p = project.findNode(url)) != null) {
                // Recording the package node lets getCachedNode answer later calls for this
                // package without another search. The children are cached in the same step, so any
                // package getCachedNode returns also has a child array for findNode.
                packageNodes.put(outputPackage, p);
                cacheNodes(outputPackage, p.getChildren());

                // Keeps the first URL seen for a package.
                if (packageUrls.get(outputPackage) == null) {
                            packageUrls.put(outputPackage, url);
                }
            }

            else {
                // A missing package is never put in packageNodes, so each later getNode for it
                // resolves again and again returns null.
                if (missingPackageUrls.get(outputPackage) == null) {
                    missingPackageUrls.put(outputPackage, url);
                }
                p = null;
            }
        }
        else {
            p = project; // we don't have to find a package node because package is project root
        }
        return p;
    }

    /**
     * Returns the cached children of the item's package. For a named package this is what
     * resolveNode cached, or null if resolution never succeeded. For the root, the project's
     * children are fetched and cached under DEFAULT_PACKAGE_KEY on first use.
     */
    private Node[] getCachedNodes(JBProject project, boolean compact) {
        Node[] nodes;
        String outputPackage = this.getOutputPackage();
        if (outputPackage.length() > 0) {
            nodes = compact ? (Node[]) compactNodeCache.get(outputPackage) :
                    (Node[]) nodeCache.get(outputPackage);
        }
        else {
            nodes = compact ? (Node[]) compactNodeCache.get(DEFAULT_PACKAGE_KEY) :
                           (Node[]) nodeCache.get(DEFAULT_PACKAGE_KEY);
            if (nodes == null) {
                nodes = project.getChildren();
                cacheNodes(DEFAULT_PACKAGE_KEY, nodes);
                // Read back from the cache so the compact case gets the array cacheNodes built,
                // not the raw children.
                nodes = compact ? (Node[]) compactNodeCache.get(DEFAULT_PACKAGE_KEY) :
                        (Node[]) nodeCache.get(DEFAULT_PACKAGE_KEY);
            }
        }
        return nodes;
    }

    /**
     * Returns the project itself for an empty package. Otherwise it returns the node resolveNode
     * stored, or null when the package is unresolved or was not found, which getNode takes as the
     * cue to resolve.
     */
    private Node getCachedNode(JBProject project) {
        String outputPackage = this.getOutputPackage();
        Node packageNode;
        if (outputPackage.length() > 0) {
            packageNode = (Node) packageNodes.get(outputPackage);
        }
        else {
            packageNode = project; // we don't have to find a package node because package is project root
        }
        return packageNode;
    }

    /**
     * Builds a file URL by plain concatenation: projectName, then the package with dots turned
     * into separators plus a trailing separator, then '/', projectSuffix, a dot and the package.
     * With '/' as separator, projectName "/w/src/", package "a.b" and suffix "demo" give
     * "/w/src/a/b//demo.a.b". An empty package yields null, which resolveNode treats as the
     * project root.
     */
    public Url getPackageUrl(String projectName, String projectSuffix) {

        Url url = null;
        String outputPackage = this.getOutputPackage();

        if (outputPackage.length() > 0) {
            String packageDirs = outputPackage.replace('.', File.separatorChar) +
                    File.separator;
            url = new Url(new File(projectName + packageDirs + '/' +
                    projectSuffix + "." + outputPackage));
        }
        return url;
    }
    /**
     * Clears the memo, takes the package node from the cache or resolves it by URL, then scans
     * that package's children. Returns null when the package is not found or no child matches.
     * TemplateItemVector passes its projectSubDir and projectName here as projectName and
     * projectSuffix.
     */
    public Node getNode(JBProject project, String projectName, String projectSuffix) {
        foundNode = null;
        Node packageNode = getCachedNode(project);
        if(packageNode == null)
                packageNode = resolveNode(project, getPackageUrl(projectName, projectSuffix));
        if(packageNode != null) {
                    foundNode = findNode(project);
            }
        return foundNode;
    }

    /**
     * Reuses foundNode when set. Otherwise it scans the cached children for the first one whose
     * long display name equals the full output filename, ignoring case. Merging items scan the
     * full child array, others the compacted one. Unlike getNode it never resolves a package, so
     * it returns null for one not yet cached.
     */
    public Node findNode(JBProject project) {
// iterate thru package node for matching file node
        if (foundNode == null) {
            Node packageNode = getCachedNode(project);
            if (packageNode != null) {
                // marshall the children of this package
                Node[] children = getCachedNodes(project, !getMerge());
                String key = getOutputFilename();
                for(int i = 0; i < children.length; i++){
                   if(children[i].getLongDisplayName().equalsIgnoreCase(key)) {
                          foundNode = children[i];
                          break;
                    }
                }
            }
        }
        return foundNode;
    }

    /**
     * Empties all five static tables; without this call, cached nodes and recorded URLs persist
     * across calls. removeGeneratedFilesAndProperties calls it before and after its work.
     */
    public static void resetCachedParentNodes() {
        packageNodes.clear();
        nodeCache.clear();
        compactNodeCache.clear();
        packageUrls.clear();
        missingPackageUrls.clear();
    }

    /**
     * Orders items by input filename with case-sensitive String.compareTo; both items need one,
     * and the two-argument record constructor leaves it null, as toString then returns.
     */
    public int compareTo(TemplateItem templ) {
        return inputFilename.compareTo(templ.inputFilename);
    }

    public String toString() {
        return inputFilename;
    }
        public void setModifiedByUpdate (boolean newModifiedByUpdate) {
                 modifiedByUpdate = newModifiedByUpdate;
            }

        public boolean getModifiedByUpdate () {
                 return modifiedByUpdate;
            }

    public void setInstall (boolean newInstall) {
             install = newInstall;
        }

    public boolean getInstall () {
             return install;
        }

    public void setGenerateError (boolean newGenerateError) {
             generateError = newGenerateError;
        }

    public boolean getGenerateError () {
             return generateError;
        }

    public void setRetroFit (boolean newRetroFit) {
             retroFit = newRetroFit;
        }

    public boolean getRetroFit () {
             return retroFit;
        }

    public void setMerge (boolean newMerge) {
             merge = newMerge;
        }

    public boolean getMerge () {
             return merge;
        }

    public void setModified (boolean newModified) {
             modified = newModified;
        }
    public boolean getModified () {
             return modified;
        }

    public void setGenerateComplete (boolean newGenerateComplete) {
             generateComplete = newGenerateComplete;
        }

    public boolean getGenerateComplete () {
             return generateComplete;
        }

    public void setGenerate (boolean newGenerate) {
             generate = newGenerate;
        }

    public boolean getGenerate () {
             return generate;
        }

    public String getTimeStamp () {
             return timeStamp;
        }

    public void setTimeStamp (String newTimeStamp) {
             timeStamp = newTimeStamp;
        }

    public String getPrefix () {
             return prefix;
        }

    /**
     * Strips the last ".java" from the output file's short name, so "Foo.java" gives "Foo". The
     * match is case-sensitive, and a name without it, or one that starts with it, gives null.
     */
    public String getClassName() {
        String sfn = getShortOutputFilename();
        int extindex = sfn.lastIndexOf(".java");
        if(extindex > 0)
            return sfn.substring(0, extindex);
        return null;
    }
        public void setOutputFilename (String newOutputFilename) {
                 outputFilename = newOutputFilename;
            }

        public void setInputFilename (String newInputFilename) {
                 inputFilename = newInputFilename;
            }

        public String getOutputPackage () {
            return outputPackage;
        }

        public void setOutputPackage (String aPackage) {
            outputPackage = aPackage;
        }

        public String getShortOutputFilename () {
             return  new File(outputFilename).getName();
        }

    public String getOutputFilename() {
       return  outputFilename;
    }

        public String getShortInputFilename () {
             return  new File(inputFilename).getName();
        }

    public String getInputFilename() {
       return  inputFilename;
    }

    public void setObject(IdlObject object) {
        this.object = object;
    }

    public IdlObject getObject () {
            return object;
    }



/**
* Constructor
*/
    public TemplateItem(String inputFilePath, String outputFilePath, String outputPackageName) {
        super();
                              // The template path is joined to the template directory by plain
                              // concatenation, with no separator added. Every flag keeps its
                              // default of false, including generate.
                              inputFilename = TemplateEngine.getTemplateDirectory() + inputFilePath;
        outputFilename = outputFilePath;
        outputPackage = outputPackageName ;
    }

/**
* Constructor
*/
    public TemplateItem(String outputFilePath, String prevTimeStamp) {
        super();
        // Record form built from a saved property entry: only the output path and stored timestamp
        // are set, so the input filename and output package stay null until set.
        outputFilename = outputFilePath;
        timeStamp = prevTimeStamp;
    }

/**
* Constructor
*/

     public TemplateItem(IdlObject objectRef, String inputFilePath,  String outputFilePath, String outputPackageName, String projectPrefix) {
        super();
        object = objectRef;
        inputFilename = inputFilePath;
        outputFilename = outputFilePath;
        outputPackage = outputPackageName;
        prefix = projectPrefix;
        // Of the three constructors, only this one marks the item for generation; the input path
        // is used as given, with no template directory prepended.
        generate = true;
        generateComplete = false;
        modified = false;
        merge = false;
        generateError = false;
        install  = false;
        modifiedByUpdate = false;
    }

}
