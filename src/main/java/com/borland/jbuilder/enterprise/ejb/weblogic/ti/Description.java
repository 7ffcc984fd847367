/*
 * Binds the description text element to a Java object, so that parent objects such as Method can
 * find it in a parsed element by its static tag name and write it back.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/**
 * The descriptionType describes a text description.
 */
public class Description extends com.borland.xml.toolkit.TextElement
{
   public static String _tagName = "description";

   @Override
   public String get_TagName()
   {
      return _tagName;
   }

   public static Description unmarshal(Element aElem)
   {
      return (Description)TextElement.unmarshal(aElem, new Description());
   }

   public Description(String text)
   {
      super(text);
   }

   public Description()
   {
   }
}
