/*
 * Callbacks a Java insight host implements: getters and setters for the enclosing class, method
 * and method span, addElement for reporting members with their arguments and comment,
 * startElements and endElements calls, and package, import, class name, message and selection
 * state.
 */
package com.borland.jbuilder.insight.java;

import java.util.Vector;

public interface JavaInsightHost {
    String getEnvClass();
    String getEnvMethod();
    int getEnvMethodStart();
    int getEnvMethodEnd();
    String getClassName();
    void setEnvClass(String env);
    void setEnvMethod(String m, int startPos, int endPos);
    void setEnvMethodSignature(String m);
    void setEnvParameters(String[] params, String m);
    void addElement(int type, String qualifier, String name, String[][] arguments, String comment, boolean canInstantiate, int varType);
    void setIsSelect(boolean select);
    boolean isSelect();
    void setPackage(String packageName);
    void fillParameterNames(String packageName, String memb, String[][] arguments, String sig);
    void addImport(String pack);
    void setClassName(String name);
    void startElements();
    void endElements();
    void setMessage(String message);
    String getMessage();
    Vector getImports();
}
