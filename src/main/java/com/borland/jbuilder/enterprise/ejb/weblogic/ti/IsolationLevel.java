/*
 * Binds the isolation-level text element to a Java object; TransactionIsolation finds it by the
 * static tag name, requires it during validation and writes it first when marshalling.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/**
 * isolation-level specifies the transaction isolation level.
 */
public class IsolationLevel extends com.borland.xml.toolkit.TextElement
{
   public static String _tagName = "isolation-level";

   @Override
   public String get_TagName()
   {
      return _tagName;
   }

   public static IsolationLevel unmarshal(Element aElem)
   {
      return (IsolationLevel)TextElement.unmarshal(aElem, new IsolationLevel());
   }

   public IsolationLevel(String text)
   {
      super(text);
   }

   public IsolationLevel()
   {
   }
}
