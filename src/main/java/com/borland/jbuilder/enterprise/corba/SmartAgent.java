package com.borland.jbuilder.enterprise.corba;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.enterprise.ejb.bes.BESSetupIntegration;
import com.borland.jbuilder.ide.CommandLineTool;
import com.borland.jbuilder.ide.CommandLineToolManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Class for accessing properties and utilities for VisiBroker's Smart Agent.
 *
 * @see com.borland.jbuilder.enterprise.ejb.bes.BESSetupIntegration
 *
 */
public class SmartAgent {
  private static final String PORT_KEY="SmartAgentPort"; // attribute key in .ini file
  private static final String PREFERENCES_SECTION="[Preferences]"; // header in .ini file
  private static final String INI_PATH="/console/plugins/iaspt.ini";

  /**
   * Global property for storing the smart agent port number.
   */
  public static final GlobalIntegerProperty PROP_SMARTAGENT_PORT = new GlobalIntegerProperty("smartagent", "port", getDefaultPort());

  /**
   * The category of the property.
   */
  public static final String CATEGORY = "smartagent";

  /**
   * The name of the system property for the smart agent port.
   */
  public static final String SYSTEM_PROPERTY_NAME="vbroker.agent.port";

  /** Maximum value for the port number. */
  private static final int MAX_PORT = 65535;
  /** Minimum value for the port number. */
  private static final int MIN_PORT = 5000;
  /** Default value for the port number. */
  private static final int DEFAULT_PORT = 14000;

  /** command line option for the port number. */
  private static final String PORT_OPTION = "-p ";

  /** the program name for the smart agent tool. */
  private static final String PROGRAM_NAME = "osagent";

  /** the title of the smart agent tool. */
  private static String TOOL_NAME = CorbaStrings.getString(54);

  /**
   * Rewrites the SmartAgentPort entry in the ini file under the given home directory. A null or
   * empty directory, or a missing file, leaves everything untouched.
   */
  private static void updatePortInIniFile(String vbHomeDir) {
    if (vbHomeDir == null || vbHomeDir.length() == 0)
      return;

    final String path = vbHomeDir + INI_PATH;
    // only alter the file if it exists
    File ini = new File(path);
    if (!ini.exists())
      return;

    Vector fileVector = new Vector();
    boolean foundPreferences=false;
    // The port is read from the global property, so setPort must store the new value before this
    // runs.
    String newPort = String.valueOf(getPort());
    // read the entire file
    try {
      InputStream in = new FileInputStream(path);

      Properties properties = new Properties();
      // A first pass through Properties only detects an unchanged port; the stream is then
      // reopened, since the original lines must be kept verbatim.
      properties.load(in);
      // if port hasn't changed don't do anything
      if (properties.getProperty(PORT_KEY, "").equals(newPort))
        return;

      // we're here at this point only if we need to write out a port #
      in = new FileInputStream(path); // reset input stream
      in = new BufferedInputStream(in);
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      String str;
      // Reading stops after 1001 lines, and any lines beyond that are dropped when the file is
      // rewritten.
      while ((str = reader.readLine()) != null && (fileVector.size() <= 1000)) {
        fileVector.add(str);
      }
      in.close();
    }
    catch (Exception ie) {
      String msg = Strings.format(CorbaStrings.getString(2)/*"Unable to read {0}."*/, path);
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(), msg,
                                    CorbaStrings.getString(46)/*"Error"*/, JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Write out the Port number.
    try {
      // Opening the output truncates the file; all lines are already held in fileVector, so the
      // contents survive if the writes succeed.
      FileOutputStream out = new FileOutputStream(path);
      PrintStream printStream = new PrintStream(out);
      for (int i = 0; i < fileVector.size(); i++) {
        String line = (String)fileVector.get(i);
        if (line.startsWith(PREFERENCES_SECTION)) {
          foundPreferences = true;
        }
        // Inside [Preferences], the first existing SmartAgentPort line or blank line is replaced
        // by the new value. A blank line is kept after the inserted entry, and an old port line is
        // skipped. If neither occurs, no port line is written.
        if (foundPreferences && (line.startsWith(PORT_KEY) ||
                                 line.trim().length() == 0)) {
          printStream.println(PORT_KEY + "=" + newPort);
          foundPreferences = false;
          if (line.startsWith(PORT_KEY))
            continue;
        }
        printStream.println(line);
      }
      printStream.close();
    }
    catch (Exception ie) {
      String msg = Strings.format(CorbaStrings.getString(3)/*"Unable to write {0}."*/, path);
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(), msg,
                                    CorbaStrings.getString(46)/*"Error"*/, JOptionPane.ERROR_MESSAGE);
    }
  }


  // find all the bes appservers being managed and call the update method on their ini files
  private static void updateBesAppServers() {
    // Only BES 5.0 servers get their ini files updated; other server types are ignored.
    AbstractList appServers = AppServerManager.getAppServers();
    if (appServers == null) {
      return;
    }
    Iterator iterator = appServers.iterator();
    while (iterator.hasNext()) {
      AppServer appServer1 = (AppServer)iterator.next();
      if ( appServer1 instanceof BESAppServer50) {
        updatePortInIniFile(appServer1.getHomeDirectory().getFile());
      }
    }
  }

  /**
   * Builds a smart agent tool in the 'Tools' menu.  This tool
   * can be selected as a before build task for gen'd clients.
   */
  public static void makeSmartAgentTool(Url bin) {
    // Any existing tool is removed first so the Tools menu never holds two entries with the same
    // title.
    deleteSmartAgentTool();
    String title = SmartAgent.getSmartAgentToolName();
    String url = bin.getFile() + "/" + getSmartAgentProgramName();
    // For example, with port 14000 this gives params "-p 14000".
    String params = PORT_OPTION + getPort();
    CommandLineTool tool = new CommandLineTool(title, url, params, true);
    CommandLineToolManager.addTool(tool, true);
  }


  /**
   * Deletes the smart agent tool from the 'Tools' menu.
   */
  public static void deleteSmartAgentTool() {
    CommandLineTool smartAgentTool = getSmartAgentTool();
    if (smartAgentTool != null)
      CommandLineToolManager.deleteTool(smartAgentTool);
  }


  /**
   * Returns the JBuilder tool for the smart agent, if it exists.
   *
   * @return a <code>CommandLineTool</code> object that represents
   * the smart agent tool.
   * Returns null if not found
   */
  public static CommandLineTool getSmartAgentTool() {
    // Tools are matched by their localized title alone, so a user tool with the same title would
    // be treated as the smart agent.
    final CommandLineTool[] tool = CommandLineToolManager.getTools();
    if (tool != null) {
      for (int i = 0; i < tool.length; i++) {
        if (tool[i].getTitle().equals(getSmartAgentToolName()))
          return tool[i];
      }
    }
    return null;
  }


  /**
   * Returns name of the builtin command to run the smart agent
   *
   * @return the name of the smart agent tool as a <code>String</code>.
   */
  public static String getSmartAgentToolName() {
    return TOOL_NAME;
  }


  /**
   * Returns name of program used to run the smart agent
   *
   * @return the program name of the smart agent as a <code>String</code>.
   */
  public static String getSmartAgentProgramName() {
    return PROGRAM_NAME;
  }


  /**
   * Returns the default port number.
   *
   * @return an <code>int</code> corresponding to the default port
   * number.
   */
  public static int getDefaultPort() {
    return DEFAULT_PORT;
  }


  /**
   * Returns the port used by this smart agent.  The default is 14000.
   *
   * @return an <code>int</code> corresponding to the port number.
   */
  public static int getPort() {
    return PROP_SMARTAGENT_PORT.getInteger();
  }


  /**
   * Set the port used by this smart agent.  The port will also
   * be modified for the tool which runs the smart agent.
   * <p>
   * This method will not permit invalid port numbers.  Therefore,
   * there is a parallel method used for validation of the port
   * number.</p>
   *
   * @param port the port number.
   * @see #validatePort
   */
  public static void setPort(int port) {
    // Invalid ports are dropped silently here because no component is passed; callers that need a
    // dialog must call validatePort themselves.
    if (!validatePort(null, port))
      return;

    // notify listeners before we actually change the port
    BESSetupIntegration.fireSmartAgentPortChanged(port, PROP_SMARTAGENT_PORT.getInteger());

    PROP_SMARTAGENT_PORT.setInteger(port);

    updateBesAppServers();

    final CommandLineTool smartAgentTool = SmartAgent.getSmartAgentTool();
    if (smartAgentTool != null) {
      String smartAgentPort = PORT_OPTION + port;

      // Find the smart agent port flag and replace
      // the port number following it.
      String params = smartAgentTool.getParams();
      if (params == null)
        params = "";

      int index;
      // Strips every "-p <value>" from the params and keeps the other options. For example, "-v -p
      // 14000 -x" becomes "-v -x", and then "-v -x -p 15000" for port 15000. A trailing "-p " with
      // nothing after it stops the loop.
      while ((index = params.indexOf(PORT_OPTION)) > -1) {
        String start = params.substring(0, index);
        String end = "";
        index += PORT_OPTION.length();
        if (index >= params.length())
          break;

        end = params.substring(index).trim();
        // position of space between param and value
        int spaceIndex;
        // Without a space, the rest is taken to be just the old port number, so it is discarded.
        if ((spaceIndex = end.indexOf(' ')) == -1) {
          end = "";
        } else {
          if (end.length() > spaceIndex+1) {
            end = end.substring(spaceIndex+1);
          } else {
            end = "";
          }
        }

        params = start + end;
      }
      params += (params.length() > 0 ? " " : "") + smartAgentPort;

      smartAgentTool.setParams(params);
    }
  }


  /**
   * Determines whether the given port number is valid.
   *
   * @param port the port number to validate.
   * @return <code>true</code> if the number is valid,
   * <code>false</code> if the number is invalid.
   */
  public static boolean validatePort(Component component, int port) {
    // Accepted range is 5000 to 65535 inclusive.
    if (port >= MIN_PORT && port <= MAX_PORT)
      return true;

    if (component != null) // if component specified, show invalid port dialog
      JOptionPane.showMessageDialog(component,
                                    Strings.format(
                                        CorbaStrings.getString(/*The Smart Agent port must be between...*/1),
                                        String.valueOf(MIN_PORT), String.valueOf(MAX_PORT), String.valueOf(DEFAULT_PORT)),
                                    CorbaStrings.getString(/*Invalid Smart Agent Port*/
                                                           0), JOptionPane.ERROR_MESSAGE);

    return false;
  }
}
