/*
 * Mutable holder for five Node references (bean, home, remote, BMP and EJB 2.0 base), each with a
 * plain getter and setter; all start null, and nothing here validates or links them, so callers
 * must check for null before use.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.primetime.node.Node;

public class EjbNodes {
  private Node ejb20BaseNode;
  private Node beanNode;
  private Node bmpNode;
  private Node remoteNode;
  private Node homeNode;

  public Node getEjb20BaseNode() {
    return ejb20BaseNode;
  }

  public void setEjb20BaseNode(Node e2b) {
    ejb20BaseNode = e2b;
  }

  public Node getBmpNode() {
    return bmpNode;
  }

  public void setBmpNode(Node ben) {
    bmpNode = ben;
  }

  public Node getRemoteNode() {
    return remoteNode;
  }

  public void setRemoteNode(Node remoteNode) {
    this.remoteNode = remoteNode;
  }

  public Node getHomeNode() {
    return homeNode;
  }

  public void setHomeNode(Node homeNode) {
    this.homeNode = homeNode;
  }

  public void setBeanNode(Node beanNode) {
    this.beanNode = beanNode;
  }

  public Node getBeanNode() {
    return beanNode;
  }
  public EjbNodes() {
    beanNode = null;
    homeNode = null;
    remoteNode = null;
    bmpNode = null;
    ejb20BaseNode = null;
  }
}
