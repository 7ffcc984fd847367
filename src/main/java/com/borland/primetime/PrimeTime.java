package com.borland.primetime;

import com.fourthpass.runtimejb.ReflectionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Static registry of command-line commands and OpenTools discovery and loading; it has no
 * instances.
 */
public class PrimeTime
{

    /**
     * Maps a group name, the manifest key after "OpenTools-", to an ArrayList of class names. A
     * null value means discovery has not run yet.
     */
    private static HashMap  toolGroups;
    private final static String openToolsPrefix = "OpenTools-";

    /**
     * Shows help for the given commands, or the list of all commands
     * when none are given
     */
    static void runCommandLine(String[] args)
    {
        runCommands(args);
    }

    private static synchronized void showCommandHelp(String command)
    {
        // Get the Command object
        Command c = (Command)commands.get(command);

        // If the command is not recognized, inform the user
        if (c == null)
        {
            // The name arrives without its dash, so one is added to echo the option as typed.
            System.out.println(MessageFormat.format(                                                                // NLS
                    ResStrings.getMessage(16),                                                                      // NLS
                    '-' + command));                                                                            // NLS
            System.out.println();
        }

        else
        {
            // Print the command header
            System.out.println(MessageFormat.format(                                                                // NLS
                    c.takesCommandArguments() ? ResStrings.getMessage(3) : ResStrings.getMessage(                    // NLS
                            4), command));                                                                          // NLS
            System.out.println();

            // Invoke the method to print the command documentation
            c.printCommandHelp(System.out);
            System.out.println();
        }
    }

    private static synchronized void showUsage()
    {
        System.out.println(ResStrings.getMessage(0));                                                                   // NLS
        System.out.println();

        // Make an ArrayList from all commands and sort alphabetically
        ArrayList list = new ArrayList();
        list.addAll(commands.keySet());
        // The null key holds the default handler. Removing it keeps it out of the listing and
        // stops Collections.sort from throwing NullPointerException.
        list.remove(null);
        Collections.sort(list);

        // Loop through the list of commands
        for (int i = 0; i < list.size(); i++)
        {
            String command = (String)list.get(i);
            // Never null: registerCommand removes a key instead of storing null.
            String desc = ((Command)commands.get(command)).getCommandDescription();

            // If Command.getCommandDescription() returns non-null, print
            // the command line option and the one-line description
            if (desc != null)
            {
                System.out.println(MessageFormat.format(
                        ResStrings.getMessage(2),
                        command, desc));
            }
        }

        // -verbose doesn't have a Command class - but should appear in the list
        System.out.println(MessageFormat.format(
                ResStrings.getMessage(2),
                "verbose",                                                                              // NLS
                ResStrings.getMessage(18)));
    }

    /**
     * Null or empty args show the full usage. Otherwise each name is described in order, and
     * unknown names are reported without stopping.
     */
    private static void runCommands(String[] args)
    {
        // If there are no arguments, just show the usage
        if (args == null || args.length == 0)
        {
            showUsage();
            return;
        }

        // Loop through the command line arguments until we're done
        // showing help
        for (int i = 0; i < args.length; i++)
        {
            showCommandHelp(args[i]);
        }
    }

    /**
     * Tokens are whitespace-separated, and duplicates within a group are kept once, at their first
     * position. No entry is created when the list has no tokens.
     */
    private static void parseToolList(String list, String group)
    {
        ArrayList openTools = (ArrayList)toolGroups.get(group);
        StringTokenizer t = new StringTokenizer(list);
        while (t.hasMoreTokens())
        {
            // Lazy allocation of ArrayList
            if (openTools == null)
            {
                openTools = new ArrayList();
                toolGroups.put(group, openTools);
            }

            String toolName = t.nextToken();
            // StringTokenizer never returns an empty token, so charAt(0) is safe.
            if (toolName.charAt(0) == '-')
            {
                // Disabled tool - just put it in the disabled list for now
                toolName = toolName.substring(1);
                // Recording the name as already loaded makes loadOpenTool skip it in every group,
                // whichever classpath entry listed it.
                loadedTools.add(toolName);
                if (verbose)
                    System.out.println(MessageFormat.format(
                            ResStrings.getMessage(1), toolName));
            }

            else if (!openTools.contains(toolName))
            {
                openTools.add(toolName);
            }
        }
    }

    /**
     * A sibling "<path>.opentools" manifest takes precedence, and the jar's own manifest is read
     * only when none was found. Directories count only through such a file. An IOException,
     * including a path that is not a jar, skips the entry.
     */
    private static void scanForOpenTools(File file)
    {
        Manifest manifest = null;
        try
        {
            // First see if there's a file w/same name and .opentools ext
            File openTools = new File(file.getAbsolutePath() + ".opentools");       // NLS
            if (openTools.exists())
            {
                if (verbose)
                    System.out.println(MessageFormat.format("Scanning OpenTools override definition {0}", openTools));       // NLS
                manifest = new Manifest(new FileInputStream(openTools));
            }

            // No manifest - next try reading the manifest from a jar file
            if (manifest == null && file.isFile())
            {
                // Try opening the file as an archive
                manifest = new JarFile(file).getManifest();

                // If we found a non-null manifest, print debug info if necessary
                if (manifest != null && verbose)
                    System.out.println(MessageFormat.format("Scanning manifest from {0}", file));         // NLS
            }
        }
        catch (IOException e)
        {
            if (verbose)
                System.out.println(MessageFormat.format("{0} processing opentools for {1}", e.toString(), file));       // NLS
        }

        // OK, we got one
        if (manifest != null)
        {
            Attributes attr = manifest.getMainAttributes();

            for (Iterator i = attr.keySet().iterator(); i.hasNext(); )
            {
                Attributes.Name name = (Attributes.Name)i.next();
                String n = name.toString();
                // Case-sensitive match on the name as written. For example, "OpenTools-Core"
                // yields group "Core".
                if (n.startsWith(openToolsPrefix))
                {
                    String group = n.substring(openToolsPrefix.length());
                    String list = attr.getValue(name);
                    if (list != null)
                        parseToolList(list, group);
                }
            }
        }
    }

    /**
     * Runs once per JVM. Classpath entries are scanned in order, so earlier entries come first in
     * each group's load order.
     */
    private synchronized static void discoverOpenTools()
    {
        // Already done!
        if (toolGroups != null)
            return;

        // Build the lists of opentools from all available sources
        toolGroups = new HashMap();
        long startTime = System.currentTimeMillis();
        String path = System.getProperties().getProperty("java.class.path");
        StringTokenizer t = new StringTokenizer(path, File.pathSeparator);
        while (t.hasMoreTokens())
        {
            scanForOpenTools(new File(t.nextToken()));
        }

        if (verbose)
        {
            System.out.println("OpenTools discovered (" + (System.currentTimeMillis() - startTime) + "ms)");        // NLS
        }
    }

    /**
     * The hint is printed only for the first failure, and only when not verbose.
     */
    private static boolean loadHintPending = true;

    private static void loadOpenTool(String className)
    {
        // If the tool has already been loaded - skip it
        synchronized (loadedTools)
        {
            if (loadedTools.contains(className))
            {
                if (verbose)
                    System.err.println(
                            MessageFormat.format(ResStrings.getMessage(13),
                            className));
                return;
            }
            // The name is recorded before loading is attempted. A tool that fails, or lacks
            // initOpenTool, is never retried and still appears in getInitializedOpenTools.
            loadedTools.add(className);
        }

        long startTime = System.currentTimeMillis();
        try
        {
            // Look up the static initOpenTool(byte, byte) method
            Class c = ReflectionUtil.loadClass(className);
            // initOpenTool must be static and take two bytes, passed as major then minor (4, 3).
            Method m = ReflectionUtil.findMethod(c, "initOpenTool", new Class[]{Byte.TYPE, Byte.TYPE});      // NLS

            if (m == null || !Modifier.isStatic(m.getModifiers()))
            {
                System.err.println(MessageFormat.format(
                        ResStrings.getMessage(14),
                        className));
            }

            // Invoke the method
            else
            {
                long loadTime = System.currentTimeMillis();
                m.invoke(null, new Object[]{
                            new Byte(PrimeTime.CURRENT_MAJOR_VERSION),
                            new Byte(PrimeTime.CURRENT_MINOR_VERSION)});
                if (verbose)
                    System.out.println("OpenTool " + className + " (" + (loadTime - startTime) + '+' +
                            (System.currentTimeMillis() - loadTime) + "ms)");  // NLS
            }
        }

        // Well, we tried
        catch (Throwable t)
        {
            // Any Throwable, including class-loading errors and exceptions thrown by initOpenTool,
            // is caught here, so one bad tool never stops the rest of its group.
            if (loadHintPending && !verbose)
            {
                System.err.println(ResStrings.getMessage(17));
                loadHintPending = false;
            }

            System.err.println(
                    MessageFormat.format(ResStrings.getMessage(15), className));

            if (verbose)
                t.printStackTrace(System.err);
        }
    }

    /**
     * In the order recorded, this holds loaded, failed and disabled names alike.
     */
    private static ArrayList loadedTools = new ArrayList();

    public synchronized static String[] getInitializedOpenTools()
    {
        String[] toolNames = new String[loadedTools.size()];
        return (String[])loadedTools.toArray(toolNames);
    }

    /**
     * Returns the shared list, or null for a group no manifest named. Requires discoverOpenTools
     * to have run first.
     */
    private static synchronized ArrayList getToolList(String group)
    {
        return (ArrayList)toolGroups.get(group);
    }

    /**
     * group excludes the "OpenTools-" prefix. The listener runs after every attempt, successful or
     * not. Calling this again for the same group skips every tool as a duplicate.
     */
    public static void initializeOpenTools(String group, Runnable startupListener)
    {
        // Fill in the toolGroups map if necessary
        discoverOpenTools();

        if (verbose)
        {
            System.out.println("--- Initializing " + openToolsPrefix + group);                             // NLS
        }

        // Invoke each tool's initialize method
        long startTime = System.currentTimeMillis();
        AbstractList list = getToolList(group);
        if (list != null)
        {
            for (Iterator iter = list.iterator(); iter.hasNext(); )
            {
                String className = (String)iter.next();
                loadOpenTool(className);
                if (startupListener != null)
                    startupListener.run();
            }
        }
        if (verbose)
        {
            System.out.println("--- " + openToolsPrefix + group + " initialized (" + (System.currentTimeMillis() - startTime) +
                    "ms total)"); // NLS
        }
    }

    public static void initializeOpenTools(String group)
    {
        initializeOpenTools(group, null);
    }

    /**
     * Process runcmds from ArrayList of Strings
     */
    private static synchronized void processArguments(ArrayList cmds)
    {
        // i advances only past non-option arguments, and options with their arguments are removed.
        // For example, with ["a", "-help", "x", "y"], help receives ["x", "y"] and cmds ends as
        // ["a"]. A dash-prefixed value can never be a command argument.
        for (int i = 0; i < cmds.size(); )
        {
            String command = (String)cmds.get(i);
            if (!command.startsWith("-"))
            {
                // Bypass non-command args without processing
                i++;
                continue;
            }

            // First lets remove the command itself
            cmds.remove(i);

            // Does it match a known command?
            Command cmd = (Command)commands.get(command.substring(1));
            if (cmd == null)
            {
                System.out.println(MessageFormat.format(                                                                // NLS
                        ResStrings.getMessage(16), command));                                                       // NLS
                System.out.println();
                showUsage();
                // An unknown option aborts before any default handler runs.
                System.exit(-1);
            }

            // If the command doesn't take arguments, then null is passed
            if (!cmd.takesCommandArguments())
            {
                cmd.invokeCommand(null);
            }

            else
            {
                // Scan thru remaining arguments and add all non-dashed args to a new runargs ArrayList
                ArrayList runargs = new ArrayList();
                while (i < cmds.size())
                {
                    command = (String)cmds.get(i);
                    if (command.startsWith("-")) break;                                                                // NLS
                    cmds.remove(i);
                    runargs.add(command);
                }

                // Process the ArrayList of runargs
                cmd.invokeCommand((String[])runargs.toArray(new String[runargs.size()]));
            }
        }

        // Look up the default handler registered under the null key
        Command cmd = (Command)commands.get(null);
        // The default handler receives the leftover arguments, possibly none. Without one, the
        // process exits with status 0 even when arguments remain.
        if (cmd != null)
        {
            cmd.invokeCommand((String[])cmds.toArray(new String[cmds.size()]));
        }

        // If not, exit
        else  // there is no handler for default
        {
            System.exit(0);
        }
    }

    /*
     * PUBLIC INTERFACE METHODS
     */
    private static HashMap commands = new HashMap();

    // Built-in 'help' command
    static
    {
        // commands is declared above this block, so it is already initialized when registerCommand
        // runs. Moving that declaration below the block would throw NullPointerException.
        registerCommand("help", new Command()
        {
            public void printCommandHelp(PrintStream stream)
            {
                stream.println(ResStrings.getMessage(6));
                stream.println(ResStrings.getMessage(7));
                stream.println(ResStrings.getMessage(8));
                stream.println(ResStrings.getMessage(9));
                stream.println();
                stream.println(ResStrings.getMessage(10));
                stream.println(ResStrings.getMessage(11));
                stream.println();
                stream.println(ResStrings.getMessage(12));
            }

            public String getCommandDescription()
            {
                return ResStrings.getMessage(5);
            }

            public void invokeCommand(String[] args)
            {
                // args may be empty but not null here, which shows the full usage.
                PrimeTime.runCommandLine(args);

                // Drop the default handler so nothing else runs after the help
                PrimeTime.registerCommand(null, null);
            }

            public boolean takesCommandArguments()
            {
                return true;
            }
        });
    }

    /**
     * Registers a command handler under the given key.
     *
     * @param key Command Name, not including preceding dash; null registers
     *            the default handler for the remaining arguments
     * @param h   processes command line arguments.  Pass null for removal
     * @see Command
     */
    public synchronized static void registerCommand(String key, Command h)
    {
        // A null key addresses the default handler, and a key that is already present is
        // overwritten.
        if (h == null)
            commands.remove(key);
        else
            commands.put(key, h);
    }

    private static boolean verbose = false;

    public static boolean isVerbose()
    {
        return verbose;
    }

    /**
     * Version numbers passed to each OpenTool's initOpenTool(byte, byte)
     * method.
     */
    public final static byte CURRENT_MINOR_VERSION = 3;
    public final static byte CURRENT_MAJOR_VERSION = 4;

    /**
     * Initializes the OpenTools of the given group and then processes the
     * command line arguments
     */
    public static void start(String module, String[] args)
    {
        // Convert the argument array to an ArrayList to allow
        // later munging for the processArguments method
        ArrayList cmds = new ArrayList(Arrays.asList(args));

        // Process the -verbose flag if present
        int verboseIndex = cmds.indexOf("-verbose");
        // Only the first "-verbose" is removed. A second one reaches processArguments as
        // unrecognized unless a command named "verbose" is registered. verbose is set before
        // OpenTools are initialized so their loading prints diagnostics. The tools load before
        // processArguments so commands they register are recognized.
        if (verboseIndex != -1)
        {
            cmds.remove(verboseIndex);
            verbose = true;
        }

        // Initialize any OpenTools before processing command line arguments
        PrimeTime.initializeOpenTools(module);

        // Pass the rest to the processArguments method
        processArguments(cmds);
    }

    private PrimeTime()
    {
    }
}
