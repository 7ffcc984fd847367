package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Queue;
import com.borland.compiler.symtab.VarObj;
import com.borland.compiler.util.Hashtable;

/** Compiler-declared information about a class.
 */
class ClassInfo implements Constants {

   // static fields....................................................................... 

   /** Map class objects to compiler-specific information.
    * @invariant: infos maps ClassObj to ClassInfo
    */
   private static Hashtable infos = new Hashtable();
   /** Class definitions with their environments, in registration order.
    */
   private static TreeQueue order = new TreeQueue();

   /** Clear all mappings.
    */
   static void clearAll() {
      // Also resets the CapturedVar counter so generated names restart for a fresh compilation.
      infos = new Hashtable();
      order.clear();
      CapturedVar.instanceCount = 0;
   }

   // static methods.......................................................................

   /** Pop the next queued function of the class, or return null if
    *  there is none.
    *  @param m The class whose queue is used.
    */
   static FunObj popFun(ClassObj m) {
      // infoOf creates an empty entry for an unknown class, so this returns null for it instead of
      // failing, but leaves that entry in infos.
      ClassInfo info = infoOf(m);
      // Null means no function was ever queued or the queue is drained.
      if (info.funQueue == null || info.funQueue.isEmpty()) return null;
      FunObj mthd = (FunObj)info.funQueue.next();
      return mthd;
   }

   /** Queue a pair of functions for the class; mstat is queued
    * before mod.
    * @param m    The class whose queue is used.
    */
   static void addFunPair(ClassObj m, FunObj mod, FunObj mstat) {
      ClassInfo info = infoOf(m);
      // The queue is created on the first pair only; later pairs append to it.
      if (info.funQueue == null) info.funQueue = new Queue();
      // mstat is appended first, so popFun returns it before mod.
      info.funQueue.append(mstat);
      info.funQueue.append(mod);
   }
   
   /** Return the variable mapped to oref in clazz, creating the
    *  mapping if needed.
    */
   static VarObj varFor(VarObj oref, ClassObj clazz) {
      // Mappings stay in infos until clearAll, so repeated calls with the same oref and clazz
      // return the same proxy.
      ClassInfo info = infoOf(clazz);
      // scan the existing mappings
      for (CapturedVar list = info.varList; list != null; list = list.next) {
         // Compared by identity, so each source variable maps to exactly one target per class.
         if (list.original == oref)
            return list.proxy;
      }
      // New mappings are prepended; varsOf therefore lists them newest first.
      info.varList = new CapturedVar(oref, clazz, info.varList);
      return info.varList.proxy;
   }

   /**
    * Head of the mapping list, newest first, or null when varFor was never called for clazz.
    */
   static CapturedVar varsOf(ClassObj clazz) {
      return infoOf(clazz).varList;
   }

   static Name shortNameOf(ClassObj clazz) {
      // Derived from flatname, the same name fullNameOf returns whole.
      return Basic.shortName(clazz.flatname);
   }

   static Name fullNameOf(ClassObj clazz) {
      return clazz.flatname;
   }

   /** Set the class definition for clazz to cdef.
    */
   static void setClassDef(ClassObj clazz, ClassDef cdef) {
      ClassInfo info = infoOf(clazz);
      // A later call replaces the definition that classDefOf returns.
      info.classDef = cdef;
      // Each call appends, so registering the same class twice lists it twice in entries().
      order.append(cdef, cdef.localEnv);
   }

   /** Return all registered class definitions.
    */
   static TreeAndEnv entries() {
      // Entries appear in the order of setClassDef calls.
      return order.elems;
   }

   /** Return the class definition for clazz.
    */
   static ClassDef classDefOf(ClassObj clazz) {
      return infoOf(clazz).classDef;
   }

   // private methods......................................................................

   private static ClassInfo infoOf(ClassObj clazz) {
      // infos is static and keyed by ClassObj, so every caller shares one ClassInfo per class
      // until clearAll.
      ClassInfo info = 
         (ClassInfo)infos.get(clazz);
      // Lazily creates an empty info, so lookups never return null.
      if (info==null) infos.put(clazz, info = new ClassInfo());
      return info;
   }

   // private constructors................................................................

   private ClassInfo() {
   }

   // private fields.......................................................................


   /** Queued functions to be generated.
    */
   Queue funQueue;

   /** A list of field remappings to be done.
    */         
   CapturedVar varList;

   /** The class definition for this class entry.
    */
   ClassDef classDef;
}
