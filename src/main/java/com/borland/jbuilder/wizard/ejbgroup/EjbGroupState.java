/*
 * Holds the choices made in the EJB group wizard and turns them into a group file on disk and a
 * configured project node. The constructor seeds defaults from the project: the app server's
 * supported EJB specifications, the default group extension, unique untitled names for the group
 * and the jar in the project directory, and a META-INF folder under the default source path.
 * Wizard pages change these values through the package-private setters. assert_ then reads them
 * back, can scan META-INF for existing descriptors, writes the group file and sets build
 * properties on its node. The selected descriptor version lives in a static GlobalProperty, so
 * every instance shares it.
 */
package com.borland.jbuilder.wizard.ejbgroup;

import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.build.VisiBrokerJavaBuilder;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpPropertyPage;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.bes.BESBuildPropertyPage;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.wizard.archive.ContentPropertyGroup;
import com.borland.jbuilder.wizard.common.JotClassAsserter;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.node.FileType;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ZipFilesystem;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;

public class EjbGroupState extends JotClassAsserter {

    public static final String XML_EXTENSION = "*.xml";
    public static final String JAR_EXTENSION = "jar";

    /**
     * Base for generated names: uniqueName appends a number, giving names such as UNTITLED + "1".
     */
    public static final String UNTITLED = WizardStrings.lookup(37);

    /**
     * Stores the display label of the chosen version, not the DescriptorPair itself;
     * findPairByName converts it back.
     */
    private static final GlobalProperty versionProperty;
    /**
     * First numeric suffix uniqueName tries; it is advanced to the last suffix returned, so the
     * jar name search starts where the group name search ended.
     */
    private int nextNameIndex = 1;
    private String directory;
    private String groupName;
    private String extension;
    private JBProject project;
    private static final String propertyCategory = "wizards.ejbgroup";
    private static final int FLAG_CLEAR = 0;
    private static final int FLAG_SET = 1;

    /**
     * Each row pairs a display label with a DescriptorPair; row 0 supplies the default version,
     * and lookups compare pairs by identity.
     */
    private static final Object[][] versionTable = new Object[][] {
        { WizardStrings.lookup(3), DescriptorList.PAIR_EJB_1_1},
        { WizardStrings.lookup(4), DescriptorList.PAIR_EJB_2_0 } };

    private WizardHost wizardHost;
    private String jarName;
    private String jarDir;
    private String metaInfDir;
    /**
     * When set, getVersionModel offers only this version.
     */
    private DescriptorPair selectedPair;
    /**
     * Specification codes from the app server, turned into pairs through
     * AppServer.mapVersionToDescriptorPair.
     */
    private int[] supportedSpecs;

    /**
     * Scanning runs before the version is read, because findDescriptorFiles may call
     * selectVersion, so a detected descriptor set overrides the user's version choice. Exceptions
     * in the first lines propagate to the caller; later ones are caught and reported as a false
     * result.
     */
    public boolean assert_(boolean useExisting) throws Exception {
        Url descriptors[] = new Url[0];
        if (useExisting) {
            Url metaInfDirUrl = toUrl(getMetaInfDir());
            descriptors = findDescriptorFiles(metaInfDirUrl);
        }
        Url groupFileUrl = getGroupFileUrl();
        Url jarUrl = getJarUrl();
        DescriptorPair pair = findPairByName(getVersionSelection());
        try {
            ArrayList ddl = new ArrayList();
            // With nothing found, one empty descriptor for the chosen pair is written instead;
            // pair is null when the stored label matches no table row.
            if ( descriptors.length == 0 ) {
                ddl.add(EjbGrpUtils.createEmptyDescriptor(pair));
            } else {
                for ( int i = 0; i < descriptors.length; i++ )
                    ddl.add(EjbGrpUtils.createDescriptor(descriptors[i]));
            }
            DeploymentDescriptor[] dda = (DeploymentDescriptor[])ddl.toArray( new DeploymentDescriptor[ddl.size()] );
            // The file accessor is chosen by the node type registered for the selected extension,
            // so ejbgrp and ejbgrpx files are written through their own accessors.
            AbstractDeploymentDescriptor.setFileAccessor(dda,
                EJBGRPFileNode.getEjbGrpAccessor(
                    FileType.getFileType(getExtension()).getNodeType()
            ));
            EjbGrpUtils.createGroupFile( groupFileUrl, dda );

            // The node is looked up only after the file exists, then attached to the project.
            EJBGRPFileNode groupNode = (EJBGRPFileNode) project.getNode( groupFileUrl );
            groupNode.setParent( project );

            Url jar = getJarUrl();
            Url baseUrl = project.getUrl().getParent();
            // The jar path is stored relative to the folder that holds the project file.
            EjbGrpPropertyPage.PROPKEY_JARPATH.setValue( groupNode,  baseUrl.getRelativePath( jar, 2 ));
            //  add IIOP stubs by default
            VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.setValue( groupNode,  "true" );
            //  Intermediate descriptors added by default for EJB 2.0
            if ( pair == DescriptorList.PAIR_EJB_2_0 ) {
                BESBuildPropertyPage.ADD_SCHEMA_DESCRIPTOR_TO_JAR.setValue( groupNode,  "1");
                BESBuildPropertyPage.ADD_LAYOUT_DESCRIPTOR_TO_JAR.setValue( groupNode,  "1");
            }

            ContentPropertyGroup.setOutPathType( groupNode, 2 );

            // Refreshes the project view for the new node and makes it the active node.
            wizardHost.getBrowser().getContentManager().nodeChanged( groupNode );
            wizardHost.getBrowser().setActiveNode( groupNode, true );

            ProjectUtil.updateClasspathForEjb(project);
        } catch (Exception ex) {
            // The failure is only printed; returning false lets the wizard veto finishing.
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Lists the children that match the pattern. For each supported specification it keeps only
     * that spec's descriptor names, and records the spec when its ejb-jar.xml reports the same
     * pair. The recorded set with the most files wins. Because the comparison is >=, a tie goes to
     * the later spec: with 2.0 listed after 1.1 and both sets holding 2 files, 2.0 is chosen. The
     * winner's version also becomes the selected version.
     */
    Url [] findDescriptorFiles( Url metaInfDirUrl ) {
        Url[] children = VFS.getChildren( metaInfDirUrl, new RegularExpression( "ejb*.xml" ), 2 );
        if ( children.length == 0 )
            return new Url[0];

        //  build a list of pairs per version/exist
        ArrayList pairsFound = new ArrayList();
        ArrayList matchingUrls = new ArrayList();
        int bestMatch = -1;
        // Starting at -1 makes the first recorded set win the comparison.
        int count = -1;

        //  cycle through supportedSpecs and keep the one whose matching
        //  descriptor set has the most files
        for (int specLoop = 0; specLoop < supportedSpecs.length; specLoop++) {
            int spec = supportedSpecs[specLoop];
            DescriptorPair pair = AppServer.mapVersionToDescriptorPair(spec);
            Url [] pairUrls = filterUrlsByNames( children, EjbGrpUtils.getDescriptorNames( pair ));
            for ( int urlLoop = 0; urlLoop < pairUrls.length; urlLoop++ ) {
                // Only ejb-jar.xml can pass matchesPair, so the other descriptors in the set are
                // skipped here. The break records each spec at most once.
                if ( ! matchesPair( pairUrls[urlLoop], pair ))
                    continue;
                if ( pairUrls.length >= count ) {
                    count = pairUrls.length;
                    bestMatch = matchingUrls.size();
                }
                pairsFound.add( pair );
                matchingUrls.add( pairUrls );
                break;  // on to next supported spec
            }
        }

        if (matchingUrls.size() == 0 || bestMatch == -1)
            return new Url[0];
        selectVersion((DescriptorPair)pairsFound.get(bestMatch));
        return ( Url []) matchingUrls.get(bestMatch);
    }
    
    /**
     * The result follows the order of names, takes the first URL with each name, and leaves out
     * names with no match.
     */
    private Url[] filterUrlsByNames( Url[] urls, Collection names ) {
        ArrayList filtered = new ArrayList();
        Iterator nameEnum = names.iterator();
        while (nameEnum.hasNext()) {
            String name = (String)nameEnum.next();
            for ( int loop = 0; loop < urls.length; loop++ )
                if ( urls[loop].getName().equals( name )) {
                    filtered.add( urls[loop] );
                    break;
                }
        }
        return (Url[]) filtered.toArray( new Url[ filtered.size() ]);
    }

    /**
     * An unreadable or unparsable descriptor counts as no match instead of ending the scan.
     */
    private boolean matchesPair(Url url, DescriptorPair pair) {
        if (!url.getName().equals( "ejb-jar.xml" ))
            return false;
        try {
            DeploymentDescriptor dd = EjbGrpUtils.createDescriptor(url);
            if (dd == null)
                return false;
            return EjbGrpUtils.getTypeFromDescriptors( new DeploymentDescriptor[]{ dd } ) == pair;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The input is mapped first, so a raw extension such as "ejbgrp" is compared as its display
     * label.
     */
    boolean isKnownFileType( String name ) {
        name = mapExtensionLabel( name );
        ListModel model = getFileTypeModel();
        for ( int loop = 0; loop < model.getSize(); loop++ )
            if ( model.getElementAt(loop).equals( name ))
                return true;
        return false;
    }

    /**
     * Holds the display labels of every registered group extension, in the order
     * getEjbFileTypeNames returns them.
     */
    ComboBoxModel getFileTypeModel() {
        String[] typeNames = getEjbFileTypeNames();
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (int count = 0; count < typeNames.length; count++)
            model.addElement(mapExtensionLabel(typeNames[count]));
        return model;
    }

    /**
     * Loaded lazily on first use and then reused.
     */
    static Class ejbGrpNodeClass;
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Collects the registered extensions whose node type is EJBGRPFileNode or a subclass of it;
     * the order follows iteration of the file type key set.
     */
    String[] getEjbFileTypeNames() {
        Set extensions = FileType.getFileTypes().keySet();
        ArrayList grpExts = new ArrayList();
        Iterator iter = extensions.iterator();
        while (iter.hasNext()) {
            String extension = (String)iter.next();
            FileType fileType = FileType.getFileType(extension);
            if (fileType != null &&
                (ejbGrpNodeClass != null? ejbGrpNodeClass :  (ejbGrpNodeClass = loadClass("com.borland.jbuilder.node.EJBGRPFileNode"))).isAssignableFrom(fileType.getNodeType())
            )
                grpExts.add(extension);
        }
        return (String[]) grpExts.toArray(new String[grpExts.size()]);
    }

    /**
     * Maps in both directions between the two group extensions and their labels; the table is
     * rebuilt on each call, and any other input comes back unchanged.
     */
    String mapExtensionLabel(String input) {
        Hashtable map = new Hashtable();
        map.put("ejbgrp", WizardStrings.lookup(35));
        map.put(WizardStrings.lookup(35), "ejbgrp");

        map.put("ejbgrpx", WizardStrings.lookup(36));
        map.put(WizardStrings.lookup(36), "ejbgrpx");

        String output = (String) map.get(input);
        if (output == null)
            output = input;
        return output;
    }

    /**
     * Labels appear in table order, only for pairs the server supports and, when selectedPair is
     * set, only that pair; if nothing qualifies the model is empty.
     */
    ComboBoxModel getVersionModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for ( int outer = 0; outer < versionTable.length; outer++ ) {
            DescriptorPair pair = (DescriptorPair) versionTable[outer][1];
            boolean found = false;
            for ( int inner = 0; inner < supportedSpecs.length; inner++ ) {
                if ( pair == AppServer.mapVersionToDescriptorPair( supportedSpecs[inner] )) {
                    found = true;
                    break;
                }
            }
            if ( !found )
                continue;
            if ( selectedPair != null && pair != selectedPair )
                continue;
            model.addElement( versionTable[outer][0] );
        }
        return model;
    }

    Url promptDirectory(String initial) {
        Url defaultDir = toUrl( initial );
        return UrlChooser.promptForDir(wizardHost.getDialogParent(), defaultDir);
    }

    /**
     * A path with a '[' followed by a ']' at least two characters later is opened on the zip
     * filesystem using the project's host. For example "x[y]" has '[' at 1 and ']' at 3 > 2, so it
     * counts as an archive path, while "x[]" becomes a plain file.
     */
    Url toUrl( String path ) {
        Url url;
        int ndx = path.indexOf('[');
        if ( (path.indexOf(']') > ndx + 1) && (ndx > -1) ) {
            String host = getProject().getUrl().getHost();
            url = new Url( ZipFilesystem.FILESYSTEM, host, path, null );
        }
        else
            url = new Url( new File(path));
        return url;
    }

    String getMetaInfDir() {
        return metaInfDir;
    }

    void setMetaInfDir(String metaInfDir) {
        this.metaInfDir = metaInfDir;
    }

    void setJarName(String jarName) {
        this.jarName = jarName;
    }

    String getJarName() {
        return jarName;
    }

    void setJarDir(String jarDir) {
        this.jarDir = jarDir;
    }

    String getJarDir() {
        return jarDir;
    }

    void setDescriptorPair(DescriptorPair pair) {
        selectedPair = pair;
    }

    /**
     * Sets the label of the row holding this pair; an unknown pair leaves the selection as it was.
     */
    void selectVersion(DescriptorPair pair) {
        for (int count = 0; count < versionTable.length; count++) {
            if ((DescriptorPair) versionTable[count][1] == pair) {
                setVersionSelection((String) versionTable[count][0]);
            }
        }
    }

    void setVersionSelection(String v) {
        versionProperty.setValue(v);
    }

    String getVersionSelection() {
        return versionProperty.getValue();
    }

    /**
     * Returns null for a label that is in no row.
     */
    DescriptorPair findPairByName(String name) {
        for (int count = 0; count < versionTable.length; count++)
            if (((String)versionTable[count][0]).equals(name))
                return (DescriptorPair)versionTable[count][1];
        return null;
    }

    void setExtension(String type) {
        extension = type;
    }

    String getExtension() {
        return extension;
    }

    void setGroupName(String name) {
        groupName = name;
    }

    String getGroupName() {
        return groupName;
    }

    void setDirectory(String dir) {
        directory = dir;
    }

    String getDirectory() {
        return directory;
    }

    /**
     * Adds ".jar" unless the name already ends with it, so "untitled1" becomes dir/untitled1.jar
     * and "a.jar" is left unchanged.
     */
    Url getJarUrl() {
        String name = getJarName();
        String file = getJarDir() + File.separator + name;
        if (!name.endsWith( "." + JAR_EXTENSION))
            file += "." + JAR_EXTENSION;
        return new Url(new File(file));
    }

    /**
     * Takes the text after the last dot of the whole path and appends the current extension unless
     * that text is a known group extension. With no dot, start is 0, so the whole path is tested,
     * fails, and gets the extension.
     */
    Url getGroupFileUrl() {
        String name = getGroupName();
        String file = getDirectory() + File.separator + name;
        String extension = "";
        int start = file.lastIndexOf('.') + 1;
        if (file.length() > start)
            extension = file.substring(start);
        if (!isKnownFileType( extension ))
            file += "." + getExtension();
        return new Url(new File(file));
    }

    public WizardHost getHost() {
        return wizardHost;
    }

    /**
     * Tries base plus count until none of the given extensions exists for that name in dir.
     */
    private String uniqueName(String dir, String base, String[] exts) {
        int limit = 9999;
        for (int count = nextNameIndex; count < limit; count++) {
            String specimen = base + count;
            boolean unique = true;
            for (int test = 0; test < exts.length; test++) {
                File file = new File(dir + File.separator + specimen + "." + exts[test]);
                Url url = new Url(file);
                if (VFS.exists(url)) {
                    unique = false;
                    break;
                }
            }
            // At the last index the name is returned even if it is taken, so the loop never runs
            // past the limit.
            if (unique || count == limit - 1) {
                nextNameIndex = count;
                return specimen;
            }
        }
        // Reached only when nextNameIndex already starts at or beyond the limit.
        return uniqueName(dir, base + limit, exts);
    }

    JBProject getProject() {
        return project;
    }

    /**
     * Drops the references to the host and the project; later calls that need them will not work.
     */
    public void shutDown() {
        wizardHost = null;
        project = null;
    }

    public EjbGroupState( JBProject p, WizardHost h ) {
        super( null, null );
        project = p;
        wizardHost = h;

        // The supported specs decide which versions are offered and which descriptor sets
        // findDescriptorFiles looks for.
        AppServer server = AppServerManager.getAppServer( project );
        supportedSpecs = server.supportedEjbSpecifications();
        setExtension(com.borland.jbuilder.node.EJBGRPFileNode.getDefaultEjbGrpExtension() );
        String defaultPackage = ProjectUtil.getPackageName( p );
        if ( defaultPackage == null )
            defaultPackage = "";
        // Turns a dotted package into a path with a leading slash, e.g. "a.b" becomes "/a/b".
        if ( defaultPackage.length() > 0 )
            defaultPackage = "/" + defaultPackage.replace( '.','/' );
        // Group and jar both default to the folder that holds the project file.
        String projectPath = new Url( project.getUrl().getFileObject().getParentFile() ).getFile();
        setDirectory( projectPath );
        setJarDir(projectPath);
        // The group name is generated first. Since nextNameIndex is shared, the jar search starts
        // from the group's suffix.
        setGroupName(uniqueName( getDirectory(), UNTITLED, getEjbFileTypeNames()));
        setJarName(uniqueName(getJarDir(), UNTITLED, new String[]{JAR_EXTENSION}));

        ProjectPathSet paths = p.getPaths();
        // The META-INF folder is set only when the project has a source path; otherwise it stays
        // null.
        if ( paths.getSourcePath().length > 0 ) {
            Url defaultSource = paths.getDefaultSourcePath();
            String packageDir = defaultSource.getFile() + defaultPackage;
            setMetaInfDir(defaultSource.getFile() + "/" + "META-INF");
        }
    }

    static {
        // The default version is the label in the first table row.
        versionProperty = new GlobalProperty( propertyCategory,"groupVersionSelection", (String)versionTable[0][0] );
    }

}
