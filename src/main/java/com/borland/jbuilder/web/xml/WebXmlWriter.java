/*
 * Builds a JDOM tree for a web-app deployment descriptor from a ContextDescriptor and writes it
 * out as indented XML. A public write call resets the shared root and doc fields and may set the
 * DOCTYPE. It then calls writeWebApp, which runs each private writer in a fixed order. Every
 * writer reads from the shared context field and appends its elements to root. Small helpers add
 * optional description, display-name, icon and parameter children only when their text is
 * non-empty. The servlet23 field, set by the constructor, decides whether the elements that belong
 * only to the 2.3 form are written.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.EjbRefDescriptor;
import com.borland.jbuilder.runtime.servlet.FilterDescriptor;
import com.borland.jbuilder.runtime.servlet.ResourceDescriptor;
import com.borland.jbuilder.runtime.servlet.SecurityConstraintDescriptor;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.jbuilder.web.DescriptorWriter;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.XMLOutputter;

public class WebXmlWriter implements DescriptorWriter, WebXmlTags {
    /**
     * Source descriptor for the current write call; every private writer reads from it, so it must
     * be assigned before writeWebApp runs.
     */
    ContextDescriptor context;
    /**
     * The web-app element that writers append top-level entries to; several methods declare a
     * local also named root and reach this one through this.root.
     */
    Element root;
    /**
     * Document wrapping root; both are replaced on every write call.
     */
    Document doc;
    /**
     * Enables the 2.3-only output (filters, listeners, run-as, local EJB refs, resource-env refs,
     * sharing scope) and picks the 2.3 DTD; stays false with the no-argument constructor.
     */
    boolean servlet23;

    /**
     * Appends one element named tag per EjbRefDescriptor, so remote and local references share
     * this code and differ only in their element names; ejb-link is omitted when the link is
     * empty.
     */
    private void addEjbRefs(Iterator refs, String tag, String homeTag, String remoteTag) {
        while(refs.hasNext()) {
            EjbRefDescriptor ref = (EjbRefDescriptor)refs.next();
            Element ejbref = new Element(tag);
            addDescription(ejbref, ref.getDescription());
            ejbref.addContent(new Element("ejb-ref-name").setText(ref.getName()));
            // Any reference that is not an entity is written as Session.
            ejbref.addContent(new Element("ejb-ref-type").setText(ref.isEntity() ? "Entity" : "Session"));
            ejbref.addContent(new Element(homeTag).setText(ref.getHome()));
            ejbref.addContent(new Element(remoteTag).setText(ref.getRemote()));

            if (ref.getLink().length() > 0)
                ejbref.addContent(new Element("ejb-link").setText(ref.getLink()));

            root.addContent(ejbref);
        }
    }
    private void writeLocalEjbRefs() {
        addEjbRefs(context.getLocalEjbRefs().iterator(), "ejb-local-ref", "local-home", "local");
    }
    private void writeEjbRefs() {
        addEjbRefs(context.getEjbRefs().iterator(), "ejb-ref", "home", "remote");
    }
    /**
     * Writes one env-entry per key, with a description only when the descriptions map has that
     * key. A Class value records only the type with no value; any other value gives its toString
     * text and its runtime class name, so Integer 5 yields value 5 and type java.lang.Integer.
     */
    private void writeEnvEntries()  {
        Map m = context.getEnvEntries();
        for(Iterator i = m.keySet().iterator(); i.hasNext();) {
            Element env = new Element("env-entry");
            String key = (String)i.next();
            if(context.getEnvEntryDescriptions().containsKey(key))
                addDescription(env, (String)context.getEnvEntryDescriptions().get(key));
            env.addContent(new Element("env-entry-name").setText(key));
            Object o = m.get(key);
            if(o instanceof Class) {
                env.addContent(new Element("env-entry-type").setText(((Class)o).getName()));
            }
            else {
                env.addContent(new Element("env-entry-value").setText(o.toString()));
                env.addContent(new Element("env-entry-type").setText(o.getClass().getName()));
            }
            root.addContent(env);
        }
    }
    /**
     * Role names are the map keys and their descriptions the values; an empty description leaves
     * out the description child.
     */
    private void writeSecurityRoles() {
        Map map = context.getSecurityRoles();
        for(Iterator i = map.keySet().iterator(); i.hasNext();) {
            Element tag = new Element("security-role");
            String role = (String)i.next();
            addDescription(tag, (String)map.get(role));
            tag.addContent(new Element("role-name").setText(role));

            root.addContent(tag);
        }
    }
    /**
     * Each child is optional, and form-login-config needs both the page and error paths non-empty,
     * with their text trimmed. When all three are absent no login-config element is written at
     * all.
     */
    private void writeLoginConfig() {
        Element auth = null;
        Element realm = null;
        Element form = null;

        if(context.getLoginAuth().length() > 0)
            auth = new Element("auth-method").setText(context.getLoginAuth());
        if(context.getLoginRealm().length() > 0)
            realm = new Element("realm-name").setText(context.getLoginRealm());
        if(context.getLoginForm().length() > 0 && context.getLoginError().length() > 0)
            form = new Element("form-login-config")
                        .addContent(new Element("form-login-page").setText(context.getLoginForm().trim()))
                        .addContent(new Element("form-error-page").setText(context.getLoginError().trim()));

        if(auth != null || realm != null || form != null) {
            Element config = new Element("login-config");

            if(auth != null)
                config.addContent(auth);
            if(realm != null)
                config.addContent(realm);

            if(form != null)
                config.addContent(form);

            root.addContent(config);
        }
    }
    /**
     * The parameter root is the element being filled, here a web-resource-collection, not the
     * document root.
     */
    private void addHttpMethod(Element root, boolean method, String tag) {
        if(method)
            root.addContent(new Element("http-method").setText(tag));
    }
    /**
     * Builds one security-constraint per descriptor in list order. The local root is the
     * constraint under construction and is attached to this.root only after all its children are
     * added.
     */
    private void writeSecurityConstraints() {
        List constraints = context.getSecurityConstraintList();
        Element root;

        for(int i = 0; i < constraints.size(); i++) {
            SecurityConstraintDescriptor security = (SecurityConstraintDescriptor)constraints.get(i);
            root = new Element("security-constraint");

            if(servlet23)
                addDisplayName(root, security.getDisplayName());

            List l = security.getWebResourceCollections();
            for(Iterator j = l.iterator(); j.hasNext();) {
                SecurityConstraintDescriptor.WebResourceCollection w = (SecurityConstraintDescriptor.WebResourceCollection)j.next();
                Element wrc;

                /* 'web-resource-collection' requires 'web-resource-name' */
                wrc = new Element("web-resource-collection")
                    .addContent(new Element("web-resource-name").setText(w.getName()));

                addDescription(wrc, w.getDescription()); /* optional */

                /* at least one 'url-pattern' is required*/
                for(Iterator k = w.getUrlPatterns().iterator(); k.hasNext();) {
                    wrc.addContent(new Element("url-pattern").setText((String)k.next()));
                }

                // HTTP methods are emitted in this fixed order for each flag that is set; with no
                // flag set the collection has no http-method at all.
                addHttpMethod(wrc, w.isGet(), "GET");
                addHttpMethod(wrc, w.isPost(), "POST");
                addHttpMethod(wrc, w.isPut(), "PUT");
                addHttpMethod(wrc, w.isDelete(), "DELETE");
                addHttpMethod(wrc, w.isHead(), "HEAD");
                addHttpMethod(wrc, w.isOptions(), "OPTIONS");
                addHttpMethod(wrc, w.isTrace(), "TRACE");

                root.addContent(wrc);
            }

            // auth-constraint is written when it has a description, any role names, or the
            // all-roles flag. The flag adds role-name * ahead of the explicit names, so the flag
            // plus the role admin gives the names * then admin.
            if(security.getAuthConstraintDescription().length() > 0 || security.getAuthRoleNames().size() > 0 || security.getAllRolesAuth()) {
                Element auth = new Element("auth-constraint");
                addDescription(auth, security.getAuthConstraintDescription());

                if(security.getAllRolesAuth())
                    auth.addContent(new Element("role-name").setText("*"));
                for(Iterator j = security.getAuthRoleNames().iterator(); j.hasNext();) {
                    auth.addContent(new Element("role-name").setText((String)j.next()));
                }

                root.addContent(auth);

            }

            // user-data-constraint depends only on a non-empty transport guarantee; a description
            // alone does not cause it to be written.
            if(security.getTransportGuarantee().length() > 0) {
                Element udc = new Element("user-data-constraint");
                addDescription(udc, security.getUserDataConstraintDescription());

                udc.addContent(new Element("transport-guarantee").setText(security.getTransportGuarantee()));

                root.addContent(udc);
            }
            this.root.addContent(root);
        }
    }
    /**
     * One resource-ref per descriptor; res-auth text comes from the descriptor for the current
     * mode, and res-sharing-scope appears only in 2.3 mode when non-empty.
     */
    private void writeResourceRefs() {
        List list = context.getResources();
        for(Iterator i = list.iterator(); i.hasNext();) {
            ResourceDescriptor rd = (ResourceDescriptor)i.next();
            Element root = new Element("resource-ref");
            addDescription(root, rd.getDescription());
            root.addContent(new Element("res-ref-name").setText(rd.getName()));
            root.addContent(new Element("res-type").setText(rd.getType()));
            root.addContent(new Element("res-auth").setText(rd.getAuth(servlet23)));

            if(servlet23 && rd.getSharingScope().length() > 0)
                root.addContent(new Element("res-sharing-scope").setText(rd.getSharingScope()));

            this.root.addContent(root);
        }
    }
    /**
     * One resource-env-ref per descriptor holding only name and type; writeWebApp calls this only
     * in 2.3 mode.
     */
    private void writeResourceEnvRefs() {
        List list = context.getResourceEnvs();
        for(Iterator i = list.iterator(); i.hasNext();) {
            ResourceDescriptor rd = (ResourceDescriptor)i.next();
            Element root = new Element("resource-env-ref");
            addDescription(root, rd.getDescription());
            root.addContent(new Element("resource-env-ref-name").setText(rd.getName()));
            root.addContent(new Element("resource-env-ref-type").setText(rd.getType()));

            this.root.addContent(root);
        }
    }
    /**
     * Map keys are taglib URIs and values their locations, one taglib element per key.
     */
    private void writeTaglibs()  {
        Map m = context.getTaglibs();
        for(Iterator i = m.keySet().iterator(); i.hasNext();) {
            Element root;
            String key = (String)i.next();
            root = new Element("taglib")
                    .addContent(new Element("taglib-uri").setText(key))
                    .addContent(new Element("taglib-location").setText((String)m.get(key)));

            this.root.addContent(root);
        }
    }
    /**
     * Status-code pages come first, then exception-type pages; each entry becomes its own
     * error-page, with the key as the code or class name and the value as the location.
     */
    private void writeErrorPages() {
        Map m = context.getErrorCodes();
        Element root;
        for(Iterator i = m.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next();
            root = new Element("error-page")
                        .addContent(new Element("error-code").setText(key))
                        .addContent(new Element("location").setText((String)m.get(key)));

            this.root.addContent(root);
        }

        m = context.getErrorExceptions();
        for(Iterator i = m.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next();
            root = new Element("error-page")
                        .addContent(new Element("exception-type").setText(key))
                        .addContent(new Element("location").setText((String)m.get(key)));

            this.root.addContent(root);
        }
    }
    /**
     * The whole welcome-file-list is skipped when there are no entries, and files keep their list
     * order.
     */
    private void writeWelcomeFiles() {
        if(context.getWelcomeFiles().size() > 0) {
            Element root = new Element("welcome-file-list");
            for(Iterator i = context.getWelcomeFiles().iterator(); i.hasNext();) {
                root.addContent(new Element("welcome-file").setText((String)i.next()));
            }
            this.root.addContent(root);
        }
    }
    /**
     * Map keys are file extensions and values their MIME types, one mime-mapping per key.
     */
    private void writeMimeMappings()    {
        Map m = context.getMimeTypes();
        Element root;
        for(Iterator i = m.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next();
            root = new Element("mime-mapping")
                    .addContent(new Element("extension").setText(key))
                    .addContent(new Element("mime-type").setText((String)m.get(key)));
            this.root.addContent(root);
        }
    }
    /**
     * A timeout of zero or less leaves out session-config; a timeout of 30 is written as
     * session-timeout 30.
     */
    private void writeSessionConfig() {
        if(context.getSessionTimeout() > 0)
            root.addContent(new Element("session-config")
                                .addContent(new Element("session-timeout").setText(Integer.toString(context.getSessionTimeout()))));
    }
    /**
     * Keys are URL patterns and values servlet names, so one servlet may map to several patterns
     * but each pattern to just one servlet.
     */
    private void writeServletMappings() {
        Map m = context.getServletMappings();
        Element root;
        for(Iterator i = m.keySet().iterator(); i.hasNext();) {
            String j = (String)i.next();
            root = new Element("servlet-mapping")
                    .addContent(new Element("servlet-name").setText((String)m.get(j)))
                    .addContent(new Element("url-pattern").setText(j));

            this.root.addContent(root);
        }
    }
    /**
     * Builds one servlet element, adding children in this order: icon, name, display name,
     * description, jsp-file or servlet-class, init params, load-on-startup, run-as, then
     * security-role-refs.
     */
    private void writeServlet(ServletDescriptor sd) {
        Map m;
        Element root = new Element("servlet");
        addIcons(root, sd.getSmallIcon(), sd.getLargeIcon());

        root.addContent(new Element("servlet-name").setText(sd.getName()));
        addDisplayName(root, sd.getDisplayName());
        addDescription(root, sd.getDescription());

        if(sd.isJsp())
            root.addContent(new Element("jsp-file").setText(sd.getJspFile()));
        else
            root.addContent(new Element("servlet-class").setText(sd.getServletClass()));

        addInitParams(root, "init-param", sd.getInitParameters(), sd.getInitParameterDescriptions());
        // The load priority is written only when load-on-startup is set.
        if(sd.isLoadOnStartup())
            root.addContent(new Element("load-on-startup").setText(Integer.toString(sd.getLoadPriority())));

        if(servlet23 && sd.getRunAsRole().length() > 0) {
            Element runas = new Element("run-as");
            addDescription(runas, sd.getRunAsDescription());
            runas.addContent(new Element("role-name").setText(sd.getRunAsRole()));
            root.addContent(runas);
        }

        m = sd.getSecurityRoleRefs();
        for(Iterator i = m.keySet().iterator(); i.hasNext();) {
            String ref = (String)i.next();

            // Blank or whitespace-only reference names are skipped. In 2.2 mode role-link is
            // written even when empty, while 2.3 mode leaves an empty link out.
            if(ref.trim().length() > 0)  {
                Element security = new Element("security-role-ref");
                if(sd.getSecurityRoleRefDescriptions().containsKey(ref))
                    security.addContent(new Element("description").setText((String)sd.getSecurityRoleRefDescriptions().get(ref)));
                security.addContent(new Element("role-name").setText(ref));

                String role = (String)m.get(ref);
                if(!servlet23 || role.length() > 0)
                    security.addContent(new Element("role-link").setText(role));

                root.addContent(security);
            }
        }

        this.root.addContent(root);
    }
    private void writeServlets()    {
        ServletDescriptor[] sds =  context.getServlets();
        for(int i = 0; i < sds.length; i++)
            writeServlet(sds[i]);
    }
    private void writeListeners()   {
        for(Iterator i = context.getListeners().iterator(); i.hasNext();) {
            root.addContent(new Element("listener")
                                .addContent(new Element("listener-class").setText((String)i.next())));
        }
    }
    /**
     * Filter mappings are stored as three parallel lists read in step. The loop ends when the
     * shortest list runs out, so surplus entries in longer lists are not written.
     */
    private void writeFilterMappings() {
        Iterator names = context.getFilterMappingNames().iterator();
        Iterator urls = context.getFilterMappingUrlPatterns().iterator();
        Iterator servlets = context.getFilterMappingServletNames().iterator();

        while(names.hasNext() && urls.hasNext() && servlets.hasNext()) {
            Element filter_mapping = new Element("filter-mapping")
                                .addContent(new Element("filter-name").setText((String)names.next()));

            String url = (String)urls.next();
            String servletName = (String)servlets.next();

            // A null URL pattern marks a mapping by servlet name; otherwise the servlet name at
            // that position is ignored.
            if(url != null)
                filter_mapping.addContent(new Element("url-pattern").setText(url));
            else
                filter_mapping.addContent(new Element("servlet-name").setText(servletName));

             root.addContent(filter_mapping);
        }
    }
    /**
     * Builds one filter element in the order icon, name, display name, description, class, init
     * params.
     */
    private void writeFilter(FilterDescriptor fd) {
        Element root = new Element("filter");
        addIcons(root, fd.getSmallIcon(), fd.getLargeIcon());
        root.addContent(new Element("filter-name").setText(fd.getName()));
        addDisplayName(root, fd.getDisplayName());
        addDescription(root, fd.getDescription());
        root.addContent(new Element("filter-class").setText(fd.getClassName()));

        addInitParams(root, "init-param", fd.getInitParameters(), fd.getInitParameterDescriptions());

        this.root.addContent(root);
    }
    private void writeFilters() {
        FilterDescriptor[] fd = context.getFilters();
        for(int i = 0; i < fd.length; i++)
            writeFilter(fd[i]);
    }
    /**
     * Writes one tag element per map key with param-name then param-value; the description follows
     * only when the descriptions map holds the same key. The tag is init-param for servlets and
     * filters and context-param for the application.
     */
    private void addInitParams(Element root, String tag, Map initParams, Map descriptions) {
        Element param;
        for(Iterator i = initParams.keySet().iterator(); i.hasNext();) {
            param = new Element(tag);
            String key = (String)i.next();
            param.addContent(new Element("param-name").setText(key));
            param.addContent(new Element("param-value").setText((String)initParams.get(key)));

            if(descriptions.containsKey(key))
                param.addContent(new Element("description").setText((String)descriptions.get(key)));

            root.addContent(param);
        }
    }
    /**
     * description must be non-null; an empty string adds nothing.
     */
    private void addDescription(Element root, String description)   {
        if(description.length() > 0)
            root.addContent(new Element("description").setText(description));
    }
    /**
     * display_name must be non-null; an empty string adds nothing.
     */
    private void addDisplayName(Element root, String display_name) {
        if(display_name.length() > 0)
            root.addContent(new Element("display-name").setText(display_name));
    }
    /**
     * An icon element is added only when at least one path is non-empty, and it holds just the
     * non-empty paths.
     */
    private void addIcons(Element root, String smallIn, String largeIn) {
        if(smallIn.length() == 0 && largeIn.length() == 0)
            return;

        Element icon = new Element("icon");
        if(smallIn.length() > 0)
            icon.addContent(new Element("small-icon").setText(smallIn));
        if(largeIn.length() > 0)
            icon.addContent(new Element("large-icon").setText(largeIn));

        root.addContent(icon);
    }
    /**
     * Top-level children are appended in this fixed sequence, which the web-app DTD also
     * prescribes, so moving these calls can produce a descriptor that fails validation.
     */
    private void writeWebApp() {
        addIcons(root, context.getSmallIcon(), context.getLargeIcon());
        addDisplayName(root, context.getDisplayName());
        addDescription(root, context.getDescription());

        if(context.isDistributable())
            root.addContent(new Element("distributable"));

        addInitParams(root, "context-param", context.getContextParameters(), context.getContextParameterDescriptions());

        if(servlet23) {
            writeFilters();
            writeFilterMappings();
            writeListeners();
        }

        writeServlets();
        writeServletMappings();
        writeSessionConfig();
        writeMimeMappings();
        writeWelcomeFiles();
        writeErrorPages();
        writeTaglibs();

        if(servlet23)
            writeResourceEnvRefs();
        writeResourceRefs();
        writeSecurityConstraints();
        writeLoginConfig();
        writeSecurityRoles();
        writeEnvEntries();
        writeEjbRefs();

        if(servlet23)
            writeLocalEjbRefs();
    }
    /**
     * Chooses the 2.3 or 2.2 public and system identifiers from the servlet23 field.
     */
    private void writeDocType() {
        if(servlet23)
            doc.setDocType(new DocType("web-app", "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN", "http://java.sun.com/dtd/web-app_2_3.dtd"));
        else
            doc.setDocType(new DocType("web-app", "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN", "http://java.sun.com/j2ee/dtds/web-app_2_2.dtd"));
    }

    /**
     * Rebuilds root and doc on each call, overwriting the previous tree. The DOCTYPE is set only
     * when isServlet23 is true, while its identifiers and all other 2.3-only content follow the
     * servlet23 field fixed by the constructor.
     */
    public void write(ContextDescriptor context, boolean isServlet23, OutputStream os) throws IOException, JDOMException {
        this.context = context;
        root = new Element("web-app");
        doc = new Document(root);

        if(isServlet23)
            writeDocType();

        writeWebApp();
        // Indents each level by two spaces with line breaks between elements.
        XMLOutputter fmt = new XMLOutputter("  ", true);
        fmt.output(doc, os);
        // The stream passed in is closed here, so callers cannot write more to it afterwards.
        os.close();
    }

    /**
     * Targets WEB-INF/web.xml under the context's root directory, creating any missing parent
     * directories first so the output stream can be opened.
     */
    public void write(ContextDescriptor context, boolean isServlet23) throws IOException, JDOMException {
        Url url = context.getRootDir().getRelativeUrl("WEB-INF/web.xml");
        File f = url.getFileObject().getParentFile();

        if(f != null)
            f.mkdirs();

        write(context, isServlet23, VFS.getOutputStream(url));
    }

    /**
     * Fixes the servlet23 mode for every later write call on this instance.
     */
    public WebXmlWriter(boolean isServlet23) {
        servlet23 = isServlet23;
    }
    /**
     * Leaves servlet23 false, so only the 2.2 form of the content is written.
     */
    public WebXmlWriter() {}
}
