/*
 * Binds one method-param text element to a Java object; MethodParams collects each such child of a
 * method-params element into its list and writes them back in list order.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/**
 * The fully-qualified Java type name of a method parameter
 */
public class MethodParam extends com.borland.xml.toolkit.TextElement
{
   public static String _tagName = "method-param";

   @Override
   public String get_TagName()
   {
      return _tagName;
   }

   public static MethodParam unmarshal(Element aElem)
   {
      return (MethodParam)TextElement.unmarshal(aElem, new MethodParam());
   }

   public MethodParam(String text)
   {
      super(text);
   }

   public MethodParam()
   {
   }
}
