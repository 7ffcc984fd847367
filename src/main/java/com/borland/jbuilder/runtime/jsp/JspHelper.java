/*
 * Manages a JSP web-server session for the IDE. preStart prepares the optional servlet framework
 * and the server starter, and stores any failure in startError. postStart either reports that
 * failure and ends the tracker, or starts a thread that probes the server until it answers, marks
 * it ready and points the browser at the start page on the Swing thread. shutdown asks the server
 * to stop only when it was marked ready. The JSP/Java source-mapping methods forward to the JSP
 * source bridge of the server starter.
 */
package com.borland.jbuilder.runtime.jsp;

import com.borland.jbuilder.debugger.DebugJavaProcess;
import com.borland.jbuilder.debugger.NoTracingClassTreeNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.WebViewable;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.JavaProcessTracker;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.runtime.servlet.ServletFramework;
import com.borland.jbuilder.viewer.JspNodeViewer;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.Wait;
import com.borland.primetime.vfs.Url;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class JspHelper {
    private ServerDescriptor serverDescriptor;
    private String startPath;
    private String queryString;
    private int port;
    private String host;
    private boolean clipboardEnabled;
    private boolean usingIDEBrowser;
    private Browser browser;
    private Project project;
    private NoTracingClassTreeNode[] exclusionFilters;
    private String startError;

    private ServerStarter serverStarter;
    private ServletFramework servletFramework;
    private boolean webServerReady;
    static Class jspNodeViewerClass;

    /**
     * Wraps Class.forName and turns the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError with the same message; used to fill jspNodeViewerClass lazily the first
     * time a viewer is looked up.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Sends an HTTP/1.0 HEAD request for the context root and returns true once a first response
     * line arrives that does not match the "500 No Context" pattern. A matching reply means the
     * server answered but the context is not up yet, so the rest is drained and the request is
     * sent again. Connection and I/O failures return false, so postStart keeps polling.
     */
    private boolean probeWebServer() {
        boolean ret = false;
        try {
            Socket socket = new Socket(host, port);
            PrintStream ps = new PrintStream(socket.getOutputStream());
            String context = serverDescriptor.extractContextPathFromUri(startPath);
            String send = "HEAD " + context + "/ HTTP/1.0\r\n\r\n";
            boolean sendIt = true;
            RegularExpression regexp = new RegularExpression("HTTP/1.? 500 No Context*");
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(dis));
            // 100 idle passes of 20 ms give roughly two seconds of silence before giving up;
            // passes that read data do not count down.
            int loops = 2000 / 20;
            do {
                if (sendIt) {
                    ps.print(send);
                    sendIt = false;
                }
                // Checking ready() keeps the loop from blocking on readLine, so the countdown
                // still runs while the server says nothing.
                if (br.ready()) {
                    String lastLine = br.readLine();
                    if (!regexp.exactMatch(lastLine))
                        ret = true;
                    else {
                        while (br.ready())
                            /* consume */ br.readLine();
                        // Flags the request to be sent again on the next pass, after the stale
                        // reply has been drained.
                        sendIt = true;
                    }
                } else {
                    --loops;
                    Thread.sleep(20);
                }
            } while (!ret && loops > 0);
            br.close();
            if (ps != null)
                ps.close();
            if (socket != null)
                socket.close();
        } catch (ConnectException ce) {
            ret = false;
        } catch (IOException ie) {
            ret = false;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    private synchronized void setWebServerReady(boolean ready) {
        webServerReady = ready;
    }

    /**
     * Turns the package part of className into a directory prefix and looks the file up on the
     * project's servlet engine source path. For example, "org.apache.jsp.Foo" with "Foo.java"
     * gives extentIndex 15, prefix "org/apache/jsp/" and "org/apache/jsp/Foo.java". A class with
     * no dot gives extentIndex 0, leaving fileName unchanged. Non-JBProject projects return null.
     */
    public Url getServletEngineSourceFile(String className, String fileName) {
        Url url = null;
        if (project instanceof JBProject) {
            int extentIndex = className.lastIndexOf('.') + 1;
            String preSource = className.substring(0, extentIndex);
            preSource = preSource.replace('.', '/');
            fileName = preSource + fileName;
            JBProject jbProject = (JBProject) project;

            url = jbProject.findPathUrl(PathSet.pathFromString(JspRunner.getServletEngineSourcePath(jbProject)),
                    fileName);
        }
        return url;
    }

    /**
     * This and the following mapping methods fetch the JSP source bridge from serverStarter on
     * every call rather than caching it.
     */
    public void foundJspFile(Url javaFile, String jspPackageName, String jspClassName) {
        serverStarter.getJspSourceBridge().foundJspFile(javaFile, jspPackageName, jspClassName);
    }

    public Url getJspFile(String jspPackageName, String jspClassName) {
        return serverStarter.getJspSourceBridge().getJspFile(jspPackageName, jspClassName);
    }

    public int[] getJspLines(String jspPackageName, String jspClassName, int[] javaLines) {
        return serverStarter.getJspSourceBridge().getJspLines(jspPackageName, jspClassName, javaLines);
    }

    public int getJspLine(String jspPackageName, String jspClassName, int javaLine) {
        return serverStarter.getJspSourceBridge().getJspLine(jspPackageName, jspClassName, javaLine);
    }

    public Url getClassFile(String packageName, String className) {
        return serverStarter.getJspSourceBridge().getClassFile(packageName, className);
    }

    public Url getJavaFile(String packageName, String className) {
        return serverStarter.getJspSourceBridge().getJavaFile(packageName, className);
    }

    public int getJavaLine(Url javaFile, int jspLine) {
        return serverStarter.getJspSourceBridge().getJavaLine(javaFile, jspLine);
    }

    public boolean isJavaPatternOptimizable() {
        return serverStarter.getJspSourceBridge().isJavaPatternOptimizable();
    }

    public String getJavaPattern(Url javaFile) {
        return serverStarter.getJspSourceBridge().getJavaPattern(javaFile);
    }

    public ServerStarter getServerStarter() {
        return serverStarter;
    }

    public NoTracingClassTreeNode[] getExclusionFilters() {
        return exclusionFilters;
    }

    public synchronized void setUsingIDEBrowser(boolean value) {
        usingIDEBrowser = value;
    }

    public synchronized boolean isUsingIDEBrowser() {
        return usingIDEBrowser;
    }

    public synchronized boolean isWebServerReady() {
        return webServerReady;
    }

    /**
     * A non-blank start URL from the servlet framework overrides pathToView. The query string is
     * appended with '?' or '&'; for example, "/app/a.jsp?x=1" with "y=2" becomes
     * "/app/a.jsp?x=1&y=2". The full http URL goes to the clipboard when enabled. The IDE browser
     * is used only when usingIDEBrowser is set.
     */
    public void pointBrowserAtWebserver(boolean forceContentUpdate, String pathToView) {
        try {
            if (servletFramework != null) {
                String startUrl = servletFramework.getStartUrl();
                if (startUrl != null && startUrl.trim().length() > 0) {
                    pathToView = startUrl;
                }
            }
            String query = pathToView;
            if (queryString.length() > 0) {
                if (query.indexOf('?') == -1)
                    query += "?" + queryString;
                else
                    query += "&" + queryString;
            }
            if (clipboardEnabled) {
                StringBuffer url = new StringBuffer();
                url.append("http://").append(host).append(':').append(port).append(query);
                StringSelection selection = new StringSelection(url.toString());
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
            }
            if (!usingIDEBrowser)
                return;
            String fullPath = pathToView;
            // Using > 0 rather than >= 0 keeps a path that starts with '?' whole. Stripping the
            // query is needed because matchUriToFile maps only the path part to a project file.
            if (fullPath.indexOf('?') > 0)
                fullPath = fullPath.substring(0, fullPath.indexOf('?'));
            Url url = serverDescriptor.matchUriToFile(fullPath);
            if (url == null) {
                JOptionPane.showMessageDialog(browser, Strings.format(ResStrings.getString(18), fullPath),
                        ResStrings.getString(3), JOptionPane.ERROR_MESSAGE);
                return;
            }
            FileNode node = project.getNode(url);
            // The cast, like every other failure in this method, is caught by the empty handler at
            // the end, so the method just stops without reporting.
            WebViewable viewable = (WebViewable) node;
            // Marking the node web-viewable and refreshing its viewers is done before navigation,
            // so that a JspNodeViewer exists for getViewerOfType to return.
            if (!viewable.isWebViewable()) {
                viewable.setWebViewable(true);
                browser.updateViewers(node);
            }
            browser.navigateTo(node);
            JspNodeViewer viewer = (JspNodeViewer)
                    browser.getViewerOfType(node, jspNodeViewerClass == null ?
                    (jspNodeViewerClass = classForName("com.borland.jbuilder.viewer.JspNodeViewer")) :
                    jspNodeViewerClass
            );
            // Only a forced update loads the live host, port and query into the viewer; otherwise
            // the viewer keeps whatever content it had.
            if (forceContentUpdate)
                viewer.setHttpAddress(host, port, query);
            browser.setActiveViewer(node, viewer, true);
        } catch (Exception e) { }
    }

    public void pointBrowserAtWebserver(boolean forceContentUpdate) {
        pointBrowserAtWebserver(forceContentUpdate, startPath);
    }

    public void cleanup() {
        try {
            serverStarter.cleanup();
        } catch (Exception e) {}
    }

    /**
     * Stops the server only if it was marked ready and serverStarter.shutdown() reports success.
     * It then polls every 250 ms for up to 5 seconds, calling process.actionPerformed(null) before
     * each check of the exit code; Integer.MIN_VALUE counts as still running. The final status
     * shows one of three messages: stopped, not stopped after a clean start, or a start error.
     */
    public boolean shutdown(JavaProcess process) {
        browser.getStatusView().setText(ResStrings.getString(13), true);

        boolean stoppedOK = false;
        if (webServerReady) {
            if (serverStarter.shutdown()) {
                try {
                    Wait wait = new Wait(5000);
                    do {
                        Thread.sleep(250);
                        process.actionPerformed(null);
                    } while (process.getProcessExitCode() == Integer.MIN_VALUE &&
                            !wait.done());
                } catch (Exception ex) {
                }
                stoppedOK = process.getProcessExitCode() != Integer.MIN_VALUE;
            }
        }
        if (stoppedOK)
            browser.getStatusView().setText(ResStrings.getString(27));
        else {
            if (startError == null)
                browser.getStatusView().setText(ResStrings.getString(34));
            else
                browser.getStatusView().setText(ResStrings.getString(28));
        }

        return stoppedOK;
    }

    /**
     * Clears the in-use mark that JspRunner holds for this host and port, so the port can be
     * chosen again.
     */
    public void releasePort() {
        JspRunner.markPortInUse(host, port, null, false);
    }

    /**
     * Relies on startError set by preStart, so it must run after preStart. On a recorded error the
     * message is sent to the process output and the tracker is terminated, and no monitor thread
     * is started.
     */
    public void postStart(JavaProcessTracker tracker) {
        if (startError != null) {
            tracker.getJavaProcess().fireJavaProcessSent(startError, true);
            tracker.terminate();
        } else {
            Thread t = new Thread("monitor WebServer") {
                public void run() {
                    try {
                        boolean showAtStart = false;
                        // In a debug session that pauses after launch, probing is skipped and the
                        // browser is shown at once. Otherwise the thread waits while the debuggee
                        // is suspended, because a suspended server cannot answer the probe.
                        if (tracker instanceof JspDebugJavaProcessTracker) {
                            JspDebugJavaProcessTracker pt = (JspDebugJavaProcessTracker) tracker;
                            showAtStart = pt.getPauseAfterLaunch();
                            if (!showAtStart) {
                                DebugJavaProcess dp = pt.getDebugJavaProcess();
                                while (dp != null && dp.isSuspended()) {
                                    Thread.sleep(50);
                                    dp = pt.getDebugJavaProcess();
                                }
                            }
                        }
                        // The probe loop ends when the server answers or when the tracker no
                        // longer has a process.
                        if (!showAtStart) {
                            // Wait for the webserver to start up
                            while (!probeWebServer() && tracker.getJavaProcess() != null)
                                Thread.sleep(50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Readiness and navigation happen only if the process still exists. The
                    // navigation is posted with invokeLater because the browser is a Swing
                    // component.
                    if (tracker.getJavaProcess() != null) {
                        setWebServerReady(true);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                pointBrowserAtWebserver(true);
                            }
                        });
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Resets the start state. Any exception from either prepare call is kept as startError instead
     * of being thrown, so postStart can report it through the process output.
     */
    public void preStart() {
        startError = null;
        webServerReady = false;
        browser.getStatusView().setText(ResStrings.getString(22), true);
        try {
            if (servletFramework != null)
                servletFramework.prepare();
            serverStarter.prepare();
        } catch (Exception ex) {
            startError = ex.getLocalizedMessage();
        }
        browser.getStatusView().setText(ResStrings.getString(16));
    }

    /**
     * Host, port and the clipboard flag come from the descriptor. Each exclusion string becomes a
     * NoTracingClassTreeNode built with the flag true, so exclusions must not be null.
     */
    public JspHelper(ServerDescriptor serverDescriptor,
                     String startPath,
                     String queryString,
                     Project project,
                     Browser browser,
                     String[] exclusions,
                     boolean useIDEBrowser,
                     ServerStarter serverStarter,
                     ServletFramework servletFramework) {
        this.host = serverDescriptor.getHostName();
        this.port = serverDescriptor.getPort();
        this.startPath = startPath;
        this.clipboardEnabled = serverDescriptor.isClipboardUri();
        this.queryString = queryString;
        this.project = project;
        this.browser = browser;
        this.usingIDEBrowser = useIDEBrowser;
        this.serverDescriptor = serverDescriptor;

        this.serverStarter = serverStarter;
        this.servletFramework = servletFramework;

        int exclusionCount = exclusions.length;
        exclusionFilters = new NoTracingClassTreeNode[exclusionCount];
        for (int i = 0; i < exclusionCount; ++i)
            exclusionFilters[i] = new NoTracingClassTreeNode(exclusions[i], true);
    }
}
