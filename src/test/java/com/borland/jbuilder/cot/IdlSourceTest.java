package com.borland.jbuilder.cot;

import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.IDLFiles;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.File;

import junit.framework.TestCase;

/**
 * The IDL source model as an IDL file node gets it (IDLFiles), below the enterprise edition check
 * that registers IDL file nodes: an IDL file is read, edited and written back.
 */
public class IdlSourceTest extends TestCase
{
  static final String BANK = "// Bank\n#pragma prefix \"acme.com\"\ntypedef long Id;\nmodule Bank {\n"
      + "  typedef sequence<long> Longs;\n  struct Entry { string who; float amount; };\n"
      + "  enum Kind { SAVINGS, CHECKING };\n  exception Refused { string why; };\n"
      + "  const long MAX = 10;\n  union U switch (long) { case 1: long a; default: string b; };\n"
      + "  interface Account {\n    readonly attribute float balance;\n"
      + "    void deposit(in float amount) raises (Refused);\n  };\n"
      + "  interface Manager : Account {\n    Account open(in string name, out Kind kind);\n  };\n};\n";

  File dir;
  JBProject project;

  public IdlSourceTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    dir = ProjectTestSupport.newDir("idl");
    project = ProjectTestSupport.newProject(dir, "jpx");
  }

  CotSourceFile read(File file)
  {
    FileNode node = project.getNode(new Url(file));
    return new IDLFiles(node).getSourceFile(new Url(file));
  }

  public void testIdlFileReadEditedAndWrittenBack() throws Exception
  {
    File file = ProjectTestSupport.write(dir, "src/bank.idl", BANK);
    CotSourceFile idl = read(file);
    StringBuffer types = new StringBuffer();
    CotType[] all = idl.getTypes();
    for (int i = 0; i < all.length; i++)
      types.append(all[i].getScopedName()).append(' ');
    assertEquals("::Id ::Bank ::Bank::Longs ::Bank::Entry ::Bank::Kind ::Bank::Refused ::Bank::MAX ::Bank::U "
                 + "::Bank::Account ::Bank::Manager ", types.toString());
    assertTrue(idl.getType("::Bank") instanceof CotModuleDef);
    assertTrue(idl.getType("::Bank::Entry") instanceof CotStruct);
    assertTrue(idl.getType("::Bank::Kind") instanceof CotEnum);
    assertTrue(idl.getType("::Bank::Refused") instanceof CotException);
    assertTrue(idl.getType("::Bank::U") instanceof CotUnion);
    assertTrue(idl.getType("::Bank::Longs") instanceof CotAlias);
    assertTrue(idl.getType("::Id") instanceof CotAlias);

    // a derived interface has its own operations and those of its parent
    CotInterfaceDef account = (CotInterfaceDef)idl.getType("::Bank::Account");
    CotOperation[] operations = ((CotInterface)idl.getType("::Bank::Manager")).getOperations();
    assertEquals(2, operations.length);
    assertEquals("open", operations[0].getName());
    assertEquals("kind", operations[0].getArguments()[1].getName());
    assertEquals("deposit", operations[1].getName());

    account.addOperation(null, false, "float", "withdraw").addArgument(null, false, "in", "float", "amount");
    ((CotModuleDef)idl.getType("::Bank")).addStruct(null, false, "Receipt");
    idl.commit(true);
    project.getNode(new Url(file)).getBuffer().save();
    String expected = BANK.substring(0, BANK.indexOf("  };\n  interface Manager"))
        + "    float withdraw(in float amount);\n"
        + BANK.substring(BANK.indexOf("  };\n  interface Manager"), BANK.length() - 3)
        + "  struct Receipt {\n  };\n};\n";
    assertEquals(expected, ProjectTestSupport.read(file));
  }

  public void testFailedWriteToAnotherFileIsReported() throws Exception
  {
    File file = ProjectTestSupport.write(dir, "src/one.idl", "interface I { void f();};\n");
    java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
    java.io.PrintStream saved = System.err;
    System.setErr(new java.io.PrintStream(err, true));
    try {
      // the target's folder is a file, so it can't be written
      read(file).commitTo(new File(file, "copy.idl").getPath(), false);
    }
    finally {
      System.setErr(saved);
    }
    assertTrue(err.toString().indexOf("SrcFile.commitTo") >= 0);
  }

  public void testSyntaxErrorIsReportedWithItsPlace() throws Exception
  {
    CotSourceFile idl = read(ProjectTestSupport.write(dir, "src/bad.idl",
                                                      "module M {\n  interface I {\n    float f()\n  };\n};\n"));
    try {
      idl.getTypes();
      fail();
    }
    catch (CotParseException ex) {
      assertEquals("bad.idl", ex.getFilename());
      assertEquals(4, ex.getLine());
      assertEquals(3, ex.getColumn());
    }
  }

  public void testOperationAddedAfterTheLastOneBeforeTheBrace() throws Exception
  {
    File file = ProjectTestSupport.write(dir, "src/one.idl", "interface I { void f();};\n");
    CotSourceFile idl = read(file);
    CotInterfaceDef i = (CotInterfaceDef)idl.getType("::I");
    i.addOperation((CotMarker)i.getOperation("f"), false, "void", "g");
    idl.commit(true);
    project.getNode(new Url(file)).getBuffer().save();
    assertEquals("interface I { void f();\n  void g();};\n", ProjectTestSupport.read(file));
  }

  public void testUnionMemberFoundByItsLabel() throws Exception
  {
    CotUnion union = (CotUnion)read(ProjectTestSupport.write(dir, "src/bank.idl", BANK)).getType("::Bank::U");
    assertEquals("a", union.getMemberByDiscriminator("1").getName());
    assertEquals("b", union.getMemberByDiscriminator("default").getName());
  }

  public void testWideStringMemberIsAWString() throws Exception
  {
    CotType s = read(ProjectTestSupport.write(dir, "src/w.idl",
        "struct S { wstring wide; string narrow; };\n")).getType("::S");
    CotType wide = s.getMember("wide").getType().getCotType();
    assertTrue(wide.isWString());
    assertTrue(!wide.isString());
    assertTrue(s.getMember("narrow").getType().getCotType().isString());
  }

  public void testForwardDeclaredInterfaceFoundByItsName() throws Exception
  {
    CotSourceFile idl = read(ProjectTestSupport.write(dir, "src/fwd.idl",
        "interface Later;\ninterface Only;\ninterface Later { void f(); };\n"));
    assertTrue(idl.getType("::Later") instanceof CotInterfaceDef);
    assertTrue(idl.getDeclaredType("Later") instanceof CotInterfaceDef);
    assertTrue(idl.getDeclaredType("Only") instanceof CotInterfaceFwdDecl);
  }
}
