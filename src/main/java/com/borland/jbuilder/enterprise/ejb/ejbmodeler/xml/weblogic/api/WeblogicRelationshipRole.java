/*
 * Holds one weblogic-relationship-role XML element as Java objects and converts it in both
 * directions. unmarshal builds an instance from an Element by looking up each child by its tag
 * name. marshal writes the children back in a fixed order (role name, group name, column maps,
 * cascade-delete flag) and leaves out absent ones. The setters and add methods store each child
 * and point its parent back at this object, so the children form a tree rooted here. validate
 * walks the same children in the same order, treats only the role name as required, and can stop
 * at the first failure.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.EmptyElement;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WeblogicRelationshipRole extends XmlObject {
   /**
    * Required child: when it is null, validate reports an ElementError naming the
    * RelationshipRoleName class.
    */
   protected RelationshipRoleName _objRelationshipRoleName;
   protected GroupName _objGroupName;
   /**
    * Holds ColumnMap entries in document order. setColumnMap(ColumnMap[]) can replace the whole
    * list, so code should not keep a reference to the list object itself.
    */
   protected ArrayList _objColumnMap = new ArrayList();
   protected DbCascadeDelete _objDbCascadeDelete;
   public static String _tagName = "weblogic-relationship-role";
   /**
    * Filled the first time validate finds the role name missing, and reused after that.
    */
   static Class relationshipRoleNameClass;

   /**
    * Turns a missing class into NoClassDefFoundError, so callers need not handle the checked
    * ClassNotFoundException.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public String get_TagName() {
      return _tagName;
   }

   public List _getChildren() {
      ArrayList children = new ArrayList();
      if(_objRelationshipRoleName != null) {
         children.add(_objRelationshipRoleName);
      }

      if(_objGroupName != null) {
         children.add(_objGroupName);
      }

      // The column maps go in as the list object itself, as a single entry rather than one entry
      // per map, and only when the list is non-empty.
      if(_objColumnMap != null && _objColumnMap.size() > 0) {
         children.add(_objColumnMap);
      }

      if(_objDbCascadeDelete != null) {
         children.add(_objDbCascadeDelete);
      }

      return children;
   }

   /**
    * Collects child errors in element order. With firstError true it returns as soon as the list
    * is non-empty. Otherwise it gathers everything and returns null, not an empty list, when
    * nothing was found.
    */
   public ErrorList validate(boolean firstError) {
      ErrorList errors = new ErrorList();
      ColumnMap columnMap = null;
      if(_objRelationshipRoleName != null) {
         errors.add(_objRelationshipRoleName.validate(firstError));
      } else {
         // The error names the expected child class, loaded through the cached field.
         errors.add(new ElementError(this, relationshipRoleNameClass == null?(relationshipRoleNameClass = classForName("com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.RelationshipRoleName")):relationshipRoleNameClass));
      }

      if(firstError && errors.size() > 0) {
         return errors;
      } else {
         if(_objGroupName != null) {
            errors.add(_objGroupName.validate(firstError));
            if(firstError && errors.size() > 0) {
               return errors;
            }
         }

         int size = _objColumnMap.size();

         for(int i = 0; i < size; ++i) {
            columnMap = (ColumnMap)_objColumnMap.get(i);
            // Null entries, which setColumnMap(ColumnMap[]) and addColumnMap(Collection) can
            // store, are skipped here and in marshal.
            if(columnMap != null) {
               errors.add(columnMap.validate(firstError));
               if(firstError && errors.size() > 0) {
                  return errors;
               }
            }
         }

         if(_objDbCascadeDelete != null) {
            errors.add(_objDbCascadeDelete.validate(firstError));
            if(firstError && errors.size() > 0) {
               return errors;
            }
         }

         return errors.size() == 0?null:errors;
      }
   }

   /**
    * Returns null for a null element. Otherwise each optional child comes from the child with the
    * matching tag, and whatever a child's unmarshal returns for a missing tag is passed straight
    * to the setter.
    */
   public static WeblogicRelationshipRole unmarshal(Element element) {
      if(element == null) {
         return null;
      } else {
         WeblogicRelationshipRole role = new WeblogicRelationshipRole();
         role.setRelationshipRoleName(RelationshipRoleName.unmarshal(element.getChild(RelationshipRoleName._tagName)));
         role.setGroupName(GroupName.unmarshal(element.getChild(GroupName._tagName)));
         List columnMapElements = element.getChildren(ColumnMap._tagName);
         Element child = null;

         ColumnMap columnMap;
         // The update clause adds each parsed map after the body runs. addColumnMap rejects a null
         // result, so a null is dropped rather than stored.
         for(Iterator iterator = columnMapElements.iterator(); iterator.hasNext(); role.addColumnMap(columnMap)) {
            child = (Element)iterator.next();
            columnMap = ColumnMap.unmarshal(child);
         }

         role.setDbCascadeDelete(DbCascadeDelete.unmarshal(element.getChild(DbCascadeDelete._tagName)));
         return role;
      }
   }

   public Element marshal() {
      Element element = new Element(this.get_TagName());
      if(_objRelationshipRoleName != null) {
         // These casts require the role name and group name to be TextElement instances and the
         // cascade-delete flag (below) to be an EmptyElement.
         element.addContent(((TextElement)_objRelationshipRoleName).marshal());
      }

      if(_objGroupName != null) {
         element.addContent(((TextElement)_objGroupName).marshal());
      }

      int size = _objColumnMap.size();

      for(int i = 0; i < size; ++i) {
         ColumnMap columnMap = (ColumnMap)_objColumnMap.get(i);
         if(columnMap != null) {
            element.addContent(columnMap.marshal());
         }
      }

      if(_objDbCascadeDelete != null) {
         element.addContent(((EmptyElement)_objDbCascadeDelete).marshal());
      }

      return element;
   }

   public void setDbCascadeDelete(DbCascadeDelete dbCascadeDelete) {
      _objDbCascadeDelete = dbCascadeDelete;
      if(dbCascadeDelete != null) {
         dbCascadeDelete._setParent(this);
      }

   }

   public DbCascadeDelete getDbCascadeDelete() {
      return _objDbCascadeDelete;
   }

   public void clearColumnMapList() {
      _objColumnMap.clear();
   }

   public boolean removeColumnMap(ColumnMap columnMap) {
      return _objColumnMap.remove(columnMap);
   }

   public ColumnMap removeColumnMap(int index) {
      return (ColumnMap)_objColumnMap.remove(index);
   }

   /**
    * Returns false and changes nothing for a null collection. Otherwise items are added as given,
    * nulls included, and only XmlObject items get their parent set. The collection should hold
    * only ColumnMap objects, because validate, marshal and getColumnMap cast each entry.
    */
   public boolean addColumnMap(Collection columnMaps) {
      if(columnMaps == null) {
         return false;
      } else {
         Iterator iterator = columnMaps.iterator();

         while(iterator.hasNext()) {
            Object item = iterator.next();
            if(item != null && item instanceof XmlObject) {
               ((XmlObject)item)._setParent(this);
            }
         }

         return _objColumnMap.addAll(columnMaps);
      }
   }

   public boolean addColumnMap(ColumnMap columnMap) {
      if(columnMap == null) {
         return false;
      } else {
         columnMap._setParent(this);
         return _objColumnMap.add(columnMap);
      }
   }

   public List getColumnMapList() {
      // A read-only live view: later adds and removes show through it. After
      // setColumnMap(ColumnMap[]) swaps in a new list, an earlier view keeps showing the old
      // entries.
      return Collections.unmodifiableList(_objColumnMap);
   }

   public boolean isNoColumnMap() {
      return _objColumnMap.size() == 0;
   }

   public int getColumnMapCount() {
      return _objColumnMap.size();
   }

   /**
    * A null map removes the entry at index and shifts later entries down by one, instead of
    * storing null. An index out of range throws from the list.
    */
   public void setColumnMap(int index, ColumnMap columnMap) {
      if(columnMap == null) {
         this.removeColumnMap(index);
      } else {
         _objColumnMap.set(index, columnMap);
         columnMap._setParent(this);
      }
   }

   public ColumnMap getColumnMap(int index) {
      return (ColumnMap)_objColumnMap.get(index);
   }

   public void setColumnMap(ColumnMap[] columnMaps) {
      if(columnMaps != null && columnMaps.length != 0) {
         // Copies the array into a new list, so later changes to the array do not reach this
         // object. Null elements are kept but get no parent.
         _objColumnMap = new ArrayList(Arrays.asList(columnMaps));

         for(int i = 0; i < columnMaps.length; ++i) {
            if(columnMaps[i] != null) {
               columnMaps[i]._setParent(this);
            }
         }

      } else {
         // A null or empty array clears the existing list in place, so earlier views see it empty.
         _objColumnMap.clear();
      }
   }

   public ColumnMap[] getColumnMap() {
      return (ColumnMap[])_objColumnMap.toArray(new ColumnMap[0]);
   }

   public void setGroupName(GroupName groupName) {
      _objGroupName = groupName;
      if(groupName != null) {
         groupName._setParent(this);
      }

   }

   public GroupName getGroupName() {
      return _objGroupName;
   }

   /**
    * A null text drops the group name entirely. Otherwise the existing element is reused, or a new
    * one is created, and then its text and parent are set.
    */
   public void setGroupNameText(String text) {
      if(text == null) {
         _objGroupName = null;
      } else {
         if(_objGroupName == null) {
            _objGroupName = new GroupName();
         }

         ((TextElement)_objGroupName).setText(text);
         _objGroupName._setParent(this);
      }
   }

   public String getGroupNameText() {
      return _objGroupName == null?null:((TextElement)_objGroupName).getText();
   }

   public void setRelationshipRoleName(RelationshipRoleName relationshipRoleName) {
      _objRelationshipRoleName = relationshipRoleName;
      if(relationshipRoleName != null) {
         relationshipRoleName._setParent(this);
      }

   }

   public RelationshipRoleName getRelationshipRoleName() {
      return _objRelationshipRoleName;
   }

   /**
    * Same rule as setGroupNameText, but a null here removes the required role name, which validate
    * then reports.
    */
   public void setRelationshipRoleNameText(String text) {
      if(text == null) {
         _objRelationshipRoleName = null;
      } else {
         if(_objRelationshipRoleName == null) {
            _objRelationshipRoleName = new RelationshipRoleName();
         }

         ((TextElement)_objRelationshipRoleName).setText(text);
         _objRelationshipRoleName._setParent(this);
      }
   }

   public String getRelationshipRoleNameText() {
      return _objRelationshipRoleName == null?null:((TextElement)_objRelationshipRoleName).getText();
   }
}
