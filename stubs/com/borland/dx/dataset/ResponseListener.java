// Stand-in for com.borland.dx.dataset.ResponseListener of the maker's DataExpress library
// (com.borland.dx), which cannot be had: asked the questions of a data set at work.
package com.borland.dx.dataset;

public interface ResponseListener extends java.util.EventListener {
  void response(ResponseEvent event);
}
