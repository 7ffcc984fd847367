/*
 * Models a method element naming an enterprise bean method through five child objects: optional
 * description, required ejb-name, optional method-intf, required method-name and optional
 * method-params. unmarshal finds each child by its static tag name, and marshal writes the present
 * ones in that fixed order. _getChildren and validate walk the same order. The setters link each
 * non-null child to this Method as its parent.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class Method extends XmlObject
{
   protected MethodParams _objMethodParams;
   protected MethodName _objMethodName;
   protected MethodIntf _objMethodIntf;
   protected EjbName _objEjbName;
   protected Description _objDescription;
   public static String _tagName = "method";
   /**
    * Class objects that label missing-element errors, resolved by name on first need in validate
    * and reused afterwards.
    */
   static Class ejbNameClass;
   static Class methodNameClass;

   /**
    * Turns a ClassNotFoundException into a NoClassDefFoundError, so validate needs no
    * checked-exception handling.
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
    * Absent children are skipped, so a Method with nothing set yields an empty list.
    */
   @Override
   public List _getChildren()
   {
      List list = new ArrayList();

      if (_objDescription != null)
         list.add(_objDescription);

      if (_objEjbName != null)
         list.add(_objEjbName);

      if (_objMethodIntf != null)
         list.add(_objMethodIntf);

      if (_objMethodName != null)
         list.add(_objMethodName);

      if (_objMethodParams != null)
         list.add(_objMethodParams);

      return list;
   }

   /**
    * When all is true the method returns as soon as the list holds any error, so later children go
    * unchecked; when false it checks every child. Null is returned when no error was collected.
    */
   @Override
   public ErrorList validate(boolean all)
   {
      ErrorList errlist = new ErrorList();

      if (_objDescription != null)
      {
         errlist.add(_objDescription.validate(all));

         if (all && errlist.size() > 0)
            return errlist;
      }

      // ejb-name is required: when absent, an ElementError naming the EjbName class is reported
      // against this Method.
      if (_objEjbName != null)
         errlist.add(_objEjbName.validate(all));
      else
         errlist.add(new ElementError(this, ejbNameClass == null ? (ejbNameClass = classForName("com.borland.jbuilder.enterprise.ejb.weblogic.ti.EjbName")) : ejbNameClass));

      if (all && errlist.size() > 0)
         return errlist;

      if (_objMethodIntf != null)
      {
         errlist.add(_objMethodIntf.validate(all));

         if (all && errlist.size() > 0)
            return errlist;
      }

      // method-name is required as well and is reported the same way when absent.
      if (_objMethodName != null)
         errlist.add(_objMethodName.validate(all));
      else
         errlist.add(new ElementError(this, methodNameClass == null ? (methodNameClass = classForName("com.borland.jbuilder.enterprise.ejb.weblogic.ti.MethodName")) : methodNameClass));

      if (all && errlist.size() > 0)
         return errlist;

      if (_objMethodParams != null)
      {
         errlist.add(_objMethodParams.validate(all));

         if (all && errlist.size() > 0)
            return errlist;
      }

      if (errlist.size() == 0)
         return null;
      else
         return errlist;
   }

   /**
    * Returns null for a null element; each child goes through its own unmarshal and then its
    * setter, which sets the parent link as the tree is read.
    */
   public static Method unmarshal(Element aElem)
   {
      if (aElem == null)
         return null;

      Method x = new Method();

      x.setDescription(Description.unmarshal(aElem.getChild(Description._tagName)));

      x.setEjbName(EjbName.unmarshal(aElem.getChild(EjbName._tagName)));

      x.setMethodIntf(MethodIntf.unmarshal(aElem.getChild(MethodIntf._tagName)));

      x.setMethodName(MethodName.unmarshal(aElem.getChild(MethodName._tagName)));

      x.setMethodParams(MethodParams.unmarshal(aElem.getChild(MethodParams._tagName)));

      return x;
   }

   /**
    * Output order is fixed by this sequence, not by the order of the children in the element that
    * was unmarshalled.
    */
   public Element marshal()
   {
      Element xCurrent = new Element(get_TagName());

      if (_objDescription != null)
         xCurrent.addContent(((TextElement)_objDescription).marshal());

      if (_objEjbName != null)
         xCurrent.addContent(((TextElement)_objEjbName).marshal());

      if (_objMethodIntf != null)
         xCurrent.addContent(((TextElement)_objMethodIntf).marshal());

      if (_objMethodName != null)
         xCurrent.addContent(((TextElement)_objMethodName).marshal());

      if (_objMethodParams != null)
         xCurrent.addContent(_objMethodParams.marshal());

      return xCurrent;
   }

   /**
    * A null value clears the field without touching the old child's parent link.
    */
   public void setMethodParams(MethodParams objVal)
   {
      _objMethodParams = objVal;

      if (objVal == null)
         return;

      objVal._setParent(this);
   }

   public MethodParams getMethodParams()
   {
      return _objMethodParams;
   }

   public void setMethodName(MethodName objVal)
   {
      _objMethodName = objVal;

      if (objVal == null)
         return;

      objVal._setParent(this);
   }

   public MethodName getMethodName()
   {
      return _objMethodName;
   }

   /**
    * Null removes the method-name child; otherwise the existing child is reused or one is created,
    * its text replaced and its parent set. For example, setMethodNameText("ejbCreate") on an empty
    * Method creates a MethodName holding that text.
    */
   public void setMethodNameText(String val)
   {
      if (val == null)
      {
         _objMethodName = null;
         return;
      }

      if (_objMethodName == null)
         _objMethodName = new MethodName();

      ((TextElement)_objMethodName).setText(val);
      _objMethodName._setParent(this);      
   }

   /**
    * Returns null when no method-name child is set, otherwise that child's current text.
    */
   public String getMethodNameText()
   {
      return _objMethodName == null ? null : ((TextElement)_objMethodName).getText();
   }

   public void setMethodIntf(MethodIntf objVal)
   {
      _objMethodIntf = objVal;

      if (objVal == null)
         return;

      objVal._setParent(this);
   }

   public MethodIntf getMethodIntf()
   {
      return _objMethodIntf;
   }

   /**
    * Same pattern as setMethodNameText, for the optional method-intf child.
    */
   public void setMethodIntfText(String val)
   {
      if (val == null)
      {
         _objMethodIntf = null;
         return;
      }

      if (_objMethodIntf == null)
         _objMethodIntf = new MethodIntf();

      ((TextElement)_objMethodIntf).setText(val);
      _objMethodIntf._setParent(this);      
   }

   public String getMethodIntfText()
   {
      return _objMethodIntf == null ? null : ((TextElement)_objMethodIntf).getText();
   }

   public void setEjbName(EjbName objVal)
   {
      _objEjbName = objVal;

      if (objVal == null)
         return;

      objVal._setParent(this);
   }

   public EjbName getEjbName()
   {
      return _objEjbName;
   }

   /**
    * Passing null leaves this Method failing validate until an ejb-name is set again.
    */
   public void setEjbNameText(String val)
   {
      if (val == null)
      {
         _objEjbName = null;
         return;
      }

      if (_objEjbName == null)
         _objEjbName = new EjbName();

      ((TextElement)_objEjbName).setText(val);
      _objEjbName._setParent(this);      
   }

   public String getEjbNameText()
   {
      return _objEjbName == null ? null : ((TextElement)_objEjbName).getText();
   }

   public void setDescription(Description objVal)
   {
      _objDescription = objVal;

      if (objVal == null)
         return;

      objVal._setParent(this);
   }

   public Description getDescription()
   {
      return _objDescription;
   }

   /**
    * description is optional, so removing it with null does not affect validate.
    */
   public void setDescriptionText(String val)
   {
      if (val == null)
      {
         _objDescription = null;
         return;
      }

      if (_objDescription == null)
         _objDescription = new Description();

      ((TextElement)_objDescription).setText(val);
      _objDescription._setParent(this);      
   }

   public String getDescriptionText()
   {
      return _objDescription == null ? null : ((TextElement)_objDescription).getText();
   }
}
