package com.borland.jbuilder.debugger;

import com.borland.jbuilder.debugger.remote.DebugServerConstant;
import com.borland.jbuilder.debugger.remote.client.DebugClientBase;
import com.borland.jbuilder.debugger.remote.client.DebugClientSocket;
import com.borland.primetime.util.Strings;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.connect.ListeningConnector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

/**
 * Debugs a VM that this IDE did not start itself: either it attaches to a VM already running with
 * a JDWP agent (host and transport address), or it asks the remote debug server on a host to
 * launch the program with a JDWP agent and then attaches to the address the server answers. The
 * output and input of a VM launched through the server travel over the server connection.
 */
public class RemoteDebugJavaProcess extends DebugJavaProcess {
   /**
    * True for the attaching constructor, which uses address. False for a launch through the
    * server, which uses serverPort, remoteClassPath and remoteWorkingDirectory.
    */
   private boolean attach;
   private String hostName;
   private String address;
   private String transport;
   private int serverPort;
   private String remoteClassPath;
   private String remoteWorkingDirectory;
   /**
    * Non-null only while a launch through the server holds its connection; shutdownClient clears
    * it.
    */
   private DebugClientBase client;

   /**
    * True for a VM attached to; a VM launched through the debug server is ended like a local one.
    */
   public boolean attachedProcess() {
      return attach;
   }

   public Process startJavaProcess(File javaHome, String mainClass,
                                   String classpath, String vmParameters,
                                   String programArguments, String[] environment,
                                   File workingDirectory) {
      try {
         // For an attach, this is the address given. For a launch, it is replaced by the address
         // the server returns.
         String vmAddress = address;
         if (!attach) {
            // The port is checked before any socket is opened; message 238 is formatted with the
            // rejected port.
            if (!isValidPort(serverPort)) {
               fireJavaProcessSent(Strings.format(DebugResources.getResourceString(238), String.valueOf(serverPort)), true);
               return null;
            }
            client = new DebugClientSocket(serverPort, hostName, this);
            String error = client.init();
            // init answers null on success or an error text; on error no client is kept.
            if (error != null) {
               client = null;
               fireJavaProcessSent(error + '\n', true);
               return null;
            }
            // An empty or null remote class path or directory falls back to the local one. The
            // directory can still end up null.
            String path = (remoteClassPath == null || remoteClassPath.length() == 0) ? classpath : remoteClassPath;
            String dir = (remoteWorkingDirectory == null || remoteWorkingDirectory.length() == 0) ?
               (workingDirectory == null ? null : workingDirectory.getAbsolutePath()) : remoteWorkingDirectory;
            // This string is only shown as the command line; the server receives the parts
            // separately through launch.
            StringBuffer sb = new StringBuffer(getJavaLauncher());
            if (vmParameters != null && vmParameters.length() > 0) {
               sb.append(' ').append(vmParameters);
            }
            sb.append(' ').append(mainClass);
            if (programArguments != null && programArguments.length() > 0) {
               sb.append(' ').append(programArguments);
            }
            setCommandLine(hostName + ": " + sb.toString() + '\n');
            // The result is indexed by DebugServerConstant. A warning is shown but does not stop
            // the launch.
            String[] result = client.launch(getJavaLauncher(), path, null, vmParameters, dir, mainClass, programArguments);
            if (result[DebugServerConstant.WARNING_INDEX] != null) {
               fireJavaProcessSent(result[DebugServerConstant.WARNING_INDEX], true);
            }
            // Either an error or a missing address ends the launch, and the server connection is
            // shut down rather than left open.
            if (result[DebugServerConstant.ERROR_INDEX] != null || result[DebugServerConstant.ADDRESS_INDEX] == null) {
               fireJavaProcessSent(DebugResources.getResourceString(94), true);
               if (result[DebugServerConstant.ERROR_INDEX] != null) {
                  fireJavaProcessSent(result[DebugServerConstant.ERROR_INDEX] + '\n', true);
               }
               client.shutdown();
               client = null;
               return null;
            }
            vmAddress = result[DebugServerConstant.ADDRESS_INDEX];
         }
         else {
            setCommandLine(hostName + ':' + address + " (" + transport + ")\n");
         }

         // False asks for an attaching connector. A transport without one is reported as an
         // argument error by the catch below.
         AttachingConnector connector = (AttachingConnector)getConnectorForTransportName(transport, false);
         if (connector == null) {
            throw new IllegalConnectorArgumentsException(transport, "transport");
         }
         Map args = connector.defaultArguments();
         // An address of the form host:port names its own host.
         String host = hostName;
         // With a hostname argument, "myhost:8000" splits into host "myhost" and address "8000".
         // lastIndexOf splits at the last colon, so "::1:8000" gives host "::1". A leading colon
         // (index 0) is not split.
         int colon = vmAddress.lastIndexOf(':');
         if (colon > 0 && args.containsKey("hostname")) {
            host = vmAddress.substring(0, colon);
            vmAddress = vmAddress.substring(colon + 1);
         }
         // With no host given and none in the address, the default host is used.
         if (host == null || host.trim().length() == 0) {
            host = DebugServerConstant.DEFAULT_HOST;
         }
         if (args.containsKey("hostname")) {
            setArgument(args, "hostname", host.trim());
         }
         // The connector's own validation runs before attach. On failure, a launched VM's server
         // connection is closed too.
         if (!isValidArgument(DebugServerConstant.ADDRESS_ARGUMENT, vmAddress, connector)) {
            fireJavaProcessSent(Strings.format(DebugResources.getResourceString(238), vmAddress), true);
            shutdownClient();
            return null;
         }
         setArgument(args, getAddressArgumentName(connector), vmAddress);
         vm = connector.attach(args);
         // Only a launch through the server has a client here.
         if (client != null) {
            // The server forwards the program's output once the debugger is on.
            client.notifyConnected();
         }

         eventRequestManager = vm.eventRequestManager();
         eventQueue = vm.eventQueue();
         // A launched VM waits suspended for the attach and is resumed by its start event; an
         // attached VM is taken as running, and its start event marks it paused.
         suspended = !attach;
         suspendedThread = null;
         // Integer.MIN_VALUE means the VM has not exited yet; RemoteProcess waits on and tests
         // this value.
         exitCode = Integer.MIN_VALUE;
         postStartJavaProcess();
         return new RemoteProcess();
      }
      catch (IllegalConnectorArgumentsException e) {
         fireJavaProcessSent(DebugResources.getResourceString(91), true);
         fireJavaProcessSent(e.toString() + '\n', true);
      }
      catch (UnknownHostException e) {
         fireJavaProcessSent(DebugResources.getResourceString(89), true);
         fireJavaProcessSent(DebugResources.getResourceString(236), true);
      }
      catch (ConnectException e) {
         fireJavaProcessSent(DebugResources.getResourceString(89), true);
         fireJavaProcessSent(DebugResources.getResourceString(123) + '\n', true);
      }
      catch (IOException e) {
         fireJavaProcessSent(DebugResources.getResourceString(193), true);
         fireJavaProcessSent(e.toString() + '\n', true);
      }
      catch (Exception e) {
         fireJavaProcessSent(DebugResources.getResourceString(89), true);
         fireJavaProcessSent(e.toString() + '\n', true);
      }
      // Every caught failure ends here. shutdownClient does nothing when no client is open.
      shutdownClient();
      return null;
   }

   public void stopJavaProcess() {
      // The debug session is stopped before the server connection is closed.
      super.stopJavaProcess();
      shutdownClient();
   }

   /**
    * The debug server reports that the launched VM went away.
    */
   public void disconnectNotified(String message) {
      if (message != null && message.trim().length() > 0) {
         fireJavaProcessSent(message, true);
      }
      shutdownClient();
   }

   /**
    * Console input of a VM launched through the debug server goes to the server.
    */
   public void sendInput(String data) throws IOException {
      // An attached VM has no client, so its input takes the inherited path.
      if (client != null) {
         client.sendInput(data);
      }
      else {
         super.sendInput(data);
      }
   }

   private void shutdownClient() {
      // The field is cleared before shutdown, so a call arriving during c.shutdown() finds null
      // and does not shut down again.
      DebugClientBase c = client;
      client = null;
      if (c != null) {
         c.shutdown();
      }
   }

   /**
    * Returns the first attaching (or, when listening is true, listening) connector of the named
    * transport, or null when the JDI has none.
    */
   public static Connector getConnectorForTransportName(String transportName, boolean listening) {
      List connectors = listening ?
         Bootstrap.virtualMachineManager().listeningConnectors() :
         Bootstrap.virtualMachineManager().attachingConnectors();
      for (Iterator iter = connectors.iterator(); iter.hasNext(); ) {
         Connector connector = (Connector)iter.next();
         // Transport names are compared exactly, and the first matching connector wins.
         if (connector.transport().name().equals(transportName)) {
            return connector;
         }
      }
      return null;
   }

   /**
    * Lists each transport of the JDI's attaching (or listening) connectors once.
    */
   public static void fillComboBoxWithTransportNames(JComboBox comboBox, boolean listening) {
      List connectors = listening ?
         Bootstrap.virtualMachineManager().listeningConnectors() :
         Bootstrap.virtualMachineManager().attachingConnectors();
      for (Iterator iter = connectors.iterator(); iter.hasNext(); ) {
         String name = ((Connector)iter.next()).transport().name();
         boolean found = false;
         // Names already in the box count as found, including those from earlier calls, so
         // repeated calls add nothing twice.
         for (int i = 0; i < comboBox.getItemCount() && !found; i++) {
            found = name.equals(comboBox.getItemAt(i));
         }
         if (!found) {
            comboBox.addItem(name);
         }
      }
   }

   /**
    * Checks a value against the connector's argument of that name; "address" stands for the
    * transport's own address argument (a port for sockets, a name for shared memory). A connector
    * without the argument accepts any value.
    */
   public static boolean isValidArgument(String name, String value, Connector connector) {
      // The ADDRESS_ARGUMENT name is mapped to the connector's real argument. With no port, name
      // or pid argument the name is null, and any value passes.
      if (DebugServerConstant.ADDRESS_ARGUMENT.equals(name)) {
         name = getAddressArgumentName(connector);
      }
      Connector.Argument argument = (name == null) ? null : connector.defaultArguments().get(name);
      return argument == null || argument.isValid(value);
   }

   public static boolean isValidPort(int port) {
      // Both bounds are exclusive.
      return port > DebugServerConstant.RESERVED_PORT && port < DebugServerConstant.MAXIMUM_PORT;
   }

   /**
    * The first present argument wins, in the order port, name, pid.
    */
   private static String getAddressArgumentName(Connector connector) {
      Map args = connector.defaultArguments();
      if (args.containsKey(DebugServerConstant.PORT_ARGUMENT)) {
         return DebugServerConstant.PORT_ARGUMENT;
      }
      if (args.containsKey("name")) {
         return "name";
      }
      if (args.containsKey("pid")) {
         return "pid";
      }
      return null;
   }

   /**
    * Stands for the debuggee, which runs outside this machine's process table: it has no streams
    * here, and its end is seen through the JDI.
    */
   private class RemoteProcess extends Process {
      public OutputStream getOutputStream() {
         return null;
      }

      public InputStream getInputStream() {
         return null;
      }

      public InputStream getErrorStream() {
         return null;
      }

      public int waitFor() throws InterruptedException {
         // Polls every 100 ms until the JDI side records an exit code. An interrupt ends the wait
         // with InterruptedException.
         while (getProcessExitCode() == Integer.MIN_VALUE) {
            Thread.sleep(100);
         }
         return getProcessExitCode();
      }

      public int exitValue() {
         int code = getProcessExitCode();
         if (code == Integer.MIN_VALUE) {
            // Process.exitValue throws this exception while the process is still running.
            throw new IllegalThreadStateException();
         }
         return code;
      }

      public void destroy() {
         // Ends the debug session and the server connection, as stopJavaProcess does.
         stopJavaProcess();
      }
   }

   /**
    * Attaches to a VM running with a JDWP agent at the transport address.
    */
   public RemoteDebugJavaProcess(String hostName, String address, String transport) {
      super(false);
      this.attach = true;
      this.hostName = hostName;
      this.address = address;
      this.transport = transport;
   }

   /**
    * Has the debug server listening on port of the host launch the program, then attaches to it.
    */
   public RemoteDebugJavaProcess(String hostName, int port, String transport, String classPath, String workingDirectory) {
      super(false);
      this.attach = false;
      this.hostName = hostName;
      this.serverPort = port;
      this.transport = transport;
      this.remoteClassPath = classPath;
      this.remoteWorkingDirectory = workingDirectory;
   }
}
