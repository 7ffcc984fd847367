/*
 * Keeps the program's command-line tools in a static Vector, mirrors each one as an action in
 * GROUP_ToolsList, and reads and writes them in the settings file tools.cfg. Loading is lazy:
 * ACTION_ToolOptions.update calls reloadTools until the first load has run. Its actionPerformed
 * stores the Browser that showSingleToolDialog needs, then opens the manager dialog. addTool,
 * deleteTool and updateTool keep the Vector and the action group in step, and save rewrites the
 * whole file. A separate map holds a started Process per key, so callers can ask whether it still
 * runs or end it.
 */
package com.borland.jbuilder.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;

public class CommandLineToolManager {
    /**
     * Maps a key to the last Process registered under it; the map is created on the first
     * registerProcess.
     */
    private static HashMap runningProcesses;
    /**
     * Comment and blank lines read before the first tool entry; save writes them back at the top
     * of the file.
     */
    private static String header = "";
    private static String footer;
    /**
     * Set when loadTools ends, even after a failed read, so update does not retry the load.
     */
    private static boolean loaded = false;
    /**
     * Null until the first addTool.
     */
    private static Vector tools;
    public static BrowserAction ACTION_ToolOptions = new BrowserAction(ResourceStrings.getString(14), ResourceStrings.getString(16).charAt(0), ResourceStrings.getString(15), BrowserIcons.ICON_CUSTOMTOOLS) {
        public void actionPerformed(Browser browser) {
            CommandLineToolManager.setBrowser(browser);
            CommandLineToolManager.showToolsDialog(browser);
        }

        // Loads tools.cfg the first time this runs, which fills GROUP_ToolsList.
        public void update(Browser browser) {
            if (!CommandLineToolManager.isLoaded())
                CommandLineToolManager.reloadTools();
        }
    };
    public static ActionGroup GROUP_ToolsList = new ActionGroup();
    private static Browser browser;

    static Browser setBrowser(Browser b) {
        CommandLineToolManager.browser = b;
        return b;
    }

    static void reloadTools() {
        loadTools();
    }

    static boolean isLoaded() {
        return loaded;
    }

    /**
     * Each entry in tools.cfg is a title line followed by a program line and a params line, all
     * passed through Strings.decode. A title of "-" alone is a separator with no following lines,
     * and a leading "/" marks a service tool and is stripped from the title. Comment and blank
     * lines after the first entry are skipped. Any exception, such as a missing file, ends the
     * read silently, and tools added so far stay.
     */
    private static void loadTools() {
        InputStream inputStream = null;
        try {
            Url url = getToolsUrl();
            inputStream = new BufferedInputStream(VFS.getInputStream(url));
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            try {
                // Comment and blank lines before the first tool are kept as the file header
                boolean inHeader = true;
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    line = Strings.decode(line);
                    if (line.startsWith("#") || line.trim().length() == 0) {
                        if (inHeader)
                            header += line + "\r\n";
                    } else {
                        inHeader = false;
                        if (line.equals("-"))
                            addTool(new CommandLineTool("-", null, null, false));
                        else {
                            // At end of file the program or params line comes back null, and the
                            // tool is still added with null in that place.
                            String toolText = bufferedReader.readLine();
                            if (toolText != null)
                                toolText = Strings.decode(toolText);
                            String params = bufferedReader.readLine();
                            if (params != null)
                                params = Strings.decode(params);
                            boolean service = false;
                            if (line.startsWith("/")) {
                                service = true;
                                line = line.substring(1);
                            }
                            CommandLineTool options = new CommandLineTool(line, toolText, params, service);
                            addTool(options);
                        }
                    }
                }
            } finally {
                if (inputStream != null)
                    inputStream.close();
            }
        } catch (Exception exception) {
        }
        loaded = true;
    }

    private static Url getToolsUrl() {
        return PropertyManager.getSettingsUrl("tools.cfg");
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still alive, so getting a
     * value means it has ended. Unknown keys count as not running.
     */
    static boolean isRunning(String key) {
        if (runningProcesses != null) {
            Process process = (Process) runningProcesses.get(key);
            if (process != null) {
                try {
                    process.exitValue();
                    return false;
                } catch (IllegalThreadStateException illegalThreadStateException) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Destroys the process only if it is still alive, and removes the key in either case, so a
     * later isRunning returns false.
     */
    static void killProcess(String key) {
        if (runningProcesses == null)
            return;
        Process process = (Process) runningProcesses.get(key);
        if (process != null) {
            if (isRunning(key))
                process.destroy();
            runningProcesses.remove(key);
        }
    }

    /**
     * Registering a second time under the same key replaces the earlier Process.
     */
    static void registerProcess(String key, Process process) {
        if (runningProcesses == null)
            runningProcesses = new HashMap();
        runningProcesses.put(key, process);
    }

    /**
     * Writes the header, then for each tool either "-" or an optional "/" and the encoded title,
     * program and params followed by a blank line, which is the layout loadTools reads back.
     * Returns false after printing the stack trace if an exception escapes, for example from
     * opening the output stream.
     */
    public static boolean save() {
        try {
            PrintStream printStream = new PrintStream(VFS.getOutputStream(getToolsUrl()));
            CommandLineTool[] options = getTools();
            printStream.println(header);
            if (options != null) {
                for (int i = 0; i < options.length; i++) {
                    CommandLineTool tool = options[i];
                    if (tool.getTitle().equals("-"))
                        printStream.println("-");
                    else {
                        if (tool.isService())
                            printStream.print("/");
                        printStream.println(Strings.encode(tool.getTitle()));
                        printStream.println(Strings.encode(tool.getProgram()));
                        printStream.println(Strings.encode(tool.getParams()));
                        printStream.println();
                    }
                }
            }
            printStream.close();
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the Vector into a new array, but returns null rather than an empty array when there
     * are no tools, so callers check for null.
     */
    public static CommandLineTool[] getTools() {
        CommandLineTool[] options = null;
        if (tools != null && tools.size() > 0) {
            options = new CommandLineTool[tools.size()];
            int i = 0;
            for (; i < options.length; i++)
                options[i] = (CommandLineTool) tools.get(i);
        }
        return options;
    }

    /**
     * Substring match: a tool whose program is "/usr/bin/grep" counts as installed for the
     * argument "grep".
     */
    public static boolean isToolInstalled(String program) {
        boolean installed = false;
        CommandLineTool[] options = getTools();
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                if (options[i].getProgram() != null && options[i].getProgram().indexOf(program) != -1)
                    return true;
            }
        }
        return installed;
    }

    public static void deleteTool(CommandLineTool commandLineTool) {
        // The action is taken before the tool is removed, so after the save its entry in
        // GROUP_ToolsList can be found by identity.
        BrowserAction action = commandLineTool.getBrowserAction();
        tools.removeElement(commandLineTool);
        save();
        Action[] actions = GROUP_ToolsList.getActions();
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] == action)
                GROUP_ToolsList.remove(actions[i]);
        }
    }

    /**
     * Appends the tool to the list and its action to the group. With persist true the file is
     * rewritten at once; loadTools uses the one-argument form, so reading does not trigger writes.
     */
    public static void addTool(CommandLineTool commandLineTool, boolean persist) {
        if (tools == null)
            tools = new Vector();
        tools.addElement(commandLineTool);
        GROUP_ToolsList.add(commandLineTool.getBrowserAction());
        if (persist)
            save();
    }

    public static void addTool(CommandLineTool commandLineTool) {
        addTool(commandLineTool, false);
    }

    /**
     * Keeps the tool's action text equal to its current title after edits.
     */
    public static void updateTool(CommandLineTool commandLineTool) {
        commandLineTool.getBrowserAction().setShortText(commandLineTool.getTitle());
    }

    /**
     * Does nothing until ACTION_ToolOptions has stored a Browser to act as the parent.
     */
    public static void showSingleToolDialog(CommandLineTool options, String title) {
        if (browser != null) {
            CommandLineToolDialog toolsDialog = new CommandLineToolDialog(browser, options, title);
            toolsDialog.validate();
            toolsDialog.setVisible(true);
            toolsDialog.dispose();
        }
    }

    /**
     * Opens the manager dialog over the given parent and disposes of it once setVisible returns.
     */
    public static void showToolsDialog(Component parentComponent) {
        CommandLineToolManagerDialog toolsDialog = new CommandLineToolManagerDialog(parentComponent);
        toolsDialog.validate();
        toolsDialog.setVisible(true);
        toolsDialog.dispose();
    }
}
