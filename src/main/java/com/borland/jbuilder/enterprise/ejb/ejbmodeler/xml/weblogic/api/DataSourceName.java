/*
 * Maps the data-source-name element to a text-valued object; unmarshal fills a fresh
 * DataSourceName from a parsed element through TextElement's shared unmarshal.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class DataSourceName extends TextElement {

  public static String _tagName = "data-source-name";

  public String get_TagName() {
    return _tagName;
  }

  public static DataSourceName unmarshal(Element el) {
    return (DataSourceName)TextElement.unmarshal(el, new DataSourceName());
  }

  public DataSourceName(String data) {
    super(data);
  }

  public DataSourceName() {
  }

}
