/*
 * Holds the in-memory model of one web application context: servlets, filters, URL mappings,
 * security roles and constraints, and the other deployment-descriptor settings, together with the
 * descriptor files under WEB-INF that they are read from and written to. The project constructor
 * binds each deployment-descriptor support to a file node and calls init. init either reads a file
 * into the model or, if the file is empty, seeds it from the model. read and write then move data
 * between the files and the model through each support's reader and writer. lastTimestamp records
 * the newest file timestamp seen, so isBufferModified, update and getFreshClone can detect files
 * changed outside this object. The rename and delete methods keep cross-references between
 * servlets, filters, mappings and roles consistent, and clone copies the editable collections so a
 * copy can be edited apart from the original.
 */
package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.runtime.jsp.TldDescriptor;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.DescriptorWriter;
import com.borland.jbuilder.web.WebServerPropertyGroup;
import com.borland.jbuilder.web.xml.WebXmlNodeViewer;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContextDescriptor
    implements Cloneable
{
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly, including rootDir, contextName, lastTimestamp,
        // descriptorSupports and fileNodes, so the copy shares its descriptor file bindings with
        // the original; the lines below replace each editable collection.
        ContextDescriptor copy = (ContextDescriptor)super.clone();

        // deep copy of the modifiable lists/arrays

        copy.contextParameters = new TreeMap(contextParameters);
        copy.contextParameterDescriptions =
            new TreeMap(contextParameterDescriptions);
        // Filter and servlet descriptors are cloned one by one, so edits to a descriptor in the
        // copy do not show through in the original's map.
        copy.filterMap = new TreeMap();
        for (Object key : filterMap.keySet()) {
            copy.filterMap.put(key, ((FilterDescriptor)filterMap.get(key)).
                               clone());
        }
        copy.servletMap = new TreeMap();
        for (Object key : servletMap.keySet()) {
            copy.servletMap.put(key, ((ServletDescriptor)servletMap.get(key)).
                                clone());
        }
        copy.securityConstraintList = new LinkedList();
        for (Iterator it = securityConstraintList.iterator(); it.hasNext(); ) {
            copy.securityConstraintList.add(((SecurityConstraintDescriptor)it.
                next()).clone());
        }

        // The three filter-mapping lists are copied together so they stay index-aligned in the
        // copy.
        copy.filterMappingNames = new ArrayList(filterMappingNames);
        copy.filterMappingUrlPatterns = new ArrayList(filterMappingUrlPatterns);
        copy.filterMappingServletNames = new ArrayList(filterMappingServletNames);
        copy.servletMappings = new TreeMap(servletMappings);
        // These lists and maps are new containers, but their elements are the same objects as in
        // the original.
        copy.listeners = new LinkedList(listeners);
        copy.mimeTypes = new TreeMap(mimeTypes);
        copy.welcomeFiles = new LinkedList(welcomeFiles);
        copy.errorCodes = new TreeMap(errorCodes);
        copy.errorExceptions = new TreeMap(errorExceptions);
        copy.taglibs = new TreeMap(taglibs);

        // TLD descriptors are cloned individually, like servlets and filters.
        copy.tldList = new LinkedList();
        for (Iterator it = this.tldList.iterator(); it.hasNext(); ) {
            copy.tldList.add(((TldDescriptor)it.next()).clone());
        }

        copy.resources = new LinkedList(resources);
        copy.resourceEnvs = new LinkedList(resourceEnvs);
        copy.securityRoles = new TreeMap(securityRoles);
        copy.envEntries = new TreeMap(envEntries);
        copy.envEntryDescriptions = new TreeMap(envEntryDescriptions);
        copy.ejbRefs = new LinkedList(ejbRefs);
        copy.localEjbRefs = new LinkedList(localEjbRefs);

        // Each extension model is copied by the support that created it; the support objects
        // themselves are reused as keys in the copy.
        copy.extensionModels = new HashMap();
        for (Iterator i = extensionModels.keySet().iterator(); i.hasNext(); ) {
            DeploymentDescriptorSupport uds =
                (DeploymentDescriptorSupport)i.next();
            copy.extensionModels.put(uds,
                                     uds.cloneModel(extensionModels.get(uds)));
        }
        return copy;
    }

    public ContextDescriptor getClone() {
        try {
            // super.clone cannot throw CloneNotSupportedException for a class that implements
            // Cloneable, so the null branch is not reached in practice.
            return (ContextDescriptor)this.clone();
        } catch (CloneNotSupportedException ex) {
            // can't happen;
            return null;
        }
    }

    /**
     * Equal names are a no-op, and a new name already in securityRoles throws
     * IllegalStateException. If oldName is not a known role, nothing changes at all, not even the
     * constraints or servlets.
     */
    public void renameSecurityRole(String oldName, String newName) {
        if (oldName.equals(newName)) {
            return;
        }
        if (securityRoles.containsKey(newName)) {
            throw new IllegalStateException(Strings.format(ResourceStrings.getMessage(10),
                                                           newName));
        }
        if (securityRoles.containsKey(oldName)) {
            // Constraints and servlets are updated before the map, so every reference already uses
            // newName by the time the entry moves.
            for (SecurityConstraintDescriptor scd : (List<SecurityConstraintDescriptor>)securityConstraintList) {
                scd.renameAuthRole(oldName, newName);
            }
            ServletDescriptor[] servlets = getServlets();
            for (int i = 0; i < servlets.length; i++) {
                servlets[i].renameSecurityRole(oldName, newName);
            }
            // remove returns the role's value, so the entry keeps its data under the new key and
            // the TreeMap re-sorts it by the new name.
            securityRoles.put(newName, securityRoles.remove(oldName));
        }
    }

    /**
     * Strips the role from every constraint and servlet even if securityRoles has no such key,
     * then drops the map entry.
     */
    public void deleteSecurityRole(String roleName) {
        for (SecurityConstraintDescriptor scd : (List<SecurityConstraintDescriptor>)securityConstraintList) {
            scd.deleteAuthRole(roleName);
        }
        ServletDescriptor[] servlets = getServlets();
        for (int i = 0; i < servlets.length; i++) {
            ServletDescriptor servletDescriptor = servlets[i];
            servletDescriptor.deleteSecurityRole(roleName);
        }
        securityRoles.remove(roleName);
    }

    /**
     * Delegates entirely to the collection; none of this descriptor's own lists or maps are
     * touched.
     */
    public void renameWebResourceCollection(SecurityConstraintDescriptor.WebResourceCollection wresource,
                                            String newName) {
        wresource.rename(newName);
    }

    public void deleteWebResourceCollection(SecurityConstraintDescriptor.WebResourceCollection wresource) {
        wresource.delete();
    }

    public void renameSecurityConstraint(SecurityConstraintDescriptor scd,
                                         String newName) {
        if (scd.getDisplayName().equals(newName)) {
            return; // no change
        }
        // The collision check scans every constraint's display name; scd cannot trip it itself,
        // because its name differs from newName at this point.
        for (SecurityConstraintDescriptor descriptor : (List<SecurityConstraintDescriptor>)getSecurityConstraintList()) {
            if (descriptor.getDisplayName().equals(newName)) { // collision
                throw new IllegalStateException(Strings.format(ResourceStrings.getMessage(10),
                                                               newName));
            }
        }
        scd.setDisplayName(newName);
    }

    public void deleteSecurityConstraint(SecurityConstraintDescriptor scd) {
        // List.remove(Object) removes only the first element equal to scd.
        securityConstraintList.remove(scd);
    }

    public void renameServlet(ServletDescriptor sd, String newName) {
        if (sd.getName().equals(newName)) {
            return; // unchanged
        }
        if (servletMap.keySet().contains(newName)) {
            throw new IllegalStateException(Strings.format(ResourceStrings.getMessage(10),
                                                           newName));
        }
        // Replacing the value of an existing key is not a structural change to the TreeMap, so put
        // inside this keySet loop does not throw ConcurrentModificationException. Every pattern
        // that pointed at the old name now points at newName.
        for (Object key : servletMappings.keySet()) {
            if (sd.getName().equals(servletMappings.get(key))) {
                servletMappings.put(key, newName);
            }
        }

        // servletMap is keyed by name, so the descriptor is removed under its old name before
        // setName and re-added under the new one; renaming first would make the remove miss and
        // leave a stale entry.
        servletMap.remove(sd.getName());
        sd.setName(newName);
        servletMap.put(newName, sd);
    }

    public void deleteServlet(ServletDescriptor sd) {
        // Removing through the values view's iterator also removes the key, so every URL pattern
        // mapped to this servlet is dropped.
        for (Iterator it = servletMappings.values().iterator(); it.hasNext(); ) {
            if (sd.getName().equals(it.next())) {
                it.remove();
            }
        }
        servletMap.remove(sd.getName());

        // The filter-mapping lists are parallel. All three iterators advance once per pass, so a
        // match on the servlet name removes the same index from each list. Example: names [f1,
        // f2], patterns [/a, /b], servlet names [A, S]; deleting S leaves [f1], [/a], [A]. The
        // loop stops at the shortest list.
        Iterator it1 = filterMappingServletNames.iterator();
        Iterator it2 = filterMappingUrlPatterns.iterator();
        Iterator it3 = filterMappingNames.iterator();
        while (it1.hasNext() && it2.hasNext() && it3.hasNext()) {
            // it2 and it3 must be advanced before their remove is called; remove without a
            // preceding next throws IllegalStateException.
            it2.next();
            it3.next();
            if (sd.getName().equals(it1.next())) {
                it1.remove();
                it2.remove();
                it3.remove();
            }
        }
    }

    public void renameFilter(FilterDescriptor fd, String newName) {
        if (fd.getName().equals(newName)) {
            return; // unchanged
        }
        if (filterMap.keySet().contains(newName)) {
            throw new IllegalStateException(Strings.format(ResourceStrings.getMessage(10),
                                                           newName));
        }
        // set replaces in place, so the URL pattern and servlet name at the same index still
        // belong to the renamed filter's mapping.
        for (int i = 0; i < filterMappingNames.size(); i++) {
            if (fd.getName().equals(filterMappingNames.get(i))) {
                filterMappingNames.set(i, newName);
            }
        }

        // Same remove-rename-reinsert order as renameServlet, for the name-keyed filterMap.
        filterMap.remove(fd.getName());
        fd.setName(newName);
        filterMap.put(newName, fd);
    }

    public void deleteFilter(FilterDescriptor fd) {
        // Same parallel removal as in deleteServlet, matched on the filter-name list instead.
        Iterator it = filterMappingNames.iterator();
        Iterator it2 = filterMappingUrlPatterns.iterator();
        Iterator it3 = filterMappingServletNames.iterator();
        while (it.hasNext() && it2.hasNext() && it3.hasNext()) {
            it2.next();
            it3.next();
            if (fd.getName().equals(it.next())) {
                it.remove();
                it2.remove();
                it3.remove();
            }
        }
        filterMap.remove(fd.getName());
    }

    public void addSecurityConstraint(SecurityConstraintDescriptor sd) {
        securityConstraintList.add(sd);
    }

    public void addServlet(ServletDescriptor sd) {
        // Keyed by name; a servlet with an existing name replaces the earlier descriptor.
        servletMap.put(sd.getName(), sd);
    }

    public ServletDescriptor findServlet(String servletName) {
        return (ServletDescriptor)servletMap.get(servletName);
    }

    public ServletDescriptor findServletMapping(String pattern) {
        // Two lookups: URL pattern to servlet name in servletMappings, then name to descriptor.
        // The result is null if the pattern is unmapped or the mapped name has no descriptor.
        String test = (String)servletMappings.get(pattern);
        if (test == null) {
            return null;
        } else {
            return findServlet(test);
        }
    }

    public void addFilter(FilterDescriptor fd) {
        // Keyed by name; a filter with an existing name replaces the earlier descriptor.
        filterMap.put(fd.getName(), fd);
    }

    public FilterDescriptor findFilter(String filterName) {
        return (FilterDescriptor)filterMap.get(filterName);
    }

    /**
     * Encodes the passed uri and query parameters (if any), prefixed with
     * the context name unless this is the default context.
     */
    public String encodeUri(String uri, String query) {
        // Example: context "shop", uri "/index.jsp", query "a=1" gives "/shop/index.jsp?a=1"; for
        // the default context the same call gives "/index.jsp?a=1". uri is appended unchanged, so
        // a uri without a leading slash is joined directly to the context name.
        StringBuffer sb = new StringBuffer();
        if (!"".equals(contextName)) {
            sb.append('/');
            sb.append(contextName);
        }
        sb.append(uri);

        // A null or empty query adds no '?'.
        if (query != null && query.length() > 0) {
            sb.append('?');
            sb.append(query);
        }
        return sb.toString();

    }

    //
    // Deployment descriptor support
    //

    public DescriptorWriter getWriter(String relativePath) {
        // Returns the writer of the first support whose file name equals relativePath, or null if
        // none matches.
        for (DeploymentDescriptorSupport uds : (List<DeploymentDescriptorSupport>)descriptorSupports) {
            if (uds.getFileName().equals(relativePath)) {
                return uds.getWriter();
            }
        }
        return null;
    }

    public Buffer getBuffer(String relativePath) {
        // If fileNodes has no entry for relativePath, the resulting NullPointerException is caught
        // along with any buffer failure, so null covers both cases.
        FileNode fn = (FileNode)this.fileNodes.get(relativePath);
        try {
            return fn.getBuffer();
        } catch (Exception ex) {
            return null;
        }
    }

    public Buffer[] getBuffers() {
        List _bufs = new ArrayList();
        // Buffers come in descriptorSupports order. A file whose buffer throws IOException is left
        // out, so the array can be shorter than the number of supports.
        for (DeploymentDescriptorSupport uds : (List<DeploymentDescriptorSupport>)descriptorSupports) {
            FileNode fn = (FileNode)this.fileNodes.get(uds.getFileName());
            try {
                _bufs.add(fn.getBuffer());
            } catch (IOException ex) {
                // do nothing
            }
        }
        Buffer[] buffers = new Buffer[_bufs.size()];
        _bufs.toArray(buffers);
        return buffers;
    }

    public String[] getDeploymentDescriptorFiles() {
        List _bufs = new ArrayList();
        // File names in registration order, one per support.
        for (DeploymentDescriptorSupport uds : (List<DeploymentDescriptorSupport>)descriptorSupports) {
            _bufs.add(uds.getFileName());
        }
        String[] buffers = new String[_bufs.size()];
        _bufs.toArray(buffers);
        return buffers;
    }

    public static final ContextDescriptor[] EMPTY_ARRAY = new ContextDescriptor[0];

    //
    // Auth type constants
    //
    public static final String FORM_AUTH = "FORM";
    public static final String DIGEST_AUTH = "DIGEST";
    public static final String CLIENT_CERT_LOGIN_AUTH = "CLIENT-CERT";
    public static final String BASIC_LOGIN_AUTH = "BASIC";

    // Display name for the root context.
    public static final String DEFAULT_DISPLAY_NAME = ResourceStrings.getMessage(5);

    /**
     * Context name of the default context.
     */
    public static final String DEFAULT_CONTEXT = ""; //$NON-NLS-1$

    // extension models.

    private Map extensionModels;

    /**
     * Supports in registration order; read, init, write and isBufferModified walk this list, so it
     * fixes the order in which descriptor files are processed.
     */
    private List descriptorSupports;

    /**
     * File nodes of the deployment descriptors, keyed by file name.
     */
    private Map fileNodes;

    private void addDescriptor(DeploymentDescriptorSupport uds, FileNode node) {
        // The list and the map are filled together, so every registered support has a node to look
        // up by its file name.
        descriptorSupports.add(uds);
        fileNodes.put(uds.getFileName(), node);
    }

    private void addExtensionModel(DeploymentDescriptorSupport uds) {
        // A support whose newModel returns null gets no entry, and getExtensionModel then returns
        // null for it.
        Object model = uds.newModel();
        if (model != null) {
            extensionModels.put(uds, model);
        }
    }

    public Object getExtensionModel(Class ofSubtype) {
        // Returns the model of the first support, in registration order, whose class is ofSubtype
        // or a subtype of it. isInstance also covers the exact-class case, so both branches give
        // the same result. Returns null if no support matches.
        for (Iterator models = descriptorSupports.iterator();
             models.hasNext(); ) {
            Object o = models.next();
            if (ofSubtype.equals(o.getClass())) {
                return extensionModels.get(o);
            } else if (ofSubtype.isInstance(o)) {
                return extensionModels.get(o);
            }
        }
        return null;
    }

    /**
     * Reads all the files.
     *
     * The DTD header is stripped before parsing.
     */
    public void read() throws DDException {
        // Each non-empty file has its DTD stripped and is passed to its support's reader, with
        // this descriptor as the target. The first failure stops the loop and is wrapped in
        // DDException with the file's URL, so files processed before it have already been applied
        // to this descriptor.
        for (Iterator uds = descriptorSupports.iterator(); uds.hasNext(); ) {
            DeploymentDescriptorSupport dds = (DeploymentDescriptorSupport)uds.
                next();
            FileNode fn = (FileNode)fileNodes.get(dds.getFileName());
            try {

                byte[] xmlData;
                Buffer buffer = fn.getBuffer();
                // Empty buffers are skipped and leave lastTimestamp unchanged.
                if (buffer.getSize() > 0) {
                    xmlData = XmlConfigHelper.stripDtdFromXml(buffer.
                        getContent());
                    InputStream in = new ByteArrayInputStream(xmlData);
                    dds.getReader().read(this, in);
                    in.close();
                    // Keeps the newest timestamp read; isBufferModified compares against it.
                    lastTimestamp = Math.max(lastTimestamp, fn.getTimestamp());
                }
            } catch (Exception ex) {
                throw new DDException(fn.getUrl(), ex);
            }
        }
    }

    public void init() {
        // Unlike read, init fills an empty file by writing the current model with summary true.
        // Each file's failure is printed and skipped, so the remaining files are still processed.
        // The XML is taken from the file's URL here rather than from the buffer content.
        for (Iterator uds = descriptorSupports.iterator(); uds.hasNext(); ) {
            DeploymentDescriptorSupport dds = (DeploymentDescriptorSupport)uds.
                next();
            FileNode fn = (FileNode)fileNodes.get(dds.getFileName());
            try {
                byte[] xmlData;
                if (fn.getBuffer().getSize() > 0) {
                    xmlData = XmlConfigHelper.stripDtdFromXml(fn.getUrl());
                    InputStream in = new ByteArrayInputStream(xmlData);
                    dds.getReader().read(this, in);
                    in.close();
                } else {
                    OutputStream out = fn.getOutputStream();
                    dds.getWriter().write(this, true, out);
                    out.close();

                }
                // Updated after both branches, so a freshly written file also counts as seen and
                // is not reported as modified afterwards.
                lastTimestamp = Math.max(lastTimestamp, fn.getTimestamp());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void write(boolean summary) {
        // Writes every file from the model through its support's writer; a failure is logged with
        // the file path and the loop continues with the next file.
        for (Iterator uds = descriptorSupports.iterator(); uds.hasNext(); ) {
            DeploymentDescriptorSupport dds = (DeploymentDescriptorSupport)uds.
                next();
            FileNode fn = (FileNode)fileNodes.get(dds.getFileName());
            try {
                OutputStream out = fn.getOutputStream();
                dds.getWriter().write(this, summary, out);
                out.close();
                // Recording the timestamp after the write keeps this descriptor's own output from
                // being reported by isBufferModified.
                lastTimestamp = Math.max(lastTimestamp, fn.getTimestamp());
            } catch (Exception ex) {
                System.err.println("Exception writing: " + //$NON-NLS-1$
                                   fn.getUrl().getFile());
                ex.printStackTrace();
            }
        }
    }

    public void write() {

        // Same as write(true).
        write(true);
    }


    public boolean isBufferModified() {
        // Returns true as soon as one file has a timestamp newer than the newest one seen by read,
        // init or write. Because lastTimestamp starts at Long.MIN_VALUE, any file counts as
        // modified until one of those has run on it.
        for (Iterator uds = descriptorSupports.iterator(); uds.hasNext(); ) {
            DeploymentDescriptorSupport dds = (DeploymentDescriptorSupport)uds.
                next();
            FileNode fn = (FileNode)fileNodes.get(dds.getFileName());
            if (fn.getTimestamp() > lastTimestamp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by read, init, write and isBufferModified, and copied as-is by clone.
     */
    private long lastTimestamp = Long.MIN_VALUE;

    /**
     * Returns a clone, re-reading the XML into it if the buffers were
     * modified since the last read.
     *
     * If the XML file could not be read, then display an error message, and
     * return a plain clone of this descriptor instead.
     */
    ContextDescriptor getFreshClone() {
        // The clone starts with this descriptor's lastTimestamp and shares its file nodes, so its
        // isBufferModified gives the same answer as this one's. Reading into the clone updates
        // only the clone, never this descriptor.
        ContextDescriptor cd = getClone();
        if (cd.isBufferModified()) {
            try {
                cd.read();
            } catch (DDException ex) {
                // On failure the problem is reported, and the partly read clone is discarded in
                // favour of a new clone.
                WebXmlNodeViewer.reportXmlSourceProblem(Browser.
                    getActiveBrowser(), ex.file.getFile(), ex.rootCause);

                // fall back to a clone without the unreadable changes
                cd = getClone();

            }
        }
        return cd;
    }

    public boolean update() {
        if (isBufferModified()) {
            // Changed files are read first into a throwaway clone. Only if that succeeds are they
            // read into this descriptor, so a file that fails to parse is reported and leaves this
            // descriptor untouched. Returns false in that case, and true when nothing changed or
            // both reads succeed.
            ContextDescriptor cd = getClone();
            try {
                // reread xml file if it was changed externally
                cd.read();
                read();

            } catch (DDException ex) {
                WebXmlNodeViewer.reportXmlSourceProblem(Browser.
                    getActiveBrowser(), ex.file.getFile(), ex.rootCause);
                return false;
            }
        }
        return true;

    }

    /**
     * Carries the URL of the file that failed and the exception raised while reading it, as public
     * fields. No message is passed to Exception, so getMessage returns null.
     */
    public static class DDException extends Exception {
        public Exception rootCause;

        public Url file;

        public DDException(Url file, Exception rootCause) {
            this.file = file;
            this.rootCause = rootCause;
        }


    }

    //
    // Runtime stuff.
    //

    private String smallIcon = ""; //$NON-NLS-1$
    private String largeIcon = ""; //$NON-NLS-1$
    private String displayName = ""; //$NON-NLS-1$
    private String description = ""; //$NON-NLS-1$
    private Map contextParameters = new TreeMap();
    private Map contextParameterDescriptions = new TreeMap();
    private Map filterMap = new TreeMap();
    /**
     * Keyed by servlet name, so with this TreeMap getServlets returns servlets in name order.
     */
    private Map servletMap = new TreeMap();
    private List securityConstraintList = new LinkedList();

    /**
     * Parallel lists: index i of each holds the filter name, URL pattern and servlet name of one
     * filter mapping. deleteServlet, renameFilter and deleteFilter rely on the three staying the
     * same length.
     */
    private List filterMappingNames = new ArrayList();
    private List filterMappingUrlPatterns = new ArrayList();
    private List filterMappingServletNames = new ArrayList();
    /**
     * Keyed by URL pattern, with the mapped servlet name as value, as findServletMapping and
     * renameServlet use it.
     */
    private Map servletMappings = new TreeMap();
    private List listeners = new LinkedList();
    private Map mimeTypes = new TreeMap();
    private List welcomeFiles = new LinkedList();
    private Map errorCodes = new TreeMap();
    private Map errorExceptions = new TreeMap();
    private Map taglibs = new TreeMap();
    private List tldList = new LinkedList(); // TldDescriptors
    private List resources = new LinkedList();
    private List resourceEnvs = new LinkedList();
    private String loginAuth = ""; //$NON-NLS-1$
    private int sessionTimeout = 0;
    private String loginRealm = ""; //$NON-NLS-1$
    private String loginForm = ""; //$NON-NLS-1$
    private String loginError = ""; //$NON-NLS-1$
    // security roles, sorted by role name
    private Map securityRoles = new TreeMap();

    private Map envEntries = new TreeMap();
    private Map envEntryDescriptions = new TreeMap();

    private List ejbRefs = new LinkedList();
    private List localEjbRefs = new LinkedList();
    private boolean distributable = false;

    /**
     * Examples: null gives an empty string; " login.jsp " gives "/login.jsp"; "/err.jsp" is
     * unchanged; all-blank input trims to an empty string and gets no slash.
     */
    static String ensureLeadingSlash(String path) {
        if (path == null) {
            return ""; //$NON-NLS-1$
        }
        path = path.trim();
        if (path.length() > 0 && path.charAt(0) != '/') {
            path = '/' + path;
        }
        return path;
    }

    public String getInfo() {
        StringBuffer buf = new StringBuffer(getContextName());
        buf.append(":");
        // super.toString is Object's, so the result is the context name, a colon, then the class
        // name and hash code.
        buf.append(super.toString());
        return buf.toString();
    }

    public String toString() {
        // Returns getContextName, so the default context shows DEFAULT_DISPLAY_NAME.
        return getContextName();
    }

    public void setLocalEjbRefs(List localEjbRefs) {
        // This and the plain collection setters and getters below store and return the caller's
        // object without copying, so changes through either reference affect this descriptor.
        this.localEjbRefs = localEjbRefs;
    }

    public List getLocalEjbRefs() {
        return localEjbRefs;
    }

    public void setEjbRefs(List ejbRefs) {
        this.ejbRefs = ejbRefs;
    }

    public List getEjbRefs() {
        return ejbRefs;
    }

    public void setEnvEntryDescriptions(Map envEntryDescriptions) {
        this.envEntryDescriptions = envEntryDescriptions;
    }

    public Map getEnvEntryDescriptions() {
        return envEntryDescriptions;
    }

    public void setEnvEntries(Map envEntries) {
        this.envEntries = envEntries;
    }

    public Map getEnvEntries() {
        return envEntries;
    }

    public void setSecurityRoles(Map securityRoles) {
        this.securityRoles = securityRoles;
    }

    public Map getSecurityRoles() {
        return securityRoles;
    }

    public void setLoginRealm(String loginRealm) {
        this.loginRealm = loginRealm;
    }

    public String getLoginRealm() {
        return loginRealm;
    }

    public void setLoginForm(String loginForm) {
        // The login form and error paths are normalized with ensureLeadingSlash, unlike the other
        // string setters.
        this.loginForm = ensureLeadingSlash(loginForm);
    }

    public String getLoginForm() {
        return loginForm;
    }

    public void setLoginError(String loginError) {
        this.loginError = ensureLeadingSlash(loginError);
    }

    public String getLoginError() {
        return loginError;
    }

    public void setLoginAuth(String loginAuth) {
        this.loginAuth = loginAuth;
    }

    public String getLoginAuth() {
        return loginAuth;
    }

    public void setResourceEnvs(List resourceEnvs) {
        this.resourceEnvs = resourceEnvs;
    }

    public List getResourceEnvs() {
        return resourceEnvs;
    }

    public void setResources(List resources) {
        this.resources = resources;
    }

    public List getResources() {
        return resources;
    }

    public void setTldList(List tldList) {
        this.tldList = tldList;
    }

    public List getTldList() {
        return tldList;
    }

    public void setTlds(TldDescriptor[] tlds) {
        // Wrapping Arrays.asList in a LinkedList gives a growable list; the fixed-size list from
        // asList alone would reject add and remove.
        this.tldList = new LinkedList(Arrays.asList(tlds));
    }

    public TldDescriptor[] getTlds() {
        // A new array each call; its elements are the list's own descriptors.
        TldDescriptor[] array = new TldDescriptor[tldList.size()];
        tldList.toArray(array);
        return array;
    }

    public void setTaglibs(Map taglibs) {
        this.taglibs = taglibs;
    }

    public Map getTaglibs() {
        return taglibs;
    }

    public void setErrorExceptions(Map errorExceptions) {
        this.errorExceptions = errorExceptions;
    }

    public Map getErrorExceptions() {
        return errorExceptions;
    }

    public void setErrorCodes(Map errorCodes) {
        this.errorCodes = errorCodes;
    }

    public Map getErrorCodes() {
        return errorCodes;
    }

    public void setWelcomeFiles(List welcomeFiles) {
        this.welcomeFiles = welcomeFiles;
    }

    public List getWelcomeFiles() {
        return welcomeFiles;
    }

    public void setMimeTypes(Map mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public Map getMimeTypes() {
        return mimeTypes;
    }

    public void setListeners(List listeners) {
        this.listeners = listeners;
    }

    public List getListeners() {
        return listeners;
    }

    public void setServletMappings(Map servletMappings) {
        this.servletMappings = servletMappings;
    }

    public Map getServletMappings() {
        return servletMappings;
    }

    public void setFilterMappingServletNames(List filterMappingServletNames) {
        this.filterMappingServletNames = filterMappingServletNames;
    }

    public List getFilterMappingServletNames() {
        return filterMappingServletNames;
    }

    public void setFilterMappingUrlPatterns(List filterMappingUrlPatterns) {
        this.filterMappingUrlPatterns = filterMappingUrlPatterns;
    }

    public List getFilterMappingUrlPatterns() {
        return filterMappingUrlPatterns;
    }

    public void setFilterMappingNames(List filterMappingNames) {
        this.filterMappingNames = filterMappingNames;
    }

    public List getFilterMappingNames() {
        return filterMappingNames;
    }

    public void setSecurityConstraintList(List securityConstraintList) {
        this.securityConstraintList = securityConstraintList;
    }

    public List getSecurityConstraintList() {
        return securityConstraintList;
    }

    public void setSecurityConstraints(SecurityConstraintDescriptor[] scds) {
        // Same growable-list wrapping as setTlds.
        this.securityConstraintList = new LinkedList(Arrays.asList(scds));
    }

    public SecurityConstraintDescriptor[] getSecurityConstraints() {
        SecurityConstraintDescriptor[] array = new
            SecurityConstraintDescriptor[securityConstraintList.size()];
        securityConstraintList.toArray(array);
        return array;
    }

    public void setServletMap(Map servletMap) {
        this.servletMap = servletMap;
    }

    public Map getServletMap() {
        return servletMap;
    }

    public void setServlets(ServletDescriptor[] servlets) {
        // Rebuilds the map keyed by name, so a later servlet with a duplicate name replaces an
        // earlier one. A new map object replaces the old one, so a map obtained earlier from
        // getServletMap no longer belongs to this descriptor.
        servletMap = new TreeMap();
        for (int i = 0; i < servlets.length; i++) {
            servletMap.put(servlets[i].getName(), servlets[i]);
        }
    }

    public ServletDescriptor[] getServlets() {
        // Array order follows the map's iteration order, which is name order for the TreeMap this
        // class builds.
        Collection values = servletMap.values();
        ServletDescriptor[] array = new ServletDescriptor[values.size()];
        values.toArray(array);
        return array;
    }

    public void setFilterMap(Map filterMap) {
        this.filterMap = filterMap;
    }

    public Map getFilterMap() {
        return filterMap;
    }

    public void setFilters(FilterDescriptor[] filters) {
        // Same rebuild as setServlets: keyed by name, later duplicates win, and a new map replaces
        // the old one.
        filterMap = new TreeMap();
        for (int i = 0; i < filters.length; i++) {
            filterMap.put(filters[i].getName(), filters[i]);
        }
    }

    public FilterDescriptor[] getFilters() {
        Collection values = filterMap.values();
        FilterDescriptor[] array = new FilterDescriptor[values.size()];
        values.toArray(array);
        return array;
    }

    public void setContextParameterDescriptions(Map contextParameterDescriptions) {
        this.contextParameterDescriptions = contextParameterDescriptions;
    }

    public Map getContextParameterDescriptions() {
        return contextParameterDescriptions;
    }

    public void setContextParameters(Map contextParameters) {
        this.contextParameters = contextParameters;
    }

    public Map getContextParameters() {
        return contextParameters;
    }

    public void setSessionTimeout(int sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setDistributable(boolean distributable) {
        this.distributable = distributable;
    }

    public boolean isDistributable() {
        return distributable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public Url getRootDir() {
        return rootDir;
    }

    /**
     * @return  the context name of this context, or the default display
     * name for the default context.
     */
    public String getContextName() {
        // Example: "shop" gives "shop"; the default context gives DEFAULT_DISPLAY_NAME.
        return contextName.length() == 0 ? DEFAULT_DISPLAY_NAME : contextName;
    }

    /**
     * @return the context path with a leading slash, or an empty string
     * for the default context.
     */
    public String getContextPath() {
        // Example: "shop" gives "/shop".
        return contextName.length() == 0 ? "" : '/' + contextName;
    }

    public boolean isDefaultContext() {
        // Matches only a contextName equal to DEFAULT_CONTEXT.
        return contextName.equals(ContextDescriptor.DEFAULT_CONTEXT);
    }


    private Url rootDir;
    private String contextName;

    /**
     * Registers no descriptor files, so read, init, write and isBufferModified have nothing to
     * process on an object built only this way.
     */
    public ContextDescriptor(String contextName, Url rootDir) {
        super();
        this.fileNodes = new HashMap();
        this.descriptorSupports = new ArrayList();
        this.extensionModels = new HashMap();

        this.contextName = contextName;
        this.rootDir = rootDir;
    }

    public ContextDescriptor(String contextName, Url rootDir, Project project) {
        this(contextName, rootDir);
        // Creates WEB-INF under rootDir if needed, then binds each deployment-descriptor support
        // for the project to its node there.
        Url webInf = rootDir.getRelativeUrl("WEB-INF");
        webInf.getFileObject().mkdirs();
        DeploymentDescriptorSupport[] supports =
            WebServerPropertyGroup.getDeploymentDescriptors(project);
        for (int i = 0; i < supports.length; i++) {
            FileNode node = project.getNode(webInf.getRelativeUrl(supports[i].getFileName()));
            addDescriptor(supports[i], node);
            addExtensionModel(supports[i]);
        }
        // init must come after the loop, because it walks the supports registered above.
        init();
    }

    public String findAnyServletMapping(String className) {
        ServletDescriptor[] servlets = getServlets();

        for (int i = 0; i < servlets.length; i++) {
            if (servlets[i].isJsp()) {
                continue;
            }
            String servletClassName = servlets[i].getServletClass();
            if (className.equals(servletClassName)) {
                String servlet = servlets[i].getName();
                // find an exact (non-wildcard) mapping to the servlet.
                for (Iterator mappings = servletMappings.keySet().iterator();
                     mappings.hasNext(); ) {
                    String mapping = (String)mappings.next();
                    // get whether the servlet referred to is this servlet.
                    if (servlet.equals(servletMappings.get(mapping)) &&
                        mapping.startsWith("/") && mapping.indexOf('*') == -1 &&
                        mapping.indexOf('?') == -1) { //$NON-NLS-1$
                        return mapping;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return the implementation class of the servlet that would
     * get the request for a URI.
     */
    public String matchUriToServlet(String uri) {
        String bestMatch = ""; //$NON-NLS-1$
        // find the most specific match of all mappings.
        for (Iterator mappings = servletMappings.keySet().iterator();
             mappings.hasNext(); ) {
            String mapping = (String)mappings.next();

            // Each pattern key is compiled as a RegularExpression and tested with exactMatch
            // against the uri.
            RegularExpression re = new RegularExpression(mapping);
            if (re.exactMatch(uri) && mapping.length() > bestMatch.length()) {
                bestMatch = mapping;
            }
        }
        // look up the servlet of the best match
        if (bestMatch.length() > 0) {
            ServletDescriptor sd =
                (ServletDescriptor)servletMap.get(servletMappings.
                get(bestMatch));
            if (sd != null) {
                // Returns the JSP file for a JSP servlet and the servlet class otherwise. The
                // method returns null when no pattern matches or the best pattern names a servlet
                // not in servletMap.
                return sd.isJsp() ? sd.getJspFile() : sd.getServletClass();
            }
        }
        return null;
    }
}
