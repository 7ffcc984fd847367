package com.borland.jbuilder.webserverglue.tomcat.jsp;

import com.borland.jbuilder.webserverglue.shtml.ShtmlLoaderEcho;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.servlet.JspServlet;

/**
 * Tomcat 3.1's JSP servlet when run from the IDE: Jasper's, echoing each HTTP request it serves
 * to the server's standard output, where the IDE shows it.
 */
public class JspLoaderEcho extends JspServlet {
  public void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // The request is echoed before Jasper handles it, so it shows in the output even when the page
    // then fails.
    ShtmlLoaderEcho.echo(request);
    super.service(request, response);
  }
}
