package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * A finder or select method of an entity bean with its EJB QL query.
 */
public interface EmtFinderMethod extends EmtMethod {
  String getReturnTypeMapping();

  void setReturnTypeMapping(String returnTypeMapping);

  String getEjbQl();

  void setEjbQl(String ejbQl);

  /**
   * Finder and select methods share this type; these two tell them apart.
   */
  boolean isSelect();

  boolean isFinder();
}
