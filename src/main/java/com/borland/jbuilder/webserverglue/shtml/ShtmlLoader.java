package com.borland.jbuilder.webserverglue.shtml;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Serves .shtml pages: each <servlet code="Name.class"> ... </servlet> tag in a page is replaced
 * by the output of that servlet, run with the <param name="..." value="..."> tags inside it as
 * request parameters. Pages are read from the docBase init parameter, else from the web
 * application's root.
 */
public class ShtmlLoader extends HttpServlet {
  /**
   * The reluctant .*? with DOTALL makes a tag end at its first </servlet>, even across lines, so
   * two tags in a page match separately. An inner <servlet> would close the outer one.
   */
  private static final Pattern SERVLET_TAG =
      Pattern.compile("<servlet\\b([^>]*)>(.*?)</servlet\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern CODE = Pattern.compile("\\bcode\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
  /**
   * Only name followed by value, each in double quotes, is recognised. Other orders or quoting are
   * not taken as parameters.
   */
  private static final Pattern PARAM = Pattern.compile(
      "<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

  protected File getPageFile(HttpServletRequest request) {
    String docBase = getInitParameter("docBase");
    // Without docBase, pages come from the real path of the web application's root.
    if (docBase == null)
      docBase = getServletContext().getRealPath("/");
    String path = request.getServletPath() + (request.getPathInfo() != null ? request.getPathInfo() : "");
    return new File(docBase, path);
  }

  protected void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    File file = getPageFile(request);
    // Anything that is not a regular file, or whose path contains "..", gets 404.
    if (!file.isFile() || file.getPath().indexOf("..") >= 0) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
      return;
    }
    // A single read may return fewer bytes than asked for, so the loop runs until the buffer is
    // full or the stream ends.
    byte[] bytes = new byte[(int) file.length()];
    FileInputStream in = new FileInputStream(file);
    try {
      for (int n = 0; n < bytes.length; ) {
        int r = in.read(bytes, n, bytes.length - n);
        if (r < 0)
          break;
        n += r;
      }
    }
    finally {
      in.close();
    }
    String page = new String(bytes);
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    Matcher m = SERVLET_TAG.matcher(page);
    int last = 0;
    // Text between tags is copied unchanged and each tag is replaced by its servlet's output. A
    // tag without a code attribute is dropped along with its body.
    while (m.find()) {
      out.write(page.substring(last, m.start()));
      Matcher code = CODE.matcher(m.group(1));
      if (code.find())
        out.write(include(code.group(1), m.group(2), request, response));
      last = m.end();
    }
    // The text after the last tag, or the whole page if it has no tags.
    out.write(page.substring(last));
    out.flush();
  }

  /** Runs the servlet of the tag and returns what it wrote. */
  private String include(String code, String body, HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // A trailing ".class" is dropped, so "Hello.class" loads class Hello.
    String className = code.endsWith(".class") ? code.substring(0, code.length() - 6) : code;
    // The request's own parameters come first, and a param tag with the same name replaces them
    // with its single value.
    final Map params = new HashMap(request.getParameterMap());
    Matcher p = PARAM.matcher(body);
    while (p.find())
      params.put(p.group(1), new String[] {p.group(2)});
    Servlet servlet;
    try {
      // The context loader lets the web application's servlets load. Without one, this class's
      // loader is used.
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      servlet = (Servlet) Class.forName(className, true, loader != null ? loader : getClass().getClassLoader()).newInstance();
    }
    catch (Exception e) {
      throw new ServletException(className, e);
    }
    final String servletName = className;
    // A new instance is created for each tag, initialised with no init parameters, and destroyed
    // after it runs.
    servlet.init(new ServletConfig() {
      public String getServletName() { return servletName; }
      public ServletContext getServletContext() { return ShtmlLoader.this.getServletContext(); }
      public String getInitParameter(String name) { return null; }
      public Enumeration getInitParameterNames() { return Collections.enumeration(Collections.EMPTY_LIST); }
    });
    final CharArrayWriter chars = new CharArrayWriter();
    final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    try {
      servlet.service(new HttpServletRequestWrapper(request) {
        public String getParameter(String name) {
          String[] v = (String[]) params.get(name);
          return v != null && v.length > 0 ? v[0] : null;
        }
        public String[] getParameterValues(String name) { return (String[]) params.get(name); }
        public Map getParameterMap() { return params; }
        public Enumeration getParameterNames() { return Collections.enumeration(params.keySet()); }
      }, new HttpServletResponseWrapper(response) {
        // Output through either the writer or the stream is kept, not sent. Content type and
        // length calls are ignored so they don't change the page's own response.
        public PrintWriter getWriter() { return new PrintWriter(chars); }
        public ServletOutputStream getOutputStream() {
          return new ServletOutputStream() {
            public void write(int b) { raw.write(b); }
          };
        }
        public void setContentType(String type) {}
        public void setContentLength(int length) {}
      });
    }
    finally {
      servlet.destroy();
    }
    // Writer output comes before stream output, whatever order the servlet wrote them in.
    return chars.toString() + raw.toString();
  }
}
