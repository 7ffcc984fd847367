package com.borland.jbuilder.wizard.method;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;

import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Walks the superclasses and interfaces of a class, fills a tree with a ClassNode for each and a
 * MethodNode for each method that can be overridden, and writes method stubs into a class source.
 */
public class MethodStubGenerator {
   /**
    * These are signatures the class already declares; they are never offered in the tree.
    */
   private HashSet implemented = new HashSet();
   /**
    * Maps a signature to its first abstract declaration found, searching the nearest class first.
    */
   private HashMap abstractMethods = new HashMap();

   public MethodStubGenerator(DefaultMutableTreeNode root, JotClass jotClass) {
      JotMethod[] own = jotClass.getDeclaredMethods();
      for (int i = 0; i < own.length; ++i) {
         implemented.add(getKey(own[i]));
      }
      ArrayList classes = new ArrayList();
      // For C extends B implements I, with B extends A implements J, the order is B, A, A's
      // ancestors, J, I.
      collect(jotClass, classes);
      // Concrete methods of the superclass chain implement abstract ones met anywhere.
      HashSet concrete = new HashSet(implemented);
      for (int i = 0; i < classes.size(); ++i) {
         JotClass c = (JotClass)classes.get(i);
         if (!c.isInterface()) {
            JotMethod[] methods = c.getDeclaredMethods();
            for (int j = 0; j < methods.length; ++j) {
               if (!Modifier.isAbstract(methods[j].getModifiers())) {
                  concrete.add(getKey(methods[j]));
               }
            }
         }
      }
      for (int i = 0; i < classes.size(); ++i) {
         JotClass c = (JotClass)classes.get(i);
         ClassNode classNode = new ClassNode(c);
         JotMethod[] methods = c.getDeclaredMethods();
         for (int j = 0; j < methods.length; ++j) {
            int mod = methods[j].getModifiers();
            // Private, static and final methods cannot be overridden, so they are left out.
            if (Modifier.isPrivate(mod) || Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
               continue;
            }
            String key = getKey(methods[j]);
            if (implemented.contains(key)) {
               continue;
            }
            // Only the first declaration of a key is kept. A key with a concrete version anywhere
            // in the superclass chain is never recorded.
            if ((c.isInterface() || Modifier.isAbstract(mod)) && !concrete.contains(key)
                && abstractMethods.get(key) == null) {
               abstractMethods.put(key, methods[j]);
            }
            // The same key can appear under several ClassNodes, one for each class that declares
            // it.
            classNode.add(new MethodNode(key, methods[j]));
         }
         // Classes with nothing to offer get no node.
         if (classNode.getChildCount() > 0) {
            root.add(classNode);
         }
      }
   }

   /**
    * Adds each class above c once, nearest first: superclass chain, then interfaces.
    */
   private void collect(JotClass c, ArrayList classes) {
      JotType superType = c.getSuperclass();
      JotClass superClass = superType == null ? null : superType.getJotClass();
      // The contains check lists an interface reached by several paths only once and ends the
      // recursion.
      if (superClass != null && !classes.contains(superClass)) {
         classes.add(superClass);
         collect(superClass, classes);
      }
      JotType[] interfaces = c.getInterfaces();
      for (int i = 0; interfaces != null && i < interfaces.length; ++i) {
         JotClass iface = interfaces[i].getJotClass();
         if (iface != null && !classes.contains(iface)) {
            classes.add(iface);
            collect(iface, classes);
         }
      }
   }

   /**
    * A copy of the abstract methods no class in the hierarchy implements, keyed by signature.
    */
   public HashMap getAbstractMethods() {
      return new HashMap(abstractMethods);
   }

   /**
    * The key is the name plus simple parameter type names, e.g. "setValue(String, int)". Types
    * that differ only by package give the same key.
    */
   static String getKey(JotMethod method) {
      StringBuffer key = new StringBuffer(method.getName()).append('(');
      JotParameter[] params = method.getParameters();
      for (int i = 0; params != null && i < params.length; ++i) {
         if (i > 0) {
            key.append(", ");
         }
         key.append(getSimpleTypeName(params[i].getType()));
      }
      return key.append(')').toString();
   }

   private static String getSimpleTypeName(JotType type) {
      return JotNames.innerClassToType(JotNames.getClassName(type.getName()));
   }

   private static void importType(JotSourceFile file, JotType type) {
      String name = type.getName();
      // Array suffixes are stripped so the element type is imported; "java.util.List[][]" imports
      // java.util.List.
      while (name.endsWith("[]")) {
         name = name.substring(0, name.length() - 2);
      }
      int dot = name.lastIndexOf('.');
      // Names without a package part, such as primitives, and java.lang types are not imported.
      if (dot > 0 && !name.substring(0, dot).equals("java.lang")) {
         file.addImport(JotNames.innerClassToType(name));
      }
   }

   /**
    * "0" serves every numeric type and char, since the int constant converts in a return
    * statement.
    */
   private static String defaultValue(String type) {
      if (type.equals("boolean")) {
         return "false";
      }
      if (type.equals("byte") || type.equals("short") || type.equals("int") || type.equals("long")
          || type.equals("char") || type.equals("float") || type.equals("double")) {
         return "0";
      }
      return "null";
   }

   /**
    * Adds a stub for each method to target. A concrete method's stub calls the inherited one; an
    * abstract one's returns the default value of its type. With addComments each stub gets a doc
    * comment naming the class it overrides or implements.
    */
   public static void generateStubs(JotClassSource target, JotMethod[] methods, boolean addComments) {
      JotSourceFile file = target.getDeclaringFile();
      for (int i = 0; i < methods.length; ++i) {
         JotMethod method = methods[i];
         JotClass declaring = method.getDeclaringClass();
         boolean isAbstract = Modifier.isAbstract(method.getModifiers())
            || (declaring != null && declaring.isInterface());
         String returnType = getSimpleTypeName(method.getReturnType());
         importType(file, method.getReturnType());
         JotMethodSource stub = target.addMethod(null, false, returnType, method.getName());
         // A null stub stops generation for all remaining methods; stubs already added stay.
         if (stub == null) {
            return;
         }
         // Only the public or protected flag is kept, so abstract and other modifiers are not
         // copied. Interface methods become public because their implementations must be public.
         int modifiers = method.getModifiers() & (Modifier.PUBLIC | Modifier.PROTECTED);
         if (declaring != null && declaring.isInterface()) {
            modifiers = Modifier.PUBLIC;
         }
         stub.setModifiers(modifiers);

         StringBuffer params = new StringBuffer();
         StringBuffer args = new StringBuffer();
         JotParameter[] parms = method.getParameters();
         for (int j = 0; parms != null && j < parms.length; ++j) {
            String name = parms[j].getName();
            if (name == null) {
               // Parameters with no name become parm1, parm2 and so on, matching their position.
               name = "parm" + (j + 1);
            }
            importType(file, parms[j].getType());
            if (j > 0) {
               params.append(", ");
               args.append(", ");
            }
            params.append(getSimpleTypeName(parms[j].getType())).append(' ').append(name);
            args.append(name);
         }
         stub.setParameterText(params.toString());
         JotType[] throwSpecifiers = method.getThrowSpecifiers();
         for (int j = 0; throwSpecifiers != null && j < throwSpecifiers.length; ++j) {
            // Thrown types are added by their full names and are not imported.
            stub.addThrowSpecifier(null, false, throwSpecifiers[j].getName());
         }

         JotCodeBlock block = stub.getCodeBlock();
         boolean isVoid = returnType.equals("void");
         // An abstract void method gets an empty body.
         if (isAbstract) {
            if (!isVoid) {
               block.addReturnStatement(null, false, defaultValue(returnType));
            }
         } else {
            // A concrete method's stub passes the same arguments on, e.g. "super.paint(g)".
            String call = "super." + method.getName() + "(" + args + ")";
            if (isVoid) {
               block.addStatement(null, false, call + ";");
            } else {
               block.addReturnStatement(null, false, call);
            }
         }
         if (addComments) {
            // The arguments are the kind text, the declaring class name (empty if unknown), and
            // extra text used only for abstract methods.
            String comment = MessageFormat.format(MethodStrings.getString(12), new Object[] {
               MethodStrings.getString(isAbstract ? 14 : 15),
               declaring == null ? "" : declaring.getName(),
               isAbstract ? MethodStrings.getString(13) : "" });
            target.addComment(stub, true, JotComment.DOC, comment);
         }
      }
   }
}
