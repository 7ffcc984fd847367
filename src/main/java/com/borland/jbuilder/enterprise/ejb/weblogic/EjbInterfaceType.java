/*
 * Defines five EJB interface kinds as shared constants with ids 0 to 4: the wildcard "*", then
 * Home, Remote, LocalHome and Local. Int constants carry the same ids. elements returns TYPES in
 * id order, and list returns that array cast to IEnum[].
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.enterprise.util.IEnum;

/**
 * Enumeration of EJB interface kinds.
 */
class EjbInterfaceType extends com.borland.enterprise.util.Enum {
  public EjbInterfaceType(int id, java.lang.String name) {
    super(id,name);
  }

  public static final EjbInterfaceType ALL = new EjbInterfaceType(0,"*");
  public static final EjbInterfaceType HOME = new EjbInterfaceType(1,"Home");
  public static final EjbInterfaceType REMOTE = new EjbInterfaceType(2,"Remote");
  public static final EjbInterfaceType LOCALHOME = new EjbInterfaceType(3,"LocalHome");
  public static final EjbInterfaceType LOCAL = new EjbInterfaceType(4,"Local");

  /**
   * These numbers repeat the ids passed to the constructors above and must stay in step with them.
   */
  public static final int LOCAL_VALUE = 4;
  public static final int LOCALHOME_VALUE = 3;
  public static final int REMOTE_VALUE = 2;
  public static final int HOME_VALUE = 1;
  public static final int ALL_VALUE = 0;


  protected static final com.borland.enterprise.util.Enum[] TYPES = {
    ALL,HOME,REMOTE,LOCALHOME,LOCAL};

  public static com.borland.enterprise.util.Enum[] elements()  {
    return TYPES;
  }
  public IEnum[] list(){
    return (IEnum[]) elements();
  }

}
