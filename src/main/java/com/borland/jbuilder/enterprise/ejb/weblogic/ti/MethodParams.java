/*
 * Models a method-params element as an ordered list of MethodParam children, one per parameter
 * type name. unmarshal adds each method-param child of a parsed element, and marshal writes the
 * non-null entries in list order. validate checks the entries in the same order, and an empty list
 * is valid.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A list of the fully-qualified Java parameter type names for method-name.
 */
public class MethodParams extends XmlObject
{
   /**
    * validate, marshal and the array getter treat every entry as a MethodParam, so other types
    * added through the Collection overload cause a ClassCastException or ArrayStoreException
    * there.
    */
   protected ArrayList _objMethodParam = new ArrayList();
   public static String _tagName = "method-params";

   @Override
   public String get_TagName()
   {
      return _tagName;
   }

   @Override
   public List _getChildren()
   {
      List list = new ArrayList();

      // The whole list goes in as one entry, and only when it is non-empty.
      if (_objMethodParam != null && _objMethodParam.size() > 0)
         list.add(_objMethodParam);

      return list;
   }

   @Override
   public ErrorList validate(boolean all)
   {
      ErrorList errlist = new ErrorList();
      XmlObject x;

      for (Iterator it = _objMethodParam.iterator(); it.hasNext();)
      {
         x = (MethodParam)it.next();

         if (x != null)
         {
            errlist.add(x.validate(all));

            if (all && errlist.size() > 0)
               return errlist;
         }
      }

      if (errlist.size() == 0)
         return null;
      else
         return errlist;
   }

   public static MethodParams unmarshal(Element aElem)
   {
      if (aElem == null)
         return null;

      MethodParams x = new MethodParams();

      // addMethodParam skips nulls, so only non-null unmarshal results are added.
      for (Iterator it = aElem.getChildren(MethodParam._tagName).iterator(); it.hasNext();)
         x.addMethodParam(MethodParam.unmarshal((Element)it.next()));

      return x;
   }

   public Element marshal()
   {
      Element xCurrent = new Element(get_TagName());
      TextElement x;

      for (Iterator it = _objMethodParam.iterator(); it.hasNext();)
      {
         x = (MethodParam)it.next();

         if (x != null)
            xCurrent.addContent(x.marshal());
      }

      return xCurrent;
   }

   public void clearMethodParamList()
   {
      _objMethodParam.clear();
   }

   public boolean removeMethodParam(MethodParam objVal)
   {
      return _objMethodParam.remove(objVal);
   }

   public MethodParam removeMethodParam(int idx)
   {
      return (MethodParam)_objMethodParam.remove(idx);
   }

   /**
    * Adds every element of c, nulls included, but sets the parent only on XmlObject elements; a
    * null collection returns false.
    */
   public boolean addMethodParam(Collection c)
   {
      if (c == null)
         return false;

      Object o;

      for (Iterator it = c.iterator(); it.hasNext();)
      {
         o = it.next();

         if (o != null && (o instanceof XmlObject))
            ((XmlObject)o)._setParent(this);
      }

      return _objMethodParam.addAll(c);
   }

   public boolean addMethodParam(MethodParam objVal)
   {
      if (objVal == null)
         return false;

      objVal._setParent(this);
      return _objMethodParam.add(objVal);
   }

   public List getMethodParamList()
   {
      // A read-only view of the live list, so later adds and removes show through it.
      return Collections.unmodifiableList(_objMethodParam);
   }

   public boolean isNoMethodParam()
   {
      return _objMethodParam.size() == 0;
   }

   public int getMethodParamCount()
   {
      return _objMethodParam.size();
   }

   /**
    * Null removes the entry instead of storing it, shifting later ones down: with three params,
    * setMethodParam(0, null) leaves two, at indexes 0 and 1.
    */
   public void setMethodParam(int idx, MethodParam objVal)
   {
      if (objVal == null)
         removeMethodParam(idx);
      else
      {
         _objMethodParam.set(idx, objVal);
         objVal._setParent(this);
      }
   }

   public MethodParam getMethodParam(int idx)
   {
      return (MethodParam)_objMethodParam.get(idx);
   }

   /**
    * Copies the array into a new list, so later changes to the array do not reach this object; a
    * null or empty array clears the list.
    */
   public void setMethodParam(MethodParam[] objArr)
   {
      if (objArr == null || objArr.length == 0)
         _objMethodParam.clear();
      else
      {
         _objMethodParam = new ArrayList(Arrays.asList(objArr));

         for (int i = 0; i < objArr.length; i++)
         {
            if (objArr[i] != null)
               objArr[i]._setParent(this);
         }
      }
   }

   public MethodParam[] getMethodParam()
   {
      return(MethodParam[])_objMethodParam.toArray(new MethodParam[0]);
   }
}
