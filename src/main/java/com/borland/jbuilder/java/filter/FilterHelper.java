/*
 * Resolves classes, methods and fields by name through Attr, and converts between compiler Typ
 * objects and JVM type descriptor strings. Every lookup and all descriptor parsing synchronise on
 * one lock, the Class object for Proj, because parseType shares the static typeCache and reads
 * primitive types from Proj.cur. Descriptor strings from lookupFun and the filters go through
 * parseTypeString, whose class case calls back into lookupClass.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Attr;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.Position;
import com.borland.compiler.storage.SystemLog;
import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;
import com.borland.jbuilder.java.SourceInfo;

import java.io.IOException;

public class FilterHelper {

  static Class projClass;

  private static final Object lock;

  static {
    // projClass is still null here, so the lock is always the Proj class loaded by name.
    lock = (projClass == null ? (projClass = loadClassByName("com.borland.compiler.symtab.Proj")) : projClass);
  }

  /**
   * A missing class surfaces as NoClassDefFoundError rather than a checked exception.
   */
  static Class loadClassByName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Installs a fresh Proj.cur whose class path comes from the running JVM's java.class.path;
   * returns false instead of throwing when init fails with an IOException.
   */
  private static boolean initProject() {
    Proj.cur = new Proj(new StdClassFile());
    Report.init(new SystemLog(Proj.cur.encoding));
    Storage[] cp = ClassFile.makeClassPath(System.getProperty("java.class.path"));
    Proj.cur.classPath = cp;

    try{
      Proj.cur.init();
      return true;
    }
    catch(java.io.IOException ex) {
      return false;
    }
  }

  /**
   * Prints the position text followed by the line's content, with no line break added.
   */
  private static void printSourceLine(SourceInfo si, AST tree) {
    int pos = si.getPosition(tree.pos);
    int line = Position.line(pos);
    int col = Position.column(pos);
    int len = tree.endpos - tree.pos;
    String text = "TEXT";
    String lineContent = si.getLineContent(line);
    System.out.print(Position.toString(pos) + lineContent);
  }

  /**
   * argTypes is a method descriptor such as "(ILjava/lang/String;)V", of which only the argument
   * types reach findMethod; null is passed on as a null argument array.
   */
  public static FunObj lookupFun(String className, String methodName, String argTypes) {
    synchronized(lock) {
      ClassObj cls = lookupClass(className);
      Name name = Name.fromString(methodName);
      Typ[] argtyps;
      if(argTypes == null) {
        argtyps = null;
      } else {
        argtyps = ((FunTyp)parseTypeString(argTypes)).argtyps;
      }
      return (FunObj)Attr.findMethod(null, cls, name, argtyps, 0);
    }
  }

  public static VarObj lookupVar(String className, String varName) {
    synchronized(lock) {
      ClassObj cls = lookupClass(className);
      Name name = Name.fromString(varName);
      return (VarObj)Attr.findIn(cls, name);
    }
  }

  /**
   * Expects a dotted name such as "java.lang.String", the form parseType produces from
   * slash-separated descriptors.
   */
  public static ClassObj lookupClass(String className) {
    synchronized(lock) {
      return (ClassObj)Attr.loadClass(Name.fromString(className));
    }
  }

  /**
   * Appends recursively: one '[' per array level before the element, 'L' plus the slash-separated
   * flat name plus ';' for classes, and '(' arguments ')' result for functions; tags not handled
   * append nothing. A function of an int array and a String returning void yields
   * "([ILjava/lang/String;)V".
   */
  private static StringBuffer appendTypeSig(StringBuffer sb, Typ t) {
    switch(t.tag) {
      case 12:
        sb.append('V');
        return sb;
      case 2:
        sb.append('B');
        return sb;
      case 5:
        sb.append('S');
        return sb;
      case 4:
        sb.append('C');
        return sb;
      case 6:
        sb.append('I');
        return sb;
      case 7:
        sb.append('J');
        return sb;
      case 8:
        sb.append('F');
        return sb;
      case 9:
        sb.append('D');
        return sb;
      case 10:
        sb.append('Z');
        return sb;
      case 13:
        sb.append('[');
        return appendTypeSig(sb, ((ArrayTyp)t).elemtyp);
      case 11:
        sb.append('L');
        sb.append(t.obj.flatName().toString().replace('.', '/'));
        sb.append(';');
        return sb;
      case 14:
        FunTyp f = (FunTyp)t;
        sb.append('(');
        for (int i = 0; i < f.argtyps.length; ++i)
          appendTypeSig(sb, f.argtyps[i]);
        sb.append(')');
        appendTypeSig(sb, f.restyp);
    }
    return sb;
  }

  public static String typeToSig(Typ type) {
    return appendTypeSig(new StringBuffer(), type).toString();
  }

  /**
   * Scratch space for function argument types, doubled when full; because it is shared, parseType
   * copies its entries into an exact-size array before returning.
   */
  private static Typ[] typeCache = new Typ[20];

  /**
   * Parses the one descriptor starting at offset and ignores anything after it; an unknown leading
   * character gives null. The lock is reentrant, so the recursive calls for arrays and arguments
   * do not block.
   */
  private static Typ parseType(char[] str, int offset) {
    synchronized(lock) {
      switch (str[offset]) {
        case 'L':
          // sigLength counts the 'L' and ';', hence the -2: for "Ljava/lang/String;" it is 18,
          // leaving the 16 characters java/lang/String, looked up as java.lang.String.
          return lookupClass(new String(str, offset+1, sigLength(str, offset)-2).replace('/', '.')).typ;

        case 'V':
          return Proj.cur.voidTyp;
        case 'Z':
          return Proj.cur.booleanTyp;
        case 'B':
          return Proj.cur.byteTyp;
        case 'S':
          return Proj.cur.shortTyp;
        case 'C':
          return Proj.cur.charTyp;
        case 'I':
          return Proj.cur.intTyp;
        case 'F':
          return Proj.cur.floatTyp;
        case 'D':
          return Proj.cur.doubleTyp;
        case 'J':
          return Proj.cur.longTyp;

        case '[':
          ++offset;
          // Digits after '[' are skipped, and each '[' wraps one ArrayTyp, so "[[I" gives an array
          // of int arrays.
          while(str[offset] >= '0' && str[offset] <= '9')
            ++offset;
          return ArrayTyp.make(parseType(str, offset));
        case '(':
          ++offset;
          int top = 0;
          while (str[offset] != ')') {
            if (top == typeCache.length) {
              Typ[] ctyp2;
              System.arraycopy(typeCache, 0, ctyp2 = new Typ[typeCache.length*2], 0, typeCache.length);
              typeCache = ctyp2;
            }
            typeCache[top++] = parseType(str, offset);
            offset += sigLength(str, offset);
          }
          ++offset;

          Typ[] arg;
          System.arraycopy(typeCache, 0, arg = new Typ[top], 0, top);
          Typ x = parseType(str, offset);
          offset += sigLength(str, offset);
          return FunTyp.make(arg, x, null);
        default:
          return null;
      }
    }
  }

  static Typ parseTypeString(String str1) {
    char[] str = str1.toCharArray();
    return parseType(str, 0);
  }

  /**
   * Returns how many characters the descriptor at offset spans; for "(I)V" the scan stops at ')'
   * with i = 2, giving 2 + 1 + 1 = 4. A descriptor missing its ';' or ')' runs off the array and
   * throws ArrayIndexOutOfBoundsException.
   */
  private static int sigLength(char[] str, int offset) {
    switch (str[offset]) {
      case 'L':{
        int i = 1;
        while(str[offset+i] != ';')
          ++i;
        return i + 1;
      }
      case 'V':
      case 'Z':
      case 'B':
      case 'S':
      case 'C':
      case 'I':
      case 'F':
      case 'D':
      case 'J':
        return 1;

      case '[':{
        int i = 1;
        while(str[offset+i] >= '0' && str[offset+i] <= '9')
          ++i;
        return i + sigLength(str, offset+i);
      }
      case '(':{
        int i = 1;
        while(str[offset+i] != ')')
          ++i;
        return i + 1 + sigLength(str, offset+i+1);
      }

      default:
        return 10;
    }
  }

}
