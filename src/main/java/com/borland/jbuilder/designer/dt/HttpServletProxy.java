/*
 * Concrete HttpServlet subclass that overrides nothing, keeping inherited request handling.
 */
package com.borland.jbuilder.designer.dt;

import javax.servlet.http.HttpServlet;

public class HttpServletProxy extends HttpServlet {
}
