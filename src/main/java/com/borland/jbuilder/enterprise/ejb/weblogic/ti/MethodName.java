/*
 * Binds the method-name text element to a Java object; Method finds it by the static tag name,
 * reports it as missing during validation when absent, and writes it before method-params.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/**
 * The method-name element contains a name of an enterprise bean method.
 */
public class MethodName extends com.borland.xml.toolkit.TextElement
{
   public static String _tagName = "method-name";

   @Override
   public String get_TagName()
   {
      return _tagName;
   }

   public static MethodName unmarshal(Element aElem)
   {
      return (MethodName)TextElement.unmarshal(aElem, new MethodName());
   }

   public MethodName(String text)
   {
      super(text);
   }

   public MethodName()
   {
   }
}
