package com.borland.compiler.frontend;

import com.borland.compiler.CompilerTestCase;
import com.borland.compiler.loader.ByteArrayClassLoader;
import com.borland.compiler.loader.IEvaluatorContext;
import com.borland.compiler.loader.IExpression;
import com.borland.compiler.storage.ByteArrayStore;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.Proj;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The debugger's Evaluate: an expression compiled in the scope of a source line into an
 * IExpression class, loaded by ByteArrayClassLoader and evaluated against an evaluator context
 * that supplies the local variables.
 */
public class ExpressionTest extends CompilerTestCase
{
  public ExpressionTest(String name)
  {
    super(name);
  }

  public void testCompileAndEvaluate() throws Exception
  {
    File source = write("Calc.java",
      "public class Calc {\n"
      + "  int m(int p) {\n"
      + "    int a = 20;\n"
      + "    return a * p;\n"
      + "  }\n"
      + "}\n");
    new Proj(new StdClassFile());
    // The class path holds the evaluator interfaces that the expression class implements.
    Proj.cur.classPath = ClassFile.makeClassPath(classes().getPath());
    ByteArrayStore classFile = new ByteArrayStore(null, "Expr.class");
    String error = new JavaCompiler().compileExpression("com.borland.compiler.loader", "Expr",
      "a * p + 1", new PlainFile(source), 4, classFile);
    assertNull(error, error);

    ByteArrayClassLoader loader = new ByteArrayClassLoader();
    loader.add("com.borland.compiler.loader.Expr", classFile.read());
    IExpression expression =
      (IExpression)loader.loadClass("com.borland.compiler.loader.Expr", true).newInstance();
    assertEquals(41, expression.eval(context(null)).getIntValue());
  }

  /** An evaluator context holding value: locals a = 20 and p = 2, boxing into new contexts. */
  private static IEvaluatorContext context(final Object value)
  {
    InvocationHandler handler = new InvocationHandler()
    {
      public Object invoke(Object proxy, Method method, Object[] args)
      {
        String name = method.getName();
        if (name.equals("box"))
          return context(args[0]);
        if (name.equals("getLocal"))
          return context(new Integer(args[0].equals("a") ? 20 : 2));
        if (name.equals("getIntValue"))
          return value;
        throw new UnsupportedOperationException(name);
      }
    };
    return (IEvaluatorContext)Proxy.newProxyInstance(IEvaluatorContext.class.getClassLoader(),
      new Class[] {IEvaluatorContext.class}, handler);
  }
}
