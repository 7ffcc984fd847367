/*
 * Holds the WebLogic 5.1 values passed to the setup page for saving: install path, whether an
 * external compiler is used, and that compiler's path. A new instance starts with null paths and
 * false.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

public class WebLogicSetup51Settings {
    String compilerPath;
    boolean useExternalCompiler;
    String installPath = null;

    public void setCompilerPath(String path) {
        compilerPath = path;
    }

    public String getCompilerPath() {
        return compilerPath;
    }

    public void setUseExternalCompiler(boolean external) {
        useExternalCompiler = external;
    }

    public boolean getUseExternalCompiler() {
        return useExternalCompiler;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallPath() {
        return this.installPath;
    }

    /**
     * These defaults match the Java field defaults, so a subclass inherits the same starting
     * state.
     */
    public WebLogicSetup51Settings() {
        useExternalCompiler = false;
        compilerPath = null;
    }
}
