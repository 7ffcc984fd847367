/*
 * Runs one WebLogic 5.1 session for a project using the settings of its WebLogic51Setup. configure
 * must come first, as it supplies the project and server descriptor and builds the JSP source
 * bridge. prepare rewrites fresh copies of the web contexts with JSP debug settings (compile with
 * javac -g, keep generated sources) and keeps a second set of copies, which cleanup uses to remove
 * those settings again. getVMParameters builds the launch properties for ports, document root and
 * web apps, and shutdown stops the server through the weblogic.Admin tool.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.wizard.common.WizardStringFormatter;
import com.borland.primetime.util.Platform;

import java.io.File;
import java.util.Map;

public class WebLogic51Starter implements ServerStarter {
    private StringBuffer vmParameters = new StringBuffer();
    /**
     * Empty until prepare and again after cleanup, so a second cleanup does nothing.
     */
    private ContextDescriptor[] contexts = ContextDescriptor.EMPTY_ARRAY;
    private JspSourceBridge jspSourceBridge;
    private ServerDescriptor serverDescriptor;
    private JBProject project;
    private WebLogic51Setup setup;

    public void cleanup() {
        for (int i = 0; i < contexts.length; i++) {
            // Only contexts whose update reports true have their debug parameters removed and are
            // written back.
            if (contexts[i].update()) {
                disableJspDebugging(contexts[i]);
                contexts[i].write();
            }
        }
        contexts = ContextDescriptor.EMPTY_ARRAY;
    }

    public boolean shutdown() {
        // Without a system password the admin command cannot run, so the method reports failure at
        // once.
        if (setup.getSystemPassword() == null || setup.getSystemPassword().length() == 0)
            return false;

        String classpath = setup.getClassPath() + File.pathSeparatorChar
                           + setup.getWebLogicClassPath();
        // On Windows a class path containing spaces is wrapped in quotes.
        if (File.separatorChar == '\\' && classpath.indexOf(' ') >= 0)
            classpath = '\"' + classpath + '\"';
        try {
            Process proc = Runtime.getRuntime().exec(new String[] {
                  getJdkToolPath(JavaProcess.getJavaLauncher()),
                  "-classpath",
                  classpath,
                  "weblogic.Admin",
                  "t3://" + serverDescriptor.getHostName() + ":" + serverDescriptor.getPort(),
                  "SHUTDOWN",
                  "system",
                  setup.getSystemPassword(),
            }, null, getWorkingDir());
            proc.waitFor();
            // Reports success once the admin process has exited, whatever its exit code; any
            // exception from exec or waitFor gives false.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Builds <project JDK home>/bin/<name> with platform separators, e.g. java becomes
     * C:\jdk\bin\java on Windows.
     */
    private String getJdkToolPath(String name) {
        StringBuffer sb = new StringBuffer();
        sb.append(project.getPaths().getJDKPathSet().getHomePath()
                  .getFile().replace('/', File.separatorChar));
        sb.append(File.separatorChar).append("bin").append(File.separatorChar)
                .append(name);
        return sb.toString();
    }

    private String getJavacPath() {
        return getJdkToolPath((Platform.WIN32 ? "javac.exe" : "javac"));
    }

    protected void disableJspDebugging(ContextDescriptor ctx) {
        Map parameters = ctx.getContextParameters();
        parameters.remove("weblogic.jsp.compileCommand");
        parameters.remove("weblogic.jsp.keepgenerated");
    }

    /**
     * The compile command looks like C:\jdk\bin\javac.exe "-g", so generated JSP classes carry
     * debug information.
     */
    protected void enableJspDebugging(ContextDescriptor ctx) {
        Map parameters = ctx.getContextParameters();
        parameters.put("weblogic.jsp.compileCommand", new StringBuffer()
                       .append(getJavacPath()).append(" \"-g\"").toString());
        parameters.put("weblogic.jsp.keepgenerated", "true");
    }

    /**
     * Needs configure first; the two getClonedContexts calls give separate copies, so only the
     * second set gets debug settings while the first is kept for cleanup.
     */
    public void prepare() {
        contexts = serverDescriptor.getClonedContexts();
        ContextDescriptor[] copied = serverDescriptor.getClonedContexts();
        for (int i = 0; i < copied.length; i++) {
            enableJspDebugging(copied[i]);
            copied[i].write();
        }
    }

    public JspSourceBridge getJspSourceBridge() {
        return jspSourceBridge;
    }

    public File getWorkingDir() {
        return null;
    }

    public String getArguments() {
        return setup.getArguments();
    }

    public String getMainClass() {
        return setup.getMainClass();
    }

    /**
     * An empty context path maps to root, and /shop maps to shop by dropping the leading slash.
     */
    private String getContextName(ContextDescriptor ctx) {
        if (ctx.getContextPath().length() == 0)
            return "root";
        return ctx.getContextPath().substring(1);
    }

    private void appendVmParameter(String name, String value) {
        vmParameters.append(" -D");
        vmParameters.append(name);
        vmParameters.append('=');
        if (value.indexOf(' ') >= 0) {
            vmParameters.append('"');
            vmParameters.append(WizardStringFormatter.escape(value));
            vmParameters.append('"');
        } else
            vmParameters.append(value);
    }

    /**
     * The SSL port is the HTTP port plus one, e.g. 8080 gives 8081; the setup's parameters come
     * first, then one webApp property per context.
     */
    public String getVMParameters() {
        vmParameters.setLength(0);
        vmParameters.append(setup.getVMParameters());
        vmParameters.append(" -Dweblogic.system.listenPort=");
        vmParameters.append(serverDescriptor.getPort());
        vmParameters.append(" -Dweblogic.system.SSLListenPort=");
        vmParameters.append(serverDescriptor.getPort() + 1);
        appendVmParameter("weblogic.httpd.documentRoot", serverDescriptor.getDocBase());
        ContextDescriptor[] ctx = serverDescriptor.getContexts();
        for (int i = 0; i < ctx.length; i++) {
            String contextName = getContextName(ctx[i]);
            String propertyValue = ctx[i].getRootDir().getFile();
            appendVmParameter("weblogic.httpd.webApp." + contextName, propertyValue);
        }
        appendVmParameter("weblogic.httpd.defaultWebApp", serverDescriptor.getDocBase());
        return vmParameters.toString();
    }

    /**
     * Must be called before prepare, getVMParameters or shutdown, which all read the descriptor.
     */
    public void configure(JBProject project, ServerDescriptor descriptor) {
        this.project = project;
        this.serverDescriptor = descriptor;
        this.jspSourceBridge = new WebLogic51JspSourceBridge(this.project, this.serverDescriptor);
    }

    public WebLogic51Starter(WebLogic51Setup setup) {
        this.setup = setup;
    }
}
