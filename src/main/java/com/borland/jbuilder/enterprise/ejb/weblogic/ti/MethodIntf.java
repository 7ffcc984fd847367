/*
 * Binds the method-intf text element to a Java object, an optional child that Method reads by the
 * static tag name and writes between ejb-name and method-name.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/**
 * The method-intf element.
 */
public class MethodIntf extends com.borland.xml.toolkit.TextElement
{
   public static String _tagName = "method-intf";

   @Override
   public String get_TagName()
   {
      return _tagName;
   }

   public static MethodIntf unmarshal(Element aElem)
   {
      return (MethodIntf)TextElement.unmarshal(aElem, new MethodIntf());
   }

   public MethodIntf(String text)
   {
      super(text);
   }

   public MethodIntf()
   {
   }
}
