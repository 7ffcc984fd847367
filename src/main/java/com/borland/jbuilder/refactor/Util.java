package com.borland.jbuilder.refactor;

import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.symtab.ClassObj;
import com.borland.jbuilder.java.ClassInfo;
import com.borland.jbuilder.java.CompilerManager;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.FilterHelper;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.MemberEntry;
import com.borland.jbuilder.repository.Repository;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * General utility methods
 */

public class Util {
   /**
    * Message text is resolved once, when Util is first loaded, from entry 2 of the refactoring
    * resource table.
    */
   static public final String CLASS_DOESNT_EXIST_COMPILE_MSG = ResourceStrings.getMessage(2);

  
   /**
    * Set bulding project so references are found properly
    */
   public static void setupCompilerManager(JBProject project) {
      // The IOException from setupCompiler is only printed, so callers continue with whatever
      // compiler state the manager already had.
      CompilerManager cm = CompilerManager.getManager(project);
      try {
         cm.setupCompiler(false, true);
      }
      catch (java.io.IOException ioEx) {
         ioEx.printStackTrace();
      }
   }

   /** Show warning message in dialog */
   public static void showError(Component parent, String title, String message) {
      JOptionPane.showMessageDialog(DefaultDialog.findFrame(parent),
                                    message, title, JOptionPane.WARNING_MESSAGE);
   }

   /**
    * Check to see if abstract node lives inside a project class/source path
    */
   public static boolean isInProjectPath(Node node) {
      // Assumes the node belongs to a JBProject and is a FileNode; any other node type fails with
      // a ClassCastException.
      JBProject project = (JBProject)node.getProject();
      Url url = ((FileNode)node).getUrl();
      Url[] pathURLArr;
      pathURLArr = project.getPaths().getFullSourcePath();

      for (int i = 0; i < pathURLArr.length; i++)
         if (pathURLArr[i].isChild(url))
            return true;

      // The class path is checked only after no source path root contains the url.
      pathURLArr = project.getPaths().getFullClassPath();
      for (int i = 0; i < pathURLArr.length; i++)
         if (pathURLArr[i].isChild(url))
            return true;

      return false;
   }

   /**
    * Take src ClassObj and check if it is an editable java node (jbuilder src)
    */
   public static boolean checkIfEditableJavaNode(ClassObj typeObj, JBProject selectedProject) {
      // A missing flat name is treated like a missing class, so the caller always gets false
      // instead of an exception.
      if (typeObj == null || typeObj.flatname == null || selectedProject == null)
         return false;

      Repository repository = selectedProject.getRepository();
      ClassEntry typeRef = repository.getClassEntry(typeObj.flatname.toString());
      if (typeRef == null)
         return false;

      // Only repository entries flagged as project classes count as editable; library classes
      // found in the repository return false.
      return typeRef.isProjectClass();
   }

   /**
    * Check if abstract node is an editable java node (jbuilder src)
    */
   public static boolean checkIfEditableJavaNode (Node node) {
      if (node == null)
         return false;
   // Node must be a Java file node
      if (!(node instanceof JavaFileNode))
         return false;
   // Node must be of type FileNode
      if (!(node instanceof FileNode))
         return false;

   // Check if resource exists and is writable
      Url sourceFileUrl= ((FileNode)node).getUrl();
      // A file that is missing or read-only is rejected before any path check, since the
      // refactoring must write to it.
      if (!VFS.exists(sourceFileUrl) || VFS.isReadOnly(sourceFileUrl))
         return false;

   // must be within the project source path
      Url[] pathURLArr;
      // Unlike isInProjectPath, this uses getSourcePath rather than the full source path and never
      // looks at the class path.
      pathURLArr = ((JBProject)node.getProject()).getPaths().getSourcePath();
      for (int i=0; i<pathURLArr.length; i++)
         if (pathURLArr[i].isChild(sourceFileUrl))
            return true;

      return false;
   }

   /**
    *   Checks that every class declared in the node's source has a class file on disk.
    */
   public static boolean doesClassFileExist(FileNode node, Repository repository) {
      // Assumes the repository has a source entry for this url; a null entry fails with a
      // NullPointerException.
      SourceEntry sourceEntry = repository.getSourceEntry(node.getUrl());
      Set classEntrySet = sourceEntry.getDeclaredClasses();
      // A source that declares no classes counts as having no class files.
      if (classEntrySet.size() == 0)  // check if there's any classes declared
         return false;

      for (Iterator loop=classEntrySet.iterator(); loop.hasNext();) {
         ClassEntry classEntry = (ClassEntry)loop.next();
         Url classFile = classEntry.getFile();
         // One declared class without a recorded class file, or with a file missing on disk, makes
         // the whole result false.
         if (classFile != null) {
            if (!VFS.exists(classFile))
               return false;
         }
         else
            return false;
      }
      return true;
   }

   /**
    * Method which returns string containing a multiline method to be inserted
    * into src. Characters such as ()= etc will need to be added or embedded.
    */
   static FastStringBuffer buildMethodSource (
                int indent, String modifiers, String methodName, String ret,
                String[] types, String[] names, String[] exceptions, String[] code)
   {
      // types and names are read in parallel, so types needs at least names.length entries.
      // Example: indent 2, "public", "void", "foo", [String], [s], [] gives "  public void
      // foo(String s)  {" plus the body and a closing "}".
      FastStringBuffer stb = new FastStringBuffer();
   // [indent]public void foo (String s1, String s2) throws Exception {
      stb.append(JotCodeGen.getIndent(indent));
      if (modifiers.length() > 0) {
         stb.append(modifiers);
         stb.append(" ");
      }
      stb.append(ret);
      stb.append(" ");
      stb.append(methodName);
      // The caller supplies no separators; commas between parameters and exceptions are added
      // here.
      stb.append("(");
      for (int i=0; i<names.length; i++) {
         stb.append(types[i]);
         stb.append(" ");
         stb.append(names[i]);
         if (i<names.length-1)
            stb.append(", ");
      }
      // Together with the leading space before "throws" and " {", this leaves two spaces before
      // either keyword.
      stb.append(") ");
      if (exceptions.length > 0) {
         stb.append(" throws ");
         for (int i=0; i<exceptions.length; i++) {
            stb.append(exceptions[i]);
            if (i<exceptions.length-1)
               stb.append(", ");
         }
      }
      stb.append(" {\n");
   // [indent] <method body>
      for (int i=0; i<code.length; i++) {
         // Each body line is indented two columns past the method header.
         stb.append(JotCodeGen.getIndent(indent + 2));
         stb.append(code[i]);
         stb.append("\n");
      }
   // [indent]}
      stb.append(JotCodeGen.getIndent(indent));
      // No newline follows the closing brace, so the caller controls what comes after the method.
      stb.append("}");
      return stb;
   }

   /**
    * Method to remove the first occurrence of a string value from an existing string
    */
   static String removeFirstOccurrence(String oldName, String replace)
   {
      String newName = oldName;
      int seekIndex = oldName.indexOf(replace);
      if (seekIndex > -1) {
         // Only the first match is cut. Example: ("getFooFoo", "Foo") gives "getFoo".
         newName = oldName.substring(0, seekIndex) + oldName.substring(seekIndex+replace.length(), oldName.length());
      }
      return newName;
   }

// --------------------------------------------------------------------------------------------------------------

   private static
   String getSimpleName (String fullName) {
      int pos = fullName.lastIndexOf('.');
      // A name ending in '.' or with no '.' is returned unchanged. Example: "java.lang.String"
      // gives "String".
      return (pos > -1 && fullName.length() > pos+1 ? fullName.substring(pos+1) : fullName);
   }


   /**
    * get parameter types from defString
    * i.e. methodSignature ("(Ljava/lang/String;)V)
    */
   static
   String[] getParameterTypes (String defStr, boolean simpleNames) {
      // The substring keeps everything up to and including ')', so the return type after it is
      // dropped before conversion.
      int i = defStr.indexOf(')'); // parameter types for method are contained in front of the ')'
      // When ')' is the last character, or is missing (i is -1 and length > 0 still passes), the
      // branch taken depends only on this length test.
      if (defStr.length() > i + 1) {
         String[] params = JotNames.signatureToTypes(defStr.substring(0, i + 1));
         if (simpleNames) {
            for (int n=0; n < params.length; n++) {
               params[n] = getSimpleName(params[n]);
            }
         }
         return params;
      } else {
         return new String[0];
      }
   }


//..............................................................................

    public static SourceInfo.Field getField(
                SourceInfo js, String classname, String fieldName)
    {
       // Fields are matched by name alone; the first match wins. lookupClass is assumed not to
       // return null.
       SourceInfo.Field fields[] = js.lookupClass(classname).getFields();
       SourceInfo.Field f;
       for(int i=0;i<fields.length;i++) {
           f = fields[i];
           if ( f.getName().equals(fieldName) )
               return f;
       }
       return null;
    }

    /**
    * param js - JBuilder sourceinfo,
    * param classname - name of class
    * param fieldName - name of field
    * param fType - field fType
    *
    * returns - Field (SourceInfo)
    */
    public static SourceInfo.Field getField( SourceInfo js, String classname,
                                  String fieldName, String fType ) {
        return js.lookupClass(classname).lookupField( fieldName, fType);
    }


    public static ClassInfo.Method getMethod(
                            ClassInfo ci, String classname,
                            String methodName, String methodSignature)
    {
       ClassInfo.Method methods[] = ci.getMethods();
       // When nothing matches, null is returned. classname is not used.
       ClassInfo.Method m = null;

       for(int i=0;i<methods.length;i++) {
           m = methods[i];
           if ( m.getName().equals(methodName) &&
                m.getSignature().equals(methodSignature))
               return m;
       }
       return null;
    }

    /**
    * param js - JBuilder sourceinfo,
    * param classname - name of class
    * param methodName - name of method
    * param methodSignature - method methodSignature
    *
    * returns - SourceInfo.Method from compiler's sourceinfo
    */
   public static SourceInfo.Method getMethod(SourceInfo js, String classname,
                                  String methodName, String methodSignature) {

      // Only simple parameter type names are passed on, so lookupMethod matches on simple names.
      String[] types = getParameterTypes(methodSignature, true);
      return js.lookupClass(classname).lookupMethod(methodName, types);
   }


   private static boolean sourceDeclaresMethod(
                        final ClassEntry target,
                        String methodName,
                        String returnType) {

      // attribute() is costly, so it runs at most once per call, and only when a method with the
      // requested name is found.
      boolean sourceInfoAttributed = false;
      if (target.getSource() == null)
         return false;
      SourceInfo sourceInfo = target.getSource().getSourceInfo();
      SourceInfo.Class classes[] = sourceInfo.getClasses();
      for (int i = 0; i < classes.length; i++) {
        SourceInfo.Class clazz = classes[i];
        if (clazz.getName().equals(target.getName())) {
          SourceInfo.Method methods[] = clazz.getMethods();
              for (int j = 0; j < methods.length; j++) {
                 SourceInfo.Method m = methods[j];
                 if (m.getName().equals(methodName)) {
                    if (!sourceInfoAttributed) {
                       sourceInfo.attribute();
                       sourceInfoAttributed = true;
                    }
                    // The AST node's type is read only after attribution; the resulting signature
                    // string is compared with the returnType argument.
                    String mSig = FilterHelper.typeToSig(((FunDef)m.getAst()).obj.typ);
                    if (mSig.equals(returnType))
                       return true;
                 }
              }
          }
        }
    return false;
   }


   private static boolean entryDeclaresMethod(
               final ClassEntry target,
               String methodName,
               String signature) {

      MemberEntry[] m = target.getMethods();
      // A class entry that reports no methods is treated as declaring none.
      if (m == null)
         return false;
      for (int k = 0; k < m.length; k++) {
         if (m[k].getName().equals(methodName) &&
             m[k].getSignature().equals(signature))
               return true;
      }
      return false;
   }

   /**
    * Query usage path / source file to see if method is declared
    */
   public static boolean doesMethodExist(final ClassEntry target, String methodName, String signature)
   {
      // The build option decides the source of truth: repository entries from a build, or freshly
      // attributed source.
      if (target == null)
         return false;

   // can avoid running compiler by searching ClassEntry directly
      if (RefactoringPropertyGroup.useBuildOption())
         return entryDeclaresMethod(target, methodName, signature);

   // search .java source by running compiler first
      else
         return sourceDeclaresMethod(target, methodName, signature);
   }



   /**
    * A class entry with no source declares no field here.
    */
   private static boolean sourceDeclaresField(final ClassEntry target, String fieldName) {

      if (target.getSource() == null)
         return false;
      SourceInfo sourceInfo = target.getSource().getSourceInfo();
      SourceInfo.Class classes[] = sourceInfo.getClasses();
      for (int i = 0; i < classes.length; i++) {
        SourceInfo.Class clazz = classes[i];
        if (clazz.getName().equals(target.getName())) {
          SourceInfo.Field fields[] = clazz.getFields();
          for (int j = 0; j < fields.length; j++) {
             SourceInfo.Field f = fields[j];
          if (f.getName().equals(fieldName))
             return true;
          }
        }
   }
   return false;
}


   /**
    * Fields are matched by name only; their types are ignored.
    */
   private static boolean entryDeclaresField(final ClassEntry target, String fieldName) {

      MemberEntry[] f = target.getFields();
      if (f == null)
         return false;
      for (int k = 0; k < f.length; k++)
         if (f[k].getName().equals(fieldName))
            return true;
      return false;
   }

   /**
    * Query usage path / source file to see if field is declared
    */
   public static boolean doesFieldNameExist(final ClassEntry target, String fieldName) {
      // As with doesMethodExist, the build option selects repository data over parsing the source.
      if (target == null)
         return false;
   // can speed things up by avoiding running compiler and searching the entry instead
      if (RefactoringPropertyGroup.useBuildOption())
         return entryDeclaresField(target, fieldName);
   // search .java source by running compiler first
      else
         return sourceDeclaresField(target, fieldName);

   }

// ==============================================================================

  /**
   * Build set of all entries relevant to "refactoring target"
   * bool search excl (Set exclude) - exclude target classes from resultset if provided
   * bool search supers (boolean ancestors) - expand search to include parent classes and interfaces
   * bool search subs (boolean descendents) - expand search result to include children classes and implementers
   */
   public static Set getClassEntryTargetSet(ClassEntry target, Collection exclude, boolean ancestors, boolean descendents) {
      if (target == null )
         return Collections.EMPTY_SET;
      // The target itself is always in the result unless exclude contains it.
      Set entrySet = new HashSet();
      entrySet.add(target);   // target
      if (ancestors) {        // supers
         entrySet.addAll(target.getInheritancePath());
         Set entryInterfaceSet = new HashSet();
         // Interfaces go into a separate set because adding to entrySet during this iteration
         // would throw ConcurrentModificationException.
         for (Iterator loop = entrySet.iterator(); loop.hasNext();) { // separate set to avoid concurrent mod exception
            ClassEntry tmpEntry = (ClassEntry)loop.next();
            // This tests whether the interface collection itself is an element, which is never
            // true for a set of entries, so every class's transitive interfaces are added.
            if (!entryInterfaceSet.contains(tmpEntry.getInterfaces()))
               entryInterfaceSet.addAll(tmpEntry.getInterfaces(true)); // gather transitive interfaces directly
         }
         entrySet.addAll(entryInterfaceSet);
      }
      if (descendents) {      // subs
         entrySet.addAll(target.getExtendingClasses(true));
         if (target.isInterface())
            entrySet.addAll(target.getImplementingClasses(true));
      }
      // Exclusion runs last, so excluded entries are removed even when reached through supers or
      // subs.
      if (exclude != null)    // excludes / partial targets
         entrySet.removeAll(exclude);
      return entrySet;
   }

  /**
   * Map set of classEntries to a set of corresponding ClassObjs
   */
   public static Set getObjTargetSet(Set classEntrySet) {

      if (classEntrySet == null)
         return Collections.EMPTY_SET;
      Set objSet = new HashSet();
      ClassEntry classEntry;
      ClassObj classObj;
      for (Iterator loop = classEntrySet.iterator(); loop.hasNext();) {
         classEntry = (ClassEntry)loop.next();
         classObj = null;
         try {
            // Classes the compiler cannot resolve are silently skipped, so the result may be
            // smaller than the input.
            classObj = FilterHelper.lookupClass(classEntry.getName());
         }
         catch (Exception se) {}
         if (classObj != null) {
            objSet.add(classObj);
         }
      }
      return objSet;
   }

   /**
    * Apply OO implied (is-a) search to get list of entries with same supers/subs as in typeRef
    * simple entry search for impl by default i.e. "search supers"
    * search supers & subs used for changes to return statement alone.
    */
   public static Set getMethodTypeSet(final ClassEntry typeRef,
      String methodName, String signature, boolean searchSupers)  {
      if (typeRef == null)
         return Collections.EMPTY_SET;

      Set typeSet;
      if (searchSupers)
         typeSet = findRootEntrySet(typeRef, methodName, signature);
      else {
         typeSet = new HashSet();
         typeSet.add(typeRef);
      }
   // extend set to include siblings with same super
      Set siblingSet = new HashSet();
      // Siblings are collected first and added afterwards, because typeSet grows in the second
      // loop.
      for (Iterator loop = typeSet.iterator(); loop.hasNext();) { // independant of loop below
         ClassEntry candidate = (ClassEntry)loop.next();
         if (candidate.isInterface())
            siblingSet.addAll(candidate.getImplementingClasses(true));
         else
            siblingSet.addAll(candidate.getExtendingClasses(true));
      }

      for (Iterator loop = siblingSet.iterator(); loop.hasNext();) { // ...here
         ClassEntry candidate = (ClassEntry)loop.next();
          // Subclasses and implementers are kept only when they declare the method themselves.
          if (doesMethodExist(candidate, methodName, signature)) {
             typeSet.add(candidate);
          }
      }
      return typeSet;
   }

   /**
    * Returns a Set of ClassEntries holding the root class declaring the method
    * (or the entry itself if it is an interface) and all of its interfaces
    * that declare the method.
    */
   public static Set findRootEntrySet(ClassEntry inClassEntry,
      String methodName, String signature) {

      if (inClassEntry == null)
         return Collections.EMPTY_SET;

      Set dependencySet = new HashSet();
      // For a class, the root declaring class is added even when no ancestor declares the method,
      // in which case that root is the class itself.
      if (!inClassEntry.isInterface())
         dependencySet.add(findRootClassEntry(inClassEntry, methodName, signature));

      Set interfaceSet = new HashSet();
      for (Iterator loop = inClassEntry.getInterfaces(true).iterator(); loop.hasNext();) {
         ClassEntry interfaceClass = (ClassEntry)loop.next();
         // Checking interfaceSet stops the same interface from being tested twice when
         // getInterfaces returns duplicates.
         if (!interfaceSet.contains(interfaceClass)) {   // ensure no repetitive iterations for interfaces
           if (doesMethodExist(interfaceClass, methodName, signature)) {
               dependencySet.add(interfaceClass);
           }
           interfaceSet.add(interfaceClass);
         }
      }

      if (inClassEntry.isInterface())
         dependencySet.add(inClassEntry);

      return dependencySet;
   }

   public static ClassEntry findRootClassEntry(ClassEntry inClassEntry,
      String methodName, String signature) {

      if (inClassEntry == null)
         return null;

       List inheritanceList = inClassEntry.getInheritancePath();
       ClassEntry parent;
       for (Iterator loop = inheritanceList.iterator(); loop.hasNext();) {
          parent = (ClassEntry)loop.next();
          // Ancestors with no source are skipped, so the root is always a class whose source can
          // be edited or the input itself.
          if (parent.getSource() != null)
              if (doesMethodExist(parent, methodName, signature)) {
                 // The first match in inheritance path order is returned.
                 return parent;
              }
       }
       return inClassEntry;
    }

   /**
    * Ensures complete inheritance set regardless of interface/class membership of target ClassEntry
    * & allows exclusion of inherited interfaces if needed
    */
   public static Set getEntireInheritanceSet(ClassEntry classEntry, boolean includeInterfaces) {

      if (classEntry == null)
         return Collections.EMPTY_SET;
      Set inheritanceSet = new HashSet();
      Set interfaceSet = new HashSet();
      // Interfaces start from their implementing classes; classes start from their superclass
      // chain.
      if (classEntry.isInterface())
         inheritanceSet.addAll(classEntry.getImplementingClasses(true));
      else
         inheritanceSet.addAll(classEntry.getInheritancePath());
      inheritanceSet.addAll(classEntry.getExtendingClasses(true));
      inheritanceSet.add(classEntry);
      if (includeInterfaces) {
         for (Iterator loop = inheritanceSet.iterator(); loop.hasNext();) {
            // Interfaces are gathered separately because adding to inheritanceSet during this loop
            // would throw ConcurrentModificationException.
            ClassEntry clazz = (ClassEntry)loop.next(); // need 2 loops to avoid concurrent modifier exception of iterator
            if (!interfaceSet.contains(clazz))
               interfaceSet.addAll(clazz.getInterfaces(true));
         }
         inheritanceSet.addAll(interfaceSet);
      }
      return inheritanceSet;
   }


// -----------------------------------------------------------------
   public static void printArray(String header, Object[] valueSet) {
      for (int n = 0; n < valueSet.length; n++) {
      }
   }

   public static void printCollection(String header, Collection valueSet) {
      for (Object value : valueSet) {
      }
   }
}
