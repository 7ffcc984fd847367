/*
 * Contract for nodes exposing a settable web-view flag, plus servlet detection.
 */
package com.borland.jbuilder.node;

public interface WebViewable {
  boolean isWebViewable();
  void setWebViewable(boolean v);

  interface MaybeServlet {
    boolean isHttpServlet();
  }
}
