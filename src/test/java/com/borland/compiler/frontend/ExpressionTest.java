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
import java.util.Arrays;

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
    // The context gives a = 20 and p = 2, so a * p + 1 is 41.
    assertEquals(41, compile("", "a * p + 1", "1.1").eval(context(null)).getIntValue());
  }

  /** A compound assignment to a local stores through the context: a -= 1 stores 19. */
  public void testCompoundAssignment() throws Exception
  {
    assertEquals("setIntValue [19]", evaluate("a -= 1", "1.1"));
  }

  /** A primitive class literal reads its wrapper's TYPE field, also for a 1.2 target. */
  public void testPrimitiveClassLiteral() throws Exception
  {
    assertEquals("getStatic [java.lang.Integer, TYPE]", evaluate("int.class", "1.2"));
  }

  /** At a line declaring a local without initializer, the expression sees the locals before it. */
  public void testLineDeclaringLocalWithoutInitializer() throws Exception
  {
    assertEquals(41, compile("    int b;\n", "a * p + 1", null).eval(context(null)).getIntValue());
  }

  /** Evaluates expression at line 4 of Calc; returns the last store or static read. */
  private String evaluate(String expression, String target) throws Exception
  {
    // Reset because the field is static: a run that stores nothing returns null, not an earlier
    // test's call.
    called = null;
    compile("", expression, target).eval(context(null));
    return called;
  }

  /** Compiles expression at line 4 of Calc, whose line 4 is line4 when it isn't empty. */
  private IExpression compile(String line4, String expression, String target) throws Exception
  {
    File source = write("Calc.java",
      "public class Calc {\n"
      + "  int m(int p) {\n"
      + "    int a = 20;\n"
      + line4
      + "    return a * p;\n"
      + "  }\n"
      + "}\n");
    new Proj(new StdClassFile());
    // The class path holds the evaluator interfaces that the expression class implements.
    Proj.cur.classPath = ClassFile.makeClassPath(classes().getPath());
    Proj.cur.target = target;
    ByteArrayStore classFile = new ByteArrayStore(null, "Expr.class");
    String error = new JavaCompiler().compileExpression("com.borland.compiler.loader", "Expr",
      expression, new PlainFile(source), 4, classFile);
    // Failure comes back as a message rather than an exception; the message becomes the
    // assertion's text.
    assertNull(error, error);
    ByteArrayClassLoader loader = new ByteArrayClassLoader();
    // The name must match the package and class name passed to compileExpression.
    loader.add("com.borland.compiler.loader.Expr", classFile.read());
    return (IExpression)loader.loadClass("com.borland.compiler.loader.Expr", true).newInstance();
  }

  /** The last setIntValue or getStatic call on a context, with its arguments. */
  private static String called;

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
        if (name.equals("setIntValue") || name.equals("getStatic"))
        {
          called = name + " " + Arrays.asList(args);
          return null;
        }
        // Any other call fails loudly, so the compiled expression may use only the methods handled
        // here.
        throw new UnsupportedOperationException(name);
      }
    };
    // Every method of IEvaluatorContext reaches the handler above.
    return (IEvaluatorContext)Proxy.newProxyInstance(IEvaluatorContext.class.getClassLoader(),
      new Class[] {IEvaluatorContext.class}, handler);
  }
}
