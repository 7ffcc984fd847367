/*
 * Runs a Java program as a child process and reports its life cycle and output to registered
 * JavaProcessListener objects. A subclass supplies the process itself through startJavaProcess,
 * getProcessExitCode and stopJavaProcess. start stores the launch settings and calls restart,
 * which launches the process, fires the started event, echoes the command line as output and
 * starts a Swing timer. Each timer tick polls the exit code and, once it differs from
 * STILL_RUNNING, stops the timer and fires the stopped event. Static helpers insert a VM option
 * after the options that must come first on a JVM command line.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.runtime.io.CharProcessIOHandler;
import com.borland.primetime.util.Platform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Timer;

public abstract class JavaProcess extends CharProcessIOHandler implements ActionListener {
    /**
     * Space-separated extra option prefixes, read once by collectFirstVMParameters, that must stay
     * at the front of the VM parameters; the default value is empty.
     */
    public static final GlobalProperty FIRST_VM_PARAMETERS;
    public static final int PROCESS_UPDATE_INTERVAL = 250;
    /**
     * Sentinel from getProcessExitCode meaning no exit code yet; it equals Integer.MIN_VALUE, so
     * no real exit code is expected to collide with it.
     */
    public static final int STILL_RUNNING = -2147483648;
    /**
     * Polls the exit code every getProcessUpdateInterval milliseconds on the Swing event thread;
     * actionPerformed is its listener.
     */
    private Timer updateTimer;
    private String commandLine;
    private String parameters;
    private String vmParameters;
    private String classPath;
    private String mainClassName;
    private File jdkHome;
    private File workingDirectory;
    private String[] environment;
    /**
     * Created lazily by addJavaProcessListener and reset to null when the last listener is
     * removed, so null means no listeners.
     */
    private ArrayList javaProcessListeners;
    /**
     * Default prefixes plus any FIRST_VM_PARAMETERS tokens, built on the first call to
     * collectFirstVMParameters and reused afterwards.
     */
    private static String[] cachedVMOptions;
    private static String[] defaultVMOptions;

    public abstract int getProcessExitCode();

    public abstract void stopJavaProcess();

    public abstract Process startJavaProcess(File jdkHome, String mainClassName, String classPath, String vmParameters, String parameters, String[] environment, File workingDirectory);

    /**
     * True while the subclass still reports the STILL_RUNNING sentinel.
     */
    protected boolean isProcessActive()
    {
        return getProcessExitCode() == -2147483648;
    }

    /**
     * Output callback: converts the char slice to a String and passes it to listeners, with
     * isError marking the error stream.
     */
    protected void processOutput(char[] chars, int offset, int length, boolean isError)
    {
        fireJavaProcessSent(new String(chars, offset, length), isError);
    }

    /**
     * Timer tick; while the process runs the tick does nothing.
     */
    public void actionPerformed(ActionEvent event)
    {
        int exitCode = getProcessExitCode();
        if (exitCode != -2147483648)
        {
            // The timer is stopped first, so the stopped event is fired only once.
            this.updateTimer.stop();
            try
            {
                // The inherited checkInput runs before the stopped event; an IOException from it
                // is ignored so that listeners are still told the process ended.
                checkInput();
            }
            catch (IOException ignored) {}
            fireJavaProcessStopped(exitCode);
        }
    }

    public synchronized void fireJavaProcessResumed()
    {
        if (this.javaProcessListeners == null) {
            return;
        }
        // Listeners are dispatched over a copy of the list, so one can remove itself during the
        // callback without breaking the iteration; JavaProcessTracker does this in
        // javaProcessStopped.
        Iterator iterator = ((ArrayList)this.javaProcessListeners.clone()).iterator();
        while (iterator.hasNext())
        {
            JavaProcessListener listener = (JavaProcessListener)iterator.next();
            listener.javaProcessResumed(this);
        }
    }

    public synchronized void fireJavaProcessSent(String text, boolean isError)
    {
        if (this.javaProcessListeners == null) {
            return;
        }
        Iterator iterator = ((ArrayList)this.javaProcessListeners.clone()).iterator();
        while (iterator.hasNext())
        {
            JavaProcessListener listener = (JavaProcessListener)iterator.next();
            listener.javaProcessSent(this, text, isError);
        }
    }

    public synchronized void fireJavaProcessPaused()
    {
        if (this.javaProcessListeners == null) {
            return;
        }
        Iterator iterator = ((ArrayList)this.javaProcessListeners.clone()).iterator();
        while (iterator.hasNext())
        {
            JavaProcessListener listener = (JavaProcessListener)iterator.next();
            listener.javaProcessPaused(this);
        }
    }

    public synchronized void fireJavaProcessStopped(int exitCode)
    {
        if (this.javaProcessListeners == null) {
            return;
        }
        Iterator iterator = ((ArrayList)this.javaProcessListeners.clone()).iterator();
        while (iterator.hasNext())
        {
            JavaProcessListener listener = (JavaProcessListener)iterator.next();
            listener.javaProcessStopped(this, exitCode);
        }
    }

    public synchronized void fireJavaProcessStarted()
    {
        if (this.javaProcessListeners == null) {
            return;
        }
        Iterator iterator = ((ArrayList)this.javaProcessListeners.clone()).iterator();
        while (iterator.hasNext())
        {
            JavaProcessListener listener = (JavaProcessListener)iterator.next();
            listener.javaProcessStarted(this);
        }
    }

    public synchronized void removeJavaProcessListener(JavaProcessListener listener)
    {
        if (this.javaProcessListeners == null) {
            return;
        }
        this.javaProcessListeners.remove(listener);
        if (this.javaProcessListeners.isEmpty()) {
            this.javaProcessListeners = null;
        }
    }

    public synchronized void addJavaProcessListener(JavaProcessListener listener)
    {
        if (this.javaProcessListeners == null) {
            this.javaProcessListeners = new ArrayList(2);
        }
        this.javaProcessListeners.add(listener);
    }

    /**
     * Builds the prefix list once. When FIRST_VM_PARAMETERS is empty or all spaces, the defaults
     * array itself is used; otherwise the user tokens follow the five defaults. Changes to the
     * property after the first call are not reread here.
     */
    private static String[] collectFirstVMParameters()
    {
        if (cachedVMOptions == null)
        {
            cachedVMOptions = defaultVMOptions;
            String value = FIRST_VM_PARAMETERS.getValue();
            if (!value.equals(""))
            {
                StringTokenizer tokenizer = new StringTokenizer(value, " ");
                int tokenCount = tokenizer.countTokens();
                if (tokenCount > 0)
                {
                    int index = 0;
                    int defaultCount = defaultVMOptions.length;
                    cachedVMOptions = new String[defaultCount + tokenCount];
                    for (index = 0; index < defaultCount; index++) {
                        cachedVMOptions[index] = defaultVMOptions[index];
                    }
                    while (tokenizer.hasMoreTokens())
                    {
                        cachedVMOptions[index] = tokenizer.nextToken();
                        index++;
                    }
                }
            }
        }
        return cachedVMOptions;
    }

    /**
     * Returns the index just past the last leading parameter that starts with one of the prefixes,
     * or -1 when the first parameter matches none. Matching is by prefix, so "-serverX" counts as
     * "-server". Example: for "-server -Xmx64m", "-server" matches and the scan stops at index 7,
     * then "-Xmx64m" matches nothing, so 7 is returned.
     */
    public static int skipOverMustBeFirstVMParameters(String vmParameters)
    {
        char[] chars = vmParameters.toCharArray();
        int length = chars.length;
        int pos = 0;
        String[] firstParameters = collectFirstVMParameters();
        int count = firstParameters.length;
        int end = -1;
        int done = 0;
        while ((pos < length) && (done == 0))
        {
            // Whitespace between parameters is skipped before the next one is tested.
            if (Character.isWhitespace(chars[pos]))
            {
                pos++;
            }
            else
            {
                String rest = vmParameters.substring(pos);
                // Stays 1 unless a prefix matches, which ends the outer loop at the first
                // parameter that is not one of the required-first ones.
                done = 1;
                for (int idx = 0; idx < count; idx++)
                {
                    if (!rest.startsWith(firstParameters[idx])) {
                        continue;
                    }
                    done = 0;
                    // skip to the end of this parameter, stepping over quoted parts and escapes
                    do
                    {
                        // A double-quoted section may hold spaces; the inner loop steps past a
                        // character after a backslash so that an escaped quote does not end the
                        // section.
                        if (chars[pos] == '"')
                        {
                            do
                            {
                                if (chars[pos] == '\\') {
                                    pos++;
                                }
                            } while ((++pos < length) && (chars[pos] != '"'));
                        }
                    } while ((++pos < length) && (!Character.isWhitespace(chars[pos])));
                    end = pos;
                    break;
                }
            }
        }
        return end;
    }

    /**
     * Returns vmParameters unchanged for a null or empty option, and the option alone for null or
     * empty parameters. Example: "-server -Xmx64m" with "-ea" becomes "-server -ea -Xmx64m", and
     * "-Xmx64m" with "-ea" becomes "-ea -Xmx64m".
     */
    public static String insertAfterMustBeFirstVMParameters(String vmParameters, String option)
    {
        if ((option == null) || (option.length() == 0)) {
            return vmParameters;
        }
        if ((vmParameters == null) || (vmParameters.length() == 0)) {
            return option;
        }
        int index = skipOverMustBeFirstVMParameters(vmParameters);
        if (index == -1) {
            return new StringBuffer().append(option).append(' ').append(vmParameters).toString();
        }
        if (index < vmParameters.length()) {
            return new StringBuffer().append(vmParameters.substring(0, index)).append(' ').append(option).append(vmParameters.substring(index)).toString();
        }
        // Reached when every parameter is a required-first one, so the option goes at the end.
        return new StringBuffer().append(vmParameters).append(' ').append(option).toString();
    }

    /**
     * Returns "" for a null class path; otherwise it quotes the path and leaves a trailing space,
     * ready to be joined to further arguments.
     */
    public String formatClasspath(String classPath)
    {
        StringBuffer buffer = new StringBuffer();
        if (classPath != null)
        {
            buffer.append("-classpath \"");
            buffer.append(classPath);
            buffer.append("\" ");
        }
        return buffer.toString();
    }

    public void setCommandLine(String commandLine)
    {
        this.commandLine = commandLine;
    }

    public String getCommandLine()
    {
        return this.commandLine;
    }

    /**
     * Chooses "javaw" on Windows and "java" elsewhere.
     */
    public static String getJavaLauncher()
    {
        if (Platform.WIN32) {
            return "javaw";
        }
        return "java";
    }

    /**
     * Rereads getProcessUpdateInterval and changes the timer delay only when the value differs.
     */
    public void refreshProcessUpdateInterval()
    {
        int interval = getProcessUpdateInterval();
        if (interval == this.updateTimer.getDelay()) {
            return;
        }
        this.updateTimer.setDelay(interval);
    }

    protected int getProcessUpdateInterval()
    {
        return 250;
    }

    public void stop()
    {
        stopJavaProcess();
    }

    /**
     * Launches the process again with the settings stored by start, so start must have run first.
     * A null process is reported as a stop with exit code -1, and in that case the started event
     * is not fired and the timer is not started.
     */
    public void restart()
    {
        Process process = startJavaProcess(this.jdkHome, this.mainClassName, this.classPath, this.vmParameters, this.parameters, this.environment, this.workingDirectory);
        if (process == null)
        {
            fireJavaProcessStopped(-1);
            return;
        }
        fireJavaProcessStarted();
        // The command line is sent as ordinary output before the timer and the output handling
        // begin, so it appears ahead of the program's own output.
        fireJavaProcessSent(getCommandLine(), false);
        this.updateTimer.start();
        start(process);
    }

    public void start(File jdkHome, String mainClassName, String classPath, String vmParameters, String parameters, String[] environment, File workingDirectory)
    {
        this.jdkHome = jdkHome;
        this.mainClassName = mainClassName;
        this.classPath = classPath;
        this.vmParameters = vmParameters;
        this.parameters = parameters;
        this.environment = environment;
        this.workingDirectory = workingDirectory;
        restart();
    }

    static
    {
        FIRST_VM_PARAMETERS = new GlobalProperty("runtime", "firstVMParameters", "");

        cachedVMOptions = null;
        // Options that must stay first on the command line; insertAfterMustBeFirstVMParameters
        // keeps them ahead of inserted options.
        defaultVMOptions = new String[] { "-classic", "-hotspot", "-native", "-green", "-server" };
    }

    /**
     * The timer takes its delay from the overridable getProcessUpdateInterval; an override runs
     * here, before the subclass's own fields are initialized.
     */
    public JavaProcess()
    {
        this.updateTimer = new Timer(getProcessUpdateInterval(), this);
        this.commandLine = "";
    }
}
