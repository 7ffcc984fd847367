package com.borland.primetime.util.runner;

import com.borland.primetime.util.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

/**
 * ShellRunner is a Shell implementation for Runner.  It uses a command shell
 * (which you can set) to run the command.
 *
 * @see Runner
 */
public class ShellRunner extends Runner {
    /**
     * Command prefix placed before the quoted command or script path.
     */
    private String shell;
    private String osName;

    /**
     * Reads the OS name
     */
    private void readOsName() {
        Properties p = System.getProperties();
        osName = p.getProperty("os.name").toLowerCase();
    }

    /**
     * creates a ShellRunner with a specified shell command.  The <code>shell
     * </code> argument is the command that invokes a specific OS shell, such
     * as <code>command.com /C</code> for DOS.
     *
     * @param shell the shell command
     */
    public ShellRunner(String shell) {
        super();
        readOsName();
        this.shell = shell;
    }

    /** creates a ShellRunner targeted for the OS it is running on */
    public ShellRunner() {
        super();
        readOsName();
        chooseDefaultShell();
    }

    /**
     * Writes the commands into a script file in the user's home dir and
     * returns its path, or null if that fails or the platform is unsupported.
     */
    protected String createShellScript(String[] commandArray) {

        // Only Unix and Windows get a script; other platforms return null.
        if (Platform.UNIX || Platform.WIN32) {
            // A fixed name in user.home, so each call overwrites the previous script.
            String scriptFileName = "cvscmd";

            if (Platform.WIN32) {
                scriptFileName += ".bat";
            }

            try {
                File scriptFile = new File(System.getProperties().getProperty("user.home") 
                                           + File.separator + scriptFileName);
                OutputStreamWriter dos = null;

                if (Platform.WIN32) {
                    Locale locale = Locale.getDefault();

                    // Windows batch files are written in a DOS code page rather than the Java
                    // default encoding. English locales use Cp437 unless the country is "uk"; all
                    // others use Cp850.
                    if (locale.getLanguage()
                            .equalsIgnoreCase("en")
                        && !locale.getCountry().equalsIgnoreCase("uk")) {
                        dos = new OutputStreamWriter(new FileOutputStream(scriptFile),
                            "Cp437");
                    } else {
                        dos = new OutputStreamWriter(new FileOutputStream(scriptFile),
                            "Cp850");
                    }
                } else {
                    dos = new OutputStreamWriter(new FileOutputStream(scriptFile));
                }

                PrintWriter pw = new PrintWriter(dos);

                if (Platform.UNIX) {
                    pw.println("#!/bin/sh");
                } else if (Platform.WIN32) {
                    pw.println("@echo off");
                }

                // write out all the environment variables
                for (Iterator i = runEnvironment.keySet().iterator();
                     i.hasNext();) {
                    String keyName = (String) i.next();
                    String envVar = keyName + "=" +
                                    (String) runEnvironment.get(keyName);

                    if (Platform.WIN32) {
                        pw.println("set " + envVar);
                    } else {
                        // Unix needs the assignment plus an export for child commands to see the
                        // variable. The value is quoted, so that spaces or ';' in it stay in it.
                        pw.println(keyName + "='" + ((String) runEnvironment.get(keyName)).replace("'", "'\\''") + "'");
                        pw.println("export " + keyName);
                    }
                }

                    // if we need to go to a particular directory
                if (runDir != null) {
                    if (Platform.WIN32) {
                        // The first two characters of the absolute path are the drive, such as
                        // "D:" from "D:\work". They switch drives first, since cd alone does not
                        // change the drive in a batch file.
                        pw.println(runDir.getAbsolutePath().substring(0, 2));
                    }

                    pw.println("cd \"" + runDir.getAbsolutePath() + "\"");
                }

                for (int i = 0; i < commandArray.length; i++) {
                    pw.println(commandArray[i]);
                }

                // Only for shells whose command contains "command". The script writes error.txt
                // when ERRORLEVEL is 1 or more, and getExitCode reads that file. A stale file is
                // deleted first so it reflects only this run.
                if (shell.indexOf("command") != -1) {
                    File innerscriptFile =
                        new File(System.getProperties().getProperty("user.home") +
                                 File.separator + "error.txt");

                    if (innerscriptFile.exists()) {
                        innerscriptFile.delete();
                    }

                    pw.println("if ERRORLEVEL 1 GOTO failure");
                    pw.println("goto end");
                    pw.println(":failure");
                    pw.println("echo \"Error Occurred\" > \"" + 
                               innerscriptFile.getCanonicalPath() + "\"");
                    pw.println(":end");
                }

                pw.close();
                // Returns the script path; an IOException leads to null below.
                return scriptFile.toString();
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Runs each argument as a separate command and prints its output and exit code.
     */
    public static void main(String[] argv) {
        ShellRunner cvs = new ShellRunner();

        for (int i = 0; i < argv.length; i++) {
            System.out.println("Executing " + argv[i]);
            cvs.run(argv[i]);

            String stdOut = new String(cvs.getRawStdout());
            System.out.println("StdOut: ");
            System.out.println(stdOut);

            String stdErr = new String(cvs.getRawStderr());
            System.out.println("StdErr: ");
            System.out.println(stdErr);

            System.out.println("ExitCode: " + cvs.getExitCode());
        }
    }

    /** Run a command line */
    public void run(String commandLine) {
        // A script is needed to set a directory or environment, for a plain /bin/sh (which reads
        // a script file) and for command shells (whose script records the error state).
        // Otherwise the command goes straight to the shell, e.g. shell "cmd /c" with "dir"
        // runs: cmd /c "dir".
        if (this.runDir != null || !runEnvironment.isEmpty() || "/bin/sh".equals(shell)
            || shell.indexOf("command") != -1) {
            // Keeps the original command text, since commandLine is replaced by the script path.
            this.messageTitle = commandLine;

            commandLine = createShellScript(new String[] { commandLine });

            if (commandLine == null) {
                return;
            }
        }

        executeCommand(shell + " " + "\"" + commandLine + "\"");
    }

    /** Run a full command line */
    public void run(String[] commandLineArray) {
        // Always runs through a script. On Windows its path is quoted in case the home dir
        // contains spaces.
        String cmd;

        if (commandLineArray == null) {
            return;
        }

        cmd = createShellScript(commandLineArray);

        if (Platform.WIN32) {
            cmd = "\"" + cmd + "\"";
        }

        executeCommand(shell + " " + cmd);
    }

    /** Method to select appropriate shell for user */
    private void chooseDefaultShell() {
        if (Platform.UNIX) {
            shell = "/bin/sh";
        } else if (Platform.WIN32) {
            if (osName.startsWith("windows 9") || osName.equals("windows me")) {
                shell = "command.com /E:4096 /C";
            } else {
                shell = "cmd /c";
            }
        }
    }

    /**
     * returns the shell command being used
     *
     * @return the shell command being used
     */
    public String getShell() {
        return shell;
    }

    /**
     * sets the shell command to be used
     *
     * @param shell the shell command to be used
     */
    public void setShell(String shell) {
        this.shell = shell;
    }

    /**
     * When the shell is command.com, the exit status is taken from
     * the existence of an error.txt file in the user's home dir.
     */
    public int getExitCode() {
        // For command shells, returns -1 if error.txt exists and 0 otherwise; else the exit code
        // recorded by Runner.
        if (shell.indexOf("command") != -1) {
            File f =
                new File(System.getProperties().getProperty("user.home") +
                         File.separator + "error.txt");

            if (f.exists()) {
                return -1;
            } else {
                return 0;
            }
        }

        return exitCode;
    }
}
