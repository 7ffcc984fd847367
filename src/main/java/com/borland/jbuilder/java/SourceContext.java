/*
 * Resolves which source definitions enclose a given line and column. The constructor converts the
 * position to a buffer offset once. Each accessor then rebuilds the list of enclosing classes,
 * methods and class-level fields from the filtered syntax trees, and picks the last entry of the
 * kind it wants.
 */
package com.borland.jbuilder.java;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ClassDef;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.VarDef;
import com.borland.jbuilder.java.filter.PositionFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the current context (from sources)
 */
public class SourceContext {
  private final SourceInfo source;
  private final int bufferPos;
  /**
   * Rebuilt on every accessor call, so it reflects the source as it is at that moment; entries
   * keep the order in which the filter returned their trees.
   */
  private SourceInfo.Definition[] definitions;

  public SourceInfo.Definition getContextDefinition() {
    buildContext();
    if (definitions.length == 0) return null;
    return definitions[definitions.length - 1];
  }

  public SourceInfo.Field getContextField() {
    buildContext();
    // Scans backwards so the entry collected last wins: with [Class, Method, Field] this returns
    // the Field, and with [Class, Method] it returns null.
    for (int i = definitions.length - 1; i >= 0; i--)
      if (definitions[i] instanceof SourceInfo.Field) return (SourceInfo.Field)definitions[i];
    return null;
  }

  public SourceInfo.Method getContextMethod() {
    buildContext();
    for (int i = definitions.length - 1; i >= 0; i--)
      if (definitions[i] instanceof SourceInfo.Method) return (SourceInfo.Method)definitions[i];
    return null;
  }

  public SourceInfo.Class getContextClass() {
    buildContext();
    for (int i = definitions.length - 1; i >= 0; i--)
      if (definitions[i] instanceof SourceInfo.Class) return (SourceInfo.Class)definitions[i];
    return null;
  }

  private void buildContext() {
    PositionFilter f = new PositionFilter(bufferPos);
    AST[] asts = source.applyFilter(f);
    List defs = new ArrayList();

    // Each definition is built with the short name of the most recent class seen; before any class
    // has been seen the name is "<init>".
    String name = "<init>";
    // fields are only collected directly inside a class, not inside a method
    boolean fields = false;
    for (int i = 0; i < asts.length; i++) {
      if (asts[i] instanceof FunDef) {
        // A method turns off field collection, so variables that follow it are skipped until
        // another class is met.
        fields = false;
        defs.add(source.definitionOf((Def)asts[i], name));
      } else if (asts[i] instanceof ClassDef) {
        fields = true;
        SourceInfo.Class c = (SourceInfo.Class)source.definitionOf((Def)asts[i], name);
        name = c.getShortName();
        defs.add(c);
      }
      else if (fields && asts[i] instanceof VarDef) {
        defs.add(source.definitionOf((Def)asts[i], name));
      }
    }
    definitions = (SourceInfo.Definition[])defs.toArray(new SourceInfo.Definition[defs.size()]);
  }

  public SourceInfo.Definition[] getContext() {
    buildContext();
    return definitions;
  }

  public SourceContext(SourceInfo si, int line, int col) {
    this.source = si;
    // Converted once here; buildContext reuses this offset on every call.
    int bp = si.getBufferPos(line, col);
    this.bufferPos = bp;
  }
}
