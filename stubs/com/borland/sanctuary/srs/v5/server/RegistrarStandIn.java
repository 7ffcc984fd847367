/*
 * Stand-in for the registration server (the registrar that the registration wizard's online
 * registration posts to), which can't be had. It speaks the client's protocol: a POST of
 * sec5=<block>, answered by sec5=<block>, both encoded with Spacial (a digest, the length and
 * the masked "name=value" lines). It refuses every registration with an error message and never
 * issues a licence.
 *
 *   java -cp <classes> com.borland.sanctuary.srs.v5.server.RegistrarStandIn [port]
 *
 * listens on localhost (port 8080 by default). The client keeps its registrar address and
 * reaches the stand-in through the wizard's proxy setting (host localhost, this port), or the
 * JVM's -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>.
 */
package com.borland.sanctuary.srs.v5.server;

import com.borland.sanctuary.srs.v5.common.Spacial;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;

public class RegistrarStandIn implements HttpHandler {

  /** The registrar's path, as the client names it. */
  static final String CONTEXT = "/srs5/Registrar5";

  /** Error codes of the client's message table: 9 is "site currently unavailable", 1 unknown. */
  static final int ERROR_UNAVAILABLE = 9;
  static final int ERROR_BAD_REQUEST = 1;

  static final String REFUSAL = "Online registration is not available: this registration server is a stand-in and registers nothing.";

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(CONTEXT, new RegistrarStandIn());
    server.start();
    System.out.println("Registration server stand-in on localhost:" + port + CONTEXT + ": refuses every registration");
  }

  public void handle(HttpExchange exchange) throws IOException {
    int error = ERROR_BAD_REQUEST;
    String message = "The request held no readable registration data.";
    if ("POST".equals(exchange.getRequestMethod())) {
      Properties request = readRequest(exchange.getRequestBody());
      if (request != null && "Durango".equals(request.getProperty("formatver"))) {
        error = ERROR_UNAVAILABLE;
        message = REFUSAL;
        System.out.println("Refused " + request.getProperty("action") + " of " + request.getProperty("serialcount") + " serial(s)");
      }
    }
    Properties reply = new Properties();
    reply.setProperty("formatver", "Durango");
    reply.setProperty("error", String.valueOf(error));
    reply.setProperty("message", message);
    reply.setProperty("erridx", "-1");
    byte[] body = ("sec5=" + encode(reply) + "\r\n").getBytes("ISO-8859-1");
    exchange.getResponseHeaders().set("Content-Type", "text/plain");
    exchange.sendResponseHeaders(200, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  /**
   * The name=value lines of the request's sec5 block, or null when it has none or its digest
   * does not match.
   */
  static Properties readRequest(InputStream in) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    for (int n; (n = in.read(chunk)) > 0; ) {
      buffer.write(chunk, 0, n);
    }
    String form = buffer.toString("ISO-8859-1").trim();
    if (!form.startsWith("sec5=")) {
      return null;
    }
    try {
      String raw = Spacial.newURLDecode(form.substring(5));
      byte[] bytes = new byte[raw.length()];
      for (int i = 0; i < bytes.length; i++) {
        bytes[i] = (byte)raw.charAt(i);
      }
      DataInputStream data = new DataInputStream(new ByteArrayInputStream(bytes));
      int digest = data.readInt();
      byte[] lines = new byte[data.readInt()];
      data.readFully(lines);
      if (Spacial.deflux(lines) != digest) {
        return null;
      }
      Properties request = new Properties();
      request.load(new ByteArrayInputStream(lines));
      return request;
    }
    catch (RuntimeException ex) {
      return null;
    }
    catch (IOException ex) {
      return null;
    }
  }

  /** The block as the client reads it: digest, length and masked lines, URL-encoded. */
  static String encode(Properties reply) throws IOException {
    ByteArrayOutputStream lines = new ByteArrayOutputStream();
    reply.store(lines, null);
    byte[] bytes = lines.toByteArray();
    int digest = Spacial.enflux(bytes);
    ByteArrayOutputStream block = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(block);
    out.writeInt(digest);
    out.writeInt(bytes.length);
    out.write(bytes);
    out.flush();
    byte[] blockBytes = block.toByteArray();
    char[] chars = new char[blockBytes.length];
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(blockBytes[i] & 0xff);
    }
    return Spacial.newURLEncode(new String(chars));
  }
}
