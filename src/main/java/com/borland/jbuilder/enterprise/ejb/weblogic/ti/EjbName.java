/*
 * Binds the ejb-name text element to a Java object; Method looks it up by the static tag name when
 * unmarshalling and treats it as a required child when validating.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/**
 * The ejb-name element contains the name of an enterprise bean.
 */
public class EjbName extends com.borland.xml.toolkit.TextElement
{
   public static String _tagName = "ejb-name";

   @Override
   public String get_TagName()
   {
      return _tagName;
   }

   public static EjbName unmarshal(Element aElem)
   {
      return (EjbName)TextElement.unmarshal(aElem, new EjbName());
   }

   public EjbName(String text)
   {
      super(text);
   }

   public EjbName()
   {
   }
}
