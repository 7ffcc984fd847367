package com.borland.jbuilder.runtime.servlet;

/**
 * In memory representation of a reference to an enterprise bean (ejb-ref or ejb-local-ref) of a
 * web application: home and remote hold the home and remote (or local) interfaces.
 */
public class EjbRefDescriptor
{
  private String name;
  private String description;
  private boolean entity;
  private String home;
  private String remote;
  private String link;

  /**
   * setName and setHome/setRemote store null as given; only description and link turn null into
   * "".
   */
  public void setName(String newName) {
    name = newName;
  }

  public String getName() {
    return name;
  }

  public void setDescription(String newDescription) {
    description = newDescription == null ? "" : newDescription;
  }

  public String getDescription() {
    return description;
  }

  /**
   * True for an entity bean, false for a session bean.
   */
  public void setEntity(boolean newEntity) {
    entity = newEntity;
  }

  public boolean isEntity() {
    return entity;
  }

  public void setHome(String newHome) {
    home = newHome;
  }

  public String getHome() {
    return home;
  }

  public void setRemote(String newRemote) {
    remote = newRemote;
  }

  public String getRemote() {
    return remote;
  }

  public void setLink(String newLink) {
    link = newLink == null ? "" : newLink;
  }

  public String getLink() {
    return link;
  }

  /**
   * Every string starts as "", so a new reference never returns null until a setter without a null
   * guard is given one.
   */
  public EjbRefDescriptor() {
    name = "";
    description = "";
    home = "";
    remote = "";
    link = "";
  }
}
