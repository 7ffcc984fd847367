/*
 * Models one class in a UML diagram and moves the IDE to that class, either in the diagram or in
 * its source. The constructor creates empty lists for fields, operations, interfaces, implementing
 * classes, extending classes and the inheritance path, and the add and set methods fill them.
 * findProperties must run after all fields and operations have been added. It links each field to
 * its reader and writer operations by name, and those links then split fields into properties and
 * attributes, and operations into methods. Most getters reorder their stored list in place through
 * sortMembers or Collections.sort before returning an array copy. activateViewer picks between
 * navigateToFile, showClassDiagram, showClassSource and showClassSourceNode.
 */
package com.borland.jbuilder.uml.model;

import com.borland.compiler.storage.Position;
import com.borland.jbuilder.JBuilderActions;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.uml.UmlNodeViewer;
import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.LocaleSort;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTabbedPane;

public abstract class UmlMetaClass extends UmlMetaObject
{
   /**
    * Holds the viewer Class object, which showClassDiagram loads through loadClass on first use.
    * It is static, so every instance shares it.
    */
   static Class umlNodeViewerClass;
   /**
    * Caches the result of loadJavadocHtml. Null means either not yet loaded or not found, so a
    * failed lookup is repeated on the next call.
    */
   private String javadocHtml;
   /**
    * Fields and operations are kept in insertion order until a getter sorts them. The sort is
    * applied to these lists themselves, so a sorted order persists.
    */
   private ArrayList fields;
   private ArrayList operations;
   private ArrayList implementingClasses;
   private ArrayList extendingClasses;
   private ArrayList interfaces;
   /**
    * setInheritancePath stores the caller's list itself, so later changes the caller makes to that
    * list show up here.
    */
   private ArrayList inheritancePath;
   private UmlMetaClass superClass;
   protected UmlPackage umlPackage;

   /**
    * Passing true asks for the source and false asks for the diagram. The method returns false
    * only when it beeps: when no matching tab is found while the source was requested, or when an
    * Exception is thrown. Every other path returns true.
    */
   public boolean activateViewer(JBProject jbproject, boolean flag)
   {
      Browser browser = Browser.getActiveBrowser();
      WaitCursor waitcursor = new WaitCursor(browser);
      try
      {
         try
         {
            waitcursor.set();
            boolean flag1 = true;
            // getMyNode returns null when the class URL is not found. equals then yields false,
            // and control takes the navigation branches below.
            if (!flag && !getDiagramNode().equals(getMyNode()))
            {
               showClassDiagram(jbproject, getName());
               return flag1;
            }
            if (flag && !getDiagramNode().equals(getMyNode()))
            {
               showClassSource(jbproject, getName());
               return flag1;
            }
            // Control reaches this point only when the class lives in the same file as the
            // diagram, so the diagram's own viewer is searched for a tab named after the class.
            NodeViewer nodeviewer = browser.getActiveViewer(getDiagramNode());
            if (nodeviewer != null)
            {
               JTabbedPane jtabbedpane = findTabbedPane(nodeviewer.getViewerComponent());
               if (jtabbedpane == null)
               {
                  showClassSourceNode(getDiagramNode(), getName());
                  return flag1;
               }
               int i = jtabbedpane.getSelectedIndex();
               // If this class's tab is already selected, the method jumps to the source whatever
               // the flag says. As a result, activating the same class twice moves from the
               // diagram to its source.
               if (i > -1 && jtabbedpane.getTitleAt(i).equals(UmlManager.makeTabName(getName())))
               {
                  showClassSourceNode(getDiagramNode(), getName());
                  return flag1;
               }
               for (int j = 0; j < jtabbedpane.getTabCount(); j++)
               {
                  if (jtabbedpane.getTitleAt(j).equals(UmlManager.makeTabName(getName())))
                  {
                     jtabbedpane.setSelectedIndex(j);
                     return flag1;
                  }
               }

            }
            // Reached when there is no active viewer or no tab matches the class.
            if (flag)
            {
               flag1 = false;
               Toolkit.getDefaultToolkit().beep();
               return flag1;
            }
            else
            {
               showClassDiagram(jbproject, getName());
            }
         }
         catch (Exception exception)
         {
            exception.printStackTrace();
            boolean flag2 = false;
            Toolkit.getDefaultToolkit().beep();
            return flag2;
         }
         // Reached only after the else branch above has shown the diagram.
         return true;
      }
      finally
      {
         // The finally block restores the cursor on every return. It also runs when an Error such
         // as the NoClassDefFoundError from loadClass escapes, because the catch block handles
         // only Exception.
         waitcursor.restore();
      }
   }

   /**
    * Searches depth-first in component order and returns the first JTabbedPane it finds, looking
    * inside a child's descendants before that child's later siblings. It returns null if the tree
    * contains none.
    */
   private JTabbedPane findTabbedPane(Container container)
   {
      Component components[] = container.getComponents();
      for (int i = 0; i < components.length; i++)
      {
         if (components[i] instanceof JTabbedPane)
            return (JTabbedPane)components[i];
         if (!(components[i] instanceof Container))
            continue;
         JTabbedPane jtabbedpane = findTabbedPane((Container)components[i]);
         if (jtabbedpane != null)
            return jtabbedpane;
      }

      return null;
   }

   /**
    * Opens the class's file, then switches to its UML viewer with the class active. Failures are
    * printed and swallowed, so activateViewer still returns true after them.
    */
   private static void showClassDiagram(JBProject project, String className)
   {
      Browser browser = Browser.getActiveBrowser();
      try
      {
         Node node = navigateToFile(browser, project, className);
         if (node != null)
         {
            // Loads the viewer Class on the first call and caches it in the static field. A
            // missing class raises an Error rather than an Exception, so the catch block below
            // does not stop it.
            NodeViewer viewer = browser.getViewerOfType(node, umlNodeViewerClass == null ? (umlNodeViewerClass = loadClass("com.borland.jbuilder.uml.UmlNodeViewer")) : umlNodeViewerClass);
            if (viewer != null)
            {
               UmlNodeViewer umlViewer = (UmlNodeViewer)viewer;
               if (viewer != browser.getActiveViewer(node))
               {
                  // The class is set both before and after the viewer becomes active. When the
                  // viewer is already active, only the second call runs.
                  umlViewer.setActiveClass(className);
                  browser.setActiveViewer(node, viewer, true);
               }
               umlViewer.setActiveClass(className);
            }
         }
      }
      catch (Exception exception)
      {
         exception.printStackTrace();
      }
   }

   /**
    * Opens the class's file, activates its text viewer if needed, and puts the caret at column 1
    * of the line where the class is declared. Nothing moves if the source information or the class
    * is not found.
    */
   private static void showClassSource(JBProject project, String className)
   {
      Browser browser = Browser.getActiveBrowser();
      try
      {
         Node node = navigateToFile(browser, project, className);
         if (node != null)
         {
            AbstractTextNodeViewer viewer = UmlManager.getSourceViewer(node);
            if (viewer != null)
            {
               if (viewer != browser.getActiveViewer(node))
                  browser.setActiveViewer(node, viewer, true);
               SourceInfo sourceInfo = UmlManager.getSourceInfo(node, viewer);
               if (sourceInfo != null)
               {
                  SourceInfo.Class _class = sourceInfo.lookupClass(className);
                  if (_class != null)
                  {
                     // Position.line extracts the line number from the encoded position that
                     // SourceInfo stores for the class.
                     int i = Position.line(_class.getPosition());
                     EditorPane editor = viewer.getEditor();
                     editor.requestFocus();
                     editor.gotoPosition(i, 1, false, 6);
                  }
               }
            }
         }
      }
      catch (Exception exception)
      {
         exception.printStackTrace();
      }
   }

   /**
    * Works like showClassSource, but for a node that is already open. It neither looks up a URL
    * nor navigates, and it always activates the viewer.
    */
   private static void showClassSourceNode(Node node, String className)
   {
      AbstractTextNodeViewer viewer = UmlManager.getSourceViewer(node);
      if (viewer != null)
         try
         {
            Browser browser = Browser.getActiveBrowser();
            browser.setActiveViewer(node, viewer, true);
            SourceInfo sourceInfo = UmlManager.getSourceInfo(node, viewer);
            if (sourceInfo != null)
            {
               SourceInfo.Class _class = sourceInfo.lookupClass(className);
               if (_class != null)
               {
                  int i = Position.line(_class.getPosition());
                  EditorPane editor = viewer.getEditor();
                  editor.requestFocus();
                  editor.gotoPosition(i, 1, false, 6);
               }
            }
         }
         catch (Exception exception)
         {
            exception.printStackTrace();
         }
   }

   /**
    * Resolves the class name to a URL in the project and navigates the browser to that file. It
    * returns null when the class is unknown or when navigateTo throws.
    */
   public static Node navigateToFile(Browser browser, JBProject project, String className)
   {
      Url url = JBuilderActions.findClassUrl(browser, project, className);
      if (url != null)
      {
         FileNode fileNode = project.getNode(url);
         try
         {
            browser.navigateTo(fileNode);
            return fileNode;
         }
         catch (Exception exception)
         {
            return null;
         }
      }
      else
         return null;
   }

   /**
    * Looks up the file node of this class in the diagram's project without navigating to it. It
    * returns null when the class URL cannot be found.
    */
   public Node getMyNode()
   {
      JBProject jbproject = getDiagramProject();
      Url url = JBuilderActions.findClassUrl(Browser.getActiveBrowser(), jbproject, getName());
      return url == null ? null : jbproject.getNode(url);
   }

   public String getToolTipText()
   {
      return getName();
   }

   public String getJavadocHtml()
   {
      return loadJavadocHtml();
   }

   /**
    * Takes the HTML doc from the first class in the file's source information whose name equals
    * this class's name. It stays null if no class matches or the source information is missing.
    */
   private String loadJavadocHtml()
   {
      if (javadocHtml != null)
         return javadocHtml;
      Node node = getMyNode();
      if (node != null)
      {
         SourceInfo sourceInfo = UmlManager.getSourceInfo(node);
         if (sourceInfo != null)
         {
            SourceInfo.Class classes[] = sourceInfo.getClasses();
            for (int i = 0; i < classes.length; i++)
            {
               if (!classes[i].getName().equals(getName()))
                  continue;
               javadocHtml = classes[i].getHtmlDoc();
               break;
            }

         }
      }
      return javadocHtml;
   }

   /**
    * The inner loop scans every operation, so when several operations share the accessor name, the
    * last one in sorted order is the one that remains linked. Because of the else-if, a single
    * operation is linked as reader or as writer, never both. Old links are never cleared, so
    * calling this again after removing operations would keep them.
    */
   public void findProperties()
   {
      UmlOperation allOperations[] = getOperations();
      UmlField allFields[] = getFields();
      for (int i = 0; i < allFields.length; i++)
      {
         String readerName = UmlObject.makeReaderName(allFields[i].getName(), allFields[i].getTypeName(true));
         String writerName = UmlObject.makeWriterName(allFields[i].getName());
         for (int j = 0; j < allOperations.length; j++)
            if (readerName.equals(allOperations[j].getName()))
               allFields[i].setReader(allOperations[j]);
            else
            if (writerName.equals(allOperations[j].getName()))
               allFields[i].setWriter(allOperations[j]);

      }

   }

   /**
    * getProperties and getAttributes split getFields into two parts. A field that has at least one
    * accessor is a property; a field with neither is an attribute.
    */
   public UmlField[] getProperties()
   {
      ArrayList properties = new ArrayList();
      UmlField allFields[] = getFields();
      for (int i = 0; i < allFields.length; i++)
         if (allFields[i].getReader() != null || allFields[i].getWriter() != null)
            properties.add(allFields[i]);

      sortMembers(properties);
      return (UmlField[])properties.toArray(new UmlField[properties.size()]);
   }

   public UmlField[] getAttributes()
   {
      ArrayList attributes = new ArrayList();
      UmlField allFields[] = getFields();
      for (int i = 0; i < allFields.length; i++)
         if (allFields[i].getWriter() == null && allFields[i].getReader() == null)
            attributes.add(allFields[i]);

      sortMembers(attributes);
      return (UmlField[])attributes.toArray(new UmlField[attributes.size()]);
   }

   /**
    * The stored list is sorted first, so the order seen here is also the order findProperties and
    * getMethods iterate in.
    */
   public UmlField[] getFields()
   {
      sortMembers(fields);
      return (UmlField[])fields.toArray(new UmlField[fields.size()]);
   }

   public void addField(UmlField umlfield)
   {
      fields.add(umlfield);
   }

   /**
    * Drops every operation that is, by reference, the reader or writer of some field. This only
    * takes effect after findProperties has set those links.
    */
   public UmlOperation[] getMethods()
   {
      ArrayList methods = new ArrayList();
      UmlOperation allOperations[] = getOperations();
      UmlField allFields[] = getFields();
      for (int i = 0; i < allOperations.length; i++)
      {
         boolean isAccessor = false;
         for (int j = 0; j < allFields.length; j++)
         {
            // Uses reference comparison, so an operation with the same name that was never linked
            // still counts as a method.
            if (allOperations[i] != allFields[j].getWriter() && allOperations[i] != allFields[j].getReader())
               continue;
            isAccessor = true;
            break;
         }

         if (!isAccessor)
            methods.add(allOperations[i]);
      }

      sortMembers(methods);
      return (UmlOperation[])methods.toArray(new UmlOperation[methods.size()]);
   }

   public UmlOperation[] getOperations()
   {
      sortMembers(operations);
      return (UmlOperation[])operations.toArray(new UmlOperation[operations.size()]);
   }

   /**
    * If neither grouping nor alphabetic sorting is enabled, the list keeps its current order.
    * Otherwise, members are grouped by visibility rank, highest first, and then ordered by name or
    * by their position in the list.
    */
   private void sortMembers(final ArrayList members)
   {
      if (!UmlPropertyGroup.GROUP_BY_VISIBILITY.getBoolean() && !UmlPropertyGroup.SORT_ALPHABETICALLY.getBoolean())
         return;
      Collections.sort(members, new Comparator() {

         public int compare(Object obj, Object obj1)
         {
            UmlMember umlmember = (UmlMember)obj;
            UmlMember umlmember1 = (UmlMember)obj1;
            if (UmlPropertyGroup.GROUP_BY_VISIBILITY.getBoolean())
            {
               // For a public member with rank 6 against a private member with rank 0, the
               // comparator returns 0 - 6 = -6, so the public member sorts first.
               int i = visibilityRank(umlmember);
               int j = visibilityRank(umlmember1);
               if (i != j)
                  return j - i;
            }
            // Names are uppercased before collation, so case never decides the order. The fallback
            // without a collator is compareToIgnoreCase.
            if (UmlPropertyGroup.SORT_ALPHABETICALLY.getBoolean())
               if (LocaleSort.collator == null)
                  return umlmember.getName().compareToIgnoreCase(umlmember1.getName());
               else
                  return LocaleSort.collator.compare(umlmember.getName().toUpperCase(), umlmember1.getName().toUpperCase());
            else
               return members.indexOf(umlmember) - members.indexOf(umlmember1);
         }

         int visibilityRank(UmlMember umlmember)
         {
            boolean flag = umlmember.isStatic() && !UmlPropertyGroup.SORT_ALPHABETICALLY.getBoolean();
            // The ranks are private 0, package 2, protected 4, public 6, and 8 for a member
            // matching none of these, which therefore sorts before public members.
            int i = 0;
            if (umlmember.isVisibilityPrivate())
               i += 0;
            else
            if (umlmember.isVisibilityPackage())
               i += 2;
            else
            if (umlmember.isVisibilityProtected())
               i += 4;
            else
            if (umlmember.isVisibilityPublic())
               i += 6;
            else
               i += 8;
            return i;
         }
      });
   }

   public void addOperation(UmlOperation umloperation)
   {
      operations.add(umloperation);
   }

   /**
    * Sorts the stored list in place by the elements' natural ordering, as getExtendingClasses and
    * getInterfaces also do.
    */
   public UmlMetaClass[] getImplementingClasses()
   {
      Collections.sort(implementingClasses);
      return (UmlMetaClass[])implementingClasses.toArray(new UmlMetaClass[implementingClasses.size()]);
   }

   public void addImplementingClass(UmlMetaClass umlmetaclass)
   {
      implementingClasses.add(umlmetaclass);
   }

   public UmlMetaClass[] getExtendingClasses()
   {
      Collections.sort(extendingClasses);
      return (UmlMetaClass[])extendingClasses.toArray(new UmlMetaClass[extendingClasses.size()]);
   }

   public void addExtendingClass(UmlMetaClass umlmetaclass)
   {
      extendingClasses.add(umlmetaclass);
   }

   public UmlInterface[] getInterfaces()
   {
      Collections.sort(interfaces);
      return (UmlInterface[])interfaces.toArray(new UmlInterface[interfaces.size()]);
   }

   public void addInterface(UmlInterface umlinterface)
   {
      interfaces.add(umlinterface);
   }

   /**
    * Unlike the other getters, this one never sorts, so the path keeps the order it was given in.
    */
   public UmlMetaClass[] getInheritancePath()
   {
      return (UmlMetaClass[])inheritancePath.toArray(new UmlMetaClass[inheritancePath.size()]);
   }

   public void setInheritancePath(ArrayList arraylist)
   {
      inheritancePath = arraylist;
   }

   public UmlMetaClass getSuperClass()
   {
      return superClass;
   }

   public void setSuperClass(UmlMetaClass umlmetaclass)
   {
      superClass = umlmetaclass;
   }

   public UmlPackage getPackage()
   {
      return umlPackage;
   }

   /**
    * The diagram node comes from the package, and the name and number are passed to the
    * superclass. Every list starts empty, so the getters never see null.
    */
   public UmlMetaClass(UmlPackage umlpackage, String s, int i)
   {
      super(umlpackage.getDiagramNode(), s, i);
      inheritancePath = new ArrayList();
      interfaces = new ArrayList();
      extendingClasses = new ArrayList();
      implementingClasses = new ArrayList();
      operations = new ArrayList();
      fields = new ArrayList();
      umlPackage = umlpackage;
   }

   /**
    * Converts the checked ClassNotFoundException into NoClassDefFoundError, keeping its message.
    */
   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException classnotfoundexception)
      {
         throw new NoClassDefFoundError(classnotfoundexception.getMessage());
      }
   }

}
