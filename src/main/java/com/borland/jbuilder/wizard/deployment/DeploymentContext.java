/*
 * Holds the deployment wizard's settings and drives one deployment: choosing source nodes,
 * resolving the classes they depend on, and writing a directory, jar or zip. setProject loads
 * saved settings from a properties file next to the project file. bindOptions pushes those
 * settings into the options panel. scanNodes feeds the checked project nodes through a
 * DependencyResolver and builds the selection tree. validateSettings checks the output location,
 * and deployArchive then copies the selected tree entries plus a manifest and saves the settings
 * back. The resolver, progress dialog and JOT package database are shared across these calls, so
 * scanNodes must run before processCollected, addClass or a stage 2 deployArchive.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.cls.ClsClass;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FolderNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.Runner;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.util.OrderedProperties;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * Also listens to the options panel's target combo, so that the output path's extension follows
 * the chosen archive type.
 */
class DeploymentContext implements ItemListener, DeploymentWizardConstants {
	private boolean checkVisiBroker;
	private boolean checkDataStore;	
	private ArrayList excludedFiles;	
	private ArrayList excludedClasses; // full names of classes 
	private ArrayList excludedDirs;	
	private ArrayList extraFiles;
	private ArrayList extraClasses; // full names of classes
	private boolean extractManifest;
	private String manifestFile;
	private String outputFile;
	/**
	 * Index of the output target, matching the options combo. 0 copies into a directory, 1 and 3
	 * write STORED zip entries, and 2 and 4 write DEFLATED ones. Targets 1 and 2 require a .jar
	 * path, and 3 and 4 require a .zip path.
	 */
	private int archiveType;
	/**
	 * Cleared at the start of each scan or stage 1 deploy, and saved with the other lists by
	 * saveSettings.
	 */
	private ArrayList disabledNodes;
	private static final String CHECK_VISIBROKER_KEY	= "CheckVisiBroker";
	private static final String CHECK_DATASTORE_KEY		= "CheckDataStore";
	private static final String EXCLUDED_FILE_KEY		= "ExcludedFile";
	private static final String EXCLUDED_FILE_KEYS		= "ExcludedFileKeys";
	private static final String EXCLUDED_CLASS_KEY		= "ExcludedClass";
	private static final String EXCLUDED_CLASS_KEYS		= "ExcludedClassKeys";
	private static final String EXCLUDED_DIR_KEY		= "ExcludedDir";
	private static final String EXCLUDED_DIR_KEYS		= "ExcludedDirKeys";	
	private static final String EXTRA_FILE_KEY			= "ExtraFile";
	private static final String EXTRA_FILE_KEYS			= "ExtraFileKeys";
	private static final String EXTRA_CLASS_KEY 		= "ExtraClass";
	private static final String EXTRA_CLASS_KEYS		= "ExtraClassKeys";	
	private static final String EXTRACT_MANIFEST_KEY	= "ExtractManifest";
	private static final String MANIFEST_FILE_KEY		= "ManifestFile";
	private static final String OUTPUT_FILE_KEY			= "OutputFile";
	private static final String ARCHIVE_TYPE_KEY		= "ArchiveType";
	private static final String DISABLED_NODES_KEY		= "DisabledNodes";
	private static final String DISABLED_NODE_KEYS		= "DisabledNodeKeys";

	/////////////////////////////////////////////////////////////////////////
	// State shared between other (Management) classes
	/////////////////////////////////////////////////////////////////////////

	private ArrayList missingClasses;	// list of all the classes we found referenced, but could not read in
	/**
	 * The list most recently passed to scanNodes. An equal list passed again skips the whole
	 * rescan.
	 */
	private ArrayList selectedNodes; 	// used to track the nodes when the must create the dependency tree
	private DeploymentSourcePanel treePanel;
	private DependencyTreePanel projectNodes;
	private DeploymentOptionsPanel options;
	private ProgressDialog progressDialog;
	/**
	 * Created anew by every rescan that is not skipped, and set to null after a successful deploy.
	 */
	private DependencyResolver collector;
	private JotPackages jotPackages;
	private Component parentComponent;
	private JBProject project;
	private static final String DEP_MAN_KEY = "DepMan";

	public DeploymentContext() {
		manifestFile = autoGenerateString;
		extractManifest = false;
		// Target 2 means a compressed jar, according to the switch in deployArchive.
		archiveType = 2;
		
		disabledNodes = new ArrayList();
		extraClasses = new ArrayList();
		extraFiles = new ArrayList();
		excludedDirs = new ArrayList();
		excludedClasses = new ArrayList();		
		excludedFiles = new ArrayList();
		
		checkDataStore = true;
		checkVisiBroker = true;
	}
	
	/**
	 * Rewrites the path's extension to fit the newly selected target. For example, "out/app.zip"
	 * becomes "out/app.jar" for targets 1 and 2, and "out/app" for target 0. The suffix test is
	 * case-insensitive because it uses lowerPath, but the cut is made on the original path, so the
	 * rest of the name keeps its case.
	 */
	public void itemStateChanged(ItemEvent e) {
		int type = options.getTargetIndex();
		String path = options.getPath();
		String lowerPath = path.toLowerCase();

		switch(type) {
			case 0:
				if(lowerPath.endsWith(".jar") ||
					lowerPath.endsWith(".zip")) {
					// Cutting 4 characters works because ".jar" and ".zip" are both four
					// characters long.
					String newPath = path.substring(0, path.length() - 4);
					options.setPath(newPath);
				}
				break;
			case 1:
			case 2:	
				if(lowerPath.endsWith(".jar")) {
					return;
				}
				else {
					String newPath;
					if(lowerPath.endsWith(".zip")) {
						newPath = path.substring(0, path.length() - 4) + ".jar";
					}
					else {
						newPath = path + ".jar";				
					}
					options.setPath(newPath);
				}
				break;
			case 3:
			case 4:	
				if(lowerPath.endsWith(".zip")) {
					return;
				}
				else {
					String newPath;
					if(lowerPath.endsWith(".jar")) {
						newPath = path.substring(0, path.length() - 4) + ".zip";
					}
					else {
						newPath = path + ".zip";				
					}
					options.setPath(newPath);
				}
				break;		
		}
	}




	/**
	 * Makes sure the output directory for target 0 can be written to, and shows an error or
	 * confirm dialog for each failure. A missing directory is created after walking up to its
	 * nearest existing ancestor and checking that the ancestor can be written. An existing plain
	 * file is rejected. An existing directory is deleted and recreated, which only succeeds when
	 * it is empty. Otherwise the user must confirm writing into it. The method returns false on
	 * any error or on cancel.
	 */
	private boolean prepareOutputDir(File outputPath) {
		if(!outputPath.exists()) {		
			File parentDirectory = new File(outputPath.getParent());
			// Climbs one parent at a time until an existing ancestor is found. Running out of
			// parents means no part of the path exists, so the output is refused.
			while(parentDirectory != null && !parentDirectory.exists() && !parentDirectory.isDirectory()) {
				parentDirectory = parentDirectory.getParentFile();
				if(parentDirectory == null) {
					JOptionPane.showMessageDialog(parentComponent, 
						Strings.format(DeploymentStrings.getString(33), outputPath),
						DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			if(!parentDirectory.canWrite()) {
				JOptionPane.showMessageDialog(parentComponent, 
					Strings.format(DeploymentStrings.getString(38), outputPath),
					DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(!outputPath.mkdirs()) {
				// could not create output directory
				JOptionPane.showMessageDialog(parentComponent, 
					Strings.format(DeploymentStrings.getString(35), outputPath),
					DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else if(!outputPath.isDirectory()) {
			// specified output path already exists as a file
			JOptionPane.showMessageDialog(parentComponent, 
				Strings.format(DeploymentStrings.getString(34), outputPath),
				DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);
			return false;
		} 
		else {
			// File.delete removes only an empty directory, so a failure here means the directory
			// still has contents, and the user is asked whether to continue anyway.
			if(!outputPath.delete()) {
				if(JOptionPane.showConfirmDialog(parentComponent, 
						Strings.format(DeploymentStrings.getString(32), outputPath), 
						DeploymentStrings.getString(54), 
						JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION)
					return false;
			}
			else {
				// we were able to delete the directory, re-create it
				outputPath.mkdir();				
			}
		}
		return true;
	}	
	
	/**
	 * Used for jar and zip targets. Missing parent directories are created before anything else.
	 * An existing file is replaced only after the user confirms with OK and the file is found to
	 * be writable.
	 */
	private boolean confirmOverwrite(File outputFile) {
		File parentDirectory = outputFile.getParentFile();
		if(parentDirectory != null && !parentDirectory.exists()) {
			if(!parentDirectory.mkdirs()) { // could not create items along the path to outputFile
				JOptionPane.showMessageDialog(parentComponent, 
						Strings.format(DeploymentStrings.getString(38), outputFile),
						DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}	
		if(outputFile.exists()) {
			if(JOptionPane.showConfirmDialog(parentComponent, 
					Strings.format(DeploymentStrings.getString(31), outputFile), 
					DeploymentStrings.getString(54), 
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION)
				return false;
			if(!outputFile.canWrite()) {
				JOptionPane.showMessageDialog(parentComponent, 
					Strings.format(DeploymentStrings.getString(38), outputFile),
					DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	boolean validateSettings() {
		boolean generateManifest = options.getComboItem().equals(DeploymentWizardConstants.autoGenerateString);
		boolean extractManifest = options.isCheckSelected();
		if(generateManifest) {
			if(extractManifest && (new File(getManifestPath())).exists()) {
				if(JOptionPane.showConfirmDialog(parentComponent, 
					Strings.format(DeploymentStrings.getString(44), getManifestPath()), 
					DeploymentStrings.getString(54), 
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION)
				return false;
			}
		}
	
		String outputFile = options.getPath();	
		if(outputFile.length() == 0) {
			JOptionPane.showMessageDialog(parentComponent, 
							DeploymentStrings.getString(41), 
							DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);			
			return false;
		}

		File outputPath = new File(outputFile);
		// Takes the suffix from the last dot on. For example, "C:/out/App.JAR" gives ".jar", and a
		// path with no dot gives "". Because the dot can belong to a directory name, the equals
		// test below still catches a wrong suffix.
		int extensionIndex = outputFile.lastIndexOf('.');
		String extension = (extensionIndex != -1) ? outputFile.substring(extensionIndex).toLowerCase() : "";	
		switch(options.getTargetIndex()) {
			case 0:
				return prepareOutputDir(outputPath);
			case 1:
			case 2:
				if(extensionIndex != -1 && extension.equals(".jar")) {
					return confirmOverwrite(outputPath);
				}
				JOptionPane.showMessageDialog(parentComponent, 
						DeploymentStrings.getString(42), 
						DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);			
				return false;
					
			case 3:
			case 4:	
				if(extensionIndex != -1 && extension.equals(".zip")) {
					return confirmOverwrite(outputPath);
				}		
				JOptionPane.showMessageDialog(parentComponent, 
						DeploymentStrings.getString(43), 
						DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);			
				return false;
		}
		// Reached only for a target index outside 0–4, which passes without checks.
		return true;
	}

	/**
	 * Collect all of the classes and files of the given node and its children.
	 */
	 
	 
	private void collectNodeClasses(Node node) {
		// The order of the instanceof tests matters. JavaFileNode is a FileNode, as the cast below
		// shows, so it must be tested before the general FileNode case at the end, or sources
		// would be copied as plain files.
		if(node instanceof JavaFileNode) {
			// load all the children of this class
			Node childNodes[] = node.getDisplayChildren();
			for(int i=0; i<childNodes.length; i++) {
				collectNodeClasses(childNodes[i]);
			}
			// Each class declared in the source is looked up by name in the compiled-class
			// database (JOT). A source whose class has not been compiled yet ends up in
			// missingClasses.
			FileNode fileNode = (JavaFileNode) node;
			JotFile sourceFile = jotPackages.getSourceFile(fileNode.getUrl());
			try {
				JotClass classes[] = sourceFile.getClasses();
				if(classes != null) {
					for(int i=0; i<classes.length; i++) {
						// Only classes found here go to the resolver, which pulls in their
						// dependencies. The boolean passed along is true for all node-driven
						// additions.
						JotClass clazz = jotPackages.getClass(classes[i].getName(), 1);
						if(clazz != null) {
							// this class is in the database, add it to our set
							collector.addClassIfNew(new ClassFileReader((com.borland.jbuilder.jot.cls.ClsClass) clazz), true);
						}
						else {
							// The list is created lazily. It stays null when nothing is missing,
							// and scanNodes uses null to mean "no missing classes from the nodes".
							if(missingClasses == null) {
								missingClasses = new ArrayList();
							}
							if(!missingClasses.contains(classes[i].getName())) {
								missingClasses.add(classes[i].getName());
							}													
						}							
					}
				}
			}
			catch(JotParseException ex) {
				System.err.println("Parse exception for file: " + node.getDisplayName());
			}
		}
		else if(node instanceof ClassFileNode) {
			try {
				// A class file is read straight from the node's stream into a ClsClass, so it does
				// not need a source file.
				InputStream stream = ((ClassFileNode) node).getInputStream();
				com.borland.jbuilder.jot.cls.ClsClass clazz = new ClsClass(jotPackages, stream);
				if(clazz != null) {
					collector.addClassIfNew(new ClassFileReader(clazz), true);
				}					
				stream.close();
			}
			catch(IOException ex) {
				System.err.println("Failed to get input stream for file: " + node.getDisplayName());
			}				
		}
		else if(node instanceof PackageNode) {
			Node childNodes[] = node.getDisplayChildren();
			for(int i=0; i<childNodes.length; i++) {
				collectNodeClasses(childNodes[i]);
			}	
		}
		else if(node instanceof FolderNode) {
			// Folders are walked through getChildren, while packages, Java sources and IDL files
			// are walked through getDisplayChildren.
			Node childNodes[] = node.getChildren();
			for(int i=0; i<childNodes.length; i++) {
				collectNodeClasses(childNodes[i]);
			}	
		}
		else if(node instanceof IDLFileNode) {
			Node childNodes[] = node.getDisplayChildren();
			for(int i=0; i<childNodes.length; i++) {
				collectNodeClasses(childNodes[i]);
			}		
		}
		else if(node instanceof FileNode) {
			// Any other file, such as a resource, is handed to the resolver as an item to copy as
			// it is, without dependency analysis.
			collector.addItem(node);
		}			
	}

	/**
	 * Resolves whatever was added to the collector since the last scan, for example after
	 * addClass, and appends the results to the existing tree instead of rebuilding it. Requires
	 * scanNodes to have created collector and progressDialog.
	 */
	void processCollected() {
		progressDialog.showCard("Processing");
		progressDialog.setVisible(true);
		collector.processAll(progressDialog);
		progressDialog.setVisible(false);
		
		// add the classes to the JTree
		ArrayList classes = collector.getSortedNames();
		
		treePanel.addClasses(classes);
		ArrayList newMissingClasses = collector.getMissingClasses();
		if(newMissingClasses != null) {
			MissingClassesDialog.show(parentComponent, DeploymentStrings.getString(48), 
				newMissingClasses);
		}

	}
	void addExcludedFile(String file) {
		excludedFiles.add(file);
	}
	
	/**
	 * The className is the full name of a class that should be excluded
	 */
	 
	void addExcludedClass(String className) {
		excludedClasses.add(className);
	}
	
	void addExcludedDir(String dirPath) {
		excludedDirs.add(dirPath);
	}
	
	/**
	 * Expands a wildcard entry such as "com.acme.util.*". The entry itself is remembered in
	 * extraClasses, and every file in the package is then added without being listed one by one.
	 * For example, the file "Parser.class" in package "com.acme.util" becomes
	 * "com.acme.util.Parser".
	 */
	void addPackageClasses(String className) {
		if(!extraClasses.contains(className)) {
			extraClasses.add(className);
		}
		// Cutting at the last dot drops the ".*" and leaves the package name.
		String packageName = className.substring(0, className.lastIndexOf('.'));
		ArrayList classes = jotPackages.getFilesArray(packageName, 1);
		 	
		for(int i=0; i<classes.size(); i++) {
			String name = ((JotFile) classes.get(i)).getName();
			int index = name.lastIndexOf('.');
			// Strips the file's extension from its name to get the simple class name.
			String fullName = packageName + '.' + name.substring(0, index);
			addClass(fullName, false);
		}
	}
	
	
	/**
	 * Adds a class and its dependencies to the current resolver. With addToList true, the name is
	 * also kept in extraClasses, so that it is saved and added again on each rescan by
	 * addExtraClasses. Requires collector to exist, that is, after scanNodes.
	 */
	void addClass(String className, boolean addToList) {
		if(addToList && !extraClasses.contains(className)) {
			extraClasses.add(className);
		}
		
		// A name that cannot be found is only logged and is still kept in extraClasses.
		JotClass clazz = jotPackages.getClass(className, 1);
		if(clazz == null) {
			System.err.println("Failed to load class: " + className);
		} else {				
			collector.addClassIfNew(new ClassFileReader((com.borland.jbuilder.jot.cls.ClsClass) clazz), true);
		}					
	
	}

	/**
	 * Returns false when the path is already listed, so callers can avoid showing it twice.
	 */
	boolean addExtraFile(String fullPath) {
		if(!extraFiles.contains(fullPath)) {
			extraFiles.add(fullPath);
			return true;			
		}
		return false;
	}
	
	ArrayList getDisabledNodes() {
		return disabledNodes;
	}
	

	void addDisabledNode(Node node) {
		if(!disabledNodes.contains(node)) {
			disabledNodes.add(node);
		}
	}

	/**
	 * Called during each rescan to bring back the user's extra classes. Entries ending in ".*" are
	 * expanded per package. addPackageClasses finds the entry already listed, so the list does not
	 * grow during this loop.
	 */
	private void addExtraClasses() {
		for(int i=0; i<extraClasses.size(); i++) {
			String className = extraClasses.get(i).toString();
			if(className.endsWith(".*")) {
				addPackageClasses(className);
			}
			else {
				DeploymentContext.this.addClass(className, false);
			}
		}
	}

	/**
	 * Rebuilds the dependency tree from the given project nodes. It collects node classes, adds
	 * the extra classes, runs the resolver with a progress dialog, and then gives the tree panel
	 * the resolved classes together with the saved extra files and exclusions. Finally, missing
	 * classes from source parsing and from the resolver are merged, without duplicates, into one
	 * dialog.
	 */
	private void scanNodes(ArrayList nodes) {
		// An equal list, by ArrayList.equals comparing elements in order, means the current tree
		// is still valid.
		if(selectedNodes != null && selectedNodes.equals(nodes)) {
			return;
		}
		selectedNodes = nodes;
		// A fresh resolver discards every class gathered by the previous scan.
		collector = new DependencyResolver(jotPackages);	
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(parentComponent);
		}
		progressDialog.setVisible(true);
		progressDialog.showCard("Node");
		for(int i=0; i<nodes.size(); i++) {
			collectNodeClasses((Node) nodes.get(i));
		}	
		
		addExtraClasses();
		progressDialog.showCard("Processing");
		collector.processAll(progressDialog);
		progressDialog.setVisible(false);
		ArrayList classes = collector.getSortedNames();
		// add the classes to the JTree
		ArrayList addedItems = collector.getItems();
		treePanel.buildTree(classes, addedItems, extraFiles, excludedDirs, excludedClasses, excludedFiles);
		ArrayList newMissingClasses = collector.getMissingClasses();
		// Resolver results are appended to the parsing list. The list is then reset to null, so
		// the next scan starts without stale names.
		if(missingClasses != null && newMissingClasses != null) {
			for(int i=0; i<newMissingClasses.size(); i++) {
				Object element = newMissingClasses.get(i);
				if(!missingClasses.contains(element)) {
					missingClasses.add(element);
				}
			}
			MissingClassesDialog.show(parentComponent, DeploymentStrings.getString(48), 
				missingClasses);
			// Only the parse-time list is cleared. The resolver's list is dropped with the
			// resolver on the next scan.
			missingClasses = null;	
		}
		else if(missingClasses != null) {
			MissingClassesDialog.show(parentComponent, DeploymentStrings.getString(48), 
				missingClasses);
			missingClasses = null;	
		}
		else if(newMissingClasses != null) { 	
			MissingClassesDialog.show(parentComponent, DeploymentStrings.getString(48), 
				newMissingClasses);
		}
	}

	// stage	
	// 1 - normal build - collect files from dependency tree
	// 2 - just create archive from collected files
	boolean deployArchive(int stage) {
		
		// Stage 1 validates that at least one node is checked and rescans, which may be a no-op
		// when the selection is unchanged. Stage 2 reuses the collector and tree already built.
		if(stage == 1) {	
			disabledNodes.clear();
		
			final ArrayList nodes = projectNodes.getCheckedNodes();
			if(nodes.size() == 0) {
				JOptionPane.showMessageDialog(parentComponent, 
										DeploymentStrings.getString(45), 
										DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);
				return false;
			}	
			
			scanNodes(nodes);
		}
		
		try {
			archiveType = options.getTargetIndex();
			outputFile = options.getPath();
			manifestFile = options.getComboItem();	
			// The combo text doubles as a flag: the auto-generate entry means build a manifest,
			// and any other entry names an existing manifest in projectNodes.
			boolean generateManifest = manifestFile.equals(DeploymentWizardConstants.autoGenerateString);
			extractManifest = options.isCheckSelected();
			File manifestLocation = null;
			ManifestWriter manifestWriter = null;
			boolean newRemoveManifest = false;
	
			if(generateManifest) {
				if(extractManifest) {
					// An extracted manifest goes to the project-side .mf file, which is created
					// along with its folders if needed, so that ManifestWriter has a file to write
					// into.
					manifestLocation = new File(getManifestPath());
					if(!manifestLocation.exists()) {
						File parentDir = manifestLocation.getParentFile();
						if(parentDir != null) parentDir.mkdirs();
						manifestLocation.createNewFile();
					}						
				}
				else {
					// A manifest that is not extracted is written to a temporary file, which is
					// deleted after the archive is closed.
					manifestLocation = File.createTempFile("dep", ".mf");
					newRemoveManifest = true;
				}
				// The main class comes from the project's application run configuration.
				// ManifestWriter gets it only when the runner is an ApplicationRunner and returns
				// a non-empty name. Otherwise the one-argument constructor is used.
				Runner r = RuntimeManager.getRunner("com.borland.jbuilder.runtime.ApplicationRunner");
				if(r instanceof ApplicationRunner) {
					RunConfiguration rc = new RunConfiguration(project, 0);				
					rc.readProperties();
					String mainClassName = ((ApplicationRunner) r).getMainClassName(project, rc.getMap());
					if(mainClassName != null && mainClassName.length() > 0) {
						manifestWriter = new ManifestWriter(manifestLocation, mainClassName);	
					}	
					else {
						manifestWriter = new ManifestWriter(manifestLocation);
					}				
				}				
				else {
					manifestWriter = new ManifestWriter(manifestLocation);
				}
			}	
						
			FileCopyInterface copier = null;
			
			// Target 0 copies files into a directory, 1 and 3 store entries uncompressed, and 2
			// and 4 deflate them. The output is opened before the compression method is set.
			switch(archiveType) {
				case 0:
					copier = new FileCopier();					
					copier.openOutput(outputFile);
					break;
				case 1:	
					copier = new ZipFilePacker();
					copier.openOutput(outputFile);
					copier.setMethod(ZipOutputStream.STORED);
					break;
				case 3:
					copier = new ZipFilePacker();
					copier.openOutput(outputFile);
					copier.setMethod(ZipOutputStream.STORED);
					break;
				case 2:
					copier = new ZipFilePacker();
					copier.openOutput(outputFile);
					copier.setMethod(ZipOutputStream.DEFLATED);
					break;
				case 4:
					copier = new ZipFilePacker();
					copier.openOutput(outputFile);
					copier.setMethod(ZipOutputStream.DEFLATED);
					break;
			}
			
			
			progressDialog.showCard("Deploying");
			progressDialog.setVisible(true);
			project.getProjectPath().toString();
			
			// The exclusion lists are emptied before the selected paths are read. saveSettings at
			// the end stores whatever they hold by then.
			excludedDirs.clear();
			excludedClasses.clear();		
			excludedFiles.clear();
			
			ArrayList paths = treePanel.getSelectedPaths();
			boolean containsClientServer = false;
			boolean containsVisiBroker = false;
			for(int i=0; i<paths.size(); i++) {
				CheckableTreeNode node = (CheckableTreeNode) paths.get(i);
				if(node instanceof ClassTreeNode) {	
					final ClassTreeNode classNode = (ClassTreeNode) node;
					com.borland.jbuilder.jot.cls.ClsClass jotClass = (com.borland.jbuilder.jot.cls.ClsClass) jotPackages.getClass(classNode.className, 1);
					if(jotClass != null) {
						final String className = jotClass.getName();
						final byte[] data = jotClass.getBuffer();
						final long timestamp = jotClass.getFile().getTimestamp();
						// Each scan for framework classes stops once one is found or its check has
						// been turned off. For example, a class named "com.inprise.vbroker.X" sets
						// containsVisiBroker.
						if(checkDataStore && !containsClientServer) {
							containsClientServer = className.startsWith("com.borland.datastore");
						}
						if(checkVisiBroker && !containsVisiBroker) {						
							if(className.startsWith("com.visigenic")) {
								containsVisiBroker = true;
							}
							else if(className.startsWith("com.inprise.vbroker")) {	
								containsVisiBroker = true;
							}	
						}
						// Turns a class name into its archive entry. For example, "com.acme.App"
						// becomes "com/acme/App.class". The bytes come from the JOT buffer, not
						// from disk.
						String classFileName = className.replace('.', '/') + ".class";
						progressDialog.setDeployingValue(classFileName);
						copier.addFile(classFileName, data, timestamp);
						if(generateManifest) {
							manifestWriter.writeClassEntry(jotClass);
						}
					}
				}
				else if(node instanceof FileTreeNode) {
					try {
						final FileTreeNode fileNode = (FileTreeNode) node;
						final Url url = fileNode.getUrl();
						final String fileName = fileNode.getNodeName();
						final FileNode projectNode = project.getNode(url);
						
						
						InputStream stream = projectNode.getInputStream();						
						final long timestamp = projectNode.getTimestamp();
						
						if(stream == null) {
							System.err.println("could not add file " + fileName + " to " + outputFile);
						}
						else {
							// The stream is consumed and closed by the copy. The manifest writer
							// needs the contents again, so a second stream is opened below.
							copier.addFile(fileName, stream, timestamp);
							stream.close();
							if(generateManifest) {
								// Each copied file also gets a manifest entry built from its
								// contents.
								stream = projectNode.getInputStream();
								manifestWriter.addEntry(fileName, stream);
								stream.close();
							}
						}	
					}
					catch (Exception ex) {
						System.err.println("IOException: " + ex.getMessage());
					}			
				}
			}
		

			if(generateManifest) {
				manifestWriter.close();
				// The manifest is added last, after every other entry, because ManifestWriter must
				// be closed before its file is complete.
				copier.addFile("META-INF/MANIFEST.MF", new FileInputStream(manifestLocation), System.currentTimeMillis());
				if(extractManifest) {
					// Getting the node for the extracted .mf file and setting its parent to the
					// project makes it appear in the project.
					project.getNode(
							new Url(new File(getManifestPath()))).setParent(project);
				}
			}
			else {	
				// manifestNames and manifestNodes are parallel lists, so the chosen name's index
				// picks the matching file node.
				int index = projectNodes.manifestNames.indexOf(manifestFile);
				FileNode fileNode = (FileNode) projectNodes.manifestNodes.get(index);
				InputStream stream = fileNode.getInputStream();
				copier.addFile("META-INF/MANIFEST.MF", stream, fileNode.getTimestamp());
				stream.close();
			}


			copier.closeOutput();
			progressDialog.setVisible(false);
			
			// Only the temporary manifest is deleted. An extracted one stays in the project.
			if(newRemoveManifest) {
				System.err.println("Attempting to delete file: "+manifestLocation);
				manifestLocation.delete();
			}
						
			if(checkDataStore && containsClientServer) {
			String message = DeploymentStrings.getString(39) + 
							 "  " + 
							 DeploymentStrings.getString(40);
							
				// A warning dialog result of 1 turns the check off. saveSettings then stores it as
				// false, so the warning is not shown again for this project.
				if(WarningDialog.showWarning(parentComponent, DeploymentStrings.getString(15), message) == 1) {
					checkDataStore = false;
				}
			}
		
			if(checkVisiBroker && containsVisiBroker) {
				String message = DeploymentStrings.getString(46) + 
						 "  " + 
						 DeploymentStrings.getString(47);	

				if(WarningDialog.showWarning(parentComponent, DeploymentStrings.getString(55), message) == 1) {
					checkVisiBroker = false;
				}	
			}

			// Settings are saved only after a deploy that completes, so a failed deploy leaves the
			// properties file unchanged.
			saveSettings();	
		}
		catch(Exception e) {
			// Any failure shows its message and returns false. The progress dialog and collector
			// are kept, so a stage 2 retry can reuse them.
			e.printStackTrace();
			if(progressDialog != null) progressDialog.setVisible(false);
			JOptionPane.showMessageDialog(parentComponent, e.getMessage(), 
					DeploymentStrings.getString(53), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// After success the dialog and resolver are released. The next scan that is not skipped
		// creates new ones.
		progressDialog.dispose();
		progressDialog = null;
		collector = null;
		return true;
	}
	
	
	/**
	 * Rescans the currently checked nodes. The scan is skipped when the checked list equals the
	 * last one scanned.
	 */
	boolean refreshNodes() {
		disabledNodes.clear();
		scanNodes(projectNodes.getCheckedNodes());
		return true;
	}
	
	
	

	
	/**
	 * Tries baseName1, baseName2 and so on in projectPath, and returns the first file name that
	 * does not exist, without the directory. For example, with "app1.jar" present, the result is
	 * "app2.jar".
	 */
	String uniqueFileName(String projectPath, String baseName, String extension) {
		int index = 1;
		while(true) {
			File file = new File(projectPath, baseName + index + extension);
			if(!file.exists()) {
				String newName = file.getName().replace('\\', '/');
				return newName;
			}
			index++;
		}
	}
	
	String defaultOutputPath() {
		String projectPath = project.getPaths().getOutPath().getFile().toString() + '/';
		String newName = uniqueFileName(projectPath, DeploymentStrings.getString(29), ".jar");
	
		// The out path is joined with '/', and the result is converted to the platform separator.
		return (projectPath + newName).replace('/', File.separatorChar);
	}
	

	/**
	 * Wires the options panel to the stored settings. projectNodes must be set first, because its
	 * manifestNames fill the combo. The path is set after the target index, so the stored path is
	 * what the panel shows even if changing the target triggers itemStateChanged.
	 */
	void bindOptions(DeploymentOptionsPanel options) {
		this.options = options;
		this.options.targetCombo.addItemListener(this);				
		this.options.populateCombo(projectNodes.manifestNames);
		this.options.setTargetIndex(archiveType);
		this.options.setPath(outputFile);
		this.options.setComboItem(manifestFile);
		this.options.setCheckSelected(extractManifest);
	}
	
	void setTreePanel(DeploymentSourcePanel treePanel) {
		this.treePanel = treePanel;
	}
	
	void setProjectNodes(DependencyTreePanel projectNodes) {
		this.projectNodes = projectNodes;	
	}
	
	JBProject getProject() {
		return project;
	}

	/**
	 * Derives a manifest name from the project's display name. For example, "Demo.jpx" gives
	 * "Demo.mf".
	 */
	private String getManifestName() {
		String manifestName = project.getDisplayName();
		int index = manifestName.lastIndexOf('.');
		if(index != -1) {
			manifestName = manifestName.substring(0, index);
		}
		return manifestName + ".mf";		
	}
	

	/**
	 * Replaces the project file's last extension with ".mf" and keeps its directory. For example,
	 * "/work/demo.jpx" gives "/work/demo.mf".
	 */
	private String getManifestPath() {
		String name = project.getUrl().getFileObject().toString();
		int index = name.lastIndexOf('.');
		if(index != -1) {
			name = name.substring(0, index);
		}
		return name + ".mf";		
	}
	
	private String getPropertiesPath() {
		String name = project.getUrl().getFileObject().toString();
		int index = name.lastIndexOf('.');
		if(index != -1) {
			name = name.substring(0, index);
		}
		return name + ".deployment.properties";		
	}


	/**
	 * Writes a list as partitions of 8 entries, each entry followed by ';'. key holds the
	 * partition count, and keyBase plus the index names each partition. For example, 10 excluded
	 * files give ExcludedFileKeys=2, ExcludedFile0 holding eight entries, and ExcludedFile1
	 * holding two.
	 */
	private void storeList(String key, String keyBase, ArrayList list, Properties props) {
		final int partitionSize = 8;
		int size = list.size();
		// This is the ceiling of size/8. An empty list stores a count of 0 and no partitions.
		int partitions = size % partitionSize == 0 ? size / partitionSize : size / partitionSize + 1;
		props.put(key, Integer.toString(partitions));
		for(int i=0; i<partitions; i++) {
			int startIndex = i * partitionSize;
			int endIndex = startIndex + partitionSize;
			String record	= new String();
			for(int j=startIndex; j<endIndex && j<size; j++) {
				record = record + list.get(j) + ';';	
			}
			props.put(keyBase + String.valueOf(i), record);			
		}
	}
	
	/**
	 * Appends the entries saved by storeList to list, without clearing it first. A missing or
	 * empty count reads as zero partitions. A count that is not a number stops loading with the
	 * list unchanged.
	 */
	private void loadList(String key, String keyBase, ArrayList list, Properties props) {
		try {
			int size = 0;
			String temp = props.getProperty(key);
			if(temp != null && temp.length() != 0 ) {
				size = Integer.parseInt(temp);
			}
	
			for(int i=0; i<size; i++) {
				temp = props.getProperty(keyBase + String.valueOf(i));
				
				// Splits the partition on ';'. StringTokenizer skips empty tokens, so the trailing
				// separator adds no empty entry.
				StringTokenizer st = new StringTokenizer(temp, ";", false);
				while(st.hasMoreTokens()) {
					list.add(st.nextToken());
				}
			}	
		}
		catch(NumberFormatException ex) {
				
		}
	}

	/**
	 * Saves the current settings and lists to the project's .deployment.properties file. A write
	 * failure is only logged.
	 */
	private void saveSettings() {
		OrderedProperties props = new OrderedProperties();
		props.put(ARCHIVE_TYPE_KEY, Integer.toString(archiveType));
		props.put(OUTPUT_FILE_KEY, outputFile);
		props.put(MANIFEST_FILE_KEY, manifestFile);
		props.put(EXTRACT_MANIFEST_KEY, new Boolean(extractManifest).toString());

		storeList(DISABLED_NODE_KEYS, DISABLED_NODES_KEY, disabledNodes, props);
		storeList(EXTRA_CLASS_KEYS, EXTRA_CLASS_KEY, extraClasses, props);
		storeList(EXTRA_FILE_KEYS, EXTRA_FILE_KEY, extraFiles, props);			
		storeList(EXCLUDED_DIR_KEYS, EXCLUDED_DIR_KEY, excludedDirs, props);
		storeList(EXCLUDED_CLASS_KEYS, EXCLUDED_CLASS_KEY, excludedClasses, props);
		storeList(EXCLUDED_FILE_KEYS, EXCLUDED_FILE_KEY, excludedFiles, props);		

		// Check flags are written only when false. An absent key leaves the default of true when
		// the file is loaded.
		if(!checkDataStore) {
			props.put(CHECK_DATASTORE_KEY, "false");
		}

		if(!checkVisiBroker) {
			props.put(CHECK_VISIBROKER_KEY, "false");
		}
				
		try {
			OutputStream stream = new BufferedOutputStream(new FileOutputStream(getPropertiesPath()));
			props.save(stream, null);
			stream.close();
		}
		catch(IOException e) {
			System.err.println("DeploymentWizard: Unable to save: " + getPropertiesPath());
		}
	}
	
	/**
	 * Reads the settings file if it exists. A missing or unreadable file leaves the current
	 * defaults. A non-numeric archive type ends loading at that point.
	 */
	private void loadSettings() {
		OrderedProperties props = new OrderedProperties();

		try {
			InputStream stream = new BufferedInputStream(new FileInputStream(getPropertiesPath()));
			props.load(stream);
			stream.close();
			String temp = props.getProperty(ARCHIVE_TYPE_KEY);
			if(temp != null && temp.length() != 0 ) {
				archiveType = Integer.parseInt(temp);
			}			
			// These two values replace what is already set, including the default output path that
			// setProject computed.
			outputFile = props.getProperty(OUTPUT_FILE_KEY);
			manifestFile = props.getProperty(MANIFEST_FILE_KEY);
			temp = props.getProperty(EXTRACT_MANIFEST_KEY);
			if(temp != null && temp.length() != 0 ) {
				extractManifest = (Boolean.valueOf(temp)).booleanValue();
			}

			// Lists are appended to the values they already hold, so this is meant to run once per
			// context, from setProject.
			loadList(DISABLED_NODE_KEYS, DISABLED_NODES_KEY, disabledNodes, props);
			loadList(EXTRA_CLASS_KEYS, EXTRA_CLASS_KEY, extraClasses, props);		
			loadList(EXTRA_FILE_KEYS, EXTRA_FILE_KEY, extraFiles, props);				
			loadList(EXCLUDED_DIR_KEYS, EXCLUDED_DIR_KEY, excludedDirs, props);
			loadList(EXCLUDED_CLASS_KEYS, EXCLUDED_CLASS_KEY, excludedClasses, props);
			loadList(EXCLUDED_FILE_KEYS, EXCLUDED_FILE_KEY, excludedFiles, props);
			
			temp = props.getProperty(CHECK_DATASTORE_KEY);
			if(temp != null && temp.length() != 0 ) {
				checkDataStore = (Boolean.valueOf(temp)).booleanValue();
			}

			temp = props.getProperty(CHECK_VISIBROKER_KEY);
			if(temp != null && temp.length() != 0 ) {
				checkVisiBroker = (Boolean.valueOf(temp)).booleanValue();
			}
		}
		catch(IOException e) {
			
		}
		catch(NumberFormatException ex) {
		}			
	}
	
	void setParentComponent(Component component) {
		this.parentComponent = component;
	}
	
	/**
	 * Must be called before the wizard is used. It binds the JOT package database that every class
	 * lookup here depends on, and clears the JBPackages class loader before classes are read.
	 */
	void setProject(JBProject project) {
		this.project = project;
		this.jotPackages = project.getJotPackages();
		if(this.jotPackages instanceof JBPackages) {
			((JBPackages)this.jotPackages).clearClassLoader();
		}
		// The default path is computed first, so a saved output path from loadSettings can replace
		// it.
		outputFile = defaultOutputPath();
		loadSettings();	
	}
}
