package com.borland.jbuilder.runtime;

import com.borland.primetime.util.CommandRunner;

import java.io.File;
import java.io.IOException;

/**
 * This class lets you run Java applications outside of the IDE.
 */
public class RunJavaProcess extends JavaProcess {

    /**
     * Null until a start succeeds, and set back to null by stopJavaProcess.
     */
    protected Process process;

    /**
     * Returns the exit code of the Java application that is being run,
     * <code>Integer.MIN_VALUE</code> if it has not yet terminated, or -1 if
     * no process was started or the exit code could not be read.
     */
    public int getProcessExitCode() {
        int code;
        if (process == null)
            return -1;
        try {
            // exitValue throws IllegalThreadStateException while the process is still running;
            // that case becomes Integer.MIN_VALUE.
            code = process.exitValue();
        }
        catch (IllegalThreadStateException e) {
            code = Integer.MIN_VALUE;
        }
        catch (NullPointerException e) {
            // Another thread may clear the field between the null check and this call.
            code = -1;
        }
        catch (Throwable t) {
            code = -1;
        }
        return code;
    }

    /**
     * Stops the Java application that is being run.
     */
    public void stopJavaProcess() {
        // After destroy the field is cleared, so the exit code then reads as -1 rather than the
        // real exit status.
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /**
     * Builds one command string: launcher path, VM parameters with the classpath inserted, class
     * name, then options. Returns null on failure after reporting the error to listeners.
     */
    public Process startJavaProcess(File jdkHome, String className, String classPath,
                                    String vmParameters, String options, String[] environment,
                                    File workingDirectory) {
        StringBuffer command = new StringBuffer();

        command.append(new File(jdkHome, "bin" + File.separatorChar + getJavaLauncher()).getAbsolutePath());
        command.append(' ');
        // Classpath goes after any VM parameters that must come first; params may be null, and
        // then that part is skipped.
        String params = insertAfterMustBeFirstVMParameters(vmParameters, formatClasspath(classPath));
        if (params != null) {
            command.append(params);
            command.append(' ');
        }
        command.append(className);
        if (options != null) {
            command.append(' ');
            command.append(options);
        }
        try {
            String cmd = command.toString();

            // The command line is recorded before exec runs, so it is known even when the start
            // fails.
            this.setCommandLine(cmd + "\n");
            process = CommandRunner.exec(cmd, environment, workingDirectory);
            return process;
        }
        catch (IOException e) {
            fireJavaProcessSent(Messages.lookup(53), true);
            fireJavaProcessSent(e.toString() + '\n', true);

        }
        catch (Exception e) {
            // Other failures report only the generic message, with no exception text.
            fireJavaProcessSent(Messages.lookup(5), true);
        }
        return null;
    }
}
