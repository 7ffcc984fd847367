/*
 * Loads two GIF resources once, when the class is initialized, and publishes the results as shared
 * constants: a standalone dotdotdot image with a greyed copy, and an actions strip from which most
 * icons are cut. The static block first resolves the owner class through classForName and loads
 * the images through Images. It then derives disabled copies and builds two icon factories with 16
 * over the normal and greyed strips. Each ICON_ constant is then taken from a factory by one or
 * two numbers, or copied from an icon assigned earlier. All fields are blank finals set in that
 * single block, so its statements must stay in dependency order, and an error thrown inside it
 * leaves the class unusable.
 */
package com.borland.primetime.ide;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;

/**
 * This class defines common icons that can be used by all browsers. Some icons that can be
 * used by other windows are also defined here.
 */
public class BrowserIcons {
  /**
   * Like the other ICON_ fields, this is a blank final with no initializer, so its only value
   * comes from the static block below; it is the last assignment there, taken with 55 and 4.
   */
  public static final Icon ICON_FILEJS;
  public static final Icon ICON_MESSAGE_DRIVEN_BEAN;
  public static final Icon ICON_ENTITY_BEAN;
  public static final Icon ICON_SESSION_BEAN;
  public static final Icon ICON_SCHEMA_COLUMN;
  public static final Icon ICON_SCHEMA_TABLE;
  public static final Icon ICON_SCHEMA_DATASOURCE;
  public static final Icon ICON_SCHEMAS;
  /**
   * The modifier order switches between public static final and public final static across these
   * declarations; Java treats both the same, so the mix has no effect on access or initialization.
   */
  public final static Icon ICON_TESTTREE;
  public final static Icon ICON_TESTFAILURES;
  public final static Icon ICON_TESTCONSOLE;
  public final static Icon ICON_TESTDEBUG;
  public final static Icon ICON_TESTSUITE;
  public final static Icon ICON_TESTCASE;
  public final static Icon ICON_REFACTORING;
  public final static Icon ICON_TEST;
  public final static Icon ICON_DTD_GENERATE;
  public final static Icon ICON_XML_GENERATE;
  public final static Icon ICON_SECURITY_NEW;
  public final static Icon ICON_WEBAPP_RESOURCE_NEW;
  public final static Icon ICON_WEBAPP_RESOURCE;
  public final static Icon ICON_WEBAPP_SERVLET_NEW;
  public final static Icon ICON_WEBAPP_SERVLET;
  public final static Icon ICON_WEBAPP_FILTER_NEW;
  public final static Icon ICON_WEBAPP_FILTER;
  public final static Icon ICON_XML_BROWSER_VIEW_DISABLE;
  public final static Icon ICON_XML_BROWSER_VIEW_ENABLE;
  public final static Icon ICON_XML_DEFAULT_STYLE_DISABLE;
  public final static Icon ICON_XML_DEFAULT_STYLE_ENABLE;
  public final static Icon ICON_XML_COCOON;
  public final static Icon ICON_XML_VALIDATION;
  public final static Icon ICON_XML_TRANSFORM;
  public final static Icon ICON_XML_VALIDATION_TRACE;
  public final static Icon ICON_XSL_TRACE;
  public final static Icon ICON_XML_STYLE_PROPS;
  public final static Icon ICON_FILE_TLD;
  public final static Icon ICON_FILE_XSP;
  public final static Icon ICON_FILE_MAP;
  public final static Icon ICON_FILE_XSD;
  public final static Icon ICON_FILE_XSL;
  public final static Icon ICON_FILE_DTD;
  public final static Icon ICON_FILE_XML;
  public final static Icon ICON_LIST_EJBS;
  public final static Icon ICON_UNDEPLOY_EJB;
  public final static Icon ICON_REDEPLOY_EJB;
  public final static Icon ICON_DEPLOY_EJB;
  /**
   * The order of these declarations does not follow the static block. The block assigns them in
   * its own order, and that order is what matters when one constant is read to set another.
   */
  public static final Icon ICON_STOP_CONTAINER;
  public static final Icon ICON_START_CONTAINER;
  public final static Icon ICON_FILECSS;
  public final static Icon ICON_WEB_SLASH_BRACKET;
  public final static Icon ICON_ARCHIVE_EAR;
  public final static Icon ICON_WEBAPP_DD_FOLDER;
  public final static Icon ICON_SECURITY;
  public final static Icon ICON_WEBAPP_DD;
  public final static Icon ICON_FILETLD;
  public final static Icon ICON_FILEJSP;
  public final static Icon ICON_DISKFOLDER;
  public static final Icon ICON_WEBSTART;
  public static final Icon ICON_ARCHIVE_WAR;
  public final static Icon ICON_WEBAPP;
  public final static Icon ICON_SPECIALFOLDER;
  public static final Icon ICON_FILESOUND;
  public static final Icon ICON_TIPOFTHEDAY;
  public final static Icon ICON_JDBC_EXPLORER;
  public final static Icon ICON_JDATASTORE_EXPLORER;
  public final static Icon ICON_JDATASTORE_SERVER;
  public static final Icon ICON_CLOSE_FILE;
  public static final Icon ICON_CLOSE_PROJECT;
  public static final Icon ICON_OPEN_FILE;
  public static final Icon ICON_OPEN_PROJECT;
  /**
   * Despite its name, it is filled like any other constant, with 49 and 3; no code in this class
   * hands it out in place of another icon.
   */
  public static final Icon ICON_UNKNOWN;
  public static final Icon ICON_DIFF_RETRIEVE;
  public static final Icon ICON_DIFF_CONFLICT;
  public static final Icon ICON_DIFF_REMOVE_FILES;
  public static final Icon ICON_DIFF_ADD_FILES;
  public static final Icon ICON_DIFF_COMBO_CHANGES;
  public static final Icon ICON_DIFF_REMOTE_CHANGES;
  public static final Icon ICON_DIFF_LOCAL_CHANGES;
  public static final Icon ICON_DIFF_JUMP_OUT;
  public static final Icon ICON_DIFF_JUMP_IN;
  public static final Icon ICON_EJB_PROJ_VIEW;
  public static final Icon ICON_LIB_FOLDER_CLOSED;
  public static final Icon ICON_LIB_FOLDER_OPEN;
  public static final Icon ICON_LIB_JDK;
  public static final Icon ICON_LIB_NONJDK;
  public static final Icon ICON_CVS_FILE_CHECKIN;
  public static final Icon ICON_CVS_FILE_REMOVE;
  public static final Icon ICON_CVS_FILE_UPDATE;
  public static final Icon ICON_CVS_FILE_STATUS;
  public static final Icon ICON_CVS_FILE_ADD;
  public static final Icon ICON_CVS_PROJ_CHECKOUT;
  public static final Icon ICON_CVS_MODULE_CREATE;
  public static final Icon ICON_CVS_PROJ_CHECKIN;
  public static final Icon ICON_CVS_PROJ_UPDATE;
  /**
   * The diff constants sit in the 3 group in two runs: the six from ICON_DIFF_PREV_DIFF to
   * ICON_DIFF_SEL_DEL take 20 through 25, while the jump, change, file, conflict and retrieve ones
   * take 40 through 48.
   */
  public static final Icon ICON_DIFF_SEL_DEL;
  public static final Icon ICON_DIFF_SEL_ADD;
  public static final Icon ICON_DIFF_DEL;
  public static final Icon ICON_DIFF_ADD;
  public static final Icon ICON_DIFF_NEXT_DIFF;
  public static final Icon ICON_DIFF_PREV_DIFF;
  public static final Icon ICON_DB_CONNECTION_FACTORY;
  public static final Icon ICON_DB_CONNECTION_POOL;
  public final static Icon ICON_EJB_BEANBASE;
  public final static Icon ICON_EJB_BEAN;
  public final static Icon ICON_EJB_REMOTE;
  public final static Icon ICON_EJB_HOME;
  public final static Icon ICON_EJB_REVEAL_MESSAGE;
  public final static Icon ICON_EJB_HIDE_MESSAGE;
  public static final Icon ICON_DB_SYNC_COMP;
  public static final Icon ICON_DB_PUMP_COMP;
  public final static Icon ICON_DB_DATA_SOURCE;
  public static final Icon ICON_WEB_DEBUG;
  public static final Icon ICON_WEB_RUN;
  /**
   * The thread state constants come from two groups: suspended, blocked and dead take 6 to 8 with
   * 2, while the break-blocked, break-user-suspended and user-suspended variants take 4 to 6 with
   * 3.
   */
  public final static Icon ICON_THREADUSERSUSPENDED;
  public final static Icon ICON_THREADBREAKUSERSUSPENDED;
  public final static Icon ICON_THREADBREAKBLOCKED;
  public final static Icon ICON_PROGRAMRESUME;
  public final static Icon ICON_UNPREPAREDINTERFACE;
  public final static Icon ICON_UNPREPAREDCLASS;
  /**
   * Not cut separately: the static block gives it the same reference as ICON_OBJECTS. The two
   * compare equal with ==, and they cannot show different images unless that assignment changes.
   */
  public final static Icon ICON_CLASS;
  public final static Icon ICON_ARRAY_BOUNDARY_DOWN;
  public static final Icon ICON_ARRAY_BOUNDARY_UP;
  public final static Icon ICON_FIELD_BREAKPOINT;
  public final static Icon ICON_BREAKPOINT_DISABLED_FOR_PROCESS;
  public final static Icon ICON_INVALID_ERROR;
  public final static Icon ICON_EXPRESSION_ERROR;
  public final static Icon ICON_ENABLE_ALL_BREAKPOINTS;
  public final static Icon ICON_DISABLE_ALL_BREAKPOINTS;
  public final static Icon ICON_REMOVE_ALL_BREAKPOINTS;
  public final static Icon ICON_SHOWFRAME;
  public final static Icon ICON_INTERFACE;
  public final static Icon ICON_IDL_INCLUDE;
  public final static Icon ICON_IDL_MEMBER;
  public final static Icon ICON_IDL_INITIALIZER;
  public final static Icon ICON_IDL_OPERATION;
  public final static Icon ICON_IDL_ATTRIBUTE;
  public final static Icon ICON_IDL_UNION;
  public final static Icon ICON_IDL_SUPERSTRUCT;
  public final static Icon ICON_IDL_STRUCT;
  public final static Icon ICON_IDL_EXCEPTION;
  public final static Icon ICON_IDL_ENUM;
  public final static Icon ICON_IDL_CONSTANT;
  public final static Icon ICON_IDL_ALIAS;
  public final static Icon ICON_IDL_VALID_VALUE;
  public final static Icon ICON_IDL_SUPERVALUE;
  public final static Icon ICON_IDL_VALUE;
  public final static Icon ICON_IDL_MODULE;
  public final static Icon ICON_REOPEN;
  public final static Icon ICON_REMOVE_NOTRACING;
  public final static Icon ICON_ADD_NOTRACING;
  /**
   * Shares one Icon instance with ICON_NOTRACING rather than being fetched from the factory with
   * numbers of its own.
   */
  public final static Icon ICON_NOTRACING_CLASSPATTERN;
  public final static Icon ICON_NOTRACING;
  public final static Icon ICON_NOTRACING_CLASSPATTERN_DISABLED;
  public final static Icon ICON_SMARTSTEP_OFF;
  public final static Icon ICON_USE_DATAMODULE;
  public final static Icon ICON_CORBA_SERVER_INT;
  public final static Icon ICON_TAB_OPTIONS;
  public final static Icon ICON_SMART_KEY;
  public final static Icon ICON_STRING_WIZARD;
  public final static Icon ICON_OVERRIDE_WIZARD;
  public final static Icon ICON_ORB_CONNECT;
  public final static Icon ICON_CORBA_SERVER_APP;
  public final static Icon ICON_INTERFACE_WIZARD;
  public final static Icon ICON_INDENT_OPTIONS;
  public final static Icon ICON_JSP_WIZARD;
  public final static Icon ICON_DEPLOYMENT_WIZARD;
  public final static Icon ICON_FILEIDL;
  public final static Icon ICON_FILEHTML;
  public final static Icon ICON_BREAKPOINTDISABLED;
  public final static Icon ICON_BREAKPOINTINVALID;
  public final static Icon ICON_BREAKPOINTVERIFIED;
  public final static Icon ICON_BREAKPOINT;
  public final static Icon ICON_THREADBREAK;
  public final static Icon ICON_WARNING;
  public final static Icon ICON_ERROR;
  public final static Icon ICON_MONITORDEADLOCK;
  public final static Icon ICON_MONITORLOCK;
  public final static Icon ICON_THREADDEAD;
  public final static Icon ICON_THREADBLOCKED;
  public final static Icon ICON_THREADSUSPENDED;
  /**
   * Taken from disabledIconFactory with the same 4 and 2 as ICON_PACKAGESOURCE, so it is read from
   * the greyed copy of the strip that icon comes from.
   */
  public final static Icon ICON_PACKAGESOURCE_DISABLED;
  public final static Icon ICON_PACKAGESOURCE;
  public final static Icon ICON_PACKAGEIMPORT;
  public final static Icon ICON_FILEIMAGE;
  public final static Icon ICON_FILEJAVA;
  public final static Icon ICON_PROJECT;
  public final static Icon ICON_FOLDER;
  public final static Icon ICON_FILEBINARY;
  public final static Icon ICON_FILETEXT;
  public final static Icon ICON_PACKAGE;
  public final static Icon ICON_CONSOLEERR;
  public final static Icon ICON_CONSOLEOUT;
  public final static Icon ICON_CONSOLE;
  public final static Icon ICON_SMARTSTEP_ON;
  public final static Icon ICON_PRIMITIVE;
  public final static Icon ICON_THREADGROUP;
  public final static Icon ICON_NULL;
  public final static Icon ICON_ZIPFOLDER;
  public final static Icon ICON_DISK;
  public final static Icon ICON_PROGRAMSTOP;
  /**
   * Paired with ICON_CHECKED through the same 48 and 1, but read through disabledIconFactory. This
   * and ICON_PACKAGESOURCE_DISABLED are the only two constants built from that factory.
   */
  public final static Icon ICON_CHECKED_DISABLED;
  public final static Icon ICON_CHECKED;
  public final static Icon ICON_OBJECTS;
  public final static Icon ICON_CUSTOMTOOLS;
  public final static Icon ICON_NEWFOLDER;
  public final static Icon ICON_HELPBORLANDONLINE;
  public final static Icon ICON_PROJECTDEFAULTS;
  public final static Icon ICON_DATAWATCH;
  public final static Icon ICON_VIEWLOADEDCLASSES;
  public final static Icon ICON_VIEWBREAKPOINTS;
  public final static Icon ICON_NEWBROWSER;
  public final static Icon ICON_CLOSE;
  public final static Icon ICON_FINDAGAIN;
  public final static Icon ICON_ADDBREAKPOINT;
  public final static Icon ICON_INSPECT;
  public final static Icon ICON_DEBUG;
  public final static Icon ICON_RUN;
  public final static Icon ICON_BROWSESYMBOL;
  public final static Icon ICON_SEARCHSOURCEPATH;
  public final static Icon ICON_REPLACE;
  public final static Icon ICON_REFRESH;
  public final static Icon ICON_GOFORWARD;
  public final static Icon ICON_GOBACK;
  public final static Icon ICON_GOHOME;
  public final static Icon ICON_TILE;
  public final static Icon ICON_TILEVERTICAL;
  public final static Icon ICON_CASCADE;
  public final static Icon ICON_MAKE;
  public final static Icon ICON_FIND;
  public final static Icon ICON_WATCH;
  public final static Icon ICON_THREAD;
  public final static Icon ICON_ATBREAKPOINT;
  public final static Icon ICON_SHOWEXECPOINT;
  public final static Icon ICON_JBPROJECT;
  public final static Icon ICON_OPTIONS;
  public final static Icon ICON_ARRAY;
  public final static Icon ICON_REBUILD;
  public final static Icon ICON_ADDWATCH;
  public final static Icon ICON_ADDBREAK;
  public final static Icon ICON_STEPOUT;
  public final static Icon ICON_STEPOVER;
  public final static Icon ICON_STEPINTO;
  public final static Icon ICON_PROGRAMPAUSE;
  public final static Icon ICON_PROGRAMRUN;
  public final static Icon ICON_PROJECTREMOVE;
  public final static Icon ICON_PROJECTADD;
  public final static Icon ICON_SAVEALL;
  public final static Icon ICON_PRINT;
  public final static Icon ICON_SEARCHRESULTS;
  public final static Icon ICON_SAVE;
  public final static Icon ICON_OPEN;
  public final static Icon ICON_GALLERY;
  /**
   * Assigned the same reference as ICON_DELETE, so it shows whatever the factory returns for 5.
   */
  public final static Icon ICON_PROJECTCLOSE;
  public final static Icon ICON_DELETE;
  public final static Icon ICON_REDO;
  public final static Icon ICON_UNDO;
  public final static Icon ICON_PASTE;
  public final static Icon ICON_COPY;
  /**
   * Declared last yet assigned first: because these fields have no initializers, only the sequence
   * inside the static block decides when each one gets its value.
   */
  public final static Icon ICON_CUT;

  // cached class used to load the image resources
  static Class ownerClass;

  /**
   * Private and read only inside the static block; no method here calls it again after the block
   * finishes.
   */
  private static final Icons.IconFactory disabledIconFactory;
  /**
   * Built over the enabled strip with 16. Every ICON_ constant except ICON_BLANK, the two
   * dotdotdot icons and the two disabled ones is obtained from it, either directly or through an
   * alias.
   */
  private static final Icons.IconFactory iconFactory;
  /**
   * Made by Icons.getBlankIcon with 16 by 16 rather than taken from either strip; the 16 matches
   * the value given to both factories.
   */
  public static final Icon ICON_BLANK;
  public static final Icon ICON_DISABLED_DOTDOTDOT;
  public static final Icon ICON_DOTDOTDOT;
  /**
   * Derived in the static block from IMAGE_DOTDOTDOT rather than loaded from a resource of its
   * own, so replacing dotdotdot.gif changes both images together.
   */
  public static final Image IMAGE_DISABLED_DOTDOTDOT;
  public static final Image IMAGE_DOTDOTDOT;
  /**
   * Holds the whole actions16.gif strip. Both factories read from it or from its greyed copy, so
   * it must be loaded before either factory is created.
   */
  public static final Image IMAGE_ACTIONS;
  public static final Image IMAGE_ACTIONS_DISABLED;

  static {
    //create dotdotdot image and icon
    IMAGE_DOTDOTDOT = Images.getImage(ownerClass == null ? (ownerClass = classForName("com.borland.primetime.ide.BrowserIcons")) : ownerClass, "image/dotdotdot.gif");
    // Wraps the image loaded on the line above. IMAGE_DOTDOTDOT is a blank final, so the compiler
    // rejects reading it here unless that assignment comes first.
    ICON_DOTDOTDOT = Icons.getIcon(IMAGE_DOTDOTDOT);
    // Greys the already loaded image through Images.getDisabledImage instead of loading a second
    // file; the next line wraps this copy as ICON_DISABLED_DOTDOTDOT.
    IMAGE_DISABLED_DOTDOTDOT = Images.getDisabledImage(IMAGE_DOTDOTDOT);
    ICON_DISABLED_DOTDOTDOT = Icons.getIcon(IMAGE_DISABLED_DOTDOTDOT);
    // create action images, disabled images, and icons
    IMAGE_ACTIONS = Images.getImage(ownerClass == null ? (ownerClass = classForName("com.borland.primetime.ide.BrowserIcons")) : ownerClass, "image/actions16.gif");
    // Derived from IMAGE_ACTIONS, so both strips come from one GIF. The two _DISABLED icons reuse
    // their enabled twins' numbers on this copy.
    IMAGE_ACTIONS_DISABLED = Images.getDisabledImage(IMAGE_ACTIONS);
    ICON_BLANK = Icons.getBlankIcon(16, 16);

    // Every icon from ICON_CUT onward depends on this factory, so the strip and factory lines must
    // stay above the first getIcon call. Moving them down would read an unassigned blank final,
    // which does not compile.
    iconFactory = Icons.getIconFactory(IMAGE_ACTIONS, 16);
    disabledIconFactory = Icons.getIconFactory(IMAGE_ACTIONS_DISABLED, 16);

//icons for actions
    ICON_CUT = iconFactory.getIcon(0);
    // In this first group the numbers are passed alone. The one-argument calls use 0 to 9, 14, 15,
    // 18, 19, 24 to 29, 32, 35, 36, 46 and 59; the numbers in between are simply not requested by
    // this class.
    ICON_COPY = iconFactory.getIcon(1);
    ICON_PASTE = iconFactory.getIcon(2);
    ICON_UNDO = iconFactory.getIcon(3);
    ICON_REDO = iconFactory.getIcon(4);
    ICON_DELETE = iconFactory.getIcon(5);
    // Reuses the ICON_DELETE reference instead of calling the factory, and it must follow the
    // ICON_DELETE assignment in order to compile.
    ICON_PROJECTCLOSE = ICON_DELETE;
    ICON_GALLERY = iconFactory.getIcon(6);
    ICON_OPEN = iconFactory.getIcon(7);
    ICON_SAVE = iconFactory.getIcon(8);
    ICON_SEARCHRESULTS = iconFactory.getIcon(9);
    ICON_PRINT = iconFactory.getIcon(14);
    ICON_SAVEALL = iconFactory.getIcon(15);
    ICON_PROJECTADD = iconFactory.getIcon(18);
    ICON_PROJECTREMOVE = iconFactory.getIcon(19);
    ICON_PROGRAMRUN = iconFactory.getIcon(24);
    ICON_PROGRAMPAUSE = iconFactory.getIcon(25);
    ICON_STEPINTO = iconFactory.getIcon(26);
    ICON_STEPOVER = iconFactory.getIcon(27);
    // Although listed among the actions, this is a two-argument call, 59 with 1.
    // ICON_SHOWEXECPOINT asks for 59 alone, so the two are separate requests, and editing one
    // leaves the other untouched.
    ICON_STEPOUT = iconFactory.getIcon(59, 1);
    ICON_ADDBREAK = iconFactory.getIcon(28);
    ICON_ADDWATCH = iconFactory.getIcon(29);
    ICON_REBUILD = iconFactory.getIcon(32);
    ICON_ARRAY = iconFactory.getIcon(35);
    ICON_OPTIONS = iconFactory.getIcon(36);
    ICON_JBPROJECT = iconFactory.getIcon(46);


//icons for gallery
    ICON_SHOWEXECPOINT = iconFactory.getIcon(59);
    // From here to ICON_FOLDER the second argument is always 1 and the first climbs to 63. It
    // skips 2 to 6, 9, 10, 12, 13, 22, 25, 27, 28, 33, 36, 37 and 46, and it skips 59 here because
    // ICON_STEPOUT already takes it.
    ICON_ATBREAKPOINT = iconFactory.getIcon(1, 1);
    ICON_THREAD = iconFactory.getIcon(7, 1);
    ICON_WATCH = iconFactory.getIcon(8, 1);
    ICON_FIND = iconFactory.getIcon(11, 1);
    ICON_MAKE = iconFactory.getIcon(14, 1);
    ICON_CASCADE = iconFactory.getIcon(15, 1);
    ICON_TILEVERTICAL = iconFactory.getIcon(16, 1);
    ICON_TILE = iconFactory.getIcon(17, 1);
    ICON_GOHOME = iconFactory.getIcon(18, 1);
    ICON_GOBACK = iconFactory.getIcon(19, 1);
    ICON_GOFORWARD = iconFactory.getIcon(20, 1);
    ICON_REFRESH = iconFactory.getIcon(21, 1);
    ICON_REPLACE = iconFactory.getIcon(23, 1);
    ICON_SEARCHSOURCEPATH = iconFactory.getIcon(24, 1);
    ICON_BROWSESYMBOL = iconFactory.getIcon(26, 1);
    ICON_RUN = iconFactory.getIcon(29, 1);
    ICON_DEBUG = iconFactory.getIcon(30, 1);
    ICON_INSPECT = iconFactory.getIcon(31, 1);
    ICON_ADDBREAKPOINT = iconFactory.getIcon(32, 1);
    ICON_FINDAGAIN = iconFactory.getIcon(34, 1);
    ICON_CLOSE = iconFactory.getIcon(35, 1);
    ICON_NEWBROWSER = iconFactory.getIcon(38, 1);
    ICON_VIEWBREAKPOINTS = iconFactory.getIcon(39, 1);
    ICON_VIEWLOADEDCLASSES = iconFactory.getIcon(40, 1);
    ICON_DATAWATCH = iconFactory.getIcon(41, 1);
    ICON_PROJECTDEFAULTS = iconFactory.getIcon(42, 1);
    ICON_HELPBORLANDONLINE = iconFactory.getIcon(43, 1);
    ICON_NEWFOLDER = iconFactory.getIcon(44, 1);
    ICON_CUSTOMTOOLS = iconFactory.getIcon(45, 1);
    ICON_OBJECTS = iconFactory.getIcon(47, 1);
    ICON_CHECKED = iconFactory.getIcon(48, 1);
    // Same 48 and 1 as ICON_CHECKED on the line above, read from the greyed strip instead, which
    // gives the disabled look without a separate image file.
    ICON_CHECKED_DISABLED = disabledIconFactory.getIcon(48, 1);
    ICON_PROGRAMSTOP = iconFactory.getIcon(49, 1);
    ICON_DISK = iconFactory.getIcon(50, 1);
    ICON_ZIPFOLDER = iconFactory.getIcon(51, 1);
    ICON_NULL = iconFactory.getIcon(52, 1);
    ICON_THREADGROUP = iconFactory.getIcon(53, 1);
    ICON_PRIMITIVE = iconFactory.getIcon(54, 1);
    ICON_SMARTSTEP_ON = iconFactory.getIcon(55, 1);
    ICON_CONSOLE = iconFactory.getIcon(56, 1);
    ICON_CONSOLEOUT = iconFactory.getIcon(57, 1);
    ICON_CONSOLEERR = iconFactory.getIcon(58, 1);
    ICON_PACKAGE = iconFactory.getIcon(60, 1);
    ICON_FILETEXT = iconFactory.getIcon(61, 1);
    ICON_FILEBINARY = iconFactory.getIcon(62, 1);
    ICON_FOLDER = iconFactory.getIcon(63, 1);

//icons for tree
    ICON_PROJECT = iconFactory.getIcon(0, 2);
    // The tree group, starting at ICON_PROJECT, passes 2 as the second argument throughout. Its
    // first arguments run from 0 to 63, and 5 is the only number in that range this class does not
    // request.
    ICON_FILEJAVA = iconFactory.getIcon(1, 2);
    ICON_FILEIMAGE = iconFactory.getIcon(2, 2);
    ICON_PACKAGEIMPORT = iconFactory.getIcon(3, 2);
    ICON_PACKAGESOURCE = iconFactory.getIcon(4, 2);
    // The second of the two greyed icons. Keep its numbers equal to ICON_PACKAGESOURCE's if that
    // one is moved.
    ICON_PACKAGESOURCE_DISABLED = disabledIconFactory.getIcon(4, 2);
    ICON_THREADSUSPENDED = iconFactory.getIcon(6, 2);
    ICON_THREADBLOCKED = iconFactory.getIcon(7, 2);
    ICON_THREADDEAD = iconFactory.getIcon(8, 2);
    ICON_MONITORLOCK = iconFactory.getIcon(9, 2);
    ICON_MONITORDEADLOCK = iconFactory.getIcon(10, 2);
    ICON_ERROR = iconFactory.getIcon(11, 2);
    ICON_WARNING = iconFactory.getIcon(12, 2);
    ICON_THREADBREAK = iconFactory.getIcon(13, 2);
    ICON_BREAKPOINT = iconFactory.getIcon(14, 2);
    ICON_BREAKPOINTVERIFIED = iconFactory.getIcon(15, 2);
    ICON_BREAKPOINTINVALID = iconFactory.getIcon(16, 2);
    ICON_BREAKPOINTDISABLED = iconFactory.getIcon(17, 2);
    ICON_FILEHTML = iconFactory.getIcon(18, 2);
    ICON_FILEIDL = iconFactory.getIcon(19, 2);
    ICON_DEPLOYMENT_WIZARD = iconFactory.getIcon(20, 2);
    ICON_JSP_WIZARD = iconFactory.getIcon(21, 2);
    ICON_INDENT_OPTIONS = iconFactory.getIcon(22, 2);
    ICON_INTERFACE_WIZARD = iconFactory.getIcon(23, 2);
    ICON_CORBA_SERVER_APP = iconFactory.getIcon(24, 2);
    ICON_ORB_CONNECT = iconFactory.getIcon(25, 2);
    ICON_OVERRIDE_WIZARD = iconFactory.getIcon(26, 2);
    ICON_STRING_WIZARD = iconFactory.getIcon(27, 2);
    ICON_SMART_KEY = iconFactory.getIcon(28, 2);
    ICON_TAB_OPTIONS = iconFactory.getIcon(29, 2);
    ICON_CORBA_SERVER_INT = iconFactory.getIcon(30, 2);
    ICON_USE_DATAMODULE = iconFactory.getIcon(31, 2);
    ICON_SMARTSTEP_OFF = iconFactory.getIcon(32, 2);
    ICON_NOTRACING_CLASSPATTERN_DISABLED = iconFactory.getIcon(33, 2);
    ICON_NOTRACING = iconFactory.getIcon(34, 2);
    // Aliases ICON_NOTRACING, which is assigned on the previous line, so the class-pattern
    // constant has no numbers of its own.
    ICON_NOTRACING_CLASSPATTERN = ICON_NOTRACING;
    ICON_ADD_NOTRACING = iconFactory.getIcon(35, 2);
    ICON_REMOVE_NOTRACING = iconFactory.getIcon(36, 2);
    ICON_REOPEN = iconFactory.getIcon(37, 2);
    ICON_IDL_MODULE = iconFactory.getIcon(38, 2);
    ICON_IDL_VALUE = iconFactory.getIcon(39, 2);
    ICON_IDL_SUPERVALUE = iconFactory.getIcon(40, 2);
    ICON_IDL_VALID_VALUE = iconFactory.getIcon(41, 2);
    ICON_IDL_ALIAS = iconFactory.getIcon(42, 2);
    ICON_IDL_CONSTANT = iconFactory.getIcon(43, 2);
    ICON_IDL_ENUM = iconFactory.getIcon(44, 2);
    ICON_IDL_EXCEPTION = iconFactory.getIcon(45, 2);
    ICON_IDL_STRUCT = iconFactory.getIcon(46, 2);
    ICON_IDL_SUPERSTRUCT = iconFactory.getIcon(47, 2);
    ICON_IDL_UNION = iconFactory.getIcon(48, 2);
    ICON_IDL_ATTRIBUTE = iconFactory.getIcon(49, 2);
    ICON_IDL_OPERATION = iconFactory.getIcon(50, 2);
    ICON_IDL_INITIALIZER = iconFactory.getIcon(51, 2);
    ICON_IDL_MEMBER = iconFactory.getIcon(52, 2);
    ICON_IDL_INCLUDE = iconFactory.getIcon(53, 2);
    ICON_INTERFACE = iconFactory.getIcon(54, 2);
    ICON_SHOWFRAME = iconFactory.getIcon(55, 2);
    ICON_REMOVE_ALL_BREAKPOINTS = iconFactory.getIcon(56, 2);
    ICON_DISABLE_ALL_BREAKPOINTS = iconFactory.getIcon(57, 2);
    ICON_ENABLE_ALL_BREAKPOINTS = iconFactory.getIcon(58, 2);
    ICON_EXPRESSION_ERROR = iconFactory.getIcon(59, 2);
    ICON_INVALID_ERROR = iconFactory.getIcon(60, 2);
    ICON_BREAKPOINT_DISABLED_FOR_PROCESS = iconFactory.getIcon(61, 2);
    ICON_FIELD_BREAKPOINT = iconFactory.getIcon(62, 2);
    // Last of the 2 group; the next constant restarts at 0 with 3. No first argument anywhere in
    // this block goes above 63, as here where 63 with 2 is followed by 0 with 3.
    ICON_ARRAY_BOUNDARY_UP = iconFactory.getIcon(63, 2);


    // Opens the 3 group, which uses every first argument from 0 through 63 without a gap, ending
    // with ICON_DISKFOLDER.
    ICON_ARRAY_BOUNDARY_DOWN = iconFactory.getIcon(0, 3);
    // Reads ICON_OBJECTS, set earlier with 47 and 1. That earlier assignment is what lets this
    // line compile, so the gallery group must stay above it.
    ICON_CLASS = ICON_OBJECTS;
    ICON_UNPREPAREDCLASS = iconFactory.getIcon(1, 3);
    ICON_UNPREPAREDINTERFACE = iconFactory.getIcon(2, 3);
    ICON_PROGRAMRESUME = iconFactory.getIcon(3, 3);
    ICON_THREADBREAKBLOCKED = iconFactory.getIcon(4, 3);
    ICON_THREADBREAKUSERSUSPENDED = iconFactory.getIcon(5, 3);
    ICON_THREADUSERSUSPENDED = iconFactory.getIcon(6, 3);
    ICON_WEB_RUN = iconFactory.getIcon(7, 3);
    ICON_WEB_DEBUG = iconFactory.getIcon(8, 3);
    ICON_DB_DATA_SOURCE = iconFactory.getIcon(9, 3);
    ICON_DB_PUMP_COMP = iconFactory.getIcon(10, 3);
    ICON_DB_SYNC_COMP = iconFactory.getIcon(11, 3);
    ICON_EJB_HIDE_MESSAGE = iconFactory.getIcon(12, 3);
    ICON_EJB_REVEAL_MESSAGE = iconFactory.getIcon(13, 3);
    ICON_EJB_HOME = iconFactory.getIcon(14, 3);
    ICON_EJB_REMOTE = iconFactory.getIcon(15, 3);
    ICON_EJB_BEAN = iconFactory.getIcon(16, 3);
    ICON_EJB_BEANBASE = iconFactory.getIcon(17, 3);
    ICON_DB_CONNECTION_POOL = iconFactory.getIcon(18, 3);
    ICON_DB_CONNECTION_FACTORY = iconFactory.getIcon(19, 3);
    ICON_DIFF_PREV_DIFF = iconFactory.getIcon(20, 3);
    ICON_DIFF_NEXT_DIFF = iconFactory.getIcon(21, 3);
    ICON_DIFF_ADD = iconFactory.getIcon(22, 3);
    ICON_DIFF_DEL = iconFactory.getIcon(23, 3);
    ICON_DIFF_SEL_ADD = iconFactory.getIcon(24, 3);
    ICON_DIFF_SEL_DEL = iconFactory.getIcon(25, 3);
    ICON_CVS_PROJ_UPDATE = iconFactory.getIcon(26, 3);
    ICON_CVS_PROJ_CHECKIN = iconFactory.getIcon(27, 3);
    ICON_CVS_MODULE_CREATE = iconFactory.getIcon(28, 3);
    ICON_CVS_PROJ_CHECKOUT = iconFactory.getIcon(29, 3);
    ICON_CVS_FILE_ADD = iconFactory.getIcon(30, 3);
    ICON_CVS_FILE_STATUS = iconFactory.getIcon(31, 3);
    ICON_CVS_FILE_UPDATE = iconFactory.getIcon(32, 3);
    ICON_CVS_FILE_REMOVE = iconFactory.getIcon(33, 3);
    ICON_CVS_FILE_CHECKIN = iconFactory.getIcon(34, 3);
    ICON_LIB_NONJDK = iconFactory.getIcon(35, 3);
    ICON_LIB_JDK = iconFactory.getIcon(36, 3);
    ICON_LIB_FOLDER_OPEN = iconFactory.getIcon(37, 3);
    ICON_LIB_FOLDER_CLOSED = iconFactory.getIcon(38, 3);
    ICON_EJB_PROJ_VIEW = iconFactory.getIcon(39, 3);
    ICON_DIFF_JUMP_IN = iconFactory.getIcon(40, 3);
    ICON_DIFF_JUMP_OUT = iconFactory.getIcon(41, 3);
    ICON_DIFF_LOCAL_CHANGES = iconFactory.getIcon(42, 3);
    ICON_DIFF_REMOTE_CHANGES = iconFactory.getIcon(43, 3);
    ICON_DIFF_COMBO_CHANGES = iconFactory.getIcon(44, 3);
    ICON_DIFF_ADD_FILES = iconFactory.getIcon(45, 3);
    ICON_DIFF_REMOVE_FILES = iconFactory.getIcon(46, 3);
    ICON_DIFF_CONFLICT = iconFactory.getIcon(47, 3);
    ICON_DIFF_RETRIEVE = iconFactory.getIcon(48, 3);
    ICON_UNKNOWN = iconFactory.getIcon(49, 3);
    ICON_OPEN_PROJECT = iconFactory.getIcon(50, 3);
    ICON_OPEN_FILE = iconFactory.getIcon(51, 3);
    ICON_CLOSE_PROJECT = iconFactory.getIcon(52, 3);
    ICON_CLOSE_FILE = iconFactory.getIcon(53, 3);
    ICON_JDATASTORE_SERVER = iconFactory.getIcon(54, 3);
    ICON_JDATASTORE_EXPLORER = iconFactory.getIcon(55, 3);
    ICON_JDBC_EXPLORER = iconFactory.getIcon(56, 3);
    ICON_TIPOFTHEDAY = iconFactory.getIcon(57, 3);
    ICON_FILESOUND = iconFactory.getIcon(58, 3);
    ICON_SPECIALFOLDER = iconFactory.getIcon(59, 3);
    ICON_WEBAPP = iconFactory.getIcon(60, 3);
    ICON_ARCHIVE_WAR = iconFactory.getIcon(61, 3);
    ICON_WEBSTART = iconFactory.getIcon(62, 3);
    // Takes 63 in the 3 group, so the next constant continues at 0 with 4.
    ICON_DISKFOLDER = iconFactory.getIcon(63, 3);

// icons for adding/editing J2EE web app descriptors
    ICON_FILEJSP = iconFactory.getIcon(0, 4);
    // The 4 group runs from 0 up to 55 without gaps, starting at ICON_FILEJSP. A new constant
    // added after ICON_FILEJS would be the first to use 56 with 4.
    ICON_FILETLD = iconFactory.getIcon(1, 4);
    ICON_WEBAPP_DD = iconFactory.getIcon(2, 4);
    ICON_SECURITY = iconFactory.getIcon(3, 4);
    ICON_WEBAPP_DD_FOLDER = iconFactory.getIcon(4, 4);
    ICON_ARCHIVE_EAR = iconFactory.getIcon(5, 4);
    ICON_WEB_SLASH_BRACKET = iconFactory.getIcon(6, 4);
    ICON_FILECSS = iconFactory.getIcon(7, 4);
    ICON_START_CONTAINER = iconFactory.getIcon(8, 4);
    ICON_STOP_CONTAINER = iconFactory.getIcon(9, 4);
    ICON_DEPLOY_EJB = iconFactory.getIcon(10, 4);
    ICON_REDEPLOY_EJB = iconFactory.getIcon(11, 4);
    ICON_UNDEPLOY_EJB = iconFactory.getIcon(12, 4);
    ICON_LIST_EJBS = iconFactory.getIcon(13, 4);
    ICON_FILE_XML = iconFactory.getIcon(14, 4);
    ICON_FILE_DTD = iconFactory.getIcon(15, 4);
    ICON_FILE_XSL = iconFactory.getIcon(16, 4);
    ICON_FILE_XSD = iconFactory.getIcon(17, 4);
    ICON_FILE_MAP = iconFactory.getIcon(18, 4);
    ICON_FILE_XSP = iconFactory.getIcon(19, 4);
    ICON_FILE_TLD = iconFactory.getIcon(20, 4);
    ICON_XML_STYLE_PROPS = iconFactory.getIcon(21, 4);
    ICON_XSL_TRACE = iconFactory.getIcon(22, 4);
    ICON_XML_VALIDATION_TRACE = iconFactory.getIcon(23, 4);
    ICON_XML_TRANSFORM = iconFactory.getIcon(24, 4);
    ICON_XML_VALIDATION = iconFactory.getIcon(25, 4);
    ICON_XML_COCOON = iconFactory.getIcon(26, 4);
    ICON_XML_DEFAULT_STYLE_ENABLE = iconFactory.getIcon(27, 4);
    ICON_XML_DEFAULT_STYLE_DISABLE = iconFactory.getIcon(28, 4);
    ICON_XML_BROWSER_VIEW_ENABLE = iconFactory.getIcon(29, 4);
    ICON_XML_BROWSER_VIEW_DISABLE = iconFactory.getIcon(30, 4);
    ICON_WEBAPP_FILTER = iconFactory.getIcon(31, 4);
    ICON_WEBAPP_FILTER_NEW = iconFactory.getIcon(32, 4);
    ICON_WEBAPP_SERVLET = iconFactory.getIcon(33, 4);
    ICON_WEBAPP_SERVLET_NEW = iconFactory.getIcon(34, 4);
    ICON_WEBAPP_RESOURCE = iconFactory.getIcon(35, 4);
    ICON_WEBAPP_RESOURCE_NEW = iconFactory.getIcon(36, 4);
    ICON_SECURITY_NEW = iconFactory.getIcon(37, 4);
    ICON_XML_GENERATE = iconFactory.getIcon(38, 4);
    ICON_DTD_GENERATE = iconFactory.getIcon(39, 4);
    ICON_TEST = iconFactory.getIcon(40, 4);
    ICON_REFACTORING = iconFactory.getIcon(41, 4);
    ICON_TESTCASE = iconFactory.getIcon(42, 4);
    ICON_TESTSUITE = iconFactory.getIcon(43, 4);
    ICON_TESTDEBUG = iconFactory.getIcon(44, 4);
    ICON_TESTCONSOLE = iconFactory.getIcon(45, 4);
    ICON_TESTFAILURES = iconFactory.getIcon(46, 4);
    ICON_TESTTREE = iconFactory.getIcon(47, 4);
    ICON_SCHEMAS = iconFactory.getIcon(48, 4);
    ICON_SCHEMA_DATASOURCE = iconFactory.getIcon(49, 4);
    ICON_SCHEMA_TABLE = iconFactory.getIcon(50, 4);
    ICON_SCHEMA_COLUMN = iconFactory.getIcon(51, 4);
    ICON_SESSION_BEAN = iconFactory.getIcon(52, 4);
    ICON_ENTITY_BEAN = iconFactory.getIcon(53, 4);
    ICON_MESSAGE_DRIVEN_BEAN = iconFactory.getIcon(54, 4);
    ICON_FILEJS = iconFactory.getIcon(55, 4);
  }

  /**
   * Resolves a class by name for the static block and turns the checked ClassNotFoundException
   * into NoClassDefFoundError, an unchecked Error that a static initializer may throw. An Error
   * thrown during class initialization passes through unwrapped and marks BrowserIcons as
   * erroneous, so later uses fail as well.
   */
  static Class classForName(String className) {
    try {
      // Class.forName also initializes the named class. The static block calls this for
      // BrowserIcons while that class is already being initialized on the same thread, so the
      // request returns at once without running the block again.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Only the message of the original exception is kept; the exception itself is not attached
      // as a cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
