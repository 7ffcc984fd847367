/*
 * Launches a target process with CommandRunner and waits for it to attach to a listening JDI
 * connector. launchAndAccept starts one thread that blocks in accept and another that waits for
 * the process to end. Those threads write the shared fields virtualMachine, accepted,
 * processExited and acceptError, which the calling thread polls until one outcome or the timeout
 * occurs. Both helper threads are interrupted on every exit path.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.util.CommandRunner;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.connect.ListeningConnector;
import com.sun.jdi.connect.VMStartException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.Map;

public class LauncherHelper {
    private String command;
    private Process process;
    private File workingDirectory;
    private String[] arguments;
    private Exception acceptError = null;
    private boolean processExited = false;
    private VirtualMachine virtualMachine;
    private boolean accepted = false;
    private boolean timedOut = false;

    /**
     * On success it records the VM and sets accepted. I/O and illegal-argument errors are stored
     * for the caller to rethrow. Interrupted I/O and any other exception change no field, so the
     * poll loop waits for process exit or timeout.
     */
    private Thread startAcceptor(final ListeningConnector connector, final Map connectorArgs) {
        Thread acceptProc = new Thread("connection acceptor") {
            public void run() {
                try {
                    virtualMachine = connector.accept(connectorArgs);
                    accepted = true;
                }
                catch (InterruptedIOException e) {}
                catch (IOException ex) {
                    acceptError = ex;
                }
                catch (IllegalConnectorArgumentsException exc) {
                    acceptError = exc;
                }
                catch (Exception x) {}
            }
        };

        acceptProc.start();
        return acceptProc;
    }

    /**
     * Sets processExited once the target ends; if interrupted, it leaves the flag false.
     */
    private Thread startProcessMonitor() {
        Thread processMonitor = new Thread("launched target monitor") {
            public void run() {
                try {
                    process.waitFor();
                    processExited = true;
                }
                catch (InterruptedException x) {}
            }
        };

        processMonitor.start();
        return processMonitor;
    }

    /**
     * Collects only stderr text that is already buffered, so it never waits on a live process. It
     * returns "" when nothing is ready or on any error; otherwise it returns a newline plus the
     * text, read in 256-char chunks until ready() turns false.
     */
    private String readErrorOutput() {
        try {
            final int BUFFER_SIZE = 256;
            BufferedReader in = new BufferedReader(
                new InputStreamReader(process.getErrorStream()));

            if (in.ready()) {
                char[] errorBuf = new char[BUFFER_SIZE];
                StringBuffer buf = new StringBuffer();

                while (true) {
                    int ret = in.read(errorBuf, 0, BUFFER_SIZE);

                    if (ret > 0) {
                        buf.append(errorBuf, 0, ret);
                        if (!in.ready()) {
                            break;
                        }
                    }
                    else {
                        break;
                    }
                }
                return "\n" + buf.toString();
            }
        }
        catch (Exception ex) {} // ignore
        return "";
    }

    public Process getProcess() {
        return process;
    }
    public VirtualMachine launchAndAccept(ListeningConnector connector, Map connectorArgs, final int timeout) throws
            Exception {
        process = CommandRunner.exec(command, arguments, workingDirectory);

        Thread acceptProc = startAcceptor(connector, connectorArgs);
        Thread processMonitor = startProcessMonitor();

        try {
            // retryMillis counts loop passes of at least 10 ms each. For example, a timeout of
            // 30000 gives 3000 passes, about 30 s or more; any timeout of 10000 or less gives 1000
            // passes, about 10 s.
            int retryMillis = (timeout > 10000) ? (timeout / 10) : 1000;

            // The loop stops at the first of: accepted, process exit, accept error, or timeout.
            while (!accepted && !processExited && acceptError == null && !timedOut) {
                Thread.sleep(10L);
                timedOut = (--retryMillis <= 0);
            }

            // Exit and timeout are checked before acceptError, so a dead or slow target is
            // reported with its command and any buffered stderr text, and the exception carries
            // the process.
            if (processExited || timedOut) {
                throw new VMStartException(
                    DebugResources.getResourceString(245) + command +
                    readErrorOutput(), process);
            }
            else if (acceptError != null) {
                throw acceptError;
            }
            return virtualMachine;
        }
        catch (InterruptedException ee) {
            throw new InterruptedIOException("Interrupted during accept");
        }
        finally {
            // Runs on success, failure and interruption alike, so neither helper thread is left
            // running unattended.
            acceptProc.interrupt();
            processMonitor.interrupt();
        }
    }

    /**
     * Only stores the launch settings; nothing starts until launchAndAccept is called.
     */
    public LauncherHelper(String command, String[] arguments,
                          File workingDirectory) {
        this.command = command;
        this.arguments = arguments;
        this.workingDirectory = workingDirectory;
    }

}
