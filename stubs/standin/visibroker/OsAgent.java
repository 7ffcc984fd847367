/*
 * Plain stand-in for VisiBroker's Smart Agent (bin/osagent, a commercial program that can't be
 * had). "osagent [-p <port>] [-v]": it holds the agent's UDP port (the VisiBroker default 14000,
 * or the OSAGENT_PORT environment variable), so a second agent on the same port fails as the real
 * one would, and reports the requests that reach it until it is killed. It locates no objects.
 */
package standin.visibroker;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class OsAgent {

  public static void main(String[] args) throws Exception {
    String env = System.getenv("OSAGENT_PORT");
    int port = env != null && env.length() > 0 ? Integer.parseInt(env.trim()) : 14000;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-p") && i + 1 < args.length) {
        port = Integer.parseInt(args[++i]);
      }
      else if (args[i].startsWith("-p") && args[i].length() > 2) {
        port = Integer.parseInt(args[i].substring(2));
      }
    }
    DatagramSocket socket;
    try {
      socket = new DatagramSocket(port);
    }
    catch (SocketException e) {
      System.err.println("osagent: port " + port + " is in use: " + e.getMessage());
      System.exit(1);
      return;
    }
    System.out.println("Smart agent (stand-in) on UDP port " + port);
    byte[] buffer = new byte[8192];
    for (long n = 1; ; n++) {
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      socket.receive(packet);
      System.out.println("request " + n + " from " + packet.getAddress().getHostAddress() + ":" + packet.getPort() + " (" + packet.getLength() + " bytes), not answered");
    }
  }
}
