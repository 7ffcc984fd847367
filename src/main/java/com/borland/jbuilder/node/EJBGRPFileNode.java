/*
 * Shows an EJB group file in the project tree, moves its deployment descriptors to and from bytes,
 * and builds a virtual EjbJarNode for the descriptor editor. The static readDescriptors gathers
 * every registered node class assignable to this class. It then asks each class's static
 * getEjbGrpAccessor, found by reflection, to parse the same buffered bytes, and the first non-null
 * result wins. ensureVirtualNode lazily creates the virtual node and a BlueprintBufferListener
 * bound to the file's buffer, and the attach, detach and refresh methods manage that listener
 * through ddeAttached. isEjb11 caches the descriptor version so that getDisplayIcon can choose
 * between ICON and ICON2.
 */
package com.borland.jbuilder.node;

import com.borland.console.node.common.StandardFolderNode;
import com.borland.console.node.ddeditor.EjbJarNode;
import com.borland.console.node.ddeditor.IDDEditorRoot;
import com.borland.console.node.ddeditor.VirtualNode;
import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.module.IModule;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.GrpFileAccess;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.enterprise.ejb.EjbGrpFileAccess;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.fourthpass.runtimejb.ReflectUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;

public class EJBGRPFileNode extends FileNode implements IDDEditorRoot {
	
    /**
     * Cached EjbGrpUtils class, loaded on first use by the ICON and ICON2 initializers and used as
     * the anchor for their image resources.
     */
    static Class utilsClass;

    /**
     * Cached class object for this node type, loaded by name the first time readDescriptors builds
     * fileNodeClasses.
     */
    static Class fileNodeClass;

    /**
     * Chunk size in bytes for each read in readAll.
     */
    private static final int bufferSize = 2048;

	/**
	 * Node classes of the registered file types that extend EJBGRPFileNode.
	 */
	private static Class[] fileNodeClasses;

    /**
     * Extension of group files stored as ZIP archives; EJBGRPFileNodeStub registers this class or
     * the stub under it.
     */
    public static final String EXTENSION = "ejbgrp";
	
	/** Loads a class by name. */
	static Class loadClass(String name) {
	    // ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError, so this can be
	    // called inside static field initializers and conditional expressions.
	    try {
	        return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
	
	/**
	 * Does nothing; getXml always reads the XML from the module instead.
	 */
	public void setXml(Object xml) { }

	/**
	 * Forces the virtual node to exist first, because ensureVirtualNode is what fills the module
	 * field.
	 */
	public Object getXml() {
        ensureVirtualNode();
	    return module.getXmlRoot(false);
	}

    /**
     * For an EjbModule, a fresh virtual EjbJarNode wraps it and points back to this node; for
     * other module types only the field changes. Unlike ensureVirtualNode, this creates no buffer
     * listener.
     */
    public void setModule(IModule module) {
        this.module = module;
        if ( this.module instanceof EjbModule ) {
            this.virtualNode = new EjbJarNode(getProject(), null, "Virtual EjbJar Node",
              (EjbModule) this.module); 
            ((VirtualNode) virtualNode).setActualNode(this);
        }
    }
    
    /**
     * Returns the virtual node's module, which may differ from the module field if setModule was
     * given a non-EJB module.
     */
    public IModule getModule() {
        return ensureVirtualNode().getModule();
    }
    
    public VirtualNode getDelegate() {
        return ensureVirtualNode();
    }

	/**
	 * Reads the given input stream and returns deployment descriptors read from
	 * the corresponding of group file or <code>null</code> if this input
	 * stream does not represent corresponding type of file in the correct
	 * format.
	 *
	 * @param input
	 *            Input stream to read from.
	 * @return Array of deployment descriptors or <code>null</code> if
	 *         descriptors could not be read.
	 * @exception IOException
	 *                Thrown if read operation failed.
	 */
    public static DeploymentDescriptor[] readDescriptors(InputStream input)
                   throws IOException {
	    // The list is built once and cached, so file types registered after the first call are
	    // never tried.
	    if(fileNodeClasses == null) {
	        ArrayList classes = new ArrayList();
	        Iterator i = FileType.getFileTypes().keySet().iterator();
	        while(i.hasNext()) {
	            String name = (String) i.next();
	            FileType ft = FileType.getFileType(name);
	            if(ft == null)
	                continue;
		        Class fnc = fileNodeClass == null ?
	                (fileNodeClass = loadClass("com.borland.jbuilder.node.EJBGRPFileNode")) : fileNodeClass;
	            // Matches this class itself and any subclass, such as EJBGRPXFileNode.
	            if(fnc.isAssignableFrom(ft.getNodeType()))
        	        classes.add(ft.getNodeType());
	        }
	        fileNodeClasses = (Class[]) classes.toArray(new Class[classes.size()]);
	    }
		// The whole stream is buffered so that each candidate accessor can parse its own fresh
		// ByteArrayInputStream over the same bytes.
		byte[] group = readAll(input);
		// Empty input returns null without trying any accessor.
		if (group.length > 0) {
			for(int i = 0; i < fileNodeClasses.length; i++) {
				EjbGrpFileAccess fa = getEjbGrpAccessor(fileNodeClasses[i]);
				// Classes are tried in the file-type map's iteration order; an accessor that
				// returns null lets the next class try.
				AbstractDeploymentDescriptor[] f = fa.readDescriptors(
				          new ByteArrayInputStream(group));
				if(f != null) {
				    // Records which accessor parsed these descriptors, so
				    // getFileAccessor(DeploymentDescriptor[]) can later write them back in the
				    // same format.
				    AbstractDeploymentDescriptor.setFileAccessor(f, fa);
				    // Copies into an array typed as DeploymentDescriptor; arraycopy throws
				    // ArrayStoreException if any element is of another descriptor type.
				    DeploymentDescriptor[] d = new DeploymentDescriptor[f.length];
				    System.arraycopy(f, 0, d, 0, f.length);
				    return d;
			    }
			}
		}
		return null;
    }

	/**
	 * Reads and returns all bytes available within the given input stream.
	 *
	 * @param input
	 *            Input stream to read from.
	 * @return Byte array with all available bytes.
	 * @exception IOException
	 *                Thrown if read operation failed.
	 */
	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			byte[] buffer = new byte[bufferSize];

			// Loops until read returns -1, while a zero-byte read just continues; for example,
			// 5000 bytes may arrive as 2048, 2048 and 904 before the -1. The input stream is left
			// open.
			for (int r = 0; r > -1; ) {
				r = input.read(buffer, 0, bufferSize);

				if (r > -1) {
					os.write(buffer, 0, r);
				}
			}
		} finally {
			os.close();
		}
		return os.toByteArray();
	}
    
    /**
     * Returns name of file extension associated with this type of
     * EJB-jar file.
     *
     * @return Extension's name.
     */
	public static String getDefaultEjbGrpExtension() {
	    // The XML variant's extension is the default, so getDefaultAccessor resolves to
	    // EJBGRPXFileNode's accessor.
	    return EJBGRPXFileNode.EXTENSION;
	}

    /**
     * Returns the appropriate file accessor for the given node.
     *
     * @param node File node for which accessor must be returned.
     * @return File accessor for the given file node.
     */
    public static EjbGrpFileAccess getFileAccessor(Node node) {
        // The accessor is looked up on the node's runtime class, so an EJBGRPXFileNode gets its
        // XML accessor; nodes of any other type get the default.
        if(node instanceof EJBGRPFileNode)
            return getEjbGrpAccessor(node.getClass());
        return getDefaultAccessor();
    }
    
    /** Returns the appropriate file accessor for the given descriptors. */
    public static EjbGrpFileAccess getFileAccessor(DeploymentDescriptor[] descriptors) {
        // Takes the first descriptor's accessor, relying on readDescriptors having given every
        // element the same one; an empty array falls back to the default.
        if(descriptors.length > 0)
            return (EjbGrpFileAccess)descriptors[0].getFileAccessor();
        return getDefaultAccessor();
    }

    public static EjbGrpFileAccess getDefaultAccessor() {
        // Resolves the node class registered for the default extension and asks it for its
        // accessor.
        return getEjbGrpAccessor(
          FileType.getFileType(getDefaultEjbGrpExtension()).getNodeType());
    }
    
    /** Invokes the static getEjbGrpAccessor() method of the given node class. */
    public static EjbGrpFileAccess getEjbGrpAccessor(Class c) {
        // Reflection is needed because static methods are not polymorphic; invoke(null) calls the
        // static method. Any failure is printed and returns null.
        try {
            Method m = ReflectUtil.findMethod(c, "getEjbGrpAccessor", new Class[0]);
            return (EjbGrpFileAccess)m.invoke(null);
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private boolean isEjb11() {
        // Runs only while the version is unknown; empty or unreadable content leaves it at -1, so
        // the check runs again on the next call and returns false meanwhile.
        if ( descriptorVersion == -1) {
            GrpFileAccess access = getFileAccessor(this);
            try {
                AbstractDeploymentDescriptor[] descriptors = access.readDescriptors(
                  getBuffer().getInputStream());
                if(descriptors.length > 0) {
                    // The first descriptor's UTF8 text is searched for the EJB 1.1 DTD marker; a
                    // match stores 1, anything else stores 0.
                    if(descriptors[0].toString("UTF8").indexOf(
                      "DTD Enterprise JavaBeans 1.1") > -1) {
                        descriptorVersion = 1;
                    } else {
                        descriptorVersion = 0;
                    }
                }
            }
            catch(Exception e) { }
        }
        return (descriptorVersion == 1);
    }
    
    /**
     * This is the static method that getEjbGrpAccessor(Class) finds by reflection for this class;
     * it returns a new ZIP accessor on each call.
     */
    public static EjbGrpFileAccess getEjbGrpAccessor() {
        return new Accessor();
    }
    
    public String toString() {
    	return getDisplayName();
    }
	
	/**
	 * Both icons are loaded relative to the EjbGrpUtils class; ICON marks EJB 1.1 content and
	 * ICON2 marks everything else.
	 */
	public final static Icon ICON =
	  Icons.getIcon(utilsClass == null ? 
	    (utilsClass = loadClass("com.borland.jbuilder.enterprise.ejb.EjbGrpUtils"))
	    : utilsClass,
		"image/Icon11Ejb16.gif");
		
	public final static Icon ICON2 =
	  Icons.getIcon(utilsClass == null ? 
	    (utilsClass = loadClass("com.borland.jbuilder.enterprise.ejb.EjbGrpUtils"))
	    : utilsClass,
		"image/Icon20Ejb16.gif");
		
    /**
     * Returns display sequence for this type of file.
     *
     * @return Display sequence order.
     */
    public int getDisplaySequence() {
        // Ordering value for the tree; EarGrpFileNode uses 240.
        return 260;
    }

    /**
     * @return Icon for this file.
     */
    public Icon getDisplayIcon() {
    	// Files holding EJB 1.1 descriptors get a different icon.
        return isEjb11() ? ICON : ICON2;
    }
    
    public void refreshDdeBufferManager() {
        // Does nothing until ensureVirtualNode has created the listener; otherwise it pushes the
        // buffer's current content into it and fires a children-changed event for this node.
        if ( ddeBufferManager != null ) {
            try {
                ddeBufferManager.setBufferContent(getBuffer().getContent());
                Browser browser = Browser.getActiveBrowser();
                getProject().fireChildrenChanged(this);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void attachDdeBufferManager() {
        // The ddeAttached guard keeps the listener from being added to the buffer twice.
        if ( ddeBufferManager != null && ! ddeAttached) {
            try {
                getBuffer().addBufferListener(ddeBufferManager);
                ddeAttached = true;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void detachDdeBufferManager() {
        // Clears ddeAttached after removal, so a later attachDdeBufferManager can add the listener
        // again.
        if ( ddeBufferManager != null ) {
            try {
                getBuffer().removeBufferListener(ddeBufferManager);
                ddeAttached = false;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
        
    public Node[] getDisplayChildren() {
        // Virtual folders are shown only when enterprise features and the application server are
        // both present; otherwise only the real children appear.
        if ( JBuilderInfo.isEnterpriseEnabled() &&
             EjbEnablement.isBorlandAppServerPresent() ) {
            ensureVirtualNode();
            if ( virtualNode != null ) {
                Node[] lazyNodes = getChildren();
                Node[] folders = ((StandardFolderNode) virtualNode).getDisplayChildren();
                // Folders come first, then the real children; with 2 folders and 3 children, slots
                // 0 to 1 hold the folders and slots 2 to 4 hold the children.
                Node[] nodes = new Node[lazyNodes.length + folders.length];
                for ( int i = 0; i < folders.length; i++ ) {
                    nodes[i] = folders[i];
                }
                for ( int i = 0; i < lazyNodes.length; i++ ) {
                    nodes[i + folders.length] = lazyNodes[i];
                }
                return nodes;
            }
            else {
                return getChildren();
            }
        }
        else {
            return getChildren();
        }
    }

    private EjbJarNode ensureVirtualNode() {
        // Created once; later calls return the same node. The listener receives the current buffer
        // content before it is registered, so it starts in step with the buffer, and module is
        // then taken from the new node.
        if ( this.virtualNode == null ) {
            try {
                this.virtualNode =
                  new EjbJarNode(getProject(), null, "Untitled", null);
                ((VirtualNode) virtualNode).setActualNode(this);
                Buffer buffer = getBuffer();
                this.ddeBufferManager = new BlueprintBufferListener(this, 
                  this.virtualNode, buffer);
                this.ddeBufferManager.setBufferContent(buffer.getContent());
                buffer.addBufferListener(this.ddeBufferManager);
                this.ddeAttached = true;
                this.module = virtualNode.getModule();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return this.virtualNode;
    }
    
    /**
     * Set either by setModule or from the virtual node inside ensureVirtualNode.
     */
    private IModule module = null;
    /**
     * Listener that keeps the virtual node in step with the file buffer; it stays null until
     * ensureVirtualNode creates it.
     */
    private BlueprintBufferListener ddeBufferManager = null;
    /**
     * True while ddeBufferManager is registered on the buffer.
     */
    private boolean ddeAttached = false;
    private EjbJarNode virtualNode = null;
	/**
	 * -1 means unknown, 1 means EJB 1.1 descriptors, 0 means other content.
	 */
	private int descriptorVersion = -1;

    /**
     * Returns a user friendly name for the file which omits the extension.
     */
    public String getDisplayName() {
        String displayName = super.getDisplayName();
        int index;
        // Strips only the last dot suffix: "beans.ejbgrp" becomes "beans", "a.b.ejbgrp" becomes
        // "a.b", and a name with no dot is unchanged.
        if ( (index = displayName.lastIndexOf('.')) > -1 ) {
            displayName = displayName.substring(0, index);
        }
        return displayName;
    }
    
    public void rename(Url newUrl) throws IOException, InvalidUrlException,
      DuplicateNodeException, ReadOnlyException {
        super.rename(newUrl);
        // After the rename, the listener is given the buffer's content again and the tree is
        // notified.
        refreshDdeBufferManager();
    }
    
    public EJBGRPFileNode(Project project, Node parent, Url url)
      throws DuplicateNodeException {
        super(project, parent, url);
    }
	
	/**
	 * Internal class that implements EJB group file access interface.
	 */
	private static class Accessor implements EjbGrpFileAccess {
		/**
		 * Each descriptor with non-empty bytes becomes one DEFLATED entry named by getName;
		 * descriptors whose bytes are null or empty are skipped. Closing zout also closes out.
		 */
		public void writeDescriptors(OutputStream out, 
		  AbstractDeploymentDescriptor[] descriptors) throws IOException {
		    
		    ZipOutputStream zout = null;
		    CheckedOutputStream cout = null;
		    try {
    			cout = new CheckedOutputStream(out, new CRC32());
    			zout = new ZipOutputStream(new BufferedOutputStream(cout));
    			
    			for(int i = 0; i < descriptors.length; i++) {
			        if(descriptors[i].getBytes() == null || descriptors[i].getBytes().length == 0)
			            continue;
    			    ZipEntry entry = new ZipEntry(descriptors[i].getName());
    			    entry.setMethod(ZipEntry.DEFLATED);
    			    InputStream input = new ByteArrayInputStream(descriptors[i].getBytes());
    			    // A timestamp of -1 means none was recorded, so the current time is used
    			    // instead.
    			    entry.setTime(descriptors[i].getTimestamp() != -1 ? 
    			      descriptors[i].getTimestamp() : System.currentTimeMillis());
    			    // The extra location travels as the entry comment, and readComments reads it
    			    // back.
    			    entry.setComment(descriptors[i].getExtraLocation());
    			    zout.putNextEntry(entry);
        			
        			int r;
        			while((r = input.read()) != -1) {
        				zout.write(r);
        			}
        			zout.closeEntry();
    		    }
		    }
		    finally {
		        if(zout != null) {
		            zout.close();
		        }
		    }
		}
		
		/**
		 * Reads and closes the input, then turns each ZIP entry into a descriptor. Returns null
		 * when no entries are found, which lets the static readDescriptors try the next node
		 * class.
		 */
		public AbstractDeploymentDescriptor[] readDescriptors(InputStream in) throws IOException {
		    
		    ArrayList descriptorArray = new ArrayList();
		    ZipInputStream zin = null;
		    CheckedInputStream cin = null;
		    
		    try {
		        byte[] data;
		        try {
		            data = readAll(in);
		        }
		        finally {
		            in.close();
		        }
		        Map comments = null;
		        cin = new CheckedInputStream(new ByteArrayInputStream(data), new CRC32());
		        zin = new ZipInputStream(new BufferedInputStream(cin));
		        ZipEntry entry;
		        
		        while((entry = zin.getNextEntry()) != null) {
		            // Entry comments are stored only in the central directory, which
		            // ZipInputStream does not expose, so they are read once, and only if the
		            // archive has at least one entry.
		            if(comments == null)
		                comments = readComments(data);
		            AbstractDeploymentDescriptor descriptor =
		              new DeploymentDescriptor(entry.getName(), (String) comments.get(entry.getName()), entry.getTime());
		            ByteArrayOutputStream bout = new ByteArrayOutputStream();
		            
		            int r;
		            while ((r = zin.read()) != -1) {
		                bout.write(r);
		            }
		            bout.close();
		            descriptor.setBytes(bout.toByteArray());
		            descriptorArray.add(descriptor);
		        }
		    }
		    finally {
		        if(zin != null) {
		            zin.close();
		        }
		    }
			
			if(descriptorArray.size() > 0) {
			    return (DeploymentDescriptor[])
			      descriptorArray.toArray(new DeploymentDescriptor[descriptorArray.size()]);
			}
			return null;
		}

		/** Returns entry comments by entry name, read from the archive's central directory. */
		private static Map readComments(byte[] data) {
		    // ZipFile needs a real file, so the bytes are written to a temporary file that is
		    // deleted afterwards. An IOException stops the scan, and the map holds only the
		    // entries read up to then.
		    Map comments = new HashMap();
		    File temp = null;
		    ZipFile zip = null;
		    try {
		        temp = File.createTempFile("ejbgrp", null);
		        OutputStream out = new FileOutputStream(temp);
		        try {
		            out.write(data);
		        }
		        finally {
		            out.close();
		        }
		        zip = new ZipFile(temp);
		        Enumeration en = zip.entries();
		        while(en.hasMoreElements()) {
		            ZipEntry ze = (ZipEntry) en.nextElement();
		            comments.put(ze.getName(), ze.getComment());
		        }
		    }
		    catch(IOException e) { }
		    finally {
		        try {
		            if(zip != null)
		                zip.close();
		        }
		        catch(IOException e) { }
		        if(temp != null)
		            temp.delete();
		    }
		    return comments;
		}
	}
}
