/*
 * Models the transaction-isolation element, which pairs one required isolation-level with one or
 * more Method entries and serves as the document root. The static unmarshal overloads turn a
 * Reader, String, File or InputStream into a root element with XmlUtil and build the object tree
 * from it. The marshal overloads build the element tree and write it as a document with the stored
 * public and system identifiers. validate requires the isolation level and at least one Method,
 * then checks each Method in list order.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;
import com.borland.xml.toolkit.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The transaction-isolation element specifies the transaction isolation
 * levels for one or more combinations of ejb-names, method names, and
 * method-params.
 */
public class TransactionIsolation extends XmlObject
{
   /**
    * Identifiers handed to XmlUtil.writeDocument by each document-writing marshal overload; the
    * constructor starts both as empty strings, not null.
    */
   protected String systemId;
   protected String publicId;
   protected ArrayList _objMethod = new ArrayList();
   protected IsolationLevel _objIsolationLevel;
   public static String _tagName = "transaction-isolation";
   /**
    * Class objects naming missing elements in validate, resolved by name on first use and reused
    * afterwards.
    */
   static Class methodClass;
   static Class isolationLevelClass;

   /**
    * A failed lookup becomes a NoClassDefFoundError, so validate needs no checked-exception
    * handling.
    */
   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException cnfe)
      {
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }

   @Override
   public String get_TagName()
   {
      return _tagName;
   }

   /**
    * isolation-level comes first, then the whole Method list as a single entry, added only when
    * non-empty.
    */
   @Override
   public List _getChildren()
   {
      List list = new ArrayList();

      if (_objIsolationLevel != null)
         list.add(_objIsolationLevel);

      if (_objMethod != null && _objMethod.size() > 0)
         list.add(_objMethod);

      return list;
   }

   /**
    * Returns null when no error was collected. When all is true it returns as soon as any error is
    * in the list, so later parts go unchecked.
    */
   @Override
   public ErrorList validate(boolean all)
   {
      ErrorList errlist = new ErrorList();
      Method x;

      // A missing isolation-level is reported as an ElementError naming the IsolationLevel class.
      if (_objIsolationLevel != null)
         errlist.add(_objIsolationLevel.validate(all));
      else
         errlist.add(new ElementError(this, isolationLevelClass == null ? (isolationLevelClass = classForName("com.borland.jbuilder.enterprise.ejb.weblogic.ti.IsolationLevel")) : isolationLevelClass));

      if (all && errlist.size() > 0)
         return errlist;

      // An empty method list is a single error naming the Method class; otherwise each non-null
      // Method is validated in list order.
      if (_objMethod.size() == 0)
      {
         errlist.add(new ElementError(this, methodClass == null ? (methodClass = classForName("com.borland.jbuilder.enterprise.ejb.weblogic.ti.Method")) : methodClass));

         if (all)
            return errlist;
      }
      else
      {
         for (Iterator it = _objMethod.iterator(); it.hasNext();)
         {
            x = (Method)it.next();

            if (x != null)
            {
               errlist.add(x.validate(all));

               if (all && errlist.size() > 0)
                  return errlist;
            }
         }
      }

      if (errlist.size() == 0)
         return null;
      else
         return errlist;
   }

   /**
    * Returns null for a null element. Each method child becomes a Method via Method.unmarshal and
    * is linked here by addMethod, which drops nulls.
    */
   public static TransactionIsolation unmarshal(Element aElem)
   {
      if (aElem == null)
         return null;

      TransactionIsolation x = new TransactionIsolation();

      x.setIsolationLevel(IsolationLevel.unmarshal(aElem.getChild(IsolationLevel._tagName)));

      for (Iterator it = aElem.getChildren(Method._tagName).iterator(); it.hasNext();)
         x.addMethod(Method.unmarshal((Element)it.next()));

      return x;
   }

   /**
    * isolation-level is written before the methods whatever order the input had; null list entries
    * are skipped.
    */
   public Element marshal()
   {
      Element xCurrent = new Element(get_TagName());
      Method x;

      if (_objIsolationLevel != null)
         xCurrent.addContent(((TextElement)_objIsolationLevel).marshal());

      for (Iterator it = _objMethod.iterator(); it.hasNext();)
      {
         x = (Method)it.next();

         if (x != null)
            xCurrent.addContent(x.marshal());
      }

      return xCurrent;
   }

   public void setSystemId(String systemId)
   {
      this.systemId = systemId;
   }

   public String getSystemId()
   {
      return this.systemId;
   }

   public void setPublicId(String publicId)
   {
      this.publicId = publicId;
   }

   public String getPublicId()
   {
      return this.publicId;
   }

   /**
    * Parses the whole document and passes its root element to the Element overload; the String,
    * File and InputStream overloads do the same for their sources.
    */
   public static TransactionIsolation unmarshal(Reader r)
   {
      return unmarshal(XmlUtil.getDocRootElement(r));
   }

   public static TransactionIsolation unmarshal(String s)
   {
      return unmarshal(XmlUtil.getDocRootElement(s));
   }

   public static TransactionIsolation unmarshal(File f)
   {
      return unmarshal(XmlUtil.getDocRootElement(f));
   }

   public static TransactionIsolation unmarshal(InputStream i)
   {
      return unmarshal(XmlUtil.getDocRootElement(i));
   }

   /**
    * Writes a complete document from a freshly built element tree, so each call reflects the
    * current state.
    */
   public void marshal(Writer w) throws IOException
   {
      XmlUtil.writeDocument(w, marshal(), getPublicId(), getSystemId());
   }

   public void marshal(File f) throws IOException
   {
      XmlUtil.writeDocument(f, marshal(), getPublicId(), getSystemId());
   }

   public void marshal(String fileName) throws IOException
   {
      XmlUtil.writeDocument(fileName, marshal(), getPublicId(), getSystemId());
   }

   public void marshal(OutputStream o) throws IOException
   {
      XmlUtil.writeDocument(o, marshal(), getPublicId(), getSystemId());
   }

   public void clearMethodList()
   {
      _objMethod.clear();
   }

   public boolean removeMethod(Method objVal)
   {
      return _objMethod.remove(objVal);
   }

   public Method removeMethod(int idx)
   {
      return (Method)_objMethod.remove(idx);
   }

   /**
    * Adds every element of c, nulls included, setting the parent only on XmlObject elements; an
    * element that is not a Method makes validate, marshal and getMethod throw.
    */
   public boolean addMethod(Collection c)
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

      return _objMethod.addAll(c);
   }

   public boolean addMethod(Method objVal)
   {
      if (objVal == null)
         return false;

      objVal._setParent(this);
      return _objMethod.add(objVal);
   }

   /**
    * A read-only view of the live list; later changes show through it.
    */
   public List getMethodList()
   {
      return Collections.unmodifiableList(_objMethod);
   }

   public boolean isNoMethod()
   {
      return _objMethod.size() == 0;
   }

   public int getMethodCount()
   {
      return _objMethod.size();
   }

   /**
    * Null removes the entry at idx, shifting later Methods down by one, instead of storing a null.
    */
   public void setMethod(int idx, Method objVal)
   {
      if (objVal == null)
         removeMethod(idx);
      else
      {
         _objMethod.set(idx, objVal);
         objVal._setParent(this);
      }
   }

   public Method getMethod(int idx)
   {
      return (Method)_objMethod.get(idx);
   }

   /**
    * Copies the array into a new list and links each non-null entry; a null or empty array clears
    * the list instead.
    */
   public void setMethod(Method[] objArr)
   {
      if (objArr == null || objArr.length == 0)
         _objMethod.clear();
      else
      {
         _objMethod = new ArrayList(Arrays.asList(objArr));

         for (int i = 0; i < objArr.length; i++)
         {
            if (objArr[i] != null)
               objArr[i]._setParent(this);
         }
      }
   }

   public Method[] getMethod()
   {
      return(Method[])_objMethod.toArray(new Method[0]);
   }

   public void setIsolationLevel(IsolationLevel objVal)
   {
      _objIsolationLevel = objVal;

      if (objVal == null)
         return;

      objVal._setParent(this);
   }

   public IsolationLevel getIsolationLevel()
   {
      return _objIsolationLevel;
   }

   /**
    * Null removes the isolation-level, which validate then reports as missing; any other value
    * updates or creates the child and links it.
    */
   public void setIsolationLevelText(String val)
   {
      if (val == null)
      {
         _objIsolationLevel = null;
         return;
      }

      if (_objIsolationLevel == null)
         _objIsolationLevel = new IsolationLevel();

      ((TextElement)_objIsolationLevel).setText(val);
      _objIsolationLevel._setParent(this);      
   }

   public String getIsolationLevelText()
   {
      return _objIsolationLevel == null ? null : ((TextElement)_objIsolationLevel).getText();
   }

   public TransactionIsolation()
   {
      super();
      this.publicId = "";
      this.systemId = "";
   }
}
