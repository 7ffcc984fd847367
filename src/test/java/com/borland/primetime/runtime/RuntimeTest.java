package com.borland.primetime.runtime;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.runtime.io.CharProcessIOHandler;
import com.borland.primetime.runtime.io.CharProcessIOListener;
import com.borland.primetime.runtime.io.ProcessIOHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;

import junit.framework.TestCase;

/**
 * Run configurations kept in a project, chosen on the project's Run page, and the output of the
 * processes a run starts.
 */
public class RuntimeTest extends TestCase
{
  public RuntimeTest(String name)
  {
    super(name);
  }

  /**
   * The project's Run page stores the chosen runner; the stored configuration reads it back. A
   * second configuration keeps its own values apart from the first.
   */
  public void testRunPageKeepsTheDefaultConfiguration() throws Exception
  {
    IdeTestSupport.browser();
    final JBProject project = ProjectTestSupport.newProject(ProjectTestSupport.newDir("run"), "jpx");
    // Class names, not runners, so the RunnableType string read back from the project can be
    // checked with contains.
    final List runners = new ArrayList();
    Runner[] all = RuntimeManager.getRunners();
    for (int i = 0; i < all.length; i++)
      runners.add(all[i].getClass().getName());
    assertTrue(runners.toString(), runners.contains("com.borland.jbuilder.runtime.ApplicationRunner"));

    // The page offers a tab per runner; the one selected is the configuration's runner.
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        PropertyPage page = new RunPropertyGroup().getPageFactory(project).createPropertyPage();
        page.readProperties();
        JTabbedPane tabs = ((RunPropertyPage)page).getNestedTabbedPane();
        // The last tab is selected, so the stored type is the runner on that tab. The test only
        // checks that it is one of the registered runners.
        tabs.setSelectedIndex(tabs.getTabCount() - 1);
        page.writeProperties();
      }
    });
    // Index 0 with prefix "runtime" gives the category "runtime.0", as the assertion below shows.
    RunConfiguration stored = new RunConfiguration(project, 0, new String[] {"runtime"});
    stored.readProperties();
    String type = RunConfiguration.RUNNABLE_TYPE.getValue(stored.getMap());
    assertTrue(type, runners.contains(type));
    assertEquals("runtime.0", stored.getCategory());
    assertEquals(type, project.getProperty("runtime.0", "RunnableType", null));
    assertEquals(RuntimeStrings.lookup(7), stored.toString());

    // Another configuration keeps its own name and values; what it no longer holds is cleared.
    RunConfiguration second = new RunConfiguration(project, 2, new String[] {"runtime"});
    second.setName("second");
    RunConfiguration.RUNNABLE_TYPE.setValue(second.getMap(), type);
    second.writeProperties();
    RunConfiguration copy = new RunConfiguration(project, 2, new String[] {"runtime"});
    copy.readProperties();
    assertEquals("second", copy.getName());
    assertEquals("second", copy.toString());
    // Clearing the map shows that writeProperties removes keys the map no longer holds. Afterwards
    // runtime.2 has no RunnableType, and runtime.0 keeps its own.
    copy.getMap().clear();
    copy.setName("renamed");
    copy.writeProperties();
    assertEquals("renamed", project.getProperty("runtime.2", "ConfigurationName", null));
    assertEquals(null, project.getProperty("runtime.2", "RunnableType", null));
    assertEquals(type, project.getProperty("runtime.0", "RunnableType", null));
  }

  public void testProcessOutputAndInput() throws Exception
  {
    final StringBuffer out = new StringBuffer();
    final StringBuffer err = new StringBuffer();
    // Integer.MIN_VALUE means "not ended yet", since the script exits with 3. It is held in an
    // array so the anonymous listener can set it.
    final int[] exit = {Integer.MIN_VALUE};
    CharProcessIOHandler handler = new CharProcessIOHandler();
    handler.addProcessListener(new CharProcessIOListener() {
      public void processOutput(CharProcessIOHandler source, char[] buffer, int off, int length, boolean isError) {
        (isError ? err : out).append(buffer, off, length);
      }
      public void processDone(ProcessIOHandler source, int exitCode) {
        synchronized (exit) {
          exit[0] = exitCode;
          exit.notifyAll();
        }
      }
    });
    // The script blocks on read until a line arrives, so the "got" line and the exit depend on
    // sendInput.
    Process process = Runtime.getRuntime().exec(new String[] {"sh", "-c",
      "echo started; read line; echo \"got $line\"; echo oops >&2; exit 3"});
    handler.start(process);
    // The newline ends the line that read waits for.
    handler.sendInput("answer\n");
    synchronized (exit) {
      // Up to 100 waits of 100 ms, ten seconds at most. The flag is checked again each time, so a
      // notify sent before the wait is not lost.
      for (int i = 0; i < 100 && exit[0] == Integer.MIN_VALUE; i++)
        exit.wait(100);
    }
    assertEquals(3, exit[0]);
    assertEquals("started\ngot answer\n", out.toString());
    assertEquals("oops\n", err.toString());
    try {
      // A handler takes one process: a second start throws IllegalStateException, even after that
      // process has ended.
      handler.start(process);
      fail("a handler runs one process");
    }
    catch (IllegalStateException ex) {
    }
  }
}
