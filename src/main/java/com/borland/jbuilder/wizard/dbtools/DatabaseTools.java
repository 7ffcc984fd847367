package com.borland.jbuilder.wizard.dbtools;

import com.borland.dbtools.dsserver.Server;
import com.borland.dbtools.dsx.DataStoreExplorer;
import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jdbcx.JdbcExplorer;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.GlobalIntegerProperty;

import javax.swing.Action;
import javax.swing.JFrame;

/**
 * This class is a JBuilder Open Tools extension utility class that adds the
 * database tools to the Tools menu.
 */
public class DatabaseTools {

    /**
     * One shared server instance, created lazily on first use.
     */
    private static Server server = null;

    static Server getServer() {
        return server;
    }
    static Server setServer(Server server) {
        DatabaseTools.server = server;
        return server;
    }

    /**
     * Group holding the database tool actions in the Tools menu.
     */
    private static ActionGroup toolsGroup = new ActionGroup();

    /**
     * These are the actions to be included in the toolsGroup.
     */
    private static BrowserAction jdbcMonitorAction = new JdbcMonitorAction();
    private static BrowserAction dataStoreExplorerAction = new DataStoreExplorerAction();
    private static BrowserAction dataStoreServerAction = new DataStoreServerAction();
    private static BrowserAction jdbcExplorerAction = new JdbcExplorerAction();

    /**
     * Open Tools entry point; adds the database tools group to the Tools menu.
     * @param majorVersion byte
     * @param minorVersion byte
     */
    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        // Order of adds fixes the menu order of the four tools.
        toolsGroup.add(jdbcMonitorAction);
        toolsGroup.add(jdbcExplorerAction);
        toolsGroup.add(dataStoreExplorerAction);
        toolsGroup.add(dataStoreServerAction);

        // Place the group just before the custom tools group in the Tools menu.
        int index = Integer.MAX_VALUE;
        Action[] actions = JBuilderMenu.GROUP_Tools.getActions();
        for(int i = 0;i<actions.length;i++) {
          if (actions[i] == JBuilderMenu.GROUP_ToolsCustom) {
            index = i;
          }
        }
        JBuilderMenu.GROUP_Tools.add(index, toolsGroup);
    }

    /**
     * Persisted maximum log size of the JDBC monitor.
     */
    static final GlobalIntegerProperty logSizeProperty =
        new GlobalIntegerProperty("jdbcMonitor", "logSize", 8192);

    /**
     * Implements a check for the existence of the DataStore class
     */
    private static boolean dataStoreChecked = false;
    private static boolean dataStoreAvailable;
    private static boolean isDataStoreAvailable() {

      // The class lookup runs only once; the result is cached for later menu updates.
      if (!dataStoreChecked) {
        dataStoreChecked = true;
        try {
            dataStoreAvailable = true;
            Class.forName("com.borland.datastore.DataStore");
        }
          catch (Exception ex) {
            dataStoreAvailable = false;
          }
      }
        return dataStoreAvailable;
    }

    private static boolean jdbcExplorerAvailable;
    private static boolean isJdbcExplorerAvailable() {
      // Same one-time check as for DataStore, for the JDBC explorer class.
      if (!jdbcExplorerChecked) {
        jdbcExplorerChecked = true;
        try {
            Class.forName("com.borland.jdbcx.JdbcExplorer");
            jdbcExplorerAvailable = true;
        }
          catch (Exception ex) {
            jdbcExplorerAvailable = false;
          }
      }
      return jdbcExplorerAvailable;
    }
    private static boolean jdbcExplorerChecked = false;

    // Monitor JDBC calls
    public final static class JdbcMonitorAction extends JBuilderBrowserAction {

        public JdbcMonitorAction() {
            super(1,
                  DbResources.getString(16),
                      DbResources.getString(17).charAt(0),
                  DbResources.getString(18));
        }

        public void actionPerformed(Browser browser) {
            JFrame frame = new JFrame(DbResources.getString(16));
            frame.getContentPane().add(new JdbcMonitorPanel(frame));
            frame.pack();
            frame.show();
        }
    }

    // JDataStore Explorer
    public final static class DataStoreExplorerAction extends JBuilderBrowserAction {

        public DataStoreExplorerAction() {
            super(1,
                  DbResources.getString(2),
                  DbResources.getString(3).charAt(0),
                  DbResources.getString(4),
                  BrowserIcons.ICON_JDATASTORE_EXPLORER);
        }

        public void actionPerformed(Browser browser) {
            DataStoreExplorer dsx = new DataStoreExplorer();
            // The explorer must not shut down the IDE when its window closes.
            dsx.setShutDownOnExit(false);
            dsx.show();
        }

        /**
         * Enables and configures this menu entry according to library availability.
         * @param browser Browser
         */
        public void update(Browser browser) {
            super.update(browser);
            // Only narrows an entry the base class already enabled; it never enables one the base
            // class disabled.
            if (this.isEnabled()) {
                boolean available = DatabaseTools.isDataStoreAvailable();
                this.setEnabled(available);
                this.setConfigured(available);
            }
        }

    }

    // JDataStore Server
    public final static class DataStoreServerAction extends JBuilderBrowserAction {

        public DataStoreServerAction() {
            super(1,
                  DbResources.getString(5),
                  DbResources.getString(6).charAt(0),
                  DbResources.getString(7),
                  BrowserIcons.ICON_JDATASTORE_SERVER);
        }

        public void actionPerformed(Browser browser) {
            // Reuses the same server on later clicks instead of starting another.
            if (DatabaseTools.getServer() == null) {
                Server dss = new Server();
                DatabaseTools.setServer(dss);
            }
            DatabaseTools.getServer().invoke();
        }

        /**
         * Enables and configures this menu entry according to library availability.
         * @param browser Browser
         */
        public void update(Browser browser) {
            super.update(browser);
            if (this.isEnabled()) {
                boolean available = DatabaseTools.isDataStoreAvailable();
                this.setEnabled(available);
                this.setConfigured(available);
            }
        }

    }

    // JDBC Explorer
    public final static class JdbcExplorerAction extends JBuilderBrowserAction {

        public JdbcExplorerAction() {
            super(1,
                  DbResources.getString(13),
                  DbResources.getString(14).charAt(0),
                  DbResources.getString(15),
                  BrowserIcons.ICON_JDBC_EXPLORER);
        }

        public void actionPerformed(Browser browser) {
            JdbcExplorer dsx = new JdbcExplorer();
            dsx.setShutDownOnExit(false);
            dsx.show();
        }

        /**
         * Enables and configures this menu entry according to library availability.
         * @param browser Browser
         */
        public void update(Browser browser) {
            super.update(browser);
            if (this.isEnabled()) {
                boolean available = DatabaseTools.isJdbcExplorerAvailable();
                this.setEnabled(available);
                this.setConfigured(available);
            }
        }

    }

}
