package com.borland.jbuilder.webserverglue.shtml;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ShtmlLoader that also echoes each HTTP request it serves (request line and headers) to the
 * server's standard output, where the IDE shows it.
 */
public class ShtmlLoaderEcho extends ShtmlLoader {
  protected void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // The request is echoed before it is served, so it shows even when serving fails.
    echo(request);
    super.service(request, response);
  }

  /** Prints the request line and headers to the standard output. */
  public static void echo(HttpServletRequest request) {
    StringBuffer sb = new StringBuffer();
    sb.append(request.getMethod()).append(' ').append(request.getRequestURI());
    if (request.getQueryString() != null)
      sb.append('?').append(request.getQueryString());
    sb.append(' ').append(request.getProtocol()).append('\n');
    for (Enumeration names = request.getHeaderNames(); names.hasMoreElements(); ) {
      String name = (String) names.nextElement();
      // getHeader gives only the first value of a repeated header.
      sb.append(name).append(": ").append(request.getHeader(name)).append('\n');
    }
    System.out.println(sb);
  }
}
