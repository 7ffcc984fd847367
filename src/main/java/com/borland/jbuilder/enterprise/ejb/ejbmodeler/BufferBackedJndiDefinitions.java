package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.console.appserver.ConsoleTreeRefresh;
import com.borland.console.node.ddeditor.DDEditorProject;
import com.borland.enterprise.module.AbstractModule;
import com.borland.enterprise.module.ApplicationModule;
import com.borland.enterprise.module.IModule;
import com.borland.enterprise.module.JndiModule;
import com.borland.enterprise.module.lifecycle.ModuleFactory;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.JBuilderBlueprint;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

/**
 * This class performs all access to the jndi-definitions.xml file.
 */
public class BufferBackedJndiDefinitions {

    // Default name of the jndi-definitions deployment descriptor file
    public static final String JNDI_DEFINITIONS_FILE_NAME = "jndi-definitions.xml";
    // The buffer backing the jndi module when it is not taken from an application module
    private Buffer buffer;

    // The buffer's XML and PROPERTIES deployment descriptor files
    private DeploymentDescriptor[] descriptors = new DeploymentDescriptor[2];

    // The buffer-backed deployment descriptor module
    private JndiModule jndiModule;

    // True if the jndi module was taken from an app bundle
    private boolean applicationBacked = false;

    // The currently active project
    private Project project;

    // Used for reflection.
    static Class jndiModuleClass;

    /**
     * Resolves a class by name at run time, turning the checked ClassNotFoundException into a
     * NoClassDefFoundError so callers need no try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Save the jndi-definitions module into the buffer. The buffer
    // itself is written out only when running in the DD editor.
    public void save() {
        // An application-backed module belongs to the application module, so nothing is written to
        // the buffer here; only the console tree is refreshed.
        if (applicationBacked) {
            if (EbuUtil.runningInDdEditor()) {
                // refresh the jndi treenode (when running from the DD editor).
                ConsoleTreeRefresh.refresh();
            }
        }
        else {
            ((AbstractModule)jndiModule).save();
            // write the jndi-definition file to the buffer.
            try {
                // The module save writes into descriptors[0], so its bytes are copied to the
                // buffer only after that save; swapping the two steps would store stale content.
                buffer.setContent(descriptors[0].getBytes());
                if (EbuUtil.runningInDdEditor()) {
                    // Outside the DD editor the buffer is left modified but unsaved.
                    buffer.save();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public JndiModule getJndiModule() {
        return jndiModule;
    }

    // Locate or create the jndi module for the given project
    public BufferBackedJndiDefinitions(Project inProject) {
        // Returns early once a JndiModule is found among the application's sub-modules; the buffer
        // and descriptors then stay null, and save() relies on applicationBacked to avoid touching
        // them.
        project = inProject;

        // If we are trying to access the file from ddEditor deploy to an app bundle
        if ((project instanceof DDEditorProject)) {
            IModule module = ((DDEditorProject)project).getModule();
            if (module instanceof ApplicationModule) {
                IModule[] subModules = ((ApplicationModule)module).getSubModules();
                for (int i=0;i<subModules.length;i++) {
                    if (subModules[i] instanceof JndiModule) {
                        applicationBacked = true;
                        jndiModule = (JndiModule)subModules[i];
                        return;
                    }
                }
            }

        }

        // Get url for the jndi-definitions file.  
        String projDirName = project.getUrl().getParent().getFile();
        // Ensures exactly one separator, e.g. "/proj" becomes "/proj/", so the url reads
        // "/proj/jndi-definitions.xml".
        if (!projDirName.endsWith("/")) {
            projDirName += '/';
        }
        Url jndiDefsUrl = new Url("file", projDirName + JNDI_DEFINITIONS_FILE_NAME);

        // If the jndi-definitions.xml file exists, get the buffer from the project.
        // Otherwise, create the jndi-definitions.xml ddfile in the buffer.
        if (VFS.exists(jndiDefsUrl)) {
            // get the content
            try {
                // If this fails, buffer stays null and the getContent call after the if/else
                // throws a NullPointerException.
                buffer = VFS.getBuffer(jndiDefsUrl);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
        // Create an empty jndi-definitions.xml, add it to the project, get
            // the buffer, and then tell the jndi-definitions module to save itself.
            // That will update this buffer with the correct xml content.
            try {
                FileNode fileNode = project.getNode(jndiDefsUrl);
                // set parent so project will listen to fileNode
                fileNode.setParent(project);
                buffer = fileNode.getBuffer();
                // The second slot is null because only the XML descriptor is supplied; no
                // properties descriptor is created.
                DeploymentDescriptor[] ddfile = {
                    new DeploymentDescriptor(JNDI_DEFINITIONS_FILE_NAME, 
                                             -1L, 
                                             buffer.getContent()),
                    null
                };
                DescriptorPair jndiDP = DescriptorList.PAIR_JNDI_1_2;
                // The class is loaded lazily and cached in the static field on the first use.
                IModule module = ModuleFactory.create(jndiModuleClass == null ? 
                                                      jndiModuleClass = loadClass("com.borland.enterprise.module.JndiModule") : 
                                                      jndiModuleClass, 
                                                      new JBuilderBlueprint(ddfile, true));
                module.setDescriptorPair(jndiDP);
                // Saving the new module fills ddfile[0] with default jndi XML, which is then
                // copied into the buffer, so the module built below parses valid content.
                module.save();
                buffer.setContent(ddfile[0].getBytes());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Add file contents to the ddFile
        descriptors[0] = new DeploymentDescriptor(JNDI_DEFINITIONS_FILE_NAME, 
                                                  -1L, 
                                                  buffer.getContent());
        // The properties descriptor slot is always empty for this file.
        descriptors[1] = null;

        jndiModule = (JndiModule)ModuleFactory.create(jndiModuleClass == null ? 
                                                      jndiModuleClass = loadClass("com.borland.enterprise.module.JndiModule") : 
                                                      jndiModuleClass, 
                                                      new JBuilderBlueprint(descriptors, false));
    }
}
