// Stand-in for com.borland.internetbeans.IxComponent of the maker's InternetBeans Express library, which cannot be had:
// a component bound to an element of a PageProducer's page.
package com.borland.internetbeans;

public class IxComponent implements java.io.Serializable {
  private PageProducer pageProducer;
  private String elementId;

  public PageProducer getPageProducer() { return pageProducer; }
  public void setPageProducer(PageProducer pageProducer) { this.pageProducer = pageProducer; }
  public String getElementId() { return elementId; }
  public void setElementId(String elementId) { this.elementId = elementId; }
}
