/*
 * Fixed build-time switches for the make tool. Only DEBUG is decided at run time: it is true when
 * the debug.bmj system property is set as this class loads.
 */
package com.borland.javamaker;

class BuildFlags {
        static final int FORMAT_VERSION = 3;
        static final int FORMAT_MAGIC = 9896724;
        static final boolean DEBUG = System.getProperty("debug.bmj") != null;
        static final boolean emitTrace = false;
        static final boolean skipVerify = false;
        static final boolean incrementalBuild = true; 
        static final boolean keepTemp = false;
        static final boolean forceRecompile = false;
        static final boolean checkStamps = true; 
        static final boolean writeDebugLog = false;
}
