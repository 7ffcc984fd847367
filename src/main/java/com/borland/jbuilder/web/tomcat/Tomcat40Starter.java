package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.jbuilder.web.PruneWebXml;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.GeneratedFile;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generates a per-project server.xml under the project's conf directory and supplies the command
 * line that starts Tomcat with it.
 */
public class Tomcat40Starter implements ServerStarter {

    // Where we are configured
    private Tomcat40Setup setup;

    // Context descriptors we are using
    private ContextDescriptor[] contexts = ContextDescriptor.EMPTY_ARRAY;

    // Where the files live
    private GeneratedFile serverXmlFile;
    /**
     * The conf directory is the parent of serverXmlFile, and cleanup removes it as a whole.
     */
    private GeneratedFile confDir;

    // The document as it is being built up
    private Document document;

    // The bridge we're using to talk to the JSP compiler
    private JspSourceBridge jspBridge;

    // Full server descriptor we're configured to match
    private ServerDescriptor serverDescriptor;

    // Associated project setup
    private JBProject project;

    // Make a context element
    private Element createContextElement(ContextDescriptor descriptor) {
        Element element = document.createElement("Context");

        element.setAttribute("path", descriptor.getContextPath());
        // Serves each context straight from its root directory.
        element.setAttribute("docBase", descriptor.getRootDir().getFile());
        element.setAttribute("debug", "0");
        // Each context gets its own work dir under the project
        element.setAttribute("workDir", project.getProjectPath().getRelativeUrl("work" + descriptor.getContextPath()).getFile());

        return element;
    }

    // Make a host element
    private Element createHostElement() {
        Element element = document.createElement("Host");

        element.setAttribute("name", serverDescriptor.getHostName());
        element.setAttribute("debug", "0");
        // appBase points at the generated conf directory.
        element.setAttribute("appBase", confDir.getAbsolutePath());
        element.setAttribute("unpackWARs", "false");

        // Create our context elements
        for (int i = 0; i < contexts.length; i++) {
            element.appendChild(createContextElement(contexts[i]));
        }

        return element;
    }

    // A Valve encapsulates the processing of an incoming HTTP request that
    // is forwarded to this Container, under control of the configured
    // Pipeline that is associated with this Container.
    private Element createValveElement() {
        // Creates a request dumper valve.
        Element element = document.createElement("Valve");

        element.setAttribute("className",
                             "org.apache.catalina.valves.RequestDumperValve");

        return element;
    }

    // An Engine can also optionally support a <Pipeline>
    // element of its own that defines a set of Valves that will be applied to
    // all requests processed by this engine, as described in the Container
    // documentation.
    private Element createEngineElement() {
        Element element = document.createElement("Engine");

        element.setAttribute("name", "Standalone");
        element.setAttribute("defaultHost", serverDescriptor.getHostName());
        element.setAttribute("debug", "0");
        element.appendChild(createHostElement());

        return element;
    }

    // A Connector manages the communications between a particular
    // port in the Internet, on which connections and requests might be
    // received, and an associated Engine that handles processing of those
    // requests. The Connector will receive requests on the port to which it
    // is attached, wrap them into Requests and Responses, and hand them to
    // an associated Engine for processing. One or more Connectors may be
    // attached to the same Engine.
    private Element createConnectorElement() {
        Element element = document.createElement("Connector");

        element.setAttribute("className", "org.apache.catalina.connector.http.HttpConnector");
        element.setAttribute("port", String.valueOf(serverDescriptor.getPort()));
        element.setAttribute("minProcessors", "5");
        element.setAttribute("maxProcessors", "75");
        element.setAttribute("acceptCount", "10");
        element.setAttribute("debug", "0");
        element.setAttribute("connectionTimeout", "60000");

        return element;
    }

    // A Service is an outer wrapper around
    // a Container and one or more Connectors.
    private Element createServiceElement() {
        Element element = document.createElement("Service");

        element.setAttribute("name", "Tomcat-Standalone");
        element.appendChild(createConnectorElement());
        element.appendChild(createEngineElement());

        return element;
    }

    // The Server element, listening for shutdown on the port after
    // the HTTP port, wrapping the service.
    private Element createServerElement() {
        Element element = document.createElement("Server");

        // The shutdown port is the HTTP port plus one, e.g. 8080 gives 8081; shutdown() depends on
        // this pairing.
        element.setAttribute("port", String.valueOf(serverDescriptor.getPort() + 1));
        element.setAttribute("shutdown", "SHUTDOWN");
        element.setAttribute("debug", "0");
        element.appendChild(createServiceElement());

        return element;
    }

    // Walks the server descriptor and generates the DOM to describe it
    private void buildDocument()
        throws IOException {

        // Get a new document
        document = new DocumentImpl();

        // Create a comment to let those who look at this know that this
        // is generated stuff and may be badly organized
        document.appendChild( document.createComment("This file, generated by JBuilder, " +
            "may be deleted and regenerated at any time."));

        // Create our <Server> element and chain in all our subelements
        document.appendChild(createServerElement());
    }

    // Clean up the generated files and the debug servlet entries
    public void cleanup() {
        // Clearing contexts afterwards makes a second call skip the descriptor pruning.
        confDir.cleanup();

        for (int i = 0; i < contexts.length; i++) {
            // jsp debugging purpose
            if( contexts[i].update() ) {
               //prune debug servlet after debugging
               PruneWebXml.pruneDebugJsp(contexts[i]);
               //...and save
               contexts[i].write();
            }
        }
        contexts = ContextDescriptor.EMPTY_ARRAY;
    }

    // Run our server for shutdown
    public boolean shutdown() {
        // Create command and shell commands to execute to shut ourselves down
        StringBuffer vmBuffer = new StringBuffer();
        vmBuffer.append(project.getPaths().getJDKPathSet().getHomePath().
                        getFile());
        vmBuffer.append(File.separatorChar);
        vmBuffer.append("bin");
        vmBuffer.append(File.separatorChar);
        vmBuffer.append(JavaProcess.getJavaLauncher());

        String classPath = setup.getClassPath();
        // Quotes a class path containing spaces on Windows.
        if (File.separatorChar == '\\' && classPath.indexOf(" ") >= 0) {
            classPath = "\"" + classPath + "\"";
        }

        try {
            // Run the command
            Runtime.getRuntime().exec(
                new String[] {
                    vmBuffer.toString(),
                    "-classpath", classPath,
                    "-Dcatalina.home=" + setup.getInstallPath(),
                    Tomcat40Setup.bootstrapClassName,
                    "-config", serverXmlFile.getAbsolutePath(),
                    "stop"},
                null,
                getWorkingDir()
                ).waitFor();
            // Return success
            return true;
        } catch (Exception ex) {
            // Any launch failure or interruption is reported only as false.
            return false;
        }

    }

    protected void enableJspDebugging(ContextDescriptor ctx) {
        String glueDir = Tomcat40Setup.glueDirProperty.getValue();

        // An empty glue directory turns JSP debugging off.
        if(glueDir == null || glueDir.length() == 0) return;

        Url webServerGlue = setup.getInstallDir().getRelativeUrl(glueDir + "/webserverglue.jar");
        GeneratedFile.copyFile(PropertyManager.getInstallRootUrl().getRelativeUrl("lib/webserverglue.jar"), webServerGlue);

        // Stops if the glue jar is not present after the copy.
        if(!VFS.exists(webServerGlue)) return;

        //enable tomcat debugging
        Map initParams = new HashMap();
        initParams.put("jspCompilerPlugin", "com.borland.jbuilder.webserverglue.tomcat.jsp.JasperSunJavaCompiler");
        String servletClass = "org.apache.jasper.servlet.JspServlet";

        //set our custom servlet-class as "debugjsp"...
        ServletDescriptor jsp = ctx.findServletMapping("*.jsp");
        // Without an existing *.jsp mapping, a servlet named debugjsp is added and mapped; cleanup
        // prunes it again.
        if (jsp == null) {
            jsp = new ServletDescriptor();
            jsp.setName(Tomcat40Starter.DEBUG_JSP_SERVLET_NAME);
            ctx.addServlet(jsp);
            ctx.getServletMappings().put("*.jsp",Tomcat40Starter.DEBUG_JSP_SERVLET_NAME);
        }

        //set debugging parameters
        jsp.setServletClass(servletClass);
        jsp.setInitParameters(initParams);
        jsp.setLoadOnStartup(true);
        jsp.setLoadPriority(3);
    }

    // Make sure our next run will be as clean as the run after a boot up.
    public void prepare() {
        // register our contexts
        this.contexts = serverDescriptor.getClonedContexts();

        // A second, separate clone is edited and written; the contexts kept in this.contexts stay
        // as first cloned.
        ContextDescriptor[] ctx = serverDescriptor.getClonedContexts();
        for (int i = 0; i < ctx.length; i++) {
            //prune debug servlet from existing ones
            PruneWebXml.pruneDebugJsp(ctx[i]);
            //enable jsp debugging
            enableJspDebugging(ctx[i]);
            //re-write deployment descriptor to disk
            ctx[i].write();
        }

        try {
            // Set up the conf directory and the server xml file
            if (confDir.prepare()) {
                confDir.mkdirs();
            }

            // Writes the XML only when the generated file asks for regeneration.
            if (serverXmlFile.isGenerate()) {
                // Build our document
                buildDocument();

                // Get a stream to write out to disk
                BufferedOutputStream fileStream =
                    new BufferedOutputStream(
                    new FileOutputStream(serverXmlFile));

                try {
                    // Get a format that will make it look pretty-ish
                    OutputFormat format = new OutputFormat(document);
                    format.setIndenting(true);

                    // Get a serializer
                    BaseMarkupSerializer serializer =
                        new XMLSerializer(fileStream, format);

                    // Write this out.
                    serializer.serialize(document);
                } finally {
                    // Closes the stream even if serialization throws.
                    fileStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Needed for "interface ServerStarter"
    public JspSourceBridge getJspSourceBridge() {
        return jspBridge;
    }

    // Needed for "interface ServerStarter"
    public File getWorkingDir() {
        // Null means the launched process inherits the current directory.
        return null;
    }

    // Needed for "interface ServerStarter"
    public String getArguments() {
        StringBuffer text = new StringBuffer();

        text.append("start");
        text.append(" -config \"");
        text.append(serverXmlFile.getAbsolutePath());
        text.append('\"');
        // JNDI naming is off unless the use.naming property is set.
        if (!Tomcat40Setup.useNamingProperty.getBoolean()) {
            text.append(" -nonaming");
        }

        return new String(text);
    }

    // Needed for "interface ServerStarter"
    public String getMainClass() {
        return Tomcat40Setup.bootstrapClassName;
    }

    // Needed for "interface ServerStarter"
    public String getVMParameters() {
        StringBuffer text = new StringBuffer();

        text.append("-Dcatalina.home=\"");
        text.append(setup.getInstallPath());
        text.append('\"');

        return new String(text);
    }

    // Needed for "interface ServerStarter"
    public void configure(JBProject project,
                          ServerDescriptor serverDescriptor) {
        this.project = project;
        this.serverDescriptor = serverDescriptor;

        // Set up the generated conf directory and server xml file
        confDir = new GeneratedFile(project.getProjectPath().getFileObject(),
                                    "conf");
        // The port in the file name keeps servers on different ports from sharing one config.
        serverXmlFile = new GeneratedFile(confDir,
                                          "server" + this.serverDescriptor.getPort() + ".xml");

        // Connect up the jsp bridge
        this.jspBridge = new Tomcat40JspSourceBridge(this.project,
                                                     this.serverDescriptor);

    }

    /**
     * Servlet name added for JSP debugging and later pruned by PruneWebXml.
     */
    public static final String DEBUG_JSP_SERVLET_NAME = "debugjsp";

    // Construct the abstract server starter
    public Tomcat40Starter(Tomcat40Setup setup) {
        this.setup = setup;
    }
}
