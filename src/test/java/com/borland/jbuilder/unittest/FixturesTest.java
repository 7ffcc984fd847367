package com.borland.jbuilder.unittest;

import java.io.File;
import java.io.StringWriter;
import java.sql.ResultSet;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

/** The fixtures and the test recorder that the user's tests use. */
public class FixturesTest extends TestCase
{
  public FixturesTest(String name)
  {
    super(name);
  }

  /** The first run records the gold file; later runs compare with it, item by item and in number. */
  public void testRecorderRecordsThenCompares() throws Exception
  {
    File gold = new File(TestRecorder.constructFilename(System.getProperty("user.home") + "/gold/", this));
    gold.delete();
    assertTrue(gold.getPath().endsWith("gold/com/borland/jbuilder/unittest/FixturesTest"));
    TestRecorder recorder = recorder(gold);
    recorder.println("total 6");
    recorder.print("done");
    recorder.stop();
    assertEquals(TestRecorder.RECORD, recorder.getMode());

    recorder = recorder(gold);
    recorder.println("total 6");
    recorder.print("done");
    recorder.stop();
    assertEquals(TestRecorder.COMPARE, recorder.getMode());

    recorder = recorder(gold);
    recorder.println("total 6");
    try {
      recorder.print("dune");
      fail();
    }
    catch (AssertionFailedError expected) {
      assertTrue(expected.getMessage().indexOf("done") >= 0 && expected.getMessage().indexOf("dune") >= 0);
    }

    recorder = recorder(gold);
    recorder.println("total 6");
    try {
      recorder.stop();
      fail("a recorded item was left over");
    }
    catch (AssertionFailedError expected) {
    }

    recorder = recorder(gold);
    recorder.println("total 6");
    recorder.print("done");
    try {
      recorder.print("more");
      fail();
    }
    catch (AssertionFailedError expected) {
      assertTrue(expected.getMessage() != null && expected.getMessage().indexOf("more") >= 0);
    }
  }

  /** A compare while the recorder writes its gold file has nothing to compare with. */
  public void testCompareWhileRecording() throws Exception
  {
    File gold = new File(System.getProperty("user.home"), "recording");
    gold.delete();
    TestRecorder recorder = recorder(gold);
    recorder.print("total 6");
    assertEquals(TestRecorder.RECORD, recorder.getMode());
    assertTrue(!recorder.compareObject("total 6"));
    recorder.setMode(TestRecorder.COMPARE);
    assertTrue(!recorder.print("total 6"));
    recorder.stop();
  }

  private static TestRecorder recorder(File gold)
  {
    TestRecorder recorder = new TestRecorder();
    recorder.setOutputFile(gold.getPath());
    return recorder;
  }

  /** SQL run through the JDBC fixture's connection, and a result set dumped as quoted columns. */
  public void testJdbcFixture() throws Exception
  {
    JdbcFixture fixture = new JdbcFixture();
    fixture.setDriver("org.h2.Driver");
    fixture.setUrl("jdbc:h2:mem:fixture");
    fixture.setUsername("sa");
    fixture.setPassword("");
    fixture.setUp();
    try {
      fixture.runSqlBuffer(new StringBuffer("create table parts (id int, name varchar(20));\n"
        + "insert into parts values (1, 'bolt');\ninsert into parts values (2, 'nut');\n"), true);
      ResultSet rs = fixture.getConnection().createStatement().executeQuery("select * from parts order by id");
      StringWriter out = new StringWriter();
      JdbcFixture.dumpResultSet(rs, out);
      assertEquals("\"ID\", \"NAME\"\n\"1\", \"bolt\"\n\"2\", \"nut\"\n", out.toString().replace("\r", ""));
    }
    finally {
      fixture.tearDown();
    }

    // a failed script holds the fixture, and tearDown still closes its connection
    fixture.setUp();
    fixture.runSqlBuffer(new StringBuffer("insert into nothing values (1);\n"), true);
    fixture.tearDown();
    assertTrue(fixture.getConnection().isClosed());
  }
}
